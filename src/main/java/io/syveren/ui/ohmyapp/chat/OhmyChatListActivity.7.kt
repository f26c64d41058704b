package io.syveren.ui.ohmyapp.chat

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import gun0912.tedimagepicker.builder.TedImagePicker
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import org.json.JSONObject

class OhmyChatListActivity : BaseActivity(), ProgressCallback {
    private var currentPhotoPath: Uri? = null
    private var item: Map<*, *> = emptyMap<Any, Any>()
    private var fileType = "image"
    private val activityResult: ActivityResultLauncher<Intent>

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            if (permissions.contains(Manifest.permission.CAMERA)) {
                // Only the first grant result is read, and it is taken as the camera decision.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Above API 28 the multi-image picker replaces the camera. Older versions
                    // capture one photo into a new MediaStore entry.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        TedImagePicker.with(this)
                            .startMultiImage { uriList -> showMultiImage(uriList) }
                    } else {
                        var photoUri: Uri?
                        currentPhotoPath = null
                        val imageCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                        // The name has second precision, so two captures within the same second
                        // get the same display name.
                        val dateParttern = SimpleDateFormat("yyyyMMdd_HHmmss")
                        val timestamp = dateParttern.format(System.currentTimeMillis())
                        val filename = "$timestamp.jpg"

                        // The MediaStore row is inserted before the camera starts so the capture
                        // is written into it. If the insert returns null, no camera is launched
                        // and currentPhotoPath stays null.
                        photoUri = createImageUri(filename, "image/jpg")

                        if (photoUri != null) {
                            // Kept so the request 1 result can find the captured file, since the
                            // camera is given the output location rather than returning it.
                            currentPhotoPath = photoUri
                            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                            startActivityForResult(imageCapture, 1)
                        }

                    }
                } else {
                    val toastMessage =
                        resources.getString(R.string.mag_refuse_permission)
                    Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Any other permission under request 10 is treated as location, and only a denial
                // is reported.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val toastMessage =
                        resources.getString(R.string.mag_refuse_permission_location)
                    Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == 11) {
            val manufacturer = Build.MANUFACTURER
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val uri = Uri.parse(Environment.getDownloadCacheDirectory().path.toString())
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // fileType picks the MIME filter. "all" and unknown values collapse to "file", so
            // after this only "file", "image" or "video" remain.
            when (fileType) {
                "all" -> {
                    intent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
                "file" -> {
                    intent.setDataAndType(uri, "application/*")
                    fileType = "file"

                }
                "image" -> {
                    intent.setDataAndType(uri, "image/*")
                    fileType = "image"
                }

                "video" -> {
                    intent.setDataAndType(uri, "video/*")
                    fileType = "video"
                }

                else -> {
                    intent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
            }
            try {
                // When no app resolves the intent, nothing is launched and no message is shown.
                // The catch only covers a launch that fails after resolving.
                if (intent.resolveActivity(this.packageManager) != null) {
                    // The picked content returns under request code 300.
                    startActivityForResult(intent, 300)
                }
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }
        }
        else if(requestCode == 203){
            // Crop image request
            Log.e("OhmyChatListActivity", "requestCode CropImage?: $requestCode" )
        }
    }


    /**
     * Returns null when the resolver cannot create the entry.
     */
    private fun createImageUri(filename: String, mimeType: String): Uri? {
        var values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }


    override fun onReportClick(item: Map<*, *>) {
        super.onReportClick(item)
        showConfirmDialog(
            this,
            null,
            resources.getString(R.string.chat_report_msg),
            resources.getString(R.string.report_ok),
            resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe {
                // Throws if token is null. An empty token means no login and leads to the login
                // prompt below.
                val token: String = token!!
                if (token.isNotEmpty()) {
                    // Asks for the record whose _code equals "_reportStatus". Its _subs supply the
                    // report reasons.
                    val param = JSONObject(
                        mapOf(
                            "filters" to listOf(
                                mapOf(
                                    "method" to "eq",
                                    "fieldName" to "_code",
                                    "value" to "_reportStatus"
                                )
                            )
                        )
                    )
                    // Whatever the operator order, the request runs on the io scheduler and
                    // results arrive on the main thread.
                    HttpAppClient.appInstance.requestTimeLine(
                        "_code",
                        "_code",
                        param,
                        appOption.sysLocale!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            Log.d("OhmyChatListActivity", "doOnError")
                            Toast.makeText(
                                this,
                                resources.getString(R.string.msg_error_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe { it ->
                            if (it!!.isNotEmpty()) {
                                // Unchecked cast. A record without a list under _subs fails here.
                                val list = it[0]["_subs"] as List<Map<*, *>>

                                val intent = Intent(
                                    this,
                                    RadioDialogActivity::class.java
                                ).apply {
                                    // Both the _id map and the item must be Serializable at
                                    // runtime, or these casts throw.
                                    putExtra("itemId", item["_id"] as Map<*, *> as java.io.Serializable)
                                    putExtra("item", item as java.io.Serializable)
                                    putExtra("list", list as java.io.Serializable)
                                    putExtra(
                                        "radioType",
                                        "report"
                                    )
                                }
                                // The chosen reason comes back through activityResult.
                                activityResult.launch(intent)
                            } else {
                                // With no reason list available, the report is sent with empty
                                // values.
                                report("", "")
                            }
                        }
                        .addTo(disposable)

                } else {
                    showConfirmDialog(
                        this,
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    )
                        .filter { it }
                        .subscribe {
                        }
                        .addTo(disposable)
                }
            }
            .addTo(disposable)
    }

    override fun onReportBlock(item: Map<*, *>) {
        super.onReportBlock(item)
        showConfirmDialog(
            this,
            resources.getString(R.string.dialog_title_alert),
            resources.getString(R.string.msg_confirm_block_user_title),
            resources.getString(R.string.block_ok),
            resources.getString(R.string.str_cancel)
        )
            .filter { it }
            .subscribe {
                blockUser(item)
            }
            .addTo(disposable)
    }

    private fun blockUser(item: Map<*, *>){
        // The loader stays visible through the user-info refresh and is hidden on either error or
        // final success.
        binding.loading.loading.visibility = View.VISIBLE
        val param = JSONObject()
        param.put("blockReason", "chat")
        // _id is sent as a nested JSON object, not a string.
        param.put("_id", JSONObject(item["_id"] as Map<*, *>))
        HttpAppClient.appInstance.requestBlock(
            "Bearer $token", "_users",
            param,
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyChatListActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    getUserInfo()
                }
            ).addTo(disposable)
    }

    /**
     * Reloads the profile after blocking so the stored user info and token reflect the block.
     */
    private fun getUserInfo() {
        val param = JSONObject(mapOf("isShortToken" to true))
        HttpAppClient.appInstance.requestGetUserInfo("Bearer $token", param,
            appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyChatListActivity", it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { it ->
                    binding.loading.loading.visibility = View.GONE
                    if (isOhmyapp()) {
                        // In ohmyapp builds with a blank ohmyServiceUrl, the result goes to the
                        // ohmy slots. All other cases use the regular slots.
                        if (appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = it.message
                            appOption.ohmyToken = it.accessToken
                        } else {
                            appOption.userInfo = it.message
                            appOption.token = it.accessToken
                        }
                    } else {
                        appOption.userInfo = it.message
                        appOption.token = it.accessToken
                    }
                    token = it.accessToken
                    baseUserInfo = it.message.toJsonObject()

                    showAlertDialog(
                        this,
                        resources.getString(R.string.msg_chat_block_title),
                        resources.getString(R.string.msg_chat_block_comment),
                        resources.getString(R.string.str_ok)
                    )
                        .filter { it }
                        .subscribe {
                            // The chat list closes only after the user confirms the block notice.
                            finish()
                        }
                        .addTo(disposable)
                }
            ).addTo(disposable)
    }

}
