// Stand-in for the Channel Talk SDK (io.channel:plugin-android): the booted user.
package com.zoyi.channel.plugin.android.open.model;

public class User {
    private final String memberId;

    public User(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId() {
        return memberId;
    }
}
