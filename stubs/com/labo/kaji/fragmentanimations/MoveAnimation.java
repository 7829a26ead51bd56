// Stand-in for the fragment-animations library: see README.md, "Stand-ins (stubs/)".
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for the fragment-animations library's MoveAnimation (not served by a registry here):
 * a screen moves in from one side, or out to it.
 */
public class MoveAnimation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    /** Entering, the view moves in the given direction from off screen; leaving, it moves out in that direction. */
    public static Animation create(int direction, boolean enter, long duration) {
        float x = direction == LEFT ? 1f : direction == RIGHT ? -1f : 0f;
        float y = direction == UP ? 1f : direction == DOWN ? -1f : 0f;
        Animation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, y, Animation.RELATIVE_TO_PARENT, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -x,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -y);
        animation.setDuration(duration);
        return animation;
    }
}
