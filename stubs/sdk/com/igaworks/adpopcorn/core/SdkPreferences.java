// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): its flags, kept in SharedPreferences.
package com.igaworks.adpopcorn.core;

import android.content.Context;

public final class SdkPreferences {
    private static final SdkPreferences instance = new SdkPreferences();

    private SdkPreferences() {
    }

    public static SdkPreferences getInstance() {
        return instance;
    }

    public void putBoolean(Context context, String group, String key, boolean value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
