/*
 * Tests the user detail screen in two hosts. User_detail_F is pushed over the menu from the search
 * page, and User_Detail_A is a standalone activity given a user in a bundle. The tests check the
 * shown fields, the report dialog and the chat button. They also check how like and nope write
 * Match entries in Firebase, send pushes and change the stored like limit. setUp starts the menu
 * for user 101, and open pushes the detail for a built user and returns its view.
 */
package com.fenritra.imatch.Users;

import static com.fenritra.imatch.Helpers.firebase;
import static com.fenritra.imatch.Helpers.idle;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static com.fenritra.imatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest extends Helpers {

    private MainMenuActivity menu;
    /**
     * Entries such as the other user's like or token are written through this root before the like
     * is tapped.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void setUp() throws Exception {
        menu = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    /**
     * Builds a user at "3 km" with two image paths derived from the id, e.g. 105 gives
     * images/105_1.png and images/105_2.png, so the slider has 2 pages.
     */
    private static Nearby_User_Get_Set user(String id, String first, String title, String company, String school, String about) {
        Nearby_User_Get_Set user = new Nearby_User_Get_Set();
        user.setFb_id(id);
        user.setFirst_name(first);
        user.setJob_title(title);
        user.setCompany(company);
        user.setSchool(school);
        user.setAbout(about);
        user.setLocation("3 km");
        user.setImagesurl(new ArrayList<>(Arrays.asList("images/" + id + "_1.png", "images/" + id + "_2.png")));
        return user;
    }

    /** Opens the detail from page 0, as a tap on a search result does. */
    private View open(Nearby_User_Get_Set user) {
        // Pops any detail opened earlier in the same test so each open starts from the menu; on an
        // empty back stack this does nothing.
        menu.getSupportFragmentManager().popBackStackImmediate();
        page(menu, User_search_F.class).open_user_detail(user);
        idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment).getView();
    }

    /**
     * Clicks the given button on the most recent AlertDialog, which here is the report
     * confirmation.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    @Test
    public void theDetailShowsTheUserReportsAndOpensTheChat() {
        View view = open(user("105", "Ella", "Teacher", "North School", "Teachers College", "Books and bikes."));
        // Job title and company are joined as "title at company".
        assertTrue(texts(view).containsAll(Arrays.asList("Ella", "Teacher at North School", "Teachers College", "3 km", "Books and bikes.")));
        assertEquals(2, ((ViewPager) view.findViewById(R.id.image_slider_pager)).getAdapter().getCount());

        // A negative answer sends nothing, so the single report on the server comes from the
        // positive answer and carries fb_id 105.
        view.findViewById(R.id.btnReport).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        view.findViewById(R.id.btnReport).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> "Report submitted".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, Helpers.server.reports.size());
        assertEquals("105", Helpers.server.reports.get(0).get("fb_id").getAsString());

        // The chat button puts Chat_Activity into the menu container with the shown user as
        // receiver.
        view.findViewById(R.id.bottom_chat_txt).performClick();
        idle();
        Chat_Activity chat = (Chat_Activity) menu.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        assertEquals("105", chat.getArguments().getString("Receiver_Id"));
    }

    @Test
    public void theJobLineSchoolAndAboutFollowTheirRules() {
        // Title alone and company alone are each shown as is, and both together are joined. With
        // neither, and with school and about empty, the job, school and about views are GONE.
        assertTrue(texts(open(user("103", "Clara", "Designer", "", "", ""))).contains("Designer"));
        assertTrue(texts(open(user("102", "Ben", "", "Harbour Cafe", "", ""))).contains("Harbour Cafe"));
        assertTrue(texts(open(user("101", "Anna", "Nurse", "City Clinic", "", ""))).contains("Nurse at City Clinic"));
        View neither = open(user("104", "David", "", "", "", ""));
        assertEquals(View.GONE, neither.findViewById(R.id.job_layout).getVisibility());
        assertEquals(View.GONE, neither.findViewById(R.id.school_layout).getVisibility());
        assertEquals(View.GONE, neither.findViewById(R.id.bottom_about_txt).getVisibility());
    }

    @Test
    public void aLikeMatchesOnlyWhenTheOtherUserLikedMeAndPushesOnlyToAToken() {
        // 102 has already liked 101 and has a token. Liking 102 sets match "true" on both sides
        // and sends one push, with the token in the "tokon" field.
        root.child("Match/102/101/type").setValue("like");
        root.child("Users/102/token").setValue("token-102");
        open(user("102", "Ben", "", "", "", "")).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> firebase("Match/101/102") != null && Helpers.server.outbox.size() == 1));
        assertEquals("true", firebase("Match/101/102/match"));
        assertEquals("true", firebase("Match/102/101/match"));
        assertEquals("token-102", Helpers.server.outbox.get(0).get("tokon").getAsString());

        // 104 has neither liked 101 nor stored a token. The like sets match "false" on both sides
        // and sends no push. Each like lowers the limit by one, so two likes from the default 0
        // give -2.
        open(user("104", "David", "", "", "", "")).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> firebase("Match/101/104") != null));
        assertEquals("false", firebase("Match/101/104/match"));
        assertEquals("false", firebase("Match/104/101/match"));
        assertEquals(-2, MainMenuActivity.sharedPreferences.getInt(Variables.user_like_limit, 0));
        assertEquals("no token, no push", 1, Helpers.server.outbox.size());
    }

    @Test
    public void theProfileActivityLoadsLikesNopesReportsAndChats() {
        root.child("Users/102/token").setValue("token-102");
        // The limit starts at 5, so one like leaves 4.
        MainMenuActivity.sharedPreferences.edit().putInt(Variables.user_like_limit, 5).commit();
        Bundle bundle = new Bundle();
        // The bundle carries only the id. The name, company and "5 km" shown must therefore come
        // from the server's reply.
        bundle.putSerializable("data", user("102", "", "", "", "", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_Detail_A.class).putExtra("bundle", bundle);
        User_Detail_A activity = Robolectric.buildActivity(User_Detail_A.class, intent).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        assertTrue(waitFor(() -> texts(screen).contains("Ben Carter")));
        assertTrue(texts(screen).containsAll(Arrays.asList("Harbour Cafe", "5 km")));

        activity.findViewById(R.id.btnLike).performClick();
        // A like records one server like and one push, and writes type "like" and 101's name into
        // the other side's entry. match stays "false" because 102 has not liked 101.
        assertTrue(waitFor(() -> Helpers.server.likes.size() == 1 && Helpers.server.outbox.size() == 1 && firebase("Match/101/102") != null));
        assertEquals("like", firebase("Match/101/102/type"));
        assertEquals("Anna Berg", firebase("Match/102/101/name"));
        assertEquals("102 never liked me: no match", "false", firebase("Match/101/102/match"));
        assertEquals("false", firebase("Match/102/101/match"));
        assertEquals(4, MainMenuActivity.sharedPreferences.getInt(Variables.user_like_limit, 0));
        assertEquals("Your like is successful", ShadowToast.getTextOfLatestToast());

        // Nope shows its toast at once. The server like is then removed, a second push is sent,
        // the type becomes "dislike" and match stays "false".
        activity.findViewById(R.id.btnNope).performClick();
        assertEquals("Your dislike is successful", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> Helpers.server.likes.isEmpty() && Helpers.server.outbox.size() == 2));
        assertEquals("dislike", firebase("Match/101/102/type"));
        assertEquals("false", ((Map<?, ?>) firebase("Match/102/101")).get("match"));

        activity.findViewById(R.id.btnReport).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> Helpers.server.reports.size() == 1));

        // Once 102 has liked 101, liking again sets match "true" on both sides.
        root.child("Match/102/101/type").setValue("like");
        activity.findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> "true".equals(firebase("Match/101/102/match"))));
        assertEquals("true", firebase("Match/102/101/match"));

        activity.findViewById(R.id.bottom_chat_txt).performClick();
        idle();
        // In the activity the chat goes into R.id.container, not into MainMenuFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Chat_Activity);
    }

    @Test
    public void theProfileActivityShowsNoDataOnAReplyItCannotRead() {
        // With the server stopped the profile request fails, and the no-data text must become
        // visible.
        Helpers.stopServer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user("102", "", "", "", "", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_Detail_A.class).putExtra("bundle", bundle);
        User_Detail_A activity = Robolectric.buildActivity(User_Detail_A.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.nodata_found_txt).getVisibility() == View.VISIBLE));
    }
}
