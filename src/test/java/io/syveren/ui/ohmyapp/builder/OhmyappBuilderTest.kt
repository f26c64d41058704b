/*
 * Drives the app-builder's screens under Robolectric. Each test seeds collections through
 * live(...), opens a screen the way its caller does, presses its views and waits with
 * AppHost.runUntil for answers that arrive later. It then checks both what the screen shows and
 * what backend.store(...) holds. Helpers chain the common routes: log in, click the app card, take
 * the next screen, then its settings button. Another helper walks a reply's more sheet and reasons
 * screen to report it. Setup resets the tracked screens, the client URL and the notification
 * permission before each test, and teardown destroys any screen still alive.
 */
package io.syveren.ui.ohmyapp.builder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.ohmyapp.read.ReadSteps
import io.syveren.ui.ohmyappSample.OhmySampleProjectCreateActivity
import io.syveren.ui.ohmyappSample.OhmyappChangeAppNameActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailSettingActivity
import io.syveren.ui.ohmyappSample.OhmyappTemplateImageZoomActivity
import io.syveren.ui.ohmyappSample.OhmyappUserProfileActivity
import io.syveren.ui.ohmyappSample.SelectProjectDialogActivity
import io.syveren.utils.ohmyappServiceItemClick
import io.syveren.utils.ohmyappTemplateClick
import org.bson.Document
import org.bson.types.ObjectId
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

