/*
 * Supplies RecyclerView row holders for map-driven items, with a calendar row as the fully built
 * case. Keys in each row map steer how CalendarViewHolder sets up its calendar view, arrow icons,
 * weekend colours and month navigation. These keys include "id", "lego", "calendarByMeta",
 * "style", "itemDataList", "selectedDate" and "chain". Selected dates live in the shared inputData
 * map under the row id. Every date change or data need is pushed out through the Interaction
 * callbacks rather than handled here. A non-null parentPosition marks the adapter as nested, so
 * callbacks report the outer position first.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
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
import io.syveren.databinding.ViewRowCalendarBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.utils.Interaction
import io.syveren.utils.toMapAny
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * Holds the context, meta code, callback target, optional outer position, shared input map and app
 * options. The inner holder classes read these fields directly.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    val interaction: Interaction,
    var parentPosition: Int?,
    var inputData: MutableMap<String, Any?>,
    val appOption: AppOptions
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Calendar row whose bind rebuilds the whole calendar setup from the item map each time the
     * holder is reused.
     */
    inner class CalendarViewHolder(context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity
        private val binding: ViewRowCalendarBinding
        private var view: View
        /**
         * Kept so that a rebind can detach the listener added on the previous bind before adding a
         * fresh one.
         */
        private var touchListener: RecyclerView.OnItemTouchListener? = null


        init {
            this.context = context
            this.binding = ViewRowCalendarBinding.bind(itemView)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            // Start date is chosen in order: a date already stored in inputData under the row id,
            // then the item's selectedDate, then today. A stored value that is not a LocalDate
            // makes the cast throw.
            var initDate: LocalDate = when {
                inputData.containsKey(item["id"].toString()) -> inputData[item["id"].toString()] as LocalDate
                item.containsKey("selectedDate") -> item["selectedDate"] as LocalDate
                else -> LocalDate.now()
            }

            // Pattern MMMM gives the full month name used in the header title.
            val formatter = DateTimeFormatter.ofPattern("MMMM")
            val today = LocalDate.now()
            val currentMonth = today.yearMonth
            var itemList = mutableListOf<Map<*, *>>()
            var dataList = mutableListOf<Map<*, *>>()

            val daysOfWeek = daysOfWeekFromLocale()
            // A missing calendarByMeta becomes an empty map, so the fallback lookups below simply
            // fail to match.
            val calendarByMeta = if (item.containsKey("calendarByMeta")) item["calendarByMeta"] as Map<*, *> else emptyMap<String, Any?>()
            // Options come from lego first and fall back to calendarByMeta only when lego has
            // none; the two maps are never merged.
            val legoOptions = if (lego.containsKey("options")) {
                toMapAny(lego["options"])
            } else if (calendarByMeta.containsKey("options")) {
                toMapAny(calendarByMeta["options"])
            } else {
                emptyMap<String, Any?>()
            }
            val options = legoOptions
            // Style is read from the item itself, not from lego, before falling back to
            // calendarByMeta.
            val style = if (item.containsKey("style")) {
                item["style"] as Map<*, *>
            } else if (calendarByMeta.containsKey("style")) {
                calendarByMeta["style"] as Map<*, *>
            } else {
                emptyMap<String, Any?>()
            }

            var sundayColor: Int? = null
            var saturdayColor: Int? = null

            // Weekend colours stay null unless configured. A value containing "#" is parsed as a
            // colour literal. Any other value is used as a key into the ohmyapp.pref preferences,
            // whose stored string (default "#000000") is then parsed. Any parse failure falls back
            // to appOption.base0.
            if (options.containsKey("weekendColor")) {

                if (toMapAny(options["weekendColor"]).containsKey("sunday")) {
                    sundayColor = try {
                        // options["weekendColor"].sunday
                        val colorString = toMapAny(options["weekendColor"])["sunday"].toString()
                        if (colorString.contains("#")) {
                            Color.parseColor(colorString)
                        } else {
                            val pref = context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE);
                            val colorCode = pref?.getString(colorString, "#000000");
                            Color.parseColor(colorCode)
                        }
                    } catch (e : Exception) {
                        Color.parseColor(appOption.base0)
                    }
                }
                // Saturday uses the same resolution as Sunday, applied to the saturday entry.
                if (toMapAny(options["weekendColor"]).containsKey("saturday")) {
                    saturdayColor = try {
                        // options["weekendColor"].saturday
                        val colorString = toMapAny(options["weekendColor"])["saturday"].toString()
                        if (colorString.contains("#")) {
                            Color.parseColor(colorString)
                        } else {
                            val pref = context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE);
                            val colorCode = pref?.getString(colorString, "#000000");
                            Color.parseColor(colorCode)
                        }
                    } catch (e : Exception) {
                        Color.parseColor(appOption.base0)
                    }
                }
            }

            // A calendarByMeta row with no itemDataList yet asks the host to load data. When
            // nested it passes the outer position then the inner one; otherwise it passes its own
            // position and null.
            if (!item.containsKey("itemDataList") && item.containsKey("calendarByMeta")) {
                interaction.onLoadCalendarData(item, parentPosition ?: adapterPosition, if (parentPosition != null) adapterPosition else null)
            }

            // itemList and dataList start with the same entries but are separate lists handed to
            // the day binder.
            if (item.containsKey("itemDataList")) {
                itemList.addAll(item["itemDataList"] as List<Map<*, *>>)
                dataList.addAll(itemList)
            }
            // Seeds the row's selection with today when nothing is stored, so the host holds a
            // value before any tap.
            if (!inputData.containsKey(item["id"].toString())) {
                interaction.onCrudDataChange(item["id"].toString(), LocalDate.now())
            }

            val currentYearMonth = YearMonth.now()
            // The range is 21 months centred on the current month; for June 2024 it spans August
            // 2023 to April 2025. The view starts on the current month.
            binding.calendarView.setup(currentYearMonth.minusMonths(10), currentYearMonth.plusMonths(10), daysOfWeek.first())
            binding.calendarView.scrollToMonth(currentYearMonth)


            var preMonthUrl = ""
            var nextMonthUrl = ""
            if (options.containsKey("previousMonthIcon")) {
                preMonthUrl = options["previousMonthIcon"].toString()
                if (!preMonthUrl.contains("http")) preMonthUrl = "https://${
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        "assets.example/"
                    } else {
                        "${appOption.ohmyServiceUrl}/"
                    }
                }$preMonthUrl"
            }
            // The next-month icon uses the same URL rule as the previous-month icon.
            if (options.containsKey("nextMonthIcon")) {
                nextMonthUrl = options["nextMonthIcon"].toString()
                if (!nextMonthUrl.contains("http")) nextMonthUrl = "https://${
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        "assets.example/"
                    } else {
                        "${appOption.ohmyServiceUrl}/"
                    }
                }$nextMonthUrl"
            }


            //display image
            try {
                // An empty URL means no icon was configured, so the bundled back drawable is set
                // as the background. The same drawable is used if starting the load throws.
                if(preMonthUrl.length > 0) {
                    Glide.with(binding.exFivePreviousMonthImage)
                        .load(preMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFivePreviousMonthImage)
                } else {
                    binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
                }
            }  catch(e: Exception) {
                Log.e("OhmyBasicMultiAdapter", "preMonthUrl Exception: ${e.stackTraceToString()}")
                binding.exFivePreviousMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_backt_line)
            }

            try {
                // The next arrow follows the same rule, with the bundled next drawable as the
                // fallback.
                if(nextMonthUrl.length > 0) {
                    Glide.with(binding.exFiveNextMonthImage)
                        .load(nextMonthUrl)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.exFiveNextMonthImage)
                } else {
                    binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_next_line)
                }
            } catch(e: Exception) {
                Log.e("OhmyBasicMultiAdapter", "nextMonthUrl Exception: ${e.stackTraceToString()}")
                binding.exFiveNextMonthImage.background = ContextCompat.getDrawable(context, R.drawable.icon_next_line)
            }


            // The day binder receives initDate as it is at this moment. Later reassignment in the
            // click handlers does not change what was passed here.
            val binder = calendarDayBinder(
                initDate,
                this@CalendarViewHolder,
                this@OhmyBasicMultiAdapter,
                item,
                itemList,
                calendarByMeta,
                style,
                options,
                sundayColor,
                saturdayColor,
                dataList
            )

            binding.calendarView.dayBinder = binder
            // Redraws today's cell after the binder is attached, when the selection was just
            // seeded with today.
            if (!inputData.containsKey(item["id"].toString())) {
                binding.calendarView.notifyDateChanged(LocalDate.now())
            }

            binding.calendarView.monthHeaderBinder = monthHeaderBinder(
                daysOfWeek, this@OhmyBasicMultiAdapter, options, sundayColor, saturdayColor
            )

            // Holders are reused, so the previous listener is removed first; otherwise each rebind
            // would stack another listener on the same calendar view.
            touchListener?.let { binding.calendarView.removeOnItemTouchListener(it) }
            touchListener = calendarItemTouchListener().also { binding.calendarView.addOnItemTouchListener(it) }

            // On every month scroll, the header text is rebuilt from a string resource format with
            // the full month name and the year.
            binding.calendarView.monthScrollListener = { month ->
                val title = String.format(
                    context.resources.getString(R.string.format_year_month_data_no_month_title),
                    formatter.format(month.yearMonth),
                    month.yearMonth.year
                )

                binding.exFiveMonthYearText.text = title
            }

            // For calendarByMeta rows the next arrow picks a load date, notifies the host and
            // fires chain sends. It then scrolls one month past the first visible month in every
            // case.
            binding.exFiveNextMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let { it1 ->
                    if (item.containsKey("calendarByMeta")) {
                        // The first day of the following month is built by formatting to
                        // yyyy-MM-01 and parsing back. If its Month equals today's Month, today is
                        // used instead. For example, viewing March with today in April yields
                        // today; viewing April yields May 1.
                        if (LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it1.yearMonth.next).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd")).month == LocalDate.now().month) {
                            initDate = LocalDate.now()
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        } else {
                            initDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it1.yearMonth.next).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        }
                        // Stores the new date under the row id. Then each entry in chain.send
                        // triggers onChain with this row, that entry, the row position and the
                        // date.
                        interaction.onCrudDataChange(item["id"].toString(), initDate)
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val chain = item["chain"] as Map<*, *>
                                val dataSendList = chain["send"] as List<Map<*, *>>
                                dataSendList.forEach { sendItem ->
                                    interaction.onChain(item, sendItem, adapterPosition, initDate)
                                }
                            }
                        }
                    }
                    binding.calendarView.scrollToMonth(it1.yearMonth.next)
                }
            }

            // The previous arrow mirrors the next arrow, using the month before the first visible
            // one. For example, viewing May with today in April loads with today; viewing April
            // loads March 1.
            binding.exFivePreviousMonthImage.setOnClickListener {
                binding.calendarView.findFirstVisibleMonth()?.let {
                    if (item.containsKey("calendarByMeta")) {
                        if (LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd")).month == LocalDate.now().month) {
                            initDate = LocalDate.now()
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        } else {
                            initDate = LocalDate.parse(DateTimeFormatter.ofPattern("yyyy-MM-01").format(it.yearMonth.previous).toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                            interaction.onLoadCalendarData(
                                item,
                                parentPosition ?: adapterPosition,
                                initDate
                            )
                        }
                        interaction.onCrudDataChange(item["id"].toString(), initDate)
                        if (item.containsKey("chain")) {
                            if ((item["chain"] as Map<*, *>).containsKey("send")) {
                                val chain = item["chain"] as Map<*, *>
                                val dataSendList = chain["send"] as List<Map<*, *>>
                                dataSendList.forEach { sendItem ->
                                    interaction.onChain(item, sendItem, adapterPosition, initDate)
                                }
                            }
                        }
                    }
                    binding.calendarView.scrollToMonth(it.yearMonth.previous)
                }
            }

            // Runs last, so a supplied selectedDate overrides the earlier scroll to the current
            // month.
            if (item.containsKey("selectedDate")) {
                binding.calendarView.scrollToMonth((item["selectedDate"] as LocalDate).yearMonth)
            }
        }
    }

    /**
     * Chart row holder that binds the chart layout to the item view and keeps its own copy of the
     * adapter's metaCode.
     */
    inner class ChartViewHolder(context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Activity
        private val binding: ViewRowChartBinding
        private var meta = metaCode
        private var view: View

        init {
            this.context = context
            this.binding = ViewRowChartBinding.bind(itemView)
            this.view = v
        }

    }
}
