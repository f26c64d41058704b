package io.syveren.ui.cashup.calendar

import android.view.View

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer

import io.syveren.databinding.CalendarDayLayoutBinding

/**
 * Holds one day cell. The fragment is kept only so clicks can refresh its calendar.
 */
class DayViewContainer(fragment: CashUpCalendarFragment, view: View) : ViewContainer(view) {
    // With ViewBinding
    val binding = CalendarDayLayoutBinding.bind(view)

    // Will be set when this container is bound. See the dayBinder.
    lateinit var day: CalendarDay

    init {
        view.setOnClickListener {
            // Use the CalendarDay associated with this container.
            val fragmentBinding = fragment.binding
            // `day` is lateinit and is set in dayBinder.bind before the cell can be clicked. This
            // handler only redraws; it never changes selectedDate.
            fragmentBinding.calendarView.notifyDateChanged(day.date)
            fragment.selectedDate?.let { fragmentBinding.calendarView.notifyDateChanged(it) }
        }
    }
}
