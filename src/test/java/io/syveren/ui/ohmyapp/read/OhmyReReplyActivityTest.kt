/*
 * Tests OhmyReReplyActivity, reached in two ways. Writing a rereply goes through the rereply
 * button of a reply row. Editing launches the screen directly with a replyItem extra, as the reply
 * menu does. The reply field is the reply meta document taken from the live _meta collection, so
 * removing its version key changes the rows the detail screen builds next. Both tests expect
 * result code 3000 and check the timeline entry that was written.
 */
package io.syveren.ui.ohmyapp.read

import android.content.Intent
import android.view.View
import android.widget.EditText
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.read.ReadSteps.JUN_REPLY
import io.syveren.ui.ohmyapp.read.ReadSteps.KIM_REPLY
import io.syveren.ui.ohmyapp.read.ReadSteps.row
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** Writing a rereply (reply option without a version: v1) and editing a reply, in OhmyReReplyActivity. */
@RunWith(RobolectricTestRunner::class)
class OhmyReReplyActivityTest {
    /**
     * A live document, so changes to it reach the next screen opened. JUnit creates a new instance
     * for each test, so the document is fetched again every time.
     */
    private val reply = AppHost.live("_meta").first { it["metaCode"] == "readPost" }.get("appMeta", Document::class.java)
        .get("readMeta", Document::class.java).get("reply", Document::class.java)

    @Before
    fun clean() {
        AppHost.screens.clear()
        AppHost.loggedIn("kim@example.com")
    }

    @Test
    fun writesARereplyThatTheRecordThenShows() {
        // Without a version the rows are built as ReplyItemViewHolder, which the cast below
        // depends on.
        reply.remove("version")
        val detail = ReadSteps.open()
        (detail.binding.rvReply.getChildViewHolder(row(detail.binding.rvReply, "Best day ever!")) as OhmyReplyAdapter.ReplyItemViewHolder).binding.ivReReply.performClick()
        val write = AppHost.next(detail)!!
        assertTrue(write is OhmyReReplyActivity)
        // The rereply screen shows the text of the reply being answered.
        assertTrue("Best day ever!" in AppHost.texts(write))
        write.findViewById<EditText>(R.id.etReReply).setText("Count me in")
        write.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { write.isFinishing })
        assertEquals(3000, shadowOf(write).resultCode)
        // Exactly one entry is stored under JUN_REPLY with the new text.
        assertEquals(1, ReadSteps.timeline { it["documentId"].toString() == JUN_REPLY && it["value"] == "Count me in" }.size)
        // Handing the result back makes the detail screen reload, after which the rereply appears
        // there.
        ReadSteps.returnResult(detail, write)
        assertTrue(AppHost.runUntil { "Count me in" in AppHost.texts(detail) })
    }

    @Test
    fun editsAReplyTheWayTheReplyMenuHandsItOn() {
        val detail = ReadSteps.open()
        val mine = (detail.binding.rvReply.adapter as OhmyReplyAdapter).currentList.first { it["value"] == "Thanks for the photos." }
        // The reply map from the adapter is passed as a Serializable replyItem extra.
        val edit = AppHost.launch<OhmyReReplyActivity>(Intent(detail, OhmyReReplyActivity::class.java).putExtra("replyItem", mine as Serializable))
        val box = edit.findViewById<EditText>(R.id.etReReply)
        box.setText("Thanks for all the photos.")
        // Resuming after the user has typed must keep the edited text, so the value saved on OK is
        // the new one.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit) // back from another app
        edit.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { edit.isFinishing })
        assertEquals(3000, shadowOf(edit).resultCode)
        // The edit updates KIM_REPLY's value in place rather than adding an entry.
        assertEquals("Thanks for all the photos.", ReadSteps.timeline { it.getObjectId("_id").toHexString() == KIM_REPLY }.single()["value"])
    }
}
