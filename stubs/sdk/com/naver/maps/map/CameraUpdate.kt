// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): camera position, camera updates and their animation.
package com.naver.maps.map

import com.naver.maps.geometry.LatLng

class CameraPosition @JvmOverloads constructor(
    val target: LatLng,
    val zoom: Double,
    val tilt: Double = 0.0,
    val bearing: Double = 0.0
)

enum class CameraAnimation { None, Easing }

class CameraUpdate private constructor(val target: LatLng) {
    var animation: CameraAnimation = CameraAnimation.None
        private set

    fun animate(animation: CameraAnimation): CameraUpdate = apply { this.animation = animation }

    companion object {
        @JvmStatic
        fun scrollTo(target: LatLng): CameraUpdate = CameraUpdate(target)
    }
}
