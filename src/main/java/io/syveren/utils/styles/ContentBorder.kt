/*
 * Reads a width and a color from a border map and sets them as the stroke of the passed
 * GradientDrawable. It assigns that drawable as the background of the checkbox-group item when the
 * viewBinding key names it. A value that is not a map, or any other failure, is logged and leaves
 * the view unchanged.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.App
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.utils.dpToPx

/**
 * "border": {"width":2,"color":"#ff0000"}
 */
private val appOption = App.appOptions
fun styleContentBorder(item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) {
    try {
        // Width defaults to 0 when absent. A width of 2.9 becomes 2 dp, is converted to pixels and
        // is truncated to whole pixels.
        val borderWidth = if ((value as Map<*, *>).contains("width")) dpToPx((value["width"].toString().toDouble()).toInt()).toInt() else 0
        // Values with "#" parse directly, and "Border" or "Boder" take the app's border color.
        // Other strings are preference keys, and an unparseable result falls back to black.
        val borderColor = if (value.contains("color")) try {
            if (value["color"].toString().contains("#")) Color.parseColor(value["color"].toString())
            else if (value["color"].toString() == "Border" || value["color"].toString() == "Boder") Color.parseColor(appOption.border)
            else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value["color"].toString(), "#000000"))
        } catch (e: Exception) {
            Log.e("setRowStyle", e.stackTraceToString())
            Color.parseColor("#000000")
        } else Color.parseColor(appOption.line)
        shape.setStroke(borderWidth, borderColor)
        when (viewBinding) {
            "ViewRowCheckBoxGroupItemBinding" -> {
                val binding = ViewRowCheckBoxGroupItemBinding.bind(view)
                binding.lyCheckBoxGroupItem.background = shape
            }
        }

    } catch (e: Exception) {
        Log.e("styleContentBorder", e.stackTraceToString())
    }
}
