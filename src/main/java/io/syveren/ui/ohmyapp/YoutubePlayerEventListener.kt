/*
 * Keeps one YouTube row's playback inside a start/end window and reports progress to the adapter's
 * interaction callbacks. Position, window bounds, duration, play state and video id live in Ref
 * holders shared with whoever built the listener, so values written here are seen there and the
 * other way round. onReady sets up the player UI and loads the video at startTime. onVideoDuration
 * then sets the seekbar range, filling endTime from the duration if it is unset. After that,
 * onCurrentSecond keeps playback inside the window and forwards chain "send" entries, while
 * onStateChange records play/pause for the fullscreen callback.
 */
package io.syveren.ui.ohmyapp

import android.util.Log
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.jvm.internal.Ref

class YoutubePlayerEventListener(
    private val curTime: Ref.FloatRef,
    private val startTime: Ref.FloatRef,
    private val endTime: Ref.FloatRef,
    private val chain: Ref.ObjectRef<Map<String, Any>>,
    private val item: Ref.ObjectRef<Map<*, *>>,
    private val holder: OhmyBasicRowAdapter.YoutubeViewHolder,
    private val adapter: OhmyBasicRowAdapter,
    private val videoTotalSecond: Ref.FloatRef,
    private val isPlaying: Ref.BooleanRef,
    private val defaultUi: Boolean,
    private val videoId: Ref.ObjectRef<String>,
    private val options: Map<out Any, Any>,
) : AbstractYouTubePlayerListener() {

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        super.onCurrentSecond(youTubePlayer, second)

        this.curTime.element = second
        var looped = false
        // A startTime of 0 or less means no lower bound; with startTime 10, a tick at 4.0 seeks
        // forward to 10.
        if (this.startTime.element > 0 && second < this.startTime.element) {
            youTubePlayer.seekTo(this.startTime.element)
        } else if (this.endTime.element > 0 && this.endTime.element <= second) {
            // With endTime 30, a tick at 30.2 seeks back to startTime, and the sends are reported
            // with startTime rather than 30.2; the flag keeps the later block from reporting the
            // same tick again.
            looped = true
            youTubePlayer.seekTo(this.startTime.element)
            if (!this.chain.element.isEmpty() && this.chain.element.containsKey("send")) {
                val sendList = this.item.element["chain"] as Map<*, *>
                val sends = sendList["send"] as List<Map<*, *>>
                sends.forEach {
                    // 발송할 요소
                    adapter.interaction.onChain(
                        item.element,
                        it,
                        holder.adapterPosition,
                        this.startTime.element
                    )
                }
            }
        }
        // The seekbar shows whole seconds, truncated, inside the min/max range set in
        // onVideoDuration.
        holder.binding.youtubeSeekbar.progress = second.toInt()
        // Runs on every tick except one that loops back to startTime. It requires item["chain"] to
        // hold a "send" list whenever chain has "send"; otherwise the casts throw.
        if (!looped && !this.chain.element.isEmpty() && this.chain.element.containsKey("send")) {
            val sendList = this.item.element["chain"] as Map<*, *>
            val sends = sendList["send"] as List<Map<*, *>>
            sends.forEach {
                // 발송할 요소
                adapter.interaction.onChain(
                    item.element,
                    it,
                    holder.adapterPosition,
                    second
                )
            }
        }
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        super.onVideoDuration(youTubePlayer, duration)
        // A positive endTime set beforehand wins over the real duration; otherwise endTime becomes
        // the duration, e.g. 0 and 120.5 give endTime 120.5 and max 120, which also turns on
        // looping at the end of the video.
        if (this.endTime.element > 0) {
            holder.binding.youtubeSeekbar.max = this.endTime.element.toInt()
        } else {
            this.endTime.element = duration
            holder.binding.youtubeSeekbar.max = this.endTime.element.toInt()
        }
        // The seekbar minimum is startTime truncated, so progress values below it only occur
        // before the first seek takes effect.
        holder.binding.youtubeSeekbar.min = this.startTime.element.toInt()
        videoTotalSecond.element = duration
    }

    override fun onStateChange(
        youTubePlayer: YouTubePlayer,
        state: PlayerConstants.PlayerState
    ) {
        super.onStateChange(youTubePlayer, state)
        // Only PAUSED and PLAYING change isPlaying; buffering, ended and the other states keep the
        // last value.
        if (state == PlayerConstants.PlayerState.PAUSED) {
            isPlaying.element = false
        } else if (state == PlayerConstants.PlayerState.PLAYING) {
            isPlaying.element = true
        }
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        val ytPlayerView: YouTubePlayerView = holder.binding.youtubePlayerView
        // defaultUi decides whether the fullscreen button, duration, seekbar and YouTube button
        // are shown; buffering, current time, menu and title are hidden in both cases.
        val defaultPlayerUiController = DefaultPlayerUiController(ytPlayerView, youTubePlayer)
        defaultPlayerUiController.showFullscreenButton(defaultUi)
        defaultPlayerUiController.showBufferingProgress(false)
        defaultPlayerUiController.showCurrentTime(false)
        defaultPlayerUiController.showDuration(defaultUi)
        defaultPlayerUiController.showMenuButton(false)
        defaultPlayerUiController.showSeekBar(defaultUi)
        defaultPlayerUiController.showVideoTitle(false)
        defaultPlayerUiController.showYouTubeButton(defaultUi)
        // Passing the shared position and window lets the receiver resume the same clip at
        // curTime.
        defaultPlayerUiController.setFullscreenButtonClickListener {
            adapter.interaction.onYoutubePlayerFullscreenChange(
                this.videoId.element,
                this.isPlaying.element,
                this.startTime.element,
                this.endTime.element,
                this.curTime.element
            )
        }

        holder.binding.youtubePlayerView.setCustomPlayerUi(defaultPlayerUiController.rootView)
        // The library helper chooses between loading and only cueing based on the adapter's
        // lifecycle, starting at startTime in both cases.
        youTubePlayer.loadOrCueVideo(
            adapter.lifecyle,
            this.videoId.element,
            this.startTime.element,
        )
        // If "autoPlay" is missing, playback stays as loadOrCueVideo left it; a false value
        // pauses, and a value that is not a Boolean throws at the cast.
        if (options.containsKey("autoPlay")) {
            if (!(options["autoPlay"] as Boolean)) {
                youTubePlayer.pause()
            }
        }
    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        super.onError(youTubePlayer, error)
        // Errors and reported video ids are both logged at error level under the "BasicRowAdapter"
        // tag.
        Log.e("BasicRowAdapter", "YouTubePlayerListener error: $error")
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        super.onVideoId(youTubePlayer, videoId)
        Log.e("BasicRowAdapter", "YouTubePlayerListener videoId: $videoId")
    }
}
