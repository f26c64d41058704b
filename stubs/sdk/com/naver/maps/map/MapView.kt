// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the map view. A plain FrameLayout on a solid background that
// draws path overlays as lines, markers as dots and open info windows as labels; a tap on a marker or an info
// window calls its click listener. No map tiles are drawn.
package com.naver.maps.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.naver.maps.map.overlay.InfoWindow
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.Overlay
import com.naver.maps.map.overlay.PathOverlay
import kotlin.math.hypot

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.FrameLayout(context, attrs, defStyleAttr) {
    private val map = NaverMap(this)
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }

    init {
        setWillNotDraw(false)
        setBackgroundColor(Color.rgb(0xEC, 0xE8, 0xDF))
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

    /**
     * These lifecycle methods have empty bodies and ignore their arguments, unlike the real
     * MapView, which must be forwarded its host's lifecycle calls; no saved state is kept here.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onSaveInstanceState(outState: Bundle) {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (overlay in map.overlays.filter { it.isVisible }.sortedBy { it.zIndex }) {
            when (overlay) {
                is PathOverlay -> drawPath(canvas, overlay)
                is Marker -> {
                    val (x, y) = map.toScreen(overlay.position ?: continue)
                    paint.style = Paint.Style.FILL
                    paint.color = if (overlay.iconTintColor != 0) overlay.iconTintColor else Color.rgb(0x03, 0xC7, 0x5A)
                    canvas.drawCircle(x, y, markerRadius(overlay), paint)
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 2 * density
                    canvas.drawCircle(x, y, markerRadius(overlay), paint)
                }
                is InfoWindow -> {
                    val (x, y) = map.toScreen(overlay.position ?: continue)
                    val text = (overlay.adapter as? InfoWindow.DefaultTextAdapter)?.getText(overlay)?.toString() ?: continue
                    paint.style = Paint.Style.FILL
                    paint.color = Color.BLACK
                    paint.textAlign = Paint.Align.CENTER
                    canvas.drawText(text, x, y - overlay.offsetY, paint)
                }
            }
        }
        if (map.locationOverlay.isVisible) {
            val (x, y) = map.toScreen(map.locationOverlay.position ?: return)
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(0x1E, 0x6F, 0xF1)
            canvas.drawCircle(x, y, 5 * density, paint)
        }
    }

    private fun drawPath(canvas: Canvas, path: PathOverlay) {
        val points = path.coords.map { map.toScreen(it) }
        paint.style = Paint.Style.STROKE
        for ((color, width) in listOf(path.outlineColor to path.width + 2f * path.outlineWidth, path.color to path.width.toFloat())) {
            if (width <= 0f) continue
            paint.color = color
            paint.strokeWidth = width
            points.zipWithNext { a, b -> canvas.drawLine(a.first, a.second, b.first, b.second, paint) }
        }
    }

    private fun markerRadius(marker: Marker) =
        if (marker.width > 0 && marker.height > 0) minOf(marker.width, marker.height) / 2f else 8 * density

    /**
     * Only a finger lift is handled. A tap within 24 dp of a clickable marker or info window calls
     * its listener. Unlike the real map, there are no pan, zoom or rotate gestures.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            hitTest(event.x, event.y)?.let { overlay ->
                if (overlay.onClickListener?.onClick(overlay) == true) return true
            }
            performClick()
        }
        return true
    }

    private fun hitTest(x: Float, y: Float): Overlay? =
        map.overlays.filter { it.isVisible && it.onClickListener != null }.sortedByDescending { it.zIndex }.firstOrNull {
            val position = (it as? Marker)?.position ?: (it as? InfoWindow)?.position ?: return@firstOrNull false
            val (px, py) = map.toScreen(position)
            val offset = (it as? InfoWindow)?.offsetY ?: 0
            hypot(px - x, py - offset - y) <= 24 * density
        }
}
