package io.syveren.ui.main

import android.util.Log
import io.syveren.App
import io.syveren.utils.responseSocketText
import okhttp3.Response
import okhttp3.WebSocket

/**
 * Chat socket callbacks: every frame goes onto the reply bus (responseSocketText), which takes only
 * JSON frames, "" or "DisConnection" (the open handshake is not a frame), and the
 * connection state is kept in AppOptions.isWebSocketConnect.
 */
class WebSocketListener : okhttp3.WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        App.appOptions.isWebSocketConnect = true
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        Log.i(TAG, "Receiving : $text")
        responseSocketText.set(text)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        DisConnect(webSocket)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.e(TAG, t.stackTraceToString())
        App.appOptions.isWebSocketConnect = false
        responseSocketText.set("DisConnection")
    }

    fun DisConnect(webSocket: WebSocket) {
        webSocket.close(NORMAL_CLOSURE_STATUS, null)
        App.appOptions.isWebSocketConnect = false
        responseSocketText.set("DisConnection")
    }

    companion object {
        const val TAG = "WebSocketListener"
        const val NORMAL_CLOSURE_STATUS = 1000
    }
}
