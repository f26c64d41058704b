/*
 * Gives a map InfoWindow a fixed text: getText returns cText whatever window is passed in.
 */
package io.syveren.ui.map

import android.content.Context
import com.naver.maps.map.overlay.InfoWindow

internal class CTextInfoWindowAdapter(private val cText: String, context: Context): InfoWindow.DefaultTextAdapter(context) {
    override fun getText(infoWindow: InfoWindow): CharSequence {
        return cText
    }
}
