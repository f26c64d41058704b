// Stand-in for classes of the Privinia offer-wall SDK (com.privinia.offerwall) that the repo's Privinia.java
// and RdWebActivity.java use but the first commit lacks: the device id, and what happens when there is no
// advertising id (Google Play services are absent here): the offer wall can't be opened, so its screen closes.
package com.privinia.offerwall;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class DeviceIds {
    private DeviceIds() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void requestAdIdPermission(Activity activity) {
        Log.w("Privinia", "no advertising id: the offer wall is not opened");
        activity.finish();
    }
}
