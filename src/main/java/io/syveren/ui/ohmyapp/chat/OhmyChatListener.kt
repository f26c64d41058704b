/*
 * Builds JSON command envelopes for a chat server and sends them over one OkHttp WebSocket.
 * Connection opens the socket on a wss URL made from HttpAppClient.url and sends a "connect"
 * command. Each other method builds an envelope with a command name, a body object and the token
 * given to the constructor, and sends it on the same socket; some envelopes also carry a
 * "language" taken from appOptions.sysLocale. Incoming frames go to the WebSocketListener given to
 * newWebSocket, not to this class. Every send first checks appOption.isWebSocketConnect, which
 * this class reads but never sets, and returns false while that flag is off.
 */
package io.syveren.ui.ohmyapp.chat

import android.util.Log
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.server.HttpAppClient
import io.syveren.ui.main.WebSocketListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class OhmyChatListener {
    /**
     * Read once from the shared App.appOptions. Only isWebSocketConnect and sysLocale are used,
     * and both are unwrapped with !!, so a null in either throws NullPointerException.
     */
    private var appOption: AppOptions = App.appOptions
    /**
     * The same instance is passed to newWebSocket and to DisConnect, so socket events and closing
     * both go through it.
     */
    private var listener: WebSocketListener = WebSocketListener()
    private var jsonText: JsonObject? = null
    private lateinit var client: OkHttpClient
    private lateinit var request: Request
    private lateinit var ws: WebSocket
    /**
     * Sent as "token" in every envelope. sendMessage and sendDirectMessage also put it as "_id"
     * inside the message.
     */
    private var chatToken = ""
    private lateinit var chatCommand : String
    /**
     * Each command method overwrites chatCommand, chatBody and sendText before sending, so they
     * hold the last request built.
     */
    private var sendText: String = ""
    private lateinit var chatBody : JSONObject;

    constructor(oid:String) {
        this.chatToken = oid
    }

    /**
     * Returns true only when the "connect" frame was queued. When isWebSocketConnect is already
     * true, it returns false without opening anything. The !! check sits outside both try blocks,
     * so a null flag reaches the caller.
     */
    fun Connection(): Boolean {
        var result = false
        if (!appOption.isWebSocketConnect!!)
        {
            var url = "wss://"+ HttpAppClient.url.replace("https://","").replace("http://","")+"ws/chat" ;

            try {
                client =  OkHttpClient();
                request =  Request.Builder().url(url).build()
                ws = client.newWebSocket(request, listener)

                // Runs after newWebSocket has queued the connection, since a shut-down executor
                // accepts no new work.
                client.dispatcher.executorService.shutdown()
                chatCommand = "connect"
                chatBody = JSONObject()
                val data = mapOf(
                    "command" to chatCommand,
                    "body" to chatBody,
                    "token" to chatToken
                )

                sendText = JSONObject(data).toString();
                Log.e("OhmyChatListener","connection : "+sendText)
            } catch (e: java.lang.Exception) {
                Log.e("OhmyChatListener",e.stackTraceToString()) ;
            }
            // A separate try: if building failed before ws was assigned, reading ws here throws,
            // the error is logged and result stays false.
            try {
                result = ws.send(sendText)
            } catch (e: java.lang.Exception) {
                Log.e("OhmyChatListener",e.stackTraceToString()) ;
            }
        }
        return result
    }

    /**
     * Does nothing while isWebSocketConnect is false. If ws was never assigned, the read throws
     * and the error is logged under the "Socket" tag.
     */
    fun DisConnection(){
        try {
            if (appOption.isWebSocketConnect!!) {
                if (listener != null) {
                    listener.DisConnect(ws)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.e("Socket",e.stackTraceToString()) ;
        }

    }

    // Create new chatroom for direct message
    fun createDirectRoom(pairUserId: String, directItem:MutableMap<String,Any> = mutableMapOf()): Boolean {
        chatCommand = "createDirectRoom"
        chatBody = JSONObject();
        chatBody.put("pairUserId", pairUserId)
        // The four optional fields are written only when the map is non-empty, and then all four
        // are written, with missing keys as "". For example, {itemId=7} sends chatMetaCode "",
        // collectionName "", itemId "7" and chatFindByMeta "".
        if (directItem.isEmpty() == false)
        {
            chatBody.put("chatMetaCode",
                if(directItem.containsKey("chatMetaCode"))directItem["chatMetaCode"].toString() else "")
            chatBody.put("collectionName",
                if(directItem.containsKey("collectionName"))directItem["collectionName"].toString() else "")
            chatBody.put("itemId",
                if(directItem.containsKey("itemId"))directItem["itemId"].toString() else "")
            chatBody.put("chatFindByMeta",
                if(directItem.containsKey("chatFindByMeta"))directItem["chatFindByMeta"].toString() else "")
        }

        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","Request : "+sendText)
        try {
            // reading ws throws when the socket was never opened
            if (ws != null && appOption.isWebSocketConnect!!) {
                // OkHttp's send returns false when the socket is closing or closed, or when its
                // outgoing buffer is full. It returns true when the frame is queued, not when the
                // server has received it.
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }

    }

    // Create new chatroom for Group message
    fun createRoom(joinUsers: String,groupItem:MutableMap<String,Any> = mutableMapOf()): Boolean {
        chatCommand = "createRoom"
        chatBody = JSONObject()

        val arrayUsers = JSONArray()

        // A non-empty argument wins over the map's joinUsers. Split does not trim, so "a, b" gives
        // ["a"," b"].
        if (joinUsers.length > 0) {
            for (item in joinUsers.split(',')) {
                arrayUsers.put(item)
            }
        }
        if (groupItem.isEmpty() == false)
        {
            chatBody.put("metaCode",
                if(groupItem.containsKey("metaCode"))groupItem["metaCode"].toString() else "")
            chatBody.put("collectionName",
                if(groupItem.containsKey("collectionName"))groupItem["collectionName"].toString() else "")
            chatBody.put("itemId",
                if(groupItem.containsKey("itemId"))groupItem["itemId"].toString() else "")
            chatBody.put("fieldName",
                if(groupItem.containsKey("fieldName"))groupItem["fieldName"].toString() else "")
            // The map's joinUsers is used only when the argument is empty and the value is not
            // empty. "a,b" gives ["a","b"], and a single "a" gives ["a"].
            if (joinUsers.length == 0 &&
                groupItem.containsKey("joinUsers") &&
                groupItem["joinUsers"].toString().length > 0)
            {
                for (receiver in groupItem["joinUsers"].toString().split(',')) {
                    arrayUsers.put(receiver)
                }
            }
        }
        // joinUsers is always present, as an empty array when neither source gives users, even
        // when groupItem is empty.
        chatBody.put("joinUsers", arrayUsers)

        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken
        )
        sendText = JSONObject(data).toString();

        Log.i("Socket","Request : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    // Join exist chatroom
    fun joinRoom(roomId: String, joinUsers: String): Boolean {
        chatCommand = "joinRoom"
        chatBody = JSONObject()
        chatBody.put("roomId", roomId)
        val arrayUsers = JSONArray()
        // An empty joinUsers sends an empty array, since "".split(',') gives [""].
        if (joinUsers.length > 0) {
            for (item in joinUsers.split(',')) {
                arrayUsers.put(item)
            }
        }
        chatBody.put("joinUsers", arrayUsers)
        // The locale is read outside the try, so a null sysLocale throws to the caller instead of
        // returning false.
        val sysLocale = appOption.sysLocale!!
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken,
            "language" to sysLocale
        )

        sendText = JSONObject(data).toString();
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    /**
     * The default type "" leaves "type" out of the message, unlike sendDirectMessage, which
     * defaults to "text".
     */
    fun sendMessage(roomId: String, content: String, date : String, type : String = "" , thumbnail:String = "", fileName: String = ""): Boolean {
        chatCommand = "sendMessage"
        chatBody = JSONObject()

        // This local shadows the field, so the field is reached through this.chatToken, both
        // inside the message and for the envelope's "token".
        val chatToken =  JSONObject()
        chatToken.put("_id",this.chatToken)
        chatToken.put("_createTime", date)
        chatToken.put("content", content)
        chatToken.put("_id", this.chatToken)
        if (type.length > 0)
        {
            chatToken.put("type", type)
        }
        // The thumbnail is added only for type "video" and the file name only for type "file".
        // With type "image" and a thumbnail, the thumbnail is dropped.
        if (type =="video" && thumbnail.length > 0 )
        {
            chatToken.put("thumbnail", thumbnail)
        }
        if (type =="file" && fileName.length > 0 )
        {
            chatToken.put("fileName", fileName)
        }



        chatBody.put("roomId",roomId)
        chatBody.put("message",chatToken)

        val sysLocale = appOption.sysLocale!!
        // The date string is passed through unchanged as "_createTime". No format is checked here.
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to this.chatToken,
            "language" to sysLocale
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","Receiving : sendMessage : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    /**
     * Because type defaults to "text", the message carries a "type" unless the caller passes "".
     */
    fun sendDirectMessage(pairUserId: String, content: String, date: String,type : String = "text",thumbnail:String = "", fileName: String = ""): Boolean {
        chatCommand = "sendDirectMessage"
        chatBody = JSONObject()

        // Same message shape as in sendMessage, but the room is chosen by pairUserId and not by a
        // roomId.
        val chatToken =  JSONObject()
        chatToken.put("_id",this.chatToken)
        chatToken.put("_createTime", date)
        chatToken.put("content", content)
        if (type.length > 0)
        {
            chatToken.put("type", type)
        }
        if (type =="video" && thumbnail.length > 0 )
        {
            chatToken.put("thumbnail", thumbnail)
        }
        if (type =="file" && fileName.length > 0 )
        {
            chatToken.put("fileName", fileName)
        }
        chatBody.put("pairUserId",pairUserId)
        chatBody.put("message",chatToken)

        val sysLocale = appOption.sysLocale!!
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to this.chatToken,
            "language" to sysLocale
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","Receiving : sendDirectMessage : $sendText")
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    // get Chatroom Messages
    fun getMessages(roomId: String): Boolean {
        chatCommand = "getMessages"
        chatBody = JSONObject()

        chatBody.put("roomId", roomId)
        // Every call sends the same start 0 and end -1. No range is taken from the caller.
        chatBody.put("start", 0)
        chatBody.put("end", -1)

        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","getMessages : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    // Exit User from Direct Message chatroom server
    fun exitDirectRoom(pairUserId: String): Boolean {
        chatCommand = "exitDirectRoom"
        chatBody = JSONObject()

        chatBody.put("pairUserId", pairUserId)
        // Like joinRoom, sendMessage and exitRoom, this envelope adds "language"; getMessages,
        // clearUnreadMessage and getJoinUserInRoom do not.
        val sysLocale = appOption.sysLocale!!
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken,
            "language" to sysLocale
        )

        sendText = JSONObject(data).toString();
        Log.i("Socket","getMessages : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

    // Exit User from chatroom server
    fun exitRoom(roomId: String): Boolean {
        chatCommand = "exitRoom"
        chatBody = JSONObject()

        chatBody.put("roomId", roomId)
        val sysLocale = appOption.sysLocale!!
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken,
            "language" to sysLocale
        )

        sendText = JSONObject(data).toString();
        Log.i("Socket","getMessages : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }


    /**
     * Sends only the roomId, with no language. It returns false without sending while the connect
     * flag is off.
     */
    fun clearUnreadMessage(roomId: String): Boolean {
        chatCommand = "clearUnreadMessage"
        chatBody = JSONObject()

        chatBody.put("roomId", roomId)
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","clearUnreadMessage : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }

    }

    /**
     * Returns whether the request was queued. The user list itself arrives later through the
     * listener, not as this method's result.
     */
    fun getJoinUserInRoom(roomId: String): Boolean {
        chatCommand = "getJoinUserInRoom"
        chatBody = JSONObject()

        chatBody.put("roomId", roomId)
        val data = mapOf(
            "command" to chatCommand,
            "body" to chatBody,
            "token" to chatToken
        )
        sendText = JSONObject(data).toString();
        Log.i("Socket","getJoinUserInRoom : "+sendText)
        try {
            if (ws != null && appOption.isWebSocketConnect!!) {
                return ws.send(sendText)
            }
            return false
        } catch (e: java.lang.Exception) {
            Log.e("OhmyChatListener",e.stackTraceToString()) ;
            return false
        }
    }

}
