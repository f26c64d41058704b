/*
 * Walks the password reset from the login screen's forgotten-password link: the e-mail step, the
 * code that LoginSteps.mailedCode reads from the backend, and the change-password screen. It ends
 * by logging in with the new password. The kim user record is copied at construction and put back
 * after each test, because the reset rewrites the password in that shared record.
 */
package io.syveren.ui.login

import io.syveren.AppHost
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A forgotten password reset by the mailed code, from the login screen. */
@RunWith(RobolectricTestRunner::class)
class OhmyFindPasswordActivityTest {
    private val backend = AppHost.backend()
    private val kim = LoginSteps.user(backend, "kim@example.com")!!
    /**
     * Parsing the JSON text builds a separate Document. Later writes to kim leave this copy
     * unchanged.
     */
    private val savedKim = Document.parse(kim.toJson())

    @Before
    fun clean() = AppHost.screens.clear()

    @After
    fun restore() {
        // Clearing first drops any fields a test added. putAll alone would only overwrite the keys
        // the copy has.
        kim.clear(); kim.putAll(savedKim)
    }

    /**
     * Returns both screens because the reset test goes back to the login screen. After the change
     * screen is done, it logs in there with the new password.
     */
    private fun sendCode(email: String): Pair<OhmyEmailLoginActivity, android.app.Activity> {
        val login = LoginSteps.emailLogin()
        press(login, R.id.tvFinePw)
        val find = AppHost.next(login)!!
        type(find, R.id.etEmail, email)
        press(find, R.id.btnSandEmail)
        return login to find
    }

    @Test
    fun resetsThePasswordByTheMailedCodeAndLogsInWithTheNewOne() {
        val (login, find) = sendCode("kim@example.com")
        assertEquals(find.getString(R.string.msg_send_confirm_code_join), alert())
        AppHost.confirmDialog()
        type(find, R.id.etAuthNum, LoginSteps.mailedCode(backend, "reset", "kim@example.com"))
        press(find, R.id.btnAuth)
        val change = AppHost.next(find)!!
        assertTrue(change is OhmyChangePasswordActivity)
        type(change, R.id.etPw, "newpop456")
        type(change, R.id.etPwConfirm, "newpop456")
        // the confirmation cleared again: save saves nothing
        type(change, R.id.etPwConfirm, "")
        press(change, R.id.btnSave)
        // For two seconds the stored password must stay equal to the copy's. A false result shows
        // that nothing was saved.
        assertFalse(AppHost.runUntil(2000) { kim["password"] != savedKim["password"] })
        type(change, R.id.etPwConfirm, "newpop456")
        press(change, R.id.btnSave)
        assertEquals(change.getString(R.string.msg_complete_change_pw), alert())
        AppHost.confirmDialog()
        type(login, R.id.etId, "kim@example.com")
        type(login, R.id.etPw, "newpop456")
        press(login, R.id.btnLogin)
        assertTrue(AppHost.follow(login, MainActivity::class.java) is MainActivity)
    }

    @Test
    fun anUnknownEmailOrAWrongCodeShowsTheServersMessage() {
        val (_, unknown) = sendCode("nobody@example.com")
        assertEquals("unknown e-mail", alert())
        AppHost.confirmDialog()
        type(unknown, R.id.etEmail, "kim@example.com")
        press(unknown, R.id.btnSandEmail)
        alert()
        AppHost.confirmDialog()
        val code = LoginSteps.mailedCode(backend, "reset", "kim@example.com")
        // Picks whichever of two fixed codes differs from the code the backend holds. The typed
        // code is then wrong whatever code was generated.
        type(unknown, R.id.etAuthNum, if (code == "000000") "111111" else "000000")
        press(unknown, R.id.btnAuth)
        assertEquals("wrong code", alert())
        // A null next screen within a second shows that the wrong code did not open the change
        // screen.
        assertEquals(null, AppHost.next(unknown, 1000))
    }
}
