package io.syveren.ui.ohmyapp.multi

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * Week-day titles of a calendar or schedule row, in the order the calendar starts its weeks. Sunday
 * and Saturday take the row's weekend colours when it has them, other days appOption.base0.
 */
class ScheduleMonthHeaderBinder(
    private val daysOfWeek: Array<DayOfWeek>,
    private val adapter: OhmyBasicMultiAdapter,
    private val options: Map<String, Any?>,
    private val sundayColor: Int?,
    private val saturdayColor: Int?
) : MonthHeaderFooterBinder<MonthViewContainer> {
    override fun create(view: View) = MonthViewContainer(view)

    override fun bind(container: MonthViewContainer, month: CalendarMonth) {
        if (container.titlesContainer.tag != null) return
        container.titlesContainer.tag = month.yearMonth
        container.titlesContainer.children.map { it as TextView }.forEachIndexed { index, tv ->
            val day = daysOfWeek[index]
            tv.text = day.getDisplayName(TextStyle.SHORT, Locale.getDefault())
            tv.setTextColor(
                when (day) {
                    DayOfWeek.SUNDAY -> sundayColor
                    DayOfWeek.SATURDAY -> saturdayColor
                    else -> null
                } ?: Color.parseColor(adapter.appOption.base0)
            )
        }
    }
}
