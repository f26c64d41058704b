/*
 * Maps every setting to a SharedPreferences entry through four delegate factories. The string,
 * colour, boolean and int factories each turn a property's name into its storage key and supply
 * the default returned when the key is absent. Writes go through apply(), so the new value is
 * visible to readers at once, while the disk write happens in the background. The alias properties
 * and the read/write functions at the end reach the same entries under other names. Their @JvmName
 * annotations keep their JVM signatures from colliding with the accessors Kotlin generates for the
 * properties.
 */
package io.syveren

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.json.JSONObject

/**
 * Every AppOptions instance opens the file with this name; changing it leaves all stored values
 * unreachable.
 */
const val SHARED_PREFERENCE_NAME = "ohmyapp.pref"

/**
 * App settings and the login session. Every value lives in the SharedPreferences named
 * SHARED_PREFERENCE_NAME under the property's name, so any instance reads what another wrote.
 * Theme colours are kept under the server's colour names ("Main", "BaseM1", "Main_dark", ...),
 * the keys that style maps name when they look a colour up in these preferences.
 */
class AppOptions(context: Context = App.instance) {
    /**
     * getSharedPreferences returns one shared instance per name within a process, so separate
     * AppOptions objects see each other's writes immediately.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * The key function turns the property name into the stored key and is the identity by default.
     * For example, `var token by string()` reads and writes key "token" with default "". Because
     * keys come from property names, renaming a property silently loses its stored value. A key
     * that holds a non-string value makes getString throw ClassCastException.
     */
    private fun string(default: String = "", key: (String) -> String = { it }) =
        object : ReadWriteProperty<AppOptions, String> {
            override fun getValue(thisRef: AppOptions, property: KProperty<*>) =
                prefs.getString(key(property.name), default) ?: default
            override fun setValue(thisRef: AppOptions, property: KProperty<*>, value: String) =
                prefs.edit().putString(key(property.name), value).apply()
        }

    /**
     * The key is the property name with its first letter upper-cased: main becomes "Main", baseM1
     * becomes "BaseM1", and main_dark becomes "Main_dark". A colour that was never stored reads as
     * "#000000".
     */
    private fun colour() = string("#000000") { name -> name.replaceFirstChar { it.uppercaseChar() } }

    /**
     * Keyed by the raw property name with no case change, unlike the colours.
     */
    private fun boolean(default: Boolean = false) = object : ReadWriteProperty<AppOptions, Boolean> {
        override fun getValue(thisRef: AppOptions, property: KProperty<*>) =
            prefs.getBoolean(property.name, default)
        override fun setValue(thisRef: AppOptions, property: KProperty<*>, value: Boolean) =
            prefs.edit().putBoolean(property.name, value).apply()
    }

    /**
     * Keyed by the raw property name; a missing key returns the given default, 0 unless one is
     * passed.
     */
    private fun int(default: Int = 0) = object : ReadWriteProperty<AppOptions, Int> {
        override fun getValue(thisRef: AppOptions, property: KProperty<*>) = prefs.getInt(property.name, default)
        override fun setValue(thisRef: AppOptions, property: KProperty<*>, value: Int) =
            prefs.edit().putInt(property.name, value).apply()
    }

    /** A JSON object kept as text, read back as a map of its top-level entries. */
    private fun json(key: String): Map<String, Any?> {
        val json = JSONObject(prefs.getString(key, null) ?: "{}")
        return json.keys().asSequence().associateWith { json.get(it) }
    }

    // App and device
    var appName by string()
    var appVersion by string()
    var packageName by string()
    /**
     * Stored as an Int, unlike the other version fields in this group, which are text.
     */
    var osVersion by int()
    var fcmToken by string()
    var sysLocale by string()
    var dynamicLink by string()
    var qrCodeData by string()
    /**
     * An Int rather than a Boolean despite the is-prefix; the alias alarm below keeps the Int
     * type.
     */
    var isAlarm by int()
    var pushCnt by int()
    /**
     * The push flags default to true, so an install that never stored them treats every push kind
     * as allowed.
     */
    var isPushService by boolean(true)
    var isPushChallenge by boolean(true)
    var isPushMarketing by boolean(true)
    var latestVersion by string()
    var latestVersionCode by int()
    var minVersion by string()
    var minVersionCode by int()
    var iosAppStoreId by string()
    var iosBundleId by string()
    var iosLatestVersion by string()
    var iosMinVersion by string()
    var metaVersion by string()
    var isMetaCache by boolean()
    var isPreview by boolean()
    var registerType by string()
    var loginProcessType by string()
    var loadingSwitch by string()
    var checkAuth by string()
    var fileUploadMaxByte by string("10485760") // nothing in the app sets it; the chat reads it as a byte count (10 MB)
    /**
     * Read-only and re-parsed from preferences on every access. Nothing in this class writes the
     * "rowAction" key.
     */
    val rowAction: Map<String, Any?> get() = json("rowAction")

