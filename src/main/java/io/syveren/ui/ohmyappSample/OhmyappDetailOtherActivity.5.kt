package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.R
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.syveren.rx.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "OhmyappDetailActivity"

class OhmyappDetailOtherActivity : BaseActivity() {
    private var list: MutableList<Map<*,*>> = mutableListOf()
    /**
     * Starts at -99, which loginSuccess reads as no reply from the user update so far.
     */
    private var resultCode = Variable(ResultCode(-99, ""))

    ///////////////////////////////////// META GET & AUTO LOGIN START ////////////////////////////////////////////
    // 환경변수 정보 획득
    private fun getProperties() {
        // Throws when sysLocale is null, before any request is made.
        var observer = HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    var intent: Intent
                    if(it.containsKey("apps")) {
                        // 첫 번째로 일치하는 앱 설정만 적용
                        for (app in it["apps"] as List<Map<*, *>>) {
                            // Matching order is appName, then appandPackageName, then packageName;
                            // each package key may equal either this app's package or ohmyPackage.
                            if(appOption.appName == app["appName"]) {
                                setAppSetting(app)
                                break
                            }
                            else if(app["aos"].toMapAny().containsKey("appandPackageName")
                                && (app["aos"].toMapAny()["appandPackageName"] == packageName || app["aos"].toMapAny()["appandPackageName"] == appOption.ohmyPackage)) {
                                setAppSetting(app)
                                break
                            }
                            else if(app["aos"].toMapAny()["packageName"] == packageName || app["aos"].toMapAny()["packageName"] == appOption.ohmyPackage) {
                                setAppSetting(app)
                                break
                            }
                        }
                    }
                    if(it.containsKey("common")) {
                        setCommonSetting(it["common"] as Map<*, *>)
                    }

                    if(it.containsKey("socket")) {
                        // The socket is set up only when isActive parses as true; a missing or
                        // unreadable value counts as false.
                        if(it["socket"] != null && (it["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((it["socket"] as Map<*, *>)["isActive"].toString(), false)) {
                            setSocket(it["socket"] as Map<*, *>)
                        }
                    }

                    intent = if(isOhmyapp()) {
                        if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) Intent(this, OhmySampleLoginActivity::class.java)
                        else Intent(this, OhmySampleEmailLoginActivity::class.java)
                    } else {
                        if (appOption.isAuth!!) {
                            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isApple!!) Intent(this, OhmyIntegratedLoginActivity::class.java)
                            else Intent(this, OhmyEmailLoginActivity::class.java)
                        } else {
                            if (isOhmyapp(packageName) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java)
                            else Intent(this, MainActivity::class.java) // 오마이앱 로그인기능 미사용
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    if(!appOption.isAuth!!) finishAffinity()
                }
            )
        // Tied to disposable so the request stops with the activity.
        observer.addTo(disposable)
    }

