/*
 * Tests OhmyVideoFullScreenActivity, which plays a clip through the MediaController from
 * App.controllerFuture. Each test starts logged out through LoadingActivity, makes a short WAV
 * clip and launches the screen with url, positionMs and isPlaying extras. The first test checks
 * the controller's item, position and play state, then that leaving returns result code 12000 with
 * the reached position. The second test destroys one screen and shows that the same controller
 * stays connected and loads the next screen's clip.
 */
package io.syveren.ui.ohmyapp

import android.content.Intent
import android.view.View
import androidx.media3.session.MediaController
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A clip watched full screen through the app's media session, as the chat list opens it; leaving hands the position back. */
@RunWith(RobolectricTestRunner::class)
class OhmyVideoFullScreenActivityTest {
    @Test
    fun playsTheClipFromTheGivenPositionAndReturnsThePositionWhenLeaving() {
        AppHost.backend()
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        // A 2-second WAV file serves as the clip.
        val url = AppHost.wav("clip", 2)
        val screen = AppHost.launch<OhmyVideoFullScreenActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyVideoFullScreenActivity::class.java)
            .putExtra("url", url).putExtra("positionMs", 1200L).putExtra("isPlaying", false))
        val controller = App.controllerFuture.get() as MediaController
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == url })
        // isPlaying false keeps playWhenReady false, so the position stays exactly at the given
        // 1200 ms.
        assertEquals(false, controller.playWhenReady)
        assertEquals(1200L, controller.currentPosition)
        // The download button is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.exo_download).visibility)

        screen.findViewById<View>(R.id.exo_play_pause).performClick() // the viewer plays on
        assertTrue(AppHost.runUntil { controller.currentPosition > 1200L })
        // The fullscreen button leaves the screen.
        screen.findViewById<View>(R.id.exo_fullscreen).performClick()
        assertTrue(AppHost.runUntil { screen.isFinishing })
        assertEquals(12000, shadowOf(screen).resultCode)
        // The returned positionMs must lie past 1200, since playback moved on.
        assertTrue(shadowOf(screen).resultIntent.getLongExtra("positionMs", -1) > 1200L)
    }

    /** Leaving the screen leaves the app's shared media controller connected: the screen opened next plays its clip through it. */
    @Test
    fun leavingKeepsTheAppsMediaControllerForTheNextScreen() {
        AppHost.backend()
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyVideoFullScreenActivity::class.java).putExtra("url", AppHost.wav("clip", 2)).putExtra("isPlaying", false)
        // The first screen runs its whole lifecycle through destroy before the controller is
        // checked.
        Robolectric.buildActivity(OhmyVideoFullScreenActivity::class.java, intent).setup().pause().stop().destroy()
        val controller = App.controllerFuture.get() as MediaController
        assertTrue(controller.isConnected)
        // putExtra changes the same intent in place, so the url read back on the next line is the
        // new clip's.
        AppHost.launch<OhmyVideoFullScreenActivity>(intent.putExtra("url", AppHost.wav("next", 2)))
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == intent.getStringExtra("url") })
    }
}
