/*
 * The day cells of a schedule calendar: bind gives each cell its day number, a wrapped row of dots
 * for the entries that fall on that day, and a text colour chosen by month, weekday and selection.
 * selectedDate is shared by bind and the click listener in DayContainer. A click changes
 * selectedDate, stores the date in the adapter's inputData, tells the host, and then asks the
 * calendar to rebind the new and the old day so that the selection circle moves.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import io.syveren.R
import io.syveren.databinding.CalendarDayLayoutBinding
import io.syveren.ui.ohmyapp.calendar.DotAdapter
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Day cells of a schedule row. A day shows one dot per entry of itemDataList that starts on it, or
 * starts earlier and ends on or after it (keys calendarByMeta.startKey / endKey, date-time text).
 * Tapping a day of the shown month selects it: inputData[item.id] takes the date and the host hears
 * of it.
 */
class ScheduleDayBinder(
    private var selectedDate: LocalDate,
    private val holder: OhmyBasicMultiAdapter.ScheduleCalendarViewHolder,
    private val item: Map<*, *>,
    private val adapter: OhmyBasicMultiAdapter,
    private val itemDataList: List<Any?>,
    private val calendarMetaInfo: Map<*, *>?,
    private val style: Map<*, *>,
    private val options: Map<String, Any?>,
    private val sundayColor: Int?,
    private val saturdayColor: Int?
) : DayBinder<ScheduleDayBinder.DayContainer> {

    inner class DayContainer(view: View) : ViewContainer(view) {
        lateinit var day: CalendarDay
        val binding: CalendarDayLayoutBinding = CalendarDayLayoutBinding.bind(view)

        init {
            view.setOnClickListener {
                // Days from other months and taps on the day already selected do nothing, so the
                // host hears nothing and no cell is redrawn.
                if (day.owner != DayOwner.THIS_MONTH || selectedDate == day.date) return@setOnClickListener
                val oldDate = selectedDate
                selectedDate = day.date
                adapter.inputData[item["id"].toString()] = day.date
                adapter.interaction.onCrudDataChange(item["id"].toString(), day.date)
                // Both days are rebound because bind reads selectedDate, which is already updated.
                // The new day gets the circle and the old day loses it.
                holder.binding.calendarView.notifyDateChanged(day.date)
                holder.binding.calendarView.notifyDateChanged(oldDate)
            }
        }
    }

    override fun create(view: View) = DayContainer(view)

    override fun bind(container: DayContainer, day: CalendarDay) {
        // The click listener reads this lateinit field, so it has to be set on every bind before a
        // tap can reach the cell.
        container.day = day
        val textView = container.binding.calendarDayText
        textView.text = day.date.dayOfMonth.toString()
        // Entries that are not maps are skipped. For example, an entry that starts on the 3rd and
        // ends on the 5th gives a dot on the 3rd, the 4th and the 5th.
        val dayList = itemDataList.filterIsInstance<Map<*, *>>().filter { isOnDay(it, day.date) }
        container.binding.rvCount.layoutManager = FlexboxLayoutManager(holder.itemView.context).apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }
        // The container's views are reused for other days, so each bind gives them a new layout
        // manager and a new dot adapter for this day's list.
        container.binding.rvCount.adapter = DotAdapter(
            holder.itemView.context as Activity, dayList,
            if (style.containsKey("dotColor")) style["dotColor"].toString() else adapter.appOption.main.toString()
        )
        if (day.owner == DayOwner.THIS_MONTH) {
            textView.setTextColor(
                when (day.date.dayOfWeek) {
                    DayOfWeek.SUNDAY -> sundayColor
                    DayOfWeek.SATURDAY -> saturdayColor
                    else -> null
                } ?: Color.parseColor(adapter.appOption.base0)
            )
            // Resource 0 clears any circle left over from the day this reused view showed before.
            textView.setBackgroundResource(if (selectedDate == day.date) R.drawable.circle_calendar else 0)
        } else {
            // Days that spill in from the months next to this one are drawn in baseM2 and never
            // show the selection.
            textView.setTextColor(Color.parseColor(adapter.appOption.baseM2))
            textView.setBackgroundResource(0)
        }
    }

    private fun isOnDay(entry: Map<*, *>, date: LocalDate): Boolean {
        // An entry with no readable start never gets a dot. When calendarMetaInfo is null, both
        // keys are null.
        val start = dateOf(entry[calendarMetaInfo?.get("startKey")]) ?: return false
        val end = dateOf(entry[calendarMetaInfo?.get("endKey")])
        // An entry with no end shows only on its start day. With an end, it also covers every
        // later day up to and including the end.
        return start.isEqual(date) || (end != null && start.isBefore(date) && !end.isBefore(date))
    }

    /** Reads "yyyy-MM-ddTHH:mm[:ss]" or "yyyy-MM-dd" text; anything else counts as no date. */
    private fun dateOf(value: Any?): LocalDate? {
        val text = value?.toString() ?: return null
        return try {
            // A "T" sends the text to the date-time parser, and the time part is dropped.
            if (text.contains("T")) LocalDateTime.parse(text).toLocalDate() else LocalDate.parse(text)
        } catch (e: Exception) {
            // A parse failure of any kind counts as no date, so a malformed entry shows no dot.
            null
        }
    }
}
