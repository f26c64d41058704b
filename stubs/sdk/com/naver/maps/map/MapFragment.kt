// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): a fragment that holds one MapView.
package com.naver.maps.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class MapFragment : Fragment() {
    /** The fragment's map view; null until the fragment's view is created. */
    var mapView: MapView? = null
        private set
    private val pendingCallbacks = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapView(inflater.context)
        mapView = view
        pendingCallbacks.forEach { view.getMapAsync(it) }
        pendingCallbacks.clear()
        return view
    }

    override fun onDestroyView() {
        mapView = null
        super.onDestroyView()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        mapView?.getMapAsync(callback) ?: pendingCallbacks.add(callback)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MapFragment()
    }
}
