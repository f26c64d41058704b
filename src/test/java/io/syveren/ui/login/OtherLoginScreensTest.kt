/*
 * Starts the other login screens directly with an Intent, from a screen that has already gone
 * through the app's start and so has its settings loaded. The screens are FindPasswordActivity
 * with ChangePasswordActivity, OhmyLoginActivity and OhmyLoginActivityTypeB with Kakao,
 * OhmyFindPasswordConfirmActivity, and EmailConfirmDialog. The kim record and its starting
 * password are read when the test instance is built and checked after the screens change them.
 */
package io.syveren.ui.login

import android.app.Activity
import android.content.Intent
import io.syveren.AppHost
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The other login screens, each started the way its host starts it once the app has loaded its settings. */
@RunWith(RobolectricTestRunner::class)
class OtherLoginScreensTest {
    private val backend = AppHost.backend()
    private val kim = LoginSteps.user(backend, "kim@example.com")!!
    /**
     * Read at construction, before any test runs, so the reset test can show the stored password
     * differs afterwards.
     */
    private val password = kim["password"]

    @Before
    fun clean() = AppHost.screens.clear()

    @Test
    fun resetsThePasswordThroughFindPasswordAndChangePassword() {
        val login = LoginSteps.emailLogin()
        // Launched with the login screen as its Context, after that screen has gone through the
        // start.
        val find = AppHost.launch<FindPasswordActivity>(Intent(login, FindPasswordActivity::class.java))
        type(find, R.id.etEmail, "kim@example.com")
        press(find, R.id.btnSandEmail)
        alert()
        AppHost.confirmDialog()
        type(find, R.id.etAuthNum, LoginSteps.mailedCode(backend, "reset", "kim@example.com"))
        press(find, R.id.btnAuth)
        val change = AppHost.next(find)!!
        assertTrue(change is ChangePasswordActivity)
        // Saving with both fields empty, and then with unequal passwords, must each show its own
        // message. Only the matching pair is saved.
        press(change, R.id.btnSave)
        assertEquals(change.getString(R.string.msg_input_pw), alert())
        AppHost.confirmDialog()
        type(change, R.id.etPw, "newpop456")
        type(change, R.id.etPwConfirm, "newpop457")
        press(change, R.id.btnSave)
        assertEquals(change.getString(R.string.msg_error_input_pw), alert())
        AppHost.confirmDialog()
        type(change, R.id.etPwConfirm, "newpop456")
        press(change, R.id.btnSave)
        assertEquals(change.getString(R.string.msg_complete_change_pw), alert())
        assertNotEquals(password, kim["password"])
    }

    @Test
    fun ohmyLoginActivitySignsInWithKakaoAndAsksForConsent() = signsInWithKakaoAndAsksForConsent(OhmyLoginActivity::class.java)

    @Test
    fun ohmyLoginActivityTypeBSignsInWithKakaoAndAsksForConsent() = signsInWithKakaoAndAsksForConsent(OhmyLoginActivityTypeB::class.java)

    /** The screen started by its host once the start has loaded the settings, signing in an existing Kakao user. */
    private fun signsInWithKakaoAndAsksForConsent(screen: Class<out Activity>) {
        // kakaoStart turns Kakao login on, gives lee the Kakao id 20001 and returns the integrated
        // login screen. Here that screen serves only as the Context for starting the screen under
        // test.
        val login = AppHost.launch<Activity>(Intent(LoginSteps.kakaoStart(backend), screen))
        press(login, R.id.btnLoginKakao)
        // An existing Kakao user still passes through the consent screen after signing in on
        // either layout.
        assertTrue(AppHost.next(login) is io.syveren.ui.dialog.AgreeDialogActivity)
    }

    @Test
    fun ohmyFindPasswordConfirmActivityChecksTheCodeForTheEmailItIsGiven() {
        // Writes a known code into the backend's code map under the reset key for kim. The test
        // can then type a wrong code and a right code without reading a generated one.
        LoginSteps.codes(backend)["reset:kim@example.com"] = "123456"
        val confirm = AppHost.launch<OhmyFindPasswordConfirmActivity>(
            Intent(LoginSteps.emailLogin(), OhmyFindPasswordConfirmActivity::class.java).putExtra("email", "kim@example.com"))
        type(confirm, R.id.etAuthNum, "654321")
        press(confirm, R.id.btnAuth)
        assertEquals("wrong code", alert())
        AppHost.confirmDialog()
        type(confirm, R.id.etAuthNum, "123456")
        press(confirm, R.id.btnAuth)
        val change = AppHost.next(confirm)!!
        assertTrue(change is OhmyChangePasswordActivity)
        // The change screen receives kim's record id as hex text in its userId extra.
        assertEquals(kim.getObjectId("_id").toHexString(), change.intent.getStringExtra("userId"))
    }

    @Test
    fun emailConfirmDialogResendsAndConfirmsTheCode() {
        // The stored record is marked unconfirmed first, so the dialog's confirm has something to
        // change.
        kim["emailConfirmed"] = false
        val login = LoginSteps.emailLogin()
        val dialog = AppHost.launch<EmailConfirmDialog>(Intent(login, EmailConfirmDialog::class.java).putExtra("email", "kim@example.com"))
        press(dialog, R.id.btnReSend)
        assertEquals(dialog.getString(R.string.msg_complete_send), alert())
        AppHost.confirmDialog()
        type(dialog, R.id.etCode, LoginSteps.mailedCode(backend, "confirm", "kim@example.com"))
        press(dialog, R.id.btnOk)
        // Waits for the confirmation to reach the stored record. The assertion after it fails if
        // it never does.
        AppHost.runUntil { kim["emailConfirmed"] == true }
        assertEquals(true, kim["emailConfirmed"])
    }
}
