/*
 * Hosts an email and password login screen whose result depends on the server's code: a different
 * social account, success, or an unverified email that opens a code-confirmation panel. On success
 * it updates the user's `_users` record and refreshes the user info. It then opens a consent
 * dialog, a page chosen by a configured switch condition, or the main screen. When an ohmy app has
 * a service URL and token set, a "back to my app" area and the back key clear those service
 * settings, reset `HttpAppClient.url` and reload app properties to pick the app to apply. Login,
 * confirmation and resend share one loading overlay, and every Rx subscription is collected in
 * `disposable`.
 */
package io.syveren.ui.ohmyappSample

import android.content.Intent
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
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyappEmailLoginBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.login.OhmyFindPasswordActivity
import io.syveren.ui.login.OhmyJoinActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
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
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * The login button acts as "confirm code" only while `lyConfirm` is visible; `requestLogin` shows
 * that panel on code 2 and any edit of the ID or password hides it again.
 */
class OhmySampleEmailLoginActivity : BaseActivity() {

    /**
     * Nullable so `onDestroy` can drop the views; `binding` throws if read while this is null, so
     * it works only between the inflate in `onCreate` and `onDestroy`.
     */
    private var mBinding: ActivityOhmyappEmailLoginBinding? = null
    private val binding get() = mBinding!!
    /**
     * Code -99 means "no answer yet": `loginSuccess` installs a fresh `Variable` with -99 before
     * each update and waits for the first other code.
     */
    var resultCode = Variable(ResultCode(-99, ""))
    /**
     * Registered when the activity is constructed, with the activity as lifecycle owner and
     * enabled from the start, so it handles every back press. `finish()` is called right after
     * `getProperties()` without waiting for the properties response.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Same test as in `onCreate`; both `ohmyServiceUrl` and `ohmyToken` must be non-null
            // here because `!!` throws otherwise.
            if (packageName.isOhmyapp() && ((appOption.ohmyServiceUrl!!.isNotBlank()) && (appOption.ohmyToken!!.isNotBlank()))) {
                binding.lySample.visibility = View.VISIBLE

                appOption.ohmyPackage = ""
                appOption.ohmyServiceUrl = ""
                appOption.ohmyServiceId = ""
                appOption.myService = false
                appOption.ohmyappAdminAutoLogin = false
                // Only this back path disconnects the chat socket; the click path in `onCreate`
                // leaves the socket alone and clears `appName` instead. The safe call skips the
                // disconnect when no socket exists.
                webSocketChat?.DisConnection()
                HttpAppClient.url = "app-server.example/"
                getProperties()
            }
            finish()
        }
    })

    /**
     * Handles the result of the consent dialog launched in `loginSuccess`. Only data carrying
     * `multiFinish=true` closes this screen; a cancelled dialog with no data leaves it open.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
        if (it.data?.getBooleanExtra("multiFinish", false) == true) {
            // Reuses this activity's own launch intent as result data, so the caller receives
            // `multiFinish` together with `REFRESH_CODE`.
            intent.putExtra("multiFinish", true)
            setResult(REFRESH_CODE, intent)
            finish()
        }
    }
    /**
     * The binding is inflated and set as content first, because every later step, `initUi`
     * included, reads `binding`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyappEmailLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActivityBinding(fullScreen = false)
        binding.root.applySystemBarInsets()
        // Tapping the background hides the keyboard for whichever view has focus; if no view has
        // focus, nothing happens.
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
            val view: View? = this.currentFocus
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            view?.let{
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }.addTo(disposable)

        // The sample return area is shown only when the package is an ohmy app and both the
        // service URL and token are non-blank; otherwise it is removed from layout with `GONE`.
        if (packageName.isOhmyapp() && ((appOption.ohmyServiceUrl!!.isNotBlank()) && (appOption.ohmyToken!!.isNotBlank()))) {
            binding.appName.text = appOption.appName
            // All three views share one handler: it clears the service options and the app name,
            // resets the base URL and reloads properties, which then navigate to a main screen.
            listOf(binding.lySample,binding.name,binding.imageView16).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                    appOption.ohmyPackage = ""
                    appOption.ohmyServiceUrl = ""
                    appOption.ohmyServiceId = ""
                    appOption.myService = false
                    appOption.ohmyappAdminAutoLogin = false
                    appOption.appName = ""

                    HttpAppClient.url = "app-server.example/"
                    getProperties()
                }.addTo(disposable)
            }
        } else {
            binding.lySample.visibility = View.GONE
        }

        initUi()
    }

    /**
     * Fetches the `_properties` meta for the system locale on the io scheduler and handles the
     * reply on the main thread. With an `apps` list, each app in order is tested by name, then by
     * `aos.appandPackageName`, then by `aos.packageName`. Either package field may equal this
     * package or `ohmyPackage`, and the first app passing any test has its settings applied. An
     * earlier app matching only by package therefore wins over a later app matching by name. If
     * none matches, no app settings are applied, but navigation still happens.
     */
    private fun getProperties() {
        HttpAppClient.getAppInstance().requestMeta("_properties",appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                if(it.containsKey("apps")) {
                    // Unchecked cast; the reply must hold a list of maps under `apps`.
                    val apps: List<Map<*,*>> = it["apps"] as List<Map<*, *>>

                    for (app in apps) {
                        if (appOption.appName == app["appName"]) {
                            app.setAppSetting()
                            break
                        }
                        // The `containsKey` guard keeps an `aos` map without `appandPackageName`
                        // from being compared at all in this test; the `packageName` test below
                        // has no such guard.
                        if (app["aos"].toMapAny().containsKey("appandPackageName") &&
                            ((app["aos"].toMapAny()["appandPackageName"] == packageName) ||
                                (app["aos"].toMapAny()["appandPackageName"] == appOption.ohmyPackage))) {
                            app.setAppSetting()
                            break
                        }
                        if ((app["aos"].toMapAny()["packageName"] == packageName) ||
                            (app["aos"].toMapAny()["packageName"] == appOption.ohmyPackage)) {
                            app.setAppSetting()
                            break
                        }
                    }
                    // Shows whatever `appName` the chosen app's settings left, or the previous
                    // value if no app matched.
                    binding.appName.text = appOption.appName
                    // Both ohmy checks must hold to open the ohmy main screen; otherwise the
                    // generic main screen opens.
                    val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(this, OhmyappMainActivity::class.java) // 메인화면
                    }else {
                        Intent(this, MainActivity::class.java) // 메인화면
                    }
                    // With `CLEAR_TOP`, if the target activity is already in the task, the
                    // activities above it are removed instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    // Without an `apps` key, the screen finishes only after the alert's observable
                    // emits.
                    showAlertDialogNoTitle(this, resources.getString(R.string.msg_properties_server_error)).toObservable().subscribe{
                        finish()
                    }
                }

                if (it.containsKey("common")) {
                    (it["common"] as Map<*, *>).setCommonSetting()
                }

                if (it.containsKey("socket") && it["socket"] != null) {
                    // The socket settings are applied only when `socket` is present, non-null, has
                    // an `isActive` key, and that value's string form parses as true. The `common`
                    // and `socket` sections are handled whether or not `apps` was found.
                    if((it["socket"] as Map<*, *>).containsKey("isActive")){
                        if((it["socket"] as Map<*, *>)["isActive"].toString().parseBoolean()){
                            (it["socket"] as Map<*, *>).setSocket()
                        }
                    }
                }
            }).addTo(disposable)
    }

    /**
     * The binding is released before `super.onDestroy()`; any callback that reads `binding` after
     * this point would throw.
     */
    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Sets localized texts, then styles views from `appOption` colors. Each color must be a string
     * `Color.parseColor` accepts, such as `#RRGGBB` or `#AARRGGBB`, or this method throws. It
     * finally wires every click and text-change handler.
     */
    private fun initUi() {
        // The outer panel is hidden only for this exact package when both the service URL and
        // token are blank.
        if (packageName == "io.ohmyapp.sample.aos" && (appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isBlank())) {
            binding.constraintLayout7.visibility = View.GONE
        }

        binding.btnLogin.text = resources.getString(R.string.str_login)
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)
        binding.textView4.text = resources.getString(R.string.str_first_login_code_guide)
        binding.etConfirm.hint = resources.getString(R.string.hint_confirm_email)
        binding.tvReConfirm.text = resources.getString(R.string.str_resend_auth_code)
        binding.tvTitle.text = resources.getString(R.string.str_ohmyapp_login)
        binding.textView2.text = resources.getString(R.string.label_pw)
        binding.etId.hint = resources.getString(R.string.hint_email_address)
        binding.etPw.hint = resources.getString(R.string.label_pw)
        binding.textView.text = resources.getString(R.string.hint_email_address)
        binding.tvFinePw.text = resources.getString(R.string.label_find_pw)
        binding.tvJoin.text = resources.getString(R.string.label_join)

        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.bg)) // 백그라운드

        // One drawable instance backs all three input fields, so changing its color or radius
        // later changes all three at once.
        val textField = GradientDrawable().apply {
            setColor(Color.parseColor(appOption.textField))
            cornerRadius = dpToPx(16).toFloat()
        }
        // Sizes are in dip rather than sp, so they do not follow the system font-scale setting.
        binding.etId.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17f)
        binding.etId.setTextColor(Color.parseColor(appOption.base0))
        binding.etId.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etId.background = textField
        binding.etId.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etPw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17f)
        binding.etPw.setTextColor(Color.parseColor(appOption.base0))
        binding.etPw.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etPw.background = textField
        binding.etPw.setHintTextColor(Color.parseColor(appOption.hint))

        binding.etConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17f)
        binding.etConfirm.setTextColor(Color.parseColor(appOption.base0))
        binding.etConfirm.typeface = resources.getFont(R.font.pretendard_regular)
        binding.etConfirm.background = textField
        binding.etConfirm.setHintTextColor(Color.parseColor(appOption.hint))

        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30f)
        binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))
        binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)

        binding.textView12.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        binding.textView12.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView12.typeface = resources.getFont(R.font.pretendard_regular)

        binding.tvFinePw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        binding.tvFinePw.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvFinePw.typeface = resources.getFont(R.font.pretendard_regular)

        // A null `isJoin` counts as false; the join link and its label are then hidden, and no
        // click handler is attached to them.
        if (appOption.isJoin == true) { // 회원가입
            binding.tvJoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
            binding.tvJoin.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvJoin.typeface = resources.getFont(R.font.pretendard_regular)
            binding.tvJoin.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                startActivity(Intent(this, OhmyJoinActivity::class.java))
            }.addTo(disposable)
        } else {
            binding.textView12.visibility = View.GONE
            binding.tvJoin.visibility = View.GONE
        }

        // A separate drawable from `textField`, so the button color can differ from the input
        // fields.
        val main = GradientDrawable().apply {
            cornerRadius = dpToPx(16).toFloat()
            setColor(Color.parseColor(appOption.main))
        }
        binding.btnLogin.background = main
        binding.btnLogin.setTextColor(Color.parseColor(appOption.baseM3))
        binding.btnLogin.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17f)

        binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
        binding.textView.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView.typeface = resources.getFont(R.font.pretendard_medium)

        binding.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
        binding.textView2.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView2.typeface = resources.getFont(R.font.pretendard_medium)

        binding.textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
        binding.textView4.setTextColor(Color.parseColor(appOption.baseM1))
        binding.textView4.typeface = resources.getFont(R.font.pretendard_medium)

        binding.tvReConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        binding.tvReConfirm.setTextColor(Color.parseColor(appOption.baseM2))
        binding.tvReConfirm.typeface = resources.getFont(R.font.pretendard_medium)


        // Any transformation other than the `HideReturns` singleton, including the password mask
        // or none, counts as hidden. A tap then switches to `HideReturns`, which shows the
        // password; the next tap masks it again.
        binding.ivViewPw.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (binding.etPw.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                binding.etPw.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                binding.etPw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
        }.addTo(disposable)

        // `throttleFirst` passes the first tap and drops further taps inside the
        // `BUTTON_SKIP_DURATION` window. With a 1000 ms window, taps at 0, 300 and 1200 ms would
        // pass only at 0 and 1200, so one tap cannot send two requests.
        binding.btnLogin.clicks().throttleFirst(BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeOn(
            AndroidSchedulers.mainThread()).subscribe {
                // The panel is made visible only by login result code 2, so this branch runs only
                // after the server has reported an unverified email.
                if(binding.lyConfirm.visibility == View.VISIBLE){
                    confirmEmail() // 이메일 인증확인 클릭
                }else{
                    login() // 로그인 클릭
                }
        }.addTo(disposable)

        binding.tvFinePw.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startActivity(Intent(this, OhmyFindPasswordActivity::class.java))
        }.addTo(disposable)

        // `skipInitialValue` stops the current text, which is emitted on subscription, from hiding
        // the panel at startup. Clearing `etConfirm` does not fire this handler, because it
        // watches a different view.
        binding.etId.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.lyConfirm.visibility = View.GONE
            binding.etConfirm.setText("")
        }.addTo(disposable)

        // The same reset for password edits, so a code can only be confirmed for the ID and
        // password that produced code 2.
        binding.etPw.textChanges().skipInitialValue().observeOn(AndroidSchedulers.mainThread()).subscribe {
            binding.lyConfirm.visibility = View.GONE
            binding.etConfirm.setText("")
        }.addTo(disposable)

        // Resending uses whatever is in the ID field at the time of the tap.
        binding.tvReConfirm.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe { // 이메일 재인증 요청
            reSendEmail()
        }.addTo(disposable)
    }

    /**
     * Reads both fields at call time; `confirmEmail` relies on this to repeat the login after a
     * successful confirmation.
     */
    private fun login() {
        val id = binding.etId.text
        val pw = binding.etPw.text
        requestLogin(id.toString(),pw.toString())
    }

    /**
     * Sends `loginId`, `loginPw` and `isShortToken=true`, adding `registerType` only when it is
     * non-blank. The loading overlay is hidden on both error and success before the code is
     * examined.
     */
    private fun requestLogin(id:String, pw: String) {
        binding.loading.loading.visibility = View.VISIBLE
        val tokenParam : MutableMap<String, Any> = mutableMapOf(
            "loginId" to id,
            "loginPw" to pw,
            "isShortToken" to true
        )
        val json =JSONObject(tokenParam)
        if (!appOption.registerType.isNullOrBlank()) {
            json.put("registerType", appOption.registerType)
        }
        HttpAppClient.getAppInstance().requestLogin(json,appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.visibility = View.GONE
                when(it.code){
                    // The server's message is passed as the format argument of the localized
                    // "different social account" text.
                    0 -> { // (타)소셜 계정으로 회원가입 되어 있습니다.
                        val msg = resources.getString(R.string.msg_error_different_social_account)
                        showAlert(String.format(msg, it.message))
                    }
                    // The user info and token go to the ohmy slots or the regular slots depending
                    // on `isOhmyapp()`; `loginSuccess` later reads the token from the same slot.
                    1 -> { // 로그인 성공
                        if(isOhmyapp()) {
                            appOption.ohmyUserInfo = it.message
                            appOption.ohmyToken = it.accessToken
                        }else{
                            appOption.userInfo = it.message
                            appOption.token = it.accessToken
                        }

                        token = it.accessToken
                        baseUserInfo = it.message.toJsonObject()
                        // The entered ID and password are stored with `ohmyAutoLogin=true`, so
                        // they can be reused for a later automatic login.
                        appOption.ohmyAutoLogin = true
                        appOption.ohmyLoginId = id
                        appOption.ohmyLoginPw = pw
                        // Parses the message as extended JSON into BSON and keeps the hex string
                        // of its `_id` ObjectId. A message whose `_id` is `{"$oid": ...}` yields
                        // that 24-character hex. A missing `_id` fails at `!!`, and a non-ObjectId
                        // `_id` fails at `asObjectId()`.
                        appOption.ohmyUserIndex = JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        // Runs last, because it reads the token, `baseUserInfo` and the login user
                        // id set just above.
                        loginSuccess()
                    }
                    2 -> { // 회원가입 후 이메일 미인증
                        // Showing the panel switches the login button to `confirmEmail`, and focus
                        // moves to the code field.
                        binding.lyConfirm.visibility = View.VISIBLE
                        binding.etConfirm.requestFocus()
                        val msg = resources.getString(R.string.label_confirm_email)
                        showAlert(msg)
                    }
                    else -> {
                        // Any other code shows the server's message as is.
                        showAlert(it.message.toString())
                    }
                }
            }).addTo(disposable)
    }

    /**
     * First updates the `_users` record with the app version, OS version, push token, OS type and
     * language. When that update reports any code other than -99, success or not, the user info is
     * fetched with the stored Bearer token. The flow then routes to the consent dialog, a
     * switch-condition page or the main screen. The outer `try` covers only this synchronous
     * setup; the callbacks run later, outside it.
     */
    private fun loginSuccess() {
        try {
            binding.loading.loading.visibility = View.VISIBLE

            val param: Map<String, Any?> = mapOf(
                "_id" to getLoginUserId(),
                "appVersion" to appOption.appVersion,
                "osVersion" to appOption.osVersion,
                "fcmToken" to appOption.fcmToken,
                "osType" to "aos",
                "language" to appOption.sysLocale
            )
            val json = JSONObject(param)

            // `registerType` is sent only when this is not an admin-template auto login and the
            // value is non-blank.
            if (!appOption.ohmyappAdminAutoLogin.parseBoolean()) { // 관리자 템플릿 자동 로그인이 아닐 때.
                if (!appOption.registerType.isNullOrBlank()) {
                    json.put("registerType", appOption.registerType)
                }
            }
            // A fresh `Variable` per call means a code posted during an earlier call cannot
            // satisfy this call's wait.
            resultCode = Variable(ResultCode(-99, ""))
            updateUtil(this, disposable, "_users", "_users", json, resultCode)
            // `filter` with `take(1)` completes on the first real code; the inner `if` repeats the
            // same test.
            resultCode.asObservable().filter { it.code != -99 }.take(1).subscribe { it ->
                if (it.code != -99) {
                    // 여기는 토큰해석 관련된 로직태움
                    val tokenParam: Map<String, Any> = mapOf("isShortToken" to true)
                    val json = JSONObject(tokenParam)

                    // The body carries only `isShortToken`; the Bearer token comes from the same
                    // ohmy or regular slot that `requestLogin` filled.
                    HttpAppClient.getAppInstance().requestGetUserInfo("Bearer ${if(isOhmyapp()){ appOption.ohmyToken }else{ appOption.token }}", json,appOption.sysLocale!!)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                            binding.loading.loading.visibility = View.GONE
                            Log.e(TAG, it.stackTraceToString())
                            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }, onSuccess = {
                            if(isOhmyapp()) {
                                // The refreshed info and token replace the ones stored at login,
                                // in the slot chosen by `isOhmyapp()`.
                                appOption.ohmyUserInfo = it.message
                                appOption.ohmyToken = it.accessToken
                            }else{
                                appOption.userInfo = it.message
                                appOption.token = it.accessToken
                            }
                            binding.loading.loading.visibility = View.GONE
                            if(!baseUserInfo.has("isMarketing")){ // 마케팅관련 check가 없으면 다이얼로그 띄운다.
                                val intent = Intent(this, AgreeDialogActivity::class.java)
                                // The result comes back through `activityResult`; only
                                // `multiFinish=true` closes this screen.
                                activityResult.launch(intent)
                            }else{ // 있으면 자동로그인 처리한다.
                                // Each element of the JSON array in `loadingSwitch` is converted
                                // to a map with Jackson and evaluated by `switchCondition` against
                                // the user info; the result's `movePage` picks the page. For
                                // example,
                                // `{"movePage":{"type":"list","metaCode":"notice","menuName":"Notice"}}`
                                // opens the list screen with metaCode "notice" and title "Notice".
                                // A `type` outside the four handled values opens nothing and
                                // leaves this screen showing.
                                if (appOption.loadingSwitch!!.isNotBlank()) { // 자동로그인 (최초)이 있을경우.
                                    try {
                                    val switchCondition = JSONArray(appOption.loadingSwitch!!)
                                    val arr = arrayListOf<Map<*, *>>()
                                    for (i in 0 until switchCondition.length()) {
                                        val any =
                                            ObjectMapper().readValue(
                                                switchCondition[i].toString(),
                                                Map::class.java
                                            )
                                        arr.add(any)
                                    }
                                    val resultCondition = switchCondition(
                                        arr,
                                        mapOf(
                                            "userInfo" to ObjectMapper().readValue(
                                                baseUserInfo.toString(),
                                                Map::class.java
                                            )
                                        )
                                    )

                                        // A null result or a missing `movePage` fails this cast
                                        // and falls to the catch below, which opens the main
                                        // screen.
                                        val movePage = (resultCondition as Map<*, *>)["movePage"] as Map<*, *>
                                        when (movePage["type"]) {
                                            "list" -> {
                                                val intent =
                                                    Intent(this, OhmyBasicActivity::class.java)
                                                // The string template turns a missing `metaCode`
                                                // into the literal text "null" rather than leaving
                                                // the extra out.
                                                intent.putExtra(
                                                    "metaCode",
                                                    "${movePage["metaCode"]}"
                                                )
                                                intent.putExtra(
                                                    "title",
                                                    "${movePage["menuName"]}"
                                                )
                                                if (movePage.containsKey("findByMeta")) {
                                                    intent.putExtra(
                                                        "findByMeta",
                                                        "${movePage["findByMeta"]}"
                                                    )
                                                }
                                                startActivity(intent)
                                            }
                                            "multiList" -> {
                                                val intent = Intent(
                                                    this,
                                                    OhmyMultiBasicActivity::class.java
                                                )
                                                intent.putExtra(
                                                    "metaCode",
                                                    "${movePage["metaCode"]}"
                                                )
                                                // The `as Boolean` casts need real booleans; a
                                                // string such as "true" throws and drops to the
                                                // main-screen fallback without opening this page.
                                                if (movePage.containsKey("isNested")) {
                                                    intent.putExtra(
                                                        "isNested",
                                                        movePage["isNested"] as Boolean
                                                    )
                                                }
                                                if (movePage.containsKey("initRefresh")) {
                                                    intent.putExtra(
                                                        "initRefresh",
                                                        movePage["initRefresh"] as Boolean
                                                    )
                                                }
                                                if (movePage.containsKey("isToolbar")) {
                                                    intent.putExtra(
                                                        "isToolbar",
                                                        movePage["isToolbar"] as Boolean
                                                    )
                                                }
                                                // For the list, multi-list and CRUD routes this
                                                // login screen is not finished, so Back returns to
                                                // it.
                                                startActivity(intent)
                                            }
                                            "create", "edit" -> {
                                                val intent =
                                                    Intent(this, OhmyCrudActivity::class.java)
                                                intent.putExtra(
                                                    "metaCode",
                                                    "${movePage["metaCode"]}"
                                                )
                                                // Only `edit` passes an item id: the logged-in
                                                // user's own `$oid`, so the CRUD screen edits the
                                                // user's own record.
                                                if ("${movePage["type"]}" != "create") {
                                                    intent.putExtra(
                                                        "itemId",
                                                        getLoginUserId().getString("\$oid")
                                                    )
                                                }
                                                if (movePage.containsKey("findByMeta")) {
                                                    intent.putExtra(
                                                        "findByMeta",
                                                        "${movePage["findByMeta"]}"
                                                    )
                                                }
                                                if (movePage.containsKey("isToolbar")) {
                                                    intent.putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                                }
                                                // Marks the CRUD screen as opened straight from
                                                // login; `CLEAR_TOP` removes activities above an
                                                // existing copy of it.
                                                intent.putExtra("isPropertiesLogin", true)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                startActivity(intent)
                                            }
                                            "main" -> {
                                                val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                                                    Intent(this, OhmyappMainActivity::class.java) // 메인화면
                                                } else {
                                                    Intent(this, MainActivity::class.java) // 메인화면
                                                }
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                startActivity(intent)
                                                // `finishAffinity` closes this activity and the ones
                                                // below it that share its affinity, so Back does not
                                                // return to login.
                                                finishAffinity()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any parse, cast or evaluation failure in the switch
                                        // routing is logged and falls back to the main screen.
                                        Log.e(TAG, e.stackTraceToString())
                                        val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                                            Intent(this, OhmyappMainActivity::class.java) // 메인화면
                                        } else {
                                            Intent(this, MainActivity::class.java) // 메인화면
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finishAffinity()
                                    }
                                } else { // 로그인 성공 돼면 메인으로 이동한다.
                                    // Without a switch condition, a successful login always goes
                                    // to the main screen.
                                    val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                                        Intent(this, OhmyappMainActivity::class.java) // 메인화면
                                    } else {
                                        Intent(this, MainActivity::class.java) // 메인화면
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    finishAffinity()
                                }
                            }
                        }).addTo(disposable)
                }
            }.addTo(disposable)
        }catch (e: Exception) {
            // Reached only when building the update or its wait throws synchronously.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }
    }
    // 이메일 재인증 요청
    private fun reSendEmail() {
        // Sends the ID field as `userEmail`; code 1 shows the "sent" message, and any other code
        // shows the server's message.
        binding.loading.loading.visibility = View.VISIBLE
        val tokenParam: Map<String, Any?> = mapOf(
            "userEmail" to binding.etId.text.toString(),
            "isShortToken" to true,
        )
        val json = JSONObject(tokenParam)
        HttpAppClient.getAppInstance().requestReSendEmail(json,appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.visibility = View.GONE
                if (it.code == 1) {
                    val msg = resources.getString(R.string.msg_complete_send)
                    showAlert(msg)
                } else {
                    showAlert(it.message.toString())
                }
            }).addTo(disposable)
    }

    // 이메일 인증확인
    private fun confirmEmail() {
        // Because any edit of the ID or password hides the confirm panel, this runs only with the
        // ID and password that produced code 2. On code 1, `login()` therefore repeats that same
        // login. `registerType` is sent even when it is null or blank.
        binding.loading.loading.visibility = View.VISIBLE
        val tokenParam: Map<String, Any?> = mapOf(
            "email" to binding.etId.text.toString(),
            "authcode" to binding.etConfirm.text.toString(),
            "registerType" to appOption.registerType,
            "isShortToken" to true,
        )
        val json = JSONObject(tokenParam)
        HttpAppClient.getAppInstance().requestConfirmEmail(json,appOption.sysLocale!!).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                binding.loading.loading.visibility = View.GONE
                if (it.code == 1) {
                    login()
                } else {
                    showAlert(it.message.toString())
                }
            }).addTo(disposable)
    }

    /**
     * The dialog's observable is subscribed with no handler, so nothing follows its dismissal; the
     * subscription is kept in `disposable`.
     */
    private fun showAlert(msg: String){
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

    companion object {
        /**
         * Tag for the `Log.e` calls in this class.
         */
        const val TAG = "OhmySampleEmailLoginActivity"
    }
}
