/*
 * Shows the signed-in user's attendance calendar with an admin comment above it. onViewCreated
 * calls initUi, which loads the comment and then either fetches attendance records through getList
 * or goes straight to bindData when the token is blank. getList fills the shared list and calls
 * bindData on success or failure, so the calendar is always set up once. The day binder reads that
 * list each time a cell is drawn. It stamps attended days by their count, and it gives a closed
 * mark to days that have no record but fall between earlier and later records.
 */
package io.syveren.ui.cashup.calendar

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth

import io.syveren.R
import io.syveren.databinding.ViewCashupCalendarBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showAlertDialogNoTitle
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

/**
 * 캐쉬업 출석 달력
 */
class CashUpCalendarFragment : BaseFragment() {

    companion object {
        const val TAG = "CashUpCalendarFragment"

        /**
         * Takes no arguments and sets no Bundle, so the fragment needs no state to be passed in.
         */
        @JvmStatic
        fun newInstance() = CashUpCalendarFragment()
    }

    private var mBinding: ViewCashupCalendarBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy clears mBinding; it is internal so
     * DayViewContainer can reach the calendar view through it.
     */
    internal val binding get() = mBinding!!
    private var viewAdapter: CashUpCalendarViewAdapter? = null
    private var viewManager: LinearLayoutManager? = null
    /**
     * Starts at the current month and is overwritten by the month scroll listener with whichever
     * month the calendar reports.
     */
    private var thisMonth = LocalDate.now().yearMonth

    // 월 제목 표시 형식
    private val monthTitleFormatter = DateTimeFormatter.ofPattern("M")
    /**
     * When non-null, DayViewContainer's click handler redraws this date as well as the clicked
     * one.
     */
    var selectedDate: LocalDate? = null
    /**
     * Raw attendance records from the server; the day binder expects each to hold
     * "attendYearMonthDay" as yyyy-MM-dd and may read an optional "count".
     */
    private val list: MutableList<Map<*, *>> = mutableListOf()
    private val showList: MutableList<Map<*, *>> = mutableListOf()


