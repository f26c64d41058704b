/*
 * Sets the corner radius of the passed GradientDrawable, either one radius for all corners or one
 * per corner. It then makes that drawable the background of an image or layout chosen by the
 * viewBinding key. For the two image layouts it also turns on outline clipping, so the image is
 * cut to the rounded shape. If neither radius form can be read, the function returns before any
 * background is assigned.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewOhmyImageNestSetItemBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.utils.dpToPx

/**
 * cornerRadius: number or object, ex>>10,{leftTop:10}, {leftTopt:10,rightTop:20,rightBottom:30,leftBottom:109}
 */
fun styleContentBackgroundRadius(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {

    // A plain number takes this path: 10.7 becomes 10 dp before conversion to pixels. A map fails
    // toFloat here and falls through to the per-corner branch.
    try {
        shape.cornerRadius = dpToPx(value.toString().toFloat().toInt())
    } catch (e: Exception) {
        try {
            var topLeft = 0f
            var topRight = 0f
            var bottomRight = 0f
            var bottomLeft = 0f
            (value as Map<*, *>).mapKeys { roundCorner ->
                if (roundCorner.key == "leftTop") topLeft = dpToPx(roundCorner.value.toString().toFloat().toInt())
                else if (roundCorner.key == "rightTop") topRight = dpToPx(roundCorner.value.toString().toFloat().toInt())
                else if (roundCorner.key == "leftBottom") bottomLeft = dpToPx(roundCorner.value.toString().toFloat().toInt())
                else if (roundCorner.key == "rightBottom") bottomRight = dpToPx(roundCorner.value.toString().toFloat().toInt())
            }
            // Corners absent from the map stay 0 and unknown keys are skipped. Each corner takes
            // two entries, x and y radius, in the order top-left, top-right, bottom-right,
            // bottom-left. So {leftTop:10} gives the 10 dp value twice, followed by six zeros.
            val radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            shape.cornerRadii = radii
        } catch (e: Exception) {
            Log.e("styleContentBackgroundRadius", e.stackTraceToString())
            return
        }
    }

    try {
        when (viewBinding) {
            "ViewOhmyImageNestSetItemBinding" -> {
                val binding = ViewOhmyImageNestSetItemBinding.bind(view)
                binding.ivImageSetItem.background = shape
                binding.ivImageSetItem.clipToOutline = true
            }
            "ViewRowImageSetItemBinding" -> {
                val binding = ViewRowImageSetBinding.bind(view)
                binding.ivImageSet.background = shape
                binding.ivImageSet.clipToOutline = true
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.lyCheckBoxGroupItem.background = shape
            }
            "ViewRowTabBinding" -> {
                val binding = ViewRowTabBinding.bind(view)
                binding.coordinatorLayout.background = shape
            }
        }

    } catch (e: Exception) {
        Log.e("styleContentBackgroundRadius", e.stackTraceToString())
    }
}
