/*
 * Shows entries of the "_calendar" resource as a month calendar with a filtered list below it.
 * getList loads every entry into list, and on success bindData sets up the CalendarView, its day
 * and header binders and its scroll listener, so the calendar is wired only after data arrives.
 * Day taps, month scrolls and the month button each refill showList from list with entries that
 * start on, or run across, the chosen day or month, sorted by start date, then refresh
 * viewAdapter. selectedDate and thisMonth carry the current choice between these handlers.
 */
package io.syveren.ui.ohmyapp.calendar

import android.annotation.SuppressLint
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
import io.syveren.R
import io.syveren.databinding.CalendarDayLayoutBinding
import io.syveren.databinding.CalendarHeaderBinding
import io.syveren.databinding.ViewCalendarBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import org.json.JSONObject

class OhmyScheduleCalendarFragment : BaseFragment() {

    private var mBinding: ViewCalendarBinding? = null
    /**
     * checkNotNull throws IllegalStateException while mBinding is null, which is before
     * onCreateView and after onDestroy, so every binding access must fall inside that window,
     * including async callbacks.
     */
    private val binding get() = checkNotNull(mBinding) // 바인딩 초기화 필수 함수 get()

    private lateinit var viewAdapter: OhmyCalendarViewAdapter
    private lateinit var viewManager: LinearLayoutManager
    /**
     * "MMMM" gives the full month name in the default locale, used only for the header text set in
     * the month scroll listener.
     */
    private val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    /**
     * Null until the first day tap; the shown code only ever assigns a tapped date here, so once
     * set it is never cleared, and the month listener keeps preferring it whenever its month is
     * scrolled back into view.
     */
    private var selectedDate: LocalDate? = null
    /**
     * list holds the full server result and is only read by the filters; showList is the instance
     * viewAdapter was constructed with, so every filter refills it with clear/addAll instead of
     * assigning a new list.
     */
    private var list:MutableList<Map<*, *>> = mutableListOf()
    private var showList:MutableList<Map<*, *>> = mutableListOf()

    companion object {
        const val TAG = "BasicFragment"

        @JvmStatic
        fun newInstance() = OhmyCalendarFragment()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = ViewCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        this.mBinding = null
        super.onDestroy()
    }

    /****************************************************************************************
     * UI
     ***************************************************************************************/

    private var thisMonth = LocalDate.now().yearMonth

    /**
     * Builds the static UI and the two Rx click streams, then starts the load; the calendar itself
     * is configured later in bindData, once getList succeeds.
     */
    @SuppressLint("DefaultLocale")
    private fun initUi() {

        // 로딩 색상 세팅
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(
            Color.parseColor(appOption.loading)
        )

        // 초기 문구 세팅
        binding.btnAll.text = resources.getString(R.string.str_schedule_this_month)
        binding.tvToday.typeface = resources.getFont(R.font.pretendard_bold)

        // 리스트
        viewManager = LinearLayoutManager(requireActivity())
        // The adapter receives this fragment and the shared disposable along with showList, which
        // it renders.
        viewAdapter = OhmyCalendarViewAdapter(requireActivity(), showList, this, disposable)
        binding.rvList.apply {
            layoutManager = viewManager
            adapter = viewAdapter
        }

        binding.lyCircleBtnCreate.visibility = View.VISIBLE
        // 80.dpToPx() converts 80 dp to pixels for the list's bottom padding, applied right after
        // the create button is made visible.
        binding.rvList.setPadding(0, 0, 0, 80.dpToPx().toInt())

        binding.imageView23.backgroundTintList = ColorStateList.valueOf(
            Color.parseColor(appOption.main)
        )

        // 작성하기 버튼 클릭
        binding.lyCircleBtnCreate.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The editor is opened with the same "_calendar" meta code that getList requests.
            val intent = Intent(requireActivity(), OhmyCrudActivity::class.java)
            intent.putExtra("metaCode", "_calendar")
            startActivity(intent)

        }.addTo(disposable)

