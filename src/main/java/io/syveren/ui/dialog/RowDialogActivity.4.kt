/*
 * Runs a row-based dialog screen that fills address fields through bottom sheets, refreshes the
 * logged-in user's info, and handles leaving or logging out. An address click records the adapter
 * row and opens a bottom sheet. `setAddress` later writes the picked value into the shared
 * `DocumentObject.inputData` and this activity's own maps, then redraws that recorded row. Both
 * `exit` and `logout` clear the stored login settings and pick the next screen. They then hand off
 * to `getProperties`, which applies matching app settings from the "_properties" meta before
 * starting that screen. Each server call does its work on the IO scheduler, reports on the main
 * thread, and registers with `disposable`.
 */
package io.syveren.ui.dialog

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setAppSetting
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class RowDialogActivity : BaseActivity() {
    /**
     * Item values keyed by item id; `setAddress` writes picked address maps here.
     */
    private var data = mutableMapOf<String, Any>()
    /**
     * Second map keyed by item id that `setAddress` updates alongside `data`.
     */
    private var inputData = mutableMapOf<String, Any>()
    /**
     * Set to true only when `getUserInfo` succeeds.
     */
    private var isChangeData = false
    /**
     * When true, a successful `getUserInfo` finishes the activity after any replayed action.
     */
    private var isBlock = false
    /**
     * Row index from the most recent address click, starting at 0; `setAddress` redraws only this
     * row.
     */
    private var adapterPosition = 0
    private lateinit var viewAdapter: OhmyBasicRowAdapter
    /**
     * Does nothing when `isLoading` is false. Otherwise it launches `action40` on the IO
     * dispatcher in `itemActivity`'s lifecycle scope and then asks for a "refreshListByMeta"
     * action at the same order. It passes along the nested "action" map when one exists. Because
     * `launch` returns at once, the refresh request is issued without waiting for `action40` to
     * finish.
     */
    private fun onActionResult(itemActivity: RowDialogActivity, action: Map<*, *>, order: Int, itemData: MutableMap<String, Any>, isLoading: Boolean) {
        if (isLoading) {
            try {
                itemActivity.lifecycleScope.launch(Dispatchers.IO) {
                    itemActivity.action40(action, itemData)
                }
            } catch (e: Exception) {
                // Only failures from starting the coroutine reach this catch; exceptions thrown
                // inside the launched block are not caught here.
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
            if (action.containsKey("action")) {
                // The value under "action" must be a non-null map, or this cast throws.
                itemActivity.action(mapOf("type" to "refreshListByMeta", "action" to (action["action"] as Map<*, *>)), order, itemData)
            } else
                itemActivity.action(mapOf("type" to "refreshListByMeta"), order, itemData)
        }
    }

    /**
     * Requests user info with a short-token flag, using the current bearer token. On success it
     * stores the new token and user info in `appOption` and in this activity. If `action` is
     * non-empty, it is then replayed at order 0. `sysLocale` must be non-null, or the `!!` throws
     * before any request is made.
     */
    private fun getUserInfo(itemData: Map<*, *>, action: Map<*, *> = mapOf<String, Any>()) {
        HttpAppClient.appInstance.requestGetUserInfo("Bearer $token", JSONObject(mapOf("isShortToken" to true)), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            binding.loading.loading.visibility = View.GONE
                            isChangeData = true
                            if (isOhmyapp())
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    // In ohmyapp mode with a blank service URL, the response goes
                                    // into the ohmy-prefixed slots. With a URL set, or outside
                                    // ohmyapp mode, it goes into the general slots below.
                                    appOption.ohmyUserInfo = it.message
                                    appOption.ohmyToken = it.accessToken
                                } else {
                                    appOption.userInfo = it.message
                                    appOption.token = it.accessToken
                                }
                            else {
                                appOption.userInfo = it.message
                                appOption.token = it.accessToken
                            }
                            token = it.accessToken
                            baseUserInfo = it.toJsonObject()
                            if (action.isNotEmpty()) {
                                // `itemData` is cast to a mutable map, so callers must pass a map
                                // whose keys are strings.
                                action(action, 0, itemData as MutableMap<String, Any>)
                            }
                            if (isBlock) finish()
                        },
                        onError = {
                            binding.loading.loading.visibility = View.GONE
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(compositeDisposable = disposable)
    }

    /**
     * Records the clicked row before opening the address bottom sheet, tagged with this activity's
     * name and the item id.
     */
    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressItemClick(item, itemId, position)
        this.adapterPosition = position
        OhmyBottomSheetDialogAddress().apply {
            this.activityName = "RowDialogActivity"
            this.itemId = itemId
        }.show(supportFragmentManager, "RowDialogActivity")
    }

    /**
     * Same flow as `onAddressItemClick`, but opens the map-based bottom sheet.
     */
    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressMapItemClick(item, itemId, position)
        this.adapterPosition = position
        OhmyBottomSheetDialogGoogleMap().apply {
            this.activityName = "RowDialogActivity"
            this.itemId = itemId
        }.show(supportFragmentManager, "RowDialogActivity")
    }

    /**
     * Stores `itemMap` under `itemId` in three places: the shared `DocumentObject.inputData`,
     * `data`, and `inputData`. For example, after a click on row 3 with item id "addr", calling
     * `setAddress(..., "addr", m)` stores m under "addr" in all three and redraws row 3.
     */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        DocumentObject.inputData[itemId] = itemMap
        data[itemId] = itemMap
        inputData[itemId] = itemMap
        // The adapter gets itemMap under itemId beside its other entries, and only the row at
        // adapterPosition is redrawn.
        viewAdapter.inputData = mutableMapOf(itemId to itemMap)
        viewAdapter.notifyItemChanged(adapterPosition)
    }

    /**
     * Shows the loading view and sends a leave request with the current token. Only a response
     * code of 1 counts as success: it clears the saved login fields, chooses the next screen and
     * passes it to `getProperties`. Any other code, or a request error, hides the loading view and
     * shows a server-error toast.
     */
    @Throws(JSONException::class)
    private fun exit() {
        binding.loading.loading.visibility = View.VISIBLE
        val leaveData = JSONObject().apply {
            put("_id", getLoginUserId())
            put("deleteDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        }
        HttpAppClient.appInstance.requestLeave("Bearer ${token}", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            if (it.code == 1) {
                                appOption.autoLogin = false
                                appOption.socialAutoLogin = false
                                appOption.socialId = ""
                                appOption.socialType = ""
                                appOption.loginId = ""
                                appOption.loginPw = ""
                                appOption.userInfo = ""
                                appOption.token = ""
                                appOption.userInfo = ""
                                appOption.userIndex = ""
                                // Screen choice works like this. With auth enabled, the integrated
                                // login screen opens if any of the Google, Kakao, Kakao Sync or
                                // Apple flags is set; otherwise the email login screen opens.
                                // Without auth, the ohmyapp main screen opens only when both the
                                // package and the mode are ohmyapp; otherwise `MainActivity`
                                // opens. For example, `isAuth` true and `isKakao` true lead to
                                // `OhmyIntegratedLoginActivity`.
                                var intent: Intent = if (appOption.isAuth!!)
                                    if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                                        Intent(this@RowDialogActivity, OhmyIntegratedLoginActivity::class.java)
                                    else
                                        Intent(this@RowDialogActivity, OhmyEmailLoginActivity::class.java)
                                else {
                                    if (packageName.isOhmyapp() && isOhmyapp())
                                        Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
                                    else
                                        Intent(this@RowDialogActivity, MainActivity::class.java)
                                }
                                // In the ohmyapp package with an empty service URL, the
                                // ohmy-prefixed login state is cleared as well. The chosen screen
                                // is then replaced by a sample login screen, picked by the same
                                // provider flags.
                                if (packageName.isOhmyapp())
                                    if (appOption.ohmyServiceUrl!!.isEmpty()) {
                                        appOption.ohmyAutoLogin = false
                                        appOption.ohmySocialAutoLogin = false
                                        appOption.ohmyServiceUrl = ""
                                        appOption.ohmyServiceId = ""
                                        appOption.myService = false
                                        appOption.ohmyappAdminAutoLogin = false
                                        appOption.ohmyToken = ""
                                        appOption.ohmyUserInfo = ""
                                        appOption.ohmyUserIndex = ""
                                        appOption.ohmyLoginId = ""
                                        appOption.ohmyLoginPw = ""
                                        intent = if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                                            Intent(this@RowDialogActivity, OhmySampleLoginActivity::class.java)
                                        else
                                            Intent(this@RowDialogActivity, OhmySampleEmailLoginActivity::class.java)
                                    }
                                // Navigation happens only after the properties request returns,
                                // inside `getProperties`.
                                getProperties(intent)
                            } else {
                                binding.loading.loading.visibility = View.GONE
                                Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                            }
                        },
                        onError = {
                            binding.loading.loading.visibility = View.GONE
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(disposable)
    }

    /**
     * Clears the saved login fields and chooses the next screen with the same rules as `exit`, but
     * sends no server request first.
     */
    private fun logout() {
        appOption.autoLogin = false
        appOption.socialAutoLogin = false
        appOption.socialId = ""
        appOption.socialType = ""
        appOption.loginId = ""
        appOption.loginPw = ""
        appOption.userInfo = ""
        appOption.token = ""
        appOption.userIndex = ""
        // Closes the chat socket, when one exists, before leaving the logged-in state.
        if (webSocketChat != null) webSocketChat!!.DisConnection()
        var intent = if (appOption.isAuth!!) {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                Intent(this@RowDialogActivity, OhmyIntegratedLoginActivity::class.java)
            else
                Intent(this@RowDialogActivity, OhmyEmailLoginActivity::class.java)
        } else {
            if (packageName.isOhmyapp() && isOhmyapp())
                Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
            else
                Intent(this@RowDialogActivity, MainActivity::class.java)
        }
        if (packageName.isOhmyapp())
            if (appOption.ohmyServiceUrl!!.isEmpty()) {
                appOption.ohmyAutoLogin = false
                appOption.ohmySocialAutoLogin = false
                appOption.ohmyServiceUrl = ""
                appOption.ohmyServiceId = ""
                appOption.myService = false
                appOption.ohmyappAdminAutoLogin = false
                appOption.ohmyToken = ""
                appOption.ohmyUserInfo = ""
                appOption.ohmyUserIndex = ""
                appOption.ohmyLoginId = ""
                appOption.ohmyLoginPw = ""
                intent = if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                    Intent(this@RowDialogActivity, OhmySampleLoginActivity::class.java)
                else
                    Intent(this@RowDialogActivity, OhmySampleEmailLoginActivity::class.java)
            }
        getProperties(intent)
    }

    /**
     * Fetches the "_properties" meta. When the response has "apps", the first matching entry is
     * applied through `setAppSetting`. The intent then starts with `CLEAR_TOP` whether or not an
     * entry matched, and `finishAffinity` runs only when auth is enabled. On error nothing is
     * started; only a toast appears.
     */
    private fun getProperties(intent: Intent) {
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            if (it.containsKey("apps")) {
                                // Apply the settings of the first app entry matching this app's name or package
                                for (item in it["apps"] as List<*>) {
                                    // Each entry is checked in this order: `appName`, then
                                    // `aos.appandPackageName`, then `aos.packageName`. The last
                                    // two match against either this package or `ohmyPackage`. For
                                    // example, an entry with a different `appName` but
                                    // `aos.packageName` equal to `packageName` is applied by the
                                    // third branch. Every entry must be a map, or the cast throws.
                                    if (appOption.appName == (item as Map<*, *>)["appName"]) {
                                        setAppSetting(item)
                                        break
                                    } else if (toMapAny(item["aos"]).containsKey("appandPackageName") && (toMapAny(item["aos"])["appandPackageName"] == packageName || toMapAny(item["aos"])["appandPackageName"] == appOption.ohmyPackage)) {
                                        setAppSetting(item)
                                        break
                                    } else if (toMapAny(item["aos"])["packageName"] == packageName || toMapAny(item["aos"])["packageName"] == appOption.ohmyPackage) {
                                        setAppSetting(item)
                                        break
                                    }
                                }

                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            if (appOption.isAuth!!)
                                finishAffinity()
                        },
                        onError = {
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(disposable)
    }
}
