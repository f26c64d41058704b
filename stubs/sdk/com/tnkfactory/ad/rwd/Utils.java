// Stand-in for the TNK offer-wall SDK (com.tnkfactory:rwd): its alert helper, a plain dialog with an OK button.
package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.app.AlertDialog;

public final class Utils {
    private Utils() {
    }

    public static void showAlert(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
