/*
 * Checks the main menu activity under Robolectric. The tests cover the static user fields it fills
 * on start, how the five bottom tabs map to pager pages, icons and indicators, and how back is
 * handled. Back goes first to the visible page's own state and then pops pushed screens.
 * Notification intents with action_type "message" or "match" decide what shows first. Each test
 * starts the activity with startMenu, using launch's plain intent with or without extras.
 */
package com.fenritra.imatch.Main_Menu;

import static com.fenritra.imatch.Helpers.fragment;
import static com.fenritra.imatch.Helpers.idle;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.CodeClasses.Variables;
import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.MatchRate.Match_Rate;
import com.fenritra.imatch.R;
import com.fenritra.imatch.Users.Nearby_User_Get_Set;
import com.fenritra.imatch.Users.User_detail_F;
import com.fenritra.imatch.Users.User_search_F;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends Helpers {

    /**
     * The intent has no extras, so action_type stays empty, as the first test expects.
     */
    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class);
    }

    @Test
    public void startShowsTheMenuOnTheFirstPageForTheSignedInUser() {
        MainMenuActivity activity = startMenu(launch());

        // user_id, user_name and user_pic are static fields on the activity, filled on start for
        // signed-in user 101.
        assertEquals("101", MainMenuActivity.user_id);
        assertEquals("Anna Berg", MainMenuActivity.user_name);
        assertEquals("images/101_1.png", MainMenuActivity.user_pic);
        assertEquals("", MainMenuActivity.action_type);
        // Only a positive screen width is required; the exact value depends on the Robolectric
        // display.
        assertTrue(Variables.screen_width > 0);
        assertEquals(0, ((Custom_ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.explore).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tsearch).getVisibility());
    }

    @Test
    public void eachTabSelectsItsPageIconAndIndicator() {
        MainMenuActivity activity = startMenu(launch());
        Custom_ViewPager pager = activity.findViewById(R.id.viewpager);
        // Each row holds a tab's click target, its expected pager index, the icon that must become
        // selected and the indicator that must become VISIBLE. Explore is last, so the loop ends
        // back on page 0.
        int[][] tabs = {
                {R.id.rmatches, 1, R.id.matches, R.id.tmatches},
                {R.id.rsearch, 2, R.id.search, R.id.ttsearch},
                {R.id.rchats, 3, R.id.chat, R.id.tchats},
                {R.id.rprofile, 4, R.id.profile, R.id.tprofile},
                {R.id.rexplore, 0, R.id.explore, R.id.tsearch}};
        for (int[] tab : tabs) {
            activity.findViewById(tab[0]).performClick();
            idle();
            assertEquals(tab[1], pager.getCurrentItem());
            for (int[] other : tabs) {
                // other == tab compares array references, so only the clicked row counts as
                // current. Every other icon must be unselected and its indicator INVISIBLE, not
                // GONE.
                assertEquals(other == tab, activity.findViewById(other[2]).isSelected());
                assertEquals(other == tab ? View.VISIBLE : View.INVISIBLE, activity.findViewById(other[3]).getVisibility());
            }
        }
    }

    @Test
    public void backGoesToThePageFirstAndPopsPushedScreens() {
        MainMenuActivity activity = startMenu(launch());
        activity.findViewById(R.id.rsearch).performClick();
        idle();
        // The search tab shows pager page 2, which holds Match_Rate.
        Match_Rate matchRate = page(activity, Match_Rate.class);
        // no points: a tier shows the third panel
        matchRate.getView().findViewById(R.id.txtGet25).performClick();
        assertEquals(View.VISIBLE, matchRate.getView().findViewById(R.id.third).getVisibility());

        // The first back is handled by the page: Match_Rate goes from panel three back to panel
        // one, and the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, matchRate.getView().findViewById(R.id.first).getVisibility());
        assertEquals(View.GONE, matchRate.getView().findViewById(R.id.third).getVisibility());
        assertFalse(activity.isFinishing());

        // Page 0's User_search_F stays reachable while page 2 is shown. open_user_detail pushes
        // User_detail_F into the MainMenuFragment container, and the user gets one image path for
        // the detail to show.
        User_search_F search = page(activity, User_search_F.class);
        Nearby_User_Get_Set user = new Nearby_User_Get_Set();
        user.setImagesurl(new ArrayList<>(Arrays.asList("images/102_1.png")));
        search.open_user_detail(user);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof User_detail_F);
        // The second back pops the pushed detail, restores MainMenuFragment, and still does not
        // finish the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMessageNotificationOpensTheChatOverTheInboxAndAMatchTheInbox() {
        // A message notification opens the chat over the menu, and the menu beneath is set to page
        // 3, the inbox.
        Intent message = launch().putExtra("action_type", "message").putExtra("senderid", "102")
                .putExtra("title", "Ben Carter").putExtra("icon", "images/102_1.png");
        MainMenuActivity activity = startMenu(message);
        Chat_Activity chat = (Chat_Activity) activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
        assertEquals("102", chat.getArguments().getString("Receiver_Id"));
        assertTrue(texts(chat.getView()).contains("Ben Carter"));
        // The pager is looked up through the menu fragment's own view, which stays beneath the
        // chat.
        assertEquals(3, ((Custom_ViewPager) activity.mainMenuFragment.view.findViewById(R.id.viewpager)).getCurrentItem());
        // Back pops the chat and leaves the menu fragment in the container.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof MainMenuFragment);

        // A match notification only selects the chats tab (page 3, chat icon, tchats indicator);
        // no Chat_Activity fragment is created.
        activity = startMenu(launch().putExtra("action_type", "match"));
        assertEquals(3, ((Custom_ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.chat).isSelected());
        assertFalse(activity.findViewById(R.id.explore).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tchats).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tsearch).getVisibility());
        assertNull(fragment(activity.getSupportFragmentManager().getFragments(), Chat_Activity.class));
    }
}