    // Login session
    var token by string()
    var userInfo by string()
    var userIndex by string()
    var loginId by string()
    var loginPw by string()
    var socialId by string()
    var socialType by string()
    var isAutoLogin by boolean()
    var isSocialAutoLogin by boolean()

    // Service chosen in the platform app, and its own session
    var isMyService by boolean()
    var ohmyServiceUrl by string()
    var ohmyServiceId by string()
    var ohmyPackage by string()
    var ohmyMinVersion by string()
    var ohmyMinVersionCode by int()
    var ohmyToken by string()
    var ohmyUserInfo by string()
    var ohmyUserIndex by string()
    var ohmyLoginId by string()
    var ohmyLoginPw by string()
    var ohmySocialId by string()
    var ohmySocialType by string()
    var ohmyRegisterType by string()
    var isOhmyAutoLogin by boolean()
    var ohmySocialAutoLogin by boolean()
    var isOhmyappAdminAutoLogin by boolean()

    // Login screen and sign-up rules
    var loginUI by string()
    var loginTitle by string()
    var loginSubTitle by string()
    var loginImageUrl by string()
    var loginImageUrl_ko by string()
    var loginImageUrl_en by string()
    var loginImageUrlFullScreen by string()
    var loginImageUrlFullScreen_ko by string()
    var loginImageUrlFullScreen_en by string()
    var defaultUserImage by string()
    var isEmail by boolean()
    /**
     * isJoin and isAuth default to true; the other sign-up flags default to false.
     */
    var isJoin by boolean(true)
    var isKakao by boolean()
    var isKakaoSync by boolean()
    var isGoogle by boolean()
    var isApple by boolean()
    var isTwitter by boolean()
    var isAuth by boolean(true)
    var isNickName by boolean()
    var isUniqueNickname by boolean()
    var nicknameType by string()
    /**
     * Reads 15 until some other value is stored.
     */
    var nameMaxLength by int(15)

    // Menu, location, payment and outside services
    var isMenu by boolean(true)
    var isMenuTitle by boolean(true)
    var isLocation by boolean()
    /**
     * The coordinates are kept as text with "0.0" defaults, so callers must parse them. addressX
     * and addressY instead default to "".
     */
    var defaultLocationX by string("0.0")
    var defaultLocationY by string("0.0")
    var x by string("0.0")
    var y by string("0.0")
    var addressText by string()
    var addressX by string()
    var addressY by string()
    var iamportKey by string()
    var iamportPg by string()
    var agoraAppId by string()
    var agoraAppCertificate by string()
    var isChannelTalk by boolean()
    var isChannelTalkAuth by boolean()
    var channelTalkPluginKey by string()
    var channelTalkImage by string()

    // Chat
    var webSoeketInfo by string()
    var isWebSocketConnect by boolean()
    var chatByMeta by string()
    var chatProfileAction by string()
    /**
     * The chat colours use string() rather than colour(), so their keys keep the lower-case first
     * letter ("sendBgColor"), unlike the theme colours below.
     */
    var sendBgColor by string("#000000")
    var sendTextColor by string("#000000")
    var receiveBgColor by string("#000000")
    var receiveTextColor by string("#000000")
    var roomBgColor by string("#000000")

