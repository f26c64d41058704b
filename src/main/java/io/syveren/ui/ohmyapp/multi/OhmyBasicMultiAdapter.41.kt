/*
 * Binds rows described by maps into a RecyclerView. One holder shows a page in a WebView, and the
 * other plays a YouTube video, optionally limited to a start and end time. Every row map carries a
 * "lego" map with the content settings and may carry a "style" entry, which is handed to
 * setRowStyle. Row values containing a dot are resolved through dataReturn against preDocument,
 * inputData, aggregateData and postDocument. Subscriptions made by the web holder are collected in
 * the shared disposable. The video holder registers its player view with the lifecycle passed in,
 * so a video row only shows when that lifecycle is non-null.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.R
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * isFlex makes each row's container wrap its width. The four document maps are only handed to
 * dataReturn when a row value needs resolving, and inputData is public and mutable so callers can
 * replace its contents between binds.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    private val aggregateData: Map<String, Any?>,
    var inputData: MutableMap<String, Any?> = mutableMapOf(),
    val lifecyle: Lifecycle?,
    private val postDocument: Map<String, Any?>
): RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    private var youtubePlayerView:YouTubePlayerView? = null
    /**
     * Receives, through addTo, every subscription WebViewHolder.bind creates, so disposing it ends
     * JavaScript forwarding for all web rows together.
     */
    val disposable = AutoDisposable()

    /**
     * Loads lego["url"] into a WebView with JavaScript and DOM storage on, exposes AndroidBridge
     * to the page, and forwards each non-empty map from getWebViewSendToJavaScript into the page's
     * callToJavascript function.
     */
    inner class WebViewHolder(private val context: Activity, v:View): BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowRichTextBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        // Lets a rebind dispose this holder's previous subscription; without it, a recycled holder
        // would call evaluateJavascript once for every earlier bind on each message.
        private var sendToJsDisposable: Disposable? = null
        override fun bind(item: Map<*, *>, ) {
            val holder = this
            // A row without a "lego" map makes this cast throw, and nothing in this bind catches
            // it.
            val lego = item["lego"] as Map<*, *>
            // The empty clients keep link navigation inside this WebView instead of passing it to
            // another app.
            val webViewClient = object : WebViewClient() {}
            val myWebChromeClient = object : WebChromeClient() {}
            binding.tvRichText.setLayerType(View.LAYER_TYPE_NONE, null)
            binding.tvRichText.webViewClient = webViewClient
            binding.tvRichText.webChromeClient = myWebChromeClient
            // The page reaches the bridge as the global "android" object, built with the same url
            // string that is loaded below.
            binding.tvRichText.addJavascriptInterface(AndroidBridge(binding.tvRichText, "${lego["url"]}"),"android")
            binding.tvRichText.isVerticalScrollBarEnabled = true
            binding.tvRichText.settings.let {
                it.defaultTextEncodingName = "UTF-8"
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
                // New windows are declared supported, but scripts may not open them on their own,
                // and the empty WebChromeClient does not override onCreateWindow.
                it.setSupportMultipleWindows(true)
                it.javaScriptCanOpenWindowsAutomatically = false
                it.loadWithOverviewMode = true
                it.useWideViewPort = true
                it.builtInZoomControls = false
                it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                it.cacheMode = WebSettings.LOAD_DEFAULT
            }
            binding.tvRichText.isScrollContainer = true
            // Only the key-down event is handled, so one press acts once. Back walks the page
            // history first and hands control to the activity only at its start; returning true
            // stops the default back handling, while other keys return false and reach the
            // WebView.
            binding.tvRichText.setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
                if (keyEvent.action != KeyEvent.ACTION_DOWN) return@OnKeyListener false
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (holder.binding.tvRichText.canGoBack()) {
                        holder.binding.tvRichText.goBack()
                    } else {
                        holder.context.onBackPressed()
                    }
                    return@OnKeyListener true
                }
                false
            })

            // Loading happens after the clients, bridge and settings are set, so the first page
            // already sees them.
            binding.tvRichText.loadUrl("${lego["url"]}")
            sendToJsDisposable?.dispose()
            // Each emitted map becomes one call to the page. For example,
            // {"method":"play","value":3} runs callToJavascript("play","3"); a missing key is sent
            // as the text "null", and an empty map is skipped. evaluateJavascript is reached on
            // the main thread because of observeOn.
            var d = getWebViewSendToJavaScript().asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isNotEmpty()) {
                        // Both arguments are passed as quoted JavaScript string literals
                        binding.tvRichText.evaluateJavascript("callToJavascript(${JSONObject.quote("${it["method"]}")},${JSONObject.quote("${it["value"]}")});",null)
                    }
                }

            // The subscription goes both into the adapter-wide container and into the holder's own
            // field, so it ends either on rebind or when the adapter disposes.
            d.addTo(disposable)
            sendToJsDisposable = d

            if (isFlex) binding.lyRichText.apply {
                val params = layoutParams as ViewGroup.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = params
            }

            if (item.containsKey("style"))  setRowStyle(item, view,  "ViewRowRichTextBinding", context,isFlex)
            // Every touch first stops the parent from intercepting. With the page at its top (or
            // not scrollable), the WebView keeps the gesture. At the bottom, the parent may
            // intercept and the event is consumed here; in the middle, the WebView scrolls. The
            // top check runs first, so a page that cannot scroll at all never releases the parent.
            binding.tvRichText.setOnTouchListener(View.OnTouchListener { v, event ->
                holder.binding.root.requestDisallowInterceptTouchEvent(true)
                if(holder.binding.tvRichText.canScrollVertically(-1)==false){
                    holder.binding.root.requestDisallowInterceptTouchEvent(true)
                    return@OnTouchListener false
                }
                if(holder.binding.tvRichText.canScrollVertically(1)==false) {
                    holder.binding.root.requestDisallowInterceptTouchEvent(false)
                    return@OnTouchListener true
                }
                return@OnTouchListener false
            })
        }
    }

    /**
     * Reads start, end and video id from the row, builds a player listener that captures them, and
     * either initializes the player view or swaps the listener on an already initialized one. It
     * then hands the view to the hosting fragment; any exception escaping the bind hides the whole
     * row.
     */
    inner class YoutubeViewHolder(private val context: Activity, v: View): BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowVideoBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        /**
         * Holds the listener attached to this holder's player view; it is null until the first
         * bind with a video id, which decides between initialize and swapping listeners.
         */
        private var playerListener: YouTubePlayerListener? = null
        override fun bind(item: Map<*, *>) {
            try {
                binding.root.visibility = View.VISIBLE
                binding.youtubeSeekbar.progressTintList =
                    ColorStateList.valueOf(Color.RED)
                var listener:YouTubePlayerListener? = null
                val lego = item["lego"] as Map<*, *>
                val playerVars = if (lego.containsKey("options"))
                    lego["options"] as Map<*, *> else emptyMap<String, Any?>()
                var playerChain:MutableMap<String, Any?>

                var seekEnd = 0F
                var seekStart = 0F
                var currentSecond = 0F
                // Receives the duration the player reports in onVideoDuration.
                var listenerDuration = Variable(0F)
                // When true, the custom seekbar is hidden further down.
                val defaultUi = if (lego.containsKey("defaultUi"))
                    lego["defaultUi"] as Boolean
                else false
                val customUi = if (lego.containsKey("customUi"))
                    lego["customUi"] as Map<*, *> else emptyMap<String, Any?>()
                // When the row has a "chain" map, the listener writes into that same map object,
                // so the row owner can read onCurrentSecond, onStateChange and onVideoDuration.
                // Without one, a fresh local map receives them.
                playerChain = if (item.containsKey("chain")) item["chain"] as MutableMap<String, Any?> else mutableMapOf()
                // A value containing a dot is resolved through dataReturn before it is parsed.
                if (lego.containsKey("startTime")) {
                    var startAt = "${lego["startTime"]}"
                    if (startAt.contains(".")) {
                        startAt = "${
                            dataReturn(
                                emptyMap(),
                                startAt,
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            )
                        }"
                    }
                    // Only a value with exactly two colons sets a start; "90" or "1:30" leave
                    // seekStart at 0.
                    var count = 0
                    for (ch in startAt) {
                        if (ch == ':') count++
                    }

                    // "hh:mm:ss" is converted to seconds
                    when (count) {
                        // For example, "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds. A
                        // non-numeric part throws NumberFormatException, which hides the row.
                        2 -> {
                            val spl = startAt.split(":")
                            seekStart =
                                (spl[0].toInt() * 3600 + spl[1].toInt() * 60 + spl[2].toInt()).toFloat()
                        }

                        else -> {}
                    }
                }
                // Follows the same rules as startTime. A seekEnd of 0 means playback is never
                // looped back.
                if (lego.containsKey("endTime")) {
                    var endAt = "${lego["endTime"]}"
                    if (endAt.contains(".")) {
                        endAt = "${
                            dataReturn(
                                emptyMap(),
                                endAt,
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            )
                        }"
                    }
                    var count = 0
                    for (ch in endAt) {
                        if (ch == ':') count++
                    }
                    when (count) {
                        2 -> {
                            val spl = endAt.split(":")
                            seekEnd =
                                (spl[0].toInt() * 3600 + spl[1].toInt() * 60 + spl[2].toInt()).toFloat()
                        }

                        else -> {}
                    }
                }
                // lego["data"] is taken as it stands without resolving. Otherwise item["id"] is
                // used only when it contains a dot, so a plain id leaves videoId empty and hides
                // the player.
                var videoId = ""
                if (lego.containsKey("data")) {
                    videoId = "${lego["data"]}"
                } else if ("${item["id"]}".contains(".")) videoId = "${
                    dataReturn(
                        emptyMap(),
                        "${item["id"]}",
                        false,
                        preDocument,
                        inputData,
                        aggregateData,
                        postDocument
                    )
                }"
                // Extracts the video id from a YouTube link
                val pattern =
                    Pattern.compile("(?:(?:\\.be\\/|embed\\/|v\\/|\\?v=|\\&v=|\\/videos\\/)|(?:[\\w+]+#\\w\\/\\w(?:\\/[\\w]+)?\\/\\w\\/))([\\w-_]+)")
                val youTubeMatcher = pattern.matcher(videoId)
                while (youTubeMatcher.find()) {
                    videoId = youTubeMatcher.group(1).toString()
                }
                // Only written by the fullscreen listener below.
                var isFullScreen = false
                if (videoId.isNotEmpty()) {
                    binding.youtubePlayerView.visibility = View.VISIBLE
                    // A null lifecycle throws here, and the outer catch hides the row.
                    lifecyle!!.addObserver(binding.youtubePlayerView)
                    listener = object : AbstractYouTubePlayerListener() {
                        // Only when lego["data"] is exactly that template string does the video
                        // start playing; in every other case it is only cued. Both begin at
                        // seekStart.
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            if (lego.containsKey("data")) {
                                when ("${lego["data"]}") {
                                    "{{.api.data.data.video}}" -> youTubePlayer.loadVideo(videoId, seekStart)
                                    else -> youTubePlayer.cueVideo(videoId, seekStart)
                                }
                            } else youTubePlayer.cueVideo(videoId, seekStart)
                        }

                        // Makes a loop between the two times. With a start of 10 and an end of 20,
                        // a reported second of 20.3 seeks back to 10. An end of 0, or one not
                        // after the start, never loops.
                        override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                            currentSecond = second
                            if (seekEnd > 0 && seekEnd > seekStart && second > seekEnd) {
                                youTubePlayer.seekTo(seekStart)
                            }
                            playerChain["onCurrentSecond"] = second
                        }

                        override fun onStateChange(
                            youTubePlayer: YouTubePlayer,
                            state: PlayerConstants.PlayerState
                        ) {
                            // Stores the state's enum name, such as "PLAYING".
                            playerChain["onStateChange"] = "${state}"
                        }

                        override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                            listenerDuration.value = duration
                            playerChain["onVideoDuration"] = duration
                        }
                    }
                    // The player view is initialized by hand below with custom options, which the
                    // library only accepts once automatic initialization is off.
                    binding.youtubePlayerView.enableAutomaticInitialization = false
                    val options =
                            IFramePlayerOptions.Builder().controls(0).rel(0)
                                .ivLoadPolicy(0).ccLoadPolicy(0).build()

                    if(defaultUi == true)
                    binding.youtubeSeekbar.visibility = View.GONE

                    // A player view can be initialized only once. When this holder is rebound, the
                    // old listener is removed so callbacks stop updating the previous row's times
                    // and chain map. onReady is then called by hand, because an already ready
                    // player does not fire it again.
                    try {
                        val previous = playerListener
                        val current: YouTubePlayerListener = listener
                        // Assigned before initialize so the next bind treats this view as
                        // initialized even if the call below throws.
                        playerListener = current
                        if (previous == null) {
                            binding.youtubePlayerView.initialize(listener,
                                options
                            )
                        } else {
                            binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                                    youTubePlayer.removeListener(previous)
                                    youTubePlayer.addListener(current)
                                    current.onReady(youTubePlayer)
                                }
                            })
                        }
                    }catch (e:Exception){
                        Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                    }

                    binding.youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                            try {
                                // Registers on the adapter-level youtubePlayerView field, not on
                                // binding.youtubePlayerView, and the safe call skips it while that
                                // field is null.
                                youtubePlayerView?.addFullscreenListener(object :
                                    FullscreenListener {
                                    override fun onEnterFullscreen(
                                        fullscreenView: View,
                                        exitFullscreen: () -> Unit
                                    ) {
                                        isFullScreen = true
                                    }

                                    override fun onExitFullscreen() {
                                        isFullScreen = false
                                    }
                                })
                            }catch (e:Exception){
                                Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                            }
                        }
                    })
                    try {
                        // Throws when the activity is not an OhmyMultiBasicActivity or the
                        // fragment in mainContainer is not an OhmyMultiBasicFragment. That is only
                        // logged, and the row stays visible.
                        val fragment =
                            (context as OhmyMultiBasicActivity).supportFragmentManager.findFragmentById(
                                R.id.mainContainer
                            )
                        (fragment as OhmyMultiBasicFragment).setYouTubePlayer(binding.youtubePlayerView)
                    }catch (e:Exception){
                        Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
                    }
                } else {
                    // Without a video id only the player view is hidden; the rest of the row,
                    // including the seekbar, stays visible.
                    binding.youtubePlayerView.visibility = View.GONE
                }


                if (isFlex) binding.lyConstraint.apply {
                    val params = layoutParams as ViewGroup.LayoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }

                // Styling runs last, after visibility and width are set.
                if (item.containsKey("style")) setRowStyle(item, view, "ViewRowVideoBinding", context,isFlex)
            }catch (e:Exception){
                binding.root.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", "${e.stackTraceToString()}")
            }
        }
    }
}
