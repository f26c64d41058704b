package io.syveren

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

/**
 * The host's part under Robolectric: starts the backend stand-in, launches activities the way the system does,
 * lets the app run its own flow (main looper and network threads) and follows the screens it starts.
 */
object AppHost {
    val screens = ArrayList<Activity>()

    fun backend(): BackendServer = BackendServer.start().also { org.robolectric.shadows.ShadowLog.stream = System.out }

    /** The stand-in's own store (its store() hands out copies), to change or take out what a test added. */
    fun store(): stub.backend.Store =
        BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend()) as stub.backend.Store

    /** The stand-in's own list of a collection. */
    fun live(collection: String): MutableList<org.bson.Document> = store().collection(collection)

    /** [email] logs in automatically at the start; follows LoadingActivity to MainActivity and waits for its first tab. */
    fun loggedIn(email: String, password: String = "kimpop123"): io.syveren.ui.main.MainActivity {
        backend()
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = email
        App.appOptions.loginPw = password
        val main = follow(launch(io.syveren.ui.LoadingActivity::class.java), io.syveren.ui.main.MainActivity::class.java) as io.syveren.ui.main.MainActivity
        org.junit.Assert.assertTrue(runUntil { main.supportFragmentManager.findFragmentById(R.id.mainContainer) != null })
        return main
    }

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        screens.add(activity)
        return activity
    }

    fun <T : Activity> launch(type: Class<T>): T =
        launch(Intent(org.robolectric.RuntimeEnvironment.getApplication(), type))

    /**
     * Runs the main looper until [done] holds, at most [millis] of real time (network answers arrive on other threads);
     * the app's clock moves on 100 ms a turn, so its delayed work runs too.
     */
    fun runUntil(millis: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The next screen [from] starts (waiting for it), launched as the system would; null if none comes. */
    fun next(from: Activity, millis: Long = 15000): Activity? {
        var intent: Intent? = null
        runUntil(millis) { intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity; intent != null }
        return intent?.let { launch<Activity>(it) }
    }

    /** Follows started screens from [first] until one of [stopAt] is reached, printing each; returns the last one. */
    fun follow(first: Activity, vararg stopAt: Class<out Activity>, millis: Long = 30000): Activity {
        var current = first
        print(current)
        while (stopAt.none { it.isInstance(current) }) {
            current = next(current, millis) ?: break
            print(current)
        }
        return current
    }

    /** Presses OK on the app's alert (utils' callDialog: its own layout with btnOk). */
    fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        runUntil(1000) { false }
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun print(activity: Activity) = println("screen: ${activity.javaClass.simpleName} ${texts(activity)}")
}
