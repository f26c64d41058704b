/*
 * Runs social login from the app's start through OhmyIntegratedLoginActivity with Kakao, Kakao
 * sync, Google and Apple. It also covers the AgreeDialogActivity consent that follows and the
 * nickname screen that some settings add. System properties tell the provider sign-ins which
 * account to answer with. The app's own behaviour follows the backend's settings document and lee
 * user record, both held as fields and changed in place before the app starts. clean switches
 * Kakao login back on before every test, because tests also switch other providers and layouts in
 * that same document. Each test waits for a provider's button to become visible before pressing
 * it.
 */
package io.syveren.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.AppHost.alert
import io.syveren.ui.login.LoginSteps.press
import io.syveren.ui.login.LoginSteps.type
import io.syveren.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Social login (the Kakao sign-in stand-in) from the app's start, the consent after it and the nickname it may ask for. */
@RunWith(RobolectricTestRunner::class)
class OhmyLoginFragmentTest {
    /**
     * settings and lee are documents held by the backend itself. Writing to them changes what the
     * app reads on its next start.
     */
    private val backend = AppHost.backend()
    private val settings = LoginSteps.settings(backend)
    private val lee = LoginSteps.user(backend, "lee@example.com")!!

    @Before
    fun clean() {
        AppHost.screens.clear()
        // Set before each test because kakaoLogin waits for the Kakao button to become visible,
        // and several tests rely on that helper.
        settings["isKakao"] = true
    }

