/*
 * Lets a chat screen pick, size-check and upload files, and open downloads, fullscreen video and
 * zoomed images. fileUploadAction stores the chosen kind in fileType and opens a document picker.
 * Its result, and the results of other screens launched through activityResult, arrive in
 * onActivityResult under request code 11, while codes 1, 203 and 300 handle the stored photo uri,
 * the crop screen and another picker source. Each branch turns a uri into multipart parts, either
 * through showMultiImage or directly, and fileListServerUpload sends them with room metadata and
 * posts each returned file through sendMessageFile. fileType must be set before a picker result
 * comes back, because it decides both the size check and the upload route.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.canhub.cropper.CropImage
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ProgressCallback
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.OhmyVideoFullScreenActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.utils.CompressUtil
import io.syveren.utils.UriUtil
import io.syveren.utils.errorLog
import io.syveren.utils.parseLong
import io.syveren.utils.renameByteByText
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

// Chat list screen: file and image picking, uploading the chosen files to the server,
// handling the results of the picker and crop screens, and the download,
// fullscreen video and image zoom callbacks.
class OhmyChatListActivity : BaseActivity(), ProgressCallback {

    /**
     * Uri that request code 1 uploads; that branch ignores the result intent and does nothing
     * while this is null.
     */
    private var currentPhotoPath: Uri? = null
    private var item: Map<*, *> = emptyMap<Any, Any>()
    /**
     * Shared between fileUploadAction and onActivityResult: non-image values turn on the size
     * limit check and send uploads through the progress-reporting request.
     */
    private var fileType = "image"

    // Picker results on API 29+ are handled like request code 11
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onActivityResult(11, result.resultCode, result.data)
        }

    /**
     * Builds one multipart "file" part per uri, optimizing each bitmap first, then uploads all
     * parts in a single request tagged with the current fileType.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        val fileList = arrayListOf<MultipartBody.Part>()
        for (uri in uriList) {
            var returnUri: Uri? = uri

            try {
                if (returnUri.scheme == "file") {
                    returnUri = getFileUriToContentUri(this, returnUri)
                }
            } catch (e: Exception) { }
            val optimizedUri =  CompressUtil.optimizeBitmap(this, returnUri!!)
            // Prefers the real filesystem path behind the optimized uri; if resolving it throws,
            // the raw uri path is used instead, e.g. "/storage/x.jpg" for a file uri.
            val file = try {
                File(uriToPath(this, optimizedUri))
            } catch (e:Exception){
                File(optimizedUri.path!!)
            }
            val fileName: String = file.name
            val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val fileToUpload = MultipartBody.Part.createFormData("file", fileName, requestBody)
            val returnFileSize = Formatter.formatFileSize(this, fileToUpload.body.contentLength())
            fileList.add(fileToUpload)
        }

        // Every part from the loop goes into one call, so several images share a single request
        // and a single loading indicator.
        fileListServerUpload(fileList, fileType)
    }

    /**
     * Shows the loading overlay, posts the parts with fixed room metadata, and on success hides it
     * again after sending a chat message for each returned file; on error it hides the overlay,
     * logs the error and shows a server error toast.
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, type: String = "image") {
        binding.loading.loading.visibility = View.VISIBLE
        // The progress bar starts at 0; progress callbacks from the non-image upload go to this
        // activity as its ProgressCallback.
        binding.loadingProgress.progressBar.setMin(0)

        //파라매터
        val item = mapOf(
            "metaCode" to "_room",
            "collectionName" to "_room",
            "component" to "_file",
            "type" to type
        )

        // The metadata map is sent as JSON next to the parts, and its "type" entry tells the
        // server whether this is an image, video or file upload.
        val itemJsonObject = JSONObject(item)
        (if (type == "image") {
            // Images use the plain upload call and report no progress.
            HttpAppClient.getAppInstance().requestUploadFileWithMeta(
                "Bearer " + token,
            file, itemJsonObject, appOption.sysLocale!!)
        } else {
            Log.e("OhmyChatListActivity", HttpAppClient.url.toString())
            // Any non-image type uses the progress variant, passing this activity so the upload
            // can report its byte progress.
            HttpAppClient.getAppInstance().requestUploadFileProgressWithMeta(
                "Bearer " + token, file, itemJsonObject,
                this@OhmyChatListActivity, appOption.sysLocale!!
            )
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("OhmyChatListActivity", it)
                    Toast.makeText(
                        this@OhmyChatListActivity,
                        resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { text ->
                    var resultData = (text.get("files") as List<Map<*, *>>)
                        .map {
                            // Maps each server entry to name and path, adding thumbnail only for
                            // videos that have one; e.g. fileName "a.mp4", webPath "up/a.mp4",
                            // thumbnail "up/a.jpg" gives all three keys, which are then passed to
                            // sendMessageFile with the upload type.
                            if(type == "video" && it.containsKey("thumbnail")) mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString(), "thumbnail" to it["thumbnail"].toString())
                            else mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString())
                        }
                        .toMutableList()
                    resultData.removeIf { uploadedFile -> uploadedFile.containsKey("type") }
                    resultData.forEach { uploadedFile ->
                        sendMessageFile(uploadedFile as Map<String, String>, type)
                    }
                    binding.loading.loading.visibility = View.GONE;

                }
            ).addTo(disposable)


    }

    /**
     * Needs file permissions first; when they are missing it only requests FILES_PERMISSIONS with
     * code 11 and opens no picker, so the user has to start the action again.
     */
    private fun fileUploadAction(type: String) {
        fileType = type;

        val readGranted = filesPermissionsGranted()

        if (readGranted) {
            val manufacture = Build.MANUFACTURER

            val docIntent = Intent(Intent.ACTION_GET_CONTENT)
            // The picker is seeded with the download cache directory path as its data uri, paired
            // with a MIME filter chosen below.
            val dir = Environment.getDownloadCacheDirectory()
            val uri = Uri.parse(dir.path.toString())
            docIntent.addCategory(Intent.CATEGORY_OPENABLE)

            when (type) {
                "image" -> {
                    docIntent.setDataAndType(uri, "image/*")
                    fileType = "image"
                }
                "video" -> {
                    docIntent.setDataAndType(uri, "video/*")
                    fileType = "video"
                }
                "file" -> {
                    docIntent.setDataAndType(uri, "application/*")
                    fileType = "file"
                }
                "all" -> {
                    docIntent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
                else -> {
                    docIntent.setDataAndType(uri, "*/*")
                    fileType = "file"
                }
            }

            // The picker is only started when some activity can handle it; API 28 and below use
            // the old request code 11 path directly.
            try {
                if (docIntent.resolveActivity(packageManager) != null) {
                    if (Build.VERSION.SDK_INT <= 28) {
                        this.startActivityForResult(docIntent, 11)
                    } else {
                        this.activityResult.launch(docIntent)
                    }
                }
            } catch (e: android.content.ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }

        } else {
            ActivityCompat.requestPermissions(this, FILES_PERMISSIONS, 11)
        }

    }
    /**
     * Inserts a MediaStore video row holding only a display name and MIME type, and returns its
     * new content uri, or null when the insert fails.
     */
    private fun createVideoUri(filename: String, mimeType: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 uploads the stored currentPhotoPath through the image pipeline, whatever the
        // result code was.
        if (requestCode == 1) {
            if (currentPhotoPath != null) {
                showMultiImage(listOf(currentPhotoPath!!))
            }
        } else if (requestCode == 11) {
            // Code 11 needs a uri in the result; a cancelled picker usually returns none, so
            // nothing happens.
            if (data != null && data.data != null) {
                val returnUri: Uri = data.data!!
                val returnCursor = contentResolver?.query(returnUri, null, null, null, null)
                returnCursor?.use {
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    it.moveToFirst()
                    val file_size = it.getLong(sizeIndex).toString()
                    // Images skip the size limit. For other files the cursor's SIZE column is
                    // compared with appOption.fileUploadMaxByte; e.g. 30000000 against "20971520"
                    // is over the limit, so an alert is shown.
                    if (fileType != "image") {
                        var fileUploadMb = ""
                        var sizeUploadMb = ""
                        if (parseLong(file_size) > parseLong(appOption.fileUploadMaxByte!!)) {
                            try {
                                sizeUploadMb = renameByteByText(
                                    parseLong(file_size)
                                )
                            } catch (e: Exception) {
                            }
                            try {
                                fileUploadMb = renameByteByText(
                                    parseLong(appOption.fileUploadMaxByte!!)
                                )
                            } catch (e: Exception) {
                            }
                            // When the size text could not be built, a generic max-size message is
                            // used instead of the formatted one.
                            if (sizeUploadMb.isNotEmpty()) {
                                val msgError: String = String.format(
                                    resources.getString(R.string.msg_over_data_capacity),
                                    sizeUploadMb, fileUploadMb
                                )
                                showAlert(msgError)
                            } else {
                                val msgError: String =
                                    resources.getString(R.string.msg_fileupload_max)
                                showAlert(msgError)
                            }
                            // Leaves onActivityResult altogether, so nothing is uploaded; the use
                            // block still closes the cursor on the way out.
                            return
                        }
                    }

                    val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    it.moveToPosition(0)
                    val file_name = it.getString(nameIndex)
                    val fileList: ArrayList<MultipartBody.Part> =  arrayListOf()
                    // Copies the picked content into a local file under its display name, so the
                    // request body can read it as a File.
                    val mFile = UriUtil.toFile(this, returnUri, file_name!!)
                    val fileName: String = it.getString(nameIndex)
                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mFile!!)
                    val fileToUpload =
                        MultipartBody.Part.createFormData("file", fileName, requestBody)
                    fileList.add(fileToUpload)
                    fileListServerUpload(fileList, fileType)
                }

            }
        } else if (requestCode == 203) {
            // Code 203 is the crop screen result, read through CropImage.getActivityResult; a null
            // result means no crop data came back.
            val result = CropImage.getActivityResult(data)
            if (result != null) {
                val resultUri = result.uri
                contentResolver.openInputStream(resultUri)?.buffered()?.use { input ->
                    var file = File(resultUri.path!!)
                    val fileName: String =
                        resultUri.path.toString()
                            .substring(resultUri.path.toString().lastIndexOf("/"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                        file = File(storageDir.toString() + fileName)
                    }

                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                    val fileToUpload = MultipartBody.Part.createFormData(
                        "file",
                        file.name,
                        requestBody
                    )
                    val returnFileSize =
                        Formatter.formatFileSize(this, fileToUpload.body.contentLength())

                    val item = mapOf(
                        "type" to "crop",
                        "uri" to resultUri
                    )
                    // The upload itself goes through showMultiImage with the cropped uri, so it
                    // gets the same optimization as picked images.
                    showMultiImage(listOf(resultUri))
                }
            }
        } else if (requestCode == 300 && data != null && data.data != null) {
            val returnUri: Uri = data.data!!
            val returnCursor = contentResolver?.query(returnUri, null, null, null, null)
            returnCursor?.use {
                try {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                    it.moveToFirst()
                    val file_size = it.getLong(sizeIndex).toString()
                    var fileUploadMb = ""
                    var sizeUploadMb = ""
                    if (fileType != "image") {
                        if (parseLong(file_size) > parseLong(appOption.fileUploadMaxByte!!)) {
                            try {
                                sizeUploadMb =
                                    renameByteByText(parseLong(file_size))
                            } catch (e: Exception) {
                            }
                            try {
                                fileUploadMb =
                                    renameByteByText(parseLong(appOption.fileUploadMaxByte!!))
                            } catch (e: Exception) {
                            }
                            if (sizeUploadMb.isNotEmpty()) {
                                val msgError: String = String.format(
                                    resources.getString(R.string.msg_over_data_capacity),
                                    sizeUploadMb, fileUploadMb
                                )
                                showAlert(msgError)
                            } else {
                                val msgError: String =
                                    resources.getString(R.string.msg_fileupload_max)
                                showAlert(msgError)
                            }
                            // Only leaves the use block; the cursor is closed and onActivityResult
                            // then ends without uploading.
                            return@use
                        }
                    }

                    val fileList: ArrayList<MultipartBody.Part> = arrayListOf()
                    val mFile = UriUtil.toFile(this, returnUri, it.getString(columnIndex)!!)

                    val fileName: String = it.getString(columnIndex)
                    val requestBody =
                        RequestBody.create("multipart/form-data".toMediaTypeOrNull(), mFile!!)
                    val fileToUpload =
                        MultipartBody.Part.createFormData("file", fileName, requestBody)
                    fileList.add(fileToUpload)

                    fileListServerUpload(fileList, fileType)
                } catch (e: Exception) {
                    showToast(
                        this@OhmyChatListActivity,
                        resources.getString(R.string.mag_fail_file_upload_type)
                    )
                }
            }

        }
    }

    override fun onDownloadFileItemClick(item: Map<*, *>) {
        super.onDownloadFileItemClick(item)
        try{
            // The open flag is set before download starts, and a failure anywhere in building the
            // url or downloading is logged and shown as a file error toast.
            this.setDownloadFileOpen(true)
            val url: String = if (item["comment"].toString().contains("http")) {
                item["comment"].toString()
            } else {
                "https://"+(if(appOption.ohmyServiceUrl!!.isNotBlank()){"${appOption.ohmyServiceUrl}/"}else{"app-server.example/"})+"${
                    item["comment"].toString()
                }"
            }
            var fileName = "tempfile"
            try{
                fileName = url.split('/').last()
            } catch (e:Exception){
            }
            download(url, fileName)
        }catch (e:Exception){
            Log.e("OhmyChatListActivity", e.stackTraceToString())
            showToast(
                this,
                resources.getString(R.string.msg_error_file)
            )
        }
    }

    /**
     * Opens the video in a fullscreen screen through activityResult, so whatever that screen
     * returns is handled as request code 11.
     */
    override fun onExoPlayerFullscreenChange(url: String, timeMs: Long, isPlaying: Boolean) {
        super.onExoPlayerFullscreenChange(url, timeMs, isPlaying)
        val intent = Intent(this, OhmyVideoFullScreenActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("positionMs", 0)
        intent.putExtra("isPlaying", true)
        intent.putExtra("isDownLoad", true)
        this.activityResult.launch(intent)
    }

    /**
     * Opens the tapped image url in the zoom screen; it also goes through activityResult, so its
     * result reaches the code 11 branch.
     */
    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        intent.putExtra("isIcon", true)
        this.activityResult.launch(intent)
    }
}
