package io.syveren.ui.map

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.OhmyYoutubeFullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A YouTube clip full screen, started with the extras the screen reads (nothing in the app starts it yet). The player is
 * the real library's WebView; its IFrame page, which YouTube serves, is played here by calls on the page's bridge.
 */
@RunWith(RobolectricTestRunner::class)
class OhmyYoutubeFullScreenActivityTest {
    private fun <T : View> find(v: View, type: Class<T>, match: (T) -> Boolean = { true }): T? =
        if (type.isInstance(v) && match(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, match) } }

    @Test
    fun theClipLoadsAtTheGivenSecondKeepsFromStartTimeAndLeavingHandsBackPositionAndState() {
        AppHost.backend()
        val screen = AppHost.launch<OhmyYoutubeFullScreenActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyYoutubeFullScreenActivity::class.java)
            .putExtra("videoId", "M7lc1UVf-VE").putExtra("defaultUi", true).putExtra("isPlaying", true)
            .putExtra("startTime", 10f).putExtra("youtubePlayerSeekTo", 42.5f))
        // the network the player waits for before it loads its page
        val network = screen.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        AppHost.runUntil(500) { false }
        val web = find(screen.window.decorView, WebView::class.java)!!
        val page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        AppHost.runUntil(500) { false }
        page.sendReady()
        assertTrue(AppHost.runUntil(3000) { shadowOf(web).lastLoadedUrl.startsWith("javascript:loadVideo(") })
        assertEquals("javascript:loadVideo('M7lc1UVf-VE',42.5)", shadowOf(web).lastLoadedUrl.replace(" ", ""))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.youtubeSeekbar).visibility) // the default UI's own bar instead

        // a second before startTime goes back to startTime; the state and the last second are kept
        page.sendVideoCurrentTime("4")
        assertTrue(AppHost.runUntil(3000) { shadowOf(web).lastLoadedUrl.replace(" ", "") == "javascript:seekTo(10.0)" })
        page.sendStateChange("PAUSED")
        page.sendVideoCurrentTime("12.5")
        AppHost.runUntil(500) { false }

        find(screen.window.decorView, TextView::class.java) { it.text == "Fullscreen" }!!.performClick()
        assertTrue(AppHost.runUntil(3000) { screen.isFinishing })
        assertEquals(14000, shadowOf(screen).resultCode)
        assertEquals(12.5f, shadowOf(screen).resultIntent.getFloatExtra("youtubePlayerSeekTo", -1f))
        assertFalse(shadowOf(screen).resultIntent.getBooleanExtra("isPlaying", true))
    }
}
