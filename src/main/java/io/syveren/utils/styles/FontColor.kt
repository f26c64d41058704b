/*
 * Resolves a style value to a color and applies it to the text parts of one known row layout,
 * selected by a binding-name string. The color is worked out first, with black as the fallback,
 * and then a single when branch binds the view and sets the color on one or two of its widgets. A
 * few branches go further: the text field's cursor is recolored and the checkbox gets a
 * state-based background. Names not listed do nothing, and any error inside a branch is logged,
 * leaving the rest of that branch unapplied.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.syveren.App
import io.syveren.R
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
import io.syveren.databinding.ViewRowUserDateBinding
import io.syveren.databinding.ViewRowUserProfileBinding
import io.syveren.databinding.ViewRowUserSnsBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.utils.dpToPx

fun styleFontColor(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    // Read up front but used only by the checkbox branch for its unchecked tint.
    val appOptions = App.appOptions
    val color = try {
        // A value containing # is parsed as a literal color, such as "#FF0000"; anything else is a
        // key into the ohmyapp.pref preferences, whose stored string is parsed instead, and a
        // missing key gives "#000000".
        if(value.toString().contains("#")) Color.parseColor(value.toString()) else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
    } catch (e: Exception) {
        // An unparseable literal or stored string lands here, so the views get black rather than
        // being skipped.
        Log.e("setRowStyle", e.stackTraceToString())
        Color.parseColor("#000000")
    }

    try {
        // Branch keys are whole binding names, some with a suffix such as ForText or TextSearch
        // that picks a variant of the same layout; each bind call needs view to hold that layout's
        // child ids and throws otherwise, which ends in the log below.
        when(viewBinding) {
            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.setTextColor(color)
            }
            "ViewRowTournamentBindingForText" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                binding.tvTournament1.setTextColor(color)
                binding.tvTournament2.setTextColor(color)
            }
            "ViewRowChartBinding" -> {
                val binding = ViewRowChartBinding.bind(view)
                // The radar chart's axis labels are set first, so if the pie chart has no data yet
                // and the next line throws, the radar change still stays.
                binding.radarChart.xAxis.textColor = color
                binding.pieChart.data.dataSet.valueTextColor = color
            }
            "ViewRowButtonBinding" -> {
                ViewRowButtonBinding.bind(view).also {
                    it.button.setTextColor(color)
                }
            }
            "ViewRowLikeButtonBinding" -> {
                ViewRowLikeButtonBinding.bind(view).also {
                    it.tvCount.setTextColor(color)
                }
            }
            "ViewRowNumberPickerBinding" -> {
                ViewRowNumberPickerBinding.bind(view).also {
                    it.tvCount.setTextColor(color)
                }
            }
            "ViewRowCalendarBinding" -> {
                val binding = ViewRowCalendarBinding.bind(view)
                binding.tvTitle.setTextColor(color)
            }
            "ViewRowCheckBoxBinding" -> {
                ViewRowCheckBoxBinding.bind(view).also {
                    it.tvLabel.setTextColor(color)
                }
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                ViewRowCheckBoxGroupItemBinding.bind(view).also {
                    it.tvItem.setTextColor(color)
                }
            }
            "ViewSingleFilterBinding" -> {
                ViewSingleFilterBinding.bind(view).also {
                    it.radioButton.setTextColor(color)
                }
            }
            "ViewRowTextBinding" -> {
                ViewRowTextBinding.bind(view).also {
                    it.tvText.setTextColor(color)
                }
            }
            "ViewRowUserSnsBinding" -> {
                ViewRowUserSnsBinding.bind(view).also {
                    it.tvCreateDate.setTextColor(color)
                }
            }
            "ViewRowUserProfileBinding" -> {
                ViewRowUserProfileBinding.bind(view).also {
                    it.tvName.setTextColor(color)
                }
            }
            "ViewRowUserDateBinding" -> {
                ViewRowUserDateBinding.bind(view).also {
                    it.tvName.setTextColor(color)
                    it.tvCreateDate.setTextColor(color)
                }
            }
            "ViewRowCrudTextBinding" -> {
                ViewRowCrudTextBinding.bind(view).also {
                    it.etText.setTextColor(color)
                    // textCursorDrawable can only be set from API 29 on, so older devices keep the
                    // default cursor and only get the text color.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Builds the cursor as a solid rectangle dpToPx(2) wide with zero height,
                        // filled with the same color as the text.
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.setSize(dpToPx(2).toInt(), 0)
                        shape.setColor(color)
                        it.etText.textCursorDrawable = shape
                    }
                }
            }
            "ViewRowCrudRefBinding" -> {
                ViewRowCrudRefBinding.bind(view).also {
                    it.tvRef.setTextColor(color)
                }
            }
            "ViewRowCrudAddressBinding" -> {
                ViewRowCrudAddressBinding.bind(view).also {
                    it.tvAddress.setTextColor(color)
                }
            }
            "ViewRowCrudDateBinding" -> {
                ViewRowCrudDateBinding.bind(view).also {
                    it.tvDateTime.setTextColor(color)
                }
            }
            "ViewRowCrudRadioBinding" -> {
                ViewRowCrudRadioBinding.bind(view).also {
                    it.rbItem.setTextColor(color)
                }
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                ViewRowCrudCheckBoxGroupItemBinding.bind(view).also {
                    it.cbItem.setTextColor(color)
                }
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                // StateListDrawable uses the first state set that matches, so the checked icon
                // goes in before the empty set, which matches every state; reversed, the box would
                // always show the unchecked icon.
                val drawable = StateListDrawable()
                val on = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_on)
                val off = ContextCompat.getDrawable(context, R.drawable.icon_checkbox_lego_off)
                // Both icons must exist; a null from getDrawable throws here and the background is
                // left unchanged.
                on!!.setTint(color)
                drawable.addState(intArrayOf(android.R.attr.state_checked), on)
                // The unchecked icon ignores the style color and uses the app's light gray, which
                // must itself parse as a color.
                off!!.setTint(Color.parseColor(appOptions.lightGray))
                drawable.addState(intArrayOf(), off)
                binding.cbCheck.background = drawable
            }
            "ViewRowCrudComboBinding" -> {
                ViewRowCrudComboBinding.bind(view).also {
                    it.tvSpCombo.setTextColor(color)
                }
            }
            "ViewRowCrudSliderBinding" -> {
                ViewRowCrudSliderBinding.bind(view).also {
                    it.tvTo.setTextColor(color)
                    it.tvFrom.setTextColor(color)
                }
            }
            "ViewRowCrudRangeSliderBinding" -> {
                ViewRowCrudRangeSliderBinding.bind(view).also {
                    it.tvTo.setTextColor(color)
                    it.tvFrom.setTextColor(color)
                }
            }
            "ViewRowImageNestSetBinding" -> {
                ViewRowImageNestSetBinding.bind(view).also {
                    it.tvCount.setTextColor(color)
                }
            }
            "ViewRowTableRowBinding" -> {
                // Table cells are passed in as the TextView itself, with no binding; any other
                // view type throws ClassCastException, which is logged.
                view as TextView
                view.setTextColor(color)
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                // The search field in the multi list and the standalone search view share the
                // etTextSearch id but are bound through different layouts, so each needs its own
                // key.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                binding.etTextSearch.setTextColor(color)
            }
            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.setTextColor(color)
            }
        }
    } catch (e: Exception) {
        Log.e("styleFontColor", e.stackTraceToString())
    }
}
