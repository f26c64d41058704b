// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): axes, legend and description settings.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Text size reads back in dp here; MPAndroidChart's getter returns pixels.
 */
open class ComponentBase {
    var isEnabled = true

    /** In dp. */
    var textSize = 10f
    var textColor = Color.BLACK
    var typeface: Typeface? = null
}

open class AxisBase : ComponentBase() {
    var valueFormatter: IAxisValueFormatter? = null
    var labelCount = 6
    var axisMinimum = 0f
    var axisMaximum = Float.NaN
    var isDrawLabelsEnabled = true
        private set

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }
}

class XAxis : AxisBase()

class YAxis : AxisBase()

class Legend : ComponentBase()

class Description : ComponentBase()
