/*
 * Tests the category feed screen under Robolectric against the backend AppHost serves. Each test
 * edits the live collections or meta documents first, because open loads the screen from them. The
 * helper open logs kim in, launches the basic activity with the category extras and waits for the
 * first rows. The tests then reach views through AppHost.views and drive them with tap and card.
 * Those helpers scroll and poll because rows bind on later turns of the main loop. Every assertion
 * about loads, filters or actions polls with AppHost.runUntil, since that work finishes after the
 * click returns.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.views
import io.syveren.R
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread
import io.syveren.AppHost.live

/** The category feed (meta "listCategory"), opened as the `list` action opens it with isCategory or isLike. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2400dp")
class OhmyBasicCategoryFeedFragmentTest {
    private val backend = AppHost.backend()
    /**
     * AppHost.screens is emptied before every test, so screens an earlier test opened don't carry
     * over.
     */
    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * isCategory is always true here, and the cast below shows the activity then places an
     * OhmyBasicCategoryFeedFragment under the metaCode tag. Setting like to true also sets isLike,
     * for the list of liked records only. The helper returns only after rows have arrived and a
     * further settling wait has passed.
     */
    private fun open(metaCode: String = "listCategory", like: Boolean = false): OhmyBasicCategoryFeedFragment {
        AppHost.loggedIn("kim@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyBasicActivity::class.java)
            .putExtra("metaCode", metaCode).putExtra("title", "Feed").putExtra("isCategory", true).putExtra("isLike", like)
        val activity = AppHost.launch<OhmyBasicActivity>(intent)
        val fragment = activity.supportFragmentManager.findFragmentByTag(metaCode) as OhmyBasicCategoryFeedFragment
        // Fails the test at once if the meta's query never yields a row.
        assertTrue(AppHost.runUntil { fragment.list.isNotEmpty() })
        // The condition never holds, so this call only lets pending layout and binding run up to
        // its limit before callers look at views.
        AppHost.runUntil(1000) { false }
        return fragment
    }

    /**
     * Rows without a title field are skipped, so the result counts records alone; the three seeded
     * records give a size of 3.
     */
    private fun titles(fragment: OhmyBasicCategoryFeedFragment) = fragment.list.mapNotNull { it["title"]?.toString() }

    /** Taps the entry named [text] of a sideways strip (or the nearest clickable view around it), scrolling it into view first. */
    private fun tap(strip: RecyclerView, text: String) {
        // Only bound positions have a view holder, so each position is scrolled to and waited for
        // before its item view is searched.
        for (i in 0 until strip.adapter!!.itemCount) {
            strip.scrollToPosition(i)
            AppHost.runUntil(1000) { strip.findViewHolderForAdapterPosition(i) != null }
            // Searches the holder's whole view tree for a TextView whose text is exactly the one
            // asked for.
            var entry = views(strip.findViewHolderForAdapterPosition(i)!!.itemView).firstOrNull { it is TextView && it.text.toString() == text }
            // A label often has no listener of its own, so the search climbs parents until one has
            // a listener or the top is reached; performClick on a view with no listener returns
            // false, which fails the assertion below.
            while (entry != null && !entry.hasOnClickListeners() && entry.parent is View) entry = entry.parent as View
            // Returning assertTrue's Unit ends the search at the first position that holds the
            // text.
            if (entry != null) return assertTrue(entry.performClick())
        }
        throw AssertionError("no $text")
    }

    /** The button named [button] on the card of the record titled [title]. */
    private fun card(fragment: OhmyBasicCategoryFeedFragment, title: String, button: String): View {
        // shown(x) builds a predicate that matches a TextView whose text is exactly x; it is used
        // for both the title and the button.
        fun shown(text: String) = { v: View -> v is TextView && v.text.toString() == text }
        var found: View? = null
        // the list's differ binds the new rows a moment after the list changes
        assertTrue(AppHost.runUntil {
            // While the title is not yet in list, indexOfFirst gives -1, and the poll goes on
            // until the record and its holder both exist.
            val row = fragment.binding.rvList.findViewHolderForAdapterPosition(fragment.list.indexOfFirst { it["title"] == title })?.itemView
            // The row counts only if it also shows the title, because a holder at that position
            // can still carry an earlier binding; the button is then searched for in that same
            // row.
            found = row?.let { views(it) }?.takeIf { it.any(shown(title)) }?.firstOrNull(shown(button))
            found != null
        })
        return found!!
    }

    /**
     * The category strip is a RecyclerView nested in the search area that reuses the id rvList;
     * first takes the earliest match in the order views returns them.
     */
    private fun categories(fragment: OhmyBasicCategoryFeedFragment) =
        views(fragment.binding.rvSearch).first { it.id == R.id.rvList } as RecyclerView

    /**
     * Three seeded records show at first; Drama narrows them to its one record, and the all entry,
     * whose label is read from resources, brings back all three.
     */
    @Test
    fun pickingACategoryShowsOnlyItsRecordsAndAllShowsThemAgain() {
        val fragment = open()
        assertEquals(3, titles(fragment).size)
        tap(categories(fragment), "Drama")
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("New drama OST") })
        tap(categories(fragment), getString(R.string.str_all))
        assertTrue(AppHost.runUntil { titles(fragment).size == 3 })
    }

    // the next page's offset and end count the records alone, not the category headers and underlines
    @Test
    fun theNextPageLoadsAtTheBottomAndItsRowsJoinTheirCategory() {
        // The feed store is locked while 200 copies are added, as every edit to a live store in
        // these tests is.
        val feed = live("feed")
        val food = feed.first { it["title"] == "Street food tour" }
        synchronized(feed) {
            // Each copy of the street food record gets a new id, a numbered title and a createTime
            // one second older than the one before. Together with the three seeded rows, that
            // makes 203 records: the first page shows 200 and the next page adds the last 3.
            for (i in 0 until 200) feed.add(Document(food).append("_id", ObjectId()).append("title", "Food stall %03d".format(i))
                .append("_createTime", java.util.Date(1764000000000 - i * 1000L)))
        }
        val fragment = open()
        assertEquals(200, titles(fragment).size)
        val rv = fragment.binding.rvList
        // Scrolling to the last row and then far past it is what reaches the bottom and loads the
        // next page.
        rv.scrollToPosition(fragment.list.size - 1)
        AppHost.runUntil(1000) { false }
        rv.scrollBy(0, 100000)
        assertTrue(AppHost.runUntil { titles(fragment).size == 203 })
        // Exactly three category titles remain, so the Food rows of the second page join the
        // existing Food group rather than opening a second Food header.
        assertEquals(listOf("Music", "Drama", "Food"), fragment.list.mapNotNull { it["categoryTitle"]?.toString() })
    }

    @Test
    fun aMultiCategoryKeepsEveryCheckedCategoryAndTheOrderStripReordersTheList() {
        // The copy gets a new id and a createTime that the default order places ahead of the
        // street food record, so Food now has two records.
        val feed = live("feed")
        val market = Document(feed.first { it["title"] == "Street food tour" }).append("_id", ObjectId()).append("title", "Food market")
            .append("_createTime", java.util.Date(1765300000000))
        synchronized(feed) { feed.add(market) }
        val fragment = open("listCategorySort")
        // The search area of listCategorySort holds two strips with the id rvList, taken in view
        // order: the multi-select category strip first, then the order strip.
        val (multi, order) = views(fragment.binding.rvSearch).filter { it.id == R.id.rvList }.map { it as RecyclerView }
        // Checking Music and then Food keeps both checked, so only Drama's record drops out.
        tap(multi, "Music")
        tap(multi, "Food")
        // rows stay grouped under their main category, newest first within one
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Concert tonight", "Food market", "Street food tour") })
        // Oldest flips the order inside Food, while the group order keeps Concert tonight first
        // under Music.
        tap(order, "Oldest")
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Concert tonight", "Street food tour", "Food market") })
    }

    @Test
    fun theImageAndNestedCategoryStripsEachSetTheCategoryFilter() {
        val fragment = open("listCategoryImage")
        // In listCategoryImage the nested category strip comes first and the image strip second.
        val (nested, image) = views(fragment.binding.rvSearch).filter { it.id == R.id.rvList }.map { it as RecyclerView }
        // Both strips set the same single filter: Food picked in the image strip, then Drama
        // picked in the nested strip replaces it.
        tap(image, "Food")
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Street food tour") })
        tap(nested, "Drama")
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("New drama OST") })
    }

    @Test
    fun aStyledImageStripShowsItsImagesFullyOpaque() {
        // a style that sets only the text colours leaves each image at the default opacity of 100
        val search = live("_meta").first { it["metaCode"] == "listCategoryImage" }.get("appMeta", Document::class.java)
            .get("listMeta", Document::class.java).getList("search", Document::class.java)
        // search[1] carries the imageCategory config shown by the image strip, the second rvList
        // taken below. Its style is replaced before open so the first load uses it.
        search[1].get("imageCategory", Document::class.java)["style"] =
            Document.parse("""{"selected": {"fontColor": "#111111"}, "unselected": {"fontColor": "#999999"}}""")
        val fragment = open("listCategoryImage")
        val image = views(fragment.binding.rvSearch).filter { it.id == R.id.rvList }.map { it as RecyclerView }[1]
        // imageAlpha runs from 0 to 255, so an opacity of 100 percent reads as 255, and distinct
        // shows that every filter image has it.
        val alphas = views(image).filter { it.id == R.id.ivFilter }.map { (it as android.widget.ImageView).imageAlpha }
        assertEquals(listOf(255), alphas.distinct())
    }

    @Test
    fun theBannerPagerTurnsToTheNextPageByItself() {
        val fragment = open("listCategorySort")
        // The banner pager sits inside the search area of listCategorySort and is found by its id.
        val pager = views(fragment.binding.rvSearch).first { it.id == R.id.vpListSet } as androidx.viewpager2.widget.ViewPager2
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).contains("1 / 3") })
        // The label moves from 1 / 3 to 2 / 3 within five seconds with no input from the test.
        assertTrue(AppHost.runUntil(5000) { AppHost.texts(fragment.requireActivity()).contains("2 / 3") })
        assertTrue(pager.currentItem == 2)
    }

    @Test
    fun searchingByTextNarrowsTheListAndTheRecentSearchIsKeptUntilClearedAll() {
        val fragment = open()
        // The search field and its button are looked up across the whole fragment view; isShown
        // picks the visible button when more than one view carries the id.
        val search = views(fragment.requireView()).first { it.id == R.id.etTextSearch } as EditText
        // The text "tteok" matches only the street food record, as the next assertion expects.
        search.setText("tteok")
        views(fragment.requireView()).first { it.id == R.id.ivSearch && it.isShown }.performClick()
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Street food tour") })
        // history queries the saved searches for listCategory on a separate thread and joins it,
        // so the rows come back to the test synchronously.
        fun history(): List<String> { var rows = listOf<String>(); thread { rows = App.db.roomDao().selectSearch("listCategory").map { it.toString() } }.join(); return rows }
        // Keep on the matching card is the step after which a saved search appears, and the one
        // entry names the record.
        card(fragment, "Street food tour", "Keep").performClick()
        assertTrue(AppHost.runUntil { history().size == 1 })
        // The entry's own text is used as the failure message.
        assertTrue(history()[0], history()[0].contains("Street food tour"))
        tap(fragment.binding.toolbar.rvHeaderList, "Clear history")
        // Clear history first asks for confirmation in a dialog; the saved searches are gone only
        // after confirming.
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppHost.confirmDialog()
        assertTrue(AppHost.runUntil { history().isEmpty() })
    }

    @Test
    fun theLikedListShowsOnlyTheItemsTheUserLikes() {
        val timeline = live("_docTimeline")
        // A like in the doc timeline for the feed collection, pointing at the one record the liked
        // list is then expected to show.
        val like = Document("_id", ObjectId()).append("collectionName", "feed").append("component", "_like").append("type", "like")
            .append("documentId", ObjectId("65a000000000000000000103")).append("value", "65a000000000000000000001")
        synchronized(timeline) { timeline.add(like) }
        val fragment = open(like = true)
        assertEquals(listOf("Street food tour"), titles(fragment))
    }

    @Test
    fun aChoiceInTheBottomSheetFilterKeepsOnlyTheRecordsThatCarryIt() {
        val concert = live("feed").first { it["title"] == "Concert tonight" }
        // The tag is added before open, so the first load already carries it; its _name is the
        // label of the choice tapped below.
        concert["tags"] = listOf(Document("_code", "live").append("_name", "Live shows"))
        val fragment = open()
        tap(fragment.binding.toolbar.rvHeaderList, "Filter")
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The choice is found by its label in the dialog's decor view, then the search climbs to
        // the nearest parent that has a click listener.
        var choice: View = views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text.toString() == "Live shows" }
        while (!choice.hasOnClickListeners()) choice = choice.parent as View
        choice.performClick()
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Concert tonight") })
    }

    @Test
    fun theHeaderShowsTheLiveCountAndADataRowLoadsTheNewestRecordOfItsMeta() {
        val fragment = open()
        // metaData holds the meta as nested maps, and the header entry named Posts is where the
        // live count is written.
        val header = ((fragment.metaData["appMeta"] as Map<*, *>)["listMeta"] as Map<*, *>)["header"] as List<Map<*, *>>
        val posts = header.first { it["name"] == "Posts" }
        assertTrue(AppHost.runUntil { posts["returnCount"] != null })
        // The count of three records comes back as a Double, so the expected value is 3.0.
        assertEquals(3.0, posts["returnCount"])
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).contains("3") })
        // inputData's latest entry holds the record the data row loaded, and it must be Street
        // food tour.
        assertTrue(AppHost.runUntil { (fragment.inputData["latest"] as? Map<*, *>)?.get("title") == "Street food tour" })
    }

    @Test
    fun aCardWithAClipPlaysItInTheCardAndOthersShowNoPlayer() {
        val food = live("feed").first { it["title"] == "Street food tour" }
        // Only this record gets a clip, so of the three cards one player is VISIBLE and two are
        // GONE.
        food["clip"] = "https://youtu.be/dQw4w9WgXcQ"
        val fragment = open()
        AppHost.runUntil(1000) { false }
        val players = views(fragment.binding.rvList).filterIsInstance<YouTubePlayerView>()
        assertEquals(1, players.count { it.visibility == View.VISIBLE })
        assertEquals(2, players.count { it.visibility == View.GONE })
    }

    @Test
    fun aCardButtonRunsItsActionWithTheCardsRecord() {
        val fragment = open()
        // Top in the header list shows its message before the card's button is tapped.
        tap(fragment.binding.toolbar.rvHeaderList, "Top")
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).contains("Back at the top") })
        card(fragment, "Concert tonight", "Edit").performClick()
        // Edit opens the crud screen with the card's own id as itemId and editMeta as the meta to
        // load it by, and that screen then shows the record's title.
        val form = AppHost.next(fragment.requireActivity())
        assertTrue(form?.javaClass?.simpleName, form is OhmyCrudActivity)
        assertEquals("65a000000000000000000101", form!!.intent.getStringExtra("itemId"))
        assertEquals("editMeta", form.intent.getStringExtra("findByMeta"))
        assertTrue(AppHost.runUntil { AppHost.texts(form).contains("Concert tonight") })
    }

    @Test
    fun closingAllScreensHandsTheCardsRecordToTheFollowUpAction() {
        val fragment = open()
        val record = fragment.list.first { it["title"] == "Concert tonight" }
        // The record's entries are copied into a mutable map with String keys for action.
        // allDismiss then sets the result code 9000 and puts the record under itemData.
        fragment.action(mapOf("type" to "allDismiss", "action" to mapOf("type" to "refresh")), 0, record.entries.associate { it.key.toString() to it.value }.toMutableMap())
        val screen = shadowOf(fragment.requireActivity())
        assertEquals(9000, screen.resultCode)
        assertEquals("Concert tonight", (screen.resultIntent.getSerializableExtra("itemData") as Map<*, *>)["title"])
    }

    @Test
    fun cancellingAPackageTakesTheSpinnerAwayAndRunsTheFollowUp() {
        val packages = live("package")
        val plan = Document("_id", ObjectId()).append("name", "Monthly")
        // A package is stored first so that cancelPackage has one to remove; its follow-up action
        // is a toast.
        synchronized(packages) { packages.add(plan) }
        val fragment = open()
        fragment.action(mapOf("type" to "cancelPackage", "packageId" to plan.getObjectId("_id").toHexString(), "serviceId" to "kimpop",
            "action" to mapOf("type" to "toast", "data" to "Package cancelled")), 0, mutableMapOf())
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).contains("Package cancelled") })
        // The package is gone from the store, the toast has shown and the loading spinner is GONE.
        assertTrue(packages.isEmpty())
        assertEquals(View.GONE, fragment.binding.loading.loading.visibility)
    }

    // a card's share link carries its values encoded, so the app the link opens can read them
    @Test
    fun aCardsShareLinkOpensTheApp() {
        val fragment = open()
        // A String-keyed copy of the street food record, the data the share link is built from.
        val record = fragment.list.first { it["title"] == "Street food tour" }.entries.associate { it.key.toString() to it.value }.toMutableMap()
        // customParam maps the link parameter title to the record's title field, so the link ends
        // in ?title= with the space percent-encoded.
        fragment.action(mapOf("type" to "share", "url" to "https://kimpop.example/feed", "prefix" to "kimpop", "customParam" to mapOf("action" to mapOf("title" to "title"))), 0, record)
        var chooser: Intent? = null
        // The share goes through a chooser, and its EXTRA_INTENT holds the text intent that
        // carries the link.
        assertTrue(AppHost.runUntil { chooser = shadowOf(fragment.requireActivity()).nextStartedActivity; chooser != null })
        val link = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Clears the queue of started activities, so only screens started from here on are
        // pending.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The link is opened as a VIEW intent aimed at the loading screen, the way a tapped link
        // enters the app, and the test then follows on to the main screen.
        val opened = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link), RuntimeEnvironment.getApplication(), io.syveren.ui.LoadingActivity::class.java)
        AppHost.follow(AppHost.launch(opened), io.syveren.ui.main.MainActivity::class.java)
        // The main screen ends up with the whole link, title parameter included, in
        // appOptions.dynamicLink.
        assertEquals("https://kimpop.example/feed?title=Street%20food%20tour", App.appOptions.dynamicLink)
    }

    /**
     * Resolves string resources, such as the all label the first test taps.
     */
    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun anEntryOfACombinedCategoryStripShowsOnlyItsRecords() {
        // A combined strip is found the same way as the plain category strip, and its Food entry
        // narrows the list to Food's record.
        val fragment = open("listCategoryCombine")
        tap(categories(fragment), "Food")
        assertTrue(AppHost.runUntil { titles(fragment) == listOf("Street food tour") })
    }

    /** A turn of the phone recreates the feed screen: the fragment the system restores through its no-argument constructor keeps its meta and the list shows again. */
    @Test
    fun aTurnOfThePhoneShowsTheFeedAgain() {
        AppHost.loggedIn("kim@example.com")
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyBasicActivity::class.java).putExtra("metaCode", "listCategory")
            .putExtra("title", "Feed").putExtra("isCategory", true)
        // The screen is built with Robolectric directly, so its controller can call recreate.
        val screen = Robolectric.buildActivity(OhmyBasicActivity::class.java, intent).setup()
        // The fragment is looked up again on each call, because recreate replaces both the
        // activity and its fragment.
        fun feed() = screen.get().supportFragmentManager.findFragmentByTag("listCategory") as? OhmyBasicCategoryFeedFragment
        assertTrue(AppHost.runUntil { feed()?.list?.isNotEmpty() == true })
        screen.recreate()
        assertTrue(AppHost.runUntil { feed()?.list?.isNotEmpty() == true })
    }

    /** Leaving a feed whose empty view plays the handed-over record's clip leaves the app's shared media controller connected. */
    @Test
    fun leavingAFeedWithAVideoRowKeepsTheAppsMediaControllerConnected() {
        // The empty view becomes a video lego in read mode reading preDocument.movie. The feed is
        // then emptied, so that view is what the screen shows.
        live("_meta").first { it["metaCode"] == "listCategory" }.getEmbedded(listOf("appMeta", "listMeta"), Document::class.java)["customEmptyView"] =
            listOf(Document.parse("""{"id": "preDocument.movie", "lego": {"name": "video", "mode": "read"}}"""))
        synchronized(live("feed")) { live("feed").clear() }
        AppHost.loggedIn("kim@example.com")
        val movie = "https://media.example/clips/fan-meeting.mp4"
        val intent = Intent(RuntimeEnvironment.getApplication(), OhmyBasicActivity::class.java).putExtra("metaCode", "listCategory")
            .putExtra("title", "Feed").putExtra("isCategory", true)
        // the `list` action hands the tapped record over this way
        io.syveren.model.DocumentObject.preDocument = mutableMapOf("movie" to movie)
        // get blocks until the app's shared controller future has completed.
        val controller = App.controllerFuture.get() as MediaController
        val feed = Robolectric.buildActivity(OhmyBasicActivity::class.java, intent).setup()
        // The controller's current item turns into the clip, which shows the empty view played the
        // clip through this controller.
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
        // The screen goes through pause, stop and destroy, and the shared controller must still
        // report itself as connected afterwards.
        feed.pause().stop().destroy()
        assertTrue(controller.isConnected)
    }
}
