/*
 * Runs the month calendar screens against the stub backend's `_calendar` store, on the tab, from
 * "more" and as the schedule calendar. Before each test, the seeded events get start and end
 * strings built from the current month, so the expected dots and titles hold whenever the suite
 * runs. Each test opens a screen and waits with `loaded` until the events are bound. It then reads
 * day cells through `dayCells` and `dots`, and list rows through `rows` and `shownTitles`. These
 * helpers find views only by resource id, so they follow the calendar layouts.
 */
package io.syveren.ui.ohmyapp.calendar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.CalendarView
import io.syveren.AppHost
import io.syveren.R
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.YearMonth

/** The month calendar of `_calendar` events: on the tab, from "more" and as the schedule calendar. */
@RunWith(RobolectricTestRunner::class)
class OhmyCalendarTest {
    private val backend = AppHost.backend()
    /**
     * A getter, so every use asks the backend for the store again rather than holding one list.
     */
    private val events get() = backend.store("_calendar")
    private val month = YearMonth.now()

    /** The seeded events moved into the current month (and the last one into the next), as the editor stores dates. */
    @Before
    fun thisMonth() {
        AppHost.screens.clear()
        // Builds the stored date-time text: `month.atDay(10)` with "18:00" gives
        // "<year-month>-10T18:00:00", the form the editor test types in too.
        val at = { d: java.time.LocalDate, t: String -> "${d}T$t:00" }
        events[0]["startDate"] = at(month.atDay(10), "18:00"); events[0]["endDate"] = at(month.atDay(10), "21:00")
        // This event runs from day 12 to day 14, so day 13 gets a dot although no event starts on
        // it.
        events[1]["startDate"] = at(month.atDay(12), "09:00"); events[1]["endDate"] = at(month.atDay(14), "17:00")
        // Only the start moves, into the next month's day 5, so this event is not in the current
        // month's list.
        events[2]["startDate"] = at(month.plusMonths(1).atDay(5), "19:00")
    }

    /**
     * All three screens use the same `rvList` id for their event list.
     */
    private fun rows(activity: Activity): RecyclerView = activity.findViewById(R.id.rvList)

