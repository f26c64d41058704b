/*
 * Hosts a WebView that loads the "url" extra and lets the page send results back to the caller.
 * onCreate reads the extras, sets the toolbar colours, attaches the page and chrome clients,
 * registers AndroidBridge, sets up back handling and only then loads the page. The page client
 * toggles the loading overlay and runs the optional script once. AndroidBridge takes JavaScript
 * calls, moves them to the UI thread and checks the page origin against url. For "auth" or
 * "action" it closes the screen through finishWithResult. The fields url, script and isFirst are
 * shared between onCreate, the clients and the bridge.
 */
package io.syveren.ui.webview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.DISMISS_CODE
import io.syveren.databinding.ActivityWebviewBinding
import io.syveren.model.Certification
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import org.json.JSONObject
import java.io.Serializable

/**
 * A web page screen. Extras: "url", "title", optional "script" (run on the page), "itemData",
 * "action", "input" and "auth". The page talks back through window.android.bridgeCallToNative:
 * "auth" returns the identity result as "authData" (result 4000, with the action and itemData),
 * "action" returns an action to run with the itemData (result 4000).
 */
class WebViewActivity : BaseActivity() {
    companion object {
        const val TAG = "WebViewActivity"
    }

    private var mBinding: ActivityWebviewBinding? = null
    private val binding get() = mBinding!!

    private var url: String = ""
    private var script: String = ""
    /**
     * Turned false the first time the script runs, so later navigations inside the WebView never
     * run it again.
     */
    private var isFirst = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        applySystemBarInsets(binding.root)

        // Both appOption colours must be strings that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws and onCreate fails.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.toolbar.toolbarTitle.text = intent.getStringExtra("title") ?: ""
        url = intent.getStringExtra("url") ?: ""
        script = intent.getStringExtra("script") ?: ""

        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The overlay is shown at the start of each page load and hidden again in
                // onPageFinished.
                binding.loading.loading.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The script runs once, on the first page that finishes.
                if (script.isNotEmpty() && isFirst) {
                    isFirst = false
                    view?.evaluateJavascript(script, null)
                }
                // Safe calls because a page can finish after onDestroy has set mBinding to null.
                mBinding?.loading?.loading?.visibility = View.GONE
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView the app shows the alert itself. The dialog cannot
            // be cancelled, so the page's alert call only returns once OK calls result.confirm.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(this@WebViewActivity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }
        }
        // Makes the bridge visible to page scripts as window.android.
        binding.webview.addJavascriptInterface(AndroidBridge(), "android")

        val webSetting = binding.webview.settings
        webSetting.defaultTextEncodingName = "UTF-8"
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        // Wide viewport and overview mode together fit wide pages to the screen width at first,
        // and zoom is left available.
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // Back goes through the page history first, then closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                } else {
                    finish()
                }
            }
        })

        // Loaded last so the clients, the bridge and the settings are all in place before the
        // first page starts.
        binding.webview.loadUrl(url)
    }

    override fun onDestroy() {
        // The WebView is destroyed while the binding still holds it.
        mBinding?.webview?.destroy()
        mBinding = null
        super.onDestroy()
    }

    /**
     * Returns to the caller with result 4000, carrying the caller's action and itemData.
     */
    private fun finishWithResult(action: Serializable?, authData: Certification? = null) {
        // The launching intent is reused as the result, so every extra it came with, such as
        // "itemData", "title" or "script", goes back to the caller. The passed action replaces any
        // "action" extra. An empty map is added when "itemData" is absent, so the caller can
        // always read that key.
        val data = intent
        if (action != null) data.putExtra("action", action)
        if (authData != null) data.putExtra("authData", authData)
        if (!data.hasExtra("itemData")) data.putExtra("itemData", HashMap<String, Any?>())
        setResult(DISMISS_CODE, data)
        finish()
    }

    // True when the page shares the scheme, host and port of the screen's own url.
    private fun isTrustedOrigin(pageUrl: String?): Boolean {
        val page = Uri.parse(pageUrl ?: return false)
        val base = Uri.parse(url)
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
            page.host.equals(base.host, ignoreCase = true) && page.port == base.port
    }

    // Entry point for calls made from JavaScript in the page.
    inner class AndroidBridge {
        @JavascriptInterface
        fun bridgeCallToNative(method: String, jsonString: String) {
            // JavascriptInterface methods run off the main thread, so the work is posted to the UI
            // thread, where the WebView's url can be read.
            runOnUiThread {
                // Also returns early after onDestroy, since the null binding gives a null url.
                if (!isTrustedOrigin(mBinding?.webview?.url)) return@runOnUiThread
                try {
                    // The payload is parsed twice. JSONObject gives the typed fields, with opt
                    // defaults of "" or false for missing keys. Jackson gives the whole payload as
                    // a map.
                    val json = JSONObject(jsonString)
                    val params = ObjectMapper().readValue(jsonString, HashMap::class.java) as HashMap<String, Any>
                    if (method == "auth") {
                        val authData = Certification(
                            json.optString("birthday"), json.optString("gender"), json.optString("unique_key"),
                            json.optString("phone"), json.optString("name"), json.optBoolean("isAlready"),
                            json.optBoolean("isForeigner"), json.optString("carrier")
                        )
                        // With "input", the identity fields also fill the caller's form data.
                        if (intent.getBooleanExtra("input", false)) {
                            // putAll overwrites any inputData entries that share a key with the
                            // payload.
                            DocumentObject.inputData.putAll(params)
                        }
                        // The "action" extra the screen was launched with is passed back, along
                        // with the built Certification.
                        finishWithResult(intent.getSerializableExtra("action"), authData)
                    } else if (method == "action") {
                        // The payload map itself becomes the "action" extra. No authData is
                        // attached, and methods other than "auth" and "action" do nothing.
                        finishWithResult(params)
                    }
                } catch (e: Exception) {
                    // Malformed JSON or a failed map read is only logged, and the screen stays
                    // open.
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }
    }
}
