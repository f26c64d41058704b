// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): value and axis label formatters.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.roundToInt

fun interface IValueFormatter {
    fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String
}

fun interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase?): String
}

/** Labels axis position i with the i-th value. */
class IndexAxisValueFormatter(values: Collection<String>) : IAxisValueFormatter {
    val values: List<String> = values.toList()

    override fun getFormattedValue(value: Float, axis: AxisBase?): String = values.getOrNull(value.roundToInt()) ?: ""
}
