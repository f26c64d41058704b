package io.syveren.ui.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import io.syveren.AppHost
import io.syveren.ui.LoadingActivity
import org.bson.Document
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Steps the login tests share: typing and pressing as a user does, the alert's text, the code the stand-in "mailed". */
internal object LoginSteps {
    /** Types into a field and lets the screen react to the change, as it does before the user's next tap. */
    fun type(screen: Activity, id: Int, text: String) {
        screen.findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun press(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        AppHost.runUntil(300) { false }
    }

    /** The e-mail login screen the app's start opens. */
    fun emailLogin(): OhmyEmailLoginActivity =
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyEmailLoginActivity::class.java) as OhmyEmailLoginActivity

    /** The codes the stand-in keeps by "kind:email" (kind "join", "confirm", "reset") instead of mailing them. */
    @Suppress("UNCHECKED_CAST")
    fun codes(backend: BackendServer): MutableMap<String, String> {
        val api = BackendServer::class.java.getDeclaredField("api").apply { isAccessible = true }.get(backend)
        return api.javaClass.getDeclaredField("codes").apply { isAccessible = true }.get(api) as MutableMap<String, String>
    }

    fun mailedCode(backend: BackendServer, kind: String, email: String): String = codes(backend)["$kind:$email"]!!

    fun settings(backend: BackendServer): Document = backend.store("_meta").first { it["metaCode"] == "_properties" }
        .getList("apps", Document::class.java)[0].get("settings", Document::class.java)

    fun user(backend: BackendServer, email: String): Document? = backend.store("_users").firstOrNull { it["email"] == email }

    /** Kakao login on in the settings and Lee's Kakao account the one the Kakao stand-in answers with; the start up to its login screen. */
    fun kakaoStart(backend: BackendServer): Activity {
        settings(backend)["isKakao"] = true
        user(backend, "lee@example.com")!!["userId"] = "20001"
        System.setProperty("kakao.test.id", "20001")
        return AppHost.follow(AppHost.launch(LoadingActivity::class.java), OhmyIntegratedLoginActivity::class.java)
    }
}
