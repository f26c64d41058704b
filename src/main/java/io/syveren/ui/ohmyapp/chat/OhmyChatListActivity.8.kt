/*
 * Chat-list screen logic that re-authenticates the user, files reports on chat documents and shows
 * file-transfer progress. The server calls are Rx Singles from HttpAppClient that run on the io
 * scheduler and deliver to the main thread, and each subscription is added to the activity's
 * disposable container. Re-login picks one of several login requests from stored app options,
 * saves the returned token and user info, then shows a notice and closes the screen. Progress
 * callbacks swap the plain loading overlay for the progress overlay, and onSuccess swaps back once
 * the transfer completes. The companion holds SDK-dependent permission lists and a helper that
 * opens a newly created direct room over the chat web socket.
 */
package io.syveren.ui.ohmyapp.chat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import io.syveren.R
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ProgressCallback
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getWebSocketChat
import io.syveren.utils.isOhmyapp
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.json.JsonObject
import org.json.JSONException
import org.json.JSONObject

class OhmyChatListActivity : BaseActivity(), ProgressCallback {

    /**
     * Builds a login body from stored credentials, using the ohmyapp fields or the regular fields
     * depending on isOhmyapp, and defaults to the password login request. The auto-login flags are
     * then checked in order to pick password, social or ohmyapp-admin login, so the first true
     * flag wins; if none is set, the password request stays. Every flag and sysLocale is
     * force-unwrapped, so a null option throws before any request starts.
     */
    private fun actionReLogin() {
        var singleLogin: Single<ResultCode>
        var loginData = if (isOhmyapp()) {
            mutableMapOf(
                "loginId" to this.getAppOption().ohmyLoginId,
                "loginPw" to this.getAppOption().ohmyLoginPw,
                "isShortToken" to true
            ) as Map<*, *>
        } else {
            mutableMapOf(
                "loginId" to this.getAppOption().loginId,
                "loginPw" to this.getAppOption().loginPw,
                "registerType" to this.getAppOption().registerType,
                "isShortToken" to true
            ) as Map<*, *>
        }
        var jObj = JSONObject(loginData)
        singleLogin = HttpAppClient.getAppInstance()
            .requestLogin(jObj, this.getAppOption().sysLocale!!)
        if (this.getAppOption().isAutoLogin!!) {
            singleLogin = HttpAppClient.getAppInstance()
                .requestLogin(jObj, this.getAppOption().sysLocale!!)
        } else if (this.getAppOption().isSocialAutoLogin!!) {
            // Social login replaces both the body and the request. The email field reuses the
            // stored login id, and only the non-ohmyapp body carries registerType.
            loginData = if (isOhmyapp()) {
                mapOf(
                    "userId" to this.getAppOption().ohmySocialId,
                    "email" to this.getAppOption().ohmyLoginId,
                    "socialType" to this.getAppOption().ohmySocialType,
                    "isShortToken" to true
                )
            } else {
                mapOf(
                    "userId" to this.getAppOption().socialId,
                    "email" to this.getAppOption().loginId,
                    "socialType" to this.getAppOption().socialType,
                    "registerType" to this.getAppOption().registerType,
                    "isShortToken" to true
                )
            }
            jObj =
                JSONObject(loginData)
            singleLogin = HttpAppClient.getAppInstance()
                .requestSnsLogin(jObj, this.getAppOption().sysLocale!!)
        } else if (this.getAppOption().isOhmyappAdminAutoLogin!!) {
            // Admin login sends no body; it authenticates with the stored ohmy token as a Bearer
            // header plus the service id.
            singleLogin = HttpAppClient.getAppInstance()
                .requestOhmyappLogin(
                    bearerToken = "Bearer " + this.getAppOption().ohmyToken,
                    serviceId = this.getAppOption().ohmyServiceId!!,
                    sysLocale = this.getAppOption().sysLocale!!
                )
        }
        val activity = this
        // subscribeOn(io) runs the request off the main thread wherever it sits in the chain,
        // while observeOn(main) lets both callbacks touch views.
        singleLogin
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                activity.getBinding().loading.loading.visibility = View.GONE
                Log.e("OhmyChatListActivity", it.stackTraceToString())
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = { model ->
                activity.getBinding().loading.loading.visibility = View.GONE
                if (model.code == 1) {
                    // In ohmyapp mode, a blank ohmyServiceUrl routes the result into the ohmy user
                    // fields and token. Otherwise the regular fields are used, the same as outside
                    // ohmyapp mode.
                    if (isOhmyapp()) {
                        if (activity.getAppOption().ohmyServiceUrl!!.isBlank()) {
                            activity.getAppOption()
                                .setOhmyUserInfo(model.message)
                            activity.getAppOption()
                                .ohmyToken = model.accessToken
                        } else {
                            activity.getAppOption().setUserInfo(model.message)
                            this.getAppOption().token =
                                model.accessToken
                        }
                    } else {
                        activity.getAppOption().setUserInfo(model.message)
                        activity.getAppOption().token = model.accessToken
                    }
                    activity.token = model.accessToken
                    activity.baseUserInfo = model.message.toJsonObject()
                    // userIndex is the hex string of the ObjectId in the returned user's _id; a
                    // missing _id or a non-ObjectId value throws inside this callback.
                    activity.getAppOption().userIndex =
                        JsonObject(model.message.toString()).toBsonDocument()["_id"]!!
                            .asObjectId().value.toString()
                    // After a successful re-login the screen does not continue: the block notice
                    // is shown, and the activity finishes only when the dialog emits true.
                    showAlertDialog(
                        activity,
                        activity.resources.getString(R.string.msg_chat_block_title),
                        activity.resources.getString(R.string.msg_chat_block_comment),
                        activity.resources.getString(R.string.str_ok)
                    ).filter { f -> f }.subscribe { activity.finish() }
                        .addTo(activity.getDisposable())
                    return@subscribeBy
                }
                activity.showAlert(
                    activity.resources.getString(
                        R.string.msg_error_server
                    )
                )
            })
            .addTo(this.getDisposable())
    }


    /**
     * Files or refreshes a report by the logged-in user on a chat document through an upsert into
     * the _docTimeline store. The filters match every identifying pair except json and reason, so
     * the same user reporting the same itemId again targets the same record.
     */
    private fun report(reason: String, itemId: String) {
        this.getBinding().loading.loading.visibility = View.VISIBLE
        // The json field snapshots DocumentObject.data minus any key containing _docTimeline, and
        // value is the login user's $oid string, which the filter list repeats.
        val pair = listOf<Pair<String, Any>>(
            Pair("metaCode", "chat"),
            Pair("collectionName", "chat"),
            Pair("documentId", itemId),
            Pair("component", "_report"),
            Pair("type", "report"),
            Pair("value", getLoginUserId().getString("\$oid")),
            Pair(
                "json", JSONObject(DocumentObject.data.filterKeys { !it.contains("_docTimeline") })
            ),
            Pair(
                "reason",
                reason
            )
        )
        val filters = listOf(
            mapOfLikeFilterData("eq", "metaCode", "chat"),
            mapOfLikeFilterData("eq", "collectionName", "chat"),
            mapOfLikeFilterData("eq", "documentId", itemId),
            mapOfLikeFilterData("eq", "component", "_report"),
            mapOfLikeFilterData("eq", "type", "report"),
            mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
        )
        // The pairs are spread into one map with the filters list appended under "filters", giving
        // a single flat body such as metaCode, collectionName, documentId, component, type, value,
        // json, reason and filters.
        val jObj = JSONObject(mapOf(*pair.toTypedArray(), "filters" to filters))
        val activity: OhmyChatListActivity = this
        HttpAppClient.getAppInstance()
            .requestUpsert(
                headerToken = "Bearer " + this.getToken(),
                storeId = "_docTimeline",
                tag = "_docTimeline",
                body = jObj,
                sysLocale = this.getAppOption().sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // doOnError sits after observeOn, so this toast appears on the main thread before
                // onError hides the loader.
                showToast(
                    this,
                    this.resources.getString(R.string.msg_error_server)
                )
            }
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                activity.getBinding().loading.loading.visibility = View.GONE
            }) {
                // On code 1 the loader stays visible until the confirmation dialog emits. Any
                // other code hides it at once and shows the generic server error.
                if (it.code == 1) {
                    showAlertDialogNoTitle(
                        activity,
                        activity.resources.getString(R.string.msg_report)
                    ).toObservable().subscribe {
                        activity.getBinding().loading.loading.visibility = View.GONE
                    }.addTo(activity.getDisposable())
                } else {
                    activity.getBinding().loading.loading.visibility = View.GONE
                    activity.showAlert(
                        activity.resources.getString(R.string.msg_error_server)
                    )
                }
            }
            .addTo(this.getDisposable())
    }

    /**
     * Transfer progress callback; UI changes go through runOnUiThread, so it may be called from a
     * background thread. The first call swaps the plain loader for the progress overlay. After
     * that, the total and progress labels are refreshed only when the values grow past what the
     * progress bar already holds.
     */
    override fun onProgress(progress: Long, totalBytes: Long) {
        if (!this.getBinding().loadingProgress.loading.isVisible) {
            runOnUiThread {
                this.getBinding().loading.loading.visibility = View.GONE
                this.getBinding().loadingProgress.loading.visibility = View.VISIBLE
            }
        }
        // The label uses the largest unit whose value is strictly above 1. For example, 5,242,880
        // bytes gives 0.0049 GB, then 5.0 MB, so "5.00MB"; 1,536 gives "1.50KB"; exactly 1,024
        // gives KB 1.0, which is not above 1, so it prints the raw "1024".
        if (totalBytes > this.getBinding().loadingProgress.progressBar.max) {
            runOnUiThread {
                this.getBinding().loadingProgress.tvTotalBytes.text =
                    (totalBytes / 1024.0 / 1024.0 / 1024.0).let { gb ->
                        when {
                            gb > 1 -> "%.2fGB".format(gb)
                            else -> (totalBytes / 1024.0 / 1024.0).let { mb ->
                                when {
                                    mb > 1 -> "%.2fMB".format(mb)
                                    else -> (totalBytes / 1024.0).let { kb ->
                                        when {
                                            kb > 1 -> "%.2fKB".format(kb)
                                            else -> totalBytes.toString()
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
            // Updating max here also gates the next call, so the total label is rewritten only
            // when a larger totalBytes arrives.
            this.getBinding().loadingProgress.progressBar.max = totalBytes.toInt()
        }
        // Progress only moves forward: a value at or below the bar's current progress leaves both
        // bar and label unchanged. The label follows the same unit rule as the total.
        if (progress > this.getBinding().loadingProgress.progressBar.progress) {
            runOnUiThread {
                this.getBinding().loadingProgress.tvProgress.let { tv ->
                    tv.text = (progress / 1024.0 / 1024.0 / 1024.0).let { gb ->
                        when {
                            gb > 1 -> "%.2fGB".format(gb)
                            else -> (progress / 1024.0 / 1024.0).let { mb ->
                                when {
                                    mb > 1 -> "%.2fMB".format(mb)
                                    else -> (progress / 1024.0).let { kb ->
                                        when {
                                            kb > 1 -> "%.2fKB".format(kb)
                                            else -> progress.toString()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            this.getBinding().loadingProgress.progressBar.progress = progress.toInt()
        }
        // Completion is detected when progress reaches a positive total; a zero total never
        // triggers it.
        if (progress == totalBytes && totalBytes > 0) {
            onSuccess(null)
        }
    }

    override fun onWebBrowserItemClick(url: String) {
        super.onWebBrowserItemClick(url)
        try {
            startActivity(
                if (url.contains("http")) {
                    Intent(Intent.ACTION_VIEW, Uri.parse("$url"))
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://$url"))
                }
            )
        } catch (e: Exception) {
            this.showAlert(
                this.resources.getString(
                    R.string.msg_error_url
                )
            )
        }
    }

    /**
     * Ends the progress phase by hiding the progress overlay and re-showing the plain loading
     * overlay; this method itself never hides that loader.
     */
    override fun onSuccess(file: String?) {
        runOnUiThread {
            this.getBinding().loadingProgress.loading.visibility = View.GONE
            this.getBinding().loading.loading.visibility = View.VISIBLE
        }
        Log.e("OhmyChatListActivity", "onSuccess : $file")
    }

    /**
     * Errors are only logged; neither overlay is changed here.
     */
    override fun onError(error: String) {
        Log.e("OhmyChatListActivity", "onError : $error")
    }

    /**
     * Shows a title-less message dialog and ignores its result; the subscription is added to the
     * activity's disposable container like the others.
     */
    private fun showAlert(msg: String) {
        val activity: OhmyChatListActivity = this
        showAlertDialogNoTitle(
            this,
            msg
        ).toObservable().subscribe {}
            .addTo(this.getDisposable())
    }

    /**
     * True only when every permission in the list is granted; the list is rebuilt from the
     * companion getter on each call.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun videoPermissionsGranted() = VIDEO_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The permission lists are getters, so each access builds a new array chosen by SDK level.
     * From API 33 (TIRAMISU) they use the granular READ_MEDIA_* permissions; below it they use
     * READ_EXTERNAL_STORAGE.
     */
    companion object {
        private val REQUIRED_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
            else
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        private val FILES_PERMISSIONS
            get() =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            else
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        private val VIDEO_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO)
            else
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * Reads result.roomId from a room-creation response, then asks the chat web socket for
         * that room's messages and members, in that order. A result that is not a JSONObject
         * throws ClassCastException, a missing key throws JSONException, and a null web socket
         * chat throws on the force-unwrap.
         */
        @Throws(JSONException::class)
        fun createDirectRoom(response: JSONObject) {
            Log.i("OhmyChatListActivity", "createDirectRoom 방만들기 : $response")
            val roomId = (response["result"] as JSONObject)["roomId"].toString()
            getWebSocketChat()!!.getMessages(roomId)
            getWebSocketChat()!!.getJoinUserInRoom(roomId)
        }
    }

}
