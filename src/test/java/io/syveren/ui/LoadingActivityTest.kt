package io.syveren.ui

import android.content.Intent
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.junit.After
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
    private val app get() = backend.store("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java)[0]
    private val saved = Document.parse(app.toJson())

    @Before
    fun clean() = AppHost.screens.clear()

    @After
    fun restore() {
        app.clear(); app.putAll(saved)
        backend.store("_meta").first { it["metaCode"] == "_properties" }.get("common", Document::class.java)["inspectionPreview"] = ""
    }

    @Test
    fun opensOnTheLoginScreenWhenLoginIsRequired() {
        val last = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java)
        assertTrue(last is OhmyEmailLoginActivity)
        assertEquals("#3772FF", App.appOptions.main)
    }

    @Test
    fun showsTheMaintenanceNoticeAndClosesDuringInspection() {
        backend.store("_meta").first { it["metaCode"] == "_properties" }.get("common", Document::class.java)["inspectionPreview"] = "inspection"
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { loading.isFinishing })
        assertEquals(null, shadowOf(loading).nextStartedActivity)
    }

    @Test
    fun sendsTheUserToTheStoreBelowTheMinimumVersion() {
        app.get("aos", Document::class.java)["minVersionCode"] = 99
        val loading = AppHost.launch<LoadingActivity>(LoadingActivity::class.java)
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        var store: Intent? = null
        assertTrue(AppHost.runUntil { store = shadowOf(loading).nextStartedActivity; store != null })
        assertEquals("market://details?id=io.ohmyapp.kimpop.aos", store!!.data.toString())
    }

    @Test
    fun logsInAutomaticallyWithTheStoredCredentialsAndOpensTheMainScreen() {
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        val last = AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java)
        assertTrue(last is MainActivity)
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }
        assertEquals(App.appOptions.fcmToken, kim["fcmToken"])
    }

    @Test
    fun aBlockedUserIsLoggedOutAndTheStoredCredentialsCleared() {
        backend.store("_users").first { it["email"] == "kim@example.com" }["blacklist"] = true
        try {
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
        } finally {
            backend.store("_users").first { it["email"] == "kim@example.com" }.remove("blacklist")
        }
    }
}
