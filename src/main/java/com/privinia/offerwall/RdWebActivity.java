/*
 * Hosts the offer wall in a full-screen WebView. onCreate configures the view, its clients and the
 * IveAndroid JavaScript bridge, clears history and session cookies, then runs loadOffers on a
 * one-off worker thread. loadOffers reads the settings that init, setUser and open or support left
 * in the shared PriviniaConfig, adds the advertising and device ids, builds the URL and hands it
 * back to the UI thread to load. Granting permission request 1001 opens the gallery picker as
 * request 1002, and onActivityResult hides the chrome client's loading view when the picker
 * returns.
 */
package com.privinia.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RdWebActivity extends Activity {

    /**
     * Always this activity; the clients, the bridge and the worker thread use it as their Context.
     */
    public RdWebActivity activity;
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Kept so the permission and activity results can reach its loadingView, context and activity.
     */
    public ImageChooserChromeClient chromeClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the views looked up below only
        // exist after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.ThemeOverlay_Material_Light);
        setContentView(R.layout.activity_rd_web);

        activity = this;

        progressBar = findViewById(R.id.pr_loading);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new OfferWebViewClient(activity));

        chromeClient = new ImageChooserChromeClient(activity, activity, progressBar);
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        String defaultUserAgent = webView.getSettings().getUserAgentString();
        // Keeps the default agent string and appends a marker, so it ends with " IVE-Android".
        String newUserAgent = defaultUserAgent + " IVE-Android";
        webView.getSettings().setUserAgentString(newUserAgent);

        // Page scripts see this as window.IveAndroid and can call only its @JavascriptInterface
        // methods.
        webView.addJavascriptInterface(new WebAppInterface(activity), "IveAndroid");

        // Clears history and session cookies before the first load, so each opening starts without
        // the previous session.
        webView.clearHistory();
        CookieManager.getInstance().flush();
        CookieManager.getInstance().removeSessionCookies(success -> {});

        // loadOffers blocks on the advertising id lookup, which may not run on the main thread;
        // shutdown lets that single task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadOffers);
        executor.shutdown();
    }

    /**
     * Runs on a worker thread: resolves the advertising id, builds the offer wall URL and loads it.
     */
    public final void loadOffers() {
        // Stays empty if the lookup throws, and an empty id later leads to a permission request
        // instead of a page load.
        String adId = "";
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        } catch (Exception e) {
        }
        PriviniaConfig.getInstance().adId = adId;
        PriviniaConfig config = PriviniaConfig.getInstance();
        config.url = Uri.parse("https://offers.sdk.example".concat(config.path)).buildUpon()
                .appendQueryParameter("ac", config.appCode)
                .appendQueryParameter("iv", "1")
                .appendQueryParameter("av", DeviceHelper.getAppVersionName(activity))
                .appendQueryParameter("dadid", config.adId)
                .appendQueryParameter("did", DeviceIds.getDeviceId(activity))
                .appendQueryParameter("u", config.userId)
                .appendQueryParameter("db", DeviceHelper.getBrand())
                .appendQueryParameter("dm", DeviceHelper.getModel())
                .appendQueryParameter("dc", DeviceHelper.getCarrier(activity))
                .appendQueryParameter("a", String.valueOf(config.age))
                .appendQueryParameter("g", config.gender)
                .build().toString();

        // The WebView may only be used on the UI thread.
        runOnUiThread(() -> {
            if (PriviniaConfig.getInstance().adId.isEmpty()) {
                DeviceIds.requestAdIdPermission(RdWebActivity.this);
            } else {
                String url = PriviniaConfig.getInstance().url;
                Log.e("Privinia", "loadingUrl: " + url);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1002 is the gallery pick started in onRequestPermissionsResult.
        if (requestCode == 1002) {
            Log.d("debugging", resultCode + " " + intent);
            if (resultCode == RESULT_OK) {
                intent.getData();
            }
        }
        // Runs for every request code, so the loading view is hidden whether the picker returned
        // an image or was cancelled.
        View loadingView = chromeClient.loadingView;
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back moves through the page history first and closes the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            Log.d("debugging", "\ud504\ub85c\ud544 \uc774\ubbf8\uc9c0 \uad8c\ud55c\uc124\uc815 \uacb0\uacfc");
            // Each entry is handled on its own: a granted one shows a toast, shows the loading
            // view and opens the picker; a denied one shows a toast only.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(chromeClient.context, "\uad8c\ud55c\uc774 \ud5c8\uc6a9\ub418\uc5c8\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                    View loadingView = chromeClient.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    // Let the user pick an image from the gallery
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    chromeClient.activity.startActivityForResult(intent, 1002);
                } else {
                    Toast.makeText(chromeClient.context, "\uad8c\ud55c\uc774 \ud5c8\uc6a9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Its methods are called from page JavaScript on a WebView background thread, not the UI
     * thread.
     */
    public class WebAppInterface {
        public final Context context;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public boolean installCheck(String pkg) {
            // The boolean goes straight back to the calling script.
            return DeviceHelper.isInstalledPackage(context, pkg);
        }

        @JavascriptInterface
        public boolean installCheckAndRun(String pkg) {
            return DeviceHelper.isInstalledPackage2(context, pkg);
        }

        @JavascriptInterface
        public void join(final String packageLink) {
            // Any failure, such as no app handling the link, is swallowed, so the script call
            // returns normally.
            try {
                Uri link = Uri.parse(packageLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the link's data alone decides which
                // browsable activity opens it.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void close() {
            // Lets the page close the offer wall.
            finish();
        }
    }
}
