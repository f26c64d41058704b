/*
 * Helpers for a row dialog screen: opening another app by URL or by its store page, filling
 * `${...}` placeholders from the screen's data maps, posting a share record to `_docTimeline`, and
 * adding an item to the logged-in user's blocked list. The fields `metaCode`, `metaData`, `data`,
 * `inputData`, `preDocument` and `itemId` are shared state that these helpers read. Each server
 * call runs on the io scheduler, delivers its result on the main thread and is added to
 * `getDisposable()`.
 */
package io.syveren.ui.dialog

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

class RowDialogActivity : BaseActivity() {
    private var metaCode:String = ""
    private var metaData:Map<String, Any?> = mutableMapOf()
    private var data:Map<String, Any?> = mutableMapOf()
    private var inputData:Map<String, Any?> = mutableMapOf()
    private var preDocument:Map<String,Any> = mutableMapOf()
    /**
     * Being lateinit, this must be assigned before `insertShareLog` runs, or reading it throws.
     */
    private lateinit var itemId:String

    /**
     * Opens `url` inside the app `packageName` if that app is installed, falls back to launching
     * the app normally, and otherwise sends the user to its store page.
     */
    private fun urlScheme(packageName:String, url:String) {
        //패키지가 없을때 Play Store로 이동 // URL 스키마
        val pm = packageManager
        // 런처에 등록된 설치 앱 목록을 미리 가져온다
        val intent = Intent(Intent.ACTION_MAIN, null)
            .addCategory(Intent.CATEGORY_LAUNCHER)
        // Only apps with a launcher activity are listed, so a package without one is treated as
        // not installed and goes to the store.
        val appList = pm.queryIntentActivities(intent, 0)

        var isInstalled = false
        try {
            // 설치된 패키지 리스트에 해당 패키지명이 존재하는지 확인
            for (index in 0 until appList.size) {
                // Only a launcher app whose package name equals packageName counts as
                // installed.
                if(appList[index].activityInfo.packageName == packageName) {
                    isInstalled = true
                    break
                }
            }
        } catch(e: Exception) {
            // 확인에 실패하면 마켓으로 이동한다.
        }
        if (isInstalled) {
            // If no activity in the package can handle the URL, the caught exception leads to a
            // plain launch; if there is no launch intent either, nothing is shown.
            try {
                //기기 내부에 URL 스키마를 가진 브라우저가 없을때 오류 처리
                val i = Intent(Intent.ACTION_VIEW).setPackage(packageName)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: Exception) {
                val i = packageManager.getLaunchIntentForPackage(packageName)
                if(i!=null) {
                    startActivity(i)
                }
            }
            // Returning here keeps an installed app from also opening the store page.
            return
        }
        // 설치된 패키지가 없으면 마켓으로 이동한다.
        val str = "market://details?id="+packageName
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(str)
            ))
    }

    /**
     * Each code that `findBracketTextByPattern` finds is looked up with `getDataReturn` against
     * the screen-level `data`, and its `${code}` text is replaced with the result. For example,
     * `Hi ${name}` becomes `Hi Ann` if `name` resolves to `Ann`. Text without `${` is returned
     * unchanged.
     */
    private fun stringDataReturn(stringValue: String): String {
        return if (stringValue.contains("\${")) {
            var returnValue = stringValue
            val list = stringValue.findBracketTextByPattern()
            list.forEach { code ->
                val value = getDataReturn(data = data as Map<*, *>, codeString = code, preDocument = preDocument, inputData = inputData).toString()
                // `replace` swaps every occurrence, so a code that appears twice is filled in both
                // places.
                returnValue = returnValue.replace("\${${code}}",value)
            }
            returnValue
        } else {
            stringValue
        }
    }
    /**
     * Same substitution, but values come from the given row's `itemData` instead of the
     * screen-level `data`.
     */
    private fun stringDataReturn(stringValue: String, itemData: Map<*, *>): String {
        return if (stringValue.contains("\${")) {
            var returnValue = stringValue
            val list = stringValue.findBracketTextByPattern()
            list.forEach { code ->
                val value = getDataReturn(data = itemData, codeString = code, preDocument = preDocument, inputData = inputData).toString()
                returnValue = returnValue.replace("\${${code}}",value)
            }
            returnValue
        } else {
            stringValue
        }
    }

    /**
     * Records the current user as the sender of a share of document `itemId` by writing an entry
     * to `_docTimeline`; without a token nothing is sent.
     */
    private fun insertShareLog() {
        val token = getToken()
        // `!!` throws if `getToken()` returns null.
        if(token!!.isNotEmpty()) {
            val insertData = mutableMapOf<String, Any?>()
            val baseUserInfo = getBaseUserInfo()
            insertData["metaCode"] = metaCode
            // `metaData` must hold a map under `documentMeta`, or this cast throws.
            insertData["collectionName"] = (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
            // The `$oid` wrapper is MongoDB extended JSON for an ObjectId.
            insertData["documentId"] = mapOf("\$oid" to itemId)
            insertData["component"] = "_shared"
            insertData["value"] = mapOf("link" to "http://","type" to "kakao")
            insertData["type"] = "sender"
            insertData["json"] = baseUserInfo

            val requestData = JSONObject(insertData)
            val instance = HttpAppClient.getAppInstance()
            val call = instance.requestCreate("Bearer ${getToken()}","_docTimeline","_docTimeline", requestData, getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            // Failures are only logged and success does nothing, so the user is never told the
            // outcome.
            call.subscribeBy(onError = {
                Log.e("RowDialogActivity", it.stackTraceToString())
            }, onSuccess = {
            }).addTo(getDisposable())
        }
    }

    /**
     * Adds `itemData` to the user's `blockedItems` and saves the whole list to `_users`. On
     * success it runs the item's action, if any, and then reloads user info. Without a token it
     * offers a login prompt instead.
     */
    private fun blockItem(item:Map<*, *>, position:Int = 0, itemData:Map<String, Any?>, isReply:Boolean = false) {
        val blockedItemsList:MutableList<Any?> = mutableListOf()
        val token = getToken()
        if(token!!.isNotEmpty()) {
            // Parses the string form of `getBaseUserInfo()` with Jackson into a plain map, so the
            // existing blocked entries can be copied.
            val baseUserInfo = ObjectMapper().readValue(getBaseUserInfo().toString(), MutableMap::class.java) as Map<String,Any?>
            if (baseUserInfo.containsKey("blockedItems")) {
                blockedItemsList.addAll(baseUserInfo["blockedItems"] as List<Map<*, *>>)
            }
            // The new entry is added after the old ones with no duplicate check, so blocking the
            // same item twice stores it twice. `collectionName` defaults to `_docTimeline`.
            blockedItemsList.add(mapOf("_id" to itemData["_id"], "collectionName" to (if(item.containsKey("collectionName")) item["collectionName"].toString() else "_docTimeline"), "blockReason" to ""))
            // The spinner is hidden again in the error handler below.
            binding.loading.loading.visibility = View.VISIBLE
            val requestData = JSONObject()
            requestData.put("_id",getLoginUserId())
            requestData.put("blockedItems", JSONArray(blockedItemsList))
            val instance = HttpAppClient.getAppInstance()
            val call = instance.requestUpdate("Bearer ${getToken()}","_users","_users", requestData, getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            call.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                if(item.containsKey("action")) {
                    val actionItem = item["action"] as Map<*, *>
                    // The action gets the same `position` and `itemData` and runs before
                    // `getUserInfo`.
                    this.action(actionItem, position, itemData)
                }
                this.getUserInfo(itemData)
            }
            ).addTo(getDisposable())
        } else{
            this@RowDialogActivity.showConfirmDialog(this@RowDialogActivity.resources.getString(R.string.msg_error_login_title), this@RowDialogActivity.resources.getString(R.string.msg_error_login), this@RowDialogActivity.resources.getString(R.string.str_login_button), this@RowDialogActivity.resources.getString(R.string.str_cancel))
                .filter {
                    it
                }
                .subscribe {
                    if(it){
                        moveToLogin()
                    }
                }.addTo(getDisposable())
        }
    }
}
