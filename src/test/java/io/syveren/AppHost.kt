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

    /** Kim's menu (app_member) gets [item], a menu item's JSON, as its first tab; kim logs in automatically and taps it. */
    fun tab(item: String): io.syveren.ui.main.MainActivity {
        live("_menu").first { it["_menuCode"] == "app_member" }.get("_menuJson", org.bson.Document::class.java)
            .getList("menuItem", org.bson.Document::class.java)[0].getList("subItem", org.bson.Document::class.java).add(0, org.bson.Document.parse(item))
        val main = loggedIn("kim@example.com")
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navBottom).selectedItemId = 0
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

    /** The user leaves the app and comes back to [screen]: it pauses and resumes as the system does it, then runs 3 s. */
    fun leaveAndReturn(screen: Activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen)
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, screen, "performResume",
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(String::class.java, "back"))
        runUntil(3000) { false }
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

    /** The home tab (the feed) of [main], once its meta has come and it can run actions. */
    fun home(main: io.syveren.ui.main.MainActivity): io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment {
        var home: io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment? = null
        org.junit.Assert.assertTrue(runUntil { home = main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment; home?.let { runCatching { it.metaData }.isSuccess } == true })
        return home!!
    }

    /** Waits for the app's alert (utils' callDialog) and returns its message. */
    fun alert(): String {
        org.junit.Assert.assertTrue(runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    /** [root] and every view below it. */
    fun views(root: View): List<View> = listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf()

    /** Clicks the nearest clickable view around the shown [text] below [root] (waiting for it). */
    fun click(root: View, text: String) {
        val find = { views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown } }
        org.junit.Assert.assertTrue("\"$text\" is shown", runUntil { find() != null })
        var view = find()!!
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        runUntil(500) { false }
    }

    /** A small PNG picture in a temporary file. */
    fun photo(): android.net.Uri = android.net.Uri.fromFile(java.io.File.createTempFile("photo", ".png").apply {
        outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    })

    /** [button] of [screen] opens the image picker library's gallery, where a [photo] is picked ([result]: the gallery's answer); the photo. */
    fun pickInGallery(screen: Activity, button: View, result: (android.net.Uri) -> Intent = { Intent().putParcelableArrayListExtra("EXTRA_SELECTED_URI_LIST", arrayListOf(it)) }): android.net.Uri {
        // What Android does at start for the library's own provider (Robolectric starts none): it hands TedPermission the context.
        Robolectric.setupContentProvider(com.gun0912.tedpermission.provider.TedPermissionProvider::class.java, "${screen.packageName}.tedpermissionprovider")
        button.performClick()
        // the library checks the (granted) permissions in its own screen, then opens its gallery through its result screen
        val proxy = follow(screen, com.gun0912.tedonactivityresult.ProxyActivity::class.java, millis = 5000)
        org.junit.Assert.assertTrue(proxy is com.gun0912.tedonactivityresult.ProxyActivity)
        return photo().also { shadowOf(proxy).receiveResult(shadowOf(proxy).nextStartedActivity, Activity.RESULT_OK, result(it)) }
    }

    /** [seconds] of 8 kHz mono 16-bit silence as a WAV file (a clip the player can load); its URL. */
    fun wav(name: String, seconds: Int): String {
        val samples = 8000 * seconds
        val b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        return java.io.File.createTempFile(name, ".wav").apply { deleteOnExit(); writeBytes(b.array()) }.toURI().toString()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The texts shown below [root]. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun print(activity: Activity) = println("screen: ${activity.javaClass.simpleName} ${texts(activity)}")
}
