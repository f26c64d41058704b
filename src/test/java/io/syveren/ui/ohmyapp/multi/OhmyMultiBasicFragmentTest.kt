/*
 * Robolectric tests of the multi screen. Each test opens it through MultiSteps.open for a meta
 * code and reads its rows from the fragment's RecyclerView by adapter position. Several tests
 * first insert row definitions into the stored "multi" meta's appMeta.listMeta.items list, which
 * shifts later rows down: a row added at index 1 moves the old row 1 to position 2. A row is
 * fetched by scrolling to its position and pumping AppHost.runUntil until a holder is bound.
 * AppHost.screens is emptied before each test.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.bson.Document
import org.robolectric.shadows.ShadowDialog

/** A screen of "lego" rows (meta "multi"), opened by the home tab's "multiList" action after the app's auto-login. */
@RunWith(RobolectricTestRunner::class)
class OhmyMultiBasicFragmentTest {
    private val backend = AppHost.backend()

    /**
     * The stored meta document whose metaCode is "multi". Tests edit its nested items list in
     * place before opening the screen, and first() throws if no such meta exists.
     */
    private val multi = backend.store("_meta").first { it["metaCode"] == "multi" }

    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * The cast throws ClassCastException if the main container holds any other fragment.
     */
    private fun fragment(screen: OhmyMultiBasicActivity) = screen.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment

