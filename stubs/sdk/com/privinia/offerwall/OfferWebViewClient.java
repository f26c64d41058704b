// Stand-in for classes of the Privinia offer-wall SDK (com.privinia.offerwall) that the repo's Privinia.java
// and RdWebActivity.java use but the first commit lacks: the web view's client; pages load in the view itself.
package com.privinia.offerwall;

import android.app.Activity;
import android.webkit.WebViewClient;

public class OfferWebViewClient extends WebViewClient {
    public OfferWebViewClient(Activity activity) {
    }
}
