package io.syveren.ui.ohmyappSample

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.utils.getMetaList
import io.syveren.utils.webSocketChat
import io.syveren.utils.showToast
import io.syveren.utils.parseBoolean
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OhmyappDetailActivity : BaseActivity() {

    /**
     * This is set to true once a service has been switched, in either branch of goDomain.
     */
    private var isDataChange: Boolean = false
    private var domainItem: MutableMap<String, Any> = mutableMapOf()

    private fun goDomain(domain: String, item: Map<*, *>) {

        binding.loading.loading.visibility = View.VISIBLE

        // domainItem must hold an "_id" map carrying "$oid". Without it the cast throws before any
        // setting is stored.
        val idObject = JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        // 조회 기록 요청 본문
        val timelineBody = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to idObject,
                "component" to "_views",
                "type" to "2",
                "value" to baseUserInfo.getString("nickname")
            )
        )
        // When the signed-in user's oid equals the owner oid of this service, the switch happens
        // at once with myService set to true. Otherwise a view entry is posted first and the
        // switch waits for its result, with myService false.
        if((baseUserInfo.getJSONObject("_id").getString("\$oid")).equals(((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"])) {
            isDataChange = true
            binding.loading.loading.visibility = View.GONE
            Log.e("OhmyappDetailActivity", "oid? :${idObject.getString("\$oid")}")
            // This clears every login value from the previous service so that no credentials carry
            // over to the newly chosen domain.
            getAppOption().setOhmyServiceUrl(domain)
            getAppOption().setOhmyServiceId(idObject.getString("\$oid"))
            getAppOption().setMyService(true)
            getAppOption().setOhmyappAdminAutoLogin(false)
            getAppOption().setAutoLogin(false)
            getAppOption().setSocialAutoLogin(false)
            getAppOption().setSocialId("")
            getAppOption().setSocialType("")
            getAppOption().setLoginId("")
            getAppOption().setLoginPw("")
            getAppOption().setToken("")
            getAppOption().setUserIndex("")

            //서버 접속
            HttpAppClient.url = getAppOption().getOhmyServiceUrl()!!

            getMetaList()

            getAppOption().setOhmyPackage((item["aos"] as Map<*, *>)["packageName"].toString())
            setAppSetting(item)

            // The service URL was just set to domain, so this path is taken only when domain is
            // blank and no Ohmy token is stored.
            if(isOhmyapp(getPackageName()) && getAppOption().getOhmyServiceUrl()!!.isBlank() && getAppOption().getOhmyToken()!!.isBlank()) {
                moveToLogin()
                return
            } else {

                if(getAppOption().isAutoLogin()!! || getAppOption().isSocialAutoLogin()!!) {
                    try {
                        // A set token, user info without "isMarketing" and auth turned off lead to
                        // logout instead of auto login.
                        if (token!!.isNotBlank() && !getBaseUserInfo().has("isMarketing")) {
                            if (!getAppOption().isAuth()!!) {
                                //로그아웃
                                logout()
                                return
                            }
                        }
                        autoLogin()
                    } catch (e: Exception) {
                        if(!getAppOption().isAuth()!!) {
                            logout()
                        } else {
                            autoLogin()
                        }
                    }
                } else if (getAppOption().isAuth()!!) {
                    moveToLogin()
                    return
                } else {
                    moveToMain()
                    return
                }
            }
        } else {
            val viewModel = ApiViewModel()
            viewModel.getData.observe(
                this,
                Observer {
                    it?.let { result ->
                        isDataChange = true
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", "oid? :${idObject.getString("\$oid")}")
                        getAppOption().setOhmyServiceUrl(domain)
                        getAppOption().setOhmyServiceId(idObject.getString("\$oid"))
                        getAppOption().setMyService(false)
                        getAppOption().setOhmyappAdminAutoLogin(false)
                        getAppOption().setAutoLogin(false)
                        getAppOption().setSocialAutoLogin(false)
                        getAppOption().setSocialId("")
                        getAppOption().setSocialType("")
                        getAppOption().setLoginId("")
                        getAppOption().setLoginPw("")
                        getAppOption().setToken("")
                        getAppOption().setUserIndex("")

                        //서버 접속
                        HttpAppClient.url = getAppOption().getOhmyServiceUrl()!!

                        getMetaList()

                        getAppOption().setOhmyPackage((item["aos"] as Map<*, *>)["packageName"].toString())
                        setAppSetting(item)

                        if(isOhmyapp(getPackageName()) && getAppOption().getOhmyServiceUrl()!!.isBlank() && getAppOption().getOhmyToken()!!.isBlank()) {
                            moveToLogin()
                            return@Observer
                        } else {

                            if(getAppOption().isAutoLogin()!! || getAppOption().isSocialAutoLogin()!!) {
                                try {
                                    if (token!!.isNotBlank() && !getBaseUserInfo().has("isMarketing")) {
                                        if (!getAppOption().isAuth()!!) {
                                            //로그아웃
                                            logout()
                                            return@Observer
                                        }
                                    }
                                    autoLogin()
                                } catch (e: Exception) {
                                    if(!getAppOption().isAuth()!!) {
                                        logout()
                                    } else {
                                        autoLogin()
                                    }
                                }
                            } else if (getAppOption().isAuth()!!) {
                                moveToLogin()
                                return@Observer
                            } else {
                                moveToMain()
                                return@Observer
                            }
                        }
                    }
                })

            viewModel.loadError.observe(this, Observer {
                // An empty string means no error, so only non-empty messages are shown.
                if (it != "")
                    showToast(this, it.toString())
            })
            // This records a "_views" entry of type "2" with the viewer's nickname against this
            // service document. The observer above switches service only once a non-null result
            // arrives.
            viewModel.fetchData(
                ApiModel(
                    ApiType.create,
                    "_docTimeline",
                    "_docTimeline",
                    match = timelineBody
                )
            )
        }
    }

    private fun moveToLogin() {

        val context: Context = this

        // This default is always replaced by the if-expression below.
        var intent = Intent(context, OhmyLoginActivity::class.java)
        intent =
            if(isOhmyapp()) {
                // The KakaoSync flag counts only in this branch. The other branch checks only
                // Google, Kakao and Apple.
                if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isKakaoSync()!! || getAppOption().isApple()!!) {
                    Intent(context, OhmySampleLoginActivity::class.java)
                } else {
                    Intent(context, OhmySampleEmailLoginActivity::class.java)
                }
            } else {
                if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isApple()!!) {
                    Intent(context, OhmyIntegratedLoginActivity::class.java)
                } else {
                    Intent(context, OhmyEmailLoginActivity::class.java)
                }
            }
        startActivity(intent)
        finish()
    }

    private fun moveToMain() {
        // OhmyappMainActivity is used only when both the package check and isOhmyapp() pass.
        // Otherwise MainActivity is opened.
        startActivity(if(isOhmyapp(getPackageName()) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java) else Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * This clears the per-service login and also the selected service and Ohmy account, then
     * disconnects chat. The properties reload then decides where to go.
     */
    private fun logout() {
        getAppOption().setAutoLogin(false)
        getAppOption().setSocialAutoLogin(false)
        getAppOption().setSocialId("")
        getAppOption().setSocialType("")
        getAppOption().setLoginId("")
        getAppOption().setLoginPw("")
        getAppOption().setToken("")
        getAppOption().setUserIndex("")

        getAppOption().setOhmyServiceUrl("")
        getAppOption().setOhmyServiceId("")
        getAppOption().setMyService(false)
        getAppOption().setOhmyappAdminAutoLogin(false)
        getAppOption().setOhmyToken("")
        getAppOption().setOhmyUserInfo("")
        getAppOption().setUserInfo("")             //로그인 정보
        getAppOption().setOhmyUserIndex("")
        getAppOption().setOhmyLoginId("")
        getAppOption().setOhmyLoginPw("")
        webSocketChat?.DisConnection()

        getProperties()
    }

    private fun getProperties() {
        // The request runs on the io scheduler and its result is handled on the main thread. The
        // subscription is added to disposable.
        HttpAppClient.getAppInstance().requestMeta(
            "_properties",
            getAppOption().getSysLocale()!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { result ->
                    //properties
                    if(result.containsKey("apps")) {
                        // The first app that matches wins. The checks run in order: appName, then
                        // appandPackageName, then packageName. Each package is compared with this
                        // app's package and the stored Ohmy package.
                        for(obj in result["apps"] as List<Map<*, *>>) {
                            if(getAppOption().getAppName() == obj["appName"]) {
                                setAppSetting(obj)
                                break
                            }
                            if(toMapAny(obj["aos"]).containsKey("appandPackageName") &&
                                (toMapAny(obj["aos"])["appandPackageName"] == packageName ||
                                    toMapAny(obj["aos"])["appandPackageName"] == getAppOption().getOhmyPackage())
                            ) {
                                setAppSetting(obj)
                                break
                            }
                            if (toMapAny(obj["aos"])["packageName"] == packageName ||
                                toMapAny(obj["aos"])["packageName"] == getAppOption().getOhmyPackage()
                            ) {
                                setAppSetting(obj)
                                break
                            }
                        }
                    }
                    if(result.containsKey("common")) {
                        setCommonSetting(result["common"] as Map<*, *>)
                    }

                    if(result.containsKey("socket") && result["socket"] != null && (result["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((result["socket"] as Map<*, *>)["isActive"].toString(), false)) setSocket(result["socket"] as Map<*, *>)

                    val intent = if (isOhmyapp()) {
                        if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isKakaoSync()!! || getAppOption().isApple()!!) {
                            Intent(this, OhmySampleLoginActivity::class.java)
                        } else {
                            Intent(this, OhmySampleEmailLoginActivity::class.java)
                        }
                    } else {
                        // When auth is required, the login screen opens. When it is not, the user
                        // goes straight to a main screen.
                        if (getAppOption().isAuth()!!) {
                            if (getAppOption().isGoogle()!! || getAppOption().isKakao()!! || getAppOption().isApple()!!) {
                                Intent(this, OhmyIntegratedLoginActivity::class.java)
                            } else {
                                Intent(this, OhmyEmailLoginActivity::class.java)
                            }
                        } else {
                            (if(isOhmyapp(getPackageName()) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java) else Intent(this, MainActivity::class.java))
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    if (!getAppOption().isAuth()!!) {
                        // The task is cleared only when auth is off. When auth is on, the new
                        // screen is opened with CLEAR_TOP and earlier activities are kept.
                        finishAffinity()
                    }
                }
            )
            .addTo(disposable)
    }

}
