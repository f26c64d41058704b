/*
 * Finishes a login by sending the device and user record, then fetching the user's profile and
 * choosing the next screen. loginSuccess builds a _users JSON payload from appOption, adds
 * registerType according to the package and the ohmy service settings, and hands it to updateUtil
 * together with resultCode. A subscription on resultCode waits for a code other than the initial
 * -99, requests user info with a bearer token, and writes the returned message and access token
 * back into appOption. It then routes to an agreement dialog, the main screen, a nickname screen,
 * or a page picked by the loadingSwitch rules. A failure while building the payload sends the user
 * to login, while a failed user info request only shows a toast.
 */
package io.syveren.ui

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.login.OhmySnsNicknameActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen shown between login and the first real page; all shared state lives in the fields below
 * and is read and written by loginSuccess.
 */
class LoadingActivity : AppCompatActivity() {

    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity starts, as the result API requires; the callback is empty, so any result from the
     * launched screen is ignored.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    /**
     * Read once from App.appOptions when the activity is constructed; loginSuccess both reads
     * settings from it and writes the fetched token and user info into it.
     */
    private var appOption: AppOptions = App.appOptions

    /**
     * Both subscriptions made in loginSuccess, on resultCode and on the user info request, are
     * added to this holder.
     */
    private val disposable = AutoDisposable()

