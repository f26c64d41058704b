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
                // Height is derived from the measured width once the view has been laid out
                itemBinding.youtubePlayerWebView.post {
                    val layoutParams: ViewGroup.LayoutParams = itemBinding.youtubePlayerWebView.layoutParams
                    // Integer math truncates before multiplying. Width 1080 with "16:9" gives 1080
                    // / 16 = 67, then 67 * 9 = 603 rather than 607. A part like "16.5" becomes 16.
                    // A first part of 0 throws when this block runs later, outside the surrounding
                    // try.
                    layoutParams.height = ((itemBinding.youtubePlayerWebView.width / (value.toString().split(":")[0].toDouble().toInt())) * value.toString().split(":")[1].toDouble().toInt())
                    itemBinding.youtubePlayerWebView.layoutParams = layoutParams
                }
                // The same formula runs separately for the second player view, each using its own
                // measured width.
                itemBinding.youtubePlayerView.post {
                    val layoutParams: ViewGroup.LayoutParams = itemBinding.youtubePlayerView.layoutParams
                    layoutParams.height = ((itemBinding.youtubePlayerView.width / (value.toString().split(":")[0].toDouble().toInt())) * value.toString().split(":")[1].toDouble().toInt())
                    itemBinding.youtubePlayerView.layoutParams = layoutParams
                }

            }
            "ViewRowListVideoBinding" -> {
                val itemBinding = ViewRowExoPlayerBinding.bind(view)
                itemBinding.videoView.post {
                    val layoutParams: ViewGroup.LayoutParams = itemBinding.videoView.layoutParams
                    layoutParams.height = ((itemBinding.videoView.width / (value.toString().split(":")[0].toDouble().toInt())) * value.toString().split(":")[1].toDouble().toInt())
                    itemBinding.videoView.layoutParams = layoutParams
                }
                // This ratio is applied right away. The block posted above runs only after layout,
                // and it then replaces the height with a fixed pixel value.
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