    /** Opens the integrated login screen from the start and signs in with Kakao as the given account. */
    private fun kakaoLogin(id: String, email: String): Activity {
        // Set before the app starts. The sign-in started by the press answers with this id and
        // e-mail.
        System.setProperty("kakao.test.id", id); System.setProperty("kakao.test.email", email)
        val login = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyIntegratedLoginActivity::class.java)
        // Waits for the button to show before pressing, since the screen reveals it some time
        // after it opens.
        assertTrue(AppHost.runUntil { login.findViewById<View>(R.id.btnLoginKakao)?.visibility == View.VISIBLE })
        press(login, R.id.btnLoginKakao)
        return login
    }

    @Test
    fun aNewKakaoAccountIsRegisteredInLayoutBAndAskedForConsent() {
        // typeB picks the other login layout. The Kakao account 1001 has no user yet, so the
        // backend stores a new user with socialType kakao and consent is then asked.
        settings["loginUI"] = "typeB"
        val last = AppHost.follow(kakaoLogin("1001", "kakao1001@example.com"), AgreeDialogActivity::class.java)
        assertTrue(last is AgreeDialogActivity)
        assertEquals("kakao", LoginSteps.user(backend, "kakao1001@example.com")!!["socialType"])
    }

    @Test
    fun kakaoSyncTakesTheMarketingConsentFromKakaoAndOpensTheMainScreen() {
        settings["loginUI"] = "typeB"
        settings["isKakaoSync"] = true
        // With Kakao sync, the terms list from Kakao already includes marketing. No consent screen
        // opens on the way to MainActivity, and the user is stored with isMarketing true.
        System.setProperty("kakao.test.terms", "service,privacy,marketing")
        System.setProperty("kakao.test.id", "1001"); System.setProperty("kakao.test.email", "kakao1001@example.com")
        val login = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyIntegratedLoginActivity::class.java)
        assertTrue(AppHost.runUntil { login.findViewById<View>(R.id.btnLoginKakaoSync)?.visibility == View.VISIBLE })
        press(login, R.id.btnLoginKakaoSync)
        assertTrue(AppHost.follow(login, MainActivity::class.java) is MainActivity)
        assertEquals(true, LoginSteps.user(backend, "kakao1001@example.com")!!["isMarketing"])
    }

    @Test
    fun aGoogleAccountSignsInThroughTheSignInServiceAndIsAskedForConsent() {
        settings["isGoogle"] = true
        val login = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyIntegratedLoginActivity::class.java)
        assertTrue(AppHost.runUntil { login.findViewById<View>(R.id.btnLoginGoogle)?.visibility == View.VISIBLE })
        press(login, R.id.btnLoginGoogle)
        // The press starts the Google sign-in screen as an activity. Its intent is taken here so
        // that a result can be delivered back to the login screen.
        val signIn = shadowOf(login).nextStartedActivity
        // The sign-in service (not rebuilt here) answers the way Google's sign-in screen does: with the signed-in account.
        val account = GoogleSignInAccount.zaa("g-3001", null, "google3001@example.com", "Gina", null, null, null, 0L, "g-3001", emptySet<com.google.android.gms.common.api.Scope>())
        // Delivering RESULT_OK with the account hands it to the login screen. The login screen
        // registers it as a google user and opens the consent screen.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        assertTrue(AppHost.follow(login, AgreeDialogActivity::class.java) is AgreeDialogActivity)
        assertEquals("google", LoginSteps.user(backend, "google3001@example.com")!!["socialType"])
    }

    private fun appleLogin(): Activity {
        // Apple login turned on in the settings. The tests that use this helper read the account
        // from its user record or from the alert.
        settings["isApple"] = true
        val login = AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyIntegratedLoginActivity::class.java)
        assertTrue(AppHost.runUntil { login.findViewById<View>(R.id.btnLoginApple)?.visibility == View.VISIBLE })
        press(login, R.id.btnLoginApple)
        return login
    }

    @Test
    fun anAppleAccountSignsInThroughFirebaseInLayoutA() {
        assertTrue(AppHost.follow(appleLogin(), AgreeDialogActivity::class.java) is AgreeDialogActivity)
        assertEquals("apple-1001", LoginSteps.user(backend, "apple-1001@example.com")!!["userId"])
    }

    @Test
    fun anEmailOwnedByAnotherAccountTypeIsRefused() {
        // The Apple sign-in answers with the e-mail that an e-mail account already owns. The
        // backend refuses it, the message names that account type as email, and no screen opens.
        System.setProperty("firebase.auth.apple.email", "kim@example.com")
        val login = appleLogin()
        assertEquals(login.getString(R.string.msg_error_different_social_account, "email"), alert())
        assertEquals(null, AppHost.next(login, 1000))
    }

    @Test
    fun anExistingSocialUserGivesConsentAndOpensTheMainScreen() {
        // Giving lee the Kakao id 20001 makes the sign-in find that existing user instead of
        // creating a new one.
        lee["userId"] = "20001"
        val agree = AppHost.follow(kakaoLogin("20001", "lee@example.com"), AgreeDialogActivity::class.java)
        assertTrue(agree is AgreeDialogActivity)
        press(agree, R.id.cbAllAgree)
        press(agree, R.id.btnOk)
        assertTrue(AppHost.follow(agree, MainActivity::class.java) is MainActivity)
        // The all-agree box includes marketing, so isMarketing becomes true. Compare the test
        // below, which ticks only the two required terms and leaves it false.
        assertEquals(true, lee["isMarketing"])
    }

    @Test
    fun leavingTheConsentAndSigningInAgainAsksForItOnceInLayoutB() {
        settings["loginUI"] = "typeB"
        lee["userId"] = "20001"
        val login = kakaoLogin("20001", "lee@example.com")
        // The consent screen is closed without agreeing, then Kakao is pressed again. Exactly one
        // new consent screen must open, and a null next within two seconds shows that no second
        // one was started.
        AppHost.follow(login, AgreeDialogActivity::class.java).finish()
        press(login, R.id.btnLoginKakao)
        assertTrue(AppHost.next(login) is AgreeDialogActivity)
        assertEquals(null, AppHost.next(login, 2000))
    }

    @Test
    fun consentNeedsTheServiceThenThePrivacyTermsButNotMarketing() {
        lee["userId"] = "20001"
        val agree = AppHost.follow(kakaoLogin("20001", "lee@example.com"), AgreeDialogActivity::class.java)
        // OK is refused until the service terms are ticked, and then until the privacy terms are
        // ticked. Marketing is never ticked, yet the main screen opens.
        press(agree, R.id.btnOk)
        assertEquals(agree.getString(R.string.msg_service_terms), alert())
        AppHost.confirmDialog()
        press(agree, R.id.tvService)
        press(agree, R.id.btnOk)
        assertEquals(agree.getString(R.string.msg_privacy_terms), alert())
        AppHost.confirmDialog()
        press(agree, R.id.tvPrivacy)
        press(agree, R.id.btnOk)
        assertTrue(AppHost.follow(agree, MainActivity::class.java) is MainActivity)
        assertEquals(false, lee["isMarketing"])
    }

    @Test
    fun aNewSocialUserChoosesAUniqueNickname() {
        // A unique nickname the user types sends the new user to OhmySnsNicknameActivity after
        // consent.
        settings["isUniqueNickname"] = true
        settings["nicknameType"] = "input"
        settings["switch"] = listOf("main") // a rule that is no object: the main screen opens all the same
        val agree = AppHost.follow(kakaoLogin("1001", "kakao1001@example.com"), AgreeDialogActivity::class.java)
        press(agree, R.id.cbAllAgree)
        press(agree, R.id.btnOk)
        val nick = AppHost.follow(agree, OhmySnsNicknameActivity::class.java)
        type(nick, R.id.etNickName, "minji")
        // minji is already taken, so the check shows the failed double-check message with the
        // nickname label filled in. popfan passes.
        press(nick, R.id.tvNickCheck)
        assertEquals(nick.getString(R.string.label_fail_double_check).format(nick.getString(R.string.label_nickname)), alert())
        AppHost.confirmDialog()
        type(nick, R.id.etNickName, "popfan")
        press(nick, R.id.tvNickCheck)
        // Waits for the check label to show the completed text before pressing next, since the
        // check's answer arrives later.
        AppHost.runUntil { nick.findViewById<android.widget.TextView>(R.id.tvNickCheck).text == nick.getString(R.string.label_complate_double_check) }
        press(nick, R.id.btnJoinNext)
        assertTrue(AppHost.follow(nick, MainActivity::class.java) is MainActivity)
        assertEquals("popfan", LoginSteps.user(backend, "kakao1001@example.com")!!["nickname"])
    }
}
