// Stand-in for the Google Places SDK (com.google.android.libraries.places:places): the entry point. Its client asks the
// backend stand-in (places.googleapis.com, stubs/server/stub/backend/Places.java) for the predictions and place details.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun isInitialized() = apiKey != null

    @JvmStatic
    fun initializeWithNewPlacesApiEnabled(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context) = PlacesClient(checkNotNull(apiKey) { "Places must be initialized first." })
}
