package io.syveren.ui

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject

class LoadingActivity : AppCompatActivity() {
    private val disposable = AutoDisposable()
    private lateinit var appOption: AppOptions

    // Builds the login request from the stored options, sends it, and routes the result.
    private fun autoLogin() {
        // Regular credentials are sent only when both the service URL and token are set; otherwise
        // the stored ohmy credentials are used. Each `!!` throws if that option is null.
        val bodyData = if (isOhmyapp(packageName)) {
            if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                // registerType is included unless loginProcessType is exactly
                // "ignoreRegisterType".
                if(appOption.loginProcessType != "ignoreRegisterType")
                    JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
                else
                    JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "isShortToken" to true)) // JSON 문서
            } else {
                JSONObject(mapOf("loginId" to appOption.ohmyLoginId, "loginPw" to appOption.ohmyLoginPw, "isShortToken" to true)) // JSON 문서
            }
        } else {
            if(appOption.loginProcessType != "ignoreRegisterType")
                JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
            else
                JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "isShortToken" to true)) // JSON 문서
        }

        // This default request is kept when auto-login, social auto-login and admin auto-login are
        // all off; the branches below may replace it.
        var single = HttpAppClient.appInstance.requestLogin(bodyData, appOption.sysLocale!!)

        // AutoLogin이 설정되어 있지만 로그인 시 저장한 ID, PW가 없으면 무시하고 진행
        if (appOption.isAutoLogin!! && (if (isOhmyapp(packageName)) appOption.ohmyLoginPw!!.isNotBlank() else appOption.loginPw!!.isNotBlank())) {
            // Same call as the default; it applies only when a saved password exists for the
            // active app type.
            single = HttpAppClient.appInstance.requestLogin(bodyData, appOption.sysLocale!!)
        } else {
            if (appOption.isSocialAutoLogin!!) {
                val snsBodyData = if (isOhmyapp()) {
                    JSONObject(mapOf("userId" to appOption.ohmySocialId, "email" to appOption.ohmyLoginId, "socialType" to appOption.ohmySocialType, "isShortToken" to true)) // JSON 문서
                } else {
                    if(appOption.loginProcessType != "ignoreRegisterType")
                        JSONObject(mapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
                    else
                        JSONObject(mapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "isShortToken" to true)) // JSON 문서
                }
                single = HttpAppClient.appInstance.requestSnsLogin(snsBodyData, appOption.sysLocale!!)
            } else {
                // Admin auto-login sends no credentials; it authenticates with the stored ohmy
                // token as a Bearer header.
                if (appOption.isOhmyappAdminAutoLogin!!) {
                    single = HttpAppClient.appInstance.requestOhmyappLogin(
                        "Bearer ${appOption.ohmyToken}",
                        appOption.ohmyServiceId!!,
                        appOption.sysLocale!!
                    )
                }
            }
        }

        // The request runs on the IO scheduler, and the result arrives on the main thread so the
        // Toast, dialog and navigation run on the UI thread.
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog("LoadingActivity", it)
                    Toast.makeText(
                        this@LoadingActivity,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    when (it.code) {
                        // Code 1 means success. The user index is the "_id" ObjectId in the
                        // returned user JSON; if "_id" is missing or not an ObjectId, this throws.
                        1 -> {
                            if (isOhmyapp()) {
                                // With a blank service URL, the session is stored in the ohmy
                                // fields; otherwise it goes to the regular fields.
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    appOption.ohmyToken = it.accessToken
                                    appOption.ohmyUserInfo = it.message
                                    appOption.ohmyUserIndex =
                                        JsonObject(appOption.ohmyUserInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                                } else {
                                    appOption.token = it.accessToken
                                    appOption.userInfo = it.message
                                    appOption.userIndex =
                                        JsonObject(appOption.userInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                                }
                            } else {
                                appOption.token = it.accessToken
                                appOption.userInfo = it.message
                                appOption.userIndex =
                                    JsonObject(appOption.userInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                            }

                            loginSuccess()
                        }
                        -4 -> {
                            // Code -4 is a blacklisted user. Closing the dialog triggers logout,
                            // and the subscription is tied to this activity's disposable.
                            this@LoadingActivity.showAlertDialogNoTitle(
                                resources.getString(R.string.msg_black_list_user)
                            ).toObservable().subscribe { logout() }.addTo(disposable)
                        }
                        else -> {
                            // With no service URL but a saved ohmy token, the user goes to the app
                            // list and the isAuth check below is skipped.
                            if (isOhmyapp(packageName)) {
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    if (appOption.ohmyToken!!.isNotBlank()) {
                                        moveToOhmyappList()
                                        return@subscribeBy
                                    }
                                }
                            }

                            if (!appOption.isAuth!!) moveToMain() else moveToLogin()
                        }
                    }
                }
            )
            .addTo(disposable)
    }
}
