/*
 * Sets the hint text of the input or text child in one of several generated row layouts, chosen by
 * the same string keys the other style functions use. The view is bound with the matching binding
 * class and gets value's toString output as its hint. Unknown keys leave the view unchanged, and
 * binding failures are caught and logged.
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
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewSearchTextBinding

fun styleHint(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    // Unlike the font-weight and letter-spacing functions, there is no "ViewRowTableRowBinding"
    // branch here, so a bare TextView passed with that key gets no hint.
    try {
        when (viewBinding) {
            "ViewRowTextBinding" -> {
                val binding = ViewRowTextBinding.bind(view)
                // value is not type-checked, so a number 42 becomes the hint "42" and any other
                // object shows its toString text.
                binding.tvText.hint = value.toString()
            }
            "ViewKakaoMapViewBindingForText" -> {
                val binding = ViewKakaoMapViewBinding.bind(view)
                binding.tvText.hint = value.toString()
            }
            "ViewRowNumberPickerBinding" -> {
                val binding = ViewRowNumberPickerBinding.bind(view)
                binding.tvCount.hint = value.toString()
            }
            "ViewRowCheckBoxBinding" -> {
                val binding = ViewRowCheckBoxBinding.bind(view)
                binding.tvLabel.hint = value.toString()
            }
            "ViewSearchTextBinding" -> {
                val binding = ViewSearchTextBinding.bind(view)
                binding.etTextSearch.hint = value.toString()
            }
            "ViewRowCrudTextBinding" -> {
                val binding = ViewRowCrudTextBinding.bind(view)
                binding.etText.hint = value.toString()
            }
            "ViewRowCrudDateBinding" -> {
                val binding = ViewRowCrudDateBinding.bind(view)
                binding.tvDateTime.hint = value.toString()
            }
            "ViewRowCrudRefBinding" -> {
                val binding = ViewRowCrudRefBinding.bind(view)
                binding.tvRef.hint = value.toString()
            }
            "ViewRowCrudAddressBinding" -> {
                val binding = ViewRowCrudAddressBinding.bind(view)
                binding.tvAddress.hint = value.toString()
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                val binding = ViewRecylerviewMultiBinding.bind(view)
                binding.etTextSearch.hint = value.toString()
            }

        }
    } catch (e: Exception) { Log.e("styleHint", e.stackTraceToString()) }
}
