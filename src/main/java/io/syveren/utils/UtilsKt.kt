/*
 * Turns server-supplied configuration maps into shared app state and provides small conversion
 * helpers. setCommonSetting and setAppSetting read nested maps key by key and write each value
 * into App.appOptions or into shared globals such as replySort and replyMaxLength. Most keys fall
 * back to a fixed default when absent. The two setSocket overloads keep or clear the socket info
 * based on an isActive flag, and disconnect an existing chat socket when it is switched off. The
 * remaining functions log errors, strip RecyclerView decorations, check the backend host or
 * package name, and coerce loosely typed values into lists, maps or JSONObject, returning an empty
 * result when the input has the wrong type.
 */
package io.syveren.utils

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import io.syveren.App
import io.syveren.server.HttpAppClient
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException

/**
 * For HTTP errors the response and its error body are logged before the stack trace. Reading the
 * body with string() consumes it, so nothing else can read that error body afterwards. The message
 * is prepended to the trace, so the default empty string logs only the trace.
 */
fun errorLog(tag: String, e: Throwable, message: String = "") {
    if(e is  HttpException){
        Log.e(tag, "errorResponse: " + e.response())
        val errorBody = e.response()?.errorBody()?.string()
        Log.e(tag, "errorBody: $errorBody")
    }
    Log.e(tag, message +e.stackTraceToString())
}

/**
 * Keeps the socket info only when isActive is present and parses to true. A missing or false flag
 * takes the else branch, which disconnects any live chat socket and drops the info.
 */
fun setSocket(soket: Map<*, *>) {
    val op = App.appOptions
    try {
        if (soket.containsKey("isActive") && parseBoolean(soket["isActive"].toString(), false)) {
            // The map is wrapped into a JSONObject so both overloads leave webSoeketInfo as a
            // JSONObject.
            webSoeketInfo = JSONObject(soket)
        }
        else {
            webSocketChat?.DisConnection()
            webSoeketInfo = null
        }
    } catch (e: java.lang.Exception) {
        webSocketChat = null
        webSoeketInfo = null
        Log.e("setSocket", e.stackTraceToString())
    }
}
/**
 * Follows the same rules as the map overload, but stores the caller's object itself. Later changes
 * to that object therefore show through webSoeketInfo.
 */
fun setSocket(soket: JSONObject) {
    val op = App.appOptions
    try {
        if (soket.has("isActive") && parseBoolean(soket["isActive"].toString(), false)) {
            webSoeketInfo = soket
        }
        else {
            webSocketChat?.DisConnection()
            webSoeketInfo = null
        }
    } catch (e: java.lang.Exception) {
        webSocketChat = null
        webSoeketInfo = null
        Log.e("setSocket", e.stackTraceToString())
    }

}


/**
 * replySort is rebuilt on every call as an ordered list of one-entry maps, each mapping a field id
 * to 1 for "asc" or -1 for "desc". Entries with any other method are dropped. For example,
 * [{id:"_createTime", method:"desc"}, {id:"x", method:"none"}] yields [{_createTime: -1}].
 */
fun setCommonSetting(common: Map<*, *>) {
    if (common.containsKey("defaultReplyOrder")) {
        replySort = mutableListOf()
        (common["defaultReplyOrder"] as List<Map<*, *>>).forEach {
            val commentSort =
                when (it["method"]) {
                    "asc" -> mapOf(it["id"].toString() to 1)
                    "desc" -> mapOf(it["id"].toString() to -1)
                    else -> null
                }
            if (commentSort != null)
                replySort!!.add(commentSort)
        }
    } else {
        // Without defaultReplyOrder the sort falls back to a single ascending _createTime entry.
        replySort = mutableListOf()
        replySort!!.add(mapOf("_createTime" to 1))
    }

    // replyMaxLength falls back to 500 when maxLength is absent.
    if (common.containsKey("maxLength")) {
        replyMaxLength = parseInt(common["maxLength"])
    } else replyMaxLength = 500


    // 로그인 인증 관련 설정
    if (common.containsKey("loginProcessType")) {
        App.appOptions.loginProcessType =  common["loginProcessType"].toString()
    } else {
        App.appOptions.loginProcessType = ""
    }
}

