/*
 * Loads the app list of one service domain from that domain's own server and shows it twice: every
 * app in one list, and only those flagged as released for Android in a second list. A click on an
 * app copies that response's socket settings and common settings into app state. It then switches
 * the app to the domain and routes to login, main, logout or auto-login. getListFromServer must
 * run before clicks, since it fills list and socketInfo. domainItem must already hold "domain",
 * "_id" and "user" entries before either path runs.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.RetrofitInterface
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.utils.getMetaList
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.showToast
import io.syveren.utils.toMapAny
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OhmyappDetailOtherActivity : BaseActivity() {
    /**
     * Holds the "apps" array of the last successful response; the same instance is cleared and
     * refilled so the adapter built from it sees the current data.
     */
    private var list = mutableListOf<Map<*, *>>()
    /**
     * Read for "domain" (server host), "_id" (a map with "$oid") and "user"."_id"."$oid" (the
     * owner id compared in goDomain).
     */
    private var domainItem = mutableMapOf<String, Any?>()
    /**
     * Set to true once goDomain starts switching the app to this domain.
     */
    private var isDataChange = false
    /**
     * The "socket" map of the last response, or null after a failed fetch or a failed cast;
     * onFeedItemClick reads it.
     */
    private var socketInfo: Map<*, *>? = null
    
    // loading data from server
    private fun getListFromServer() {
        getBinding().loading.loading.visibility = View.VISIBLE
        try {
            // A fresh Retrofit client is built on each call, with an https base URL made from
            // domainItem["domain"].
            val retrofit = Retrofit.Builder()
                .baseUrl("https://${domainItem["domain"]}")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitInterface::class.java)
            // The request runs on the io scheduler and results arrive on the main thread. A null
            // sysLocale throws here and lands in the outer catch, which only logs it.
            retrofit.requestMeta("_properties", getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { e ->
                    Log.d("OhmyappDetailActivity", "doOnError")
                    // doOnError runs before the error consumer given to subscribe, so a failed
                    // request both shows this toast and runs that consumer.
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({ result ->
                    try {
                        // Unchecked casts: if "apps" is missing or not a list, the cast throws and
                        // the catch below hides the loader and shows the server-error toast.
                        list.clear()
                        list.addAll(result["apps"] as List<Map<*, *>>)
                        getBinding().rvList.adapter = OhmyappDetailItemAdapter(this, getDisposable(), list, this, domainItem, result["common"].toMapAny())
                        getBinding().rvList.layoutManager = LinearLayoutManager(this)
                        getBinding().loading.loading.visibility = View.GONE
                        // storeList runs inside this try. An app without an "aos" map makes its
                        // cast throw, which ends up in the same error toast.
                        storeList()
                    } catch (e: Exception) {
                        getBinding().loading.loading.visibility = View.GONE
                        Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    }
                    // Socket parsing has its own try, so it still runs when the list step above
                    // failed.
                    try {
                        // When the response has no "socket" key, socketInfo keeps whatever the
                        // previous fetch stored.
                        if(result.containsKey("socket") && result["socket"] !== null){
                            socketInfo = result["socket"] as MutableMap<*, *>
                        }
                    } catch (e: Exception) {
                        socketInfo = null
                        Log.e("OhmyappDetailActivity", e.stackTraceToString())
                    }
                }, { e ->
                    socketInfo = null
                    getBinding().loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", "timeOut" + e.stackTraceToString())
                }).addTo(this.getDisposable())
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }
    
    //display of apps in the appstore
    private fun storeList() {
        // Keeps apps whose "aos" map has "isReleaseAos" and whose value parseBoolean turns into
        // true. For apps with the flag true, absent and false, one app is shown.
        val storeList = list.filter { (it["aos"] as Map<*, *>).containsKey("isReleaseAos") && (it["aos"] as Map<*, *>)["isReleaseAos"].parseBoolean() == true }
        if(storeList.isEmpty()){
            getBinding().rvListStore.visibility = View.GONE
        }else{
            getBinding().rvListStore.visibility = View.VISIBLE
            getBinding().rvListStore.adapter = OhmyappDetailItemStoreAdapter(this, getDisposable(), storeList,this)
            getBinding().rvListStore.layoutManager = LinearLayoutManager(this)
        }
    }
    
    /**
     * Order: socket state is stored first, then the common settings, then goDomain switches the
     * domain.
     */
    override fun onFeedItemClick(item: Map<*, *>, common:Map<*, *>) {
        super.onFeedItemClick(item, common)
        try{
            // Needs both "ip" and "port" with non-empty text. A null value prints as "null" and so
            // counts as non-empty.
            if (socketInfo !== null && socketInfo?.containsKey("ip") == true && socketInfo?.containsKey("port") == true && socketInfo!!["ip"].toString().isNotEmpty()  && socketInfo!!["port"].toString().isNotEmpty()) {
                // The socket map is kept twice: as a JSONObject in webSoeketInfo and as its string
                // form in the app options.
                webSoeketInfo = JSONObject(socketInfo)
                getAppOption().webSoeketInfo = webSoeketInfo!!.toString()
            } else {
                // With no socket info, an open chat connection is closed before both socket
                // references are cleared.
                if (webSocketChat !== null) webSocketChat!!.DisConnection()
                webSoeketInfo = null
                getAppOption().webSoeketInfo = ""
            }
        }catch (e:Exception){
            webSocketChat = null
            webSoeketInfo = null
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
        // An empty common map leaves the existing common settings untouched.
        if(common.isNotEmpty()){
            setCommonSetting(common)
        }
        // A missing "domain" entry becomes the text "null" through toString.
        goDomain(domainItem["domain"].toString(), item)
    }
    
    // switch to the selected service domain and route to login or main
    private fun goDomain(domain: String, item: Map<*, *>) {
        getBinding().loading.loading.visibility = View.VISIBLE
        // The "$oid" of this object becomes ohmyServiceId. The object is also sent as documentId
        // in param, which only the non-owner branch uses.
        val documentId = JSONObject(domainItem["_id"] as Map<*, *>)
        val baseUserInfo = getBaseUserInfo()
        // Describes a "_docTimeline" create entry (type "2", valued with the user's nickname).
        // getString throws if baseUserInfo has no "nickname".
        val param = JSONObject(mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to documentId,
            "component" to "_views",
            "type" to "2",
            "value" to baseUserInfo.getString("nickname")
        ))
    
        // When the signed-in user's oid equals the domain owner's oid, the switch happens at once
        // with isMyService true. Otherwise a timeline entry is created first, and the same switch
        // runs in its observer with isMyService false.
        if (baseUserInfo.getJSONObject("_id").getString("\$oid") == ((domainItem["user"] as Map<*, *>)["_id"] as Map<*, *>)["\$oid"]) {
            isDataChange = true
            getBinding().loading.loading.visibility = View.GONE
            Log.e("OhmyappDetailActivity", "oid? :" + documentId.getString("\$oid"))
            getAppOption().ohmyServiceUrl = domain
        
            getAppOption().ohmyServiceId = documentId.getString("\$oid")
            getAppOption().isMyService = true
            // clear saved login state
            getAppOption().isAutoLogin = false
            getAppOption().isSocialAutoLogin = false
            getAppOption().socialId = ""
            getAppOption().socialType = ""
            getAppOption().loginId = ""
            getAppOption().loginPw = ""
        
            getAppOption().token = ""
            getAppOption().userIndex = ""
        
            // Copied from the option just set, so HttpAppClient.url equals domain when getMetaList
            // is called.
            HttpAppClient.url = getAppOption().ohmyServiceUrl!!
            getMetaList()
        
            getAppOption().ohmyPackage = (item["aos"] as Map<*, *>)["packageName"].toString()
            
            setAppSetting(item)
            val packageName = packageName
            // ohmyServiceUrl was just set to domain, so this branch is taken only for a blank
            // domain and a blank ohmyToken in an ohmyapp package.
            if(packageName.isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank() && getAppOption().ohmyToken!!.isBlank()){
                moveToLogin()
                return
            }
            // monitoring routing
            if (!getAppOption().isAutoLogin!! && !getAppOption().isSocialAutoLogin!!) {
                if(getAppOption().isAuth!!) {
                    moveToLogin()
                    return
                }
                moveToMain()
                return
            }
    
            // login status check
            try{
                // A null token makes getToken()!! throw. The catch then logs out when isAuth is
                // false and tries autoLogin when it is true.
                if(getToken()!!.isNotBlank() && !getBaseUserInfo().has("isMarketing") && !getAppOption().isAuth!!){
                    logout()
                    return
                }
                autoLogin()
            }catch (e:Exception){
                //not authentication
                if(!getAppOption().isAuth!!) {
                    logout()
                }else{
                    autoLogin()
                }
            }
        } else {
            val viewModel = ApiViewModel()
            // Bound to this activity's lifecycle. A null result is ignored, and the loader stays
            // until loadError or a later value arrives.
            viewModel.getData.observe(this, { it ->
                if (it != null) {
                    isDataChange = true
                    getBinding().loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", "oid? :" + documentId.getString("\$oid"))
                    getAppOption().ohmyServiceUrl = domain
                
                    getAppOption().ohmyServiceId = documentId.getString("\$oid")
                    getAppOption().isMyService = false
                    // clear saved login state
                    getAppOption().isAutoLogin = false
                    getAppOption().isSocialAutoLogin = false
                    getAppOption().socialId = ""
                    getAppOption().socialType = ""
                    getAppOption().loginId = ""
                    getAppOption().loginPw = ""
                
                    getAppOption().token = ""
                    getAppOption().userIndex = ""
                
                    HttpAppClient.url = getAppOption().ohmyServiceUrl!!
                    getMetaList()
                
                    getAppOption().ohmyPackage = (item["aos"] as Map<*, *>)["packageName"].toString()
                
                    setAppSetting(item)
                
                    // monitoring routing
                    val packageName = packageName
                    // return@observe leaves only this observer call, not goDomain.
                    if(packageName.isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank() && getAppOption().ohmyToken!!.isBlank()){
                        moveToLogin()
                        return@observe
                    }
                    if (!getAppOption().isAutoLogin!! && !getAppOption().isSocialAutoLogin!!) {
                        if(getAppOption().isAuth!!) {
                            moveToLogin()
                            return@observe
                        }
                        moveToMain()
                        return@observe
                    }
                    // login status check
                    try{
                        if(getToken()!!.isNotBlank() && !getBaseUserInfo().has("isMarketing") && !getAppOption().isAuth!!){
                            logout()
                            return@observe
                        }
                        autoLogin()
                    }catch (e:Exception){
                        //not authentication
                        if(!getAppOption().isAuth!!) {
                            logout()
                        }else{
                            autoLogin()
                        }
                    }
                }
            })
    
            // Hides the loader on failure; an empty message shows no toast.
            viewModel.loadError.observe(this, { msg ->
                getBinding().loading.loading.visibility = View.GONE
                if (msg != "") {
                    showToast(this, msg.toString())
                }
            })
            // Sent after both observers are attached, so its result or error reaches them.
            viewModel.fetchData(ApiModel(ApiType.create, "_docTimeline", "_docTimeline", null, null, null, param, null, null))
        }
    }
    
    // move to login
    private fun moveToLogin(){
        var intent = Intent(this, OhmyLoginActivity::class.java)
        // In an ohmyapp build, any social flag (Google, Kakao, KakaoSync, Apple) picks the sample
        // social login, and otherwise sample email login. Other builds check Google, Kakao and
        // Apple only.
        intent = if(isOhmyapp()) {
            when {
                getAppOption().isGoogle!! || getAppOption().isKakao!! || getAppOption().isKakaoSync!! || getAppOption().isApple!! -> Intent(this, OhmySampleLoginActivity::class.java)
                else -> Intent(this, OhmySampleEmailLoginActivity::class.java)
            }
        }else {
            when {
                getAppOption().isGoogle!! || getAppOption().isKakao!! || getAppOption().isApple!! -> Intent(this, OhmyIntegratedLoginActivity::class.java)
                else -> Intent(this, OhmyEmailLoginActivity::class.java)
            }
        }
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back does not return to the app
        // list.
        finish()
    }
    
    // move to main
    private fun moveToMain(){
        // Needs both the package check and isOhmyapp() to be true; otherwise the general
        // MainActivity opens.
        val intent = if(packageName.isOhmyapp() && isOhmyapp()) {
            Intent(this, OhmyappMainActivity::class.java)
        }else {
            Intent(this, MainActivity::class.java)
        }
        startActivity(intent)
        finish()
    }
    
    /**
     * Clears a wider set than goDomain: also the service URL and id, the admin auto-login flag and
     * every ohmy credential and user-info field. It then closes any chat socket before
     * getProperties runs.
     */
    private fun logout(){
        getAppOption().isAutoLogin = false
        getAppOption().isSocialAutoLogin = false
        getAppOption().socialId = ""
        getAppOption().socialType = ""
        getAppOption().loginId = ""
        getAppOption().loginPw = ""
        getAppOption().token = ""
        getAppOption().userIndex = ""
        getAppOption().ohmyServiceUrl = ""
        getAppOption().ohmyServiceId = ""
        getAppOption().isMyService = false
        getAppOption().isOhmyappAdminAutoLogin = false
        getAppOption().ohmyToken = ""
        getAppOption().ohmyUserInfo = ""
        getAppOption().userInfo = ""
        getAppOption().ohmyUserIndex = ""
        getAppOption().ohmyLoginId = ""
        getAppOption().ohmyLoginPw = ""
        if (webSocketChat !== null) webSocketChat!!.DisConnection()
        
        getProperties()
    }
}
