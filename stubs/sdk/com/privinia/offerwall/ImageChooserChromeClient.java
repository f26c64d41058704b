// Stand-in for classes of the Privinia offer-wall SDK (com.privinia.offerwall) that the repo's Privinia.java
// and RdWebActivity.java use but the first commit lacks: the web view's chrome client, which shows the
// loading view while a page loads.
package com.privinia.offerwall;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ImageChooserChromeClient extends WebChromeClient {
    public final Context context;
    public final Activity activity;
    public View loadingView;

    public ImageChooserChromeClient(Context context, Activity activity, ProgressBar loadingView) {
        this.context = context;
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (loadingView != null) {
            loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