    // ----------------------
    // ---- Fragment -------
    //-----------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = ViewCashupCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView so every binding access happens after the view
        // exists.
        initUi()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the view hierarchy; any later read of binding throws.
        mBinding = null
        super.onDestroy()
    }

    // ----------------------
    // ---- Private ---------
    //-----------------------

    private fun initUi() {

        viewManager = LinearLayoutManager(requireActivity())

        // 월 스크롤 리스너를 읽기만 함 (참고용)
        binding.calendarView.monthScrollListener

        // 관리자가 작성한 코멘트 보여주기
        getComment()

        // 토큰이 없지 않으면, 출석목록을 가져오고, 그렇지 않으면, 바로 캘린더를 보여줌
        if (getAppOption().token!!.isNotBlank()) {
            // getList calls bindData on both success and error, so the calendar is set up in
            // either outcome.
            getList()
        } else {
            // With no token the calendar is built from an empty list, so no day gets a stamp or
            // mark.
            bindData()
        }

        // Halts any scroll the calendar has in progress.
        binding.calendarView.stopScroll()
    }

    private fun getComment() {

        // Builds the body {"pipeline": {"$match": {"$and": [{"termsKey": {"$eq": "daily"}}]}}};
        // the $ is escaped so Kotlin does not read it as a template.
        var aggregate: MutableMap<String, Any> = mutableMapOf()

        var mongodbCondition: MutableList<Map<*, *>> = mutableListOf()
        var condition: MutableMap<*, *> = mutableMapOf(
            "termsKey" to mutableMapOf(
                "\$eq" to "daily"
            )
        )
        mongodbCondition.add(condition)
        aggregate.put("\$match", mutableMapOf("\$and" to mongodbCondition))

        var pipeline: MutableMap<String, Any?> = mutableMapOf("pipeline" to aggregate)

        // The org.json Map constructor wraps nested maps and lists as JSON objects and arrays.
        val postdata: JSONObject = JSONObject(pipeline)

        // The request runs on the io scheduler and its result arrives on the main thread; addTo
        // ties the subscription to getDisposable() so it is disposed with that container.
        addTo(
            HttpAppClient.appInstance.requestFeedData(
                "Bearer ${getAppOption().token}",
                "terms",
                "terms",
                postdata,
                getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = { error ->
                        // 에러 처리
                        binding.loading.loading.visibility = View.GONE
                        errorLog("CashUpCalendarFragment", error)
                        Toast.makeText(requireActivity() , resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (it.data.isNotEmpty()) {
                            // Only the "detail" of the first returned document is shown; a missing
                            // key renders as the text "null".
                            binding.tvCashUpCalenderComment.text = "${it.data[0]["detail"]}"
                        } else {
                            binding.tvCashUpCalenderComment.text = ""
                        }
                    }
                )
            , getDisposable())

    }

    /**
     * 유저의 출석 목록을 가져옴
     */
    private fun getList() {

        // Uses the same pipeline shape as getComment, but matches records whose user._id equals
        // the logged-in user's id.
        var aggregate: MutableMap<String, Any> = mutableMapOf()

        var mongodbCondition: MutableList<Map<*, *>> = mutableListOf()
        var condition: MutableMap<*, *> = mutableMapOf(
            "user._id" to mutableMapOf(
                "\$eq" to getLoginUserId()
            )
        )
        mongodbCondition.add(condition)
        aggregate.put("\$match", mutableMapOf("\$and" to mongodbCondition))

        var pipeline: MutableMap<String, Any?> = mutableMapOf("pipeline" to aggregate)

        val postdata: JSONObject = JSONObject(pipeline)

        // On error, list keeps its earlier contents, which is empty on first load, before bindData
        // runs.
        addTo(
            HttpAppClient.appInstance.requestFeedData(
                "Bearer ${getAppOption().token}",
                "attendCheckJoin",
                "attendCheckJoin",
                postdata,
                getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = { error ->
                        // 에러 처리
                        binding.loading.loading.visibility = View.GONE
                        errorLog("CashUpCalendarFragment", error)
                        Toast.makeText(requireActivity() , resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                        bindData()
                    },
                    onSuccess = {
                        list.clear() // 생성전에 비워주고, 가져오고, 표시용 데이터와 다른 데이터를 생성
                        list.addAll(it.data)
                        showList.addAll(list)

                        bindData()
                    }
                )
            , getDisposable())

    }

    /**
     * 달력을 설정하고 출석 데이터를 표시한다
     */
    private fun bindData() {

        // 달력 범위: 이전 달부터 다음 달까지
        val daysOfWeek = daysOfWeekFromLocale()
        // The range spans three months, from the month before to the month after the current one;
        // the first element of daysOfWeek fixes the leftmost column.
        val currentMonth = YearMonth.now()
        binding.calendarView.setup(
            currentMonth.minusMonths(1), currentMonth.plusMonths(1),
            daysOfWeek.first()
        )
        binding.calendarView.scrollToMonth(currentMonth)

        // Runs for every visible cell, including in-dates and out-dates that belong to the
        // neighbouring months.
        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View): DayViewContainer = DayViewContainer(this@CashUpCalendarFragment, view)
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                // Stored so the container's click handler knows which date it shows.
                container.day = day
                val textView = container.binding.calendarDayText
                textView.text = "${day.date.dayOfMonth}"

                // 이번달 날짜만 설정
                if (day.owner == DayOwner.THIS_MONTH) {
                    // parseColor accepts a #RRGGBB style or named colour string; these calls sit
                    // outside the try below.
                    textView.setTextColor(Color.parseColor(getAppOption().base0))
                    textView.setBackgroundResource(R.drawable.box_rounded_light_gray_10)
                } else {
                    textView.setTextColor(Color.parseColor(getAppOption().baseM2))
                    textView.background = null
                }

                // 가져온 데이터가 있고, 토큰이 등록되어 있으면, 날자가 같으면 스탬프 이미지를 보여줌
                try {
                    // A null token throws here and is caught below, which leaves the cell with
                    // only its base styling.
                    if (getAppOption().token!!.isNotBlank()) {
                        // Compares string forms; LocalDate prints as ISO yyyy-MM-dd, so a record
                        // matches only if its stored date uses exactly that format.
                        if (list.filter { "${it["attendYearMonthDay"]}"  == "${day.date}" }.isNotEmpty()) {

                            // 참석정보의 스코어 레벨 (count)에 따라 스탬프 표시
                            var res = list.filter { "${it["attendYearMonthDay"]}"  == "${day.date}" }
                            // When several records share the date, only the first is used.
                            if (res[0].containsKey("count")) {
                                val score:Int = "${res[0]["count"]}".toDouble().toInt()
                                // Examples: a count of 10, 20 or 30 picks score_100_p, score_200_p
                                // or score_300_p, while 15 or 0 falls through to image_check.
                                if (score == 10 || score == 20 || score == 30) {
                                    when (score) {
                                        10 -> textView.setBackgroundResource(R.drawable.score_100_p)
                                        20 -> textView.setBackgroundResource(R.drawable.score_200_p)
                                        30 -> textView.setBackgroundResource(R.drawable.score_300_p)
                                    }
                                } else {
                                    textView.setBackgroundResource(R.drawable.image_check)
                                }
                            } else {
                                textView.setBackgroundResource(R.drawable.image_check)
                            }

                            // Removes the day number so the stamp shows by itself.
                            textView.text = ""
                        }

                        // 해당 날짜의 데이터가 없고, 그보다 이전 출석 데이터가 있는 경우
                        else if (list.filter
                                 {
                                     // This branch runs only for days with no record of their own
                                     // and looks for any record dated before this day; an
                                     // unparseable record date throws and is caught below.
                                     LocalDate.parse("${it["attendYearMonthDay"]}", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                                         .compareTo(LocalDate.parse("${day.date}")) < 0
                                 }.isNotEmpty()) {

                            // 이후 출석 데이터도 있으면 결석으로 표시
                            if (list.filter
                                {
                                    // Example: with records on the 3rd and 7th, the 4th to 6th get
                                    // button_closed, while days before the 3rd or after the 7th
                                    // stay plain.
                                    LocalDate.parse("${it["attendYearMonthDay"]}", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                                        .compareTo(LocalDate.parse("${day.date}")) > 0
                                }.isNotEmpty()) {

                                textView.setBackgroundResource(R.drawable.button_closed)
                                textView.text = ""
                            }

                        }
                    }

                } catch (e: Exception) {
                    // The error is only logged, and the cell keeps whatever styling was applied
                    // before the failure.
                    Log.e("CashUpCalendarFragment", e.stackTraceToString())

                }
            }
        }

        // The header reads "year. month " with no leading zero on the month, e.g. "2. " for
        // February after the year.
        binding.calendarView.monthScrollListener = { month ->
            thisMonth = month.yearMonth

            val monthstr = "${month.yearMonth.year}. ${monthTitleFormatter.format(month.yearMonth)} "
            binding.exFiveMonthYearText.text = monthstr
        }

        // Steps one month from the first visible month; next and previous are the calendar
        // library's YearMonth extensions.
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

    /**
     * Subscribes only to show the dialog and ignores what it emits; the subscription is tracked by
     * getDisposable().
     */
    private fun showAlert(msg: String) {
        addTo(
            showAlertDialogNoTitle(requireActivity(), msg)

                .toObservable().subscribe(), getDisposable())
    }

    // 달력용 요일 구하기
    private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        // values() is in ordinal order, MONDAY through SUNDAY.
        val daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek is not DayOfWeek.MONDAY which is used by default
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        // The ordinal gives the rotation offset: a Sunday-first locale gives 6, so the result is
        // SUNDAY followed by MONDAY to SATURDAY.
        var currentIndex = firstDayOfWeek.ordinal

        return daysOfWeek.sliceArray(currentIndex..daysOfWeek.indices.last) +
                daysOfWeek.sliceArray(0 until currentIndex)
    }

}
