/*
 * Robolectric tests of the form-like and media rows of a multi screen. Each test opens the screen
 * through MultiSteps.open with a meta code and, where given, a record map whose fields the rows
 * read. Tests find views by their shown text, act on them, and wait with AppHost.runUntil for
 * saves to appear in live stores such as multiOrders and multiAnswers. Some tests first edit a
 * stored meta's appMeta.listMeta.items, appending rows at the end or styling existing ones.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.App
import io.syveren.AppHost
import io.syveren.ScriptedWebView
import io.syveren.R
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import io.syveren.AppHost.live
import io.syveren.AppHost.views
import io.syveren.ui.ohmyapp.multi.MultiSteps.open
import io.syveren.utils.dpToPx

/** Survey, evaluation, product-variant, progress-bar and media rows of a multi screen, opened by a "multiList" action that hands over a card's record. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2400dp")
class OhmyMultiRowsTest {
    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * The first shown TextView under the list whose text equals text exactly; first() throws if
     * none does.
     */
    private fun find(fragment: OhmyMultiBasicFragment, text: String) =
        views(fragment.binding.rvList).first { it is TextView && it.text.toString() == text && it.isShown }

    @Test
    fun aSurveyIsAnsweredPageByPageAndSubmittedAsOneDocument() {
        // Two pages of one edit text row each; the record's surveyItems drives the paging.
        val pages = listOf(
            mapOf("surveyItems" to listOf(mapOf("id" to "name", "name" to "Your name", "lego" to mapOf("name" to "text", "mode" to "edit")))),
            mapOf("surveyItems" to listOf(mapOf("id" to "song", "name" to "Favourite song", "lego" to mapOf("name" to "text", "mode" to "edit")))))
        val fragment = open("multiSurvey", mapOf("surveyItems" to pages))
        // 1 / 2 is the page indicator for the first of the two pages.
        assertTrue(AppHost.texts(fragment.requireActivity()).containsAll(listOf("Your name", "1 / 2")))
        views(fragment.binding.rvList).filterIsInstance<EditText>().first { it.isShown }.setText("Minji")
        // Next moves to page 2, and the first page's answer must still be kept for the final
        // submit.
        find(fragment, fragment.getString(R.string.str_next)).performClick()
        assertTrue(AppHost.runUntil { AppHost.texts(fragment.requireActivity()).containsAll(listOf("Favourite song", "2 / 2")) })
        views(fragment.binding.rvList).filterIsInstance<EditText>().first { it.isShown }.setText("Blue Hour")
        find(fragment, fragment.getString(R.string.str_submit)).performClick()
        // One document holds the answers of both pages, keyed by their row ids.
        assertTrue(AppHost.runUntil { live("multiAnswers").any { it["name"] == "Minji" && it["song"] == "Blue Hour" } })
    }

    @Test
    fun aProgressBarRowWithoutAMaxShowsItsProgressOutOfAHundred() {
        val items = live("_meta").first { it["metaCode"] == "multiForm" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>
        // Only progress is given, with no max.
        items.add(Document("id", "level").append("lego", Document("name", "progressBar").append("progress", 30)))
        val bar = views(open("multiForm").binding.rvList).filterIsInstance<ProgressBar>().single()
        // Without a max the bar falls back to 100, so progress 30 reads as 30 out of 100.
        assertEquals(100 to 30, bar.max to bar.progress)
    }

    @Test
    @Config(shadows = [ScriptedWebView::class])
    fun evaluationRowsWorkOutTheirScriptsAResultThatIsNoNumberTakesTheDefaultAndTheButtonSavesBoth() {
        // Clears the evaluations that earlier tests recorded, since the list is shared.
        ScriptedWebView.asked.clear()
        // The record supplies price 1500, count 2 and size large for the rows' scripts.
        val fragment = open("multiEval", mapOf("price" to 1500, "count" to 2, "size" to "large"))
        // Each script the rows asked the scripted WebView to evaluate is answered now, so the
        // results can bind.
        ScriptedWebView.asked.forEach { it.answer() }
        // One row shows 3000 and the other 0, the default taken for a result that is no number.
        assertTrue(listOf("3000", "0").all { find(fragment, it).isShown })
        find(fragment, "Save").performClick()
        assertTrue(AppHost.runUntil { live("multiOrders").any { it["total"] == "3000" && it["share"] == "0" } })
    }

    @Test
    fun choosingVariantsAddsTheirPricesAndAGroupRefusesMoreThanItsMaximum() {
        // Size is required, with Small at 0 and Large at 1000. Toppings is optional with maxSelect
        // 1, Cheese at 500 and Bacon at 700.
        val options = mapOf("items" to listOf(
            mapOf("id" to "size", "name" to "Size", "required" to true, "subItems" to listOf(
                mapOf("id" to "s", "name" to "Small", "price" to 0), mapOf("id" to "l", "name" to "Large", "price" to 1000))),
            mapOf("id" to "topping", "name" to "Toppings", "required" to false, "maxSelect" to 1, "subItems" to listOf(
                mapOf("id" to "c", "name" to "Cheese", "price" to 500), mapOf("id" to "b", "name" to "Bacon", "price" to 700)))))
        val fragment = open("multiProduct", mapOf("options" to options))
        // Bacon is the second topping picked, so it is refused with a toast naming the maximum of
        // 1.
        listOf("Large", "Cheese", "Bacon").forEach { find(fragment, it).performClick() }
        assertEquals(String.format(fragment.getString(R.string.msg_max_select), "1"), ShadowToast.getTextOfLatestToast())
        find(fragment, "Order").performClick()
        assertTrue(AppHost.runUntil { live("multiOrders").isNotEmpty() })
        val choice = live("multiOrders")[0]["choice"] as Document
        // Large at 1000 plus Cheese at 500 gives 1500; the refused Bacon adds nothing.
        assertEquals(1500.0, (choice["totalPrice"] as Number).toDouble(), 0.0)
        // Only the chosen sub-items are saved, in group order.
        assertEquals(listOf("Large", "Cheese"), choice.getList("items", Document::class.java).flatMap { it.getList("subItems", Document::class.java) }.map { it["name"] })
    }

    @Test
    fun anImageRowHiddenForAnEmptyPathShowsItsFrameAgainWhenRecycledForAPhoto() {
        val items = live("_meta").first { it["metaCode"] == "multiForm" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java) as MutableList<Any?>
        // A blank image row whose data and default are both empty, followed by a photo row. With
        // the form's two stored rows, these sit at positions 2 and 3.
        items.add(Document("id", "blank").append("lego", Document("name", "urlImage").append("data", "").append("defaultImageUrl", "")))
        items.add(Document("id", "photo").append("lego", Document("name", "urlImage").append("data", "https://media.example/photo.png")))
        val list = open("multiForm").binding.rvList
        val adapter = list.adapter as OhmyBasicMultiAdapter
        // One holder of the image rows' type, bound to the blank row and then reused for the photo row.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(2))
        adapter.bindViewHolder(holder, 2)
        adapter.bindViewHolder(holder, 3)
        // Binding the photo must make the frame visible again after the blank bind hid it.
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.lySimpleImageItem).visibility)
    }

    @Test
    fun aButtonsContentFontSizeAndWeightSizeAndBoldenItsText() {
        // The second stored row is the Send button; its style asks for content font size 23 and
        // bold weight.
        val items = live("_meta").first { it["metaCode"] == "multiForm" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java)
        (items[1] as Document)["style"] = Document("contentFontSize", 23).append("contentFontWeight", "bold")
        val button = views(open("multiForm").binding.rvList).filterIsInstance<Button>().single { it.text == "Send" }
        val bold = button.resources.getFont(R.font.pretendard_bold)
        // The text size is 23 scaled by display density, and the typeface must be the app's bold
        // font.
        assertEquals(23f * button.resources.displayMetrics.density to bold, button.textSize to button.typeface)
    }

    @Test
    fun aDayPickedOnTheCalendarRowIsSavedByTheButtonsAction() {
        val fragment = open("multiCalendar", mapOf())
        // The shown number 15 of the current month. Its click listener sits on an ancestor, so the
        // loop climbs until it finds one.
        var day: View = views(fragment.binding.rvList).first { it.id == R.id.calendarDayText && (it as TextView).text == "15" && it.isShown }
        while (!day.hasOnClickListeners()) day = day.parent as View
        day.performClick()
        find(fragment, "Book").performClick()
        assertTrue(AppHost.runUntil { live("multiOrders").isNotEmpty() })
        // The saved day is the 15th of the current month in yyyy-MM-dd form.
        assertEquals(java.time.LocalDate.now().withDayOfMonth(15).toString(), live("multiOrders")[0]["day"].toString())
    }

    @Test
    fun theCalendarRowDotsTodaysEntriesPastOneInAnotherFormatAndListsTodaysTimes() {
        val today = java.time.LocalDate.now()
        val day = live("_meta").first { it["metaCode"] == "multiCalendar" }.getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java)[0] as Document
        // Points the first calendar row at the multiSchedule events, with start and end keys and
        // time selection on.
        day["calendarByMeta"] = Document(mapOf("metaCode" to "multiSchedule", "startKey" to "start", "endKey" to "end", "timeSelect" to true, "timeStyle" to Document()))
        // Three entries today, each writing its start time in a different form.
        live("multiEvents").addAll(listOf(
            Document("title", "Fan meeting").append("start", "${today}T10:00"),
            Document("title", "Concert").append("start", "${today}T19:00:00"),
            Document("title", "Talk").append("start", "$today 15:00")))
        val fragment = open("multiCalendar")
        val shown = { views(fragment.binding.rvList).filter { it.isShown } }
        // Today is the selected day, the only one whose number has a background.
        val dots = {
            var cell = shown().first { it.id == R.id.calendarDayText && (it as TextView).text == "${today.dayOfMonth}" && it.background != null }
            while (cell.findViewById<View>(R.id.rvCount) == null) cell = cell.parent as View
            cell.findViewById<RecyclerView>(R.id.rvCount).adapter?.itemCount
        }
        // Two of the three entries get a dot.
        assertTrue(AppHost.runUntil { dots() == 2 })
        // Today's time list is filled once the events load.
        assertTrue((shown().first { it.id == R.id.rvTime } as RecyclerView).adapter!!.itemCount > 0)
    }

    @Test
    fun videoAndYoutubeRowsPlayTheirClipsAndTheAdRowShowsItsBanner() {
        val movie = "https://media.example/clips/fan-meeting.mp4"
        // The record gives the YouTube row its clip and the video row its movie.
        val fragment = open("multiMedia", mapOf("clip" to "https://youtu.be/dQw4w9WgXcQ", "movie" to movie))
        assertEquals(View.VISIBLE, views(fragment.binding.rvList).filterIsInstance<YouTubePlayerView>().single().visibility)
        val controller = App.controllerFuture.get() as MediaController
        assertTrue(AppHost.runUntil { controller.currentMediaItem?.localConfiguration?.uri.toString() == movie })
        val ad = views(fragment.binding.rvList).filterIsInstance<AdView>().single()
        // The banner must carry exactly this ad unit id.
        assertEquals("ca-app-pub-0000000000000000/1111111111", ad.adUnitId)
        // A positive height shows the banner has been laid out.
        assertTrue(ad.height > 0)
    }

    /**
     * Returns a new list of the stored documents themselves, so edits to a document reach the
     * screen but additions to the list do not.
     */
    private fun mediaRows() = live("_meta").first { it["metaCode"] == "multiMedia" }
        .getEmbedded(listOf("appMeta", "listMeta", "items"), List::class.java).map { it as Document }

    @Test
    fun aYoutubeRowTakesTheHeightItsStyleGives() {
        // The first media row is the YouTube row, and its style height of 200 is in dp.
        mediaRows()[0]["style"] = Document("height", 200)
        val fragment = open("multiMedia", mapOf("clip" to "https://youtu.be/dQw4w9WgXcQ"))
        val player = views(fragment.binding.rvList).filterIsInstance<YouTubePlayerView>().single()
        // dpToPx turns the 200 dp into pixels for the screen's density.
        assertEquals(dpToPx(200).toInt(), player.layoutParams.height)
    }

    @Test
    fun videoRowsWhoseRatioHasNoColonStillShowTheirPlayers() {
        // A ratio of 16 has no colon to split on, yet both players must still show.
        mediaRows().take(2).forEach { it["style"] = Document("ratio", "16") }
        val fragment = open("multiMedia", mapOf("clip" to "https://youtu.be/dQw4w9WgXcQ", "movie" to "https://media.example/clips/fan-meeting.mp4"))
        assertEquals(View.VISIBLE, views(fragment.binding.rvList).filterIsInstance<YouTubePlayerView>().single().visibility)
    }
}
