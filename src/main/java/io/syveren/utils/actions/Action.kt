/*
 * actions takes one configured action map and resolves its "type" against the current document. It
 * then runs the matching branch of one large when block. Most branches build an Intent and hand it
 * to completionHandler in a map with type "moveActivity". Others call server helpers such as
 * getMetaData, delete, block, cancelBlock, getUserInfo and list, then report success, a nested
 * follow-up "action" or a toast message. A few act directly on the foreground activity by
 * finishing it, setting a result or showing a bottom sheet. Values in the action are resolved
 * against itemData and the pre, post, input and aggregate documents through actionDataReturn,
 * dataReturn and stringDataReturn. Data for the next screen often travels through the
 * DocumentObject singleton instead of Intent extras, so those fields must be set before the
 * returned intent is started.
 */
package io.syveren.utils.actions

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import io.syveren.ALL_DISMISS_CODE
import io.syveren.App
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.TAB_CHANGE_CODE
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.block
import io.syveren.server.cancelBlock
import io.syveren.server.delete
import io.syveren.server.getMetaData
import io.syveren.server.getUserInfo
import io.syveren.server.list
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.dialog.OhmyActionBottomSheetDialog
import io.syveren.ui.dialog.OhmyActionBottomSheetDialogLego
import io.syveren.ui.dialog.OhmyBottomSheetShopOptionDialog
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.chatgpt.OhmyChatGPTActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.googleAdMob.OhmyGoogleAdMobActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dataReturn
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.syveren.utils.webSoeketInfo
import io.syveren.utils.webSocketChat
import java.io.Serializable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONObject

/**
 * Runs one action and reports the outcome through completionHandler. The code works on
 * App.foreground's foreground activity, not on context; context is only passed to hostActions for
 * types this when block does not handle. Several branches never call completionHandler: sideMenu,
 * shopOption, bottomSheet, bottomSheetLego, dismiss and allDismiss, plus some failure or empty
 * paths. Callers must not wait for a callback in those cases. itemData is mutated in place by
 * several branches, which add an "inputData" key.
 */
