package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import com.willy.ratingbar.BaseRatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.syveren.ui.dialog.BottomSheetDialogRef
import io.syveren.App
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

/** The create and edit form (OhmyCrudActivity) on the board meta's editMeta, after the app's auto-login. */
@RunWith(RobolectricTestRunner::class)
class OhmyCrudActivityTest {
    private val backend = AppHost.backend()
    private val board get() = backend.store("board")
    private val before = board.map { it["_id"] }
    private val welcome = board.first { it["title"] == "Welcome to the board" }
    private val saved = Document.parse(welcome.toJson())

    @Before
    fun login() {
        AppHost.screens.clear()
        App.appOptions.isAutoLogin = true
        App.appOptions.loginId = "kim@example.com"
        App.appOptions.loginPw = "kimpop123"
        assertTrue(AppHost.follow(AppHost.launch(LoadingActivity::class.java), MainActivity::class.java) is MainActivity)
    }

    @After
    fun restore() {
        welcome.clear(); welcome.putAll(saved)
        val field = backend.javaClass.getDeclaredField("store").apply { isAccessible = true }
        (field.get(backend) as stub.backend.Store).collection("board").removeIf { it["_id"] !in before }
        (field.get(backend) as stub.backend.Store).collection("editForm").clear()
    }

    /** Opens the form the way the board's "create"/"edit" actions do. */
    private fun open(itemId: String = "", metaCode: String = "board", rows: Int = 2, findByMeta: String = "editMeta"): OhmyCrudActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyCrudActivity::class.java)
            .putExtra("metaCode", metaCode).putExtra("findByMeta", findByMeta).putExtra("title", "New post")
        if (itemId.isNotBlank()) intent.putExtra("itemId", itemId)
        val crud = AppHost.launch<OhmyCrudActivity>(intent)
        assertTrue(AppHost.runUntil { crud.binding.rvCrud.adapter != null && crud.binding.rvCrud.childCount >= rows })
        return crud
    }

    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else listOf()

    private inline fun <reified T : View> views(crud: OhmyCrudActivity): List<T> = all(crud.binding.rvCrud).filterIsInstance<T>()

    private fun field(crud: OhmyCrudActivity, hint: String) = views<EditText>(crud).first { it.hint == hint }

    private fun save(crud: OhmyCrudActivity) {
        views<TextView>(crud).first { it.text == "Save" }.performClick()
        AppHost.runUntil(2000) { crud.isFinishing }
    }

    private fun dialogTexts(): List<String> =
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun createsARecordFromTheFormAndRefusesAnEmptyRequiredField() {
        val crud = open()
        field(crud, "Content").setText("Hello from the form")
        save(crud)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(dialogTexts().contains("Please enter a title."))
        AppHost.confirmDialog()
        assertEquals(before.size, board.size)

        field(crud, "Title").setText("My first post")
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(crud).resultCode)
        val post = board.first { it["title"] == "My first post" }
        assertEquals("Hello from the form", post["content"])
        assertEquals("kim@example.com", backend.store("_users").first { it["_id"] == (post["_createUser"] as Document)["_id"] }["email"])
    }

    @Test
    fun editsARecordItsValuesLoadedIntoTheForm() {
        val crud = open(welcome.getObjectId("_id").toHexString())
        assertTrue(AppHost.runUntil { field(crud, "Title").text.toString() == "Welcome to the board" })
        assertEquals("Say hello to other fans.", field(crud, "Content").text.toString())
        field(crud, "Title").setText("Welcome, fans")
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals("Welcome, fans", welcome["title"])
        assertEquals(before.size, board.size)
    }

    @Test
    fun savesTheValuesOfCheckBoxSwitchComboAndRatingRows() {
        val crud = open(metaCode = "editForm", rows = 6)
        views<CheckBox>(crud).first { it.id == R.id.cbCheck }.performClick()
        views<CompoundButton>(crud).first { it.id == R.id.sw }.performClick()
        views<Spinner>(crud).first().setSelection(2)
        views<BaseRatingBar>(crud).first().rating = 4f
        AppHost.runUntil(500) { false }
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val form = backend.store("editForm").single()
        assertEquals(listOf(true, true, "food", 4.0), listOf(form["agree"], form["notify"], form["genre"], (form["score"] as Number).toDouble()))
    }

    @Test
    fun picksALinkedRecordFromTheRefSheet() {
        val crud = open(metaCode = "editForm", rows = 6)
        crud.binding.rvCrud.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        var list: RecyclerView? = null
        assertTrue(AppHost.runUntil {
            list = (crud.supportFragmentManager.findFragmentByTag(OhmyCrudActivity.TAG) as? BottomSheetDialogRef)?.view?.findViewById(R.id.rvList)
            (list?.adapter?.itemCount ?: 0) >= 2
        })
        all(list!!).filterIsInstance<TextView>().first { it.text == "Fan meeting photos" }.let { row ->
            (0 until list!!.childCount).map { list!!.getChildAt(it) }.first { all(it).contains(row) }.performClick()
        }
        assertTrue(AppHost.runUntil { views<TextView>(crud).any { it.id == R.id.tvRef && it.text == "Fan meeting photos" } })
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        assertEquals("Fan meeting photos", (backend.store("editForm").single()["post"] as Map<*, *>)["title"])
    }

    @Test
    fun aFailedSaveKeepsTheFormOpenAndSaysSo() {
        val crud = open()
        field(crud, "Title").setText("Lost post")
        BackendServer.stop()
        try {
            save(crud)
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Error server." })
            assertFalse(crud.isFinishing)
        } finally {
            BackendServer.start()
        }
    }

    @Test
    fun booksATimeSlotInsideTheForm() {
        val crud = open(metaCode = "editForm", rows = 2, findByMeta = "reservationMeta")
        assertTrue(AppHost.runUntil { views<CheckBox>(crud).size >= 24 })
        views<CheckBox>(crud)[10].performClick()
        save(crud)
        assertTrue(AppHost.runUntil { crud.isFinishing })
        val slots = backend.store("editForm").single()["slot"] as List<*>
        assertEquals(listOf("10:00"), slots.map { (it as Map<*, *>)["timeString"] })
    }
}
