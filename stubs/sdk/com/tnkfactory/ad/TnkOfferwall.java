// Stand-in for the TNK offer-wall SDK (com.tnkfactory:rwd): no ad network is reachable in this build, so the
// offer wall opens nothing and gives no reward.
package com.tnkfactory.ad;

import android.app.Activity;
import android.util.Log;

public class TnkOfferwall {
    private boolean coppa;
    private String userName;

    public TnkOfferwall(Activity activity) {
    }

    public void setCOPPA(boolean coppa) {
        this.coppa = coppa;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void startOfferwallActivity(Activity activity) {
        Log.i("TnkOfferwall", "offer wall for " + userName + " (COPPA " + coppa + "): none in this build");
    }
}
