// Stand-in for classes of the Privinia offer-wall SDK (com.privinia.offerwall) that the repo's Privinia.java
// and RdWebActivity.java use but the first commit lacks: the shared settings of one offer-wall session.
package com.privinia.offerwall;

public final class PriviniaConfig {
    private static final PriviniaConfig instance = new PriviniaConfig();

    public String appCode = "";
    public String userId = "";
    public int age;
    public String gender = "";
    public String path = "";
    public String adId = "";
    public String url = "";

    private PriviniaConfig() {
    }

    public static PriviniaConfig getInstance() {
        return instance;
    }
}
