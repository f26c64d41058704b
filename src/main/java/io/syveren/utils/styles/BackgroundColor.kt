/*
 * Builds a background drawable from a style value and attaches it to one child of a row view. The
 * caller passes in a GradientDrawable, and styleBackgroundColor changes it in place in one of two
 * ways: a Map value sets gradient colours, orientation, type and radius, while any other value
 * sets one solid colour. After that, the viewBinding string picks which generated binding class to
 * bind to the view and which child gets the drawable. Colours are written either as strings
 * containing "#", or as keys that are looked up in the "ohmyapp.pref" shared preferences. Any
 * exception is logged and not rethrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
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
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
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
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.utils.dpToPx

/**
 * Returns nothing and changes shape as a side effect. An exception thrown before or inside the
 * when block stops the function, so no view gets the shape. By then shape may already carry the
 * colours or orientation set so far.
 */
fun styleBackgroundColor(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // Holds the solid colour. Only the non-Map branch sets it, so it stays 0 (fully transparent)
    // for Map values and when parsing fails.
    var colorResult = 0
    try {
        // Picks the value's kind by its runtime class name rather than with an is-check. Any class
        // whose simple name contains "Map", such as HashMap or LinkedHashMap, takes the gradient
        // path.
        if (value.javaClass.simpleName.contains("Map")) {
            Log.e("styleBackgroundColor", "map!!")
            // This unchecked cast only makes sure the value is a Map. The key and value types are
            // never checked, so a wrong entry fails later, at the cast or lookup that uses it.
            val mVal = value as Map<String, Any>
            if (mVal.containsKey("colors")) {
                // The cast checks only that the entry is a List. The elements are read with
                // toString(), so numbers or other objects in the list reach the same parsing as
                // strings.
                val colors = (mVal["colors"] as List<String>)
                Log.e("styleBackgroundColor", colors.toString())
                // Turns each entry into an ARGB int, keeping list order. An entry that fails to
                // parse becomes 0 in place of being dropped, so the gradient keeps one stop per
                // entry.
                val resColors = colors.mapIndexed { index, value ->
                    var resColor = 0
                    try {
                        Log.e("styleBackgroundColor", "color : " + value)
                        // A "#" marks a literal colour such as "#FF0000". Any other text, for
                        // example "primary", is read as a preferences key whose stored string is
                        // then parsed.
                        if (value.toString().contains("#")) {
                            resColor = Color.parseColor(value.toString())
                        } else {
                            // A missing key falls back to the default string. A stored string that
                            // Color.parseColor rejects throws IllegalArgumentException, which the
                            // catch below handles.
                            resColor = Color.parseColor(context.getSharedPreferences(
                                "ohmyapp.pref", Context.MODE_PRIVATE
                            ).getString(value.toString(), "#FFFFFFFF"))
                        }
                    }catch (e: Exception) {
                        Log.e("setRowStyle", e.stackTraceToString())
                    }
                    // Value of the lambda: the parsed colour, or 0 if parsing threw.
                    resColor
                }
                Log.e("styleBackgroundColor", "colors : " + resColors)
                // Replaces the gradient's colour stops. An empty "colors" list gives an empty
                // array here.
                shape.colors = resColors.toIntArray()
            }

            // Only the four exact strings are recognised. Any other orientation value, or a
            // missing one, leaves the shape's current orientation as it is.
            if (mVal.containsKey("orientation")) {
                val orientation = mVal["orientation"]
                if (orientation == "topBottom") {
                    shape.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                } else if (orientation == "bottomTop") {
                    shape.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                } else if (orientation == "leftRight") {
                    shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                } else if (orientation == "rightLeft") {
                    shape.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                }
            }

            // An unknown gradientType string leaves the type unchanged. The radius is still
            // applied below if it is present.
            if (mVal.containsKey("gradientType")) {
                val gradientType = mVal["gradientType"]
                if (gradientType == "linear") {
                    shape.gradientType = GradientDrawable.LINEAR_GRADIENT
                } else if (gradientType == "radial") {
                    shape.gradientType = GradientDrawable.RADIAL_GRADIENT
                } else if (gradientType == "sweep") {
                    shape.gradientType = GradientDrawable.SWEEP_GRADIENT
                }

                // radialSize is read only when gradientType is present. On its own it is ignored.
                if (mVal.containsKey("radialSize")) {
                    val radialSize = mVal["radialSize"].toString().toDouble().toInt()
                    shape.gradientRadius = dpToPx(radialSize).toFloat()
                }
            }
        } else {
            // This inner try keeps a bad colour string from stopping the function. On failure
            // colorResult stays 0, and the shape is still applied below as transparent.
            try {
                if (value.toString().contains("#")) {
                    colorResult = Color.parseColor(value.toString())
                } else {
                    // Same lookup as for gradient entries: the key is read from "ohmyapp.pref",
                    // and the default string is used when the key is absent.
                    colorResult = Color.parseColor(context.getSharedPreferences(
                        "ohmyapp.pref", Context.MODE_PRIVATE
                    ).getString(value.toString(), "#FFFFFFFF"))
                }
            } catch (e: Exception) {
                Log.e("setRowStyle", e.stackTraceToString())
            }
            // Sets a single solid fill on the shape, which takes the place of any gradient colours
            // the shape already had.
            shape.setColor(colorResult)
        }
        // Keys are matched exactly. A key with no branch here leaves the shape changed but
        // attached to nothing. Each bind() call expects the view to contain the child IDs of that
        // layout; if one is missing it throws, and the outer catch logs it.
        when (viewBinding) {
            "ViewRowTextBinding" -> {
                val vBinding = ViewRowTextBinding.bind(view)
                vBinding.tvText.background = shape
            }

            "ViewIconBinding" -> {
                // The key "ViewIconBinding" binds ViewRowIconBinding.
                val vBinding = ViewRowIconBinding.bind(view)
                vBinding.lyIconButton.background = shape
            }

            "ViewRowTableBinding" -> {
                val vBinding = ViewRowTableBinding.bind(view)
                vBinding.lyTable.background = shape
            }

            "ViewRowTabBinding" -> {
                val vBinding = ViewRowTabBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowSimpleImageBinding" -> {
                val vBinding = ViewRowSimpleImageBinding.bind(view)
                vBinding.ivSimpleImage.background = shape
                // clipToOutline clips the image content to the background's outline, so corners
                // set on the shape also round the picture.
                vBinding.ivSimpleImage.clipToOutline = true
            }

            "ViewRowProgressBarBinding" -> {
                val vBinding = ViewRowProgressBarBinding.bind(view)
                // mutate() gives this progress bar its own drawable state. Without it, recolouring
                // could change other bars that share the same drawable.
                val progressDrawable = vBinding.progressBar.progressDrawable.mutate() as LayerDrawable
                // Expects layer 0 to be a GradientDrawable. Any other drawable type throws
                // ClassCastException, which the outer catch handles.
                val progressShape = progressDrawable.getDrawable(0) as GradientDrawable
                // Takes colorResult rather than shape, so only the solid colour reaches the
                // progress bar's first layer. The passed-in shape is not attached anywhere in this
                // branch.
                progressShape.setColor(colorResult)
            }

            "ViewRowNumberPickerBinding" -> {
                val vBinding = ViewRowNumberPickerBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowImageSetBinding" -> {
                val vBinding = ViewRowImageSetBinding.bind(view)
                vBinding.ivImageSet.background = shape
                vBinding.ivImageSet.clipToOutline = true
                // The pager gets its own copy of `shape`, so each view keeps its own bounds.
                vBinding.vpImageSet.background = shape.copyForSecondView()
                vBinding.vpImageSet.clipToOutline = true
            }

            "ViewCrudSimpleImageBinding" -> {
                val vBinding = ViewCrudSimpleImageBinding.bind(view)
                vBinding.lySimpleImageItem.background = shape
                vBinding.lySimpleImageItem.clipToOutline = true
            }

            "ViewRowImageNestSetBinding" -> {
                val vBinding = ViewRowImageNestSetBinding.bind(view)
                vBinding.lyListImage.background = shape
                vBinding.lyListImage.clipToOutline= true
            }

            "ViewRowHorizontalTextBinding" -> {
                val vBinding = ViewRowHorizontalTextBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewKakaoMapViewBindingForText" -> {
                // Keys ending in "ForText" or "ForImage" bind the same layout as their base key
                // but style different children.
                val vBinding = ViewKakaoMapViewBinding.bind(view)
                vBinding.tvText.background = shape
            }

            "ViewRowGridBinding" -> {
                val vBinding = ViewRowGridBinding.bind(view)
                vBinding.lyGridList.background = shape
            }

            "ViewRowCrudTextBinding" -> {
                val vBinding = ViewRowCrudTextBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowCrudSliderBinding" -> {
                val vBinding = ViewRowCrudSliderBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowCrudRefBinding" -> {
                val vBinding = ViewRowCrudRefBinding.bind(view)
                vBinding.lyRef.background = shape
            }

            "ViewRowCrudComboBinding" -> {
                val vBinding = ViewRowCrudComboBinding.bind(view)
                vBinding.lyTextCombo.background = shape
            }

            "ViewRowCrudRangeSliderBinding" -> {
                val vBinding = ViewRowCrudRangeSliderBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowCrudRadioBinding" -> {
                val vBinding = ViewRowCrudRadioBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowTournamentBinding" -> {
                val vBinding = ViewRowTournamentBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }
            "ViewRowTournamentBindingForText" -> {
                // Both text views get the same shape instance.
                val vBinding = ViewRowTournamentBinding.bind(view)
                vBinding.tvTournament1.background = shape
                vBinding.tvTournament2.background = shape
            }
            "ViewRowTournamentBindingForImage" -> {
                // Both image views share the shape, and each is clipped to its outline, as in the
                // other image branches.
                val vBinding = ViewRowTournamentBinding.bind(view)
                vBinding.ivTournament1.background = shape
                vBinding.ivTournament1.clipToOutline = true
                vBinding.ivTournament2.background = shape
                vBinding.ivTournament2.clipToOutline = true
            }
            "ViewRowCheckBoxBinding" -> {
                val vBinding = ViewRowCheckBoxBinding.bind(view)
                vBinding.tvLabel.background = shape
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                val vBinding = ViewRowSimpleImageThumbnailBinding.bind(view)
                vBinding.ivSimpleImage.background = shape
                vBinding.ivSimpleImage.clipToOutline = true
            }
            "ViewSingleFilterBinding" -> {
                val vBinding = ViewSingleFilterBinding.bind(view)
                vBinding.radioButton.background = shape
            }
            "ViewRowCrudDateBinding" -> {
                val vBinding = ViewRowCrudDateBinding.bind(view)
                vBinding.lyDateTime.background = shape
            }
            "ViewRowVideoBinding" -> {
                val vBinding = ViewRowVideoBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val vBinding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                vBinding.cbItem.background = shape
            }

            "ViewRowCrudCheckBoxBinding" -> {
                val vBinding = ViewRowCrudCheckBoxBinding.bind(view)
                vBinding.lyCheck.background = shape
            }

            "ViewRowMarginBinding" -> {
                val vBinding = ViewRowMarginBinding.bind(view)
                vBinding.viewMargin.background = shape
            }
            "ViewRowCrudAddressBinding" -> {
                val vBinding = ViewRowCrudAddressBinding.bind(view)
                vBinding.lyAddress.background = shape
            }

            "ViewRowListVideoBinding" -> {
                // The key "ViewRowListVideoBinding" binds ViewRowExoPlayerBinding.
                val vBinding = ViewRowExoPlayerBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewRowChartBinding" -> {
                val vBinding = ViewRowChartBinding.bind(view)
                vBinding.radarChart.background = shape
            }

            "ViewRowPagerBinding" -> {
                val vBinding = ViewRowPagerBinding.bind(view)
                vBinding.vpListSet.background = shape
            }

            "ViewRowButtonBinding" -> {
                val vBinding = ViewRowButtonBinding.bind(view)
                vBinding.button.background = shape
            }

            "ViewSimpleCardRowBinding" -> {
                val vBinding = ViewSimpleCardRowBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewPagerCardRowBinding" -> {
                val vBinding = ViewPagerCardRowBinding.bind(view)
                vBinding.lyConstraint.background = shape
            }

            "ViewSearchTextBinding" -> {
                val vBinding = ViewSearchTextBinding.bind(view)
                vBinding.etTextSearch.background = shape
            }

            "ViewRecylerviewMultiBindingTextSearch" -> {
                // Styles only the search field inside the multi-list layout, not the list itself.
                val vBinding = ViewRecylerviewMultiBinding.bind(view)
                vBinding.etTextSearch.background = shape
            }

            "ViewRowTableRowBinding" -> {
                // No binding is used here: the view itself must be a TextView. Any other view
                // throws ClassCastException, which the catch below logs.
                val vBinding = view as TextView
                vBinding?.background = shape
            }


        }
    } catch (e: Exception) {
        // Catches everything from the cast, lookup and bind steps above. The shape may be left
        // partly changed, and no background is set after the point of failure.
        Log.e("styleBackgroundColor", e.stackTraceToString())
    }

}
