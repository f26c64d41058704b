/*
 * Lets the signed-in user change the name and avatar on a profile screen, styling its views from
 * colour strings held in appOption. Tapping the avatar area checks camera and image-read
 * permissions, then opens the cropper. A successful crop is previewed, queued as a multipart part
 * in fileList and sent by fileServerUpload, whose returned web paths collect in filePathList.
 * Saving sends the edited name plus the newest uploaded path through changeProfile. Only a success
 * code there leads to reLogin, which logs in again with the stored credentials, rewrites the
 * cached user info and tokens in appOption, and closes the screen after an alert. Network calls
 * run on the io scheduler, deliver on the main thread, and are added to disposable.
 */
package io.syveren.ui.ohmyappSample

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityOhmyappUesrChangeProfileBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultToken
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONObject

class OhmyappUserProfileActivity : BaseActivity() {
    private var _binding: ActivityOhmyappUesrChangeProfileBinding? = null
    /**
     * Valid only between onCreate and onDestroy; outside that window the !! in this getter throws
     * a NullPointerException, so any callback that touches views must not run after destruction.
     */
    private val binding get() = _binding!!
    /**
     * Parsed once from the cached user JSON when the activity is constructed; initUi reads its
     * avatar, and reLogin replaces it with the refreshed info just before finish.
     */
    private var userInfo = toJsonObject(appOption.ohmyUserInfo)
    private var authData: Certification? = null
    private var isAuth = false

    //사진 업로드 관련
    private val fileList = ArrayList<MultipartBody.Part>()
    /**
     * Server web paths returned by fileServerUpload; changeProfile sends only the last one as the
     * avatar, so earlier uploads made on this screen are not referenced by the save.
     */
    private val filePathList: MutableList<String> = ArrayList()
    private var timeStr = ""
    private var userHolidayList: MutableList<Map<*, *>> = ArrayList()

