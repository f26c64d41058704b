package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import org.bson.Document
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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
    }

    /** Opens the form the way the board's "create"/"edit" actions do. */
    private fun open(itemId: String = ""): OhmyCrudActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyCrudActivity::class.java)
            .putExtra("metaCode", "board").putExtra("findByMeta", "editMeta").putExtra("title", "New post")
        if (itemId.isNotBlank()) intent.putExtra("itemId", itemId)
        val crud = AppHost.launch<OhmyCrudActivity>(intent)
        assertTrue(AppHost.runUntil { crud.binding.rvCrud.adapter != null && views<EditText>(crud).size >= 2 })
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
}
