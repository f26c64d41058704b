/*
 * Applies a corner radius, given either as one number or as a map of per-corner values, to a
 * GradientDrawable and then installs that drawable as the background of one or more child views.
 * The caller passes the root view and a string key. The key, not the view's real type, decides
 * which generated view binding is bound and which children receive the shape. Radius parsing runs
 * first, and if it fails the call returns before any view is touched. Errors while binding or
 * assigning backgrounds are logged and swallowed. The progress-bar key does not use the passed
 * shape; it edits the bar's own layered drawable instead.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowHorizontalTextBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.utils.dpToPx

fun styleBackgroundRadius(
    item: Map<*, *>, view: View, viewBinding: String, context: Context,
    isFlex: Boolean = false, value: Any, shape: GradientDrawable
) {
    try {
        // The number is parsed from the value's string form, so numbers and numeric strings both
        // work, and any fraction is cut off before the dp conversion (for example "8.7" becomes 8
        // dp). A map value fails this parse with a NumberFormatException, which sends control to
        // the per-corner branch below.
        shape.cornerRadius = dpToPx(value.toString().toFloat().toInt())
    } catch (ee: Exception) {
        // value is not a single radius; treat it as a map of per-corner radii
        try {
            // Each corner starts at 0, so a corner key missing from the map leaves that corner
            // square.
            var leftTop = 0f
            var rightTop = 0f
            var rightBottom = 0f
            var leftBottom = 0f
            (value as Map<*, *>).mapKeys {
                if (it.key == "leftTop") {
                    leftTop = dpToPx(it.value.toString().toFloat().toInt())
                } else if (it.key == "rightTop") {
                    rightTop = dpToPx(it.value.toString().toFloat().toInt())
                } else if (it.key == "leftBottom") {
                    leftBottom = dpToPx(it.value.toString().toFloat().toInt())
                } else if (it.key == "rightBottom") {
                    rightBottom = dpToPx(it.value.toString().toFloat().toInt())
                }
            }
            // GradientDrawable takes eight values, as x/y radius pairs in the order top-left,
            // top-right, bottom-right, bottom-left. Each corner's single value is therefore
            // written twice. For example, {leftTop: 8, rightTop: 8} rounds the top two corners and
            // leaves the bottom square.
            shape.cornerRadii = floatArrayOf(
                leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom
            )
        } catch (e: Exception) {
            // Reached when the value is neither numeric nor a map, or when a known corner holds a
            // non-numeric value. The early return keeps every view's background unchanged.
            Log.e("styleBackgroundRadius", e.stackTraceToString())
            return
        }
    }
    try {
        // A key with no matching branch does nothing. bind throws when the view lacks the layout's
        // required children, and that error is caught and logged below.
        when (viewBinding) {
            "ViewRowSimpleImageThumbnailBinding" -> {
                val binding = ViewRowSimpleImageThumbnailBinding.bind(view)
                binding.ivSimpleImage.background = shape
                // clipToOutline clips the view's content to the rounded background. Branches that
                // omit it only draw a rounded background, and their content can still show square
                // corners.
                binding.ivSimpleImage.clipToOutline = true
            }

            "ViewCrudSimpleImageBinding" -> {
                val binding = ViewCrudSimpleImageBinding.bind(view)
                binding.lySimpleImageItem.background = shape
                binding.lySimpleImageItem.clipToOutline = true
            }

            "ViewRowSimpleImageBinding" -> {
                val binding = ViewRowSimpleImageBinding.bind(view)
                binding.ivSimpleImage.background = shape
                binding.ivSimpleImage.clipToOutline = true
            }

            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                // Only the background is rounded here. The text view's content is not clipped.
                binding.tvText.background = shape
            }

            "ViewKakaoMapViewBinding" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewGoogleMapViewBinding" -> {
                val binding = ViewGoogleMapViewBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewKakaoMapViewBindingForText" -> {
                // Binds the same layout as the map key above, but rounds the text child instead of
                // the container. The caller picks which child by passing this different key.
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.background = shape
            }

            "ViewRowImageSetBinding" -> {
                val binding = ViewRowImageSetBinding.bind(view)
                binding.ivImageSet.background = shape
                binding.ivImageSet.clipToOutline = true
                // The pager gets its own copy of the shape, so each view keeps its own bounds.
                binding.vpImageSet.background = shape.copyForSecondView()
                binding.vpImageSet.clipToOutline = true
            }

            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                binding.lyListImage.background = shape
                binding.lyListImage.clipToOutline = true
            }

            "ViewRowTableBinding" -> {
                val binding = ViewRowTableBinding.bind(view)
                binding.lyTable.background = shape
            }

            "ViewRowHorizontalTextBinding" -> {
                val binding = ViewRowHorizontalTextBinding.bind(view)
                binding.lyConstraint.background = shape
            }

            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.lyConstraint.background = shape
            }

            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.background = shape
            }

            "ViewRowChartBinding" -> {
                val binding = ViewRowChartBinding.bind(view)
                binding.radarChart.background = shape
            }

            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.background = shape
            }

            "ViewRowPagerBinding" -> {
                val binding = ViewRowPagerBinding.bind(view)
                binding.vpListSet.background = shape
                binding.vpListSet.clipToOutline = true
            }

            "ViewRowTournamentBindingForText" -> {
                // Three keys share this binding: this one targets both text children, the next one
                // targets both images with clipping, and the plain key targets only the container.
                // The same shape instance is assigned to each child in a branch.
                val binding = ViewRowTournamentBinding.bind(view)
                binding.tvTournament1.background = shape
                binding.tvTournament2.background = shape
            }

            "ViewRowTournamentBindingForImage" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                binding.ivTournament1.background = shape
                binding.ivTournament1.clipToOutline = true
                binding.ivTournament2.background = shape
                binding.ivTournament2.clipToOutline = true
            }

            "ViewRowCrudSliderBinding" -> {
                val binding = ViewRowCrudSliderBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                binding.lyConstraint.background = shape
            }

            "ViewRowGoogleAdMobBinding" -> {
                val binding = ViewRowGoogleAdMobBinding.bind(view)
                binding.lyAdmob.background = shape
                binding.lyAdmob.clipToOutline = true
            }

            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.button.background = shape
            }

            "ViewIconBinding" -> {
                // The key string differs from the bound class name, so callers must pass this
                // exact key to reach the icon layout.
                val binding = ViewRowIconBinding.bind(view)
                binding.lyIconButton.background = shape
            }

            "ViewRowTournamentBinding" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                binding.lyConstraint.background = shape
            }

            "ViewRowCrudRangeSliderBinding" -> {
                val binding = ViewRowCrudRangeSliderBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewRowTableRowBinding" -> {
                // No binding is used here. The passed view itself must be a TextView, or the cast
                // fails and the error is logged by the outer catch.
                val binding = view as TextView
                binding.background = shape
            }

            "ViewRowListVideoBinding" -> {
                // This key maps to the ExoPlayer binding. The rounded shape goes on the container,
                // and clipping is turned on for both the container and the video view.
                val binding = ViewRowExoPlayerBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.videoView.clipToOutline = true
                binding.lyConstraint.clipToOutline = true
            }

            "ViewPagerCardRowBinding" -> {
                val binding = ViewPagerCardRowBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewSimpleCardRowBinding" -> {
                val binding = ViewSimpleCardRowBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewRecylerviewMultiBindingTextSearch" -> {
                // Rounds only the search field inside the multi-list layout, not the list itself.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                binding.etTextSearch.background = shape
            }

            "ViewRowVideoBinding" -> {
                val binding = ViewRowVideoBinding.bind(view)
                binding.lyConstraint.background = shape
                binding.lyConstraint.clipToOutline = true
            }

            "ViewRowMarginBinding" -> {
                val binding = ViewRowMarginBinding.bind(view)
                binding.viewMargin.background = shape
            }

            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                binding.lyConstraint.background = shape
            }

            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.lyAddress.background = shape
            }

            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.lyDateTime.background = shape
            }

            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                binding.lyCheck.background = shape
            }

            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.lyItem.background = shape
            }

            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                binding.lyTextCombo.background = shape
            }

            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.lyRef.background = shape
            }

            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                binding.radioButton.background = shape
            }

            "ViewRowProgressBarBinding" -> {
                // This branch ignores the shape and applies the radius straight from the value. A
                // per-corner map value therefore fails to parse here, and the error is logged
                // after the shape was already built but never used.
                val binding = ViewRowProgressBarBinding.bind(view)
                // layer 0 is the track, layer 1 the clipped progress fill
                (binding.progressBar.progressDrawable as LayerDrawable)
                    .apply {
                        // The casts assume the progress drawable is a LayerDrawable whose first
                        // layer is a GradientDrawable. Any other setup throws a
                        // ClassCastException, which is logged.
                        val progressDrawable = getDrawable(0) as GradientDrawable
                        progressDrawable.cornerRadius = dpToPx(value.toString().toFloat().toInt())
                    }
                (binding.progressBar.progressDrawable as LayerDrawable)
                    .apply {
                        // The fill layer's ClipDrawable wraps the gradient, so the radius is set
                        // on the inner drawable. Both layers get the same radius, so the fill's
                        // ends line up with the track.
                        val progressDrawable = getDrawable(1) as ClipDrawable
                        val progressDrawable2 = progressDrawable.drawable as GradientDrawable
                        progressDrawable2.cornerRadius = dpToPx(value.toString().toFloat().toInt())
                    }
            }

            "ViewRowGridBinding" -> {
                val binding = ViewRowGridBinding.bind(view)
                binding.lyGridList.background = shape
                binding.lyGridList.clipToOutline = true
            }
        }
    } catch (e: Exception) {
        // Errors are logged with their stack trace and not rethrown, so a wrong key-to-layout
        // pairing fails quietly. Backgrounds set before the failing line in the same branch stay
        // applied.
        Log.e("styleBackgroundRadius", e.stackTraceToString())
    }
}
