/*
 * Tests joining by e-mail from the login screen's join link. It covers a full join with the code
 * the backend holds, the checks that stop a join one at a time, and the terms pages the join
 * screen links to. joinScreen keeps the login screen in a field because a successful join closes
 * the join screen, and the test then logs in on that login screen. Each alert is confirmed with
 * AppHost.confirmDialog before the next press, since the steps follow one another on the same
 * screen.
 */
package io.syveren.ui.login

import android.app.Activity
import io.syveren.AppHost
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Joining by e-mail from the login screen, and the terms it links to. */
@RunWith(RobolectricTestRunner::class)
class OhmyJoinActivityTest {
    private val backend = AppHost.backend()
    /**
     * Set by joinScreen. It is lateinit, so reading it in a test that has not called joinScreen
     * throws.
     */
    private lateinit var login: OhmyEmailLoginActivity

    @Before
    fun clean() = AppHost.screens.clear()

    private fun joinScreen(): Activity {
        login = LoginSteps.emailLogin()
        press(login, R.id.tvJoin)
        return AppHost.next(login)!!
    }

    /**
     * Fills every field with the same valid values. Only the password confirmation can be changed,
     * which the step test uses to make the two passwords differ.
     */
    private fun fill(join: Activity, pwConfirm: String = "yuripop123") {
        type(join, R.id.etJoinEmail, "yuri@example.com")
        type(join, R.id.etJoinPw, "yuripop123")
        type(join, R.id.etJoinPwConfirm, pwConfirm)
        type(join, R.id.etNickName, "sora")
    }

    @Test
    fun joinsByEmailWithTheMailedCodeThenLogsIn() {
        val join = joinScreen()
        fill(join)
        press(join, R.id.tvEmailCheckBtn)
        assertEquals(join.getString(R.string.msg_send_confirm_code_join), alert())
        AppHost.confirmDialog()
        type(join, R.id.etEmailCheck, LoginSteps.mailedCode(backend, "join", "yuri@example.com"))
        press(join, R.id.cbAllAgree)
        // The code typed and all terms ticked, so the join goes through.
        press(join, R.id.btnJoinNext)
        assertEquals(join.getString(R.string.msg_complete_join), alert())
        AppHost.confirmDialog()
        assertTrue(join.isFinishing)
        // Pressing the all-agree box also stores the marketing consent, so the new user record has
        // isMarketing set to true.
        assertEquals(true, LoginSteps.user(backend, "yuri@example.com")!!["isMarketing"])
        type(login, R.id.etId, "yuri@example.com")
        type(login, R.id.etPw, "yuripop123")
        press(login, R.id.btnLogin)
        assertTrue(AppHost.follow(login, MainActivity::class.java) is MainActivity)
    }

    @Test
    fun joinStopsAtTheFirstMissingStep() {
        val join = joinScreen()
        // Each press below is stopped by a single check, in this order: a bad e-mail format,
        // unequal passwords, unticked terms, no code requested, and a wrong code. Each later step
        // fixes only the check before it, so the screen must check in this order.
        type(join, R.id.etJoinEmail, "yuri-example.com")
        press(join, R.id.tvEmailCheckBtn)
        assertEquals(join.getString(R.string.msg_Invalid_email_format), alert())
        AppHost.confirmDialog()
        fill(join, pwConfirm = "yuripop124")
        press(join, R.id.btnJoinNext)
        assertEquals(join.getString(R.string.msg_error_pw), alert())
        AppHost.confirmDialog()
        type(join, R.id.etJoinPwConfirm, "yuripop123")
        press(join, R.id.btnJoinNext)
        assertEquals(join.getString(R.string.msg_service_terms), alert())
        AppHost.confirmDialog()
        press(join, R.id.cbAllAgree)
        press(join, R.id.btnJoinNext)
        assertEquals(join.getString(R.string.msg_email_check_error), alert())
        AppHost.confirmDialog()
        press(join, R.id.tvEmailCheckBtn)
        alert()
        AppHost.confirmDialog()
        // takeIf keeps "000000" unless that is the held code, in which case "999999" is typed. The
        // typed code never matches.
        type(join, R.id.etEmailCheck, "000000".takeIf { it != LoginSteps.mailedCode(backend, "join", "yuri@example.com") } ?: "999999")
        press(join, R.id.btnJoinNext)
        assertEquals(join.getString(R.string.msg_email_confirm_failed), alert())
        // A failed code check leaves no user record for the new e-mail.
        assertEquals(null, LoginSteps.user(backend, "yuri@example.com"))
    }

    @Test
    fun readsTheServiceTermsAndThePrivacyPage() {
        val join = joinScreen()
        press(join, R.id.tvServiceView)
        val service = AppHost.next(join)!!
        assertTrue(service is OhmyDetailTermsActivity)
        assertTrue(AppHost.runUntil { "Terms of Service" in AppHost.texts(service) })
        press(join, R.id.tvPrivacyView)
        val privacy = AppHost.next(join)!!
        assertTrue(AppHost.runUntil { "Privacy Policy" in AppHost.texts(privacy) })
    }

    @Test
    fun termsTheServerLacksAreReportedNotFound() {
        // Removes the service terms from the terms collection before the join screen opens. The
        // service terms screen then finds nothing to show.
        AppHost.live("terms").removeIf { it["termsKey"] == "service" }
        val join = joinScreen()
        press(join, R.id.tvServiceView)
        val service = AppHost.next(join)!!
        assertEquals(service.getString(R.string.msg_error_not_found_item), alert())
        AppHost.confirmDialog()
        // Once the not-found alert is confirmed, the terms screen closes itself.
        assertTrue(service.isFinishing)
    }
}