    // Theme colours, as "#RRGGBB" text
    var colorMode by string()
    var main by colour()
    var sub by colour()
    var error by colour()
    var warning by colour()
    var base0 by colour()
    var baseM1 by colour()
    var baseM2 by colour()
    var baseM3 by colour()
    var baseM4 by colour()
    var baseP1 by colour()
    var baseP2 by colour()
    var disabled by colour()
    var textField by colour()
    var line by colour()
    var darkGray by colour()
    var lightGray by colour()
    var navSelect by colour()
    var navUnSelect by colour()
    var navSelectText by colour()
    var navUnSelectText by colour()
    var navSelectBackground by colour()
    var navBar by colour()
    var bg by colour()
    var loading by colour()
    var hint by colour()
    var border by colour()
    var backNav by colour()
    /**
     * Because only the first letter is changed, the key is "Main_dark", matching the server's
     * dark-mode colour name.
     */
    var main_dark by colour()
    var sub_dark by colour()
    var error_dark by colour()
    var warning_dark by colour()
    var base0_dark by colour()
    var baseM1_dark by colour()
    var baseM2_dark by colour()
    var baseM3_dark by colour()
    var baseM4_dark by colour()
    var baseP1_dark by colour()
    var baseP2_dark by colour()
    var disabled_dark by colour()
    var textField_dark by colour()
    var line_dark by colour()
    var darkGray_dark by colour()
    var lightGray_dark by colour()
    var navSelect_dark by colour()
    var navUnSelect_dark by colour()
    var bg_dark by colour()
    var loading_dark by colour()
    var hint_dark by colour()
    /**
     * icon and text are read-only here, stored under "Icon" and "Text". This class cannot write
     * them, so something else must store those keys.
     */
    val icon by colour()
    val text by colour()

    // Other spellings that callers use for the same values: accessor forms, and the names that
    // setters of the isX flags take. Each reads and writes the property it names; the JVM names
    // differ only so that they do not clash with the properties' own accessors.
    var alarm: Int
        get() = isAlarm
        /**
         * Kotlin compiles isAlarm to isAlarm()/setAlarm(int), and a plain alarm property would
         * also produce setAlarm(int). Renaming this setter to assignAlarm avoids the duplicate JVM
         * signature.
         */
        @JvmName("assignAlarm") set(value) { isAlarm = value }
    var apple: Boolean
        get() = isApple
        @JvmName("assignApple") set(value) { isApple = value }
    var auth: Boolean
        get() = isAuth
        @JvmName("assignAuth") set(value) { isAuth = value }
    var autoLogin: Boolean
        get() = isAutoLogin
        @JvmName("assignAutoLogin") set(value) { isAutoLogin = value }
    var channelTalk: Boolean
        get() = isChannelTalk
        @JvmName("assignChannelTalk") set(value) { isChannelTalk = value }
    var channelTalkAuth: Boolean
        get() = isChannelTalkAuth
        @JvmName("assignChannelTalkAuth") set(value) { isChannelTalkAuth = value }
    var email: Boolean
        get() = isEmail
        @JvmName("assignEmail") set(value) { isEmail = value }
    var google: Boolean
        get() = isGoogle
        @JvmName("assignGoogle") set(value) { isGoogle = value }
    var join: Boolean
        get() = isJoin
        @JvmName("assignJoin") set(value) { isJoin = value }
    var kakao: Boolean
        get() = isKakao
        @JvmName("assignKakao") set(value) { isKakao = value }
    var kakaoSync: Boolean
        get() = isKakaoSync
        @JvmName("assignKakaoSync") set(value) { isKakaoSync = value }
    var location: Boolean
        get() = isLocation
        @JvmName("assignLocation") set(value) { isLocation = value }
    var menu: Boolean
        get() = isMenu
        @JvmName("assignMenu") set(value) { isMenu = value }
    var menuTitle: Boolean
        get() = isMenuTitle
        @JvmName("assignMenuTitle") set(value) { isMenuTitle = value }
    var metaCache: Boolean
        get() = isMetaCache
        @JvmName("assignMetaCache") set(value) { isMetaCache = value }
    var myService: Boolean
        get() = isMyService
        @JvmName("assignMyService") set(value) { isMyService = value }
    var nickName: Boolean
        get() = isNickName
        @JvmName("assignNickName") set(value) { isNickName = value }
    var ohmyAutoLogin: Boolean
        get() = isOhmyAutoLogin
        @JvmName("assignOhmyAutoLogin") set(value) { isOhmyAutoLogin = value }
    var ohmyappAdminAutoLogin: Boolean
        get() = isOhmyappAdminAutoLogin
        @JvmName("assignOhmyappAdminAutoLogin") set(value) { isOhmyappAdminAutoLogin = value }
    var socialAutoLogin: Boolean
        get() = isSocialAutoLogin
        @JvmName("assignSocialAutoLogin") set(value) { isSocialAutoLogin = value }
    var twitter: Boolean
        get() = isTwitter
        @JvmName("assignTwitter") set(value) { isTwitter = value }
    var uniqueNickname: Boolean
        get() = isUniqueNickname
        @JvmName("assignUniqueNickname") set(value) { isUniqueNickname = value }
    var webSocketConnect: Boolean
        get() = isWebSocketConnect
        @JvmName("assignWebSocketConnect") set(value) { isWebSocketConnect = value }

