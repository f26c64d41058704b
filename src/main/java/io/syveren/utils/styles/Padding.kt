/*
 * Applies a padding style to one row view that has already been inflated. It reads top, bottom,
 * start and end from the style value and converts each from dp to pixels with dpToPx. It then
 * matches the viewBinding string to a generated binding class, binds it to the view and calls
 * setPadding on the child that case names. A few cases also turn off clip-to-padding on a list,
 * and any failure is logged instead of thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView

import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.databinding.ViewCrudSimpleImageBinding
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
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudImgsetBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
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
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowRecyclerViewBinding
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowSnsListBinding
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
 * Only value, view and viewBinding affect the result here. value must be a Map whose optional
 * entries top, bottom, start and end hold numbers or numeric strings in dp. View.setPadding takes
 * left, top, right, bottom, so start always lands on the left edge and end on the right, in either
 * layout direction. A viewBinding string that matches no case falls through the when, which has no
 * else branch, and leaves the view untouched.
 */
fun stylePadding(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    // Everything that can fail sits inside this try: the cast of value, number parsing, a bind
    // call that cannot find its children, and the TextView cast further down. All four sides are
    // computed before any view is touched. A bad entry therefore aborts before any padding
    // changes, rather than leaving some sides updated.
    try {
        // value is declared non-null, so the only failure here is a ClassCastException when the
        // style value is not a map. The catch at the end logs it.
        val valueObject: Map<*, *> = value as Map<*, *>
        // Conversion example: top = 8, or "8", or 8.7, becomes the string "8" or "8.7", then the
        // Double 8.0 or 8.7, then the Int 8. The fraction is cut off before dpToPx runs. A missing
        // key gives 0, and that 0 still replaces any padding the layout XML had set on that side.
        // A key present with a null value turns into the string "null", which fails to parse and
        // sends control to the catch.
        val top: Int =
            if (valueObject.containsKey("top")) (dpToPx((valueObject["top"].toString()).toDouble().toInt())).toInt() else 0
        // Same conversion as top. Negative numbers are not rejected and pass through to setPadding
        // unchanged.
        val bottom: Int =
            if (valueObject.containsKey("bottom")) (dpToPx((valueObject["bottom"].toString()).toDouble().toInt())).toInt() else 0
        // start is later passed in the left position of setPadding.
        val start: Int =
            if (valueObject.containsKey("start")) (dpToPx((valueObject["start"].toString()).toDouble().toInt())).toInt() else 0
        // end is later passed in the right position of setPadding.
        val end: Int =
            if (valueObject.containsKey("end")) (dpToPx((valueObject["end"].toString()).toDouble().toInt())).toInt() else 0

        // Picks the padded child view by the binding name given for the row
        when (viewBinding) {
            "ViewRowButtonBinding" -> {
                // bind does not inflate anything. It wraps the existing view and looks up its
                // children by id, so the same view can be bound again on every style pass. Only
                // the named child gets padding, not the row root.
                val getView = ViewRowButtonBinding.bind(view)
                getView.button.setPadding(start, top, end, bottom)
            }
            "ViewRowTextBinding" -> {
                val getView = ViewRowTextBinding.bind(view)
                getView.tvText.setPadding(start, top, end, bottom)
            }
            "ViewRowSimpleImageBinding" -> {
                val getView = ViewRowSimpleImageBinding.bind(view)
                getView.ivSimpleImage.setPadding(start, top, end, bottom)
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                val getView = ViewRowSimpleImageThumbnailBinding.bind(view)
                getView.ivSimpleImage.setPadding(start, top, end, bottom)
            }
            "ViewRowImageSetBinding" -> {
                val getView = ViewRowImageSetBinding.bind(view)
                // One padding is applied to three containers of the image set. If any of them are
                // nested inside each other, their insets add up on screen.
                getView.lyConstraint.setPadding(start, top, end, bottom)

                getView.lyImageSetViewPager.setPadding(start, top, end, bottom)

                getView.lyListImage.setPadding(start, top, end, bottom)
            }
            "ViewRowCrudVideosetBinding" -> {
                val getView = ViewRowCrudVideosetBinding.bind(view)
                getView.lyVideoSet.setPadding(start, top, end, bottom)

            }
            "ViewRowImageNestSetBinding" -> {
                val getView = ViewRowImageNestSetBinding.bind(view)
                getView.lyListImage.setPadding(start, top, end, bottom)

            }
            "ViewRowCheckBoxBinding" -> {
                val getView = ViewRowCheckBoxBinding.bind(view)
                getView.tvLabel.setPadding(start, top, end, bottom)
            }
            "ViewRowCheckBoxGroupBinding" -> {
                val getView = ViewRowCheckBoxGroupBinding.bind(view)
                getView.rvList.setPadding(start, top, end, bottom)
            }
            "ViewRowMultipleCheckGroupBinding" -> {
                // This key has no binding class of its own. It binds ViewRowCheckBoxGroupBinding
                // and pads the same rvList as the case above.
                val getView = ViewRowCheckBoxGroupBinding.bind(view)
                getView.rvList.setPadding(start, top, end, bottom)
            }
            "ViewRowCalendarBinding" -> {
            }
            "ViewRowSnsListBinding" -> {
                val getView = ViewRowSnsListBinding.bind(view)
                getView.rvSns.setPadding(start, top, end, bottom)
            }
            "ViewRowPagerBinding" -> {
                val getView = ViewRowPagerBinding.bind(view)
                getView.vpListSet.setPadding(start, top, end, bottom)
            }
            "ViewPagerCardRowBinding" -> {
                val getView = ViewPagerCardRowBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowGridBinding" -> {
                val getView = ViewRowGridBinding.bind(view)
                getView.lyGridList.setPadding(start, top, end, bottom)

            }
            "ViewRowTournamentBinding" -> {
                val getView = ViewRowTournamentBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowTournamentBindingForImage" -> {
                // Three keys share the tournament binding. The plain key pads the container, this
                // one pads both images, and the ForText key pads both text views, each pair with
                // identical values.
                val getView = ViewRowTournamentBinding.bind(view)
                getView.ivTournament1.setPadding(start, top, end, bottom)

                getView.ivTournament2.setPadding(start, top, end, bottom)

            }
            "ViewRowTournamentBindingForText" -> {
                val getView = ViewRowTournamentBinding.bind(view)
                // Both tournament text views receive the same four values.
                getView.tvTournament1.setPadding(start, top, end, bottom)

                getView.tvTournament2.setPadding(start,top,end,bottom)

            }
            "ViewRowTableBinding" -> {
                val getView = ViewRowTableBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowOhmyappListBinding" -> {
                val getView = ViewRowOhmyappListBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowVideoBinding" -> {
                val getView = ViewRowVideoBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowListVideoBinding" -> {
                // The key ViewRowListVideoBinding is served by ViewRowExoPlayerBinding, so that
                // layout must contain an lyConstraint child.
                val getView = ViewRowExoPlayerBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudTextBinding" -> {
                val getView = ViewRowCrudTextBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudCheckBoxGroupBinding" -> {
                val getView = ViewRowCrudCheckBoxGroupBinding.bind(view)
                getView.rvCheckBox.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                val getView = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                // This case pads a single checkbox item, whereas the group case above pads the
                // whole rvCheckBox list.
                getView.cbItem.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudComboBinding" -> {
                val getView = ViewRowCrudComboBinding.bind(view)
                getView.lyTextCombo.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudRadioGroupBinding" -> {
                val getView = ViewRowCrudRadioGroupBinding.bind(view)
                getView.lyRadioBox.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudRadioBinding" -> {
                val getView = ViewRowCrudRadioBinding.bind(view)
                // The single radio item is padded here, while ViewRowCrudRadioGroupBinding pads
                // its lyRadioBox container instead.
                getView.rbItem.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudDateBinding" -> {
                val getView = ViewRowCrudDateBinding.bind(view)
                getView.lyDateTime.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudSliderBinding" -> {
                val getView = ViewRowCrudSliderBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudRangeSliderBinding" -> {
                val getView = ViewRowCrudRangeSliderBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowCrudImgsetBinding" -> {
                val getView = ViewRowCrudImgsetBinding.bind(view)
                getView.lyImageSet.setPadding(start, top, end, bottom)
            }
            "ViewRowCrudRefBinding" -> {
                val getView = ViewRowCrudRefBinding.bind(view)
                getView.lyRef.setPadding(start, top, end, bottom)

            }
            "ViewCrudSimpleImageBinding" -> {
                val getView = ViewCrudSimpleImageBinding.bind(view)
                getView.ivSimpleImage.setPadding(start, top, end, bottom)
            }
            "ViewRowCrudCheckBoxBinding" -> {
                val getView = ViewRowCrudCheckBoxBinding.bind(view)
                getView.lyCheck.setPadding(start, top, end, bottom)
            }
            "ViewRowCrudAddressBinding" -> {
                val getView = ViewRowCrudAddressBinding.bind(view)

                getView.lyAddress.setPadding(start, top, end, bottom)
            }
            "ViewRowRecyclerViewBinding" -> {
                val getView = ViewRowRecyclerViewBinding.bind(view)
                getView.rvList.setPadding(start, top, end, bottom)

            }
            "ViewRowTabBinding" -> {
                val getView = ViewRowTabBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowMarginBinding" -> {
                val getView = ViewRowMarginBinding.bind(view)
                // The margin row gets its spacing by padding viewMargin inside it.
                getView.viewMargin.setPadding(start, top, end, bottom)

            }
            "ViewRowDryLinkUserInfoBinding" -> {
                val getView = ViewRowDryLinkUserInfoBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowUserDateBinding" -> {
                val getView = ViewRowUserDateBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowUserProfileBinding" -> {
                val getView = ViewRowUserProfileBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowUserSnsBinding" -> {
                val getView = ViewRowUserSnsBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }

            "ViewRowHorizontalTextBinding" -> {
                val getView = ViewRowHorizontalTextBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowChartBinding" -> {
                val getView = ViewRowChartBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowProgressBarBinding" -> {
                val getView = ViewRowProgressBarBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowGoogleAdMobBinding" -> {
                val getView = ViewRowGoogleAdMobBinding.bind(view)
                getView.lyAdmob.setPadding(start, top, end, bottom)
            }
            "ViewRowNumberPickerBinding" -> {
                val getView = ViewRowNumberPickerBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            //NaverMap
            "ViewRowGoogleMapBinding" -> {
                // The key ViewRowGoogleMapBinding binds ViewRowNaverMapBinding, so both map keys
                // pad the same lyConstraint child of one layout.
                val getView = ViewRowNaverMapBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewRowNaverMapBinding" -> {
                val getView = ViewRowNaverMapBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)
            }
            "ViewIconBinding" -> {
                // The key ViewIconBinding is mapped to ViewRowIconBinding, and the padding goes on
                // lyIconButton.
                val getView = ViewRowIconBinding.bind(view)
                getView.lyIconButton.setPadding(start, top, end, bottom)

            }
            "ViewKakaoMapViewBinding" -> {
                val getView = ViewKakaoMapViewBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)

            }
            "ViewKakaoMapViewBindingForText" -> {
                // The ForText key reuses the Kakao map binding but pads its tvText child instead
                // of the container.
                val getView = ViewKakaoMapViewBinding.bind(view)
                getView.tvText.setPadding(start, top, end, bottom)

            }
            "ViewSingleFilterBinding" -> {
                val getView = ViewSingleFilterBinding.bind(view)
                getView.radioButton.setPadding(start, top, end, bottom)
            }
            "ViewSimpleCardRowBinding" -> {
                val getView = ViewSimpleCardRowBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)
            }
            "ViewRowRichTextBinding" -> {
                val getView = ViewRowRichTextBinding.bind(view)
                getView.lyRichText.setPadding(start, top, end, bottom)
            }
            "ViewRowTableRowBinding" -> {
                // No binding is used here. The row view itself must be a TextView, otherwise the
                // cast throws, the catch logs it and no padding is set.
                val getView = view as TextView
                getView.setPadding(start, top, end, bottom)
            }
            "ViewSearchTextBinding" -> {
                val getView = ViewSearchTextBinding.bind(view)

                // Only the search field is padded, not the row around it.
                getView.etTextSearch.setPadding(start, top, end, bottom)
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                val getView = ViewRecylerviewMultiBinding.bind(view)
                // The TextSearch key pads the search field of the multi binding. The plain
                // ViewRecylerviewMultiBinding key below pads its rvList instead.
                getView.etTextSearch.setPadding(start, top, end, bottom)

            }
            "ViewRecylerviewBinding" -> {
                val getView = ViewRecylerviewBinding.bind(view)
                getView.lyConstraint.setPadding(start, top, end, bottom)
            }
            "ViewSearchCategoryBinding" -> {
                val getView = ViewSearchCategoryBinding.bind(view)
                getView.rvList.setPadding(start, top, end, bottom)
                // With clip-to-padding off, list items scroll through the padded area instead of
                // being cut at its edge. The padding then acts as a leading and trailing inset
                // around the content.
                getView.rvList.setClipToPadding(false)


            }
            "ViewMainCategoryBinding" -> {
                // The key ViewMainCategoryBinding binds BasicScrollListCategoryBinding and pads
                // rvMainSearch.
                val getView = BasicScrollListCategoryBinding.bind(view)
                getView.rvMainSearch.setPadding(start, top, end, bottom)
                // Same reason as for the search category list: the items may scroll into the
                // padding.
                getView.rvMainSearch.setClipToPadding(false)

            }
            "ViewRecylerviewMultiBinding" -> {
                val getView = ViewRecylerviewMultiBinding.bind(view)
                getView.rvList.setPadding(start, top, end, bottom)
                // The multi list gets the same padding-plus-no-clipping treatment as the two
                // category lists above.
                getView.rvList.setClipToPadding(false)

            }
        }
    } catch (e: java.lang.Exception) {
        // The error is only logged under the tag stylePadding and not rethrown, so the caller
        // cannot tell that the padding was not applied.
        Log.e("stylePadding", e.stackTraceToString())

    }
}