    // 자동로그인
    private fun autoLogin() {
        val params = mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to true
        )
        val appInstance = HttpAppClient.appInstance
        // If none of the branches below replaces it, this password login is the request that runs.
        var observer = appInstance.requestLogin(JSONObject(params), appOption.sysLocale!!)
        if(appOption.isAutoLogin!! && appOption.loginPw!!.isNotBlank()) {
            observer = appInstance.requestLogin(JSONObject(params), appOption.sysLocale!!)
        }
        else {
            if (appOption.isSocialAutoLogin!!) {
                // Cleared first so the social login body carries none of the password login
                // fields.
                params.clear()
                params.putAll(mutableMapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true))

                // 소셜 회원 로그인
                observer = appInstance.requestSnsLogin(JSONObject(params), appOption.sysLocale!!)
            }
            else {
                if(appOption.isOhmyappAdminAutoLogin!!) {
                    observer = appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                }
            }
        }

        // Results come back on the main thread because the handlers show toasts and start
        // activities.
        observer = observer.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        observer.subscribeBy(
            onError = {
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            },
            onSuccess = {
                when(it.code) {
                    -4 -> { // 차단유저
                        // A blocked user sees the message and is logged out once the dialog
                        // completes.
                        showAlertDialogNoTitle(this@OhmyappDetailOtherActivity, resources.getString(R.string.msg_black_list_user))
                            .toObservable()
                            .subscribe{ logout() }
                            .addTo(disposable)
                    }
                    1 -> { // 성공
                        appOption.userInfo = it.message
                        appOption.token = it.accessToken
                        token = it.accessToken
                        baseUserInfo = it.message.toJsonObject()
                        // userIndex is the hex string of the ObjectId under _id in the returned
                        // user document.
                        appOption.userIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        loginSuccess()
                    }
                    else -> { // 실패
                        // Any other code goes to main when auth is off and to login when it is on.
                        if(!appOption.isAuth!!) moveToMain()
                        else moveToLogin()
                    }
                }
            }
        ).addTo(disposable)
    }
    ///////////////////////////////////// META GET & AUTO LOGIN END ////////////////////////////////////////////

    ///////////////////////////////////// UTILS START ////////////////////////////////////////////
    private fun loginSuccess() {
        try {
            val params = JSONObject(mapOf(
                "_id" to getLoginUserId(),
                "fcmToken" to appOption.fcmToken,
                "appVersion" to appOption.appVersion,
                "osVersion" to appOption.osVersion,
                "osType" to "aos",
                "language" to appOption.sysLocale,
            ))
            // registerType is sent only when the admin auto-login flag is not set.
            if(!parseBoolean(appOption.isOhmyappAdminAutoLogin)) params.put("registerType", appOption.registerType)

            updateUtil(this, disposable, "_users", "_users", params, resultCode)

            // The code -99 in resultCode means no reply yet, so this subscriber ignores that value
            // and acts only once updateUtil has stored a real result.
            resultCode.asObservable().subscribe {
                val resultCode = it
                if (resultCode.code != -99) {
                    // A user record without isMarketing goes to the agreement dialog when auth is
                    // on, and straight to main otherwise.
                    if (!baseUserInfo.has("isMarketing")) {
                        if (appOption.isAuth!!) startActivity(Intent(this@OhmyappDetailOtherActivity, AgreeDialogActivity::class.java))
                        else moveToMain()
                    } else {
                        if (appOption.loadingSwitch!!.isNotBlank()) {
                            // loadingSwitch holds a JSON array text; each element becomes a Map,
                            // so "[{..},{..}]" gives two conditions checked against userInfo.
                            val switchData = JSONArray(appOption.loadingSwitch!!)
                            val switchDataList = mutableListOf<Any>()
                            for (i in 0 until switchData.length()) {
                                switchDataList.add(
                                    ObjectMapper().readValue(
                                        switchData[i].toString(),
                                        Map::class.java
                                    )
                                )
                            }
                            var switchResult = switchCondition(
                                switchDataList,
                                mapOf("userInfo" to ObjectMapper().readValue(
                                    baseUserInfo.toString(), Map::class.java))
                            )
                            // If the switch result is not a map or lacks movePage, the cast
                            // throws, is only logged, and no screen is opened.
                            try {
                                ((switchResult as Map<*, *>)["movePage"] as Map<*, *>).let {
                                    // A type outside these four opens nothing.
                                    when (it["type"]) {
                                        "edit", "create" -> { // update & create
                                            // 게시물 작성 수정 화면 이동
                                            var intent = Intent(this@OhmyappDetailOtherActivity, OhmyCrudActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            // The edit form opens on the logged-in user's own
                                            // record, using the ObjectId string under "$oid".
                                            intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                            if(it.containsKey("findByMeta")) intent.putExtra("findByMeta", it["findByMeta"].toString())
                                            // Tells the edit screen that it was opened from the
                                            // login flow.
                                            intent.putExtra("isPropertiesLogin", true)
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            startActivity(intent)
                                            finish()
                                        }
                                        "multiList" -> {
                                            val intent = Intent(this@OhmyappDetailOtherActivity, OhmyMultiBasicActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            // Each flag must already be a Boolean; a string such
                                            // as "true" throws here and ends in the catch below.
                                            if(it.containsKey("isNested")) intent.putExtra("isNested", it["isNested"] as Boolean)
                                            if(it.containsKey("initRefresh")) intent.putExtra("initRefresh", it["initRefresh"] as Boolean)
                                            if(it.containsKey("isToolbar")) intent.putExtra("isToolbar", it["isToolbar"] as Boolean)
                                            startActivity(intent)
                                        }
                                        "list" -> {
                                            var intent = Intent(this@OhmyappDetailOtherActivity, OhmyBasicActivity::class.java)
                                            intent.putExtra("metaCode", it["metaCode"].toString())
                                            intent.putExtra("title", it["menuName"].toString())
                                            if(it.containsKey("findByMeta")) intent.putExtra("findByMeta", it["findByMeta"].toString())
                                            startActivity(intent)
                                            finish()
                                        }
                                        "main" -> {
                                            moveToMain()
                                        } // main page
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, e.stackTraceToString())
                            }
                        } else {
                            moveToMain()
                        }
                    }
                }
            }.addTo(disposable)
        }
        catch (e: Exception) {
            // Any failure while building the update or reading the switch data sends the user to
            // login.
            Log.e(TAG, e.stackTraceToString())
            moveToLogin()
        }
    }
}
