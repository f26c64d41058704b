/*
 * Runs the calendar screen: a month calendar whose day cells carry one dot per schedule entry,
 * above a list of the entries for the chosen month or day. onViewCreated calls initUi, which wires
 * the list adapter to showList and sets up the buttons; getList then fetches every "_calendar"
 * entry. On success, list holds them all, showList starts as a full copy and bindData sets up the
 * calendar. From then on, the month scroll listener, the this-month button and day taps each
 * refill showList in place from list and notify the adapter, with selectedDate and thisMonth
 * carrying the current choice between them. Taps in the list come back through onFeedItemClick and
 * open the entry's detail screen.
 */
package io.syveren.ui.ohmyapp.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.R
import io.syveren.databinding.CalendarDayLayoutBinding
import io.syveren.databinding.CalendarHeaderBinding
import io.syveren.databinding.ViewCalendarBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.showAlertDialogNoTitle
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import org.json.JSONObject

/**
 * Top-level extension shared with DotAdapter, which calls parent.context.layoutInflater.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)


/**
 * Acts as the Interaction handed to the list adapters, so row and avatar taps reach
 * onFeedItemClick below.
 */
class OhmyCalendarFragment : BaseFragment() {
    private var mBinding: ViewCalendarBinding? = null
    /**
     * Throws if read while mBinding is null, that is before onCreateView or after onDestroyView.
     */
    internal val binding get() = mBinding!!

    // Created in initUi; reading it before that throws UninitializedPropertyAccessException.
    lateinit var viewAdapter: OhmyCalendarViewAdapter
    private lateinit var viewManager: LinearLayoutManager

    companion object {
        const val TAG = "BasicFragment"
        /**
         * "MMMM" gives the full month name in the default locale and is used in the month header
         * text.
         */
        private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")

        @JvmStatic
        fun newInstance(): OhmyCalendarFragment {
            return OhmyCalendarFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ViewCalendarBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUi()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Cleared here so later asynchronous callbacks can tell the view is gone; getList's
        // onSuccess checks mBinding for null before touching views.
        mBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi() {
        // appOption comes from BaseFragment; parseColor throws IllegalArgumentException for a
        // string that is not a color.
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        binding.btnAll.text = resources.getString(R.string.str_schedule_this_month)
        binding.tvToday.typeface = resources.getFont(R.font.pretendard_bold)

        viewManager = LinearLayoutManager(requireActivity())
        // The adapter keeps a reference to showList itself, so every handler below changes
        // showList in place with clear and addAll and then calls notifyDataSetChanged.
        viewAdapter = OhmyCalendarViewAdapter(requireActivity(), showList, this@OhmyCalendarFragment, disposable)

        binding.rvList.apply {
            layoutManager = viewManager
            adapter = viewAdapter
        }

        binding.lyCircleBtnCreate.visibility = View.VISIBLE
        // 80dp of bottom padding on the list, converted from dp to pixels and truncated to Int.
        binding.rvList.setPadding(0, 0, 0, 80.dpToPx().toInt())

        binding.imageView23.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))

        // Opens the create screen for the "_calendar" meta code; the subscription is added to
        // disposable.
        binding.lyCircleBtnCreate.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startActivity(Intent(requireActivity(), OhmyCrudActivity::class.java).apply {
                putExtra("metaCode", "_calendar")
            })
        }.addTo(disposable)

        // Lists every entry touching thisMonth: one starting in it, or one starting in an earlier
        // month and ending in it or later. An entry that starts the month before and ends the
        // month after therefore appears, while one with only an earlier startDate does not.
        // Parsing to LocalDate drops the time of day, a startDate or endDate in any other shape
        // throws DateTimeParseException, and selectedDate is left unchanged.
        binding.btnAll.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.tvToday.text = String.format(resources.getString(R.string.format_month), thisMonth.month.value)

