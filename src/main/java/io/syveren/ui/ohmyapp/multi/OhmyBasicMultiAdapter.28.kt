/*
 * Renders a reservation row in a RecyclerView as a month calendar that marks days having schedule
 * entries, with arrows to change month. ReservationViewHolder.bind reads the item's first schedule
 * entry, its selected date and its item list. It asks the adapter's Interaction to load data when
 * the list is absent, and reports the selected date through onCrudDataChange. Every bind installs
 * the calendar's day and month-header binders again, and these capture that bind's local list and
 * slot map. The month arrows work out a new selected date, request data through Interaction and
 * forward each "chain" send entry via onChain.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import io.syveren.R
import io.syveren.databinding.ViewRowReservationBinding
import io.syveren.utils.Interaction
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Adapter whose view holders take untyped maps; ReservationViewHolder is one of its holder types.
 */
class OhmyBasicMultiAdapter : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>> {
    /**
     * Activity supplying the strings, colors and resources used by holders and binders.
     */
    private val context: Activity
    /**
     * Copied into each ReservationViewHolder when it is created.
     */
    private val metaCode: String
    /**
     * Every data load, date change, day-slot request and chain event from the holder is sent
     * through this.
     */
    val interaction: Interaction
    /**
     * Set when this adapter sits inside another list; it then becomes the parent position, and the
     * holder's own position becomes the child position.
     */
    var parentPosition:Int? = null