    //시스템 UI인셋 설정
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before setContentView, initActivityBinding and
        // applySystemBarInsets, since each of them receives views from it.
        _binding = ActivityOhmyappUesrChangeProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(toolbar = binding.toolbar)
        applySystemBarInsets(binding.root)
        // Runs once, so returning from the crop screen keeps the typed name and the new avatar.
        initUi()
    }

    override fun onDestroy() {
        // Drops the view references so the destroyed layout is not held; any later read through
        // binding throws.
        _binding = null
        super.onDestroy()
    }

    private fun initUi() {
        binding.textView97.text = resources.getString(R.string.label_name)
        binding.etName.hint = resources.getString(R.string.hint_name)
        binding.btnSave.text = resources.getString(R.string.str_save)

        // 컬러관련 오버라이드
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.textView97.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView97.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
        binding.textView97.setTextColor(Color.parseColor(appOption.base0))

        // Each view gets its own GradientDrawable so the text field (12dp corners, textField fill)
        // and the save button (16dp corners, darkGray fill) can differ.
        val etNameBg = GradientDrawable()
        etNameBg.setColor(Color.parseColor(appOption.textField))
        etNameBg.cornerRadius = 12.dpToPx().toFloat()
        binding.etName.background = etNameBg

        val btnSaveBg = GradientDrawable()
        btnSaveBg.setColor(Color.parseColor(appOption.darkGray))
        btnSaveBg.cornerRadius = 16.dpToPx().toFloat()
        binding.btnSave.background = btnSaveBg
        binding.btnSave.typeface = resources.getFont(R.font.pretendard_bold)
        binding.btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.btnSave.setTextColor(Color.parseColor(appOption.baseM3))

        binding.view22.setBackgroundColor(Color.parseColor(appOption.line))

        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.toolbarTitle.text = "내정보 변경"
        //프로필 이미지
        try {
            // A stored value of the literal text "null" counts as no avatar; any exception thrown
            // in this block falls to the catch, which shows the same gray placeholder.
            if (toJsonObject(appOption.ohmyUserInfo).getString("avatar") != "null") {
                val url = userInfo.getString("avatar")!!
                if (url.contains("http"))
                    Glide.with(this).load(
                        url
                    ).into(binding.ivProfile)
                else
                    Glide.with(this).load(
                        "https://media.example/$url"
                    ).into(binding.ivProfile)
            } else
                Glide.with(this).load(
                    R.drawable.empty_user_24_gray
                ).into(binding.ivProfile)
        } catch (e: Exception) {
            Glide.with(this).load(
                R.drawable.empty_user_24_gray
            ).into(binding.ivProfile)
        }
        // The round background together with clipToOutline clips the loaded picture to the
        // profile_round shape; fileServerUpload repeats both after each new image.
        binding.ivProfile.background =
            ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true
        //카메라, 사진 선택이후 Crop Activity 가져오기

        binding.lyProfile.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The cropper opens directly only when every entry of REQUIRED_PERMISSIONS is granted;
            // otherwise onRequestPermissionsResult receives the answer and opens the cropper
            // itself. The crop result comes back through onActivityResult.
            if (allPermissionsGranted()) {
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .start(this)

            } else {
                ActivityCompat.requestPermissions(
                    this, REQUIRED_PERMISSIONS,
                    REQUEST_CODE_PERMISSIONS
                )
            }
        }.addTo(disposable)

        //이름 설정
        try {
            // If the name cannot be read, the field stays empty and the screen still opens.
            binding.etName.setText(toJsonObject(appOption.ohmyUserInfo).getString("name"))
        } catch (e: Exception) {
        }
        //변경 경정
        binding.btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Every tap calls changeProfile, which starts its own update request.
            changeProfile()
        }.addTo(disposable)

    }


    //카메라, 갤러리에서 crop 가져오기
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 203 are handled when successful, a failed crop is reported, and
        // cancelled crops are ignored.
        if (resultCode == RESULT_OK && requestCode == 203) {
            Log.e(TAG, "CropInOK")
            // Reads the cropper's result from the returned intent; the crop!! below requires it to
            // be present whenever the result is OK.
            val crop = CropImage.getActivityResult(data)
            when (resultCode) {
                RESULT_OK -> {
                    val resultUri = crop!!.uri
                    // The stream is opened only to confirm that the cropped content can be read;
                    // the upload is built from a File, not from this stream, and use closes it
                    // when the block ends.
                    val imageStream = contentResolver.openInputStream(resultUri)
                    if (imageStream != null) {
                        imageStream.buffered().use {

                            var file = File(resultUri.path)
                            // filename keeps its leading slash: a path ending in "/cropped.jpg"
                            // yields "/cropped.jpg", so it can be appended straight to a directory
                            // string below.
                            val filename = resultUri.path
                                .toString().substring(
                                    resultUri.path.toString().lastIndexOf("/")
                                )
                            //android 10 이상은 getExternalFilesDir 경로의 파일을 사용
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                // On Android 10 and later the file is taken from this app's
                                // external Pictures directory under the same name, instead of from
                                // the raw URI path.
                                val temp= getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString()+filename
                                file=File(temp)
                            }
                            //RequestBody 생성
                            val requestBody: RequestBody =
                                RequestBody.create(
                                    "multipart/form-data"
                                        .toMediaTypeOrNull(), file
                                )
                            //MultipartBody로 자식 단위 형성
                            val uploadFile =
                                MultipartBody.Part.createFormData("file", file.name, requestBody)
                            val size =
                                Formatter.formatFileSize(this, uploadFile.body.contentLength())
                            val data: Map<String, Any> = mapOf(
                                "type" to "crop",
                                "uri" to resultUri
                            )
                            // fileServerUpload sends everything in fileList and clears it only
                            // after a success, so a part whose upload failed is sent again with
                            // the next crop.
                            fileList.add(uploadFile)

                            // The local crop is shown right away; a successful upload replaces it
                            // with the server copy.
                            Glide.with(this).load(resultUri).into(binding.ivProfile)
                            fileServerUpload()
                        }

                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    val error = crop!!.error
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && requestCode == 203) {
            Log.e(TAG, "crop error", CropImage.getActivityResult(data)?.error)
            Toast.makeText(this, "이미지를 편집하지 못했습니다.", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Uploads every queued part with metadata filing it as an image of the _user collection, then
     * records the returned webPath values and shows the newest one. The loading overlay is shown
     * here and hidden on both error and success.
     */
    private fun fileServerUpload() {
        binding.loading.loading.visibility = View.VISIBLE
        val resultImageJsonObject = JSONObject(
            mapOf(
                "metaCode" to "_user",
                "collectionName" to "_user",
                "component" to "_file",
                "type" to "image"
            )
        )
        // Authorised with the stored ohmyToken as a Bearer header; sysLocale!! throws before any
        // request is made if no locale is set.
        HttpAppClient.appInstance.requestUploadFileWithMeta(
            "Bearer ".plus(appOption.ohmyToken),
            fileList,
            resultImageJsonObject,
            appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { json: Document ->
                    val filesInfo =
                        (json["files"] as List<Map<*, *>>)
                    filesInfo.forEach lit@{
                        // Paths are appended and never removed, so the last entry is the newest
                        // path uploaded while this screen is open.
                        filePathList.add(it["webPath"].toString())
                    }
                    fileList.clear()
                    try {
                        // The branch depends on the upload result. With no uploaded path, the
                        // placeholder is shown.
                        if (filePathList.isNotEmpty()) {
                            val filePath = filePathList.last()
                            // Same rule as the first load: a path containing "http" is used as is,
                            // otherwise the media host is put in front.
                            if (filePath.contains("http")) {
                                Glide.with(this)
                                    .load(filePath)
                                    .into(binding.ivProfile)
                            } else {
                                Glide.with(this)
                                    .load("https://media.example/$filePath")
                                    .into(binding.ivProfile)
                            }
                        } else {
                            Glide.with(this).load(R.drawable.empty_user_24_gray).into(
                                binding.ivProfile
                            )
                        }
                    } catch (e: Exception) {
                        Glide.with(this).load(
                            R.drawable.empty_user_24_gray
                        ).into(binding.ivProfile)
                    }
                    binding.ivProfile.background =
                        ContextCompat.getDrawable(this, R.drawable.profile_round)
                    binding.ivProfile.clipToOutline = true
                    binding.loading.loading.visibility = View.GONE
                }).addTo(disposable)
    }

    //프로필 변경 실행
    private fun changeProfile() {
        binding.loading.loading.visibility = View.VISIBLE
        val data: MutableMap<String, Any> = mutableMapOf()
        // Builds a partial update of the logged-in user's record, keyed by the id from
        // getLoginUserId(true).
        data["_id"] = getLoginUserId(true)
        // With no successful upload on this screen, no avatar key is sent at all; after two crops,
        // only the second path is sent.
        if (filePathList.isNotEmpty()) {
            data["avatar"] = filePathList.last()
        }
        // The name is sent exactly as typed, including an empty string.
        data["name"] = binding.etName.text.toString()
        // Targets the _users collection; only a response code of 1 goes on to reLogin, any other
        // code shows the server-error alert.
        HttpAppClient.appInstance.requestUpdate(
            "Bearer ".plus(appOption.ohmyToken), "_users", "_users",
            JSONObject(data), appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { it ->
                    if (it.code == 1) {
                        reLogin()
                    } else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }).addTo(disposable)

    }


    /**
     * Logs in again with the stored loginId and loginPw, sending isShortToken as true, so the
     * cached user JSON and tokens reflect the saved profile.
     */
    private  fun reLogin(){
        val data : MutableMap<String, Any> = mutableMapOf()
        data["loginId"] = appOption.ohmyLoginId
        data["loginPw"] = appOption.ohmyLoginPw
        data["isShortToken"] = true

        HttpAppClient.appInstance.requestLogin(
            JSONObject(
                data
            ), appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { json: ResultToken ->
                    binding.loading.loading.visibility = View.GONE
                    if (json.code==1){
                        // The same login message and access token go into both the ohmy-prefixed
                        // and the plain appOption fields, and into token and baseUserInfo, so each
                        // of these holds the refreshed profile.
                        appOption.ohmyUserInfo = json.message
                        appOption.userInfo = json.message
                        appOption.ohmyToken = json.accessToken
                        appOption.token = json.accessToken
                        token = json.accessToken
                        baseUserInfo = toJsonObject(json.message)
                        // Stores the hex form of the _id ObjectId from the returned message; a
                        // missing _id makes the !! throw and a non-ObjectId _id makes asObjectId
                        // throw, and in either case the alert and finish below are not reached.
                        appOption.ohmyUserIndex = JsonObject(json.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        // The screen closes only after the alert emits, and userInfo is refreshed
                        // from the new cache just before that.
                        showAlertDialogNoTitle(this, "프로필 수정이 완료되었습니다.").toObservable().subscribe {
                            userInfo = toJsonObject(appOption.ohmyUserInfo)
                            finish()
                        }.addTo(disposable)
                    }else{
                        showAlert(resources.getString(R.string.msg_error_server))
                    }

                }).addTo(disposable)

    }

    /**
     * Subscribing is what displays the dialog; the emitted value is ignored, and the subscription
     * is added to disposable like the others.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe()
            .addTo(disposable)
    }

    //권한 허용 여부 확인
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        // Checked against baseContext; a single missing permission for the running API level makes
        // the click handler request permissions instead of opening the cropper.
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    //권한 요청후 동의 처리
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are left to the superclass call above.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial and shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                    .setFixAspectRatio(true)
                    .start(this)
            } else
                Toast.makeText(this, "권한이 거절되었습니다", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val TAG = "SampleProfileActivity"

        //요청 권한
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * A getter, so the array is built on each access. It asks for READ_MEDIA_IMAGES on Android
         * 13 and later and READ_EXTERNAL_STORAGE below that, and asks for CAMERA on every version.
         */
        private val REQUIRED_PERMISSIONS: Array<String>
            get() {
                return if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                } else{
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
            }
    }
}
