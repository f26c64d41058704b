/*
 * Robolectric tests of the tournament, schedule and reservation rows of a multi screen, on a large
 * w1200dp-h2400dp configuration. Each test opens the screen through MultiSteps.open, which returns
 * the fragment. Before opening, tests add documents to live stores (multiTournaments, multiEvents,
 * multiBookings) that the rows load through their metas. They then wait with AppHost.runUntil for
 * the asynchronous load to reach the views. Views match only while shown, and dayCell climbs from
 * a day's number to the ancestor holding its dot views.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.syveren.AppHost
import io.syveren.R
import org.bson.Document
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import io.syveren.AppHost.live
import io.syveren.AppHost.views
import io.syveren.ui.ohmyapp.multi.MultiSteps.open

/** Tournament, schedule-calendar and reservation rows of a multi screen, whose data the screen loads by their metas. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1200dp-h2400dp")
class OhmyMultiBookingRowsTest {
    @Before
    fun clean() = AppHost.screens.clear()

    /**
     * Only shown views count, so hidden views with the same id or text are not matched.
     */
    private fun shown(fragment: OhmyMultiBasicFragment) = views(fragment.binding.rvList).filter { it.isShown }

    /** The shown day cell of this month's [day]: the view that holds its number and its dots. */
    private fun dayCell(fragment: OhmyMultiBasicFragment, day: Int): View {
        // first() throws if no shown cell has that number.
        var cell = shown(fragment).first { it.id == R.id.calendarDayText && (it as TextView).text == "$day" } as View
        // Climbs one parent at a time until the view contains either the count list or the single
        // dot, the two kinds of day cell these rows use.
        while (cell.findViewById<View>(R.id.rvCount) == null && cell.findViewById<View>(R.id.dot) == null) cell = cell.parent as View
        return cell
    }

    @Test
    fun aTournamentRowPlaysTheEntrantsOfItsDocumentAndTheWinnersMeetInTheNextRound() {
        val fragment = open("multiTournament")
        val adapter = fragment.binding.rvList.adapter as OhmyBasicMultiAdapter
        // Looked up again on every call, since each pick rebinds the pair with new entrants.
        val pair = { listOf(R.id.tvTournament1, R.id.tvTournament2).map { id -> shown(fragment).first { it.id == id } as TextView } }
        assertTrue(AppHost.runUntil { pair().all { it.text.isNotBlank() } })
        val first = pair()[0].text.toString()
        assertTrue(first in listOf("Blue Hour", "Rainy Day", "Starlight", "Summer Road"))
        // The stored cup has four entrants, so the first round has two matches. Each click picks
        // the left entrant of the current match, so two clicks finish the round.
        pair()[0].performClick()
        pair()[0].performClick()
        // shuffled holds the winners who meet next, so it reaches two once both first-round
        // matches are decided.
        assertTrue(AppHost.runUntil { adapter.shuffled.size == 2 })
        assertTrue(first in adapter.shuffled.map { it["name"] })
        assertTrue(AppHost.runUntil { pair().map { it.text.toString() }.toSet() == adapter.shuffled.map { it["name"] }.toSet() })
        // The host's inputData records that play has moved on to round 2.
        assertEquals(2, fragment.inputData["cupRound"])
    }

    @Test
    fun theFinalOfEightEntrantsIsPlayedByTheTwoWinnersOfTheRoundOfFourAlone() {
        // Eight entrants give four first-round matches and two second-round matches, so six clicks
        // leave the second round's two winners as the final pair.
        live("multiTournaments")[0].append("round", 8).append("items", (1..8).map { Document("name", "Song $it") })
        val fragment = open("multiTournament")
        val adapter = fragment.binding.rvList.adapter as OhmyBasicMultiAdapter
        val left = { shown(fragment).first { it.id == R.id.tvTournament1 } as TextView }
        // Each pick reads the left name before clicking, then runs the looper for 300 ms so the
        // next pair is bound.
        val picks = (1..6).map { left().text.toString().also { left().performClick(); AppHost.runUntil(300) { false } } }
        assertEquals(picks.takeLast(2).toSet(), adapter.shuffled.map { it["name"] }.toSet())
    }

    @Test
    fun aScheduleRowDotsTheDaysOfTheMonthsEventsAndLoadsTheNextMonthOnItsArrow() {
        val month = LocalDate.now().withDayOfMonth(1)
        // One event spans the 10th to the 11th of this month; the other falls on the 5th of next
        // month.
        live("multiEvents").addAll(listOf(
            Document("title", "Fan meeting").append("start", "${month.withDayOfMonth(10)}T10:00").append("end", "${month.withDayOfMonth(11)}T18:00"),
            Document("title", "Concert").append("start", "${month.plusMonths(1).withDayOfMonth(5)}T19:00")))
        val fragment = open("multiSchedule")
        val dots = { day: Int -> dayCell(fragment, day).findViewById<RecyclerView>(R.id.rvCount).adapter!!.itemCount }
        assertTrue(AppHost.runUntil { dots(10) == 1 })
        // The span dots the 11th too. The 12th has nothing, and neither does this month's 5th,
        // since the concert is in the next month.
        assertEquals(listOf(1, 0, 0), listOf(11, 12, 5).map(dots))
        // The next-month arrow makes the row load and dot next month's events.
        shown(fragment).first { it.id == R.id.exFiveNextMonthImage }.performClick()
        assertTrue(AppHost.runUntil { dots(5) == 1 })
    }

    @Test
    fun aReservationRowShowsTheDaysTimeSlotsWithTheBookedOneTakenAndAFreeSlotPickedOnAnotherDayIsBooked() {
        val today = LocalDate.now()
        // The day field is the lowercase three-letter weekday, e.g. mon for a Monday. This booking
        // takes today's 11:00 slot.
        live("multiBookings").add(Document("date", today.toString()).append("day", today.dayOfWeek.name.lowercase().take(3))
            .append("timeString", "11:00").append("status", "reserve").append("slotsset", Document("valueSet", "0")))
        val fragment = open("multiReservation")
        val slots = { (shown(fragment).first { it.id == R.id.rvTime } as RecyclerView).let { list -> views(list).filterIsInstance<TextView>().map { it.text.toString() } } }
        // A slot counts as taken when its text holds the reservation string.
        val taken = { slots().count { it.contains(fragment.getString(R.string.str_reservation)) } }
        assertTrue(AppHost.runUntil { taken() == 1 })
        // The day has three slots, exactly one of them taken.
        assertEquals(3, slots().size)
        assertEquals(View.VISIBLE, dayCell(fragment, today.dayOfMonth).findViewById<View>(R.id.dot).visibility)
        // The 1st of this month, or the 2nd when today is the 1st, so the other day always differs
        // from today.
        val other = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        dayCell(fragment, other.dayOfMonth).performClick()
        assertTrue(AppHost.runUntil { slots().size == 3 && taken() == 0 })
        assertEquals(View.INVISIBLE, dayCell(fragment, other.dayOfMonth).findViewById<View>(R.id.dot).visibility)
        // Slots bound again (as on a scroll) still take a click.
        (shown(fragment).first { it.id == R.id.rvTime } as RecyclerView).adapter!!.notifyDataSetChanged()
        // Lets the rebinding finish before a slot is clicked.
        AppHost.runUntil(500) { false }
        views(shown(fragment).first { it.id == R.id.rvTime }).first { it is TextView && it.text.startsWith("10") }.performClick()
        // The click books the 10:00 slot on the other day, stored with that day's date and
        // weekday.
        assertTrue(AppHost.runUntil { live("multiBookings").any { it["date"] == other.toString() && it["day"] == other.dayOfWeek.name.lowercase().take(3) && it["timeString"] == "10:00" && it["status"] == "reserve" } })
        assertTrue(AppHost.runUntil { dayCell(fragment, other.dayOfMonth).findViewById<View>(R.id.dot).visibility == View.VISIBLE })
    }

    @Test
    fun aDayWithABookingThatHasSlotsAndOneTheRowMadeWithoutThemShowsItsDot() {
        val today = LocalDate.now()
        val booking = { time: String -> Document("date", today.toString()).append("day", today.dayOfWeek.name.lowercase().take(3)).append("timeString", time).append("status", "reserve") }
        // The 10:00 booking carries a slotsset and the 11:00 one does not; the day must be dotted
        // with both present.
        live("multiBookings").addAll(listOf(booking("10:00").append("slotsset", Document("valueSet", "0")), booking("11:00")))
        val fragment = open("multiReservation")
        assertTrue(AppHost.runUntil { dayCell(fragment, today.dayOfMonth).findViewById<View>(R.id.dot).visibility == View.VISIBLE })
    }
}
