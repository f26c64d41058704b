/*
 * Registers a fake contacts provider under ContactsContract.AUTHORITY, opens OhmyPhoneBookActivity
 * with dataId guests, ticks the first of the two people listed and presses select. It then checks
 * that the screen finishes with result code 13000 and returns dataId together with a
 * phoneBookList. That list's only entry pairs Minji Park with her e-mail, which reaches the result
 * only through the Email row keyed k1.
 */
package io.syveren.ui.tools

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.ohmyapp.OhmyPhoneBookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Picking people from the device's contacts (the phone's contacts provider, two people in it). */
@RunWith(RobolectricTestRunner::class)
class OhmyPhoneBookActivityTest {
    /** The device's contacts: phones, e-mails and organisations by lookup key. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Builds the cursor over whatever projection the screen passes, so each row array has to
         * line up with those columns. The selection, its arguments and the sort order are ignored.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                val rows = when (uri) {
                    // Each phone row holds a lookup key, a name, a number and a null fourth value.
                    // The keys k1 and k2 are what tie these rows to the Email row and to the
                    // fallback row.
                    Phone.CONTENT_URI -> listOf(arrayOf("k1", "Minji Park", "010-1234-5678", null), arrayOf("k2", "Jun Lee", "010-9876-5432", null))
                    Email.CONTENT_URI -> listOf(arrayOf<Any?>("k1", "minji@example.com"))
                    else -> listOf(arrayOf<Any?>("k2", "Kimpop", "Sales", "Manager"))
                }
                rows.forEach { addRow(it) }
            }
        /**
         * Writes do nothing: insert gives null, and delete and update report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun thePeoplePickedFromTheContactsGoBackWithTheirNumberAndEmail() {
        AppHost.backend()
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        // Registered after login and before the screen is launched, so the screen's queries reach
        // this provider.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val book = AppHost.launch<OhmyPhoneBookActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyPhoneBookActivity::class.java).putExtra("dataId", "guests"))
        val list = book.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { list.childCount == 2 })
        assertTrue(AppHost.texts(book).containsAll(listOf("Minji Park", "Jun Lee")))
        list.getChildAt(0).findViewById<CheckBox>(R.id.cbCheck).performClick()
        // The condition never holds, so this only lets pending work run for the given 500 before
        // select is pressed.
        AppHost.runUntil(500) { false }
        book.findViewById<View>(R.id.btnSelect).performClick()
        assertTrue(AppHost.runUntil { book.isFinishing })
        assertEquals(13000, shadowOf(book).resultCode)
        assertEquals("guests", shadowOf(book).resultIntent.getStringExtra("dataId"))
        // Each entry is a map. Jun Lee, left unticked, must not appear in it.
        val picked = shadowOf(book).resultIntent.getSerializableExtra("phoneBookList") as List<*>
        assertEquals(listOf("Minji Park" to "minji@example.com"), picked.map { (it as Map<*, *>)["name"] to it["email"] })
    }
}
