/*
 * Applies a font weight to the text parts of one of several generated row layouts. The caller
 * passes the layout as a string key along with its root view. The function first picks one of
 * three bundled font resources from value, then binds the view with the matching generated binding
 * class and sets the typeface on that layout's text child or children. Keys not listed here do
 * nothing. Any failure while loading the font or binding the view is logged rather than thrown, so
 * the view keeps its current font.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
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

/**
 * Takes the same parameter list as styleHint and styleLetterSpacing, so a caller can hand
 * identical arguments to each style function and let the key decide what happens.
 */
fun styleFontWeight(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        // Regular is the fallback, so any other value keeps this font in place, including a
        // non-String value or different casing such as "Bold".
        var customFont = context.resources.getFont(R.font.pretendard_regular)
        // value is typed Any, so == goes through equals and only a String with exactly this text
        // matches; an Int or other object never does.
        if(value == "regular") {
            customFont = context.resources.getFont(R.font.pretendard_regular)
        } else if(value == "medium") {
            customFont = context.resources.getFont(R.font.pretendard_medium)
        } else if(value == "bold") {
            customFont = context.resources.getFont(R.font.pretendard_bold)
        }
        // Each branch binds the view afresh instead of reusing a stored binding, so view must be
        // the root whose children carry the ids that binding expects. Otherwise bind throws and
        // the catch at the end logs it.
        when(viewBinding) {
            "ViewRowTableRowBinding" -> {
                // This key has no binding class, so view itself must be the TextView. Any other
                // view type throws ClassCastException, which is caught and logged.
                val binding = view as TextView
                binding.typeface = customFont
            }
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                binding.tvText.typeface = customFont
            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.typeface = customFont
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.tvItem.typeface = customFont
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.typeface = customFont
            }
            "ViewRowUserProfileBinding" -> {
                val binding = ViewRowUserProfileBinding.bind(view)
                binding.tvName.typeface = customFont
            }
            "ViewRowLikeButtonBinding" -> {
                val binding = ViewRowLikeButtonBinding.bind(view)
                binding.tvCount.typeface = customFont
            }
            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                binding.tvCount.typeface = customFont
            }
            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.button.typeface = customFont
            }
            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                binding.radioButton.typeface = customFont
            }
            "ViewRowUserSnsBinding" -> {
                val binding = ViewRowUserSnsBinding.bind(view)
                binding.tvCreateDate.typeface = customFont
            }
            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.typeface = customFont
            }
            "ViewRowChartBinding" -> {
                val binding = ViewRowChartBinding.bind(view)
                // The font goes to the chart's x axis, so it changes the labels drawn around the
                // radar chart rather than a TextView.
                binding.radarChart.xAxis.typeface = customFont
            }
            "ViewRowTournamentBindingForText" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                // Both tournament labels always get the same weight; this key offers no way to
                // style one of them alone.
                binding.tvTournament1.typeface = customFont
                binding.tvTournament2.typeface = customFont
            }
            "ViewRowUserDateBinding" -> {
                val binding = ViewRowUserDateBinding.bind(view)
                // Name and create date share one weight here, while the ViewRowUserSnsBinding
                // branch styles only the create date.
                binding.tvName.typeface = customFont
                binding.tvCreateDate.typeface = customFont
            }
            "ViewRowCalendarBinding" -> {
                val binding = ViewRowCalendarBinding.bind(view)
                binding.tvTitle.typeface = customFont
            }
            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                binding.tvCount.typeface = customFont
            }
            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.typeface = customFont
            }
            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.etText.typeface = customFont
            }
            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                binding.tvSpCombo.typeface = customFont
            }
            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.typeface = customFont
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.cbItem.typeface = customFont
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                binding.cbCheck.typeface = customFont
            }
            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                binding.rbItem.typeface = customFont
            }
            "ViewRowCrudSliderBinding" -> {
                val binding = ViewRowCrudSliderBinding.bind(view)
                // Both slider end labels take the weight; the range-slider branch below does the
                // same for its own layout.
                binding.tvFrom.typeface = customFont
                binding.tvTo.typeface = customFont
            }
            "ViewRowCrudRangeSliderBinding" -> {
                val binding = ViewRowCrudRangeSliderBinding.bind(view)
                binding.tvFrom.typeface = customFont
                binding.tvTo.typeface = customFont
            }
            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.typeface = customFont
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                val binding = ViewRecylerviewMultiBinding.bind(view)
                // Only the search field of this layout is styled, and the rest of its children
                // keep whatever font they had.
                binding.etTextSearch.typeface = customFont
            }

        }
    } catch (e: Exception) { Log.e("styleFontWeight", e.stackTraceToString()) }
}
