/*
 * Lets the signed-in user change their display name and avatar, then renews the session. initUi
 * styles the form from appOption colors, shows the current avatar and wires Rx click and text
 * streams. A picked image is checked for permissions, compressed and uploaded, and its returned
 * path is kept in image. Editing the name clears nickNameCheck, and a server uniqueness check sets
 * it again. Saving is only allowed while the flag is true: it writes the _users document through
 * updateUtil and waits on resultCode. It then logs in again to store a fresh token and routes by
 * the loadingSwitch rules or to the main screen.
 */
package io.syveren.ui.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import gun0912.tedimagepicker.builder.TedImagePicker
import io.syveren.R
import io.syveren.databinding.ActivityOhmyNicknameCheckBinding
import io.syveren.rx.*
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class OhmySnsNicknameActivity : BaseActivity() {
    /**
     * Holds the view binding from onCreate until onDestroy; the binding getter force-unwraps it,
     * so any use of binding after onDestroy throws.
     */
    private var mBinding: ActivityOhmyNicknameCheckBinding? = null
    private val binding get() = mBinding!!

    /**
     * Parsed from appOption.userInfo in initUi and only read for its avatar field when the screen
     * opens.
     */
    private var userInfo:JSONObject? = null
    /**
     * Gate for the save button: true means the current text passed the uniqueness check. Any edit
     * sets it false, and a code of 1 from nicknameCheck sets it true again.
     */
    private var nickNameCheck:Boolean = true
    /**
     * Result slot that updateUtil writes into; the code -99 with an empty message marks that no
     * update result has arrived, and updateNickName ignores that value.
     */
    var resultCode = Variable<ResultCode>(
        ResultCode(
        -99,
        "",
        ))

    /**
     * Server web path of the uploaded avatar; it stays empty until an upload succeeds, and only a
     * non-blank value is sent with the update.
     */
    private var image:String = ""

    companion object {
        const val TAG = "OhmySnsNicknameActivity"
        /**
         * Request code that comes back to onRequestPermissionsResult so it can recognise this
         * screen's own request.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * Camera plus the platform's image-read permission: READ_MEDIA_IMAGES replaces
         * READ_EXTERNAL_STORAGE from Android 13, and allPermissionsGranted requires every entry.
         */
        private val REQUIRED_PERMISSIONS =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // Android 13 이상
                arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_MEDIA_IMAGES
                )
            else
                arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before initUi, which reads its views.
        mBinding = ActivityOhmyNicknameCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ✅ Activity 전용 기본 설정 초기화
        initActivityBinding(fullScreen = false)

        // ✅ 여백이 필요한 경우
        applySystemBarInsets(binding.root)

        // Runs after the inset setup, so every view is styled and every Rx stream is wired once
        // per creation.
        initUi()
    }

    override fun onDestroy() {
        // The binding is dropped before super so the views can be released; any later access
        // through binding fails with a null error.
        mBinding = null
        super.onDestroy()

    }

    private fun initUi() {
        binding.textView21.text = resources.getString(R.string.label_edit)
        binding.tvNickName.text = resources.getString(R.string.label_nickname)
        binding.etNickName.hint = resources.getString(R.string.hint_nickname)
        binding.btnJoinNext.text = resources.getString(R.string.str_save)

        // appOption colors are hex strings, and Color.parseColor throws IllegalArgumentException
        // for a malformed one, which aborts initUi at that point.
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        // userInfo has to parse here because the avatar lookup below force-unwraps it.
        userInfo = toJsonObject(appOption.userInfo)

        val shape = GradientDrawable()
        // A radius far larger than the view rounds the container into a full circle or pill, and
        // clipToOutline then clips the avatar image to that shape.
        shape.cornerRadius = 999f
        binding.lySimpleImageItem.background = shape
        binding.lySimpleImageItem.clipToOutline = true

        //닉네임
        binding.tvNickName.typeface = resources.getFont(R.font.pretendard_medium)
        binding.tvNickName.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            15f
        )
        binding.tvNickName.setTextColor(Color.parseColor(appOption.baseM1))

        // The text field gets a filled background with a 1 px outline in the theme line color and
        // 16 dp rounding.
        val inputShape = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.textField))
            setStroke(1, Color.parseColor(appOption.line))
            cornerRadius = dpToPx(16).toFloat()
        }
        binding.etNickName.background = inputShape
        binding.etNickName.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etNickName.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            17f
        )
        binding.etNickName.setTextColor(Color.parseColor(appOption.base0))
        binding.etNickName.setHintTextColor(Color.parseColor(appOption.hint))

        // The save button takes the main theme color with the same 16 dp rounding as the input
        // field.
        val buttonShape = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.main))
            cornerRadius = dpToPx(16).toFloat()
        }
        binding.btnJoinNext.background = buttonShape
        binding.btnJoinNext.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnJoinNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.btnJoinNext.setTextColor(Color.parseColor(appOption.baseM3))

        //중복 확인
        binding.tvNickCheck.setTextColor(Color.parseColor("#3182F6"))
        // The check label starts in blue as the unchecked state; nicknameCheck turns it grey once
        // a value passes.
        binding.tvNickCheck.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvNickCheck.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            13f
        )
        binding.tvNickCheck.text = resources.getString(R.string.label_double_check)
        val webImage = if(!userInfo!!.getString("avatar").contains("http")){
            val host = if(appOption.ohmyServiceUrl!!.isBlank()){"service.example/"}else{"${appOption.ohmyServiceUrl}/"}

            "https://"+host+userInfo!!.getString("avatar")

        }else{
            userInfo!!.getString("avatar")
        }


        // optionalTransform applies the same center crop to animated WebP drawables, which the
        // plain centerCrop call does not reach.
        Glide.with(this)
            .load(webImage)
            .centerCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .into(binding.ivSimpleImage)


        // Tapping the avatar, its container or the title opens the picker. Without every
        // permission it requests them instead, and onRequestPermissionsResult opens the picker
        // after the camera grant.
        listOf(binding.lySimpleImageItem, binding.ivSimpleImage, binding.textView21).forEach { view ->
            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (allPermissionsGranted()) {
                        //            3. SDK버전 분류 처리, 갤러리 호출 메서드 호출
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            // Both SDK branches start the same single-image TedImagePicker and
                            // wrap the chosen uri in a one-item list for showMultiImage.
                            val builder = TedImagePicker.with(this)
                            //android sdk 버전 28 초과
                            builder.start { uri ->
                                showMultiImage(listOf(uri))
                            }
                        } else {
                            val builder = TedImagePicker.with(this)
                            //android sdk 버전 28 이하
                            builder.start { uri ->
                                showMultiImage(listOf(uri))
                            }

                        }
                    } else {
                        ActivityCompat.requestPermissions(
                            this, REQUIRED_PERMISSIONS,
                            REQUEST_CODE_PERMISSIONS
                        )
                    }
                }.addTo(disposable)
        }


        // Only a positive nameMaxLength limits the field; null or zero leaves input unbounded.
        if(appOption.nameMaxLength != null){
            if(appOption.nameMaxLength!! > 0 ){
                binding.etNickName.limitLength(parseInt(appOption.nameMaxLength!!))
            }
        }


        // RxBinding's textChanges emits the current text as soon as it is subscribed, so
        // nickNameCheck is already false when the screen opens and even an unchanged name must be
        // checked. Every later edit also resets the label to its blue, unchecked style.
        binding.etNickName.textChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.tvNickCheck.setTextColor(Color.parseColor("#3182F6"))
                binding.tvNickCheck.typeface = resources.getFont(R.font.pretendard_bold)
                binding.tvNickCheck.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    13f
                )
                binding.tvNickCheck.text = resources.getString(R.string.label_double_check)
                nickNameCheck = false
            }.addTo(disposable)


        binding.tvNickCheck
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The field text is sent as typed, so an empty field is checked as an empty value.
                nicknameCheck()
            }.addTo(disposable)

        binding.btnJoinNext
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Saving is refused with an alert until the current text has passed the uniqueness
                // check.
                if(nickNameCheck){
                    updateNickName()
                }else{
                    val msg = resources.getString(R.string.label_check_double_check)
                    showAlert(msg)
                }

            }.addTo(disposable)
    }



    /**
     * Resolves a content uri to a filesystem path by reading the _data column of the first row. It
     * throws when the query returns null, when there is no row or column, or when the value is
     * null. showMultiImage catches that and falls back to the uri's own path. The cursor is closed
     * in finally even when reading fails.
     */
    fun uriToPath(context: Context, uri: Uri): String {//uri -> file path
        val cursor: Cursor = context.contentResolver.query(uri, null, null, null, null)!!
        val path: String? = try {
            cursor.moveToNext()
            cursor.getString(cursor.getColumnIndex("_data"))
        } finally {
            cursor.close()
        }
        return path!!
    }

    private fun getFileUriToContentUri(
        context:Context,
        fileUri: Uri,
    ):Uri{
        val file = File(fileUri.path!!)
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
    }

    //멀티 이미지 선택 이미지 배열
    private fun showMultiImage(uriList: List<Uri>) {
        // Each uri becomes one multipart part named file, and all parts go up together in a single
        // request after the loop.
        val fileList = arrayListOf<MultipartBody.Part>()
        for (i in uriList) {
            val originalFileUri = try{
                if(i.scheme == "file"){
                    getFileUriToContentUri(this,i)
                }else{
                    i
                }

            } catch (e: Exception) {
                i
            }
            // The uri goes through CompressUtil.optimizeBitmap, and the uri it returns is the one
            // that gets uploaded.
            val resizeUri = CompressUtil.optimizeBitmap(
                this,
                originalFileUri
            )

            // The request body needs a real File, so the uri is first resolved to a path, with the
            // uri's path component as the fallback; a uri with no path then throws out of this
            // method.
            val fileService = try{
                File(uriToPath(this,resizeUri))
            } catch (e: Exception) {
                File(resizeUri.path!!)
            }

            val fileName = fileService.name
            // The file is sent with the generic multipart/form-data media type and its file name
            // as the part's filename.
            val fileData = RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                fileService
            )
            val file = MultipartBody.Part.createFormData("file", fileName, fileData)
            val fileSize = Formatter.formatFileSize(this, file.body.contentLength())
            fileList.add(file)

        }
        fileListServerUpload(fileList)
    }

    /**
     * Uploads the parts with metadata tagging them as images of the _users collection's file
     * component. The loader stays up until either callback hides it. On success, the first entry
     * of the response's files list supplies webPath. That path is stored in image and shown at
     * once, using the same host rule as initUi.
     */
    private fun fileListServerUpload(file: ArrayList<MultipartBody.Part>) {
        binding.loading.loading.visibility = View.VISIBLE
        val obj = JSONObject(
            mapOf(
                "metaCode" to "_users",
                "collectionName" to "_users",
                "component" to "_file",
                "type" to "image"
            )
        )
        //서버 요청
        HttpAppClient.appInstance.requestUploadFileWithMeta(
            "Bearer $token", file, obj, appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, throwable)
                    Toast.makeText(
                        this@OhmySnsNicknameActivity, resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                },
                onSuccess = { result ->
                    val webpList = (result["files"] as List<Map<*, *>>)[0]
                    image = webpList["webPath"].toString()
                    binding.loading.loading.visibility = View.GONE

                    Glide.with(this)
                        .load(
                            "https://" + if(appOption.ohmyServiceUrl!!.isBlank()){"service.example/"}else{"${appOption.ohmyServiceUrl!!}/"} + image
                        )
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivSimpleImage)
                }
            ).addTo(disposable)
    }

    /**
     * Asks the server whether the typed value is unique in the _users collection, keyed as
     * nickname or name to match the field that appOption.isNickName selects.
     */
    private fun nicknameCheck() {

        binding.loading.loading.visibility = View.VISIBLE
        val obj = if(appOption.isNickName!!){
            JSONObject(mapOf("key" to "nickname","value" to binding.etNickName.text.toString()))
        }else{
            JSONObject(mapOf("key" to "name","value" to binding.etNickName.text.toString()))
        }
        // Called Once

        HttpAppClient.appInstance.requestCheckUniqueKey(
            collectionName = "_users",
            documentJson = obj,
            language = appOption.sysLocale!!,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, throwable)
                    Toast.makeText(this,
                        resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { result ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, "result : $result")
                    if(result.containsKey("code") && result.containsKey("message")){
                        // A code of 1 means the value is free; it is matched as both string and
                        // number because the parsed map may hold either form. Success sets
                        // nickNameCheck and shows the done label. Any other code clears the flag
                        // and alerts with the field's name. A response lacking code or message
                        // changes nothing beyond hiding the loader.
                        when(result["code"]){
                            "1",1 -> {
                                nickNameCheck = true
                                binding.tvNickCheck.setTextColor(Color.parseColor("#ABAEB3"))
                                binding.tvNickCheck.typeface = resources.getFont(R.font.pretendard_bold)
                                binding.tvNickCheck.setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    13f
                                )
                                binding.tvNickCheck.text = resources.getString(R.string.label_complate_double_check)
                            }
                            else -> {
                                nickNameCheck = false
                                val msg = if(appOption.isNickName!!){
                                    String.format(resources.getString(R.string.label_fail_double_check), resources.getString(R.string.label_nickname))
                                }else{
                                    String.format(resources.getString(R.string.label_fail_double_check), resources.getString(R.string.label_name))
                                }

                                showAlert(msg)

                            }
                        }
                    }

                }
            ).addTo(disposable)
    }


    /**
     * Builds the update document from the logged-in user's _id and the typed value under nickname
     * or name, adding avatar only when an upload has filled image. For example, after an upload
     * with isNickName true, the document holds _id, nickname and avatar; without one it holds only
     * _id and nickname.
     */
    private fun updateNickName(){
        try {
            binding.loading.loading.visibility = View.VISIBLE
            val data:JSONObject = if(image.isNotBlank()){
                if(appOption.isNickName!!){
                    JSONObject(
                        mapOf("_id" to getLoginUserId(),"nickname" to binding.etNickName.text.toString(),"avatar" to image)
                    )
                }else{
                    JSONObject(
                        mapOf("_id" to getLoginUserId(),"name" to binding.etNickName.text.toString(),"avatar" to image)
                    )
                }

            }else{
                if(appOption.isNickName!!){
                    JSONObject(
                        mapOf("_id" to getLoginUserId(),"nickname" to binding.etNickName.text.toString())
                    )
                }else{
                    JSONObject(
                        mapOf("_id" to getLoginUserId(),"name" to binding.etNickName.text.toString())
                    )
                }
            }


            // updateUtil sends the update and reports back through resultCode rather than through
            // a return value.
            updateUtil(
                this,
                disposable,
                "_users",
                "_users",
                data,
                resultCode
            )


            // skip(1) drops the first emission and the filter drops the -99 sentinel, so take(1)
            // fires once for the first real result. Any code other than -99 leads to reLogin.
            resultCode.asObservable().skip(1).filter { it.code != -99 }.take(1).subscribe {
                if(it.code != -99){
                    reLogin()
                }


            }.addTo(disposable)
        } catch (e: Exception) {
            // Errors raised while building or sending the update, such as a null isNickName, are
            // logged and shown as a server error toast.
            Log.e(TAG,e.stackTraceToString())
            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Logs in again with the stored credentials so the edited profile returns with a fresh token.
     * The id/password body carries isShortToken, and registerType too unless loginProcessType is
     * ignoreRegisterType.
     */
    private fun reLogin(){
        binding.loading.loading.visibility = View.VISIBLE
        //로그인
        val obj = if(appOption.loginProcessType == "ignoreRegisterType"){
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.loginId,
                    "loginPw" to appOption.loginPw,
                    "isShortToken" to true
                )
            )
        }else{
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.loginId,
                    "loginPw" to appOption.loginPw,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
        }

        // Called Once
        // api 호출
        HttpAppClient.appInstance.requestLogin(
            documentJson = obj,
            language = appOption.sysLocale!!,

            )
            .run {
                // The run block picks which request is actually subscribed; its receiver, the
                // plain login request, is only used when no auto-login mode is set. Auto-login
                // repeats the same id/password login. Social auto-login sends the social id, email
                // and type to requestSnsLogin. Admin auto-login calls requestOhmyappLogin with the
                // stored ohmy token and service id. Every branch must yield the same result type,
                // since onSuccess reads code, message and accessToken.
                if(appOption.isAutoLogin!!){
                    HttpAppClient.appInstance.requestLogin(
                        documentJson = obj,
                        language = appOption.sysLocale!!,

                    )
                }else if(appOption.isSocialAutoLogin!!){
                    var socialObj = if(appOption.loginProcessType == "ignoreRegisterType"){
                        JSONObject(
                            mapOf(
                                "userId" to appOption.socialId,
                                "email" to appOption.loginId,
                                "socialType" to appOption.socialType,
                                "isShortToken" to true
                            )
                        )
                    }else{
                        JSONObject(
                            mapOf(
                                "userId" to appOption.socialId,
                                "email" to appOption.loginId,
                                "socialType" to appOption.socialType,
                                "registerType" to appOption.registerType,
                                "isShortToken" to true
                            )
                        )
                    }

                    HttpAppClient.appInstance.requestSnsLogin(
                        documentJson = socialObj,
                        language = appOption.sysLocale!!,
                    )
                }else{
                    if(appOption.isOhmyappAdminAutoLogin!!){
                        HttpAppClient.appInstance.requestOhmyappLogin(
                            token = "Bearer ${appOption.ohmyToken}",
                            serviceId = appOption.ohmyServiceId!!,
                            language = appOption.sysLocale!!,
                        )
                    }else{
                        this
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, throwable)
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { result ->
                    binding.loading.loading.visibility = View.GONE
                    if(result.code == 1){
                        // A code other than 1 only hides the loader. When isOhmyapp() is true and
                        // ohmyServiceUrl is blank, the session goes into the ohmy user info and
                        // token; otherwise it goes into the regular ones. The in-memory token and
                        // baseUserInfo are updated in every case.
                        if(isOhmyapp()){
                            if(appOption.ohmyServiceUrl!!.isBlank()){
                                appOption.ohmyUserInfo = result.message
                                appOption.ohmyToken = result.accessToken
                            }else{
                                appOption.userInfo = result.message
                                appOption.token = result.accessToken
                            }
                        }else{
                            appOption.userInfo = result.message
                            appOption.token = result.accessToken
                        }

                        token = result.accessToken
                        baseUserInfo = toJsonObject(result.message)
                        // userIndex stores the hex string of the returned user's _id ObjectId,
                        // read by parsing the message as a BSON document.
                        appOption.userIndex = JsonObject(result.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()

                        // loadingSwitch holds a JSON array of rule objects. Each rule is turned
                        // into a Map with Jackson, and switchCondition evaluates them against the
                        // new user info. A blank value, a null or empty match, or any exception
                        // falls back to moveToMain.
                        if(appOption.loadingSwitch!!.isNotBlank()){
                            try {
                            val jsonArray = JSONArray(appOption.loadingSwitch!!)
                            val list = ArrayList<Map<String, Any>>()  // 새로운 리스트 생성
                            for (i in 0 until jsonArray.length()) {
                                val jsonMap: Map<String, Any> = ObjectMapper().readValue(jsonArray[i].toString(), Map::class.java) as Map<String, Any>
                                list.add(jsonMap)  // 리스트에 맵 추가
                            }
                            val switchData = switchCondition(list, mapOf("userInfo" to ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java) as Map<String, Any>)) as? Map<*, *>
                                if (switchData != null && switchData.isNotEmpty()) {
                                    // The matched rule's movePage map names the destination type
                                    // and the extras that screen receives.
                                    val move = switchData["movePage"] as Map<String, Any>
                                    // A type not listed here does nothing and leaves the user on
                                    // this screen.
                                    when (move["type"]) {
                                        "create","edit" -> {
                                            // create and edit both open the CRUD screen for
                                            // metaCode. Only edit passes itemId, the user's own id
                                            // read from its $oid key; ${'$'} puts a literal dollar
                                            // sign into the Kotlin string.
                                            val intent = Intent(this, OhmyCrudActivity::class.java)
                                            intent.putExtra("metaCode", move["metaCode"].toString())
                                            if(move["type"].toString() != "create"){
                                                intent.putExtra("itemId", getLoginUserId().getString("${'$'}oid"))
                                            }
                                            if(move.containsKey("findByMeta")){
                                                intent.putExtra("findByMeta", move["findByMeta"].toString())
                                            }
                                            // The CRUD screen is told through isPropertiesLogin
                                            // that it was reached from this login flow.
                                            intent.putExtra("isPropertiesLogin",true)
                                            startActivity(intent)
                                            finish()
                                        }
                                        "list" -> {
                                            val intent = Intent(this, OhmyBasicActivity::class.java)
                                            intent.putExtra("metaCode", move["metaCode"].toString())
                                            intent.putExtra("title", move["menuName"].toString())
                                            if(move.containsKey("findByMeta")){
                                                intent.putExtra("findByMeta", move["findByMeta"].toString())
                                            }
                                            startActivity(intent)
                                            finish()
                                        }
                                        "multiList" -> {
                                            // multiList copies its optional boolean flags into the
                                            // intent and, unlike the other page types, starts the
                                            // list without finishing this screen.
                                            val intent = Intent(this, OhmyMultiBasicActivity::class.java)
                                            intent.putExtra("metaCode", move["metaCode"].toString())
                                            if(move.containsKey("isNested")){
                                                intent.putExtra("isNested", move["isNested"] as Boolean)
                                            }
                                            if(move.containsKey("initRefresh")){
                                                intent.putExtra("initRefresh", move["initRefresh"] as Boolean)
                                            }
                                            if(move.containsKey("isToolbar")){
                                                intent.putExtra("isToolbar", move["isToolbar"] as Boolean)
                                            }
                                            startActivity(intent)
                                        }
                                        "main" -> {
                                            moveToMain()
                                        }
                                        else -> {

                                        }
                                    }
                                } else { // 조건에 맞는 결과가 없는 경우
                                    moveToMain()
                                }

                            } catch (e: Exception) {
                                Log.e(TAG, e.stackTraceToString())
                                moveToMain()
                            }
                        } else {
                            moveToMain()
                        }

                    }


                }
            ).addTo(disposable)
    }

    /**
     * Opens OhmyappMainActivity only when both isOhmyapp checks pass, and MainActivity otherwise.
     */
    private fun moveToMain(){
        val intent = if(isOhmyapp(packageName) && isOhmyapp()){
            Intent(this, OhmyappMainActivity::class.java)
        }else{
            Intent(this, MainActivity::class.java)
        }
        // CLEAR_TOP reuses a running instance of the target in the task by closing the activities
        // above it; this screen and its affinity stack are finished only when isAuth is true.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        if(appOption.isAuth!!){
            finishAffinity()
        }
    }

    /**
     * The dialog's Rx stream is subscribed only so that it shows; no result is used, and the
     * subscription joins the screen's others in disposable.
     */
    private fun showAlert(msg:String){
        showAlertDialogNoTitle(this, msg)
            // Rx인터페이스 제공
            .toObservable()
            // Observable 구독
            .subscribe()
            .addTo(disposable)
    }


    /**
     * Only a result for REQUEST_CODE_PERMISSIONS with a non-empty grant array is handled. When
     * CAMERA was requested, the first grant result decides between opening the picker and a
     * refusal toast; CAMERA is the first entry of REQUIRED_PERMISSIONS. The image-read result is
     * not consulted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 요청이 중단되면 빈 배열이 전달됨
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.isNotEmpty()) {

            if(permissions.contains(android.Manifest.permission.CAMERA)){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TedImagePicker.with(this)
                        .start { uri ->
                            showMultiImage(listOf(uri))
                        }
                } else {
                    Toast.makeText(
                        this@OhmySnsNicknameActivity, resources.getString(R.string.mag_refuse_permission),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

            } else {
                // accessLocation 권한 사용자 동의 확인
                // PERMISSION_GRANTED : 동의
                // PERMISSION_DENIED : 비동의
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 권한이 거부되었으므로 위치 정보를 가져올 수 없습니다.
                    Toast.makeText(
                        this@OhmySnsNicknameActivity, resources.getString(R.string.mag_refuse_permission_location),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }


        }
    }

    /**
     * True only when every entry of REQUIRED_PERMISSIONS is currently granted; it is checked
     * through baseContext on each tap.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
