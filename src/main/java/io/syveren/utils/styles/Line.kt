/*
 * Limits how many lines of text the view picked by the binding key may show. The value is parsed
 * to a whole number and set as maxLines, and text past that limit ends in an ellipsis. Keys not
 * listed change nothing, and any failure is logged rather than thrown.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding

/**
 * Only viewBinding, view and value decide the result. The value goes through its string form, so
 * 2, 2.0 and "2" all give two lines, while "2.9" is cut to 2, not rounded.
 */
fun styleLine(item: Map<*,*>, view: View, viewBinding: String, context:Context, isFlex:Boolean = false, value:Any, shape: GradientDrawable){
    // Any exception from parsing, casting or binding is caught and logged under the function's
    // name. The caller never sees it, and the view keeps its previous line limit.
    try{
        // Each branch binds the row's view fresh. Binding looks up children by id, so a view
        // lacking them throws and ends in the catch below.
        when(viewBinding) {
            "ViewRowTableRowBinding" -> {
                // table rows pass the TextView itself
                (view as TextView).maxLines = value.toString().toDouble().toInt()
                // Text that runs past the limit ends with an ellipsis instead of stopping
                // mid-line.
                view.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewRowButtonBinding" -> {
                val binding: ViewRowButtonBinding = ViewRowButtonBinding.bind(view)
                binding.button.maxLines = value.toString().toDouble().toInt()
                binding.button.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewRowCrudDateBinding" -> {
                val binding: ViewRowCrudDateBinding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.maxLines = value.toString().toDouble().toInt()
                binding.tvDateTime.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewRowCheckBoxBinding" -> {
                val binding: ViewRowCheckBoxBinding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.maxLines = value.toString().toDouble().toInt()
                binding.tvLabel.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.maxLines = value.toString().toDouble().toInt()
                binding.tvText.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewRowTournamentBindingForText" -> {
                val binding: ViewRowTournamentBinding = ViewRowTournamentBinding.bind(view)
                // Both tournament labels receive the same limit. The value is parsed before the
                // first assignment, so a bad value fails before either label changes.
                binding.tvTournament1.maxLines = value.toString().toDouble().toInt()
                binding.tvTournament1.ellipsize=TextUtils.TruncateAt.END

                binding.tvTournament2.maxLines = value.toString().toDouble().toInt()
                binding.tvTournament2.ellipsize=TextUtils.TruncateAt.END

            }
            "ViewRowTextBinding" -> {
                val binding: ViewRowTextBinding = ViewRowTextBinding.bind(view)
                binding.tvText.maxLines = value.toString().toDouble().toInt()
                binding.tvText.ellipsize=TextUtils.TruncateAt.END

            }
        }
    }catch (e:Exception){Log.e("styleLine", e.stackTraceToString())}
}
