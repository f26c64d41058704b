/*
 * Resolves a font color, either a literal "#" value or a preference key, with black as the
 * fallback. It applies the color to the tab text when the viewBinding key names the tab layout;
 * other keys do nothing.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewRowTabBinding

fun styleContentFontColor(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    val fontColor = try {
        if (value.toString().contains("#")) {
            Color.parseColor(value.toString())
        } else {
            Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
        }
    } catch (e: Exception) {
        Log.e("setRowStyle", e.stackTraceToString())
        Color.parseColor("#000000")
    }

    try {
        when (viewBinding) {
            "ViewRowTabBinding" -> {
                val binding = ViewRowTabBinding.bind(view)
                // The same color is passed for normal and selected text, so the selected tab is
                // not set apart by its text color.
                binding.tabs.setTabTextColors(fontColor, fontColor)
            }
        }
    } catch (e: Exception) {
        Log.e("styleFontColor", e.stackTraceToString())
    }
}