    /**
     * Kotlin callers write getAppName(), but on the JVM the property appName already owns
     * getAppName(), so this function is exposed as readAppName.
     */
    @JvmName("readAppName") fun getAppName() = appName
    @JvmName("readAppVersion") fun getAppVersion() = appVersion
    @JvmName("readBackNav") fun getBackNav() = backNav
    @JvmName("readBase0") fun getBase0() = base0
    @JvmName("readBaseM1") fun getBaseM1() = baseM1
    @JvmName("readBg") fun getBg() = bg
    @JvmName("readChannelTalkImage") fun getChannelTalkImage() = channelTalkImage
    @JvmName("readChatByMeta") fun getChatByMeta() = chatByMeta
    @JvmName("readColorMode") fun getColorMode() = colorMode
    @JvmName("readDefaultUserImage") fun getDefaultUserImage() = defaultUserImage
    @JvmName("readFcmToken") fun getFcmToken() = fcmToken
    @JvmName("readIosAppStoreId") fun getIosAppStoreId() = iosAppStoreId
    @JvmName("readIosBundleId") fun getIosBundleId() = iosBundleId
    @JvmName("readIosMinVersion") fun getIosMinVersion() = iosMinVersion
    @JvmName("readLightGray") fun getLightGray() = lightGray
    @JvmName("readLine") fun getLine() = line
    @JvmName("readLoading") fun getLoading() = loading
    @JvmName("readLoadingSwitch") fun getLoadingSwitch() = loadingSwitch
    @JvmName("readLoginId") fun getLoginId() = loginId
    @JvmName("readLoginImageUrl") fun getLoginImageUrl() = loginImageUrl
    @JvmName("readLoginImageUrl_en") fun getLoginImageUrl_en() = loginImageUrl_en
    @JvmName("readLoginImageUrl_ko") fun getLoginImageUrl_ko() = loginImageUrl_ko
    @JvmName("readLoginImageUrlFullScreen") fun getLoginImageUrlFullScreen() = loginImageUrlFullScreen
    @JvmName("readLoginImageUrlFullScreen_en") fun getLoginImageUrlFullScreen_en() = loginImageUrlFullScreen_en
    @JvmName("readLoginImageUrlFullScreen_ko") fun getLoginImageUrlFullScreen_ko() = loginImageUrlFullScreen_ko
    @JvmName("readLoginProcessType") fun getLoginProcessType() = loginProcessType
    @JvmName("readLoginPw") fun getLoginPw() = loginPw
    @JvmName("readMain") fun getMain() = main
    @JvmName("readMetaVersion") fun getMetaVersion() = metaVersion
    @JvmName("readNicknameType") fun getNicknameType() = nicknameType
    @JvmName("readOhmyPackage") fun getOhmyPackage() = ohmyPackage
    @JvmName("readOhmyServiceId") fun getOhmyServiceId() = ohmyServiceId
    @JvmName("readOhmyServiceUrl") fun getOhmyServiceUrl() = ohmyServiceUrl
    @JvmName("readOhmyToken") fun getOhmyToken() = ohmyToken
    @JvmName("readOhmyUserInfo") fun getOhmyUserInfo() = ohmyUserInfo
    @JvmName("readOsVersion") fun getOsVersion() = osVersion
    @JvmName("readRegisterType") fun getRegisterType() = registerType
    @JvmName("readSocialId") fun getSocialId() = socialId
    @JvmName("readSocialType") fun getSocialType() = socialType
    @JvmName("readSysLocale") fun getSysLocale() = sysLocale
    @JvmName("readTextField") fun getTextField() = textField
    @JvmName("readToken") fun getToken() = token
    @JvmName("readUserInfo") fun getUserInfo() = userInfo
    /**
     * A property named isApple already compiles to the JVM getter isApple(). This function
     * therefore becomes readIsApple; Kotlin resolves isApple() to the function and isApple to the
     * property.
     */
    @JvmName("readIsApple") fun isApple() = isApple
    @JvmName("readIsAuth") fun isAuth() = isAuth
    @JvmName("readIsAutoLogin") fun isAutoLogin() = isAutoLogin
    @JvmName("readIsEmail") fun isEmail() = isEmail
    @JvmName("readIsGoogle") fun isGoogle() = isGoogle
    @JvmName("readIsJoin") fun isJoin() = isJoin
    @JvmName("readIsKakao") fun isKakao() = isKakao
    @JvmName("readIsKakaoSync") fun isKakaoSync() = isKakaoSync
    @JvmName("readIsMetaCache") fun isMetaCache() = isMetaCache
    @JvmName("readIsMyService") fun isMyService() = isMyService
    @JvmName("readIsNickName") fun isNickName() = isNickName
    @JvmName("readIsOhmyappAdminAutoLogin") fun isOhmyappAdminAutoLogin() = isOhmyappAdminAutoLogin
    @JvmName("readIsPushChallenge") fun isPushChallenge() = isPushChallenge
    @JvmName("readIsSocialAutoLogin") fun isSocialAutoLogin() = isSocialAutoLogin
    @JvmName("readIsTwitter") fun isTwitter() = isTwitter
    @JvmName("readIsUniqueNickname") fun isUniqueNickname() = isUniqueNickname
    @JvmName("readIsWebSocketConnect") fun isWebSocketConnect() = isWebSocketConnect

