/*
 * A fragment that runs account and item actions for its list. It scrolls to the top, cancels a
 * package, requests leaving the service, logs out, and opens other apps. Server calls go through
 * HttpAppClient with Rx: they subscribe on the IO scheduler, deliver results on the main thread
 * and add each subscription to disposable. Leaving and logging out follow the same order. They
 * clear the stored login fields in appOption, pick a destination activity from isAuth, the
 * social-provider flags and the package, then pass that intent to getProperties. getProperties
 * reloads the app settings and only then starts the activity.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setAppSetting
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    private var list: MutableList<Map<*, *>> = arrayListOf()
    /**
     * Holds item maps keyed by item id; a repeated id overwrites the earlier map.
     */
    private var inputData: MutableMap<String,Any> = mutableMapOf()

    /**
     * Stores itemMap in inputData under itemId, so the last call for a given id wins.
     */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        inputData[itemId] = itemMap
    }

    /**
     * All parameters have defaults, so moveTop() with no arguments only expands the app bar and
     * scrolls to the first row. Passing an item that contains "action" also runs that action with
     * the given position and itemData.
     */
    fun moveTop(item: MutableMap<String, Any> = mutableMapOf(), position: Int = 0, itemData: MutableMap<String, Any> = mutableMapOf()) {
        binding.appBar.setExpanded(true)
        binding.rvList.scrollToPosition(0)
        if (item.containsKey("action")) {
            // The value under "action" must be a map; any other type throws ClassCastException
            // here.
            action(item["action"] as Map<*, *>, position, itemData)
        }
    }

    /**
     * Sends packageId and serviceName (as "serviceId") to the cancel endpoint. A response code of
     * 1 continues with the item's own action. Any other code shows the server's message, and a
     * failed request shows a toast instead.
     */
    private fun cancelPackage(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any>, packageId: String, serviceName: String) {
        binding.loading.loading.visibility = View.VISIBLE
        val jsonData = JSONObject()
        jsonData.put("packageId",packageId)
        jsonData.put("serviceId",serviceName)
        // The "!!" on sysLocale throws NullPointerException before any request is made if the
        // locale is unset.
        HttpAppClient.appInstance
            .requestCancelPackage("Bearer $token", jsonData, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if (it.code == 1) {
                        // The follow-up action runs only after the server confirms the
                        // cancellation, so it never acts on a package that is still active.
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    } else {
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Asks the server to remove the current account. On code 1 it clears every stored login field
     * and builds the next screen's intent the same way logout does, then hands it to
     * getProperties.
     */
    private fun delete() {
        binding.loading.loading.visibility = View.VISIBLE
        val jsonData = JSONObject()
        jsonData.put("_id", getLoginUserId())
        jsonData.put("deleteDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        // Only the bearer token and the locale are sent with this request.
        HttpAppClient.appInstance
            .requestLeave("Bearer $token", appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    if (it.code == 1) {
                        // Turning off both auto-login flags and blanking the credentials stops the
                        // next launch from signing back in as the removed user.
                        appOption.autoLogin = false
                        appOption.socialAutoLogin = false
                        appOption.socialId = ""
                        appOption.socialType = ""
                        appOption.loginId = ""
                        appOption.loginPw = ""
                        appOption.token = ""
                        appOption.userInfo = ""
                        appOption.userIndex = ""
                        // The destination comes from two flags. With isAuth, any of Google, Kakao,
                        // KakaoSync or Apple leads to OhmyIntegratedLoginActivity, and none of
                        // them leads to OhmyEmailLoginActivity. Without isAuth, the package check
                        // and isOhmyapp() must both be true for OhmyappMainActivity; otherwise it
                        // is MainActivity. Example: isAuth true with only isKakao true gives
                        // OhmyIntegratedLoginActivity.
                        var intent = if (appOption.isAuth!!) {
                            if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                                Intent(requireActivity(), OhmyIntegratedLoginActivity::class.java)
                            } else {
                                Intent(requireActivity(), OhmyEmailLoginActivity::class.java)
                            }
                        } else {
                            if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                                Intent(requireActivity(), OhmyappMainActivity::class.java)
                            } else {
                                Intent(requireActivity(), MainActivity::class.java)
                            }
                        }
                        // In the ohmyapp package with an empty ohmyServiceUrl, the ohmy* session
                        // is cleared too. The intent is then replaced by a sample login screen
                        // whether or not isAuth is set.
                        if (requireActivity().packageName.isOhmyapp()) {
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

                                intent = if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                                    Intent(requireActivity(), OhmySampleLoginActivity::class.java)
                                } else {
                                    Intent(requireActivity(), OhmySampleEmailLoginActivity::class.java)
                                }
                            }
                        }

                        // The intent is not started here. getProperties starts it once the
                        // properties request succeeds.
                        getProperties(intent)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Signs out locally without calling the server, then hands the chosen intent to getProperties.
     * It uses the same clearing and destination rules as a successful leave.
     */
    private fun logout() {
        appOption.autoLogin = false
        appOption.socialAutoLogin = false
        appOption.socialId = ""
        appOption.socialType = ""
        appOption.loginId = ""
        appOption.loginPw = ""
        appOption.token = ""
        appOption.userInfo = ""
        appOption.userIndex = ""
        var intent = if (appOption.isAuth!!) {
            if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                Intent(requireActivity(), OhmyIntegratedLoginActivity::class.java)
            } else {
                Intent(requireActivity(), OhmyEmailLoginActivity::class.java)
            }
        } else {
            if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                Intent(requireActivity(), OhmyappMainActivity::class.java)
            } else {
                Intent(requireActivity(), MainActivity::class.java)
            }
        }
        if (requireActivity().packageName.isOhmyapp()) {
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

                // Unlike the leave path, the sample login screens are chosen only when isAuth is
                // set. Otherwise the main activity is chosen by the same package and isOhmyapp()
                // test as above.
                intent = if (appOption.isAuth!!) {
                    if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                        Intent(requireActivity(), OhmySampleLoginActivity::class.java)
                    } else {
                        Intent(requireActivity(), OhmySampleEmailLoginActivity::class.java)
                    }
                } else {
                    if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(requireActivity(), OhmyappMainActivity::class.java)
                    } else {
                        Intent(requireActivity(), MainActivity::class.java)
                    }
                }
            }
        }
        getProperties(intent)
    }

    /**
     * Fetches the "_properties" meta and applies the settings of the first matching app entry, in
     * list order. It then starts intent with FLAG_ACTIVITY_CLEAR_TOP. If the request fails, only a
     * toast is shown and intent is never started.
     */
    private fun getProperties(intent: Intent) {
        HttpAppClient.appInstance
            .requestMeta("_properties", this@OhmyBasicCategoryFeedFragment.appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
            onError = {
                Log.e("BasicFragment", it.stackTraceToString())
                Toast.makeText(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                if (it.containsKey("apps")) {
                    // Assumes "apps" is a list of maps; another type fails at the cast.
                    val apps = it["apps"] as List<Map<*, *>>
                    for (mapApp in apps) {
                        // Each entry is first checked by appName; only if that does not match is
                        // its aos packageName compared with the running package or ohmyPackage. An
                        // entry without an "aos" map fails the cast, unless a match was already
                        // found on an earlier entry or by appName on this one.
                        if (this@OhmyBasicCategoryFeedFragment.appOption.appName == mapApp["appName"]) {
                            setAppSetting(mapApp)
                            break
                        } else if (((mapApp["aos"] as Map<*, *>)["packageName"] == requireActivity().packageName)||((mapApp["aos"] as Map<*, *>)["packageName"] == appOption.ohmyPackage)) {
                            setAppSetting(mapApp)
                            break
                        }
                    }
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)

                if (appOption.isAuth!!) {
                    // Called after startActivity, so the new screen stays and every activity under
                    // it in this task is finished.
                    requireActivity().finishAffinity()
                }
            }).addTo(disposable)
    }

    // Opens the url in the installed app, or its store page when no launcher activity of the package is found
    private fun urlScheme(packageName: String, url: String) {
        val packageManager = requireContext().packageManager
        val mIntent = Intent(Intent.ACTION_MAIN, null)
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        // Lists every launcher activity visible to this app. The test compares package names
        // exactly, so asking for "com.example" does not match "com.example.beta".
        val packageList =  packageManager.queryIntentActivities(mIntent,0)
        // An error while reading activityInfo counts as not installed, which sends the user to the
        // store page.
        val found = try {
            packageList.any { it.activityInfo.packageName == packageName }
        } catch (e: Exception) {
            false
        }

        if(found){
            // Opening the url inside the target package can fail, for example when no activity
            // there handles it. In that case the package's launch intent is used, and nothing
            // opens if it has none.
            try{
                val nIntent = Intent(Intent.ACTION_VIEW , Uri.parse(url))
                nIntent.setPackage(packageName)
                startActivity(nIntent)
            }catch(e: Exception){
                requireContext().packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            }
        }else {
            // This start is not wrapped in try, so a device without a handler for market links
            // throws ActivityNotFoundException.
            startActivity( Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=$packageName")))
        }
    }

    companion object {
        /**
         * Does nothing unless _isSetupData is true. It launches actionRefresh on the IO dispatcher
         * in the fragment's lifecycleScope, then immediately calls action with type
         * "refreshListByMeta". The second call does not wait for the refresh coroutine.
         */
        private fun onActionResult(
            fragment: OhmyBasicCategoryFeedFragment,
            item: Map<*, *>,
            position: Int,
            itemData: Map<*, *>,
            _isSetupData: Boolean
        ) {
            if (_isSetupData) {
                // The try covers the call that builds the block and the launch itself; exceptions
                // thrown later inside the coroutine are not caught here.
                try {
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = actionRefresh(fragment, item, itemData))
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // Nesting the item's own action inside the refresh request keeps its follow-up
                // step attached after the list refresh; without "action" only the refresh is
                // requested.
                if (item.containsKey("action")) {
                    fragment.action(
                        mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>),
                        position,
                        itemData
                    )
                } else {
                    fragment.action(
                        mapOf("type" to "refreshListByMeta"),
                        position,
                        itemData
                    )
                }
            }
        }
    }
}
