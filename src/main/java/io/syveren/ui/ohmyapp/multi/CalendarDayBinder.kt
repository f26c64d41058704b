/*
 * Fills in each day cell of a calendar view: it picks the entries whose start/end range covers the
 * day, draws dots for them on today and later days, and colours the day number by selection,
 * entries, weekend and month. The selected date, the entry lists and the weekend colours are held
 * in Ref.ObjectRef holders, so each bind reads whatever the outer code last stored there. create
 * wraps a cell view in a DayViewContainer that shares the same selection holder, view holder,
 * adapter and item. The calendar library then calls bind for each visible day, also when a cell is
 * reused for another day. When the bound day is the selected one and time selection is on, bind
 * also fills the holder's time grid with an OhmyCrudRadioAdapter and asks adapter.interaction to
 * load that day's data.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import io.syveren.ui.ohmyapp.calendar.DotAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudRadioAdapter
import io.syveren.utils.dpToPx
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.stream.Collectors
import kotlin.jvm.internal.Ref

// 선택 날짜, 리스트, 주말 색상은 바깥 bind 와 공유되는 참조
class CalendarDayBinder(
    private val selectedDate: Ref.ObjectRef<LocalDate>,
    private val holder: OhmyBasicMultiAdapter.CalendarViewHolder,
    private val adapter: OhmyBasicMultiAdapter,
    private val item: Map<*, *>,
    private val list: Ref.ObjectRef<List<Map<*, *>>>,
    private val calendarByMeta: Map<out Any, Any?>,
    private val style: Map<out Any, Any?>,
    private val options: Map<String, Any?>,
    private val sundayColor: Ref.ObjectRef<Any?>,
    private val saturdayColor: Ref.ObjectRef<Any?>,
    private val showList: Ref.ObjectRef<List<Map<*, *>>>,
) : DayBinder<DayViewContainer> {

    /**
     * Called by the calendar library for each new cell view; the container receives the shared
     * selectedDate holder itself, not its current value.
     */
    override fun create(view: View): DayViewContainer {
        return DayViewContainer(
            selectedDate,
            holder,
            adapter,
            item,
            view
        )
    }

    /**
     * Runs for every shown day, including reused cells. The dot list is set or cleared for every
     * day, and for days of this month the text background and text colour are always assigned, so
     * nothing from the previous day shows through.
     */
    override fun bind(
        container: DayViewContainer,
        day: CalendarDay
    ) {

        // Points the reused container at the day it now holds.
        container.day = day

        val textView = container.binding.calendarDayText
        // lyConstraint is only cleared, for days outside the month; days of this month leave its
        // background untouched.
        val lyConstraint = container.binding.lyConstraint
        // 일자 출력
        textView.text = day.date.dayOfMonth.toString()
        // Compared below by its enum name, SUNDAY or SATURDAY, to pick weekend colours.
        val dayOfWeek = day.date.dayOfWeek

        // csList holds the entries of list.element that fall on this day, sorted by start date;
        // the keys come from calendarByMeta startKey and endKey. An entry matches when its start
        // date equals the day, or when its start is before the day and its end is on or after it.
        // Example: start on the 3rd at 09:00 and end on the 5th match the 3rd, 4th and 5th but not
        // the 2nd or 6th. Only the date part is compared, since LocalDate.parse drops any time.
        val csList = try {
            list.element.filter { m ->

                try {
                    // 옵션 1번 (기간설정 days + time)
                    var isO1 = false
                    // First attempt, both values with seconds. A start on this day is enough, even
                    // when endKey is missing.
                    if (m.containsKey(calendarByMeta["startKey"])) {
                        val d = LocalDate.parse(
                            m[calendarByMeta["startKey"]].toString(),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                        )
                        if (d.isEqual(day.date)) {
                            isO1 = true
                        }
                    }
                    // Only tried when the start did not already match; the start side is strictly
                    // earlier because an equal start was handled above, and the end side is
                    // inclusive.
                    if (!isO1 && m.containsKey(calendarByMeta["startKey"]) && m.containsKey(calendarByMeta["endKey"])) {
                        val sd = LocalDate.parse(
                            m[calendarByMeta["startKey"]].toString(),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                        )
                        if (sd.isBefore(day.date)) {
                            // The end is parsed only once the start is before the day. Each
                            // attempt reads start and end with the same pattern, so a start with
                            // seconds and an end without them matches only on the start day: the
                            // later attempts cannot read that start.
                            val ed = LocalDate.parse(
                                m[calendarByMeta["endKey"]].toString(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                            )
                            if (ed.isAfter(day.date) || ed.isEqual(day.date)) {
                                isO1 = true
                            }
                        }
                    }
                    // Result for this entry when its values parse with seconds; any exception
                    // above moves on to the next pattern.
                    isO1
                } catch(_:Exception) {
                    // A start value that does not fit yyyy-MM-dd'T'HH:mm:ss throws and is tried
                    // again here without seconds, then below as a date only. If all three formats
                    // fail, only that entry is left out of the day's list.
                    try {
                        // 옵션 2번 (기간설정 days + time, 초 없음)
                        if (m.containsKey(calendarByMeta["startKey"]) && LocalDate.parse(
                                m[calendarByMeta["startKey"]].toString(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                            ).isEqual(day.date)
                        ) {
                            true
                        } else if ((m.containsKey(calendarByMeta["startKey"]) && m.containsKey(
                                calendarByMeta["endKey"]
                            )) && (LocalDate.parse(
                                m[calendarByMeta["startKey"]].toString(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                            ).isBefore(day.date) && (
                                    LocalDate.parse(
                                        m[calendarByMeta["endKey"]].toString(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                                    ).isAfter(day.date) || LocalDate.parse(
                                        m[calendarByMeta["endKey"]].toString(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                                    ).isEqual(day.date)
                                    ))
                        ) {
                            true
                        } else {
                            false
                        }
                    } catch(_:Exception) {
                        // 옵션 3번 (기간설정 days)
                        try {
                        // Date-only attempt in one expression. && binds tighter than ||, so the
                        // start-equals part needs only startKey while the range part needs both
                        // keys.
                        if ((m.containsKey(calendarByMeta["startKey"]) && LocalDate.parse(
                                m[calendarByMeta["startKey"]].toString(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).isEqual(day.date)
                                    ) || (m.containsKey(calendarByMeta["startKey"]) && m.containsKey(
                                calendarByMeta["endKey"]
                            )) && (LocalDate.parse(
                                m[calendarByMeta["startKey"]].toString(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).isBefore(day.date) && (
                                    LocalDate.parse(
                                        m[calendarByMeta["endKey"]].toString(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                    ).isAfter(day.date) || LocalDate.parse(
                                        m[calendarByMeta["endKey"]].toString(),
                                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                    ).isEqual(day.date)
                                    ))
                        ) {
                            true
                        } else {
                            false
                        }
                        } catch(_:Exception) {
                            false
                        }
                    }
                }
            }.sortedBy { m ->
                try {
                    // 옵션 1번 시분초 있음
                    LocalDate.parse(
                        m[calendarByMeta["startKey"]].toString(),
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                    )
                } catch (e: Exception) {
                    // The sort key is read with the same three patterns. Filtered entries all have
                    // a start one pattern can read, and sortedBy is stable, so entries starting on
                    // the same date keep their order from list.element.
                    try {
                        // 옵션 2번 시분 있음
                        LocalDate.parse(
                            m[calendarByMeta["startKey"]].toString(),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                        )
                    } catch (ee: Exception) {
                        // 옵션 3번 날짜만
                        LocalDate.parse(
                            m[calendarByMeta["startKey"]].toString(),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                    }

                }
            }
        } catch (e: Exception) {
            // A parse failure in the sort ends up here, and the day is then
            // treated as having no entries.
            mutableListOf()
        }

        // Dots are drawn only for today and later, by the device's current date; earlier days get
        // their dot list cleared in the else branch so a reused cell shows none.
        if(day.date >= LocalDate.now()) {
            try {
                // A new wrapping row layout is made on each bind, so dots flow onto further lines
                // when one row is full.
                val layoutManager = FlexboxLayoutManager(holder.context)
                layoutManager.also {
                    it.apply {
                        flexWrap = FlexWrap.WRAP
                        flexDirection = FlexDirection.ROW
                    }
                }

                csList.also {
                    val dotAdapter = DotAdapter(
                        context = holder.context,
                        dateList = if (calendarByMeta.containsKey("limit")) {
                            // limit is read as a number through its text: 3 or 3.0 both give 3,
                            // and toLong drops any fraction, so 2.9 gives 2. Only that many
                            // entries from the start of the sorted list get dots.
                            it.stream().limit(calendarByMeta["limit"].toString().toDouble().toLong()).collect(
                                Collectors.toList())
                        } else {
                            it
                        },
                        dotColor = if(style.containsKey("dotColor")) {
                            style["dotColor"].toString()
                        } else {
                            // Without a style dotColor the app's main colour is used; if main is
                            // null the !! throws, the catch below logs it, and rvCount keeps
                            // whatever adapter it had.
                            adapter.appOption.main!!.toString()
                        }
                    )
                    container.binding.rvCount.also { r ->
                        r.adapter = dotAdapter
                        r.layoutManager = layoutManager
                        dotAdapter.notifyDataSetChanged()
                    }
                }
            } catch(e:Exception) {
                // A failure while building the dots is only logged; colouring below still runs.
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
        } else {
            // Clears dots left over from a day this cell showed before.
            container.binding.rvCount.adapter = null
        }

        // Only days of the displayed month get selection, entry, weekend and fill colours; other
        // days go to the faded branch at the end.
        if (day.owner == DayOwner.THIS_MONTH) {
            val gd = GradientDrawable()

            // appOption colours are colour strings read by Color.parseColor, which throws on text
            // it cannot parse.
            gd.setColor(Color.parseColor(adapter.appOption.main))
            gd.cornerRadius = dpToPx(10)

            // The rounded main-colour fill marks the selected day. Every other day of the month
            // starts with no background, which the backgroundColor step below may replace.
            textView.background = if(selectedDate.element == day.date) {
                gd
            } else null
            // Colour priority: selected day first, then days with entries, then weekend colours,
            // then base0.
            textView.setTextColor(
                if(selectedDate.element == day.date) {
                    Color.parseColor(adapter.appOption.baseM3)
                } else if(csList.isNotEmpty()) {

                    // textColor is not a colour itself but a key into the ohmyapp.pref
                    // preferences; when nothing is stored under it, the main colour is used.
                    if(style.containsKey("textColor")) {
                        Color.parseColor(
                            holder.context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(
                                style["textColor"].toString(),
                                adapter.appOption.main
                            )
                        )
                    } else Color.parseColor(adapter.appOption.base0)
                } else {
                    // 주말 색상 처리
                    if((dayOfWeek.toString() == "SUNDAY" || dayOfWeek.toString() == "SATURDAY") && options.containsKey("weekendColor")) {
                        // weekendColor only decides whether a weekend day is coloured; the colour
                        // itself comes from the shared sundayColor and saturdayColor holders
                        // through parseInt. A Saturday with only a sunday key falls back to base0.
                        if(options["weekendColor"].toMapAny().containsKey("sunday") && dayOfWeek.toString() == "SUNDAY") {
                            sundayColor.element.parseInt()
                        } else if(options["weekendColor"].toMapAny().containsKey("saturday") && dayOfWeek.toString() == "SATURDAY") {
                            saturdayColor.element.parseInt()
                        } else {
                            Color.parseColor(adapter.appOption.base0)
                        }
                    } else {
                        Color.parseColor(adapter.appOption.base0)
                    }

                }
            )

            // Days with entries, other than the selected one, can get a rounded fill that replaces
            // the null background set above; the selected day keeps its main-colour fill.
            if((selectedDate.element != day.date) && csList.isNotEmpty()) { // 셀 색상
                if(options.containsKey("backgroundColor")) {

                    val gdn = GradientDrawable()
                    try {
                        // A value containing # is taken as a colour, for example #FFEEDD. Anything
                        // else is a preference key, and its stored colour, or black when nothing
                        // is stored, is used.
                        if (options["backgroundColor"].toString().contains("#")) {
                            gdn.setColor(
                                Color.parseColor(
                                    options["backgroundColor"].toString()
                                )
                            )
                        } else {
                            gdn.setColor(
                                Color.parseColor(
                                    holder.context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                        .getString(options["backgroundColor"].toString(), "#000000")
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // If the colour text cannot be parsed, the fill falls back to white.
                        gdn.setColor(Color.parseColor("#ffffff"))
                    }

                    gdn.cornerRadius = dpToPx(10)
                    textView.background = gdn
                }
            }

            // The time area is refreshed only while the selected day is being bound, so it follows
            // whichever cell holds the selected date.
            if (selectedDate.element == day.date) {

                Log.d("hdwtest", "day.date")

                if(calendarByMeta.containsKey("timeSelect")) {

                    // timeSelect is cast straight to Boolean, so it must hold a Boolean. When it
                    // is false, lyTime keeps the visibility it already had.
                    if(calendarByMeta["timeSelect"] as Boolean) {
                        holder.binding.lyTime.visibility = View.VISIBLE

                        // With customQuery the time items do not come from showList. The adapter
                        // starts empty, and onLoadCalendarDayData is asked to load data for the
                        // selected date.
                        if (options.containsKey("customQuery")) {
                            // c_query 타입일때
                            holder.binding.also {
                                it.tvTitle.visibility = View.VISIBLE
                                it.rvTime.visibility = View.VISIBLE
                                it.tvEmpty.visibility = View.GONE
                            }
                            // The chosen time lives in adapter.inputData under the item's id
                            // followed by Time, for example id resv gives resvTime. Its current
                            // value, or an empty string, is passed to the adapter as checkedItem.
                            val nk = "${item["id"]}"+"Time"

                            val keyValue =
                                if (adapter.inputData.containsKey(nk)) adapter.inputData[nk].toString() else ""

                            // 리스트 불러오기
                            val newAdapter = OhmyCrudRadioAdapter(
                                context = holder.context,
                                disposable = adapter.disposable,
                                items = listOf(),
                                legoItem = item,
                                interaction = adapter.interaction,
                                dataItemId = nk,
                                checkedItem = keyValue,
                                isVertical = false,
                                isCalendar = true,
                            )

                            // Called here before the adapter is attached to rvTime; the showList
                            // branch below calls it after attaching.
                            adapter.interaction.onLoadCalendarDayData(item, selectedDate.element, newAdapter)

                            holder.binding.rvTime.also { rv ->
                                rv.adapter = newAdapter

                                // 레이아웃
                                val layoutManager = GridLayoutManager(
                                    holder.context,
                                    4
                                )

                                rv.layoutManager = layoutManager

                                // setRowStyle receives timeStyle wrapped as a four-column grid,
                                // matching the four spans of the GridLayoutManager above.
                                val s1 = mutableMapOf<Any?, Any?>().also { style ->
                                    style["style"] = calendarByMeta["timeStyle"]
                                    style["lego"] = mutableMapOf<String, Any?>().also { l ->
                                        l["type"] = "grid"
                                        l["options"] = mutableMapOf<String, Any?>().also { lo ->
                                            lo["gridCalCount"] = 4
                                        }
                                    }
                                }
                                setRowStyle(
                                    s1,
                                    holder.view,
                                    "ViewRowCalendarBinding",
                                    holder.context,
                                )
                            }
                        } else {
                            // 선택한 날짜에 시작하는 항목만 추림
                            val filterShowList: MutableList<Map<*, *>> =
                                mutableListOf<Map<*, *>>().also { m ->
                                    showList.element.filter { h ->
                                        Log.d("hdwtest", "m: $h")

                                        // The start value of a showList entry must be exactly
                                        // yyyy-MM-dd'T'HH:mm. Anything else is skipped.
                                        // Entries without start are skipped.
                                        if (h.containsKey("start")) {
                                            val d = try {
                                                LocalDate.parse(
                                                    h["start"].toString(),
                                                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
                                                )
                                            } catch (_: Exception) {
                                                null
                                            }
                                            if (selectedDate.element == d) {
                                                // Matches are collected by this side effect into
                                                // filterShowList; the list that filter returns is
                                                // not used.
                                                m.add(h)
                                                true
                                            } else false

                                        } else false
                                    }
                                }

                            // Three outcomes: an empty showList hides the whole time area, entries
                            // with none on this date show only the empty message, and otherwise
                            // the grid is shown.
                            if (showList.element.isEmpty()) {
                                holder.binding.lyTime.visibility = View.GONE
                            } else if (filterShowList.isEmpty()) {
                                holder.binding.also {
                                    it.tvTitle.visibility = View.GONE
                                    it.rvTime.visibility = View.GONE
                                    it.tvEmpty.visibility = View.VISIBLE
                                }
                            } else {

                                holder.binding.also {
                                    it.tvTitle.visibility = View.VISIBLE
                                    it.rvTime.visibility = View.VISIBLE
                                    it.tvEmpty.visibility = View.GONE
                                }
                                val nk = "${item["id"]}"+"Time"

                                val keyValue =
                                    if (adapter.inputData.containsKey(nk)) adapter.inputData[nk].toString() else ""

                                // The matching entries are handed over in reverse of their
                                // showList order, last match first.
                                val newAdapter = OhmyCrudRadioAdapter(
                                    context = holder.context,
                                    disposable = adapter.disposable,
                                    items = filterShowList.reversed(),
                                    legoItem = item,
                                    interaction = adapter.interaction,
                                    dataItemId = nk,
                                    checkedItem = keyValue,
                                    isVertical = false,
                                    isCalendar = true,
                                )


                                holder.binding.rvTime.also { rv ->
                                    rv.adapter = newAdapter

                                    // 레이아웃
                                    val layoutManager = GridLayoutManager(
                                        holder.context,
                                        4
                                    )

                                    rv.layoutManager = layoutManager

                                    val s1 = mutableMapOf<Any?, Any?>().also { style ->
                                        style["style"] = calendarByMeta["timeStyle"]
                                        style["lego"] = mutableMapOf<String, Any?>().also { l ->
                                            l["type"] = "grid"
                                            l["options"] = mutableMapOf<String, Any?>().also { lo ->
                                                lo["gridCalCount"] = 4
                                            }
                                        }
                                    }
                                    setRowStyle(
                                        s1,
                                        holder.view,
                                        "ViewRowCalendarBinding",
                                        holder.context,
                                    )

                                    // Called after the grid and its style are set, even though
                                    // this adapter was already given its items.
                                    adapter.interaction.onLoadCalendarDayData(
                                        item,
                                        selectedDate.element,
                                        newAdapter
                                    )
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // 현재 월 아닌 날짜는 연하게
            textView.setTextColor(Color.parseColor(adapter.appOption.baseM2))
            // Days outside the month lose the container background and the text view background.
            lyConstraint.background = null
            textView.background = null
        }
    }

}
