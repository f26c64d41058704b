/*
 * Carries out actions described by item maps against the current screen. Each branch reads its
 * settings from the item and resolves them through getDataReturn, varText or actionDataReturn
 * against itemData, preDocument, inputData and postDocument, then performs its effect. Most
 * branches then pass item["action"] to next. Server requests run on the io scheduler, deliver on
 * the main thread and are added to disposable, and every failure goes to serverError.
 * App.appOptions supplies the token, locale and login data, and relogin writes a fresh token back
 * into it. The file-level soundPlayer is shared by every sound action.
 */
package io.syveren.utils.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.journeyapps.barcodescanner.ScanContract
import com.iamport.sdk.data.sdk.IamPortRequest
import com.iamport.sdk.data.sdk.PG
import com.iamport.sdk.data.sdk.PayMethod
import com.iamport.sdk.data.sdk.Period
import com.iamport.sdk.domain.core.Iamport
import com.journeyapps.barcodescanner.ScanOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.db.SearchHistory
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.edit.deleteSearchAction
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.multi.deleteSearch
import io.syveren.ui.ohmyapp.multi.handlePurchaseResult
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.deleteSearchAll
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dataReturn
import io.syveren.utils.eventFlowDocument
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getVarText
import io.syveren.utils.isOhmyapp
import io.syveren.utils.like
import io.syveren.utils.disLike
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.openLink
import io.syveren.utils.parseBoolean
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.startInapp
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableListOfMutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.json.JsonObject
import org.json.JSONObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * One player shared across calls. Each new sound stops and releases the previous player before a
 * fresh one is built, so two sounds from this function never play at once.
 */
private var soundPlayer = MediaPlayer()

/**
 * The action types that the list screen (OhmyBasicCategoryFeedFragment.action) runs itself and
 * actions() has no branch for, run the same way for the hosts of actions(): the multi-row screen,
 * the detail and the form. actions() hands every type it does not know to this function. A
 * follow-up goes back to the host as completionHandler's "action", a screen as "moveActivity".
 */
