// Stand-in for Huawei's install-referrer API (com.huawei.hms:ads-installreferrer, not on Maven Central), which
// the Branch SDK asks for: the listener that hears whether the referrer service connected.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
