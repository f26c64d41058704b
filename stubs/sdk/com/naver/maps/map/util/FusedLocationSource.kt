// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the location source. It asks for the location
// permission when the map starts tracking and reports whether it was granted; no location is read.
package com.naver.maps.map.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.naver.maps.map.LocationSource

class FusedLocationSource private constructor(
    private val requestCode: Int,
    private val context: () -> Context?,
    private val request: (Array<String>, Int) -> Unit
) : LocationSource {
    constructor(activity: Activity, requestCode: Int) :
        this(requestCode, { activity }, { permissions, code -> activity.requestPermissions(permissions, code) })

    @Suppress("DEPRECATION")
    constructor(fragment: Fragment, requestCode: Int) :
        this(requestCode, { fragment.context }, { permissions, code -> fragment.requestPermissions(permissions, code) })

    var isActivated = false
        private set

    override fun activate() {
        val context = context() ?: return
        isActivated = PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!isActivated) request(PERMISSIONS, requestCode)
    }

    override fun deactivate() {
        isActivated = false
    }

    /** Handles the answer to this source's own request; returns false for any other request code. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != this.requestCode) return false
        isActivated = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        return true
    }

    private companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
