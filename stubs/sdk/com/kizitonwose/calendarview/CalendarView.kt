// Stand-in for kizitonwose CalendarView 1.x (com.github.kizitonwose:CalendarView, not served; 2.x has another API).
// A RecyclerView of months. Each month shows the header inflated from app:cv_monthHeaderResource (bound through
// monthHeaderBinder) over week rows of seven cells inflated from app:cv_dayViewResource (bound through dayBinder),
// with the days of the neighbouring months that fill its first and last rows. Months run horizontally and snap one
// at a time unless the layout sets app:cv_orientation="vertical" (1) or app:cv_scrollMode="continuous" (0).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private var horizontal = true
    private var months: List<CalendarMonth> = emptyList()
    private var lastScrolledMonth: CalendarMonth? = null
    private var targetIndex = NO_POSITION

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    /** Called with the first visible month whenever it changes. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    init {
        // In the real CalendarView the defaults are vertical orientation and continuous scrolling,
        // so an unset cv_orientation or cv_scrollMode gives vertical, unsnapped months there, but
        // horizontal, paged months here.
        var paged = true
        // Only attributes written directly on the view's XML tag are read, matched by bare name in
        // any namespace; unlike the real view, which reads its styled attributes, values from a
        // style or theme (defStyleAttr included) are ignored here.
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "cv_dayViewResource" -> dayViewResource = attrs.getAttributeResourceValue(i, 0)
                    "cv_monthHeaderResource" -> monthHeaderResource = attrs.getAttributeResourceValue(i, 0)
                    "cv_orientation" -> horizontal = attrs.getAttributeIntValue(i, 0) == 0
                    "cv_scrollMode" -> paged = attrs.getAttributeIntValue(i, 1) == 1
                }
            }
        }
        layoutManager = LinearLayoutManager(context, if (horizontal) HORIZONTAL else VERTICAL, false)
        if (paged) PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrollState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    /** Shows the months from startMonth to endMonth, their weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { !it.isAfter(endMonth) }
            .map { buildMonth(it, firstDayOfWeek) }.toList()
        lastScrolledMonth = null
        if (adapter == null) adapter = MonthAdapter() else adapter?.notifyDataSetChanged()
    }

    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month).takeIf { it != NO_POSITION } ?: return
        targetIndex = index
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month).takeIf { it != NO_POSITION } ?: return
        targetIndex = index
        smoothScrollToPosition(index)
    }

    /** The first month on screen; before the first layout, the month last scrolled to. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        val position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        return months.getOrNull(if (position != NO_POSITION) position else targetIndex)
    }

    /** Rebinds the month(s) showing the date. */
    fun notifyDateChanged(date: LocalDate) {
        months.forEachIndexed { index, month ->
            if (month.weekDays.any { week -> week.any { it.date == date } }) adapter?.notifyItemChanged(index)
        }
    }

    private fun indexOf(month: YearMonth) = months.indexOfFirst { it.yearMonth == month }

    private fun notifyMonthScrolled() {
        val month = findFirstVisibleMonth() ?: return
        if (month != lastScrolledMonth) {
            lastScrolledMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    private fun buildMonth(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val first = yearMonth.atDay(1)
        val inDays = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val cells = (inDays + yearMonth.lengthOfMonth() + 6) / 7 * 7
        val days = (0 until cells).map { offset ->
            val date = first.plusDays((offset - inDays).toLong())
            val owner = when {
                date.yearMonth.isBefore(yearMonth) -> DayOwner.PREVIOUS_MONTH
                date.yearMonth.isAfter(yearMonth) -> DayOwner.NEXT_MONTH
                else -> DayOwner.THIS_MONTH
            }
            CalendarDay(date, owner)
        }
        return CalendarMonth(yearMonth, days.chunked(7))
    }

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MonthHolder(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        })

        override fun onBindViewHolder(holder: MonthHolder, position: Int) = holder.bind(months[position])
    }

    /** One month: an optional header view and a row of seven day cells per week, rebuilt when a binder changes. */
    private inner class MonthHolder(private val root: LinearLayout) : ViewHolder(root) {
        private var header: ViewContainer? = null
        private var headerFrom: Any? = null
        private val days = mutableListOf<ViewContainer>()
        private var daysFrom: Any? = null

        @Suppress("UNCHECKED_CAST")
        fun bind(month: CalendarMonth) {
            val inflater = LayoutInflater.from(context)
            val headerBinder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
            if (headerBinder !== headerFrom) {
                header?.let { root.removeView(it.view) }
                header = if (headerBinder != null && monthHeaderResource != 0) {
                    headerBinder.create(inflater.inflate(monthHeaderResource, root, false).also { root.addView(it, 0) })
                } else null
                headerFrom = headerBinder
            }
            header?.let { headerBinder?.bind(it, month) }

            val dayBinder = dayBinder as DayBinder<ViewContainer>?
            val cells = month.weekDays.flatten()
            if (dayBinder !== daysFrom || days.size != cells.size) {
                root.removeViews(if (header != null) 1 else 0, root.childCount - if (header != null) 1 else 0)
                days.clear()
                if (dayBinder != null && dayViewResource != 0) {
                    month.weekDays.forEach { _ ->
                        root.addView(weekRow(inflater, dayBinder), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                    }
                }
                daysFrom = dayBinder
            }
            if (dayBinder != null) days.zip(cells).forEach { (container, day) -> dayBinder.bind(container, day) }
        }

        private fun weekRow(inflater: LayoutInflater, binder: DayBinder<ViewContainer>): View {
            val row = WeekRow(context)
            repeat(7) {
                val cell = inflater.inflate(dayViewResource, row, false)
                row.square = cell.layoutParams.height <= 0
                cell.layoutParams = LinearLayout.LayoutParams(0, if (row.square) LayoutParams.MATCH_PARENT else cell.layoutParams.height, 1f)
                row.addView(cell)
                days.add(binder.create(cell))
            }
            return row
        }
    }

    /** A week row; with day cells of no fixed height, each cell is as tall as it is wide. */
    private class WeekRow(context: Context) : LinearLayout(context) {
        var square = false

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val height = if (square) MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 7, MeasureSpec.EXACTLY) else heightMeasureSpec
            super.onMeasure(widthMeasureSpec, height)
        }
    }
}
