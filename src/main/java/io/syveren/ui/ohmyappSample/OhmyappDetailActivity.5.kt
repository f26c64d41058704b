package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.R
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class OhmyappDetailActivity : BaseActivity() {

    private var list: MutableList<Map<*, *>> = arrayListOf()

    /**
     * The -99 code is a placeholder that the subscriber in loginSuccess ignores, so the user-info
     * request waits until the code changes from this value.
     */
    private var resultCode: Variable<ResultCode> = Variable((ResultCode(-99, "")))

    private fun autoLogin() {
        val loginJson = appOption.run {
            JSONObject(
                mutableMapOf(
                    "loginId" to loginId,
                    "loginPw" to loginPw,
                    "registerType" to registerType,
                    "isShortToken" to true
                )
            )
        }
        val appInstance = HttpAppClient.appInstance
        // The password login request is the default: if none of the branches below matches, this
        // call is still the one subscribed to.
        var call = appInstance.requestLogin(loginJson, appOption.sysLocale!!)

        // Branch order sets priority. Password auto-login wins only with a non-blank stored
        // password, then social login, then admin login.
        when {
            appOption.isAutoLogin!! && appOption.loginPw!!.isNotBlank() -> {
                // 아이디/비밀번호 자동 로그인
                call = appInstance.requestLogin(loginJson, appOption.sysLocale!!)
            }

            appOption.isSocialAutoLogin!! -> {
                // 소셜 자동 로그인
                call = appOption.run {
                    appInstance.requestSnsLogin(
                        JSONObject(
                            mapOf(
                                "userId" to socialId,
                                "email" to loginId,
                                "socialType" to socialType,
                                "registerType" to registerType,
                                "isShortToken" to true
                            )
                        ), sysLocale!!
                    )
                }
            }

            appOption.isOhmyappAdminAutoLogin!! -> {
                // 오마이앱에 어드민 자동 로그인
                call = appOption.run {
                    appInstance.requestOhmyappLogin(
                        "Bearer $ohmyToken", ohmyServiceId!!, sysLocale!!
                    )
                }
            }
        }
        // The network call runs on the IO scheduler. Results come back on the main thread because
        // the handlers show toasts and start activities.
        call
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(this@OhmyappDetailActivity, this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    when (it.code) {
                        // Code 1 means the login succeeded. The token and user info are written to
                        // both appOption and the activity fields, so later requests and the
                        // isMarketing check see the same data.
                        1 -> {
                            //토큰 저장
                            appOption.token = it.accessToken
                            appOption.userInfo = it.message
                            token = it.accessToken
                            baseUserInfo = it.message.toJsonObject()
                            // The message must carry `_id` as an extended-JSON ObjectId. The
                            // stored index is its 24-character hex form, not the JSON wrapper.
                            appOption.userIndex =
                                JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                            loginSuccess()
                        }

                        -4 -> {
                            // Code -4 logs the user out only after the alert's observable emits,
                            // not as soon as the response arrives.
                            showAlertDialogNoTitle(
                                this@OhmyappDetailActivity, resources.getString(R.string.msg_black_list_user)
                            ).toObservable().subscribe {
                                logout()
                            }.addTo(disposable)
                        }

                        else -> {
                            // Any other code falls back to the login screen when isAuth is set,
                            // and to the main screen otherwise.
                            if (appOption.isAuth!!) {
                                moveToLogin()
                            } else {
                                moveToMain()
                            }
                        }
                    }
                },
            ).addTo(disposable)

    }

    /**
     * 유저 인덱스 조회로 정보를 받았으면 로그인은 성공
     */
    private fun loginSuccess() {
        try {
            val registerJson = JSONObject(
                mapOf(
                    "_id" to getLoginUserId(),
                    "fcmToken" to appOption.fcmToken,
                    "appVersion" to appOption.appVersion,
                    "osVersion" to appOption.osVersion,
                    "osType" to "aos",
                    "language" to appOption.sysLocale
                )
            )
            // registerType is sent only for logins that are not admin auto-logins. parseBoolean
            // reads a null flag as not set.
            if (!appOption.isOhmyappAdminAutoLogin.parseBoolean()) {
                registerJson.put("registerType", appOption.registerType)
            }

            updateUtil(
                this@OhmyappDetailActivity,
                disposable,
                "_users",
                "_users",
                registerJson,
                resultCode
            )
            // Because -99 is ignored, the user-info request below runs only for a result code
            // other than the initial placeholder.
            resultCode.asObservable().subscribe {
                when (it.code) {
                    -99 -> {
                    }

                    else ->
                        when (isOhmyapp()) {
                            // 어드민 유저 조회
                            true -> HttpAppClient.appInstance.requestGetUserInfo(
                                "Bearer ${appOption.ohmyToken}",
                                JSONObject(mapOf("isShortToken" to true)),
                                appOption.sysLocale!!
                            )

                            // 개발앱 유저 조회
                            else -> HttpAppClient.appInstance.requestGetUserInfo(
                                "Bearer ${appOption.token}",
                                JSONObject(mapOf("isShortToken" to true)),
                                appOption.sysLocale!!
                            )
                        }.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribeBy(
                                onError = { error ->
                                    binding.loading.loading.visibility = View.GONE
                                    Log.e("OhmyEmailLoginActivity", error.stackTraceToString())
                                    Toast.makeText(
                                        this@OhmyappDetailActivity,
                                        this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                },
                                onSuccess = { info ->

                                    when (isOhmyapp()) {
                                        // For admin sessions the refreshed info and token go to
                                        // the ohmy fields, and for the app's own users to userInfo
                                        // and token. The other pair stays as it was.
                                        true -> {
                                            appOption.ohmyUserInfo = info.message
                                            appOption.ohmyToken = info.accessToken
                                        }

                                        else -> {
                                            appOption.userInfo = info.message
                                            appOption.token = info.accessToken
                                        }
                                    }
                                    if (!baseUserInfo.has("isMarketing")) {
                                        // 약관 동의 정보가 없는 경우
                                        when {
                                            appOption.isAuth!! -> {
                                                startActivity(
                                                    Intent(
                                                        this,
                                                        AgreeDialogActivity::class.java
                                                    )
                                                )
                                            }

                                            else -> {
                                                moveToMain()
                                            }
                                        }
                                    } else if (appOption.loadingSwitch!!.isNotBlank()) {
                                        // loadingSwitch holds a JSON array of condition objects.
                                        // Each one is converted to a Map so switchCondition can
                                        // test it against the login user info.
                                        val jsonArray = JSONArray(appOption.loadingSwitch!!)
                                        val listMap =
                                            (0 until jsonArray.length()).map { i ->
                                                ObjectMapper().readValue(
                                                    jsonArray[i].toString(),
                                                    Map::class.java
                                                )
                                            }
                                        val answerMap = switchCondition(
                                            listMap, mapOf(
                                                "userInfo" to ObjectMapper().readValue(
                                                    baseUserInfo.toString(),
                                                    Map::class.java
                                                )
                                            )
                                        )
                                        // A missing movePage, a non-map value or a non-Boolean
                                        // flag throws here. That failure is only logged, so the
                                        // user stays on this screen with no navigation.
                                        try {
                                            val movePage =
                                                (answerMap as Map<*, *>)["movePage"] as Map<*, *>
                                            // Any type other than the four listed leaves the user
                                            // on this screen.
                                            when (movePage["type"]) {
                                                "create", "edit" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyCrudActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    // The item id is the logged-in user's own `$oid`, so
                                                    // create and edit open the user's own record.
                                                    intent.putExtra(
                                                        "itemId",
                                                        getLoginUserId().getString("\$oid")
                                                    )
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    intent.putExtra("isPropertiesLogin", true)
                                                    // CLEAR_TOP together with finish() keeps this screen
                                                    // out of the back stack after login.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    startActivity(intent)
                                                    finish()
                                                }

                                                "list" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    intent.putExtra(
                                                        "title",
                                                        movePage["menuName"].toString()
                                                    )
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    startActivity(intent)
                                                    finish()
                                                }

                                                "multiList" -> {
                                                    val intent = Intent(
                                                        this@OhmyappDetailActivity,
                                                        OhmyMultiBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    // Each optional flag is passed only when present,
                                                    // and it must be a JSON boolean for the cast to
                                                    // succeed.
                                                    if (movePage.containsKey("isNested")) {
                                                        intent.putExtra(
                                                            "isNested",
                                                            movePage["isNested"] as Boolean
                                                        )
                                                    }
                                                    if (movePage.containsKey("initRefresh")) {
                                                        intent.putExtra(
                                                            "initRefresh",
                                                            movePage["initRefresh"] as Boolean
                                                        )
                                                    }
                                                    if (movePage.containsKey("isToolbar")) {
                                                        intent.putExtra(
                                                            "isToolbar",
                                                            movePage["isToolbar"] as Boolean
                                                        )
                                                    }
                                                    // Unlike the create, edit and list branches,
                                                    // multiList does not call finish(), so this activity
                                                    // remains behind the new screen.
                                                    startActivity(intent)
                                                }

                                                "main" -> {
                                                    moveToMain()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Log.e("OhmyappDetailActivity", e.stackTraceToString())
                                        }

                                    } else {
                                        moveToMain()
                                    }


                                },
                            ).addTo(disposable)
                }

            }.addTo(disposable)
        } catch (e: Exception) {
            // Any exception while building or subscribing to the update sends the user back to the
            // login screen.
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
            moveToLogin()
        }
    }
}
