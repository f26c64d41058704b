/*
 * Drives OhmyDetailActivity under Robolectric against the backend that AppHost provides, mostly on
 * the post record that ReadSteps.open launches. Screen content is read through AppHost.texts and
 * the lists' view holders. Writes are checked by filtering the backend's _docTimeline store
 * through ReadSteps.timeline, where likes, replies, reports and deletes land as entries keyed by
 * documentId. clean() empties AppHost.screens and logs the same user in before every test. Some
 * tests edit live collections before opening the screen, such as the readPost entry in _meta or a
 * postReply collection, and that changes how the activity builds its replies. reboundFrom imitates
 * RecyclerView recycling by binding a second reply into a holder that already shows another.
 */
package io.syveren.ui.ohmyapp.read

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import io.syveren.AppHost
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.read.ReadSteps.JUN_REPLY
import io.syveren.ui.ohmyapp.read.ReadSteps.KIM_REPLY
import io.syveren.ui.ohmyapp.read.ReadSteps.POST
import io.syveren.AppHost.alert
import io.syveren.ui.ohmyapp.read.ReadSteps.row
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A record's detail page (metaCode readPost), its replies and menus, opened as the `read` action opens it. */
@RunWith(RobolectricTestRunner::class)
class OhmyDetailActivityTest {
    /**
     * ObjectId hex of the logged-in user. likes() and the reply-author check compare stored values
     * with it.
     */
    private val kim = "65a000000000000000000001"

    @Before
    fun clean() {
        // Clearing the screen list before logging in keeps screens from an earlier test from being
        // returned by AppHost.next.
        AppHost.screens.clear()
        AppHost.loggedIn("kim@example.com")
    }

    /**
     * A non-empty result means the logged-in user has liked document id, and an empty one means
     * the like was taken back. toString lets documentId match the hex string whatever type the
     * store holds it in.
     */
    private fun likes(id: String) = ReadSteps.timeline { it["component"] == "_like" && it["documentId"].toString() == id && it["value"] == kim }

    @Test
    fun readsTheRecordInTheLayoutItsMetaGives() {
        val detail = ReadSteps.open()
        val shown = AppHost.texts(detail)
        // The whole text list is the failure message, so a miss shows what was on screen. "1 / 3"
        // is the image counter standing on the first of three photos.
        assertTrue(shown.toString(), shown.containsAll(listOf("Post", "Fan meeting recap", "Thank you all for coming!", "1 / 3", "All photos", "Call the venue")))
        // The row at adapter position 3 must be a video holder, which shows that rows follow the
        // order the readPost meta gives.
        assertTrue(detail.binding.rvList.findViewHolderForAdapterPosition(3) is OhmyBasicRowAdapter.YoutubeViewHolder)
        ReadSteps.press(detail, "Call the venue")
        // The phone row must start ACTION_DIAL with a tel: URI, which opens the dialer rather than
        // placing a call.
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0212345678", dial.dataString)
    }

    @Test
    fun showsTheRepliesWithTheirImagesAndLikesOne() {
        val detail = ReadSteps.open()
        // The cast to ReplyItemV2ViewHolder depends on the reply meta's version. "1 / 2" is the
        // counter of that reply's first of two images.
        val jun = (detail.binding.rvReply.getChildViewHolder(row(detail.binding.rvReply, "Best day ever!")) as OhmyReplyAdapter.ReplyItemV2ViewHolder).binding
        assertEquals("1 / 2", jun.tvImageSetCnt.text.toString())
        // The like is written asynchronously, so runUntil polls the timeline. The first click adds
        // one like entry and sets the count to "1", and the second click removes the entry.
        jun.cbLikeButton.performClick()
        assertTrue(AppHost.runUntil { likes(JUN_REPLY).isNotEmpty() })
        assertEquals("1", jun.tvLikeCount.text.toString())
        jun.cbLikeButton.performClick()
        assertTrue(AppHost.runUntil { likes(JUN_REPLY).isEmpty() })
    }

    @Test
    fun showsRepliesKeptUnderAReplyMetaTheServerHasNoDocumentFor() {
        // getEmbedded walks appMeta.readMeta.reply and renames its metaCode to postReply. The
        // post's replies are then copied into a live postReply collection, and they must still
        // appear.
        AppHost.live("_meta").first { it["metaCode"] == "readPost" }.getEmbedded(listOf("appMeta", "readMeta", "reply"), Document::class.java)["metaCode"] = "postReply"
        AppHost.live("postReply").addAll(ReadSteps.timeline { it["component"] == "_reply" && it["documentId"].toString() == POST })
        assertTrue("Thanks for the photos." in AppHost.texts(ReadSteps.open()))
    }

