/*
 * Holds a camera latitude and longitude plus left-top and right-bottom corner coordinates, all
 * defaulting to 0.0.
 */
package io.syveren.ui

data class GoogleMapMoveCameraLocation(
    var cameraLat: Double = 0.0,
    var cameraLon: Double = 0.0,
    var leftTopLat: Double = 0.0,
    var leftTopLon: Double = 0.0,
    var rightBottomLat: Double = 0.0,
    var rightBottomLon: Double = 0.0
)
