package io.syveren.ui.ohmyapp.read

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.syveren.AppHost
import org.bson.Document
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Steps the read tests share: opening a record as the `read` action does, finding and pressing rows. */
internal object ReadSteps {
    const val POST = "65a000000000000000001101"
    const val JUN_REPLY = "65a000000000000000001111"
    const val KIM_REPLY = "65a000000000000000001112"

    /** Opens a record with the extras the `read` action gives, and waits for its rows. */
    fun open(itemId: String = POST): OhmyDetailActivity {
        val detail = AppHost.launch<OhmyDetailActivity>(Intent(RuntimeEnvironment.getApplication(), OhmyDetailActivity::class.java)
            .putExtra("metaCode", "readPost").putExtra("itemId", itemId))
        AppHost.runUntil { "Thanks for the photos." in AppHost.texts(detail) }
        AppHost.print(detail)
        return detail
    }

    fun press(screen: Activity, text: String) {
        AppHost.views(screen.window.decorView).first { it is TextView && it.text.toString() == text && it.visibility == View.VISIBLE }.performClick()
        AppHost.runUntil(300) { false }
    }

    /** The row (list item) of [list] that shows [text]. */
    fun row(list: ViewGroup, text: String): View {
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (text in AppHost.texts(child)) return child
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

    fun timeline(backend: BackendServer = AppHost.backend(), filter: (Document) -> Boolean) = backend.store("_docTimeline").filter(filter)
}
