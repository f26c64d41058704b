/*
 * Checks where the app's start leads once the login succeeds: the backend's properties and user
 * documents, links handed to LoadingActivity, and a crash each choose the route. The start helper
 * stores auto-login credentials and follows screens until one of the given types. Each test first
 * edits the seeded documents held in the fields below, then asserts the final screen type and its
 * intent's extras. Pages opened from a link start only after the main screen, so they are read
 * with AppHost.next from it.
 */
package io.syveren

import android.content.Intent
import android.net.Uri
import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmySnsNicknameActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** The start's routes past the login (admin token, nickname, loadingSwitch), shared links, and a crash. */
@RunWith(RobolectricTestRunner::class)
class StartRoutesTest {
    private val backend = AppHost.backend()
    /**
     * The first app's settings document in the _properties meta; tests put nickname and switch
     * rules into it before starting.
     */
    private val settings = backend.store("_meta").first { it["metaCode"] == "_properties" }
        .getList("apps", Document::class.java)[0].get("settings", Document::class.java)
    /**
     * The seeded user document that start logs in as; removing a field here changes what the login
     * reports for that user.
     */
    private val kim = backend.store("_users").first { it["email"] == "kim@example.com" }

    @Before
    fun clean() {
        // Clears the shared list of launched activities left by earlier tests.
        AppHost.screens.clear()
        // Notifications allowed before: the main screen asks for nothing and starts only what the route opens.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
    }

