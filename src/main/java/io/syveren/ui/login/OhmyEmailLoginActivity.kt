/*
 * An email and password sign-in screen that reads its colors, fonts and feature flags from
 * getAppOption() and sends every server call through HttpAppClient. The login button calls
 * requestLogin, or calls confirmEmail when the auth-code row is showing; a confirmed code runs
 * login again. A successful login stores the token and calls loginSuccess, which pushes device
 * data with updateUtil, waits for resultCode to leave -99, fetches user info and then picks the
 * next screen. When a service URL and token are set, a banner and the back button can clear them
 * and reload "_properties" through getProperties. Every Rx subscription is added to disposable.
 */
package io.syveren.ui.login

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts

import com.bumptech.glide.Glide
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges

import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityEmailLoginBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class OhmyEmailLoginActivity: BaseActivity() {
    /**
     * Non-null only between inflation in onCreate and onDestroy; the binding getter throws if it
     * is read outside that window.
     */
    private var _binding: ActivityEmailLoginBinding? = null
    private val binding get() = _binding!!
    /**
     * -99 marks "no result yet". loginSuccess replaces this with a fresh Variable before each
     * updateUtil call, and its subscriber ignores every value whose code is still -99.
     */
    var resultCode : Variable<ResultCode> = Variable(ResultCode(-99,""))

    /**
     * Taken from the "isLoginActivity" intent extra. When true, back always finishes instead of
     * disconnecting from the current service.
     */
    private var isLoginActivity = false
    companion object {
        const val TAG = "OhmyEmailLoginActivity"
    }
    /**
     * Back disconnects rather than leaves only when the package passes isOhmyapp, both
     * ohmyServiceUrl and ohmyToken are non-blank, and the screen was not opened as a login
     * activity. Disconnecting clears the service fields, resets the client URL and calls
     * getProperties with isReload false, so a successful reply opens the main screen and clears
     * the task. In every other case the activity just finishes.
     */
    private val callback = onBackPressedDispatcher.addCallback(this /* lifecycle owner */, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The !! on ohmyServiceUrl and ohmyToken means both must be non-null here; a null
            // value throws before the blank checks run.
            if(isOhmyapp(packageName) && getAppOption().ohmyServiceUrl!!.isNotBlank() && getAppOption().ohmyToken!!.isNotBlank() && !isLoginActivity){
                binding.lySample.visibility = View.VISIBLE
                getAppOption().ohmyPackage = ""
                getAppOption().ohmyServiceUrl = ""
                getAppOption().ohmyServiceId = ""
                getAppOption().isMyService = false
                getAppOption().isOhmyappAdminAutoLogin = false
                // The base URL is reset before getProperties so the "_properties" request goes to
                // the default host and not to the service that was just cleared.
                HttpAppClient.setUrl("api.example/")
                getProperties()
            }else{
                finish()
            }
        }
    })

    /**
     * This receives the result of AgreeDialogActivity, which loginSuccess launches. Only a
     * returned intent whose "multiFinish" extra is true has an effect. Otherwise the user stays on
     * this screen with nothing further triggered.
     */
    private val activityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null) {
            // The flag is copied onto this activity's own intent and returned with REFRESH_CODE,
            // so the caller of this screen gets the same finish signal.
            if(result.data!!.getBooleanExtra("multiFinish", false)) {
                intent.putExtra("multiFinish", true)
                setResult(REFRESH_CODE, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityEmailLoginBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Color.parseColor throws IllegalArgumentException on malformed input, so backNav and
        // loading must hold valid color strings such as "#RRGGBB".
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().loading))
        if(intent.hasExtra("isLoginActivity")) {
            isLoginActivity = intent.getBooleanExtra("isLoginActivity", false)
        }
        // When isAuth is false, the toolbar is shown, its title colored with base0, and passed to
        // initActivityBinding. When it is true, no toolbar is passed. The !! requires isAuth to be
        // non-null.
        if (!getAppOption().isAuth!!) {
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(getAppOption().base0))
            this.initActivityBinding(false, false, binding.toolbar)
        } else {
            this.initActivityBinding(false, false)
        }
        val view = binding.root
        applySystemBarInsets(view)
        // Hide the keyboard when the background is tapped
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // currentFocus is null when no view holds focus; the run block is then skipped and
                // nothing is hidden.
                val view = this.currentFocus
                val imm =
                    this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                view?.run {
                    imm.hideSoftInputFromWindow(this.windowToken, 0)
                }
            }.addTo(disposable)

        // Same test as the back handler, minus isLoginActivity. The connection banner appears only
        // while a service URL and token are both set.
        if(isOhmyapp(packageName) && getAppOption().ohmyServiceUrl!!.isNotBlank() && getAppOption().ohmyToken!!.isNotBlank()) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = getAppOption().appName
            // Both the name text and the image act as "back to my app". They clear the same fields
            // as the back handler and reload properties, which navigates to the main screen on
            // success.
            listOf(binding.name,binding.imageView16).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        getAppOption().ohmyPackage = ""
                        getAppOption().ohmyServiceUrl = ""
                        getAppOption().ohmyServiceId = ""
                        getAppOption().isMyService = false
                        getAppOption().isOhmyappAdminAutoLogin = false
                        HttpAppClient.setUrl("api.example/")
                        getProperties()
                    }.addTo(disposable)
            }
            // Reloads with isReload true, so a successful reply re-runs initUi on this screen
            // instead of navigating away.
            binding.imageView36.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getProperties(true)
                }.addTo(disposable)
        }else{
            binding.lySample.visibility = View.GONE
        }
        // initUi sets this background again, so a properties reload that calls initUi also
        // refreshes the color.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))
        initUi()
    }


    /**
     * Requests the "_properties" meta for sysLocale on the io scheduler and handles the reply on
     * the main thread. The reply's "apps", "common" and "socket" entries feed setAppSetting,
     * setCommonSetting and setSocket. After that, the screen either rebuilds itself or hands off
     * to the main screen.
     */
    private fun getProperties(isReload: Boolean = false, isBackpressed: Boolean = false) {
        HttpAppClient.getAppInstance().requestMeta("_properties", getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG,it)
                    Toast.makeText(this@OhmyEmailLoginActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { document ->
                    if (document.containsKey("apps")){
                        // Each entry is tested in list order: first appName, then
                        // aos.appandPackageName, then aos.packageName, the last two against this
                        // package or ohmyPackage. The first entry passing any test is applied and
                        // the loop stops. Example: with [A whose packageName matches, B whose
                        // appName matches], A wins because it is visited first. If no entry
                        // matches, no app setting is applied.
                        for (i in document["apps"] as List<Map<*, *>>){
                            if(getAppOption().appName == i["appName"]){
                                setAppSetting(i)
                                break
                            }
                            if(i["aos"].toMapAny().containsKey("appandPackageName") && (i["aos"].toMapAny()["appandPackageName"] == this.packageName || i["aos"].toMapAny()["appandPackageName"] == getAppOption().ohmyPackage)){
                                setAppSetting(i)
                                break
                            }
                            if(i["aos"].toMapAny()["packageName"] == this.packageName || i["aos"].toMapAny()["packageName"] == getAppOption().ohmyPackage){
                                setAppSetting(i)
                                break
                            }
                        }
                        if(document.containsKey("common")){
                            setCommonSetting(document["common"] as Map<*, *>)
                        }

                        // On reload the UI is rebuilt in place. Otherwise OhmyappMainActivity is
                        // chosen only when both isOhmyapp(packageName) and isOhmyapp() are true,
                        // and MainActivity is chosen in every other case.
                        if(isReload) {
                            initUi()
                        }else{
                            val intent = if(isOhmyapp(packageName) && isOhmyapp()) {
                                Intent(this@OhmyEmailLoginActivity, OhmyappMainActivity::class.java)
                            }else {
                                Intent(this@OhmyEmailLoginActivity, MainActivity::class.java)
                            }
                            // CLEAR_TOP together with finishAffinity closes this task's
                            // activities, so back from the main screen does not return to login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finishAffinity()
                        }
                    }else{
                        // With no "apps" key, an alert is shown and the activity finishes once the
                        // dialog observable emits. Subscribing does not block, so the "common" and
                        // "socket" handling below still runs.
                        showAlertDialogNoTitle(this@OhmyEmailLoginActivity,resources.getString(R.string.msg_properties_server_error)).toObservable().subscribe {
                            finish()
                        }
                    }
                    if(document.containsKey("common")){
                        setCommonSetting(document["common"] as Map<*, *>)
                    }

                    if(document.containsKey("socket") && document["socket"] != null && (document["socket"] as Map<*, *>).containsKey("isActive") && document["socket"] != null && (document["socket"] as Map<*, *>)["isActive"].toString().parseBoolean()){
                        setSocket(document["socket"] as Map<*, *>)
                    }
                }
            ).addTo(disposable)
    }

    override fun onDestroy() {
        // The reference is dropped before super.onDestroy so the destroyed view tree is not held;
        // any later binding read throws.
        _binding = null
        super.onDestroy()
    }
    /**
     * Sets localized texts, applies theme colors, fonts and sizes from getAppOption(), and wires
     * the click and text-change streams. It is called from onCreate and again from getProperties
     * when isReload is true.
     */
    private fun initUi() {
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)
        binding.textView4.text = resources.getString(R.string.str_first_login_code_guide)
        binding.etConfirm.hint = resources.getString(R.string.hint_confirm_email)
        binding.tvReConfirm.text = resources.getString(R.string.str_resend_auth_code)
        binding.textView2.text = resources.getString(R.string.label_pw)
        binding.etId.hint = resources.getString(R.string.hint_email_address)
        binding.etPw.hint = resources.getString(R.string.label_pw)
        binding.textView.text = resources.getString(R.string.hint_email_address)
        binding.tvFinePw.text = resources.getString(R.string.label_find_pw)
        binding.tvJoin.text = resources.getString(R.string.label_join)
            // For the package name in this literal, constraintLayout7 is hidden while no service
            // URL or token is set. Nothing here makes it visible again.
            if(packageName == "io.ohmyapp.sample.aos"){
                if(getAppOption().ohmyServiceUrl!!.isBlank() && getAppOption().ohmyToken!!.isBlank()) {
                    binding.constraintLayout7.visibility = View.GONE
                }
            }
        // If any social login flag is set, a text title replaces the logo. Otherwise Glide loads
        // loginImageUrl into the logo. The || short-circuits left to right, so flags after the
        // first true one are never dereferenced by !!.
        if(getAppOption().isApple!! || getAppOption().isGoogle!! || getAppOption().isKakao!! || getAppOption().isKakaoSync!!) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.ivLogo.visibility = View.GONE
        }else{
            binding.tvTitle.visibility = View.GONE
            binding.ivLogo.visibility = View.VISIBLE
            Glide.with(this).load(getAppOption().loginImageUrl).into(binding.ivLogo)
        }
        binding.tvTitle.text = resources.getString(R.string.str_login)
        binding.btnLogin.text = resources.getString(R.string.str_login)

        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))
        // One GradientDrawable is shared as the background of all three inputs: a fixed dark fill
        // in "dark" mode, the textField color otherwise, with 16dp corners.
        val shape = GradientDrawable()
        if(getAppOption().colorMode == "dark"){
            shape.setColor(Color.parseColor("#2C2C2E"))
        }else{
            shape.setColor(Color.parseColor(getAppOption().textField))
        }
        shape.cornerRadius = 16.dpToPx().toFloat()
        binding.etId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etId.setTextColor(Color.parseColor(getAppOption().base0))
        binding.etId.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etId.background = shape
        binding.etId.setHintTextColor(Color.parseColor(getAppOption().hint))

        binding.etPw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etPw.setTextColor(Color.parseColor(getAppOption().base0))
        binding.etPw.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etPw.background = shape
        binding.etPw.setHintTextColor(Color.parseColor(getAppOption().hint))

        binding.etConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.etConfirm.setTextColor(Color.parseColor(getAppOption().base0))
        binding.etConfirm.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etConfirm.background = shape
        binding.etConfirm.setHintTextColor(Color.parseColor(getAppOption().hint))

        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.tvTitle.setTextColor(Color.parseColor(getAppOption().base0))
        binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)
        binding.textView12.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.textView12.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.textView12.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvFinePw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.tvFinePw.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.tvFinePw.typeface = resources.getFont(R.font.pretendard_regular)
        if(getAppOption().isJoin == true){
            binding.tvJoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.tvJoin.setTextColor(Color.parseColor(getAppOption().baseM1))
            binding.tvJoin.typeface = resources.getFont(R.font.pretendard_regular)
            binding.tvJoin.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startActivity(Intent(this, OhmyJoinActivity::class.java))
                }.addTo(disposable)
        }else{
            binding.textView12.visibility = View.GONE
            binding.tvJoin.visibility = View.GONE
        }
        val buttonShape = GradientDrawable()
        buttonShape.cornerRadius = 16.dpToPx().toFloat()
        buttonShape.setColor(Color.parseColor(getAppOption().main))
        binding.btnLogin.background = buttonShape
        binding.btnLogin.setTextColor(Color.parseColor(getAppOption().baseM3))
        binding.btnLogin.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.textView.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView2.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.textView2.typeface = resources.getFont(R.font.pretendard_medium)
        binding.textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.textView4.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.textView4.typeface = resources.getFont(R.font.pretendard_medium)

        binding.tvReConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.tvReConfirm.setTextColor(Color.parseColor(getAppOption().baseM2))
        binding.tvReConfirm.typeface = resources.getFont(R.font.pretendard_medium)
        // Dark mode overrides the base0 text colors set above with white. This block must stay
        // after those lines or it would be overwritten.
        if(getAppOption().colorMode == "dark"){
            binding.tvTitle.setTextColor(Color.parseColor("#FFFFFF"))
            binding.ivViewPw.setColorFilter(Color.parseColor("#FFFFFF"))
            binding.etId.setTextColor(Color.parseColor("#FFFFFF"))
            binding.etPw.setTextColor(Color.parseColor("#FFFFFF"))
            binding.etConfirm.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // Tapping switches to masking when the field currently shows plain text (HideReturns), and
        // otherwise reveals it. If the layout starts with any other method, the first tap reveals
        // the password.
        binding.ivViewPw.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(binding.etPw.transformationMethod == HideReturnsTransformationMethod.getInstance()){
                    binding.etPw.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    binding.etPw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            }.addTo(disposable)

        // throttleFirst passes one click and drops further clicks for BUTTON_SKIP_DURATION ms. A
        // visible confirm row means the server asked for an auth code, so the button submits that
        // code instead of logging in.
        binding.btnLogin.clicks()
            .throttleFirst(BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if(binding.lyConfirm.visibility == View.VISIBLE){
                    confirmEmail()
                }else{
                    login()
                }
            }
            .addTo(disposable)

        binding.tvFinePw.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this, OhmyFindPasswordActivity::class.java))
            }.addTo(disposable)

        // Editing the email hides the code row and clears the code, so the next button press is a
        // plain login. skipInitialValue stops this from firing as soon as it subscribes.
        binding.etId.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.lyConfirm.visibility = View.GONE
                binding.etConfirm.setText("")
            }.addTo(disposable)
        // The password field follows the same rule as the email field: any edit returns the button
        // to plain login.
        binding.etPw.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                binding.lyConfirm.visibility = View.GONE
                binding.etConfirm.setText("")
            }.addTo(disposable)
        // Resends the code to whatever email is in the field at the moment of the tap.
        binding.tvReConfirm.clicks().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                reSendEmail()
            }.addTo(disposable)
    }
    /**
     * Reads both fields when called, so when confirmEmail triggers it, it uses the current text.
     */
    private fun login(){
        val id = binding.etId.text
        val pw = binding.etPw.text
        requestLogin(id.toString(),pw.toString())
    }

    private fun requestLogin(id:String, pw:String) {
        binding.loading.loading.visibility = View.VISIBLE
        // registerType is sent only when loginProcessType is exactly "". Example:
        // "ignoreRegisterType" or any other value omits it. confirmEmail and loginSuccess test for
        // "ignoreRegisterType" instead.
        val loginJson = if (getAppOption().loginProcessType == ""){
            val loginData = mutableMapOf(
                "loginId" to id,
                "loginPw" to pw,
                "registerType" to getAppOption().registerType,
                "isShortToken" to true
            )
            JSONObject(loginData)
        } else {
            val loginData = mutableMapOf(
                "loginId" to id,
                "loginPw" to pw,
                "isShortToken" to true
            )
            JSONObject(loginData)
        }
        HttpAppClient.getAppInstance().requestLogin(loginJson, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG,it)
                    Toast.makeText(this@OhmyEmailLoginActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    when (it.code) {
                        // Login Success
                        1 -> {
                            // The token goes to the ohmy* fields only when isOhmyapp() holds and
                            // no service URL is set; otherwise it goes to userInfo and token.
                            // loginSuccess uses the same rule to pick the Bearer token.
                            if(isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank()) {
                                getAppOption().ohmyUserInfo = it.message
                                getAppOption().ohmyToken = it.accessToken
                            }else{
                                getAppOption().userInfo = it.message
                                getAppOption().token = it.accessToken
                            }
                            // Credentials are stored with isAutoLogin true, so they are kept for a
                            // later automatic sign-in.
                            setToken(it.accessToken)
                            setBaseUserInfo(it.message.toJsonObject())
                            getAppOption().isAutoLogin = true
                            getAppOption().loginId = id
                            getAppOption().loginPw = pw
                            // message is parsed as JSON into a BSON document, and "_id" is read as
                            // an ObjectId and stored as its hex string. A missing or non-ObjectId
                            // "_id" throws here, before loginSuccess is reached.
                            getAppOption().userIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                            loginSuccess()
                        }
                        // registerType Error
                        0 -> {
                            // The message is inserted into the formatted string resource for a
                            // different social account.
                            showAlert(String.format(resources.getString(R.string.msg_error_different_social_account), it.message))
                        }
                        // Auth code Error
                        2 -> {
                            // Code 2 shows the auth-code row and focuses it, which switches the
                            // login button to confirmEmail.
                            binding.lyConfirm.visibility = View.VISIBLE
                            binding.etConfirm.requestFocus()
                            showAlert(resources.getString(R.string.label_confirm_email))
                        }
                        else -> {
                            showAlert(it.message.toString())
                        }
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Runs after requestLogin stores the token. It builds device data, sends it to "_users"
     * through updateUtil, then fetches user info and routes to the next screen.
     */
    private fun loginSuccess() {
        try{
            binding.loading.loading.visibility = View.VISIBLE
            // registerType is added only when the admin auto-login flag parses false and
            // loginProcessType is not "ignoreRegisterType".
            val map = mutableMapOf("_id" to getLoginUserId(), "appVersion" to getAppOption().appVersion,"osVersion" to getAppOption().osVersion,"fcmToken" to getAppOption().fcmToken,"osType" to "aos", "language" to getAppOption().sysLocale)
            val json = JSONObject(map)
            if(!getAppOption().isOhmyappAdminAutoLogin.parseBoolean() && getAppOption().loginProcessType != "ignoreRegisterType") {
                json.put("registerType",getAppOption().registerType)
            }
            // A fresh Variable set to -99 is created for each call, and updateUtil reports its
            // outcome through it.
            resultCode = Variable(ResultCode(-99,""))
            updateUtil(this@OhmyEmailLoginActivity,disposable,"_users","_users",json,resultCode)

            // Any code other than -99, success or not, moves on to fetching user info; the code
            // itself is not inspected further.
            resultCode.asObservable().subscribe {
                if(it.code != -99) {
                    val map = mutableMapOf(
                        "isShortToken" to true
                    )
                    val json = JSONObject(map)
                    // The Bearer token is chosen by the same rule used when requestLogin stored
                    // it.
                    HttpAppClient.getAppInstance().requestGetUserInfo("Bearer ${if(isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank()) getAppOption().ohmyToken else getAppOption().token}",json, getAppOption().sysLocale!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                errorLog(TAG, it)
                                Toast.makeText(
                                    this@OhmyEmailLoginActivity,
                                    resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                                ).show()
                            },
                            onSuccess = {
                                if(isOhmyapp()) {
                                    // Under isOhmyapp() the target fields depend on whether a
                                    // service URL is set. Outside it, the reply always goes to
                                    // userInfo and token.
                                    if (getAppOption().ohmyServiceUrl!!.isBlank()) {
                                        getAppOption().ohmyUserInfo = it.message
                                        getAppOption().ohmyToken = it.accessToken
                                    } else {
                                        getAppOption().userInfo = it.message
                                        getAppOption().token = it.accessToken
                                    }
                                } else {
                                    getAppOption().userInfo = it.message
                                    getAppOption().token = it.accessToken
                                }
                                binding.loading.loading.visibility = View.GONE
                                if(!getAppOption().userInfo.toJsonObject().has("isMarketing")) {
                                    val intent =Intent(this@OhmyEmailLoginActivity, AgreeDialogActivity::class.java)
                                    activityResult.launch(intent)
                                }else {
                                    // loadingSwitch is a JSON array string of rule objects. Each
                                    // element is turned into a map by Jackson, and switchCondition
                                    // evaluates the rules against the parsed userInfo. The result
                                    // must be a map holding a "movePage" map whose "type" picks
                                    // the destination. A "type" with no matching branch starts
                                    // nothing and leaves the user here with loading hidden.
                                    if(getAppOption().loadingSwitch!!.isNotBlank()){
                                        val arr = JSONArray(getAppOption().loadingSwitch!!)
                                        val list = mutableListOf<Any>()
                                        for(i in 0 until arr.length()){
                                            val map = ObjectMapper().readValue(
                                                arr.get(i).toString(),
                                                MutableMap::class.java
                                            )
                                            list.add(map)
                                        }

                                        val html = (list as List<Map<*, *>>).switchCondition(mapOf("userInfo" to ObjectMapper().readValue(getAppOption().userInfo, MutableMap::class.java)))
                                        try {
                                            val movePage = (html as Map<*, *>)["movePage"] as Map<*, *>
                                            when (movePage["type"]) {
                                                "main" -> {
                                                    // The "main" destination uses the same choice and
                                                    // task clearing as getProperties.
                                                    val intent = if(isOhmyapp(packageName) && isOhmyapp()) {
                                                        Intent(this@OhmyEmailLoginActivity, OhmyappMainActivity::class.java)
                                                    }else {
                                                        Intent(this@OhmyEmailLoginActivity, MainActivity::class.java)
                                                    }
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    startActivity(intent)
                                                    finishAffinity()
                                                }
                                                "list" -> {
                                                    // This screen stays in the back stack. A missing
                                                    // "metaCode" or "menuName" becomes the string
                                                    // "null", because toString is called on a null
                                                    // value.
                                                    val intent = Intent(this@OhmyEmailLoginActivity, OhmyBasicActivity::class.java)
                                                    intent.putExtra("metaCode", movePage["metaCode"].toString())
                                                    intent.putExtra(
                                                        "title",
                                                        movePage["menuName"].toString()
                                                    )
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    startActivity(intent)
                                                }
                                                "multiList" -> {
                                                    // Each optional flag is cast with as Boolean. A
                                                    // non-Boolean value throws ClassCastException, which
                                                    // the catch below turns into a jump to the main
                                                    // screen.
                                                    val intent =
                                                        Intent(this@OhmyEmailLoginActivity, OhmyMultiBasicActivity::class.java)
                                                    intent.putExtra("metaCode", movePage["metaCode"].toString())
                                                    if (movePage.containsKey("isNested")) {
                                                        intent.putExtra("isNested", movePage["isNested"] as Boolean)
                                                    }
                                                    if (movePage.containsKey("initRefresh")) {
                                                        intent.putExtra("initRefresh", movePage["initRefresh"] as Boolean)
                                                    }
                                                    if (movePage.containsKey("isToolbar")) {
                                                        intent.putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                                    }
                                                    startActivity(intent)
                                                }
                                                "create","edit" -> {
                                                    // "itemId" is set only for "edit", from the
                                                    // logged-in user's "$oid". "isPropertiesLogin" is
                                                    // always true, and CLEAR_TOP applies.
                                                    val intent = Intent(this@OhmyEmailLoginActivity, OhmyCrudActivity::class.java)
                                                    intent.putExtra("metaCode", movePage["metaCode"].toString())
                                                    if (movePage["type"].toString() != "create") {
                                                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                                    }
                                                    if(movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    if (movePage.containsKey("isToolbar")) {
                                                        intent.putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                                    }
                                                    intent.putExtra(
                                                        "isPropertiesLogin",
                                                        true
                                                    )
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    startActivity(intent)
                                                }
                                            }
                                        }catch (e: java.lang.Exception){
                                            // Any failure while reading or routing on movePage
                                            // falls back to the main screen, with the task
                                            // cleared.
                                            Log.e(TAG, e.stackTraceToString())
                                            val intent = if(isOhmyapp(packageName) && isOhmyapp()) {
                                                Intent(this@OhmyEmailLoginActivity, OhmyappMainActivity::class.java)
                                            }else {
                                                Intent(this@OhmyEmailLoginActivity, MainActivity::class.java)
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            startActivity(intent)
                                            finishAffinity()
                                        }
                                    }else{
                                        // With no loadingSwitch rules, the main screen always
                                        // follows.
                                        val intent = if(isOhmyapp(packageName) && isOhmyapp()) {
                                            Intent(this@OhmyEmailLoginActivity, OhmyappMainActivity::class.java)
                                        }else {
                                            Intent(this@OhmyEmailLoginActivity, MainActivity::class.java)
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finishAffinity()
                                    }
                                }
                            }
                        ).addTo(disposable)
                }
            }.addTo(disposable)
        }catch (e: Exception){
            // This catch covers only exceptions thrown while building the request and subscribing.
            // Errors inside the later asynchronous callbacks are not routed here.
            Log.e(TAG,e.stackTraceToString())
            Toast.makeText(this@OhmyEmailLoginActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the current email field with isShortToken. Code 1 shows a sent message; any other code
     * shows the server's message.
     */
    private fun reSendEmail(){
        binding.loading.loading.visibility = View.VISIBLE
        val map = mutableMapOf("userEmail" to binding.etId.text.toString(), "isShortToken" to true)
        val json = JSONObject(map)
        HttpAppClient.getAppInstance().requestReSendEmail(json, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG,it)
                    Toast.makeText(this@OhmyEmailLoginActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    when (it.code) {
                        // Sent
                        1 -> showAlert(resources.getString(R.string.msg_complete_send))
                        // Failed
                        else -> showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    private fun confirmEmail(){
        binding.loading.loading.visibility = View.VISIBLE

        // registerType is left out only for "ignoreRegisterType". This test differs from
        // requestLogin, which omits it for any non-empty loginProcessType.
        val map = if (getAppOption().loginProcessType == "ignoreRegisterType"){
            mutableMapOf("email" to binding.etId.text.toString(), "authcode" to binding.etConfirm.text.toString(), "isShortToken" to true)
        }else{
            mutableMapOf("email" to binding.etId.text.toString(), "authcode" to binding.etConfirm.text.toString(), "registerType" to getAppOption().registerType, "isShortToken" to true)
        }
        val json = JSONObject(map)
        HttpAppClient.getAppInstance().requestConfirmEmail(json, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG,it)
                    Toast.makeText(this@OhmyEmailLoginActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    when (it.code) {
                        // Confirmed
                        1 -> {
                            // Once the code is confirmed, login is repeated with the current field
                            // values; a code-2 reply shows the row again.
                            login()
                        }
                        // Failed
                        else -> showAlert(it.message.toString())
                    }

                }
            ).addTo(disposable)
    }

    /**
     * Shows the dialog and ignores its result; the subscription is added to disposable with the
     * others.
     */
    private fun showAlert(msg: String){
        showAlertDialogNoTitle(this,msg).toObservable().subscribe().addTo(disposable)
    }
}
