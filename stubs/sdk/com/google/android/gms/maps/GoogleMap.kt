// Stand-in for Google Maps (com.google.android.gms:play-services-maps): the map object. It keeps the camera, markers
// and listeners for its MapView, which draws them plainly; nothing is fetched or rendered from tiles.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float?)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate(latLng, null)

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

/**
 * These flags are only stored; MapView draws no location button or compass.
 */
class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
        private set
    var isCompassEnabled = true
        private set

    fun setMyLocationButtonEnabled(enabled: Boolean) { isMyLocationButtonEnabled = enabled }
    fun setCompassEnabled(enabled: Boolean) { isCompassEnabled = enabled }
}

/** Web Mercator between coordinates and the map view's pixels, around the camera. */
class Projection internal constructor(private val map: GoogleMap) {
    /**
     * Two corners here; the Maps SDK's VisibleRegion also has nearLeft, farRight and latLngBounds.
     */
    val visibleRegion: VisibleRegion
        get() = VisibleRegion(fromScreen(0.0, 0.0), fromScreen(map.view.width.toDouble(), map.view.height.toDouble()))

    fun toScreenLocation(latLng: LatLng): Point {
        val target = map.cameraPosition.target
        val x = map.view.width / 2.0 + (latLng.longitude - target.longitude) * pixelsPerDegree()
        val y = map.view.height / 2.0 - (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * pixelsPerDegree()
        return Point(x.roundToInt(), y.roundToInt())
    }

    /**
     * Private here; the Maps SDK's Projection offers this as public fromScreenLocation.
     */
    private fun fromScreen(x: Double, y: Double): LatLng {
        val target = map.cameraPosition.target
        return LatLng(latitude(mercatorY(target.latitude) + (map.view.height / 2.0 - y) / pixelsPerDegree()),
            target.longitude + (x - map.view.width / 2.0) / pixelsPerDegree())
    }

    private fun pixelsPerDegree() = 256.0 * 2.0.pow(map.cameraPosition.zoom.toDouble()) / 360.0 * map.view.resources.displayMetrics.density
    private fun mercatorY(lat: Double) = ln(tan(PI / 4 + Math.toRadians(lat) / 2)) * 180 / PI
    private fun latitude(mercatorY: Double) = Math.toDegrees(2 * atan(exp(mercatorY * PI / 180)) - PI / 2)
}

class GoogleMap internal constructor(internal val view: MapView) {
    fun interface OnCameraMoveListener { fun onCameraMove() }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }

    /** Markers on this map, in the order they were added. */
    val markers = mutableListOf<Marker>()
    val uiSettings = UiSettings()
    val projection = Projection(this)
    /**
     * Only stored: no location dot is drawn and no permission is checked, where the Maps SDK
     * throws SecurityException without location permission.
     */
    var isMyLocationEnabled = false
    /**
     * Only stored; MapView looks the same for every map type.
     */
    var mapType = MAP_TYPE_NORMAL
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private var minZoom = 2f
    private var onCameraMove: OnCameraMoveListener? = null
    internal var onMarkerClick: OnMarkerClickListener? = null
    internal var onInfoWindowClick: OnInfoWindowClickListener? = null

    fun setMinZoomPreference(zoom: Float) {
        minZoom = zoom
        if (cameraPosition.zoom < zoom) moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, zoom))
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, (update.zoom ?: cameraPosition.zoom).coerceIn(minZoom, 21f))
        view.invalidate()
        onCameraMove?.onCameraMove()
    }

    fun addMarker(options: MarkerOptions): Marker? = Marker(options) { view.invalidate() }.also {
        markers.add(it)
        view.invalidate()
    }

    fun clear() {
        markers.clear()
        view.invalidate()
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { onCameraMove = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { onMarkerClick = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { onInfoWindowClick = listener }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}
