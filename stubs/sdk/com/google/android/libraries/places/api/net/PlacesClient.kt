// Stand-in for the Google Places SDK (com.google.android.libraries.places:places): the client and its requests. It asks
// the backend stand-in on places.googleapis.com (stubs/server/stub/backend/Places.java), which answers from the stored
// `googlePlace` documents; its Tasks complete off the main thread, their listeners run on it.
package com.google.android.libraries.places.api.net

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * A concrete class here, where the Places SDK declares PlacesClient as an interface.
 */
class PlacesClient internal constructor(private val apiKey: String) {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        call("v1/places:autocomplete?input=" + URLEncoder.encode(request.query.orEmpty(), "UTF-8")) { json ->
            val list = json.getJSONArray("suggestions")
            FindAutocompletePredictionsResponse((0 until list.length()).map {
                val s = list.getJSONObject(it)
                AutocompletePrediction(s.getString("placeId"), s.getString("mainText"), s.getString("text"))
            })
        }

    /** The place with only the fields asked for. */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        call("v1/places/" + URLEncoder.encode(request.placeId, "UTF-8")) { json ->
            val at = json.optJSONObject("location")
            val fields = request.placeFields
            FetchPlaceResponse(Place(
                json.optString("displayName").takeIf { Place.Field.DISPLAY_NAME in fields && !json.isNull("displayName") },
                json.optString("formattedAddress").takeIf { Place.Field.FORMATTED_ADDRESS in fields && !json.isNull("formattedAddress") },
                at?.let { LatLng(it.getDouble("latitude"), it.getDouble("longitude")) }?.takeIf { Place.Field.LOCATION in fields }))
        }

    private fun <T> call(path: String, read: (JSONObject) -> T): Task<T> = Tasks.call(executor) {
        val connection = URL("https://places.googleapis.com/$path").openConnection() as HttpURLConnection
        try {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
            // A non-200 answer fails the task with a plain IOException here, while the Places SDK
            // fails its tasks with an ApiException carrying a status code.
            if (connection.responseCode != 200) throw IOException("Places: HTTP ${connection.responseCode} for $path")
            read(JSONObject(connection.inputStream.bufferedReader().readText()))
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        val executor = Executors.newCachedThreadPool { Thread(it, "places").apply { isDaemon = true } }
    }
}

/**
 * Only the query can be set here; the SDK's request builder also takes a session token, location
 * bias and country filters.
 */
class FindAutocompletePredictionsRequest private constructor(val query: String?) {
    class Builder {
        private var query: String? = null
        fun setQuery(query: String?) = apply { this.query = query }
        fun build() = FindAutocompletePredictionsRequest(query)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
