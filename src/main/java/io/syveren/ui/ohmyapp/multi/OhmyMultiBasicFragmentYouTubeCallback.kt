/*
 * When the player is ready, seeks to the saved position, starts playback, then keeps playing or
 * pauses according to isPlaying.
 */
package io.syveren.ui.ohmyapp.multi

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import kotlin.jvm.internal.Ref

/**
 * Both values are Refs, so they are read when the player is ready, not when the callback is built.
 */
class OhmyMultiBasicFragmentYouTubeCallback(
    private val seekTo: Ref.FloatRef,
    private val isPlaying: Ref.BooleanRef
) : YouTubePlayerCallback {
    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
        youTubePlayer.seekTo(seekTo.element)
        youTubePlayer.play()
        if (isPlaying.element) {
            youTubePlayer.play()
        } else {
            youTubePlayer.pause()
        }
    }
}
