// Stand-in for the Google Places SDK (com.google.android.libraries.places:places): a place and an autocomplete
// prediction, as the backend stand-in answers them.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

class Place(val displayName: String?, val formattedAddress: String?, val location: LatLng?) {
    enum class Field { DISPLAY_NAME, FORMATTED_ADDRESS, LOCATION }
}

class AutocompletePrediction(val placeId: String, private val primaryText: String, private val fullText: String) {
    fun getPrimaryText(style: CharacterStyle?) = SpannableString(primaryText)

    fun getFullText(style: CharacterStyle?) = SpannableString(fullText)
}
