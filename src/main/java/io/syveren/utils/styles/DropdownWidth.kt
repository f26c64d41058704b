/*
 * Sets the popup width of the combo row's spinner from a style value, using the same fill, fit or
 * dp rules as the content width style.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup

import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.utils.dpToPx

fun styleDropdownWidth(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        if(viewBinding == "ViewRowCrudComboBinding") {
            val binding = ViewRowCrudComboBinding.bind(view)
            // dropDownWidth takes the match-parent and wrap-content constants or a pixel count;
            // "48" yields dpToPx(48), and a non-numeric value throws, is logged, and leaves the
            // popup width as it was.
            when(value) {
                "fill" -> {
                    binding.spCombo.dropDownWidth = ViewGroup.LayoutParams.MATCH_PARENT
                }
                "fit" -> {
                    binding.spCombo.dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else -> {
                    binding.spCombo.dropDownWidth = dpToPx(value.toString().toDouble().toInt()).toInt()
                }
            }
        }
    } catch (e: Exception) {
        Log.e("styleDropdownWidth", e.stackTraceToString())
    }
}
