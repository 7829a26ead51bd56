// Stand-in for the ad network: see README.md, "Stand-ins (stubs/)".
package com.fenritra.imatch.AdsManager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the ad network, which is not rebuilt here: a plain "Ad" placeholder where an ad
 * would show.
 */
public class AdsManager {

    public static void admobBannerAds(Activity activity, LinearLayout layout, boolean large) {
        admobNativeAdvance1(activity, layout);
    }

    public static void admobNativeAdvance1(Activity activity, LinearLayout layout) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setPadding(16, 16, 16, 16);
        layout.removeAllViews();
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void showInterstitalAd(Activity activity) {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }
}
