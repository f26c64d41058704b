package io.syveren.ui.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import org.bson.Document
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** Waits for the app's alert and returns its message. */
    fun alert(): String {
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    /** The code the stand-in keeps for [kind] ("join", "confirm", "reset") and [email] instead of mailing it. */
    fun mailedCode(backend: BackendServer, kind: String, email: String): String {
        val api = BackendServer::class.java.getDeclaredField("api").apply { isAccessible = true }.get(backend)
        val codes = api.javaClass.getDeclaredField("codes").apply { isAccessible = true }.get(api) as Map<*, *>
        return codes["$kind:$email"] as String
    }

    fun settings(backend: BackendServer): Document = backend.store("_meta").first { it["metaCode"] == "_properties" }
        .getList("apps", Document::class.java)[0].get("settings", Document::class.java)

    fun user(backend: BackendServer, email: String): Document? = backend.store("_users").firstOrNull { it["email"] == email }

    /** Removes the user a test registered (the stand-in's store hands out a read-only list). */
    fun forget(backend: BackendServer, email: String) {
        AppHost.live("_users").removeIf { it["email"] == email }
    }
}
