/*
 * Sets letter spacing on the text of a few row layouts, scaling the given value into the em unit
 * that TextView.letterSpacing uses. As in the other style functions, the key selects the binding.
 * A value that cannot be read as a number throws inside the try and is logged, leaving the spacing
 * unchanged.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowTextBinding

fun styleLetterSpacing(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        when (viewBinding) {
            "ViewRowTableRowBinding" -> {
                val binding = view as TextView
                // value is read through its string form and multiplied by 0.05, so "2" gives 0.1
                // em, "1.5" gives 0.075 em and "0" removes extra spacing. A negative value
                // tightens the text, and "abc" fails in toFloat before anything is set.
                binding.letterSpacing = (value.toString().toFloat() * 0.05f)
            }
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                binding.tvText.letterSpacing = (value.toString().toFloat() * 0.05f)
            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.letterSpacing = (value.toString().toFloat() * 0.05f)
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.letterSpacing = (value.toString().toFloat() * 0.05f)
            }
            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.button.letterSpacing = (value.toString().toFloat() * 0.05f)
            }

        }
    } catch (e: Exception) { Log.e("styleLetterSpacing", e.stackTraceToString()) }
}
