// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView): the day and month models.
package com.kizitonwose.calendarview.model

import java.time.LocalDate
import java.time.YearMonth

enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner) {
    val day: Int get() = date.dayOfMonth
}

/** A month and its week rows, each row seven days from the first day of the week. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) {
    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue
}
