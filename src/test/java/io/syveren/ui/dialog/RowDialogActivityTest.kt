/*
 * Exercises RowDialogActivity and the actions() engine that server-defined rows and buttons run,
 * under Robolectric with a logged-in main screen and the backend AppHost exposes. dialog() builds
 * the popup as the engine's "dialog" action would, by running that action on the main screen and
 * launching the intent it hands back; most tests then call the dialog's action() directly with
 * maps shaped like server action definitions. Results are read from the intents a screen started,
 * from result codes and extras, from the backend's stored collections and from toasts. Each test
 * first clears tracked screens and DocumentObject's static maps and logs in again, so input and
 * prior documents cannot leak between tests. Error-path tests stop BackendServer and restart it in
 * a finally block, so a failed wait still leaves a running server.
 */
package io.syveren.ui.dialog

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.chatgpt.OhmyChatGPTActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.googleAdMob.OhmyGoogleAdMobActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.actions.actions
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stub.backend.BackendServer

/** The server-driven row dialog and the actions its rows run, opened the way a screen's "dialog" action opens it. */
@RunWith(RobolectricTestRunner::class)
class RowDialogActivityTest {
    private val backend = AppHost.backend()
    /**
     * Set in login() before each test; the actions run with it as their host screen.
     */
    private lateinit var main: MainActivity

    @Before
    fun login() {
        // Tracked screens from an earlier test are dropped, so next() and the screen list refer
        // only to this test.
        AppHost.screens.clear()
        // DocumentObject holds data, input and the previous document in static maps shared by all
        // screens, so each test starts them empty.
        DocumentObject.data = mutableMapOf(); DocumentObject.inputData = mutableMapOf(); DocumentObject.preDocument = mutableMapOf()
        main = AppHost.loggedIn("kim@example.com")
    }

    /**
     * Jackson reads the JSON into a LinkedHashMap, keeping field order; the cast is unchecked, so
     * a JSON value that is not an object would fail here.
     */
    private fun map(json: String): MutableMap<String, Any?> =
        @Suppress("UNCHECKED_CAST") (ObjectMapper().readValue(json, LinkedHashMap::class.java) as MutableMap<String, Any?>)

    /**
     * The feed document is turned into plain JSON types; Document.toJson writes an ObjectId as a
     * {"$oid": ...} object, which is why later actions reach ids through paths ending in "$oid".
     */
    private fun feedItem(id: String) = map(backend.store("feed").first { it.getObjectId("_id").toHexString() == id }.toJson())

    /**
     * single() throws unless the "dialog" collection holds exactly one document.
     */
    private fun dialogItem() = map(backend.store("dialog").single().toJson())

    /** The action engine as a host screen (here the main screen in front) runs it; the intent it hands back, if any. */
    private fun hostAction(action: Map<String, Any?>, item: MutableMap<String, Any?>): Intent? {
        // Stays null when the engine hands back nothing or something that is not an Intent.
        var intent: Intent? = null
        // The disposable is bound to the main screen's lifecycle, so subscriptions started by the
        // action end with that screen.
        actions(main, action, itemData = item, metaCode = "feed", disposable = AutoDisposable().also { it.bindTo(main.lifecycle) }) { intent = it["intent"] as? Intent }
        return intent
    }

    /** A screen's "dialog" action on [item] of the feed list: actions() hands back the intent the screen starts. */
    private fun dialog(item: MutableMap<String, Any?>, vararg rows: Map<String, Any?>): RowDialogActivity {
        // The feed meta is loaded into DocumentObject before the action runs.
        DocumentObject.metaData = map(backend.store("_meta").first { it["metaCode"] == "feed" }.toJson())
        var intent: Intent? = null
        // The rows become the dialog's items; the callback casts to Intent without a safe cast, so
        // an action that hands back anything else fails here.
        actions(main, mapOf("type" to "dialog", "items" to arrayListOf(*rows)), itemData = item, metaCode = "feed",
            disposable = AutoDisposable().also { it.bindTo(main.lifecycle) }) { intent = it["intent"] as Intent }
        // After launching, the pause lets the dialog load, and the loop pops every intent it
        // started while opening, so started() in the tests sees only intents from later actions.
        return AppHost.launch<RowDialogActivity>(intent!!).also { AppHost.runUntil(500) { false }; while (started(it) != null) Unit }
    }

    /**
     * A row with a button lego whose label and data are both the given text, plus the action the
     * button runs.
     */
    private fun button(text: String, action: Map<String, Any?>) = mapOf("name" to text, "lego" to mapOf("name" to "button", "data" to text), "action" to action)

    /**
     * Clicks the view that shows the given text anywhere under the screen's decor view.
     */
    private fun click(activity: Activity, text: String) = AppHost.click(activity.window.decorView, text)

