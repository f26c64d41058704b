/*
 * Sets a ConstraintLayout dimension ratio on an image-set view chosen by binding name, so its
 * height follows its width; a failure such as a parent that is not a ConstraintLayout is logged
 * and skipped.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.syveren.databinding.ViewOhmyImageNestSetItemBinding
import io.syveren.databinding.ViewRowImageSetBinding

fun styleContentRatio(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) { try {

    when (viewBinding){
        "ViewRowImageSetItemBinding" ->{
            val view = ViewRowImageSetBinding.bind(view)
            var viewImageSet = view.ivImageSet
            var viewImageSetLayoutParams     = viewImageSet.layoutParams  as ConstraintLayout.LayoutParams
            // The H prefix makes ConstraintLayout compute height from width; value goes in as its
            // text, so 16:9 becomes "H,16:9".
            viewImageSetLayoutParams.dimensionRatio = "H,$value"
            // Reassigning the params is what makes the view take the changed ratio.
            viewImageSet.layoutParams = viewImageSetLayoutParams
        }
        "ViewOhmyImageNestSetItemBinding" ->{
            val view = ViewOhmyImageNestSetItemBinding.bind(view)
            var viewImageSet = view.lyImageSetItem
            var viewImageSetLayoutParams     = viewImageSet.layoutParams  as ConstraintLayout.LayoutParams
            viewImageSetLayoutParams.dimensionRatio = "H,$value"
            viewImageSet.layoutParams = viewImageSetLayoutParams
        }
    }
} catch (e: Exception){
    Log.e("styleContentRatio", e.stackTraceToString())
} }
