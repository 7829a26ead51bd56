/*
 * Checks the likes page of MainMenuActivity under Robolectric. Each test posts likes for user 101
 * through ApiRequest.Call_Api to matchNow and polls Helpers.server until they are recorded. It
 * then opens the page with the rmatches button and polls the grid until all items are bound. The
 * first test opens a liker's profile; the second checks where the ad slot falls and how wide it
 * is.
 */
package com.fenritra.imatch.UsersLikes;

import static com.fenritra.imatch.Helpers.laidOut;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static com.fenritra.imatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenritra.imatch.CodeClasses.ApiRequest;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;
import com.fenritra.imatch.Users.Nearby_User_Get_Set;
import com.fenritra.imatch.Users.User_Detail_A;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLikesTest extends Helpers {

    private MainMenuActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    @Test
    public void theLikesPageShowsWhoLikedMeAndOpensTheirProfile() throws Exception {
        // User 102 likes user 101; the like reaches the server later, so its count is polled.
        ApiRequest.Call_Api(activity, Variables.matchNow, new JSONObject().put("my_id", "102").put("fb_id", "101"), null);
        assertTrue(waitFor(() -> Helpers.server.likes.size() == 1));

        activity.findViewById(R.id.rmatches).performClick();
        RecyclerView grid = page(activity, User_likes_F.class).getView().findViewById(R.id.rvUsers);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1));
        View card = ((RecyclerView) laidOut(grid)).findViewHolderForAdapterPosition(0).itemView;
        // The card shows the liker's first name and a distance.
        assertEquals(Arrays.asList("Ben", "5 km"), texts(card));

        card.performClick();
        // Tapping the card starts User_Detail_A with liker 102 as its data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(User_Detail_A.class.getName(), started.getComponent().getClassName());
        assertEquals("102", ((Nearby_User_Get_Set) started.getBundleExtra("bundle").getSerializable("data")).getFb_id());
    }

    @Test
    public void anAdSlotFollowsEveryFourUsersAcrossBothColumns() throws Exception {
        List<String> likers = Arrays.asList("102", "103", "104", "105", "106");
        for (int i = 0; i < likers.size(); i++) {
            // A final copy of i for the lambda. Waiting for the count to reach i + 1 before the
            // next call also keeps the likes in the order 102 to 106.
            final int likes = i + 1;
            ApiRequest.Call_Api(activity, Variables.matchNow, new JSONObject().put("my_id", likers.get(i)).put("fb_id", "101"), null);
            assertTrue(waitFor(() -> Helpers.server.likes.size() == likes));
        }
        activity.findViewById(R.id.rmatches).performClick();
        RecyclerView grid = page(activity, User_likes_F.class).getView().findViewById(R.id.rvUsers);
        // Five likers plus one ad slot.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        for (int i = 0; i < 6; i++) {
            // Positions 0 to 3 are the first four users, 4 is the ad spanning both columns, and 5
            // is the fifth user.
            assertEquals(i == 4 ? 2 : 1, spans.getSpanSize(i));
        }
        assertEquals(Arrays.asList("Ben", "5 km", "Clara", "8 km", "David", "12 km", "Ella", "1 km", "Ad", "Frida", "6 km"), texts(laidOut(grid)));
    }
}
