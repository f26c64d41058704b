// Stand-in for Google Maps (com.google.android.gms:play-services-maps): the model types the app and the served Places
// SDK use (coordinates, bounds, camera position, visible region, markers and their options).
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

/** The corners of the area the map view shows: far is the top edge, near the bottom. */
class VisibleRegion(@JvmField val farLeft: LatLng, @JvmField val nearRight: LatLng)

class MarkerOptions {
    internal var title: String? = null
    internal var position: LatLng? = null

    fun title(title: String?): MarkerOptions = apply { this.title = title }
    fun position(position: LatLng): MarkerOptions = apply { this.position = position }
}

/** A marker on a map; the map view draws it as a dot, and its title above it while its info window is shown. */
class Marker internal constructor(options: MarkerOptions, private val redraw: () -> Unit) {
    val position: LatLng = options.position ?: throw IllegalArgumentException("no position")
    val title: String? = options.title
    var tag: Any? = null
    var isInfoWindowShown = false
        private set

    fun showInfoWindow() {
        isInfoWindowShown = true
        redraw()
    }
}
