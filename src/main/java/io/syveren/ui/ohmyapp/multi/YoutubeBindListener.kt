/*
 * Keeps one list item's YouTube playback inside a start/end window and forwards playback position
 * to the item's "send" chain handlers through the adapter's interaction. onReady sets up the
 * player UI and loads or cues the video at startTime. onVideoDuration fills in endTime when none
 * is set and sizes the seekbar. Each onCurrentSecond tick then seeks back when playback falls
 * outside the window, or loops inside the adapter's time range when timeLoop is on. The Ref
 * holders are shared by reference, so values written here (endTime, videoTotalSecond, isRefresh)
 * are visible to every other holder of the same refs.
 */
package io.syveren.ui.ohmyapp.multi

import android.util.Log
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import io.syveren.rx.Variable
import kotlin.jvm.internal.Ref
import kotlin.math.floor

class YoutubeBindListener(
    map: Map<*, *>,
    private val playingSecond: Ref.ObjectRef<Variable<Float>>,
    private val startTime: Ref.FloatRef,
    private val adapter: OhmyBasicMultiAdapter,
    private val endTime: Ref.FloatRef,
    private val chain: Ref.ObjectRef<Map<String, Any>>,
    private val item: Map<*, *>,
    private val holder: OhmyBasicMultiAdapter.YoutubeViewHolder,
    private val videoTotalSecond: Ref.FloatRef,
    private val isRefresh: Ref.BooleanRef,
    private val defaultUi: Boolean,
    private val videoId: Ref.ObjectRef<String>,
    private val options: Map<*, *>,
) : AbstractYouTubePlayerListener() {
    // Number of buffering events tolerated before the item is refreshed; 0 disables it
    val refreshInterval =
        if (map.containsKey("refreshInterval")) map["refreshInterval"].toString().toDouble()
            .toInt() else 0
    /**
     * Counts BUFFERING states and is never reset here, so with refreshInterval 3 a refresh fires
     * on the fourth buffering event and again on each one after it.
     */
    var bufferingStack = 0

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        super.onCurrentSecond(youTubePlayer, second)
        playingSecond.element.set(second)
        // Pulls playback forward to a positive startTime: with start 10 and second 4.2 it seeks to
        // 10, while a start of 0 skips this check.
        if (startTime.element > 0f && second < startTime.element) {
            youTubePlayer.seekTo(startTime.element)
        } else if (adapter.timeLoop.value) {
            // -1 marks an unset loop end, which is seeded from endTime truncated, so 95.7 becomes
            // 95.
            if (adapter.timeValueEnd.value == -1) {
                adapter.timeValueEnd.set(endTime.element.toInt())
            }
            // The loop range applies only when its start is positive and its end is not before its
            // start; otherwise the plain end-of-window reset below is used.
            if (((adapter.timeValueStart.value) > 0) && (adapter.timeValueEnd.value >= adapter.timeValueStart.value)
            ) {
                // Loop back to the selected start once the selected end is reached
                if (floor(second).toInt() == adapter.timeValueEnd.value) {
                    youTubePlayer.seekTo(adapter.timeValueStart.value.toFloat())
                } else if (endTime.element > 0f && endTime.element <= second) {
                    youTubePlayer.seekTo(startTime.element)
                    if (chain.element.isNotEmpty() && chain.element.containsKey("send")) {
                        for (_chain in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                            adapter.interaction.onChain(
                                item,
                                _chain,
                                holder.adapterPosition,
                                startTime.element
                            )
                        }
                    }
                }
            } else if (endTime.element > 0f && endTime.element <= second) {
                youTubePlayer.seekTo(startTime.element)
                if (chain.element.isNotEmpty() && chain.element.containsKey("send")) {
                    for (_chain in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                        adapter.interaction.onChain(
                            item,
                            _chain,
                            holder.adapterPosition,
                            startTime.element
                        )
                    }
                }
            }
        } else if (endTime.element > 0f && endTime.element <= second) {
            youTubePlayer.seekTo(startTime.element)
            if (chain.element.isNotEmpty() && chain.element.containsKey("send")) {
                for (_chain in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                    adapter.interaction.onChain(item, _chain, holder.adapterPosition, startTime.element)
                }
            }
        }

        // Progress is set in whole seconds, matching the integer min and max from onVideoDuration.
        holder.binding.youtubeSeekbar.setProgress(second.toInt())
        // Runs on every tick, so after a reset above the handlers get startTime and then this
        // tick's second in the same call.
        if (chain.element.isNotEmpty() && chain.element.containsKey("send")) {
            for (_chain in (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>) {
                adapter.interaction.onChain(item, _chain, holder.adapterPosition, second)
            }
        }
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        super.onVideoDuration(youTubePlayer, duration)
        // A positive configured endTime wins; otherwise the full duration becomes endTime, which
        // onCurrentSecond then treats as the window end.
        if (endTime.element > 0) holder.binding.youtubeSeekbar.setMax(
            endTime.element.toInt()
        )
        else {
            endTime.element = duration
            holder.binding.youtubeSeekbar.setMax(duration.toInt())
        }
        holder.binding.youtubeSeekbar.setMin(startTime.element.toInt())
        videoTotalSecond.element = duration
    }


    override fun onStateChange(
        youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState,
    ) {
        super.onStateChange(youTubePlayer, state)
        // Buffering is counted only when refreshInterval is positive.
        if (state == PlayerConstants.PlayerState.BUFFERING && refreshInterval > 0) {
            bufferingStack++
            if (bufferingStack > refreshInterval) {
                isRefresh.element = true
                // Refreshes the parent row when parentPosition is non-null, otherwise this
                // holder's own position.
                adapter.interaction.refresh(adapter.parentPosition ?: holder.adapterPosition)
            }
        }
        // States other than PAUSED and PLAYING leave isYoutubePlaying unchanged.
        if (state == PlayerConstants.PlayerState.PAUSED) {
            adapter.isYoutubePlaying = false
        } else if (state == PlayerConstants.PlayerState.PLAYING) {
            adapter.isYoutubePlaying = true
        }
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        // Exposes the ready player and its view on the adapter so code outside this listener can
        // control playback.
        adapter.youtubePlayer = youTubePlayer
        adapter.youtubePlayerView = holder.binding.youtubePlayerView

        val ui = holder.binding.youtubePlayerView.let {
            DefaultPlayerUiController(
                it,
                youTubePlayer
            )
        }
        // defaultUi toggles the fullscreen button, duration, seekbar and YouTube button together,
        // and the remaining controls stay hidden.
        ui.showFullscreenButton(defaultUi)
        ui.showBufferingProgress(false)
        ui.showCurrentTime(false)
        ui.showDuration(defaultUi)
        ui.showMenuButton(false)
        ui.showSeekBar(defaultUi)
        ui.showVideoTitle(false)
        ui.showYouTubeButton(defaultUi)

        // Hands the video id, play state, window bounds and current second to the interaction so
        // fullscreen playback can resume at the same point.
        ui.setFullscreenButtonClickListener {
            adapter.interaction.onYoutubePlayerFullscreenChange(
                videoId.element,
                adapter.isYoutubePlaying,
                startTime.element,
                endTime.element,
                playingSecond.element.value
            )
        }

        holder.binding.youtubePlayerView.setCustomPlayerUi(ui.rootView)
        // adapter.lifecyle must be non-null here or !! throws, and the library helper chooses
        // between loading and cueing from that lifecycle's state.
        youTubePlayer.loadOrCueVideo(
            adapter.lifecyle!!, videoId.element, startTime.element
        )
        // autoPlay false pauses right after loading, while a missing key leaves the load-or-cue
        // result as it is.
        if (options.containsKey("autoPlay")) {
            if (!(options["autoPlay"] as Boolean)) youTubePlayer.pause()
        }
    }

    override fun onError(
        youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError,
    ) {
        super.onError(youTubePlayer, error)
        // Errors are only logged and do not change playback or state.
        Log.e("OhmyBasicMultiAdapter", "YouTubePlayerListener error: $error")
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        super.onVideoId(youTubePlayer, videoId)
        Log.e("OhmyBasicMultiAdapter", "YouTubePlayerListener videoId: $videoId")
    }
}
