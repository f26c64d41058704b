/*
 * Shows or hides a dynamically built row view according to a flag, using a string that names the
 * row's binding type to decide which container inside the row to toggle. The caller passes the
 * inflated row view and that name. The matching generated binding is bound to the view, and its
 * outer layout is set to VISIBLE or GONE; the simple-image variants toggle two layouts. A flag
 * counts as true only when its text reads "true" in any letter case. Unknown names do nothing, and
 * any failure while binding is logged instead of thrown.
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
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSingleFilterBinding

/**
 * The target layout is chosen from viewBinding and the visibility from value. Each call binds the
 * view afresh, so calling it again on the same row simply overwrites the visibility set by the
 * earlier call.
 */
fun styleVisible(
        item: Map<*, *>,
        view: View,
        viewBinding: String,
        context: Context,
        isFlex: Boolean = false,
        value: Any,
        shape: GradientDrawable
) {
    // The try covers every bind() below. A generated bind throws when the view lacks a child id
    // that the binding requires, for example when the name does not match the layout that was
    // actually inflated. Without this catch, that exception would reach the caller.
    try{
        // Keys are compared as exact, case-sensitive strings and mostly equal the binding class
        // name, but two carry suffixes, so callers must pass those exact forms. There is no else
        // branch, so an unmatched name leaves the view untouched and logs nothing.
        when(viewBinding){
            "ViewRowTextBinding" -> {
                // bind looks up lyText inside the given view. The view must be the root inflated
                // from the matching layout; otherwise the lookup fails and control jumps to the
                // catch without changing visibility.
                val binding = ViewRowTextBinding.bind(view)
                // Calling toString() lets value be a Boolean or any flag-like object. Boolean
                // true, "true" and "True" all give true, while "1", "yes", an empty string or a
                // number give false, so anything not spelled true hides the row.
                if (value.toString().toBoolean()) {
                    binding.lyText.visibility = View.VISIBLE
                } else {
                    // GONE is used rather than INVISIBLE so the hidden row takes no layout space
                    // and the surrounding rows close the gap.
                    binding.lyText.visibility = View.GONE
                }
            }
            "ViewRowSimpleImageBinding" -> {
                // Every branch follows the same bind-then-toggle pattern; only the binding class
                // and the container id differ per layout.
                val binding = ViewRowSimpleImageBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lySimpleImage.visibility = View.VISIBLE
                    // The inner item is toggled together with the outer container so the two stay
                    // in step. If only lySimpleImage were made VISIBLE after an earlier hide,
                    // lySimpleImageItem would stay GONE and the row would show an empty frame.
                    binding.lySimpleImageItem.visibility = View.VISIBLE
                } else {
                    binding.lySimpleImage.visibility = View.GONE
                    binding.lySimpleImageItem.visibility = View.GONE
                }
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                // The thumbnail layout exposes the same two ids as the plain simple-image layout.
                // Its branch is therefore identical apart from the binding class, which still
                // matters because bind checks this layout's own required ids.
                val binding = ViewRowSimpleImageThumbnailBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lySimpleImage.visibility = View.VISIBLE
                    binding.lySimpleImageItem.visibility = View.VISIBLE
                } else {
                    binding.lySimpleImage.visibility = View.GONE
                    binding.lySimpleImageItem.visibility = View.GONE
                }
            }
            "ViewRowImageSetBinding" -> {
                // The image-set and nested image-set layouts both name their container lyImageSet.
                // They still need separate branches because each key binds a different generated
                // class.
                val binding = ViewRowImageSetBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyImageSet.visibility = View.VISIBLE
                } else {
                    binding.lyImageSet.visibility = View.GONE
                }
            }
            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyImageSet.visibility = View.VISIBLE
                } else {
                    binding.lyImageSet.visibility = View.GONE
                }
            }
            "ViewRowButtonBinding" -> {
                // Many layouts use lyConstraint as their outer container. Those branches differ
                // only in the binding class, so the key must still match the inflated layout for
                // bind to succeed.
                val binding = ViewRowButtonBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowCrudAddressBinding" -> {
                // CRUD input rows name their container after the field kind (lyAddress, lyCheck,
                // lyCombo, lyDateTime, lyRef). A new row type therefore needs its own branch with
                // its own id.
                val binding = ViewRowCrudAddressBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyAddress.visibility = View.VISIBLE
                } else {
                    binding.lyAddress.visibility = View.GONE
                }
            }
            "ViewRowChartBinding" -> {
                val binding = ViewRowChartBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyCheck.visibility = View.VISIBLE
                } else {
                    binding.lyCheck.visibility = View.GONE
                }
            }
            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyCombo.visibility = View.VISIBLE
                } else {
                    binding.lyCombo.visibility = View.GONE
                }
            }
            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyDateTime.visibility = View.VISIBLE
                } else {
                    binding.lyDateTime.visibility = View.GONE
                }
            }
            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyRef.visibility = View.VISIBLE
                } else {
                    binding.lyRef.visibility = View.GONE
                }
            }
            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                // A group item row toggles only its single item layout, so a hidden option drops
                // out while the other items in the group keep whatever visibility they already
                // have.
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyItem.visibility = View.VISIBLE
                } else {
                    binding.lyItem.visibility = View.GONE
                }
            }
            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyCheckBoxGroupItem.visibility = View.VISIBLE
                } else {
                    binding.lyCheckBoxGroupItem.visibility = View.GONE
                }
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowMarginBinding" -> {
                // Hiding a margin row with GONE removes its spacing entirely, so the rows on
                // either side of it end up adjacent.
                val binding = ViewRowMarginBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowGridBinding" -> {
                val binding = ViewRowGridBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowPagerBinding" -> {
                val binding = ViewRowPagerBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewCrudSimpleImageBinding" -> {
                // This key lacks the "Row" prefix used by the other image keys. Like the row image
                // variants, it toggles both the container and the item so they cannot drift apart.
                val binding = ViewCrudSimpleImageBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lySimpleImage.visibility = View.VISIBLE
                    binding.lySimpleImageItem.visibility = View.VISIBLE
                } else {
                    binding.lySimpleImage.visibility = View.GONE
                    binding.lySimpleImageItem.visibility = View.GONE
                }
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                // The key carries the suffix "TextSearch" but binds ViewRecylerviewMultiBinding.
                // Passing the plain class name "ViewRecylerviewMultiBinding" would match no branch
                // and leave the view unchanged.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewKakaoMapViewBindingForText" -> {
                // As with the search list, this key adds "ForText" to the binding class name. The
                // plain name ViewKakaoMapViewBinding is not matched here.
                val binding = ViewKakaoMapViewBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
            "ViewRowGoogleAdMobBinding" -> {
                val binding = ViewRowGoogleAdMobBinding.bind(view)
                if (value.toString().toBoolean()) {
                    // Only the visibility of lyAdmob changes; nothing else in the row is touched
                    // by this branch.
                    binding.lyAdmob.visibility = View.VISIBLE
                } else {
                    binding.lyAdmob.visibility = View.GONE
                }
            }
            "ViewRowTournamentBinding" -> {
                // The tournament row follows the lyConstraint pattern. It is the last key, so
                // adding a layout means appending a branch with its exact key string and container
                // id.
                val binding = ViewRowTournamentBinding.bind(view)
                if (value.toString().toBoolean()) {
                    binding.lyConstraint.visibility = View.VISIBLE
                } else {
                    binding.lyConstraint.visibility = View.GONE
                }
            }
        }
    }catch (e: Exception){
        // The stack trace is logged at error level under the tag "styleVisible", and the function
        // then returns normally. A failed bind therefore leaves the view at its previous
        // visibility. Only Exception subclasses are caught, so Errors still propagate to the
        // caller.
        Log.e("styleVisible", e.stackTraceToString())
    }
}
