/*
 * Draws a line through the text of a row's label, button or tournament entries when the value flag
 * is true. styleStrikeThrough casts value to Boolean and binds the view with the generated binding
 * named by viewBinding. It then wraps the child's current text in a SpannableString, sets one
 * StrikethroughSpan over its full length and writes it back. Only the text present at call time is
 * struck, so the call has to come after the text is filled in.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowHorizontalTextBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding

fun styleStrikeThrough(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    try {
        // Only a real Boolean passes this cast; a String "true" throws ClassCastException and is
        // logged. With false nothing is done, so a strike added by an earlier call stays.
        if(value as Boolean) {
            when (viewBinding) {
                "ViewRowTextBinding" -> {
                    val binding = ViewRowTextBinding.bind(view)
                    // SpannableString keeps spans already on the text, so an underline from
                    // styleUnderline survives and both lines show. The range 0 to length covers
                    // every character; empty text gets a zero-length span and stays blank.
                    val spannable = SpannableString(binding.tvText.text)
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    // Assigning the spannable back is what makes the strike visible; a later
                    // setText with plain text drops it.
                    binding.tvText.text =  spannable
                }

                "ViewRowButtonBinding" -> {
                    val binding = ViewRowButtonBinding.bind(view)
                    val spannable = SpannableString(binding.button.text)
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.button.text =  spannable
                }

                "ViewRowHorizontalTextBinding" -> {
                    val binding = ViewRowHorizontalTextBinding.bind(view)
                    val spannable = SpannableString(binding.tvText.text)
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.tvText.text =  spannable
                }

                "ViewKakaoMapViewBindingForText" -> {
                    val binding = ViewKakaoMapViewBinding.bind(view)
                    val spannable = SpannableString(binding.tvText.text)
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.tvText.text =  spannable
                }

                "ViewRowTournamentBindingForText" -> {
                    val binding = ViewRowTournamentBinding.bind(view)
                    // Both tournament names are struck, each with its own span object and range;
                    // for example, lengths 5 and 8 give spans 0..5 and 0..8.
                    val spannable = SpannableString(binding.tvTournament1.text)
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.tvTournament1.text =  spannable

                    val spannable2 = SpannableString(binding.tvTournament2.text)
                    spannable2.setSpan(
                        StrikethroughSpan(),
                        0,
                        spannable2.length,
                        0
                    )
                    binding.tvTournament2.text =  spannable2
                }
            }
        }
    } catch (e : Exception) {
        // Errors from the cast, the bind or setSpan are logged under the tag shown, and the
        // function returns without rethrowing.
        Log.e("styleUnderline", e.stackTraceToString())
    }
}
