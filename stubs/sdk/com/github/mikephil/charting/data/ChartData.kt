// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): entries, data sets and chart data.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.formatter.IValueFormatter

open class Entry(val y: Float)

class PieEntry(value: Float, val label: String?) : Entry(value) {
    val value: Float get() = y
}

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))

    /** In dp. */
    var valueTextSize = 13f
    var valueTextColor = Color.BLACK
}

class RadarDataSet

abstract class ChartData {
    var formatter: IValueFormatter? = null
        private set
    var isDrawValuesEnabled = true
        private set

    fun setValueFormatter(formatter: IValueFormatter) {
        this.formatter = formatter
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}

class PieData(val dataSet: PieDataSet) : ChartData()

/**
 * Holds no data sets here, unlike MPAndroidChart's RadarData, which carries the RadarDataSets the
 * chart draws.
 */
class RadarData : ChartData()
