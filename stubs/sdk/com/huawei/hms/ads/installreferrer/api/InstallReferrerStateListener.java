// Stand-in for Huawei's install-referrer API (com.huawei.hms:ads-installreferrer, not on Maven Central): only the
// listener type that the Branch SDK's referrer classes name. With no client class here, Branch skips that referrer.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
