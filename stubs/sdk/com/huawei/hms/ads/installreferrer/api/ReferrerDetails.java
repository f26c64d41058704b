// Stand-in for Huawei's install-referrer API (com.huawei.hms:ads-installreferrer): the referrer an install came
// from; never handed out here (the service is unavailable).
package com.huawei.hms.ads.installreferrer.api;

public class ReferrerDetails {
    public String getInstallReferrer() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }
}
