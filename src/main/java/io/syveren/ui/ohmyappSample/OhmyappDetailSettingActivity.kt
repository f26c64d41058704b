/*
 * Edits one service document received as the "item" extra: its app icon, a horizontal strip of
 * banner images, a headline and a public switch, and it can mark the document removed. Image
 * changes flow from a click through a permission check and TedImagePicker into showMultiImage,
 * then fileListServerUpload, and then updateAppIcon or updateBannerImage, which each send a
 * requestUpdate. bannerImageList is shared with OhmyCrudImageAdapter and holds a placeholder map
 * {type: empty} at index 0 while it is on screen, so the adapter count is its size minus one. Save
 * runs update, which drops the placeholder, sends the whole form and finishes with REFRESH_CODE on
 * success. isDataChange decides whether leaving the screen reports REFRESH_CODE.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks

import gun0912.tedimagepicker.builder.TedImagePicker

import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyappDetailSettingBinding
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudImageAdapter
import io.syveren.utils.updateUtil
import io.syveren.utils.CompressUtil
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.initActivityBinding
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

class OhmyappDetailSettingActivity : BaseActivity() {

    /**
     * Backing field for the view binding; the binding getter below throws if it is used before
     * onCreate inflates it.
     */
    private var mBinding: ActivityOhmyappDetailSettingBinding? = null
    private val binding get() = mBinding!!

    /**
     * Read by onActivityResult when a result carries no clip data; showMultiImage resets it to
     * null at the start of each upload.
     */
    private var currentPhotoPath: Uri? = null
    private var isBannerImage : Boolean = false
    /**
     * Set to true after a confirmed delete and after a successful icon or banner update; both back
     * paths then call setResult(REFRESH_CODE) so the caller reloads.
     */
    private var isDataChange = false
    /**
     * Makes initUi copy the headline and switch from domainItem only on its first run; onResume
     * calls initUi again after the picker or a dialog returns, and without this flag the user's
     * unsaved edits would be overwritten.
     */
    private var isFormFilled = false

    /**
     * Working copy of the document from the intent; the update methods write accepted values into
     * it, and update returns it to the caller.
     */
    private var domainItem : MutableMap<String, Any?> = mutableMapOf()

    /**
     * -99 means no answer yet; delete passes this Variable to updateUtil and reacts to the first
     * value whose code is not -99.
     */
    var resultCode : Variable<ResultCode> = Variable(ResultCode(-99, ""))
    lateinit var imageSetViewAdapter: OhmyCrudImageAdapter

    /**
     * Placeholder map at index 0, then banner maps with name and path; the adapter is given this
     * same list, so changes appear after notifyDataSetChanged.
     */
    private val bannerImageList : MutableList<Map<String, Any>> = ArrayList()

    /**
     * Handles the system back action the same way as the toolbar back button in initUi.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
        // in here you can do logic when backPress is clicked
        override fun handleOnBackPressed() {
            if(isDataChange) {
                setResult(REFRESH_CODE)
            }
            finish()
        }
    })

    /**
     * Rebuilds the UI when an activity started through this launcher returns REFRESH_CODE.
     */
    val activityResult : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == REFRESH_CODE) {
            initUi()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as the content view before initActivityBinding and
        // the insets call, which work on the root view.
        mBinding = ActivityOhmyappDetailSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding()
        binding.root.applySystemBarInsets()

        if(intent.hasExtra("item")) {
            // Unchecked cast: the extra must be a serializable map, or this line throws
            // ClassCastException.
            domainItem = intent.getSerializableExtra("item") as MutableMap<String, Any?>
        }

        // The list starts empty here, so this inserts the single placeholder that the adapter
        // shows as its add slot.
        if (bannerImageList.none { it.containsKey("type") })
            bannerImageList.add(mapOf(
                Pair("type", "empty")
            ))

        if(domainItem.containsKey("bannerImage"))
            // Stored banners go after the placeholder: three stored banners give a list of size 4.
            bannerImageList.addAll(domainItem["bannerImage"] as MutableList<Map<String, Any>>)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL


        imageSetViewAdapter = OhmyCrudImageAdapter(this, disposable, bannerImageList as List<MutableMap<*, *>>, this, "", 0, false)
        binding.rvImageSet.let { view ->
            view.layoutManager = layoutManager

            view.adapter = imageSetViewAdapter
            // The count leaves out the placeholder (size 4 gives count 3), and maxCount 5 caps how
            // many banners the picker offers to add.
            imageSetViewAdapter.count = bannerImageList.size - 1
            imageSetViewAdapter.maxCount = 5
            imageSetViewAdapter.notifyDataSetChanged()

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen; isFormFilled keeps this from resetting the form
        // fields.
        initUi()
    }

    fun initUi() {
        // Sets the labels from resources, applies the theme colors, loads the icon, wires the
        // click handlers and, on the first call only, fills the form from domainItem.
        binding.textView45.text = resources.getString(R.string.str_ohmy_delete_app)
        binding.textView21.text = resources.getString(R.string.label_edit)
        binding.tvImageTitle.text = resources.getString(R.string.str_ohmy_setting_imamge_title)
        binding.tvImageDesc.text = resources.getString(R.string.str_ohmy_setting_imamge_desc)
        binding.tvHeadline.text = resources.getString(R.string.str_ohmy_introduction)
        binding.textView31.text = resources.getString(R.string.str_ohmy_my_app_open)
        binding.textView37.text = resources.getString(R.string.hint_ohmy_my_app_open)
        binding.btnSave.text = resources.getString(R.string.str_save)

        // Both colors are hex strings from the app options; Color.parseColor throws
        // IllegalArgumentException if a string is malformed.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().loading))

        val radiusDrawable = GradientDrawable()
        radiusDrawable.cornerRadius = 14.dpToPx()
        binding.lySimpleImageItem.background = radiusDrawable
        // clipToOutline clips the children to the 14dp rounded background, so the icon inherits
        // the rounded corners.
        binding.lySimpleImageItem.clipToOutline = true


        binding.textView45.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The confirm dialog emits true for the delete button; only then is the screen marked
            // changed and delete run.
            showConfirmDialog(this, resources.getString(R.string.msg_ohmyapp_delete_title), resources.getString(R.string.msg_ohmyapp_delete), resources.getString(R.string.str_delete), resources.getString(R.string.str_cancel)).toObservable().subscribe {
                if(it) {
                    isDataChange = true
                    delete()
                }
            }.addTo(disposable)
        }.addTo(disposable)

        binding.toolbar.btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if(isDataChange) setResult(REFRESH_CODE)
            finish()
        }.addTo(disposable)


        /** 기본 이미지 **/
        var bitmapImage : Drawable? = null
        bitmapImage = try {
            // Fallback icon for failed loads: green when status is "running", gray otherwise, and
            // gray if loading the drawable throws.
            ContextCompat.getDrawable(this, if(domainItem["status"] == "running") R.drawable.icon_ghost_green else R.drawable.icon_ghost_gray)
        } catch (e : Exception) {
            Log.e(TAG, "${e.stackTraceToString()}")
            ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray)
        }


        val radiusImageDrawable = GradientDrawable()
        radiusImageDrawable.cornerRadius = 14.dpToPx()


        // An icon counts as present only if the key exists and its value is neither null nor the
        // text "null".
        if (domainItem.containsKey("appIcon") && domainItem["appIcon"] != null && domainItem["appIcon"] != "null") {
            var path = ""
            try {
                // appIcon is expected to be a list of maps with a "path"; a path that contains
                // "http" is used as it is, any other path gets the asset host prefix, and if the
                // value is not such a list, its whole toString is used as the path.
                val pathRegx = if (toListOfMaps(domainItem["appIcon"])[0]["path"].toString().contains("http")) {
                   toListOfMaps(domainItem["appIcon"])[0]["path"].toString()
                } else {
                   "https://assets.example/" + (domainItem["appIcon"] as List<Map<*, *>>)[0]["path"]
                }
                path = pathRegx
            } catch (e: Exception) {
                path = domainItem["appIcon"].toString()
            }

            try {
                // The optionalTransform center-crops animated WebP drawables too, and error()
                // shows the status icon when the load fails.
                if (path.contains("http")) {
                    // 이미지가 있는 경우
                    Glide.with(this)
                        .load(path)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .error(bitmapImage)
                        .into(binding.ivSimpleImage)
                } else {

                    val imagePath = "https://${if(getAppOption().ohmyServiceUrl!!.isNotBlank()) getAppOption().ohmyServiceUrl + "/" else "files.example/"}${path}"

                    Glide.with(this)
                        .load(imagePath)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .error(bitmapImage)
                        .into(binding.ivSimpleImage)
                }
            } catch (e :Exception) {
                // Reached only when building the request throws synchronously, for example when
                // ohmyServiceUrl is null; the status icon is shown instead.
                Log.e(TAG, "${e.stackTraceToString()}")
                // 이미지가 없는 기본 이미지
                Glide.with(this)
                    .load(bitmapImage)
                    .centerCrop()
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    )
                    .into(binding.ivSimpleImage)
            }
        } else {
            // 이미지가 없는 기본 이미지
            if(domainItem["status"] == "running") {
                // No icon: the running ghost sits on a dark rounded background with 16dp padding;
                // updateAppIcon sets the padding back to 0 once a real icon is uploaded.
                Glide.with(this)
                    .load(ContextCompat.getDrawable(this ,R.drawable.icon_ghost_green))
                    .into(binding.ivSimpleImage)

                binding.ivSimpleImage.setPadding(16.dpToPx().toInt())

                radiusImageDrawable.setColor(Color.parseColor("#454852"))
                binding.ivSimpleImage.background = radiusImageDrawable
            } else {
                // Same layout for any other status, with the gray ghost on a light background.
                Glide.with(this)
                    .load(ContextCompat.getDrawable(this, R.drawable.icon_ghost_gray))
                    .into(binding.ivSimpleImage)

                binding.ivSimpleImage.setPadding(16.dpToPx().toInt())
                radiusImageDrawable.setColor(Color.parseColor("#f2f3f5"))
                binding.ivSimpleImage.background = radiusImageDrawable
            }
        }

        /** 이미지 선택 **/
        listOf(binding.ivSimpleImage, binding.lySimpleImageItem, binding.textView21).forEach { item ->
            item.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Any of the three views picks a single image and uploads it as the app icon,
                // because isBanner defaults to false; if a permission is missing, the request uses
                // REQUEST_MEDIA_PERMISSIONS, and onRequestPermissionsResult opens the picker once
                // it is granted.
                if (imagePermissionsGranted()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                        TedImagePicker.with(this).start { showMultiImage(listOf(it)) }
                    else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                        TedImagePicker.with(this).start { showMultiImage(listOf(it)) }
                    else
                        TedImagePicker.with(this).start { showMultiImage(listOf(it)) }
                } else {
                    ActivityCompat.requestPermissions(this, IMAGE_PERMISSIONS, REQUEST_MEDIA_PERMISSIONS)
                }
            }.addTo(disposable)
        }

        /** 저장 버튼 **/
        binding.btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Save sends headline, banners and visibility together; icon and banner uploads are
            // stored on the server as soon as they finish.
            update()
        }.addTo(disposable)

        /** 텍스트 업데이트 **/
        if(!isFormFilled && domainItem.containsKey("headline")) {
            // toString on the stored value; a null headline would appear as the text "null".
            binding.etHeadline.setText((domainItem["headline"]).toString())
        }

        /** 스위치 업데이트 **/
        if(!isFormFilled && domainItem.containsKey("isPublic")) {
            binding.swPublic.isChecked = parseBoolean(domainItem["isPublic"])
        }
        // Set after the first pass so later initUi calls leave the fields alone.
        isFormFilled = true
    }

    /**
     * 앱 삭제
     */
    private fun delete() {
        // Marks the document with status "remove" through updateUtil and then waits on resultCode;
        // the completion dialog appears as soon as resultCode holds any code other than -99.
        binding.loading.loading.visibility = View.VISIBLE
        val data = JSONObject(
            mapOf(
                Pair("_id", domainItem["_id"]),
                Pair("status", "remove")
            ))
        updateUtil(this, disposable, "service", "service", data, resultCode)
        resultCode.asObservable().subscribe {
            if(it.code != -99) {
                binding.loading.loading.visibility = View.GONE
                showAlertDialog(this, resources.getString(R.string.msg_ohmyapp_delete_complate_title), resources.getString(R.string.msg_ohmyapp_delete_complate)).toObservable().subscribe {
                    if(it) {
                        // The caller gets REFRESH_CODE only after the user confirms the completion
                        // dialog.
                        setResult(REFRESH_CODE)
                        finish()
                    }
                }
            }
        }.addTo(disposable)
    }

    companion object {
        const val TAG = "OhmyappDetailActivity"
        /**
         * Separate request codes tell the icon flow from the banner flow in
         * onRequestPermissionsResult and onActivityResult.
         */
        private const val REQUEST_MEDIA_PERMISSIONS=10
        private const val REQUEST_MEDIA_BANNER_PERMISSIONS=11



        private val IMAGE_PERMISSIONS: Array<String>
            get() = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            }

        private const val REQUEST_IMAGE_CAPTURE = 1
    }


    private fun createImageUri(filename: String, mimeType: String): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    fun uriToPath(context: Context, uri: Uri): String {
        // Takes the file path from the MediaStore DATA column of the first row; it throws if the
        // cursor is null or the column is absent, and showMultiImage catches that and falls back
        // to uri.path.
        val cursor: Cursor? =
            context.contentResolver.query(uri, null, null, null, null)
        val path: String = cursor!!.use {
            it.moveToNext()
            it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
        }
        return path
    }

    private fun getFileUriToContentUri(context: Context, fileUri: Uri): Uri? {
        val file = File(fileUri.path!!)

        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider" , file)
    }


    /**
     * 이미지 선택
     */
    private fun showMultiImage(uriList: List<Uri>, isBanner: Boolean = false) {
        // Each URI becomes a content URI, is passed through CompressUtil.optimizeBitmap, is
        // resolved to a File and is wrapped as a multipart part named "file"; all parts go up in
        // one request, and isBanner decides which document field receives them.
        currentPhotoPath = null

        val files = ArrayList<MultipartBody.Part>()

        for (item in uriList){
            val contentUri = (try{
                // Only file-scheme URIs are converted; content URIs from the picker pass through
                // unchanged.
                if(item.scheme.equals("file")){
                    getFileUriToContentUri(this, item)
                }
                else item
            } catch (e: Exception){
                item
            })

            val imageUri = CompressUtil.optimizeBitmap(this, contentUri!!)

            val file = (try{
                // Prefer the real file path from MediaStore; if that lookup fails, use the path
                // part of the URI.
                File(uriToPath(this, imageUri))
            } catch (e: Exception){
                File(imageUri.path)
            })
            val filename = file.name
            val reqFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            // The form field is always "file", and the file's own name is sent as the part's
            // filename.
            val part = MultipartBody.Part.createFormData("file", filename, reqFile)
            files.add(part)
        }

        fileListServerUpload(files, isBanner = isBanner)
    }

    /**
     * 첨부된 이미지 서버에 업로드
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>, type: String = "image", isBanner: Boolean = false) {
        // The loading overlay stays up across the upload and the document update that follows; the
        // update methods hide it, and the upload's error path hides it directly.
        binding.loading.loading.visibility = View.VISIBLE

        val metaData = JSONObject(
            mapOf(
                Pair("metaCode", "service"),
                Pair("collectionName", "service"),
                Pair("component", "_file"),
                Pair("type", type)
            ))

        // The upload metadata targets the _file component of the service collection; the call runs
        // on the io scheduler and its result is handled on the main thread.
        HttpAppClient.getAppInstance().requestUploadFileWithMeta(
            "Bearer ${getToken()}",
            file,
            metaData,
            getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    val responses = it.get("files") as List<Map<*, *>>

                    val imageArray = arrayListOf<Map<String, Any>>()

                    for (response in responses) {
                        // Each uploaded file maps to the stored shape: {fileName: "a.jpg",
                        // webPath: "up/a.jpg"} becomes {name: "a.jpg", path: "up/a.jpg"}.
                        imageArray.add(mapOf(Pair("name", response["fileName"].toString()), Pair("path", response["webPath"].toString())))
                    }

                    if(isBanner)
                        updateBannerImage(imageArray)
                    else
                        updateAppIcon(imageArray)
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())

                    if (it.localizedMessage != "Canceled")
                        Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            )
            .addTo(disposable)
    }

    /**
     * 이미지변경시 업데이트
     */
    private fun updateAppIcon(imageArray: List<Map<*, *>>) {
        // Sends only _id and the new appIcon list; domainItem is updated before the request is
        // sent.
        val appInstance = HttpAppClient.getAppInstance()
        domainItem["appIcon"] = imageArray
        appInstance.requestUpdate(
            token = "Bearer ${getToken()}",
            metaCode = "service",
            collectionName = "service",
            documentJson = JSONObject(
                mapOf(
                    Pair("_id", domainItem["_id"]),
                    Pair("appIcon", imageArray),
                )
            ),
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                // doOnError only shows the toast; the error lambda in subscribe hides the loading
                // overlay.
                if (it.localizedMessage != "Canceled") {
                    showToast(
                        this,
                        resources.getString(R.string.msg_error_server)
                    )
                }
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Code 1 means the server accepted the change; only the first uploaded image is
                // displayed.
                if (it.code == 1) {
                    // 성공
                    val path = imageArray[0]["path"].toString()
                    // Drops the 16dp inset that the placeholder ghost uses, so the uploaded image
                    // fills the rounded frame.
                    binding.ivSimpleImage.setPadding(0.dpToPx().toInt())
                    if (path.contains("http")) {
                        // 이미지가 있는 경우
                        Glide.with(this)
                            .load(path)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivSimpleImage)
                    } else {

                        // Same URL rule as in initUi: the service host, or the fallback host when
                        // the option is blank.
                        val imagePath = "https://${if(getAppOption().ohmyServiceUrl!!.isNotBlank()) getAppOption().ohmyServiceUrl + "/" else "files.example/"}${path}"

                        Glide.with(this)
                            .load(imagePath)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivSimpleImage)
                    }

                    // Lets the back button report REFRESH_CODE even if the user never presses
                    // save.
                    isDataChange = true
                } else {
                    // 실패
                    showAlert(it.message.toString())
                }
                // Hidden on success and on a refused update alike; the error lambda below covers
                // transport failures.
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * 배너 이미지 업데이트
     */
    private fun updateBannerImage(imageArray: List<Map<*, *>>) {
        // The request body is built by changing bannerImageList itself: the new images are
        // appended and the placeholder at index 0 is removed, so [empty, b1, b2] plus [n1] is sent
        // as [b1, b2, n1].
        HttpAppClient.getAppInstance().requestUpdate(
            token = "Bearer ${getToken()}",
            metaCode = "service",
            collectionName = "service",
            documentJson = JSONObject(
                mapOf(
                    Pair("_id", domainItem["_id"]),
                    Pair("bannerImage", bannerImageList.apply {
                        if(isNotEmpty())
                            bannerImageList.lastIndexOf(mapOf(
                                Pair("type", "empty")
                            ))
                        bannerImageList.addAll(imageArray as List<Map<String, Any>>)
                        bannerImageList.removeAt(0)
                    }),
                )
            ),
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                if (it.localizedMessage != "Canceled") {
                    showToast(
                        this,
                        resources.getString(R.string.msg_error_server)
                    )
                }
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if (it.code == 1) {

                    // The list holds only banners at this point, so the count is its full size;
                    // adding the placeholder next brings the list back to count plus one.
                    imageSetViewAdapter.count = bannerImageList.size

                    imageSetViewAdapter.notifyDataSetChanged()

                    domainItem["bannerImage"] = bannerImageList

                    bannerImageList.add(0, mapOf(Pair("type", "empty")))
                    isDataChange = true
                } else {
                    // 실패
                    bannerImageList.subList(bannerImageList.size - imageArray.size, bannerImageList.size).clear()
                    bannerImageList.add(0, mapOf(Pair("type", "empty")))
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                // Transport error: the same rollback as a refused update, so the strip shows only
                // the banners it had before.
                bannerImageList.subList(bannerImageList.size - imageArray.size, bannerImageList.size).clear()
                bannerImageList.add(0, mapOf(Pair("type", "empty")))
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)

    }

    /**
     * 데이터 업데이트
     */
    private fun update() {
        // _id is sent as a JSON object, so domainItem["_id"] must be a map or the cast throws.
        val updateData = mutableMapOf<String, Any>()
        updateData["_id"] = JSONObject(domainItem["_id"] as Map<*, *>)

        // An empty headline field leaves the stored headline unchanged rather than clearing it.
        if(binding.etHeadline.text.isNotEmpty()) { //. length > 0
            updateData["headline"] = binding.etHeadline.text.toString()
            domainItem["headline"] = binding.etHeadline.text.toString()
        }

        // Removes the placeholder so only real banners are sent; each failure path below puts it
        // back at index 0, and success finishes the activity.
        bannerImageList.removeAt(0)
        updateData["bannerImage"] = bannerImageList

        updateData["isPublic"] = binding.swPublic.isChecked
        domainItem["isPublic"] = binding.swPublic.isChecked

        HttpAppClient.getAppInstance().requestUpdate(
            token = "Bearer ${getToken()}",
            metaCode = "service",
            collectionName = "service",
            documentJson = JSONObject(updateData),
            language = getAppOption().sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                if (it.localizedMessage != "Canceled") {
                    showToast(
                        this,
                        resources.getString(R.string.msg_error_server)
                    )
                }
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // On success the updated domainItem goes back in the activity's own intent
                // together with REFRESH_CODE, then the screen closes.
                if (it.code == 1) {
                    // 성공
                    intent.putExtra("item", domainItem as Serializable)
                    setResult(REFRESH_CODE, intent)
                    finish()
                } else {
                    // 실패
                    bannerImageList.add(0, mapOf(Pair("type", "empty")))
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                // A transport error restores the placeholder so the strip keeps its add slot; the
                // toast comes from doOnError.
                bannerImageList.add(0, mapOf(Pair("type", "empty")))
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }

    /**
     * Called from the adapter's add slot; the picker limit is maxCount minus count when maxCount
     * is positive, so maxCount 5 with count 3 allows 2, and otherwise 999; the chosen images
     * upload as banners.
     */
    override fun onCameraItemClick(
        itemId: String,
        position: Int?,
        count: Int?,
        maxCount: Int?,
        imageDataType: String?,
        isGallery: Boolean?
    ) {
        super.onCameraItemClick(itemId, position, count, maxCount, imageDataType, isGallery)

        if (imagePermissionsGranted()) {
            TedImagePicker.with(this).max(if((maxCount ?: 0) > 0) ((maxCount ?: 0) - (count ?: 0)) else 999, resources.getString(R.string.msg_over_create)).startMultiImage { showMultiImage(it, isBanner = true) }
        } else {
            ActivityCompat.requestPermissions(this, IMAGE_PERMISSIONS, REQUEST_MEDIA_BANNER_PERMISSIONS)
        }
    }

    /**
     * The position indexes bannerImageList including the placeholder, so position 1 is the first
     * banner; the removal is local until save sends the list through update.
     */
    override fun onCameraDeleteItemClick(position: Int, itemId: String, parentAdapterPosition: Int) {
        super.onCameraDeleteItemClick(position, itemId, parentAdapterPosition)
        val imageData = domainItem["bannerImage"] as MutableList<Map<*, *>>

        Log.e(TAG, "dddd : ${imageData.size} ${position}")
        bannerImageList.removeAt(position)
        imageSetViewAdapter.count = bannerImageList.size - 1
        imageSetViewAdapter.notifyDataSetChanged()
    }

    /**
     * 단순 알럿 메세지
     */
    private fun showAlert(msg : String) {
        // The dialog result is ignored; the subscription is kept in disposable so it is released
        // with the activity.
        showAlertDialogNoTitle(this, msg).toObservable()
            .subscribe().addTo(disposable)
    }

    /**
     * A result code other than 0 (RESULT_CANCELED) is treated as success; multiple selections come
     * through clipData, and without clip data the single currentPhotoPath is uploaded if it is
     * set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            REQUEST_MEDIA_PERMISSIONS -> {
                val uriList = arrayListOf<Uri>()
                val count = if(resultCode != 0){
                    data?.clipData?.itemCount
                } else null
                if (count != null) {
                    for (i in 0 until data!!.clipData!!.itemCount) {
                        uriList.add(data.clipData!!.getItemAt(i).uri)
                    }
                    showMultiImage(uriList)
                }
                else if (resultCode!=0) currentPhotoPath?.let{showMultiImage(listOf(it))}
            }
            // Same handling as the icon branch, except that the images are uploaded as banners.
            REQUEST_MEDIA_BANNER_PERMISSIONS -> {
                val uriList = arrayListOf<Uri>()
                val count = if(resultCode != 0){
                    data?.clipData?.itemCount
                } else null
                if (count != null) {
                    for (i in 0 until data!!.clipData!!.itemCount) {
                        uriList.add(data.clipData!!.getItemAt(i).uri)
                    }
                    showMultiImage(uriList, true)
                }
                else if (resultCode!=0) currentPhotoPath?.let{showMultiImage(listOf(it), true)}
            }
        }
    }

    /**
     * A request is handled only when the requested array matches IMAGE_PERMISSIONS;
     * grantResults[0] is compared with 0 (PERMISSION_GRANTED), and that entry is the CAMERA
     * result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            REQUEST_MEDIA_PERMISSIONS -> {
                if (permissions.contentEquals(IMAGE_PERMISSIONS)) {
                    if (grantResults[0] == 0) {
                        // Single
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                            TedImagePicker.with(this).start { showMultiImage(listOf(it)) }
                        else
                            TedImagePicker.with(this).start { showMultiImage(listOf(it)) }
                    } else {
                        // Shown when the first permission was denied; no picker opens.
                        Toast.makeText(
                            this,
                            resources.getString(R.string.mag_refuse_permission),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // After the grant, the banner picker opens for the remaining slots.
            REQUEST_MEDIA_BANNER_PERMISSIONS -> {
                if(permissions.contentEquals(IMAGE_PERMISSIONS)){
                    if (grantResults[0] == 0) {
                        Log.e(TAG, "hear2222: ${bannerImageList.size}, ${imageSetViewAdapter.maxCount}, ${imageSetViewAdapter.maxCount - (bannerImageList.size - 1)}")
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                            // Remaining slots are maxCount minus the banner count, floored at 0:
                            // maxCount 5 with a list size of 4 (three banners) allows 2.
                            TedImagePicker.with(this).max(if(imageSetViewAdapter.maxCount - (bannerImageList.size - 1) > 0) imageSetViewAdapter.maxCount - (bannerImageList.size - 1) else 0, resources.getString(R.string.msg_over_create)).startMultiImage {  showMultiImage(it, true) }
                        else
                            TedImagePicker.with(this).max(if(imageSetViewAdapter.maxCount - (bannerImageList.size - 1) > 0) imageSetViewAdapter.maxCount - (bannerImageList.size - 1) else 0, resources.getString(R.string.msg_over_create)).startMultiImage {  showMultiImage(it, true) }
                    }
                    else
                        Toast.makeText(this, resources.getString(R.string.mag_refuse_permission), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * True only if every permission in IMAGE_PERMISSIONS is granted; one denied permission sends
     * the flow to a new permission request.
     */
    private fun imagePermissionsGranted(): Boolean = IMAGE_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

}