fun hostActions(
    activity: Activity,
    type: String,
    item: Map<*, *>,
    position: Int,
    itemData: MutableMap<String, Any?>,
    metaCode: String,
    metaData: Map<String, Any?>,
    inputData: MutableMap<String, Any?>,
    preDocument: MutableMap<String, Any?>,
    postDocument: MutableMap<String, Any?>,
    disposable: AutoDisposable,
    completionHandler: (MutableMap<String, Any?>) -> Unit
) {
    // appOption is the shared options object, so writes made here (relogin) are seen by later
    // calls. Below, host stays null when the activity is neither screen and no
    // OhmyMultiBasicFragment sits in mainContainer. The branches that need a host then do nothing
    // for it: moveTop, inappPayment, the toast rows and chain.
    val appOption = App.appOptions
    // The multi-row screen runs inside MainActivity or OhmyMultiBasicActivity, in mainContainer.
    val host: Any? = if (activity is OhmyDetailActivity || activity is OhmyCrudActivity) activity
        else (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.mainContainer) as? OhmyMultiBasicFragment
    // Only a map is passed on. A missing or non-map item["action"] is dropped without a call, so
    // branches can call next whether or not a follow-up exists.
    val next = { followUp: Any? -> if (followUp is Map<*, *>) completionHandler(mutableMapOf("action" to followUp)) }
    // The shared onError handler. It logs the trace and asks for a server-error toast instead of
    // running the follow-up, so a failed request never reaches next.
    val serverError = { e: Throwable ->
        Log.e("HostAction", e.stackTraceToString())
        completionHandler(mutableMapOf("type" to "showToast", "message" to activity.resources.getString(R.string.msg_error_server)))
    }
    // documentJson resolved against the data maps, without the _docTimeline entries of a map value.
    val document = { item["documentJson"].toMapAny().mapValues { (_, v) ->
        val value = getDataReturn(itemData, v, preDocument, inputData, postDocument = postDocument)
        // Evaluated anew each time document() is called, so it reads the maps as they are at
        // request time. Only the first level of a resolved map is filtered. For example,
        // {"followed": {"_id": x, "_docTimeline": t}} is sent as {"followed": {"_id": x}}.
        if (value is Map<*, *>) value.toMapAny().filterKeys { !it.contains("_docTimeline") } else value
    } }
    // Each bracketed variable is replaced in turn, and each result is fed into the next getVarText
    // call. data is passed as the item data, so the caller chooses which map that is; injectData
    // passes preDocument.
    val varText = { text: String, data: Map<*, *> ->
        var value = text
        findBracketTextByPattern(text).forEach { s -> value = getVarText(value, s, data, emptyMap<String, Any?>(), emptyMap(), preDocument, inputData, postDocument = postDocument) }
        value
    }
    // Picks one of four login screens. The sample screens are used when isOhmyapp() is true and
    // the integrated ones otherwise. Within each pair, the social variant is used if any of the
    // four social flags is set, and the email variant if not.
    val loginIntent = {
        val social = appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!
        Intent(activity, if (isOhmyapp()) { if (social) OhmySampleLoginActivity::class.java else OhmySampleEmailLoginActivity::class.java }
            else if (social) OhmyIntegratedLoginActivity::class.java else OhmyEmailLoginActivity::class.java)
    }
    val serviceUrl = { path: String -> if (path.contains("http")) path
        else "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.example/") + path }

    // A type without a branch does nothing and never calls completionHandler.
    when (type) {
        "toast" -> {
            val root = activity.findViewById<View>(android.R.id.content)
            // items takes precedence over data. With neither, no snackbar appears, but the nested
            // action still runs below.
            if (item.containsKey("items")) {
                // The rows are shown in the snackbar by the list's row adapter, with the host as their action host.
                val snackbar = Snackbar.make(root, "", Snackbar.LENGTH_LONG)
                // Transparent, unpadded and without elevation, so only the inflated rows show and
                // not the snackbar's own frame.
                snackbar.setBackgroundTint(Color.TRANSPARENT)
                snackbar.view.setPadding(0, 0, 0, 0)
                snackbar.view.elevation = 0f
                // Inflated without a parent, then added as the first child of the snackbar's
                // layout below.
                val rowView = ViewRowGridBinding.bind(LayoutInflater.from(snackbar.view.context).inflate(R.layout.view_row_grid, null))
                rowView.rvGridList.layoutManager = LinearLayoutManager(snackbar.view.context)
                (host as? Interaction)?.let {
                    rowView.rvGridList.adapter = OhmyBasicRowAdapter(activity, metaCode, metaData, item["items"].toListOfMaps(), item, disposable, it, 0, true,
                        preInput = inputData, preDocument = preDocument, postDocument = postDocument)
                }
                (snackbar.view as Snackbar.SnackbarLayout).addView(rowView.root, 0)
                snackbar.show()
            } else if (item.containsKey("data")) {
                // The text may hold bracketed variables, which are resolved against itemData.
                val snackbar = Snackbar.make(root, varText("${item["data"]}", itemData), Snackbar.LENGTH_LONG)
                // A colour name is looked up in the "ohmyapp.pref" preferences; a bad value is black.
                val color = { value: Any? -> try {
                    // A value containing "#" is parsed directly. Otherwise the value is a key
                    // whose stored string is parsed, with "#000000" when the key is missing. For
                    // example, "#FF0000" gives red, and "primary" gives whatever colour is stored
                    // under "primary".
                    Color.parseColor(if ("$value".contains("#")) "$value" else activity.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString("$value", "#000000"))
                } catch (e: Exception) { Color.BLACK } }
                item["style"].toMapAny().let { style ->
                    if (style.containsKey("backgroundColor")) snackbar.setBackgroundTint(color(style["backgroundColor"]))
                    if (style.containsKey("fontColor")) snackbar.setTextColor(color(style["fontColor"]))
                }
                snackbar.show()
            }
            // Runs right after show(), not when the snackbar is dismissed.
            next(item["action"])
        }
        "link" -> {
            // otherId wins over id, and id over url. The first two are paths resolved in the data
            // maps, while url is taken literally. Without any of the three, nothing opens.
            var url = when {
                item.containsKey("otherId") -> "${getDataReturn(itemData, item["otherId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                item.containsKey("id") -> "${getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)}"
                item.containsKey("url") -> "${item["url"]}"
                else -> ""
            }
            // Bracketed variables still in the URL are resolved against itemData.
            if (url.contains("\${")) url = varText(url, itemData)
            // A path that resolved to null becomes the text "null" through the template, hence
            // that check. The in-app web view goes back to the host as moveActivity so the host
            // starts it. A URL that cannot be opened comes back as an alert message.
            if (url.isNotBlank() && url != "null") openLink(activity, url, item.containsKey("isWebview") && item["isWebview"].parseBoolean(),
                { completionHandler(mutableMapOf("type" to "moveActivity", "intent" to it)) }) { completionHandler(mutableMapOf("type" to "showAlertDialogNoTitle", "message" to it)) }
        }
        "like" -> {
            // A blank token means nobody is logged in. The login confirmation then takes the place
            // of the like request, and accepting it opens loginIntent.
            if (appOption.token!!.isNotBlank()) {
                // The path in itemId is resolved to the document id and wrapped as {"$oid": id}.
                val find = JSONObject(mapOf("\$oid" to "${getDataReturn(itemData, "${item["itemId"]}", preDocument, inputData, postDocument = postDocument)}"))
                val collection = "${metaData["documentMeta"].toMapAny()["collection"]}"
                // itemData's isChecked wins over the item's isLike; only true and false act.
                when (if (itemData.containsKey("isChecked")) itemData["isChecked"] else item["isLike"]) {
                    // Only Boolean true or false sends a request. Null, or "true" as text, sends
                    // nothing, though next still runs below.
                    true -> like(metaCode, collection, find, disposable, activity)
                    false -> disLike(metaCode, collection, find, disposable, activity)
                }
            } else {
                showConfirmDialog(activity, activity.resources.getString(R.string.msg_error_login_title), activity.resources.getString(R.string.msg_error_login),
                    activity.resources.getString(R.string.str_login_button), activity.resources.getString(R.string.str_cancel))
                    .filter { it }.subscribe { activity.startActivity(loginIntent()) }.addTo(disposable)
            }
            // Runs whether or not the user was logged in, and without waiting for the like
            // request.
            next(item["action"])
        }
        "follow" -> {
            // metaCode and collectionName are resolved against itemData. collectionName falls back
            // to the resolved metaCode, and with neither both are empty.
            val code = if (item.containsKey("metaCode")) item["metaCode"].toString().actionDataReturn(itemData) else ""
            val collectionName = if (item.containsKey("collectionName")) item["collectionName"].toString().actionDataReturn(itemData) else code
            val insert = document()
            // An existing follow of the logged-in user to documentJson's followed._id is kept, else one is made.
            val search = mapOf("follow._id" to getLoginUserId(), "followed._id" to "${insert["followed"].toMapAny()["_id"]}")
            // The server looks for an existing follow with search and creates insert only if none
            // is found. The follow-up runs only on success.
            HttpAppClient.getAppInstance().requestFollowCreate("Bearer ${appOption.token}", code, collectionName, JSONObject(mapOf("search" to search, "insert" to insert)), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = { next(item["action"]) }).addTo(disposable)
        }
        "unFollow" -> {
            // Resolved with the top-level dataReturn against itemData alone. Without followedOid,
            // the filter compares followed._id with an empty $oid.
            val followedOid = if (item.containsKey("followedOid")) dataReturn(itemData, "${item["followedOid"]}") else ""
            val find = mapOf("filters" to listOf(
                mapOfLikeFilterData("eq", "follow._id", JSONObject(mapOf("\$oid" to getLoginUserId().getString("\$oid")))),
                mapOfLikeFilterData("eq", "followed._id", mapOf("\$oid" to followedOid))))
            // An unfollow goes through the dislike endpoint with fixed meta code and collection.
            // It filters on both the logged-in user's id and the followed id.
            HttpAppClient.getAppInstance().requestDisLike("Bearer ${appOption.token}", "follow", "_follow", JSONObject(find), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = { next(item["action"]) }).addTo(disposable)
        }
        "eventFlow" -> {
            // The body comes from eventFlowDocument with the same data maps. collectionName and
            // eventType go into the request as text, so a missing one becomes "null".
            HttpAppClient.getAppInstance().requestCustomEventFlow("Bearer ${appOption.token}", "${item["collectionName"]}", "${item["eventType"]}",
                JSONObject(eventFlowDocument(item, itemData, preDocument, inputData, postDocument = postDocument)), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = {
                    // The server's answer names the follow-up: its action, its custom action, or a message.
                    if (it.containsKey("action")) next(it["action"])
                    else if (it.containsKey("custom")) next(it["custom"].toMapAny()["action"])
                    else if (it.containsKey("code") && it.containsKey("message")) completionHandler(mutableMapOf("type" to "showAlertDialogNoTitle", "message" to "${it["message"]}"))
                }).addTo(disposable)
        }
        "createOtherCollection" -> {
            // As for follow, collectionName falls back to the resolved metaCode.
            val code = if (item.containsKey("metaCode")) item["metaCode"].toString().actionDataReturn(itemData) else ""
            val collectionName = if (item.containsKey("collectionName")) item["collectionName"].toString().actionDataReturn(itemData) else code
            // In the sample app's preview mode, no document is created and only the follow-up
            // runs.
            if (isOhmyapp() && appOption.isPreview!!) next(item["action"])
            else HttpAppClient.getAppInstance().requestCreate("Bearer ${appOption.token}", code, collectionName, JSONObject(document()), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = { next(item["action"]) }).addTo(disposable)
        }
        "injectData" -> {
            try {
                // A value containing ${ is a text template resolved against preDocument, not
                // itemData. Any other value is resolved through getDataReturn. If resolving
                // throws, inputData is left unchanged and the error is only logged.
                inputData["${item["id"]}"] = if ("${item["value"]}".contains("\${")) varText("${item["value"]}", preDocument)
                    else getDataReturn(itemData, item["value"], preDocument, inputData, postDocument = postDocument)
            } catch (e: Exception) {
                Log.e("HostAction", e.stackTraceToString())
            }
            next(item["action"])
        }
        "switch" -> next(switchCondition(item["switch"].toListOfMaps(), itemData, preDocument, inputData, postDocument = postDocument).toMapAny()["action"])
        "isDataChange" -> {
            (activity as? OhmyBasicActivity)?.isDataChange = true
            (activity as? OhmyDetailActivity)?.isDataChange = true
            // The flag is set only on the two screen types above. On any other activity, only the
            // follow-up runs.
            next(item["action"])
        }
        "login" -> completionHandler(mutableMapOf("type" to "moveActivity", "intent" to loginIntent()))
        "relogin" -> {
            // Signs in again with the stored login, then runs the nested action.
            val login = if (isOhmyapp()) mapOf("loginId" to appOption.ohmyLoginId, "loginPw" to appOption.ohmyLoginPw, "isShortToken" to true)
                else mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "registerType" to appOption.registerType, "isShortToken" to true)
            // All three login forms below request a short token except the admin one.
            val api = HttpAppClient.getAppInstance()
            // Social auto login takes precedence when plain auto login is off. Next comes the
            // sample app's admin auto login, and otherwise the stored id and password in login are
            // used.
            val request = if (appOption.isSocialAutoLogin!! && !appOption.isAutoLogin!!) api.requestSnsLogin(JSONObject(
                    if (isOhmyapp()) mapOf("userId" to appOption.ohmySocialId, "email" to appOption.ohmyLoginId, "socialType" to appOption.ohmySocialType, "isShortToken" to true)
                    else mapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true)), appOption.sysLocale!!)
                else if (appOption.isOhmyappAdminAutoLogin!! && !appOption.isAutoLogin!!) api.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                else api.requestLogin(JSONObject(login), appOption.sysLocale!!)
            // Only result code 1 counts as a login. Any other code gives the server-error alert,
            // not the follow-up.
            request.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = { result ->
                    if (result.code == 1) {
                        // The sample app without its own service URL keeps the user info and token
                        // in the ohmy fields. Every other case uses the main fields.
                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = result.message
                            appOption.ohmyToken = result.accessToken
                        } else {
                            appOption.userInfo = result.message
                            appOption.token = result.accessToken
                        }
                        (activity as? BaseActivity)?.token = result.accessToken
                        // The returned user info must hold _id as an ObjectId. userIndex becomes
                        // its hexadecimal text.
                        appOption.userIndex = JsonObject(result.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        next(item["action"])
                    } else {
                        // A refused login never reaches the nested action.
                        completionHandler(mutableMapOf("type" to "showAlertDialogNoTitle", "message" to activity.resources.getString(R.string.msg_error_server)))
                    }
                }).addTo(disposable)
        }
        "exit" -> {
            // Leaving the service signs out as logout does.
            HttpAppClient.appInstance.requestLeave("Bearer ${appOption.token}", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = {
                    if (it.code == 1) actions(activity, mapOf("type" to "logout"), itemData = itemData, disposable = disposable, completionHandler = completionHandler)
                }).addTo(disposable)
        }
        "moveToMain" -> {
            // The sample main screen opens only when both the package name check and isOhmyapp()
            // are true.
            val intent = Intent(activity, if (activity.packageName.isOhmyapp() && isOhmyapp()) OhmyappMainActivity::class.java else MainActivity::class.java)
            // CLEAR_TOP together with finishAffinity closes this activity and the ones below it
            // with the same affinity, leaving the main screen. No follow-up runs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finishAffinity()
        }
        "moveTop" -> {
            // Each host scrolls its own list or scroll view to the top. Without a host nothing
            // scrolls, but the follow-up still runs.
            when (host) {
                is OhmyMultiBasicFragment -> host.binding.rvList.scrollToPosition(0)
                is OhmyDetailActivity -> host.binding.lyScrollView.scrollTo(0, 0)
                is OhmyCrudActivity -> host.binding.rvCrud.scrollToPosition(0)
            }
            next(item["action"])
        }
        "sound" -> {
            // A data value that fails to resolve counts as no sound.
            val sound = if (item.containsKey("data")) try { getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument) } catch (e: Exception) { null } else null
            // A map supplies its path field, and any other value is used as text. Either way
            // serviceUrl turns it into a full URL, while null gives an empty path.
            val filePath = when (sound) {
                null -> ""
                is Map<*, *> -> serviceUrl("${sound["path"]}")
                else -> serviceUrl("$sound")
            }
            try {
                // An empty path goes to the same catch as a bad source, so it also shows the URL
                // error toast.
                if (filePath.isEmpty()) throw IllegalArgumentException("no sound")
                // The old player is stopped and released before being replaced, since a released
                // MediaPlayer cannot be reused.
                if (soundPlayer.isPlaying) soundPlayer.stop()
                soundPlayer.release()
                soundPlayer = MediaPlayer()
                soundPlayer.setDataSource(filePath)
                // prepare() blocks until the source is ready, so a remote file is fetched on the
                // calling thread before start().
                soundPlayer.prepare()
                soundPlayer.start()
            } catch (e: Exception) {
                Log.e("HostAction", e.stackTraceToString())
                activity.showToast(activity.resources.getString(R.string.msg_error_url))
            }
            // Runs even when the sound failed.
            next(item["action"])
        }
        "logEvent" -> {
            // Parameters come from item["data"]. Each value is resolved, and a null result is left
            // out.
            val params = Bundle()
            item["data"].toMapAny().forEach {
                val value = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                // Int and Double values go in as doubles, so 3 becomes 3.0; everything else goes
                // in as text.
                if (value is Double || value is Int) params.putDouble(it.key, value.toString().toDouble())
                else if (value != null) params.putString(it.key, value.toString())
            }
            // The event name is the item's title, or "null" when there is none.
            Firebase.analytics.logEvent(item["title"].toString(), params)
            next(item["action"])
        }
        "openOtherApp" -> {
            // Without packageName this becomes the text "null". Without urlScheme the uri stays
            // blank until the map branch below.
            var packageName = "${item["packageName"]}"
            var uri = if (item["urlScheme"] == null) "" else varText("${item["urlScheme"]}", itemData)
            // Without a scheme a map app is opened at x/y (the app's default location when absent).
            if (uri.isBlank()) {
                // x and y are resolved paths, or the app's default location when missing. The name
                // is left empty when missing.
                val x = if (item.containsKey("x")) "${getDataReturn(itemData, "${item["x"]}", preDocument, inputData, postDocument = postDocument)}" else appOption.defaultLocationX
                val y = if (item.containsKey("y")) "${getDataReturn(itemData, "${item["y"]}", preDocument, inputData, postDocument = postDocument)}" else appOption.defaultLocationY
                val nm = if (item.containsKey("name")) "${getDataReturn(itemData, "${item["name"]}", preDocument, inputData, postDocument = postDocument)}" else ""
                // Only these package names get a built uri. Any other package keeps a blank uri
                // and is simply started below.
                when (packageName) {
                    "apple", "com.google.android.apps.maps" -> {
                        packageName = "com.google.android.apps.maps"
                        // geo URIs take latitude first, so y is used as latitude and x as
                        // longitude. The name is added as the label only when it resolved to real
                        // text.
                        uri = if (nm != "null" && nm.isNotEmpty()) "geo:$y,$x?q=$y,$x($nm)" else "geo:$y,$x?q=$y,$x"
                    }
                    "com.nhn.android.nmap" -> uri = "nmap://place?lat=$y&lng=$x&name=$nm&appname=" + activity.packageName + ":"
                }
            }
            // An installed app opens the uri (or just starts); otherwise its store page opens.
            val launcher = Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER)
            // Looks for the package among launcher activities. If the query throws, the app counts
            // as not installed.
            val found = try { activity.packageManager.queryIntentActivities(launcher, 0).any { it.activityInfo.packageName == packageName } } catch (e: Exception) { false }
            if (found) {
                try {
                    // The uri is opened inside that package only.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
                } catch (e: Exception) {
                    // If that package cannot handle the uri, for instance because it is blank, the
                    // app is started from its launch intent instead.
                    activity.packageManager.getLaunchIntentForPackage(packageName)?.let { activity.startActivity(it) }
                }
            } else {
                // Not installed: the store page for packageName opens through a market: URI. No
                // follow-up runs on either path.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
        }
        "fileDownload" -> {
            try {
                // data must resolve to a list of file maps. A missing data key, a host that is not
                // a BaseActivity, or a non-Boolean isOpen all end in the same catch, which shows
                // the file error toast.
                val urls = getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument).toListOfMaps()
                (activity as BaseActivity).setDownloadFileOpen(if (item.containsKey("isOpen")) item["isOpen"] as Boolean else false)
                activity.download(urls.toMutableListOfMutableMap())
            } catch (e: Exception) {
                Log.e("HostAction", e.stackTraceToString())
                activity.showToast(activity.resources.getString(R.string.msg_error_file))
            }
        }
        "excelDownload" -> {
            // The body is document() resolved now. After a successful response, a download failure
            // is only logged and the follow-up still runs.
            HttpAppClient.getAppInstance().requestExcelDownload("${item["collectionName"]}", JSONObject(document()), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = serverError, onSuccess = {
                    try {
                        (activity as BaseActivity).download("${it["webPath"]}", "${it["fileName"]}.xlsx")
                    } catch (e: Exception) {
                        Log.e("HostAction", e.stackTraceToString())
                    }
                    next(item["action"])
                }).addTo(disposable)
        }
        "qrCodeScan" -> {
            // The prompt uses the scan message, without a beep. The scanned barcode image is kept.
            val options = ScanOptions()
            options.setPrompt(activity.resources.getString(R.string.msg_scan_code))
            options.setBeepEnabled(false)
            options.setBarcodeImageEnabled(true)
            // A scanned link opens in the browser.
            lateinit var scan: ActivityResultLauncher<ScanOptions>
            // Registered directly with the activity's registry under a fixed key rather than
            // during creation. The launcher unregisters itself on the first result, so the same
            // key can be registered again on the next scan.
            scan = (activity as FragmentActivity).activityResultRegistry.register("qrCodeScan", ScanContract()) {
                scan.unregister()
                // A cancelled scan has null contents and does nothing. Scanned text goes back as a
                // VIEW intent. If building that intent fails, the QR error alert is shown instead.
                if (it.contents != null) try {
                    completionHandler(mutableMapOf("type" to "moveActivity", "intent" to Intent(Intent.ACTION_VIEW, Uri.parse(it.contents))))
                } catch (e: Exception) {
                    completionHandler(mutableMapOf("type" to "showAlertDialogNoTitle", "message" to activity.resources.getString(R.string.msg_error_qr_code)))
                }
            }
            scan.launch(options)
        }
        "addDevice" -> {
            // The device keeps the last five search texts of a metaCode.
            val code = "${item["metaCode"]}".actionDataReturn(itemData)
            (activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
                // Keeps at most five entries per code. With five or more stored, the first row
                // returned is deleted before the insert; for example, five entries drop
                // recentList[0] and gain the new one, giving five again.
                val recentList = App.db.roomDao().selectSearch(code)
                if (recentList.size >= 5) App.db.roomDao().deleteSearch(code, recentList[0].idx!!)
                // Without documentJson nothing is inserted, although a row may already have been
                // deleted above.
                if (item.containsKey("documentJson")) {
                    // The searchText path is resolved against itemData and inputData only.
                    val text = dataReturn(itemData, "${item["documentJson"].toMapAny()["searchText"]}", inputData = inputData)
                    App.db.roomDao().insertSearch(SearchHistory(null, code, "$text"))
                }
            }
        }
        "deleteDevice" -> {
            val code = "${item["metaCode"]}".actionDataReturn(itemData)
            (activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
                // itemData's _id must be integer text. Anything else is only logged.
                try { App.db.roomDao().deleteSearch(code, "${itemData["_id"]}".toInt()) } catch (e: Exception) { Log.e("HostAction", e.stackTraceToString()) }
            }
            // Runs right away, without waiting for the delete on the IO dispatcher.
            next(item["action"])
        }
        "deleteAllDevice" -> {
            // Only a confirmed dialog goes on, and the deletion runs on the IO dispatcher. No
            // follow-up is passed on.
            showConfirmDialog(activity, null, activity.resources.getString(R.string.msg_confirm_delete_all)).filter { it }.subscribe { _ ->
                (activity as LifecycleOwner).lifecycleScope.launch(Dispatchers.IO) {
                    // Each host clears the history in its own way. Without a host, all stored
                    // entries of the resolved metaCode are deleted from the local database.
                    @Suppress("UNCHECKED_CAST")
                    when (host) {
                        is OhmyMultiBasicFragment -> host.deleteSearch(item, itemData.filterValues { it != null } as Map<String, Any>)
                        is OhmyDetailActivity -> host.deleteSearchAll(item, itemData)
                        is OhmyCrudActivity -> deleteSearchAction(host, item, itemData.filterValues { it != null } as Map<String, Any>)
                        else -> App.db.roomDao().deleteSearchAll("${item["metaCode"]}".actionDataReturn(itemData))
                    }
                }
            }.addTo(disposable)
        }
        "inappPayment" -> {
            // A missing product type or id becomes an empty string.
            val productType = if (item.containsKey("productType")) "${getDataReturn(itemData, item["productType"].toString(), preDocument, inputData, postDocument = postDocument)}" else ""
            val productId = if (item.containsKey("productId")) "${getDataReturn(itemData, item["productId"].toString(), preDocument, inputData, postDocument = postDocument)}" else ""
            // The nested action waits in the host's doAction until the store reports the purchase.
            val pending = mutableMapOf<String, Any?>("action" to item["action"], "position" to position, "itemData" to itemData)
            // The follow-up is not run here; it waits in the host's doAction. With no host, no
            // purchase starts and nothing is stored.
            when (host) {
                is OhmyMultiBasicFragment -> {
                    // Each call gives the multi-row fragment a new billing client. Its listener
                    // passes every purchase from an OK update to handlePurchaseResult on the
                    // fragment's lifecycle scope. The other two hosts use the client they already
                    // hold.
                    host.billingClient = BillingClient.newBuilder(activity).setListener(PurchasesUpdatedListener { result, purchases ->
                        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                            purchases.forEach { host.lifecycleScope.launch { host.handlePurchaseResult(it) } }
                        }
                    }).enablePendingPurchases().build()
                    startInapp(host.billingClient, productId, productType)
                    if (item.containsKey("action")) host.doAction = pending
                }
                is OhmyDetailActivity -> {
                    startInapp(host.billingClient, productId, productType)
                    if (item.containsKey("action")) host.doAction = pending
                }
                is OhmyCrudActivity -> {
                    startInapp(host.billingClient, productId, productType)
                    if (item.containsKey("action")) host.doAction = pending
                }
            }
        }
        "iamportPayment" -> {
            // The PG comes from the itemData field named by iamportPg, iamportPg itself, or the app's iamportPg; an easy-pay method picks its own.
            val pgName = if (item.containsKey("iamportPg") && itemData.containsKey(item["iamportPg"])) itemData[item["iamportPg"]] else item["iamportPg"] ?: appOption.iamportPg
            val method = if (item.containsKey("payMethod")) getDataReturn(itemData, item["payMethod"].toString(), preDocument, inputData) else ""
            // An unknown or missing method name falls back to card. "smile" is not one of the
            // names, so it also pays as card, with the smile PG chosen below.
            val payMethod = PayMethod.values().firstOrNull { it.name == "$method" } ?: PayMethod.card
            // Each easy-pay method and phone has a fixed PG. For card, "smile" selects smilepay;
            // otherwise pgName is mapped, and any unlisted name selects nice.
            val pg = when (payMethod) {
                PayMethod.naverpay -> PG.naverpay
                PayMethod.kakaopay -> PG.kakaopay
                PayMethod.payco -> PG.payco
                PayMethod.phone -> PG.danal
                PayMethod.tosspay -> PG.tosspay
                else -> if (method == "smile") PG.smilepay else when (pgName) {
                    "nice_v2" -> PG.nice_v2
                    "danal" -> PG.danal_tpay
                    "toss" -> PG.uplus
                    "inicis" -> PG.html5_inicis
                    else -> PG.nice
                }
            }
            // Without productPrice the amount is 0. The amount is truncated to a whole number, so
            // 1500.7 becomes "1500".
            val price = if (item.containsKey("productPrice")) getDataReturn(itemData, item["productPrice"].toString(), preDocument, inputData) else 0
            // A recurring payment sends the user's id as customer_id and a period from today to
            // one month later in yyyyMMdd form, for example 20240115 to 20240215.
            val regular = parseBoolean(item["regular"])
            val now = LocalDate.now()
            // merchant_uid comes from the current time in milliseconds. "es" is sent as "en". USD
            // is used only when isUSDPaySpt is true and the locale is not "ko", and KRW otherwise.
            val request = IamPortRequest(
                pg = pg.name, pay_method = payMethod.name, merchant_uid = "merchant_" + Date().time.toString(),
                name = "${if (item.containsKey("productName")) getDataReturn(itemData, item["productName"].toString(), preDocument, inputData) else null}",
                amount = if (price == null || "$price".isEmpty()) "0" else "$price".toDouble().toInt().toString(),
                buyer_name = "${if (item.containsKey("buyerName")) getDataReturn(itemData, item["buyerName"].toString(), preDocument, inputData) else null}",
                buyer_email = (activity as BaseActivity).baseUserInfo.optString("email"),
                customer_id = if (regular) getLoginUserId().getString("\$oid") else null,
                paymentPeriod = if (regular) Period(now.format(DateTimeFormatter.ofPattern("yyyyMMdd")), now.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"))) else null,
                language = if (appOption.sysLocale == "es") "en" else appOption.sysLocale!!,
                currency = if (parseBoolean(item["isUSDPaySpt"] ?: itemData[item["isUSDPaySpt"].toString()]) && appOption.sysLocale != "ko") "USD" else "KRW",
                digital = item["digital"]?.toString()?.toBoolean() ?: false
            )
            // Only a payment that issued an impUid runs the nested action, with both ids in itemData and inputData.
            Iamport.payment((item["iamportKey"] ?: appOption.iamportKey).toString(), null, null, request) { response ->
                @Suppress("UNCHECKED_CAST")
                val result = activity.getIamportCallBackListener().result(response, item["action"] as? Map<*, *>, position, itemData.filterValues { it != null } as Map<String, Any>)
                // Without an impUid, nothing further runs.
                if (result.impUid != null) {
                    // Both ids are written into both maps, so the follow-up and later form data
                    // can read them.
                    listOf(itemData, inputData).forEach { it["impUid"] = result.impUid; it["merchantUid"] = result.merchantUid }
                    next(item["action"])
                }
            }
        }
        "cardChange" -> completionHandler(mutableMapOf("type" to "moveActivity", "intent" to Intent(activity, OhmyUserChangeCreditCardActivity::class.java)))
        "chain" -> item["chain"].toMapAny()["send"].toListOfMaps().forEach { (host as? Interaction)?.onChain(item, it, position, itemData) }
        "sendBluetooth" -> if (item["value"] is Map<*, *>) (activity as? BaseActivity)?.sendBluetoothData(JSONObject(item["value"] as Map<*, *>).toString())
        "bluetoothDisconnect" -> (activity as? BaseActivity)?.disconnectDevice()
    }
}