    /**
     * The appName property already owns setAppName(String) on the JVM, so this function is named
     * writeAppName.
     */
    @JvmName("writeAppName") fun setAppName(value: String) { appName = value }
    @JvmName("writeLoginId") fun setLoginId(value: String) { loginId = value }
    @JvmName("writeLoginPw") fun setLoginPw(value: String) { loginPw = value }
    @JvmName("writeMetaVersion") fun setMetaVersion(value: String) { metaVersion = value }
    @JvmName("writeOhmyLoginId") fun setOhmyLoginId(value: String) { ohmyLoginId = value }
    @JvmName("writeOhmyLoginPw") fun setOhmyLoginPw(value: String) { ohmyLoginPw = value }
    @JvmName("writeOhmyPackage") fun setOhmyPackage(value: String) { ohmyPackage = value }
    @JvmName("writeOhmyServiceId") fun setOhmyServiceId(value: String) { ohmyServiceId = value }
    @JvmName("writeOhmyServiceUrl") fun setOhmyServiceUrl(value: String) { ohmyServiceUrl = value }
    @JvmName("writeOhmyToken") fun setOhmyToken(value: String) { ohmyToken = value }
    @JvmName("writeOhmyUserIndex") fun setOhmyUserIndex(value: String) { ohmyUserIndex = value }
    @JvmName("writeOhmyUserInfo") fun setOhmyUserInfo(value: String) { ohmyUserInfo = value }
    /**
     * Writes isPreview. The is-prefixed property's own setter is also setPreview on the JVM, which
     * is why this one is writePreview.
     */
    @JvmName("writePreview") fun setPreview(value: Boolean) { isPreview = value }
    @JvmName("writePushChallenge") fun setPushChallenge(value: Boolean) { isPushChallenge = value }
    @JvmName("writePushCnt") fun setPushCnt(value: Int) { pushCnt = value }
    @JvmName("writeSocialId") fun setSocialId(value: String) { socialId = value }
    @JvmName("writeSocialType") fun setSocialType(value: String) { socialType = value }
    @JvmName("writeToken") fun setToken(value: String) { token = value }
    @JvmName("writeUserIndex") fun setUserIndex(value: String) { userIndex = value }
    @JvmName("writeUserInfo") fun setUserInfo(value: String) { userInfo = value }
    /**
     * isAutoLogin can be set three ways that share one entry: the property, the alias autoLogin,
     * and this function. Each needs a distinct JVM name.
     */
    @JvmName("writeAutoLogin") fun setAutoLogin(value: Boolean) { isAutoLogin = value }
    @JvmName("writeMyService") fun setMyService(value: Boolean) { isMyService = value }
    @JvmName("writeOhmyappAdminAutoLogin") fun setOhmyappAdminAutoLogin(value: Boolean) { isOhmyappAdminAutoLogin = value }
    @JvmName("writeSocialAutoLogin") fun setSocialAutoLogin(value: Boolean) { isSocialAutoLogin = value }
}