/**
 * The aos, ios, settings and theme submaps are cast up front, so all four must be present as maps.
 * Most fields are reset to a default when their key is missing, so values from an earlier call do
 * not linger. appName, registerType, the chat colours inside chatting and the theme colours are
 * only written when present, and otherwise keep their earlier values.
 */
fun setAppSetting(app: Map<*, *>) {
    val op = App.appOptions
    val context = App.activityManager.activity
    val aos = app["aos"] as Map<*,*>
    val ios = app["ios"] as Map<*,*>
    val settings = app["settings"] as Map<*, *>

    // The websocket-connected flag is reset to false on every settings load.
    op.webSocketConnect = false

    val theme = app["theme"] as Map<*, *>

    if(app.containsKey("appName")){
        op.appName = app["appName"].toString()
    }
    if(app.containsKey("registerType")){
        op.registerType = app["registerType"].toString()
    }

    if (aos.containsKey("latestVersion")) {
        op.latestVersion = aos["latestVersion"].toString()
    } else op.latestVersion = ""
    if (aos.containsKey("latestVersionCode")) {
        op.latestVersionCode = parseInt(aos["latestVersionCode"].toString())
    } else op.latestVersionCode = 0
    if (aos.containsKey("minVersion")) {
        op.minVersion = aos["minVersion"].toString()
    } else op.minVersion = ""
    if (aos.containsKey("minVersionCode")) {
        op.minVersionCode = parseInt(aos["minVersionCode"].toString())
    } else op.minVersionCode =  0
    if (settings.containsKey("loginImage")) {
        op.loginImageUrl = settings["loginImage"].toString()
    } else op.loginImageUrl = ""
    if (settings.containsKey("loginImageFullScreen")) {
        op.loginImageUrlFullScreen = settings["loginImageFullScreen"].toString()
    } else op.loginImageUrlFullScreen = ""


    // For this package, the suffixed keys override the generic version and login image values
    // written just above, and those generic values act as the fallback. For example, aos
    // {latestVersion:"1.2", appandLatestVersion:"2.0"} gives "2.0" here and "1.2" for any other
    // package.
    if (op.packageName == "app.appand.aos") {

        if (aos.containsKey("appandLatestVersion")) {
            op.latestVersion = aos["appandLatestVersion"].toString()
        }
        if (aos.containsKey("appandLatestVersionCode")) {
            op.latestVersionCode = parseInt(aos["appandLatestVersionCode"].toString())
        }
        if (aos.containsKey("appandMinVersion")) {
            op.minVersion = aos["appandMinVersion"].toString()
        }
        if (aos.containsKey("appandMinVersionCode")) {
            op.minVersionCode = parseInt(aos["appandMinVersionCode"].toString())
        }
        if (settings.containsKey("loginImage_appand")) {
            op.loginImageUrl = settings["loginImage_appand"].toString()
        }
        if (settings.containsKey("loginImageFullScreen_appand")) {
            op.loginImageUrlFullScreen = settings["loginImageFullScreen_appand"].toString()
        }
    }



    if (ios.containsKey("appStoreId")) {
        op.iosAppStoreId = ios["appStoreId"].toString()
    } else op.iosAppStoreId = ""

    if (ios.containsKey("bundleId")) {
        op.iosBundleId = ios["bundleId"].toString()
    } else op.iosBundleId = ""


    if (ios.containsKey("latestVersion")) {
        op.iosLatestVersion = ios["latestVersion"].toString()
    } else op.iosLatestVersion = ""
    if (ios.containsKey("minVersion")) {
        op.iosMinVersion = ios["minVersion"].toString()
    } else op.iosMinVersion = ""


    // isNickName must be a real Boolean. A failed cast is caught and logged, and nickName becomes
    // false.
    try {
        op.nickName = if (settings.containsKey("isNickName")) {
            settings["isNickName"] as Boolean
        } else false
    } catch (ignore: Exception) {
        Log.e("setAppSetting", ignore.stackTraceToString())
        op.nickName = false
    }

    //별명 길이 설정
    op.nameMaxLength = if (settings.containsKey("nameMaxLength")) {
        parseInt(settings["nameMaxLength"].toString())
    } else 15

    //아임포트 설정
    if (settings.containsKey("iamportKey")) {
        op.iamportKey = settings["iamportKey"].toString()
    } else op.iamportKey = ""
    if (settings.containsKey("iamportPg")) {
        op.iamportPg = settings["iamportPg"].toString()
    } else op.iamportPg = ""

    //인증 설정
    try {
        // auth defaults to true both when isAuth is absent and when its cast fails.
        op.auth = if (settings.containsKey("isAuth")) {
            settings["isAuth"] as Boolean
        } else true
    } catch (ignore: Exception) {
        Log.e("setAppSetting", ignore.stackTraceToString())
        op.auth = true
    }

    if (settings.containsKey("isLocation")) {
        // Unlike the neighbouring flags, isLocation is read through parseBoolean on its string
        // form instead of a Boolean cast.
        op.location = parseBoolean(settings["isLocation"].toString())
    } else {
        op.location = false
    }

    // 기본위치
    op.defaultLocationX = if (settings.containsKey("defaultLocationX")) {
        settings["defaultLocationX"].toString()
    } else "0.0"

    op.defaultLocationY = if (settings.containsKey("defaultLocationY")) {
        settings["defaultLocationY"].toString()
    } else "0.0"

    // 로그인 화면 설정
    if (settings.containsKey("loginUI")) {
        op.loginUI = settings["loginUI"].toString()
    } else op.loginUI = ""

    if (settings.containsKey("title")) {
        op.loginTitle = settings["title"].toString()
    } else op.loginTitle = ""
    if (settings.containsKey("subTitle")) {
        op.loginSubTitle = settings["subTitle"].toString()
    } else op.loginSubTitle = ""

    // 기본 프로필 설정
    if (settings.containsKey("defaultUserImage")) {
        op.defaultUserImage = settings["defaultUserImage"].toString()
    } else op.defaultUserImage = ""


    //이메일
    if (settings.containsKey("isEmail")) {
        // From here the flags are cast straight to Boolean with no catch. Each present value must
        // therefore be a Boolean, or the exception leaves setAppSetting and skips every setting
        // after it.
        op.email = settings["isEmail"] as Boolean
    } else op.email = false

    //회원가입 허용
    op.join = if (settings.containsKey("isJoin")) {
        settings["isJoin"] as Boolean
    } else true

    //각 로그인 허용
    if (settings.containsKey("isKakao")) {
        op.kakao = settings["isKakao"] as Boolean
    } else op.kakao = false

    if (settings.containsKey("isKakaoSync")) {
        op.kakaoSync = settings["isKakaoSync"] as Boolean
    } else op.kakaoSync = false

    if (settings.containsKey("isGoogle")) {
        op.google = settings["isGoogle"] as Boolean
    } else op.google = false

    if (settings.containsKey("isApple")) {
        op.apple = settings["isApple"] as Boolean
    } else op.apple = false

    if (settings.containsKey("isTwitter")) {
        op.twitter = settings["isTwitter"] as Boolean
    } else op.twitter = false


    if (settings.containsKey("isMetaCache")) {
        op.metaCache = settings["isMetaCache"] as Boolean
    } else op.metaCache = false

    if (settings.containsKey("checkAuth")) {
        // The nested checkAuth map is stored as its JSON text, or an empty string when absent.
        op.checkAuth = JSONObject(settings["checkAuth"] as Map<*, *>).toString()
    } else op.checkAuth = ""

    try {
        // The switch list is stored as JSON array text. Any failure, including a non-list value,
        // leaves an empty string.
        op.loadingSwitch = if (settings.containsKey("switch")) {
            JSONArray(settings["switch"] as List<*>).toString()
        } else ""
    } catch (ignore: Exception) {
        op.loadingSwitch = ""
    }

    // Menu title and menu both default to true, unlike most flags here, which default to false.
    op.menuTitle = if (settings.containsKey("isMenuTitle")) {
        settings["isMenuTitle"] as Boolean
    } else true
    op.menu = if (settings.containsKey("isMenu")) {
        settings["isMenu"] as Boolean
    } else true

    if (settings.containsKey("isChannelTalk")) {
        op.channelTalk = settings["isChannelTalk"] as Boolean
    } else op.channelTalk = false

    if (settings.containsKey("isChannelTalkAuth")) {
        op.channelTalkAuth = settings["isChannelTalkAuth"] as Boolean
    } else op.channelTalkAuth = false

    if (settings.containsKey("channelTalkPluginKey")) {
        op.channelTalkPluginKey = settings["channelTalkPluginKey"].toString()
    } else op.channelTalkPluginKey = ""

    if (settings.containsKey("isUniqueNickname")) {
        op.uniqueNickname = settings["isUniqueNickname"] as Boolean
    } else op.uniqueNickname = false

    op.nicknameType = if (settings.containsKey("nicknameType")) {
        settings["nicknameType"].toString()
    } else "random"

    if (settings.containsKey("channelTalkImage")) {
        op.channelTalkImage = settings["channelTalkImage"].toString()
    } else op.channelTalkImage = ""



    // When chatting is present, chatByMeta is stored as JSON text. Each colour key overwrites its
    // field only if present, so missing colours keep whatever value was there before.
    if (settings.containsKey("chatting")) {
        val chatting = settings["chatting"] as Map<*, *>
        if (chatting.containsKey("chatByMeta")) {
            op.chatByMeta = JSONObject(chatting["chatByMeta"] as Map<*, *>).toString()
        } else op.chatByMeta = ""

        if (chatting.containsKey("profileAction")) {
            op.chatProfileAction = chatting["profileAction"].toString()
        } else op.chatProfileAction = ""


        if (chatting.containsKey("sendBgColor")) {
            op.sendBgColor = chatting["sendBgColor"].toString()
        }
        if (chatting.containsKey("sendTextColor")) {
            op.sendTextColor = chatting["sendTextColor"].toString()
        }
        if (chatting.containsKey("receiveBgColor")) {
            op.receiveBgColor = chatting["receiveBgColor"].toString()
        }
        if (chatting.containsKey("receiveTextColor")) {
            op.receiveTextColor = chatting["receiveTextColor"].toString()
        }
        if (chatting.containsKey("roomBgColor")) {
            op.roomBgColor = chatting["roomBgColor"].toString()
        }

    } else {
        // Without a chatting block a fixed fallback palette is applied to all five colours.
        op.chatProfileAction = ""
        op.sendBgColor = "#292a2b"
        op.sendTextColor = "#ffffff"
        op.receiveBgColor = "#f5f5f5"
        op.receiveTextColor = "#292a2b"
        op.roomBgColor = "#ffffff"
    }



    if (settings.containsKey("agoraAppId")) {
        op.agoraAppId = settings["agoraAppId"].toString()
    } else op.agoraAppId = ""

    if (settings.containsKey("agoraAppCertificate")) {
        op.agoraAppCertificate = settings["agoraAppCertificate"].toString()
    } else op.agoraAppCertificate = ""




    if (settings.containsKey("colorMode")) {
        op.colorMode = settings["colorMode"].toString()
    } else op.colorMode = ""

    // Each recognised colour key sets its matching field, with light and _dark variants held
    // separately. Unknown keys are ignored. mapKeys only serves to iterate here, and its resulting
    // map is discarded.
    if (theme.containsKey("color")) {
        val color = theme["color"] as Map<*, *>
        color.mapKeys {
            when (it.key) {
                "Main" -> op.main = it.value.toString()
                "Sub" -> op.sub = it.value.toString()
                "Error" -> op.error = it.value.toString()
                "Warning" -> op.warning = it.value.toString()
                "BaseM3" -> op.baseM3 = it.value.toString()
                "BaseM4" -> op.baseM4 = it.value.toString()
                "BaseM2" -> op.baseM2 = it.value.toString()
                "BaseM1" -> op.baseM1 = it.value.toString()
                "Base0" -> op.base0 = it.value.toString()
                "BaseP1" -> op.baseP1 = it.value.toString()
                "BaseP2" -> op.baseP2 = it.value.toString()
                "Disabled" -> op.disabled = it.value.toString()
                "TextField" -> op.textField = it.value.toString()
                "Line" -> op.line = it.value.toString()
                "DarkGray" -> op.darkGray = it.value.toString()
                "LightGray" -> op.lightGray = it.value.toString()
                "NavSelect" -> op.navSelect = it.value.toString()
                "NavUnSelect" -> op.navUnSelect = it.value.toString()

                "NavSelectText" -> op.navSelectText = it.value.toString()
                "NavUnSelectText" -> op.navUnSelectText = it.value.toString()
                "NavSelectBackground" -> op.navSelectBackground = it.value.toString()

                "Bg" -> op.bg = it.value.toString()
                "Loading" -> op.loading = it.value.toString()

                "Main_dark" -> op.main_dark = it.value.toString()
                "Sub_dark" -> op.sub_dark = it.value.toString()
                "Error_dark" -> op.error_dark = it.value.toString()
                "Warning_dark" -> op.warning_dark = it.value.toString()
                "BaseM4_dark" -> op.baseM4_dark = it.value.toString()
                "BaseM3_dark" -> op.baseM3_dark = it.value.toString()
                "BaseM2_dark" -> op.baseM2_dark = it.value.toString()
                "BaseM1_dark" -> op.baseM1_dark = it.value.toString()
                "Base0_dark" -> op.base0_dark = it.value.toString()
                "BaseP1_dark" -> op.baseP1_dark = it.value.toString()
                "BaseP2_dark" -> op.baseP2_dark = it.value.toString()
                "Disabled_dark" -> op.disabled_dark = it.value.toString()
                "TextField_dark" -> op.textField_dark = it.value.toString()
                "Line_dark" -> op.line_dark = it.value.toString()
                "DarkGray_dark" -> op.darkGray_dark = it.value.toString()
                "LightGray_dark" -> op.lightGray_dark = it.value.toString()
                "NavSelect_dark" -> op.navSelect_dark = it.value.toString()
                "NavUnSelect_dark" -> op.navUnSelect_dark = it.value.toString()

                "Bg_dark" -> op.bg_dark = it.value.toString()
                "Loading_dark" -> op.loading_dark = it.value.toString()

                "Hint" -> op.hint = it.value.toString()
                "Hint_dark" -> op.hint_dark = it.value.toString()

                "Border" -> op.border = it.value.toString()
                "BackNav"-> op.backNav = it.value.toString()
                "NavBar"-> op.navBar = it.value.toString()
            }
        }
    }

}

