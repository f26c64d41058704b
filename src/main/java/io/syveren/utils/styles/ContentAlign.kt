/*
 * Maps an alignment name to Android Gravity flags and applies them to the text field of one of
 * three layouts, picked by the viewBinding key. The gravity is computed first. The key then
 * selects which generated binding to bind onto the given view. Unknown keys leave the view
 * untouched. Any failure, such as the view lacking the expected child, is logged rather than
 * thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowTextBinding

/**
 * contentAlign : "leftCenter", "leftBottom", "leftTop", "center", "centerTop", "centerBottom", "rightCenter", "rightTop", "rightBottom"
 */
fun styleContentAlign(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        // Matching is by equality, so only these exact strings hit a case. Any other value,
        // including a non-string, gets left plus vertical centering, the same as "leftCenter".
        val gravity = when (value) {
            "leftCenter" -> Gravity.LEFT or Gravity.CENTER_VERTICAL
            "leftBottom" -> Gravity.LEFT or Gravity.BOTTOM
            "leftTop" -> Gravity.LEFT or Gravity.TOP
            "center" -> Gravity.CENTER
            "centerTop" -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
            "centerBottom" -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            "rightCenter" -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            "rightTop" -> Gravity.RIGHT or Gravity.TOP
            "rightBottom" -> Gravity.RIGHT or Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL or Gravity.LEFT
        }
        when (viewBinding) {
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                binding.tvText.gravity = gravity
            }

            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.gravity = gravity
            }

            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.etText.gravity = gravity
            }
        }
    } catch (e: Exception) {
        Log.e("styleContentAlign", e.stackTraceToString())
    }
}