/** The app-builder's screens, started the way their callers start them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OhmyappBuilderTest {
    /**
     * Read side of the backend: assertions look up documents here after a screen has acted, rather
     * than trusting what the screen shows.
     */
    private val backend = AppHost.backend()
    private val kim = "65a000000000000000000001"
    /**
     * Hex id of the other creator: the block assertion expects it inside kim's blockedUsers, and
     * seeded apps and replies name it as their maker.
     */
    private val lee = "65a000000000000000000002"

    @Before
    fun clean() {
        // Empties the screen list that after() walks, so each test starts and ends with only the
        // screens it opened.
        AppHost.screens.clear()
        // Set before any screen is launched, so every request of the test goes to the same base
        // URL.
        HttpAppClient.setUrl("api.example/")
        // Granted up front so no screen in these tests stops at a runtime request for notification
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * runCatching per screen: if one destroy throws, the rest are still destroyed and the test's
     * own result is kept.
     */
    @After
    fun after() {
        // the screens end, and with them their answers still on the way
        AppHost.screens.filter { !it.isDestroyed }.forEach { runCatching { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) } }
    }

    /** Lee's app in the stand-in's service collection, hosted where its _properties (apps, store links) are served. */
    private fun leesApp() = Document("_id", ObjectId()).append("appName", "Lee's cafe").append("headline", "Coffee near you")
        .append("isPublic", true).append("domain", "project.example").append("user", Document("_id", ObjectId(lee)).append("nickname", "Lee"))
        .also { live("service").add(it) }

    /** ohmyappRead's route (BaseActivity.linkAction): the other creator's app screen with the app's id. */
    private fun readApp(id: ObjectId) = AppHost.launch<OhmyappDetailOtherActivity>(
        Intent(RuntimeEnvironment.getApplication(), OhmyappDetailOtherActivity::class.java).putExtra("itemId", id.toString()))

    /** Kim's running app: stored, and as the builder's service list hands it to ohmyappServiceItemClick. */
    private fun myApp(vararg more: Pair<String, Any?>): HashMap<String, Any?> {
        // A fresh id per call, so two apps in one test never collide and stored() finds exactly
        // the one made here.
        val id = ObjectId()
        // The stored document holds only title and status. The returned map is shaped like a list
        // row, with _id as {"$oid": hex} and a nested user.
        live("service").add(Document("_id", id).append("title", "Kim's shop").append("status", "running"))
        // The extra pairs are spread last, so they override the defaults. For example,
        // myApp("status" to "stop") yields a map whose status is "stop", because hashMapOf keeps
        // the last value for a key. The stored document still says "running".
        return hashMapOf("_id" to hashMapOf("\$oid" to id.toHexString()), "title" to "Kim's shop", "status" to "running",
            "user" to hashMapOf("_id" to hashMapOf("\$oid" to kim), "nickname" to "minji"), *more)
    }

    /**
     * Matches the stored ObjectId's hex string against the row's "$oid". first() throws if the app
     * is gone, so a removed document fails the test here.
     */
    private fun stored(item: Map<*, *>) = backend.store("service").first { it["_id"].toString() == (item["_id"] as Map<*, *>)["\$oid"] }

    /** A reply of Lee's under the app [appId]. */
    private fun leesReply(appId: Any, text: String) = Document("_id", ObjectId()).append("metaCode", "service").append("collectionName", "service")
        .append("documentId", ObjectId(appId.toString())).append("component", "_reply").append("type", "text").append("value", text)
        .append("_createUser", Document("_id", ObjectId(lee)).append("nickname", "jun")).append("_createTime", java.util.Date()).also { live("_docTimeline").add(it) }

    /** The reply row reading [text], scrolled to (the rows past the screen's end are not laid out). */
    private fun reply(list: RecyclerView, text: String): View {
        // Each pass looks up the reply's index in the adapter's current list and scrolls there; -1
        // means the list has not loaded it yet, so no scroll. The safe cast covers an adapter not
        // yet set. The pass ends once the row is laid out and ReadSteps.row finds it.
        AppHost.runUntil {
            (list.adapter as? androidx.recyclerview.widget.ListAdapter<*, *>)?.currentList?.indexOfFirst { (it as Map<*, *>)["value"] == text }?.let { if (it >= 0) list.scrollToPosition(it) }
            runCatching { ReadSteps.row(list, text) }.isSuccess
        }
        // runUntil's result is not checked; this second lookup is what hands back the laid-out
        // row.
        return ReadSteps.row(list, text)
    }

    /** Whether the reply list holds a reply reading [text] (its rows past the screen's end are not laid out). */
    private fun listed(list: RecyclerView, text: String) =
        AppHost.runUntil { (list.adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList.any { (it as Map<*, *>)["value"] == text } }

    /** Reports the reply showing [text] through its more sheet and the reasons dialog. */
    private fun reportReply(screen: androidx.fragment.app.FragmentActivity, list: RecyclerView, text: String) {
        // Opens the more sheet of that reply's row.
        reply(list, text).findViewById<View>(R.id.ivMore).performClick()
        // Chooses report in the sheet the screen shows.
        ReadSteps.sheet(screen, "OhmyappDetailActivity", R.id.btnReportItem)
        // The reasons screen is the one started from [screen]; !! fails the test if none was
        // started.
        val reasons = AppHost.next(screen)!!
        // Confirms without choosing a reason, so what is stored is the preselected one; the
        // callers expect "Spam".
        reasons.findViewById<View>(R.id.btnOk).performClick()
        // Delivers the reasons screen's result back to the screen that started it; only then is
        // the report sent.
        ReadSteps.returnResult(screen, reasons)
        assertEquals(screen.getString(R.string.msg_report), AppHost.alert())
        // Dismisses the report alert, so the next step's dialog is not confused with it.
        AppHost.confirmDialog()
    }

    /** My app's management screen, opened as the builder's app card opens it (ComposeUtils.ohmyappServiceItemClick). */
    private fun manage(item: HashMap<String, Any?>): OhmyappDetailActivity {
        // Logs kim in and keeps the main screen, because the management screen started by the card
        // click is looked up as the next one from it.
        val main = AppHost.loggedIn("kim@example.com")
        ohmyappServiceItemClick(item)
        // The cast fails the test if the card opened any other screen.
        return AppHost.next(main) as OhmyappDetailActivity
    }

    /** My app's settings, opened from its management screen. */
    private fun settings(item: HashMap<String, Any?>): OhmyappDetailSettingActivity {
        val detail = manage(item)
        // On the management screen textView45 opens settings; on the settings screen the same id
        // deletes the app (see the delete test).
        detail.findViewById<View>(R.id.textView45).performClick()
        return AppHost.next(detail) as OhmyappDetailSettingActivity
    }

    private fun confirm() {
        // The dialog appears only after the server's answer, so the test waits for it to show
        // before pressing its confirm button.
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppHost.confirmDialog()
    }

    @Test
    fun anotherCreatorsAppShowsItsMakerAndStoreAppsAndRunsOne() {
        AppHost.loggedIn("kim@example.com")
        val app = leesApp()
        val read = readApp(app.getObjectId("_id"))
        val maker = read.findViewById<TextView>(R.id.textView64)
        // The maker line is filled after the app loads, so it is polled rather than read once.
        assertTrue(AppHost.runUntil { maker.text.toString() == "Ohmyapp create user: Lee" })
        assertEquals("Coffee near you", read.findViewById<TextView>(R.id.tvHeadline).text.toString())
        // One store row is expected; the press below finds it by its "kimpop Download" label.
        assertTrue(AppHost.runUntil { read.findViewById<RecyclerView>(R.id.rvListStore).childCount == 1 })
        ReadSteps.press(read, "kimpop Download")
        // Download opens the store's market link with the package's id.
        assertEquals("market://details?id=io.ohmyapp.kimpop.aos", shadowOf(read).nextStartedActivity.dataString)
        // Running the app from its row leads to the e-mail login and, as the next line checks,
        // points the client at the app's domain.
        ReadSteps.row(read.findViewById(R.id.rvList), "kimpop").findViewById<View>(R.id.button5).performClick()
        assertTrue(AppHost.next(read) is OhmyEmailLoginActivity)
        assertEquals("project.example", App.appOptions.ohmyServiceUrl)
        // single() asserts that opening the app recorded exactly one _views entry, whose value is
        // kim's nickname.
        assertEquals("minji", ReadSteps.timeline { it["component"] == "_views" && it["documentId"] == app["_id"] }.single()["value"])
    }

    @Test
    fun anotherCreatorsAppIsLikedAndUnliked() {
        AppHost.loggedIn("kim@example.com")
        val app = leesApp()
        val read = readApp(app.getObjectId("_id"))
        val counts = read.findViewById<TextView>(R.id.tvIsPublic)
        // The counts line ends with the like count; it reads 0 before any like.
        assertTrue(AppHost.runUntil { counts.text.endsWith("| Like 0") })
        // Kim's likes on this app only; the value holds the liker's id.
        fun likes() = ReadSteps.timeline { it["component"] == "_like" && it["documentId"] == app["_id"] && it["value"] == kim }
        read.findViewById<View>(R.id.cbLike).performClick()
        assertTrue(AppHost.runUntil { likes().isNotEmpty() })
        // Checked right after the like is stored: the count on screen has already moved from 0 to
        // 1.
        assertTrue(counts.text.endsWith("| Like 1"))
        read.findViewById<View>(R.id.cbLike).performClick()
        // A second click on the same box removes the like instead of adding another.
        assertTrue(AppHost.runUntil { likes().isEmpty() })
    }

    @Test
    fun anotherCreatorsAppOpenedWithARowWithoutLikesIsLiked() {
        AppHost.loggedIn("kim@example.com")
        val app = leesApp()
        // the ohmyappRead action's route (Action.kt): the row's data as the item, here without a _docTimelineLike
        val read = AppHost.launch<OhmyappDetailOtherActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyappDetailOtherActivity::class.java)
            .putExtra("item", hashMapOf("_id" to hashMapOf("\$oid" to app.getObjectId("_id").toHexString()), "appName" to "Lee's cafe",
                "isPublic" to true, "domain" to "project.example", "user" to hashMapOf("_id" to hashMapOf("\$oid" to lee), "nickname" to "Lee"))))
        read.findViewById<View>(R.id.cbLike).performClick()
        // A row without _docTimelineLike still lets the like go through and be stored for kim.
        assertTrue(AppHost.runUntil { ReadSteps.timeline { it["component"] == "_like" && it["documentId"] == app["_id"] && it["value"] == kim }.isNotEmpty() })
    }

    @Test
    fun repliesOnAnotherCreatorsAppAreWrittenButNotEmptyAndReportedAndTheirWriterBlocked() {
        AppHost.loggedIn("kim@example.com")
        val app = leesApp()
        val lees = leesReply(app["_id"]!!, "Great coffee")
        val read = readApp(app.getObjectId("_id"))
        val list = read.findViewById<RecyclerView>(R.id.rvReply)
        // Waits for Lee's reply to be on screen before writing.
        reply(list, "Great coffee")
        // The reply field is still empty here, so sending is refused with an alert.
        read.findViewById<View>(R.id.ivSend).performClick()
        assertEquals(read.getString(R.string.mag_error_reply), AppHost.alert())
        AppHost.confirmDialog()
        read.findViewById<EditText>(R.id.etReply).setText("Coming tomorrow")
        read.findViewById<View>(R.id.ivSend).performClick()
        // The new reply shows in the list without reopening the screen.
        assertTrue(listed(list, "Coming tomorrow"))
        // single() holds only one entry with this text; it is stored under the app's id, not under
        // Lee's reply.
        assertEquals(app["_id"], ReadSteps.timeline { it["value"] == "Coming tomorrow" }.single()["documentId"])
        reportReply(read, list, "Great coffee")
        // The report targets Lee's reply (its _id) and carries the preselected reason.
        assertEquals("Spam", ReadSteps.timeline { it["component"] == "_report" && it["documentId"] == lees["_id"] }.single()["reason"])
        reply(list, "Great coffee").findViewById<View>(R.id.ivMore).performClick()
        // Block user, unlike the block-item choice under one's own app, which blocks the reply.
        ReadSteps.sheet(read, "OhmyappDetailActivity", R.id.btnBlockUser)
        confirm()
        // The block is written on kim's own user document as Lee's id in blockedUsers.
        assertTrue(AppHost.runUntil { backend.store("_users").first { it["email"] == "kim@example.com" }["blockedUsers"].toString().contains(lee) })
    }

    @Test
    fun aReplyOnAnotherCreatorsAppIsReportedStraightOutWhenNoReasonsAreListed() {
        AppHost.loggedIn("kim@example.com")
        // With no _reportStatus codes there are no reasons to list, so report sends at once
        // without a reasons screen.
        live("_code").removeIf { it["_code"] == "_reportStatus" }
        val app = leesApp()
        val lees = leesReply(app["_id"]!!, "Great coffee")
        val read = readApp(app.getObjectId("_id"))
        reply(read.findViewById(R.id.rvReply), "Great coffee").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(read, "OhmyappDetailActivity", R.id.btnReportItem)
        // The alert comes straight from the sheet choice; no reasons screen is opened or
        // confirmed.
        assertEquals(read.getString(R.string.msg_report), AppHost.alert())
        assertEquals(lees["_id"], ReadSteps.timeline { it["component"] == "_report" }.single()["documentId"])
    }

    @Test
    fun anUnknownAppIsReportedAndTheScreenCloses() {
        // A fresh ObjectId matches no app, and no one is logged in.
        val read = readApp(ObjectId())
        assertEquals(read.getString(R.string.msg_error_not_found_item), AppHost.alert())
        AppHost.confirmDialog()
        // The screen closes only after the not-found alert is confirmed.
        assertTrue(AppHost.runUntil { read.isFinishing })
    }

    @Test
    fun renamingMyAppSavesTheNewTitle() {
        AppHost.loggedIn("kim@example.com")
        val item = myApp()
        // with the extras of the management screen's rename button (textView42, which initUi hides)
        val rename = AppHost.launch<OhmyappChangeAppNameActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyappChangeAppNameActivity::class.java)
            .putExtra("item", item))
        val name = rename.findViewById<EditText>(R.id.editTextTextPersonName)
        name.setText("Kim's bakery")
        rename.findViewById<View>(R.id.button4).performClick()
        // The dialog shows once the save is answered; only then is the stored title checked.
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("Kim's bakery", stored(item)["title"])
    }

    // a second tap on save before the first answer: each save says it is saved once
    @Test
    fun eachSaveOfTheNewTitleSaysSavedOnce() {
        AppHost.loggedIn("kim@example.com")
        val rename = AppHost.launch<OhmyappChangeAppNameActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyappChangeAppNameActivity::class.java)
            .putExtra("item", myApp()))
        // Counts dialogs shown before saving, so only the ones from these saves are counted.
        val before = ShadowDialog.getShownDialogs().size
        // Both clicks land before the run loop turns, so the second save starts before the first
        // is answered.
        rename.findViewById<View>(R.id.button4).let { it.performClick(); it.performClick() }
        assertTrue(AppHost.runUntil { ShadowDialog.getShownDialogs().size >= before + 2 })
        // A condition that never holds keeps the loop running for the full span, so a late third
        // dialog would be counted.
        AppHost.runUntil(1000) { false }
        // Exactly two: one per save, none doubled.
        assertEquals(before + 2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun myAppsCardShowsItsStatusAndAdminAccountAndOpensItsSettings() {
        val item = myApp()
        val detail = manage(item)
        // The stored status "running" is shown as "Running".
        assertTrue(AppHost.runUntil { detail.findViewById<TextView>(R.id.tvStatus).text.toString() == "Running" })
        detail.findViewById<View>(R.id.textView45).performClick()
        val settings = AppHost.next(detail)
        assertTrue(settings is OhmyappDetailSettingActivity)
        // Settings get the very row map the card was opened with.
        assertEquals(item, settings!!.intent.getSerializableExtra("item"))
    }

    @Test
    fun aStoppedAppOffersARepairThatAsksForAMembershipFirst() {
        // Overrides the row's status and marks the creation done; the stored document still says
        // "running".
        val detail = manage(myApp("status" to "stop", "isCreateDone" to true))
        assertTrue(AppHost.runUntil { detail.findViewById<TextView>(R.id.tvStatus).text.toString() == "Stopped" })
        val repair = detail.findViewById<TextView>(R.id.button5)
        // A stopped app's main button becomes repair.
        assertEquals(detail.getString(R.string.str_repair), repair.text.toString())
        repair.performClick()
        confirm()
        var membership: Intent? = null
        // After the confirm, the next started screen is captured once it appears.
        assertTrue(AppHost.runUntil { membership = shadowOf(detail).nextStartedActivity; membership != null })
        // The membership screen is opened for the productMulti products.
        assertEquals("productMulti", membership!!.getStringExtra("metaCode"))
    }

    @Test
    fun myAppsPageOpenedWithTheServerDownSaysSoAndDoesNotCrash() {
        val item = myApp()
        val main = AppHost.loggedIn("kim@example.com")
        // Stopped before the card click, so the management screen's first request fails.
        BackendServer.stop()
        try {
            ohmyappServiceItemClick(item)
            val detail = AppHost.next(main)!!
            // The failure surfaces as a server-error toast rather than an alert.
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.msg_error_server) })
            // Keeps running a while after the toast so a late crash would still kill the process
            // before the check.
            AppHost.runUntil(500) { false }
            assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()))
        } finally {
            // Restarted in finally so later tests find the server up even when this one fails.
            BackendServer.start()
        }
    }

    @Test
    fun myAppsSettingsSaveItsIntroductionVisibilityAndTheBannersKept() {
        val banners = arrayListOf(hashMapOf("name" to "a.png", "path" to "https://project.example/a.png"), hashMapOf("name" to "b.png", "path" to "https://project.example/b.png"))
        val item = myApp("bannerImage" to banners, "isPublic" to false)
        val settings = settings(item)
        val images = settings.findViewById<RecyclerView>(R.id.rvImageSet)
        // Two banners plus one cell at position 0 give 3; the upload test adds banners through
        // that cell.
        assertEquals(3, images.adapter!!.itemCount)
        // Rows off screen are not laid out, so the holder is awaited after scrolling.
        images.scrollToPosition(1)
        assertTrue(AppHost.runUntil { images.findViewHolderForAdapterPosition(1) != null })
        // Position 1 is the first banner, a.png; deleting it leaves only b.png, as checked below.
        images.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivDeleteImg).performClick()
        settings.findViewById<EditText>(R.id.etHeadline).setText("Fresh bread daily")
        // The app was stored private; turning the switch on must save true.
        settings.findViewById<CompoundButton>(R.id.swPublic).isChecked = true
        settings.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(AppHost.runUntil { settings.isFinishing })
        // The settings screen hands this result code back to the screen that opened it.
        assertEquals(6000, shadowOf(settings).resultCode)
        val saved = stored(item)
        assertEquals("Fresh bread daily" to true, saved["headline"] to saved["isPublic"])
        // Only the kept banner is saved; a.png is gone from the stored list.
        assertEquals(listOf("b.png"), (saved["bannerImage"] as List<*>).map { (it as Map<*, *>)["name"] })
    }


    @Test
    fun myAppsSettingsUploadANewIconAndABanner() {
        val item = myApp()
        val settings = settings(item)
        // Camera and image access are granted so the picker opens without a permission request.
        shadowOf(settings.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // The icon picker's answer carries the chosen image under EXTRA_SELECTED_URI.
        AppHost.pickInGallery(settings, settings.findViewById(R.id.ivSimpleImage)) { Intent().putExtra("EXTRA_SELECTED_URI", it) }
        assertTrue(AppHost.runUntil { stored(item)["appIcon"] != null })
        // The icon is stored as a one-entry list with an uploaded file path.
        assertTrue((stored(item)["appIcon"] as List<*>).single().toString().contains("/files/"))
        val images = settings.findViewById<RecyclerView>(R.id.rvImageSet)
        // The cell at position 0 is the add-image cell; picking through it adds a banner.
        AppHost.pickInGallery(settings, images.findViewHolderForAdapterPosition(0)!!.itemView)
        // One cell plus the new banner make 2.
        assertTrue(AppHost.runUntil { images.adapter!!.itemCount == 2 })
        // The app had no banners, so the stored list holds just the uploaded one.
        assertTrue((stored(item)["bannerImage"] as List<*>).single().toString().contains("/files/"))
    }

    @Test
    fun settingsTheServerRefusesKeepTheScreenWithItsAnswer() {
        val item = myApp()
        val settings = settings(item)
        // Removed after the screen opened, so the save is refused by the server.
        live("service").removeIf { it["_id"].toString() == (item["_id"] as Map<*, *>)["\$oid"] }
        settings.findViewById<View>(R.id.btnSave).performClick()
        // The server's own message is shown as it came.
        assertEquals("no such document", AppHost.alert())
        assertTrue(!settings.isFinishing)
    }

    @Test
    fun settingsSavedAgainAfterARefusalKeepEveryBanner() {
        val banners = arrayListOf(hashMapOf("name" to "a.png", "path" to "https://project.example/a.png"), hashMapOf("name" to "b.png", "path" to "https://project.example/b.png"))
        val item = myApp("bannerImage" to banners)
        val settings = settings(item)
        // Kept so the same document can be put back after the refused save.
        val doc = live("service").first { it["_id"].toString() == (item["_id"] as Map<*, *>)["\$oid"] }
        live("service").remove(doc)
        settings.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("no such document", AppHost.alert())
        // Dismisses the refusal so the second save can show its own answer.
        AppHost.confirmDialog()
        live("service").add(doc)
        settings.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(AppHost.runUntil { settings.isFinishing })
        // The refused save dropped nothing: both banners are saved the second time.
        assertEquals(listOf("a.png", "b.png"), (stored(item)["bannerImage"] as List<*>).map { (it as Map<*, *>)["name"] })
    }

    @Test
    fun deletingMyAppMarksItRemovedAndClosesItsSettings() {
        val item = myApp()
        val settings = settings(item)
        // On this screen textView45 deletes the app.
        settings.findViewById<View>(R.id.textView45).performClick()
        confirm()
        assertEquals(settings.getString(R.string.msg_ohmyapp_delete_complate), AppHost.alert())
        // Deleting marks the stored app's status "remove"; the document stays, which is why
        // stored() still finds it.
        assertEquals("remove", stored(item)["status"])
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { settings.isFinishing })
        // The same result code as a successful settings save.
        assertEquals(6000, shadowOf(settings).resultCode)
    }

    @Test
    fun repliesUnderMyAppAreWrittenLikedReportedAndBlocked() {
        // A row with a zero like count, as the list rows carry.
        val item = myApp("_docTimelineLike" to hashMapOf<String, Any?>("count" to hashMapOf("value" to 0)))
        // The reply's documentId is the app's hex id taken from the row.
        val lees = leesReply((item["_id"] as Map<*, *>)["\$oid"]!!, "Love the menu")
        val detail = manage(item)
        detail.findViewById<EditText>(R.id.etReply).setText("Thank you!")
        detail.findViewById<View>(R.id.ivSend).performClick()
        val list = detail.findViewById<RecyclerView>(R.id.rvReply)
        // Kim's own reply shows up in the list after sending.
        assertTrue(listed(list, "Thank you!"))
        // Likes Lee's reply, not the app: the like is stored under the reply's _id.
        reply(list, "Love the menu").findViewById<View>(R.id.cbLikeButton).performClick()
        assertTrue(AppHost.runUntil { ReadSteps.timeline { it["component"] == "_like" && it["documentId"] == lees["_id"] && it["value"] == kim }.isNotEmpty() })
        reportReply(detail, list, "Love the menu")
        assertEquals("Spam", ReadSteps.timeline { it["component"] == "_report" && it["documentId"] == lees["_id"] }.single()["reason"])
        reply(list, "Love the menu").findViewById<View>(R.id.ivMore).performClick()
        // Block item blocks this reply, not its writer.
        ReadSteps.sheet(detail, "OhmyappDetailActivity", R.id.btnBlockItem)
        confirm()
        // The reply's id is written on kim's user in blockedItems.
        assertTrue(AppHost.runUntil { backend.store("_users").first { it["email"] == "kim@example.com" }["blockedItems"].toString().contains(lees["_id"].toString()) })
    }

    @Test
    fun aReplyUnderMyAppIsReportedStraightOutWhenNoReasonsAreListed() {
        // No reasons listed, so report sends at once; manage() does the login here.
        live("_code").removeIf { it["_code"] == "_reportStatus" }
        val item = myApp()
        val lees = leesReply((item["_id"] as Map<*, *>)["\$oid"]!!, "Love the menu")
        val detail = manage(item)
        reply(detail.findViewById(R.id.rvReply), "Love the menu").findViewById<View>(R.id.ivMore).performClick()
        ReadSteps.sheet(detail, "OhmyappDetailActivity", R.id.btnReportItem)
        assertEquals(detail.getString(R.string.msg_report), AppHost.alert())
        assertEquals(lees["_id"], ReadSteps.timeline { it["component"] == "_report" }.single()["documentId"])
    }

    @Test
    fun anAppWithoutANameIsNotCreated() {
        val create = AppHost.launch<OhmySampleProjectCreateActivity>(OhmySampleProjectCreateActivity::class.java)
        // The privacy box is ticked so the empty name is the only thing refused.
        create.findViewById<android.widget.CheckBox>(R.id.cbPrivacyAgree).isChecked = true
        create.findViewById<View>(R.id.btnCreate).performClick()
        assertEquals("Ohmyapp error empty app name.", AppHost.alert())
    }

    @Test
    fun aTemplateWithSeveralSampleImagesOpensThemZoomedInAPager() {
        // A host screen is opened first; the zoom screen that ohmyappTemplateClick starts is then
        // found as the next one from it.
        val host = AppHost.launch<SelectProjectDialogActivity>(Intent(RuntimeEnvironment.getApplication(), SelectProjectDialogActivity::class.java)
            .putExtra("list", arrayListOf(hashMapOf("appName" to "Shop"))))
        // Two sample images, so the pager is used and the counter reads "1 / 2".
        ohmyappTemplateClick(mapOf("sampleImage" to listOf(mapOf("path" to "a.png"), mapOf("path" to "b.png"))))
        val zoom = AppHost.next(host) as OhmyappTemplateImageZoomActivity
        assertEquals(View.VISIBLE, zoom.findViewById<View>(R.id.lyImageSetViewPager).visibility)
        assertEquals("1 / 2", zoom.findViewById<TextView>(R.id.tvImageSetCnt).text.toString())
        zoom.findViewById<View>(R.id.ivClose).performClick()
        // Close finishes the zoom screen.
        assertTrue(AppHost.runUntil { zoom.isFinishing })
    }

    @Test
    fun theAdminChangesTheirPictureAndNameAndIsLoggedInAgain() {
        AppHost.loggedIn("kim@example.com")
        // what the builder's e-mail login keeps for its admin (OhmySampleEmailLoginActivity)
        App.appOptions.ohmyUserInfo = App.appOptions.userInfo
        // The profile screen works from the builder's admin login kept in these fields.
        App.appOptions.ohmyToken = App.appOptions.token
        App.appOptions.ohmyLoginId = "kim@example.com"
        App.appOptions.ohmyLoginPw = "kimpop123"
        val profile = AppHost.launch<OhmyappUserProfileActivity>(OhmyappUserProfileActivity::class.java)
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // Tapping the picture starts the cropper, captured below.
        profile.findViewById<View>(R.id.lyProfile).performClick()
        var crop: Intent? = null
        assertTrue(AppHost.runUntil { crop = shadowOf(profile).nextStartedActivity; crop != null })
        // The cropper's answer brings a photo back; the upload starts from it.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, Intent().setData(AppHost.photo()))
        // The loading view hides once the upload is answered.
        assertTrue(AppHost.runUntil { profile.findViewById<View>(R.id.loading).visibility == View.GONE })
        val name = profile.findViewById<EditText>(R.id.etName)
        // The name field starts from the admin's stored name.
        assertEquals("Kim Minji", name.text.toString())
        name.setText("Minji Kim")
        profile.findViewById<View>(R.id.btnSave).performClick()
        // The dialog shows once the save is answered; the stored user is checked only after it.
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val kims = backend.store("_users").first { it["email"] == "kim@example.com" }
        assertEquals("Minji Kim", kims["name"])
        // The avatar is saved as an uploaded file path.
        assertTrue(kims["avatar"].toString().contains("/files/"))
        // The admin info kept locally is updated with the new name, not only the server copy.
        assertEquals("Minji Kim", JSONObject(App.appOptions.ohmyUserInfo!!).getString("name"))
        AppHost.confirmDialog()
        // Confirming the saved dialog closes the profile screen.
        assertTrue(profile.isFinishing)
    }

    @Test
    fun aNameTypedBeforePickingAPictureIsKeptWhenTheCropperReturns() {
        AppHost.loggedIn("kim@example.com")
        App.appOptions.ohmyUserInfo = App.appOptions.userInfo
        App.appOptions.ohmyToken = App.appOptions.token
        val profile = AppHost.launch<OhmyappUserProfileActivity>(OhmyappUserProfileActivity::class.java)
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val name = profile.findViewById<EditText>(R.id.etName)
        // Typed before the cropper starts; the test checks it outlives the return.
        name.setText("Minji Kim")
        profile.findViewById<View>(R.id.lyProfile).performClick()
        var crop: Intent? = null
        assertTrue(AppHost.runUntil { crop = shadowOf(profile).nextStartedActivity; crop != null })
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, Intent().setData(AppHost.photo()))
        // Resumes the screen as coming back from the cropper would, which must not reload the name
        // over the typed one.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile) // back from the cropper
        assertTrue(AppHost.runUntil { profile.findViewById<View>(R.id.loading).visibility == View.GONE })
        // The typed name survives the picture upload and the resume.
        assertEquals("Minji Kim", name.text.toString())
    }

    @Test
    fun pickingTheSecondProjectReturnsItToTheStart() {
        val list = arrayListOf(hashMapOf("appName" to "Shop"), hashMapOf("appName" to "Cafe"))
        val dialog = AppHost.launch<SelectProjectDialogActivity>(
            Intent(RuntimeEnvironment.getApplication(), SelectProjectDialogActivity::class.java).putExtra("list", list))
        val rows = dialog.findViewById<RecyclerView>(R.id.rvList)
        // Rows are laid out after the list is set, so the second row's holder is awaited.
        assertTrue(AppHost.runUntil { rows.findViewHolderForAdapterPosition(1) != null })
        assertEquals("Cafe", rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Gives the selection a moment to apply before OK is pressed.
        AppHost.runUntil(500) { false }
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { dialog.isFinishing })
        // The dialog's result code back to its caller.
        assertEquals(10000, shadowOf(dialog).resultCode)
        // The returned item is the picked row's map, "Cafe", not the first one.
        assertEquals("Cafe", (shadowOf(dialog).resultIntent.getSerializableExtra("item") as Map<*, *>)["appName"])
    }
}
