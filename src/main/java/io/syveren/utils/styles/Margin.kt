/*
 * Applies a four-sided spacing setting from a loosely typed map to one of many row layouts,
 * choosing the target view and the kind of spacing by a string key. The single function reads top,
 * bottom, start and end as numbers and passes each through dpToPx. It then branches on the key.
 * Most branches bind a generated ViewBinding class to the given view and write margins into a
 * child's MarginLayoutParams, while others write padding on a child instead, and one casts the
 * view itself. Any Exception along the way is caught and logged, whether it comes from the map
 * cast, number parsing, binding, a null field or a layout-params cast, and the view keeps whatever
 * spacing it had before the failing step.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewRecylerviewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudImgsetBinding
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowCrudVideosetBinding
import io.syveren.databinding.ViewRowDryLinkUserInfoBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowHorizontalTextBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNaverMapBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowOhmyappListBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProductVariantsBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowRecyclerViewBinding
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowSnsListBinding
import io.syveren.databinding.ViewRowSurveyBinding
import io.syveren.databinding.ViewRowSwitchBinding
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowUserDateBinding
import io.syveren.databinding.ViewRowUserProfileBinding
import io.syveren.databinding.ViewRowUserSnsBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.utils.dpToPx

/**
 * Sets margin or padding on the view chosen by viewBinding, using the top, bottom, start and end
 * entries of value. The view must be one that the binding class named by the branch can bind, or
 * bind throws and the call only logs. Keys are compared exactly and case-sensitively, and a key
 * with no branch does nothing and logs nothing. Each branch writes all four sides at once, so a
 * side missing from value becomes 0 rather than being kept: value {"top": 8} clears any start, end
 * or bottom margin the target had from XML.
 */
