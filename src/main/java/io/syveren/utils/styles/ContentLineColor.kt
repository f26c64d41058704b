/*
 * Resolves a color the same way as the other color styles, from a literal "#" value or a
 * preference key. It applies the color to the selected-tab indicator when the viewBinding key
 * names the tab layout. If the value and the black fallback both fail to parse, it returns before
 * touching the view.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewRowTabBinding

fun styleContentLineColor(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    var lineColor = try {
        if (value.toString().contains("#")) Color.parseColor(value.toString())
        else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
    } catch (e: Exception) {
        try {
            Log.e("setRowStyle", e.stackTraceToString())
            Color.parseColor("#000000")
        } catch (e: Exception) {
            Log.e("styleContentBackgroundColor", e.stackTraceToString())
            return
        }
    }
    try {
        when (viewBinding) {
            "ViewRowTabBinding" -> {
                val binding = ViewRowTabBinding.bind(view)
                // Only the indicator under the selected tab changes; tab text colors are left as
                // they are.
                binding.tabs.setSelectedTabIndicatorColor(lineColor)
            }
        }
    } catch (e: Exception) {
        Log.e("styleContentBackgroundColor", e.stackTraceToString())
    }
}
