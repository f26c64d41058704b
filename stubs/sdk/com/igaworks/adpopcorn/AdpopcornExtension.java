// Stand-in for the AdPopcorn offer-wall SDK (IGAWorks, com.igaworks.adpopcorn): registers the client reward callback.
// The stand-in offer wall completes no campaign, so the callback is kept but never called.
package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;

public final class AdpopcornExtension {
    private static IAPClientRewardCallbackListener clientRewardCallbackListener;

    private AdpopcornExtension() {
    }

    public static void setClientRewardCallbackListener(Context context, IAPClientRewardCallbackListener listener) {
        clientRewardCallbackListener = listener;
    }
}
