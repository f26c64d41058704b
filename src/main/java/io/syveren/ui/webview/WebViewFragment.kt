/*
 * Hosts a web page in a WebView, with toolbar and loading colours taken from the app options and
 * an optional script injected into the pages it loads. newInstance puts its parameters in both the
 * fields and the arguments Bundle, and onCreate reads them back from the Bundle after recreation.
 * onViewCreated fills ${} placeholders in the script, wires the page and dialog callbacks, applies
 * the settings and starts loading the url. The callbacks share the script, the isFirst flag and
 * the nullable binding, and they hide the loading overlay through sendJS or directly.
 */
package io.syveren.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import io.syveren.databinding.ActivityWebviewBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getVarText
import io.syveren.utils.showAlertDialogNoTitle

class WebViewFragment : BaseFragment() {

    private lateinit var toolbarTitle: String
    private lateinit var url: String
    private var isToolbar: Boolean = false
    private var isTabBar: Boolean = false
    private lateinit var script: String
    /**
     * Becomes false after the first onPageFinished injection, so later page finishes inject
     * nothing more.
     */
    private var isFirst: Boolean = true
    private var isCaching: Boolean = false
    private lateinit var webSetting: WebSettings
    private var backKeyPressedTime: Long = 0


    companion object {
        const val TAG = "WebViewFragment"
        private const val REQUEST_CODE_PERMISSIONS = 10

        @JvmStatic
        fun newInstance(
            title: String,
            url: String,
            isToolbar: Boolean,
            script: String = "",
            isCaching :Boolean = false,
            isTabBar: Boolean = false,
        ) =
            WebViewFragment().apply {
                // Every key is written here, which is why the restore in onCreate can use !! on
                // the strings.
                arguments = bundleOf("title" to title, "url" to url, "isToolbar" to isToolbar, "script" to script, "isCaching" to isCaching, "isTabBar" to isTabBar)
                this.toolbarTitle = title
                this.url = url
                this.isToolbar = isToolbar
                this.script = script
                this.isCaching = isCaching
                this.isTabBar = isTabBar
            }

        /**
         * From API 33 (TIRAMISU) READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE;
         * CAMERA is requested on every level.
         */
        private val REQUIRED_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                )
            else
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

    }


    private var mBinding: ActivityWebviewBinding? = null
    /**
     * Throws if used while mBinding is null, so the WebView callbacks check mBinding before
     * touching the loading view.
     */
    private val binding get() = mBinding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the fragment takes back what
        // newInstance kept in its arguments.
        if (savedInstanceState != null) requireArguments().run {
            toolbarTitle = getString("title")!!
            url = getString("url")!!
            isToolbar = getBoolean("isToolbar")
            script = getString("script")!!
            isCaching = getBoolean("isCaching")
            isTabBar = getBoolean("isTabBar")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = ActivityWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // After this, callbacks that still arrive only reach the binding through the mBinding
        // checks.
        mBinding = null
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Color.parseColor throws IllegalArgumentException if the option string is not a colour it
        // can parse.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(getAppOption().backNav)
        )
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(
            Color.parseColor(getAppOption().loading)
        )

        // The toolbar stays visible only when isToolbar is true and isTabBar is false; either
        // other case hides it.
        if(!isToolbar){
            binding.toolbar.toolbar.visibility = View.GONE
        }

        if(isTabBar){
            binding.toolbar.toolbar.visibility = View.GONE
        }

        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE hides the back button but keeps its space in the toolbar layout.
        binding.toolbar.btnBack.visibility = View.INVISIBLE

        if(script.isNotEmpty()){
            if(script.contains("\${")){
                val list = findBracketTextByPattern(script)
                // Each match from findBracketTextByPattern goes to getVarText with two empty maps,
                // and the returned text replaces script before any page loads.
                for(ext in list){
                    script = getVarText(script, ext, emptyMap<String, Any>(), emptyMap<String, Any>())
                }
            }
        }

        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Runs on every page start, not only the first. For example, the first page gets
                // the script twice (at start and at its first finish), but a later page gets it
                // only at start.
                if (script.isEmpty()) {
                    return
                }
                sendJS(view as WebView, script)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (script.isNotEmpty() && isFirst) {
                    isFirst = false
                    sendJS(view as WebView, script)
                }
                // The page can finish after onDestroy has cleared the binding.
                if(mBinding != null){
                    binding.loading.loading.visibility = View.GONE
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only the description is logged; the request and error code are not.
                val err = "onReceivedError : ${error?.description}\n"
                Log.e("$TAG error", err)

                super.onReceivedError(view, request, error)
            }
        }

        val webChromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // The alert has an empty title and cannot be dismissed except with OK. Pressing OK
                // calls result.confirm, which lets the page's script go on; returning true tells
                // the WebView that the app shows the dialog.
                val dialog = AlertDialog.Builder(context)
                dialog.setTitle("")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }

        }

        binding.webview.webViewClient = webViewClient
        binding.webview.webChromeClient = webChromeClient

        webSetting = binding.webview.settings
        webSetting.defaultTextEncodingName = "UTF-8"
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.javaScriptCanOpenWindowsAutomatically = false
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true // 넓은 viewport 사용
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // Without caching, the WebView keeps its default cache and mixed-content modes.
        if (isCaching) {
            webSetting.cacheMode = WebSettings.LOAD_DEFAULT
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        binding.toolbar.toolbarTitle.text = toolbarTitle
        binding.webview.loadUrl(url)

        binding.webview.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN)
                return@setOnKeyListener true

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first walks the WebView history; once it is empty, the back press goes to
                // the activity.
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                } else {
                    requireActivity().onBackPressed()
                }
                return@setOnKeyListener true
            }

            // Other keys on ACTION_DOWN fall through to the WebView.
            false
        }

    }


    private fun sendJS(webView: WebView, script: String) {
        // The result of the script is discarded, since no callback is passed. Hiding the overlay
        // here means that, with a script, the overlay goes away as soon as a page starts.
        webView.evaluateJavascript(script, null)
        if(mBinding != null){
            binding.loading.loading.visibility = View.GONE
        }
    }

    private fun showAlert(msg: String) {
        // The subscription is added to disposable rather than kept on its own.
        showAlertDialogNoTitle(requireActivity(), msg)
            .toObservable().subscribe().addTo(disposable)
    }
}
