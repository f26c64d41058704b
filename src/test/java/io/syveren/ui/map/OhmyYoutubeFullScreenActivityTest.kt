/*
 * Drives a multi screen's YouTube row into the full-screen YouTube activity and back under
 * Robolectric, with PlayerPage as the WebView shadow so the JavaScript URLs the player library
 * loads can be read as plain strings. pageOf brings one player to readiness: it fires the network
 * callbacks the player waits on, then replays the IFrame page's ready messages through the bridge
 * object the library registers on its WebView. The test first sets defaultUi and startTime on the
 * shared meta row, then opens the screens, feeds state and seconds through the bridges and checks
 * the resulting calls. restore removes both keys after each test.
 */
package io.syveren.ui.map

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.ui.ohmyapp.OhmyYoutubeFullScreenActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import org.bson.Document
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A YouTube clip full screen, from the fullscreen button of a multi screen's YouTube row. The players are the real
 * library's WebViews; their IFrame page, which YouTube serves, is played here by calls on the page's bridge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2400dp", shadows = [OhmyYoutubeFullScreenActivityTest.PlayerPage::class])
class OhmyYoutubeFullScreenActivityTest {
    /** Keeps every call a player hands its page, in order. */
    @Implements(WebView::class)
    class PlayerPage : ShadowWebView() {
        /**
         * Each WebView gets its own shadow, so the row's player and the full screen's player keep
         * separate call lists.
         */
        val calls = mutableListOf<String>()

        @Implementation
        override fun loadUrl(url: String) {
            super.loadUrl(url)
            // Spaces are stripped so the assertions can compare exact strings such as
            // "javascript:loadVideo('M7lc1UVf-VE',10.0)" whatever spacing the library puts between
            // arguments.
            calls.add(url.replace(" ", ""))
        }
    }

    /** The YouTube row of the multi meta that OhmyMultiRowsTest plays (multiMedia). */
    private val row get() = live("_meta").first { it["metaCode"] == "multiMedia" }
        .get("appMeta", Document::class.java).get("listMeta", Document::class.java).getList("items", Document::class.java)[0].get("lego", Document::class.java)

    /**
     * The row getter walks the live meta document on every access, so the keys the test set stay
     * in the shared store until they are removed here.
     */
    @After
    fun restore() {
        row.remove("defaultUi")
        row.remove("startTime")
    }

    /**
     * Depth-first search that tests the view itself before its children, in child index order, and
     * returns the first view of the type that passes match, or null when none does.
     */
    private fun <T : View> find(v: View, type: Class<T>, match: (T) -> Boolean = { true }): T? =
        if (type.isInstance(v) && match(type.cast(v)!!)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, match) } }

    /** The network the player waits for, then YouTube's page answering that it is ready. */
    private fun pageOf(player: View): Pair<PlayerPage, YouTubePlayerBridge> {
        val network = player.context.getSystemService(ConnectivityManager::class.java)
        // The player does not load its page until a network is available, so onAvailable is called
        // on every registered callback with the active network.
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        // runUntil with a condition that never holds only lets the looper run for the given
        // milliseconds.
        AppHost.runUntil(500) { false }
        val web = find(player, WebView::class.java)!!
        // The library registers its bridge on the page under this name; calling its send methods
        // delivers the messages the IFrame page would send.
        val page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        AppHost.runUntil(500) { false }
        // The ready message follows the API-ready one, with time between them for the player to
        // set up.
        page.sendReady()
        // The cast holds because the class's Config registers PlayerPage as the WebView shadow.
        return (shadowOf(web) as PlayerPage) to page
    }

    @Test
    fun theRowsFullscreenButtonPlaysTheClipFromItsSecondKeepsFromStartTimeAndLeavingPutsTheRowAtTheReturnedSecond() {
        AppHost.backend()
        row["defaultUi"] = true
        row["startTime"] = "00:00:10"
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "multiList", "metaCode" to "multiMedia"), 0, mutableMapOf("clip" to "https://youtu.be/M7lc1UVf-VE"))
        val multi = AppHost.next(main) as OhmyMultiBasicActivity
        assertTrue(AppHost.runUntil { find(multi.window.decorView, YouTubePlayerView::class.java) != null })
        val (rowPage, rowBridge) = pageOf(find(multi.window.decorView, YouTubePlayerView::class.java)!!)
        // The 10.0 comes from startTime "00:00:10" read as seconds.
        assertTrue(AppHost.runUntil(3000) { "javascript:loadVideo('M7lc1UVf-VE',10.0)" in rowPage.calls })
        // Reporting PLAYING and second 42.5 gives the row the state and position it hands to the
        // full screen.
        rowBridge.sendStateChange("PLAYING")
        rowBridge.sendVideoCurrentTime("42.5")
        AppHost.runUntil(500) { false }

        find(multi.window.decorView, TextView::class.java) { it.text == "Fullscreen" }!!.performClick()
        val started = shadowOf(multi).nextStartedActivityForResult.intent
        assertEquals(OhmyYoutubeFullScreenActivity::class.java.name, started.component!!.className)
        val screen = AppHost.launch<OhmyYoutubeFullScreenActivity>(started)
        val (page, bridge) = pageOf(screen.window.decorView)
        // The full screen starts at 42.5, the second the row last reported, not at startTime.
        assertTrue(AppHost.runUntil(3000) { "javascript:loadVideo('M7lc1UVf-VE',42.5)" in page.calls })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.youtubeSeekbar).visibility) // the default UI's own bar instead

        // a second before startTime goes back to startTime; the state and the last second are kept
        bridge.sendVideoCurrentTime("4")
        // Second 4 is below startTime 10, so the screen seeks back to 10.0.
        assertTrue(AppHost.runUntil(3000) { page.calls.last() == "javascript:seekTo(10.0)" })
        // The paused state and second 12.5 are what the full screen must hand back on leaving.
        bridge.sendStateChange("PAUSED")
        bridge.sendVideoCurrentTime("12.5")
        AppHost.runUntil(500) { false }

        // The full screen has its own button with the same "Fullscreen" text, and it leaves the
        // screen.
        find(screen.window.decorView, TextView::class.java) { it.text == "Fullscreen" }!!.performClick()
        assertTrue(AppHost.runUntil(3000) { screen.isFinishing })
        // The test expects result code 14000.
        assertEquals(14000, shadowOf(screen).resultCode)
        // Robolectric does not deliver results by itself, so the screen's code and intent are
        // passed to the multi screen by hand.
        shadowOf(multi).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The row seeks to 12.5, then plays and pauses, so it ends paused at the returned second,
        // as the full screen was.
        assertTrue(AppHost.runUntil(3000) { rowPage.calls.takeLast(3) == listOf("javascript:seekTo(12.5)", "javascript:playVideo()", "javascript:pauseVideo()") })
    }
}
