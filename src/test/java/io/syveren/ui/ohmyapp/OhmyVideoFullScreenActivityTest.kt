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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A clip watched full screen through the app's media session, as the chat list opens it; leaving hands the position back. */
@RunWith(RobolectricTestRunner::class)
class OhmyVideoFullScreenActivityTest {
    /** Two seconds of 8 kHz mono 16-bit silence: a clip the player can load. */
    private fun clip(): String {
        val samples = 16000
        val b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        return File.createTempFile("clip", ".wav").apply { deleteOnExit(); writeBytes(b.array()) }.toURI().toString()
    }

    @Test
    fun playsTheClipFromTheGivenPositionAndReturnsThePositionWhenLeaving() {
        AppHost.backend()
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        val url = clip()
        val screen = AppHost.launch<OhmyVideoFullScreenActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyVideoFullScreenActivity::class.java)
            .putExtra("url", url).putExtra("positionMs", 1200L).putExtra("isPlaying", false))
        val controller = App.controllerFuture.get() as MediaController
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == url })
        assertEquals(false, controller.playWhenReady)
        assertEquals(1200L, controller.currentPosition)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.exo_download).visibility)

        screen.findViewById<View>(R.id.exo_fullscreen).performClick()
        assertTrue(AppHost.runUntil { screen.isFinishing })
        assertEquals(12000, shadowOf(screen).resultCode)
        assertEquals(1200L, shadowOf(screen).resultIntent.getLongExtra("positionMs", -1))
    }
}