    /**
     * Takes the next started intent off the queue, so each call returns a different intent or null
     * once none are left.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    // job 1: a popup of server-defined rows; a row closes it, or closes it and its opener with a follow-up action
    @Test
    fun showsTheServerRowsAndClosesOnDismissOrAllDismiss() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item, button("Close", mapOf("type" to "dismiss")))
        // The result of this wait is not checked; the click below fails if the row never appears.
        AppHost.runUntil(3000) { AppHost.texts(dialog).contains("Close") }
        click(dialog, "Close")
        // A dismiss row finishes only the dialog itself.
        assertTrue(dialog.isFinishing)

        // allDismiss carries a follow-up action, here a refresh, for whoever opened the dialog.
        val again = dialog(item, button("Close all", mapOf("type" to "allDismiss", "action" to mapOf("type" to "refresh"))))
        click(again, "Close all")
        assertTrue(again.isFinishing)
        // allDismiss sets its own result code on finishing.
        assertEquals(9000, shadowOf(again).resultCode)
        // The follow-up travels back as a serializable map in the action extra.
        assertEquals("refresh", (shadowOf(again).resultIntent.getSerializableExtra("action") as Map<*, *>)["type"])
    }

    // job 1's rows as the popup scrolls: a row holder the list reuses shows its new row's own value
    @Test
    fun rowsReusedWhileScrollingShowTheirOwnValues() {
        // Sixty rows in a repeating pattern by index mod 3: 0 is a text row with id none, 1 a text
        // row with id title, and 2 an editable checkbox with its own id, so index 2 gets agree2
        // and index 5 gets agree5.
        val rows = (0 until 60).map { when (it % 3) {
            0 -> mapOf("id" to "none", "lego" to mapOf("name" to "text"))
            1 -> mapOf("id" to "title", "lego" to mapOf("name" to "text"))
            else -> mapOf("id" to "agree$it", "lego" to mapOf("name" to "checkBox", "mode" to "edit")) } }
        val list = dialog(feedItem("65a000000000000000000101"), *rows.toTypedArray()).findViewById<RecyclerView>(R.id.rvList)
        // Holders on screen whose adapter position has the given remainder mod 3, so shown(1)
        // gives the title rows and shown(2) the checkbox rows.
        fun shown(kind: Int) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filter { it.bindingAdapterPosition % 3 == kind }
        fun box(holder: RecyclerView.ViewHolder?) = holder!!.itemView.findViewById<CheckBox>(R.id.cbCheck)
        // Thirty small scrolls with a pause after each, so holders are recycled and rebound as the
        // list moves.
        fun scroll(by: Int) = repeat(30) { list.scrollBy(0, by); AppHost.runUntil(100) { false } }
        // Only the first checkbox row, agree2, is checked.
        box(list.findViewHolderForAdapterPosition(2)).performClick()
        scroll(60)
        // After scrolling down, more than two title rows are on screen and each still shows its
        // text view after rebinding.
        assertTrue(shown(1).size > 2 && shown(1).all { it.itemView.findViewById<View>(R.id.tvText).isShown })
        // None of the checkbox rows now shown are checked, so a recycled holder does not carry
        // agree2's check onto another row.
        assertTrue(shown(2).none { box(it).isChecked })
        scroll(-60)
        // Back at the top, row 2 is checked again, so the check is kept per row outside the
        // holder.
        assertTrue(box(list.findViewHolderForAdapterPosition(2)).isChecked)
    }

    // job 1's rows: an address picked in the address sheet goes in under its row's id, beside the input of the other rows
    @Test
    fun aPickedAddressJoinsTheOtherRowsInput() {
        val dialog = dialog(feedItem("65a000000000000000000101"), mapOf("id" to "memo", "lego" to mapOf("name" to "text")))
        // The rows' adapter holds the input gathered from all rows.
        val rows = dialog.findViewById<RecyclerView>(R.id.rvList).adapter as OhmyBasicRowAdapter
        // Input typed into the memo row is recorded under that row's id.
        dialog.onCreateTextChange("Gate 2", "memo")
        // The keys before picking, so the next check can show the address adds exactly one key.
        val before = rows.inputData.keys.toSet()
        // Opens the address sheet for a row with id place at position 0, with empty row data.
        dialog.onAddressItemClick(mapOf<String, Any?>(), "place", 0)
        var sheet: OhmyBottomSheetDialogAddress? = null
        assertTrue(AppHost.runUntil {
            // The sheet counts as shown once its view exists.
            sheet = dialog.supportFragmentManager.fragments.filterIsInstance<OhmyBottomSheetDialogAddress>().firstOrNull { it.view != null }; sheet != null
        })
        sheet!!.requireView().findViewById<EditText>(R.id.etAddress).setText("서울")
        // Typing an address lets the sheet select one; the flag is awaited before confirming.
        assertTrue(AppHost.runUntil { sheet!!.isAddressSelected })
        sheet!!.requireView().findViewById<View>(R.id.btnOk).performClick()
        // The picked address is stored under the row's id as a map, not as plain text.
        assertTrue(AppHost.runUntil { rows.inputData["place"] is Map<*, *> })
        // Exactly the place key was added and no other key was lost.
        assertEquals(before + "place", rows.inputData.keys)
        // The memo typed earlier is kept beside the address.
        assertEquals("Gate 2", rows.inputData["memo"])
    }

    // job 4: navigation actions start their screens with the extras those screens read
    @Test
    fun navigationActionsStartTheirScreensWithTheirExtras() {
        val item = feedItem("65a000000000000000000101")
        // Run on the main screen, chatGPT hands back an intent for the assistant screen.
        assertEquals(OhmyChatGPTActivity::class.java.name, hostAction(mapOf("type" to "chatGPT"), item)!!.component!!.className)
        // A read action passes the whole row as the item extra, equal to the map it was given.
        assertEquals(item, hostAction(mapOf("type" to "ohmyappRead"), item)!!.getSerializableExtra("item"))
        hostAction(mapOf("type" to "sideMenu", "metaCode" to "multi"), item)
        // sideMenu places the multi-list fragment for the given meta code in the main screen's
        // side container.
        assertTrue(AppHost.runUntil(3000) { main.supportFragmentManager.findFragmentById(R.id.sideContainer) is OhmyMultiBasicFragment })
        // A dialog with no rows, used only as the host for the actions below.
        val dialog = dialog(item)
        fun run(action: Map<String, Any?>): Intent {
            // Each action runs as if from the row at position 0; the !! below fails if it started
            // nothing.
            dialog.action(action, 0, item)
            AppHost.runUntil(1000) { false }
            return started(dialog)!!
        }
        run(mapOf("type" to "list", "metaCode" to "board", "menuName" to "Board")).let {
            assertEquals(OhmyBasicActivity::class.java.name, it.component!!.className)
            // The list screen gets the meta code and the menu name as its title.
            assertEquals("board", it.getStringExtra("metaCode")); assertEquals("Board", it.getStringExtra("title"))
        }
        run(mapOf("type" to "multiList", "metaCode" to "board")).let {
            assertEquals(OhmyMultiBasicActivity::class.java.name, it.component!!.className)
            // multiList also keeps the current row as DocumentObject's previous document.
            assertEquals(item, DocumentObject.preDocument)
        }
        run(mapOf("type" to "read", "metaCode" to "feed")).let {
            assertEquals(OhmyDetailActivity::class.java.name, it.component!!.className)
            // read takes the item id from the row's own _id.
            assertEquals("65a000000000000000000101", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "edit", "metaCode" to "feed", "itemId" to "65a000000000000000000102")).let {
            assertEquals(OhmyCrudActivity::class.java.name, it.component!!.className)
            // edit uses the itemId given in the action instead of the row's.
            assertEquals("65a000000000000000000102", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "create", "metaCode" to "feed")).let {
            assertEquals(OhmyCrudActivity::class.java.name, it.component!!.className)
            // create opens the same edit screen with an empty itemId.
            assertEquals("", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "webview", "url" to "https://example.com/help", "menuName" to "Help")).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://example.com/help", it.getStringExtra("url"))
            // The web view also receives the row as itemData.
            assertEquals("Concert tonight", (it.getSerializableExtra("itemData") as Map<*, *>)["title"])
        }
        run(mapOf("type" to "naverMap", "metaCode" to "mapPlace", "menuName" to "Places", "options" to mapOf("zoom" to 12))).let {
            assertEquals(NaverMapViewActivity::class.java.name, it.component!!.className)
            // The map screen receives the meta code as collectionName and the options map
            // unchanged.
            assertEquals("mapPlace", it.getStringExtra("collectionName")); assertEquals(mapOf("zoom" to 12), it.getSerializableExtra("options"))
        }
        assertEquals(OhmyChatActivity::class.java.name, run(mapOf("type" to "chatList")).component!!.className)
        run(mapOf("type" to "auth", "iamportKey" to "imp-test")).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // auth opens the web view flagged for authentication, its address ending in the auth
            // path with the key as a query value.
            assertTrue(it.getBooleanExtra("auth", false)); assertTrue(it.getStringExtra("url")!!.endsWith("web/auth?iamportKey=imp-test"))
        }
        assertEquals(CashUpChargeActivity::class.java.name, run(mapOf("type" to "offerWallList")).component!!.className)
        assertEquals(BluetoothListActivity::class.java.name, run(mapOf("type" to "bluetoothSearch")).component!!.className)
        run(mapOf("type" to "imageZoom", "url" to "https://service.example/files/poster.png")).let {
            assertEquals(OhmyImageZoomActivity::class.java.name, it.component!!.className)
            assertEquals("https://service.example/files/poster.png", it.getStringExtra("url"))
        }
        run(mapOf("type" to "link", "url" to "example.com/tickets?show=\${title}")).let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("http://example.com/tickets?show=Concert tonight", it.data.toString())
        }
        // refresh and addDevice both run their nested action, here the board list.
        assertEquals(OhmyBasicActivity::class.java.name, run(mapOf("type" to "refresh", "action" to mapOf("type" to "list", "metaCode" to "board"))).component!!.className)
        assertEquals(OhmyBasicActivity::class.java.name, run(mapOf("type" to "addDevice", "metaCode" to "feed", "action" to mapOf("type" to "list", "metaCode" to "board"))).component!!.className)
        // moveToMain starts the main screen and finishes the dialog.
        dialog.action(mapOf("type" to "moveToMain"), 0, item)
        assertEquals(MainActivity::class.java.name, started(dialog)!!.component!!.className)
        assertTrue(dialog.isFinishing)
        // tabChange finishes with result code 8000 and the tab index; the -1 default makes a
        // missing extra fail the check.
        dialog.action(mapOf("type" to "tabChange", "tab" to 2), 0, item)
        assertEquals(8000, shadowOf(dialog).resultCode)
        assertEquals(2, shadowOf(dialog).resultIntent.getIntExtra("tabIndex", -1))
    }

    // job 5: insert, a chained upsert, update and delete write the collection on the server
    @Test
    fun writeActionsChangeTheStoredDocuments() {
        fun feed() = backend.store("feed")
        // A live reference to the stored document, so the update below is seen on it directly.
        val target = feed().first { it.getObjectId("_id").toHexString() == "65a000000000000000000103" }
        val item = feedItem("65a000000000000000000103")
        val dialog = dialog(item)
        // insert carries an upsert as its follow-up; the upsert runs after the insert returns.
        dialog.action(mapOf("type" to "insert", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("title" to "Inserted"),
            "action" to mapOf("type" to "upsert", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("title" to "Upserted"))), 0, item)
        // Waiting for the upserted document means both writes have completed.
        assertTrue(AppHost.runUntil { feed().any { it["title"] == "Upserted" } })
        // first() throws if the insert did not store its document.
        val inserted = feed().first { it["title"] == "Inserted" }

        // update writes the given field into the row's own document.
        dialog.action(mapOf("type" to "update", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("content" to "Sold out")), 0, item)
        assertTrue(AppHost.runUntil { target["content"] == "Sold out" })

        // delete is given the inserted document's map as the row, so it removes that document by
        // its _id.
        dialog.action(mapOf("type" to "delete", "metaCode" to "feed", "collectionName" to "feed"), 0, map(inserted.toJson()))
        assertTrue(AppHost.runUntil { feed().none { it["_id"] == inserted["_id"] } })

        // documentJson maps a new field to a path in the row; here the title field takes the row's
        // title value.
        dialog.action(mapOf("type" to "createOtherCollection", "metaCode" to "feed", "collectionName" to "dialogLog", "documentJson" to mapOf("title" to "title")), 0, item)
        // The new dialogLog document holds the title of feed item 103.
        assertTrue(AppHost.runUntil { backend.store("dialogLog").any { it["title"] == "Street food tour" } })
        // eventFlow nests the mapping one level down and records the given event type.
        dialog.action(mapOf("type" to "eventFlow", "collectionName" to "feed", "eventType" to "checkIn", "documentJson" to mapOf("visit" to mapOf("title" to "title"))), 0, item)
        assertTrue(AppHost.runUntil { backend.store("_eventFlow").any { it["eventType"] == "checkIn" } })

        // a switch runs the action of the first case its row matches; injectData keeps a value for later actions
        fun case(category: String?, value: String) = mapOf("case" to listOfNotNull(category?.let { mapOf("id" to "category", "method" to "eq", "value" to it) }),
            "apply" to mapOf("action" to mapOf("type" to "injectData", "id" to "pick", "value" to value)))
        // The first case needs category equal to "music"; the second has no conditions and so
        // always matches.
        dialog.action(mapOf("type" to "switch", "switch" to listOf(case("music", "content"), case(null, "title"))), 0, item)
        // The first case did not match item 103, so the second injected the value at path title,
        // and the stored pick is that item's title.
        assertEquals("Street food tour", dialog.inputData["pick"])

        // getUserInfo renews the session, then its follow-up runs (isDataChange hands on its own)
        val token = App.appOptions.token
        // The chain runs getUserInfo, then isDataChange, which hands straight to its own
        // follow-up, then injectData reading the author's nickname by path.
        dialog.action(mapOf("type" to "getUserInfo", "action" to mapOf("type" to "isDataChange",
            "action" to mapOf("type" to "injectData", "id" to "author", "value" to "_createUser.nickname"))), 0, item)
        // The injected author is the nickname stored on the row's _createUser.
        assertTrue(AppHost.runUntil { dialog.inputData["author"] == "minji" })
        // A new token was stored by the session renewal.
        assertNotEquals(token, App.appOptions.token)
    }

    // job 6: like, follow and unfollow, block and unblock the author or the record: each records the user's act on the server
    @Test
    fun socialActionsRecordTheUsersActOnTheServer() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        fun timeline() = backend.store("_docTimeline")
        // like records a _like entry on the timeline for this row.
        dialog.action(mapOf("type" to "like", "isLike" to true), 0, item)
        // documentId is compared through toString(), so it matches whether stored as a string or
        // an ObjectId.
        assertTrue(AppHost.runUntil { timeline().any { it["component"] == "_like" && it["documentId"].toString().contains("65a000000000000000000102") } })

        // followed takes the row's _createUser, so the follow names the author.
        dialog.action(mapOf("type" to "follow", "metaCode" to "follow", "collectionName" to "_follow",
            "documentJson" to mapOf("followed" to "_createUser")), 0, item)
        fun follows() = backend.store("_follow")
        assertTrue(AppHost.runUntil { follows().any { it.toJson().contains("65a000000000000000000002") } })
        // The path ends in $oid because the row came from JSON where ids are {"$oid": ...}
        // objects.
        dialog.action(mapOf("type" to "unFollow", "followedOid" to "_createUser._id.\$oid"), 0, item)
        assertTrue(AppHost.runUntil { follows().none { it.toJson().contains("65a000000000000000000002") } })

        // block adds the row's author to the logged-in user's blockedUsers.
        dialog.action(mapOf("type" to "block"), 0, item)
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        assertTrue(AppHost.runUntil { kim["blockedUsers"].toString().contains("65a000000000000000000002") })
        // cancelBlock reads the user from the row's value field, so the row is given that shape
        // with the author's _id.
        item["value"] = mapOf("_id" to (item["_createUser"] as Map<*, *>)["_id"]) // a row of the blocked-users list
        dialog.action(mapOf("type" to "cancelBlock"), 0, item)
        assertTrue(AppHost.runUntil { !kim["blockedUsers"].toString().contains("65a000000000000000000002") })

        // blockItem and cancelBlockItem add and remove the row's own id in blockedItems.
        dialog.action(mapOf("type" to "blockItem"), 0, item)
        assertTrue(AppHost.runUntil { kim["blockedItems"].toString().contains("65a000000000000000000102") })
        dialog.action(mapOf("type" to "cancelBlockItem"), 0, item)
        assertTrue(AppHost.runUntil { !kim["blockedItems"].toString().contains("65a000000000000000000102") })
    }

    // job 2: a bottom-sheet menu of the dialog runs the picked entry, here a copy of the row's title; a lego sheet shows a meta's screen
    @Test
    fun aBottomSheetEntryRunsItsActionAndCopiesTheTitle() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        // The sheet lists one entry that copies the row field named by value, here title.
        dialog.action(mapOf("type" to "bottomSheet", "items" to listOf(mapOf("text" to "Copy title", "type" to "clipboard", "value" to "title"))), 0, item)
        // The sheet is shown under the tag RowDialogActivity; the wait ends once it is added.
        AppHost.runUntil(2000) { dialog.supportFragmentManager.findFragmentByTag("RowDialogActivity")?.isAdded == true }
        val sheet = dialog.supportFragmentManager.findFragmentByTag("RowDialogActivity") as OhmyActionBottomSheetDialog
        // The sheet draws in its own dialog window, so the click searches that window's views.
        AppHost.click(sheet.dialog!!.window!!.decorView, "Copy title")
        val clipboard = dialog.getSystemService(ClipboardManager::class.java)
        // The clipboard now holds the row's title as its first item.
        assertEquals("Concert tonight", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Picking an entry closes the sheet.
        assertTrue(AppHost.runUntil(2000) { !sheet.isAdded })

        // bottomSheetLego shows the screen built from the multi meta inside a sheet under the same
        // tag.
        dialog.action(mapOf("type" to "bottomSheetLego", "metaCode" to "multi"), 0, item)
        var lego: OhmyActionBottomSheetDialogLego? = null
        assertTrue(AppHost.runUntil {
            lego = dialog.supportFragmentManager.findFragmentByTag("RowDialogActivity") as? OhmyActionBottomSheetDialogLego
            // The sheet counts as ready when both texts from that meta's screen are shown.
            lego?.view?.let { AppHost.texts(it).containsAll(listOf("Fan board", "Welcome to the board")) } == true
        })
    }

    // job 7: share and a QR code hand on a short link to the record (logged on its timeline); a Branch link for the record goes to the chooser
    @Test
    fun shareActionsHandOnALinkToTheRecord() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        // The share definition shared by share and the QR code; customParam tells the link to
        // carry the row's id read from the "$oid" path.
        val share = mapOf("url" to "https://kimpop.example/feed", "prefix" to "kimpop", "customParam" to mapOf("action" to mapOf("itemId" to "_id.\$oid")))
        dialog.action(share + ("type" to "share"), 0, item)
        var chooser: Intent? = null
        assertTrue(AppHost.runUntil { chooser = started(dialog); chooser != null })
        // The share text is read from the intent wrapped inside the chooser intent.
        val link = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The short link's host is built from the prefix; the failure message shows the link
        // itself.
        assertTrue(link, link.startsWith("https://kimpop.page.link/"))
        // A _shared entry is logged on the row's timeline.
        assertTrue(AppHost.runUntil { backend.store("_docTimeline").any { it["component"] == "_shared" && it["documentId"].toString().contains("65a000000000000000000101") } })

        // The QR code action makes the same short link for the same row.
        dialog.action(share + mapOf("type" to "qrCodeGenerate", "menuName" to "title"), 0, item)
        var qr: Intent? = null
        assertTrue(AppHost.runUntil { qr = started(dialog); qr != null })
        assertEquals(CreateQrCodeActivity::class.java.name, qr!!.component!!.className)
        // The QR screen gets the identical link as its url extra.
        assertEquals(link, qr!!.getStringExtra("url"))

        shadowOf(dialog.application).grantPermissions(android.Manifest.permission.INTERNET) // granted at install
        // Both templates take the row's title; channel is stored with the made link.
        dialog.action(mapOf("type" to "shareBranch", "title" to "\${title}", "channel" to "app", "shareMassage" to "See \${title}"), 0, item)
        var branch: Intent? = null
        assertTrue(AppHost.runUntil { branch = started(dialog); branch != null })
        // The text holds the message and the link separated by a newline; the destructuring throws
        // if the newline is missing.
        val (message, short) = branch!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.split("\n")
        assertEquals("See Concert tonight", message)
        // The link made is the _branchLink document whose id ends the short address; single()
        // fails if none or several match.
        val made = AppHost.live("_branchLink").single { short == "https://bnc.lt/" + it.getObjectId("_id").toHexString() }
        // The stored link keeps the channel and the title under its $og_title data key.
        assertEquals("app" to "Concert tonight", made["channel"] to (made["data"] as Document)["\$og_title"])
    }

    // job 3: a report picks its reason from the server's report codes in the radio dialog and records it
    @Test
    fun aReportTakesTheReasonPickedInTheRadioDialog() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        // report first loads the report codes, then asks for a reason in the radio dialog.
        dialog.action(mapOf("type" to "report"), 0, item)
        var request: Intent? = null
        assertTrue(AppHost.runUntil { request = started(dialog); request != null })
        val radio = AppHost.launch<RadioDialogActivity>(request!!)
        // The radio dialog lists the server's report codes.
        assertTrue(AppHost.texts(radio).containsAll(listOf("Spam", "Abusive language", "Other")))
        click(radio, "Abusive language")
        radio.findViewById<View>(R.id.btnOk).performClick()
        AppHost.runUntil(500) { false }
        // The radio screen's result is passed back to the dialog as its activity result, which
        // records the report.
        shadowOf(dialog).receiveResult(request, shadowOf(radio).resultCode, shadowOf(radio).resultIntent)
        fun reports() = backend.store("_docTimeline").filter { it["component"] == "_report" && it["documentId"].toString().contains("65a000000000000000000102") }
        assertTrue(AppHost.runUntil { reports().isNotEmpty() })
        // The recorded reason is the one picked, not the first in the list.
        assertEquals("Abusive language", reports()[0]["reason"])
    }

    // job 8: call, sms, a Kakao channel and another app open with the row's values; logEvent hands on, sound plays, toast shows
    @Test
    fun callAndSmsOpenTheirAppsWithTheRowsValues() {
        // The single document in the dialog collection, whose fields feed the phone, message and
        // map actions.
        val item = dialogItem()
        val dialog = dialog(item)
        // call opens the dialer with the number, not a direct call.
        dialog.action(mapOf("type" to "call", "telId" to "01012345678"), 0, item)
        started(dialog)!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:01012345678", it.data.toString()) }
        // sms takes its body from the row field named by data, here title.
        dialog.action(mapOf("type" to "sms", "telId" to "01012345678", "data" to "title"), 0, item)
        started(dialog)!!.let { assertEquals("smsto:01012345678", it.data.toString()); assertEquals("Stage plan", it.getStringExtra("sms_body")) }
        // The channel id is placed into the chat address opened in a view intent.
        dialog.action(mapOf("type" to "kakaoChannelChat", "channelPublicId" to "_kimpop"), 0, item)
        assertEquals("http://pf.kakao.com/_kimpop/chat", started(dialog)!!.data.toString())

        // another app: its store page while it is missing, the place in it once installed
        val maps = mapOf("type" to "openOtherApp", "packageName" to "com.google.android.apps.maps", "x" to "lon", "y" to "lat", "name" to "title")
        dialog.action(maps, 0, item)
        // Without the package on the device, the app's store page is opened.
        assertEquals("market://details?id=com.google.android.apps.maps", started(dialog)!!.data.toString())
        val launcher = ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Main")
        shadowOf(dialog.packageManager).addActivityIfNotPresent(launcher)
        // A launcher activity for the package makes it count as installed.
        shadowOf(dialog.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        dialog.action(maps, 0, item)
        started(dialog)!!.let {
            assertEquals("com.google.android.apps.maps", it.`package`)
            // Once installed, the intent is bound to that package and its geo address puts the
            // latitude first, then the longitude, and the label in parentheses.
            assertEquals("geo:37.4979,127.0276?q=37.4979,127.0276(Stage plan)", it.data.toString())
        }

        // logEvent hands on to its follow-up, a toast whose template takes the row's title.
        dialog.action(mapOf("type" to "logEvent", "title" to "plan_open", "data" to mapOf("name" to "title"),
            "action" to mapOf("type" to "toast", "data" to "Opened \${title}")), 0, item)
        assertTrue(AppHost.runUntil(3000) { AppHost.texts(dialog).contains("Opened Stage plan") })

        // ShadowMediaPlayer plays only data sources it has media info for, here 1000 ms long and
        // prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://service.example/files/chime.mp3"), ShadowMediaPlayer.MediaInfo(1000, 0))
        // The sound name in data is turned into a file address on the service.
        dialog.action(mapOf("type" to "sound", "data" to "chime"), 0, item)
        // The player is read from the private soundPlayer field by reflection.
        val player = RowDialogActivity::class.java.getDeclaredField("soundPlayer").apply { isAccessible = true }.get(dialog) as android.media.MediaPlayer
        assertTrue(AppHost.runUntil { player.isPlaying })
        // A sound action without data shows the url error toast instead of playing.
        dialog.action(mapOf("type" to "sound"), 0, item)
        assertEquals("Error url.", ShadowToast.getTextOfLatestToast())
    }

    // job 9: a file pick asks for media access, then, once allowed, opens the picker for the row's file type; a row's file and an
    // excel export of a collection go to the download manager
    @Test
    fun filesArePickedDownloadedAndExported() {
        val item = dialogItem()
        val dialog = dialog(item)
        val upload = mapOf("type" to "fileUpload", "fileType" to "image")
        val picker = ComponentName("com.example.files", "com.example.files.Picker") // a file manager on the device
        shadowOf(dialog.packageManager).addActivityIfNotPresent(picker)
        shadowOf(dialog.packageManager).addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_OPENABLE); addDataType("image/*")
        })
        // The first fileUpload only asks for media access.
        dialog.action(upload, 0, item)
        val asked = shadowOf(dialog).lastRequestedPermission
        // The permission request uses code 11, which the result callback below must repeat.
        assertEquals(11, asked.requestCode)
        // The permission request is the only thing started so far.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(dialog)!!.action) // no picker yet
        shadowOf(dialog.application).grantPermissions(*asked.requestedPermissions) // the user allows it
        // Grant results of all zeros equal PERMISSION_GRANTED, so the callback sees every
        // permission allowed.
        dialog.onRequestPermissionsResult(11, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Once allowed, the picker opens for the row's file type.
        started(dialog)!!.let { assertEquals(Intent.ACTION_GET_CONTENT, it.action); assertEquals("image/*", it.type) }

        val downloads = shadowOf(dialog.downloadManager)
        // The request count before, so the checks below concern only this test's downloads.
        val before = downloads.requestCount
        // fileDownload reads the file from the row field named by data.
        dialog.action(mapOf("type" to "fileDownload", "data" to "attachments"), 0, item)
        assertEquals(before + 1, downloads.requestCount)
        // The checks expect request ids to follow enqueue order, so the new request has id equal
        // to the earlier count.
        shadowOf(downloads.getRequest(before.toLong())).let {
            // The stored path is joined to the app server's base and the title is the file name.
            assertEquals("https://app-server.example/files/stage-plan.pdf", it.uri.toString()); assertEquals("stage-plan.pdf", it.title)
        }
        dialog.action(mapOf("type" to "excelDownload", "collectionName" to "feed", "documentJson" to mapOf("title" to "title")), 0, item)
        // The excel export enqueues asynchronously, so the wait covers it.
        assertTrue(AppHost.runUntil { downloads.requestCount == before + 2 })
        shadowOf(downloads.getRequest(before + 1L)).let {
            // The request is titled as an .xlsx file while the address it fetches ends in .csv.
            assertEquals("feed.xlsx", it.title); assertTrue(it.uri.toString().endsWith("/feed.csv"))
        }
    }

    // job 10: login opens the login screen, relogin renews the session and runs its follow-up, logout forgets the
    // credentials, exit leaves the service (the account is deleted); the last two end on the login screen
    @Test
    fun logoutForgetsTheCredentialsAndOpensTheLoginScreen() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        // login opens the email login screen.
        dialog.action(mapOf("type" to "login"), 0, item)
        assertEquals(OhmyEmailLoginActivity::class.java.name, started(dialog)!!.component!!.className)
        val first = App.appOptions.token
        // relogin renews the session, then runs its follow-up.
        dialog.action(mapOf("type" to "relogin", "action" to mapOf("type" to "injectData", "id" to "again", "value" to "title")), 0, item)
        assertTrue(AppHost.runUntil { dialog.inputData["again"] == "Concert tonight" })
        val token = App.appOptions.token
        assertNotEquals(first, token)

        // The user info is kept so it can be put back before the exit action.
        val userInfo = App.appOptions.userInfo
        // logout is run with an empty row, since it needs no row data.
        dialog.action(mapOf("type" to "logout"), 0, mutableMapOf())
        assertTrue(AppHost.next(dialog) is OhmyEmailLoginActivity)
        // Token, password and user info are all cleared to empty strings.
        assertEquals("", App.appOptions.token)
        assertEquals("", App.appOptions.loginPw)
        assertEquals("", App.appOptions.userInfo)

        // Restoring the session values lets exit run as the logged-in user.
        App.appOptions.token = token
        App.appOptions.userInfo = userInfo
        // A fresh dialog hosts the exit action.
        val leaving = dialog(item)
        leaving.action(mapOf("type" to "exit"), 0, item)
        assertTrue(AppHost.next(leaving) is OhmyEmailLoginActivity)
        // exit deletes the account from the user store.
        assertTrue(backend.store("_users").none { it["email"] == "kim@example.com" })
        assertEquals("", App.appOptions.token)
    }

    // job 6's rule: without a login a like asks the user to log in and records nothing
    @Test
    fun aLikeWithoutLoginAsksToLogInAndRecordsNothing() {
        // An empty token means no one is logged in for the like below.
        App.appOptions.token = ""
        val item = feedItem("65a000000000000000000103")
        val dialog = dialog(item)
        dialog.action(mapOf("type" to "like", "isLike" to true), 0, item)
        // The like raises the login alert instead of calling the server.
        assertEquals(dialog.getString(R.string.msg_error_login), AppHost.alert())
        // The pause gives any write that was started time to land before checking none did.
        AppHost.runUntil(1000) { false }
        assertTrue(backend.store("_docTimeline").none { it["component"] == "_like" && it["documentId"].toString().contains("65a000000000000000000103") })
    }

    // job 7's error path: a Branch link the link service does not answer says it failed and opens no chooser
    @Test
    fun aBranchLinkTheServiceDoesNotAnswerSaysItFailed() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        shadowOf(dialog.application).grantPermissions(android.Manifest.permission.INTERNET)
        // With the backend stopped, the link service cannot answer.
        BackendServer.stop()
        try {
            dialog.action(mapOf("type" to "shareBranch", "title" to "\${title}"), 0, item)
            // The failure shows as a toast reading Failed link.
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Failed link" })
            // No chooser was started after the failure.
            assertEquals(null, started(dialog))
        } finally {
            BackendServer.start()
        }
    }

    // job 3's error path: a report the server does not answer, at its reasons or at its record, says so and leaves the
    // dialog open, its spinner hidden
    @Test
    fun aReportTheServerDoesNotAnswerSaysSoAndLeavesTheDialogOpen() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        // Stopped first, so the report codes cannot load.
        BackendServer.stop()
        try {
            dialog.action(mapOf("type" to "report"), 0, item)
            // The failed load shows the server error toast.
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            AppHost.runUntil(500) { false }
            // The dialog stays open after the error.
            assertFalse(dialog.isFinishing)
        } finally {
            BackendServer.start()
        }
        // With the server back, the report proceeds to the radio dialog.
        dialog.action(mapOf("type" to "report"), 0, item)
        var request: Intent? = null
        assertTrue(AppHost.runUntil { request = started(dialog); request != null })
        val radio = AppHost.launch<RadioDialogActivity>(request!!)
        click(radio, "Spam")
        radio.findViewById<View>(R.id.btnOk).performClick()
        AppHost.runUntil(500) { false }
        // Stopped again after a reason is picked, so the record write fails instead.
        BackendServer.stop()
        try {
            // Cleared so the earlier error toast cannot satisfy the next wait.
            ShadowToast.reset()
            shadowOf(dialog).receiveResult(request, shadowOf(radio).resultCode, shadowOf(radio).resultIntent)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            // The spinner is hidden again after the failed write.
            assertTrue(AppHost.runUntil { dialog.findViewById<View>(R.id.loading).visibility == View.GONE })
            assertFalse(dialog.isFinishing)
        } finally {
            BackendServer.start()
        }
    }

    // job 5's error path: a write the server does not answer says so and changes nothing
    @Test
    fun aWriteTheServerDoesNotAnswerSaysSoAndChangesNothing() {
        val item = feedItem("65a000000000000000000103")
        val dialog = dialog(item)
        // The collection size before, which must not change.
        val before = backend.store("feed").size
        BackendServer.stop()
        try {
            // The insert is sent while the server is down.
            dialog.action(mapOf("type" to "insert", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("title" to "Lost")), 0, item)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            // Nothing was written to the collection.
            assertEquals(before, backend.store("feed").size)
        } finally {
            BackendServer.start()
        }
    }

    // job 11: a direct chat with the row's author goes to the chat list, which opens or makes the pair's room
    @Test
    fun aDirectChatWithTheAuthorOpensTheChatListForThePair() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        var intent: Intent? = null
        // The action is rerun on each poll until it starts a screen, and the first intent found is
        // kept.
        assertTrue(AppHost.runUntil { dialog.action(mapOf("type" to "makeDirectChatRoom", "selectedUser" to "_createUser"), 0, item); intent = started(dialog); intent != null })
        assertEquals(OhmyChatListActivity::class.java.name, intent!!.component!!.className)
        // The pair is given by the author's id, read from the row's _createUser.
        assertEquals("65a000000000000000000002", intent!!.getStringExtra("pairUserId"))
    }

    // job 11: a group chat with the row's members goes to the chat list with them and the user; a rewarded ad,
    // watched through its stand-in, hands back its follow-up
    @Test
    fun aGroupChatAndARewardedAdStartFromTheRow() {
        val item = dialogItem()
        val dialog = dialog(item)
        var intent: Intent? = null
        // joinUsers and roomId name row fields; metaCode picks the chat meta.
        assertTrue(AppHost.runUntil { dialog.action(mapOf("type" to "makeGroupChatRoom", "joinUsers" to "members", "roomId" to "roomId", "metaCode" to "chat"), 0, item); intent = started(dialog); intent != null })
        assertEquals(OhmyChatListActivity::class.java.name, intent!!.component!!.className)
        // The members' ids come first, then the logged-in user's id, joined by commas without
        // spaces.
        assertEquals("65a000000000000000000002,65a0000000000000000000d1,65a000000000000000000001", (intent!!.getSerializableExtra("makeGroupItem") as Map<*, *>)["joinUsers"])

        // rewardedAd, run on the main screen, hands back an intent for the ad screen, carrying the
        // ad unit id and the follow-up toast.
        val ad = AppHost.launch<OhmyGoogleAdMobActivity>(hostAction(mapOf("type" to "rewardedAd", "aosAdUnitId" to "ca-app-pub-test/1",
            "action" to mapOf("type" to "toast", "data" to "Thanks")), item)!!)
        // The ad screen finishes on its own once the reward is granted.
        assertTrue(AppHost.runUntil { ad.isFinishing })
        // Its loading view is left visible when it finishes.
        assertEquals(View.VISIBLE, ad.findViewById<View>(R.id.loading)?.visibility) // the screen shows its loading view
        // It ends with result code 4000 for its opener.
        assertEquals(4000, shadowOf(ad).resultCode)
        // The follow-up action is handed back as a map in the action extra.
        assertEquals("Thanks", (shadowOf(ad).resultIntent.getSerializableExtra("action") as Map<*, *>)["data"])
    }
}