    /**
     * Sets the credentials on every call, so a test can start several times in a row. follow
     * returns the last screen reached, which is one of stopAt only if the route got there, so
     * callers check its type.
     */
    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), LoadingActivity::class.java), stopAt: List<Class<out android.app.Activity>> = listOf(MainActivity::class.java)): android.app.Activity {
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        return AppHost.follow(AppHost.launch(intent), *stopAt.toTypedArray())
    }

    @Test
    fun logsInAutomaticallyWithTheStoredAdminTokenAndOpensTheMainScreen() {
        // A first, normal login leaves a token in App.appOptions.token; it is reused as the admin
        // token for the second start with normal auto-login off.
        start()
        val adminToken = App.appOptions.token!!
        App.appOptions.isOhmyappAdminAutoLogin = true
        App.appOptions.ohmyToken = adminToken
        App.appOptions.isAutoLogin = false
        assertTrue(AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) is MainActivity)
        // The admin-token login is expected to issue a fresh token, so the stored token must
        // differ from the one given.
        assertNotEquals(adminToken, App.appOptions.token)

        // A token the server refuses: the app asks for a login.
        App.appOptions.ohmyToken = "expired"
        // Both MainActivity and the email login end the walk, whichever comes first; with the
        // refused token it must be the login.
        assertTrue(AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java, OhmyEmailLoginActivity::class.java) is OhmyEmailLoginActivity)
    }

    @Test
    fun withoutTheAppsSettingsTheStartShowsAnErrorAndCloses() {
        val properties = backend.store("_meta").first { it["metaCode"] == "_properties" }
        // Without the apps list the start has no app settings: it must show
        // msg_properties_server_error and finish after OK.
        properties.remove("apps")
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(loading.getString(R.string.msg_properties_server_error), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tvDialogMessage).text.toString())
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { loading.isFinishing })
    }

    @Test
    fun aUserWithoutTheNicknameTheAppAsksForIsRoutedToTheNicknameScreen() {
        // isUniqueNickname with nicknameType "input" makes a user without a nickname go to
        // OhmySnsNicknameActivity before the main screen.
        settings.putAll(mapOf("isUniqueNickname" to true, "nicknameType" to "input"))
        kim.remove("nickname")
        assertTrue(start(stopAt = listOf(MainActivity::class.java, OhmySnsNicknameActivity::class.java)) is OhmySnsNicknameActivity)
    }

    @Test
    fun theLoadingSwitchOpensThePageOfTheFirstMatchingCaseElseTheMainScreen() {
        // switchTo builds a one-rule switch list: when userInfo.registerType equals the given
        // value, the start opens the list page of the board meta titled "Board".
        fun switchTo(registerType: String) = listOf(Document.parse("""{"case": [{"id": "userInfo.registerType", "method": "eq", "value": "$registerType"}],
            "apply": {"movePage": {"type": "list", "metaCode": "board", "menuName": "Board"}}}"""))
        // The seeded user's registerType is expected not to be "designer", so no case matches and
        // the start ends on MainActivity.
        settings["switch"] = switchTo("designer")
        assertTrue(start(stopAt = listOf(MainActivity::class.java, OhmyBasicActivity::class.java)) is MainActivity)

        settings["switch"] = switchTo("member")
        val page = start(stopAt = listOf(MainActivity::class.java, OhmyBasicActivity::class.java))
        assertTrue(page is OhmyBasicActivity)
        // The movePage fields reach the page's intent: metaCode as metaCode and menuName as the
        // title extra.
        assertEquals("board", page.intent.getStringExtra("metaCode"))
        assertEquals("Board", page.intent.getStringExtra("title"))

        // A page flag given as text, as the other flags may be, still opens its page.
        settings["switch"] = listOf(Document.parse("""{"case": [{"id": "userInfo.registerType", "method": "eq", "value": "member"}],
            "apply": {"movePage": {"type": "multiList", "metaCode": "multi", "initRefresh": "true"}}}"""))
        // type multiList opens OhmyMultiBasicActivity, and initRefresh given as the string "true"
        // must arrive as the boolean extra true.
        val multi = start(stopAt = listOf(MainActivity::class.java, OhmyMultiBasicActivity::class.java))
        assertTrue(multi is OhmyMultiBasicActivity)
        assertTrue(multi.intent.getBooleanExtra("initRefresh", false))
    }

    @Test
    fun aSharedDynamicLinkOpensItsPostAfterTheStart() {
        val post = "https://example.org/share?type=read&metaCode=board&itemId=65a000000000000000000201"
        // The shared URL is encoded into the link parameter of a page.link URL, so the app has to
        // unwrap it to find type, metaCode and itemId.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://kimpop.page.link/?link=" + Uri.encode(post)),
            RuntimeEnvironment.getApplication(), LoadingActivity::class.java)
        val main = start(link, listOf(MainActivity::class.java, OhmyDetailActivity::class.java))
        // The start ends on MainActivity first; the post must open as the next screen the main
        // screen starts, carrying its itemId.
        assertTrue(main is MainActivity)
        val opened = AppHost.next(main)
        assertTrue(opened is OhmyDetailActivity)
        assertEquals("65a000000000000000000201", opened!!.intent.getStringExtra("itemId"))
    }

    @Test
    fun aSharedMultiListLinkWithTextFlagsOpensItsPage() {
        // initRefresh is text and shared has no value; the page must still open with initRefresh
        // true.
        val page = "https://example.org/share?type=multiList&metaCode=multi&initRefresh=true&shared"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://kimpop.page.link/?link=" + Uri.encode(page)),
            RuntimeEnvironment.getApplication(), LoadingActivity::class.java)
        val main = start(link, listOf(MainActivity::class.java, OhmyMultiBasicActivity::class.java))
        assertTrue(main is MainActivity)
        val opened = AppHost.next(main)
        assertTrue(opened is OhmyMultiBasicActivity)
        assertTrue(opened!!.intent.getBooleanExtra("initRefresh", false))
    }

    @Test
    fun aClickedBranchLinkOpensItsPostOnTheMainScreen() {
        // What the Branch SDK keeps from its server's answer to a clicked link.
        val branch = io.branch.referral.PrefHelper.getInstance(RuntimeEnvironment.getApplication())
        // Session params marked +clicked_branch_link true route to the read page of that itemId
        // after the main screen.
        branch.setSessionParams("""{"+clicked_branch_link": true, "type": "read", "metaCode": "board", "itemId": "65a000000000000000000202"}""")
        try {
            val main = start(stopAt = listOf(MainActivity::class.java, OhmyDetailActivity::class.java))
            assertTrue(main is MainActivity)
            val opened = AppHost.next(main)
            assertTrue(opened is OhmyDetailActivity)
            assertEquals("65a000000000000000000202", opened!!.intent.getStringExtra("itemId"))
        } finally {
            // Reset in finally, so the clicked link is cleared whether or not the assertions pass.
            branch.setSessionParams(io.branch.referral.PrefHelper.NO_STRING_VALUE)
        }
    }

    @Test
    fun aCrashShowsANoticeAndEndsTheTaskAndTheProcess() {
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        // Calls the default uncaught-exception handler directly on the test thread, so nothing
        // actually throws. The handler must show msg_error_unknown as a toast, finish the screen
        // and kill the process, which ShadowProcess records rather than ending the JVM.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("crash"))
        assertEquals(loading.getString(R.string.msg_error_unknown), ShadowToast.getTextOfLatestToast())
        assertTrue(loading.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }
}
