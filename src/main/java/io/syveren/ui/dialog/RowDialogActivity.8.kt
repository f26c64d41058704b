/*
 * The activity sends a report on a document and blocks or unblocks a document or its creator
 * through `HttpAppClient`; when the token is empty it offers a login screen instead. `report`
 * upserts one entry into `_docTimeline`. `block` and `cancelBlock` post a target `_id` to a
 * collection chosen by `isUser`, and on success run the item's action and `getUserInfo`. `itemId`,
 * `metaData`, `data` and `metaCode` must be filled before these run. Each request subscribes on
 * the io scheduler, delivers on the main thread and is added to `disposable`.
 */
package io.syveren.ui.dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class RowDialogActivity : BaseActivity() {
    /**
     * Set to true when a block or a cancel-block request succeeds; nothing shown here sets it back
     * to false.
     */
    private var isBlock = false

    /**
     * `report` reads this, so it must be assigned first, or Kotlin throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var itemId: String
    /**
     * Must hold a `documentMeta` map with a `collection` entry; `report` and the non-user branches
     * cast it directly and throw if it is missing.
     */
    private var metaData: Map<String, Any?> = mutableMapOf()
    /**
     * `report` sends every entry except keys containing `_docTimeline`. `block` and `cancelBlock`
     * always cast `_createUser`, so it must be a map even when `isUser` is false.
     */
    private var data: MutableMap<String, Any> = mutableMapOf()
    private var metaCode = ""

    /**
     * It is registered as a property initializer so registration happens before the activity
     * starts; the empty callback discards the login screen's result.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Picks one of four login screens. For example, an ohmyapp build with only email login goes to
     * `OhmySampleEmailLoginActivity`, while a non-ohmyapp build with Kakao enabled goes to
     * `OhmyIntegratedLoginActivity`. Each `!!` throws if that option is null and `||` actually
     * evaluates it.
     */
    private fun moveToLogin() {
        var intent = Intent(this, OhmyLoginActivity::class.java)
        if (isOhmyapp()) {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(this, OhmySampleLoginActivity::class.java)
            } else {
                intent = Intent(this, OhmySampleEmailLoginActivity::class.java)
                activityResult.launch(intent)
                return
            }
        } else {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(this, OhmyIntegratedLoginActivity::class.java)
            } else {
                intent = Intent(this, OhmyEmailLoginActivity::class.java)
                activityResult.launch(intent)
                return
            }

        }
        activityResult.launch(intent)
    }

    private fun report(reason: String) {
        binding.loading.loading.visibility = View.VISIBLE
        // Wraps the id as `{"$oid": itemId}`, the MongoDB extended-JSON form of an ObjectId.
        val value = JSONObject(
            mapOf(
                "\$oid" to itemId
            )
        )
        // The six `eq` filters repeat `metaCode`, `collectionName`, `documentId`, `component`,
        // `type` and `value` (the reporter's id). `json` and `reason` are sent but are not among
        // the filters.
        val arg = mapOf(
            "metaCode" to metaCode,
            "collectionName" to (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
            "documentId" to value,
            "component" to "_report",
            "type" to "report",
            "value" to getLoginUserId().getString("\$oid"),
            "json" to JSONObject(data.filter { !it.key.contains("_docTimeline") }),
            "reason" to reason,
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", metaCode),
                mapOfLikeFilterData(
                    "eq",
                    "collectionName",
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                ),
                mapOfLikeFilterData("eq", "documentId", value),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            )
        )
        // `JSONObject(Map)` converts the nested maps and the filter list into JSON objects and
        // arrays.
        val arg1 = JSONObject(arg)
        val response: Single<ResultCode> =
            HttpAppClient.appInstance.requestUpsert(
                "Bearer ${token}",
                "_docTimeline",
                "_docTimeline",
                arg1, appOption.sysLocale!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // Only shows a toast. The error still reaches the second `subscribe` callback,
                    // which hides the spinner and logs the failure.
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_server))
                }.unsubscribeOn(Schedulers.io())
        // A `code` of 1 counts as success. The activity finishes only after the confirmation alert
        // emits, so the spinner stays visible until then.
        response.subscribe({ res ->
            if (res.code == 1) {
                showAlertDialogNoTitle(
                    this@RowDialogActivity,
                    resources.getString(R.string.msg_report)
                ).toObservable().subscribe {
                    finish()
                }.addTo(disposable)
            } else {
                // Any other code hides the spinner and keeps the activity open with a server-error
                // alert.
                binding.loading.loading.visibility = View.GONE
                showAlert(resources.getString(R.string.msg_error_server))
            }
        }, {
            binding.loading.loading.visibility = View.GONE
            Log.e("RowDialogActivity", it.stackTraceToString())
        }).addTo(disposable)
    }

    /**
     * With `isUser` true, the target is the document creator's `_id` in `_users`. Otherwise it is
     * `itemData["_id"]` in the document's own collection. `position` and `itemData` are passed on
     * to `action` after success.
     */
    @Throws(JSONException::class)
    private fun block(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false
    ) {
        // A null token throws here; an empty token means the user is not logged in, which leads to
        // the login prompt.
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            val _createUser = data["_createUser"] as Map<*, *>
            val mapData = JSONObject()
            // `blockReason` is always sent as an empty string.
            mapData.put("blockReason", "")
            val collection = when (isUser) {
                true -> {
                    val mapOf = _createUser["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(mapOf))
                    "_users"
                }

                else -> {
                    val mapOf = itemData["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(mapOf))
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                }
            }
            val response: Single<ResultCode> =
                HttpAppClient.appInstance
                    .requestBlock("Bearer $token", collection, mapData, appOption.sysLocale!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        showToast(
                            this@RowDialogActivity,
                            resources.getString(R.string.msg_error_server)
                        )
                    }.unsubscribeOn(Schedulers.io())

            // `onSuccess` runs for any `ResultCode` without checking its `code`. Errors show both
            // the `doOnError` toast and this `Toast`.
            response.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                isBlock = true

                if (item.containsKey("action")) {
                    // Throws if the `action` entry exists but is null or not a map.
                    action(item["action"] as Map<*, *>, position, itemData)
                }
                getUserInfo(itemData)
            }).addTo(disposable)
        } else {
            // `filter { it }` lets only a confirmed dialog through, so Cancel does nothing and the
            // `if (ok)` check always holds.
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel),
                false
            ).filter { it }
                .subscribe { ok ->
                    if (ok) {
                        moveToLogin()
                    }
                }.addTo(disposable)
        }
    }

    /**
     * Same flow as `block`, except that the user target comes from `data["value"]["_id"]` instead
     * of `_createUser`. `_createUser` is still cast, so it must also be present.
     */
    @Throws(JSONException::class)
    private fun cancelBlock(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false
    ) {
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            val _createUser = data["_createUser"] as Map<*, *>
            val mapData = JSONObject()
            mapData.put("blockReason", "")
            val collection = when (isUser) {
                true -> {
                    // Throws if `data["value"]` is absent or not a map holding an `_id` map.
                    val mapOf = data["value"] as Map<*, *>
                    val mapOf1 = mapOf["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(mapOf1))
                    "_users"
                }

                else -> {
                    val mapOf = itemData["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(mapOf))
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                }
            }
            val response: Single<ResultCode> =
                HttpAppClient.appInstance
                    .requestCancelBlock("Bearer $token", collection, mapData, appOption.sysLocale!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        showToast(
                            this@RowDialogActivity,
                            resources.getString(R.string.msg_error_server)
                        )
                    }.unsubscribeOn(Schedulers.io())

            response.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                isBlock = true
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
                getUserInfo(itemData)
            }).addTo(disposable)
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel),
                false
            ).filter { it }
                .subscribe { ok ->
                    if (ok) {
                        moveToLogin()
                    }
                }.addTo(disposable)
        }
    }

    /**
     * Shows a plain alert and ignores its result; the subscription is added to `disposable`.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            this@RowDialogActivity,
            msg
        ).toObservable().subscribe().addTo(disposable)
    }

    companion object {
        /**
         * The getter rebuilds the array on each access. On API 33 and later it asks for the three
         * granular media permissions; on earlier versions it asks only for
         * `READ_EXTERNAL_STORAGE`.
         */
        private val FILES_PERMISSIONS: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
    }

    /**
     * True only if every permission in the array is granted, so on API 33 or later a missing audio
     * grant alone returns false.
     */
    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }
}
