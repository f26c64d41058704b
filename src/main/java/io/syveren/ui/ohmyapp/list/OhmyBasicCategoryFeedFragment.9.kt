/*
 * Handles a category feed screen's filter changes, re-authentication and server-driven event
 * flows, all on top of the BaseFragment state it uses (token, appOption, baseUserInfo,
 * disposable). A bottom-sheet filter choice rewrites searchItemList, resets the paging fields and
 * reloads the list. getUserInfo and actionReLogin both fetch a fresh access token, store it in
 * appOption and the fragment, and then replay a pending action item through action with index 0.
 * eventFlow posts a document built from the three document maps and dispatches on the shape of the
 * reply. Every request runs on the io scheduler, handles its result on the main thread, and is
 * added to disposable.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View
import android.widget.Toast
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.eventFlowDocument
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Reset to 0 by bottomSheetFilter before each reload, so a filter change starts again from
     * index 0.
     */
    private var startIdx = 0

    /**
     * Holds at most one entry per filterId, because bottomSheetFilter removes the old entry for an
     * id before it adds the new one; each entry carries filterId, filter and type "elem".
     */
    private var searchItemList: MutableList<Map<*, *>> = mutableListOf()
    private var isFilterChange = false

    /**
     * These three maps start empty and are passed unchanged to eventFlowDocument, which builds
     * each event request body from them.
     */
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()

    /**
     * For example, actionItem id 7 with item _code "A" replaces any entry whose filterId is "7";
     * with _code missing or "", the "7" entry is only removed, which clears that filter.
     */
    fun bottomSheetFilter(item: Map<*, *>, actionItem: Map<*, *>) {
        // Both sides are string templates, so a numeric id 7 and a stored filterId "7" still
        // match.
        searchItemList.removeIf { it["filterId"] == "${actionItem["id"]}" }
        // A _code key whose value is null renders as "null", not "", so that item is still added
        // as a filter.
        if (item.contains("_code") && "${item["_code"]}" != "") {
            searchItemList.add(
                mapOf(
                    "filterId" to "${actionItem["id"]}",
                    "filter" to item,
                    "type" to "elem"
                )
            )
        }

        startIdx = 0
        isFilterChange = true

        getListFromServer()
    }

    /**
     * Flags isShortToken on the request. On success it stores the returned message and token, then
     * runs item against itemData only when item is non-empty; on error it hides the spinner and
     * shows a toast.
     */
    private fun getUserInfo(itemData: Map<*, *>, item: Map<*, *> = mapOf(), isBlock: Boolean = false) {
        val callUserInfoJson = JSONObject()
        callUserInfoJson.put("isShortToken", true)
        // The callbacks update views, so they are observed on the main thread; the `!!` on
        // sysLocale throws before any request is sent if the locale is null.
        HttpAppClient.getAppInstance().requestGetUserInfo(
            "Bearer $token",
            callUserInfoJson, appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.getBinding().loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { responseData ->
                    this.getBinding().loading.loading.visibility = View.GONE
                    if (isOhmyapp()) {
                        // The ohmy slots receive the data only when isOhmyapp() is true and
                        // ohmyServiceUrl is blank; every other case writes the general userInfo
                        // and token.
                        if (appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = responseData.message
                            appOption.ohmyToken = responseData.accessToken
                        } else {
                            appOption.userInfo = responseData.message
                            appOption.token = responseData.accessToken
                        }
                    } else {
                        appOption.userInfo = responseData.message
                        appOption.token = responseData.accessToken
                    }

                    token = responseData.accessToken
                    baseUserInfo = responseData.message.toJsonObject()

                    if (item.isNotEmpty()) {
                        // The cast is unchecked, so at runtime any Map passes it here.
                        @Suppress("UNCHECKED_CAST")
                        action(item, 0, itemData as MutableMap<String, Any?>)
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * Picks the credential source from isOhmyapp(), then picks the request by checking
     * isAutoLogin, isSocialAutoLogin and isOhmyappAdminAutoLogin in that order. When none of the
     * three is true, the password login built first is the one sent.
     */
    private fun actionReLogin(itemData: Map<*, *>, item: Map<*, *> = mapOf()) {
        val loginJson = if (isOhmyapp()) {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.ohmyLoginId,
                    "loginPw" to appOption.ohmyLoginPw,
                    "isShortToken" to true
                )
            )
        } else {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.loginId,
                    "loginPw" to appOption.loginPw,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
        }
        val appInstance = HttpAppClient.getAppInstance()
        var loginRequest = appInstance.requestLogin(
            loginJson,
            appOption.sysLocale!!
        )
        // The request used depends on which kind of auto login is stored
        if (appOption.isAutoLogin!!) {
            loginRequest = appInstance.requestLogin(
                loginJson,
                appOption.sysLocale!!
            )
        } else if (appOption.isSocialAutoLogin!!) {
            // Social login identifies the user by social id, email and social type rather than a
            // password.
            val loginSnsJson = if (isOhmyapp()) {
                JSONObject(
                    mapOf(
                        "userId" to appOption.ohmySocialId,
                        "email" to appOption.ohmyLoginId,
                        "socialType" to appOption.ohmySocialType,
                        "isShortToken" to true
                    )
                )
            } else {
                JSONObject(
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                )
            }
            loginRequest = appInstance.requestSnsLogin(
                loginSnsJson,
                appOption.sysLocale!!
            )
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            // Admin auto login sends the stored ohmyToken as a bearer token together with
            // ohmyServiceId instead of credentials.
            val accessToken = "Bearer ${appOption.ohmyToken}"
            loginRequest = appInstance.requestOhmyappLogin(
                accessToken,
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )
        }
        loginRequest.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.getBinding().loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { responseData ->
                    this.getBinding().loading.loading.visibility = View.GONE
                    if (responseData.code == 1) {
                        if (isOhmyapp()) {
                            if (appOption.ohmyServiceUrl!!.isBlank()) {
                                appOption.ohmyUserInfo = responseData.message
                                appOption.ohmyToken = responseData.accessToken
                            } else {
                                appOption.userInfo = responseData.message
                                appOption.token = responseData.accessToken
                            }
                        } else {
                            appOption.userInfo = responseData.message
                            appOption.token = responseData.accessToken
                        }
                        token = responseData.accessToken
                        baseUserInfo = responseData.message.toJsonObject()
                        // Parses the message text as JSON and reads _id as a BSON ObjectId,
                        // storing its hex string; a missing or non-ObjectId _id throws inside
                        // onSuccess.
                        appOption.userIndex = JsonObject(responseData.message.toString())
                            .toBsonDocument()["_id"]!!.asObjectId().value.toString()

                        if (item.isNotEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            action(item, 0, itemData as MutableMap<String, Any?>)
                        }
                    } else {
                        val msg = resources.getString(R.string.msg_error_server)
                        showAlert(msg)
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * The spinner stays visible until either callback hides it. A missing collectionName or
     * eventType is sent as the text "null".
     */
    private fun eventFlow(item: Map<*, *>, itemData: Map<*, *>) {
        this.getBinding().loading.loading.visibility = View.VISIBLE
        val eventJSON = eventFlowDocument(
            item, itemData, preDocument, inputData, postDocument = postDocument
        )
        HttpAppClient.getAppInstance().requestCustomEventFlow(
            "Bearer ${token}", "${item["collectionName"]}", "${item["eventType"]}",
            JSONObject(eventJSON), appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.getBinding().loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    this.getBinding().loading.loading.visibility = View.GONE
                    if (it.containsKey("action")) {
                        // The `!!` and the cast throw if action is present but null or not a map.
                        val action = it["action"]!! as Map<*, *>
                        @Suppress("UNCHECKED_CAST")
                        action(action, 0, itemData as MutableMap<String, Any?>)

                    } else if (it.containsKey("custom")) {
                        val customMap = it["custom"] as Map<*, *>
                        // A custom object without an action key is ignored.
                        if (customMap.containsKey("action")) {
                            val action = customMap["action"]!! as Map<*, *>
                            @Suppress("UNCHECKED_CAST")
                            action(action, 0, itemData as MutableMap<String, Any?>)
                        }
                    } else if (it.containsKey("code") && it.containsKey("message")) {
                        showAlert("${it["message"]}")
                    }
                }
            )
            .addTo(disposable)
    }

}
