/*
 * Runs the home tab's qrCodeScan action for a logged-in user and checks that the started intent is
 * a ZXing scan with the beep turned off. It then hands back a scan result and expects the read
 * text to be opened as an ACTION_VIEW intent.
 */
package io.syveren.ui.qrcode

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.android.Intents
import io.syveren.AppHost
import io.syveren.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab's "qrCodeScan" action: the scanner screen it starts answers as a scanner would, and the read text opens. */
@RunWith(RobolectricTestRunner::class)
class ScanQrCodeTest {
    @Test
    fun theTextTheScannerReadsIsOpened() {
        AppHost.backend()
        AppHost.screens.clear()
        val main = AppHost.loggedIn("kim@example.com")
        AppHost.home(main).action(mapOf("type" to "qrCodeScan"))
        var scan: Intent? = null
        // nextStartedActivity removes and returns the next started intent, or gives null while
        // there is none, so the loop stops on the first one started.
        assertTrue(AppHost.runUntil { scan = shadowOf(main).nextStartedActivity; scan != null })
        assertEquals(Intents.Scan.ACTION, scan!!.action)
        // The default is true, so this passes only when the extra is present and set to false.
        assertEquals(false, scan!!.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true))

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "https://kimpop.example/share/feed/101"))
        var opened: Intent? = null
        assertTrue(AppHost.runUntil { opened = shadowOf(main).nextStartedActivity; opened != null })
        assertEquals(Intent.ACTION_VIEW to "https://kimpop.example/share/feed/101", opened!!.action to opened!!.dataString)
    }
}
