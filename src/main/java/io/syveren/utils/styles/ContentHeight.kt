/*
 * Sets the height of the image-set container in one of two layouts, picked by the viewBinding key,
 * from a keyword or a dp number. The key "ViewRowImageSetItemBinding" binds the
 * ViewRowImageSetBinding layout. Parse failures are caught and logged, leaving the height as it
 * was.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import io.syveren.databinding.ViewOhmyImageNestSetItemBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.utils.dpToPx

fun styleContentHeight(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        when (viewBinding) {
            "ViewRowImageSetItemBinding" -> {
                val binding = ViewRowImageSetBinding.bind(view)
                binding.lyImageSet.updateLayoutParams {
                    // Only the exact strings "fill" and "fit" map to match-parent and
                    // wrap-content. Anything else is read as dp, so 120.5 becomes 120 dp and then
                    // pixels, while a non-numeric string throws.
                    height = when (value) {
                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                    }
                }
            }

            "ViewOhmyImageNestSetItemBinding" -> {
                val binding = ViewOhmyImageNestSetItemBinding.bind(view)
                binding.lyImageSetItem.updateLayoutParams {
                    height = when (value) {
                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                    }
                }
            }
        }

    } catch (e: Exception) {
        Log.e("styleContentHeight", e.stackTraceToString())
    }
}
