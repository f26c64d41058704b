package io.syveren.ui.ohmyapp.builder

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappChangeAppNameActivity
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappTemplateImageZoomActivity
import io.syveren.ui.ohmyappSample.SelectProjectDialogActivity
import io.syveren.utils.ohmyappServiceItemClick
import io.syveren.utils.ohmyappTemplateClick
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmySampleProjectCreateActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailSettingActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import io.syveren.AppHost.live

/** The app-builder's screens, started the way their callers start them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OhmyappBuilderTest {
    private val backend = AppHost.backend()

    @Before
    fun clean() {
        AppHost.screens.clear()
        HttpAppClient.setUrl("api.example/")
    }

    /** ohmyappRead's route (BaseActivity): the other creator's app screen with the app's id. */
    private fun readApp(id: ObjectId) = AppHost.launch<OhmyappDetailOtherActivity>(
        Intent(org.robolectric.RuntimeEnvironment.getApplication(), OhmyappDetailOtherActivity::class.java).putExtra("itemId", id.toString()))

    @Test
    fun anotherCreatorsAppShowsItsMakerAndHeadline() {
        val app = Document("_id", ObjectId()).append("appName", "Lee's cafe").append("headline", "Coffee near you")
            .append("isPublic", true).append("user", Document("nickname", "Lee"))
        live("service").add(app)
        try {
            val read = readApp(app.getObjectId("_id"))
            val maker = read.findViewById<TextView>(R.id.textView64)
            assertTrue(AppHost.runUntil { maker.text.toString() == "Ohmyapp create user: Lee" })
            assertEquals("Coffee near you", read.findViewById<TextView>(R.id.tvHeadline).text.toString())
        } finally {
            live("service").remove(app)
        }
    }

    @Test
    fun anUnknownAppIsReportedAndTheScreenCloses() {
        val read = readApp(ObjectId())
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { read.isFinishing })
    }

    @Test
    fun renamingMyAppSavesTheNewTitle() {
        val saved = listOf(App.appOptions.isAutoLogin, App.appOptions.loginId, App.appOptions.loginPw)
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java)
        val app = Document("_id", ObjectId()).append("title", "Kim's shop")
        live("service").add(app)
        try {
            val id = app.getObjectId("_id").toHexString()
            val rename = AppHost.launch<OhmyappChangeAppNameActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), OhmyappChangeAppNameActivity::class.java)
                .putExtra("item", hashMapOf("_id" to hashMapOf("\$oid" to id), "title" to "Kim's shop")))
            val name = rename.findViewById<EditText>(R.id.editTextTextPersonName)
            assertEquals("Kim's shop", name.text.toString())
            name.setText("Kim's bakery")
            rename.findViewById<View>(R.id.button4).performClick()
            assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertEquals("Kim's bakery", backend.store("service").first { it["_id"].toString() == id }["title"])
        } finally {
            live("service").remove(app)
            App.appOptions.isAutoLogin = saved[0] as Boolean
            App.appOptions.loginId = saved[1] as String
            App.appOptions.loginPw = saved[2] as String
        }
    }

    @Test
    fun myAppsCardOpensItsManagementAndTheSettingsTakeTheApp() {
        val host = AppHost.launch<SelectProjectDialogActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectProjectDialogActivity::class.java)
            .putExtra("list", arrayListOf(hashMapOf("appName" to "Shop"))))
        val id = ObjectId().toHexString()
        ohmyappServiceItemClick(hashMapOf("_id" to hashMapOf("\$oid" to id), "title" to "Kim's shop", "status" to "running"))
        val detail = AppHost.next(host) as OhmyappDetailActivity
        detail.findViewById<View>(R.id.textView45).performClick()
        var settings: Intent? = null
        assertTrue(AppHost.runUntil { settings = shadowOf(detail).nextStartedActivity; settings != null })
        assertEquals(OhmyappDetailSettingActivity::class.java.name, settings!!.component!!.className)
        assertEquals("Kim's shop", (settings!!.getSerializableExtra("item") as Map<*, *>)["title"])
    }

    @Test
    fun anAppWithoutANameIsNotCreated() {
        val create = AppHost.launch<OhmySampleProjectCreateActivity>(OhmySampleProjectCreateActivity::class.java)
        create.findViewById<android.widget.CheckBox>(R.id.cbPrivacyAgree).isChecked = true
        create.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        fun texts(v: View): List<String> = if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Ohmyapp error empty app name."))
    }

    @Test
    fun aTemplateWithSeveralSampleImagesOpensThemZoomedInAPager() {
        val host = AppHost.launch(SelectProjectDialogActivity::class.java.let {
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), it).putExtra("list", arrayListOf(hashMapOf("appName" to "Shop")))
        }) as SelectProjectDialogActivity
        ohmyappTemplateClick(mapOf("sampleImage" to listOf(mapOf("path" to "a.png"), mapOf("path" to "b.png"))))
        val zoom = AppHost.next(host) as OhmyappTemplateImageZoomActivity
        assertEquals(View.VISIBLE, zoom.findViewById<View>(R.id.lyImageSetViewPager).visibility)
        assertEquals("1 / 2", zoom.findViewById<TextView>(R.id.tvImageSetCnt).text.toString())
        zoom.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(AppHost.runUntil { zoom.isFinishing })
    }

    @Test
    fun pickingTheSecondProjectReturnsItToTheStart() {
        val list = arrayListOf(hashMapOf("appName" to "Shop"), hashMapOf("appName" to "Cafe"))
        val dialog = AppHost.launch<SelectProjectDialogActivity>(
            Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectProjectDialogActivity::class.java).putExtra("list", list))
        val rows = dialog.findViewById<RecyclerView>(R.id.rvList)
        assertTrue(AppHost.runUntil { rows.findViewHolderForAdapterPosition(1) != null })
        assertEquals("Cafe", rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHost.runUntil(500) { false }
        dialog.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(AppHost.runUntil { dialog.isFinishing })
        assertEquals(10000, shadowOf(dialog).resultCode)
        assertEquals("Cafe", (shadowOf(dialog).resultIntent.getSerializableExtra("item") as Map<*, *>)["appName"])
    }
}
