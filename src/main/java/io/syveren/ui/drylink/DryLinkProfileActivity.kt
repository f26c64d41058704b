/*
 * Lets the signed-in user edit their profile: avatar, display name or nickname, active hours, days
 * off, introduction and social links. Fields are prefilled from the stored user info JSON. A
 * cropped image is uploaded as soon as it is chosen, and its returned web path is kept for the
 * save. The save button sends every field in one update request, and on success the screen logs in
 * again to fetch fresh user info and a new token, stores them, and closes once the confirmation
 * dialog is dismissed. The day-off list is shared state: it is seeded from user info, changed by
 * checkbox callbacks from the adapter, and sent as-is on save.
 */
package io.syveren.ui.drylink

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkChangeProfileBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.Interaction
import io.syveren.utils.SublimePickerFragment
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * The cast to Interaction in initUi succeeds only because this activity is an Interaction through
 * BaseActivity, which also supplies getAppOption, disposable, token and baseUserInfo.
 */
class DryLinkProfileActivity : BaseActivity() {
    private var mBinding: ActivityDryLinkChangeProfileBinding? = null

    /**
     * Non-null accessor; it throws if read before onCreate assigns mBinding.
     */
    private val binding get() = mBinding!!
    /**
     * Parsed once when the activity is constructed; the avatar and name checks in initUi reread
     * the stored info instead of using this copy.
     */
    private val userInfo = getAppOption().getUserInfo().toJsonObject()
    /**
     * Pending upload parts; onActivityResult appends to them, and fileServerUpload sends them all
     * and empties them after a successful upload.
     */
    private var fileList = ArrayList<MultipartBody.Part>()
    /**
     * Web paths returned by the file server, in upload order.
     */
    private var filePathList = mutableListOf<String>()
    /**
     * Tells the shared picker callback which view to fill: "startTime" or "endTime". It is set
     * just before the picker opens, and any other value makes the picked time be dropped.
     */
    private var timeStr = ""
    /**
     * contains and remove in onCheckBoxItemClick rely on map equality, so an entry matches an
     * adapter item only when all its keys and values are equal.
     */
    private var userHolidayList = mutableListOf<Map<*, *>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkChangeProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)



        // A missing key leaves the list empty; if the key is present, every element must be an
        // object or getJSONObject throws.
        if (userInfo.has("holiday")){
            val userHoliday = userInfo.getJSONArray("holiday")
            for (i in 0 until userHoliday.length()){
                // Gson turns each holiday object into a HashMap; numeric values come back as
                // Double under Gson's default map handling.
                userHolidayList.add(Gson().fromJson(userHoliday.getJSONObject(i).toString(), HashMap::class.java))
            }
        }

        // The toolbar is set up first so that initUi can then change its underline and title.
        this@DryLinkProfileActivity.initActivityBinding(toolbar = binding.toolbar)

        initUi()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initUi() {
        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.toolbarTitle.text = "내정보 변경"


        // 프로필 표시
        try {
            // JSONObject.getString returns the text "null" for a JSON null, so a null avatar
            // counts as absent. A missing key throws and falls into the catch, which also shows
            // the default avatar.
            if (getAppOption().getUserInfo().toJsonObject().getString("avatar") != "null") {
                val avatar = userInfo.getString("avatar")

                // A value containing "http" is loaded as a full URL. Any other value is appended
                // to the file host, so "a/b.png" becomes the host followed by "/a/b.png".
                if (avatar.contains("http")) {
                    // optionalTransform applies the same center crop to animated WebP frames.
                    Glide.with(this)
                        .load(avatar)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                } else {
                    Glide.with(this)
                        .load("https://files.example/${avatar}")
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }
            } else {
                // 기본 아바타 표시
                Glide.with(this)
                    .load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }
        } catch (_: Exception) {
            // 기본 아바타 표시
            Glide.with(this)
                .load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivProfile)
        }

        // The round background together with clipToOutline clips the image to the drawable's
        // outline.
        binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        // 이미지 클릭 이벤트
        binding.lyProfile.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Opens the cropper with a fixed aspect ratio; its result comes back in
                // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .start(this)
            }
            .addTo(disposable)

        // 닉네임설정/사용자네임 분기
        try {
            // 닉네임 설정을 하는 방이면 닉네임만 수정/조회
            if (getAppOption().isNickName() == true) {
                // isNickName is nullable. True shows the nickname, false shows the name, and null
                // leaves the field empty. A stored JSON null is not shown.
                if (getAppOption().getUserInfo().toJsonObject().getString("nickname") != "null") {
                    binding.etName.setText(getAppOption().getUserInfo().toJsonObject().getString("nickname"))
                }
            }
            // 닉네임 설정을 안 하는 방이면 사용자네임만 조회/수정
            else if (getAppOption().isNickName() == false) {
                if (getAppOption().getUserInfo().toJsonObject().getString("name") != "null") {
                    binding.etName.setText(getAppOption().getUserInfo().toJsonObject().getString("name"))
                }
            }
        } catch (e: Exception) {
        }


        //활동시간 보여주기
        try{
            // Times are shown as stored; the picker later writes them as HH:mm, and the save sends
            // whatever text these views hold.
            binding.tvStartTime.setText(userInfo.getString("startTime"))
            binding.tvEndTime.setText(userInfo.getString("endTime"))
        }catch (e:Exception){
            Log.e(TAG, "${e.stackTraceToString()}")
        }

        //활동시간 설정
        binding.tvStartTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Set before the picker opens so that the single shared callback knows which view to
            // fill.
            timeStr="startTime"
            dateTimeClick()
        }.addTo(disposable)

        binding.tvEndTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            timeStr="endTime"
            dateTimeClick()
        }.addTo(disposable)

        //요일체크 설정
        val itemList: List<Map<String, Any>> = listOf(
            mapOf("_code" to "mon", "_name" to "월"),
            mapOf("_code" to "tue", "_name" to "화"),
            mapOf("_code" to "wed", "_name" to "수"),
            mapOf("_code" to "thu", "_name" to "목"),
            mapOf("_code" to "fri", "_name" to "금"),
            mapOf("_code" to "sat", "_name" to "토"),
            mapOf("_code" to "sun", "_name" to "일")
        )

        // A wrapping row layout lets the seven day checkboxes flow onto several lines.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        // Passes the current day-off list so the adapter can mark the checked days, and passes
        // this activity so that it receives onCheckBoxItemClick.
        val adapter = DryLinkCheckBoxAdapter(
            this,
            disposable,
            itemList,
            this as Interaction,
            userHolidayList
        )
        binding.rvHoliday.adapter = adapter
        binding.rvHoliday.layoutManager = flexboxLayoutManager


        //자기소개
        try{
            // Each optional field sits in its own try, so a missing key only leaves that one field
            // blank.
            binding.etIntro.setText(userInfo.getString("introduction"))
        }catch (e:Exception){
        }

        //유투브
        try{
            binding.etYoutubeLink.setText(userInfo.getString("youtubeUrl"))
        }catch (e:Exception){

        }

        //인스타
        try{
            binding.etInstarUrl.setText(userInfo.getString("instagramUrl"))
        }catch (e: Exception){

        }

        //기타 SNS
        try{
            binding.etOtherSns.setText(userInfo.getString("otherSnsUrl"))
        }catch (e: Exception){

        }


        // 확인 버튼
        binding.btnSave.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
               // Reads the views when the button is clicked, so picker and checkbox changes made
               // up to that point are included.
               changeProfile()
            }
            .addTo(disposable)
    }

    /**
     * Builds a new time-only picker dialog on each click; the chosen time comes back through
     * fragmentCallback.
     */
    private fun dateTimeClick() {
        val pickerFragment = SublimePickerFragment()
        pickerFragment.setCallback(fragmentCallback)
        val options = getOptions()
        val bundle = Bundle()
        bundle.putParcelable("SUBLIME_OPTIONS", options.second)
        pickerFragment.arguments = bundle

        pickerFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        pickerFragment.show(supportFragmentManager, "SUBLIME_PICKER")
    }

    /**
     * Returns a pair whose first value is always true; dateTimeClick reads only the second value.
     */
    private fun getOptions(): Pair<Boolean, SublimeOptions> {
        val options = SublimeOptions()
        val flags = SublimeOptions.ACTIVATE_TIME_PICKER

        options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER)
        options.setDisplayOptions(flags)

        // Only a time is picked, so the selectedDate passed to the callback is ignored.
        options.setCanPickDateRange(false)
        return Pair(true, options)
    }

    private var fragmentCallback: SublimePickerFragment.Callback = object : SublimePickerFragment.Callback {
        override fun onCancelled() {}

        override fun onDateTimeRecurrenceSet(
            selectedDate: SelectedDate,
            hourOfDay: Int,
            minute: Int,
            recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
            recurrenceRule: String
        ) {
            // The single-letter pattern accepts unpadded values, for example hour 9 and minute 5
            // give "9:5". The value is then written zero-padded, so it shows as "09:05", and hour
            // 14 with minute 0 shows as "14:00".
            val localTime = LocalTime.parse("$hourOfDay:$minute", DateTimeFormatter.ofPattern("H:m"))
            // Chooses the view from timeStr, which the click that opened the picker set.
            when(timeStr){
                "startTime"->{
                    binding.tvStartTime.text = localTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                }

                "endTime"->{
                    binding.tvEndTime.text = localTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 이미지 변경
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.e(TAG, "CropInOK")
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                RESULT_OK -> {
                    val resultUri = result!!.uri
                    // A null stream returns early, with no preview change and no upload.
                    val parcelFileDescriptor = contentResolver.openInputStream(resultUri) ?: return

                    parcelFileDescriptor.buffered().use { fileCacheBuffer ->
                        var file = File(resultUri.path)
                        // The name keeps its leading slash, so a path ending "/crop_1.jpg" gives
                        // "/crop_1.jpg", which can be appended straight to a directory path.
                        val fileName = resultUri.path.toString().substring(resultUri.path.toString().lastIndexOf("/"))
                        // On Android 10 and above, the upload uses the file with the same name in
                        // the app's external Pictures directory instead of the URI path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val localPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString() + fileName
                            file = File(localPath)
                        }
                        // The request body reads the File itself when the request is sent.
                        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                        // The part uses the form field "file" and the file's own name.
                        val uploadFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
                        Formatter.formatFileSize(this, uploadFile.body.contentLength())

                        mapOf(
                            "type" to "crop",
                            "uri" to resultUri
                        )

                        // Queued for fileServerUpload, which sends the whole list.
                        fileList.add(uploadFile)

                        // The preview shows the cropped image right away, before the upload
                        // finishes.
                        Glide.with(this).load(resultUri).into(binding.ivProfile)
                        fileServerUpload()
                    }
                }

                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    result!!.error
                }
            }
        }
    }

    // 파일첨부
    private fun fileServerUpload() {
        binding.loading.loading.visibility = View.VISIBLE

        // Metadata sent with the upload that tags the file as a user image.
        val meta = JSONObject(
            mapOf(
                "metaCode" to "_user",
                "collectionName" to "_user",
                "component" to "_file",
                "type" to "image"
            )
        )
        // The request runs on io and its result is observed on the main thread so it can update
        // views. On error, doOnError shows a toast before the error handler hides the spinner.
        HttpAppClient.getAppInstance()
            .requestUploadFileWithMeta("Bearer ${getAppOption().getToken()}", fileList, meta, getAppOption().getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d(TAG, "doOnError")
                Toast.makeText(
                    this@DryLinkProfileActivity,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ json ->
                (json.get("files") as List<Map<*, *>>).forEach {
                    // The path list is never cleared, and changeProfile sends only its last
                    // entry, so after several uploads the latest uploaded path is the one saved.
                    filePathList.add("${it["webPath"]}")
                }

                // The list is cleared only on success; after an error the parts stay and are sent
                // again with the next upload.
                fileList.clear()
                binding.loading.loading.visibility = View.GONE
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Gathers every field from the views into one update. On success reLogin refreshes the stored
     * user info and hides the spinner; on a failure code the spinner is hidden here.
     */
    private fun changeProfile() {
        binding.loading.loading.visibility = View.VISIBLE
        val paramMap: MutableMap<String, Any?> = mutableMapOf()
        paramMap["_id"] = getLoginUserId()

        // The avatar key is sent only when an upload on this screen returned a path.
        if(filePathList.isNotEmpty()){
            paramMap["avatar"] = filePathList.last()
        }
        // A null isNickName writes "nickname", although initUi fills the field from neither key in
        // that case.
        paramMap[if (getAppOption().isNickName() == false) "name" else "nickname"] = binding.etName.text.toString()
        paramMap["startTime"] = binding.tvStartTime.text.toString()
        paramMap["endTime"] = binding.tvEndTime.text.toString()

        // The JSONObject constructor wraps this list of maps into a JSON array of objects.
        paramMap["holiday"] = userHolidayList

        paramMap["introduction"] = binding.etIntro.text.toString()
        paramMap["youtubeUrl"] = binding.etYoutubeLink.text.toString()
        paramMap["instagramUrl"] = binding.etInstarUrl.text.toString()
        paramMap["otherSnsUrl"] = binding.etOtherSns.text.toString()

        HttpAppClient.getAppInstance().requestUpdate(
            "Bearer ${getAppOption().getToken()}",
            "_users",
            "_users",
            JSONObject(paramMap)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { showToast( resources.getString(R.string.msg_error_server)) }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.code == 1) {
                    reLogin()
                } else {
                    binding.loading.loading.visibility = View.GONE
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }


    // 재로그인 후 사용자 정보와 토큰 갱신
    private fun reLogin() {
        // Stored credentials with a short token requested; used by the default request and by the
        // regular auto-login branch.
        val paramMap: MutableMap<String, Any?> = mutableMapOf(
            "loginId" to getAppOption().getLoginId(),
            "loginPw" to getAppOption().getLoginPw(),
            "registerType" to getAppOption().getRegisterType(),
            "isShortToken" to true
        )
        val json = JSONObject(paramMap)

        val appInstance = HttpAppClient.getAppInstance()
        // Default request. The branches below replace it by the stored login type, checked in this
        // order: regular, social, then admin. Each flag is force-unwrapped, so a null flag throws
        // before any request is made.
        var listener = appInstance.requestLogin(json, getAppOption().getSysLocale()!!)
        // 일반회원로그인
        if (getAppOption().isAutoLogin()!!) {
            listener = appInstance
                .requestLogin(json, getAppOption().getSysLocale()!!)
        }
        // 소셜로그인
        else if (getAppOption().isSocialAutoLogin()!!) {
            // Social login sends the stored social id and type, with the stored login id as the
            // email.
            val snsParamMap = mapOf(
                "userId" to getAppOption().getSocialId(),
                "email" to getAppOption().getLoginId(),
                "socialType" to getAppOption().getSocialType(),
                "registerType" to getAppOption().getRegisterType(),
                "isShortToken" to true
            )
            val snsJson = JSONObject(snsParamMap)
            listener = appInstance
                .requestSnsLogin(snsJson, getAppOption().getSysLocale()!!)
        }
        // 옴마이앱 회원 로그인
        else if (getAppOption().isOhmyappAdminAutoLogin()!!) {
            listener = appInstance
                .requestOhmyappLogin("Bearer ${getAppOption().getOhmyToken()}", getAppOption().getOhmyServiceId()!!, getAppOption().getSysLocale()!!)
        }

        listener
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { showToast( resources.getString(R.string.msg_error_server) ) }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ result ->
                binding.loading.loading.visibility = View.GONE

                // On success the new user info and token are written both to the stored options
                // and to the in-memory token and baseUserInfo fields.
                if (result.code == 1) {
                    getAppOption().setUserInfo(result.message)
                    getAppOption().setToken(result.accessToken)
                    token = result.accessToken
                    baseUserInfo = result.message.toJsonObject()
                    // Reads _id as a BSON ObjectId and stores its hex string; this throws if _id
                    // is missing or is not an ObjectId.
                    getAppOption().setUserIndex(JsonObject(result.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()) // MongoDb

                    // The screen closes only after the user dismisses this dialog.
                    this@DryLinkProfileActivity.showAlertDialogNoTitle("프로필 수정이 완료되었습니다.")
                        .toObservable()
                        .subscribe {
                            finish()
                        }
                        .addTo(disposable)
                } else {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }, { binding.loading.loading.visibility = View.GONE }).addTo(disposable)
    }

    /**
     * Called by the adapter for each checkbox change. A check adds the item only if an equal map
     * is absent, so there are no duplicates, and an uncheck removes the equal map.
     */
    override fun onCheckBoxItemClick(item: Map<*, *>, isChecked: Boolean) {
        super.onCheckBoxItemClick(item, isChecked)
        if (isChecked){
            if(userHolidayList.contains(item) == false){
                userHolidayList.add(item)
            }
        }else{
            userHolidayList.remove(item)
        }
    }



    /**
     * Shows a message dialog and ignores its result; the subscription is tied to disposable.
     */
    private fun showAlert( msg:String){
        this@DryLinkProfileActivity.showAlertDialogNoTitle(msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }
    //-- 퍼미션 설정 --//
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        // True only when every entry in REQUIRED_PERMISSIONS is granted.
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        const val TAG = "HuromProfileActivity"
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * The storage permission depends on the API level: READ_MEDIA_IMAGES from Android 13 on,
         * READ_EXTERNAL_STORAGE below that. Camera and write permissions are always listed.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
