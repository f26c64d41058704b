package io.syveren.ui.drylink

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.syveren.AppHost
import io.syveren.R
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the Drylink tests share: the app's registerType, Choi the customer, lists and the photo picker. */
internal object DryLinkSteps {
    val choiId = ObjectId("65a0000000000000000000c1")
    val choi: Document get() = AppHost.live("_users").first { it["_id"] == choiId }

    /** The app's own settings; its registerType ("user", "designer", "member") picks whose app it is. */
    val app: Document get() = AppHost.live("_meta").first { it["metaCode"] == "_properties" }.getList("apps", Document::class.java)[0]

    /** The customer's app (registerType "user"), with the permissions its tabs ask for granted. */
    fun customerApp() {
        AppHost.screens.clear()
        app["registerType"] = "user"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.POST_NOTIFICATIONS)
    }

    fun rows(view: View, id: Int = R.id.rvList): RecyclerView {
        val list = view.findViewById<RecyclerView>(id)
        assertTrue(AppHost.runUntil { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(0) != null })
        return list
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Answers the image picker that [screen] opened with a picked photo. */
    fun pickPhoto(screen: Activity) {
        val file = java.io.File(screen.cacheDir, "photo.jpg")
        file.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        assertTrue(AppHost.runUntil { shadowOf(screen).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
    }
}
