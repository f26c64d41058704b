/*
 * Given the player, seeks to the shared position and then leaves the video playing or paused as
 * isPlaying says.
 */
package io.syveren.ui.ohmyapp.read

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback

import kotlin.jvm.internal.Ref

class YouTubeSeekCallback(
    private val seekTo: Ref.FloatRef,
    private val isPlaying: Ref.BooleanRef
): YouTubePlayerCallback {
    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
        // Both Refs are read at callback time, so values set after construction apply.
        youTubePlayer.seekTo(seekTo.element)
        youTubePlayer.play()
        if(isPlaying.element) {
            youTubePlayer.play()
        } else {
            youTubePlayer.pause()
        }
    }

}
