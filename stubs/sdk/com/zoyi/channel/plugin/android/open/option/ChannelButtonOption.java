// Stand-in for the Channel Talk SDK (io.channel:plugin-android): where the chat button sits.
package com.zoyi.channel.plugin.android.open.option;

import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition;

public class ChannelButtonOption {
    private final ChannelButtonPosition position;
    private final float xMargin;
    private final float yMargin;

    public ChannelButtonOption(ChannelButtonPosition position, float xMargin, float yMargin) {
        this.position = position;
        this.xMargin = xMargin;
        this.yMargin = yMargin;
    }
}
