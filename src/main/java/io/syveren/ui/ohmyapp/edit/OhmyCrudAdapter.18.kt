/*
 * Binds crud form rows of two kinds: a numeric slider and a paged survey. Each row is a map whose
 * "lego" entry carries its settings and whose "id" keys the shared data map. The slider takes its
 * start value from that map or from its default, and reports the value through
 * interaction.onCrudDataChange when a drag ends. The survey row builds a nested OhmyCrudAdapter
 * over the current page's items, sharing the same data map and interaction, and changes page by
 * moving surveyIndex and rebinding itself with notifyItemChanged. Colours come from appOption, the
 * "ohmyapp.pref" preferences and an optional per-row "style" map passed to setRowStyle.
 */
package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowSurveyBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getMap
import io.syveren.utils.setRowStyle
import io.syveren.utils.setSurveyStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * The data map is read by the holders, never written here; values flow back only through
 * interaction callbacks. The same map instance is handed to nested survey adapters, so every page
 * reads the answers already recorded.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val items: MutableList<Map<*, *>>,
    private val metaData: Map<*, *>,
    private val data: MutableMap<Any?, Any?>,
    private var filter: MutableMap<Any?, Any?>? = null,
    private val preDocument: Map<String, Any>,
    private var isSurvey: Boolean = false,
    private val postDocument: Map<String, Any>,
    internal val appOption: AppOptions = AppOptions()
) :
    RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Row holder for a Material Slider with a min label on the left and a max label on the right,
     * both configured from the row's lego options.
     */
    inner class SliderViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudSliderBinding.bind(itemView)
        private var view: View = v

        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // "lego" is required; if it is absent or not a map, the cast throws and bind fails.
            val lego = item["lego"] as Map<*, *>

            // Without "options", every optional branch below is skipped, leaving the labels at "0"
            // and "1".
            val options = if (lego.containsKey("options")) {
                lego["options"] as Map<String, Any?>
            } else {
                emptyMap<String, Any?>()
            }

            // Base colours from appOption; a row "style" map further down can override each tint.
            binding.slider.run {
                haloRadius = 0

                thumbTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
                trackActiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
                trackInactiveTintList = ColorStateList.valueOf(Color.parseColor(appOption.line))
            }

            binding.tvFrom.run {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.parseColor(appOption.baseM1))
                typeface =  this@SliderViewHolder.context.resources.getFont(R.font.pretendard_medium)
            }

            binding.tvTo.run {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                setTextColor(Color.parseColor(appOption.baseM1))
                typeface =  this@SliderViewHolder.context.resources.getFont(R.font.pretendard_medium)
            }

            if (options.containsKey("max")) {
                // The label drops any fraction: a max of "10.5" gives valueTo 10.5 but shows "10".
                binding.slider.valueTo = options["max"].toString().toFloat()
                binding.tvTo.text = options["max"].toString().toDouble().toInt().toString()
            } else {
                binding.tvTo.text = "1"
            }

            // A stored value wins over the default. A non-numeric value is only logged, and the
            // slider keeps its previous value.
            try {
                if (data.containsKey(item["id"])) {
                    binding.slider.value = data[item["id"]].toString().toFloat()
                } else if (options.containsKey("default")) {
                    binding.slider.value = options["default"].toString().toFloat()
                    // The default is reported as though the user had chosen it, so the row carries
                    // a value even if it is never touched.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        options["default"].toString().toFloat()
                    )
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            if (options.containsKey("min")) {
                binding.slider.valueFrom = options["min"].toString().toFloat()
                // As with max, the label is truncated toward zero, so "-2.7" shows "-2".
                binding.tvFrom.text = options["min"].toString().toDouble().toInt().toString()
            } else {
                binding.tvFrom.text = "0"
            }

            try {
                if (options.containsKey("interval")) {
                    // A non-numeric interval is logged and the step size stays unchanged.
                    binding.slider.stepSize = options["interval"].toString().toFloat()
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            if (options.containsKey("unit")) {
                // The unit is appended with no space, so "0" and "kg" give "0kg".
                binding.tvFrom.append(options["unit"].toString())
                binding.tvTo.append(options["unit"].toString())
            }

            if (item.containsKey("style")) {
                val rowStyle = item["style"] as Map<*, *>

                // A colour value is either a hex code or a key into the app preferences
                if (rowStyle.containsKey("trackActiveColor")) {
                    binding.slider.trackActiveTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["trackActiveColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["trackActiveColor"].toString())
                            } else {
                                // If the preference key is missing, getString returns the
                                // "#000000" fallback; an unparsable colour lands in the catch and
                                // also gives black.
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["trackActiveColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }

                if (rowStyle.containsKey("trackInactiveColor")) {
                    binding.slider.trackInactiveTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["trackInactiveColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["trackInactiveColor"].toString())
                            } else {
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["trackInactiveColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }


                if (rowStyle.containsKey("thumbColor")) {
                    binding.slider.thumbTintList = ColorStateList.valueOf(
                        try {
                            if (rowStyle["thumbColor"].toString().contains("#")) {
                                Color.parseColor(rowStyle["thumbColor"].toString())
                            } else {
                                context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE)
                                    .getString(rowStyle["thumbColor"].toString(), "#000000")
                                    ?.let { Color.parseColor(it) }!!
                            }
                        } catch (e: Exception) {
                            Log.e("setRowStyle", (e.stackTraceToString()))
                            Color.parseColor("#000000")
                        }
                    )
                }

                if (rowStyle.containsKey("trackHeight")) {
                    try {
                        // A height of "4.5" is truncated to 4 before dpToPx.
                        binding.slider.trackHeight =
                            rowStyle["trackHeight"].toString().toDouble().toInt().dpToPx().toInt()
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }

                // Called only for rows that have a "style" map; other rows keep their existing
                // styling.
                setRowStyle(item, view, "ViewRowCrudSliderBinding", context)
            }


            // Only the end of a touch is reported, so dragging sends one value on release rather
            // than one per move.
            val sliderChanged = object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    var stringValue = slider.value.toString()

                    // Float.toString always contains a dot for ordinary values (for example
                    // "3.0"), so this check normally passes; rounding then depends on "decimal"
                    // and the fraction length.
                    if (Pattern.compile("\\.", 2).matcher(stringValue).find()) {
                        if (item.containsKey("decimal")) {
                            val data = item["decimal"]
                            var decimal: Any? = data

                            val doubleValue = slider.value.toDouble().toBigDecimal()
                            val point = Pattern.compile("\\.", 2).matcher(stringValue)

                            if (point.find()) {
                                // Rounding applies only when the fraction has four or more digits,
                                // so "3.5" passes through unchanged.
                                val valueSplit = stringValue.split(".")[1]
                                if (valueSplit.length >= 4) {
                                    // A decimal whose integer form has three characters (100 to
                                    // 999, or -10 to -99) is replaced by 4. Example: with decimal
                                    // 2, the value 0.33333334 is rounded half-up to 0.33.
                                    decimal = if (decimal.toString().toInt().toString().length == 3) {
                                        4
                                    } else {
                                        decimal?.toString()?.toInt()
                                    }

                                    stringValue =
                                        if (decimal.toString() == "0") {
                                            doubleValue.setScale(4, BigDecimal.ROUND_HALF_UP).toDouble()
                                        } else {
                                            doubleValue.setScale("${decimal}".toInt(), BigDecimal.ROUND_HALF_UP).toDouble()
                                        }.toString()
                                }
                            }
                        }
                    }

                    // The reported value keeps its fraction and any rounding above, so 3.5 is
                    // sent as 3.5.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        stringValue.toFloat()
                    )
                }
            }

            // Holders are reused, so old listeners must be cleared first; otherwise one release
            // would also report values under the ids of rows bound earlier.
            binding.slider.clearOnSliderTouchListeners()
            binding.slider.addOnSliderTouchListener(sliderChanged)
        }
    }

    /**
     * Row holder for a multi-page survey. Its body is a nested list, and previous, next and submit
     * buttons sit below it.
     */
    inner class SurveyViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {

        private var view: View = v
        private val binding = ViewRowSurveyBinding.bind(itemView)

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>

            binding.previous.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_previous)
            }

            binding.next.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_next)
            }

            binding.submit.run {
                text = this@SurveyViewHolder.context.resources.getString(R.string.str_submit)
            }

            // The top-level "surveyItems" list holds one map per page, each with its own
            // "surveyItems" list of entries.
            val surveyItems = (preDocument["surveyItems"] as List<Map<*,*>>).toList().map{ it.toMap() }
            val items: MutableList<Map<*,*>> = mutableListOf()

            for (data in ((surveyItems[surveyIndex]["surveyItems"] as List<Map<*, *>>))) {
                // setSurveyStyle may turn one entry into several rows, and all of them are added
                // in order.
                for (content in  setSurveyStyle(data.toMap() as MutableMap<Any?, Any?>)) {
                    items.add(content)
                }
            }

            val layoutManager = LinearLayoutManager(context)
            // The nested adapter gets an empty metaData and isSurvey false. Its own survey rows
            // would therefore fall back to metaCode for the collection name.
            val adapter = OhmyCrudAdapter(
                context,
                disposable,
                interaction,
                metaCode,
                items,
                mutableMapOf(),
                data,
                null,
                preDocument,
                false,
                postDocument

            )
            binding.rvSurveyList.layoutManager = layoutManager
            binding.rvSurveyList.adapter = adapter
            // Hands the nested adapter to the host each time the page is rebound.
            interaction.onSetCrudAdapter(adapter)

            // With surveyIndex 0 of three pages, the label shows "1 / 3".
            binding.page.text = "${surveyIndex + 1} / ${surveyItems.size}"

            // Visibility is reset first because a reused holder may still show the buttons from
            // its last page.
            binding.previous.visibility = View.VISIBLE
            binding.next.visibility = View.VISIBLE
            binding.submit.visibility = View.GONE

            if (surveyIndex == 0) {
                binding.previous.visibility = View.GONE
            }

            // On a one-page survey both checks hold: previous and next are hidden and only submit
            // shows.
            if (surveyIndex == surveyItems.size - 1) {
                binding.next.visibility = View.GONE
                binding.submit.visibility = View.VISIBLE
            }

            // One drawable is shared by all three buttons. Its colour comes from the "Main"
            // preference, with a fallback when that key is missing.
            val backgroundShape = GradientDrawable()
            backgroundShape.cornerRadius = 16.dpToPx().toFloat()
            backgroundShape.setColor(
                Color.parseColor(
                    context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                        .getString("Main", "#4d68f8")
                )
            )

            binding.previous.background = backgroundShape
            binding.next.background = backgroundShape
            binding.submit.background = backgroundShape

            val weight = context.resources.getFont(R.font.pretendard_medium)
            binding.previous.typeface = weight
            binding.next.typeface = weight
            binding.submit.typeface = weight

            binding.previous.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The button is disabled until the rebind below turns it back on, which blocks
                    // a second tap from moving more than one page.
                    binding.previous.isClickable = false
                    --surveyIndex
                    // Rebinding this row rebuilds the nested list for the new surveyIndex.
                    notifyItemChanged(adapterPosition)
                }
                .addTo(disposable)

            binding.next.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.next.isClickable = false
                    ++surveyIndex
                    notifyItemChanged(adapterPosition)
                }
                .addTo(disposable)

            binding.submit.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The lego entries take precedence. Otherwise the collection is documentMeta's
                    // "collection" when metaData has "documentMeta", and metaCode when it does
                    // not.
                    interaction.onSubmitSurvey(
                        if (lego.containsKey("metaCode")) lego["metaCode"].toString() else metaCode,
                        if (lego.containsKey("collectionName")) lego["collectionName"].toString() else if (!metaData.containsKey("documentMeta")) metaCode else (getMap(metaData["documentMeta"])["collection"].toString())
                    )
                }
                .addTo(disposable)

            // Re-enables navigation after a page change has rebound the row.
            binding.previous.isClickable = true
            binding.next.isClickable = true

            if (item.containsKey("style")) {
                // Row styling is applied last, after the default button backgrounds and fonts set
                // above.
                setRowStyle(item, view, "ViewRowSurveyBinding", context)
            }
        }
    }
}
