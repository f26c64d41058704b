// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the offer wall screen. No offers can be
// fetched in this build, so it closes as soon as it opens and gives no reward. It marks the offer wall open
// while it lives.
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;

import com.igaworks.adpopcorn.core.SdkController;

public class ApOfferWallActivity_NT extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkController.getInstance(this).getState().setOfferwallOpened(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        SdkController.getInstance(this).getState().setOfferwallOpened(false);
        super.onDestroy();
    }
}