fun actions(
    context : Activity,
    item : Map<*, *>,
    position : Int = 0,
    itemData : MutableMap<String, Any?>,
    isAsyncAction : Boolean = false,
    metaCode : String = "",
    collectionName : String = "",
    metaData : Map<String, Any?> = mapOf(),
    inputData : MutableMap<String, Any?> = mutableMapOf(),
    preDocument : MutableMap<String, Any?> = mutableMapOf(),
    postDocument : MutableMap<String, Any?> = mutableMapOf(),
    aggregateData : MutableMap<String, Any?> = mutableMapOf(),
    disposable: AutoDisposable,
    completionHandler: (MutableMap<String, Any?>) -> Unit
) {
    // The result handed to completionHandler. Depending on the branch it holds "type"
    // (moveActivity, showToast, showAlertDialogNoTitle or getUserInfo), "intent", "message",
    // "token", "userInfo" and/or a nested "action" map for the caller to run next. It can also be
    // empty, as after a delete with no follow-up action.
    var action = mutableMapOf<String, Any?>()

    // Global app settings, read and written here. The logout and getUserInfo branches change the
    // stored credentials in it.
    val appOptions = App.appOptions
    val foreground = App.foreground
    // Every activity cast, finish, setResult and resource lookup below uses this foreground
    // activity.
    val foregroundActivity = foreground.foregroundActivity

    // The same choice of user slot is made in stringDataReturn and mirrored when getUserInfo
    // stores data. When isOhmyapp() is true and ohmyServiceUrl is blank, the ohmy user slot is
    // used; otherwise the regular slot is used. The !! throws if ohmyServiceUrl is null.
    val userInfo = if(isOhmyapp()) {
        if (appOptions.ohmyServiceUrl!!.isBlank()) {
            appOptions.ohmyUserInfo
        } else {
            appOptions.userInfo
        }
    } else {
        appOptions.userInfo
    }
    // The parsed user JSON. The block branches use its length as the logged-in test; sms, share,
    // shareBranch and clipboard resolve "userInfo" paths against it.
    val userJson = userInfo.toJsonObject()
    val activity = foregroundActivity
    // activityName is a tag that is read only by the shopOption, bottomSheet and bottomSheetLego
    // branches, to decide whether to show their dialog. On an OhmyDetailActivity, initUi() is
    // called as a side effect before every action, whatever its type.
    val activityName = if (activity.localClassName.contains("OhmyDetailActivity")) {
        (activity as OhmyDetailActivity).initUi()
        "OhmyDetailActivity"
    } else {
        // OhmyappMainActivity must be tested before the plain "MainActivity" check, because its
        // class name also contains "MainActivity" and the cast to MainActivity would then fail.
        if (activity.localClassName.contains("OhmyappMainActivity")) {
            val mainActivity = activity as OhmyappMainActivity
            val mainFragment = mainActivity.supportFragmentManager.findFragmentById(R.id.mainContainer)
            // The fragment in mainContainer is matched by its toString text. A null fragment
            // prints "null", so the tag falls through to an empty string.
            if (mainFragment.toString().contains("OhmyBasicFragment")) {
                "OhmyBasicFragment"
            } else if (mainFragment.toString().contains("OhmyMultiBasicFragment")) {
                "OhmyMultiBasicFragment"
            } else {
                ""
            }
        } else if (activity.localClassName.contains("MainActivity")) {
            // Reached for any other class name containing "MainActivity". The cast throws if such
            // an activity is not a MainActivity.
            val mainActivity = activity as MainActivity
            val mainFragment = mainActivity.supportFragmentManager.findFragmentById(R.id.mainContainer)
            if (mainFragment.toString().contains("OhmyBasicFragment")) {
                "OhmyBasicFragment"
            } else if (mainFragment.toString().contains("OhmyMultiBasicFragment")) {
                "OhmyMultiBasicFragment"
            } else {
                ""
            }
        } else if (activity.localClassName.contains("OhmyBasicActivity")) {
            "OhmyBasicFragment"
        } else if (activity.localClassName.contains("OhmyMultiBasicActivity")) {
            "OhmyMultiBasicFragment"
        } else if (activity.localClassName.contains("OhmyCrudActivity")) {
            "OhmyCrudActivity"
        } else {
            ""
        }
    }

    // The type itself goes through actionDataReturn, so it may be a placeholder filled from
    // itemData. Some later branches compare against the raw item["type"] instead of this resolved
    // value.
    var type =  actionDataReturn(item["type"].toString(), itemData)

    // Each branch below is selected by the resolved type. An unmatched type falls through to
    // hostActions with the same inputs.
    when (type) {
        "logout" -> {

            // Local credentials are cleared first, so that any screen started from the returned
            // intent finds no stored login.
            appOptions.autoLogin = false
            appOptions.socialAutoLogin = false
            appOptions.socialId = ""
            appOptions.socialType = ""
            appOptions.loginId = ""
            appOptions.loginPw = ""
            appOptions.token = ""
            appOptions.userIndex = ""
            appOptions.userInfo = ""
            // The chat socket is closed on logout when one exists.
            if(webSocketChat!=null){
                webSocketChat!!.DisConnection()
            }

            // Picks the screen that follows logout. With auth on, any enabled social provider
            // (Google, Kakao, KakaoSync or Apple) selects the integrated login screen, and
            // otherwise the email login screen is used. With auth off, the app's main screen is
            // used.
            var loginIntent : Intent = if(appOptions.isAuth!!){
                if(appOptions.isGoogle!! || appOptions.isKakao!! || appOptions.isKakaoSync!! || appOptions.isApple!!) {
                    Intent(activity, OhmyIntegratedLoginActivity::class.java)
                } else {
                    Intent(activity, OhmyEmailLoginActivity::class.java)
                }
            } else {
                if (isOhmyapp(activity.packageName) && isOhmyapp()) {
                    Intent(activity, OhmyappMainActivity::class.java)
                } else {
                    Intent(activity, MainActivity::class.java)
                }
            }

            // For an ohmyapp package with an empty ohmyServiceUrl, the ohmy-prefixed credentials
            // are cleared too, and the target switches to the sample login or main screens.
            if(isOhmyapp(activity.packageName)) {
                if (appOptions.ohmyServiceUrl!!.isEmpty()) {
                    appOptions.ohmyAutoLogin = false
                    appOptions.ohmySocialAutoLogin = false
                    appOptions.ohmyServiceUrl = ""
                    appOptions.ohmyServiceId = ""
                    appOptions.myService = false
                    appOptions.ohmyappAdminAutoLogin = false
                    appOptions.ohmyToken = ""
                    appOptions.ohmyUserInfo = ""
                    appOptions.ohmyUserIndex = ""
                    appOptions.ohmyLoginId = ""
                    appOptions.ohmyLoginPw = ""

                    loginIntent = if(appOptions.isAuth!!){
                        if(appOptions.isGoogle!! || appOptions.isKakao!! || appOptions.isKakaoSync!! || appOptions.isApple!!) {
                            Intent(activity, OhmySampleLoginActivity::class.java)
                        } else {
                            Intent(activity, OhmySampleEmailLoginActivity::class.java)
                        }
                    } else {
                        if (isOhmyapp(activity.packageName) && isOhmyapp()) {
                            Intent(activity, OhmyappMainActivity::class.java)
                        } else {
                            Intent(activity, MainActivity::class.java)
                        }
                    }
                }
            }

            // Before the logout navigation is reported, the "_properties" metadata is fetched so
            // the app settings can be reapplied from the server copy.
            val dataMap = mutableMapOf<String, Any>()
            dataMap["metaCode"] = "_properties"

            getMetaData(dataMap) { result ->
                if (result.isSuccess) {
                    // A success with a null or empty body reports nothing: no navigation and no
                    // toast.
                    if (result.getOrNull() != null && result.getOrNull()!!.isNotEmpty()) {
                        try {
                            val metaData = result.getOrNull()!!.toMapAny()
                            if(metaData.containsKey("apps")){
                                val apps = metaData["apps"].toListOfMaps()
                                // The first entry matched either by appName or by its "aos"
                                // packageName wins. Both tests run per entry in list order. For
                                // example, with appOptions.appName "A" and apps [{appName "B",
                                // aos.packageName = this package}, {appName "A"}], the first entry
                                // is applied.
                                for(app in apps){
                                    if(appOptions.appName == app["appName"]) {
                                        setAppSetting(app)
                                        break
                                    }else{
                                        // The package can match either the running package or
                                        // appOptions.ohmyPackage. An entry without an "aos" map
                                        // makes the cast throw, which lands in the catch below and
                                        // stops the loop.
                                        if((app["aos"] as Map<*, *>)["packageName"] == activity.packageName || (app["aos"] as Map<*, *>)["packageName"] == appOptions.ohmyPackage) {
                                            setAppSetting(app)
                                            break
                                        }
                                    }
                                }
                            }
                        } catch (e : Exception) {
                            Log.e("BasicFragment", "getUserInfo : " + e.stackTraceToString())
                        }
                        // This runs even after the catch above logged an error. finishAffinity()
                        // runs only when auth is on, so the whole task is closed before login.
                        // Otherwise the current stack stays.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // The login intent is reported even when applying the settings failed.
                        action["type"] = "moveActivity"
                        action["intent"] = loginIntent
                        if ( appOptions.isAuth!! ) {
                            activity.finishAffinity()
                        }
                        completionHandler(action)
                    }
                } else if (result.isFailure) {
                    // A failed metadata call reports a server-error toast, and the credentials
                    // stay cleared.
                    Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                    action["type"] = "showToast"
                    action["message"] = activity.resources.getString(R.string.msg_error_server)
                    completionHandler(action)
                }
            }
        }
        "list" -> {
            // Opens the list screen. metaCode comes from item (resolved through actionDataReturn)
            // when present, otherwise from the caller's metaCode.
            var intent = Intent(activity, OhmyBasicActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            intent.putExtra("position", position)
            intent.putExtra("title", actionDataReturn( item["menuName"].toString(), itemData))
            // A non-empty inputData is stored under the "inputData" key of the caller's itemData
            // map, so the next screen receives it through DocumentObject.preDocument.
            if(inputData.isNotEmpty()){
                itemData["inputData"] = inputData
            }
            // With no isPredocument key, DocumentObject.preDocument is set to itemData. With the
            // key present, it is set only when the value parses as true. When the value is false,
            // the global keeps whatever an earlier action stored. The same rule repeats in
            // multiList, create, edit, read and tabChange.
            if(item.containsKey("isPredocument")){
                if(parseBoolean(item["isPredocument"].toString())){
                    DocumentObject.preDocument = itemData
                }
            }else{
                DocumentObject.preDocument = itemData
            }

            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData))
            }

            // isLike is read with parseBoolean, so text values are accepted here. The other
            // branches cast flags with "as Boolean", which needs a real boolean.
            if (item.containsKey("isLike")) {
                intent.putExtra("isLike", parseBoolean(item["isLike"].toString()))
            }

            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "multiList" -> {

            // Same as list but for the multi-list screen. The position extra is always 0 here,
            // whatever the caller passed.
            var intent = Intent(activity, OhmyMultiBasicActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            intent.putExtra("position", 0)
            if(inputData.isNotEmpty()){
                itemData["inputData"] = inputData
            }
            if(item.containsKey("isPredocument")){
                if(parseBoolean(item["isPredocument"].toString())){
                    DocumentObject.preDocument = itemData
                }
            }else{
                DocumentObject.preDocument = itemData
            }
            if(item.containsKey("isNested")){
                // isNested, initRefresh and isToolbar are cast with "as Boolean". A string such as
                // "true" throws ClassCastException, and nothing in this branch catches it.
                intent.putExtra("isNested", item["isNested"] as Boolean)
            }
            if(item.containsKey("initRefresh")){
                intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
            }
            if(item.containsKey("isToolbar")){
                intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            }
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "create" -> {
            // Opens the create/edit screen without an itemId, so that screen gets no document id.
            val intent = Intent(activity, OhmyCrudActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData))
            }
            intent.putExtra("position", position)
            if(inputData.isNotEmpty()){
                itemData["inputData"] = inputData
            }
            if(item.containsKey("isPredocument")){
                if(parseBoolean(item["isPredocument"].toString())){
                    DocumentObject.preDocument = itemData
                }
            }else{
                DocumentObject.preDocument = itemData
            }

            if (item.containsKey("menuName")) {
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData))
            }

            if (item.containsKey("isToolbar")) {
                intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            }
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "edit" -> {
            // Same extras as create, plus the itemId of the document to edit.
            val intent = Intent(activity, OhmyCrudActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData))
            }
            intent.putExtra("position", position)
            if(inputData.isNotEmpty()){
                itemData["inputData"] = inputData
            }
            if(item.containsKey("isPredocument")){
                if(parseBoolean(item["isPredocument"].toString())){
                    DocumentObject.preDocument = itemData
                }
            }else{
                DocumentObject.preDocument = itemData
            }

            // itemId rules: "userId" selects the logged-in user's $oid. A value containing "." is
            // a path resolved by dataReturn across itemData and the pre, input and post documents.
            // Any other value is passed as a literal id.
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                } else {
                    if(item["itemId"].toString().contains(".")){
                        intent.putExtra("itemId", dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString())
                    }else{
                        intent.putExtra("itemId", item["itemId"].toString())
                    }
                }
            } else if (itemData.containsKey("_id")) {
                if ((itemData["_id"] as Map<*, *>).containsKey("\$oid")) {
                    intent.putExtra("itemId", (itemData["_id"] as Map<*, *>)["\$oid"].toString())
                }
            }

            if (item.containsKey("menuName")) {
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData))
            }
            if (item.containsKey("isToolbar")) {
                intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            }
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "read" -> {
            // Opens the detail screen. It uses the same itemId rules as edit, but its fallback
            // needs itemData._id.
            val intent = Intent(activity, OhmyDetailActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData))
            }
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                } else {
                    if(item["itemId"].toString().contains(".")){
                        intent.putExtra("itemId", dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString())
                    }else{
                        intent.putExtra("itemId", item["itemId"].toString())
                    }
                }
            } else {
                // Unlike edit, nothing checks that _id exists, so a document without _id makes
                // this cast throw.
                val itemId = (itemData["_id"] as Map<*, *>)
                intent.putExtra("itemId", itemId["\$oid"].toString())
            }
            intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData))
            // Here inputData is merged into itemData after the itemId is resolved. It still lands
            // in DocumentObject.preDocument below.
            if(inputData.isNotEmpty()){
                itemData["inputData"] = inputData
            }
            if (item.containsKey("isToolbar")) {
                intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            }
            if(item.containsKey("isPredocument")){
                if(parseBoolean(item["isPredocument"].toString())){
                    DocumentObject.preDocument = itemData
                }
            }else{
                DocumentObject.preDocument = itemData
            }
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "naverMap" -> {
            // Opens the map screen. collectionName defaults to the item's own metaCode; if the
            // item has neither key, the "null" text from toString is passed through
            // actionDataReturn.
            val intent = Intent(activity, NaverMapViewActivity::class.java)
            if (item.containsKey("metaCode")) {
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData))
            } else {
                intent.putExtra("metaCode", metaCode)
            }
            if (item.containsKey("menuName")) {
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData))
            }
            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData))
            }
            if(item.containsKey("collectionName")){
                intent.putExtra("collectionName", actionDataReturn(item["collectionName"].toString(), itemData))
            }else{
                intent.putExtra("collectionName", actionDataReturn(item["metaCode"].toString(), itemData))
            }
            // When options is a JSON text (possibly with placeholders), it is filled in, parsed
            // with org.json and converted by Jackson into a plain Map extra. If parsing or
            // conversion throws, the raw item options value is used instead. That value must then
            // be a Map, or the uncaught cast throws.
            try {
                val jsonOptionsStr = actionDataReturn(item["options"].toString(), itemData)
                var jsonOptions = JSONObject(jsonOptionsStr)

                val objectMapper = ObjectMapper()
                val optionsMap = objectMapper.readValue(jsonOptions.toString(), Map::class.java)

                intent.putExtra("options", optionsMap as Serializable)
            }catch (e : Exception){
                intent.putExtra("options", (item["options"] as Map<String, Any?>) as Serializable)
            }

            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "delete" -> {
            // Builds the delete filter. It defaults to {_id: itemData._id}, so the current
            // document is deleted when no itemId is given.
            val dataMap = mutableMapOf<String, Any?>()
            var userId = JSONObject(
                mapOf(
                    "_id" to itemData["_id"]
                )
            )
            // itemId "userId" targets the logged-in user's id object. A dotted path is resolved
            // with dataReturn, including aggregateData, and wrapped as {$oid: value}. Any other
            // text is used as a literal $oid.
            if (item.containsKey("itemId")) {
                if(item["itemId"] != "userId"){
                    if(item["itemId"].toString().contains(".")){
                        userId = JSONObject(
                            mapOf(
                                "_id" to mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument).toString())
                            )
                        )
                    }else{
                        userId = JSONObject(
                            mapOf(
                                "_id" to mapOf("\$oid" to item["itemId"].toString())
                            )
                        )
                    }
                } else {
                    userId = JSONObject(
                        mapOf(
                            "_id" to getLoginUserId()
                        )
                    )
                }
            }

            // Unlike the navigation branches, metaCode here is taken raw from item, without
            // actionDataReturn.
            dataMap["metaCode"] = if (item.containsKey("metaCode")) item["metaCode"].toString() else metaCode
            val metaDataBasis = metaData["documentMeta"].toMapAny()
            // The collection is chosen in this order: item.collectionName, then
            // metaData.documentMeta.collection, then the caller's metaCode. For example, with no
            // item key and documentMeta {collection "posts"}, "posts" is used.
            dataMap["collectionName"] =
                if (item.containsKey("collectionName")) {
                    item["collectionName"]
                } else if (metaDataBasis.isNotEmpty() && metaDataBasis.containsKey("collection")) {
                    metaDataBasis["collection"]
                } else {
                    metaCode
                }
            dataMap["documentJson"] = userId

            // On success the result has no "type". It carries only the item's follow-up "action"
            // when configured, and is otherwise an empty map.
            delete(dataMap) { result ->
                if (result.isSuccess) {
                    if (item.containsKey("action")) {
                        action["action"] = item["action"] as Map<*, *>
                    }
                    completionHandler(action)
                } else if (result.isFailure) {
                    Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                    action["type"] = "showToast"
                    action["message"] = activity.resources.getString(R.string.msg_error_server)
                    completionHandler(action)
                }
            }
        }
        "call" -> {
            // The phone number comes from telId. A dotted value is a dataReturn path; a plain key
            // present in itemData is replaced by its value; any other text is dialed as written.
            // For example, telId "phone" with itemData {phone "0101234"} gives "tel:0101234".
            var telInfo : String =  item["telId"].toString()

            if (telInfo.contains(".")) {
                telInfo = dataReturn(
                    itemData,
                    telInfo,
                    preDocument = preDocument,
                    inputData = inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                ).toString()
            } else {
                if (itemData.containsKey(telInfo)) {
                    telInfo = itemData[telInfo].toString()
                }
            }
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            val dataIntent = Intent(Intent.ACTION_DIAL, "tel:$telInfo".toUri())
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "sms" -> {
            // The recipient is resolved exactly like the number in the call branch.
            var smsInfo : String = item["telId"].toString()

            if (smsInfo.contains(".")) {
                smsInfo = dataReturn(
                    itemData,
                    smsInfo,
                    preDocument = preDocument,
                    inputData = inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                ).toString()
            } else {
                if (itemData.containsKey(smsInfo)) {
                    smsInfo = itemData[smsInfo].toString()
                }
            }

            // The message body is chosen by substring, checked in this order: "userInfo", then
            // "preDocument", then "inputData", then "document". If the item has no "data", the
            // text is "null", which normally falls to the last else and yields an empty body.
            var smsData : String = item["data"].toString()

            if (smsData.contains("userInfo")) {
                if (smsData.contains(".")) {
                    smsData = dataReturn(
                        itemData,
                        smsData,
                        preDocument = preDocument
                    ).toString()
                } else {
                    // A bare "userInfo" sends the whole user JSON text.
                    smsData = userJson.toString()
                }
            } else if (smsData.contains("preDocument")) {
                if (smsData.contains(".")) {
                    smsData = dataReturn(
                        itemData,
                        smsData,
                        preDocument = preDocument
                    ).toString()
                } else {
                    // A bare "preDocument" sends the map's text form, without any key containing
                    // "_docTimeline".
                    smsData = preDocument.filterKeys {
                        !it.contains("_docTimeline")
                    }.toString()
                }
            } else if (smsData.contains("inputData")) {
                smsData = dataReturn(
                    itemData,
                    smsData,
                    preDocument = preDocument,
                    inputData = inputData
                ).toString()
            } else if (smsData.contains("document")) {
                if (smsData.contains(".")) {
                    // Dotted "document" paths pass itemData as inputData too, so either prefix
                    // resolves against the current document.
                    smsData = dataReturn(
                        itemData,
                        smsData,
                        preDocument = preDocument,
                        inputData = itemData
                    ).toString()
                } else {
                    smsData = itemData.filterKeys {
                        !it.contains("_docTimeline")
                    }.toString()
                }
            } else {
                // A plain key found in itemData uses that value, or the raw data text when the
                // value is null. Otherwise the literal data text is sent.
                if (itemData.containsKey(smsData)) {
                    smsData = (itemData[smsData] ?: item["data"]).toString()
                } else if (item.containsKey("data")) {
                    smsData = item["data"].toString()
                } else {
                    smsData = ""
                }
            }

            // The smsto: URI chooses the recipient, and the body travels in the "sms_body" extra.
            val dataIntent = Intent(Intent.ACTION_SENDTO, "smsto:$smsInfo".toUri())
            dataIntent.putExtra("sms_body", smsData)
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "block", "cancelBlock", "blockItem", "cancelBlockItem" -> {
            // A non-empty user JSON counts as logged in. Otherwise a login confirmation dialog is
            // shown and nothing is blocked.
            if (userJson.length() > 0) {
                val dataMap = mutableMapOf<String, Any>()

                // With itemId, the target is {$oid: dataReturn(itemId)}. It always goes through
                // dataReturn, even without a dot, unlike the other itemId uses.
                val userId = if (item.containsKey("itemId")) {
                    JSONObject(
                        mapOf(
                            "\$oid" to dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)
                        )
                    )
                } else {
                    // Without itemId, "block" targets the document author
                    // (itemData._createUser._id). cancelBlock, blockItem and cancelBlockItem
                    // target the document's own _id. The casts throw if those maps are missing.
                    if (actionDataReturn(item["type"].toString(), itemData) == "block") {
                        val createUser = itemData["_createUser"] as Map<*, *>
                        val createUserId = createUser["_id"] as Map<*, *>
                        JSONObject(createUserId)
                    } else {
                        val documentId = itemData["_id"] as Map<*, *>
                        JSONObject(documentId)
                    }
                }

                // blockReason is always sent empty; only the _id object differs between calls.
                val documentJson = JSONObject()
                documentJson.put("blockReason", "")
                documentJson.put("_id", userId)

                dataMap["documentJson"] = documentJson

                // Both cancel types call cancelBlock, and both block types call block. The request
                // body is identical either way.
                if (type == "cancelBlock" || type == "cancelBlockItem") {
                    cancelBlock(dataMap) { result ->
                        if (result.isSuccess) {
                            if (item.containsKey("action")) {
                                action["action"] = item["action"] as Map<*, *>
                            } else {
                                // Without a configured follow-up, the result asks the caller to
                                // run "getUserInfo" next. That action is handled further down in
                                // this function.
                                action["action"] = mapOf(
                                    "type" to "getUserInfo"
                                )
                            }
                            completionHandler(action)
                        } else if (result.isFailure) {
                            Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                            action["type"] = "showToast"
                            action["message"] = activity.resources.getString(R.string.msg_error_server)
                            completionHandler(action)
                        }
                    }
                } else {
                    block(dataMap) { result ->
                        if (result.isSuccess) {
                            if (item.containsKey("action")) {
                                action["action"] = item["action"] as Map<*, *>
                            } else {
                                action["action"] = mapOf(
                                    "type" to "getUserInfo"
                                )
                            }
                            completionHandler(action)
                        } else if (result.isFailure) {
                            Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                            action["type"] = "showToast"
                            action["message"] = activity.resources.getString(R.string.msg_error_server)
                            completionHandler(action)
                        }
                    }
                }
            } else {
                // filter { it } drops a cancel, so completionHandler runs only after a confirm and
                // then asks the caller to run a "login" action. The subscription is tied to
                // disposable and ends with it.
                showConfirmDialog(
                    context = activity!!,
                    title = null,
                    message = activity.resources.getString(R.string.msg_error_login),
                    positive = activity.resources.getString(R.string.str_login_button),
                    negative = activity.resources.getString(R.string.str_cancel)
                ).filter { it }.subscribe { isConfirm ->
                    if (isConfirm) {
                        action["action"] = mapOf(
                            "type" to "login"
                        )
                        completionHandler(action)
                    }
                }.addTo(disposable)
            }
        }
        "dialog" -> {
            // Opens the row dialog with an empty metaData extra. The document data goes through
            // DocumentObject.data, inputData and preDocument. Here preDocument is set to the
            // caller's preDocument, not to itemData as in the navigation branches.
            val intent = Intent(activity, RowDialogActivity::class.java)
            intent.putExtra("metaCode", metaCode)
            intent.putExtra("metaData", mapOf<String, Any>() as Serializable)
            DocumentObject.data = itemData
            if(item.containsKey("items")) {
                // "items" is passed as the row list and must be Serializable, or the cast throws.
                intent.putExtra("rowList", item["items"] as Serializable)
            }
            DocumentObject.inputData = inputData
            DocumentObject.preDocument = preDocument
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "kakaoChannelChat" -> {
            // Opens the chat page of the channel given by channelPublicId with ACTION_VIEW.
            // Without that key nothing happens and no callback is made.
            if(item.containsKey("channelPublicId")) {
                val dataIntent = Intent(
                    Intent.ACTION_VIEW, ("http://pf.kakao.com/" + item["channelPublicId"] + "/chat").toUri()
                )
                action["type"] = "moveActivity"
                action["intent"] = dataIntent
                completionHandler(action)
            }
        }
        "sideMenu" -> {
            // Only a MainActivity can change the side menu. On any other screen the cast throws,
            // the error is logged, and no callback is made.
            try{
                val mainActivity = activity as MainActivity
                mainActivity.setSideMenu(actionDataReturn(item["metaCode"].toString(), itemData))
            }catch(e : Exception){
                Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
            }
        }
        "tabChange" -> {
            try{
                if(inputData.isNotEmpty()){
                    itemData["inputData"] = inputData
                }
                if(item.containsKey("isPredocument")){
                    if(parseBoolean(item["isPredocument"].toString())){
                        DocumentObject.preDocument = itemData
                    }
                }else{
                    DocumentObject.preDocument = itemData
                }
                // OhmyappMainActivity is tested before the MainActivity substring check for the
                // same reason as in the activityName choice at the top.
                if(activity.localClassName.contains("OhmyappMainActivity")) {
                    val mainActivity = activity as OhmyappMainActivity
                    if (item.containsKey("action")) {
                        // With a follow-up action, the main activity receives it together with
                        // itemData, so it can run the action after switching tabs.
                        mainActivity.replaceFragment(
                            actionDataReturn(item["tab"].toString(), itemData).toDouble().toInt(),
                            item["action"] as Map<*, *>,
                            itemData
                        )
                    } else {
                        mainActivity.replaceFragment(actionDataReturn(item["tab"].toString(), itemData).toDouble().toInt())
                    }
                } else if (activity.localClassName.contains("MainActivity")) {
                    val mainActivity = activity as MainActivity
                    if (item.containsKey("action")) {
                        mainActivity.replaceFragment(
                            actionDataReturn(item["tab"].toString(), itemData).toDouble().toInt(),
                            item["action"] as Map<*, *>,
                            itemData
                        )
                    } else {
                        mainActivity.replaceFragment(actionDataReturn(item["tab"].toString(), itemData).toDouble().toInt())
                    }
                }else{
                    // On any other screen, the tab index (and the optional action and itemData) is
                    // put on the activity's own intent, returned with TAB_CHANGE_CODE, and the
                    // screen finishes. The previous screen must handle that result code.
                    if (item.containsKey("action")) {
                        activity.intent.putExtra("action", item["action"] as Serializable)
                        activity.intent.putExtra("itemData", itemData as Serializable)
                    }
                    activity.intent.putExtra("tabIndex", actionDataReturn(item["tab"].toString(), itemData).toDouble().toInt())
                    activity.setResult(TAB_CHANGE_CODE, activity.intent)
                    activity.finish()
                }
            }catch(e : Exception){
                Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
            }
        }
        "share", "qrCodeGenerate" ->{
            // Builds a short link to item.url. When customParam.eventFlow is set, a query
            // describing the event is appended before the link is shortened.
            var url = item["url"].toString()
            if(item.containsKey("customParam")){
                val customParam = (item["customParam"] as Map<*, *>)
                if(customParam.containsKey("eventFlow")){
                    val eventFlow = customParam["eventFlow"] as Map<*, *>
                    var documentJson = ""
                    if(eventFlow.containsKey("documentJson")){
                        val documentFlow = eventFlow["documentJson"] as Map<*, *>
                        // For documentJson entries, "receiveData" is flattened into one pair per
                        // child. For example, {receiveData {a "document.x"}} adds
                        // "&documentJson.receiveData.a=" plus the value resolved by dataReturn. A
                        // child without a dot is used literally.
                        for ((key, value) in documentFlow) {
                            if(key == "receiveData"){
                                val receiveData = value as Map<*, *>
                                for ((keyReceivedata,valueReceivedata) in receiveData) {
                                    val valueParam : Any? = if (valueReceivedata.toString().contains(".")) {
                                        dataReturn(
                                            itemData, valueReceivedata.toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument
                                        )
                                    } else {
                                         valueReceivedata
                                    }
                                    documentJson = documentJson + "&documentJson." + "receiveData" + "." + keyReceivedata + "=" + valueParam
                                }
                            }else{
                                var documentValue = ""
                                // Other keys are built by resolving each text found by
                                // findBracketTextByPattern and joining the results. "currentTime"
                                // becomes the local time in yyyy-MM-dd'T'HH:mm:ss form, with no
                                // zone.
                                for (value1 in findBracketTextByPattern(value.toString())) {
                                    val document = if(value1 == "currentTime"){
                                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                                    }else {
                                        if (value1.contains("userInfo")) {
                                            // userInfo paths are resolved against the user JSON
                                            // parsed by Jackson. If that parse or lookup throws,
                                            // the path is tried against itemData instead.
                                            try {
                                                dataReturn(
                                                    ObjectMapper().readValue(userJson.toString(), Map::class.java),
                                                    value1
                                                ).toString()
                                            } catch (e: Exception) {
                                                dataReturn(
                                                    itemData,
                                                    value1
                                                ).toString()
                                            }
                                        } else {
                                            dataReturn(
                                                itemData,
                                                value1,
                                                preDocument = preDocument,
                                                inputData = inputData,
                                                aggregateData = aggregateData,
                                                postDocument = postDocument
                                            ).toString()
                                        }
                                    }
                                    documentValue = documentValue + document
                                }
                                documentJson = documentJson + "&documentJson." + key + "=" + documentValue
                            }
                        }
                    }
                    val eventType = eventFlow["eventType"]
                    val collectionName = eventFlow["collectionName"]
                    // The final form is url?type=eventFlow&eventType=E&collectionName=C followed
                    // by the documentJson pairs. A missing eventType or collectionName appears as
                    // "null".
                    url += "?type=eventFlow&eventType=" + eventType + "&collectionName=" + collectionName + documentJson
                }
            }

            // The Firebase Dynamic Links call runs asynchronously. completionHandler runs later,
            // from the success listener.
            val dynamicLinks: FirebaseDynamicLinks = Firebase.dynamicLinks
            dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
                link = url.toUri()
                // The fixed prefix is used only for an ohmyapp package that has both a service URL
                // and a token. Otherwise the prefix is built from item["prefix"], which is the
                // text "null" when that key is missing.
                domainUriPrefix = if(isOhmyapp(activity.packageName) && appOptions.ohmyServiceUrl!!.isNotBlank() && appOptions.ohmyToken!!.isNotBlank()){
                    "https://links.example"
                } else{
                   "https://" + item["prefix"] + ".page.link"
                }
                // Open links with this app on Android
                androidParameters(if(item.containsKey("aosPackageName")) {
                    item["aosPackageName"].toString()
                }else{
                    activity.packageName
                }) {
                }
                // Open links with the iOS app
                iosParameters(if(item.containsKey("iosBundleId")) {
                    item["iosBundleId"].toString()
                }else{
                    // When the item gives no iOS bundle id, store id or minimum version, the
                    // appOptions values are used. Their !! throws if those are null too.
                    appOptions.iosBundleId!!
                }) {
                    appStoreId = if(item.containsKey("iosStoreId")) {
                        item["iosStoreId"].toString()
                    }else{
                        appOptions.iosAppStoreId!!
                    }


                    minimumVersion = if(item.containsKey("iosMinVersion")) {
                        item["iosMinVersion"].toString()
                    }else{
                        appOptions.iosMinVersion!!
                    }

                }

                navigationInfoParameters {
                    // Forced redirect skips the interstitial preview page, so the link opens the
                    // target directly.
                    forcedRedirectEnabled = true
                }

                socialMetaTagParameters {
                    // Title, description and share message go through stringDataReturn, so each
                    // may contain ${...} placeholders.
                    title = if(item.containsKey("title")) {
                        stringDataReturn( item["title"].toString(), itemData, inputData, preDocument, postDocument, aggregateData)
                    }else{
                        activity.resources.getString(R.string.str_do_share)
                    }

                    if(item.containsKey("description")) {
                        description= stringDataReturn( item["description"].toString(), itemData, inputData, preDocument, postDocument, aggregateData)
                    }

                    if(item.containsKey("imageUrl")) {
                        var dataTextPath = item["imageUrl"].toString()

                        // Only the text between the first "${" and the first "}" is kept. For
                        // example, "${document.images}" becomes "document.images".
                        if(dataTextPath.contains("\${")) {
                            dataTextPath = dataTextPath.substring(
                                dataTextPath.indexOf("\${") + 2,
                                dataTextPath.indexOf("}")
                            )
                        }

                        // A dotted, non-http path is resolved with dataReturn. No current document
                        // is passed here (the first argument is null), so only the pre, input,
                        // aggregate and post documents can supply it.
                        val params: Any? = if(!dataTextPath.contains("http") && dataTextPath.contains(".")) {
                            dataReturn(
                                null,
                                dataTextPath,
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            )
                        }else{
                            dataTextPath
                        }

                        // A list value (for example [{path "img/a.png"}]) is reduced to its first
                        // element's path. Any other value is used through toString.
                        val paramsString = if (params == null) {
                                "null"
                            } else {
                                val simpleName = params.javaClass.simpleName.toString()
                                if (simpleName.contains("List")) {
                                    if ((params as List<Map<*, *>>).isNotEmpty()) {
                                        if (params[0].containsKey("path")) {
                                            params[0]["path"].toString()
                                        } else {
                                            params.toString()
                                        }
                                    } else {
                                        params.toString()
                                    }
                                } else {
                                    params.toString()
                                }
                            }

                        // Relative paths are placed under the service host: ohmyServiceUrl when
                        // set, otherwise the default host.
                        imageUrl = if(paramsString.contains("http")){
                            paramsString.toUri()
                        }else {
                            ("https://" + (if(appOptions.ohmyServiceUrl!!.isNotBlank()) appOptions.ohmyServiceUrl + "/" else "service.example/") + paramsString).toUri()
                        }
                    }
                }
            }.addOnSuccessListener { result ->
                val (shortLink, flowchartLink) = result
                // Branches on the raw item["type"], not the resolved type. A type that was a
                // placeholder therefore lands in the plain text-share else branch.
                val type = item["type"]
                if (type == "share") {
                    val dataIntent = Intent(Intent.ACTION_SEND)
                    dataIntent.type = "text/plain"
                    if (item.containsKey("shareMassage")) {
                        // The share text is the filled-in message, a newline, then the short link.
                        dataIntent.putExtra(Intent.EXTRA_TEXT, stringDataReturn( item["shareMassage"].toString(), itemData, inputData, preDocument, postDocument, aggregateData) + "\n" + shortLink)
                    } else {
                        dataIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                    }
                    val shareIntent = Intent.createChooser(dataIntent, activity.resources.getString(R.string.str_do_share))
                    action["type"] = "moveActivity"
                    action["intent"] = dataIntent
                    completionHandler(action)
                } else if (type == "qrCodeGenerate") {

                    val dataIntent = Intent(activity, CreateQrCodeActivity::class.java)

                    // The QR screen receives the document's $oid, or an empty id when itemData has
                    // no _id.
                    val itemId = if (itemData.containsKey("_id")) {
                        val documentId = itemData["_id"] as Map<*, *>
                        documentId["\$oid"].toString()
                    } else {
                        ""
                    }

                    dataIntent.putExtra("itemId", itemId)
                    dataIntent.putExtra("url", shortLink.toString())
                    if (item.containsKey("barcodeFormat")) {
                        dataIntent.putExtra("barcodeFormat", item["barcodeFormat"].toString())
                    }
                    if (item.containsKey("menuName")) {
                        dataIntent.putExtra("menuName", stringDataReturn(item["menuName"].toString(), itemData, inputData, preDocument, postDocument, aggregateData))
                    }
                    if (item.containsKey("subName")) {
                        dataIntent.putExtra("subName", stringDataReturn(item["subName"].toString(), itemData, inputData, preDocument, postDocument, aggregateData))
                    }

                    action["type"] = "moveActivity"
                    action["intent"] = dataIntent
                    completionHandler(action)
                } else {
                    val dataIntent = Intent(Intent.ACTION_SEND)
                    dataIntent.type = "text/plain"
                    dataIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                    val shareIntent = Intent.createChooser(dataIntent, activity.resources.getString(R.string.str_do_share))

                    action["type"] = "moveActivity"
                    action["intent"] = dataIntent
                    completionHandler(action)
                }
            }.addOnFailureListener {
                // A failed link build is only logged. completionHandler is not called, so the
                // caller shows nothing.
                Log.e("OhmyMultiBasicFragment", it.stackTraceToString())
            }
        }
        "shareBranch" -> {
            // Builds a Branch link instead of a Firebase one. The image URL is resolved like in
            // the share branch, and is empty when no imageUrl is given.
            var imageUrl: String = ""
            if (item.containsKey("imageUrl")) {
                var dataTextPath = item["imageUrl"].toString()

                if (dataTextPath.contains("\${")) {
                    dataTextPath =
                        dataTextPath.substring(dataTextPath.indexOf("\${") + 2, dataTextPath.indexOf("}"))
                }

                val params: Any?
                if (!dataTextPath.contains("http") && dataTextPath.contains(".")) {
                    params = dataReturn(null, dataTextPath, preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument)
                } else {
                    params = dataTextPath
                }

                var paramsString = if (params == null) {
                    "null"
                } else {
                    val simpleName = params.javaClass.simpleName.toString()
                    if (simpleName.contains("List")) {
                        if ((params as List<Map<*, *>>).isNotEmpty()) {
                            if (params[0].containsKey("path")) {
                                params[0]["path"].toString()
                            } else {
                                params.toString()
                            }
                        } else {
                            params.toString()
                        }
                    } else {
                        params.toString()
                    }
                }

                // If the path resolves to nothing ("null" or empty), the raw imageUrl text is used
                // instead. For example, "${preDocument.cover}" with no cover falls back to that
                // original text.
                if (paramsString.isEmpty() || paramsString == "null") {
                    paramsString = item["imageUrl"].toString()
                }

                imageUrl = if(paramsString.contains("http")){
                    paramsString
                }else {
                    ("https://" + (if(appOptions.ohmyServiceUrl!!.isNotBlank()) appOptions.ohmyServiceUrl + "/" else "service.example/") + paramsString)
                }
            }

            // Create Branch Link
            val branchUniversalObject = BranchUniversalObject()
                .setTitle(if (item.containsKey("title")) {
                    stringDataReturn( item["title"].toString(), itemData, inputData, preDocument, postDocument, aggregateData)
                } else {
                    activity.resources.getString(R.string.str_do_share)
                })
                .setContentDescription(if (item.containsKey("description")) {
                    stringDataReturn( item["description"].toString(), itemData, inputData, preDocument, postDocument, aggregateData)
                } else {
                    ""
                })
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            // An image is set only when one was resolved.
            if(imageUrl.isNotEmpty()){
                branchUniversalObject.setContentImageUrl(imageUrl)
            }

            if(item.containsKey("canonicalIdentifier")){
                branchUniversalObject.setCanonicalIdentifier(item["canonicalIdentifier"].toString())
            }

            // For Deeplink
            val lp = LinkProperties()

            // Channel, feature, campaign and stage are optional analytics labels copied as raw
            // text.
            if(item.containsKey("channel")) {
                lp.setChannel(item["channel"].toString())
            }

            if(item.containsKey("feature")) {
                lp.setFeature(item["feature"].toString())
            }

            if(item.containsKey("campaign")) {
                lp.setCampaign(item["campaign"].toString())
            }

            if(item.containsKey("stage")) {
                lp.setStage(item["stage"].toString())
            }

            // Unlike the share branch, the eventFlow document is gathered into a map and sent as
            // one JSON control parameter named "documentJson". type, eventType and collectionName
            // go alongside it.
            if(item.containsKey("customParam")) {
                val customParam = item["customParam"] as Map<*, *>

                if(customParam.containsKey("eventFlow")){
                    val eventFlow = customParam["eventFlow"] as Map<*, *>
                    val documentJson = mutableMapOf<String, Any?>()

                    if(eventFlow.containsKey("documentJson")) {
                        val eventFlowChild = eventFlow["documentJson"] as Map<*, *>
                        for ((key, value) in eventFlowChild) {
                            // "userInfo._id" entries are left out of the parameters
                            if(value != "userInfo._id") {
                                // Each value's source is chosen by substring, in this order:
                                // "currentTime", "userInfo", "preDocument", "inputData", then
                                // anything not containing "document", which is kept literally. A
                                // bare "userInfo" or "preDocument" stores the whole object;
                                // preDocument is stored without keys containing "_docTimeline".
                                val valueParam : Any? = if (value.toString() == "currentTime") {
                                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                                } else {
                                    if (value.toString().contains("userInfo")) {
                                        if (value.toString().contains(".")) {
                                            dataReturn(
                                                itemData,
                                                value.toString(),
                                                preDocument = preDocument,
                                                inputData = inputData,
                                                aggregateData = aggregateData,
                                                postDocument = postDocument
                                            )
                                        } else {
                                            userJson
                                        }
                                    } else if (value.toString().contains("preDocument")) {
                                        if (value.toString().contains(".")) {
                                            dataReturn(
                                                itemData,
                                                value.toString(),
                                                preDocument = preDocument,
                                                inputData = inputData,
                                                aggregateData = aggregateData,
                                                postDocument = postDocument
                                            )
                                        } else {
                                            preDocument.filterKeys {
                                                !it.contains("_docTimeline")
                                            }
                                        }
                                    } else if (value.toString().contains("inputData")) {
                                        dataReturn(
                                            itemData,
                                            value.toString(),
                                            preDocument = preDocument,
                                            inputData = inputData,
                                            aggregateData = aggregateData,
                                            postDocument = postDocument
                                        )
                                    } else if (!value.toString().contains("document")) {
                                        value
                                    } else {
                                        if (value.toString().contains(".")) {
                                            // As in the sms branch, dotted "document" paths pass
                                            // itemData as inputData.
                                            dataReturn(
                                                itemData,
                                                value.toString(),
                                                preDocument = preDocument,
                                                inputData = itemData,
                                                aggregateData = aggregateData,
                                                postDocument = postDocument
                                            )
                                        } else {
                                            itemData.filterKeys {
                                                !it.contains("_docTimeline")
                                            }
                                        }
                                    }
                                }
                                // Keys are stored as text. A null resolved value is kept and ends
                                // up in the JSON.
                                documentJson[key.toString()] = valueParam
                            }
                        }
                    }
                    lp.addControlParameter("type", "eventFlow")
                    lp.addControlParameter("eventType", eventFlow["eventType"].toString())
                    lp.addControlParameter("collectionName", eventFlow["collectionName"].toString())
                    lp.addControlParameter("documentJson", JSONObject(documentJson).toString())
                }
            }

            // Generate share link
            branchUniversalObject.generateShortUrl(activity, lp) { url, error ->
                if (error == null) {
                    // Again the raw item["type"] picks the intent. Its qrCodeGenerate branch
                    // passes no barcodeFormat, unlike the Firebase path.
                    val type = item["type"]
                    if (type == "shareBranch") {
                        val dataIntent = Intent(Intent.ACTION_SEND)
                        dataIntent.type = "text/plain"
                        if (item.containsKey("shareMassage")) {
                            dataIntent.putExtra(Intent.EXTRA_TEXT, stringDataReturn( item["shareMassage"].toString(), itemData, inputData, preDocument, postDocument, aggregateData) + "\n" + url)
                        } else {
                            dataIntent.putExtra(Intent.EXTRA_TEXT, url.toString())
                        }
                        val shareIntent = Intent.createChooser(dataIntent, activity.resources.getString(R.string.str_do_share))

                        action["type"] = "moveActivity"
                        action["intent"] = dataIntent
                        completionHandler(action)
                    } else {
                        if (type == "qrCodeGenerate") {
                            val dataIntent = Intent(activity, CreateQrCodeActivity::class.java)

                            val itemId = if (itemData.containsKey("_id")) {
                                val documentId = itemData["_id"] as Map<*, *>
                                documentId["\$oid"].toString()
                            } else {
                                ""
                            }

                            dataIntent.putExtra("itemId", itemId)
                            dataIntent.putExtra("url", url.toString())
                            if (item.containsKey("menuName")) {
                                dataIntent.putExtra("menuName", stringDataReturn(item["menuName"].toString(), itemData, inputData, preDocument, postDocument, aggregateData))
                            }
                            if (item.containsKey("subName")) {
                                dataIntent.putExtra("subName", stringDataReturn(item["subName"].toString(), itemData, inputData, preDocument, postDocument, aggregateData))
                            }

                            action["type"] = "moveActivity"
                            action["intent"] = dataIntent
                            completionHandler(action)
                        } else {
                            val dataIntent = Intent(Intent.ACTION_SEND)
                            dataIntent.type = "text/plain"
                            dataIntent.putExtra(Intent.EXTRA_TEXT, url.toString())
                            val shareIntent = Intent.createChooser(dataIntent, activity.resources.getString(R.string.str_do_share))

                            action["type"] = "moveActivity"
                            action["intent"] = dataIntent
                            completionHandler(action)
                        }
                    }

                } else {

                    // Handle failure
                    action["type"] = "showToast"
                    action["message"] = activity.resources.getString(R.string.str_failed_link)
                    completionHandler(action)
                }
            }
        }
        "auth" -> {
            // Opens a web view at the service host's web/auth page. iamportKey comes from the item
            // or from appOptions and is appended to the query unencoded.
            val dataIntent = Intent(activity, WebViewActivity::class.java)

            dataIntent.putExtra("title", activity.resources.getString(R.string.label_auth))
            dataIntent.putExtra("auth", true)
            dataIntent.putExtra(
                "url",
                "https://" + (if(appOptions.ohmyServiceUrl!!.isNotBlank()) appOptions.ohmyServiceUrl + "/" else "service.example/") +  "web/auth?iamportKey=" + (if(item.containsKey("iamportKey")) (item["iamportKey"]).toString() else appOptions.iamportKey)
            )
            // itemData travels as a Serializable extra, so every value in it must be serializable
            // when the intent is delivered.
            dataIntent.putExtra("itemData", itemData as Serializable)
            if(item.containsKey("input")) {
                // The optional "input" flag and follow-up "action" are passed on to the web view
                // screen as they are.
                dataIntent.putExtra("input", item["input"] as Boolean)
            }
            if (item.containsKey("action")) {
                dataIntent.putExtra("action", item["action"] as Serializable)
            }
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "chatGPT" -> {
            // Opens the chat assistant screen with the toolbar on. The avatar is resolved from the
            // item, or falls back to the app's default user image.
            val dataIntent = Intent(activity, OhmyChatGPTActivity::class.java)

            if(item.containsKey("chatAvatar")) {
                dataIntent.putExtra("chatAvatar", actionDataReturn(item["chatAvatar"].toString(), itemData))
            }else{
                dataIntent.putExtra("chatAvatar", appOptions.defaultUserImage)
            }
            dataIntent.putExtra("isToolbar", true)
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "shopOption" -> {
            // The shop option sheet gets the document, the action map and all context documents.
            // It is shown only when the current screen resolved to the multi-basic tag, and no
            // callback is made either way.
            val orderOptionDialog = OhmyBottomSheetShopOptionDialog()
            orderOptionDialog.item = itemData

            orderOptionDialog.activityName = "OhmyMultiBasicFragment"

            orderOptionDialog.metaCode = metaCode
            // The action map itself is handed over as the sheet's option action.
            orderOptionDialog.optionAction = item as MutableMap<String, Any>
            orderOptionDialog.inputData = inputData
            orderOptionDialog.preDocument = preDocument
            orderOptionDialog.postDocument = postDocument

            if(activityName == "OhmyMultiBasicFragment") {
                // The sheet is attached to the visible multi-basic fragment's child manager when
                // one is added.
                orderOptionDialog.show(multiBasicFragmentManager(activity), "OhmyMultiBasicFragment")
            }
        }
        "rewardedAd" -> {
            // The whole action map goes to the ad screen as a Serializable extra; the map must be
            // serializable.
            val intent = Intent(activity, OhmyGoogleAdMobActivity::class.java)
            intent.putExtra("item", item as Serializable)
            action["type"] = "moveActivity"
            action["intent"] = intent
            completionHandler(action)
        }
        "webview" -> {
            // Opens a web view. The title may use every context document, and itemData is passed
            // along.
            val dataIntent = Intent(activity, WebViewActivity::class.java)

            if(item.containsKey("menuName")) {
                dataIntent.putExtra("title",  actionDataReturn(item["menuName"].toString(), itemData, preDocument, inputData, aggregateData, postDocument))
            }
            dataIntent.putExtra("itemData", itemData as Serializable)

            // URL source order is urlColumName, then id, then url. Each of the first two is either
            // a dotted dataReturn path or a plain itemData key.
            var dataParam = if(item.containsKey("urlColumName")){
               if (item["urlColumName"].toString().contains(".")) {
                   dataReturn(itemData, item["urlColumName"].toString(), preDocument = preDocument, inputData = inputData).toString()
               } else {
                   itemData[item["urlColumName"].toString()].toString()
               }
            } else if (item.containsKey("id")) {
                if (item["id"].toString().contains(".")) {
                        dataReturn(itemData, item["id"].toString(), preDocument = preDocument, inputData = inputData).toString()
                } else {
                        itemData[item["id"].toString()].toString()
                }
            }else{
                if (item.containsKey("url")) {
                    item["url"].toString()
                } else {
                   ""
                }
            }

            // A missing value reads as "null" through toString. For example, urlColumName "link"
            // on a document without "link" returns here without calling completionHandler.
            if(dataParam.isBlank() || dataParam == "null"){
                return
            }
            dataIntent.putExtra("url", dataParam)

            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "ohmyappRead" -> {
            // Opens the other-app detail screen with the whole document as a Serializable extra.
            val dataIntent = Intent(activity, OhmyappDetailOtherActivity::class.java)

            dataIntent.putExtra("item", itemData as Serializable)
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "offerWallList" -> {
            // Opens the charge screen with no extras.
            val dataIntent = Intent(activity, CashUpChargeActivity::class.java)
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "bluetoothSearch" -> {
            // Opens the Bluetooth device list with no extras.
            val dataIntent = Intent(activity, BluetoothListActivity::class.java)
            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "bottomSheet" -> {
            // The action sheet lists item["items"], which must be a list of maps. Like shopOption
            // it is shown only for the multi-basic tag, and it never calls completionHandler.
            val bottomSheetDialog = OhmyActionBottomSheetDialog()
            bottomSheetDialog.item = itemData
            bottomSheetDialog.activityName = "OhmyMultiBasicFragment"
            bottomSheetDialog.metaCode = metaCode
            bottomSheetDialog.actionItems = item["items"] as MutableList<Map<*, *>>
            if(activityName == "OhmyMultiBasicFragment") {
                bottomSheetDialog.show(multiBasicFragmentManager(activity), "OhmyMultiBasicFragment")
            }
        }
        "bottomSheetLego" -> {
            // Unlike bottomSheet, metaCode here is resolved with preDocument and inputData, so it
            // may point at another configuration per document.
            val bottomSheetDialog = OhmyActionBottomSheetDialogLego()
            bottomSheetDialog.itemData = itemData
            bottomSheetDialog.inputData = inputData
            bottomSheetDialog.preDocument = preDocument
            bottomSheetDialog.metaCode = actionDataReturn( item["metaCode"].toString(), itemData, preDocument, inputData)
            if(activityName == "OhmyMultiBasicFragment") {
                bottomSheetDialog.show(multiBasicFragmentManager(activity), "OhmyMultiBasicFragment")
            }
        }
        "dismiss" -> {
            // Closes the current screen. DISMISS_CODE, with the follow-up action and itemData, is
            // set only when an action is configured; otherwise the activity finishes without
            // setting a result here.
            if (item.containsKey("action")) {
                activity.intent.putExtra("action", item["action"] as Serializable)
                activity.intent.putExtra("itemData", itemData as Serializable)
                activity.setResult(DISMISS_CODE, activity.intent)
            }
            activity.finish()
        }
        "allDismiss" -> {
            // Always returns ALL_DISMISS_CODE, so the previous screen can close too. Null values
            // are removed from itemData before it is attached.
            if (item.containsKey("action")) {
                activity.intent.putExtra("action", item["action"] as Serializable)
                activity.intent.putExtra(
                    "itemData",
                    itemData.filterValues{ it != null } as Serializable
                )
            }
            activity.setResult(ALL_DISMISS_CODE, activity.intent)
            activity.finish()
        }
        "imageZoom" -> {

            val dataIntent = Intent(activity, OhmyImageZoomActivity::class.java)

            // Image data comes from a dotted path or, for any other value, from itemData's own
            // "data" field. The item's text is ignored in that second case.
            if (item.containsKey("data")) {
                var data: Any? = if (item["data"].toString().contains(".")) {
                    dataReturn(
                        itemData,
                        item["data"]!!.toString(),
                        preDocument = preDocument,
                        inputData = inputData,
                        aggregateData = aggregateData,
                        postDocument = postDocument
                    )
                }else{
                    itemData["data"]
                }

                try {
                    val urlList = arrayListOf<String>()
                    // The value must be a list of maps. Each map contributes webPath when present,
                    // otherwise path. For example, [{webPath "a"}, {path "b"}] gives ["a","b"].
                    // Any other shape throws and shows the image-error alert.
                    data = data as List<Map<*, *>>

                    for (map: Map<*, *> in data) {
                        urlList.add((if (map.containsKey("webPath")) { map["webPath"]}else{ map["path"] }).toString())
                    }

                    if (item.containsKey("isCount")) {
                        // isCount is read with parseBoolean using true as its default.
                        dataIntent.putExtra("isCount", parseBoolean(item["isCount"], true))
                    }

                    if (item.containsKey("isCount")) {
                        dataIntent.putExtra("isCount", parseBoolean(item["isCount"], true))
                    }
                    dataIntent.putExtra("urlArray", urlList as Serializable)

                    action["type"] = "moveActivity"
                    action["intent"] = dataIntent
                    completionHandler(action)
                } catch (e : Exception) {
                    Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
                    action["type"] = "showAlertDialogNoTitle"
                    action["message"] = activity.resources.getString(R.string.msg_image_error)
                    completionHandler(action)
                }
            } else {
                // Without data, a single url is passed. It reads "null" if the item has no url
                // either.
                dataIntent.putExtra("url", item["url"].toString())
                action["type"] = "moveActivity"
                action["intent"] = dataIntent
                completionHandler(action)
            }
        }
        "getUserInfo" -> {
            // Refetches the logged-in user from the server with isShortToken set.
            val dataMap = mutableMapOf<String, Any>()

            val documentJson = JSONObject(
                mapOf<String, Any>(
                    "isShortToken" to true,
                )
            )

            dataMap["documentJson"] = documentJson

            getUserInfo(dataMap, disposable) { result ->
                if (result.isSuccess) {
                    // The body is parsed before the emptiness check. A success with an empty body
                    // then stores nothing and calls nothing.
                    val message = result.getOrNull()!!.toMutableMapAny()
                    if (result.getOrNull() != null && result.getOrNull()!!.isNotEmpty()) {
                        // The data goes into the same slot chosen for userInfo at the top of
                        // actions: the ohmy slot only for isOhmyapp() with a blank ohmyServiceUrl.
                        if(isOhmyapp()) {
                            if(appOptions.ohmyServiceUrl!!.isBlank()){
                                appOptions.ohmyUserInfo = message["message"]?.toString() ?: ""
                                appOptions.ohmyToken = message["accessToken"]?.toString() ?: ""
                            }else{
                                appOptions.userInfo = message["message"]?.toString() ?: ""
                                appOptions.token = message["accessToken"]?.toString() ?: ""
                            }
                        }else{
                            appOptions.userInfo = message["message"]?.toString() ?: ""
                            appOptions.token = message["accessToken"]?.toString() ?: ""
                        }

                        // The fresh token and user text are also returned, so the caller can
                        // update its own state before running any follow-up action.
                        action["type"] = "getUserInfo"
                        action["token"] = message["accessToken"]?.toString() ?: ""
                        action["userInfo"] = message["message"]?.toString() ?: ""
                        if (item.containsKey("action")) {
                            action["action"] = item["action"] as Map<*, *>
                        }
                        completionHandler(action)
                    }
                } else if (result.isFailure) {
                    Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                    action["type"] = "showToast"
                    action["message"] = activity.resources.getString(R.string.msg_error_server)
                    completionHandler(action)
                }
            }
        }
        "clipboard" -> {
            // A value containing "userInfo" is resolved against {userInfo: parsed user map}. A
            // dotted, non-http value goes through dataReturn. Anything else, URLs included, is
            // copied literally.
            var copyText : String? = if(item.containsKey("value")) {
                val dataText = item["value"].toString()
                if (dataText.contains("userInfo")) {
                    dataReturn(
                        mapOf("userInfo" to ObjectMapper().readValue(userJson.toString(), Map::class.java)),
                        dataText
                    ).toString()
                } else {
                    if(!dataText.contains("http") && dataText.contains(".")){
                        dataReturn(itemData, dataText, preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument).toString()
                    }else {
                        dataText
                    }
                }
            } else{
                // Without a value, the user's recommandCode is copied. A missing code or parse
                // failure gives null, and nothing is copied.
                try{
                    val userInfoMap = ObjectMapper().readValue(userJson.toString(), Map::class.java)
                    if (userInfoMap.containsKey("recommandCode")) {
                        userInfoMap["recommandCode"].toString()
                    } else {
                        null
                    }
                }catch(e : Exception) {
                    Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
                    null
                }
            }
            // Only non-empty text is copied, but the copied toast is reported in every case. A
            // path that resolves to null copies the text "null".
            if (copyText != null && copyText.isNotEmpty()) {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(copyText, copyText)
                clipboard.setPrimaryClip(clip)
            }
            action["type"] = "showToast"
            action["message"] = activity.resources.getString(R.string.msg_copy)
            if (item.containsKey("action")) {
                action["action"] = item["action"] as Map<*, *>
            }
            completionHandler(action)
        }
        "report" -> {
            // Loads the report reasons. It lists "_code" documents whose _code equals
            // "_reportStatus", and uses the first result's "_subs" as the radio list.
            val dataMap = mutableMapOf<String, Any>()

            val documentJson = JSONObject(
                mapOf<String, Any>(
                    "filters" to listOf<Map<String, String>>(
                        mapOf<String, String>(
                            "method" to "eq",
                            "fieldName" to "_code",
                            "value" to "_reportStatus"
                        )
                    )
                )
            )

            dataMap["metaCode"] = "_code"
            dataMap["collectionName"] = "_code"
            dataMap["documentJson"] = documentJson

            list(dataMap) { result ->
                if (result.isSuccess) {
                    if (result.getOrNull() != null && result.getOrNull()!!.isNotEmpty()) {
                        try {
                            val message = result.getOrNull()!!
                            // Takes only the first matching code document. An empty list throws
                            // into the catch and gives a server-error toast.
                            val data = message.toListOfMaps()[0]
                            // The reported id is itemData._id, or {$oid: value} resolved from
                            // itemId.
                            val itemIdValue : Any = if(!item.containsKey("itemId")){
                                val itemId = itemData["_id"] as Map<*, *>
                                itemId
                            } else{
                                mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument))
                            }
                            val dataIntent = Intent(activity, RadioDialogActivity::class.java)
                            dataIntent.putExtra("itemId", itemIdValue as Serializable)
                            dataIntent.putExtra("list", (data["_subs"] as List<Map<*, *>>) as Serializable)
                            dataIntent.putExtra("itemData", itemData as Serializable)
                            dataIntent.putExtra("radioType", "report")

                            if(item.containsKey("metaCode")) {
                                dataIntent.putExtra(
                                    "metaCode",
                                    item["metaCode"].toString()
                                )
                            }

                            if(item.containsKey("collection")) {
                                dataIntent.putExtra(
                                    "collection",
                                    item["collection"].toString()
                                )
                            }

                            // collectionName writes the same "collection" extra as collection and
                            // is applied later, so it wins when both are set.
                            if(item.containsKey("collectionName")) {
                                dataIntent.putExtra(
                                    "collection",
                                    item["collectionName"].toString()
                                )
                            }

                            action["type"] = "moveActivity"
                            action["intent"] = dataIntent
                        } catch (e : Exception) {
                            Log.e("BasicFragment", "getUserInfo : " + e.stackTraceToString())
                            action["type"] = "showToast"
                            action["message"] = activity.resources.getString(R.string.msg_error_server)
                        }
                        // After an exception in the try, this still runs, with a server-error
                        // toast.
                        completionHandler(action)
                    }
                } else if (result.isFailure) {
                    Log.e("BasicFragment", "getUserInfo : " + result.exceptionOrNull()?.stackTraceToString())
                    action["type"] = "showToast"
                    action["message"] = activity.resources.getString(R.string.msg_error_server)
                    completionHandler(action)
                }
            }
        }
        "makeGroupChatRoom" -> {
            // Needs a live socket (non-empty webSoeketInfo) and both joinUsers and roomId keys.
            // Each missing precondition gives its own alert.
            try {
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                    if (item.containsKey("joinUsers") && item.containsKey("roomId")) {
                        try {
                            // The room id is a dotted path or an itemData key. A null result, or
                            // the text "null", becomes "" so that it counts as no room.
                            var roomId = if(item["roomId"] == null){
                                ""
                            }else {
                                if (item["roomId"].toString().contains(".")) {
                                    dataReturn(
                                        itemData,
                                        item["roomId"].toString(),
                                        preDocument = preDocument,
                                        inputData = inputData
                                    ).toString()
                                } else {
                                    itemData[item["roomId"].toString()]?.toString() ?: ""
                                }
                            }
                            if (roomId == "null") {
                                roomId = ""
                            }

                            val joinUsersKey = item["joinUsers"]
                            val joinUsersControl : Any = if(joinUsersKey == null) {
                                ""
                            } else {
                                // Dotted joinUsers paths use the global DocumentObject.inputData,
                                // not the inputData argument.
                                val joinUsersValue = if(joinUsersKey.toString().contains(".")) {
                                    dataReturn(
                                        itemData,
                                        joinUsersKey.toString(),
                                        preDocument = preDocument,
                                        inputData = DocumentObject.inputData,
                                        postDocument = postDocument
                                    )
                                } else {
                                    if (itemData.containsKey(joinUsersKey)) {
                                        itemData[joinUsersKey.toString()]
                                    } else {
                                        ""
                                    }
                                }

                                joinUsersValue ?: ""
                            }

                            // Only a non-empty list whose class name contains "Array" is used as
                            // the member list. Any other value gives an empty joinUsers text.
                            val joinUsers = if (joinUsersControl.toString().isNotEmpty() && (joinUsersControl.javaClass.simpleName.contains("Array") && (joinUsersControl as List<Map<*, *>>).isNotEmpty())) {
                                var strId = ""
                                Log.e("DetailActivity", "joinUsers : " + joinUsersControl.size)
                                for (user in joinUsersControl) {
                                    // With joinUsersFieldName, each entry's field.$oid is taken,
                                    // the current user included. Without it, entries use _id.$oid
                                    // and the current user is skipped.
                                    if (item.containsKey("joinUsersFieldName") && item["joinUsersFieldName"].toString().isNotEmpty()) {
                                        val userid = user[item["joinUsersFieldName"].toString()] as Map<*, *>
                                        strId = strId + userid["\$oid"] + ","
                                    } else {
                                        if (user.containsKey("_id") && (user["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId().getString("\$oid")) {
                                            strId = strId + (user["_id"] as Map<*, *>)["\$oid"] + ","
                                        }
                                    }
                                }

                                // The current user's id is added when absent, and a trailing comma
                                // is trimmed. For example, members A and me without a field name
                                // give "A," and then "A,me".
                                if (!strId.contains(getLoginUserId().getString("\$oid"))) {
                                    strId += getLoginUserId().getString("\$oid")
                                }

                                val lastString = strId.substring(strId.length - 1)

                                if(lastString == ","){
                                    strId = strId.substring(0, strId.length - 1)
                                }

                                strId
                            } else {
                                ""
                            }

                            // The socket joins the room now, but only when both a room and members
                            // are known.
                            if (roomId.isNotEmpty() && joinUsers.isNotEmpty()) {
                                webSocketChat!!.joinRoom(
                                    roomId,
                                    joinUsers
                                )
                            }

                            // metaCode, collectionName and fieldName fall back in that order to
                            // the caller's metaCode, to the group metaCode, and to an empty text.
                            val groupMetaCode = item["metaCode"]?.toString() ?: metaCode
                            val groupCollectionName = item["collectionName"]?.toString() ?: groupMetaCode
                            val fieldName = item["fieldName"]?.toString() ?: ""
                            val itemId : Any = if(item["itemId"] == null){
                                ""
                            } else if(item["itemId"].toString().contains(".")){
                                dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData) ?: ""
                            } else {
                                itemData[item["itemId"].toString()]?.toString() ?: ""
                            }

                            val makeGroupItem = mutableMapOf<String, Any>()

                            makeGroupItem["metaCode"] = groupMetaCode
                            makeGroupItem["collectionName"] = groupCollectionName
                            makeGroupItem["itemId"] = itemId
                            makeGroupItem["fieldName"] = fieldName
                            makeGroupItem["roomId"] = roomId
                            makeGroupItem["joinUsers"] = joinUsers

                            // Neither a room nor members leaves nothing to open, so the empty-user
                            // alert is shown.
                            if(joinUsers.isEmpty() && roomId.isEmpty()) {
                                action["type"] = "showAlertDialogNoTitle"
                                action["message"] = activity.resources.getString(R.string.msg_chat_empty_user_error)
                                completionHandler(action)
                            } else {
                                // The size is that of the original list, not of the id text. A
                                // one-entry list is rejected even though the current user was
                                // added to the ids.
                                if (joinUsers.isNotEmpty() && (joinUsersControl as List<*>).size < 2) {
                                    action["type"] = "showAlertDialogNoTitle"
                                    action["message"] = activity.resources.getString(R.string.msg_error_join_chat)
                                    completionHandler(action)
                                } else {
                                    // The chat list screen gets checkDirectRoom false, the whole
                                    // action as afterAction, and makeGroupItem, which describes
                                    // the room and the document it links to.
                                    val dataIntent = Intent(activity, OhmyChatListActivity::class.java)
                                    dataIntent.putExtra("checkDirectRoom", false)
                                    dataIntent.putExtra("afterAction", item as Serializable)
                                    dataIntent.putExtra(
                                        "makeGroupItem",
                                        makeGroupItem as Serializable
                                    )
                                    dataIntent.putExtra("roomId", roomId)

                                    if(item["chatByMeta"] != null) {
                                        dataIntent.putExtra(
                                            "chatByMeta",
                                            item["chatByMeta"] as Serializable
                                        )
                                    }

                                    if(inputData.isNotEmpty()){
                                        itemData["inputData"] = inputData
                                        // Both paths set DocumentObject.preDocument to itemData;
                                        // only the inputData merge differs.
                                        DocumentObject.preDocument = itemData
                                    }else{
                                        DocumentObject.preDocument = itemData
                                    }
                                    action["type"] = "moveActivity"
                                    action["intent"] = dataIntent
                                    completionHandler(action)
                                }
                            }
                        } catch (e : Exception) {
                            // Any throw while building the room, such as a bad cast of a member
                            // entry, shows the chat-user error.
                            action["type"] = "showAlertDialogNoTitle"
                            action["message"] = activity.resources.getString(R.string.msg_chat_user_error)
                            completionHandler(action)
                        }
                    } else {
                        action["type"] = "showAlertDialogNoTitle"
                        action["message"] = activity.resources.getString(R.string.msg_chat_empty_user_error)
                        completionHandler(action)
                    }
                } else {
                    action["type"] = "showAlertDialogNoTitle"
                    action["message"] = activity.resources.getString(R.string.msg_chat_system_error)
                    completionHandler(action)
                }
            } catch (e : Exception){
                // Throws outside the inner try are only logged, with no callback.
                Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
            }
        }
        "chatList" -> {
            // Opens the chat screen. chatByMeta is optional, and the document reaches it through
            // DocumentObject.preDocument.
            val dataIntent = Intent(activity, OhmyChatActivity::class.java)

            if(item.containsKey("chatByMeta")) {
                dataIntent.putExtra(
                    "chatByMeta",
                    item["chatByMeta"] as Serializable
                )
            }

            if(inputData.isNotEmpty()) {
                itemData["inputData"] = inputData
                DocumentObject.preDocument = itemData
            }else{
                DocumentObject.preDocument = itemData
            }

            action["type"] = "moveActivity"
            action["intent"] = dataIntent
            completionHandler(action)
        }
        "makeDirectChatRoom" -> {
            try {
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                    if (item.containsKey("selectedUser")) {

                        // selectedUser picks the partner. "document", "preDocument",
                        // "postDocument" and "inputData" select a whole map; a dotted text is a
                        // dataReturn path; a plain key reads itemData; anything else is kept as
                        // written.
                        val selectedUserJson : Any? = if(item["selectedUser"] == "document"){
                            itemData
                        } else if(item["selectedUser"] == "preDocument"){
                            preDocument
                        } else if(item["selectedUser"] == "postDocument"){
                            postDocument
                        } else if(item["selectedUser"] == "inputData"){
                            inputData
                        } else if(item["selectedUser"].toString().contains(".")){
                            dataReturn(itemData, item["selectedUser"]!!.toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)
                        } else {
                            if (itemData.containsKey(item["selectedUser"].toString())) {
                                itemData[item["selectedUser"].toString()]
                            } else {
                                item["selectedUser"]
                            }
                        }

                        // Only a map pick is stored as the chat user. Anything else, null
                        // included, gets the user-error alert.
                        if(selectedUserJson != null && selectedUserJson != ""){
                            // The class name must contain "Map". The map is stored globally as
                            // DocumentObject.chatUserData, and its _id.$oid becomes the partner
                            // id.
                            if(selectedUserJson.javaClass.simpleName.contains("Map")){
                                val selectedUserJsonItem = selectedUserJson as Map<*, *>
                                DocumentObject.chatUserData = selectedUserJson as MutableMap<String, Any?>
                                val userId = selectedUserJsonItem["_id"] as Map<*, *>
                                val strId = userId["\$oid"].toString()
                                // A user cannot open a direct chat with themselves; that case
                                // shows msg_chat_my.
                                if (getLoginUserId().getString("\$oid") != strId) {
                                    val dataIntent = Intent(activity, OhmyChatListActivity::class.java)
                                    // checkDirectRoom true and pairUserId let the chat list screen
                                    // look for a room with this partner.
                                    dataIntent.putExtra("checkDirectRoom", true)
                                    dataIntent.putExtra("afterAction", item as Serializable)
                                    dataIntent.putExtra("pairUserId", strId)


                                    if(item.containsKey("chatByMeta")) {
                                        dataIntent.putExtra(
                                            "chatByMeta",
                                            item["chatByMeta"] as Serializable
                                        )
                                    }

                                    if(inputData.isNotEmpty()){
                                        itemData["inputData"] = inputData
                                        DocumentObject.preDocument = itemData
                                    }else{
                                        DocumentObject.preDocument = itemData
                                    }

                                    action["type"] = "moveActivity"
                                    action["intent"] = dataIntent
                                    completionHandler(action)
                                } else {
                                    action["type"] = "showAlertDialogNoTitle"
                                    action["message"] = activity.resources.getString(R.string.msg_chat_my)
                                    completionHandler(action)
                                }
                            }else{
                                action["type"] = "showAlertDialogNoTitle"
                                action["message"] = activity.resources.getString(R.string.msg_chat_user_error)
                                completionHandler(action)
                            }
                        } else {
                            action["type"] = "showAlertDialogNoTitle"
                            action["message"] = activity.resources.getString(R.string.msg_chat_user_error)
                            completionHandler(action)
                        }
                    } else {
                        action["type"] = "showAlertDialogNoTitle"
                        action["message"] = activity.resources.getString(R.string.msg_chat_empty_user_error)
                        completionHandler(action)
                    }
                } else {
                    action["type"] = "showAlertDialogNoTitle"
                    action["message"] = activity.resources.getString(R.string.msg_chat_system_error)
                    completionHandler(action)
                }
            }catch(e : Exception){
                Log.e("OhmyMultiBasicFragment", e.stackTraceToString())
            }
        }
        else -> hostActions(context, type, item, position, itemData, metaCode, metaData, inputData, preDocument, postDocument, disposable, completionHandler)
    }



}

/**
 * Replaces each ${text} placeholder in stringValue and returns the result. Text without "${" is
 * returned unchanged. For example, "Hi ${name}" with itemData {name "X"} gives "Hi X", and a
 * missing key gives "Hi null".
 */
fun stringDataReturn(stringValue : String, itemData : Map<*, *>, inputData: MutableMap<String, Any?> = mutableMapOf(), preDocument : MutableMap<String, Any?> = mutableMapOf(), postDocument: MutableMap<String, Any?> = mutableMapOf(), aggregateData : MutableMap<String, Any?> = mutableMapOf()) : String {
    var value = stringValue

    val appOptions = App.appOptions

    // Chooses the same user slot as actions does.
    val userInfo = if(isOhmyapp()) {
        if (appOptions.ohmyServiceUrl!!.isBlank()) {
            appOptions.ohmyUserInfo
        } else {
            appOptions.userInfo
        }
    } else {
        appOptions.userInfo
    }

    val userJson = userInfo.toJsonObject()

    if(stringValue.contains("\${")) {
        val textArray = findBracketTextByPattern(stringValue)
        for (text in textArray) {
            // userInfo placeholders are resolved against the parsed user JSON, with the context
            // documents also passed. If that throws, the whole placeholder text is looked up as a
            // key in itemData.
            var dataValue = if(text.contains("userInfo")){
                try {
                    dataReturn(
                        ObjectMapper().readValue(userJson.toString(), Map::class.java),
                        text,
                        preDocument = preDocument,
                        inputData = inputData,
                        aggregateData = aggregateData,
                        postDocument = postDocument
                    ).toString()
                }catch (e : Exception){
                    itemData[text].toString()
                }
            }else if(text.contains(".")){
                dataReturn(
                    itemData,
                    text,
                    preDocument = preDocument,
                    inputData = inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument).toString()
            }else {
                itemData[text].toString()
            }
            // replace changes every occurrence of the same placeholder, so a repeated one is
            // filled everywhere in one pass.
            value = value.replace("\${$text}", dataValue)
        }
    }

    return value
}

/**
 * Returns the child fragment manager of the first added OhmyMultiBasicFragment, so sheets attach
 * to that fragment. Otherwise it returns the activity's own manager. The cast throws if the
 * activity is not a FragmentActivity.
 */
private fun multiBasicFragmentManager(activity: Activity): FragmentManager {
    val fragmentActivity = activity as FragmentActivity
    val fragment = fragmentActivity.supportFragmentManager.fragments.firstOrNull { it is OhmyMultiBasicFragment && it.isAdded }
    return fragment?.childFragmentManager ?: fragmentActivity.supportFragmentManager
}
