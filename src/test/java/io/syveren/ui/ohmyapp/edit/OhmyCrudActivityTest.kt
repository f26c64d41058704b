/*
 * Tests the create and edit form, whose rows come from a list named by the `findByMeta` extra;
 * some tests first change `appMeta.<name>` in the live `_meta` document, then open with that name.
 * Before each test, `preDocument` is emptied and the test logs in. `open` launches the form and
 * waits until `rows` rows are laid out. The test works the views found inside `rvCrud`, calls
 * `save`, then checks what the backend store holds. Stopping the server, swapping the media
 * controller future and a WebView shadow cover saves that fail, late-connecting playback and
 * scripted fields. The last groups cover the shop option screen, the address sheet, a pager
 * counter and reused row holders.
 */
package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.InputType
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import com.willy.ratingbar.BaseRatingBar
import android.widget.TextView
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.syveren.ui.dialog.BottomSheetDialogRef
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyShopOptionItemActivity
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ScriptedWebView
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.ui.ohmyapp.multi.OhmyMultiCallbacksTest
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import java.io.File

/** The create and edit form (OhmyCrudActivity) on the board and editForm metas, and the shop option screen, after the app's auto-login. */
@RunWith(RobolectricTestRunner::class)
class OhmyCrudActivityTest {
    private val backend = AppHost.backend()
    /**
     * A getter, so each use reads the `board` store again.
     */
    private val board get() = backend.store("board")
    /**
     * Taken when the test instance is built, before the test writes anything; tests compare sizes
     * against it.
     */
    private val before = board.map { it["_id"] }
    /**
     * Held as the store's own document, so the edit test sees the saved title only if the backend
     * updates this object in place.
     */
    private val welcome = board.first { it["title"] == "Welcome to the board" }

    @Before
    fun login() {
        AppHost.screens.clear()
        // Emptied because the survey test sets it, so that record does not carry into the next
        // form.
        DocumentObject.preDocument = mutableMapOf()
        AppHost.loggedIn("kim@example.com")
    }