/*recyclerView Divider 제거*/
fun removeItemDecoration(recyclerView: RecyclerView) {
    // Any exception is logged and swallowed. If removal stops part way, the decorations not yet
    // removed stay in place.
    try {
        val itemDecorationCount = recyclerView.itemDecorationCount
        // remove from the end so the remaining indices stay valid
        for (i in itemDecorationCount - 1 downTo 0) {
            recyclerView.removeItemDecorationAt(i)
        }
    } catch (ignore: Exception) {
        Log.e("removeItemDecoration", ignore.stackTraceToString())
    }
}

/**
 * Returns true only when HttpAppClient.url contains one of the two hosts. If reading url throws,
 * url is set to a fixed value and checked again. That value contains neither host, so this path
 * yields false, and later reads see the assigned url.
 */
fun isOhmyapp(): Boolean {
    var result = false
    try {
        result = HttpAppClient.url.contains("main.platform.example") || HttpAppClient.url.contains("dev.platform.example")
    }catch (e: Exception){
        Log.d("isOhmyapp", e.stackTraceToString())

        try {
            HttpAppClient.url = "tenant.platform.example/"
            result = HttpAppClient.url.contains("main.platform.example") || HttpAppClient.url.contains("dev.platform.example")
        }catch (e: Exception){
            Log.d("isOhmyapp", e.stackTraceToString())
        }
    }
    return result
}

