// Stand-in for the Naver Map SDK (com.naver.maps:map-sdk): the SDK singleton that keeps the client id. No tiles are fetched.
package com.naver.maps.map

import android.content.Context

class NaverMapSdk private constructor() {
    var client: Client? = null

    open class Client(val clientId: String)

    class NaverCloudPlatformClient(clientId: String) : Client(clientId)

    companion object {
        private val instance = NaverMapSdk()

        @JvmStatic
        fun getInstance(context: Context): NaverMapSdk = instance
    }
}
