/*
 * Lets the pager's swiping be switched off and on at runtime.
 */
package com.fenritra.imatch.Main_Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class Custom_ViewPager extends ViewPager {

    private boolean enabled = true;

    public Custom_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled it returns false without calling super, so the pager neither swipes nor
        // consumes the touch.
        return enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches to the child views.
        return enabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
