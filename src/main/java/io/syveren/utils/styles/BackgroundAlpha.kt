/*
 * Applies a percentage opacity to a background shape, then installs that shape as the background
 * of chosen children inside an already inflated row layout. The caller passes the root view and a
 * key string naming a view-binding layout, sometimes with a suffix that picks which children to
 * style. The function sets the shape's alpha once, binds the matching layout to the view and
 * assigns the same shape instance to its target children. Where one layout needs the look on a
 * second view, copyForSecondView supplies a separate drawable with the same alpha. Parse, bind and
 * cast failures are caught and logged rather than thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewCrudSimpleImageBinding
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
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowHorizontalTextBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.databinding.ViewSingleFilterBinding

/**
 * Changes the passed shape in place: its alpha is set even when viewBinding matches no branch, so
 * the caller's drawable keeps the new opacity afterwards. The value may be any object whose
 * toString() parses as a number, such as 50, 50.7 or "50".
 */
fun styleBackgroundAlpha(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // Every failure in the body ends in the catch below, from a non-numeric value to a view that
    // lacks the expected child ids. Callers therefore never see an exception and get only a log
    // line.
    try {
        // Parses through Float and then truncates, so "50.7" becomes 50 and "1e2" becomes 100. A
        // non-numeric string throws NumberFormatException here, before the shape is touched.
        var alphaPercent = value.toString().toFloat().toInt()
        // Out-of-range percentages fall back to fully opaque
        if (alphaPercent !in 0..100) {
            // There is no clamping to the nearest bound, so "-5" and "150" both end up fully
            // opaque.
            alphaPercent = 100
        }
        // Maps 0..100 onto the drawable's 0..255 alpha range and truncates. For example, 50 gives
        // 50 × 2.55 ≈ 127.5, which becomes 127, and 0 gives 0.
        val alpha = (alphaPercent * 2.55f).toInt()
        // Set once on the shape before any view receives it, so every view assigned below shows
        // the same opacity. Any later change to this drawable's alpha shows on the views holding it.
        shape.alpha = alpha

        // Keys are matched as exact strings, and an unknown key assigns nothing. Some keys share
        // one binding class and differ only by suffix. For example, the plain
        // ViewRowTournamentBinding key styles the container, while the ForImage and ForText keys
        // style the paired images or texts.
        when (viewBinding) {
            "ViewRowTextBinding" -> {
                // bind() looks up the child ids on the existing view without inflating anything.
                // If the view was not inflated from that layout, the generated binding throws, and
                // the catch handles it.
                val viewRowTextBinding = ViewRowTextBinding.bind(view)
                viewRowTextBinding.tvText.background = shape
            }

            "ViewRowImageSetBinding" -> {
                // The pager receives its own copy of the drawable, so each view keeps its own bounds.
                val viewRowImageSetBinding = ViewRowImageSetBinding.bind(view)
                viewRowImageSetBinding.ivImageSet.background = shape
                // With the shape as background, clipping to the outline trims the image content to
                // the shape's corners, because a view's default outline is taken from its
                // background.
                viewRowImageSetBinding.ivImageSet.clipToOutline = true
                viewRowImageSetBinding.vpImageSet.background = shape.copyForSecondView()
                viewRowImageSetBinding.vpImageSet.clipToOutline = true
            }

            "ViewRowTournamentBindingForImage" -> {
                val viewRowTournamentBinding =
                    ViewRowTournamentBinding.bind(view)
                // Both tournament images receive this one shape instance, and each is clipped to
                // its outline.
                viewRowTournamentBinding.ivTournament1.background = shape
                viewRowTournamentBinding.ivTournament1.clipToOutline = true
                viewRowTournamentBinding.ivTournament2.background = shape
                viewRowTournamentBinding.ivTournament2.clipToOutline = true
            }

            "ViewRowTournamentBindingForText" -> {
                val viewRowTournamentBinding =
                    ViewRowTournamentBinding.bind(view)
                viewRowTournamentBinding.tvTournament1.background = shape
                viewRowTournamentBinding.tvTournament2.background = shape
            }

            "ViewRowChartBinding" -> {
                val viewChartBinding = ViewRowChartBinding.bind(view)
                viewChartBinding.radarChart.background = shape
            }

            "ViewRowGridBinding" -> {
                val viewRowGridBinding = ViewRowGridBinding.bind(view)
                viewRowGridBinding.lyGridList.background = shape
            }

            "ViewRowListVideoBinding" -> {
                // This key binds the exo player layout. The ViewRowVideoBinding key further down
                // targets a different layout.
                val viewRowVideoBinding =
                    ViewRowExoPlayerBinding.bind(
                        view
                    )
                viewRowVideoBinding.lyConstraint.background = shape
            }


            "ViewSimpleCardRowBinding" -> {
                val viewSimpleCardBinding =
                    ViewSimpleCardRowBinding.bind(view)
                viewSimpleCardBinding.lyConstraint.background = shape
            }

            "ViewPagerCardRowBinding" -> {
                val viewPagerCardBinding =
                    ViewPagerCardRowBinding.bind(view)
                viewPagerCardBinding.lyConstraint.background = shape
            }


            "ViewRowCheckBoxBinding" -> {
                val viewRowCheckBoxBinding =
                    ViewRowCheckBoxBinding.bind(view)
                viewRowCheckBoxBinding.tvLabel.background = shape
            }

            "ViewRowHorizontalTextBinding" -> {
                val viewRowHorizontalTextBinding =
                    ViewRowHorizontalTextBinding.bind(view)
                viewRowHorizontalTextBinding.lyConstraint.background = shape
            }

            "ViewRowSimpleImageBinding" -> {
                val viewRowSimpleImageBinding =
                    ViewRowSimpleImageBinding.bind(view)
                viewRowSimpleImageBinding.ivSimpleImage.background = shape
                // The clipping works as in the image set branch: the image is trimmed to the
                // shape's outline.
                viewRowSimpleImageBinding.ivSimpleImage.clipToOutline = true
            }

            "ViewRowSimpleImageThumbnailBinding" -> {
                val viewRowSimpleImageThumbnailBinding =
                    ViewRowSimpleImageThumbnailBinding.bind(view)
                viewRowSimpleImageThumbnailBinding.ivSimpleImage.background =
                    shape
                viewRowSimpleImageThumbnailBinding.ivSimpleImage.clipToOutline =
                    true
            }


            "ViewRowPagerBinding" -> {
                val viewRowPagerBinding = ViewRowPagerBinding.bind(view)
                // Only the pager container gets the shape; it is not clipped to the outline here.
                viewRowPagerBinding.vpListSet.background = shape
            }

            // 여기서부터 CRUD
            "ViewRowCrudTextBinding" -> {
                val viewRowCrudTextBinding =
                    ViewRowCrudTextBinding.bind(view)
                viewRowCrudTextBinding.lyConstraint.background = shape
            }

            "ViewRowCrudDateBinding" -> {
                val viewRowCrudDateBinding =
                    ViewRowCrudDateBinding.bind(view)
                viewRowCrudDateBinding.lyDateTime.background = shape

            }

            "ViewRowCrudAddressBinding" -> {
                val viewRowCrudAddressBinding =
                    ViewRowCrudAddressBinding.bind(view)
                viewRowCrudAddressBinding.lyAddress.background = shape

            }

            "ViewRowCrudRadioBinding" -> {
                val viewRowCrudRadioBinding =
                    ViewRowCrudRadioBinding.bind(view)
                viewRowCrudRadioBinding.lyConstraint.background = shape
            }

            "ViewRowCrudCheckBoxBinding" -> {
                val viewRowCrudCheckBoxBinding =
                    ViewRowCrudCheckBoxBinding.bind(view)
                viewRowCrudCheckBoxBinding.lyCheck.background = shape
            }

            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val viewRowCrudCheckBoxItemBinding =
                    ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                viewRowCrudCheckBoxItemBinding.cbItem.background = shape
            }

            "ViewRowCrudComboBinding" -> {
                val viewRowCrudComboBinding =
                    ViewRowCrudComboBinding.bind(view)
                viewRowCrudComboBinding.lyTextCombo.background = shape
            }

            "ViewRowCrudRefBinding" -> {
                val viewRowCrudRefBinding =
                    ViewRowCrudRefBinding.bind(view)
                viewRowCrudRefBinding.lyRef.background = shape

            }


            "ViewKakaoMapViewBindingForText" -> {
                val viewKakaoMapViewBinding =
                    ViewKakaoMapViewBinding.bind(view)
                // Only the text view of the map layout receives the shape; no other child of that
                // layout is touched.
                viewKakaoMapViewBinding.tvText.background = shape
            }

            "ViewRowTableBinding" -> {
                val viewRowTableBinding =
                    ViewRowTableBinding.bind(view)
                viewRowTableBinding.lyTable.background = shape
            }

            "ViewRowTournamentBinding" -> {
                val viewRowTournamentBinding =
                    ViewRowTournamentBinding.bind(view)
                // The plain key styles only the outer container, unlike the suffixed tournament
                // keys above that style the inner views.
                viewRowTournamentBinding.lyConstraint.background = shape
            }

            "ViewRowTableRowBinding" -> {
                // Here the view itself is the target and must be a TextView. Otherwise the cast
                // throws ClassCastException, the catch logs it, and no background is set.
                val viewRowTableRowBinding =
                    (view as TextView)
                viewRowTableRowBinding.background = shape
            }

            "ViewRowVideoBinding" -> {
                val viewRowVideoBinding =
                    ViewRowVideoBinding.bind(view)
                viewRowVideoBinding.lyConstraint.background = shape
            }

            "ViewRowMarginBinding" -> {
                val viewRowMarginBinding =
                    ViewRowMarginBinding.bind(view)
                viewRowMarginBinding.viewMargin.background = shape
            }

            "ViewRowNumberPickerBinding" -> {
                val viewRowNumberPickerBinding =
                    ViewRowNumberPickerBinding.bind(view)
                viewRowNumberPickerBinding.lyConstraint.background = shape
            }

            "ViewCrudSimpleImageBinding" -> {
                val viewRowCrudSimpleImageBinding =
                    ViewCrudSimpleImageBinding.bind(view)
                // Clipping the container to the shape's outline also keeps its children's drawing
                // inside the shape's corners.
                viewRowCrudSimpleImageBinding.lySimpleImageItem.background =
                    shape
                viewRowCrudSimpleImageBinding.lySimpleImageItem.clipToOutline =
                    true
            }

            "ViewSearchTextBinding" -> {
                val viewRowSearchTextBinding =
                    ViewSearchTextBinding.bind(
                        view
                    )
                viewRowSearchTextBinding.etTextSearch.background = shape
            }

            "ViewRecylerviewMultiBindingTextSearch" -> {
                // Targets the search field inside the multi recycler layout, which is separate
                // from the standalone search layout handled by the ViewSearchTextBinding key.
                val viewRecylerViewBinding = ViewRecylerviewMultiBinding.bind(view)
                viewRecylerViewBinding.etTextSearch.background = shape
            }

            "ViewIconBinding" -> {
                val viewRowIconBinding =
                    ViewRowIconBinding.bind(view)
                viewRowIconBinding.lyIconButton.background = shape
            }

            "ViewSingleFilterBinding" -> {
                val viewRowButtonBinding =
                    ViewSingleFilterBinding.bind(view)
                viewRowButtonBinding.radioButton.background = shape
            }


            "ViewRowButtonBinding" -> {
                val viewRowButtonBinding =
                    ViewRowButtonBinding.bind(view)
                viewRowButtonBinding.button.background = shape
            }
        }

    } catch (e: Exception) {
        // Logs the full stack trace with the function's name as the tag, and nothing is rethrown.
        // Views assigned before a failure keep the new background, and the shape keeps its new
        // alpha if the failure came after parsing.
        Log.e("styleBackgroundAlpha", e.stackTraceToString())
    }
}

/**
 * A copy of the shape, with its alpha, for a second view of the same row: a drawable keeps the
 * bounds and callback of one view only. Changes made to the shape later do not reach the copy.
 */
fun GradientDrawable.copyForSecondView(): Drawable =
    constantState?.newDrawable()?.mutate()?.also { it.alpha = this.alpha } ?: this
