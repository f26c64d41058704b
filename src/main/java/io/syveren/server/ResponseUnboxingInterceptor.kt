/*
 * OkHttp interceptor that passes each request through unchanged and logs the response status code
 * at error level; extractResponseJson reads a response body into a JSONObject.
 */
package io.syveren.server

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

class ResponseUnboxingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(originalRequest)
        Log.e("ResponseUnboxingInterceptor", response.code.toString())
        return response
    }
    private fun extractResponseJson(response: Response): JSONObject {
        // string() consumes the body, so it cannot be read again afterwards. A missing or non-JSON
        // body yields an empty JSONObject.
        val bodyString = response.body?.string() ?: ""
        Log.e("ResponseUnboxingInterceptor", bodyString)
        return try {
            JSONObject(bodyString)
        } catch (e: Exception) {
            Log.e("ResponseUnboxingInterceptor", "서버 응답이 json이 아님 : $bodyString")
            JSONObject()
        }
    }

}
