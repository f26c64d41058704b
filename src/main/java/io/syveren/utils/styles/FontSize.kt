/*
 * Sets text sizes on views chosen by a string key. The when block maps each key to a generated
 * view binding, binds it to the given view, and applies the parsed number to one or more of its
 * text widgets or chart label sizes. Keys must match exactly, and an unmatched key leaves the view
 * unchanged. Any exception from binding, casting or parsing is caught and logged, so the function
 * returns normally and the caller gets no signal of failure.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCalendarBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowLikeButtonBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSingleFilterBinding

// Applies the font size in value (dp) to the text views of the binding named by viewBinding.
fun styleFontSize(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // A single try wraps the whole dispatch, so a failure stops the rest of that branch but does
    // not undo the steps before it.
    try {
        // Keys are compared as exact, case-sensitive strings and are not always the bare binding
        // class name (some end in ForText or TextSearch), so callers must pass each key exactly as
        // written here.
        when (viewBinding) {
            "ViewSearchTextBinding" -> {
                // bind() looks up the layout's child views by id on the given view; if the view
                // was not inflated from the matching layout it throws, and the catch at the end
                // logs it.
                val binding = ViewSearchTextBinding.bind(view)
                // COMPLEX_UNIT_DIP scales by screen density only, not by the user's font scale: a
                // value of 16 on a density of 2.0 gives 32 px text whatever the system font
                // setting.
                binding.etTextSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                val binding = ViewRecylerviewMultiBinding.bind(view)
                // value goes through toString() and then toFloat(), so an Int 14 gives 14f and a
                // String "14.5" gives 14.5f, while "14sp" throws NumberFormatException before any
                // size is set.
                binding.etTextSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowTournamentBindingForText" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                binding.tvTournament1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
                // Both tournament labels get the same number; value is parsed again for each call,
                // with the same result.
                binding.tvTournament2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowLikeButtonBinding" -> {
                val binding = ViewRowLikeButtonBinding.bind(view)
                binding.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                binding.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowChartBinding" -> {
                val binding = ViewRowChartBinding.bind(view)
                // Chart sizes are assigned as plain float properties with no unit argument, so the
                // number goes to the chart's own label sizing instead of the DIP conversion the
                // TextView branches use.
                binding.horizontalBarChart.xAxis.textSize = value.toString().toFloat()
                binding.radarChart.xAxis.textSize = value.toString().toFloat()
                // pieChart.data is read without a null check; a pie chart with no data throws here
                // after both axis sizes above were already changed.
                binding.pieChart.data.dataSet.valueTextSize = value.toString().toFloat()
            }
            "ViewRowTableRowBinding" -> {
                // This key uses no binding: the view itself must be a TextView, otherwise the cast
                // throws ClassCastException, which is logged.
                val note = view as TextView
                note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCalendarBinding" -> {
                val binding = ViewRowCalendarBinding.bind(view)
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                // On a radio button or check box, setTextSize changes the label text drawn beside
                // the button, not the button graphic.
                binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                binding.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.etText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                binding.tvSpCombo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                binding.cbCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.cbItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                binding.rbItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudSliderBinding" -> {
                val binding = ViewRowCrudSliderBinding.bind(view)
                // The from and to labels get the same size; if bind fails, neither changes.
                binding.tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
                binding.tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudRangeSliderBinding" -> {
                val binding = ViewRowCrudRangeSliderBinding.bind(view)
                binding.tvFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
                binding.tvTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toString().toFloat())
            }
        }
    } catch (e: java.lang.Exception) {
        // stackTraceToString() puts the whole trace in one log entry under the tag styleFontSize;
        // nothing is rethrown, so any step that did not run leaves its widget at its previous
        // size.
        Log.e("styleFontSize",e.stackTraceToString())
    }
}