    /**
     * One calendar per row. touchListener is kept between binds so the previous listener can be
     * removed before a new one is added.
     */
    inner class ReservationViewHolder(private val context: Activity, v: View) :BaseMultiViewHolder<Map<*, *>>(v) {
        val binding = ViewRowReservationBinding.bind(itemView)
        private var meta = metaCode
        private var view = v
        private var touchListener: RecyclerView.OnItemTouchListener? = null
        /**
         * The item list and slot map must be filled before the binders are created, because the
         * day containers and bind lambdas capture those same objects.
         */
        override fun bind(item: Map<*, *>) {
            binding.tvViewComent.text = context.resources.getString(R.string.str_reservation_title)
            binding.tvViewComent2.text = context.resources.getString(R.string.msg_reservation_comment)
            val lego = item["lego"] as Map<String, Any>
            val items :MutableList<Map<String, Any>> = mutableListOf()
            // Starts as today, is replaced by the item's "selectedDate" when that is a LocalDate,
            // and is reassigned by the month arrows.
            var selectedDate = LocalDate.now()
            // Pattern for the full month name, used only in the header text.
            val formatter = DateTimeFormatter.ofPattern("MMMM")
            // Example: nested with parentPosition 3 and holder position 1 gives parent 3 and child
            // 1; at top level at position 5 it gives parent 5 and child null.
            var parent_position: Int = parentPosition?:adapterPosition
            val child_position: Int? = if (parentPosition != null){adapterPosition}else{null}
            val itemLists:MutableList<Map<String, Any>> = mutableListOf()
            // Holds only the first scheduleInfo entry. It stays empty when scheduleInfo is missing
            // or empty, and that case selects the empty-reservation message below.
            var dateSlotTemp = mutableMapOf<String, Any>()
            // Gives the header order, and its first entry is the calendar's first day of week.
            val daysOfWeek: Array<DayOfWeek> = daysOfWeekFromLocale()
            var reservationInfo:MutableMap<String,Any> = mutableMapOf()
            var style:Map<String,Any> = emptyMap()
            var options:Map<String,Any> = emptyMap()
            if(item.containsKey("reservationByMeta"))reservationInfo = item["reservationByMeta"] as MutableMap<String, Any>
            style =   if(item.containsKey("style")){
                item["style"] as Map<String, Any>
            }else{
                if(reservationInfo.containsKey("style")){
                    reservationInfo["style"] as Map<String, Any>
                }else{ emptyMap()}
            }
            options =   if(item.containsKey("options")){
                item["options"] as Map<String, Any>
            }else{
                if(reservationInfo.containsKey("options")){
                    reservationInfo["options"] as Map<String, Any>
                }else{ emptyMap()}
            }
            if(item.containsKey("scheduleInfo")){
             val scheduleInfo =  item["scheduleInfo"] as List<Map<String,Any>>
                // Cast again to a mutable map type so the entry can be handed to the day
                // containers.
                if(scheduleInfo.isNotEmpty())dateSlotTemp = (item["scheduleInfo"] as List<MutableMap<String,Any>>)[0]
            }
            if(item.containsKey("selectedDate")) {
                // A value that is not a LocalDate makes the cast throw; the error is logged and
                // today is kept.
                try {
                   val selectedDate_ = item["selectedDate"] as LocalDate
                    selectedDate = selectedDate_
                } catch (e:Exception){
                    Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                }
            }
            val yearMonth = LocalDate.now().yearMonth
            // With no "itemDataList", a load is requested and items stays empty, so this bind
            // marks no days.
            if(!item.containsKey("itemDataList"))interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
            if(item.containsKey("itemDataList"))itemLists.addAll((item["itemDataList"] as List<Map<String,Any>>))
            if(itemLists.isNotEmpty())items.addAll(itemLists)
            // Called on every bind; a missing id is passed as the string "null".
            interaction.onCrudDataChange(item["id"].toString(),selectedDate)
            // Slot times are requested only when the first schedule entry has "diffMinutes";
            // rvTime is passed as the target list.
            if(dateSlotTemp.isNotEmpty() && dateSlotTemp.containsKey("diffMinutes")){
                interaction.onReservationClickDay(binding.rvTime,dateSlotTemp,parent_position,selectedDate,adapterPosition,item)
            }
             if(dateSlotTemp.isEmpty()){
                  binding.tvViewComent2.text = context.getString(R.string.msg_empty_reservation_set)
                  }else{
                  binding.tvViewComent2.text = context.getString(R.string.msg_reservation_comment)
            }
            val currentMonth = YearMonth.now()
            // The range covers 10 months before and 10 after the current month, 21 months in all.
            binding.calendarView.setup(
                currentMonth.minusMonths(10),
                currentMonth.plusMonths(10),
                daysOfWeek.first()
            )
            // Starts on the current month; the last step of bind may move it to the month of the
            // item's selected date.
            binding.calendarView.scrollToMonth(currentMonth)
            // ********************** DAY BINDER
            binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
                // Called only when a new container is needed.
                override fun create(view: View) = DayViewContainer(view,context,adapterPosition,child_position,items,dateSlotTemp)
                // Called every time we need to reuse a container.
                override fun bind(container: DayViewContainer, data: CalendarDay) {

                    // Containers are reused across days, so text color and dot visibility are set
                    // in both branches below.
                    container.day = data
                    val textView = container.tv1
                    textView.text = data.date.dayOfMonth.toString()
                    val llContainer = container.cell

                    // The listener captures this cell's date and passes the item twice and false
                    // to selectDate.
                    llContainer.setOnClickListener(View.OnClickListener {
                        // Animates the layout changes that follow the selection.
                        androidx.transition.TransitionManager.beginDelayedTransition(binding.calendarView, null)
                        selectDate(parent_position,child_position,data.date,item,item,false)
                    })

                    if (data.owner == DayOwner.THIS_MONTH) {
                        // For example, a Monday yields "mon", which is compared with each entry's
                        // lowercase "day" value.
                        val days =  data.date.dayOfWeek.name.lowercase(Locale.ENGLISH).take(3)
                        // An entry must match both the weekday and its "date", which must be a
                        // string in yyyy-MM-dd form.
                        val items_ = items.filter { it["day"] == days && LocalDate.parse(it["date"] as String, DateTimeFormatter.ofPattern("yyyy-MM-dd")) == data.date } as MutableList
                        textView.setTextColor(context.getColor(R.color.lavishPurple))

                        if (items_.isEmpty()) {
                            container.dot.visibility = View.INVISIBLE
                        } else {
                            container.dot.visibility = View.VISIBLE
                            // This branch runs only when at least one matching entry has a
                            // non-empty "slotsset".
                            if(!items_.all{
                                if(it.containsKey("slotsset")){
                                    (it["slotsset"] as MutableMap<String,Any>).isEmpty()
                                }else{
                                    true
                                }
                            }){
                                // Unless every matching slotsset has valueSet "1", all of them are
                                // recoloured green, and the change is written into the shared item
                                // maps.
                                if(!items_.all { (it["slotsset"] as? MutableMap<String,Any>)?.get("valueSet")?.toString() == "1" }){
                                    items_.forEach { (it["slotsset"] as? MutableMap<String,Any>)?.set("color", R.color.green) }
                                }
                                container.dot.visibility = View.VISIBLE
                                // The dot is then tinted with the color in the first matching
                                // entry's slotsset, if that is an Int resource id.
                                container.dot2.visibility = View.INVISIBLE
                                ((items_.first()["slotsset"] as? MutableMap<String,Any>)?.get("color") as? Int)?.let { container.dot.setColorFilter(context.getColor(it)) }
                            }
                        }
                        // Only today's cell gets the selected background; other days are reset to
                        // none so reused cells lose it.
                        if (data.date == LocalDate.now()) {
                            container.cell.setBackgroundResource(R.drawable.calendar_selected_background)
                            container.cell.setPadding(2,2,2,2)
                        } else {
                            container.cell.setBackgroundResource(0)
                            container.cell.setPadding(2,2,2,2)
                        }
                    }  else {
                        // Days belonging to the neighbouring months are greyed out and never show
                        // a dot.
                        textView.setTextColor(context.getColor(R.color.inactive_color))
                        container.dot.visibility = View.INVISIBLE
                    }
                }
            }
            // Rebinds today's cell so it uses the binder just installed.
            binding.calendarView.notifyDateChanged(LocalDate.now())

            // ********************** MONTH HEADER BINDER
            binding.calendarView.monthHeaderBinder =
                object : MonthHeaderFooterBinder<MonthViewContainer> {
                    override fun create(view: View) = MonthViewContainer(view)
                    override fun bind(container: MonthViewContainer, data: CalendarMonth) {
                        // Setup each header day text if we have not done that already.
                        if (container.titlesContainer.tag == null) {
                            // The tag marks the header as already filled, so titles are written
                            // once per container even though bind runs again on scroll.
                            container.titlesContainer.tag = data.yearMonth
                            // Child TextViews are matched to daysOfWeek by index.
                            container.titlesContainer.children.map { it as TextView }
                                .forEachIndexed { index, tv ->
                                    tv.text = daysOfWeek[index].name.lowercase(Locale.ENGLISH).take(3)
                                    tv.setTextColor(this@OhmyBasicMultiAdapter.context.getColor(R.color.lavishPurple))
                                    tv.setBackgroundResource(R.drawable.background)
                                    tv.setTypeface(null, Typeface.BOLD)
                                    val params = tv.layoutParams as LinearLayout.LayoutParams
                                    // Sets the height in pixels on the existing params object.
                                    params.height = 80
                                }
                        }
                    }
                }
            // Removing the old listener first keeps one listener per holder across rebinds; the
            // listener intercepts no events.
            touchListener?.let { binding.calendarView.removeOnItemTouchListener(it) }
            touchListener = object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            }.also { binding.calendarView.addOnItemTouchListener(it) }
            // ********************** NEXT MONTH CLICK LISTER
            binding.calendarView.monthScrollListener = { month ->
                binding.exFiveMonthYearText.text = String.format(context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),month.yearMonth.year)
            }

            // The target month comes from the first visible month, not from selectedDate.
            binding.exFiveNextMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // Example: with May visible, selectedDate becomes the 1st of June.
                    selectedDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.next)
                            .toString(),DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    // If the target has the same month of the year as today, today's date is used
                    // instead of the 1st.
                    if(selectedDate.month == LocalDate.now().month){ selectedDate = LocalDate.now()
                    interaction.onLoadReservationData(item,parent_position,LocalDate.now(),child_position)}else{
                        interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
                    }
                    // Data is requested before the scroll, and onCrudDataChange then reports the
                    // new selectedDate.
                    binding.calendarView.scrollToMonth(it.yearMonth.next)
                    interaction.onCrudDataChange(item["id"].toString(),selectedDate)
                    // Each map in chain["send"] is forwarded with the new date; without "chain" or
                    // "send" nothing more happens.
                    if (item.containsKey("chain")) {
                        val chain = item["chain"] as Map<*, *>
                        if (chain.containsKey("send")) {
                            var set = (item["chain"]as Map<*, *>)["send"] as List<Map<String,Any>>
                            set.forEach { it ->
                                interaction.onChain(item,it,parent_position,selectedDate)
                            }
                        }
                    }
                }
            }
             // ********************** PREVIOUS MONTH CLICK LISTER
             binding.exFivePreviousMonthImage.setOnClickListener {
                 // Same steps as the next arrow, one month back: with May visible, selectedDate
                 // becomes the 1st of April.
                 binding.calendarView.findFirstVisibleMonth()?.let {
                     selectedDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(),DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                     if(selectedDate.month == LocalDate.now().month){ selectedDate = LocalDate.now()
                         interaction.onLoadReservationData(item,parent_position,LocalDate.now(),child_position)
                     }else{
                         interaction.onLoadReservationData(item,parent_position,selectedDate,child_position)
                     }
                     binding.calendarView.scrollToMonth(it.yearMonth.previous)
                     interaction.onCrudDataChange(item["id"].toString(),selectedDate)
                     if (item.containsKey("chain")) {
                         val chain = item["chain"] as Map<*, *>
                         if (chain.containsKey("send")) {
                             var set = (item["chain"]as Map<*, *>)["send"] as List<Map<String,Any>>
                             set.forEach { it ->
                                 interaction.onChain(item,it,parent_position,selectedDate)
                             }
                         }
                     }
                 }
             }
             // Runs last, so a LocalDate in "selectedDate" overrides the earlier scroll to the
             // current month.
             if(item.containsKey("selectedDate"))(item["selectedDate"] as? LocalDate)?.let { binding.calendarView.scrollToMonth(it.yearMonth) }
        }
    }

}
