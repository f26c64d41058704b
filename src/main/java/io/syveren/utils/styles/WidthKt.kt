/*
 * Sets the width of one or a few child views inside an already inflated row layout, based on a
 * width style value. styleWidth matches a string key against a fixed set of layout names. It
 * re-binds the given root view with the matching generated view-binding class and rewrites the
 * width layout parameter of the named children through updateLayoutParams. The value "fill"
 * becomes MATCH_PARENT, "fit" becomes WRAP_CONTENT, and anything else is parsed as a number,
 * truncated to an Int and passed through dpToPx. No state is kept between calls, every exception
 * raised inside is caught and logged rather than returned, and a key with no branch changes
 * nothing.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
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
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageNestSetBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowLikeButtonBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowRichTextBinding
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

// value is "fill" (match parent), "fit" (wrap content) or a width in dp
fun styleWidth (item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    // Every branch runs inside this try, so a failed bind, a failed cast or an unparseable number
    // is logged here instead of reaching the caller. The function returns Unit, so the caller gets
    // no signal that a width was not applied.
    try {
        // Matching is exact and case-sensitive on the key string. Keys are not always the binding
        // class name: "ViewIconBinding", "ViewRowListVideoBinding" and the ForText, ForImage and
        // TextSearch keys map to other classes or to parts of a layout. A key that matches no
        // branch leaves every view untouched and writes no log entry.
        when (viewBinding) {
            "ViewIconBinding" -> {
                // bind looks up the layout's children by id under the given root and creates no
                // new views, so the width change lands on the hierarchy already on screen. If view
                // is not the root of this layout, bind throws and the catch below logs it.
                val binding = ViewRowIconBinding.bind(view)
                // == on an Any value uses equals, so only a String exactly equal to "fill"
                // matches. "Fill", " fill" or a non-String value fall through to the numeric
                // branch.
                if (value == "fill") {
                    // MATCH_PARENT and WRAP_CONTENT are the framework's negative sentinel widths,
                    // so they are stored as-is and never go through dpToPx.
                    binding.lyIconButton.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyIconButton.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyIconButton.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowButtonBinding" -> {
                // The button is resized directly rather than through a wrapper layout.
                val binding = ViewRowButtonBinding.bind(view)
                // This branch puts the three-way choice in one if-expression inside a single
                // updateLayoutParams call. It gives the same widths as the if/else chains used
                // elsewhere, with one lambda instead of three.
                binding.button.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowImageSetBinding" -> {

                // The image set gets the same width on three views: the lyConstraint container
                // first, then the view pager, then the image list.
                val binding = ViewRowImageSetBinding.bind(view)
                // If the numeric parse fails, it throws on this first call, so neither the pager
                // nor the list below is changed either.
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

                // The pager receives exactly the container's setting, e.g. "fit" makes both
                // WRAP_CONTENT, and 200 gives both the same pixel width from dpToPx(200).
                binding.lyImageSetViewPager.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                // The image list is the third view kept in step with the container and pager. The
                // numeric string is parsed again here, and because the input is the same, the
                // result is identical.
                binding.lyListImage.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowImageNestSetBinding" -> {

                // The nested image set has no container step. Only lyListImage is resized, so any
                // surrounding views in that layout keep their own widths.
                val binding = ViewRowImageNestSetBinding.bind(view)

                binding.lyListImage.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowGridBinding" -> {

                // The grid is sized at its lyConstraint root, so the children inside lay out
                // against whatever width this gives.
                val binding = ViewRowGridBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    // Edge case: the string "NaN" parses to Double.NaN, which toInt turns into 0,
                    // so dpToPx(0) is applied rather than an error being thrown.
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTextBinding" -> {

                // The text row resizes tvText itself. With "fit" the text's own length decides the
                // width, while "fill" stretches it to its parent.
                val binding = ViewRowTextBinding.bind(view)
                if (value == "fill") {
                    binding.tvText.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.tvText.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    // Oversized numbers do not throw. "1e12" parses to 1.0E12 and toInt clamps it
                    // to Int.MAX_VALUE (2147483647) before dpToPx sees it.
                    binding.tvText.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowRichTextBinding" -> {

                // The rich text view is resized directly, by the same rule as the plain text row.
                val binding = ViewRowRichTextBinding.bind(view)
                if (value == "fill") {
                    binding.tvRichText.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.tvRichText.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.tvRichText.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTableRowBinding" -> {

                // This key has no binding class. The passed view must itself be the TextView to
                // resize, such as a table cell. Any other view type makes the cast throw
                // ClassCastException, which the catch logs.
                if (value == "fill") {
                    (view as TextView).updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    (view as TextView).updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    (view as TextView).updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTableBinding" -> {

                // The whole table is sized at lyConstraint. Per-cell widths go through the
                // "ViewRowTableRowBinding" key instead.
                val binding = ViewRowTableBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTournamentBindingForImage" -> {

                // The ForImage key resizes the two tournament images together, so both always end
                // up with the same width.
                val binding = ViewRowTournamentBinding.bind(view)
                if (value == "fill") {
                    // Both images get MATCH_PARENT, and each then fills its own parent.
                    binding.ivTournament1.updateLayoutParams { width = MATCH_PARENT }
                    binding.ivTournament2.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.ivTournament1.updateLayoutParams { width = WRAP_CONTENT }
                    binding.ivTournament2.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    // The number is parsed and converted once per image. Because the input is the
                    // same, 90 gives both images dpToPx(90).
                    binding.ivTournament1.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                    binding.ivTournament2.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTournamentBindingForText" -> {

                // The ForText key works on the same tournament layout but resizes the two text
                // views, tvTournament1 and tvTournament2, and leaves the images alone.
                val binding = ViewRowTournamentBinding.bind(view)
                if (value == "fill") {
                    binding.tvTournament1.updateLayoutParams { width = MATCH_PARENT }
                    binding.tvTournament2.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.tvTournament1.updateLayoutParams { width = WRAP_CONTENT }
                    binding.tvTournament2.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.tvTournament1.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                    binding.tvTournament2.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowTournamentBinding" -> {

                // The plain tournament key resizes only the lyConstraint container. The three
                // tournament keys touch separate views, so sizing all of them needs one call per
                // key.
                val binding = ViewRowTournamentBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCheckBoxGroupBinding" -> {

                // The check box group is sized at its rvList RecyclerView, so the list's item rows
                // are laid out within that width.
                val binding = ViewRowCheckBoxGroupBinding.bind(view)
                if (value == "fill") {
                    binding.rvList.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.rvList.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.rvList.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCheckBoxGroupItemBinding" -> {

                // A single check box group row is sized at its tvItem text, one updateLayoutParams
                // call holding the if-expression.
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.tvItem.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }


            }
            "ViewRowMultipleCheckGroupBinding" -> {

                // This key reuses ViewRowCheckBoxGroupBinding and targets the same rvList as the
                // "ViewRowCheckBoxGroupBinding" branch, so the two keys give identical results.
                val binding = ViewRowCheckBoxGroupBinding.bind(view)
                if (value == "fill") {
                    binding.rvList.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.rvList.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.rvList.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCheckBoxBinding" -> {

                // The plain check box row resizes its tvLabel, not the check box.
                val binding = ViewRowCheckBoxBinding.bind(view)
                if (value == "fill") {
                    binding.tvLabel.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.tvLabel.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.tvLabel.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowLikeButtonBinding" -> {

                // The like button's cbLikeButton view is resized directly.
                val binding = ViewRowLikeButtonBinding.bind(view)
                if (value == "fill") {
                    binding.cbLikeButton.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.cbLikeButton.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.cbLikeButton.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }
            }
            "ViewRowSimpleImageBinding" -> {

                // The simple image row is sized at its lySimpleImageItem container.
                val binding = ViewRowSimpleImageBinding.bind(view)
                if (value == "fill") {
                    binding.lySimpleImageItem.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lySimpleImageItem.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lySimpleImageItem.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowSimpleImageThumbnailBinding" -> {

                // The thumbnail layout has its own binding class, but its container has the same
                // id name, lySimpleImageItem, and is sized the same way.
                val binding = ViewRowSimpleImageThumbnailBinding.bind(view)
                binding.lySimpleImageItem.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowPagerBinding" -> {

                // The pager row is sized at its lyConstraint root.
                val binding = ViewRowPagerBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowVideoBinding" -> {

                // The video row has two player views, youtubePlayerView and youtubePlayerWebView.
                // Both get the same width here and in the next call, so they stay equal.
                val binding = ViewRowVideoBinding.bind(view)
                if (value == "fill") {
                    // If this bind succeeded, both player children exist, so the second update
                    // below runs unless the value fails to parse.
                    binding.youtubePlayerView.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.youtubePlayerView.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.youtubePlayerView.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

                // This is the second player view. Its width rule matches the first exactly, so
                // "fit" makes both WRAP_CONTENT.
                binding.youtubePlayerWebView.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowChartBinding" -> {

                // The chart row is sized at its lyConstraint root.
                val binding = ViewRowChartBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowGoogleAdMobBinding" -> {

                // The ad row is sized at its lyAdmob container. The ad view inside is not touched
                // here.
                val binding = ViewRowGoogleAdMobBinding.bind(view)
                if (value == "fill") {
                    binding.lyAdmob.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyAdmob.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyAdmob.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowNumberPickerBinding" -> {

                // The number picker row is sized at its lyConstraint root.
                val binding = ViewRowNumberPickerBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowProgressBarBinding" -> {

                // The progress bar view itself is resized, so a numeric value gives the bar a
                // fixed pixel length.
                val binding = ViewRowProgressBarBinding.bind(view)
                if (value == "fill") {
                    binding.progressBar.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.progressBar.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.progressBar.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowMarginBinding" -> {

                // The margin row's viewMargin spacer gets the width. A number such as 16 gives it
                // a fixed width of dpToPx(16).
                val binding = ViewRowMarginBinding.bind(view)
                if (value == "fill") {
                    binding.viewMargin.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.viewMargin.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.viewMargin.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewCrudSimpleImageBinding" -> {

                // The image view used in the edit form is sized at its lySimpleImageItem
                // container.
                val binding = ViewCrudSimpleImageBinding.bind(view)
                if (value == "fill") {
                    binding.lySimpleImageItem.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lySimpleImageItem.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lySimpleImageItem.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowListVideoBinding" -> {

                // The key "ViewRowListVideoBinding" binds ViewRowExoPlayerBinding, so callers must
                // pass this key for that layout, not the class name.
                val binding = ViewRowExoPlayerBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewGoogleMapViewBinding" -> {

                // The Google map row is sized at its lyConstraint root.
                val binding = ViewGoogleMapViewBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewKakaoMapViewBindingForText" -> {

                // The ForText key resizes only the tvText inside the Kakao map layout.
                val binding = ViewKakaoMapViewBinding.bind(view)
                if (value == "fill") {
                    binding.tvText.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.tvText.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.tvText.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewKakaoMapViewBinding" -> {

                // The plain Kakao key resizes the layout's lyConstraint root. It is separate from
                // the ForText key, so the text and the map container can have different widths.
                val binding = ViewKakaoMapViewBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewSearchTextBinding" -> {

                // The search row's etTextSearch input is resized directly.
                val binding = ViewSearchTextBinding.bind(view)
                if (value == "fill") {
                    binding.etTextSearch.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.etTextSearch.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.etTextSearch.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRecylerviewMultiBinding" -> {

                // The key keeps the spelling "Recylerview" of the binding class. This branch sizes
                // the layout's lyConstraint root.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRecylerviewMultiBindingTextSearch" -> {

                // The TextSearch key binds the same multi-list layout as the branch above but
                // resizes its etTextSearch field instead of the root.
                val binding = ViewRecylerviewMultiBinding.bind(view)
                if (value == "fill") {
                    binding.etTextSearch.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.etTextSearch.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.etTextSearch.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewSingleFilterBinding" -> {

                // The single-filter row is sized at its lyConstraint root.
                val binding = ViewSingleFilterBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewSimpleCardRowBinding" -> {

                // The card row is sized at its lyConstraint root.
                val binding = ViewSimpleCardRowBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudTextBinding" -> {

                // The edit-form text row is sized at its lyConstraint root, not at the input field
                // itself.
                val binding = ViewRowCrudTextBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {

                // An edit-form check box item gets the same width on two views: first cbItem, then
                // its lyItem layout.
                val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                binding.cbItem.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }


                // lyItem follows cbItem. For a non-numeric value the first call already throws, so
                // neither view changes.
                binding.lyItem.updateLayoutParams {
                    width = if (value == "fill")
                        MATCH_PARENT
                    else if (value == "fit")
                        WRAP_CONTENT
                    else
                        dpToPx(value.toString().toDouble().toInt()).toInt()
                }

            }
            "ViewRowCrudCheckBoxGroupBinding" -> {

                // The edit-form check box group is sized at its rvCheckBox list.
                val binding = ViewRowCrudCheckBoxGroupBinding.bind(view)
                if (value == "fill") {
                    binding.rvCheckBox.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.rvCheckBox.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.rvCheckBox.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudCheckBoxBinding" -> {

                // The edit-form single check box resizes the cbCheck view directly.
                val binding = ViewRowCrudCheckBoxBinding.bind(view)
                if (value == "fill") {
                    binding.cbCheck.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.cbCheck.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.cbCheck.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudDateBinding" -> {

                // The date row is sized at its lyDateTime container.
                val binding = ViewRowCrudDateBinding.bind(view)
                if (value == "fill") {
                    binding.lyDateTime.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyDateTime.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyDateTime.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudRefBinding" -> {

                // The reference row is sized at its lyRef container.
                val binding = ViewRowCrudRefBinding.bind(view)
                if (value == "fill") {
                    binding.lyRef.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyRef.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyRef.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudRadioBinding" -> {

                // The radio row is sized at its lyConstraint root.
                val binding = ViewRowCrudRadioBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudAddressBinding" -> {

                // The address row is sized at its lyAddress container.
                val binding = ViewRowCrudAddressBinding.bind(view)
                if (value == "fill") {
                    binding.lyAddress.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyAddress.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyAddress.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudComboBinding" -> {

                // The combo row is sized at its lyTextCombo container.
                val binding = ViewRowCrudComboBinding.bind(view)
                if (value == "fill") {
                    binding.lyTextCombo.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyTextCombo.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyTextCombo.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudSliderBinding" -> {

                // The slider row is sized at its lyConstraint root.
                val binding = ViewRowCrudSliderBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
            "ViewRowCrudRangeSliderBinding" -> {

                // The range slider row is sized at its lyConstraint root, the last key handled.
                val binding = ViewRowCrudRangeSliderBinding.bind(view)
                if (value == "fill") {
                    binding.lyConstraint.updateLayoutParams { width = MATCH_PARENT }
                } else if (value == "fit") {
                    binding.lyConstraint.updateLayoutParams { width = WRAP_CONTENT }
                } else {
                    binding.lyConstraint.updateLayoutParams { width = dpToPx(value.toString().toDouble().toInt()).toInt() }
                }

            }
        }
    } catch (exception: Exception) {
        // The whole stack trace goes into one error entry under the tag "styleWidth". Execution
        // then ends normally, and any width already set before the failure stays in place.
        Log.e("styleWidth", exception.stackTraceToString())
    }
}
