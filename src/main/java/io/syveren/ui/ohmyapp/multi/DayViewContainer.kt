package io.syveren.ui.ohmyapp.multi

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import io.syveren.databinding.CalendarDayLayoutBinding
import java.time.LocalDate
import kotlin.jvm.internal.Ref

/**
 * One day cell of a calendar row. A tap on a day of the shown month selects it: the shared
 * selectedDate and inputData[item.id] take the date, the host hears of it, and the old and new
 * cells are redrawn. A day of a neighbouring month scrolls there first.
 */
class DayViewContainer(
    private val selectedDate: Ref.ObjectRef<LocalDate>,
    private val holder: OhmyBasicMultiAdapter.CalendarViewHolder,
    private val adapter: OhmyBasicMultiAdapter,
    private val item: Map<*, *>,
    view: View
) : ViewContainer(view) {
    lateinit var day: CalendarDay
    val binding: CalendarDayLayoutBinding = CalendarDayLayoutBinding.bind(view)

    init {
        view.setOnClickListener {
            if (day.owner != DayOwner.THIS_MONTH) holder.binding.calendarView.scrollToMonth(day.date.yearMonth)
            if (selectedDate.element != day.date) {
                val oldDate = selectedDate.element
                selectedDate.element = day.date
                adapter.inputData[item["id"].toString()] = day.date
                adapter.interaction.onCrudDataChange(item["id"].toString(), day.date)
                holder.binding.calendarView.notifyDateChanged(day.date)
                oldDate?.let { holder.binding.calendarView.notifyDateChanged(it) }
            }
        }
    }
}
