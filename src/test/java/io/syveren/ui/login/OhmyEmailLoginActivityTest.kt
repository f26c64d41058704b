/*
 * Drives the e-mail login screen that LoadingActivity leads to, using the shared LoginSteps
 * helpers to type an id and password and press login. Each test then checks where the app goes: on
 * to MainActivity, staying put with the backend's error text, or through the e-mail confirmation
 * code first. Each test starts by clearing AppHost.screens, so AppHost.follow and AppHost.next
 * only see screens opened in that test.
 */
package io.syveren.ui.login

import io.syveren.AppHost
import io.syveren.R
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.emailLogin
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import io.syveren.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** E-mail login from the app's start (LoadingActivity opens the login screen). */
@RunWith(RobolectricTestRunner::class)
class OhmyEmailLoginActivityTest {
    private val backend = AppHost.backend()

    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * Returns the login screen itself, not the screen it opens. Each test can then follow on to
     * MainActivity or check that nothing new was started.
     */
    private fun login(id: String, pw: String) = emailLogin().also {
        type(it, R.id.etId, id)
        type(it, R.id.etPw, pw)
        press(it, R.id.btnLogin)
    }

    @Test
    fun logsInByEmailAndOpensTheMainScreen() {
        assertTrue(AppHost.follow(login("kim@example.com", "kimpop123"), MainActivity::class.java) is MainActivity)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val screen = login("kim@example.com", "wrong")
        assertEquals("The e-mail or password is wrong.", alert())
        // No next screen within a second shows that the failed login kept the user on the login
        // screen.
        assertNull(AppHost.next(screen, 1000))
    }

    @Test
    fun anUnconfirmedAccountAsksForTheMailedCodeThenLogsIn() {
        val kim = LoginSteps.user(backend, "kim@example.com")!!
        // The flag is cleared in the backend's own user record, so the login is treated as
        // unconfirmed. At the end the test reads the same record to see the confirmation set the
        // flag back to true.
        kim["emailConfirmed"] = false
        val screen = login("kim@example.com", "kimpop123")
        assertEquals(screen.getString(R.string.label_confirm_email), alert())
        AppHost.confirmDialog()
        press(screen, R.id.tvReConfirm)
        assertEquals(screen.getString(R.string.msg_complete_send), alert())
        AppHost.confirmDialog()
        type(screen, R.id.etConfirm, LoginSteps.mailedCode(backend, "confirm", "kim@example.com"))
        press(screen, R.id.btnLogin)
        assertTrue(AppHost.follow(screen, MainActivity::class.java) is MainActivity)
        assertEquals(true, kim["emailConfirmed"])
    }
}
