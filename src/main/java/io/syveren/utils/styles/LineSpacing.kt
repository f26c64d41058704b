/*
 * Sets the extra spacing between text lines on the view picked by the binding key, reading the
 * value as dp and converting it with dpToPx. The current line-spacing multiplier is read back and
 * passed in again, so only the added spacing changes. Unknown keys do nothing, and errors are
 * logged, not thrown.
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
import io.syveren.utils.dpToPx

fun styleLineSpacing(item: Map<*,*>, view: View, viewBinding: String, context:Context, isFlex:Boolean = false, value:Any, shape: GradientDrawable){
    try{
        // This set has no date or tournament branch, so those keys leave spacing unchanged.
        when(viewBinding) {
            "ViewRowTableRowBinding" -> {
                // table rows pass the TextView itself
                (view as TextView).setLineSpacing(dpToPx(value.toString().toDouble().toInt()),view.lineSpacingMultiplier)

            }
            "ViewRowButtonBinding" -> {
                // The cast after bind only restates the type bind already returns.
                val binding: ViewRowButtonBinding = ViewRowButtonBinding.bind(view) as ViewRowButtonBinding
                binding.button.setLineSpacing(dpToPx(value.toString().toDouble().toInt()),binding.button.lineSpacingMultiplier)

            }
            "ViewRowCheckBoxBinding" -> {
                val binding: ViewRowCheckBoxBinding = ViewRowCheckBoxBinding.bind(view) as ViewRowCheckBoxBinding
                binding.tvLabel.setLineSpacing(dpToPx(value.toString().toDouble().toInt()),binding.tvLabel.lineSpacingMultiplier)

            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(view) as ViewKakaoMapViewBinding
                binding.tvText.setLineSpacing(dpToPx(value.toString().toDouble().toInt()),binding.tvText.lineSpacingMultiplier)

            }
            "ViewRowTextBinding" -> {
                val binding: ViewRowTextBinding = ViewRowTextBinding.bind(view) as ViewRowTextBinding
                binding.tvText.setLineSpacing(dpToPx(value.toString().toDouble().toInt()),binding.tvText.lineSpacingMultiplier)

            }
        }
    }catch (e:Exception){Log.e("styleLineSpacing", e.stackTraceToString())}
}
