// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the map object. It keeps the camera, overlays and
// location state for its MapView, which draws them plainly; nothing is fetched or rendered from tiles.
package com.naver.maps.map

import com.naver.maps.geometry.LatLng
import com.naver.maps.geometry.LatLngBounds
import com.naver.maps.map.overlay.LocationOverlay
import com.naver.maps.map.overlay.Overlay
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class NaverMap internal constructor(private val mapView: MapView) {
    private val cameraChangeListeners = mutableListOf<OnCameraChangeListener>()

    /** Overlays currently on this map, in the order they were added. */
    val overlays = mutableListOf<Overlay>()
    val uiSettings = UiSettings()
    val locationOverlay = LocationOverlay()
    var minZoom = 0.0
    private val maxZoom = 21.0
    var locationSource: LocationSource? = null

    var locationTrackingMode = LocationTrackingMode.None
        set(value) {
            field = value
            if (value == LocationTrackingMode.None) locationSource?.deactivate() else locationSource?.activate()
        }

    private var camera = CameraPosition(LatLng(37.5666102, 126.9783881), 14.0)
    var cameraPosition: CameraPosition
        get() = camera
        set(value) = moveTo(value, REASON_DEVELOPER, false)

    /** The area the view shows around the camera target. */
    val contentBounds: LatLngBounds
        get() {
            val halfW = mapView.width / 2.0 / pixelsPerDegree()
            val halfH = mapView.height / 2.0 / pixelsPerDegree()
            val y = mercatorY(cameraPosition.target.latitude)
            val lng = cameraPosition.target.longitude
            return LatLngBounds(LatLng(latitude(y - halfH), lng - halfW), LatLng(latitude(y + halfH), lng + halfW))
        }

    fun moveCamera(update: CameraUpdate) {
        moveTo(CameraPosition(update.target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing),
            REASON_DEVELOPER, update.animation != CameraAnimation.None)
    }

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListeners.add(listener)
    }

    /** Redraws the view after an overlay changed. */
    fun invalidate() = mapView.invalidate()

    internal fun moveTo(position: CameraPosition, reason: Int, animated: Boolean) {
        val zoom = position.zoom.coerceIn(minZoom, maxZoom)
        camera = CameraPosition(position.target, zoom, position.tilt, position.bearing)
        mapView.invalidate()
        cameraChangeListeners.toList().forEach { it.onCameraChange(reason, animated) }
    }

    /** Screen position of a coordinate, in pixels from the view's top left. */
    internal fun toScreen(latLng: LatLng): Pair<Float, Float> {
        val ppd = pixelsPerDegree()
        val x = mapView.width / 2.0 + (latLng.longitude - cameraPosition.target.longitude) * ppd
        val y = mapView.height / 2.0 - (mercatorY(latLng.latitude) - mercatorY(cameraPosition.target.latitude)) * ppd
        return x.toFloat() to y.toFloat()
    }

    internal fun pixelsPerDegree(): Double =
        256.0 * 2.0.pow(cameraPosition.zoom) / 360.0 * mapView.resources.displayMetrics.density

    private fun mercatorY(lat: Double) = ln(tan(PI / 4 + Math.toRadians(lat) / 2)) * 180 / PI
    private fun latitude(mercatorY: Double) = Math.toDegrees(2 * atan(exp(mercatorY * PI / 180)) - PI / 2)

    fun interface OnCameraChangeListener {
        fun onCameraChange(reason: Int, animated: Boolean)
    }

    companion object {
        const val REASON_DEVELOPER = -1
    }
}
