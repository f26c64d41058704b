// Stand-in for the Channel Talk SDK (io.channel:plugin-android): the boot settings.
package com.zoyi.channel.plugin.android.open.config;

import com.zoyi.channel.plugin.android.open.model.Profile;
import com.zoyi.channel.plugin.android.open.option.ChannelButtonOption;

/**
 * Holds the plugin key, member id, profile and button option; its setters return void, unlike the
 * SDK's chaining setters.
 */
public class BootConfig {
    private final String pluginKey;
    private String memberId;
    private Profile profile;
    private ChannelButtonOption channelButtonOption;

    private BootConfig(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public static BootConfig create(String pluginKey) {
        return new BootConfig(pluginKey);
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ChannelButtonOption getChannelButtonOption() {
        return channelButtonOption;
    }

    public void setChannelButtonOption(ChannelButtonOption channelButtonOption) {
        this.channelButtonOption = channelButtonOption;
    }
}
