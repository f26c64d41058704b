package io.syveren.ui.ohmyapp.read

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.syveren.AppHost
import io.syveren.R
import org.bson.Document
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

/** Steps the read tests share: logging in, opening a record as the `read` action does, finding and pressing rows. */
internal object ReadSteps {
    const val POST = "65a000000000000000001101"
    const val JUN_REPLY = "65a000000000000000001111"
    const val KIM_REPLY = "65a000000000000000001112"

    /** Logs kim in the way the start does with a kept login. */
    fun login() {
        AppHost.loggedIn("kim@example.com")
    }

    /** Opens a record with the extras the `read` action gives, and waits for its rows. */
    fun open(itemId: String = POST): OhmyDetailActivity {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "readPost").putExtra("itemId", itemId))
        AppHost.runUntil { "Thanks for the photos." in AppHost.texts(detail) }
        AppHost.print(detail)
        return detail
    }

    /** The shown view whose text is [text]. */
    fun view(root: View, text: String): TextView {
        fun find(v: View): TextView? {
            if (v is TextView && v.text.toString() == text && v.visibility == View.VISIBLE) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(root) ?: throw AssertionError("no view shows \"$text\"")
    }

    fun press(screen: Activity, text: String) {
        view(screen.window.decorView, text).performClick()
        AppHost.runUntil(300) { false }
    }

    /** The row (list item) of [list] that shows [text]. */
    fun row(list: ViewGroup, text: String): View {
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (runCatching { view(child, text) }.isSuccess) return child
        }
        throw AssertionError("no row shows \"$text\"")
    }

    /** Presses the button [id] of the bottom sheet [screen] shows under [tag]. */
    fun sheet(screen: FragmentActivity, tag: String, id: Int) {
        AppHost.runUntil { screen.supportFragmentManager.findFragmentByTag(tag) != null }
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(id).performClick()
        AppHost.runUntil(300) { false }
    }

    /** Hands the result [screen] finished with back to the screen that started it for a result. */
    fun returnResult(from: Activity, screen: Activity) {
        AppHost.runUntil { screen.isFinishing }
        shadowOf(from).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppHost.runUntil(300) { false }
    }

    /** Keeps deep copies of the named collections; the returned call puts them back. */
    fun snapshot(backend: BackendServer, vararg names: String): () -> Unit {
        val store = AppHost.store()
        val saved = synchronized(store) { names.associateWith { n -> store.collection(n).map { Document.parse(it.toJson()) } } }
        return { synchronized(store) { saved.forEach { (n, docs) -> store.collection(n).apply { clear(); addAll(docs) } } } }
    }

    /** Waits for the app's alert and returns its message. */
    fun alert(): String {
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    fun timeline(backend: BackendServer, filter: (Document) -> Boolean) = backend.store("_docTimeline").filter(filter)
}
