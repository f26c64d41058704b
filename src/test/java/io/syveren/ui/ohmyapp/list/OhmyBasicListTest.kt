/*
 * Opens lists defined by meta documents in the basic activity and checks what they show, how they
 * page and refresh, what a tap opens, how likes are written and what an empty list says. open
 * launches the activity with metaCode, position 0 and a title, finds the OhmyBasicFragment under
 * the metaCode tag and, unless rows is false, waits for the first rows. Data is edited through
 * live stores before a screen opens, while likes are read back from backend.store. The refresh
 * helper calls the swipe layout's listener directly, so a reload runs without a touch gesture.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.CheckBox
import io.syveren.R
import io.syveren.AppHost
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import io.syveren.AppHost.live

/** Lists a meta document defines, opened the way the `list` action and the more tab open them. */
@RunWith(RobolectricTestRunner::class)
class OhmyBasicListTest {
    /**
     * Read in the like test to find kim's user id and to check the _docTimeline collection.
     */
    private val backend = AppHost.backend()
    @Before
    fun clean() = AppHost.screens.clear()

    /** Opens the list as Action's `list` branch does: metaCode, position and the menu's title. */
    private fun open(metaCode: String = "feed", title: String = "Feed", rows: Boolean = true): OhmyBasicFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyBasicActivity::class.java)
            .putExtra("metaCode", metaCode).putExtra("position", 0).putExtra("title", title)
        val activity = AppHost.launch<OhmyBasicActivity>(intent)
        val fragment = activity.supportFragmentManager.findFragmentByTag(metaCode) as OhmyBasicFragment
        // Passing rows as false skips this wait, for screens that are expected to stay empty.
        if (rows) assertTrue(AppHost.runUntil { fragment.list.isNotEmpty() })
        AppHost.print(activity)
        return fragment
    }

    private fun titles(fragment: OhmyBasicFragment) = fragment.list.mapNotNull { it["title"]?.toString() }

    @Test
    fun showsTheRecordsAsCardsUnderTheirCategories() {
        AppHost.loggedIn("kim@example.com")
        val fragment = open()
        val shown = AppHost.texts(fragment.requireActivity())
        assertTrue(shown.toString(), shown.containsAll(listOf("Music", "Concert tonight", "Doors open at 7 pm.", "minji", "Drama", "New drama OST")))
        // Only records have titles, so this is the record order the screen shows.
        assertEquals(listOf("Concert tonight", "New drama OST", "Street food tour"), titles(fragment))
    }

    @Test
    fun loadsTheNextPageAtTheBottomAndStartsOverOnRefresh() {
        AppHost.loggedIn("kim@example.com")
        val board = live("board")
        // 250 extra board posts, each one second older than the last. The later total of 252 means
        // the board held 2 posts before these were added.
        for (i in 0 until 250) board.add(Document("_id", ObjectId()).append("title", "Extra %03d".format(i))
            .append("content", "more").append("_createTime", Date(1700000000000 - i * 1000L)))
        val fragment = open("board", "Board")
        // The first page stops at 200, and Extra 240, among the oldest added, is not on it.
        assertEquals(200, fragment.list.size)
        assertFalse(titles(fragment).contains("Extra 240"))
        val rv: RecyclerView = fragment.binding.rvList
        rv.scrollToPosition(fragment.list.size - 1)
        AppHost.runUntil(1000) { false }
        // Scrolling to the last row and then far past it loads the next page.
        rv.scrollBy(0, 100000)
        assertTrue(AppHost.runUntil { titles(fragment).contains("Extra 240") })
        // The next page brings the rest: 200 plus 52 gives all 252 posts.
        assertEquals(252, fragment.list.size)
        refresh(fragment.binding.lyRefresh)
        // A refresh starts over from a single page of 200.
        assertTrue(AppHost.runUntil { fragment.list.size == 200 })
    }

    @Test
    fun tappingACardOpensItsDetailScreen() {
        AppHost.loggedIn("kim@example.com")
        val fragment = open()
        // The row at adapter position 1 opens the detail screen with the id the test expects for
        // Concert tonight, and that screen shows the record's text.
        val row = fragment.binding.rvList.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        val detail = AppHost.next(fragment.requireActivity())!!
        assertTrue(detail.javaClass.simpleName, detail is OhmyDetailActivity)
        assertEquals("65a000000000000000000101", detail.intent.getStringExtra("itemId"))
        assertTrue(AppHost.runUntil { AppHost.texts(detail).contains("Doors open at 7 pm.") })
        AppHost.print(detail)
    }

    @Test
    fun likingACardWritesTheLikeAndUnlikingTakesItBack() {
        AppHost.loggedIn("kim@example.com")
        val fragment = open("listFeed", "Likes")
        val concert = titles(fragment).indexOf("Concert tonight")
        // The index in titles is used as the adapter position of the Concert tonight row, whose
        // like checkbox is taken.
        val button = fragment.binding.rvList.findViewHolderForAdapterPosition(concert)!!.itemView.findViewById<CheckBox>(R.id.cbLikeButton)
        val kim = backend.store("_users").first { it["email"] == "kim@example.com" }["_id"]
        // kimLikes checks the backend's timeline for a _like on that record whose creating user's
        // _id is kim's; the record id is compared as a string.
        fun kimLikes() = backend.store("_docTimeline").any {
            it["component"] == "_like" && it["documentId"].toString() == "65a000000000000000000101" &&
                (it["_createUser"] as? Document)?.get("_id") == kim
        }
        assertFalse(kimLikes())
        // The first click writes the like, and a second click on the same box removes it.
        button.performClick()
        assertTrue(AppHost.runUntil { kimLikes() })
        button.performClick()
        assertTrue(AppHost.runUntil { !kimLikes() })
    }

    @Test
    fun anEmptyCollectionShowsTheMetaEmptyMessage() {
        AppHost.loggedIn("kim@example.com")
        val feed = live("feed")
        synchronized(feed) { feed.clear() }
        // Rows is false because the emptied feed never yields a row; both messages come from the
        // meta's empty settings.
        val fragment = open(rows = false)
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).contains("Nothing here yet") })
        assertTrue(AppHost.texts(fragment.requireActivity()).contains("Posts will show up here."))
    }

    /** Pulls [layout] down, as the user does to refresh. */
    private fun refresh(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Adds a like row with a count to the cards of the feed meta. The home tab then opens on that
     * meta, and a newer post plus a refresh move the card without drawing it again.
     */
    @Test
    fun aLikeAndItsUndoAreCountedOnTheLikedCard() {
        // the home tab, a category feed, with a like row on its cards
        live("_meta").first { it["metaCode"] == "feed" }.get("appMeta", Document::class.java).get("listMeta", Document::class.java)
            .getList("items", Document::class.java).add(Document.parse("""{"id": "likes", "lego": {"name": "sns", "items": [{"type": "like", "isCount": true}]}}"""))
        val fragment = AppHost.home(AppHost.loggedIn("kim@example.com"))
        fun concert() = fragment.list.indexOfFirst { it["title"] == "Concert tonight" }
        assertTrue(AppHost.runUntil { fragment.binding.rvList.findViewHolderForAdapterPosition(concert()) != null })
        // The checkbox is taken before the refresh, and it is this same view that gets clicked
        // afterwards.
        val button = fragment.binding.rvList.findViewHolderForAdapterPosition(concert())!!.itemView.findViewById<CheckBox>(R.id.cbLikeButton)
        // a newer post above it moves the card on a refresh, which does not draw it again
        val feed = live("feed")
        // Encore copies Concert tonight with a newer createTime, which pushes Concert tonight down
        // to index 2.
        synchronized(feed) { feed.add(Document(feed.first { it["title"] == "Concert tonight" }).append("_id", ObjectId()).append("title", "Encore").append("_createTime", Date(1765050000000))) }
        refresh(fragment.binding.lyRefresh)
        assertTrue(AppHost.runUntil { concert() == 2 })
        // The like data of the record now at Concert tonight's index.
        fun liked() = fragment.list[concert()]["_docTimelineLike"] as Map<*, *>
        button.performClick()
        // After liking, myCount becomes a map of value 1, and after undoing the key is gone, so
        // the count follows the record at its new index.
        assertTrue(AppHost.runUntil { liked()["myCount"] == mapOf("value" to 1) })
        button.performClick()
        assertTrue(AppHost.runUntil { !liked().containsKey("myCount") })
    }
}
