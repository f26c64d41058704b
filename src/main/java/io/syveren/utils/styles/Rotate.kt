/*
 * Sets the rotation angle of one child view inside a row layout, picking the layout by a string
 * key that names its view binding. styleRotate binds the given root view with the matching
 * generated binding class. It then writes the same whole-degree angle to the target child, or to
 * three children for the image set. The angle is an absolute View.rotation value, so a second call
 * replaces the first rather than adding to it. A key with no branch does nothing, and any
 * exception from binding or number parsing is caught and logged, leaving the view as it was.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSingleFilterBinding

/**
 * Takes the same parameter list as styleStrikeThrough and styleUnderline; the angle comes from
 * value, and the target child comes from viewBinding and view.
 */
fun styleRotate(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // The try wraps the whole dispatch, so two kinds of failure end in the log below and do not
    // crash the app: a bind() that cannot find a required child id, where generated bindings throw
    // NullPointerException, and a value like "abc" that fails to parse.
    try {
        // Keys are matched exactly and case-sensitively. Some keys are the binding class name,
        // while others add a suffix such as TextSearch or ForText that picks which child of a
        // shared layout is turned.
        when(viewBinding) {
            "ViewRowChartBinding"-> {
                val binding = ViewRowChartBinding.bind(view)
                // The value is read through its string form, so an Int, a Double or a numeric
                // String all work. The fraction is then cut toward zero and used as degrees: "45.9"
                // becomes 45 and "-12.7" becomes -12. A non-numeric value throws
                // NumberFormatException.
                binding.radarChart.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                // Worked case: value 90 goes "90" → 90.0 → 90 → 90.0, turning the search field a
                // quarter turn clockwise about its pivot, which is the view's center unless set
                // elsewhere.
                binding.etTextSearch.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                // This key reuses the multi recycler layout but turns only its search field.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                binding.etTextSearch.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowImageSetBinding" -> {
                val binding = ViewRowImageSetBinding.bind(view)
                // All three children get the same angle, each parsed again from value. If value is
                // not numeric, this first parse throws, so none of the three is changed.
                binding.ivImageSet.rotation = value.toString().toFloat().toInt().toFloat()
                binding.vpImageSet.rotation = value.toString().toFloat().toInt().toFloat()
                binding.rvListImage.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                // Only the image list is turned here, unlike the image set layout above.
                binding.rvListImage.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowPagerBinding" -> {
                val binding = ViewRowPagerBinding.bind(view)
                binding.vpListSet.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewCrudSimpleImageBinding" -> {
                val binding = ViewCrudSimpleImageBinding.bind(view)
                binding.ivSimpleImage.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowMarginBinding" -> {
                val binding = ViewRowMarginBinding.bind(view)
                // Rotation is applied at draw time, so the spacer keeps its laid-out size and its
                // neighbours do not move.
                binding.viewMargin.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowSimpleImageBinding" -> {
                val binding = ViewRowSimpleImageBinding.bind(view)
                binding.ivSimpleImage.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                // Out-of-range input clamps: "1e12" parses to a Float beyond Int range and toInt
                // gives Int.MAX_VALUE, while "NaN" parses and then becomes 0.
                binding.tvText.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.etText.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                binding.cbCheck.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.cbItem.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                binding.rbItem.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                // The combo's container is turned, so every child inside it rotates with it as one
                // block about the container's pivot.
                binding.lyCombo.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                binding.radioButton.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                val binding = ViewRowSimpleImageThumbnailBinding.bind(view)
                binding.ivSimpleImage.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.button.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                // Only the label child of this row is turned.
                binding.tvLabel.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                // As with the combo, the whole constraint container turns, carrying its children
                // with it.
                binding.lyConstraint.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowGridBinding" -> {
                val binding = ViewRowGridBinding.bind(view)
                // The grid's list container is turned as a whole, so its items keep their layout
                // relative to each other.
                binding.lyGridList.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.tvItem.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.rotation = value.toString().toFloat().toInt().toFloat()
            }
            "ViewKakaoMapViewBindingForText" -> {
                // Only the tvText child is turned; the other children of this layout keep their
                // angle.
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.rotation = value.toString().toFloat().toInt().toFloat()
            }
        }
    } catch (e : Exception) {
        // The full stack trace is logged under the tag styleRotate, and the caller gets no signal
        // that the rotation was not applied.
        Log.e("styleRotate", e.stackTraceToString())
    }
}
