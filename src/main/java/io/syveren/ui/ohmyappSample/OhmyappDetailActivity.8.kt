/*
 * Handles user actions on a detail screen: reporting an item or a user, blocking one, refreshing
 * the login after a block, and receiving picked images. report sends a report record through
 * ApiViewModel and reacts through its LiveData observers. block calls the block endpoint directly
 * over RxJava and, on success, hands off to getUserInfo. getUserInfo stores the new token and user
 * info, then either returns a refresh result and finishes (after a non-reply block) or resets
 * reply paging and reloads replies. The shared state is domainItem as the current document,
 * isBlock (written by block, read by getUserInfo) and the reply paging fields, which are always
 * reset together; image URIs reach showMultiImage through onActivityResult or the permission
 * callback.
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
import androidx.core.content.ContextCompat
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
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import org.json.JSONObject

class OhmyappDetailActivity : BaseActivity() {

    /**
     * Used by onActivityResult only when the result carries no clip data, and only if it is
     * non-null.
     */
    private var currentPhotoPath: Uri? = null
    /**
     * Set to true only after a successful non-reply block; getUserInfo reads it to choose between
     * finishing with a refresh result and reloading replies.
     */
    private var isBlock: Boolean = false
    /**
     * Becomes true after every successful user info refresh.
     */
    private var isDataChange: Boolean = false
    /**
     * Reply paging offset; getUserInfo resets it to 0 together with replyLimit, replyList and
     * replyDataList before reloading.
     */
    private var replySkip: Int = 0
    private var list: MutableList<Map<*, *>> = ArrayList()
    /**
     * The document on screen: report falls back to its _id and sends a copy of it without keys
     * containing _docTimeline, and a successful non-reply block returns it as the itemData extra.
     */
    private var domainItem: MutableMap<String, Any> = mutableMapOf()
    private var replyLimit: Int = 15
    private var replyList: MutableList<MutableMap<String, Any>> = ArrayList()
    /**
     * Replaced by a new empty Variable on refresh rather than cleared in place.
     */
    private var replyDataList = Variable(FeedDataList(listOf(), "0", "0", null))
    val activityResult: ActivityResultLauncher<Intent>

    companion object {
        // Recomputed on every access; from API 33 READ_MEDIA_IMAGES takes the place of
        // READ_EXTERNAL_STORAGE. Order matters, because onRequestPermissionsResult compares with
        // Arrays.equals, which is element-wise and order-sensitive, and only checks the first
        // result, CAMERA.
        private val IMAGE_PERMISSIONS: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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

    /**
     * Creates a report record in the _docTimeline collection. reportItem must hold a selectedItem
     * map whose _name becomes the reason; the casts throw if it is missing. The reported id comes
     * from reportItem's _createUser._id when isUser is true, otherwise from reportItem's own _id,
     * otherwise from domainItem's _id.
     */
    private fun report(
        reportItem: MutableMap<*, *>,
        isUser: Boolean = false,
        isReply: Boolean = true
    ) {
        // Shown at once; the loading observer hides it when the request ends.
        binding.loading.loading.visibility = View.VISIBLE
        val itemId = if (isUser) {
            JSONObject((reportItem["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
        } else {
            if (reportItem.containsKey("_id")) {
                JSONObject(reportItem["_id"] as Map<*, *>)
            } else {
                JSONObject(domainItem["_id"] as Map<*, *>)
            }

        }
        // The filters repeat the identifying fields as eq conditions, so the record is matched by
        // collection, document, component, type and the reporting user's $oid. For example,
        // reporting a user gives type reportUser both in the record and in its filter.
        val dataBinary = JSONObject(mapOf(
            Pair("metaCode", "service"),
            Pair("collectionName", "service"),
            Pair("documentId", itemId),
            Pair("component", "_report"),
            Pair("type", if (isUser) "reportUser" else "report"),
            Pair("value", getLoginUserId().getString("\$oid")),
            Pair("json", JSONObject(domainItem.filter { k -> !k.key.contains("_docTimeline") })),
            Pair("reason", (reportItem["selectedItem"] as Map<*, *>)["_name"].toString()),
            Pair("filters", listOf(
                mapOfLikeFilterData("eq", "metaCode", "service"),
                mapOfLikeFilterData("eq", "collectionName", "service"),
                mapOfLikeFilterData("eq", "documentId", itemId),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", if (isUser) "reportUser" else "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            ))
        ))

        // A new view model is created on each call, with observers bound to this activity's
        // lifecycle.
        val viewModel = ApiViewModel()
        viewModel.getData.observe(this@OhmyappDetailActivity) {
            if (it != null && it.isNotEmpty()) {
                if (it.containsKey("code")) {
                    // The code is accepted as either the number 1 or the string "1"; any other
                    // code shows the server error alert.
                    if (it["code"] == 1 || it["code"] == "1") {
                        this.showAlertDialogNoTitle(
                            resources.getString(R.string.msg_report)
                        ).toObservable().subscribe {
                            // Runs after the alert is dismissed: reporting a reply keeps the
                            // screen open, while any other report closes it.
                            if (!isReply) {
                                this@OhmyappDetailActivity.finish()
                            }
                        }.addTo(this@OhmyappDetailActivity.disposable)
                    } else {
                        this@OhmyappDetailActivity.showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }
        }
        viewModel.loadError.observe(this@OhmyappDetailActivity) { error: String? ->
            if (error != "") {
                this@OhmyappDetailActivity.showToast(error.toString())
            }
        }
        viewModel.loading.observe(this@OhmyappDetailActivity) {
            it?.let {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }

        }
        viewModel.fetchData(
            apiModel = ApiModel(
                ApiType.create,
                "_docTimeline",
                "_docTimeline",
                value = dataBinary
            )
        )
    }

    /**
     * Blocks a user, reply or document when a token is present; otherwise it offers to log in. The
     * target collection is _users when isUser is true (which takes precedence), _docTimeline when
     * isReply is true, and service otherwise.
     */
    private fun block(
        item: MutableMap<*, *>,
        position: Int = 0,
        itemData: MutableMap<String, Any>,
        isUser: Boolean = false,
        isReply: Boolean = false,
    ) {
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            lateinit var itemId: JSONObject
            // itemId in item is a path: dataReturn resolves it against itemData, and the result is
            // wrapped as {"$oid": value}.
            if (item.containsKey("itemId")) {
                itemId = JSONObject(
                    mapOf(
                        Pair(
                            "\$oid", itemData.dataReturn(
                                item["itemId"].toString(),
                                data = mutableMapOf(),
                                inputData = DocumentObject.inputData
                            )
                        )
                    )
                )
            } else {
                itemId = if (isUser) {
                    JSONObject((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                } else {
                    JSONObject(itemData["_id"] as Map<*, *>)
                }
            }

            val dataV = JSONObject()
            dataV.put("blockReason", "")
            // The block request sends an empty blockReason together with the resolved id.
            dataV.put("_id", itemId)

            HttpAppClient.getAppInstance()
                .requestBlock(
                    authorization = "Bearer ${token}",
                    collectionName = if (isUser) "_users" else if (isReply) "_docTimeline" else "service",
                    json = dataV,
                    locale = appOption.sysLocale!!,
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    this.showToast(resources.getString(R.string.msg_error_server))
                }
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = { error ->
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", error.stackTraceToString())
                        Toast.makeText(
                            this,
                            resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }, onSuccess = {
                        if (isReply) {
                            // isBlock stays false here, so getUserInfo reloads the replies instead
                            // of finishing the screen.
                            this.getUserInfo(domainItem, isReply = true)
                        } else {
                            // Must be set before getUserInfo is called, because its success
                            // callback reads this flag to decide whether to finish.
                            this.isBlock = true
                            this.getUserInfo(domainItem)
                        }
                    }
                ).addTo(disposable)
        } else {
            this@OhmyappDetailActivity.showConfirmDialog(
                title = resources.getString(R.string.msg_error_login_title),
                msg = resources.getString(R.string.msg_error_login),
                confirm = resources.getString(R.string.str_login_button),
                cancel = resources.getString(R.string.str_cancel),
            ).filter { it }.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Fetches fresh user info with isShortToken set to true and stores the returned token and user
     * info: under the ohmy fields of appOption when isOhmyapp() is true, otherwise under the
     * general ones. It also updates this activity's token and baseUserInfo.
     */
    private fun getUserInfo(
        itemData: MutableMap<*, *>,
        item: Map<*, *> = emptyMap<Any, Any>(),
        isReply: Boolean = false
    ) {
        val dataV = JSONObject(
            mapOf(
                Pair("isShortToken", true)
            )
        )
        HttpAppClient.getAppInstance()
            .requestGetUserInfo(
                authorization = "Bearer ${token}",
                data = dataV,
                locale = appOption.sysLocale!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyappDetailActivity", error.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    this.isDataChange = true
                    if (isOhmyapp()) {
                        this.appOption.ohmyUserInfo = it.message
                        this.appOption.ohmyToken = it.accessToken
                    } else {
                        this.appOption.userInfo = it.message
                        this.appOption.token = it.accessToken
                    }
                    this.token = it.accessToken
                    this.baseUserInfo = toJsonObject(it.message)
                    if (this.isBlock) {
                        // The activity's own intent is reused as the result: action {type:
                        // refresh} plus the current document, returned with result code 4000.
                        intent.putExtra(
                            "action", mapOf(
                                Pair(
                                    "type",
                                    "refresh"
                                )
                            ) as Serializable
                        )
                        intent.putExtra("itemData", domainItem as Serializable)
                        this.setResult(4000, intent)
                        this.finish()
                    } else {
                        if (isReply) {
                            // Paging restarts at offset 0 with a limit of 15 and a fresh empty
                            // data holder before the replies are requested again.
                            replyLimit = 15
                            replySkip = 0
                            replyList.clear()
                            replyDataList =
                                Variable(FeedDataList(listOf(), "0", "0", null))
                            getListReplyFromServer()
                        } else {
                            replyLimit = 15
                            replySkip = 0
                            replyList.clear()
                            replyDataList =
                                Variable(FeedDataList(listOf(), "0", "0", null))
                            getListReplyFromServer()
                        }
                    }
                }
            ).addTo(disposable)
    }

    private fun showAlert(msg: String) {
        // Shows a plain alert; the subscription only keeps it tied to the activity's disposables.
        this@OhmyappDetailActivity.showAlertDialogNoTitle(
            msg = msg
        ).toObservable().subscribe().addTo(this.disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10 returns image selections. A multi-selection arrives as clipData and every
        // item URI is forwarded. Without clipData, a result that was not cancelled falls back to
        // currentPhotoPath; if that is null, nothing happens.
        if (requestCode == 10) {
            val uriList = ArrayList<Uri>()
            if (resultCode != RESULT_CANCELED && (data?.clipData?.itemCount != null)) {
                for (i in 0 until data.clipData!!.itemCount) {
                    uriList.add(data.clipData!!.getItemAt(i).uri)
                }
                showMultiImage(uriList)
            } else {
                if (resultCode != RESULT_CANCELED) {
                    if (currentPhotoPath != null) {
                        showMultiImage(listOf(currentPhotoPath!!))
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
        // Acts only when the granted set is exactly IMAGE_PERMISSIONS in the same order.
        if ((requestCode == 10)) {
            // Check for permissions
            if (Arrays.equals(permissions, IMAGE_PERMISSIONS)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The picker returns a single URI, which is wrapped in a one-element list.
                    TedImagePicker.with(this)
                        .start { u ->
                            showMultiImage(
                                uriList = listOf(u)
                            )
                        }
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.mag_refuse_permission),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }

    /**
     * Returns true only if every permission in IMAGE_PERMISSIONS is granted, and stops at the
     * first one that is not.
     */
    private fun imagePermissionsGranted(): Boolean {
        for (permission in IMAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(baseContext, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

}
