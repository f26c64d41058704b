/*
 * Shows a YouTube video in a list row, taking the video URL from itemData under the key named by
 * the item's "id". A regex pulls the video id out of that URL, and the row's player view is hidden
 * when no id is found. The player view is initialized at most once per holder. Until its onReady
 * callback fires, the latest id is kept in cuedVideoId; after that, later binds cue straight on
 * the stored player. Any exception during bind hides the whole row and logs the stack trace.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.util.Log
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import java.util.regex.Pattern

class VideoViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any>(),
    private val itemData: Map<*, *> = mapOf<String, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf()
) : RowViewHolder<Map<*, *>>(v) {

    private lateinit var view: View
    internal val binding: ViewRowVideoBinding = ViewRowVideoBinding.bind(itemView)
    /**
     * Stays null until onReady, and a non-null value means later binds can cue directly.
     */
    private var player: YouTubePlayer? = null
    /**
     * Set right after initialize, so a bind that arrives before onReady does not initialize the
     * view a second time.
     */
    private var playerInitialized = false
    /**
     * Always holds the id from the most recent bind, so onReady cues the latest video even if
     * several binds came before it.
     */
    private var cuedVideoId = ""

    init {
        view = v
    }

    override fun bind(item: Map<*, *>) {
        try {
            // The row is made visible again because an earlier failed bind on this recycled holder
            // may have hidden it.
            binding.root.visibility = View.VISIBLE

            val pattern = Pattern.compile("(?:(?:\\.be\\/|embed\\/|v\\/|\\?v=|\\&v=|\\/videos\\/)|(?:[\\w+]+#\\w\\/\\w(?:\\/[\\w]+)?\\/\\w\\/))([\\w-_]+)")
            // If the key is missing, the lookup gives "null", which matches nothing, so the player
            // view is hidden.
            val matcher = pattern.matcher(itemData.get(item.get("id")).toString())
            var videoId = ""
            while (matcher.find()) {
                videoId = matcher.group(1).toString()
            }
            if (videoId.length>0){
                binding.youtubePlayerView.visibility = View.VISIBLE
                cuedVideoId = videoId
                val readyPlayer = player
                // Once the player exists, a rebind only cues the new id and skips all setup.
                if (readyPlayer != null) {
                    readyPlayer.cueVideo(videoId, 0F)
                    return
                }
                // The view is already initializing, and onReady will cue the id stored in
                // cuedVideoId.
                if (playerInitialized) return
                val listener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        player = youTubePlayer
                        // using pre-made custom ui
                        val defaultPlayerUiController =
                            DefaultPlayerUiController(binding.youtubePlayerView, youTubePlayer)
                        // The stock controller replaces the iframe controls that controls(0) turns
                        // off, with its fullscreen button hidden.
                        defaultPlayerUiController.showFullscreenButton(false)
                        binding.youtubePlayerView.setCustomPlayerUi(defaultPlayerUiController.rootView)
                        // Cueing loads the video at 0 seconds without starting playback.
                        youTubePlayer.cueVideo(cuedVideoId, 0F)
                    }
                }
                // The library accepts a manual initialize call only while automatic initialization
                // is turned off.
                binding.youtubePlayerView.enableAutomaticInitialization = false
                val options = IFramePlayerOptions.Builder().controls(0).build()

                binding.youtubePlayerView.initialize(listener, options)
                playerInitialized = true

            } else {
                binding.youtubePlayerView.visibility = View.GONE
            }
        } catch (e:Exception){
            binding.root.visibility = View.GONE
            Log.e("VideoViewHolder",e.stackTraceToString())
        }
    }
}
