/*
 * Turns text frames from the chat WebSocket into screen state for one chat room. Each frame is
 * parsed as JSON and dispatched on its "command" field, and each reply either updates the
 * activity's fields or issues follow-up socket calls. Creating a group or direct room stores the
 * returned roomId and then requests that room's messages and members, so roomId is set before
 * those replies arrive. A history reply rebuilds chatListTotal with day-separator rows, copies at
 * most its first 15 rows into chatList and refreshes viewAdapter on the main thread. Live messages
 * are kept only when their room equals roomId, and a successful exit reply closes the activity.
 */
package io.syveren.ui.ohmyapp.chat

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.utils.chatMessageTime
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getResponseSocketText
import io.syveren.utils.getWebSocketChat
import io.syveren.utils.toMapAny
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the state of one chat screen, which the callback set up in WebSocketResponse reads and
 * changes as socket replies arrive.
 */
class OhmyChatListActivity : BaseActivity(), ProgressCallback {
    /**
     * Set to chatList.size after each history load that produced rows, so it counts the rows
     * placed in chatList by that load. For 40 built rows it becomes 15; for 6 rows it becomes 6.
     */
    private var startIdx = 0
    /**
     * The history handler calls notifyDataSetChanged on this adapter, so it must be assigned
     * before a successful getMessages reply with rows arrives, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewAdapter: OhmyChatListAdapter
    /**
     * Stays true until the first history load that yields rows has been shown. After that, a
     * successful connect reply is handled as a reconnection and re-requests the room's messages,
     * and the one-time ListFocusDown call is skipped on later loads.
     */
    private var isFirst = true
    /**
     * Starts as an empty map, so the fallback that copies its "joinUsers" entry into userList does
     * nothing unless item is given a map holding that key.
     */
    private var item: Map<*, *> = emptyMap<Any, Any>()
    /**
     * Empty until a create reply or a history reply supplies an id; a history reply fills it only
     * while it is still empty. Live messages are compared against it, so replies for other rooms
     * are dropped.
     */
    private var roomId = ""
    /**
     * Rows for the screen: cleared in place on each successful history reply and refilled with at
     * most the first 15 rows of chatListTotal.
     */
    private var chatList: MutableList<Map<*, *>> = ArrayList()
    /**
     * All rows built from the latest history reply, message rows and day-separator rows together,
     * in build order; a new list replaces it on each successful history reply.
     */
    private var chatListTotal: MutableList<Map<*, *>> = ArrayList()
    /**
     * Member list for the room; filled by setUserList from a non-empty joinUsers reply, or from
     * item when the reply lists nobody and this list is still empty.
     */
    private var userList: MutableList<Map<*, *>> = ArrayList()
    /**
     * Chooses where a send reply's room id is read from: true takes it from result, false from
     * body. It starts as true.
     */
    private var checkDirectRoom = true
    /**
     * The logged-in user's id, read once from the "$oid" key of getLoginUserId() when the activity
     * object is constructed; the history handler compares each message's "_id" with it.
     */
    private var oid = getLoginUserId().getString("\$oid")

