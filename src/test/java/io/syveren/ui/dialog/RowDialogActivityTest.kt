package io.syveren.ui.dialog

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.actions.actions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer
import stub.backend.Store

/** The server-driven row dialog and the actions its rows run, opened the way a screen's "dialog" action opens it. */
@RunWith(RobolectricTestRunner::class)
class RowDialogActivityTest {
    private val backend = AppHost.backend()
    private lateinit var main: MainActivity
    private val added = ArrayList<Pair<String, Any?>>()

    @Before
    fun login() {
        AppHost.screens.clear()
        DocumentObject.data = mutableMapOf(); DocumentObject.inputData = mutableMapOf(); DocumentObject.preDocument = mutableMapOf()
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        main = AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) as MainActivity
    }

    @After
    fun restore() {
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend) as Store
        synchronized(store) { for ((collection, id) in added) store.collection(collection).removeIf { it["_id"] == id } }
        backend.store("_users").first { it["email"] == "kim@example.com" }.apply { put("blockedUsers", ArrayList<Any>()); put("blockedItems", ArrayList<Any>()) }
    }

    private fun map(json: String): MutableMap<String, Any?> =
        @Suppress("UNCHECKED_CAST") (ObjectMapper().readValue(json, LinkedHashMap::class.java) as MutableMap<String, Any?>)

    private fun feedItem(id: String) = map(backend.store("feed").first { it.getObjectId("_id").toHexString() == id }.toJson())

    /** A screen's "dialog" action on [item] of the feed list: actions() hands back the intent the screen starts. */
    private fun dialog(item: MutableMap<String, Any?>, vararg rows: Map<String, Any?>): RowDialogActivity {
        DocumentObject.metaData = map(backend.store("_meta").first { it["metaCode"] == "feed" }.toJson())
        var intent: Intent? = null
        actions(main, mapOf("type" to "dialog", "items" to arrayListOf(*rows)), itemData = item, metaCode = "feed",
            disposable = AutoDisposable().also { it.bindTo(main.lifecycle) }) { intent = it["intent"] as Intent }
        return AppHost.launch<RowDialogActivity>(intent!!).also { AppHost.runUntil(500) { false }; while (started(it) != null) Unit }
    }

    private fun button(text: String, action: Map<String, Any?>) = mapOf("name" to text, "lego" to mapOf("name" to "button", "data" to text), "action" to action)

    private fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** Clicks the nearest clickable view around the text shown. */
    private fun click(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        AppHost.runUntil(3000) { find(root) != null }
        var view = find(root)!!
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        AppHost.runUntil(500) { false }
    }

    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    // job 1: a popup of server-defined rows; a row closes it, or closes it and its opener with a follow-up action
    @Test
    fun showsTheServerRowsAndClosesOnDismissOrAllDismiss() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item, button("Close", mapOf("type" to "dismiss")))
        AppHost.runUntil(3000) { AppHost.texts(dialog).contains("Close") }
        click(dialog, "Close")
        assertTrue(dialog.isFinishing)

        val again = dialog(item, button("Close all", mapOf("type" to "allDismiss", "action" to mapOf("type" to "refresh"))))
        click(again, "Close all")
        assertTrue(again.isFinishing)
        assertEquals(9000, shadowOf(again).resultCode)
        assertEquals("refresh", (shadowOf(again).resultIntent.getSerializableExtra("action") as Map<*, *>)["type"])
    }

    // job 4: navigation actions start their screens with the extras those screens read
    @Test
    fun navigationActionsStartTheirScreensWithTheirExtras() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        fun run(action: Map<String, Any?>): Intent {
            dialog.action(action, 0, item)
            AppHost.runUntil(1000) { false }
            return started(dialog)!!
        }
        run(mapOf("type" to "list", "metaCode" to "board", "menuName" to "Board")).let {
            assertEquals(OhmyBasicActivity::class.java.name, it.component!!.className)
            assertEquals("board", it.getStringExtra("metaCode")); assertEquals("Board", it.getStringExtra("title"))
        }
        run(mapOf("type" to "multiList", "metaCode" to "board")).let {
            assertEquals(OhmyMultiBasicActivity::class.java.name, it.component!!.className)
            assertEquals(item, DocumentObject.preDocument)
        }
        run(mapOf("type" to "read", "metaCode" to "feed")).let {
            assertEquals(OhmyDetailActivity::class.java.name, it.component!!.className)
            assertEquals("65a000000000000000000101", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "edit", "metaCode" to "feed", "itemId" to "65a000000000000000000102")).let {
            assertEquals(OhmyCrudActivity::class.java.name, it.component!!.className)
            assertEquals("65a000000000000000000102", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "create", "metaCode" to "feed")).let {
            assertEquals(OhmyCrudActivity::class.java.name, it.component!!.className)
            assertEquals("", it.getStringExtra("itemId"))
        }
        run(mapOf("type" to "webview", "url" to "https://example.com/help", "menuName" to "Help")).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://example.com/help", it.getStringExtra("url"))
        }
        dialog.action(mapOf("type" to "tabChange", "tab" to 2), 0, item)
        assertEquals(8000, shadowOf(dialog).resultCode)
        assertEquals(2, shadowOf(dialog).resultIntent.getIntExtra("tabIndex", -1))
    }

    // job 5: insert, a chained upsert, update and delete write the collection on the server
    @Test
    fun writeActionsChangeTheStoredDocuments() {
        fun feed() = backend.store("feed")
        val target = feed().first { it.getObjectId("_id").toHexString() == "65a000000000000000000103" }
        val content = target["content"]
        try {
            val item = feedItem("65a000000000000000000103")
            val dialog = dialog(item)
            dialog.action(mapOf("type" to "insert", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("title" to "Inserted"),
                "action" to mapOf("type" to "upsert", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("title" to "Upserted"))), 0, item)
            assertTrue(AppHost.runUntil { feed().any { it["title"] == "Upserted" } })
            feed().filter { it["title"] == "Upserted" }.forEach { added.add("feed" to it["_id"]) }
            val inserted = feed().first { it["title"] == "Inserted" }

            dialog.action(mapOf("type" to "update", "metaCode" to "feed", "collectionName" to "feed", "documentJson" to mapOf("content" to "Sold out")), 0, item)
            assertTrue(AppHost.runUntil { target["content"] == "Sold out" })

            dialog.action(mapOf("type" to "delete", "metaCode" to "feed", "collectionName" to "feed"), 0, map(inserted.toJson()))
            assertTrue(AppHost.runUntil { feed().none { it["_id"] == inserted["_id"] } })
        } finally {
            target["content"] = content
        }
    }

    // job 6: like, follow and block record the user's act on the server
    @Test
    fun socialActionsRecordTheUsersActOnTheServer() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        fun timeline() = backend.store("_docTimeline")
        dialog.action(mapOf("type" to "like", "isLike" to true), 0, item)
        assertTrue(AppHost.runUntil { timeline().any { it["component"] == "_like" && it["documentId"].toString().contains("65a000000000000000000102") } })
        timeline().filter { it["component"] == "_like" && it["documentId"].toString().contains("65a000000000000000000102") }.forEach { added.add("_docTimeline" to it["_id"]) }

        dialog.action(mapOf("type" to "follow", "metaCode" to "follow", "collectionName" to "_follow",
            "documentJson" to mapOf("followed" to "_createUser")), 0, item)
        fun follows() = backend.store("_follow")
        assertTrue(AppHost.runUntil { follows().any { it.toJson().contains("65a000000000000000000002") } })
        follows().forEach { added.add("_follow" to it["_id"]) }

        dialog.action(mapOf("type" to "block"), 0, item)
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        assertTrue(AppHost.runUntil { kim["blockedUsers"].toString().contains("65a000000000000000000002") })
    }

    // jobs 2 and 7: a bottom-sheet menu of the dialog runs the picked entry, here a copy of the row's title
    @Test
    fun aBottomSheetEntryRunsItsActionAndCopiesTheTitle() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        dialog.action(mapOf("type" to "bottomSheet", "items" to listOf(mapOf("text" to "Copy title", "type" to "clipboard", "value" to "title"))), 0, item)
        AppHost.runUntil(2000) { dialog.supportFragmentManager.findFragmentByTag("RowDialogActivity")?.isAdded == true }
        val sheet = dialog.supportFragmentManager.findFragmentByTag("RowDialogActivity") as OhmyActionBottomSheetDialog
        click(sheet.dialog!!.window!!.decorView, "Copy title")
        val clipboard = dialog.getSystemService(ClipboardManager::class.java)
        assertEquals("Concert tonight", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(AppHost.runUntil(2000) { !sheet.isAdded })
    }

    // job 3: a report picks its reason from the server's report codes in the radio dialog and records it
    @Test
    fun aReportTakesTheReasonPickedInTheRadioDialog() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        dialog.action(mapOf("type" to "report"), 0, item)
        var request: Intent? = null
        assertTrue(AppHost.runUntil { request = started(dialog); request != null })
        val radio = AppHost.launch<RadioDialogActivity>(request!!)
        assertTrue(AppHost.texts(radio).containsAll(listOf("Spam", "Abusive language", "Other")))
        radio.findViewById<View>(R.id.btnOk).performClick()
        AppHost.runUntil(500) { false }
        shadowOf(dialog).receiveResult(request, shadowOf(radio).resultCode, shadowOf(radio).resultIntent)
        fun reports() = backend.store("_docTimeline").filter { it["component"] == "_report" && it["documentId"].toString().contains("65a000000000000000000102") }
        assertTrue(AppHost.runUntil { reports().isNotEmpty() })
        reports().forEach { added.add("_docTimeline" to it["_id"]) }
        assertEquals("Spam", reports()[0]["reason"])
    }

    // job 8: call and sms open the dialer and the messenger with the row's values
    @Test
    fun callAndSmsOpenTheirAppsWithTheRowsValues() {
        val item = feedItem("65a000000000000000000101")
        val dialog = dialog(item)
        dialog.action(mapOf("type" to "call", "telId" to "01012345678"), 0, item)
        started(dialog)!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:01012345678", it.data.toString()) }
        dialog.action(mapOf("type" to "sms", "telId" to "01012345678", "data" to "title"), 0, item)
        started(dialog)!!.let { assertEquals("smsto:01012345678", it.data.toString()); assertEquals("Concert tonight", it.getStringExtra("sms_body")) }
    }

    // job 10: logout forgets the credentials and opens the login screen
    @Test
    fun logoutForgetsTheCredentialsAndOpensTheLoginScreen() {
        val dialog = dialog(feedItem("65a000000000000000000101"))
        dialog.action(mapOf("type" to "logout"), 0, mutableMapOf())
        assertTrue(AppHost.next(dialog) is OhmyEmailLoginActivity)
        assertEquals("", App.appOptions.token)
        assertEquals("", App.appOptions.loginPw)
    }

    // job 6's rule: without a login a like asks the user to log in and records nothing
    @Test
    fun aLikeWithoutLoginAsksToLogInAndRecordsNothing() {
        App.appOptions.token = ""
        val item = feedItem("65a000000000000000000103")
        val dialog = dialog(item)
        dialog.action(mapOf("type" to "like", "isLike" to true), 0, item)
        assertTrue(AppHost.runUntil(3000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.runUntil(1000) { false }
        assertTrue(backend.store("_docTimeline").none { it["component"] == "_like" && it["documentId"].toString().contains("65a000000000000000000103") })
    }

    // job 11: a direct chat with the row's author goes to the chat list, which opens or makes the pair's room
    @Test
    fun aDirectChatWithTheAuthorOpensTheChatListForThePair() {
        val item = feedItem("65a000000000000000000102")
        val dialog = dialog(item)
        var intent: Intent? = null
        assertTrue(AppHost.runUntil { dialog.action(mapOf("type" to "makeDirectChatRoom", "selectedUser" to "_createUser"), 0, item); intent = started(dialog); intent != null })
        assertEquals(OhmyChatListActivity::class.java.name, intent!!.component!!.className)
        assertEquals("65a000000000000000000002", intent!!.getStringExtra("pairUserId"))
    }
}
