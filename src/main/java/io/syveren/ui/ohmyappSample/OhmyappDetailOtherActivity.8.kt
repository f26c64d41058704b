/*
 * Reports and blocks posts, replies and users on a feed detail screen, refreshes the session
 * afterwards, and handles picked images and photo permissions. report builds a `_report` record
 * and sends it as an ApiViewModel create call on `_docTimeline`, watching the model's LiveData for
 * the result, errors and the spinner. block posts to requestBlock and on success calls
 * getUserInfo, which stores the new token and user info, then either closes the screen with result
 * 4000 or resets reply paging and reloads replies. These methods share domainItem, isBlock, the
 * reply paging fields and the activity's disposable.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import gun0912.tedimagepicker.builder.TedImagePicker
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.model.DocumentObject
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.utils.dataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.Serializable
import java.util.Arrays

// Excerpt: the final part of OhmyappDetailOtherActivity. It covers reporting and blocking
// a feed item, loading user info, handling picked images and photo permissions.
// Members declared in other parts of this class and used here:
//   private fun getBinding(): ActivityOhmyappDetailOtherBinding
//   private fun showMultiImage(uriList: List<Uri>)
//   private fun moveToLogin()
//   private fun getListReplyFromServer()
class OhmyappDetailOtherActivity  : BaseActivity() {
    companion object {
        /**
         * Builds the permission set for photo picking: CAMERA plus READ_MEDIA_IMAGES on Android 13
         * (TIRAMISU) and above, CAMERA plus READ_EXTERNAL_STORAGE below it. The order matters
         * because onRequestPermissionsResult compares arrays element by element and reads
         * grantResults[0], which is the CAMERA result.
         */
        private fun getIMAGE_PERMISSIONS(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                )
            } else {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
        }

    }
    /**
     * Uri shown by onActivityResult for request code 10 when the result has no clip data; nothing
     * is shown while it is null.
     */
    private var currentPhotoPath: Uri? = null
    /**
     * Set by block for non-reply blocks just before getUserInfo runs; when true, getUserInfo
     * finishes the screen with result 4000 instead of reloading replies.
     */
    private var isBlock = false
    private var isDataChange = false
    /**
     * Reply paging offset; getUserInfo resets it to 0, with replyLimit back to 15, before
     * reloading replies.
     */
    private var replySkip = 0
    private var list = mutableListOf<Map<*, *>>()
    /**
     * The item shown on this screen: its `_id` is the last-choice report target, a copy goes into
     * each report as `json`, and after a block it is returned to the caller as the `itemData`
     * extra.
     */
    private var domainItem: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
    private var replyLimit = 15
    private var replyList = mutableListOf<MutableMap<String, Any?>>()
    /**
     * getUserInfo replaces this with a new Variable holding an empty FeedDataList with "0" counts
     * before each reload.
     */
    private var replyDataList: Variable<FeedDataList> = Variable(
        FeedDataList(emptyList(), "0", "0", null)
    )
    /**
     * The target id comes from the first matching case: with isUser, reportItem `_createUser._id`;
     * else reportItem `_id` when present; else domainItem `_id`. Each `as Map` cast throws if that
     * entry is missing or not a map. reportItem must also hold `selectedItem._name`, sent as the
     * reason. Success dialogs close the screen only when isReply is false.
     */
    private fun report(
        reportItem: Map<*, *>,
        isUser: Boolean = false,
        isReply: Boolean = true
    ) {
        // The spinner is shown before the observers are attached; model.loading hides it once the
        // request settles.
        binding.loading.loading.visibility = View.VISIBLE
        val idJson = when {
            isUser -> {
                JSONObject(
                    ((reportItem["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                )
            }
            reportItem.containsKey("_id") -> {
                JSONObject(reportItem["_id"] as Map<*, *>)
            }
            else -> {
                JSONObject(this.domainItem["_id"] as Map<*, *>)
            }
        }
        // Copies domainItem without keys containing `_docTimeline`, so a key such as
        // `_docTimelineCount` is dropped while `title` is kept.
        val detail = domainItem.mapNotNull { (key, value) ->
            if (!key.contains("_docTimeline")) {
                key to value
            } else null
        }.toMap()
        // The filters list repeats the same six identifying pairs (metaCode, collectionName,
        // documentId, component, type, value) as eq conditions.
        val data = mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "documentId" to idJson,
            "component" to "_report",
            "type" to if(isUser) "reportUser" else "report",
            "value" to  getLoginUserId().getString("\$oid"),
            "json" to JSONObject(detail),
            "reason" to  ((reportItem["selectedItem"] as Map<*, *>)["_name"]).toString(),
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", "service"),
                mapOfLikeFilterData("eq", "collectionName", "service"),
                mapOfLikeFilterData("eq", "documentId", idJson),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", if(isUser) "reportUser" else "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid")),
            )
        )
        val jsonData = JSONObject(data)
        val model = ApiViewModel()
        // Success is a code of 1 as either Int or String; any other code shows the server error
        // alert, and empty responses or ones without `code` are ignored.
        model.getData.observe(this, Observer {
            if (!it.isNullOrEmpty() && it.containsKey("code")) {
                if (it["code"] == 1 || it["code"] =="1") {
                    showAlertDialogNoTitle(
                        this,
                        resources.getString(R.string.msg_report)
                    ).toObservable().subscribe {
                        // Reporting a post or user closes the screen after the dialog; reporting a
                        // reply keeps it open.
                        if(!isReply) {
                            this.finish()
                        }
                    }.addTo(this.disposable)
                } else {
                    val msg = resources.getString(R.string.msg_error_server)
                    this.showAlert(msg)
                }
            }
        })
        model.loadError.observe(this, Observer {
            // An empty error string is treated as no error.
            if (it != "") {
                showToast(
                    this, it.toString()
                )
            }
        })

        model.loading.observe(this, Observer {
            if (it != null) {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        })
        // Sends the report as a create on `_docTimeline`, with jsonData as the last argument.
        model.fetchData(
            ApiModel(
                ApiType.create,
                "_docTimeline",
                "_docTimeline",
                null,
                null,
                null,
                jsonData
            )
        )
    }
    /**
     * Needs a non-empty token; getToken() is force-unwrapped, so a null token throws. Without a
     * token the user is offered a login dialog instead.
     */
    private fun block(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false,
        isReply: Boolean = false
    ) {
        if((this.getToken())!!.isNotEmpty()) {
            this.binding.loading.loading.visibility = View.VISIBLE
            // The `itemId` key is checked before isUser: its value names a field that dataReturn
            // reads from itemData, and the result is wrapped as `{"$oid": ...}`. Otherwise the
            // user id or the item's own `_id` is used.
            val idJson = when {
                item.containsKey("itemId") -> {
                    JSONObject(mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), false, mutableMapOf(), DocumentObject.inputData)))
                }
                isUser -> {
                    JSONObject(
                        ((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                    )
                }
                else -> {
                    JSONObject((itemData["_id"] as Map<*, *>))
                }
            }
            val data = JSONObject()
            data.put("blockReason", "")
            data.put("_id", idJson)
            // The collection is `_users` when isUser (even if isReply is also true),
            // `_docTimeline` for replies, else `service`; blockReason is sent empty.
            HttpAppClient.getAppInstance().requestBlock(
                "Bearer ${this.getToken()}",
                if(isUser) "_users" else if(isReply) "_docTimeline" else "service",
                data,
                this.getAppOption().sysLocale!!,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        this.binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", it.stackTraceToString())
                        Toast.makeText(
                            this,
                            this.resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onSuccess = {
                        if (isReply) {
                            // Both paths pass domainItem, not the blocked item; only isBlock and
                            // isReply decide what getUserInfo does next.
                            getUserInfo(this.domainItem, mapOf(), true)
                        } else {
                            isBlock = true
                            getUserInfo(this.domainItem, mapOf())
                        }
                    }
                ).addTo(this.disposable)
        } else {
            // Cancel emits false and is filtered out, so only the confirm button leads to
            // moveToLogin.
            showConfirmDialog(this, resources.getString(R.string.msg_error_login_title),resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter {
                it == true
            }.subscribe() {
                if(it) {
                    moveToLogin()
                }
            }.addTo(this.disposable)
        }
    }

    private fun getUserInfo(
        itemData: Map<*, *>,
        item: Map<*, *> = mapOf<Any?, Any?>(),
        isReply: Boolean = false
    ) {
        // The body asks for a short token.
        val data = JSONObject(
            mapOf(
                "isShortToken" to true
            )
        )
        HttpAppClient.getAppInstance().requestGetUserInfo(
            "Bearer " + this.getToken(),
            data,
            this.getAppOption().sysLocale!!,
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    this.binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    this.binding.loading.loading.visibility = View.GONE
                    isDataChange = true
                    if (isOhmyapp()) {
                        this.getAppOption().setOhmyUserInfo(it.message)
                        this.getAppOption().setOhmyToken(it.accessToken)
                    } else {
                        this.getAppOption().setUserInfo(it.message)
                        this.getAppOption().setToken(it.accessToken)
                    }
                    this.setToken(it.accessToken)
                    this.setBaseUserInfo(it.message.toJsonObject())
                    if(isBlock) {
                        // After a non-reply block the caller gets result code 4000 with action
                        // `{type: refresh}` and domainItem as extras, and this screen finishes.
                        val actionAlert =
                            mapOf(
                                "type" to "refresh"
                            )
                        this.intent.putExtra("action", actionAlert as Serializable)
                        this.intent.putExtra("itemData", this.domainItem as Serializable)
                        this.setResult(4000, this.intent)
                        this.finish()
                    } else {
                        if (isReply) {
                            // Either branch restarts reply paging from the first page (skip 0,
                            // limit 15), clears the loaded replies and fetches them again.
                            replyLimit = 15
                            replySkip = 0
                            this.replyList.clear()
                            this.replyDataList = Variable(
                                FeedDataList(emptyList(), "0", "0", null)
                            )
                            getListReplyFromServer()
                        } else {
                            replyLimit = 15
                            replySkip = 0
                            this.replyList.clear()
                            this.replyDataList = Variable(
                                FeedDataList(emptyList(), "0", "0", null)
                            )
                            this.getListReplyFromServer()
                        }
                    }
                }
            ).addTo(this.disposable)
    }
    /**
     * A double tap opens the image zoom screen with the tapped image's url as the `url` extra.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        this.activityResult.launch(intent)
    }


    /**
     * Registered while the property initializes, before the activity starts, as the Activity
     * Result API requires; the result is ignored.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }


    /**
     * Subscribes only so the dialog's subscription is tied to the activity's disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            this,
            msg
        ).toObservable().subscribe().addTo(this.disposable)
    }
    /**
     * Handles request code 10. With multi-selection every clip item's uri is collected, so three
     * picked images become a three-item list passed to showMultiImage. Otherwise currentPhotoPath,
     * if set, is shown alone. Cancelled results do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10) {
            if (resultCode != RESULT_CANCELED) {
                val imageUrIs = mutableListOf<Uri>()
                if (data != null) {
                    if (data.clipData?.itemCount != null) {
                        for (index in 0..<data.clipData!!.itemCount) {
                            val imageUri = data.clipData!!.getItemAt(index).uri
                            imageUrIs.add(imageUri)
                        }
                        showMultiImage(imageUrIs)
                        return
                    }
                }
                if (resultCode != RESULT_CANCELED) {
                    if(this.currentPhotoPath != null) {
                        showMultiImage(listOf(this.currentPhotoPath!!))
                    }
                }

            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to request code 10 with exactly the array from getIMAGE_PERMISSIONS, in the
        // same order. Only grantResults[0], the CAMERA result, decides whether the picker opens.
        if (requestCode == 10 && Arrays.equals(permissions, getIMAGE_PERMISSIONS())) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The picker returns one uri, which is wrapped in a one-item list.
                    TedImagePicker.with(this).start { uri -> showMultiImage(listOf(uri)) }
                } else {
                    TedImagePicker.with(this).start { uri -> showMultiImage(listOf(uri)) }
                }
            } else {
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.mag_refuse_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Returns true only when every permission in the set is granted, and stops at the first one
     * that is not.
     */
    private fun imagePermissionsGranted(): Boolean {
        for (permission in getIMAGE_PERMISSIONS()) {
            if (ContextCompat.checkSelfPermission(
                    baseContext, permission
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
}