/**
 * Exact match against two package names; any other string, including an empty one, gives false.
 */
fun isOhmyapp(packageName: String): Boolean {
    return packageName == "kr.co.ohmyapp" || packageName == "app.appand.aos"
}

/**
 * Null elements are dropped. Any non-list input, including null, gives an empty list.
 */
fun Any?.toListAny(): List<Any> {
    return when (this) {
        is List<*> -> this.filterNotNull()
        else -> emptyList()
    }
}

/**
 * Calling toString on a null element yields the text "null", so mapNotNull keeps every element.
 * The result always has the same size as the input list.
 */
fun Any?.toListString(): List<String> {
    return when (this) {
        is List<*> -> this.mapNotNull { it.toString() }
        else -> emptyList()
    }
}

/**
 * Elements that are not maps are skipped. The cast is unchecked, so key types are not verified and
 * the kept maps are the same instances as in the input.
 */
fun Any?.toListOfMaps(): List<Map<String, Any?>> {
    return when (this) {
        is List<*> -> this.mapNotNull { it as? Map<String, Any?> }
        else -> emptyList()
    }
}

/**
 * Returns a new mutable list, but the map elements in it are the input's own instances, so editing
 * them changes the source data.
 */
fun Any?.toMutableListOfMutableMap(): MutableList<MutableMap<String, Any?>> {
    return when (this) {
        is List<*> -> this.mapNotNull { it as? MutableMap<String, Any?> }.toMutableList()
        else -> mutableListOf()
    }
}

