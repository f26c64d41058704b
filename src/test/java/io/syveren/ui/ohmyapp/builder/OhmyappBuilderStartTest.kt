/*
 * Tests the app-builder's screens under Robolectric: the app-list row on the ohmyappBuilder multi
 * screen, the builder's main and login screens, and creating, restoring and running an app. app()
 * adds a service document owned by a user that LoginSteps.user finds in the backend, and
 * builderAccount copies the app login into the builder's fields. appList opens the multi screen
 * only when given a main screen and otherwise reuses appScreen, so a test can scroll or search the
 * same list in later calls. App state such as App.appOptions and HttpAppClient's url is global,
 * and the run test restores the url in a finally block.
 */
package io.syveren.ui.ohmyapp.builder

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.LoadingActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.login.LoginSteps
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleProjectCreateActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.ohmyappServiceItemClick
import org.bson.Document
import org.bson.types.ObjectId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app-builder's own screens: its main and login screens, started with the extras LoadingActivity's builder branch gives them
 * (moveToMain, moveToLogin) once the start has loaded the settings; the list of apps on a multi screen; creating, restoring and
 * running an app.
 */
@RunWith(RobolectricTestRunner::class)
class OhmyappBuilderStartTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh backend.
     */
    private val backend = AppHost.backend()

    @Before
    fun clean() = AppHost.screens.clear()

    /** [email] in the app, and the builder's account as its login keeps it (LoadingActivity's builder branch: ohmyToken, ohmyUserInfo). */
    private fun builderAccount(email: String, vararg more: Pair<String, Any>): MainActivity {
        // The builder reads ohmyToken and ohmyUserInfo, so the app's token and user info are
        // copied into them.
        val main = AppHost.loggedIn(email)
        App.appOptions.ohmyToken = App.appOptions.token
        // Each extra pair is put into the user info JSON and replaces a key of the same name, for
        // example "status" to "admin".
        App.appOptions.ohmyUserInfo = JSONObject(App.appOptions.userInfo).apply { more.forEach { put(it.first, it.second) } }.toString()
        return main
    }

    /** The multi screen with the app-list row, opened as the multiList action opens it. */
    private var appScreen: OhmyMultiBasicActivity? = null

    /** The row's list of apps once it holds [count] tiles (opening the screen from [main] first when given). */
    private fun appList(main: MainActivity? = null, count: Int): RecyclerView {
        // When main is null, the screen opened by an earlier call is used again.
        if (main != null) appScreen = AppHost.launch(Intent(main, OhmyMultiBasicActivity::class.java).putExtra("metaCode", "ohmyappBuilder"))
        // The tiles live in a nested list: the fragment's outer rvList, whose first row holds its
        // own rvList.
        fun inner() = appScreen!!.supportFragmentManager.findFragmentById(R.id.mainContainer)?.view?.findViewById<RecyclerView>(R.id.rvList)
            ?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { inner()?.adapter?.itemCount == count })
        // The looper runs a further 300 ms so the tiles are laid out before names reads the
        // children.
        AppHost.runUntil(300) { false }
        return inner()!!
    }

    /**
     * Only attached children are read, so names gives the visible tiles in layout order.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tvName).text.toString() }

    /**
     * The document defaults to status running and isCreateDone true, refers to its owner by _id,
     * is added to the live service store and is returned.
     */
    private fun app(title: String, owner: String, status: String = "running") = Document("_id", ObjectId()).append("title", title).append("status", status)
        .append("isCreateDone", true).append("user", Document("_id", LoginSteps.user(backend, owner)!!.getObjectId("_id"))).also { live("service").add(it) }

    @Test
    fun myAppsRowShowsOnlyMyAppsAndItsTilesOpenAnAppOrTheMembership() {
        val main = builderAccount("kim@example.com")
        // The removed app and the other owner's app are left out, which leaves one app and the
        // create tile: 2 tiles.
        listOf(app("Kim's shop", "kim@example.com"), app("Kim's closed shop", "kim@example.com", "remove"), app("Lee's cafe", "lee@example.com"))
        val list = appList(main, 2)
        assertEquals(listOf("Kim's shop", main.getString(R.string.str_create_app)), names(list))
        // For an account without subscribeStatus, the create tile opens the productMulti screen.
        list.getChildAt(1).performClick()
        assertEquals("productMulti", AppHost.next(appScreen!!)!!.intent.getStringExtra("metaCode"))
        list.getChildAt(0).performClick()
        val page = AppHost.next(appScreen!!) as OhmyappDetailActivity
        // The item extra carries the app's fields as a map.
        assertEquals("Kim's shop", (page.intent.getSerializableExtra("item") as Map<*, *>)["title"])
    }

    @Test
    fun anAdminPagesThroughAllAppsAndSearchesThemByTitle() {
        val main = builderAccount("kim@example.com", "status" to "admin")
        (1..8).forEach { app("Shop $it", "kim@example.com") }
        app("Lee's cafe", "lee@example.com")
        // The admin's first page holds 8 tiles, with "Lee's cafe" first and "Shop 1" second.
        var list = appList(main, 8)
        assertEquals(listOf("Lee's cafe", "Shop 1"), names(list).take(2))
        // Scrolling far to the right reaches the end and loads the rest, giving 10 tiles: the nine
        // apps and the create tile.
        list.scrollBy(10000, 0)
        list = appList(count = 10)
        // The search field belongs to the row that holds the inner list, its parent view.
        val row = list.parent as View
        row.findViewById<android.widget.EditText>(R.id.etTextSearch).setText("Lee")
        row.findViewById<View>(R.id.ivSearch).performClick()
        // Searching "Lee" leaves its one app plus the create tile.
        assertEquals(listOf("Lee's cafe", main.getString(R.string.str_create_app)), names(appList(count = 2)))
    }

    /** The builder's branch of LoadingActivity: its login screens and main screen get these extras. */
    private fun <T : android.app.Activity> started(from: android.app.Activity, screen: Class<T>): T =
        AppHost.launch(Intent(from, screen).putExtra("branch_force_new_session", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    private fun menu(nav: BottomNavigationView) = (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() }

    @Test
    fun theBuilderMainScreenOpensTheMenuOfTheLoggedInUser() {
        val main = AppHost.loggedIn("kim@example.com")
        val builder = started(main, OhmyappMainActivity::class.java)
        val nav = builder.findViewById<BottomNavigationView>(R.id.navBottom)
        assertTrue(AppHost.runUntil { nav.menu.size() > 0 })
        // The builder's bottom bar must list the same titles as the app's main screen.
        assertEquals(menu(main.findViewById(R.id.navBottom)), menu(nav))
        // Its tab switch has no category feed (the first tab here); the board tab opens its multi screen.
        nav.selectedItemId = 1
        // Selecting item 1 must put the multi fragment in the main container.
        assertTrue(AppHost.runUntil { builder.supportFragmentManager.findFragmentById(R.id.mainContainer) is OhmyMultiBasicFragment })
    }

    /** A map tab without options of its own (its meta's options serve) opens in the app's main screen and in the builder's. */
    @Test
    fun aMapTabWithoutOptionsOpensInBothMainScreens() {
        // AppHost.tab builds the app's MainActivity with this one menu entry.
        val main = AppHost.tab("""{"menuName": "Map", "icon": "iconList", "meta": "mapPlace", "module": {"name": "ohmyNaverMap"}}""")
        assertTrue(AppHost.runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) is NaverMapViewFragment })
        val builder = started(main, OhmyappMainActivity::class.java)
        assertTrue(AppHost.runUntil { builder.supportFragmentManager.findFragmentById(R.id.mainContainer) is NaverMapViewFragment })
    }

    @Test
    fun kakaoLoginSignsInTheKakaoUserAndAsksForConsent() {
        // The builder's login screen is started from the Kakao start that LoginSteps prepares on
        // the backend.
        val login = started(LoginSteps.kakaoStart(backend), OhmySampleLoginActivity::class.java)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btnLoginKakao).visibility)
        press(login, R.id.btnLoginKakao)
        assertTrue(AppHost.next(login) is AgreeDialogActivity)
        // The Kakao user's id is stored as ohmySocialId.
        assertEquals("20001", App.appOptions.ohmySocialId)
    }

    @Test
    fun anUnconfirmedEmailIsConfirmedWithTheMailedCodeAndSignsIn() {
        val kim = LoginSteps.user(backend, "kim@example.com")!!
        // The backend's user document is changed directly to mark the email as unconfirmed.
        kim["emailConfirmed"] = false
        val start = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        val login = started(start, OhmySampleEmailLoginActivity::class.java)
        type(login, R.id.etId, "kim@example.com")
        type(login, R.id.etPw, "kimpop123")
        press(login, R.id.btnLogin)
        assertEquals(login.getString(R.string.label_confirm_email), alert())
        AppHost.confirmDialog()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.lyConfirm).visibility)
        press(login, R.id.tvReConfirm)
        assertEquals(login.getString(R.string.msg_complete_send), alert())
        AppHost.confirmDialog()
        // Picks a code that differs from the mailed one: "000000", or "999999" when the mailed
        // code is "000000".
        type(login, R.id.etConfirm, "000000".takeIf { it != LoginSteps.mailedCode(backend, "confirm", "kim@example.com") } ?: "999999")
        AppHost.runUntil(1600) { false }
        press(login, R.id.btnLogin)
        assertEquals("wrong code", alert())
        AppHost.confirmDialog()
        // A wrong code leaves the flag false.
        assertEquals(false, kim["emailConfirmed"])
        type(login, R.id.etConfirm, LoginSteps.mailedCode(backend, "confirm", "kim@example.com"))
        AppHost.runUntil(1600) { false }
        press(login, R.id.btnLogin)
        assertTrue(AppHost.next(login) is MainActivity)
        // The right code signs in and sets the flag on the user document.
        assertEquals(true, kim["emailConfirmed"])
    }

    /** A member (membership set by the test: the stand-in's billing stays unpaid) creates an app from the list's create tile. */
    @Test
    fun aNewAppIsCreatedUnderItsMakersName() {
        // With subscribeStatus "1" and no apps, the list holds only the create tile, and tapping
        // it opens the create screen.
        val main = builderAccount("kim@example.com", "subscribeStatus" to "1")
        val before = live("service").size
        appList(main, 1).getChildAt(0).performClick()
        val create = AppHost.next(appScreen!!) as OhmySampleProjectCreateActivity
        type(create, R.id.etServiceDesc, "Kim's bakery")
        type(create, R.id.etService, "kimbakery")
        create.findViewById<android.widget.CheckBox>(R.id.cbPrivacyAgree).isChecked = true
        press(create, R.id.btnCreate)
        assertEquals(create.getString(R.string.msg_ohmyapp_complete_create_app), alert())
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { create.isFinishing })
        val made = live("service").last()
        // Exactly one service document is added.
        assertEquals(before + 1, live("service").size)
        // The title comes from the description field and the name from the service field, and a
        // new app starts in status creating.
        assertEquals(listOf("Kim's bakery", "kimbakery", "creating"), listOf(made["title"], made["name"], made["status"]))
        assertEquals(LoginSteps.user(backend, "kim@example.com")!!["_id"], made.get("user", Document::class.java)["_id"])
    }

    /** My stopped app's page offers the repair; without a membership it asks for one, with one it restores the app. */
    @Test
    fun anExpiredAppIsRestoredOnlyWithAMembership() {
        val main = builderAccount("kim@example.com")
        val app = app("Kim's shop", "kim@example.com", "stop")
        // The item gives ids as maps with a "$oid" hex string, in the JSON shape that
        // ohmyappServiceItemClick receives.
        val item = hashMapOf<String, Any?>("_id" to hashMapOf("\$oid" to app.getObjectId("_id").toHexString()), "title" to "Kim's shop", "name" to "kimshop",
            "status" to "stop", "isCreateDone" to true, "user" to hashMapOf("_id" to hashMapOf("\$oid" to app.get("user", Document::class.java).getObjectId("_id").toHexString())))
        // The click opens the app's detail page from the main screen.
        ohmyappServiceItemClick(item)
        val page = AppHost.next(main) as OhmyappDetailActivity
        // A stopped app's button reads as the repair label.
        assertEquals(page.getString(R.string.str_repair), page.findViewById<android.widget.TextView>(R.id.button5).text.toString())
        press(page, R.id.button5)
        assertEquals(page.getString(R.string.msg_ohmyapp_membership), alert())
        // The membership alert is dismissed rather than confirmed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        // Setting subscribeStatus in ohmyUserInfo gives the account a membership for the second
        // press.
        App.appOptions.ohmyUserInfo = JSONObject(App.appOptions.ohmyUserInfo).put("subscribeStatus", "1").toString()
        press(page, R.id.button5)
        val repair = AppHost.next(page) as OhmySampleProjectCreateActivity
        repair.findViewById<android.widget.CheckBox>(R.id.cbPrivacyAgree).isChecked = true
        press(repair, R.id.btnRepairCreate)
        assertEquals(repair.getString(R.string.msg_ohmyapp_complete_repair_app), alert())
        // The live document is already running when the completion alert shows.
        assertEquals("running", app["status"])
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { repair.isFinishing })
        // The test expects result code 6000.
        assertEquals(6000, org.robolectric.Shadows.shadowOf(repair).resultCode)
    }

    /**
     * My running app's page runs it inside the builder: the app's own settings and login on its own server. Coming back (the
     * "back to my app" bar, the back key resetting the server) is chosen only for the builder's packages; here back closes the preview.
     */
    @Test
    fun myAppRunsInsideTheBuilderOnItsOwnServerAndBackClosesIt() {
        val main = AppHost.loggedIn("kim@example.com")
        val app = app("Kim's shop", "kim@example.com").append("domain", "project.example/")
        val kim = app.get("user", Document::class.java).getObjectId("_id").toHexString()
        try {
            ohmyappServiceItemClick(hashMapOf("_id" to hashMapOf("\$oid" to app.getObjectId("_id").toHexString()), "title" to "Kim's shop",
                "status" to "running", "domain" to "project.example/", "user" to hashMapOf("_id" to hashMapOf("\$oid" to kim))))
            val page = AppHost.next(main) as OhmyappDetailActivity
            val apps = page.findViewById<RecyclerView>(R.id.rvList)
            assertTrue(AppHost.runUntil { apps.findViewHolderForAdapterPosition(0) != null })
            val run = apps.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.button5)
            assertEquals(page.getString(R.string.str_run_app), run.text.toString())
            run.performClick()
            val preview = AppHost.next(page)!!
            assertTrue(preview is OhmyEmailLoginActivity)
            // HttpAppClient.url is global, which is why the finally block sets it back.
            assertEquals("https://project.example/", HttpAppClient.url)
            // The service url, the myService flag and the app name come from the run app.
            assertEquals(listOf("project.example/", true, "kimpop"), listOf(App.appOptions.ohmyServiceUrl, App.appOptions.myService, App.appOptions.appName))
            (preview as OhmyEmailLoginActivity).onBackPressedDispatcher.onBackPressed()
            assertTrue(preview.isFinishing)
        } finally {
            // The base url is set back for the tests that follow.
            HttpAppClient.setUrl("api.example/")
        }
    }
}
