// Stand-in for the Channel Talk SDK (io.channel:plugin-android): the boot result callback.
package com.zoyi.channel.plugin.android.open.callback;

import com.zoyi.channel.plugin.android.open.enumerate.BootStatus;
import com.zoyi.channel.plugin.android.open.model.User;

public interface BootCallback {
    void onComplete(BootStatus bootStatus, User user);
}
