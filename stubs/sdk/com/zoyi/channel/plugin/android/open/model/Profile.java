// Stand-in for the Channel Talk SDK (io.channel:plugin-android): the member profile sent at boot.
package com.zoyi.channel.plugin.android.open.model;

/**
 * Name, e-mail and avatar URL; setters return void, unlike the SDK's chaining setters.
 */
public class Profile {
    private String name;
    private String email;
    private String avatarUrl;

    private Profile() {
    }

    public static Profile create() {
        return new Profile();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
