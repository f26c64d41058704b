package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.RangeSlider
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import kotlin.collections.emptyMap
import kotlin.collections.listOf
import kotlin.collections.mapOf
import kotlin.text.contains
import kotlin.to

// Adapter for CRUD rows. RangeSliderViewHolder binds slider bounds, values, unit labels
// and styling for one row, and wires up touch handling.
class OhmyCrudAdapter(
    private val context: Context,
    private val interaction: Interaction,
    private val data: Map<*, *>,
    private val appOption: AppOptions
) :
    RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {


    inner class RangeSliderViewHolder(private val context: Context, v: View) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudRangeSliderBinding.bind(itemView)
        private val view = v
        @SuppressLint("SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // The item must carry a "lego" map, otherwise this cast throws. "options" may be
            // absent, in which case every option-based branch below is skipped.
            val loadLego = (item["lego"] as Map<*, *>)
            var options: Map<*, *> = emptyMap<String, String>()
            if (loadLego.containsKey("options")) {
                options = loadLego["options"] as Map<*, *>
            }
            binding.rangeSlider.haloRadius = 0
            // These are theme defaults. The "style" block below runs later so its colors override
            // them.
            binding.rangeSlider.thumbTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))
            binding.rangeSlider.trackActiveTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))
            binding.rangeSlider.trackInactiveTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.line))
            binding.tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,13f)
            binding.tvFrom.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvFrom.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f)
            binding.tvTo.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvTo.typeface = context.resources.getFont(R.font.pretendard_medium)

            if (options.containsKey("max")) {
                binding.rangeSlider.valueTo = options["max"].toString().toFloat()
                // Going through Double accepts strings like "10.0" and truncates fractions for
                // display, so "12.7" shows as "12" while the slider bound stays 12.7.
                binding.tvTo.text = options["max"].toString().toDouble().toInt().toString()
            } else {
                // Without a max, only the label is set and the slider keeps its layout bound.
                binding.tvTo.text = "1"
            }

            if (options.containsKey("min")) {
                binding.rangeSlider.valueFrom = options["min"].toString().toFloat()
                binding.tvFrom.text = options["min"].toString().toDouble().toInt().toString()
            } else {
                binding.tvFrom.text = "0"
            }

            try {
                // interval에 의한 step 설정
                if (options.containsKey("interval") &&
                    options.containsKey("min") &&
                    options.containsKey("max")
                ) {
                    val compX =
                        options["max"].toString().toFloat() - options["min"].toString().toFloat()
                    // The step is applied only when the interval divides the range exactly, for
                    // example min 0, max 100, interval 5 gives stepSize 5, while interval 30
                    // leaves a remainder of 10 and the step stays unchanged. An interval of 0
                    // yields NaN here, so it is skipped without an exception.
                    val mod = compX % options["interval"].toString().toFloat()
                    if (mod == 0.0f) {
                        binding.rangeSlider.stepSize = options["interval"].toString().toFloat()
                    }
                }
            } catch (e: Exception) {
                Log.e("CrudAdapter",e.stackTraceToString())
            }

            if (data.containsKey(item["id"])) {
                try {

                    val oldData = data[item["id"]] as Map<*, *>
                    // Saved values take precedence over defaults. A saved "from" below min is
                    // raised to min, for example min 10 and saved 5 gives 10. A missing "from"
                    // becomes 0f, and "to" is likewise lowered to max.
                    val valueFrom =
                        if (options.containsKey("min") && oldData.containsKey("from") && options["min"].toString()
                                .toFloat() > oldData["from"].toString()
                                .toFloat()
                        ) options["min"].toString().toFloat() else if (oldData.containsKey("from")) oldData["from"].toString().toFloat() else 0f
                    val valueTo =
                        if (options.containsKey("max") && oldData.containsKey("to") && options["max"].toString()
                                .toFloat() < oldData["to"].toString()
                                .toFloat()
                        ) options["max"].toString().toFloat() else if (oldData.containsKey("to")) oldData["to"].toString().toFloat() else 0f
                    binding.rangeSlider.values = listOf(valueFrom, valueTo)
                } catch (e: Exception) {
                    Log.e("CrudAdapter",e.stackTraceToString())
                }
            } else {
                // With neither default present, the slider keeps its existing values and nothing
                // is reported. When only one default is given, the other side becomes 0f.
                if (options.containsKey("defaultFrom") || options.containsKey("defaultTo")) {
                    val valueFrom =
                        if (options.containsKey("min") && options.containsKey("defaultFrom") && options["min"].toString()
                                .toFloat() > options["defaultFrom"].toString()
                                .toFloat()
                        ) options["min"].toString().toFloat() else if (options.containsKey("defaultFrom")) options["defaultFrom"].toString()
                            .toFloat() else 0f
                    val valueTo =
                        if (options.containsKey("max") && options.containsKey("defaultTo") && options["max"].toString()
                                .toFloat() < options["defaultTo"].toString()
                                .toFloat()
                        ) options["max"].toString().toFloat() else if (options.containsKey("defaultTo")) options["defaultTo"].toString()
                            .toFloat() else 0f
                    binding.rangeSlider.values = listOf(valueFrom, valueTo)
                    // Defaults are reported right away, so stored data holds them even if the user
                    // never touches the slider. The values are read back from the slider rather
                    // than taken from valueFrom and valueTo.
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        mapOf(
                            "from" to binding.rangeSlider.values[0],
                            "to" to binding.rangeSlider.values[1]
                        )
                    )
                }
            }
            // This runs after the labels are set, so the unit follows the number, for example
            // "100" becomes "100km".
            if (options.containsKey("unit")) {
                binding.tvFrom.append(options["unit"].toString())
                binding.tvTo.append(options["unit"].toString())
            }

            if(item.containsKey("style")){
                val style = item["style"] as Map<*, *>
                if(style.containsKey("trackActiveColor")){
                    val color:Int = try{
                        // A value containing "#" is parsed as a color literal. Otherwise it is
                        // treated as a key into the "ohmyapp.pref" preferences, falling back to
                        // "#000000" when the key is absent. Any parse failure also yields black.
                        if(style["trackActiveColor"].toString().contains("#")) {
                            Color.parseColor(style["trackActiveColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["trackActiveColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.trackActiveTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("trackInactiveColor")){
                    val color:Int = try{
                        if(style["trackInactiveColor"].toString().contains("#")) {
                            Color.parseColor(style["trackInactiveColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["trackInactiveColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.trackInactiveTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("thumbColor")){
                    val color:Int = try{
                        if(style["thumbColor"].toString().contains("#")) {
                            Color.parseColor(style["thumbColor"].toString())
                        }else{
                            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                .getString(
                                    style["thumbColor"].toString(),
                                    "#000000"
                                ))
                        }
                    }catch (e:Exception){
                        Color.parseColor("#000000").also { Log.e("setRowStyle",e.stackTraceToString()) }
                    }
                    binding.rangeSlider.thumbTintList =
                        ColorStateList.valueOf(color)
                }
                if(style.containsKey("trackHeight")){
                    try{
                        // trackHeight is given in dp, and fractions are dropped before conversion,
                        // so 2.9 becomes 2dp.
                        binding.rangeSlider.trackHeight = style["trackHeight"].toString().toDouble().toInt().dpToPx().toInt()
                    }catch (e:Exception){
                        Log.e("CrudAdapter",e.stackTraceToString())
                    }
                }
                // Row-level styling is applied only when the item has a "style" map.
                setRowStyle(item, view, "ViewRowCrudRangeSliderBinding", context)
            }

            // Reports the chosen range once the user releases the slider
            val rangeSliderTouchListener = object : RangeSlider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: RangeSlider) {
                }

                // The range is reported only on release, so intermediate drag positions never
                // reach the interaction.
                override fun onStopTrackingTouch(slider: RangeSlider) {
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        mapOf(
                            "from" to slider.values[0],
                            "to" to slider.values[1]
                        )
                    )
                }
            }

            binding.rangeSlider.addOnSliderTouchListener(rangeSliderTouchListener)
        }


    }
}
