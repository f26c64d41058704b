/*
 * Exercises OhmyReReplyActivityV2, the thread screen opened from a reply row's tvCreateReReply
 * link. thread() opens the detail screen, opens the thread for JUN_REPLY and waits until its
 * existing rereply "Me too!" is shown. Each test then acts on the header reply (etReply, ivSend,
 * cbLikeButton, ivMore) or on a rereply row. Writes are checked in the timeline under JUN_REPLY,
 * and the menus are bottom sheets tagged "OhmyReReplyActivityV2".
 */
package io.syveren.ui.ohmyapp.read

import android.view.View
import android.widget.EditText
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.ohmyapp.read.ReadSteps.JUN_REPLY
import io.syveren.AppHost.alert
import io.syveren.ui.ohmyapp.read.ReadSteps.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A reply's thread (reply option version v2), opened from the reply under the record. */
@RunWith(RobolectricTestRunner::class)
class OhmyReReplyActivityV2Test {

    @Before
    fun clean() {
        AppHost.screens.clear()
        AppHost.loggedIn("kim@example.com")
    }

    private fun thread(): OhmyReReplyActivityV2 {
        val detail = ReadSteps.open()
        row(detail.binding.rvReply, "Best day ever!").findViewById<View>(R.id.tvCreateReReply).performClick()
        val thread = AppHost.next(detail)!!
        assertTrue(thread is OhmyReReplyActivityV2)
        // Rereplies load after the screen opens, so the helper polls for one that is already
        // stored.
        assertTrue(AppHost.runUntil { "Me too!" in AppHost.texts(thread) })
        AppHost.print(thread)
        return thread as OhmyReReplyActivityV2
    }

    @Test
    fun showsTheReplyWithItsImagesAndTakesARereplyAndALike() {
        val thread = thread()
        // "1 / 2" is the image counter of the header reply's two photos.
        assertTrue(AppHost.texts(thread).containsAll(listOf("Best day ever!", "1 / 2")))
        thread.findViewById<EditText>(R.id.etReply).setText("Great shots")
        thread.findViewById<View>(R.id.ivSend).performClick()
        // After sending, the new rereply is listed and the input box is cleared.
        assertTrue(AppHost.runUntil { "Great shots" in AppHost.texts(thread) && thread.findViewById<EditText>(R.id.etReply).text.isEmpty() })
        assertEquals(1, ReadSteps.timeline { it["component"] == "_reply" && it["documentId"].toString() == JUN_REPLY && it["value"] == "Great shots" }.size)
        // The screen sets result code 3000 as soon as a rereply is written, while it stays open.
        assertEquals(3000, shadowOf(thread).resultCode)
        thread.findViewById<View>(R.id.cbLikeButton).performClick()
        assertTrue(AppHost.runUntil { ReadSteps.timeline { it["component"] == "_like" && it["documentId"].toString() == JUN_REPLY }.isNotEmpty() })
        // Resuming makes the thread reload. The 1000 ms wait lets that finish, and both rereplies
        // must still be listed.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(thread) // back from another screen
        AppHost.runUntil(1000) { false }
        assertTrue(AppHost.texts(thread).containsAll(listOf("Great shots", "Me too!")))
    }

    @Test
    fun theThreadsMenusReportAndBlockTheReplyAndDeleteYourOwnRereply() {
        val thread = thread()
        thread.findViewById<View>(R.id.ivMore).performClick()
        // The header menu offers btnReportUser here, and the resulting _report entry carries type
        // "reportUser".
        ReadSteps.sheet(thread, "OhmyReReplyActivityV2", R.id.btnReportUser)
        val reasons = AppHost.next(thread)!!
        assertTrue(reasons is RadioDialogActivity)
        reasons.findViewById<View>(R.id.btnOk).performClick()
        // The reason dialog's result is handed back by hand, because Robolectric does not deliver
        // it by itself.
        ReadSteps.returnResult(thread, reasons)
        assertEquals(thread.getString(R.string.msg_report), alert())
        assertEquals("reportUser", ReadSteps.timeline { it["component"] == "_report" && it["documentId"].toString() == JUN_REPLY }.single()["type"])
        AppHost.confirmDialog()

        thread.findViewById<View>(R.id.ivMore).performClick()
        // Blocking the item adds JUN_REPLY to the user's blockedItems, which is found through the
        // list's string form.
        ReadSteps.sheet(thread, "OhmyReReplyActivityV2", R.id.btnBlockItem)
        AppHost.confirmDialog()
        fun blocked() = AppHost.live("_users").first { it["email"] == "kim@example.com" }.getList("blockedItems", Any::class.java)
        assertTrue(AppHost.runUntil { blocked().toString().contains(JUN_REPLY) })

        // The logged-in user's own rereply row has its own more button, which offers Delete.
        row(thread.findViewById(R.id.rvReReply), "Me too!").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(thread, "OhmyReReplyActivityV2", R.id.btnDelete)
        AppHost.confirmDialog()
        // The deleted rereply's entry gains type "delete", and its row then shows
        // msg_delete_re_reply.
        assertTrue(AppHost.runUntil { ReadSteps.timeline { it.getObjectId("_id").toHexString() == "65a000000000000000001121" }.single()["type"] == "delete" })
        assertTrue(AppHost.runUntil { thread.getString(R.string.msg_delete_re_reply) in AppHost.texts(thread) })
    }

    @Test
    fun aReportGoesStraightOutWhenNoReasonsAreListed() {
        // Removing the _reportStatus code list leaves no reasons to pick. The report is then sent
        // without the reason dialog, and the alert follows at once.
        AppHost.live("_code").removeIf { it["_code"] == "_reportStatus" }
        val thread = thread()
        thread.findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(thread, "OhmyReReplyActivityV2", R.id.btnReportUser)
        assertEquals(thread.getString(R.string.msg_report), alert())
        assertEquals("reportUser", ReadSteps.timeline { it["component"] == "_report" && it["documentId"].toString() == JUN_REPLY }.single()["type"])
    }
}
