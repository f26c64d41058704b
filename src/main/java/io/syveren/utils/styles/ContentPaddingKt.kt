/*
 * Turns a map of optional top, bottom, start and end dp values into pixel padding on one inner
 * view, picked by the binding name passed as a string; any error is logged and nothing is applied.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.utils.dpToPx

fun styleContentPadding(
    item: Map<*, *>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false,
    value: Any, shape: GradientDrawable) { try {
// top , bottom , start, end

    val padding = value as Map<*, *>
    // A present key is parsed from its text as a double, truncated, then run through dpToPx, so
    // "12.7" becomes 12 first; a missing key gives 0, but a key holding null fails to parse and
    // aborts the call.
    val top     = if (padding.containsKey("top")) value["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
    val bottom  = if (padding.containsKey("bottom")) value["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
    val start   = if (padding.containsKey("start")) value["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
    val end     = if (padding.containsKey("end")) value["end"].toString().toDouble().toInt().dpToPx().toInt() else 0


    when (viewBinding) {


        "ViewRowTabBinding" -> {
            val view = ViewRowTabBinding.bind(view)

            // setPadding takes left, top, right, bottom, so start and end always land on left and
            // right whatever the layout direction.
            view.coordinatorLayout.setPadding(start, top, end, bottom)
        }

        "ViewRowCheckBoxGroupItemBinding" -> {
            val rowBinding  = ViewRowCheckBoxGroupItemBinding.bind(view)
            rowBinding.lyCheckBoxGroupItem.setPadding(start, top, end, bottom)
        }

        "ViewRowChartBinding" -> {
            val rowBinding  = ViewRowChartBinding.bind(view)
            rowBinding.radarChart.setPadding(start, top, end, bottom)
        }
    }


} catch (e: Exception){
    Log.e("styleContentPadding", e.stackTraceToString())
} }
