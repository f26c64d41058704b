// Stand-in for the Flex platform offer-wall SDK (net.flexplatform.sdk): no ad network is reachable in this
// build, so the ad list opens nothing and gives no reward.
package net.flexplatform.sdk;

import android.app.Activity;
import android.util.Log;

public final class FlexTools {
    private FlexTools() {
    }

    public static void FlexAdList(Activity activity, Object options, String userId, String orientation) {
        Log.i("FlexTools", "FlexAdList for " + userId + ": no offer wall in this build");
    }
}
