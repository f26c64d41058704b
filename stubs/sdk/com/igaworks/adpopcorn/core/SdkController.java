// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): the controller that the repo's
// Adpopcorn.java drives. No ad network is reachable in this build: ads load and show nothing, offer walls open
// nothing and no reward is given.
package com.igaworks.adpopcorn.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPOpenCampaignPageEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public final class SdkController {
    private static final String TAG = "AdPopcorn";
    private static SdkController instance;

    private final State state = new State();
    private String userId;
    private IAdPOPcornEventListener eventListener;

    private SdkController() {
    }

    public static synchronized SdkController getInstance(Context context) {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    public State getState() {
        return state;
    }

    public void setUserId(Context context, String userId, boolean fromExtension) {
        this.userId = userId;
    }

    public void setEventListener(IAdPOPcornEventListener listener) {
        eventListener = listener;
    }

    public void prepareOfferwall(Context context) {
    }

    public void logEvent(String event, String value) {
        Log.d(TAG, event + " " + value + " (user " + userId + ")");
    }

    public void loadPopupAd(Context context, IAPPopupAdEventListener listener) {
    }

    public void showPopupAd(Activity activity) {
    }

    public void loadVideoAd(Context context, IAPLoadVideoAdEventListener listener) {
    }

    public void showVideoAd(Context context, IAPShowVideoAdEventListener listener) {
    }

    public void openCampaignPage(Context context, String campaignKey, IAPOpenCampaignPageEventListener listener) {
    }

    public void checkRequiredPermission(Activity activity) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Whether an offer wall screen is open; the offer wall activity sets it while it lives. */
    public static final class State {
        private boolean offerwallOpened;

        public boolean isOfferwallOpened() {
            return offerwallOpened;
        }

        public void setOfferwallOpened(boolean opened) {
            offerwallOpened = opened;
        }
    }
}
