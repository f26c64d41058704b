/*
 * Builds and submits a customer review made of text, cropped images and selectable review tags,
 * either as a new record or as an edit of an existing one. onCreate reads the review and trade
 * maps from the intent and switches to edit mode when the review already has an image list. Each
 * cropped image is uploaded as soon as the cropper returns. The uploaded file's name and web path
 * are appended to data["image"], and the image adapter is refreshed. Tag choices are also
 * collected into data under the id the checkbox adapter reports. The create button then sends
 * either a create built from tradeData or an update of the whole data map. imageList always holds
 * one "empty" placeholder ahead of the real images, so its indices run one past those of
 * data["image"].
 */
package io.syveren.ui.drylink

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserCreateReviewBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudImageAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class DryLinkUserReviewCreateActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkUserCreateReviewBinding? = null
    /**
     * Throws once onDestroy has cleared mBinding, so callbacks that arrive after destruction must
     * not touch the views through it.
     */
    private val binding get() = mBinding!!

    /**
     * Holds the trade the review belongs to; create() copies its whole map plus its "customer" and
     * "designer" entries into the request.
     */
    private var tradeData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Holds the review being edited, or stays empty for a new one. It also accumulates uploaded
     * images and checked tags, and update() sends it as it stands.
     */
    private var data: MutableMap<String, Any?> = mutableMapOf()


    private lateinit var viewAdapter: OhmyCrudImageAdapter

    /**
     * Number of real images, excluding the placeholder. The adapter receives this value.
     */
    private var count = 0

    private var isUpdate: Boolean = false

    /**
     * Backing list shared with the image adapter: index 0 is the placeholder and real images
     * follow. It must be mutated in place because the adapter was handed this same reference.
     */
    private var imageList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Filled only in edit mode, with the images the review already had.
     */
    private var uploadList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Snapshot of the checked tags that create() sends. onCheckBoxItemClick rebuilds it on every
     * toggle.
     */
    private var reviewTag: MutableList<Map<*, *>> = mutableListOf()

    private lateinit var viewManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserCreateReviewBinding.inflate(layoutInflater)

        initActivityBinding(toolbar = binding.toolbar)
        setContentView(binding.root)

        viewAdapter = OhmyCrudImageAdapter(this, disposable, imageList as List<MutableMap<*, *>>, this, "iamge")
        viewManager = LinearLayoutManager(this).apply {
            orientation =
                LinearLayoutManager.HORIZONTAL
        }

        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }

        if (intent.hasExtra("data")) {
            data = intent.getSerializableExtra("data") as MutableMap<String, Any?>
        }

        if (intent.hasExtra("tradeData")) {
            tradeData = intent.getSerializableExtra("tradeData") as MutableMap<String, Any?>
        }

        // The placeholder goes in before any existing images so that the images start at index 1,
        // which create() and onCameraDeleteItemClick both rely on.
        val emptyMap = mapOf("type" to "empty")
        imageList.add(emptyMap)

        // The presence of an "image" key alone marks edit mode; an existing review with an empty
        // image list still counts as an update with count 0.
        if (data.containsKey("image")) {
            isUpdate = true
            binding.etReview.setText(data["description"].toString())

            imageList.addAll(data["image"] as List<Map<*, *>>)
            uploadList.addAll(data["image"] as List<Map<*, *>>)
            // For example, a review with three images yields imageList of size 4 and count 3.
            count = (data["image"] as List<Map<*, *>>).size
        }

        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }

        viewAdapter.setCount(count)
        // This limit comes back through onCameraItemClick as maxCount and is the only cap on the
        // number of images.
        viewAdapter.setMaxCount(10)
        viewAdapter.notifyDataSetChanged()
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The tag codes and the click subscription are set up once, in onCreate.
    }

    private fun initUi() {

        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.btnBack.visibility = View.VISIBLE

        // Tags load asynchronously, so the checkbox list stays empty until the response arrives or
        // if the request fails.
        getCodes()

        RxView.clicks(binding.btnCreate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // isUpdate is fixed in onCreate, so every tap on the same screen goes down the
                // same path.
                if (isUpdate) {
                    update()
                } else {
                    create()
                }
            }.addTo(disposable)
    }

    private fun getCodes() {
        // Filters the "_code" collection to the entry whose "_code" equals "reviewTag". Its
        // "_subs" list supplies the tag choices.
        val jsonRequest = JSONObject(
            mapOf(
                "filters" to listOf(
                    mapOf(
                        "method" to "eq",
                        "fieldName" to "_code",
                        "value" to "reviewTag"
                    )
                )
            )
        )

        val call = HttpAppClient.getAppInstance().requestList(
            "_code",
            "_code",
            jsonRequest,
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d(TAG, "doOnError")

                Toast.makeText(
                    this,
                    this.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // An empty result leaves rvCheckBox without an adapter. In edit mode, the review's
                // existing "reviewTag" list is passed in so that those boxes can start checked.
                if (it.isNotEmpty()) {
                    val items = it[0]["_subs"] as List<Map<*, *>>
                    val layoutManager = FlexboxLayoutManager(this)
                    layoutManager.flexWrap = FlexWrap.WRAP
                    layoutManager.flexDirection = FlexDirection.ROW
                    val checkBoxAdapter =
                        DryLinkReviewCheckBoxAdapter(
                            this, disposable, items,
                            this as Interaction, "reviewTag",
                            if (data.containsKey("reviewTag")) data["reviewTag"] as MutableList<Map<*, *>> else null
                        )
                    binding.rvCheckBox.apply {
                        adapter = checkBoxAdapter
                        this.layoutManager = layoutManager
                    }
                }
            }, { })

        call.addTo(disposable)
    }

    private fun create() {
        binding.loading.loading.visibility = View.VISIBLE
        // Drops the placeholder at index 0, so only uploaded image maps are sent.
        val images = imageList.drop(1)

        val params = mutableMapOf<String, Any?>()
        params["trade"] = tradeData
        // These casts throw if tradeData lacks "customer" or "designer", for instance when no
        // "tradeData" extra was passed.
        params["customer"] = tradeData["customer"] as Map<*, *>
        params["designer"] = tradeData["designer"] as Map<*, *>
        params["image"] = images
        params["description"] = binding.etReview.text.toString()
        // Tags are taken from reviewTag rather than from data, so only the list last rebuilt by
        // onCheckBoxItemClick is sent.
        params["reviewTag"] = reviewTag

        val call = HttpAppClient.getAppInstance().requestCreate(
            "Bearer " + appOption.token,
            "customerReview",
            "customerReview",
            JSONObject(params),
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d("MainActivity", "doOnError")

                Toast.makeText(
                    this,
                    this.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // A code of 1 counts as success. The alert's observable emits on dismissal, and
                // only then does the activity finish. Any other code shows the server's message
                // and keeps the screen open.
                if (it.code == 1) {
                    showAlertDialogNoTitle(this, "리뷰 작성이 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            finish()
                        }.addTo(disposable)
                } else {
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                // The error subscriber only hides the overlay, because doOnError has already shown
                // the toast.
                binding.loading.loading.visibility = View.GONE
            })

        call.addTo(disposable)
    }

    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE


        // Only the description is copied from the form here, because images and tags were already
        // written into data as they changed.
        data["description"] = binding.etReview.text.toString()

        val call = HttpAppClient.getAppInstance().requestUpdate(
            "Bearer " + appOption.token,
            "customerReview",
            "customerReview",
            JSONObject(data)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {

                showToast(this, this.resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({

                if (it.code == 1) {
                    showAlertDialogNoTitle(this, "리뷰 수정이 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            finish()
                        }.addTo(disposable)
                } else {
                    showAlert(it.message.toString())
                }
                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            })

        call.addTo(disposable)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)

        // Only a successful crop result is handled in this branch, and the inner check repeats
        // that condition.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    Log.e(TAG, "CropInOK")
                    val result = CropImage.getActivityResult(intentData)
                    when (resultCode) {
                        RESULT_OK -> {
                            val resultUri: Uri = result!!.uri

                            // If the resolver yields no stream, the use block is skipped and
                            // nothing is uploaded.
                            val inputStream = contentResolver.openInputStream(resultUri)


                            inputStream?.buffered()?.use {

                                val fileTmp = File(resultUri.path)
                                // The substring keeps the leading slash, so "/a/b/crop.jpg" gives
                                // "/crop.jpg", which can be appended directly to the pictures
                                // directory path.
                                val fileName = resultUri.path.toString()
                                    .substring(resultUri.path.toString().lastIndexOf("/"))
                                var fileFullPath = ""

                                // From Android Q on, the upload reads the cropped file from the app's pictures directory
                                val f: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    fileFullPath =
                                        this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                                            .toString() +
                                            fileName

                                    File(fileFullPath.toString())
                                } else {
                                    fileTmp
                                }

                                // The raw file is sent as the "file" form part under its own name;
                                // fileServerUpload adds the metadata.
                                val requestFile = RequestBody.create(
                                    "multipart/form-data".toMediaTypeOrNull(),
                                    f
                                )


                                val fileDescription = mapOf(
                                    "type" to "crop",
                                    "uri" to resultUri
                                )

                                val filePart = MultipartBody.Part.createFormData(
                                    "file",
                                    f.name,
                                    requestFile
                                )

                                Formatter.formatFileSize(this, filePart.body.contentLength())

                                fileServerUpload(filePart)

                            }

                        }
                        CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                            val error = result!!.error
                        }
                    }
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.e(TAG, "crop error", CropImage.getActivityResult(intentData)?.error)
            showToast(this, "이미지를 편집하지 못했습니다.")
        }
    }


    private fun fileServerUpload(file: MultipartBody.Part) {

        binding.loading.loading.visibility = View.VISIBLE

        val params = mutableMapOf<String, Any?>()

        // Tags the upload as an image for the "customerReview" collection so that the server can
        // file it under that record type.
        params["metaCode"] = "customerReview"
        params["collectionName"] = "customerReview"
        params["component"] = "_file"
        params["type"] = "image"


        val call = HttpAppClient.getAppInstance()
            .requestUploadFileWithMeta(
                "Bearer " + appOption.token,
                file,
                JSONObject(params)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d(TAG, "doOnError")

                Toast.makeText(
                    this,
                    this.resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Only the first returned file is used, and the cast fails if the response has no
                // "files" list.
                val files = it["files"] as List<Map<*, *>>
                // This local list shadows the field; the field is reached through this.imageList
                // below.
                val imageList = mutableListOf<Map<*, *>>()
                // Previous images are carried over so that each upload appends to data["image"].
                // For example, a new review uploading twice ends with two entries in data["image"]
                // and three in the adapter list.
                if (data.isNotEmpty() && data.containsKey("image")) {
                    imageList.addAll(data["image"] as MutableList<Map<*, *>>)
                    imageList.add(
                        mapOf(
                            "name" to files[0]["fileName"].toString(),

                            "path" to files[0]["webPath"].toString()
                        )
                    )

                } else {
                    imageList.add(
                        mapOf(
                            "name" to files[0]["fileName"].toString(),
                            "path" to files[0]["webPath"].toString()
                        )
                    )
                }
                data["image"] = imageList

                // The field is rebuilt in place, placeholder first, because the adapter holds this
                // same list object.
                this.imageList.clear()
                this.imageList.add(mapOf("type" to "empty"))
                this.imageList.addAll(imageList)
                viewAdapter.setCount(imageList.size)
                viewAdapter.setMaxCount(10)
                viewAdapter.notifyDataSetChanged()

                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            })
        call.addTo(disposable)

    }

    override fun onCameraItemClick(
        itemId: String,
        position: Int?,
        count: Int?,
        maxCount: Int?,
        imageDataType: String?,
        isGallery: Boolean?
    ) {
        // The adapter supplies count and maxCount. When either is null, the limit check is skipped
        // and the cropper opens anyway.
        super.onCameraItemClick(itemId, position, count, maxCount, imageDataType, isGallery)

        if (count != null && maxCount != null) {
            // With the limit of ten set here, a tap when ten images are present shows the alert
            // and does not open the cropper.
            if (count >= maxCount) {
                showAlert("사진은 최대 ${maxCount} 까지만 등록 가능합니다.")
                return
            }
        }


        // The result comes back through onActivityResult under the crop request code.
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setFixAspectRatio(false)
            .start(this)


    }

    /**
     * position is an adapter index that counts the placeholder, so position 1 removes the first
     * entry of data["image"] and the second entry of imageList.
     */
    override fun onCameraDeleteItemClick(position: Int, itemId: String) {
        super.onCameraDeleteItemClick(position, itemId)

        // imageList starts with the "empty" placeholder, so its indices are shifted by one
        (data["image"] as MutableList<Map<*, *>>).removeAt(position - 1)
        imageList.removeAt(position)
        // The cast assumes that data["image"] exists, which holds after a load in edit mode or
        // after any upload.
        viewAdapter.setCount((data["image"] as MutableList<Map<*, *>>).size)
        viewAdapter.setMaxCount(10)
        viewAdapter.notifyDataSetChanged()
    }


    /**
     * itemId names the key in data that holds the checked items. Checking an item that is already
     * present does not add a duplicate.
     */
    override fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {
        super.onCheckBoxItemClick(item, itemId, isChecked)

        if (isChecked) {
            if (data.containsKey(itemId)) {
                if (!(data[itemId] as MutableList<Map<*, *>>).contains(item)) {
                    (data[itemId] as MutableList<Map<*, *>>).add(item)
                }
            } else {
                data[itemId] = mutableListOf(item)
            }
        } else {
            (data[itemId] as MutableList<Map<*, *>>).remove(item)
        }

        // reviewTag is replaced in full from data after each toggle, which keeps create() in step
        // with the current selection.
        reviewTag.clear()
        reviewTag.addAll(data[itemId] as MutableList<Map<*, *>>)

    }


    /**
     * The dialog's result is ignored. It is subscribed only so that it shows and its subscription
     * is disposed with the activity.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        /**
         * Used as the log tag by getCodes, the crop handling and the upload.
         */
        const val TAG = "DryLinkAuthActivity"
    }
}
