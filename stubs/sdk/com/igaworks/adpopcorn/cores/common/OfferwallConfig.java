// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the offer wall's tab titles.
package com.igaworks.adpopcorn.cores.common;

public final class OfferwallConfig {
    private static final OfferwallConfig instance = new OfferwallConfig();

    public String cpmTabTitle = "CPM";
    public String campaignTabTitle = "Campaigns";
    public String rewardTabTitle = "Rewards";

    private OfferwallConfig() {
    }

    public static OfferwallConfig getInstance() {
        return instance;
    }
}
