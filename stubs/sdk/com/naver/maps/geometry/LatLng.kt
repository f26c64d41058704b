// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the geographic coordinate and bounds types.
package com.naver.maps.geometry

data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southWest: LatLng, val northEast: LatLng) {
    val northWest: LatLng get() = LatLng(northEast.latitude, southWest.longitude)
    val southEast: LatLng get() = LatLng(southWest.latitude, northEast.longitude)
}
