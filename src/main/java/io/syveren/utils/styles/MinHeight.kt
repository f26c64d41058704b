/*
 * Raises the minimum height of the text or search field picked by the binding key to a dp value
 * converted to pixels. The value is parsed through its string form and truncated to whole dp. It
 * is then passed to dpToPx, and the result is truncated again to whole pixels. Keys not listed,
 * including table rows, leave the view untouched, and any exception is logged under the function's
 * name instead of propagating.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.utils.dpToPx

/**
 * A minimum height only sets a floor, so content taller than it still grows the view.
 */
fun styleMinHeight(item: Map<*,*>, view: View, viewBinding: String, context:Context, isFlex:Boolean = false, value:Any, shape: GradientDrawable){
    try{
        // Keys are compared as exact strings, so any other spelling or case falls through with no
        // change.
        when(viewBinding) {
            "ViewRecylerviewMultiBindingTextSearch" -> {
                val binding: ViewRecylerviewMultiBinding = ViewRecylerviewMultiBinding.bind(view)
                // Example: "48.9" gives 48 dp. Whatever dpToPx returns for that is cut to an Int
                // pixel count, so fractional pixels are lost.
                binding.etTextSearch.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()
            }
            "ViewRowCrudRefBinding" -> {
                val binding: ViewRowCrudRefBinding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowCrudDateBinding" -> {
                val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowCrudAddressBinding" -> {
                val binding: ViewRowCrudAddressBinding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowCheckBoxBinding" -> {
                val binding: ViewRowCheckBoxBinding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewSearchTextBinding" -> {
                // The standalone search view and the multi-list's search field share the child
                // name etTextSearch but are reached through different bindings.
                val binding: ViewSearchTextBinding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowTournamentBindingForText" -> {
                val binding: ViewRowTournamentBinding = ViewRowTournamentBinding.bind(view)
                // Both tournament labels get the same floor, each from its own parse and
                // conversion.
                binding.tvTournament1.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

                binding.tvTournament2.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowTextBinding" -> {
                val binding: ViewRowTextBinding = ViewRowTextBinding.bind(view)
                binding.tvText.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
            "ViewRowCrudTextBinding" -> {
                val binding: ViewRowCrudTextBinding = ViewRowCrudTextBinding.bind(view)
                binding.etText.minHeight = dpToPx(value.toString().toDouble().toInt()).toInt()

            }
        }
    }catch (e:Exception){Log.e("styleMinHeight", e.stackTraceToString())}
}
