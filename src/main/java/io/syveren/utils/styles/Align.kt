/*
 * Turns an alignment keyword into an Android Gravity combination and applies it to one child view
 * of a row, chosen by a binding-name string. The keyword is resolved first, and then the
 * viewBinding key selects which generated binding class wraps the view and which child gets the
 * gravity. Some text rows leave their inner text or edit view alone when the item's style map has
 * a contentAlign key, so only the container moves. Rows whose RecyclerView uses a Flexbox layout
 * manager also get justifyContent from the keyword's horizontal part. Every failure is caught and
 * logged, so a call can leave a row partly styled.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayoutManager

import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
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
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowSnsListBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSingleFilterBinding

/**
 * The viewBinding key must match a branch label exactly, or nothing changes. Some labels differ
 * from the class they bind: "ViewRowListVideoBinding" binds ViewRowExoPlayerBinding,
 * "ViewIconBinding" binds ViewRowIconBinding, and "ViewRowMultipleCheckGroupBinding" binds
 * ViewRowCheckBoxGroupBinding. A caller must therefore pass the label, not the class name.
 */
fun styleAlign(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable,
) {
    // Generated bind() calls throw when the view lacks the expected child ids, and the casts below
    // throw on wrong types. The catch absorbs both cases, so a mismatched key and view pair fails
    // quietly.
    try {
        // value is typed Any, so each == below is an equals check against a String. A value that
        // is not an equal String matches no keyword and keeps the top-left default.
        val s = value

        // Unknown values fall back to top-left
        var gv = Gravity.TOP or Gravity.LEFT
        // Worked example: "rightCenter" yields CENTER_VERTICAL or RIGHT. LEFT and RIGHT are
        // absolute gravities, not START and END, so right-to-left layouts are not mirrored.
        if (s == "leftTop") {
            gv = Gravity.TOP or Gravity.LEFT
        } else if (s == "leftCenter") {
            gv = Gravity.CENTER_VERTICAL or Gravity.LEFT
        } else if (s == "leftBottom") {
            gv = Gravity.BOTTOM or Gravity.LEFT
        } else if (s == "centerTop") {
            gv = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        } else if (s == "center") {
            // Gravity.CENTER centers on both axes. It is the only keyword that sets both axes
            // through a single flag.
            gv = Gravity.CENTER
        } else if (s == "centerBottom") {
            gv = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else if (s == "rightTop") {
            gv = Gravity.TOP or Gravity.RIGHT
        } else if (s == "rightCenter") {
            gv = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        } else if (s == "rightBottom") {
            gv = Gravity.BOTTOM or Gravity.RIGHT
        }

        // Each branch binds a fresh binding object to the existing view. The view must already
        // have been inflated from the matching layout.
        when (viewBinding) {
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                binding.lyText.gravity = gv
                // item["style"] must be a Map. If it is absent or another type, the cast throws
                // after lyText has already been updated, and the catch logs it. When contentAlign
                // is present, tvText keeps its own gravity.
                if (!(item["style"] as Map<*, *>).containsKey("contentAlign")) binding.tvText.gravity = gv
            }

            "ViewRowSimpleImageBinding" -> {
                val binding = ViewRowSimpleImageBinding.bind(view)
                binding.lySimpleImage.gravity = gv
            }

            "ViewRowTournamentBindingForText" -> {
                val binding = ViewRowTournamentBinding.bind(view)
                // Both tournament text views receive the same gravity, and no container is
                // touched.
                binding.tvTournament1.gravity = gv
                binding.tvTournament2.gravity = gv
            }

            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                // Only the text view is aligned here, and only when contentAlign is absent. The
                // map view itself is not changed.
                if (!(item["style"] as Map<*, *>).containsKey("contentAlign")) binding.tvText.gravity = gv
            }

            "ViewRowTableBinding" -> {
                val binding = ViewRowTableBinding.bind(view)
                binding.lyTable.gravity = gv
            }

            "ViewRowTableRowBinding" -> {
                // The row view itself is expected to be a TextView. Any other view type raises a
                // cast exception, which is caught and logged.
                val binding = view as TextView
                binding.gravity = gv

            }

            "ViewCrudSimpleImageBinding" -> {
                val binding = ViewCrudSimpleImageBinding.bind(view)
                binding.lySimpleImage.gravity = gv
            }

            "ViewRowHorizontalTextBinding" -> {
                val binding = ViewRowHorizontalTextBinding.bind(view)
                binding.tvText.gravity = gv
            }

            "ViewRowSimpleImageThumbnailBinding" -> {
                val binding = ViewRowSimpleImageThumbnailBinding.bind(view)
                binding.lySimpleImage.gravity = gv
            }

            "ViewRowImageSetBinding" -> {
                val binding = ViewRowImageSetBinding.bind(view)
                binding.lyImageSet.gravity = gv
            }

            "ViewRowSnsListBinding" -> {
                val binding = ViewRowSnsListBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowVideoBinding" -> {
                val binding = ViewRowVideoBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowImageNestSetBinding" -> {
                val binding = ViewRowImageNestSetBinding.bind(view)
                binding.lyImageSet.gravity = gv
            }

            "ViewRowListVideoBinding" -> {
                // The label names a list video, but the code binds the ExoPlayer row layout.
                val binding = ViewRowExoPlayerBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.lyRoot.gravity = gv
                // This follows the same contentAlign rule as the text row: the root always moves,
                // and the edit text moves only when contentAlign is absent.
                if (!(item["style"] as Map<*, *>).containsKey("contentAlign")) binding.etText.gravity = gv
            }

            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.gravity = gv
            }

            "ViewRowButtonBinding" -> {
                val binding = ViewRowButtonBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewSearchCategoryBinding" -> {
                val binding = ViewSearchCategoryBinding.bind(view)
                binding.lyLinear.gravity = gv
            }

            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.gravity = gv
            }

            "ViewRowCrudComboBinding" -> {
                val binding = ViewRowCrudComboBinding.bind(view)
                binding.lyCombo.gravity = gv
            }

            "ViewRowCheckBoxGroupBinding" -> {
                val binding = ViewRowCheckBoxGroupBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.cbItem.gravity = gv
            }

            "ViewRowCrudCheckBoxBinding" -> {
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                binding.lyCheck.gravity = gv
            }

            "ViewRecylerviewMultiBindingTextSearch" -> {
                val binding = ViewRecylerviewMultiBinding.bind(view)
                binding.etTextSearch.gravity = gv
            }

            "ViewRowMultipleCheckGroupBinding" -> {
                // This shares its layout with the check box group branch. It additionally aligns
                // the items inside the list when that list uses a Flexbox layout manager.
                val binding = ViewRowCheckBoxGroupBinding.bind(view)
                binding.lyConstraint.gravity = gv
                // The Flexbox check compares the layout manager's simple class name against the
                // substring "Flexbox" rather than using a type check. A manager whose name lacks
                // that substring is skipped. Only the horizontal column of the keyword counts:
                // "centerBottom" and "center" both give 2, and an unknown keyword gives 0, the
                // same as the left group.
                if (binding.rvList.layoutManager != null && binding.rvList.layoutManager!!::class.java.simpleName.contains(
                        "Flexbox"
                    )
                ) {
                    (binding.rvList.layoutManager as FlexboxLayoutManager).justifyContent = if (
                        s == "leftTop" || s == "leftCenter" || s == "leftBottom"
                    ) 0 else if (
                        s == "centerTop" || s == "center" || s == "centerBottom"
                    ) 2 else if (
                        s == "rightTop" || s == "rightCenter" || s == "rightBottom"
                    ) 1 else 0
                }
            }

            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.gravity = gv
            }

            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.gravity = gv
            }

            "ViewRowCrudSliderBinding" -> {
                val binding = ViewRowCrudSliderBinding.bind(view)
                binding.lySlider.gravity = gv
            }

            "ViewRowCrudRangeSliderBinding" -> {
                val binding = ViewRowCrudRangeSliderBinding.bind(view)
                binding.lyRangeSlider.gravity = gv
            }

            "ViewRowCrudRadioBinding" -> {
                val binding = ViewRowCrudRadioBinding.bind(view)
                binding.rbItem.gravity = gv
            }

            "ViewRowProgressBarBinding" -> {
                val binding = ViewRowProgressBarBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewSingleFilterBinding" -> {
                val binding = ViewSingleFilterBinding.bind(view)
                binding.radioButton.gravity = gv
            }

            "ViewRowSwitchBinding" -> {
                val binding = ViewRowSwitchBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewRowGoogleAdMobBinding" -> {
                val binding = ViewRowGoogleAdMobBinding.bind(view)
                binding.lyAdmob.gravity = gv
            }

            "ViewRowMarginBinding" -> {
                val binding = ViewRowMarginBinding.bind(view)
                binding.lyConstraint.gravity = gv
            }

            "ViewIconBinding" -> {
                // The label is "ViewIconBinding", but the code binds ViewRowIconBinding.
                val binding = ViewRowIconBinding.bind(view)
                binding.lyHeaderButton.gravity = gv
            }

            "ViewRowGridBinding" -> {
                val binding = ViewRowGridBinding.bind(view)
                binding.lyGridList.gravity = gv
                // This uses the same name-based Flexbox detection and keyword-to-justifyContent
                // mapping as the multiple check group branch. It is applied to the grid's
                // RecyclerView after the grid container's gravity is set.
                if (binding.rvGridList.layoutManager != null && binding.rvGridList.layoutManager!!::class.java.simpleName.contains(
                        "Flexbox"
                    )
                ) {
                    (binding.rvGridList.layoutManager as FlexboxLayoutManager).justifyContent = if (
                        s == "leftTop" || s == "leftCenter" || s == "leftBottom"
                    ) 0 else if (
                        s == "centerTop" || s == "center" || s == "centerBottom"
                    ) 2 else if (
                        s == "rightTop" || s == "rightCenter" || s == "rightBottom"
                    ) 1 else 0
                }

            }
        }
    } catch (e: Exception) {
        // The full stack trace is logged under the styleAlign tag and nothing is rethrown. The
        // caller gets no signal, and any gravity set before the failure stays applied.
        Log.e("styleAlign", e.stackTraceToString())
    }

}
