// Stand-in for the Channel Talk SDK (io.channel:plugin-android): keeps the initialised and boot state and whether
// the chat button is shown. Channel's servers can't be reached, so it shows nothing: no button, no messenger.
package com.zoyi.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zoyi.channel.plugin.android.open.callback.BootCallback;
import com.zoyi.channel.plugin.android.open.config.BootConfig;
import com.zoyi.channel.plugin.android.open.enumerate.BootStatus;
import com.zoyi.channel.plugin.android.open.model.User;

public final class ChannelIO {
    private static final String TAG = "ChannelIO";
    private static Application application;
    private static BootConfig bootConfig;
    private static boolean channelButtonShown;

    private ChannelIO() {
    }

    public static void initialize(Application application) {
        ChannelIO.application = application;
    }

    /** Boots with the given config: fails before initialize() or without a plugin key. */
    public static void boot(BootConfig config, BootCallback callback) {
        BootStatus status;
        if (application == null) {
            status = BootStatus.NOT_INITIALIZED;
        } else if (config.getPluginKey() == null || config.getPluginKey().trim().isEmpty()) {
            status = BootStatus.ACCESS_DENIED;
        } else {
            status = BootStatus.SUCCESS;
        }
        bootConfig = status == BootStatus.SUCCESS ? config : null;
        if (callback != null) {
            callback.onComplete(status, bootConfig == null ? null : new User(config.getMemberId()));
        }
    }

    public static void showChannelButton() {
        channelButtonShown = bootConfig != null;
    }

    public static void hideChannelButton() {
        channelButtonShown = false;
    }

    public static void showMessenger(Activity activity) {
        Log.i(TAG, "showMessenger: " + (bootConfig != null ? "booted" : "not booted") + ", nothing to show");
    }
}
