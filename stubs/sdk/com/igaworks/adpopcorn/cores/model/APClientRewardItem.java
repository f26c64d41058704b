// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): a reward waiting to be given. The
// stand-in offer wall completes no campaign, so none is ever created.
package com.igaworks.adpopcorn.cores.model;

public class APClientRewardItem {
    private String campaignKey;
    private String campaignTitle;
    private String rtid;
    private int rewardQuantity;

    public String getCampaignKey() {
        return campaignKey;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public String getRtid() {
        return rtid;
    }

    public int getRewardQuantity() {
        return rewardQuantity;
    }

    /** The real SDK confirms the reward with its server here; there is none in this build. */
    public void didGiveRewardItem() {
    }
}
