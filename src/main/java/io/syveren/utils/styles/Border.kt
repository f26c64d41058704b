/*
 * Applies a border, parsed from a row's style map, to one view inside an inflated row layout.
 * styleBorder reads a width and a color from the map and sets them as the stroke on the caller's
 * GradientDrawable. It then uses the viewBinding name to choose which child view receives that
 * drawable as its background. The progress-bar case instead strokes the bar's own layered
 * drawable. Errors are logged rather than thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.View
import android.widget.TextView

import io.syveren.App
import io.syveren.AppOptions
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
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
import io.syveren.databinding.ViewRowSnsListBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.utils.dpToPx

/**
 * Holds the options object taken from App.appOptions when this file's top-level properties first
 * initialize; its border and line fields are read again on every call.
 */
private val appOption: AppOptions = App.appOptions

fun styleBorder(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // Any exception is logged under the tag "styleBorder" and swallowed. Failures include a
    // non-map value, a bad width, a failed bind or a failed cast. Because setStroke runs before
    // the view lookup, shape may already carry the new stroke when a later step fails.
    try {
        // The style value must be a map; anything else throws ClassCastException and ends the call
        // through the outer catch.
        val border = value as Map<*, *>
        val borderWidth = if (border.containsKey("width")) {
            dpToPx(border["width"].toString().toDouble().toInt()).toInt()
        } else {
            0
        }
        // A color given in the map overrides the theme's line color. The three ways to resolve it
        // are handled inside this inner try.
        val borderColor = if (border.containsKey("color")) {
            try {
                // Any string containing "#" anywhere is passed straight to Color.parseColor, which
                // accepts forms such as "#RRGGBB" or "#AARRGGBB".
                if (border["color"].toString().contains("#")) {
                    Color.parseColor(border["color"].toString())
                } else {
                    // Named colors come from the app theme ("Border"/"Boder") or from saved preferences
                    if (border["color"].toString() == "Border" || border["color"].toString() == "Boder") Color.parseColor(
                        appOption.border
                    )
                    else Color.parseColor(
                        context.getSharedPreferences(
                            "ohmyapp.pref",
                            Context.MODE_PRIVATE
                        )
                            .getString(border["color"].toString(), "#000000")
                    )
                }
            } catch (e: Exception) {
                // A color that fails to parse is logged under "setRowStyle" and replaced with
                // black, so the border is still drawn. A preference value that cannot be parsed
                // gets the same fallback.
                Log.e("setRowStyle", e.stackTraceToString())
                Color.parseColor("#000000")
            }
        } else {
            // With no color key the theme's line color is used. This parse is outside the inner
            // try, so an invalid line value reaches the outer catch instead of falling back to
            // black.
            Color.parseColor(appOption.line)
        }
        // The stroke is set on the shared shape before the dispatch. The caller's drawable is
        // therefore changed even when no branch below matches.
        shape.setStroke(borderWidth, borderColor)
        // The string picks both the binding class and the child that receives the background. A
        // name with no branch assigns nothing and raises no error.
        when (viewBinding) {
            "ViewRowButtonBinding" -> {
                // Each bind call expects view to be the root of that layout. If the required child
                // ids are missing, bind throws and the outer catch ends the call.
                val v = ViewRowButtonBinding.bind(view)
                v.button.background = shape
            }
            "ViewRowTextBinding" -> {
                val v = ViewRowTextBinding.bind(view)
                v.tvText.background = shape
            }
            "ViewRowHorizontalTextBinding" -> {
                val v = ViewRowHorizontalTextBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowMarginBinding" -> {
                val v = ViewRowMarginBinding.bind(view)
                v.viewMargin.background = shape
            }
            "ViewRowImageSetBinding" -> {
                val v = ViewRowImageSetBinding.bind(view)
                v.ivImageSet.background = shape
                // clipToOutline clips the image to the background's outline, so rounded corners
                // set on shape also trim the picture.
                v.ivImageSet.clipToOutline = true
                // The pager receives its own copy of shape, so each view keeps its own bounds.
                v.vpImageSet.background = shape.copyForSecondView()
                v.vpImageSet.clipToOutline = true
            }
            "ViewRowSnsListBinding" -> {
                val v = ViewRowSnsListBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowListVideoBinding" -> {
                // The name "ViewRowListVideoBinding" is bound with ViewRowExoPlayerBinding, so
                // callers must pass that string for this layout.
                val v = ViewRowExoPlayerBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowGridBinding" -> {
                val v = ViewRowGridBinding.bind(view)
                v.lyGridList.background = shape
            }
            "ViewRecylerviewMultiBinding" -> {
                val v = ViewRecylerviewMultiBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                // This layout is also bound under "ViewRecylerviewMultiBinding". The suffix only
                // changes the target, to the search field instead of the container.
                val v = ViewRecylerviewMultiBinding.bind(view)
                v.etTextSearch.background = shape
            }
            "ViewSearchTextBinding" -> {
                val v = ViewSearchTextBinding.bind(view)
                v.etTextSearch.background = shape
            }
            "ViewRowCrudAddressBinding" -> {
                val v = ViewRowCrudAddressBinding.bind(view)
                v.lyAddress.background = shape
            }
            "ViewRowNumberPickerBinding" -> {
                val v = ViewRowNumberPickerBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudSliderBinding" -> {
                val v = ViewRowCrudSliderBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudRangeSliderBinding" -> {
                val v = ViewRowCrudRangeSliderBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudRadioBinding" -> {
                val v = ViewRowCrudRadioBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudRadioGroupBinding" -> {
                val v = ViewRowCrudRadioGroupBinding.bind(view)
                v.lyRadioBox.background = shape
            }
            "ViewRowCheckBoxBinding" -> {
                val v = ViewRowCheckBoxBinding.bind(view)
                v.tvLabel.background = shape
            }
            "ViewRowCheckBoxGroupBinding" -> {
                val v = ViewRowCheckBoxGroupBinding.bind(view)
                v.rvList.background = shape
            }
            "ViewRowMultipleCheckGroupBinding" -> {
                // This name reuses the check-box group layout and also styles its list.
                val v = ViewRowCheckBoxGroupBinding.bind(view)
                v.rvList.background = shape
            }
            "ViewRowPagerBinding" -> {
                val v = ViewRowPagerBinding.bind(view)
                v.vpListSet.background = shape
            }
            "ViewRowImageNestSetBinding" -> {
                val v = ViewRowImageNestSetBinding.bind(view)
                v.lyListImage.background = shape
                // Clipping is turned on here as well, so nested images stay inside the rounded
                // outline.
                v.lyListImage.clipToOutline = true
            }
            "ViewRowSimpleImageBinding" -> {
                val v = ViewRowSimpleImageBinding.bind(view)
                v.ivSimpleImage.background = shape
                v.ivSimpleImage.clipToOutline = true
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                val v = ViewRowSimpleImageThumbnailBinding.bind(view)
                v.ivSimpleImage.background = shape
                v.ivSimpleImage.clipToOutline = true
            }
            "ViewPagerCardRowBinding" -> {
                val v = ViewPagerCardRowBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewCrudSimpleImageBinding" -> {
                val v = ViewCrudSimpleImageBinding.bind(view)
                v.lySimpleImageItem.background = shape
                v.lySimpleImageItem.clipToOutline = true
            }
            "ViewRowChartBinding" -> {
                val v = ViewRowChartBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewSimpleCardRowBinding" -> {
                val v = ViewSimpleCardRowBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudDateBinding" -> {
                val v = ViewRowCrudDateBinding.bind(view)
                v.lyDateTime.background = shape
            }
            "ViewRowTournamentBinding" -> {
                val v = ViewRowTournamentBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowTournamentBindingForImage" -> {
                val v = ViewRowTournamentBinding.bind(view)
                // This variant frames only the two image views of the tournament row, and both get
                // the same shape instance. The "ForText" variant below does the same for the two
                // text views.
                v.ivTournament1.background = shape
                v.ivTournament1.clipToOutline = true
                v.ivTournament2.background = shape
                v.ivTournament2.clipToOutline = true
            }
            "ViewRowTournamentBindingForText" -> {
                val v = ViewRowTournamentBinding.bind(view)
                v.tvTournament1.background = shape
                v.tvTournament2.background = shape
            }
            "ViewRowVideoBinding" -> {
                val v = ViewRowVideoBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudComboBinding" -> {
                val v = ViewRowCrudComboBinding.bind(view)
                v.lyTextCombo.background = shape
            }
            "ViewRowCrudCheckBoxGroupBinding" -> {
                val v = ViewRowCrudCheckBoxGroupBinding.bind(view)
                v.rvCheckBox.background = shape
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val v = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                v.lyItem.background = shape
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val v = ViewRowCrudCheckBoxBinding.bind(view)
                v.lyCheck.background = shape
            }
            "ViewRowCrudTextBinding" -> {
                val v = ViewRowCrudTextBinding.bind(view)
                v.lyConstraint.background = shape
            }
            "ViewRowCrudRefBinding" -> {
                val v = ViewRowCrudRefBinding.bind(view)
                v.lyRef.background = shape
            }
            "ViewRowTableBinding" -> {
                val v = ViewRowTableBinding.bind(view)
                v.lyTable.background = shape
            }
            "ViewRowTableRowBinding" -> {
                // For table rows, view is itself the cell and must be a TextView. Any other type
                // throws ClassCastException into the outer catch.
                val v = view as TextView
                v.background = shape
            }
            "ViewKakaoMapViewBindingForText" -> {
                val v = ViewKakaoMapViewBinding.bind(view)
                // Only the text child of the map layout gets the border. The map view itself is
                // left unchanged.
                v.tvText.background = shape
            }
            "ViewIconBinding" -> {
                val v = ViewRowIconBinding.bind(view)
                v.lyIconButton.background = shape
            }
            "ViewRowProgressBarBinding" -> {
                val v = ViewRowProgressBarBinding.bind(view)
                // This branch ignores shape and strokes the bar's own drawable. mutate() gives
                // this bar its own drawable state, so other bars sharing the same resource keep
                // their look.
                val progressDrawable = (v.progressBar.progressDrawable.mutate() as LayerDrawable)
                (progressDrawable.getDrawable(0) as GradientDrawable).setStroke(
                    borderWidth,
                    borderColor
                )
                ((progressDrawable.getDrawable(1) as ClipDrawable).drawable as GradientDrawable).setStroke(
                    borderWidth,
                    borderColor
                )
            }
            "ViewRowGoogleAdMobBinding" -> {
                // The ad container gets the border as its background, so the frame surrounds
                // whatever ad content it holds.
                val v = ViewRowGoogleAdMobBinding.bind(view)
                v.lyAdmob.background = shape
            }
        }
    } catch (e: Exception) {
        Log.e("styleBorder", e.stackTraceToString())
    }
}
