/*
 * Keeps at most one loading dialog in the static field. Show_loader dismisses any earlier one
 * before showing a new spinner, and cancel_loader dismisses it and clears the field, so repeated
 * calls are harmless.
 */
package com.fenritra.imatch.CodeClasses;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class Functions {

    public static Dialog dialog;

    public static void Show_loader(Context context, boolean outside_touch, boolean cancleable) {
        cancel_loader();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(outside_touch);
        dialog.setCancelable(cancleable);
        dialog.show();
    }

    public static void cancel_loader() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static int convertDpToPx(Context context, int dp) {
        // Scales by display density and rounds, e.g. 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
