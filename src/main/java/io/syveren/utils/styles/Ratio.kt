package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding

// Applies a "width:height" ratio given in value to the views of the named binding.
fun styleRatio(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
){
    // Any exception is logged and stops the branch at that point. Examples are a parent that is
    // not a ConstraintLayout or a value with no ":". Views already changed earlier in the branch
    // keep the new ratio.
    try {
        // Keys are plain strings and need not match the bound class name. An unknown key changes
        // nothing.
        when(viewBinding){
            "ViewIconBinding" -> {
                val itemBinding = ViewRowIconBinding.bind(view)
                val lp = itemBinding.lyIconButton.layoutParams as ConstraintLayout.LayoutParams
                // The "H," prefix makes ConstraintLayout derive height from width, so value must
                // read "width:height", such as "16:9". It only takes effect when the height is a
                // match-constraint dimension.
                lp.dimensionRatio = "H," + value
                // Setting the params back calls requestLayout, so the new ratio is measured on the
                // next pass.
                itemBinding.lyIconButton.layoutParams = lp
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val itemBinding = ViewRowCrudCheckBoxBinding.bind(view)
                val lp = itemBinding.cbCheck.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.cbCheck.layoutParams = lp
            }
            "ViewRowImageSetBinding" -> {
                val itemBinding = ViewRowImageSetBinding.bind(view)
                val lp = itemBinding.ivImageSet.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.ivImageSet.layoutParams = lp
                val lp2 = itemBinding.vpImageSet.layoutParams as ConstraintLayout.LayoutParams
                lp2.dimensionRatio = "H," + value
                itemBinding.vpImageSet.layoutParams = lp2
                val lp3 = itemBinding.rvListImage.layoutParams as ConstraintLayout.LayoutParams
                lp3.dimensionRatio = "H," + value
                itemBinding.rvListImage.layoutParams = lp3
            }
            "ViewRowVideoBinding" -> {
                val itemBinding = ViewRowVideoBinding.bind(view)
                // Height is derived from the measured width once the view has been laid out. The
                // same formula runs separately for the second player view, each using its own
                // measured width.
                postRatioHeight(itemBinding.youtubePlayerWebView, value)
                postRatioHeight(itemBinding.youtubePlayerView, value)
            }
            "ViewRowListVideoBinding" -> {
                val itemBinding = ViewRowExoPlayerBinding.bind(view)
                postRatioHeight(itemBinding.videoView, value)
                // This ratio is applied right away. The height posted above is set only after
                // layout, and it then replaces it with a fixed pixel value.
                val lp = itemBinding.videoView.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.videoView.layoutParams = lp
            }
            "ViewRowImageNestSetBinding" -> {
                val itemBinding = ViewRowImageNestSetBinding.bind(view)
                val lp = itemBinding.rvListImage.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.rvListImage.layoutParams = lp
            }
            "ViewRowSimpleImageBinding" -> {
                val itemBinding = ViewRowSimpleImageBinding.bind(view)
                val lp = itemBinding.ivSimpleImage.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.ivSimpleImage.layoutParams = lp
            }
            "ViewKakaoMapViewBinding" -> {
                val itemBinding = ViewKakaoMapViewBinding.bind(view)
                val lp = itemBinding.lyMapView.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.lyMapView.layoutParams = lp
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                val itemBinding = ViewRowSimpleImageThumbnailBinding.bind(view)
                val lp = itemBinding.ivSimpleImage.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.ivSimpleImage.layoutParams = lp
            }
            "ViewRowTournamentBindingForImage" -> {
                val itemBinding = ViewRowTournamentBinding.bind(view)
                val lp = itemBinding.ivTournament1.layoutParams as ConstraintLayout.LayoutParams
                lp.dimensionRatio = "H," + value
                itemBinding.ivTournament1.layoutParams = lp
                val lp2 = itemBinding.ivTournament2.layoutParams as ConstraintLayout.LayoutParams
                lp2.dimensionRatio = "H," + value
                itemBinding.ivTournament2.layoutParams = lp2
            }

        }
    } catch (e: Exception)  {
        Log.e("styleRatio", e.stackTraceToString())
    } }

// Sets the height of target from its measured width and a "width:height" value, once the view has
// been laid out. The height is worked out in floating point and only the result is truncated:
// width 1080 with "16:9" gives 1080 * 9 / 16 = 607, and a part like "16.5" is kept. The block runs
// later, outside styleRatio's try, so a value with no ":" or a first part of 0 is logged here and
// leaves the height as it was.
private fun postRatioHeight(target: View, value: Any) {
    target.post {
        try {
            val layoutParams: ViewGroup.LayoutParams = target.layoutParams
            layoutParams.height = (target.width * value.toString().split(":")[1].toDouble() / value.toString().split(":")[0].toDouble()).also { check(it.isFinite()) }.toInt()
            target.layoutParams = layoutParams
        } catch (e: Exception) {
            Log.e("styleRatio", e.stackTraceToString())
        }
    }
}
