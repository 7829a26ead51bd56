/*
 * Starts a fresh server and signed-in user 101, then launches the main menu and lets its first
 * requests return. It then prints the user, the top bar, the visible page's texts and the tabs to
 * standard output, asserting nothing.
 */
package com.fenritra.imatch;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenritra.imatch.Main_Menu.Custom_ViewPager;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the API stand-in with its sample data, a signed-in user, and
 * MainMenuActivity under Robolectric; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        // The server is started before signIn and startMenu so that the menu's first requests
        // reach it; stopServer ends the run.
        Helpers.freshServer();
        Helpers.signIn("101", "Anna Berg", "images/101_1.png");
        MainMenuActivity activity = Helpers.startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
        // the pages' first requests come back
        long end = System.currentTimeMillis() + 1500;
        // The condition only turns true once 1500 ms have passed, so waitFor returns after that
        // time.
        Helpers.waitFor(() -> System.currentTimeMillis() > end);
        Custom_ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("== iMatch, signed in as " + MainMenuActivity.user_name + " (" + MainMenuActivity.user_id + ")");
        System.out.println("== top bar: " + Helpers.texts(activity.findViewById(R.id.top_bar)));
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment).getChildFragmentManager().getFragments()) {
            // Only the fragment whose user-visible hint is set is printed, which is the page the
            // pager shows.
            if (page.getUserVisibleHint()) {
                System.out.println("== page " + pager.getCurrentItem() + " (" + page.getClass().getSimpleName() + "): " + Helpers.texts(page.getView()));
            }
        }
        System.out.println("== tabs: " + Helpers.texts(activity.findViewById(R.id.tabs)));
        Helpers.stopServer();
    }
}
