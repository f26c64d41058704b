/*
 * Shows the signed-in user's profile and lets them change the avatar, the display name and, after
 * identity verification, their identity fields. Profile data comes from the JSON string in
 * appOption.userInfo and is parsed into userInfo, which initUi renders on every resume. A crop
 * result is uploaded at once by fileServerUpload, and the returned web path is kept in
 * filePathList. Saving runs changeProfile and, if the server returns code 1, reLogin, which stores
 * the new token and user JSON in appOption and then redraws the screen. A verification result
 * (request 1000) sets authData and isAuth and then saves straight away, while a DISMISS_CODE
 * result reloads the user info through afterAuth.
 */
package io.syveren.ui.drylink

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUesrChangeProfileBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.json.JsonObject
import org.json.JSONObject

/**
 * Profile editing screen; every network call is added to the inherited disposable, so results that
 * arrive after the screen is torn down are dropped along with it.
 */
@Suppress("DEPRECATION")
class DryLinkUserProfileActivity : BaseActivity() {
    /**
     * Set in onCreate; the binding getter throws if it is used before then.
     */
    private var mBinding: ActivityDryLinkUesrChangeProfileBinding? = null
    private val binding get() = mBinding!!

    /**
     * Parsed once when the activity is constructed, then replaced by afterAuth and reLogin so the
     * next initUi shows the server's latest data.
     */
    private var userInfo : JSONObject = toJsonObject(appOption.userInfo)

    /**
     * Multipart parts waiting to be uploaded; fileServerUpload sends the whole list and clears it
     * only on success.
     */
    private val fileList: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
    /**
     * Web paths returned by the upload endpoint; only the last one is shown or sent as the avatar,
     * so earlier uploads stay in the list but are ignored.
     */
    private val filePathList = ArrayList<String>()
    private var timeStr = ""

    private var userHolidayList = ArrayList<Map<*,*>>()

    /**
     * Assigned only from the request-1000 result; changeProfile reads it only when isAuth is true,
     * which keeps it from being touched before initialisation.
     */
    private lateinit var authData: Certification
    private var isAuth = false

