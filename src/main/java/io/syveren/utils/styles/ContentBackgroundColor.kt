/*
 * Resolves a color from a value and fills the passed GradientDrawable with it. It then sets that
 * drawable as the background of the checkbox-group item or the tab container, depending on the
 * viewBinding key. The shape is colored before the key is checked, so it changes even when no
 * layout matches.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowTabBinding

/**
 * backgroundColor : "#ff0000","red","themeColor1"
 */
fun styleContentBackgroundColor(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    var bgColor = try {
        // A value containing "#" is parsed as a literal color. Anything else is a key into the
        // app's private shared preferences, whose stored string is parsed, with "#000000" used
        // when the key is missing.
        if (value.toString().contains("#")) Color.parseColor(value.toString())
        else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
    } catch (e: Exception) {
        // An unparseable value falls back to black. If even that fails, the function returns
        // without touching the shape or the view.
        try {
            Log.e("setRowStyle", e.stackTraceToString())
            Color.parseColor("#000000")
        } catch (e: Exception) {
            Log.e("styleContentBackgroundColor", e.stackTraceToString())
            return
        }
    }
    try {
        shape.setColor(bgColor)
        when (viewBinding) {
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.lyCheckBoxGroupItem.background = shape
            }
            "ViewRowTabBinding" -> {
                val binding = ViewRowTabBinding.bind(view)
                binding.coordinatorLayout.background = shape
            }
            else -> {}
        }
    } catch (e: Exception) {
        Log.e("styleContentBackgroundColor", e.stackTraceToString())
    }
}
