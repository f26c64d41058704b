// Stand-in for the YouTube player's custom UI (com.pierfrancescosoffritti.androidyoutubeplayer:custom-ui 12.1.0,
// not served): keeps which controls are shown; its root view holds only the fullscreen button.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * The fullscreen button is the only real view, a text label. Each other show call just stores a
 * flag that nothing reads, unlike the library, whose root view holds those controls and shows or
 * hides them.
 */
class DefaultPlayerUiController(youTubePlayerView: YouTubePlayerView, private val youTubePlayer: YouTubePlayer) {
    private val fullscreenButton = TextView(youTubePlayerView.context).apply {
        text = "Fullscreen"
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
    }

    val rootView: View = FrameLayout(youTubePlayerView.context).apply { addView(fullscreenButton) }

    private var isYouTubeButtonShown = true
    private var isBufferingProgressShown = true
    private var isCurrentTimeShown = true
    private var isDurationShown = true
    private var isMenuButtonShown = true
    private var isSeekBarShown = true
    private var isVideoTitleShown = true

    fun showFullscreenButton(show: Boolean) = apply { fullscreenButton.visibility = if (show) View.VISIBLE else View.GONE }
    fun showYouTubeButton(show: Boolean) = apply { isYouTubeButtonShown = show }
    fun showBufferingProgress(show: Boolean) = apply { isBufferingProgressShown = show }
    fun showCurrentTime(show: Boolean) = apply { isCurrentTimeShown = show }
    fun showDuration(show: Boolean) = apply { isDurationShown = show }
    fun showMenuButton(show: Boolean) = apply { isMenuButtonShown = show }
    fun showSeekBar(show: Boolean) = apply { isSeekBarShown = show }
    fun showVideoTitle(show: Boolean) = apply { isVideoTitleShown = show }

    fun setFullscreenButtonClickListener(listener: View.OnClickListener) = apply { fullscreenButton.setOnClickListener(listener) }
}
