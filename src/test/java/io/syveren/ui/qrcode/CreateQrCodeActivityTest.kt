/*
 * Launches the QR code screen with chosen extras and reads its image back with ZXing, checking
 * that the titles shown, the decoded text and the barcode format follow the extras. Before each
 * test the backend is set up, AppHost.screens is cleared and the loading screen is followed to the
 * e-mail login screen. open builds and launches the intent, and read decodes whatever bitmap
 * ivQrCode shows.
 */
package io.syveren.ui.qrcode

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.Serializable

/** The QR code screen that a row's share action ("qrCodeGenerate") opens with the document's link. */
@RunWith(RobolectricTestRunner::class)
class CreateQrCodeActivityTest {
    @Before
    fun started() {
        AppHost.backend()
        AppHost.screens.clear()
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
    }

    private fun open(vararg extras: Pair<String, Any>): CreateQrCodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateQrCodeActivity::class.java)
        // A String goes in as a string extra. Anything else, such as the HashMap action in the
        // second test, is cast to Serializable, so a value that is not one throws
        // ClassCastException here.
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else intent.putExtra(k, v as Serializable) }
        return AppHost.launch(intent)
    }

    /** What a scanner reads from the shown image. */
    private fun read(screen: CreateQrCodeActivity): Result {
        val bitmap = (screen.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels fills one ARGB int per pixel, row after row with a stride equal to the width,
        // which is the layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // decode throws NotFoundException when it finds no barcode in the image, and that fails
        // the calling test.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
    }

    @Test
    fun showsTheShareLinkAsAQrCodeUnderItsTitles() {
        val screen = open("itemId" to "65a000000000000000000101", "url" to "https://kimpop.example/share/feed/101",
            "menuName" to "Share", "subName" to "Scan to open")
        assertTrue(AppHost.texts(screen).containsAll(listOf("Share", "Scan to open")))
        val read = read(screen)
        assertEquals("https://kimpop.example/share/feed/101", read.text)
        assertEquals(com.google.zxing.BarcodeFormat.QR_CODE, read.barcodeFormat)
    }

    @Test
    fun anActionIsEncodedInsteadOfTheUrlAndCode128IsHonoured() {
        val action = open("url" to "https://kimpop.example/x", "action" to hashMapOf<String, Any?>("type" to "deepLink", "id" to 5))
        // The text must parse as a JSON object, so the url passed alongside the action is expected
        // not to be what gets encoded.
        val json = org.json.JSONObject(read(action).text)
        assertEquals("deepLink" to 5, json.getString("type") to json.getInt("id"))
        val code128 = open("url" to "KP-0042", "barcodeFormat" to "code128")
        assertEquals(com.google.zxing.BarcodeFormat.CODE_128, read(code128).barcodeFormat)
        assertEquals("KP-0042", read(code128).text)
    }
}
