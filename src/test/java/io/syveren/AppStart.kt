package io.syveren

import io.syveren.ui.LoadingActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the launcher activity as
 * a phone does and follows the app's own flow, printing each screen ("screen: <activity> [texts shown]"), until the
 * login screen or, with -Dstart.login=<e-mail>:<password> (the credentials a login with auto-login keeps), the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        AppHost.backend()
        System.getProperty("start.login")?.takeIf { it.contains(":") }?.let {
            App.appOptions.isAutoLogin = true
            App.appOptions.loginId = it.substringBefore(":")
            App.appOptions.loginPw = it.substringAfter(":")
        }
        AppHost.follow(AppHost.launch(LoadingActivity::class.java),
            OhmyEmailLoginActivity::class.java, OhmyIntegratedLoginActivity::class.java, MainActivity::class.java)
    }
}