    companion object {
        const val TAG = "HuromProfileActivity"
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * The media read permission depends on the API level: READ_MEDIA_IMAGES from Android 13
         * (TIRAMISU), READ_EXTERNAL_STORAGE below it.
         */
        private val REQUIRED_PERMISSIONS: Array<String> = arrayOf(
            Manifest.permission.CAMERA,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_IMAGES
            else
                Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    }

    /**
     * Inflates the layout before anything reads binding, and copies each element of the optional
     * "holiday" JSON array into a Gson-built map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityDryLinkUesrChangeProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if(userInfo.has("holiday")){
            val holiday = userInfo.getJSONArray("holiday")
            for (i in 0 until holiday.length()) {
                // Each array element is turned back into a string and parsed by Gson into a raw
                // HashMap, so numbers arrive as Double.
                val map = Gson().fromJson(holiday.getJSONObject(i).toString(), HashMap::class.java)
                userHolidayList.add(map)
            }
        }

        // Toolbar setup lives here, while initUi sets the title text, because initUi runs again on
        // every resume.
        initActivityBinding(toolbar = binding.toolbar)


    }

    /**
     * Re-renders from userInfo each time the screen returns to the foreground; reLogin also calls
     * this directly to redraw after a save.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initUi(){
        // org.json's getString returns the text "null" for a JSON null, so that text is treated as
        // "no name".
        if (userInfo.has("name") && userInfo.getString("name")!="null") {
            binding.tvName.text = userInfo.getString("name")
        }
        if(userInfo.has("phone")){
            binding.tvPhone.text = userInfo.getString("phone")
        }
        if(userInfo.has("birthday")){
            binding.tvBirthday.text = userInfo.getString("birthday")
        }
        if(userInfo.has("gender")){
            // Any gender value other than the two known strings shows "-"; if the key is absent,
            // the view keeps its layout default.
            when(userInfo.getString("gender")){
                "male" -> {
                    binding.tvGender.text = "남성"
                }
                "female" -> {
                    binding.tvGender.text = "여성"
                }
                else -> {
                    binding.tvGender.text = "-"
                }
            }
        }

        binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
        binding.toolbar.toolbarTitle.text = "내정보 변경"
        try{
            // A missing "avatar" key makes getString throw, so the catch below shows the
            // placeholder in that case too.
            if (toJsonObject(appOption.userInfo).getString("avatar")!="null") {
                val path = userInfo.getString("avatar")
                // A value containing "http" is loaded as is; anything else is treated as a
                // relative path and appended to the fixed service base URL, e.g. "upload/a.png"
                // becomes base + "upload/a.png".
                if(path.contains("http")){
                    Glide.with(this@DryLinkUserProfileActivity).load(path)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }else{
                    Glide.with(this@DryLinkUserProfileActivity).load("https://service.example/"+path)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }
            } else {
                Glide.with(this@DryLinkUserProfileActivity).load(R.drawable.empty_user_24_gray)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }
        }catch (e: Exception){
            Glide.with(this@DryLinkUserProfileActivity).load(R.drawable.empty_user_24_gray)
                .centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                .into(binding.ivProfile)
        }

        // The round background combined with clipToOutline clips the loaded image to that shape.
        binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        // Opens the cropper with a fixed aspect ratio; its result comes back to onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        binding.lyProfile.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .start(this)
        }.addTo(disposable)

        // 사용자 이름(별명)
        try {
            // isNickName is matched against true, false and else, so a null value leaves the field
            // unchanged; any exception here is swallowed and the field stays as it was.
            when(appOption.isNickName) {
                true -> {
                    if(toJsonObject(appOption.userInfo).getString("nickname")!="null"){
                        binding.etName.setText(toJsonObject(appOption.userInfo).getString("nickname"))
                    }
                }
                false -> {
                    if(toJsonObject(appOption.userInfo).getString("name")!="null") {
                        binding.etName.setText(toJsonObject(appOption.userInfo).getString("name"))
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
        }

        binding.btnSave.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            changeProfile()
        }.addTo(disposable)

        binding.btnAuth.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            val intent = Intent(this@DryLinkUserProfileActivity, WebViewActivity::class.java).apply {
                putExtra("title", "본인인증")
                putExtra("url", "https://${when(appOption.ohmyServiceUrl!!.isNotBlank()){
                    true -> "${appOption.ohmyServiceUrl}/"
                    else -> {"service.example/"}
                }}"+"web/auth?iamportKey="+appOption.iamportKey)
                putExtra("auth", true)
            }

            @Suppress("DEPRECATION")
            startActivityForResult(intent, 1000)
        }.addTo(disposable)
    }

    /**
     * Handles results both from the cropper and from the verification web view (request 1000);
     * non-OK results are handled in the else branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode== RESULT_OK){
            when (requestCode){
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    Log.e(TAG, "CropInOK")
                    val result = CropImage.getActivityResult(data)

                    when(resultCode){
                        Activity.RESULT_OK -> {
                            // The cropped file is located from the last path segment of the URI;
                            // on Q and above, a path ending in "/c1.jpg" maps to "<app Pictures
                            // dir>/c1.jpg", while older versions use the URI path directly.
                            val uri = result!!.uri

                            contentResolver.openInputStream(uri)?.buffered()?.use { inputStream ->
                                val index = uri.path.toString().lastIndexOf("/")

                                val file = when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                    true -> {
                                        val cropFilePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString() + uri.path.toString().substring(index)
                                        File(cropFilePath)
                                    }
                                    false -> File(uri.path)
                                }

                                // The part is sent under the form field "file" with the file's own
                                // name; the body is built from the File, not from the opened
                                // stream.
                                val requestBody: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                                val partFile: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                                val size = Formatter.formatFileSize(this, partFile.body.contentLength())

                                val map = mapOf("type" to "crop", "uri" to uri)

                                // Queued and then uploaded at once, so fileList normally holds
                                // only this one crop when fileServerUpload sends it.
                                fileList.add(partFile)

                                Glide.with(this@DryLinkUserProfileActivity).load(uri).centerCrop()
                                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                    .into(binding.ivProfile)

                                /* 멀티파트 생성 완료 -> file 서버로 전달 */
                                fileServerUpload()
                            }
                        }
                        CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                            val error = result!!.error
                        }
                    }
                }
                // The web view returns a Certification; if the identity is already linked to
                // another account, only an alert is shown, otherwise the verified fields are saved
                // at once.
                1000 -> {

                    authData = data!!.extras?.getSerializable("authData") as Certification

                    if(authData.isAlready){
                        showAlert("해당 명의로 이미 인증된 계정이 있습니다.")
                    }else{
                        isAuth = true
                        changeProfile()
                    }

                }
                else -> {

                }
            }

        }else{
            when(resultCode){
                // DISMISS_CODE reloads the user info so that changes made while the web view was
                // open appear on screen.
                DISMISS_CODE -> {
                    afterAuth()
                }
                // A failed crop is logged with the cropper's error and reported with a toast;
                // other non-OK results are ignored.
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
                        Log.e(TAG, "crop error", CropImage.getActivityResult(data)?.error)
                        showToast(this@DryLinkUserProfileActivity, "이미지를 편집하지 못했습니다.")
                    }
                }
            }
        }
    }

    /**
     * Requests the current user with the inherited token, stores the reply in either the ohmy
     * fields or the normal fields depending on isOhmyapp(), updates token and userInfo, and then
     * redraws through initUi.
     */
    private fun afterAuth(){

        val param = JSONObject(mapOf("isShortToken" to true))

        HttpAppClient.getAppInstance().requestGetUserInfo("Bearer ${token}", param, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onSuccess = {
                binding.loading.loading.visibility = View.GONE

                when(isOhmyapp()){
                    true -> {
                        appOption.ohmyUserInfo = it.message
                        appOption.ohmyToken = it.accessToken
                    }
                    false -> {
                        appOption.userInfo = it.message
                        appOption.token = it.accessToken
                    }
                }

                token = it.accessToken
                userInfo = toJsonObject(it.message)

                initUi()

            }, onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it)
                Toast.makeText(this@DryLinkUserProfileActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }).addTo(disposable)
    }

    // 프로필 파일 전송
    private fun fileServerUpload() {
        // The spinner is hidden either by the onError handler or at the end of the success
        // handler.
        binding.loading.loading.visibility = View.VISIBLE

        // Metadata the upload endpoint stores with the file: target collection "_user", component
        // "_file", type "image".
        val param = JSONObject(mapOf("metaCode" to "_user", "collectionName" to "_user", "component" to "_file", "type" to "image"))
        // doOnError sits after observeOn, so its toast runs on the main thread; the onError
        // handler passed to subscribeBy only hides the spinner.
        HttpAppClient.getAppInstance().requestUploadFileWithMeta("Bearer ${appOption.token}", fileList, param, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {
                Log.d(TAG, "doOnError")
                Toast.makeText(this@DryLinkUserProfileActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }.unsubscribeOn(Schedulers.io()).subscribeBy(onError = { binding.loading.loading.visibility = View.GONE }) { it ->
                val files = it.get("files") as List<Map<*, *>>

                for (map in files) {
                    filePathList.add(map["webPath"].toString())
                }
                // Cleared only on success, so a failed upload leaves the part in the list to be
                // sent again with the next crop.
                fileList.clear()
                try{
                    if (filePathList.isNotEmpty()) {
                        // The newest uploaded path is displayed using the same
                        // absolute-or-relative rule as initUi.
                        val path = filePathList.last()
                        if(path.contains("http")){
                            Glide.with(this@DryLinkUserProfileActivity).load(path)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivProfile)
                        }else{
                            Glide.with(this@DryLinkUserProfileActivity).load("https://service.example/"+path)
                                .centerCrop()
                                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                                .into(binding.ivProfile)
                        }
                    } else {
                        Glide.with(this@DryLinkUserProfileActivity).load(R.drawable.empty_user_24_gray)
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivProfile)
                    }
                }catch (e: Exception){
                    Glide.with(this@DryLinkUserProfileActivity).load(R.drawable.empty_user_24_gray)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivProfile)
                }

                binding.ivProfile.background = ContextCompat.getDrawable(this, R.drawable.profile_round)
                binding.ivProfile.clipToOutline = true

                binding.loading.loading.visibility = View.GONE
            }.addTo(disposable)
    }


    /**
     * Sends one update for the current user to the "_users" collection; a reply with code 1 leads
     * to a re-login that fetches a fresh token and user JSON.
     */
    private fun changeProfile(){
        binding.loading.loading.visibility = View.VISIBLE

        val param = mutableMapOf<String, Any?>()
        param["_id"] = getLoginUserId()

        // The avatar is included only after at least one upload has succeeded during this
        // activity's life.
        if(filePathList.isNotEmpty()){ param["avatar"] = filePathList.last() }

        // 별명
        param["nickname"] = binding.etName.text.toString()

        // Identity fields are sent only after a verification that was not already linked;
        // otherwise only the id, the nickname and perhaps the avatar go to the server.
        if(isAuth){
            param["name"] = authData.name
            param["birthday"] = authData.birthday
            param["gender"] = authData.gender
            param["phone"] = authData.phone
            param["uniqueKey"] = authData.unique_key
        }

        val requestParam = JSONObject(param)

        HttpAppClient.getAppInstance().requestUpdate("Bearer ${appOption.token}", "_users", "_users", requestParam)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {
                showToast(this@DryLinkUserProfileActivity, resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io()).subscribeBy(onError = { binding.loading.loading.visibility = View.GONE }) { it ->
                if(it.code == 1) {
                    reLogin()

                }else{
                    showAlert(resources.getString(R.string.msg_error_server))

                }
            }.addTo(disposable)
    }

    // 프로필 변경 후 성공했을 경우 - 재로그인
    private fun reLogin(){

        // Starts from the ID/password login request; the checks below replace it in order, social
        // login first and then admin login. If none of the flags is true, the ID/password request
        // is used, and any null flag makes `!!` throw.
        var requestParam = JSONObject(mutableMapOf<String, Any?>().apply {
            this.put("loginId", appOption.loginId)
            this.put("loginPw", appOption.loginPw)
            this.put("registerType", appOption.registerType)
            this.put("isShortToken", true)
        })

        var single = HttpAppClient.getAppInstance().requestLogin(requestParam, appOption.sysLocale!!)

        if(appOption.isAutoLogin!!){
            // 일반-로그인
            single = HttpAppClient.getAppInstance().requestLogin(requestParam, appOption.sysLocale!!)
        }else if(appOption.isSocialAutoLogin!!){
            // SNS-로그인
            requestParam = JSONObject( mapOf(
                "userId" to appOption.socialId,
                "email" to appOption.loginId,
                "socialType" to appOption.socialType,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            ))

            single = HttpAppClient.getAppInstance().requestSnsLogin(requestParam, appOption.sysLocale!!)
        }else if(appOption.isOhmyappAdminAutoLogin!!){
            // 어드민-로그인
            single = HttpAppClient.getAppInstance().requestOhmyappLogin("Bearer ${appOption.ohmyToken}", serviceId = appOption.ohmyServiceId!!, appOption.sysLocale!!)
        }

        // Whichever login Single was chosen is run the same way: toast on error, spinner hidden in
        // both paths.
        single.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {
            showToast(this@DryLinkUserProfileActivity, resources.getString(R.string.msg_error_server))
        }.unsubscribeOn(Schedulers.io()).subscribeBy(onError = { binding.loading.loading.visibility = View.GONE }) { resultToken ->
            binding.loading.loading.visibility = View.GONE

            when(resultToken.code){
                1 -> {
                    // On code 1 the new token and user JSON go both to appOption and to the
                    // inherited token and baseUserInfo.
                    appOption.token = resultToken.accessToken
                    appOption.userInfo = resultToken.message
                    token = resultToken.accessToken

                    baseUserInfo = toJsonObject(resultToken.message)
                    // The user JSON is read as BSON so that "_id" can be taken as an ObjectId and
                    // stored as its hex string; a missing or non-ObjectId "_id" throws.
                    appOption.userIndex = JsonObject(resultToken.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()

                    // The screen is reloaded only after the dialog emits, so userInfo is re-parsed
                    // from the freshly stored appOption.userInfo and onResume redraws it.
                    showAlertDialogNoTitle(this, "프로필 수정이 완료되었습니다.").toObservable().subscribe {
                        userInfo = toJsonObject(appOption.userInfo)
                        onResume()
                    }.addTo(disposable)
                }
                else -> {
                    showAlert(resources.getString(R.string.msg_error_server))
                }
            }
        }.addTo(disposable)
    }


    /**
     * Shows a title-less dialog; the subscription only keeps the dialog's observable tied to the
     * activity's disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this@DryLinkUserProfileActivity, msg).toObservable().subscribe().addTo(disposable)
    }

    @Suppress("DEPRECATION")
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }
}