fun styleMargin(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
){
    //여백 설정
    try {
        // The cast fails only when value is not a Map at all, raising ClassCastException into the
        // catch below; the key and entry types are not checked. After this statement value is
        // smart-cast to a map, which is what lets the containsKey and get calls below compile.
        value as Map<String, Any>
        val mTop = if(value.containsKey("top")) value["top"].toString().toDouble().toInt() else 0
        // Bottom uses the same parse as top; a non-numeric string such as "auto" throws here, so
        // the start and end entries are never read and nothing is applied.
        val mBottom = if(value.containsKey("bottom")) value["bottom"].toString().toDouble().toInt() else 0
        // This value is later passed in the left slot of setMargins or setPadding, which take
        // absolute left, top, right and bottom, so it stays on the left in right-to-left layouts
        // as well.
        val mStart = if(value.containsKey("start")) value["start"].toString().toDouble().toInt() else 0
        // This value likewise goes in the right slot of setMargins and setPadding in every branch.
        val mEnd = if(value.containsKey("end")) value["end"].toString().toDouble().toInt() else 0
        // The key decides three things together: which binding class is used, which child is
        // changed, and whether margins or padding are written. Some keys share a binding class but
        // target a different child or use a different kind of spacing, and because there is no
        // else branch an unmatched key passes silently.
        when (viewBinding) {
                "ViewRowUserSnsBinding" -> {
                    // Generated bind looks up the layout's required children by id under the given
                    // view and throws when one is missing, as it does when the view was inflated
                    // from a different layout than the key names; that exception reaches the catch
                    // block.
                    val binding: ViewRowUserSnsBinding = ViewRowUserSnsBinding.bind(view)
                    // Margins on lyConstraint move it within its parent and leave its own size and
                    // inner content untouched, unlike the padding branches further down.
                    val lyRoot = binding.lyConstraint
                    // The cast needs the parent of lyConstraint to have supplied
                    // MarginLayoutParams or a subclass of it; plain ViewGroup.LayoutParams, or
                    // null params when the child is detached, throws and is logged.
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    // setMargins takes left, top, right and bottom in pixels, which is why mStart
                    // comes first and mEnd third; each value passes through dpToPx and is
                    // truncated with toInt.
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    // Assigning the params back goes through setLayoutParams, which requests a new
                    // layout; changing the fields of the same object alone would not make the view
                    // re-measure until some other change triggered a layout pass.
                    lyRoot.layoutParams = param
                }

                "ViewIconBinding" -> {
                    // The key "ViewIconBinding" binds ViewRowIconBinding, so callers must pass
                    // exactly this key; the string "ViewRowIconBinding" has no branch and would do
                    // nothing.
                    val binding: ViewRowIconBinding = ViewRowIconBinding.bind(view)
                    // Here the target is lyHeaderButton rather than a lyConstraint child, so the
                    // button container itself is shifted.
                    val lyRoot = binding.lyHeaderButton
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewGoogleMapViewBinding" -> {
                    // Google map row: margins on lyConstraint, following the same bind, cast, set
                    // and reassign steps as the first branch.
                    val binding: ViewGoogleMapViewBinding = ViewGoogleMapViewBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewKakaoMapViewBinding" -> {
                    // This key writes margins on lyConstraint, while the separate key
                    // "ViewKakaoMapViewBindingForText" further down writes padding on the same
                    // child, so the same numbers give different spacing depending on the key.
                    val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowNaverMapBinding" -> {
                    // Naver map row: margins on lyConstraint, with the same requirement that its
                    // parent supplies MarginLayoutParams.
                    val binding: ViewRowNaverMapBinding = ViewRowNaverMapBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowUserProfileBinding" -> {
                    // User profile row: margins on lyConstraint.
                    val binding: ViewRowUserProfileBinding = ViewRowUserProfileBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowVideoBinding" -> {
                    // Video row: margins on lyConstraint; the list video key below binds a
                    // different layout.
                    val binding: ViewRowVideoBinding = ViewRowVideoBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowListVideoBinding" -> {
                    // The key "ViewRowListVideoBinding" binds ViewRowExoPlayerBinding, so a view
                    // passed with this key must come from the layout behind
                    // ViewRowExoPlayerBinding or bind throws.
                    val binding: ViewRowExoPlayerBinding = ViewRowExoPlayerBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowUserDateBinding" -> {
                    // User date row: margins on lyConstraint.
                    val binding: ViewRowUserDateBinding = ViewRowUserDateBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowTournamentBinding" -> {
                    // This key moves the whole tournament row through lyConstraint; the two keys
                    // after it reuse ViewRowTournamentBinding but target the inner text or image
                    // children instead.
                    val binding: ViewRowTournamentBinding = ViewRowTournamentBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }

                "ViewRowTournamentBindingForText" -> {

                    // Both tournament text children get the same margins. tvTournament1 is updated
                    // before tvTournament2 is cast, so if the second cast throws, the first keeps
                    // its new margins and only the second stays as it was.
                    val binding: ViewRowTournamentBinding = ViewRowTournamentBinding.bind(view)
                    val lyRoot = binding.tvTournament1
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param

                    // The second text child has its own params object, so it needs its own cast,
                    // set and reassignment.
                    val lyRoot2 = binding.tvTournament2
                    val param2 = lyRoot2.layoutParams as ViewGroup.MarginLayoutParams
                    param2.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    // Without this reassignment tvTournament2 would hold the new values but would
                    // not request a layout pass.
                    lyRoot2.layoutParams = param2
                }
                "ViewRowTournamentBindingForImage" -> {

                    // Same two-step pattern for the image children ivTournament1 and
                    // ivTournament2, each receiving identical margins.
                    val binding: ViewRowTournamentBinding = ViewRowTournamentBinding.bind(view)
                    val lyRoot = binding.ivTournament1
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param

                    // If ivTournament1 was already updated and this cast throws, the change is
                    // left half done, with only the first image moved.
                    val lyRoot2 = binding.ivTournament2
                    val param2 = lyRoot2.layoutParams as ViewGroup.MarginLayoutParams
                    param2.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot2.layoutParams = param2
                }
                "ViewRowChartBinding" -> {
                    // Chart row: margins on lyConstraint.
                    val binding: ViewRowChartBinding = ViewRowChartBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowTableBinding" -> {
                    // Table row container: margins on lyConstraint; single cells use the
                    // "ViewRowTableRowBinding" key at the end of the when.
                    val binding: ViewRowTableBinding = ViewRowTableBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowImageNestSetBinding" -> {
                    // Padding instead of margin: setPadding insets the content of lyImageSet
                    // inside its own bounds, so a background on lyImageSet still fills the padded
                    // area, and no layout-params cast is involved, so this branch cannot fail on
                    // the parent type.
                    val binding: ViewRowImageNestSetBinding = ViewRowImageNestSetBinding.bind(view)
                    val lyRoot = binding.lyImageSet
                    // setPadding also takes left, top, right and bottom and requests layout itself
                    // when a value changes, which is why there is no reassignment step here.
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowImageSetBinding" -> {
                    // Image set row pads lyImageSet, the same as the nested image set branch
                    // above.
                    val binding: ViewRowImageSetBinding = ViewRowImageSetBinding.bind(view)
                    val lyRoot = binding.lyImageSet
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowRecyclerViewBinding" -> {
                    // Recycler row: padding on lyLinear, so its children are inset while lyLinear
                    // keeps its place.
                    val binding: ViewRowRecyclerViewBinding =
                        ViewRowRecyclerViewBinding.bind(view)
                    val lyRoot = binding.lyLinear
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowRichTextBinding" -> {
                    // Rich text row: margins on lyRichText.
                    val binding: ViewRowRichTextBinding = ViewRowRichTextBinding.bind(view)
                    val lyRoot = binding.lyRichText
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowProgressBarBinding" -> {
                    // Progress bar row: margins on lyConstraint.
                    val binding: ViewRowProgressBarBinding = ViewRowProgressBarBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowPagerBinding" -> {
                    // Pager row: padding on lyConstraint, so its children are inset while
                    // lyConstraint keeps its place in the parent.
                    val binding: ViewRowPagerBinding = ViewRowPagerBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowButtonBinding" -> {
                    // Button row also pads lyConstraint rather than giving it margins.
                    val binding: ViewRowButtonBinding = ViewRowButtonBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowSimpleImageBinding" -> {
                    // Simple image row pads lySimpleImage; the thumbnail key below uses margins on
                    // a child with the same name in another binding.
                    val binding: ViewRowSimpleImageBinding =
                        ViewRowSimpleImageBinding.bind(view)
                    val lyRoot = binding.lySimpleImage
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowSimpleImageThumbnailBinding" -> {
                    // Thumbnail variant: margins on lySimpleImage, moving the image container
                    // instead of insetting it.
                    val binding: ViewRowSimpleImageThumbnailBinding =
                        ViewRowSimpleImageThumbnailBinding.bind(view)
                    val lyRoot = binding.lySimpleImage
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowOhmyappListBinding" -> {
                    // List row: margins on lyConstraint.
                    val binding: ViewRowOhmyappListBinding =
                        ViewRowOhmyappListBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowHorizontalTextBinding" -> {
                    // Horizontal text row: margins on lyConstraint.
                    val binding: ViewRowHorizontalTextBinding =
                        ViewRowHorizontalTextBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowSnsListBinding" -> {
                    // SNS list row: margins on lyConstraint.
                    val binding: ViewRowSnsListBinding =
                        ViewRowSnsListBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }

                "ViewRowTextBinding" -> {
                    // Text row pads lyText, so its content moves inward while the bounds of lyText
                    // stay as laid out.
                    val binding: ViewRowTextBinding = ViewRowTextBinding.bind(view)
                    val lyRoot = binding.lyText
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowGoogleAdMobBinding" -> {
                    // Ad row: margins on lyAdmob, which moves the ad container itself.
                    val binding: ViewRowGoogleAdMobBinding =
                        ViewRowGoogleAdMobBinding.bind(view)
                    val lyRoot = binding.lyAdmob
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowGridBinding" -> {
                    // Grid row pads lyConstraint.
                    val binding: ViewRowGridBinding = ViewRowGridBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowMarginBinding" -> {
                    // The margin row applies its values as padding on lyConstraint; if
                    // lyConstraint sizes to its content, the top and bottom values add to its
                    // height.
                    val binding: ViewRowMarginBinding = ViewRowMarginBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowCheckBoxBinding" -> {
                    // Check box row pads lyConstraint.
                    val binding: ViewRowCheckBoxBinding = ViewRowCheckBoxBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowSwitchBinding" -> {
                    // Switch row: margins on lyConstraint.
                    val binding: ViewRowSwitchBinding = ViewRowSwitchBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowTabBinding" -> {
                    // Tab row: margins on lyConstraint.
                    val binding: ViewRowTabBinding = ViewRowTabBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowNumberPickerBinding" -> {
                    // Number picker row: margins on lyConstraint.
                    val binding: ViewRowNumberPickerBinding = ViewRowNumberPickerBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowSurveyBinding" -> {
                    // Survey row: margins on lyConstraint.
                    val binding: ViewRowSurveyBinding = ViewRowSurveyBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowDryLinkUserInfoBinding" -> {
                    // User info row: margins on lyConstraint.
                    val binding: ViewRowDryLinkUserInfoBinding =
                        ViewRowDryLinkUserInfoBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowProductVariantsBinding" -> {
                    // Product variants row: margins on lyConstraint.
                    val binding: ViewRowProductVariantsBinding =
                        ViewRowProductVariantsBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }

                "ViewSearchTextBinding" -> {
                    // Search text row: margins on lyConstraint.
                    val binding: ViewSearchTextBinding = ViewSearchTextBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRecylerviewBinding" -> {
                    // Recycler view layout: margins on lyConstraint.
                    val binding: ViewRecylerviewBinding = ViewRecylerviewBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRecylerviewMultiBinding" -> {
                    // Multi recycler layout: margins on lyConstraint; the TextSearch key below
                    // uses the same binding for another child.
                    val binding: ViewRecylerviewMultiBinding =
                        ViewRecylerviewMultiBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRecylerviewMultiBindingTextSearch" -> {
                    // This key reuses ViewRecylerviewMultiBinding but moves only lyTextSearch,
                    // leaving lyConstraint as it was.
                    val binding: ViewRecylerviewMultiBinding =
                        ViewRecylerviewMultiBinding.bind(view)
                    val lyRoot = binding.lyTextSearch
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCalendarBinding" -> {
                    if (viewBinding == "ViewRowCalendarBinding") {

                    }
                }
                "ViewRowMultipleCheckGroupBinding" -> {
                    // The keys "ViewRowMultipleCheckGroupBinding" and
                    // "ViewRowCheckBoxGroupBinding" both bind ViewRowCheckBoxGroupBinding and pad
                    // lyConstraint, so either key gives the same result.
                    val binding: ViewRowCheckBoxGroupBinding = ViewRowCheckBoxGroupBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewSimpleCardRowBinding" -> {
                    // Simple card row: margins on lyConstraint.
                    val binding: ViewSimpleCardRowBinding = ViewSimpleCardRowBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewPagerCardRowBinding" -> {
                    // Pager card row: margins on lyConstraint.
                    val binding: ViewPagerCardRowBinding = ViewPagerCardRowBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewCrudSimpleImageBinding" -> {
                    // Edit-form simple image: margins on lySimpleImage.
                    val binding: ViewCrudSimpleImageBinding =
                        ViewCrudSimpleImageBinding.bind(view)
                    val lyRoot = binding.lySimpleImage
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCheckBoxGroupBinding" -> {
                    // Same binding, child and padding as the "ViewRowMultipleCheckGroupBinding"
                    // branch above.
                    val binding: ViewRowCheckBoxGroupBinding = ViewRowCheckBoxGroupBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowCrudRadioBinding" -> {
                    if (viewBinding == "ViewRowCrudRadioBinding") {

                    }
                }
                "ViewRowCrudRadioGroupBinding" -> {
                    // Radio group: margins on lyRadioBox.
                    val binding: ViewRowCrudRadioGroupBinding =
                        ViewRowCrudRadioGroupBinding.bind(view)
                    val lyRoot = binding.lyRadioBox
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudCheckBoxBinding" -> {
                    // Edit-form check box: margins on lyCheck.
                    val binding: ViewRowCrudCheckBoxBinding =
                        ViewRowCrudCheckBoxBinding.bind(view)
                    val lyRoot = binding.lyCheck
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudCheckBoxGroupBinding" -> {
                    // Edit-form check box group pads lyCheckBox instead of giving it margins.
                    val binding: ViewRowCrudCheckBoxGroupBinding =
                        ViewRowCrudCheckBoxGroupBinding.bind(view)
                    val lyRoot = binding.lyCheckBox
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowCrudTextBinding" -> {
                    // Edit-form text: margins on the child exposed as lyRoot by this binding.
                    val binding: ViewRowCrudTextBinding =
                        ViewRowCrudTextBinding.bind(view)
                    val lyRoot = binding.lyRoot
                    val param = lyRoot.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudRefBinding" -> {
                    // Reference field: margins on lyRef.
                    val binding: ViewRowCrudRefBinding =
                        ViewRowCrudRefBinding.bind(view)
                    val lyRoot = binding.lyRef
                    val param = lyRoot.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudAddressBinding" -> {
                    // The next five branches use !! on the target because that field is nullable
                    // in the generated binding.
                    val binding: ViewRowCrudAddressBinding =
                        ViewRowCrudAddressBinding.bind(view)
                    val lyRoot = binding.lyAddress
                    // ViewBinding makes a field nullable when the id appears in only some
                    // configurations of the layout; when lyAddress is null, !! throws
                    // NullPointerException, nothing is changed and the call is logged.
                    val param = lyRoot!!.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudDateBinding" -> {
                    val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(view)
                    val lyRoot = binding.lyDateTime
                    // The same nullable handling applies to lyDateTime: in a configuration without
                    // it, the date field keeps its spacing.
                    val param = lyRoot!!.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudImgsetBinding" -> {
                    val binding: ViewRowCrudImgsetBinding =
                        ViewRowCrudImgsetBinding.bind(view)
                    val lyRoot = binding.lyImageSet
                    // lyImageSet is nullable in this binding, unlike the image set row branches
                    // that pad a non-null child of the same name.
                    val param = lyRoot!!.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudVideosetBinding" -> {
                    val binding: ViewRowCrudVideosetBinding =
                        ViewRowCrudVideosetBinding.bind(view)
                    val lyRoot = binding.lyVideoSet
                    // lyVideoSet is nullable as well; when it is present, its margins are set.
                    val param = lyRoot!!.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudComboBinding" -> {
                    val binding: ViewRowCrudComboBinding =
                        ViewRowCrudComboBinding.bind(view)
                    val lyRoot = binding.lyCombo
                    // lyCombo follows the same nullable pattern as the four branches above it.
                    val param = lyRoot!!.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudSliderBinding" -> {
                    val binding: ViewRowCrudSliderBinding =
                        ViewRowCrudSliderBinding.bind(view)
                    // Slider: margins on lyConstraint without !!, because that field is non-null
                    // in this binding.
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewRowCrudRangeSliderBinding" -> {
                    val binding: ViewRowCrudRangeSliderBinding =
                        ViewRowCrudRangeSliderBinding.bind(view)
                    // Range slider: margins on lyConstraint, the same as the slider.
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewSearchCategoryBinding" -> {
                    val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(view)
                    // Search category: margins on lyLinear.
                    val lyRoot = binding.lyLinear
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewMainCategoryBinding" -> {
                    // The key "ViewMainCategoryBinding" binds BasicScrollListCategoryBinding, so
                    // the view must come from that layout.
                    val binding: BasicScrollListCategoryBinding =
                        BasicScrollListCategoryBinding.bind(view)
                    // The target is the list rvMainSearch itself, so the list moves within its
                    // parent.
                    val lyRoot = binding.rvMainSearch
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewSingleFilterBinding" -> {
                    // Single filter row: margins on lyConstraint.
                    val binding: ViewSingleFilterBinding = ViewSingleFilterBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
                "ViewKakaoMapViewBindingForText" -> {
                    // This variant pads lyConstraint. Padding and margins on one view are
                    // independent, so calling both Kakao map keys on the same view applies both.
                    val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(view)
                    val lyRoot = binding.lyConstraint
                    lyRoot.setPadding(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                }
                "ViewRowTableRowBinding" -> {
                    // No binding is used here: the view itself must be a TextView or a subclass,
                    // otherwise the cast throws ClassCastException before any change.
                    val binding: TextView = view as TextView
                    val lyRoot = binding
                    // A TextView gets its params from the parent it sits in, so this works only
                    // inside a parent whose LayoutParams extend MarginLayoutParams.
                    val param = lyRoot.layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(
                        dpToPx(mStart).toInt(),
                        dpToPx(mTop).toInt(),
                        dpToPx(mEnd).toInt(),
                        dpToPx(mBottom).toInt()
                    )
                    lyRoot.layoutParams = param
                }
            }
    }catch (e: Exception) {
        // Only Exception subclasses are caught. The full stack trace is logged under the tag
        // "styleMargin" and the function returns normally, so callers cannot tell a skipped
        // spacing change from an applied one.
        Log.e("styleMargin", e.stackTraceToString())
    }


}