    /**
     * Gives the bound item view at position, or null when no holder appears while runUntil waits,
     * as for a position past the end.
     */
    private fun row(screen: OhmyMultiBasicActivity, position: Int): View? {
        val list = fragment(screen).binding.rvList
        // Scrolling comes first because holders exist only for positions the list has laid out.
        list.scrollToPosition(position)
        AppHost.runUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * A null view gives an empty list, so a missing row fails the assertion by comparison instead
     * of by NullPointerException.
     */
    private fun texts(v: View?): List<String> = v?.let { AppHost.texts(it) } ?: listOf()

    private fun opened(metaCode: String) = MultiSteps.open(metaCode).requireActivity() as OhmyMultiBasicActivity

    @Test
    fun opensTheScreenOfRowsNamedByTheMetaCode() {
        val screen = opened("multi")
        AppHost.print(screen)
        // The stored multi meta yields five rows before any test adds to it, which is why a row
        // appended later lands at position 5.
        assertEquals(5, fragment(screen).binding.rvList.adapter!!.itemCount)
        assertEquals("Fan board", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun aRowWithoutALegoMapShowsTheErrorRowAndTheOthersStillShow() {
        // The unchecked cast lets the test insert into the stored list. Adding at index 1 pushes
        // the existing row that shows 1200 to position 2.
        val items = multi.get("appMeta", Document::class.java).get("listMeta", Document::class.java).getList("items", Any::class.java) as MutableList<Any>
        // A definition with only an id has no lego map, so its row renders as the error row.
        items.add(1, Document("id", "broken"))
        val screen = opened("multi")
        assertEquals(listOf("Error!"), texts(row(screen, 1)))
        assertEquals(listOf("1200"), texts(row(screen, 2)))
    }

    @Test
    fun aComboWithADefaultButNoCodesShowsNoChoiceAndTheOthersStillShow() {
        val items = multi.get("appMeta", Document::class.java).get("listMeta", Document::class.java).getList("items", Any::class.java) as MutableList<Any>
        // A combo in edit mode with a default of m but no codes to choose from. Its spinner text
        // must stay empty.
        items.add(1, Document("id", "size").append("lego", Document("name", "combo").append("mode", "edit").append("default", "m")))
        val screen = opened("multi")
        assertEquals("", row(screen, 1)!!.findViewById<TextView>(R.id.tvSpCombo).text.toString())
        assertEquals(listOf("1200"), texts(row(screen, 2)))
    }

    @Test
    fun aUserInfoButtonShowsTheLoggedInUsersValue() {
        val items = multi.get("appMeta", Document::class.java).get("listMeta", Document::class.java).getList("items", Any::class.java) as MutableList<Any>
        // Appended after the five stored rows, so it shows at position 5. mainKey picks which
        // field of the logged-in user the button shows.
        items.add(Document("id", "me").append("name", "Me").append("lego", Document("name", "userInfo").append("type", "button").append("mainKey", "email")))
        val screen = opened("multi")
        assertEquals(listOf("kim@example.com"), texts(row(screen, 5)))
    }

    @Test
    fun aListRowShowsTheDocumentsOfItsMeta() {
        val screen = opened("multi")
        // The list row loads its documents asynchronously, so the test waits for one title before
        // checking the other.
        assertTrue(AppHost.runUntil { texts(row(screen, 3)).contains("Welcome to the board") })
        assertTrue(texts(row(screen, 3)).contains("Fan meeting photos"))
    }

    @Test
    fun aReadRowsAutoScrollListShowsAllItsRecordsAndThenAsksForNoMore() {
        val items = multi.get("appMeta", Document::class.java).get("listMeta", Document::class.java).getList("items", Any::class.java) as MutableList<Any>
        // Inserted at index 0, this row lists the board meta one record per page (limit 1) with
        // autoScroll on. Showing both posts therefore takes more than one page request.
        items.add(0, Document.parse("""{"id": "posts", "lego": {"name": "readByMeta"}, "listByMeta": {"metaCode": "board", "options": {"findByMeta": "listMeta", "type": "list", "autoScroll": true}},
            "appMeta": {"listMeta": {"limit": 1, "items": [{"id": "title", "lego": {"name": "text", "mode": "view"}}]}}}"""))
        // The app's HTTP log names each request it sends.
        val okHttp = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient")
        val asked = java.util.concurrent.atomic.AtomicInteger()
        val counter = object : java.util.logging.Handler() {
            // Only log lines that start a POST and end with the aggregateForTableWithDocTimeline
            // path count, so other requests and response lines are ignored.
            override fun publish(r: java.util.logging.LogRecord) { if (r.message.startsWith("--> POST") && r.message.endsWith("aggregateForTableWithDocTimeline")) asked.incrementAndGet() }
            override fun flush() {}
            override fun close() {}
        }
        okHttp.addHandler(counter)
        try {
            val screen = opened("multi")
            val titles = { texts(row(screen, 0)).filter { it == "Welcome to the board" || it == "Fan meeting photos" } }
            assertTrue(AppHost.runUntil { titles().size == 2 })
            // A predicate that is never true makes runUntil use its whole 2000 wait, so any
            // further page requests go out before the count is sampled.
            AppHost.runUntil(2000) { false }
            val settled = asked.get()
            AppHost.runUntil(2000) { false }
            // The count must not grow over a second wait: once every record is shown, the list
            // asks for no more pages.
            assertEquals(settled, asked.get())
        } finally {
            okHttp.removeHandler(counter)
        }
    }

    @Test
    fun aTextSearchRowReloadsTheListWithThePostsThatHoldTheText() {
        val screen = opened("multi")
        // Waiting for the unfiltered list first means the post's later absence comes from the
        // search reload, not from a list that has not loaded yet.
        assertTrue(AppHost.runUntil { texts(row(screen, 3)).contains("Fan meeting photos") })
        val search = row(screen, 2)!!
        search.findViewById<EditText>(R.id.etTextSearch).setText("hello")
        search.findViewById<View>(R.id.ivSearch).performClick()
        assertTrue(AppHost.runUntil { !texts(row(screen, 3)).contains("Fan meeting photos") })
        // Only the post holding "hello" is left, shown as its title and its text.
        assertEquals(listOf("Welcome to the board", "Say hello to other fans."), texts(row(screen, 3)))
    }

    @Test
    fun anInputRowsValueIsSavedByTheButtonsActionAndAnEmptyRequiredValueIsRefused() {
        val screen = opened("multiForm")
        val send = row(screen, 1)!!.findViewById<View>(R.id.button)
        // Clicking while the required title is empty must raise the alert and save nothing.
        send.performClick()
        assertEquals("Please enter a title.", AppHost.alert())
        ShadowDialog.getLatestDialog().dismiss()
        row(screen, 0)!!.findViewById<EditText>(R.id.etText).setText("From the lego form")
        send.performClick()
        // The save reaches the backend asynchronously, so the test waits for the board store to
        // hold the new title.
        assertTrue(AppHost.runUntil { backend.store("board").any { it["title"] == "From the lego form" } })
    }

    @Test
    fun aButtonRowRunsItsActionAndOpensTheCreateForm() {
        val screen = opened("multi")
        val button = row(screen, 4)!!.findViewById<View>(R.id.button)
        assertEquals(listOf("Write"), texts(row(screen, 4)))
        button.performClick()
        // The button's action starts the create form, which AppHost.next returns as the screen
        // opened after this one.
        val form = AppHost.next(screen)
        assertTrue(form is OhmyCrudActivity)
        assertEquals("editMeta", form!!.intent.getStringExtra("findByMeta"))
    }
}
