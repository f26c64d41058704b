// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): location sources, tracking modes and UI settings.
package com.naver.maps.map

/** A source of the device location; the map activates it when tracking starts. */
interface LocationSource {
    fun activate()
    fun deactivate()
}

enum class LocationTrackingMode { None, Follow }

class UiSettings {
    var isLocationButtonEnabled = false
    var isLogoClickEnabled = true
    var isCompassEnabled = true
}

fun interface OnMapReadyCallback {
    fun onMapReady(naverMap: NaverMap)
}
