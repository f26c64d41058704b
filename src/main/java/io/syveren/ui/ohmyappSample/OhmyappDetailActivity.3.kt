package io.syveren.ui.ohmyappSample

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.RetrofitInterface
import io.syveren.ui.BaseActivity
import io.syveren.utils.CompressUtil
import io.syveren.utils.dpToPx
import io.syveren.utils.parseBoolean
import io.syveren.utils.showToast
import io.syveren.utils.setCommonSetting
import io.syveren.utils.toMapAny
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OhmyappDetailActivity : BaseActivity() {
    private var isDataChange: Boolean = false
    private var list: MutableList<Map<*,*>> = ArrayList()
    private var domainItem: MutableMap<String, Any?> = LinkedHashMap()
	private var socketInfo: Map<*, *>? = null
    private fun storeList() {
		// Keeps only apps whose "aos" map has isReleaseAos set to true. Every item must carry an
		// "aos" map, or the cast throws.
		val l: List<Map<*,*>> = list.filter {
			val aos = it["aos"] as Map<*,*>
			if(aos.containsKey("isReleaseAos") && aos["isReleaseAos"].parseBoolean()) {
				return@filter true
			}
			return@filter false
		}

        // The store section header is shown only when at least one released app remains.
        if (l.isNotEmpty()) {
            binding.textView38.visibility = View.VISIBLE
        } else {
            binding.textView38.visibility = View.GONE
        }
        binding.rvListStore.run {
            adapter = OhmyappDetailItemStoreAdapter(this@OhmyappDetailActivity, disposable, l, this@OhmyappDetailActivity)
            val mLayoutManager = LinearLayoutManager(this@OhmyappDetailActivity)
            layoutManager = mLayoutManager
        }
    }

    private fun createImageUri(filename: String, mimeType: String): Uri? {
        val newImage = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage)
    }

    /**
     * Expects the query to return a row with a DATA column. Otherwise it throws, and
     * showMultiImage falls back to the URI's own path.
     */
    fun uriToPath(context: Context, uri: Uri): String {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor!!.moveToNext()
        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
        cursor.close()
        return path!!
    }
    private fun showMultiImage(uriList: List<Uri>) {
        currentPhotoPath = null
        val list: ArrayList<MultipartBody.Part> = ArrayList()
        uriList.forEach { item->
            val compressedUri: Uri = CompressUtil.optimizeBitmap(this, item)
            var file: File
            try{
                val filePath: String = uriToPath(this, compressedUri)
                file =  File(filePath)
            }catch (e: Exception){
                // Fallback when the compressed URI has no resolvable DATA column.
                file=  File(compressedUri.path)
            }

            val name = file.name
            val reqFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val part = MultipartBody.Part.createFormData("file", name, reqFile)
            val fsize = Formatter.formatFileSize(this, part.body.contentLength())
            list.add(part)
        }
        // All compressed images go up in one multipart request after the loop finishes.
        fileListServerUpload(list)
    }
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, type: String="image"){
        binding.loading.loading.visibility = View.VISIBLE
        // Meta info tells the server which collection and component the uploaded files belong to.
        val _meta_info = JSONObject(
            mapOf(
                "metaCode" to "service",
                "collectionName" to "service",
                "component" to "_file",
                "type" to type
            ))
        HttpAppClient.appInstance.requestUploadFileWithMeta("Bearer ${getToken()}", file,  _meta_info, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy (
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("OhmyCrudActivity", it.stackTraceToString())
                    if(it.localizedMessage!="Canceled"){
                        val txt = this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server)
                        Toast.makeText(this@OhmyappDetailActivity, txt, Toast.LENGTH_SHORT).show()
                    }
                },
                onSuccess = {
                    val list: List<Map<String, String>> = (it["files"] as List<Map<*, *>>).map {
                        mapOf("name" to it["fileName"].toString(), "path" to it["webPath"].toString())
                    }
                    updateAppIcon(list)
                }
            )
            .addTo(disposable)
    }
    private fun updateAppIcon(imageArray: List<Map<*, *>>){
        HttpAppClient.appInstance.requestUpdate("Bearer ${getToken()}", "service", "service",
            JSONObject(
                mapOf(
                    "_id" to domainItem["_id"],
                    "appIcon" to imageArray
                )
            ),
            appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError{
                if(it.localizedMessage!="Canceled") {
                    showToast(this, this.resources.getString(R.string.msg_error_server))
                }
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe {
                if(it.code==1){
                    // Takes the first entry as the displayed icon, so imageArray must not be empty
                    // when the server answers code 1.
                    val path = imageArray[0]["path"].toString()

                    binding.ivSimpleImage.setPadding(dpToPx(0).toInt())
                    if(path.contains("http")){
                        Glide.with(this)
                            .load(path)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }else {
                        Glide.with(this)
                            .load("https://${if(appOption.ohmyServiceUrl!!.isNotBlank()){appOption.ohmyServiceUrl + "/"}else{"service.example/"}}$path")
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivSimpleImage)
                    }
                    // Records that the icon changed.
                    isDataChange = true
                }else{
                    showAlert(it.message.toString())
                }
                // Runs on both success and a non-1 code, so the spinner always clears once a
                // response arrives.
                binding.loading.loading.visibility = View.GONE
            }
            .addTo(disposable)
    }

    private var currentPhotoPath: Uri? = null

    private fun getListFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        try {
            // A new Retrofit client is built for each load, against the selected item's domain. An
            // invalid URL throws here and is caught by the outer try.
            val retrofit = Retrofit.Builder()
                .baseUrl("https://${domainItem["domain"]}")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val ri = retrofit.create(RetrofitInterface::class.java)

            val call = ri.requestMeta(
                "_properties",
                this.appOption.sysLocale!!
            )
            call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d("OhmyappDetailActivity", "doOnError")
                    val txt = this@OhmyappDetailActivity.resources.getString(R.string.msg_error_server)
                    Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe (
                    { response ->
						try {
							// The list is refilled in place so the adapter and storeList see the
							// same data.
							list.clear()
							list.addAll(response["apps"] as List<Map<*, *>>)
							val adapter = OhmyappDetailItemAdapter(
									this,
									disposable,
									list,
									this,
									domainItem,
									toMapAny(response["common"])
							)

							binding.rvList.adapter = adapter
							binding.rvList.layoutManager = LinearLayoutManager(this)
							binding.loading.loading.visibility = View.GONE

							// Runs after the main list is filled, because the store list is
							// filtered from it.
							storeList()
						}catch (Me: Exception){
							Log.e("OhmyappDetailActivity", Me.stackTraceToString())
						}
                        // Parsed in its own try, so a failure while building the lists still lets
                        // socket info be read.
                        try {
							if(response.containsKey("socket") && response["socket"]!=null) {
                                socketInfo = response["socket"] as MutableMap<*, *>
                            }
                        }catch (Se: Exception){
                            socketInfo = null
                            Log.e("OhmyappDetailActivity", Se.stackTraceToString())
                        }
                    },
                    { error ->
                        socketInfo = null
                        binding.loading.loading.visibility = View.GONE
                        Log.e("OhmyappDetailActivity", "timeOut" + error.stackTraceToString())
                    }
                )
                .addTo(disposable)
        } catch (e: Exception) {
            Log.e("OhmyappDetailActivity", e.stackTraceToString())
        }
    }

    override fun onFeedItemClick(item: Map<*, *>, common: Map<*, *>) {
		super.onFeedItemClick(item, common)
		try {
			// The socket is configured only when both ip and port are present and non-empty.
			// Otherwise any open chat connection is closed and the info is dropped.
			if(socketInfo!=null && socketInfo!!.containsKey("ip") && socketInfo!!.containsKey("port")
				&& socketInfo!!["ip"].toString().isNotEmpty() && socketInfo!!["port"].toString().isNotEmpty()){
				webSoeketInfo = JSONObject(socketInfo)
                // Also stored as a JSON string in appOption.
                appOption.webSoeketInfo = webSoeketInfo!!.toString()
            }else{
                if(webSocketChat!=null){
                    webSocketChat!!.DisConnection()
                }
				webSoeketInfo = null
            }
        }catch (Ex: Exception){
			// On any failure both the chat connection and its info are cleared.
			webSocketChat = null
			webSoeketInfo = null
            Log.e("OhmyappDetailActivity", Ex.stackTraceToString())
        }
        // An empty common map leaves the current settings untouched.
        if(common.isNotEmpty()) {
            setCommonSetting(common)
        }
        // Navigation happens whatever the socket outcome was.
        goDomain(domainItem["domain"].toString(), item)
    }
}
