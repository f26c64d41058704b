// Stand-in for the GAD offer-wall SDK (com.gad.sdk): no ad network is reachable in this build, so the offer
// wall opens nothing and gives no reward.
package com.gad.sdk;

import android.app.Activity;
import android.util.Log;

public final class Gad {
    private static final String TAG = "Gad";

    private Gad() {
    }

    public static void init(Activity activity, String mediaKey, String userId) {
        Log.i(TAG, "init " + mediaKey + " for " + userId + ": no offer wall in this build");
    }

    public static void showAdList(Activity activity) {
        Log.i(TAG, "showAdList: no offer wall in this build");
    }
}
