/*
 * Opens the profile tab (page 4) and checks its texts, then follows the tutorial button into
 * TutorialActivity. The activity is built from the intent the profile started, and the test checks
 * the ExoPlayer setup and what skip does.
 */
package com.fenritra.imatch.Profile;

import static com.fenritra.imatch.Helpers.idle;
import static com.fenritra.imatch.Helpers.page;
import static com.fenritra.imatch.Helpers.startMenu;
import static com.fenritra.imatch.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import com.fenritra.imatch.Helpers;
import com.fenritra.imatch.Main_Menu.MainMenuActivity;
import com.fenritra.imatch.R;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Helpers {

    @Test
    public void theProfileShowsMyNameAndItsTutorialLoopsTheVideoUntilSkip() {
        MainMenuActivity activity = startMenu(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
        activity.findViewById(R.id.rprofile).performClick();
        idle();
        View profile = page(activity, Profile_F.class).getView();
        assertEquals(Arrays.asList("Anna Berg", "Tutorial"), texts(profile));

        profile.findViewById(R.id.tutorial_btn).performClick();
        // Robolectric records the started intent instead of launching it, and the activity is then
        // built from that intent so it gets the same extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        assertEquals("http://tutorials.example/tutorial_video/tutorial.mp4", tutorial.playerr.getCurrentMediaItem().playbackProperties.uri.toString());
        // The player loops the whole playlist with REPEAT_MODE_ALL and starts playing as soon as
        // it is ready.
        assertEquals(Player.REPEAT_MODE_ALL, tutorial.playerr.getRepeatMode());
        assertTrue(tutorial.playerr.getPlayWhenReady());

        // Skip shows the "Ad" toast and finishes the tutorial.
        tutorial.findViewById(R.id.btnSkip).performClick();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertTrue(tutorial.isFinishing());
    }
}