    /** Opens the form the way the board's "create"/"edit" actions do. */
    private fun open(itemId: String = "", metaCode: String = "board", rows: Int = 2, findByMeta: String = "editMeta"): OhmyCrudActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyCrudActivity::class.java)
            .putExtra("metaCode", metaCode).putExtra("findByMeta", findByMeta).putExtra("title", "New post")
        // With no `itemId` the form creates a record; with one it loads and updates that record.
        if (itemId.isNotBlank()) intent.putExtra("itemId", itemId)
        val crud = AppHost.launch<OhmyCrudActivity>(intent)
        // Waits until the adapter is set and at least `rows` rows are laid out; rows further down
        // may not be bound yet.
        assertTrue(AppHost.runUntil { crud.binding.rvCrud.adapter != null && crud.binding.rvCrud.childCount >= rows })
        return crud
    }

    /**
     * Searches only inside `rvCrud`, so dialogs, sheets and the toolbar are not included.
     */
    private inline fun <reified T : View> views(crud: OhmyCrudActivity): List<T> = AppHost.views(crud.binding.rvCrud).filterIsInstance<T>()

    private fun field(crud: OhmyCrudActivity, hint: String) = views<EditText>(crud).first { it.hint == hint }

    private fun save(crud: OhmyCrudActivity) {
        views<TextView>(crud).first { it.text == "Save" }.performClick()
        // Waits up to 2000 ms without asserting, because some saves are meant to be refused or to
        // fail.
        AppHost.runUntil(2000) { crud.isFinishing }
    }

    /**
     * Throws if no dialog has been shown yet.
     */
    private fun dialogTexts(): List<String> =
        AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Taps the editForm's ref row (row 4) and waits until its sheet lists at least [rows] records. */
    private fun openRefSheet(crud: OhmyCrudActivity, rows: Int): RecyclerView {
        // Adapter position 4 must be bound, or `!!` throws.
        crud.binding.rvCrud.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        var list: RecyclerView? = null
        assertTrue(AppHost.runUntil {
            // Polled by the activity's fragment tag, because the sheet and its list appear only
            // after the click is handled.
            list = (crud.supportFragmentManager.findFragmentByTag(OhmyCrudActivity.TAG) as? BottomSheetDialogRef)?.view?.findViewById(R.id.rvList)
            (list?.adapter?.itemCount ?: 0) >= rows
        })
        return list!!
    }

    @Test
    fun createsARecordFromTheFormAndRefusesAnEmptyRequiredField() {
        // Content is filled but Title is left empty, so the first save must be refused.
        val crud = open()
        field(crud, "Content").setText("Hello from the form")
        save(crud)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(dialogTexts().contains("Please enter a title."))
        AppHost.confirmDialog()
        // The refused save added no record.
        assertEquals(before.size, board.size)

        field(crud, "Title").setText("My first post")
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(crud).resultCode)
        val post = board.first { it["title"] == "My first post" }
        assertEquals("Hello from the form", post["content"])
        // `_createUser` is stored as a sub-document; its `_id` leads back to the logged-in user's
        // email.
        assertEquals("kim@example.com", backend.store("_users").first { it["_id"] == (post["_createUser"] as Document)["_id"] }["email"])
    }

    @Test
    fun editsARecordItsValuesLoadedIntoTheForm() {
        val crud = open(welcome.getObjectId("_id").toHexString())
        // Waits until the stored values have loaded into the fields before changing them.
        assertTrue(AppHost.runUntil { field(crud, "Title").text.toString() == "Welcome to the board" })
        assertEquals("Say hello to other fans.", field(crud, "Content").text.toString())
        field(crud, "Title").setText("Welcome, fans")
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals("Welcome, fans", welcome["title"])
        // The count is unchanged, so the edit updated the record rather than inserting one.
        assertEquals(before.size, board.size)
    }

    @Test
    fun savesTheValuesOfCheckBoxSwitchComboRatingRadioCheckGroupNumberSliderRangeMarkdownDateCountDataAndSurveyRows() {
        val crud = open(metaCode = "editForm", rows = 6)
        views<CheckBox>(crud).first { it.id == R.id.cbCheck }.performClick()
        views<CompoundButton>(crud).first { it.id == R.id.sw }.performClick()
        // The third entry of the combo saves the code "food".
        views<Spinner>(crud).first().setSelection(2)
        views<BaseRatingBar>(crud).first().rating = 4f
        // Only lets the main looper run for 500 ms, so the rating and other listeners settle
        // before saving.
        AppHost.runUntil(500) { false }
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val form = backend.store("editForm").single()
        assertEquals(listOf(true, true, "food", 4.0), listOf(form["agree"], form["notify"], form["genre"], (form["score"] as Number).toDouble()))

        // radio, check group (without a style), number picker, markdown and date-time as entered; the sliders' defaults; a count and the
        // latest record loaded by meta
        val more = open(metaCode = "editForm", rows = 3, findByMeta = "fieldsMeta")
        // rows bind (and report their defaults) once scrolled into the screen
        fun show(position: Int) = more.binding.rvCrud.scrollToPosition(position).also {
            assertTrue(AppHost.runUntil { more.binding.rvCrud.findViewHolderForAdapterPosition(position) != null })
        }
        for (text in listOf("Loud", "Live", "Tour")) AppHost.click(more.window.decorView, text)
        // Two taps on plus raise the number picker from its default of 1 to 3, saved as the string
        // "3".
        repeat(2) { views<View>(more).first { it.id == R.id.ivPlus }.performClick() }
        show(3)
        // `single()` requires the markdown row to be the only bound text field at this point.
        views<EditText>(more).single().setText("**Bring** a light stick")
        show(4)
        views<View>(more).first { it.id == R.id.tvDateTime }.performClick()
        assertTrue(AppHost.runUntil(3000) { ShadowDialog.getLatestDialog() is android.app.DatePickerDialog })
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply { updateDate(2026, 11, 24); getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        assertTrue(AppHost.runUntil(3000) { ShadowDialog.getLatestDialog() is android.app.TimePickerDialog })
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply { updateTime(19, 30); getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        // Binding rows 5 to 9 makes the sliders, count and data rows report their values. The wait
        // that follows gives their loads time.
        for (position in 5..9) show(position)
        AppHost.runUntil(1000) { false }
        save(more)
        assertTrue(AppHost.runUntil { more.isFinishing })
        val fields = backend.store("editForm").first { it.containsKey("mood") }
        // 7.0 is the slider default, `posts` is the board's record count, and `latest` is the
        // board record with the newest `_createTime`.
        assertEquals(listOf("loud", listOf("live", "tour"), "3", 7.0, board.size.toDouble(), board.maxByOrNull { it.getDate("_createTime") }!!["title"]),
            listOf(fields["mood"], (fields["tags"] as List<*>).map { (it as Map<*, *>)["_code"] }, fields["tickets"], (fields["volume"] as Number).toDouble(),
                (fields["posts"] as Number).toDouble(), (fields["latest"] as Map<*, *>)["title"]))
        assertEquals(listOf(mapOf("from" to 20.0, "to" to 80.0), "**Bring** a light stick", "2026-12-24T19:30:00"),
            listOf((fields["price"] as Map<*, *>).mapValues { (it.value as Number).toDouble() }, fields["notes"], fields["showtime"]))

        // a survey, handed over as the record the form opens from, is answered page by page and submitted
        DocumentObject.preDocument = LinkedHashMap<String, Any?>(backend.store("editSurvey").single())
        val survey = open(metaCode = "editForm", rows = 1, findByMeta = "surveyMeta")
        // "Next" moves to the second page and "Submit" ends the form, so no `save` call is needed.
        for (text in listOf("Dynamite", "Next", "A new album", "Submit")) AppHost.click(survey.window.decorView, text)
        assertTrue(AppHost.runUntil { survey.isFinishing })
        val answers = backend.store("editForm").first { it.containsKey("favourite") }
        assertEquals(listOf("dynamite", listOf("album")), listOf(answers["favourite"], (answers["wishes"] as List<*>).map { (it as Map<*, *>)["_code"] }))
    }

    // a number picker whose record holds 0 keeps that 0 rather than its default of 1
    @Test
    fun editingARecordKeepsAStoredZeroInTheNumberPicker() {
        val id = ObjectId()
        // `tickets` is stored as the string "0", the form the picker itself saves.
        AppHost.live("editForm").add(Document("_id", id).append("tickets", "0"))
        val crud = open(id.toHexString(), metaCode = "editForm", rows = 3, findByMeta = "fieldsMeta")
        assertTrue(AppHost.runUntil { crud.inputData["tickets"] == "0" })
    }

    // a read-only video row plays the clip its record holds
    @Test
    fun aVideoRowPlaysTheClipOfTheRecord() {
        // `videoRecord` puts the read-only video row first, so one laid-out row is enough.
        open(videoRecord(), metaCode = "editForm", rows = 1, findByMeta = "mediaMeta")
        val controller = App.controllerFuture.get() as MediaController
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
    }

    // a video row bound while the app's media controller still connects plays its clip once it has connected
    @Test
    fun aVideoRowBoundBeforeTheMediaControllerConnectsPlaysOnceItHas() {
        val connected = App.controllerFuture
        // The connecting future replaces the app's one before the form binds. The row therefore
        // sees a controller that is not ready yet.
        val connecting = OhmyMultiCallbacksTest.Connecting().also { App.controllerFuture = it }
        open(videoRecord(), metaCode = "editForm", rows = 1, findByMeta = "mediaMeta")
        val controller = connected.get() as MediaController
        // Completing it with the real controller must start the clip that was bound earlier.
        connecting.connect(controller)
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
    }

    private val movie = "https://media.example/clips/fan-meeting.mp4"

    /** A record of the edit form whose media rows start with a read-only video row holding [movie]; its id. */
    private fun videoRecord(): String {
        // Edits the live meta: the video row goes in at index 0 of `mediaMeta`'s items.
        AppHost.live("_meta").first { it["metaCode"] == "editForm" }.get("appMeta", Document::class.java).get("mediaMeta", Document::class.java)
            .getList("items", Document::class.java).add(0, Document.parse("""{"id": "clip", "lego": {"name": "video", "mode": "read"}}"""))
        val id = ObjectId()
        // The clip field holds a list of documents with a `path`.
        AppHost.live("editForm").add(Document("_id", id).append("clip", listOf(Document("path", movie))))
        return id.toHexString()
    }

    // job 3, the evaluation field: its script runs in the WebView engine (here Rhino) and the result is saved
    @Test
    @Config(shadows = [ScriptedWebView::class])
    fun anEvaluationFieldSavesWhatItsScriptComputes() {
        val crud = open(metaCode = "editForm", rows = 2, findByMeta = "evalMeta")
        // Answers the most recent script request sent to the shadowed WebView, so the field can
        // show its result.
        ScriptedWebView.asked.last().answer()
        assertTrue(AppHost.runUntil { views<TextView>(crud).any { it.text == "40500" } })
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        // The computed value is saved as the string the row shows.
        assertEquals("40500", backend.store("editForm").single()["total"])
    }

    @Test
    fun picksALinkedRecordFromTheRefSheet() {
        val crud = open(metaCode = "editForm", rows = 6)
        val list = openRefSheet(crud, 2)
        // Finds the TextView with the title, then clicks the list child that contains it.
        AppHost.views(list).filterIsInstance<TextView>().first { it.text == "Fan meeting photos" }.let { row ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.views(it).contains(row) }.performClick()
        }
        // The ref row now shows the picked title, and the saved `post` holds that record's title.
        assertTrue(AppHost.runUntil { views<TextView>(crud).any { it.id == R.id.tvRef && it.text == "Fan meeting photos" } })
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals("Fan meeting photos", (backend.store("editForm").single()["post"] as Map<*, *>)["title"])
    }

    // the user leaves the app and returns while the ref sheet is open: its rows stay as they were
    @Test
    fun theRefSheetKeepsItsRowsWhenTheAppReturns() {
        // Twenty extra posts with `_createTime` values one millisecond apart, so the board holds
        // more than the fifteen the sheet first shows.
        repeat(20) { AppHost.live("board").add(Document("_id", ObjectId()).append("title", "Post $it").append("_createTime", java.util.Date(1765200000000 + it))) }
        val crud = open(metaCode = "editForm", rows = 6)
        val list = openRefSheet(crud, 15)
        AppHost.leaveAndReturn(crud)
        // After leaving and returning, the sheet still holds fifteen rows, neither reloaded with
        // more nor doubled.
        assertEquals(15, list.adapter!!.itemCount)
    }

    // past fifteen records, scrolling the ref sheet to its end loads the rest, each once
    @Test
    fun theRefSheetLoadsTheNextRecordsAtItsEnd() {
        repeat(20) { AppHost.live("board").add(Document("_id", ObjectId()).append("title", "Post $it").append("_createTime", java.util.Date(1765200000000 + it))) }
        val crud = open(metaCode = "editForm", rows = 6)
        val list = openRefSheet(crud, 15)
        // Two scrolls to the end, each followed by a wait, must bring the count to the board's
        // size: every record loaded, none twice.
        list.scrollBy(0, 100000)
        AppHost.runUntil(3000) { false }
        list.scrollBy(0, 100000)
        AppHost.runUntil(3000) { false }
        assertEquals(board.size, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedSaveKeepsTheFormOpenAndSaysSo() {
        val crud = open()
        field(crud, "Title").setText("Lost post")
        // With the server stopped the save must fail. `finally` restarts it so later tests have a
        // backend.
        BackendServer.stop()
        try {
            save(crud)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            assertFalse(crud.isFinishing)
        } finally {
            BackendServer.start()
        }
    }

    @Test
    fun booksATimeSlotInsideTheForm() {
        val crud = open(metaCode = "editForm", rows = 2, findByMeta = "reservationMeta")
        // Waits until at least 24 slot check boxes are bound.
        assertTrue(AppHost.runUntil { views<CheckBox>(crud).size >= 24 })
        // The box at index 10 saves the slot whose `timeString` is "10:00".
        views<CheckBox>(crud)[10].performClick()
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val slots = backend.store("editForm").single()["slot"] as List<*>
        assertEquals(listOf("10:00"), slots.map { (it as Map<*, *>)["timeString"] })
    }

    // job 4: photos (picker and crop through their stand-ins) and a video upload; a deleted photo stays out of the record
    @Test
    fun attachesPhotosAndAVideoThatUploadWithTheRecord() {
        val crud = open(metaCode = "editForm", rows = 3, findByMeta = "mediaMeta")
        // A 40 by 20 PNG in the cache dir, returned as the picked file.
        val picture = File(crud.cacheDir, "stage.png").apply { outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        fun strip(id: Int) = views<RecyclerView>(crud).first { it.id == id }
        // `pick` taps the strip's first child. It checks the requested MIME type, answers with the
        // file's URI and waits for one more item.
        fun pick(id: Int, type: String) {
            val before = strip(id).adapter!!.itemCount
            strip(id).getChildAt(0).performClick()
            val request = shadowOf(crud).nextStartedActivityForResult
            assertEquals(type, request.intent.type)
            shadowOf(crud).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            assertTrue(AppHost.runUntil { strip(id).adapter!!.itemCount == before + 1 })
        }
        pick(R.id.rvImageSet, "image/*")
        pick(R.id.rvImageSet, "image/*")
        // Kept to show that the deleted photo is absent from the saved record.
        val first = (crud.inputData["photos"] as List<*>)[0]
        strip(R.id.rvImageSet).scrollToPosition(1) // each tile is as wide as the strip
        assertTrue(AppHost.runUntil { strip(R.id.rvImageSet).findViewHolderForAdapterPosition(1) != null })
        // `pick` uses child 0 as the add tile, so adapter position 1 holds the first photo. That
        // is why the saved list must not contain `first`.
        strip(R.id.rvImageSet).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivDeleteImg).performClick()
        assertTrue(AppHost.runUntil { (crud.inputData["photos"] as List<*>).size == 1 })
        pick(R.id.rvVideoSet, "video/*")
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val form = backend.store("editForm").single()
        val photos = form["photos"] as List<*>
        assertEquals(1, photos.size)
        assertFalse(photos.contains(first))
        // The saved path contains "/files/", so the photo went up with the record rather than
        // staying a local URI.
        assertTrue((photos[0] as Map<*, *>)["path"].toString().contains("/files/"))
        assertTrue(((form["clips"] as List<*>).single() as Map<*, *>)["path"].toString().contains("/files/"))
    }

    // job 8: the shop option screen lists main options (names joined, price, stock) or sub options and hands back the pick
    @Test
    fun picksAMainAndASubShopOption() {
        // A local `open` for the shop option screen; it passes each extra and lets the looper run
        // 500 ms.
        fun open(vararg extras: Pair<String, java.io.Serializable>): OhmyShopOptionItemActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), OhmyShopOptionItemActivity::class.java)
            for ((key, value) in extras) intent.putExtra(key, value)
            return AppHost.launch<OhmyShopOptionItemActivity>(intent).also { AppHost.runUntil(500) { false } }
        }
        fun option(name: String, size: String, stock: Int) =
            hashMapOf("options" to arrayListOf(hashMapOf("_name" to name), hashMapOf("_name" to size)), "price" to 15000, "numberOfStock" to stock)
        val main = open("isMain" to true, "delimiter" to " / ", "optionItem" to arrayListOf(option("Red", "L", 3), option("Blue", "M", 0)))
        // Names are joined with the delimiter, the price shows as "15,000 won", and a stock of 0
        // shows as sold out.
        assertTrue(AppHost.texts(main).containsAll(listOf("Red / L", "15,000 won / Shop inventory : 3", "Blue / M", "15,000 won / Shop inventory : Shop sold out")))
        AppHost.click(main.window.decorView, "Red / L")
        // The result code carries the picked option's price, and the result intent carries the
        // whole option.
        assertEquals(15000, shadowOf(main).resultCode)
        assertEquals(option("Red", "L", 3), shadowOf(main).resultIntent.getSerializableExtra("selectedItem"))

        val sub = open("optionItem" to arrayListOf(hashMapOf("_name" to "Gift wrap"), hashMapOf("_name" to "Card")), "subOption" to hashMapOf("id" to "extras"))
        AppHost.click(sub.window.decorView, "Card")
        assertEquals(16000, shadowOf(sub).resultCode)
        assertEquals(mapOf("_name" to "Card"), shadowOf(sub).resultIntent.getSerializableExtra("selectedItem"))
        // The sub option passed in is handed back unchanged with the pick.
        assertEquals(mapOf("id" to "extras"), shadowOf(sub).resultIntent.getSerializableExtra("subOption"))
    }

    // job 6: an address row opens the address sheet; the place found there, with its region and postal code, is saved
    @Test
    fun entersAnAddressFromTheAddressSheet() {
        val crud = open(metaCode = "editForm", rows = 2, findByMeta = "addressMeta")
        crud.binding.rvCrud.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var sheet: OhmyBottomSheetDialogAddress? = null
        // Polled until the sheet is attached by tag and its view exists.
        assertTrue(AppHost.runUntil { sheet = crud.supportFragmentManager.findFragmentByTag(OhmyCrudActivity.TAG) as? OhmyBottomSheetDialogAddress; sheet?.view != null })
        val view = sheet!!.requireView()
        view.findViewById<EditText>(R.id.etAddress).setText("강남역")
        // Waits until the search has listed at least one place.
        assertTrue(AppHost.runUntil { (view.findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount ?: 0) > 0 })
        AppHost.runUntil(1000) { false }
        view.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { crud.inputData["place"] is Map<*, *> })
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val place = backend.store("editForm").single()["place"] as Map<*, *>
        // The saved place holds the address, postal code and region name of the place found.
        assertEquals(listOf("서울 강남구 강남대로 396", "06232", "강남구"), listOf(place["address"], place["postCode"], place["region2DepthName"]))
    }

    // a pager row with its counter shown counts the page the user swipes to
    @Test
    fun aPagerRowCountsThePageSwipedTo() {
        // Replaces `pagerMeta` with one pager of three text pages and its counter turned on.
        AppHost.live("_meta").first { it["metaCode"] == "editForm" }.get("appMeta", Document::class.java)["pagerMeta"] = Document.parse(
            """{"items": [{"pager": [{"id": "a", "lego": {"name": "text"}}, {"id": "b", "lego": {"name": "text"}}, {"id": "c", "lego": {"name": "text"}}], "options": {"isCount": true}}]}""")
        val crud = open(metaCode = "editForm", rows = 1, findByMeta = "pagerMeta")
        val pager = views<ViewPager2>(crud).single()
        // Waits for the pager to reach item 1 before moving it.
        assertTrue(AppHost.runUntil { pager.currentItem == 1 })
        pager.currentItem = 2
        // After moving to item 2, the counter must read "2 / 3".
        assertTrue(AppHost.runUntil { views<TextView>(crud).single { it.id == R.id.tvListSetCnt }.text == "2 / 3" })
    }

    // text rows scrolled into the holders that showed a phone row and a number row capped by the record's stock take what is typed as it is
    @Test
    fun textRowsReusingThePhoneAndNumberRowsHoldersKeepWhatIsTyped() {
        // A phone row and a number row capped by the record's `stock`, then thirty note rows,
        // enough for scrolling to reuse their holders.
        val rows = listOf("""{"id": "phone", "lego": {"name": "phone"}}""", """{"id": "count", "lego": {"name": "number", "maxValue": ["document.stock"]}}""") +
            List(30) { """{"id": "note$it", "lego": {"name": "text"}, "style": {"hint": "Note"}}""" }
        (AppHost.live("_meta").first { it["metaCode"] == "editForm" }["appMeta"] as Document)["textMeta"] = Document("items", rows.map(Document::parse))
        val id = ObjectId()
        // The record gives the number row's cap a stock of 10.
        AppHost.live("editForm").add(Document("_id", id).append("stock", 10))
        val crud = open(id.toHexString(), metaCode = "editForm", findByMeta = "textMeta")
        crud.binding.rvCrud.scrollBy(0, 100000)
        AppHost.runUntil(1000) { false }
        // Fails if no note field is bound after the scroll.
        for (field in views<EditText>(crud).filter { it.hint == "Note" }.also { assertFalse(it.isEmpty()) }) {
            // Digits stay as typed, with no phone formatting and no cap of 10, and letters are
            // kept. The input type is plain multi-line text.
            field.setText("2015550123")
            assertEquals("2015550123", field.text.toString())
            field.setText("Hello")
            assertEquals("Hello", field.text.toString())
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, field.inputType)
        }
        // back at the top, the rows that hold no value show none of the text typed further down
        crud.binding.rvCrud.scrollBy(0, -100000)
        AppHost.runUntil(1000) { false }
        assertTrue(views<EditText>(crud).filter { it.hint == "Note" }.all { it.text.isEmpty() })
    }
}