        // 한달 보기 클릭
        binding.btnAll.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Switches the list to every entry of thisMonth, which the month scroll listener keeps
            // equal to the month last scrolled to; selectedDate is left as it is.
            binding.tvToday.text = String.format(resources.getString(R.string.format_month), thisMonth.month.value)

            showList.clear()
            // Month-level match: the entry starts in thisMonth, or it has both dates, starts in an
            // earlier month and ends in thisMonth or later. With thisMonth M, an entry from M-1 to
            // M+1 matches by the second clause; an entry starting in M-1 with no endDate does not.
            showList.addAll(list.filter {
                it.containsKey("startDate")
                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == thisMonth
                        || it.containsKey("startDate")
                        && it.containsKey("endDate")
                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(thisMonth)
                        && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isAfter(thisMonth)
                        || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == thisMonth)
            }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) })
            viewAdapter.notifyDataSetChanged()
        }.addTo(disposable)

        // Runs once per view creation, from initUi.
        getList()

    }

    private fun getList() {
        // Asks the server to sort by _createTime ascending; the lists shown later are re-sorted by
        // startDate anyway. appOption.sysLocale is forced with !!, so a null locale throws before
        // the request is built.
        val jsonBody = JSONObject(mapOf(
            "sorts" to listOf(mapOf(
                "method" to "ascending",
                "fieldName" to "_createTime"
            ))
        ))

        // The request runs on
        // the io scheduler and results are handled on the main thread. The error path hides the
        // loader, logs the failure and shows a toast.
        HttpAppClient.getAppInstance().requestList("_calendar", "_calendar", jsonBody, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(
                Schedulers.io()
            ).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    list.clear()
                    list.addAll(it)
                    showList.clear()
                    showList.addAll(list)
                    bindData()
                }
            ).addTo(disposable)
    }

    /** 달력 설정 **/
    private fun bindData() {
        // At this point showList holds every loaded entry unfiltered, so the list first shows
        // everything.
        viewAdapter.notifyDataSetChanged()


            val daysOfWeek = daysOfWeekFromLocale()
            // The calendar spans 21 months, ten before and ten after the current month, and starts
            // each week on the locale's first day.
            val currentMonth = YearMonth.now()

            binding.calendarView.setup(
                currentMonth.minusMonths(10),
                currentMonth.plusMonths(10),
                daysOfWeek.first()
            )

            binding.calendarView.scrollToMonth(currentMonth)

        // Declared locally so it captures the fragment; its own binding property shadows the
        // fragment's, which is why the fragment's views are reached through
        // this@OhmyScheduleCalendarFragment.
        class DayViewContainer(view: View) : ViewContainer(view) {
            lateinit var day: CalendarDay // Will be set when this container is bound.
            val binding = CalendarDayLayoutBinding.bind(view)

            // The listener is attached once per container, but it reads day at click time, so it
            // always acts on the date last bound into the reused container.
            init {
                view.setOnClickListener {
                    // Check the calendar day owner to avoid selecting out-dates.
                    if (day.owner == DayOwner.THIS_MONTH) {
                        // Keep a reference to any previous selection.
                        val currentSelection = selectedDate
                        // Tapping the date that is already selected does nothing; there is no way
                        // to deselect.
                        if (currentSelection != day.date) {
                            selectedDate = day.date

                            this@OhmyScheduleCalendarFragment.binding.tvToday.text = String.format(resources.getString(R.string.format_day), day.day)

                            // Both the new and the previous date are re-bound so the selection
                            // circle and text colour move from the old cell to the new one.
                            this@OhmyScheduleCalendarFragment.binding.calendarView.notifyDateChanged(day.date)
                            currentSelection?.let { this@OhmyScheduleCalendarFragment.binding.calendarView.notifyDateChanged(currentSelection) }

                            showList.clear()
                            // Day-level match: the entry starts on the tapped date, or it has both
                            // dates, starts earlier and ends on or after that date. For day D, an
                            // entry from D-2 to D matches, one starting on D with no endDate
                            // matches, and one starting on D-2 with no endDate does not.
                            showList.addAll(list.filter {
                                it.containsKey("startDate")
                                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)
                                        || it.containsKey("startDate")
                                        && it.containsKey("endDate")
                                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date)
                                        && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date)
                                        || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date))
                            }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) })
                            viewAdapter.notifyDataSetChanged()

                        }
                    } else {
                        // In-dates and out-dates belong to the neighbouring month, so the calendar
                        // first scrolls to the month that owns the date, then selects it the same
                        // way as the in-month branch.
                        this@OhmyScheduleCalendarFragment.binding.calendarView.scrollToMonth(day.date.yearMonth)
                        // Keep a reference to any previous selection.
                        val currentSelection = selectedDate
                        if (currentSelection != day.date) {
                            selectedDate = day.date

                            this@OhmyScheduleCalendarFragment.binding.tvToday.text = String.format(resources.getString(R.string.format_day), day.day)

                            this@OhmyScheduleCalendarFragment.binding.calendarView.notifyDateChanged(day.date)
                            currentSelection?.let { this@OhmyScheduleCalendarFragment.binding.calendarView.notifyDateChanged(currentSelection) }
                            showList.clear()
                            showList.addAll(list.filter {
                                it.containsKey("startDate")
                                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)
                                        || it.containsKey("startDate")
                                        && it.containsKey("endDate")
                                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date)
                                        && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date)
                                        || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date))
                            }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) })
                            viewAdapter.notifyDataSetChanged()

                        }
                    }
                }
            }
        }
        // Holds the weekday legend row of the month header for the header binder.
        class MonthViewContainer(view: View) : ViewContainer(view) {
            val legendLayout = CalendarHeaderBinding.bind(view).legendLayout.root
        }
        // bind runs for every visible cell and filters the whole list again, so the cost grows
        // with both the number of cells and the number of entries.
        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            // Called only when a new container is needed.
            override fun create(view: View) = DayViewContainer(view)

            // Called every time we need to reuse a container.
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                // Must be assigned before the cell can be tapped, since the click listener reads
                // the lateinit day.
                container.day = day
                val textView = container.binding.calendarDayText
                val lyConstraint = container.binding.lyConstraint

                textView.text = day.date.dayOfMonth.toString()

                // Day cells and list filters parse "startDate" and "endDate" as the editor stores
                // them ("yyyy-MM-dd'T'HH:mm:ss"). LocalDate.parse throws DateTimeParseException on
                // any text that does not match the pattern exactly.
                val localList = list.filter { it.containsKey("startDate")
                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date)
                        || it.containsKey("startDate")
                        && it.containsKey("endDate")
                        && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(day.date)
                        && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(day.date)
                        || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(day.date))
                }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) }

                // 알림
                val layoutManagerX =
                    FlexboxLayoutManager(context) // 1st parameter is the `context`
                // A new FlexboxLayoutManager and DotAdapter are created on every bind; the row
                // direction with wrapping lets the day's dots flow onto further lines.
                layoutManagerX.setFlexWrap(FlexWrap.WRAP);
                layoutManagerX.setFlexDirection(FlexDirection.ROW);
                val adapter = DotAdapter(requireActivity(), localList)
                container.binding.rvCount.adapter = adapter
                container.binding.rvCount.layoutManager = layoutManagerX
                adapter.notifyDataSetChanged()

                // Only cells of the displayed month get selection and entry colours; in-dates and
                // out-dates use baseM2 with no background at all.
                if (day.owner == DayOwner.THIS_MONTH) {

                    textView.setTextColor(Color.parseColor("#000000"))
                    if (selectedDate == day.date) {
                        textView.setBackgroundResource(R.drawable.circle_calendar)
                    } else {
                        textView.setBackgroundResource(0)
                    }

                    // Priority is selection first, then entries: a selected day uses
                    // appOption.baseM3 even if it has entries, an unselected day with one or more
                    // matching entries uses "#ff5b4f", and an empty day stays black.
                    val color: String =
                        if (selectedDate == day.date) appOption.baseM3 else if (localList.isEmpty()) "#000000" else "#ff5b4f"
                    textView.setTextColor(Color.parseColor(color))

                } else {
                    textView.setTextColor(Color.parseColor(appOption.baseM2))
                    textView.setBackgroundResource(0)
                    lyConstraint.background = null
                }

            }
        }



        // The legend's tag marks a container as already styled, so the text colour and the 17sp
        // size are applied only on the first bind of each header container.
        binding.calendarView.monthHeaderBinder =
            object : MonthHeaderFooterBinder<MonthViewContainer> {
                override fun create(view: View) = MonthViewContainer(view)
                override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                    // Setup each header day text if we have not done that already.
                    if (container.legendLayout.tag == null) {
                        container.legendLayout.tag = month.yearMonth
                        container.legendLayout.children.map { it as TextView }.forEach {
                            it.setTextColor(Color.parseColor(appOption.baseM2))
                            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                        }
                    }
                }
            }




        // Fires when the visible month changes: it records thisMonth for the month button, updates
        // the header title, and rebuilds the list for selectedDate if it lies in this month,
        // otherwise for the whole month.
        binding.calendarView.monthScrollListener = { calendarMonth ->
            thisMonth = calendarMonth.yearMonth

            binding.exFiveMonthYearText.text = String.format(resources.getString(R.string.format_year_month_data_no_month_title),
                    monthTitleFormatter.format(calendarMonth.yearMonth), calendarMonth.yearMonth.year)

            if (selectedDate!=null && selectedDate!!.yearMonth == calendarMonth.yearMonth) {

                binding.tvToday.text = String.format(resources.getString(R.string.format_day), selectedDate!!.dayOfMonth)

                // Uses the same day-level rule as a day tap, here applied to selectedDate.
                showList.clear()
                showList.addAll(list.filter {
                    it.containsKey("startDate")
                            && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) == selectedDate
                            || it.containsKey("startDate")
                            && it.containsKey("endDate")
                            && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isBefore(selectedDate)
                            && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isAfter(selectedDate)
                            || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).isEqual(selectedDate))
                }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) })
                viewAdapter.notifyDataSetChanged()
            } else {
                // Uses the same month-level rule as the month button, applied to the month just
                // scrolled to.
                binding.tvToday.text = String.format(resources.getString(R.string.format_month), calendarMonth.month)

                showList.clear()
                showList.addAll(list.filter {
                    it.containsKey("startDate")
                            && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == calendarMonth.yearMonth
                            || it.containsKey("startDate")
                            && it.containsKey("endDate")
                            && LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isBefore(calendarMonth.yearMonth)
                            && (LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth.isAfter(calendarMonth.yearMonth)
                            || LocalDate.parse(it["endDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")).yearMonth == calendarMonth.yearMonth)
                }.sortedBy { LocalDate.parse(it["startDate"].toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) })
                viewAdapter.notifyDataSetChanged()
            }

        }

        // Steps one month from the first visible month; if findFirstVisibleMonth returns null, the
        // tap does nothing. The previous button below works the same way in the other direction.
        binding.exFiveNextMonthImage.setOnClickListener {
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        binding.exFivePreviousMonthImage.setOnClickListener {
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.previous)
            }
        }
    }


    /** 알림 창 **/
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Returns all seven days rotated so the locale's first weekday comes first; bindData passes
     * its first element to setup.
     */
    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        var daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // With a Sunday start, Sunday's ordinal is 6, so rhs is [SUNDAY] and lhs is MONDAY
            // through SATURDAY, giving SUNDAY, MONDAY, ..., SATURDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            daysOfWeek = rhs + lhs
        }
        return daysOfWeek
    }




    /**
     * Opens the detail screen for a tapped entry, passing its id and the "_calendar" meta code.
     */
    override fun onFeedItemClick(item: Map<*, *>) {
        super.onFeedItemClick(item)

        val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
        // The entry's "_id" must be a map; the cast throws if it is null or another type, and a
        // missing "$oid" key becomes the text "null".
        intent.putExtra("itemId", item["_id"].let { it as Map<*, *> }["\$oid"].toString())
        intent.putExtra("metaCode", "_calendar")
        startActivity(intent)
    }
}