    // WebSocket에서 받은 응답을 구독하는 메서드
    fun WebSocketResponse() {

        // Subscribes to the socket's response text. Each emitted string runs through the branches
        // below in arrival order, and reply types are told apart only by their "command" field.
        getResponseSocketText()
            .asObservable()
            .subscribe {
                // A null emission falls to the empty branch at the end and changes nothing.
                when (it != null) {
                    true -> {
                        Log.e("OhmyChatListActivity", "responseSocketText : $it")
                        // Only non-empty text that is neither the "DisConnection" marker nor
                        // contains "Response{" is parsed. Everything else is only logged in the
                        // false branch, so those connection notices never reach the JSON parser.
                        when (it.isNotEmpty() && it != "DisConnection" && !it.contains("Response{")) {
                            true -> {
                                // JSONObject throws JSONException if the text is not a JSON
                                // object, so any other non-JSON text that passes the filter above
                                // ends the handling of that frame with an exception.
                                val response = JSONObject(it)
                                // A frame that parses but has no "command" key has nothing to
                                // dispatch on and falls to the empty branch.
                                when (response.has("command")) {
                                    true -> {
                                        Log.e(
                                            "OhmyChatListActivity",
                                            "responseSocketText : response $response")
                                        // Each case below reads "result" and tests its "code";
                                        // only "1" counts as success. org.json's getString turns a
                                        // numeric value into text, so both 1 and "1" in the JSON
                                        // match that branch.
                                        when (response.getString("command")) {
                                            "connect" -> {                                //서버에 연결완료,재접속 포함
                                                // A connect reply arrives on the first connection
                                                // and on every reconnection. get throws if "result"
                                                // is missing and the cast throws if it is not an
                                                // object, which holds for each case below that reads
                                                // result the same way.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> {
                                                        // The log records isFirst so that a first connection
                                                        // can be told apart from a reconnection.
                                                        Log.e(
                                                            "OhmyChatListActivity",
                                                            "onResume reconnection : $isFirst"
                                                        )
                                                        // isFirst separates the two kinds of connect reply.
                                                        // Once a history load has been shown, getMessages
                                                        // for the stored roomId runs again, and its reply
                                                        // rebuilds the whole list through the history
                                                        // handler instead of appending to it.
                                                        when (!isFirst) {
                                                            true -> //재접속시 초기화 하기 위함
                                                                getWebSocketChat()!!.getMessages(roomId)

                                                            // On a connection that arrives before the first
                                                            // history load is shown, nothing is requested here.
                                                            false -> {
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        // Any code other than "1" only logs; roomId and the
                                                        // lists are left as they were.
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "createRoom" -> {                            //방생성성공여부
                                                // A successful group-room creation returns the new
                                                // room's id inside result, not in body.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                // On "1" the id is stored first and then messages
                                                // and members are requested for it. Storing it first
                                                // matters because later send replies are matched
                                                // against this.roomId, and the history handler only
                                                // fills roomId from body while roomId is empty.
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "createRoom 서버 통신 연결 성공 : $response"
                                                        )

                                                        //생성된 방 번호 설정
                                                        roomId = result.get("roomId").toString()

                                                        //getMessages 소켓호출
                                                        getWebSocketChat()!!.getMessages(roomId)

                                                        //getJoinUserInRoom 소켓호출
                                                        getWebSocketChat()!!.getJoinUserInRoom(roomId)
                                                    }

                                                    else -> {
                                                        // A failed creation leaves roomId unchanged, so live
                                                        // messages keep being compared with the previous
                                                        // value, which is empty if no room was ever set.
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "getMessages" -> {                            //메세지 내역 로드 (문자, 이미지)
                                                // History reply: result holds a "messages" array
                                                // that is turned into display rows. Every successful
                                                // reply rebuilds the rows from scratch, so a reload
                                                // replaces the screen contents rather than appending
                                                // to them.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        // Everything from here to the adapter refresh runs
                                                        // only when code is "1".
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "getMessages : 서버 통신 연결 성공"
                                                        )

                                                        //roomId가 없을경우 생성된 방 번호 설정
                                                        when (roomId.isEmpty()) {
                                                            // roomId is taken from body only while it is still
                                                            // empty, and only when body exists and has a
                                                            // non-empty "roomId". A room already set by a create
                                                            // reply is not overwritten here, even if body names
                                                            // a different one.
                                                            true -> {
                                                                when (response.has("body")) {
                                                                    true -> {
                                                                        when ((response.get("body") as JSONObject).has(
                                                                            "roomId"
                                                                        )
                                                                        ) {
                                                                            true -> {
                                                                                when ((response.get(
                                                                                    "body"
                                                                                ) as JSONObject)
                                                                                    .getString("roomId").isNotEmpty()
                                                                                ) {
                                                                                    true -> roomId =
                                                                                        (response.get(
                                                                                            "body"
                                                                                        ) as JSONObject)
                                                                                            .getString(
                                                                                                "roomId"
                                                                                            )

                                                                                    false -> {}
                                                                                }
                                                                            }

                                                                            false -> {
                                                                            }
                                                                        }
                                                                    }

                                                                    false -> {
                                                                    }
                                                                }
                                                            }

                                                            false -> {
                                                            }
                                                        }

                                                        // chatList is cleared in place while chatListTotal
                                                        // receives a new list. If the reply has no messages,
                                                        // chatList stays empty and the adapter is not
                                                        // notified, so the screen may keep showing old rows
                                                        // until something else refreshes it.
                                                        chatList.clear()
                                                        chatListTotal = ArrayList<Map<*, *>>()
                                                        // Jackson converts the whole result object into a
                                                        // Map so that "messages" can be read as a List of
                                                        // Maps. "messages" must be present and be an array,
                                                        // or the cast below throws and nothing after it
                                                        // runs.
                                                        val resultMap = ObjectMapper().readValue(
                                                            response.get("result").toString(),
                                                            Map::class.java
                                                        )
                                                        //res/value strings.xml 포멧
                                                        val formatDate =
                                                            DateTimeFormatter.ofPattern(resources.getString(R.string.format_chat_date))

                                                        // Index of the final message, used to append the
                                                        // closing day row. For an empty array it is -1, so
                                                        // no index matches and the loop body never runs.
                                                        val lastIndex = (resultMap!!["messages"] as List<Map<*, *>>).size - 1
                                                        // Both times live outside the loop so each message
                                                        // can compare its calendar day with the one before
                                                        // it. When a message's time fails to parse,
                                                        // currentTime keeps the previous message's value.
                                                        var previousTime: LocalDateTime? = null
                                                        var currentTime: LocalDateTime? = null

                                                        (resultMap!!["messages"] as List<Map<*, *>>).forEachIndexed { index: Int, map: Map<*, *> ->

                                                                val userId = when (oid == map["_id"].toString()) {
                                                                    // Both branches yield the same text, so userId is
                                                                    // simply the message's "_id" as a string, or "null"
                                                                    // when that key is absent.
                                                                    true -> oid
                                                                    false -> map["_id"].toString()
                                                                }

                                                                // Name fallback order is nickname, then name, then
                                                                // the unknown-user string. A key that is present
                                                                // with a JSON null value becomes the text "null",
                                                                // which is non-empty and is shown as the name.
                                                                val name = when (map.containsKey("nickname") && map["nickname"].toString().isNotEmpty()) {
                                                                    true -> map["nickname"].toString()
                                                                    else -> when (map.containsKey("name") && map["name"].toString().length > 0) {
                                                                        true -> map["name"].toString()
                                                                        else -> resources.getString(R.string.msg_chat_unknow_user)
                                                                    }
                                                                }

                                                                // A missing avatar gives the text "null" rather than
                                                                // an empty string, and that text is copied into the
                                                                // message row and into any separator row built from
                                                                // this message.
                                                                val currentImage = map["avatar"].toString()
                                                                var comment = ""

                                                                // type becomes the message's "type" text, or empty
                                                                // when the key is missing. As a side effect, comment
                                                                // receives a generated sentence for join and exit
                                                                // messages that carry "values".
                                                                val type = when (map.containsKey("type")) {
                                                                    //메시지 유형
                                                                    true -> {
                                                                        val type = map["type"].toString()
                                                                        comment = when (map.containsKey("values")) {
                                                                                        true -> {
                                                                                            // toMapAny turns the "values" entry into a map whose
                                                                                            // "name" and, for group joins, "count" are filled
                                                                                            // into the localized templates.
                                                                                            val values = toMapAny(map["values"])
                                                                                            when (type) {
                                                                                                "join" -> {
                                                                                                    // A join that has "count" uses the group template
                                                                                                    // with name and then count; one without "count" uses
                                                                                                    // the single-join template with name alone. An exit
                                                                                                    // fills name into the exit template, and every other
                                                                                                    // type yields an empty sentence.
                                                                                                    when (values.containsKey("count")) {
                                                                                                        true -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinGroupRoom),
                                                                                                            values["name"].toString(),
                                                                                                            values["count"].toString()
                                                                                                        )
                                                                                                        else -> String.format(
                                                                                                                    resources.getString(R.string.msg_chat_joinRoom),
                                                                                                                    values["name"].toString()
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                                "exit" -> String.format(resources.getString(R.string.msg_chat_exitRoom), values["name"].toString())
                                                                                                else -> ""
                                                                                            }
                                                                                        }
                                                                                        else -> ""
                                                                                    }

                                                                        // The outer type is set from this value, while
                                                                        // comment has already been assigned inside the same
                                                                        // branch.
                                                                        type
                                                                    }

                                                                    else -> ""
                                                                }
                                                                //type에 따른 메시지 표현값 설정
                                                                comment = when (comment.isNotEmpty()) {
                                                                    // A message whose type produced no sentence, such as
                                                                    // plain text or a join without "values", shows its
                                                                    // "content" instead. If content is missing too, the
                                                                    // row shows the text "null".
                                                                    true -> comment
                                                                    else -> map["content"].toString()
                                                                }

                                                                // Only "file" messages keep a fileName; all other
                                                                // rows store an empty string. type.isNotEmpty() adds
                                                                // nothing beyond the equality test.
                                                                val fileName = when (type.isNotEmpty() && type == "file" && map.containsKey("fileName")) {
                                                                    true -> map["fileName"].toString()
                                                                    else -> ""
                                                                }

                                                                // Stays empty if the time cannot be parsed, and the
                                                                // row then carries no time text.
                                                                var createTimeString = ""

                                                                // Any exception during parsing, the day check or
                                                                // formatting is swallowed, and the message row below
                                                                // is still added with whatever times were set before
                                                                // the failure.
                                                                try {
                                                                    // _createTime is read as text, parsed as a Double
                                                                    // and truncated to a Long of epoch milliseconds, so
                                                                    // "1700000000000.0" and 1.7E12 both give
                                                                    // 1700000000000. The value is then moved into the
                                                                    // device's default time zone, which is where the
                                                                    // calendar day is judged.
                                                                    currentTime = Date(
                                                                        map["_createTime"].toString()
                                                                            .toDouble().toLong()
                                                                    ).toInstant()
                                                                        .atZone(ZoneId.systemDefault())
                                                                        .toLocalDateTime()

                                                                    // The day comparison is skipped for the first
                                                                    // message, where previousTime is still null and the
                                                                    // !! would throw.
                                                                    when (index != 0) {
                                                                        // A separator row goes in before the current message
                                                                        // when its year, month or day differs from the
                                                                        // previous message's. It is labelled with the
                                                                        // previous day, so it closes the previous day's run
                                                                        // of rows. It borrows the current sender's fields,
                                                                        // has an empty _createTime and uses type "join".
                                                                        true -> {
                                                                            // 날짜가 바뀌면 이전 날짜 구분 아이템 추가
                                                                            if (previousTime!!.year != currentTime!!.year || previousTime!!.month != currentTime!!.month ||
                                                                                previousTime!!.dayOfMonth != currentTime!!.dayOfMonth) {

                                                                                //리스트 아이템 추가
                                                                                chatListTotal.add(
                                                                                    mapOf(
                                                                                        "_id" to userId,
                                                                                        "name" to name,
                                                                                        "comment" to String.format(
                                                                                            resources.getString(R.string.format_day_of_the_week),
                                                                                            previousTime!!.format(formatDate)),
                                                                                        "avatar" to currentImage,
                                                                                        "_createTime" to "",
                                                                                        "type" to "join"
                                                                                    )
                                                                                )
                                                                            }
                                                                        }

                                                                        else -> {}
                                                                    }

                                                                    // The display time comes from chatMessageTime on the
                                                                    // same millisecond value. It is computed after the
                                                                    // separator check, so an exception in that check
                                                                    // also leaves this text empty.
                                                                    createTimeString =
                                                                        chatMessageTime(
                                                                            map["_createTime"].toString()
                                                                                .toDouble()
                                                                                .toLong()
                                                                        )
                                                                } catch (e: Exception) {

                                                                }

                                                                // Each message row carries seven keys, while
                                                                // separator rows have no "fileName".
                                                                val data = mapOf(
                                                                    "_id" to userId,
                                                                    "name" to name,
                                                                    "comment" to comment,
                                                                    "avatar" to currentImage,
                                                                    "_createTime" to createTimeString,
                                                                    "type" to type,
                                                                    "fileName" to fileName
                                                                )

                                                                // The message row is added after any separator for
                                                                // the previous day, so rows keep message order with
                                                                // labels between day runs.
                                                                chatListTotal.add(data)

                                                                // After the last message, one more separator is
                                                                // added for that message's day, so every day run
                                                                // ends with a label. For three messages on days A,
                                                                // A, B the rows are m0, m1, label A, m2, label B:
                                                                // five rows in total.
                                                                if (index == lastIndex) {
                                                                    // The closing label formats currentTime, which is
                                                                    // the last successfully parsed time, not necessarily
                                                                    // the last message's own time.
                                                                    var comment = String.format(
                                                                        resources.getString(R.string.format_day_of_the_week),
                                                                        currentTime!!.format(formatDate)
                                                                    )

                                                                    // Unlike the in-between separators, this row copies
                                                                    // the last message's time text into _createTime.
                                                                    chatListTotal.add(
                                                                        mapOf(
                                                                            "_id" to userId,
                                                                            "name" to name,
                                                                            "comment" to comment,
                                                                            "avatar" to currentImage,
                                                                            "_createTime" to createTimeString,
                                                                            "type" to "join"
                                                                        )
                                                                    )
                                                                }

                                                                // previousTime advances only here, after both
                                                                // separator checks, so the next message compares its
                                                                // day with this one.
                                                                previousTime = currentTime
                                                        }

                                                        // Only the first 15 built rows are copied into
                                                        // chatList, in build order, and startIdx records how
                                                        // many were taken; chatListTotal keeps the full set.
                                                        // For example, 22 rows give 15 in chatList and
                                                        // startIdx 15, and 9 rows give 9 and 9.
                                                        if (chatListTotal.isNotEmpty()) {
                                                            chatList.addAll(chatListTotal.filterIndexed { index, _ ->
                                                                index in 0 until 15
                                                            })

                                                            startIdx = chatList.size

                                                            // Views may only be touched on the main thread, so
                                                            // the adapter is notified through runOnUiThread. The
                                                            // list contents were already changed before this
                                                            // post.
                                                            runOnUiThread {
                                                                viewAdapter.notifyDataSetChanged()

                                                                // On the first history load that yields rows,
                                                                // ListFocusDown runs once and isFirst is cleared.
                                                                // Clearing it also switches the connect handler into
                                                                // reloading messages on reconnection.
                                                                if (isFirst) {
                                                                    ListFocusDown()
                                                                    isFirst = false
                                                                }
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "sendMessage", "sendDirectMessage" -> {  //메세지 전송성공여부 (메세지 수신 포함)
                                                // Send replies also arrive for incoming messages. A
                                                // reply without "result" is logged and ignored, and
                                                // a code other than "1" is dropped without logging.
                                                when (response.has("result")) {
                                                    true -> {
                                                        val result =
                                                            response.get("result") as JSONObject
                                                        // Only code "1" goes on to read body; other codes
                                                        // fall to the empty else branch.
                                                        when (result.getString("code")) {
                                                            "1" -> {
                                                                Log.i(
                                                                    "OhmyChatListActivity",
                                                                    "sendMessage, sendDirectMessage : 서버 통신 연결 성공, $response"
                                                                )

                                                                // body.message holds the single message; get throws
                                                                // JSONException when body or message is missing, and
                                                                // the casts throw if they are not objects.
                                                                val body = response.get("body")
                                                                        as JSONObject
                                                                val message =
                                                                    body.get("message") as JSONObject
                                                                // This local roomId shadows the field. It names the
                                                                // room the message belongs to, taken from result
                                                                // while checkDirectRoom is true and from body
                                                                // otherwise.
                                                                val roomId =
                                                                    when (checkDirectRoom) {
                                                                        true -> result.get("roomId")
                                                                            .toString()

                                                                        false ->
                                                                            body.get("roomId").toString()
                                                                    }

                                                                // Stays empty when _createTime is missing or not
                                                                // numeric; the message is still added with no time
                                                                // text.
                                                                var createTimeString = ""
                                                                try {
                                                                    createTimeString =
                                                                        chatMessageTime(
                                                                            message
                                                                                .get("_createTime")
                                                                                .toString().toDouble()
                                                                                .toLong()
                                                                        )
                                                                } catch (e: java.lang.Exception) {
                                                                }

                                                                // Only messages for the room on screen are shown, by
                                                                // comparing the field with the local value. Replies
                                                                // for any other room change nothing here, and no
                                                                // unread count is cleared for them.
                                                                when (this.roomId == roomId) {
                                                                    true -> {
                                                                        Log.e(
                                                                            "OhmyChatListActivity",
                                                                            "sendMessage : $response"
                                                                        )

                                                                        // Builds the same join and exit sentences as the
                                                                        // history handler, but reads org.json objects;
                                                                        // "values" must be a JSONObject or the cast throws.
                                                                        val content =
                                                                            when (message.has("type")) {
                                                                                true -> {
                                                                                    val type = message
                                                                                        .get("type")
                                                                                        .toString()
                                                                                    when (message.has(
                                                                                        "values"
                                                                                    )
                                                                                    ) {
                                                                                        true -> {
                                                                                            val values =
                                                                                                message.get("values") as JSONObject
                                                                                            when (type) {
                                                                                                "join" -> {
                                                                                                    // A join with "count" fills name and count into the
                                                                                                    // group template; without it, only name goes into
                                                                                                    // the single-join template.
                                                                                                    when (values.has("count")) {
                                                                                                        true -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinGroupRoom),
                                                                                                            values.get("name")
                                                                                                                .toString(),
                                                                                                            values.get("count")
                                                                                                                .toString()
                                                                                                        )
                                                                                                        false -> String.format(
                                                                                                            resources.getString(R.string.msg_chat_joinRoom),
                                                                                                            values.get("name")
                                                                                                                .toString()
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                                "exit" -> String.format(
                                                                                                    resources.getString(R.string.msg_chat_exitRoom),
                                                                                                    values.get("name")
                                                                                                        .toString()
                                                                                                )
                                                                                                else -> ""
                                                                                            }
                                                                                        }

                                                                                        else -> ""
                                                                                    }
                                                                                }

                                                                                else -> ""
                                                                            }

                                                                        // Without a generated sentence the raw "content" is
                                                                        // shown, and get throws JSONException if "content"
                                                                        // is absent.
                                                                        val comment: String =
                                                                            when (content.isEmpty()) {
                                                                                true -> message.get("content").toString()
                                                                                else -> content
                                                                            }

                                                                        // addMessage receives the comment, the message's
                                                                        // "_id", the time text, the type, the thumbnail and
                                                                        // the fileName, with an empty string for any of the
                                                                        // last three that the message lacks.
                                                                        addMessage(
                                                                            comment,
                                                                            message.get("_id")
                                                                                .toString(),
                                                                            createTimeString,
                                                                            when (message.has(
                                                                                "type"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("type")
                                                                                    .toString()

                                                                                else -> ""
                                                                            },
                                                                            when (message.has(
                                                                                "thumbnail"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("thumbnail")
                                                                                    .toString()

                                                                                else -> ""
                                                                            },
                                                                            when (message.has(
                                                                                "fileName"
                                                                            )
                                                                            ) {
                                                                                true -> message.get("fileName")
                                                                                    .toString()

                                                                                else -> ""
                                                                            }
                                                                        )

                                                                        // clearUnreadMessage is called for this room after
                                                                        // every message that is displayed, including the
                                                                        // user's own sent messages.
                                                                        getWebSocketChat()!!
                                                                            .clearUnreadMessage(
                                                                                this.roomId
                                                                            )

                                                                        // A join or exit message changes membership, so the
                                                                        // member list is requested again; its reply updates
                                                                        // userList through the getJoinUserInRoom handler.
                                                                        when (message.has("type")) {
                                                                            true -> {
                                                                                when (message.get("type").toString() == "join"
                                                                                        || message.get("type").toString() == "exit") {
                                                                                    true -> getWebSocketChat()!!.getJoinUserInRoom(
                                                                                        this.roomId
                                                                                    )
                                                                                    false -> {}
                                                                                }
                                                                            }
                                                                            false -> {
                                                                            }
                                                                        }
                                                                    }

                                                                    false -> {
                                                                    }
                                                                }


                                                            }

                                                            else -> {}
                                                        }
                                                    }

                                                    // A send reply without "result" is only logged, and
                                                    // the message it carries is not shown.
                                                    false -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "getJoinUserInRoom" -> {                      //방 참여 유저 조회
                                                // Member-list reply: a non-empty joinUsers array is
                                                // passed to setUserList.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "getJoinUserInRoom 서버 통신 연결 성공"
                                                        )
                                                        // joinUsers must be a JSONArray inside result, or
                                                        // the cast throws and userList stays unchanged.
                                                        val joinUsers =
                                                            (response.get("result") as JSONObject)["joinUsers"] as JSONArray
                                                        when (joinUsers.length() != 0) {
                                                            true -> setUserList(joinUsers)

                                                            false -> {
                                                                // With an empty array, the list is taken from item's
                                                                // "joinUsers" only while userList has nothing yet,
                                                                // so an existing list is kept. In every other case
                                                                // the empty result is only logged.
                                                                when (userList.isEmpty() && item.containsKey("joinUsers")) {
                                                                    true -> userList =
                                                                        item["joinUsers"] as MutableList<Map<*, *>>

                                                                    false -> Log.i(
                                                                        "OhmyChatListActivity",
                                                                        "getJoinUserInRoom 서버 통신 연결 성공 : 유저 없음"
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            "exitRoom", "exitDirectRoom" -> {                        //나가기 완료에 대한 응답값
                                                // Exit reply for a group or direct room. On success
                                                // the activity hands result code 6000 back to its
                                                // caller and finishes; on failure it only logs and
                                                // stays open.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버 통신 연결 성공"
                                                        )
                                                        // setResult comes before finish so that the code is
                                                        // in place when the activity closes.
                                                        setResult(6000)
                                                        finish()
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            //1:1 채팅방 생성 응답
                                            "createDirectRoom" -> {
                                                // Direct-room creation follows the same steps as
                                                // createRoom: store the returned roomId from result,
                                                // then request that room's messages and members in
                                                // that order.
                                                val result = response.get("result") as JSONObject
                                                val code = result.getString("code")
                                                when (code) {
                                                    "1" -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "createDirectRoom 서버 통신 연결 성공"
                                                        )

                                                        // 방번호 설정
                                                        roomId = result.get("roomId").toString()

                                                        //getMessages 소켓호출
                                                        getWebSocketChat()!!.getMessages(roomId)

                                                        //getJoinUserInRoom 소켓호출
                                                        getWebSocketChat()!!.getJoinUserInRoom(roomId)
                                                    }

                                                    else -> {
                                                        Log.i(
                                                            "OhmyChatListActivity",
                                                            "서버연결에 실패하였습니다."
                                                        )
                                                    }
                                                }
                                            }

                                            //그룹 채팅방 입장 응답
                                            "joinRoom" -> {
                                                // A joinRoom reply only logs its outcome; no
                                                // messages or members are requested from this
                                                // handler.
                                                val result = response.get("result") as JSONObject
                                                when (result.getString("code")) {
                                                    "1" -> Log.i(
                                                        "OhmyChatListActivity",
                                                        "joinRoom 서버 통신 연결 성공"
                                                    )

                                                    else -> Log.i(
                                                        "OhmyChatListActivity",
                                                        "서버연결에 실패하였습니다."
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    // Frames that parse but carry no "command" are ignored.
                                    false -> {}
                                }
                            }

                            // Empty text, the "DisConnection" marker and text containing
                            // "Response{" end here after logging.
                            false -> {
                                Log.e("OhmyChatListActivity", "chat room $it")
                            }
                        }
                    }

                    // Null emissions do nothing.
                    false -> {}
                }
            }
            .addTo(disposable)
    }
}
