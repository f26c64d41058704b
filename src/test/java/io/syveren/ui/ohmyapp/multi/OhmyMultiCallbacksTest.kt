/*
 * Robolectric tests of how a multi screen's rows pass values to their host fragment and on to
 * saves, and of the screens its actions start. Most tests edit a stored meta or live store, open
 * the screen by meta code and click views by their text through AppHost.click. They then wait with
 * AppHost.runUntil for the result to land in a live store such as multiBookings or multiTallies. A
 * started screen's result is replayed by hand, feeding its code and intent back through
 * receiveResult. The media tests read App.controllerFuture, and one swaps it for a future that is
 * not yet done.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.common.util.concurrent.AbstractFuture
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.AppHost.live
import io.syveren.R
import io.syveren.ui.dialog.BottomSheetDialogRefMulti
import io.syveren.ui.map.OhmyYoutubeFullScreenActivityTest
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.livePushCount
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** What a multi screen's rows hand their host (inputs, filters, counts, a tournament's final), the clips its media rows play, the results of the screens its actions start, and its QR action. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2400dp")
class OhmyMultiCallbacksTest {
    private val backend = AppHost.backend()

    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * Opens the screen for metaCode and casts its activity; the cast throws for any other activity
     * type.
     */
    private fun open(metaCode: String) = MultiSteps.open(metaCode).requireActivity() as OhmyMultiBasicActivity

    /**
     * Waits until the list has rows, then lets the looper run a further second so those rows can
     * finish binding before the test reads them.
     */
    private fun shown(screen: OhmyMultiBasicActivity): OhmyMultiBasicActivity {
        assertTrue(AppHost.runUntil { (rows(screen).adapter?.itemCount ?: 0) > 0 })
        AppHost.runUntil(1000) { false }
        return screen
    }

    /**
     * The host fragment's row list; both casts throw if the screen is not a multi screen.
     */
    private fun rows(screen: Activity) = (screen as OhmyMultiBasicActivity).supportFragmentManager.findFragmentById(R.id.mainContainer).let { (it as OhmyMultiBasicFragment).binding.rvList }

    @Test
    fun theRadioDateMonthAndRefRowsValuesReachTheSave() {
        val screen = open("multiInputs")
        val list = rows(screen)
        // Picks the radio choice labelled Aisle, which the save stores as aisle.
        AppHost.click(list, "Aisle")
        // The date row shows today until changed, and clicking it opens a DatePickerDialog.
        AppHost.click(list, LocalDate.now().toString())
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 2 is March, and the row shows the picked day
        // as yyyy-MM-dd.
        picker.updateDate(2027, 2, 14)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { AppHost.texts(list).contains("2027-03-14") })
        // The month row shows this month as yyyy-MM. Its picker labels months as yyyy.MM, and the
        // test picks the month two ahead.
        AppHost.click(list, LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")))
        val month = LocalDate.now().withDayOfMonth(1).plusMonths(2)
        AppHost.click(ShadowDialog.getLatestDialog().window!!.decorView, month.format(DateTimeFormatter.ofPattern("yyyy.MM")))
        assertTrue(AppHost.texts(list).contains(month.format(DateTimeFormatter.ofPattern("yyyy-MM"))))
        // Position 3 is a single ref row. Its sheet opens in the host fragment's child fragment
        // manager under the tag OhmyMultiBasicFragment.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val sheet = { screen.supportFragmentManager.findFragmentById(R.id.mainContainer)!!.childFragmentManager.findFragmentByTag("OhmyMultiBasicFragment")?.view }
        assertTrue(AppHost.runUntil { sheet()?.let { AppHost.texts(it).contains("Fan meeting photos") } == true })
        AppHost.click(sheet()!!, "Fan meeting photos")
        // Position 4 is the multiple ref row. Its picks keep their order and are joined with a
        // comma and a space once Complete select is clicked.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertTrue(AppHost.runUntil { sheet()?.let { AppHost.texts(it).contains("Welcome to the board") } == true })
        AppHost.click(sheet()!!, "Welcome to the board")
        AppHost.click(sheet()!!, "Fan meeting photos")
        AppHost.click(sheet()!!, "Complete select")
        assertTrue(AppHost.texts(list).contains("Welcome to the board, Fan meeting photos"))
        AppHost.click(list, "Book")
        assertTrue(AppHost.runUntil { live("multiBookings").isNotEmpty() })
        val booking = live("multiBookings")[0]
        // The month is saved as the LocalDate of that month's first day, and the seat as the
        // radio's value rather than its label. The post comes from the single ref sheet.
        assertEquals(listOf("aisle", "2027-03-14", month.toString(), "Fan meeting photos"), listOf("seat", "day", "month", "post").map { booking[it].toString() })
    }

    // the user leaves the app and returns while the multiple ref sheet is open: its rows stay as they were
    @Test
    fun theRefMultiSheetKeepsItsRowsWhenTheAppReturns() {
        // Twenty posts with distinct, increasing creation times, so the board holds more than the
        // sheet's first page.
        repeat(20) { live("board").add(Document("_id", ObjectId()).append("title", "Post $it").append("_createTime", java.util.Date(1765200000000 + it))) }
        val screen = open("multiInputs")
        rows(screen).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        var list: RecyclerView? = null
        // The sheet is looked up on each try, since it is added asynchronously. The wait ends once
        // 15 or more rows are bound.
        assertTrue(AppHost.runUntil {
            list = (screen.supportFragmentManager.findFragmentById(R.id.mainContainer)!!.childFragmentManager.findFragmentByTag("OhmyMultiBasicFragment") as? BottomSheetDialogRefMulti)?.view?.findViewById(R.id.rvList)
            (list?.adapter?.itemCount ?: 0) >= 15
        })
        AppHost.leaveAndReturn(screen)
        // After the screen leaves and returns, the sheet must still show exactly 15 rows, neither
        // cleared nor grown by a further page.
        assertEquals(15, list!!.adapter!!.itemCount)
    }

    @Test
    fun categoryAndTabRowsFilterTheListRowByTheirPick() {
        val list = rows(open("multiFilters"))
        // True once the shown text is among the list's texts and the hidden one is not, within
        // runUntil's wait.
        val only = { shown: String, hidden: String -> AppHost.runUntil { AppHost.texts(list).contains(shown) && !AppHost.texts(list).contains(hidden) } }
        assertTrue(only("Welcome to the board", "Fan meeting photos"))
        // Picking the Drama category narrows the list row to the other post.
        AppHost.click(list, "Drama")
        assertTrue(only("Fan meeting photos", "Welcome to the board"))
        // single() throws unless the list holds exactly one TabLayout. Selecting its second tab
        // swaps the filter back.
        AppHost.views(list).filterIsInstance<TabLayout>().single().getTabAt(1)!!.select()
        assertTrue(only("Welcome to the board", "Fan meeting photos"))
    }

    @Test
    fun countAndDataRowsFillTheValuesThatTheSaveTakes() {
        // the data row asks for the dearest post, which is not the newest
        val dataRow = live("_meta").first { it["metaCode"] == "multiCounts" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java)[1] as Document
        // The data row is the second item. Ordering by price descending makes it take the dearest
        // post.
        dataRow.getEmbedded(listOf("dataByMeta", "options"), Document::class.java)["order"] = listOf(Document("id", "price").append("method", "desc"))
        // Welcome to the board gets price 2 and every other post gets 1, so the descending order
        // puts it alone at the top.
        live("board").forEach { it["price"] = if (it["title"] == "Welcome to the board") 2 else 1 }
        val board = backend.store("board")
        AppHost.click(rows(open("multiCounts")), "Save tally")
        assertTrue(AppHost.runUntil { live("multiTallies").isNotEmpty() })
        val tally = live("multiTallies")[0]
        // The count row's value must equal the number of posts in the board store. It is compared
        // as a Double because the saved Number's type may vary.
        assertEquals(board.size.toDouble(), (tally["posts"] as Number).toDouble(), 0.0)
        assertEquals("Welcome to the board", tally["latest"])
    }

    @Test
    fun aScreenThatAnActionStartedReturnsAFollowUpThatRunsWithTheInputOfTheMultiScreen() {
        // the text row carries a style, which it applies to its own view
        val textRow = live("_meta").first { it["metaCode"] == "multiReward" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java)[0] as Document
        textRow["style"] = Document("backgroundColor", "#fff0f0")
        val screen = open("multiReward")
        // The first shown text field takes the nickname that the follow-up will save.
        AppHost.views(rows(screen)).filterIsInstance<EditText>().first { it.isShown }.setText("Minji")
        AppHost.click(rows(screen), "Watch for points")
        // AppHost.next gives the screen the action started, and shown waits for that screen's
        // rows.
        val ad = shown(AppHost.next(screen) as OhmyMultiBasicActivity)
        AppHost.click(rows(ad), "Claim")
        // Claim finishes the started screen with result code 4000.
        assertTrue(ad.isFinishing)
        assertEquals(4000, shadowOf(ad).resultCode)
        // Robolectric does not hand a finished activity's result to its caller, so the code and
        // intent are given to the first screen here.
        shadowOf(screen).receiveResult(ad.intent, shadowOf(ad).resultCode, shadowOf(ad).resultIntent)
        // The follow-up runs with the first screen's input, so the saved reward holds the typed
        // nickname.
        assertTrue(AppHost.runUntil { live("multiRewards").any { it["nickname"] == "Minji" } })
    }

    @Test
    fun aQrCodeButtonOpensTheQrScreenWithAShortLink() {
        val screen = open("multiReward")
        AppHost.click(rows(screen), "Ticket QR")
        // The QR screen receives a short link as url and the row's menu name.
        val qr = AppHost.next(screen)
        assertTrue(qr is CreateQrCodeActivity)
        assertTrue(qr!!.intent.getStringExtra("url")!!.startsWith("https://kimpop.page.link/"))
        assertEquals("My ticket", qr.intent.getStringExtra("menuName"))
    }

    /**
     * The multiMedia meta's row definitions as a mutable list; inserts into it reach the screen
     * opened afterwards.
     */
    private fun mediaRows() = live("_meta").first { it["metaCode"] == "multiMedia" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>

    @Test
    fun aVideoRowPlaysTheClipPickedUnderItsId() {
        val movie = "https://media.example/clips/encore.mp4"
        // A video row at index 0 in read mode, with no clip of its own.
        mediaRows().add(0, Document.parse("""{"id": "movie", "lego": {"name": "video", "mode": "read"}}"""))
        // The clip arrives as a ref pick under the row's id, movie, as a list holding one map with
        // a path.
        MultiSteps.open("multiMedia").setRefMultiItem(listOf(mapOf("path" to movie)), "movie")
        // The cast assumes the app's future completes with a MediaController, and get() blocks
        // until it does.
        val controller = App.controllerFuture.get() as MediaController
        // Playback is set up asynchronously, so the test waits until the controller's current item
        // is the picked clip.
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
    }

    @Test
    @Config(shadows = [OhmyYoutubeFullScreenActivityTest.PlayerPage::class])
    fun aYoutubeRowCuesTheClipItsLegoNames() {
        ((mediaRows()[0] as Document)["lego"] as Document)["data"] = "https://youtu.be/M7lc1UVf-VE"
        // The first media row's lego now names its clip by URL, and the screen must hold exactly
        // one player view.
        val player = AppHost.views(MultiSteps.open("multiMedia").binding.rvList).filterIsInstance<YouTubePlayerView>().single()
        val network = player.context.getSystemService(ConnectivityManager::class.java)
        // Reporting the network as available to every registered callback lets the player go on
        // loading.
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        AppHost.runUntil(500) { false }
        val web = AppHost.views(player).filterIsInstance<WebView>().single()
        // The page is reached through its JavaScript interface. The two calls fire the ready
        // events the player page would send.
        val page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        AppHost.runUntil(500) { false }
        page.sendReady()
        // Passes once a script call recorded by the player page passes the clip's id as its first
        // argument.
        assertTrue(AppHost.runUntil(3000) { (shadowOf(web) as OhmyYoutubeFullScreenActivityTest.PlayerPage).calls.any { "('M7lc1UVf-VE'," in it } })
    }

    /** Kim picks the left entrant of the cup's tournament row [times] times; gives her picks and the names that the host took as the final's. */
    private fun playTournament(times: Int): Pair<List<String>, List<Any?>> {
        val fragment = MultiSteps.open("multiTournament")
        // Only a shown left-entrant view counts, since the recycled list may hold others.
        val left = { AppHost.views(fragment.binding.rvList).first { it.id == R.id.tvTournament1 && it.isShown } as TextView }
        assertTrue(AppHost.runUntil { left().text.isNotBlank() })
        // Each pick reads the left name, clicks it, then runs the looper for 300 ms so the next
        // match is bound.
        val picks = (1..times).map { left().text.toString().also { left().performClick(); AppHost.runUntil(300) { false } } }
        // The host's inputData cup maps round keys to entrant lists, and the list under "2" is
        // read as the final's.
        return picks to ((fragment.inputData["cup"] as Map<*, *>)["2"] as List<*>).map { (it as Map<*, *>)["name"] }
    }

    /**
     * With the stored four entrants, three picks play two first-round matches and the final, so
     * the final's list is the last pick alone.
     */
    @Test
    fun aTournamentHandsItsHostTheWinnerOfItsFinal() = playTournament(3).let { (picks, final) -> assertEquals(listOf(picks.last()), final) }

    @Test
    fun aTournamentOfThreeEntrantsPlaysItsFinalOfTwoAtOnce() {
        // With three entrants, the test expects a single pick to settle the final.
        live("multiTournaments")[0]["items"] = listOf("Blue Hour", "Rainy Day", "Starlight").map { Document("name", it) }
        // One click is the whole final, so the picks and the final's names are the same one-name
        // list.
        playTournament(1).let { (picks, final) -> assertEquals(picks, final) }
    }

    @Test
    fun aNumberRowKeepsTheDecimalPartTypedIntoIt() {
        mediaRows().add(0, Document.parse("""{"id": "weight", "lego": {"name": "number", "mode": "edit"}}"""))
        val field = AppHost.views(rows(open("multiMedia"))).filterIsInstance<EditText>().first { it.isShown }
        field.setText("1234.5")
        AppHost.runUntil(300) { false }
        // Typing 1234.5 must come back grouped as 1,234.5, with the .5 kept.
        assertEquals("1,234.5", field.text.toString())
    }

    @Test
    fun anIconRowsCountBadgeStaysWhenThePushCountIsReset() {
        // An icon row whose badge shows a fixed 3.
        mediaRows().add(0, Document.parse("""{"id": "bell", "lego": {"name": "icon", "icon": "iconList"}, "badge": {"isBadge": true, "text": "3"}}"""))
        val badge = AppHost.views(rows(open("multiMedia"))).first { it.id == R.id.badge }
        // Resetting the shared push count must not hide a badge whose text comes from the row.
        livePushCount.set(0)
        assertTrue(badge.isShown)
    }

    /** The app's media controller still connecting: no row may wait for it on the main thread. */
    internal class Connecting : AbstractFuture<MediaController>() {
        /**
         * Calling get() before connect throws, so any blocking wait for the controller fails the
         * test at once instead of stalling the looper.
         */
        override fun get(): MediaController = if (isDone) super.get() else throw AssertionError("the main thread waits for the media controller")
        /**
         * Completes the future through Guava's set, which also runs any listeners added to it.
         */
        fun connect(controller: MediaController) = set(controller)
    }

    @Test
    fun aVideoRowBoundBeforeTheMediaControllerConnectsPlaysOnceItHas() {
        val movie = "https://media.example/clips/encore.mp4"
        mediaRows().add(0, Document.parse("""{"id": "movie", "lego": {"name": "video", "mode": "read"}}"""))
        // The real future is kept so that its controller can be handed to the swapped future
        // later.
        val connected = App.controllerFuture
        // Swapped in before the screen opens, so the video row binds while the controller is not
        // yet connected.
        val connecting = Connecting().also { App.controllerFuture = it }
        MultiSteps.open("multiMedia").setRefMultiItem(listOf(mapOf("path" to movie)), "movie")
        // Gives the row time to bind; if the row blocked on get(), Connecting would throw.
        AppHost.runUntil(500) { false }
        val controller = connected.get() as MediaController
        // Connecting now must let the waiting row start the clip.
        connecting.connect(controller)
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
    }
}
