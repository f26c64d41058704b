// Stand-in for the Channel Talk SDK (io.channel:plugin-android): the chat button's side.
package com.zoyi.channel.plugin.android.open.enumerate;

public enum ChannelButtonPosition { LEFT, RIGHT }
