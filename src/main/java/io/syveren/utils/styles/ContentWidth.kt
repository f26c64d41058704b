/*
 * Sets the width of an image-set container inside an inflated row, picked by a binding-name
 * string: "fill" and "fit" become match-parent and wrap-content, anything else is read as a dp
 * number, and unknown names or bad input change nothing.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup

import io.syveren.databinding.ViewOhmyImageNestSetItemBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.utils.dpToPx

fun styleContentWidth(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        if(viewBinding == "ViewRowImageSetItemBinding") {
            val binding = ViewRowImageSetBinding.bind(view)
            binding.lyImageSet.apply {
                var layoutParams = layoutParams
                // value is compared by equality, so only the exact strings "fill" and "fit" match;
                // a number such as 120.7 or "120.7" becomes 120 dp before dpToPx, while text like
                // "auto" throws, is logged, and leaves the width unchanged.
                layoutParams.width = when(value) {
                    "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
                    "fit" -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                // Assigning layoutParams back makes the view request a new layout; changing the
                // width field alone would not.
                this.layoutParams = layoutParams
            }
        } else if(viewBinding == "ViewOhmyImageNestSetItemBinding") {
            val binding = ViewOhmyImageNestSetItemBinding.bind(view)
            binding.lyImageSetItem.apply {
                layoutParams.width = when(value) {
                    "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
                    "fit" -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                this.layoutParams = layoutParams
            }
        }
    } catch (e: Exception) {
        Log.e("styleWidth", e.stackTraceToString())
    }
}