/**
 * Nulls are removed into a new mutable list, so adding to or removing from the result leaves the
 * input list untouched.
 */
fun Any?.toMutableListOfAny(): MutableList<Any> {
    return when(this){
        is List<*> -> this.filterNotNull().toMutableList()
        else -> mutableListOf()
    }
}

/**
 * Only String keys are kept, and null values survive. For example, {"a":1, 2:"b", "c":null}
 * becomes {"a":1, "c":null}.
 */
fun Any?.toMapAny(): Map<String, Any?> {
    return when (this) {
        is Map<*, *> -> {
            this.entries
                .filter { it.key is String }
                .associate { it.key as String to it.value }
        }

        else -> emptyMap()
    }
}

/**
 * A JSONObject input is copied key by key at the top level only, so nested objects and arrays stay
 * shared with the source. Anything else is parsed from its toString. Unparsable text gives an
 * empty object, and so does null, whose text "null" is not a JSON object.
 */
fun Any?.toJsonObject(): JSONObject {
    return when (this) {
        is JSONObject -> {
            val copy = JSONObject()
            for (key in this.keys()) {
                copy.put(key, this.get(key))
            }
            copy
        }
        else -> {
            try {
                JSONObject(this.toString())
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }
}

/**
 * Keys are converted with toString and entries with null values are dropped, the opposite of
 * toMapAny. For example, {1:"a", "b":null} becomes {"1":"a"}. A non-map input gives an empty map.
 */
fun Any?.toMutableMapAny(): MutableMap<String, Any?> {
    return if (this is MutableMap<*, *>) {
        val map = mutableMapOf<String, Any?>()
        this.keys.forEach { key ->
            this[key]?.let {
                map[key.toString()] = it
            }
        }
        map
    } else {
        mutableMapOf()
    }
}
