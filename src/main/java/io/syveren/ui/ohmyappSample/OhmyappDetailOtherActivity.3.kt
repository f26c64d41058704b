/*
 * Shows one service document, fetched by its id, and lets the user share it or replace its app
 * icon. getDomainDataFromServer fills domainItem, and shareAction and updateAppIcon both read its
 * "_id", so they need that fetch to have succeeded first. Sharing builds a Firebase short dynamic
 * link, records a share entry in "_docTimeline" once the link is ready, then opens the system
 * share sheet. The icon change runs in a fixed order: showMultiImage compresses the picked images,
 * fileListServerUpload uploads them, and updateAppIcon saves the returned paths and shows the
 * first one. The loading overlay stays visible from the upload until the update ends.
 */
package io.syveren.ui.ohmyappSample

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import androidx.core.view.setPadding
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import io.syveren.R
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.CompressUtil
import io.syveren.utils.dpToPx
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File

/**
 * The screen state lives in mutable fields, and the server callbacks update it on the main thread.
 */
class OhmyappDetailOtherActivity : BaseActivity() {
    private var currentPhotoPath: Uri? = null
    private var list: List<Map<*, *>> = ArrayList<Map<*, *>>()
    /**
     * Holds the document returned by the aggregate query; it stays empty until a fetch returns at
     * least one row.
     */
    private var domainItem: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Document id that the aggregate query matches against "$oid".
     */
    private var itemId: String = ""
    /**
     * Set to true only after the server accepts a new app icon.
     */
    private var isDataChange = false
    private fun shareAction() {
        val dynamicLink = "https://app.example"
        val link = "$dynamicLink?type=ohmyappRead&itemId=" + (domainItem["_id"] as Map<*, *>)["\$oid"]
        val task = Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            setLink(Uri.parse(link))  //1  디프 링크
            domainUriPrefix = "https://links.example" //2  프링크 URI 프리픽스
            androidParameters(packageName) {}  //3  안드로이드 패키지 이름 사용
            // Every value in this block uses !!, so a null iOS bundle id, store id or minimum
            // version throws before the link request is sent.
            iosParameters(appOption.iosBundleId!!) { // 4 IOS 번들 ID, AppStore ID등 설정 가능
                appStoreId = appOption.iosAppStoreId!!
                minimumVersion = appOption.iosMinVersion!!
            }
            navigationInfoParameters {
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {  //6  각종 이미지 및 글씨 설정
                title = domainItem["title"].toString()
                description = domainItem["headline"].toString()
                // The as? cast checks only that the value is a List, not its element types, so a
                // missing or non-list "bannerImage" gives null, and null leads to the empty-image
                // fallback below.
                val list = try {
                    domainItem["bannerImage"] as? List<Map<*, *>>
                } catch (e: Exception) {
                    listOf<Map<*, *>>()
                }
                var strings = arrayListOf<String>()
                if(list!=null && list.isNotEmpty()){
                    for(item in list){
                        strings.add(item["path"].toString())
                    }
                    // Only the first banner path is used. A path that contains "http" is taken as
                    // a full URL; any other path is treated as relative and gets a host prefix.
                    val imgPath = if (strings[0].contains("http")) {
                        strings[0]
                    } else {
                        val cdnInfoUrl = appOption.ohmyServiceUrl
                        val host = (if (cdnInfoUrl!!.isNotBlank()) {
                            "${appOption.ohmyServiceUrl}/"
                        } else {
                            "cdn.example/"
                        })
                        "https://$host${strings[0]}"
                    }
                    imageUrl = imgPath.toUri()
                }else{
                    imageUrl =
                        "https://app.example/assets/detail_empty_img.png"
                            .toUri()
                }

            }
        }.addOnSuccessListener { (shortLink, flowchartLink) ->
            insertShareLog()
            // The share log request starts first but does not wait for a result, so the share
            // sheet opens whether or not the log is saved.
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())

            val shareIntent = Intent.createChooser(
                sendIntent,
                resources.getString(R.string.str_do_share)
            )
            startActivity(shareIntent)
        }.addOnFailureListener {
            // A failure here only writes to the log, so the user sees no share sheet and no
            // message.
            android.util.Log.e("DetailActivity", "FailureListener: ${it.stackTraceToString()}")
        }
    }
    /**
     * Creates a "_docTimeline" entry that marks the current document as shared by this user, with
     * the base user info attached as "json".
     */
    private fun insertShareLog() {
        // A null token throws here; an empty token skips the log without any message.
        val jwtToken = getToken()!!
        if (jwtToken.isNotEmpty()) {
            val baseUserInfo = getBaseUserInfo()
            val map = mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "documentId" to domainItem["_id"] as Map<*, *>,
                "component" to "_shared",
                "value" to mapOf(
                    "link" to "http://",
                    "type" to "kakao"
                ),
                "type" to "sender",
                "json" to baseUserInfo
            )
            val payload = JSONObject(map)
            val model = ApiViewModel()
            // Each call makes a new ApiViewModel with its own observers tied to this activity's
            // lifecycle, so repeated shares add more observers.
            model.loadError.observe(this) { isError ->
                if(isError!=""){
                    showToast(this,isError.toString())
                }
            }
            // The loading flag only shows or hides the overlay, and a null flag is ignored.
            model.loading.observe(this) { isLoading ->
                isLoading?.let {
                    if(it){
                        binding.loading.loading.visibility = View.VISIBLE
                    }else{
                        binding.loading.loading.visibility = View.GONE
                    }
                }

            }
            val apiModel = ApiModel(
                apiName = ApiType.create,
                metaCode = "_docTimeline",
                collectionName = "_docTimeline",
                payload = payload
            )
            model.fetchData(apiModel)
        }
    }
    /**
     * Adds a new row to the shared external images collection and returns its content Uri, or null
     * if the insert is refused.
     */
    private fun createImageUri(filename: String, mimeType: String): Uri?{
        var values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME,filename)
        values.put(MediaStore.Images.Media.MIME_TYPE,mimeType)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values)
    }
    /**
     * Reads the DATA column from the first row of the query; a null cursor throws
     * NullPointerException.
     */
    fun uriToPath(context: Context, uri : Uri) : String{
        val pathUri = android.provider.MediaStore.Images.Media.DATA
        val cursor = context.contentResolver.query(uri, null,null,null,null)
        return cursor!!.use {
            // If the result is empty, moveToNext returns false and getString fails; showMultiImage
            // catches that and falls back to Uri.path.
            it.moveToNext()
            it.getString(it.getColumnIndex(pathUri))
        }
    }
    /**
     * Compresses each picked image, wraps it as a multipart part named "file", and sends the whole
     * batch in one upload.
     */
    private fun showMultiImage(uriList: List<Uri>) {
        currentPhotoPath = null
        val multiParts = arrayListOf<MultipartBody.Part>()
        for (uri in uriList) {
            val file = CompressUtil.optimizeBitmap(this, uri!!)
            // First tries the file path from the content resolver, then the raw Uri path. A Uri
            // with no path throws here and stops the whole batch.
            val f: File = try {
                File(uriToPath(this, file))
            } catch (e: Exception) {
                File(file.path!!)
            }
            val filename = f.name
            // The file is streamed when the request is written, so it must still exist when the
            // upload runs.
            val requestFile = f.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val part =
                MultipartBody.Part.createFormData("file", filename, requestFile)
            val fileSize = Formatter.formatFileSize(
                this,
                part.body.contentLength()
            )
            multiParts.add(part)
        }
        fileListServerUpload(multiParts)
    }
    /**
     * Starts the icon update chain. The loading overlay shown here is hidden on an upload error,
     * or later by updateAppIcon.
     */
    private fun fileListServerUpload(
        file: ArrayList<MultipartBody.Part>,
        type: String = "image"
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        val mapMessage = mapOf(
            "metaCode" to "service",
            "collectionName" to "service",
            "component" to "_file",
            "type" to type
        )
        val body = JSONObject(mapMessage)
        // The network call runs on the io scheduler and its results arrive on the main thread, so
        // the callbacks can change views.
        val response = HttpAppClient.getAppInstance()
            .requestUploadFileWithMeta(
                jwt = "Bearer "+getToken(),
                file = file,
                metaInfo = body,
                appLocale = appOption.sysLocale!!
            )  // Retrofit 호출
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        response.subscribeBy(
            onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("OhmyCrudActivity",it.stackTraceToString())
                if(it.localizedMessage!="Canceled"){
                    // The error toast is skipped when the message is exactly "Canceled", so
                    // cancelled requests stay silent.
                    val toast = Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                    toast.show()
                }

            },
            onSuccess = { result ->
                val files = result["files"] as List<Map<*, *>>
                val imageArray = files.map {
                    // Converts each returned file entry into the {name, path} shape that "appIcon"
                    // stores, in the same order as the server response.
                    mapOf(
                        "name" to it["fileName"].toString(),
                        "path" to it["webPath"].toString()
                    )
                }
                updateAppIcon(imageArray)
            }
        ).addTo(disposable)
    }
    /**
     * Saves the uploaded images as the document's "appIcon" and, on success, shows the first one
     * in the header image.
     */
    private fun updateAppIcon(imageArray: List<Map<*, *>>) {
        val response = HttpAppClient.getAppInstance().requestUpdate(
            "Bearer ${getToken()}",
            "service", "service",
            payload = JSONObject(
                mapOf(
                    "_id" to domainItem["_id"],
                    "appIcon" to imageArray
                )
            ),
            appLocale = appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                if(it.localizedMessage!="Canceled"){
                    showToast(this, resources.getString(R.string.msg_error_server))
                }
            }
            .unsubscribeOn(Schedulers.io())
        // Errors reach the user through the doOnError toast above; the error handler here only
        // hides the loading overlay.
        response.subscribe({
            // Code 1 means success; any other code shows the server message in an alert.
            if (it.code == 1) {
                // Reads the first entry, so the upload must have returned at least one file.
                val path1 = imageArray[0]["path"].toString()
                // Clears the padding, so the loaded image fills the view.
                binding.ivSimpleImage.setPadding(0.dpToPx().toInt())
                // Uses the same rule as the share preview: a full URL loads as it is, and a
                // relative path gets the service host or the cdn fallback.
                if (path1.contains("http")) {
                    Glide.with(this)
                        .load(path1)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivSimpleImage)
                } else {
                    Glide.with(this)
                        .load("https://${(if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/" else "cdn.example/")}${path1}")
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivSimpleImage)
                }
                // The flag is set only after the image load has been queued.
                isDataChange = true
            } else {
                showAlert(it.message.toString())
            }
            // The overlay is hidden for both the success and the server-rejection outcomes.
            binding.loading.loading.visibility = View.GONE
        }, {
            // This path runs after the doOnError toast, so it only has to end the loading state.
            binding.loading.loading.visibility = View.GONE
        }).addTo(disposable)
    }
    private fun getDomainDataFromServer() {
        // Builds an aggregation pipeline whose single $match stage selects the document whose _id
        // has this $oid.
        val payload = JSONObject(
            mapOf(
                "pipeline" to mapOf(
                    "\$match" to mapOf(
                        "\$and" to listOf(
                            mapOf("_id" to mapOf("\$oid" to itemId))
                        )
                    )
                )
            )
        )
        val model = ApiViewModel()
        // A null result is ignored, so the screen stays as it is.
        model.getData.observe(this) {
            if(it!=null){
                // Both a missing "data" key and an empty list show the not-found dialog and close
                // the activity when it is dismissed.
                if(it.containsKey("data") && it["data"]!=null){
                    val result = it["data"] as List<Map<String,Any?>>
                    if(result.isNotEmpty()){
                        // Only the first match is kept, and the UI is built from it.
                        domainItem = result[0] as MutableMap<String, Any?>
                        initUi()
                    }else{
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item)).toObservable().subscribe { this.finish() }.addTo(disposable)
                    }
                }else{
                    showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item)).toObservable().subscribe { this.finish() }.addTo(disposable)
                }
            }
        }
        model.loadError.observe(this) { isError ->
            if(isError!=""){
                showToast(this,isError.toString())
            }
        }
        model.loading.observe(this) { isLoading ->
            isLoading?.let {
                if(it){
                    binding.loading.loading.visibility = View.VISIBLE
                }else{
                    binding.loading.loading.visibility = View.GONE
                }
            }

        }
        val apiModel = ApiModel(
            apiName = ApiType.aggregateForTableWithDocTimeline,
            metaCode = "service",
            collectionName = "service",
            payload = payload
        )
        // The request starts only after the observers are attached, so every result, error and
        // loading change is seen.
        model.fetchData(apiModel)
    }
}
