// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart, not served): the chart views. A pie chart
// draws its slices as arcs with their labels and values, a radar chart its layered web, spokes and axis labels;
// the other chart types take no data in the app and, like any chart without data, show "No chart data available.".
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

abstract class Chart<T : ChartData>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {
    /**
     * Reading it before it is set throws here, where MPAndroidChart's getData returns null.
     */
    lateinit var data: T
    /**
     * Legend and description are only stored; this stub draws neither, while MPAndroidChart draws
     * both by default.
     */
    val legend = Legend()
    val description = Description()
    protected val density = resources.displayMetrics.density
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var touchEnabled = true

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    /**
     * With touch on, events reach only plain View handling, so nothing highlights, rotates or
     * zooms; MPAndroidChart hands them to its chart touch listener.
     */
    override fun onTouchEvent(event: MotionEvent) = touchEnabled && super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this::data.isInitialized) drawData(canvas) else drawNoData(canvas)
    }

    protected abstract fun drawData(canvas: Canvas)

    protected fun drawNoData(canvas: Canvas) {
        text(Color.rgb(247, 189, 51), 12f, null)
        canvas.drawText("No chart data available.", width / 2f, height / 2f, paint)
    }

    protected fun text(color: Int, sizeDp: Float, typeface: Typeface?) {
        paint.style = Paint.Style.FILL
        paint.color = color
        paint.textSize = sizeDp * density
        paint.typeface = typeface
    }

    protected fun centerX() = paddingLeft + (width - paddingLeft - paddingRight) / 2f
    protected fun centerY() = paddingTop + (height - paddingTop - paddingBottom) / 2f
    protected fun radius() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f * 0.9f
}

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Chart<PieData>(context, attrs, defStyleAttr) {
    var isDrawHoleEnabled = true
    private var usePercentValues = false
    private var entryLabelColor = Color.WHITE
    private var entryLabelTextSize = 13f
    private var entryLabelTypeface: Typeface? = null

    fun setUsePercentValues(enabled: Boolean) {
        usePercentValues = enabled
    }

    fun setEntryLabelColor(color: Int) {
        entryLabelColor = color
    }

    fun setEntryLabelTextSize(size: Float) {
        entryLabelTextSize = size
    }

    fun setEntryLabelTypeface(typeface: Typeface?) {
        entryLabelTypeface = typeface
    }

    override fun drawData(canvas: Canvas) {
        val set = data.dataSet
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0f) return drawNoData(canvas)
        val (cx, cy, r) = Triple(centerX(), centerY(), radius())
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        var angle = 270f
        set.entries.forEachIndexed { i, entry ->
            val sweep = entry.value / total * 360f
            paint.style = Paint.Style.FILL
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(oval, angle, sweep, true, paint)
            angle += sweep
        }
        if (isDrawHoleEnabled) {
            paint.color = Color.WHITE
            canvas.drawCircle(cx, cy, r / 2, paint)
        }
        angle = 270f
        set.entries.forEach { entry ->
            val sweep = entry.value / total * 360f
            val middle = Math.toRadians((angle + sweep / 2).toDouble())
            val x = cx + (r * 0.7f * cos(middle)).toFloat()
            val y = cy + (r * 0.7f * sin(middle)).toFloat()
            if (data.isDrawValuesEnabled) {
                val value = if (usePercentValues) entry.value / total * 100f else entry.value
                // The formatter gets a null view-port handler here, where MPAndroidChart passes
                // the chart's; without a formatter this stub appends a percent sign itself, which
                // MPAndroidChart leaves to a PercentFormatter.
                val shown = data.formatter?.getFormattedValue(value, entry, 0, null) ?: if (usePercentValues) "%.1f %%".format(value) else "%.1f".format(value)
                text(set.valueTextColor, set.valueTextSize, null)
                canvas.drawText(shown, x, y, paint)
            }
            entry.label?.let {
                text(entryLabelColor, entryLabelTextSize, entryLabelTypeface)
                canvas.drawText(it, x, y + paint.textSize, paint)
            }
            angle += sweep
        }
    }
}

class RadarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Chart<RadarData>(context, attrs, defStyleAttr) {
    val xAxis = XAxis()
    val yAxis = YAxis()
    var isRotationEnabled = true

    /** In dp. */
    var webLineWidth = 2.5f
    var webColor = Color.rgb(122, 122, 122)
    private var webLineWidthInner = 1.5f
    private var webColorInner = Color.rgb(122, 122, 122)
    private var layerColors: List<Int> = emptyList()

    fun setWebLineWidthInner(width: Float) {
        webLineWidthInner = width
    }

    fun setWebColorInner(color: Int) {
        webColorInner = color
    }

    /** Fill colours of the web's rings, outermost first. */
    fun setLayerColorList(colors: List<Int>) {
        layerColors = colors
    }

    /**
     * Draws only the web and axis labels, with one spoke per x-axis label; MPAndroidChart takes
     * the spokes from its data sets' entries and fills a shape for each set.
     */
    override fun drawData(canvas: Canvas) {
        val labels = (xAxis.valueFormatter as? IndexAxisValueFormatter)?.values.orEmpty()
        val spokes = labels.size
        if (spokes < 3) return drawNoData(canvas)
        val (cx, cy, r) = Triple(centerX(), centerY(), radius() * 0.8f)
        fun point(index: Int, radius: Float): Pair<Float, Float> {
            val angle = Math.toRadians(270.0 + 360.0 * index / spokes)
            return cx + (radius * cos(angle)).toFloat() to cy + (radius * sin(angle)).toFloat()
        }
        val rings = maxOf(layerColors.size, yAxis.labelCount, 1)
        for (ring in rings downTo 1) {
            val path = Path()
            for (i in 0 until spokes) {
                val (x, y) = point(i, r * ring / rings)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            layerColors.getOrNull(rings - ring)?.let {
                paint.style = Paint.Style.FILL
                paint.color = it
                canvas.drawPath(path, paint)
            }
            paint.style = Paint.Style.STROKE
            paint.color = webColorInner
            paint.strokeWidth = webLineWidthInner * density
            canvas.drawPath(path, paint)
        }
        paint.color = webColor
        paint.strokeWidth = webLineWidth * density
        for (i in 0 until spokes) {
            val (x, y) = point(i, r)
            canvas.drawLine(cx, cy, x, y, paint)
        }
        if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) {
            text(xAxis.textColor, xAxis.textSize, xAxis.typeface)
            labels.forEachIndexed { i, label ->
                val (x, y) = point(i, r + paint.textSize)
                canvas.drawText(label, x, y + paint.textSize / 3, paint)
            }
        }
    }
}

/** The chart types the app lays out but gives no data to. */
open class BarLineChartBase(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    Chart<ChartData>(context, attrs, defStyleAttr) {
    val xAxis = XAxis()

    /**
     * Always shows the no-data text, even with data set; MPAndroidChart's bar, line and other such
     * charts draw their data.
     */
    override fun drawData(canvas: Canvas) = drawNoData(canvas)
}

open class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)

class HorizontalBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarChart(context, attrs, defStyleAttr)

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)

class ScatterChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)

class BubbleChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)

class CandleStickChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)

class CombinedChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BarLineChartBase(context, attrs, defStyleAttr)