    @Test
    fun writesAReplyUnderTheRecordButNotAnEmptyOne() {
        val detail = ReadSteps.open()
        // A local function rather than a value, so that each call re-reads the store and sees new
        // writes.
        fun replies() = ReadSteps.timeline { it["component"] == "_reply" && it["documentId"].toString() == POST }
        // Sends with an empty box. Since the condition never holds, runUntil waits out the whole
        // 1000 ms, and afterwards the post must still have its 2 seeded replies.
        detail.binding.ivSend.performClick()
        AppHost.runUntil(1000) { false }
        assertEquals(2, replies().size)
        detail.binding.etReply.setText("See you next time")
        detail.binding.ivSend.performClick()
        assertTrue(AppHost.runUntil { runCatching { row(detail.binding.rvReply, "See you next time") }.isSuccess })
        // _createUser is stored as an embedded document whose _id is the writer's ObjectId, here
        // the logged-in user's.
        assertEquals(kim, (replies().single { it["value"] == "See you next time" }["_createUser"] as org.bson.Document).getObjectId("_id").toHexString())
    }

    @Test
    fun aReplyCarriesThePickedImages() {
        val detail = ReadSteps.open()
        // Grants both the newer media permission and the older storage permissions, so the picker
        // runs on whichever SDK level Robolectric emulates.
        shadowOf(detail.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = AppHost.pickInGallery(detail, detail.binding.ivImageSend)
        // The picked image first appears as one item in the preview list under the input.
        assertTrue(AppHost.runUntil { detail.binding.rvReplyImage.adapter!!.itemCount == 1 })
        detail.binding.ivSend.performClick()
        // An image-only reply has an empty value. Its files are _file entries whose documentId
        // equals the reply's _id, compared directly without toString.
        fun files() = ReadSteps.timeline { it["component"] == "_reply" && it["documentId"].toString() == POST && it["value"] == "" }
            .flatMap { reply -> ReadSteps.timeline { it["component"] == "_file" && it["documentId"] == reply["_id"] } }
        // Waits for both the stored file and the preview list being hidden after sending.
        assertTrue(AppHost.runUntil { files().isNotEmpty() && detail.binding.rvReplyImage.visibility == View.GONE })
        // The stored fileName must equal the last path segment of the picked Uri.
        assertEquals(photo.lastPathSegment, (files().single()["json"] as org.bson.Document)["fileName"])
    }

    @Test
    fun theRecordsMoreMenuEditsAndDeletesIt() {
        val detail = ReadSteps.open()
        // The header's more button must be visible before it can open the record's menu.
        assertEquals(View.VISIBLE, detail.binding.cbHeaderBtn.visibility)
        detail.binding.cbHeaderBtn.performClick()
        // sheet waits until the bottom sheet exists under OhmyDetailActivity.TAG, then presses
        // Update inside it.
        ReadSteps.sheet(detail, OhmyDetailActivity.TAG, R.id.btnUpdate)
        val edit = AppHost.next(detail)!!
        assertTrue(edit is OhmyCrudActivity)
        // The edit screen loads the record asynchronously, so the test polls until the title is
        // filled in.
        assertTrue(AppHost.runUntil { "Fan meeting recap" in AppHost.texts(edit) })
        // The detail screen stays open under the edit screen, so its menu can be opened again,
        // this time for Delete.
        detail.binding.cbHeaderBtn.performClick()
        ReadSteps.sheet(detail, OhmyDetailActivity.TAG, R.id.btnDelete)
        AppHost.confirmDialog()
        assertEquals(detail.getString(R.string.msg_complete_delete), alert())
        // Deleting removes the document from the readPost collection itself.
        assertTrue(AppHost.live("readPost").none { it.getObjectId("_id").toHexString() == POST })
        // Confirming the completion alert finishes the screen with result code 6000.
        AppHost.confirmDialog()
        assertTrue(detail.isFinishing)
        assertEquals(6000, shadowOf(detail).resultCode)
    }

    @Test
    fun aReplysMoreMenuReportsAndBlocksOthersAndDeletesYourOwn() {
        val detail = ReadSteps.open()
        // The more button of the other user's reply row offers report and block.
        row(detail.binding.rvReply, "Best day ever!").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(detail, OhmyDetailActivity.TAG, R.id.btnReportItem)
        val reasons = AppHost.next(detail)!!
        assertTrue(reasons is RadioDialogActivity)
        // OK is pressed without choosing, so the dialog's preselected reason is returned. The
        // _report entry stores it as "Spam".
        reasons.findViewById<View>(R.id.btnOk).performClick()
        ReadSteps.returnResult(detail, reasons)
        assertEquals(detail.getString(R.string.msg_report), alert())
        assertEquals("Spam", ReadSteps.timeline { it["component"] == "_report" && it["documentId"].toString() == JUN_REPLY }.single()["reason"])
        // Dismisses the report alert so the next menu press reaches the list.
        AppHost.confirmDialog()

        row(detail.binding.rvReply, "Best day ever!").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(detail, OhmyDetailActivity.TAG, R.id.btnBlockUser)
        AppHost.confirmDialog()
        // The string form of blockedUsers is searched, which matches whether the list holds
        // ObjectIds or hex strings.
        fun blocked() = AppHost.live("_users").first { it["email"] == "kim@example.com" }.getList("blockedUsers", Any::class.java)
        assertTrue(AppHost.runUntil { blocked().toString().contains("65a000000000000000000002") })

        // The logged-in user's own reply offers Delete.
        row(detail.binding.rvReply, "Thanks for the photos.").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(detail, OhmyDetailActivity.TAG, R.id.btnDelete)
        AppHost.confirmDialog()
        // The deleted reply stays in the list and shows the msg_delete_reply text. Its timeline
        // entry is kept with type "delete" rather than removed.
        assertTrue(AppHost.runUntil { detail.getString(R.string.msg_delete_reply) in AppHost.texts(detail) })
        assertEquals("delete", ReadSteps.timeline { it.getObjectId("_id").toHexString() == KIM_REPLY }.single()["type"])
    }

    @Test
    fun zoomsThePhotosAndSwipesBetweenThem() {
        val detail = ReadSteps.open()
        ReadSteps.press(detail, "All photos")
        val zoom = AppHost.next(detail)!!
        assertTrue(zoom is OhmyImageZoomActivity)
        val count = zoom.findViewById<TextView>(R.id.tvImageSetCnt)
        assertEquals("1 / 3", count.text.toString())
        // Setting currentItem pages the pager. The 300 ms wait lets the page callback run, and the
        // counter then reads "2 / 3".
        zoom.findViewById<ViewPager2>(R.id.vpImageSet).currentItem = 1
        AppHost.runUntil(300) { false }
        assertEquals("2 / 3", count.text.toString())
    }

    @Test
    fun aRecordThatCannotBeReadIsReported() {
        // Launches with the same extras as ReadSteps.open but with any itemId, without waiting for
        // rows.
        fun launch(itemId: String) = AppHost.launch<OhmyDetailActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "readPost").putExtra("itemId", itemId))
        // This id has no readPost document, so the not-found alert appears. Confirming it finishes
        // the screen.
        val missing = launch("65a000000000000000001199")
        assertEquals(missing.getString(R.string.msg_error_not_found_item), alert())
        AppHost.confirmDialog()
        assertTrue(missing.isFinishing)
        // setUrl changes shared client state, so the finally block restores the URL the other
        // tests use. Offline, a server-error toast is shown and the loading spinner is hidden
        // again.
        HttpAppClient.setUrl("unreachable.invalid/")
        try {
            val offline = launch(POST)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == offline.getString(R.string.msg_error_server) })
            assertEquals(View.GONE, offline.binding.loading.loading.visibility)
        } finally {
            HttpAppClient.setUrl("api.example/")
        }
    }

    @Test
    fun aRowThatShowedAnEmptyReplyShowsTheTextOfTheReplyBoundToItNext() {
        // Blanks the other user's reply in the timeline. The holder that showed that empty reply
        // must make tvComment visible again when it is rebound to a reply with text.
        ReadSteps.timeline { it.getObjectId("_id").toHexString() == JUN_REPLY }.single()["value"] = ""
        assertEquals(View.VISIBLE, reboundFrom<OhmyReplyAdapter.ReplyItemV2ViewHolder>("").binding.tvComment.visibility)
    }

    @Test
    fun aVersionThreeRowThatShowedAnEmptyReplyShowsTheTextOfTheReplyBoundToItNext() {
        // Setting version to "v3" in the reply meta makes rows use ReplyItemV3ViewHolder, so the
        // same recycling case is checked for that holder.
        AppHost.live("_meta").first { it["metaCode"] == "readPost" }.getEmbedded(listOf("appMeta", "readMeta", "reply"), Document::class.java)["version"] = "v3"
        ReadSteps.timeline { it.getObjectId("_id").toHexString() == JUN_REPLY }.single()["value"] = ""
        assertEquals(View.VISIBLE, reboundFrom<OhmyReplyAdapter.ReplyItemV3ViewHolder>("").binding.tvComment.visibility)
    }

    @Test
    fun aRowThatShowedPhotosShowsNoneForTheReplyBoundToItNext() {
        // The before check confirms the photo area is visible for the reply that has images. After
        // rebinding to a reply without images, the area must be GONE.
        val holder = reboundFrom<OhmyReplyAdapter.ReplyItemV2ViewHolder>("Best day ever!") { assertEquals(View.VISIBLE, it.binding.lyCommentImage.visibility) }
        assertEquals(View.GONE, holder.binding.lyCommentImage.visibility)
    }

    /** Opens the post and binds the reply "Thanks for the photos." to the row that shows the reply [shown], as a recycled row is bound; that row. */
    private inline fun <reified T : OhmyReplyViewHolder<Map<*, *>>> reboundFrom(shown: String, before: (T) -> Unit = {}): T {
        // indexOfFirst gives -1 when no reply shows the text. The holder lookup then has no result
        // and the cast fails.
        val list = ReadSteps.open().binding.rvReply
        val adapter = list.adapter as OhmyReplyAdapter
        val holder = list.findViewHolderForAdapterPosition(adapter.currentList.indexOfFirst { it["value"] == shown }) as T
        before(holder)
        // Calling onBindViewHolder with another position reuses the holder as recycling would,
        // without scrolling the list.
        adapter.onBindViewHolder(holder, adapter.currentList.indexOfFirst { it["value"] == "Thanks for the photos." })
        return holder
    }
}