    /**
     * Sent as currentLocation only when isLocation is true; it starts as an empty map, so an unset
     * address is sent as an empty object.
     */
    private var selectedAddressMap: Map<String, Any> = mutableMapOf()
    /**
     * The initial code -99 marks "no result yet": the subscriber in loginSuccess skips any value
     * with code -99, so only a result other than this initial one starts the user info request.
     */
    private var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))

    /**
     * Runs the whole post-login sequence: build and send the payload, then react to resultCode
     * asynchronously and navigate; the try here covers only the synchronous build and subscribe
     * steps.
     */
    private fun loginSuccess() {
        try {
            // Comparing with == true makes a null isLocation behave like false. The two payloads
            // differ only by currentLocation. x and y use !!, so a null coordinate throws and ends
            // in the catch at the bottom, which moves to login.
            val _users = if (appOption.isLocation == true) {
                JSONObject(
                    mapOf(
                        "_id" to getLoginUserId(),
                        "fcmToken" to appOption.fcmToken,
                        "appVersion" to appOption.appVersion,
                        "osVersion" to appOption.osVersion,
                        "osType" to "aos",
                        "currentLocation" to selectedAddressMap,
                        "coordinateX" to parseDouble(appOption.x!!),
                        "coordinateY" to parseDouble(appOption.y!!),
                        "language" to appOption.sysLocale,
                        ))
            } else {
                // Same fields as above without currentLocation, for when location is off or unset.
                JSONObject(
                    mapOf(
                        "_id" to getLoginUserId(),
                        "fcmToken" to appOption.fcmToken,
                        "appVersion" to appOption.appVersion,
                        "osVersion" to appOption.osVersion,
                        "osType" to "aos",
                        "coordinateX" to parseDouble(appOption.x!!),
                        "coordinateY" to parseDouble(appOption.y!!),
                        "language" to appOption.sysLocale,
                    ))
            }
            // registerType is added only when isOhmyappAdminAutoLogin parses as false, and in
            // every branch it is skipped when loginProcessType equals "ignoreRegisterType".
            if (!parseBoolean(appOption.isOhmyappAdminAutoLogin)) {
                if (packageName.isOhmyapp()) {
                    // Both the service URL and the token must be non-blank to use registerType;
                    // otherwise ohmyRegisterType is sent. The && short-circuits, so ohmyToken!! is
                    // evaluated only when the URL is non-blank. Example: URL "x", token "" gives
                    // ohmyRegisterType.
                    if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                        if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                            "registerType",
                            appOption.registerType
                        )
                    } else {
                        if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                            "registerType",
                            appOption.ohmyRegisterType
                        )
                    }
                } else {
                    if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                        "registerType",
                        appOption.registerType
                    )
                }
            }
            // The same "_users" name is passed twice, along with the payload and resultCode; the
            // subscription below is what reacts to the value this call reports through resultCode.
            updateUtil(this, disposable, "_users", "_users", _users, resultCode)
            // Every emission that is not the initial -99 starts a new user info request, so
            // several results mean several requests and navigations.
            resultCode.asObservable().subscribe {
                val registerType = if (packageName.isOhmyapp()) {
                    if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) appOption.registerType else appOption.ohmyRegisterType
                } else appOption.registerType
                // Skips the initial placeholder so no request is sent before updateUtil has
                // reported a result.
                if (it.code != -99) {
                    // The header is "Bearer " followed by ohmyToken when isOhmyapp() is true,
                    // otherwise token; the body always asks for a short token. observeOn the main
                    // thread lets the callbacks show a toast and start activities, while the
                    // network call runs on the io scheduler.
                    HttpAppClient.appInstance.requestGetUserInfo(
                        "Bearer " + if (isOhmyapp()) appOption.ohmyToken else appOption.token,
                        JSONObject(mapOf("isShortToken" to true)),
                        appOption.sysLocale!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = { e ->
                                errorLog("LoadingActivity", e)
                                Toast.makeText(
                                    this,
                                    resources.getString(R.string.msg_error_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            },
                            onSuccess = {
                                if (isOhmyapp()) {
                                    // In an ohmy package the response goes into userInfo/token
                                    // when ohmyServiceUrl is non-blank and into
                                    // ohmyUserInfo/ohmyToken when it is blank; unlike the payload
                                    // step, only the URL is checked here, not the token.
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                                        appOption.userInfo = it.message
                                        appOption.token = it.accessToken
                                    } else {
                                        appOption.ohmyUserInfo = it.message
                                        appOption.ohmyToken = it.accessToken
                                    }
                                } else {
                                    appOption.userInfo = it.message
                                    appOption.token = it.accessToken
                                }
                                val userInfo = if (isOhmyapp()) {
                                    // Reads back the slot just written, using the same URL test,
                                    // so userInfo is the freshly returned message parsed as JSON.
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.userInfo!!.toJsonObject() else appOption.ohmyUserInfo!!.toJsonObject()
                                } else appOption.userInfo!!.toJsonObject()
                                val userInfoCopy = if (packageName.isOhmyapp()) {
                                    // This check matches the one for userInfo above, so the copy
                                    // is read from the same slot as userInfo.
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.userInfo!!.toJsonObject() else appOption.ohmyUserInfo!!.toJsonObject()
                                } else appOption.userInfo!!.toJsonObject()
                                if (!userInfoCopy.has("isMarketing")) {
                                    // Reached when the profile lacks an isMarketing key. An ohmy
                                    // package with a blank service URL but a non-blank ohmyToken
                                    // goes straight to the ohmy list; return@subscribeBy leaves
                                    // only this callback.
                                    if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isNotBlank()) {
                                        moveToOhmyappList()
                                        return@subscribeBy
                                    }
                                    // isAuth uses !!, so it must be set here. When true, the
                                    // agreement dialog is started with branch_force_new_session
                                    // and this activity is not finished; when false, the user goes
                                    // to the main screen.
                                    if (appOption.isAuth!!) {
                                        val intent =
                                            Intent(
                                                this,
                                                AgreeDialogActivity::class.java
                                            )
                                        intent.putExtra("branch_force_new_session", true)
                                        startActivity(intent)
                                    } else {
                                        moveToMain()
                                    }
                                } else {
                                    // The nickname screen is required when nicknames are unique
                                    // and typed in, and the name field is missing or null. The
                                    // field is "nickname" when isNickName is true, else "name".
                                    // org.json's getString returns "null" for a JSON null, so
                                    // {"name": null} with isNickName false also matches.
                                    if (appOption.isUniqueNickname!! &&
                                        appOption.nicknameType == "input" &&
                                        (!userInfo.has(if (appOption.isNickName!!) "nickname" else "name") ||
                                                (userInfo.has(if (appOption.isNickName!!) "nickname" else "name") &&
                                                userInfo.getString(if (!appOption.isNickName!!) "name" else "nickname") == "null"))
                                    ) {
                                        // Launched through activityResult, whose empty callback
                                        // ignores the outcome; this activity stays open.
                                        val intent = Intent(this, OhmySnsNicknameActivity::class.java)
                                        activityResult.launch(intent)
                                    } else if (appOption.loadingSwitch!!.isNotBlank()) {
                                        // loadingSwitch is a JSON array of rule objects; each
                                        // element is converted to a Map with a fresh ObjectMapper,
                                        // so every element must be a JSON object for readValue to
                                        // yield a Map.
                                        val jsonArray = JSONArray(appOption.loadingSwitch!!)
                                        val list = mutableListOf<Any>()
                                        for (i in 0 until jsonArray.length()) {
                                            list.add(
                                                ObjectMapper().readValue(
                                                    jsonArray.get(i).toString(),
                                                    Map::class.java
                                                )
                                            )
                                        }
                                        // The rules are checked against the userInfo read above,
                                        // from the slot the response was stored in. A null
                                        // result falls back to the main screen.
                                        val switchCondition =
                                            switchCondition(
                                                list,
                                                mapOf(
                                                    "userInfo" to ObjectMapper().readValue(
                                                        userInfo.toString(),
                                                        Map::class.java
                                                    )
                                                )
                                            )
                                        // A non-null match is expected to hold a movePage map
                                        // whose type picks the destination.
                                        if (switchCondition != null) {
                                            // Any exception while reading movePage or filling
                                            // extras, such as movePage not being a map, is logged
                                            // and falls back to the main screen.
                                            try {
                                                val obj =
                                                    switchCondition.toMapAny()["movePage"].toMapAny()
                                                // There is no else branch, so a type that matches
                                                // none of these cases starts nothing and leaves this
                                                // screen open.
                                                when (obj["type"]) {
                                                    "main" -> {
                                                        moveToMain()
                                                    }
                                                    "list" -> {
                                                        // metaCode and title use toString on the map value,
                                                        // so a missing key becomes the text "null" rather
                                                        // than failing.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyBasicActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        intent.putExtra(
                                                            "title",
                                                            obj["menuName"].toString()
                                                        )
                                                        // findByMeta is passed on only when the rule has
                                                        // that key, using its string form.
                                                        if (obj.containsKey("findByMeta")) {
                                                            intent.putExtra(
                                                                "findByMeta",
                                                                obj["findByMeta"].toString()
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        startActivity(intent)
                                                        // The list page replaces this screen; the multiList
                                                        // branch below starts its page without finishing.
                                                        finish()
                                                    }
                                                    "multiList" -> {
                                                        // Each optional flag is passed only when its key is
                                                        // present and is converted through parseBoolean, so
                                                        // an absent key leaves the extra unset instead of
                                                        // false.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyMultiBasicActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        if (obj.containsKey("isNested")) {
                                                            intent.putExtra(
                                                                "isNested",
                                                                parseBoolean(obj["isNested"])
                                                            )
                                                        }
                                                        if (obj.containsKey("initRefresh")) {
                                                            intent.putExtra(
                                                                "initRefresh",
                                                                parseBoolean(obj["initRefresh"])
                                                            )
                                                        }
                                                        if (obj.containsKey("isToolbar")) {
                                                            intent.putExtra(
                                                                "isToolbar",
                                                                parseBoolean(obj["isToolbar"])
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        startActivity(intent)
                                                    }
                                                    "create",
                                                    "edit" -> {
                                                        // create and edit share one screen; edit adds the
                                                        // logged-in user's id as itemId, and
                                                        // isPropertiesLogin is always set.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyCrudActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        // The flag passed to getLoginUserId is true only in
                                                        // an ohmy package that lacks a non-blank service URL
                                                        // or token, and always false outside ohmy packages;
                                                        // the id is read from the "$oid" field.
                                                        if (obj["type"].toString() != "create") {
                                                            intent.putExtra(
                                                                "itemId",
                                                                getLoginUserId(
                                                                    if (packageName.isOhmyapp()) !(appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) else false
                                                                ).getString("\$oid")
                                                            )
                                                        }
                                                        if (obj.containsKey("findByMeta")) {
                                                            intent.putExtra(
                                                                "findByMeta",
                                                                obj["findByMeta"].toString()
                                                            )
                                                        }
                                                        if (obj.containsKey("isToolbar")) {
                                                            intent.putExtra(
                                                                "isToolbar",
                                                                parseBoolean(obj["isToolbar"])
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "isPropertiesLogin",
                                                            true
                                                        )
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        // CLEAR_TOP plus finish makes the edit screen
                                                        // replace this one instead of stacking above it.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                        startActivity(intent)
                                                        finish()
                                                    }
                                                    "barcodeGenerate" -> {
                                                        // With an action key, the intent and action map go
                                                        // to shareAction; otherwise a url key is passed on
                                                        // and the QR screen is started here; with neither
                                                        // key nothing is started.
                                                        val intent = Intent(
                                                            this,
                                                            CreateQrCodeActivity::class.java
                                                        )
                                                        // When shareAction is used, this branch does not
                                                        // call startActivity itself.
                                                        if (obj.containsKey("action")) shareAction(
                                                            obj["action"].toMapAny(),
                                                            intent
                                                        )
                                                        else if (obj.containsKey("url")) {
                                                            intent.putExtra(
                                                                "url",
                                                                obj["url"].toString()
                                                            )
                                                            startActivity(intent)
                                                        }
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // The stack trace is logged under the same
                                                // "LoadingActivity" tag before the fallback.
                                                Log.e("LoadingActivity", e.stackTraceToString())
                                                moveToMain()
                                            }
                                        } else {
                                            // No rule matched, so the main screen is the default.
                                            moveToMain()
                                        }
                                    } else {
                                        // An empty loadingSwitch means no routing rules, so the
                                        // user goes to the main screen.
                                        moveToMain()
                                    }
                                }
                            })
                        .addTo(disposable)
                }
            }.addTo(disposable)
        } catch (e: Exception) {
            // Only failures thrown while building the payload, calling updateUtil, or subscribing
            // end up here, for example a null x, y, service URL or token hit by !!; errors in the
            // asynchronous callbacks do not reach this catch.
            Log.e("LoadingActivity", e.stackTraceToString())
            moveToLogin()
        }
    }
}