            showList.clear()
            showList.addAll(list.filter {
                (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == thisMonth) ||
                        (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(thisMonth) && !LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(thisMonth))
            }.sortedBy {
                // The sort key is the start date only, and sortedBy is stable, so entries on the
                // same day keep their order from list, which the server returned sorted by
                // _createTime.
                LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            })
            viewAdapter.notifyDataSetChanged()
        }.addTo(disposable)

        // Called last because its success path calls bindData, which uses viewAdapter created
        // above.
        getList()
    }

    private fun getList() {
        // Asks the server to sort the entries ascending by _createTime.
        val jsonBody = mapOf("sorts" to listOf(mapOf("method" to "ascending", "fieldName" to "_createTime")))

        // The request runs on the io scheduler and results arrive on the main thread; sysLocale!!
        // throws if it is null. On error the loading view is hidden, the stack trace is logged and
        // a toast is shown. On success nothing happens once the view is destroyed; otherwise list
        // is replaced by the response, showList becomes a full copy rather than a month filter and
        // bindData builds the calendar.
        HttpAppClient.appInstance.requestList("_calendar", "_calendar", JSONObject(jsonBody), appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
            mBinding?.loading?.loading?.visibility = View.GONE
            Log.e(TAG, it.stackTraceToString())

            Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }, onSuccess = {
            if (mBinding == null) return@subscribeBy
            list.clear()
            list.addAll(it)

            showList.clear()
            showList.addAll(list)
            bindData()
        }).addTo(disposable)
    }

    @SuppressLint("SetTextI18n")
    private fun bindData() {
        // Declared locally and given the fragment explicitly so its click listener can read and
        // change selectedDate, list and showList.
        class DayViewContainer(fragment: OhmyCalendarFragment, view: View) : ViewContainer(view) {
            /**
             * Set by the day binder's bind before the cell can be tapped.
             */
            lateinit var day: CalendarDay
            val binding: CalendarDayLayoutBinding = CalendarDayLayoutBinding.bind(view)

            init {
                view.setOnClickListener {
                    // A tap on a day of the shown month selects it, and tapping the already
                    // selected day does nothing; the new and old dates are both redrawn so the
                    // highlight moves.
                    if (day.owner == DayOwner.THIS_MONTH) {
                        if (fragment.selectedDate != day.date) {
                            val oldDate = fragment.selectedDate
                            fragment.selectedDate = day.date
                            fragment.binding.tvToday.text = String.format(fragment.resources.getString(R.string.format_day), day.day)
                            fragment.binding.calendarView.notifyDateChanged(day.date)
                            oldDate?.let { fragment.binding.calendarView.notifyDateChanged(it) }

                            fragment.showList.clear()
                            // An entry covers a day when its start date equals it, or when it has
                            // an endDate, starts earlier and ends on or after that day. An entry
                            // starting two days before the tapped day and ending on it is kept; an
                            // entry without an endDate covers only its start date.
                            fragment.showList.addAll(fragment.list.filter {
                                (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)) ||
                                        (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date) && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date) || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)))
                            }.sortedBy {
                                LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                            })
                            fragment.viewAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // A tap on a leading or trailing day from a neighbouring month first
                        // scrolls to that month, then selects the day just as the branch above
                        // does.
                        fragment.binding.calendarView.scrollToMonth(day.date.yearMonth)
                        if (fragment.selectedDate != day.date) {
                            val oldDate = fragment.selectedDate
                            fragment.selectedDate = day.date
                            fragment.binding.tvToday.text = String.format(fragment.resources.getString(R.string.format_day), day.day)
                            fragment.binding.calendarView.notifyDateChanged(day.date)
                            oldDate?.let { fragment.binding.calendarView.notifyDateChanged(it) }

                            fragment.showList.clear()
                            fragment.showList.addAll(fragment.list.filter {
                                (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)) ||
                                        (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date) && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date) || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)))
                            }.sortedBy {
                                LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                            })
                            fragment.viewAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Wraps the legend row of the month header.
        class MonthViewContainer(view: View) : ViewContainer(view) {
            val legendLayout = CalendarHeaderBinding.bind(view).legendLayout.root
        }

        // Shows the refilled showList before the calendar is set up.
        viewAdapter.notifyDataSetChanged()

        val daysOfWeek = daysOfWeekFromLocale()
        val currentMonth = YearMonth.now()
        // Ten months either side of today's month, 21 months in all.
        val firstMonth = currentMonth.minusMonths(10)
        val lastMonth = currentMonth.plusMonths(10)

        // Week rows start at the locale's first day of week, the first element of the rotated
        // array.
        binding.calendarView.setup(firstMonth, lastMonth, daysOfWeek.first())
        binding.calendarView.scrollToMonth(currentMonth)

        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(this@OhmyCalendarFragment, view)

            @SuppressLint("SetTextI18n")
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                // The container keeps the day so its click listener knows which date it stands
                // for.
                container.day = day
                val textView = container.binding.calendarDayText
                val layout = container.binding.lyConstraint

                textView.text = day.date.dayOfMonth.toString()

                // The initializer still reads the fragment's list, since the new local name is not
                // in scope until after it; from here on, list means the entries covering this day,
                // using the same rule as a day tap.
                val list = list.filter {
                    (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)) ||
                            (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date) && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date) || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)))
                }.sortedBy {
                    LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                }
                val layoutManager = FlexboxLayoutManager(context)
                layoutManager.flexWrap = FlexWrap.WRAP
                layoutManager.flexDirection = FlexDirection.ROW
                // No dotColor is given, so each dot keeps its layout background; the number of
                // dots equals the number of covering entries.
                val adapter = DotAdapter(requireActivity(), list)
                container.binding.rvCount.run {
                    this.adapter = adapter
                    this.layoutManager = layoutManager
                }
                adapter.notifyDataSetChanged()

                // Days of the shown month: the selected day gets the circle background and
                // appOption.baseM3 text, other days with entries "#ff5b4f", and the rest black.
                if (day.owner == DayOwner.THIS_MONTH) {
                    textView.setTextColor(Color.parseColor("#000000"))
                    textView.setBackgroundResource(if (selectedDate == day.date) R.drawable.circle_calendar else 0)

                    textView.setTextColor(Color.parseColor(if (selectedDate == day.date) appOption.baseM3 else if (list.isNotEmpty()) "#ff5b4f" else "#000000"))
                } else {
                    // Days belonging to a neighbouring month are drawn in appOption.baseM2 with no
                    // highlight, even when selected; their dots are still shown.
                    textView.setTextColor(Color.parseColor(appOption.baseM2))
                    textView.setBackgroundResource(0)
                    layout.background = null
                }
            }
        }

        binding.calendarView.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View) = MonthViewContainer(view)

            override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                // The tag marks a legend that is already styled, so a reused header view is styled
                // only once; it is set to the first month bound and is not read otherwise.
                if (container.legendLayout.tag == null) {
                    container.legendLayout.tag = month.yearMonth
                    container.legendLayout.children.map { it as TextView }.forEachIndexed { _, tv ->
                        tv.setTextColor(Color.parseColor(appOption.baseM2))

                        // Legend labels get 17sp text in appOption.baseM2.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    }
                }
            }
        }

        // Called when the visible month changes; it records that month in thisMonth and writes the
        // month-name and year header.
        binding.calendarView.monthScrollListener = { month ->
            thisMonth = month.yearMonth
            binding.exFiveMonthYearText.text = String.format(resources.getString(R.string.format_year_month_data_no_month_title), monthTitleFormatter.format(month.yearMonth), month.yearMonth.year)

            if (selectedDate == null || (selectedDate != null && selectedDate!!.yearMonth != month.yearMonth)) {
                // With no selection, or a selection in another month, the list switches to month
                // mode using the same rule as the this-month button.
                binding.tvToday.text = String.format(resources.getString(R.string.format_month), month.month)

                showList.clear()
                showList.addAll(list.filter {
                    (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == month.yearMonth) ||
                            (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(month.yearMonth) && !LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(month.yearMonth))
                }.sortedBy {
                    LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                })
                viewAdapter.notifyDataSetChanged()
            } else {
                // Coming back to the month that holds selectedDate restores the day view for that
                // date, using the same covering rule as a day tap.
                binding.tvToday.text = String.format(resources.getString(R.string.format_day), selectedDate!!.dayOfMonth)

                showList.clear()
                showList.addAll(list.filter {
                    (it.containsKey("startDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) == selectedDate) ||
                            (it.containsKey("startDate") && it.containsKey("endDate") && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(selectedDate) && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(selectedDate) || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(selectedDate)))
                }.sortedBy {
                    LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                })
                viewAdapter.notifyDataSetChanged()
            }
        }

        binding.exFiveNextMonthImage.setOnClickListener {
            // Steps one month forward from the first visible month.
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        binding.exFivePreviousMonthImage.setOnClickListener {
            binding.calendarView.findFirstVisibleMonth()?.let {
                // Steps one month back from the first visible month.
                binding.calendarView.smoothScrollToMonth(it.yearMonth.previous)
            }
        }
    }

    private fun showAlert(msg: String) {
        // The value returned by showAlertDialogNoTitle is converted to an Observable and
        // subscribed, and the subscription is added to disposable.
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(disposable)
    }

    // Every entry from the last successful load; the handlers filter from it and do not change it.
    internal val list = mutableListOf<Map<*, *>>()
    // The entries the list adapter shows; the same instance for the fragment's lifetime, refilled
    // in place.
    internal val showList = mutableListOf<Map<*, *>>()

    // Null until the first day tap; once set, scrolling back to its month shows that day's entries
    // again.
    internal var selectedDate: LocalDate? = null
    // Starts at the current month; the scroll listener updates it and the this-month button reads
    // it.
    private var thisMonth = LocalDate.now().yearMonth

    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        var daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // For a Sunday-first locale, SUNDAY has ordinal 6, rhs is [SUNDAY] and lhs is MONDAY
            // through SATURDAY, giving SUNDAY, MONDAY, …, SATURDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            daysOfWeek = rhs + lhs
        }
        return daysOfWeek
    }

    // Receives taps from list rows and from avatars, which both pass the whole schedule entry.
    override fun onFeedItemClick(item: Map<*, *>) {
        super.onFeedItemClick(item)

        startActivity(Intent(requireActivity(), OhmyDetailActivity::class.java).apply {
            // The entry's "_id" must be a map holding "$oid"; a missing or non-map _id makes the
            // cast throw.
            putExtra("itemId", (item["_id"] as Map<*, *>)["\$oid"].toString())
            putExtra("metaCode", "_calendar")
        })
    }
}
