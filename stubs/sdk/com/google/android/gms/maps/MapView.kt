// Stand-in for Google Maps (com.google.android.gms:play-services-maps): the map view. A plain FrameLayout on a solid
// background that draws markers as dots and open info windows as labels; a tap on a marker calls the marker-click
// listener (unless it answers true, the camera then centres on the marker and its info window opens), a tap on an open
// info window the info-window-click listener. No map tiles are drawn.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.model.Marker
import kotlin.math.hypot

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.FrameLayout(context, attrs, defStyleAttr) {
    private val map = GoogleMap(this)
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }

    init {
        setWillNotDraw(false)
        setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xED))
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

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
        for (marker in map.markers) {
            val p = map.projection.toScreenLocation(marker.position)
            paint.style = Paint.Style.FILL
            paint.color = Color.rgb(0xEA, 0x43, 0x35)
            canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 8 * density, paint)
            if (marker.isInfoWindowShown && !marker.title.isNullOrEmpty()) {
                paint.color = Color.BLACK
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(marker.title, p.x.toFloat(), p.y - infoWindowOffset(), paint)
            }
        }
    }

    private fun infoWindowOffset() = 20 * density

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            hit(event.x, event.y, infoWindowOffset()) { it.isInfoWindowShown }?.let { marker ->
                map.onInfoWindowClick?.onInfoWindowClick(marker)
                return true
            }
            hit(event.x, event.y, 0f) { true }?.let { marker ->
                if (map.onMarkerClick?.onMarkerClick(marker) != true) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.position))
                    marker.showInfoWindow()
                }
                return true
            }
            performClick()
        }
        return true
    }

    private fun hit(x: Float, y: Float, above: Float, which: (Marker) -> Boolean): Marker? =
        map.markers.lastOrNull {
            val p = map.projection.toScreenLocation(it.position)
            which(it) && hypot(p.x - x, p.y - above - y) <= 16 * density
        }
}
