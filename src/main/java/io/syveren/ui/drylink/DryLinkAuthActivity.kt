/*
 * Collects the data for a designer application: verified name and phone, a resident-number-style
 * ID in two parts, three cropped image uploads, agreement to a price policy and an optional
 * eight-character invite code. initUi first fills the form from the stored userInfo JSON and wires
 * every click. Each image is uploaded as soon as it is cropped, and its server path is written
 * into the shared documentJson. On submit the invite code is checked on the server if one was
 * entered, then changeProfile validates the form and sends documentJson as an update. After a
 * successful update, reLogin refreshes the stored session and closes the screen.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.syveren.R
import io.syveren.databinding.ActivityDryLinkAuthBinding
import io.syveren.model.Certification
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultToken
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailTermsActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.collections.mutableMapOf
import kotlin.text.isBlank
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class DryLinkAuthActivity : BaseActivity() {
    companion object {
        const val TAG = "DryLinkAuthActivity"
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * Storage permissions chosen by API level: API 33 and up asks for media-image read access,
         * older levels ask for external-storage read access, and both lists also include
         * external-storage write. allPermissionsGranted checks against this list.
         */
        private val REQUIRED_PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.WRITE_EXTERNAL_STORAGE",

                )
        } else {
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
            )
        }
    }
    private var mBinding : ActivityDryLinkAuthBinding? = null
    /**
     * Non-null view of mBinding; it throws if read before onCreate has inflated the layout.
     */
    private val binding get() = mBinding!!
    /**
     * Filled only by the identity-verification result (request 4000); it is read only after isAuth
     * has been set.
     */
    private lateinit var authData: Certification
    /**
     * True once a verification result has arrived in this session, so changeProfile adds the
     * verified fields; it is reset after a successful update.
     */
    private var isAuth = false
    /**
     * Result of the last server lookup of the invite code; changeProfile trusts it only when the
     * field holds an 8-character code.
     */
    private var isinvateCode = false
    /**
     * Update payload built up over the screen's life: uploads add one entry per file key, and
     * changeProfile adds the profile fields before validating, so values stay here even when an
     * alert stops the submit.
     */
    private val documentJson = JSONObject()
    private var userInfo : JSONObject = JSONObject()
    /**
     * Which attachment the next crop result belongs to; it is set just before the cropper opens
     * and read when the upload response arrives.
     */
    private var fileKey = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkAuthBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)


        userInfo = toJsonObject(  appOption.userInfo)

       // Status values "-1", "1" and "2" start with the price-policy box ticked; the when compares
       // by equality, so these branches match only when the value is stored as a string.
       if (userInfo.has("designerStatus") ){
           when(userInfo["designerStatus"]){
               "-1"->binding.checkPricePolicy.setChecked(true)
               "1"->binding.checkPricePolicy.setChecked(true)
               "2"->binding.checkPricePolicy.setChecked(true)
               else -> binding.checkPricePolicy.setChecked(false)
           }
        }

        initActivityBinding(toolbar = binding.toolbar)


        userInfo = toJsonObject( appOption.userInfo)
        initUi()

    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Sets toolbar and status-bar colours, pre-fills fields from userInfo, and subscribes all
     * click and text handlers into disposable.
     */
    private fun initUi(){
    binding.toolbar.toolbarUnderLine.visibility = View.INVISIBLE
    binding.toolbar.btnBack.visibility= View.VISIBLE

    binding.toolbar.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.Main))
    binding.toolbar.btnBack.background.setTint(ContextCompat.getColor(this, R.color.colorWhite))


    window.apply {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // finally change the color
        statusBarColor = ContextCompat.getColor(this@DryLinkAuthActivity, R.color.Main)
    }
        if(userInfo.has("name")){
            // Skips a name stored as the literal text "null", so that text is never shown as a
            // name.
            if(userInfo.getString("name") != "null") {
                binding.tvName.text = userInfo.getString("name")
            }
        }
        if(userInfo.has("phone")) {
            binding.tvPhone.text = userInfo.getString("phone")
        }
        if(userInfo.has("identityNumber")) {
            val identityNumber = userInfo.getString("identityNumber")
            // The stored number is read as two parts joined by a dash, the same form changeProfile
            // writes, for example "123456-1234567" into "123456" and "1234567".
            binding.etNum1.setText(identityNumber.split("-")[0])
            binding.etNum2.setText(identityNumber.split("-")[1])
        }
        // Attachments already on the profile get the disabled look and the completion label;
        // changeProfile checks that label to decide whether an attachment is present.
        if(userInfo.has("identity")) {
            binding.btnIdentity.background = ContextCompat.getDrawable(this@DryLinkAuthActivity,
                R.drawable.box_rounded_disabled12
            )
            binding.btnIdentity.text = "첨부완료"
        }
        if(userInfo.has("bankbook")) {
            binding.btnBankbook.background = ContextCompat.getDrawable(this@DryLinkAuthActivity,
                R.drawable.box_rounded_disabled12
            )
            binding.btnBankbook.text = "첨부완료"
        }
        if(userInfo.has("certificate")) {
            binding.btnCertificate.background = ContextCompat.getDrawable(this@DryLinkAuthActivity,
                R.drawable.box_rounded_disabled12
            )
            binding.btnCertificate.text = "첨부완료"
        }
        if(userInfo.has("inviteUserCode")) {
            binding.etinviteUserCode.setText(userInfo.getString("inviteUserCode"))
        }
        // Statuses "-1", "1" and "2" lock the invite-code field, and "1" and "2" also grey it out;
        // any other value leaves the field editable.
        if(userInfo.has("designerStatus") ){
            when(userInfo["designerStatus"]){
                "-1"-> {binding.etinviteUserCode.isEnabled = false }
                "1"-> {binding.etinviteUserCode.isEnabled = false
                    binding.etinviteUserCode.setTextColor(ContextCompat.getColor(this@DryLinkAuthActivity, R.color.BaseM1))
                    binding.checkPricePolicy.setChecked(true)
                    }
                "2"-> {binding.etinviteUserCode.isEnabled = false
                    binding.etinviteUserCode.setTextColor(ContextCompat.getColor(this@DryLinkAuthActivity, R.color.BaseM1))
                    binding.checkPricePolicy.setChecked(true)}
                else -> binding.etinviteUserCode.isEnabled = true
            }
        }
        // Tapping either the name row or the phone row opens the identity-verification web page.
        listOf(  binding.lyName, binding.lyPhone).forEach {
            RxView.clicks(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", "본인인증")

                    // The host is ohmyServiceUrl followed by a slash when it is non-blank,
                    // otherwise a fixed fallback host; the iamportKey is added as a query
                    // parameter. ohmyServiceUrl must not be null.
                    intent.putExtra("url", "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "app-service.example/"}web/auth?iamportKey=${appOption.iamportKey}")
                    // Request code 4000 is matched in onActivityResult to read the returned
                    // Certification.
                    startActivityForResult(intent,4000)
                }.addTo(disposable)
        }

        // Each attach button records its key before opening the cropper; the shared crop result is
        // then filed under that key.
        RxView.clicks(binding.btnIdentity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fileKey  = "identity"
                callCropImage()
            }.addTo(disposable)
        RxView.clicks(binding.btnBankbook)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fileKey  = "bankbook"
                callCropImage()
            }.addTo(disposable)
        RxView.clicks(binding.btnCertificate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fileKey  = "certificate"
                callCropImage()
            }.addTo(disposable)
        // Submit flow: a code equal to the user's own recommandCode is refused; a non-blank code
        // is first looked up on the server, which then calls changeProfile; a blank field goes
        // straight to changeProfile.
        RxView.clicks(binding.btnCreate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // getString throws if userInfo has no recommandCode entry, so the profile must
                // contain it.
                if (binding.etinviteUserCode.text.toString().trim() == userInfo.getString("recommandCode")){
                    showAlert("자기자신의 코드는 입력할 수 없습니다.")
                }else{
                    if( binding.etinviteUserCode.text.isNotBlank()) {
                        checkinviteUserCodeListDataFromServer(binding.etinviteUserCode.text.toString().trim())
                    }else
                        changeProfile()
                }
            }.addTo(disposable)


        // Focus moves to the second part once the first part reaches 6 characters;
        // skipInitialValue stops text already filled in by initUi from moving focus when the
        // subscription starts.
        RxTextView.textChanges( binding.etNum1).skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(binding.etNum1.text.toString().length == 6){
                    binding.etNum2.requestFocus()
                }
            }.addTo(disposable)

        // Statuses "1" and "2" ignore paste, since the field is locked for them; any other status,
        // or no status, pastes from the clipboard.
        RxView.clicks(binding.tvPasteCode )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            if (userInfo.has("designerStatus")) {
                        when (userInfo["designerStatus"]) {
                            "1" -> {
                            }
                            "2" -> {
                            }
                            else -> {
                                inviteUserCodePast()
                            }
                        }
            } else {
                inviteUserCodePast()
            }
        }



        binding.checkPricePolicy.setText("'드라이링크' 가격 정책 내용을 확인하였으며, 준수할 것에 동의합니다.(필수 사항)")

        // Locked statuses always open the price terms on a click; otherwise the terms open only
        // when the box is checked at the time the click is handled, so unticking does not open
        // them.
        RxView.clicks(binding.checkPricePolicy)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val intent = Intent(this, OhmyDetailTermsActivity::class.java)
                if (userInfo.has("designerStatus")) {
                    when (userInfo["designerStatus"]) {
                        "-1" -> {
                            intent.putExtra("metaCode", "terms")
                            intent.putExtra("termsKey", "price")
                            startActivity(intent)
                        }
                        "1" -> {
                            intent.putExtra("metaCode", "terms")
                            intent.putExtra("termsKey", "price")
                            startActivity(intent)
                        }
                        "2" -> {
                            intent.putExtra("metaCode", "terms")
                            intent.putExtra("termsKey", "price")
                            startActivity(intent)
                        }
                        else -> {
                            if (binding.checkPricePolicy.isChecked){
                                intent.putExtra("metaCode", "terms")
                                intent.putExtra("termsKey", "price")
                                startActivity(intent)
                            }
                        }
                    }
                } else {
                    if (binding.checkPricePolicy.isChecked){
                        intent.putExtra("metaCode", "terms")
                        intent.putExtra("termsKey", "price")
                        startActivity(intent)
                    }
                }
            }.addTo(disposable)


    }

    /**
     * Only a plain-text clip is pasted, and only its first item is used; anything else shows a
     * toast.
     */
    private fun inviteUserCodePast(){
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboard.hasPrimaryClip() && clipboard.primaryClipDescription!!.hasMimeType(MIMETYPE_TEXT_PLAIN)) {
            binding?.etinviteUserCode?.setText(clipboard.primaryClip!!.getItemAt(0).text.toString())
        } else {
            showToast(this, "클립보드에 값이 없거나 텍스트가 아닙니다.")
        }
    }
    /**
     * Opens the cropper with guidelines and a fixed aspect ratio; its result comes back through
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun callCropImage(){
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setFixAspectRatio(true)
            .start(this@DryLinkAuthActivity)
    }
    /**
     * Handles two results: crop results, which upload the image, and request 4000, which holds the
     * verified identity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {

                Log.e(TAG, "CropInOK")
                // A null result would make the later !! throw, so both result branches expect the
                // cropper to return data.
                val result = CropImage.getActivityResult(data)

                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resultUri = result!!.uri

                        // The upload runs only when the result URI can be opened; the stream
                        // itself is not read, because the request body is built from a File.
                        contentResolver.openInputStream(resultUri)?.buffered()?.use {

                            var file2 = File(resultUri.path)
                            // filename keeps its leading slash, for example "/dir/cropped1.jpg"
                            // gives "/cropped1.jpg", so on API 29 and up it can be appended
                            // directly to the app's Pictures directory path.
                            val filename = resultUri.path.toString().substring(resultUri.path.toString().lastIndexOf("/"))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                file2 = File( getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.toString()+filename)

                            }



                            // The file is sent under the form field "file" with the file's own
                            // name; no bytes are read until the request is written.
                            val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file2)
                            val fileToUpload: MultipartBody.Part = MultipartBody.Part.createFormData("file", file2.name, requestFile)
                            val fileSize = Formatter.formatFileSize(this, fileToUpload.body.contentLength())

                            val metaData = mapOf(
                                "type" to "crop",
                                "uri" to resultUri

                            )


                            // The upload response is filed under the current fileKey, so that key
                            // must not change before the response arrives.
                            fileServerUpload(fileToUpload)
                        }
                    }
                    CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                        val error = result!!.error
                        Log.e(TAG, "crop failed", error)
                        showToast(this, "이미지를 편집하지 못했습니다.")
                    }
                }
            }
            // A cancelled verification returns no data and is ignored; otherwise the name and
            // phone shown come from the Certification and isAuth is set.
            4000 -> {
                if (data != null) {
                    // The cast throws if the extra is missing or is not a Certification.
                    authData = data.extras?.getSerializable("authData") as Certification
                    runOnUiThread {
                        binding.tvName.text = authData.name
                        binding.tvPhone.text = authData.phone
                    }
                    isAuth = true
                }
            }
        }
    }



    /**
     * Uploads one image with metadata naming the user collection and file component, then records
     * the first returned file under fileKey.
     */
    private fun fileServerUpload(fileToUpload: MultipartBody.Part) {
        binding.loading.loading.visibility = View.VISIBLE

        val data = JSONObject(mapOf(
            "metaCode" to "_user",
            "collectionName" to "_user",
            "component" to "_file",
            "type" to "image"
        ))

        HttpAppClient.appInstance
            .requestUploadFileWithMeta("Bearer ${appOption.token}", fileToUpload,data, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                Log.d(TAG, "doOnError")
                Toast.makeText(
                    this@DryLinkAuthActivity,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }.unsubscribeOn(Schedulers.io())
            .subscribe({ d ->
                val files = (d["files"] as List<Map<*, *>>)
                // Stored as a one-element array of name and path, for example
                // {"identity":[{"name":..., "path":...}]}; uploading the same key again replaces
                // the earlier entry.
                val arrayList = ArrayList<Map<String,String>>()

                arrayList.add( mapOf(
                    "name" to (files[0]["fileName"]).toString(),
                    "path" to (files[0]["webPath"]).toString()
                ) )

                documentJson.put(fileKey,  JSONArray(arrayList))
                // Marks the matching button done so changeProfile's label check passes; an unknown
                // key changes nothing.
                when(fileKey){
                    "identity" ->{
                        binding.btnIdentity.background = ContextCompat.getDrawable(this@DryLinkAuthActivity, R.drawable.box_rounded_disabled12)
                        binding.btnIdentity.text = "첨부완료"
                    }
                    "bankbook" ->{
                        binding.btnBankbook.background = ContextCompat.getDrawable(this@DryLinkAuthActivity, R.drawable.box_rounded_disabled12)
                        binding.btnBankbook.text = "첨부완료"
                    }
                    "certificate" ->{
                        binding.btnCertificate.background = ContextCompat.getDrawable(this@DryLinkAuthActivity, R.drawable.box_rounded_disabled12)
                        binding.btnCertificate.text = "첨부완료"
                    }
                }

                binding.loading.loading.visibility = View.GONE
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)


    }

    /**
     * Builds the payload, then validates in a fixed order (verification, ID number, the three
     * attachments, policy, code length, code existence) and shows the first failing message; only
     * a fully valid form is sent.
     */
    private fun changeProfile(){


        // True only for a non-empty code that is exactly 8 characters after trimming, for example
        // " AB12CD34 " gives true, and only then does the server lookup result matter.
        val invateCode =  binding.etinviteUserCode.text.length>0 && binding.etinviteUserCode.text.toString().trim().length==8



        // The update is keyed by the logged-in user's id.
        documentJson.put("_id", getLoginUserId())

        // Verified fields are sent only when verification happened in this session; otherwise the
        // server keeps its stored values.
        if(isAuth) {

            documentJson.put("name", authData.name)
            documentJson.put("birthday", authData.birthday)
            documentJson.put("gender", authData.gender)
            documentJson.put("phone", authData.phone)
            documentJson.put("uniqueKey", authData.unique_key)
        }

        val no1 = "${binding.etNum1.text}"
        val no2 = "${binding.etNum2.text}"

        // Joined as first-dash-second, which initUi splits again on the next visit.
        documentJson.put("identityNumber", no1+"-"+no2)
        // Applying always sets the status to "2", one of the values initUi treats as locked.
        documentJson.put("designerStatus",  "2")
        documentJson.put("inviteUserCode",    binding.etinviteUserCode.text.toString().trim())


        // The shown text may come from the stored profile or from a fresh verification; either one
        // satisfies this check.
        if (binding.tvName.text.isBlank() || binding.tvPhone.text.isBlank()) {
            showAlert("본인인증을 진행해주세요.")
        } else {

            if (binding.etNum1.text.toString().length != 6 || binding.etNum2.text.toString().length != 7) {
                showAlert("주민등록번호가 올바르지 않습니다.")
            } else {

                // Attachment presence is judged by the button label, which both initUi and a
                // successful upload set.
                if (binding.btnIdentity.text.toString() != "첨부완료") {
                    showAlert("신분증 사본을 첨부해주세요.")

                }else if (binding.btnBankbook.text.toString() != "첨부완료" ) {
                    showAlert("통장 사본을 첨부해주세요.")

                }else if (binding.btnCertificate.text.toString() != "첨부완료" ) {
                    showAlert("미용사 자격증 사본을 첨부해주세요.")

                }else if (!binding.checkPricePolicy.isChecked){
                    showAlert( "가격 정책에 내용을 확인 해주세요.")
                }else if (binding.etinviteUserCode.text.toString().trim().length>0 && binding.etinviteUserCode.text.toString().trim().length!=8) {
                    showAlert("추천인 코드는 8자리 입니다.")
                }else if (invateCode && !isinvateCode) {
                    showAlert("추천인 코드가 존재하지 않습니다.")
                }else{

                    binding.loading.loading.visibility = View.VISIBLE
                    HttpAppClient.appInstance
                        .requestUpdate(
                            "Bearer ${appOption.token}",
                            "_users",
                            "_users",
                            documentJson
                        )   .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            showToast(this, resources.getString(R.string.msg_error_server))
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({
                            // Code 1 means the update was accepted; the session is then refreshed
                            // so the stored user info matches the new document.
                            if (it.code == 1){
                                isAuth = false
                                reLogin()
                            }else{
                                showAlert(resources.getString(R.string.msg_error_server))
                            }
                        }, {
                            binding.loading.loading.visibility = View.GONE
                        }).addTo(disposable)

                }
            }
        }
    }



    /**
     * Looks up users whose recommandCode equals the given code, with the bearer token when one is
     * set, records whether any matched, and then continues to changeProfile.
     */
    private fun checkinviteUserCodeListDataFromServer(userCode: String) {


        val uid = JSONObject(toJsonObject(appOption.userInfo).getString("_id"))
        val pipeline = LinkedHashMap<String,Any>()
        // A match stage with an equality test, sent as
        // {"pipeline":{"$match":{"recommandCode":{"$eq":code}}}}; the backslash keeps Kotlin from
        // reading $match as a template.
        pipeline["\$match"] = mapOf("recommandCode" to mapOf("\$eq" to userCode) )
        val jSONObject = JSONObject(mapOf("pipeline" to pipeline))
        (if(appOption.token!!.isNotBlank()) HttpAppClient.appInstance.requestFeedData("Bearer ${appOption.token}", "_users","_users" , jSONObject)
        else HttpAppClient.appInstance.requestFeedData( "_users","_users", jSONObject))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnError {
            showToast(this, resources.getString(R.string.msg_error_server))
        }
        .unsubscribeOn(Schedulers.io())
        .subscribe({ document ->
            run {

                // Any returned document counts as a valid code; an empty result makes
                // changeProfile show the not-found alert.
                isinvateCode = document.data.isNotEmpty()

                binding.loading.loading.visibility = View.GONE

                changeProfile()

            }
        }, {
            binding.loading.loading.visibility = View.GONE
        }).addTo(disposable)
    }




    /**
     * Logs in again with the stored credentials to refresh the token and user info after the
     * profile update, then shows the completion dialog and closes the activity once it is
     * dismissed.
     */
    private fun reLogin() {
        val jSONObject = JSONObject(mutableMapOf(
            "loginId" to appOption.loginId,
            "loginPw" to appOption.loginPw,
            "registerType" to appOption.registerType,
            "isShortToken" to  true
        ))
        // Password login is the default; the flags are checked in order: auto-login keeps it,
        // otherwise social auto-login uses SNS login, otherwise admin auto-login uses the
        // token-based login.
        var onResult: Single<ResultToken> = HttpAppClient.appInstance.requestLogin( jSONObject, appOption.sysLocale!!)
        if (appOption.isAutoLogin!!) {
            onResult = HttpAppClient.appInstance.requestLogin( jSONObject, appOption.sysLocale!!)
        } else {
            if (appOption.isSocialAutoLogin!!) {
                onResult = HttpAppClient.appInstance.requestSnsLogin(JSONObject(mapOf(
                    "userId" to appOption.socialId,
                    "email" to appOption.loginId,
                    "socialType" to appOption.socialType,
                    "registerType" to appOption.registerType,
                    "isShortToken" to  true
                )),appOption.sysLocale!!)

            } else {
                if (appOption.isOhmyappAdminAutoLogin!!) {
                    onResult = HttpAppClient.appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)

                }

            }
        }

        onResult
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                showToast(this, resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({ dataToken ->
                run {

                    binding.loading.loading.visibility = View.GONE
                    if (dataToken.code == 1) {



                        // The refreshed message replaces the stored user info, so this screen and
                        // others read the new designerStatus afterwards.
                        appOption.userInfo = dataToken.message
                        appOption.token = dataToken.accessToken
                        token = dataToken.accessToken

                        baseUserInfo = toJsonObject( dataToken.message)

                        // Parses the message as extended JSON and reads _id as an ObjectId, so _id
                        // must be in ObjectId form or this throws.
                        appOption.userIndex = JsonObject( dataToken.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()

                        // finish runs only after the completion dialog emits, so the user sees the
                        // message before the screen closes.
                        showAlertDialogNoTitle(this, "신청이 완료되었습니다. \n심사는 주말 제외 1~3일 소요됩니다.")
                            .toObservable()
                            .subscribe {
                                finish()
                            }.addTo(disposable)
                    } else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)
    }
    /**
     * Shows a message dialog with no title, and keeps its subscription in disposable so it is
     * released with the activity.
     */
    private fun showAlert(msg:String){
        showAlertDialogNoTitle(this, msg)
                .toObservable()
                .subscribe()
                .addTo(disposable)
    }

    /**
     * True only when every entry of REQUIRED_PERMISSIONS is granted for this context.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
