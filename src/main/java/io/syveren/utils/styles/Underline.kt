/*
 * Underlines the whole text of one child view when the value flag is true, choosing the child by
 * the viewBinding key. styleUnderline follows the same steps as styleStrikeThrough with an
 * UnderlineSpan: cast value to Boolean, bind or cast the view, copy the current text into a
 * SpannableString, span it from 0 to its length and assign it back. One key differs, because a
 * table row cell is cast straight to TextView instead of being bound. A key with no branch or a
 * false flag leaves the view unchanged, and exceptions are caught and logged.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowHorizontalTextBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding

fun styleUnderline(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) {
    try {
        // A non-Boolean value, such as the number 1, throws ClassCastException here and goes to
        // the catch. With false, every branch is skipped and no underline set before is removed.
        if(value as Boolean) {
            when (viewBinding) {
                // A table row cell is itself the TextView
                "ViewRowTableRowBinding" -> {
                    (view as TextView).apply {
                        val spannable = SpannableString(text)
                        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
                        text = spannable
                    }
                }

                "ViewRowTextBinding" -> {
                    val binding = ViewRowTextBinding.bind(view)
                    // Spans already on the text, such as a strike from styleStrikeThrough, are
                    // carried into the new SpannableString, so the two styles stack.
                    val spannable = SpannableString(binding.tvText.text)
                    spannable.setSpan(
                        UnderlineSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    // The underline covers only the text present now; text assigned later replaces
                    // the spannable and loses it. For "Hello" the span runs over indices 0 up to
                    // 5.
                    binding.tvText.text =  spannable
                }

                "ViewRowButtonBinding" -> {
                    val binding = ViewRowButtonBinding.bind(view)
                    val spannable = SpannableString(binding.button.text)
                    spannable.setSpan(
                        UnderlineSpan(),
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
                        UnderlineSpan(),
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
                        UnderlineSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.tvText.text =  spannable
                }

                "ViewRowTournamentBindingForText" -> {
                    val binding = ViewRowTournamentBinding.bind(view)
                    val spannable = SpannableString(binding.tvTournament1.text)
                    spannable.setSpan(
                        UnderlineSpan(),
                        0,
                        spannable.length,
                        0
                    )
                    binding.tvTournament1.text =  spannable

                    // The second name gets a separate span sized to its own length, so a long name
                    // and a short name are each underlined in full.
                    val spannable2 = SpannableString(binding.tvTournament2.text)
                    spannable2.setSpan(
                        UnderlineSpan(),
                        0,
                        spannable2.length,
                        0
                    )
                    binding.tvTournament2.text =  spannable2
                }
            }
        }
    } catch (e : Exception) {
        // Failures are logged and swallowed. In the tournament branch, a failure on the second
        // name leaves the first name already underlined.
        Log.e("styleUnderline", e.stackTraceToString())
    }
}
