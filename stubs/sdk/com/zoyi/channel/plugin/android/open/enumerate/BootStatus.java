// Stand-in for the Channel Talk SDK (io.channel:plugin-android): boot results.
package com.zoyi.channel.plugin.android.open.enumerate;

public enum BootStatus { SUCCESS, NOT_INITIALIZED, ACCESS_DENIED }
