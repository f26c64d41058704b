/*
 * Drives the app's start from LoadingActivity under Robolectric against the test backend, one
 * route per test. Each test first edits the backend's seeded documents or App.appOptions. It then
 * launches the launcher activity and either follows the screens it starts with AppHost.follow, or
 * waits for the app's alert and presses OK. Answers come back on network threads, so every check
 * that depends on them is polled with AppHost.runUntil rather than read right after the launch.
 */
package io.syveren

import android.content.Intent
import io.syveren.ui.LoadingActivity

import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app's start, from its launcher activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    private val backend = AppHost.backend()
    /**
     * A getter, so each read looks up the first app entry of the _properties meta again. Tests
     * change its aos and settings sub-documents in place before launching and expect the app to
     * read the change.
     */
    private val app get() = backend.store("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java)[0]

    /**
     * AppHost.screens is a shared list that launch appends to; clearing it keeps activities from
     * an earlier test out of this one.
     */
    @Before
    fun clean() = AppHost.screens.clear()

    @Test
    fun opensOnTheLoginScreenWhenLoginIsRequired() {
        // follow stops at the first OhmyEmailLoginActivity, or at the last screen reached if no
        // next screen starts within its wait, so the type check below is what fails on another
        // route.
        val last = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        assertTrue(last is OhmyEmailLoginActivity)
        // The start copies the main colour from the properties into App.appOptions.main; the
        // seeded value is expected here.
        assertEquals("#3772FF", App.appOptions.main)
    }

    @Test
    fun showsTheMaintenanceNoticeAndClosesDuringInspection() {
        // common.inspectionPreview set to "inspection" makes the start show its notice instead of
        // moving on.
        backend.store("_meta").first { it["metaCode"] == "_properties" }.get("common", Document::class.java)["inspectionPreview"] = "inspection"
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { loading.isFinishing })
        // After OK the screen finishes without starting another one; nextStartedActivity is null
        // when nothing was started.
        assertEquals(null, shadowOf(loading).nextStartedActivity)
    }

    @Test
    fun sendsTheUserToTheStoreBelowTheMinimumVersion() {
        // A minVersionCode of 99 is expected to be above the build's version code, so the start
        // asks for an update.
        app.get("aos", Document::class.java)["minVersionCode"] = 99
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        var store: Intent? = null
        // The store intent is started only after OK, so it is polled for; its data must be the
        // market link for the app's package id.
        assertTrue(AppHost.runUntil { store = shadowOf(loading).nextStartedActivity; store != null })
        assertEquals("market://details?id=io.ohmyapp.kimpop.aos", store!!.data.toString())
    }

    @Test
    fun logsInAutomaticallyWithTheStoredCredentialsAndOpensTheMainScreen() {
        // loggedIn sets auto-login, follows to MainActivity and waits for its first fragment; the
        // login is expected to write the device's FCM token onto the user document.
        AppHost.loggedIn("kim@example.com")
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        assertEquals(App.appOptions.fcmToken, kim["fcmToken"])
    }

    @Test
    fun aBlockedUserIsLoggedOutAndTheStoredCredentialsCleared() {
        // blacklist true makes the auto-login fail with an alert; after OK the app must clear
        // loginPw and turn isAutoLogin off, then open the email login.
        backend.store("_users").first { it["email"] == "kim@example.com" }["blacklist"] = true
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        val next = AppHost.next(loading)
        assertTrue(next is OhmyEmailLoginActivity)
        assertEquals("", App.appOptions.loginPw)
        assertEquals(false, App.appOptions.isAutoLogin)
    }

    @Test
    fun startsFromTheCurrentLocationWhenThePropertiesAskForIt() {
        // settings.isLocation true makes the start read the device location, so both location
        // permissions are granted and a GPS fix is fed to the shadow LocationManager before
        // launch.
        app.get("settings", Document::class.java)["isLocation"] = true
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = context.getSystemService(android.location.LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 37.5547; longitude = 126.9706; time = System.currentTimeMillis() })
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java)
        // The start stores the address found for the fix as currentLocation on the user document,
        // and the longitude as text in App.appOptions.x, e.g. 126.9706 as "126.9706".
        val here = backend.store("_users").first { it["email"] == "kim@example.com" }["currentLocation"] as Document
        assertEquals("서울 용산구 한강대로 405", here["roadAddress"])
        assertEquals("서울역", here["buildingName"])
        assertEquals("126.9706", App.appOptions.x)
        // At sea the address lookup finds no document: the start goes on without an address.
        shadowOf(locations).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 36.0; longitude = 125.0; time = System.currentTimeMillis() })
        // follow also reads starts recorded on the application, so starts left over from the first
        // run are cleared before the second.
        shadowOf(context).clearNextStartedActivities()
        assertTrue(AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) is MainActivity)
        assertEquals("125.0", App.appOptions.x)
    }

    @Test
    fun aFirstSocialLoginIsRoutedToTheConsentScreen() {
        // A social account on its first login with no consent yet: the start must route to
        // AgreeDialogActivity instead of the main screen.
        App.appOptions.isSocialAutoLogin = true
        App.appOptions.socialId = "kakao-20001"
        App.appOptions.socialType = "kakao"
        App.appOptions.loginId = "lee@example.com"
        val last = AppHost.follow(AppHost.launch(LoadingActivity::class.java), io.syveren.ui.dialog.AgreeDialogActivity::class.java)
        assertTrue(last is io.syveren.ui.dialog.AgreeDialogActivity)
    }

    @Test
    fun removingTheTaskWipesTheCacheTables() {
        // Room by default rejects queries on the main thread, so offMain runs each read on a new
        // thread and joins it before returning its result.
        fun <T> offMain(read: () -> T): T { var out: T? = null; Thread { out = read() }.apply { start(); join() }; return out!! }
        offMain { App.db.roomDao().insertMeta(io.syveren.model.db.MetaDataEntities(null, "feed", "{}")) }
        // onTaskRemoved is called directly on a created ProcessCheck service; the wipe may finish
        // later, hence the polling below.
        org.robolectric.Robolectric.buildService(io.syveren.ProcessCheck::class.java).create().get().onTaskRemoved(null)
        assertTrue(AppHost.runUntil { offMain { App.db.roomDao().getAllMeta().isEmpty() } })
    }
}