    /**
     * Reads only the children attached at the moment, not every item of the adapter.
     */
    private fun shownTitles(activity: Activity): List<String> {
        val rv = rows(activity)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /** The day cells of the shown month whose number is [day]. */
    private fun dayCells(activity: Activity, day: Int): List<View> = AppHost.views(activity.findViewById(R.id.calendarView))
        .filter { it.id == R.id.calendarDayText && (it as TextView).text == day.toString() }.map { it.parent as View }

    /**
     * A cell with no adapter set counts as zero dots.
     */
    private fun dots(cell: View) = cell.findViewById<RecyclerView>(R.id.rvCount).adapter?.itemCount ?: 0

    /**
     * Day 10 showing one dot means the month's events were fetched and bound. Every test waits for
     * this before reading cells.
     */
    private fun loaded(activity: Activity) =
        assertTrue(AppHost.runUntil { dayCells(activity, 10).any { dots(it) == 1 } })

    @Test
    fun theCalendarTabShowsTheMonthsEventsWithDayDotsAndPeople() {
        // The menu JSON opens the `ohmyCalendar` module on the `_calendar` meta.
        val main = AppHost.tab("""{"menuName": "Calendar", "icon": "iconList", "meta": "_calendar", "module": {"name": "ohmyCalendar"}}""")
        loaded(main)
        // `any`, because the month grid can show a number more than once, with days of the
        // neighbour months.
        assertTrue(dayCells(main, 13).any { dots(it) == 1 })
        // `all` checks every cell numbered 11, including any shown from a neighbour month.
        assertTrue(dayCells(main, 11).all { dots(it) == 0 })

        // `btnAll` switches the list from one day to the whole month, and the header to
        // `format_month`.
        main.findViewById<View>(R.id.btnAll).performClick()
        assertTrue(AppHost.runUntil { shownTitles(main) == listOf("Team dinner", "Winter camp") })
        assertEquals(main.getString(R.string.format_month, month.monthValue), main.findViewById<TextView>(R.id.tvToday).text)
        // The first row's people strip is visible and holds two entries.
        val people = rows(main).getChildAt(0).findViewById<RecyclerView>(R.id.rvPeople)
        assertEquals(View.VISIBLE, people.visibility)
        assertEquals(2, people.adapter!!.itemCount)
    }

    @Test
    fun theScheduleCalendarListsTheEventsOfATappedDayIncludingOnesSpanningIt() {
        // Moved to day 11, this event joins the current month here. The full list then follows
        // start days 10, 11 and 12.
        events[2]["startDate"] = "${month.atDay(11)}T19:00:00"
        val main = AppHost.loggedIn("kim@example.com")
        val schedule = AppHost.launch<OhmyScheduleCalendarActivity>(Intent(main, OhmyScheduleCalendarActivity::class.java).putExtra("metaCode", "_calendar"))
        loaded(schedule)
        // Day 13 lists "Winter camp" because that event spans it; the header switches to
        // `format_day`.
        dayCells(schedule, 13).first { dots(it) == 1 }.performClick()
        assertTrue(AppHost.runUntil { shownTitles(schedule) == listOf("Winter camp") })
        assertEquals(schedule.getString(R.string.format_day, 13), schedule.findViewById<TextView>(R.id.tvToday).text)
        dayCells(schedule, 10).first { dots(it) == 1 }.performClick()
        assertTrue(AppHost.runUntil { shownTitles(schedule) == listOf("Team dinner") })
        schedule.findViewById<View>(R.id.btnAll).performClick()
        assertTrue(AppHost.runUntil { shownTitles(schedule) == listOf("Team dinner", "New year party", "Winter camp") })

        // a day tapped nine months back, then the same month a year later shows that month, not the tapped day
        val calendar = schedule.findViewById<CalendarView>(R.id.calendarView)
        // Scrolls, then waits until the first visible month is the target, since the scroll
        // settles asynchronously.
        fun show(shown: YearMonth) { calendar.scrollToMonth(shown); assertTrue(AppHost.runUntil { calendar.findFirstVisibleMonth()?.yearMonth == shown }) }
        show(month.minusMonths(9))
        // `single()` fails unless that grid shows exactly one cell numbered 15.
        dayCells(schedule, 15).single().performClick()
        show(month.plusMonths(3))
        // Nine months back and three ahead share the same month number a year apart. The header
        // must show the month format, not the day tapped earlier.
        assertTrue(AppHost.runUntil { schedule.findViewById<TextView>(R.id.tvToday).text.toString() == schedule.getString(R.string.format_month, month.plusMonths(3).monthValue) })
    }

    @Test
    fun fromMoreAnEventOpensItsDetailAndTheCreateButtonSavesANewEventFromTheEditor() {
        val main = AppHost.loggedIn("kim@example.com")
        // The screen reached from "more", opened on the same meta.
        val calendar = AppHost.launch<OhmyCalendarActivity>(Intent(main, OhmyCalendarActivity::class.java).putExtra("metaCode", "_calendar"))
        loaded(calendar)
        calendar.findViewById<View>(R.id.btnAll).performClick()
        assertTrue(AppHost.runUntil { shownTitles(calendar).isNotEmpty() })
        // The second row opens the detail screen with that record's id as `itemId`.
        rows(calendar).getChildAt(1).performClick()
        val detail = AppHost.next(calendar) as OhmyDetailActivity
        assertEquals("65a000000000000000001322", detail.intent.getStringExtra("itemId"))
        assertTrue(AppHost.runUntil { "Winter camp" in AppHost.texts(detail) })

        // The create button opens the editor with no `itemId`, so it saves a new record.
        calendar.findViewById<View>(R.id.lyCircleBtnCreate).performClick()
        val editor = AppHost.next(calendar) as OhmyCrudActivity
        assertFalse(editor.intent.hasExtra("itemId"))
        val fields = { AppHost.views(editor.window.decorView).filterIsInstance<EditText>() }
        assertTrue(AppHost.runUntil { fields().size == 2 })
        fields().first { it.hint == "Title" }.setText("Board games")
        // The second field takes the start date as text, in the same form the @Before step writes.
        fields().first { it.hint != "Title" }.setText("${month.atDay(20)}T19:00:00")
        AppHost.views(editor.window.decorView).first { it is TextView && it.text == "Save" }.performClick()
        assertTrue(AppHost.runUntil { editor.isFinishing })
        // The stored `startDate` is exactly the typed string.
        assertEquals("${month.atDay(20)}T19:00:00", events.single { it["title"] == "Board games" }["startDate"])
    }
}
