/*
 * Drives a RecyclerView from rows given as maps: each view holder reads its settings from the row
 * map and binds one kind of widget. The calendar holder takes options and style from the row's
 * "lego" map, its own keys or its "calendarByMeta" map, and resolves the weekend colors and the
 * month arrow icons. It then sets up a calendar view reaching ten months either side of the
 * current month, and hands the data to day and month-header binders. The month arrows tell
 * Interaction which month to load, report a data change and fire any chain events. The inner
 * holders read the adapter's appOption, interaction and parentPosition, so these must be set
 * before any bind.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowScheduleCalendarBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.utils.Interaction
import io.syveren.utils.toMapAny
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * The lateinit fields below are read by the inner holders through the outer instance, so a bind
 * before they are assigned throws UninitializedPropertyAccessException.
 */
class OhmyBasicMultiAdapter : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>> {
    private lateinit var appOption: AppOptions
    private lateinit var interaction: Interaction
    private lateinit var context: Activity
    /**
     * When non-null, the rows are nested in another list: this value is sent to Interaction
     * instead of the holder's own adapterPosition, and it also turns on calendarParentIndex.
     */
    private var parentPosition: Int? = null

    /**
     * Every bind rebuilds the whole calendar from the row map, so a recycled holder carries no
     * settings over from the row it showed before.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    inner class ScheduleCalendarViewHolder : BaseMultiViewHolder<Map<*, *>> {
        private lateinit var binding: ViewRowScheduleCalendarBinding
        private lateinit var view: View
        /**
         * This field hides the adapter's context, so every plain use of context inside bind, such
         * as the preference lookup and the drawables, reads this holder's field.
         */
        private lateinit var context: Activity
        /**
         * One listener per holder, so the remove-then-add in bind keeps exactly one copy
         * registered however often the holder is rebound.
         */
        private val touchListener = ScheduleTouchListener()
        @RequiresApi(Build.VERSION_CODES.O)
        override fun bind(item: Map<*, *>) {
            // A row without a "lego" map makes this cast throw, so every calendar row must carry
            // one.
            val legoMap = item["lego"] as Map<String, Any?>
            // Today stays the selection unless the row gives a LocalDate under "selectedDate" or a
            // month arrow is tapped; the click lambdas capture and change this var.
            var selectedDate = LocalDate.now() // Default Selection Day for DataBinder
            val formatter = DateTimeFormatter.ofPattern("MMMM")
            var calendarParentIndex: Int? = null
            // parent index : calendar daily Index
            if (parentPosition != null) { calendarParentIndex = adapterPosition }
            // initDataList is filled from the row and then copied here, so the day binder gets its
            // own list and the row's list is not shared with it.
            val itemDataList: MutableList<Any?> = mutableListOf() // Calendar Daily Data
            val initDataList: MutableList<Any?> = mutableListOf() // Calendar Daily Data
            val daysOfWeek = daysOfWeekFromLocale() // days of week in locale order, for the month header binder
            // options or style
            var calendarOptions = mapOf<String, Any>()  // weekendColor, previousMonthIcon, nextMonthIcon
            val calendarMetaInfo = if (item.containsKey("calendarByMeta")) {
                item["calendarByMeta"] as Map<String, Any?>
            } else { mapOf<String, Any?>() } // Calendar by Meta
            // lego options first, then meta options
            if (legoMap!!.containsKey("options")) {
                calendarOptions = legoMap["options"].toMapAny()
            } else {
                calendarOptions = if (calendarMetaInfo!!.containsKey("options")) {
                    calendarMetaInfo["options"].toMapAny()
                } else { mapOf<String, Any>() }
            }
            // item style first, then meta style: Calendar Daily Layout Style
            val calendarLayoutStyle = if (item.containsKey("style")) {
                item["style"] as Map<*, *>
            } else {
                if (calendarMetaInfo!!.containsKey("style")) {
                    calendarMetaInfo["style"] as Map<*, *>
                } else { mapOf<String, Any>() }
            }
            // weekend color
            var sundayColor: Int?   = null
            var saturdayColor: Int? = null

            // Each weekend color is resolved in the same way. A value containing "#" is parsed
            // directly. Any other value is used as a key into the "ohmyapp.pref" preferences,
            // which default to "#000000". A parse error or a missing entry falls back to
            // appOption.base0, and an absent key leaves the color null.
            if (calendarOptions!!.containsKey("weekendColor")) {
                if (calendarOptions["weekendColor"].toMapAny().containsKey("sunday")) {
                    sundayColor = try {
                        val sColor = calendarOptions["weekendColor"].toMapAny()["sunday"].toString()
                        if (sColor.contains("#")) {
                            Color.parseColor(sColor)
                        } else {
                            Color.parseColor(context
                                .getSharedPreferences("ohmyapp.pref", 0)
                                .getString(sColor, "#000000"))
                        }
                    } catch (ex: Exception) { Color.parseColor(appOption.base0)
                    }
                }
                // The same resolution as for Sunday, read from the "saturday" entry.
                if (calendarOptions["weekendColor"].toMapAny().containsKey("saturday")) {
                    saturdayColor = try {
                        val sColor = calendarOptions["weekendColor"].toMapAny()["saturday"].toString()
                        if (sColor.contains("#")) {
                            Color.parseColor(sColor)
                        } else {
                            Color.parseColor(context
                                .getSharedPreferences("ohmyapp.pref", 0)
                                .getString(sColor, "#000000"))
                        }
                    } catch (ex: Exception) { Color.parseColor(appOption.base0)
                    }
                }
            }
            // nullable item["selectedDate"] 선택된 일자 설정
            if(item.containsKey("selectedDate")) {
                  // A value of the wrong type is only logged, and the selection stays today.
                  try {
                    selectedDate = item["selectedDate"] as LocalDate
                } catch (ex: Exception) {
                    Log.e("OhmyBasicMultiAdapter", ex.stackTraceToString())
                }
            }
            // load currentMonth initData
            // nullable item["itemDataList"] 데이타가 있는 경우
            if(!item.containsKey("itemDataList") && item.containsKey("calendarByMeta")) {
                // Data is requested only for meta-driven rows that carry no "itemDataList" yet.
                // This overload passes no date, and rows that already hold data skip the request.
                interaction.onLoadCalendarData(item, parentPosition?: adapterPosition,calendarParentIndex)
            }
            // load or reload  currentMonth initData
            if(item.containsKey("itemDataList")) {
                // The cast needs a MutableList. When the key is absent both lists stay empty and
                // the day binder draws no data.
                initDataList.addAll(item["itemDataList"] as MutableList<Any?>)
                itemDataList.addAll(initDataList)
            }
            // crudChainEventHandler
            interaction.onCrudDataChange(item!!["id"].toString(), LocalDate.now())
            val currentMonth = YearMonth.now() // Default Calendar Month
            // Bind the calendarView's DataBind Interface
            val startMonth = currentMonth.minusMonths(10)  // Adjust as needed
            val endMonth = currentMonth.plusMonths(10)  // Adjust as needed
            // calendar setup : startMonth, endMonth, first day of week
            binding.calendarView.setup(startMonth, endMonth, daysOfWeek.first())
            // init scroll to month
            binding.calendarView.scrollToMonth(currentMonth)
            // previous Month Icon
            var preMonthUrl = ""
            if (calendarOptions!!.containsKey("previousMonthIcon")) {
                preMonthUrl = calendarOptions["previousMonthIcon"].toString()
                if (!preMonthUrl.contains("http")){
                    val serviceUrl = if(appOption.ohmyServiceUrl!!.isNotBlank()) {
                        appOption.ohmyServiceUrl + "/" } else { "calendar.service.example/" }
                    preMonthUrl = "https://${serviceUrl}${preMonthUrl}"
                }
            }
            var nextMonthUrl = ""
            if (calendarOptions.containsKey("nextMonthIcon")) {
                nextMonthUrl = calendarOptions["nextMonthIcon"].toString()
                if (!nextMonthUrl.contains("http")) {
                    val serviceUrl = if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                        appOption.ohmyServiceUrl + "/"
                    } else {
                        "calendar.service.example/"
                    }
                    nextMonthUrl = "https://${serviceUrl}${nextMonthUrl}"
                }
            }
            // Glide center-crops the icon, and optionalTransform applies the same crop to animated
            // WebP frames. With no URL, or when the load call throws, the built-in back drawable
            // is set as the background.
            try {
                if(preMonthUrl.isNotEmpty()){
                    Glide.with(binding.exFivePreviousMonthImage)
                        .load(preMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFivePreviousMonthImage)
                } else {
                    binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
                }
            } catch ( ex: Exception ) {
                Log.e("OhmyBasicMultiAdapter", "preMonthUrl Exception: " + ex.stackTraceToString())
                binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
            }
            try {
                if(nextMonthUrl.isNotEmpty()){
                    Glide.with(binding.exFiveNextMonthImage)
                        .load(nextMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFiveNextMonthImage)
                } else {
                    // With no next-month URL the previous-arrow image is also tinted with
                    // appOption.main, and the chevron drawable is set as the next arrow's
                    // background.
                    binding.exFivePreviousMonthImage.setColorFilter(Color.parseColor(appOption.main))
                    binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right)
                }
            } catch ( ex: Exception ) {
                Log.e("OhmyBasicMultiAdapter", "nextMonthUrl Exception: " + ex.stackTraceToString())
                binding.exFivePreviousMonthImage.setColorFilter(Color.parseColor(appOption.main))
                binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right)
            }
            // day binder setup
            binding.calendarView.dayBinder =
                ScheduleDayBinder(selectedDate,this, item, this@OhmyBasicMultiAdapter, itemDataList,
                    calendarMetaInfo, calendarLayoutStyle, calendarOptions,
                    sundayColor, saturdayColor)
            // day binder refresh: today UI
            binding.calendarView.notifyDateChanged(LocalDate.now())
            // header binder setup
            binding.calendarView.monthHeaderBinder =
                ScheduleMonthHeaderBinder( daysOfWeek, this@OhmyBasicMultiAdapter, calendarOptions,
                    sundayColor, saturdayColor)
            // Removing first keeps rebinding from stacking duplicate listeners on the same
            // calendar view.
            binding.calendarView.removeOnItemTouchListener(touchListener)
            binding.calendarView.addOnItemTouchListener(touchListener)
            // Set up the scroll listener to update the header in exFIVE style
            binding.calendarView.monthScrollListener = { month ->
                // date format <-> binding header title
                binding.exFiveMonthYearText.text = String.format(
                    context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),
                    month.yearMonth.year)
            }
            // nextMonth click listener
            binding.exFiveNextMonthImage.setOnClickListener {
                // If no month is visible, nothing happens. For meta-driven rows the new selection
                // is the first day of the following month, or today when that month's
                // month-of-year matches today's; only the month is compared, not the year. For
                // example, one month before the current one leads to today.
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // change current Select Data
                    if (item.containsKey("calendarByMeta")) {
                        selectedDate = if (LocalDate.parse(
                                DateTimeFormatter.ofPattern("yyyy-MM-01")
                                    .format(it.yearMonth.next),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).month
                            == LocalDate.now().month
                        )
                            LocalDate.now()
                        else LocalDate.parse(
                            DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.next),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                        // This overload also passes the new selectedDate, so the load, the change
                        // report and every chain entry below all get the same date.
                        interaction.onLoadCalendarData(
                            item,
                            parentPosition ?: adapterPosition,
                            selectedDate,
                            calendarParentIndex)
                        interaction.onCrudDataChange(item!!["id"].toString(), selectedDate)
                        // Calendar Chain Event Action Plan
                        if(item.containsKey("chain")) {
                            (item["chain"] as Map<String, Any?>).let {
                                subChain -> if (subChain.containsKey("send")) {
                                    // Each map in chain["send"] is dispatched in order and gets
                                    // this holder's adapterPosition, not parentPosition. A chain
                                    // without "send" fires nothing.
                                    for(chain in (item["chain"] as Map<*, *>)["send"] as List<Map<String,Any?>>) {
                                        interaction.onChain(item, chain, adapterPosition, selectedDate)
                                    }
                                }
                            }
                        }
                    }
                    // View Month
                    binding.calendarView.scrollToMonth(it.yearMonth.next)
                }
            }
            // previousMonth click listener
            binding.exFivePreviousMonthImage.setOnClickListener {
                // Mirrors the next-month handler: it picks the first day of the previous month, or
                // today when that is the current month-of-year, and then loads, reports, chains
                // and scrolls.
                binding.calendarView.findFirstVisibleMonth()?.let {
                    // change current Select Data
                    if (item.containsKey("calendarByMeta")) {
                        selectedDate = if (LocalDate.parse(
                                DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            ).month
                            == LocalDate.now().month)
                            LocalDate.now()
                        else LocalDate.parse(
                            DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        )
                        interaction.onLoadCalendarData(
                            item,
                            parentPosition ?: adapterPosition,
                            selectedDate,
                            calendarParentIndex)
                        interaction.onCrudDataChange(item!!["id"].toString(), selectedDate)
                        // Calendar Chain Event Action Plan
                        if(item.containsKey("chain")) {
                            (item["chain"] as Map<String, Any?>).let {
                                    subChain -> if (subChain.containsKey("send")) {
                                for(chain in (item["chain"] as Map<*, *>)["send"] as List<Map<String,Any?>>) {
                                    interaction.onChain(item, chain, adapterPosition, selectedDate)
                                }
                            }
                            }
                        }
                    }
                    // View Month
                    binding.calendarView.scrollToMonth(it.yearMonth.previous)
                }
            }

            // Scrolls to the row's chosen month so the calendar opens there rather than at the
            // current month set earlier.
            if (item.containsKey("selectedDate")) { binding.calendarView.scrollToMonth(selectedDate.yearMonth) }
        }
    }

    // simpleImage File Load
    @RequiresApi(Build.VERSION_CODES.O)
    inner class SimpleImageViewHolder : BaseMultiViewHolder<Map<*, *>> {
        /**
         * Like the calendar holder, this holder keeps its binding, view and context in its own
         * lateinit fields rather than in the adapter.
         */
        private lateinit var binding: ViewRowSimpleImageBinding
        private lateinit var view: View
        private lateinit var meta: String
        /**
         * Unlike the calendar holder, whose context is an Activity, this field is typed as a plain
         * Context.
         */
        private lateinit var context: Context
    }
}
