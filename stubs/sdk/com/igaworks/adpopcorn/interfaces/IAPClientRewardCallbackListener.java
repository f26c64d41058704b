// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the client-side reward callback.
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

public interface IAPClientRewardCallbackListener {
    void onGetRewardInfo(boolean isSuccess, String resultMsg, APClientRewardItem[] rewardItems);

    void onDidGiveRewardItemResult(boolean isSuccess, String resultMsg, int resultCode, String completedRewardKey);
}
