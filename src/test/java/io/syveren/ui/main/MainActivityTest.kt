/*
 * Tests the main screen that MainActivity builds once the app's start has logged kim in. It covers
 * the bottom tabs built from the backend's app_member menu, the more menu for entries past the
 * fourth, web page tabs and screens, and pushes handled by MyFirebaseMessagingService. Tests edit
 * the backend's menu, settings and user documents in place before calling mainScreen, because
 * those are read during the start. Pushes are delivered by building the messaging service and
 * calling onMessageReceived directly. Their effects are read back from posted notifications,
 * App.appOptions, started activities and WorkManager. Before each test the screen record is
 * cleared and WorkManager is set up once.
 */
package io.syveren.ui.main

import android.app.NotificationManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import android.view.View
import android.os.Bundle
import android.app.Application
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.fcm.MyFirebaseMessagingService
import io.syveren.ui.LoadingActivity
import io.syveren.ui.ohmyapp.OhmyMoreFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.webview.WebViewActivity
import io.syveren.ui.webview.WebViewFragment
import io.syveren.utils.livePushCount
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.view.Gravity
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen after the app's start: tabs from the server menu, the "more" menu, and pushes. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The backend's documents. Menu, settings and user changes made through it before mainScreen
     * are what the start reads.
     */
    private val backend = AppHost.backend()

    @Before
    fun clean() {
        AppHost.screens.clear()
        val app = RuntimeEnvironment.getApplication()
        // What WorkManager's start-up initializer does on a device; Robolectric runs no provider.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
    }

    /** Kim logs in automatically; the app goes on to MainActivity and shows its first tab. */
    private fun mainScreen(): MainActivity = AppHost.loggedIn("kim@example.com")

    /**
     * Reads every bottom-navigation title in menu order, so a test can compare the whole bar at
     * once.
     */
    private fun titles(main: MainActivity) = main.findViewById<BottomNavigationView>(R.id.navBottom).menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    @Test
    fun showsTheMembersTabsFromTheServerMenuAndLogsTheVisitOfTheFirst() {
        val main = mainScreen()
        // The four member entries become four tabs. The first opens OhmyBasicCategoryFeedFragment.
        assertEquals(listOf("Home", "Board", "Likes", "Chat"), titles(main))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyBasicCategoryFeedFragment)
        // The visit is logged after the tab shows, so the test polls _visit for a feed visit
        // recorded against _menu.
        assertTrue(AppHost.runUntil { backend.store("_visit").any { it["metaCode"] == "feed" && it["collectionName"] == "_menu" } })
    }

    @Test
    fun theHomeFeedLeavesOutARecordTheUserBlocked() {
        // Adds one feed record by its id to kim's blockedItems before the start reads the user.
        AppHost.live("_users").first { it["email"] == "kim@example.com" }["blockedItems"] =
            listOf(Document("_id", ObjectId("65a000000000000000000102")).append("collectionName", "feed"))
        val home = mainScreen().supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicCategoryFeedFragment
        assertTrue(AppHost.runUntil { home.list.isNotEmpty() })
        // The home list holds exactly these two titles, so the blocked record is left out.
        assertEquals(setOf("Concert tonight", "Street food tour"), home.list.mapNotNull { it["title"] }.toSet())
    }

    @Test
    fun putsTheEntriesPastTheFourthUnderMoreAndOpensThem() {
        // The subItem list of the menu's first group becomes the tabs. Two more entries make six,
        // more than the bar holds.
        val items = backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java)
            .getList("menuItem", Document::class.java)[0].getList("subItem", Document::class.java)
        val extra = listOf(
            Document.parse("""{"menuName": "Notice", "icon": "iconList", "meta": "feed", "module": {"name": "ohmyFeedLego"}}"""),
            Document.parse("""{"menuName": "Links", "icon": "iconList", "meta": "board", "module": {"name": "ohmyMultiLego"}}""")
        )
        items.addAll(extra)
        val main = mainScreen()
        // With more than four entries, the bar keeps the first four and adds a fifth item titled
        // with str_more.
        assertEquals(listOf("Home", "Board", "Likes", "Chat", main.getString(R.string.str_more)), titles(main))
        // Item id 4 selects the fifth item, More.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 4
        var more: OhmyMoreFragment? = null
        // The fragment is swapped in after the selection, so the test polls the container. It
        // keeps the fragment in the var for later use.
        assertTrue(AppHost.runUntil { more = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? OhmyMoreFragment; more != null })
        val list = more!!.requireView().findViewById<RecyclerView>(R.id.rvList)
        // Waits for the list to lay out its first row before clicking it.
        assertTrue(AppHost.runUntil { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = AppHost.next(main)
        assertEquals(OhmyBasicActivity::class.java.name, opened?.javaClass?.name)
        // The first More row is Notice, the first of the two appended entries. It opens as
        // OhmyBasicActivity with the entry's menu name as its title.
        assertEquals("Notice", opened!!.intent.getStringExtra("title"))
    }

    @Test
    fun aFirstSelectedEntryPastTheFourthOpensOnMore() {
        val items = backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java)
            .getList("menuItem", Document::class.java)[0].getList("subItem", Document::class.java)
        // The first-selected flag moves off Home onto two entries past the fourth. The start must
        // then open on More rather than on a tab.
        items[0]["firstSelectedMenu"] = false
        items.addAll(List(2) { Document.parse("""{"menuName": "Links", "icon": "iconList", "meta": "board", "firstSelectedMenu": true, "module": {"name": "ohmyMultiLego"}}""") })
        val main = mainScreen()
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyMoreFragment })
    }

    /** The system recreates the "more" menu as it does after a turn of the phone: from its saved arguments it shows the same entries. */
    @Test
    fun aRecreatedMoreMenuShowsTheSameEntries() {
        // Two entries past the four main tabs make More hold exactly two rows.
        backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java).getList("menuItem", Document::class.java)[0]
            .getList("subItem", Document::class.java).addAll(List(2) { Document.parse("""{"menuName": "Links", "icon": "iconList", "meta": "board", "module": {"name": "ohmyMultiLego"}}""") })
        val main = mainScreen()
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 4
        var more: OhmyMoreFragment? = null
        assertTrue(AppHost.runUntil { more = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? OhmyMoreFragment; more != null })
        // Writing the arguments to a Parcel and reading them back copies them as saved state is
        // kept. The new fragment gets only what survives that round trip.
        val saved = Parcel.obtain().run { writeBundle(more!!.arguments); setDataPosition(0); readBundle(main.classLoader).also { recycle() } }
        // Instantiated through the fragment factory with no arguments in the call, as the system
        // does on restore, and then given the copied arguments.
        val again = main.supportFragmentManager.fragmentFactory.instantiate(main.classLoader, OhmyMoreFragment::class.java.name).apply { arguments = saved }
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, again).commitNow()
        // Two rows show that the entries were rebuilt from the arguments alone.
        assertEquals(2, again.requireView().findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
    }

    /**
     * Builds and creates a fresh service for each push, then calls onMessageReceived directly on
     * the test thread with the given data map.
     */
    private fun deliver(data: Map<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("x").setData(data).build())

    /**
     * Every notification the app has posted, read through the shadow of the notification manager.
     */
    private fun posted() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushIsShownAndRaisesTheBadgeCount() {
        val main = mainScreen()
        // Read after the start, so the count already includes whatever the start stored.
        val before = App.appOptions.pushCnt!!
        deliver(mapOf("pushTitle" to "New post", "pushMsg" to "Kim wrote on the board", "type" to "list", "metaCode" to "board", "menuName" to "Board"))
        val shown = posted().single()
        assertEquals("New post", shown.extras.getString("android.title"))
        // A shown push adds one to the stored pushCnt and to livePushCount alike.
        assertEquals(before + 1, App.appOptions.pushCnt)
        assertEquals(before + 1, livePushCount.get())
        // The notification's tap target. A list push opens OhmyBasicActivity for its metaCode.
        val target = shadowOf(shown.contentIntent).savedIntent
        assertEquals(OhmyBasicActivity::class.java.name, target.component!!.className)
        assertEquals("board", target.getStringExtra("metaCode"))
        main.finish()
    }

    @Test
    fun aServicePushIsNotShownWhenTheUserTurnedServicePushesOff() {
        // With service pushes turned off in the stored options, a push whose pushType is service
        // is dropped and nothing is posted.
        App.appOptions.isPushService = false
        deliver(mapOf("pushType" to "service", "pushTitle" to "Notice", "pushMsg" to "x"))
        assertTrue(posted().isEmpty())
    }

    @Test
    fun tappingAReadPushOpensThePostAndGoesThroughLoadingWhenLoginIsNeeded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val main = mainScreen()
        deliver(mapOf("pushType" to "service", "pushTitle" to "Reply", "pushMsg" to "x", "type" to "read", "metaCode" to "board", "itemId" to "abc"))
        val target = shadowOf(posted().single().contentIntent).savedIntent
        // While logged in, tapping a read push opens OhmyDetailActivity directly with the item id.
        assertEquals(OhmyDetailActivity::class.java.name, target.component!!.className)
        assertEquals("abc", target.getStringExtra("itemId"))
        main.finish()

        // With auto-login off and an empty token the user counts as logged out. The same push then
        // points at LoadingActivity, which carries the detail intent in its intent extra.
        App.appOptions.isAutoLogin = false
        App.appOptions.token = ""
        deliver(mapOf("pushType" to "service", "pushTitle" to "Reply", "pushMsg" to "x", "type" to "read", "metaCode" to "board", "itemId" to "abc"))
        val loading = shadowOf(posted().single().contentIntent).savedIntent
        assertEquals(LoadingActivity::class.java.name, loading.component!!.className)
        assertEquals(OhmyDetailActivity::class.java.name, (loading.getParcelableExtra<Intent>("intent"))!!.component!!.className)

        // The user logs in before tapping it: after the start's login the main screen opens and the post over it.
        App.appOptions.isAutoLogin = true
        // With auto-login back on, the start can log in. Launching it with the tapped intent must
        // end with the start finishing.
        val start = AppHost.launch<LoadingActivity>(loading)
        assertTrue(AppHost.runUntil { start.isFinishing })
        // Drains every activity the start launched into a map keyed by class name.
        // generateSequence stops at the first null, so the map holds exactly MainActivity and the
        // detail screen.
        val opened = generateSequence { shadowOf(start).nextStartedActivity }.associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, OhmyDetailActivity::class.java.name), opened.keys)
        assertEquals("abc", opened[OhmyDetailActivity::class.java.name]!!.getStringExtra("itemId"))
    }

    /** A page's alert(): the screen shows its message and answers the page on OK. */
    private fun alertShowsAndConfirms(page: WebView) {
        // JsResult's constructor takes a nested ResultReceiver interface, reached by name through
        // reflection. A Proxy implements it and sets answered on any call.
        val receiverType = Class.forName("android.webkit.JsResult\$ResultReceiver")
        var answered = false
        val receiver = java.lang.reflect.Proxy.newProxyInstance(receiverType.classLoader, arrayOf(receiverType)) { _, _, _ -> answered = true; null }
        val result = JsResult::class.java.getConstructor(receiverType).newInstance(receiver)
        // onJsAlert must return true, meaning the screen handles the alert itself and shows a
        // dialog with the page's message.
        assertTrue(shadowOf(page).webChromeClient.onJsAlert(page, "https://example.org/", "Saved", result))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Saved", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // Pressing OK must answer the JsResult, which reaches the proxy. The short wait covers an
        // answer sent a little later.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil(2000) { answered })
    }

    @Test
    fun aWebPageTabLoadsItsUrlRunsItsScriptAndShowsAlerts() {
        val items = backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java)
            .getList("menuItem", Document::class.java)[0].getList("subItem", Document::class.java)
        // A webView module entry with a url and a script. With only one entry past the four, there
        // is no More item and item 4 is this web tab.
        val web = Document.parse("""{"menuName": "Web", "icon": "iconList", "meta": "web", "module": {"name": "webView", "url": "https://example.org/", "javaScript": "document.title"}}""")
        items.add(web)
        val main = mainScreen()
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 4
        var tab: WebViewFragment? = null
        assertTrue(AppHost.runUntil { tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? WebViewFragment; tab?.view != null })
        val page = tab!!.requireView().findViewById<WebView>(R.id.webview)
        assertEquals("https://example.org/", shadowOf(page).lastLoadedUrl)
        // Robolectric's WebView does not load pages, so the test reports the finished load itself.
        // The tab's script is checked only after that.
        shadowOf(page).webViewClient.onPageFinished(page, "https://example.org/")
        assertEquals("document.title", shadowOf(page).lastEvaluatedJavascript)
        alertShowsAndConfirms(page)
    }

    @Test
    fun aWebPageScreenOpensItsUrlAndHandsThePagesActionBackToItsCaller() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", "https://example.org/terms").putExtra("title", "Terms")
        val screen = AppHost.launch<WebViewActivity>(intent)
        val page = screen.findViewById<WebView>(R.id.webview)
        assertEquals("https://example.org/terms", shadowOf(page).lastLoadedUrl)
        assertEquals("Terms", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        alertShowsAndConfirms(page)
        // The page's bridge object is registered under the name android.
        val bridge = shadowOf(page).getJavascriptInterface("android") as WebViewActivity.AndroidBridge
        // A tabChange action sent from the page finishes the screen with result code 4000 and the
        // action map in its action extra, for the caller to act on.
        bridge.bridgeCallToNative("action", """{"type": "tabChange", "tab": 1}""")
        assertTrue(AppHost.runUntil { screen.isFinishing })
        assertEquals(4000, shadowOf(screen).resultCode)
        assertEquals("tabChange", (shadowOf(screen).resultIntent.getSerializableExtra("action") as Map<*, *>)["type"])
    }

    @Test
    fun aPushActionOpensTheSideMenuAndATabChangeActionSwitchesTabs() {
        // Stored login details let the start log in on its own.
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        // A push tapped while the app was closed: LoadingActivity gets the payload and hands it to the main screen.
        val start = Intent(RuntimeEnvironment.getApplication(), LoadingActivity::class.java)
            .putExtra("notiAction", hashMapOf<String, Any?>("type" to "sideMenu", "metaCode" to "board"))
        val main = AppHost.follow(AppHost.launch(start), MainActivity::class.java) as MainActivity
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // The drawer slides in as frames are drawn (computeScroll).
        assertTrue(AppHost.runUntil { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.RIGHT) })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.sideContainer) is OhmyMultiBasicFragment)
        // Back closes the open side menu first instead of leaving the screen.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHost.runUntil { drawer.computeScroll(); !drawer.isDrawerOpen(Gravity.RIGHT) })

        val home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicCategoryFeedFragment
        // The tab index is passed as text. Tab 2 is the third entry, which shows
        // OhmyBasicFragment, and the bar's selected id becomes 2.
        home.action(mapOf("type" to "tabChange", "tab" to "2"))
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyBasicFragment })
        assertEquals(2, main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId)
    }

    @Test
    fun allowedNotificationsAreRememberedTheBadgeCountShownAndASecondBackExits() {
        // Set before the start, which copies the stored count to livePushCount.
        App.appOptions.pushCnt = 3
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val main = mainScreen()
        // With the permission already granted, the start stores isAlarm as 1.
        assertEquals(1, App.appOptions.isAlarm)
        assertEquals(3, livePushCount.get())

        // The first back shows the exit toast and keeps the screen. Only the second back finishes
        // it.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(main.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun refusingNotificationsWhenAskedIsRemembered() {
        val main = mainScreen()
        assertEquals(0, App.appOptions.isAlarm)
        // A denial for request code 10 stores isAlarm as 2 and shows the refusal toast.
        main.onRequestPermissionsResult(10, arrayOf("android.permission.POST_NOTIFICATIONS"), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(2, App.appOptions.isAlarm)
        assertEquals(main.getString(R.string.mag_refuse_permission), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReLoginPushRenewsTheSessionAndANewTokenIsKept() {
        val main = mainScreen()
        val before = App.appOptions.token
        // A reLogin push posts nothing. It renews the token and enqueues MyWorker, found below by
        // its class-name tag.
        deliver(mapOf("pushType" to "reLogin"))
        assertTrue(AppHost.runUntil { App.appOptions.token != before && App.appOptions.token!!.isNotEmpty() })
        assertTrue(posted().isEmpty())
        assertTrue(WorkManager.getInstance(main).getWorkInfosByTag(io.syveren.fcm.MyWorker::class.java.name).get().isNotEmpty())

        // A token passed to onNewToken is stored as fcmToken.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-2")
        assertEquals("token-2", App.appOptions.fcmToken)
    }

    /** The app started again after a start that stored Channel Talk on: App.onCreate boots it. */
    class ChannelTalkStart : io.syveren.TestApp() {
        override fun onCreate() {
            io.syveren.AppOptions(this).isChannelTalk = true
            super.onCreate()
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = ChannelTalkStart::class)
    fun theChannelTalkButtonOfATabOpensTheBootedMessenger() {
        val settings = backend.store("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java)[0].get("settings", Document::class.java)
        val home = backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java)
            .getList("menuItem", Document::class.java)[0].getList("subItem", Document::class.java)[0]
        // Channel Talk turned on in the settings and on the home entry makes the tab show its
        // Channel button once the start has read them.
        settings.putAll(mapOf("isChannelTalk" to true, "isChannelTalkAuth" to true, "channelTalkPluginKey" to "kimpop-plugin", "channelTalkImage" to "https://example.org/chat.png"))
        home["showChannelTalk"] = true
        val main = mainScreen()
        val tab = main.supportFragmentManager.findFragmentById(R.id.mainContainer)!!
        assertTrue(AppHost.runUntil { tab.view?.findViewById<android.view.View>(R.id.lyChannel)?.visibility == android.view.View.VISIBLE })
        tab.requireView().findViewById<android.view.View>(R.id.ivChannel).performClick()
        // The messenger opening is seen only through the ChannelIO log line that reports it
        // booted.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("ChannelIO").any { it.msg.contains("showMessenger: booted") })
    }

    @Test
    fun tappingATabChangePushOpensTheMainScreenOnThatTab() {
        val main = mainScreen()
        // A tabChange push carries its tab in index. Launching the tap target after the main
        // screen closed opens a new MainActivity on tab 2.
        deliver(mapOf("pushType" to "service", "pushTitle" to "Likes", "pushMsg" to "x", "type" to "tabChange", "index" to "2"))
        val target = shadowOf(posted().single().contentIntent).savedIntent
        main.finish()
        val opened = AppHost.launch<MainActivity>(target)
        assertTrue(AppHost.runUntil { opened.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyBasicFragment })
        assertEquals(2, opened.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId)
    }

    @Test
    fun aMetaDrawPushOpensItsListAtOnceWhileTheAppIsInFront() {
        val main = mainScreen()
        deliver(mapOf("pushType" to "metaDraw", "type" to "list", "metaCode" to "board", "menuName" to "Board"))
        // A metaDraw push starts its screen straight from the application context instead of
        // posting a notification.
        val opened = shadowOf(main.application).nextStartedActivity
        assertEquals(OhmyBasicActivity::class.java.name, opened.component!!.className)
        assertEquals("board", opened.getStringExtra("metaCode"))
        // Any other type opens the main screen.
        deliver(mapOf("pushType" to "metaDraw", "type" to "main"))
        assertEquals(MainActivity::class.java.name, shadowOf(main.application).nextStartedActivity?.component?.className)
        assertTrue(posted().isEmpty())
    }

    @Test
    fun anOhmyappRefreshPushIsPostedWhateverThePushSettingsWithoutRaisingTheBadge() {
        mainScreen()
        // Service pushes are turned off and the count is read. The refresh push is still posted,
        // and the count does not change.
        App.appOptions.isPushService = false
        val before = App.appOptions.pushCnt
        deliver(mapOf("pushType" to "ohmyappRefresh", "pushTitle" to "Updated", "pushMsg" to "x"))
        assertEquals("Updated", posted().single().extras.getString("android.title"))
        assertEquals(before, App.appOptions.pushCnt)
    }

    @Test
    fun aMetaChangePushRedrawsTheOpenTabOfThatMetaOnly() {
        val main = mainScreen()
        // Item 1 is the Board tab, which shows OhmyMultiBasicFragment.
        main.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 1
        var board: OhmyMultiBasicFragment? = null
        assertTrue(AppHost.runUntil { board = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? OhmyMultiBasicFragment; board?.view != null })
        val list = board!!.requireView().findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // The layout manager object serves as a mark. A redraw gives the list a new one, so
        // identity tells whether the tab was rebuilt.
        val drawn = list.layoutManager
        deliver(mapOf("pushType" to "metaChange", "metaCode" to "feed"))
        // Waits a full second so that a redraw caused by the feed push would have happened before
        // the check.
        AppHost.runUntil(1000) { false }
        assertTrue(list.layoutManager === drawn)
        deliver(mapOf("pushType" to "metaChange", "metaCode" to "board"))
        assertTrue(AppHost.runUntil { list.layoutManager !== drawn })
        assertTrue(posted().isEmpty())
    }

    /** A turn of the phone recreates the main screen: the web page tab the system restores loads its page again. */
    @Test
    fun aTurnOfThePhoneLoadsTheWebPageTabAgain() {
        backend.store("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", Document::class.java).getList("menuItem", Document::class.java)[0]
            .getList("subItem", Document::class.java).add(Document.parse("""{"menuName": "Web", "icon": "iconList", "meta": "web", "module": {"name": "webView", "url": "https://example.org/"}}"""))
        // A separate controller built from the logged-in main screen's intent, so that recreate
        // can be called on it.
        val screen = Robolectric.buildActivity(MainActivity::class.java, mainScreen().intent).setup()
        fun tab() = screen.get().supportFragmentManager.findFragmentById(R.id.mainContainer)
        assertTrue(AppHost.runUntil { tab() != null })
        // With five entries, item 4 is the web tab itself.
        screen.get().findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = 4
        assertTrue(AppHost.runUntil { (tab() as? WebViewFragment)?.view != null })
        // The main screen puts up its first tab once its menu comes again, so the restored tab is looked at as its view is made.
        val loaded = mutableListOf<String>()
        // Registered after the first start, so the callbacks see only the recreated screen. Each
        // new MainActivity gets a fragment listener before its fragments are restored.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) {
                (activity as? MainActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                        // Records the URL the web view has loaded by the time its view is made.
                        if (f is WebViewFragment) loaded.add(shadowOf(v.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
                    }
                }, false)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        screen.recreate()
        // Exactly one load of the menu's URL shows that the restored web tab loads its page again,
        // and only once.
        assertEquals(listOf("https://example.org/"), loaded)
    }
}
