/*
 * Runs a sign-in screen styled from the shared app options and signs the user in with an admin
 * token, Google, Kakao, Apple, Twitter or a separate email screen. Social providers reduce their
 * profile to a map for socialLogin, while the admin path calls its own endpoint. Both store the
 * returned token and user info, then call loginSuccess. loginSuccess writes device data to _users,
 * waits for resultCode to leave -99, refetches user info and routes to the agreement dialog, the
 * nickname screen, a loadingSwitch page or main. Kakao marketing consent waits in updateData until
 * update saves it and reLogin repeats the login.
 */
package io.syveren.ui.login

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxbinding3.view.clicks
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.rx
import io.syveren.R
import io.syveren.REFRESH_CODE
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
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.databinding.ActivityOhmyLoginBinding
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
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every Rx subscription made here is added to the inherited disposable, and every network result
 * is observed on the main thread before it touches views or the app options.
 */
class OhmyLoginActivity : BaseActivity() {

    companion object {
        const val TAG = "OhmyLoginActivity"
    }

    /**
     * Assigned in onCreate; appleLogin and twitterLogin read it, so they must not run before
     * onCreate.
     */
    private lateinit var auth: FirebaseAuth

    private var mBinding: ActivityOhmyLoginBinding? = null
    /**
     * Force-unwraps mBinding, so it only works between inflation in onCreate and onDestroy, which
     * sets mBinding back to null.
     */
    private val binding get() = mBinding!!

    //구글 로그인
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code sent with the Google sign-in intent; onActivityResult compares against it to
     * pick out that result from any other.
     */
    private val RC_SIGN_IN = 9001

    /**
     * Completion signal shared with updateUtil: it starts at code -99, and loginSuccess and update
     * treat any other code as the end of the write, whether the write succeeded or failed. update
     * and reLogin replace it with a fresh -99 Variable before starting another round.
     */
    var resultCode = Variable(ResultCode(-99, ""))

    /**
     * Filled only by getKakaoSyncLoginInfo (three marketing flags, plus phone, name and gender
     * when Kakao supplies them). loginSuccess checks it for isMarketing to choose update over the
     * agreement dialog, and update copies every entry into the _users document.
     */
    private var updateData: MutableMap<String, Any> = mutableMapOf()

    /**
     * Registered at construction with this activity as lifecycle owner and enabled from the start.
     * When an ohmy connection is active (same test as the banner in onCreate), back clears the
     * connection fields and opens the main screen; in every case the activity then finishes.
     */
    private val callback = this.onBackPressedDispatcher.addCallback(this /* lifecycle owner */, object : OnBackPressedCallback(true /* enabled by default */) {
        override fun handleOnBackPressed() {
            if (packageName.isOhmyapp() && (getAppOption().ohmyServiceUrl!!.isBlank().not() && getAppOption().ohmyToken!!.isBlank().not())) {
                binding.lySample.visibility = View.VISIBLE
                getAppOption().ohmyPackage = ""
                getAppOption().ohmyServiceUrl = ""
                getAppOption().ohmyServiceId = ""
                getAppOption().isMyService = false
                getAppOption().isOhmyappAdminAutoLogin = false
                // The base URL is only reset when a regular token is stored; the banner tap
                // handler in onCreate resets it without this check.
                if (getAppOption().token!!.isNotEmpty()) {
                    HttpAppClient.setUrl("api.example/")
                }

                // OhmyappMainActivity needs both the package test and isOhmyapp() to be true; any
                // other combination opens MainActivity.
                val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                    Intent(this@OhmyLoginActivity, OhmyappMainActivity::class.java)
                } else {
                    Intent(this@OhmyLoginActivity, MainActivity::class.java)
                }
                // CLEAR_TOP removes activities above an existing instance of the target in this
                // task, so returning to main does not stack a second copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }

            // Runs whether or not the ohmy branch above was taken, so back always closes this
            // screen.
            finish()
        }
    })

    /**
     * Launcher for AgreeDialogActivity and OhmySnsNicknameActivity. Only a REFRESH_CODE result
     * whose data carries multiFinish = true has an effect; every other result leaves this screen
     * open as it was.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when(result.resultCode) {
            REFRESH_CODE -> {
                val intent = result?.data
                if(intent != null && intent.getBooleanExtra("multiFinish", false)) {
                    // Reuses this activity's own launch intent as the result data, with
                    // multiFinish added, so the caller receives the same signal and can finish in
                    // turn.
                    this.intent.putExtra("multiFinish", true)
                    setResult(REFRESH_CODE, this.intent)
                    finish()
                }
            }
        }
    }

    /**
     * Order matters: the binding must be inflated before initActivityBinding and any view access,
     * Firebase auth must be assigned before the Apple or Twitter buttons can fire, and the Google
     * client is built before initUi wires its button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // isAuth chooses between a visible toolbar whose title is colored with base0 and no
        // toolbar at all.
        if (!getAppOption().isAuth!!) {
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(getAppOption().base0))
            initActivityBinding(toolbar = binding.toolbar)
        } else {
            initActivityBinding(hasToolbar = false)
        }
        // ✅ 시스템바와 겹치지 않게 설정
        binding.root.applySystemBarInsets()
        // The FirebaseAuth instance used by the Apple and Twitter flows.
        auth = Firebase.auth

        //카카오 초기화
        KakaoSdk.init(this, resources.getString(R.string.kakao_native_api_key))

        // A tap on the background hides the soft keyboard from whichever view holds focus; with no
        // focused view nothing happens.
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val view = this.currentFocus
            val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }.addTo(disposable)

        // The connection banner appears only for the ohmy package while both ohmyServiceUrl and
        // ohmyToken are non-blank; otherwise lySample is hidden and none of its handlers are
        // wired.
        if (packageName.isOhmyapp() && (getAppOption().ohmyServiceUrl!!.isBlank().not() && getAppOption().ohmyToken!!.isBlank().not())) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = getAppOption().appName

            // The name text and imageView16 both leave the connected app: they clear every ohmy
            // connection field including appName, reset the base URL unconditionally and open the
            // main screen.
            listOf<View>(
                binding.name,
                binding.imageView16,
            ).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    getAppOption().ohmyPackage = ""
                    getAppOption().ohmyServiceUrl = ""
                    getAppOption().ohmyServiceId = ""
                    getAppOption().isMyService = false
                    getAppOption().isOhmyappAdminAutoLogin = false
                    getAppOption().appName = ""
                    HttpAppClient.setUrl("api.example/")

                    val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(this, OhmyappMainActivity::class.java)
                    } else {
                        Intent(this, MainActivity::class.java)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }.addTo(disposable)
            }
            // imageView36 reloads the remote properties so the screen can pick up changed app
            // settings.
            binding.imageView36.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                getProperties()
            }.addTo(disposable)
        } else {
            binding.lySample.visibility = View.GONE
        }
        // Builds mGoogleSignInClient, which is lateinit and is read on every Google button tap.
        googleSigninBuild()

        // Applied here and again at the end of initUi, which getProperties can rerun after the
        // settings change.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))
        initUi()
    }

    /**
     * Fetches the _properties meta document in the current locale. An error only logs and shows a
     * toast. On success the matching app entry, the common block and, when active, the socket
     * block are applied to the stored settings.
     */
    private fun getProperties() {
        HttpAppClient.getAppInstance().requestMeta("_properties", getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(
                        this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { document ->
                    if (document.containsKey("apps")) {
                        // Items are checked in list order, and within one item by appName, then
                        // aos.appandPackageName, then aos.packageName; the loop stops at the first
                        // item that passes any test. Example: with [A whose aos.packageName equals
                        // this package, B whose appName equals the stored appName], A is applied
                        // and B is never examined.
                        val data = (document["apps"] as List<Map<*, *>>)
                        for (item in data) {
                            if(getAppOption().appName == item["appName"]) {
                                item.setAppSetting()
                                break
                            } else if(item["aos"].toMapAny().containsKey("appandPackageName") && (item["aos"].toMapAny()["appandPackageName"] == packageName || item["aos"].toMapAny()["appandPackageName"] == getAppOption().ohmyPackage)) {
                                item.setAppSetting()
                                break
                            } else if(item["aos"].toMapAny()["packageName"] == packageName || item["aos"].toMapAny()["packageName"] == getAppOption().ohmyPackage) {
                                item.setAppSetting()
                                break
                            }
                        }
                        // Runs only when an apps list was present, so texts, colors, the login
                        // image and button visibility reflect the settings just applied.
                        initUi()
                    }
                    if (document.containsKey("common")) {
                        (document["common"] as Map<*, *>).setCommonSetting()
                    }
                    if(document.containsKey("socket") && document["socket"] != null) {
                        // The socket block is applied only when isActive exists and parses as
                        // true; parseBoolean is given false as its fallback.
                        if((document["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean((document["socket"] as Map<*, *>)["isActive"].toString(), false)) {
                            (document["socket"] as Map<*, *>).setSocket()
                        }
                    }
                })
            .addTo(disposable)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so no later access through binding can reach the
        // destroyed views.
        mBinding = null
        super.onDestroy()
    }

    /**
     * Sets labels and tints, picks the login image for the locale, styles the provider labels,
     * shows only the providers enabled in the app options and wires each provider button to its
     * login flow.
     */
    private fun initUi() {
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)
        binding.textView99.text = resources.getString(R.string.label_login_ohmyapp)
        binding.textView60.text = resources.getString(R.string.label_login_twitter)
        binding.textView3.text = resources.getString(R.string.label_login_apple)
        binding.textView58.text = resources.getString(R.string.label_login_google)
        binding.textView57.text = resources.getString(R.string.label_login_kakao)
        binding.textViewSync.text = resources.getString(R.string.label_login_kakao)
        binding.tvLoginEmail.text = resources.getString(R.string.str_login_email_underline)
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(getAppOption().loading))

        // For Korean the first usable URL wins in this order: Korean full screen, generic full
        // screen, Korean small, generic small. Blank values and the literal string "null" count as
        // unset. Example: blank Korean full screen, generic full screen "null" and a Korean small
        // URL set loads the Korean small image into ivLoginImage.
        if (getAppOption().sysLocale == "ko") {
            when {
                getAppOption().loginImageUrlFullScreen_ko!!.isBlank().not() && getAppOption().loginImageUrlFullScreen_ko != "null" -> { //한국어N 전채화면O
                    // Full-screen images are center-cropped into ivLoginImageFull, while small
                    // images load into ivLoginImage without cropping.
                    Glide.with(this).load(getAppOption().loginImageUrlFullScreen_ko).centerCrop().into(binding.ivLoginImageFull)
                }
                getAppOption().loginImageUrlFullScreen!!.isBlank().not() && getAppOption().loginImageUrlFullScreen != "null" -> { //한국어X 전곁화면O
                    Glide.with(this).load(getAppOption().loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
                }
                getAppOption().loginImageUrl_ko!!.isBlank().not() && getAppOption().loginImageUrl_ko != "null" -> { //한국어N 전채화면X
                    Glide.with(this).load(getAppOption().loginImageUrl_ko).into(binding.ivLoginImage)
                }
                else -> { //한국어X 전채화면X
                    Glide.with(this).load(getAppOption().loginImageUrl).into(binding.ivLoginImage)
                }
            }
        } else if (getAppOption().sysLocale == "en" || getAppOption().sysLocale == "es") {
            // English and Spanish share the _en URLs, with the same fallback order as Korean.
            when {
                getAppOption().loginImageUrlFullScreen_en!!.isBlank().not() && getAppOption().loginImageUrlFullScreen_en != "null" -> { //영어N 전채화면O
                    Glide.with(this).load(getAppOption().loginImageUrlFullScreen_en).centerCrop().into(binding.ivLoginImageFull)
                }
                getAppOption().loginImageUrlFullScreen!!.isBlank().not() && getAppOption().loginImageUrlFullScreen != "null" -> { // 영어X 전채화면O
                    Glide.with(this).load(getAppOption().loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
                }
                getAppOption().loginImageUrl_en!!.isBlank().not() && getAppOption().loginImageUrl_en != "null" -> { //영어N 전채화면X
                    Glide.with(this).load(getAppOption().loginImageUrl_en).into(binding.ivLoginImage)
                }
                else -> { //영어X 전채화면x
                    Glide.with(this).load(getAppOption().loginImageUrl).into(binding.ivLoginImage)
                }
            }
        } else {
            // Every other locale only has the generic full-screen image with a fallback to the
            // generic small image.
            when {
                getAppOption().loginImageUrlFullScreen!!.isBlank().not() && getAppOption().loginImageUrlFullScreen != "null" -> { //전채화면O
                    Glide.with(this).load(getAppOption().loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
                }
                else -> { //전채화면x
                    Glide.with(this).load(getAppOption().loginImageUrl).into(binding.ivLoginImage)
                }
            }
        }
        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))

        GradientDrawable().apply {
            setColor(Color.parseColor(getAppOption().textField))
            setStroke(1, Color.parseColor(getAppOption().line))
            cornerRadius = dpToPx(8).toFloat()
        }
        binding.textView57.apply {
            // Sizes are given in dip rather than sp, so these labels do not follow the system font
            // scale.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            setTextColor(Color.parseColor(getAppOption().base0))
            typeface = resources.getFont(R.font.pretendard_medium)
        }
        binding.textView58.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            setTextColor(Color.parseColor(getAppOption().baseM1))
            typeface = resources.getFont(R.font.pretendard_medium)
        }
        binding.textView3.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            setTextColor(Color.parseColor(getAppOption().baseM4))
            typeface = resources.getFont(R.font.pretendard_medium)
        }
        binding.tvLoginEmail.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            setTextColor(Color.parseColor(getAppOption().baseM2))
            typeface = resources.getFont(R.font.pretendard_regular)
        }

        GradientDrawable().apply {
            cornerRadius = dpToPx(8).toFloat()
            setColor(Color.parseColor(getAppOption().bg))
            setStroke(1, Color.parseColor(getAppOption().line))
        }

        //버튼 가시성 설정
        listOf<Pair<Boolean, View>>(
            Pair(getAppOption().isMyService!!, binding.btnLoginOhmyapp),
            Pair(getAppOption().isKakao!!, binding.btnLoginKakao),
            Pair(getAppOption().isKakaoSync!!, binding.btnLoginKakaoSync),
            Pair(getAppOption().isGoogle!!, binding.btnLoginGoogle),
            Pair(getAppOption().isApple!!, binding.btnLoginApple),
            Pair(getAppOption().isTwitter!!, binding.btnLoginTwitter),
            Pair(getAppOption().isEmail!!, binding.tvLoginEmail)
        ).forEach { (visibility, view) ->
            view.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        //각 버튼 눌렀을때 액션 설정
        binding.btnLoginOhmyapp.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Logs in with the stored ohmy token for the connected service instead of going
            // through a social provider.
            ohmyappAdminLogin()
        }.addTo(disposable)

        binding.btnLoginGoogle.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startGoogleSignIn()
        }.addTo(disposable)

        binding.btnLoginKakao.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            kakaoLogin()
        }.addTo(disposable)

        binding.btnLoginKakaoSync.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Same Kakao login as the button above, but it follows up with the agreed-terms
            // request so marketing consent can be recorded.
            kakaoLogin(true)
        }.addTo(disposable)

        binding.btnLoginApple.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            appleLogin()
        }.addTo(disposable)

        binding.btnLoginTwitter.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            twitterLogin()
        }.addTo(disposable)

        binding.tvLoginEmail.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Email login runs in its own activity; this screen is not finished and stays under
            // it.
            val intent = Intent(this, OhmyEmailLoginActivity::class.java)
            intent.putExtra("isLoginActivity", true)
            startActivity(intent)
        }.addTo(disposable)
    }

    /**
     * Sends the stored ohmyToken as a Bearer token together with ohmyServiceId. Code 1 stores the
     * returned token and user info, marks the admin auto-login used by reLogin and loginSuccess,
     * and continues in loginSuccess; any other code shows the server message in an alert.
     */
    private fun ohmyappAdminLogin() {
        binding.loading.loading.visibility = View.VISIBLE
        HttpAppClient.getAppInstance().requestOhmyappLogin("Bearer " + getAppOption().ohmyToken, getAppOption().ohmyServiceId!!, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    if (token.code == 1) {
                        // Storage rule shared with loginSuccess, socialLogin and reLogin: in an
                        // ohmy build with a blank ohmyServiceUrl the result goes to ohmyUserInfo
                        // and ohmyToken, in every other case to userInfo and token.
                        if(isOhmyapp()) {
                            if(getAppOption().ohmyServiceUrl!!.isBlank()) {
                                getAppOption().ohmyUserInfo = token.message.toString()
                                getAppOption().ohmyToken = token.accessToken
                            } else {
                                getAppOption().userInfo = token.message.toString()
                                getAppOption().token = token.accessToken
                            }
                        } else {
                            getAppOption().userInfo = token.message.toString()
                            getAppOption().token = token.accessToken
                        }
                        // token and baseUserInfo are inherited fields; baseUserInfo is what
                        // loginSuccess later checks for isMarketing and feeds to the loadingSwitch
                        // rules.
                        this.token = token.accessToken
                        baseUserInfo = token.message.toString().toJsonObject()
                        // Makes parseBoolean(isOhmyappAdminAutoLogin) true in loginSuccess, so
                        // registerType is left out of the _users write, and lets reLogin repeat
                        // this request.
                        getAppOption().isOhmyappAdminAutoLogin = true
                        // The message must be JSON whose _id is an ObjectId in extended form, such
                        // as {"_id":{"$oid":"..."}}; a missing _id fails at the !! and any other
                        // type fails in asObjectId.
                        getAppOption().userIndex = JsonObject(token.message.toString()).toBsonDocument()
                            .get("_id")!!
                            .asObjectId().value.toString()
                        loginSuccess()
                    } else {
                        showAlert(token.message.toString())
                    }

                }).addTo(disposable)
    }

    /**
     * Firebase provider sign-in with Apple, asking for email and name. Success goes to
     * fireBaseAuthSuccess tagged "apple"; failure is only logged, and the user gets no message.
     */
    private fun appleLogin() {
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.scopes =
            listOf("email", "name")
        provider.addCustomParameter("locale", "ko_KR")
        auth.startActivityForSignInWithProvider(this, provider.build())
            .addOnSuccessListener {
                fireBaseAuthSuccess(it, "apple")
            }.addOnFailureListener { e ->
                Log.w(TAG, "activitySignIn:onFailure", e)
            }
    }

    /**
     * Twitter sign-in through Firebase. If an earlier provider flow is still pending, its result
     * is used first; when that pending flow fails, a fresh flow is started. Without a pending
     * result a fresh flow starts directly. Every success goes to fireBaseAuthSuccess tagged
     * "twitter".
     */
    private fun twitterLogin() {
        val provider = OAuthProvider.newBuilder("twitter.com")
        provider.scopes =
            listOf("email", "name")

        provider.addCustomParameter("lang", "ko")

        val pending = auth.pendingAuthResult
        if (pending != null) {
            pending.addOnSuccessListener {
                fireBaseAuthSuccess(it, "twitter")
            }.addOnFailureListener {
                auth.startActivityForSignInWithProvider(this, provider.build())
                    .addOnSuccessListener {
                        fireBaseAuthSuccess(it, "twitter")
                    }.addOnFailureListener { e ->
                        Log.w(TAG, "activitySignIn:onFailure", e)
                    }
            }
        } else {
            auth.startActivityForSignInWithProvider(this, provider.build())
                .addOnSuccessListener {
                    fireBaseAuthSuccess(it, "twitter")
                }.addOnFailureListener { e ->
                    Log.w(TAG, "activitySignIn:onFailure", e)
                }
        }
    }

    /**
     * Turns the Firebase user into the map socialLogin expects: uid, email, the default image as
     * profile and avatar, and displayName under nickname or name depending on isNickName. A null
     * user yields nulls for the user fields.
     */
    private fun fireBaseAuthSuccess(authResult: AuthResult, socialType: String) {
        Log.d(TAG, "activitySignIn:onSuccess:${authResult.user}")
        val user = authResult.user
        socialLogin(mapOf(
            "userId" to user?.uid,
            "email" to user?.email,
            "profile" to getAppOption().defaultUserImage,
            "avatar" to getAppOption().defaultUserImage,
            (if(getAppOption().isNickName!!) "nickname" else "name") to user?.displayName,
            "socialType" to socialType
        ))
    }

    private fun googleSigninBuild() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Uses the older startActivityForResult path, so the result arrives in onActivityResult and
     * not in the activityResult launcher.
     */
    private fun startGoogleSignIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here; any other result is left to super.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * getResult throws ApiException for a failed or cancelled sign-in, which is only logged with
     * its status code. On success the account becomes a login map, the Google client is signed
     * out, and socialLogin runs once signOut completes, whether or not that sign-out succeeded.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount?>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            // photoUrl is compared through toString, so a null Uri gives "null" and falls back to
            // the default image. Example: no Google photo sets profile and avatar to
            // defaultUserImage, which socialLogin then sends as the avatar.
            val loginData = mapOf(
                "userId" to account!!.id,
                "email" to account.email,
                try { "profile" to if(account.photoUrl.toString() != "null") account.photoUrl else getAppOption().defaultUserImage } catch (e: Exception) { "profile" to getAppOption().defaultUserImage },
                try { "avatar" to if(account.photoUrl.toString() != "null") account.photoUrl else getAppOption().defaultUserImage } catch (e: Exception) { "avatar" to getAppOption().defaultUserImage },
                (if(getAppOption().isNickName!!) "nickname" else "name") to account.displayName,
                "socialType" to "google"
            )
            // 구글 로그아웃 후 로그인 진행
            mGoogleSignInClient.signOut().addOnCompleteListener(this) {
                socialLogin(loginData = loginData)
            }

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Writes device data (app and OS version, FCM token, OS type, language) to the user's _users
     * document, waits for that write to report, fetches fresh user info with a short token and
     * then decides the next screen. The try only covers the synchronous setup; failures inside the
     * later subscriptions never reach its catch.
     */
    private fun loginSuccess() {
        try {
            binding.loading.loading.visibility = View.VISIBLE
            val loginData = JSONObject(
                mapOf(
                    "_id" to getLoginUserId(),
                    "appVersion" to getAppOption().appVersion,
                    "osVersion" to getAppOption().osVersion,
                    "fcmToken" to getAppOption().fcmToken,
                    "osType" to "aos",
                    "language" to getAppOption().sysLocale
                )
            )

            // registerType is written only when no admin auto-login is active and loginProcessType
            // is not "ignoreRegisterType".
            if(parseBoolean(getAppOption().isOhmyappAdminAutoLogin).not() && getAppOption().loginProcessType != "ignoreRegisterType") {
                loginData.put("registerType", getAppOption().registerType)
            }

            updateUtil(
                this,
                disposable = disposable,
                metaCode = "_users",
                collectionName = "_users",
                documentJson = loginData,
                resultCode = resultCode
            )

            // Every emission with code -99 is skipped; any other code, from a successful or a
            // failed write alike, starts the user info request.
            resultCode.asObservable().subscribe {
                if (it.code != -99) {
                    val userInfoJson = JSONObject(mapOf("isShortToken" to true))
                    HttpAppClient.getAppInstance()
                        .requestGetUserInfo("Bearer " + if (isOhmyapp() && getAppOption().ohmyServiceUrl!!.isBlank()) getAppOption().ohmyToken else getAppOption().token, userInfoJson, getAppOption().sysLocale!!)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .subscribeBy(onError = { e ->
                            binding.loading.loading.visibility = View.GONE
                            errorLog(TAG, e)
                            Toast.makeText(
                                this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                            ).show()
                        }, onSuccess = { token ->
                            if(isOhmyapp()) {
                                if(getAppOption().ohmyServiceUrl!!.isBlank()) {
                                    getAppOption().ohmyUserInfo = token.message.toString()
                                    getAppOption().ohmyToken = token.accessToken
                                } else {
                                    getAppOption().userInfo = token.message.toString()
                                    getAppOption().token = token.accessToken
                                }
                            } else {
                                getAppOption().userInfo = token.message.toString()
                                getAppOption().token = token.accessToken
                            }

                            binding.loading.loading.visibility = View.GONE
                            val userInfo = getAppOption().userInfo.toJsonObject()
                            if(!baseUserInfo.has("isMarketing")) {
                                if(updateData.containsKey("isMarketing")) {
                                    update()
                                } else {
                                    val intent = Intent(this, AgreeDialogActivity::class.java)
                                    activityResult.launch(intent)
                                }
                            } else if (getAppOption().isUniqueNickname!! && getAppOption().nicknameType == "input" && (!userInfo.has(if(getAppOption().isNickName!!) "nickname" else "name") || (userInfo.has(if(getAppOption().isNickName!!) "nickname" else "name") && userInfo.getString(if(getAppOption().isNickName!!) "nickname" else "name") == "null"))) {
                                val intent = Intent(this, OhmySnsNicknameActivity::class.java)
                                activityResult.launch(intent)
                            } else {
                                if (getAppOption().loadingSwitch!!.isNotBlank()) {
                                    // loadingSwitch holds a JSON array string; each element is
                                    // read into a Map with Jackson, and switchCondition evaluates
                                    // the list against the user info from baseUserInfo.
                                    val dataArray = JSONArray(getAppOption().loadingSwitch!!)
                                    val userLoadingJob = mutableListOf<Any>()
                                    (0 until dataArray.length()).forEach {
                                        userLoadingJob.add(ObjectMapper().readValue(dataArray[it].toString(), Map::class.java))
                                    }
                                    val moveAction = switchCondition(userLoadingJob as List<Map<*, *>>, mapOf("userInfo" to ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)))
                                    try {
                                        // The result must be a map holding a movePage map; if it
                                        // is not, the cast throws and the catch opens main. A type
                                        // matching no branch starts nothing, and this screen stays
                                        // open with the loading view already hidden.
                                        val movePage = (moveAction as Map<*, *>)["movePage"] as Map<*, *>
                                        when (movePage["type"]) {
                                            "edit", "create" -> {
                                                val intent = Intent(this, OhmyCrudActivity::class.java).apply {
                                                    putExtra("metaCode", movePage["metaCode"].toString())
                                                    if (movePage["type"].toString() != "create") {
                                                        // edit opens the logged-in user's own document
                                                        // through its $oid; create gets no itemId.
                                                        putExtra("itemId", getLoginUserId().getString("\$oid"))
                                                    }
                                                    if (movePage.containsKey("findByMeta")) {
                                                        putExtra("findByMeta", movePage["findByMeta"].toString())
                                                    }
                                                    putExtra("isPropertiesLogin", true)
                                                }
                                                startActivity(intent)
                                            }
                                            "list" -> {
                                                val intent = Intent(this, OhmyBasicActivity::class.java).apply {
                                                    putExtra("metaCode", movePage["metaCode"].toString())
                                                    putExtra("title", movePage["menuName"].toString())
                                                    if (movePage.containsKey("findByMeta")) {
                                                        putExtra("findByMeta", movePage["findByMeta"].toString())
                                                    }
                                                }
                                                startActivity(intent)
                                            }
                                            "multiList" -> {
                                                val intent = Intent(this, OhmyMultiBasicActivity::class.java).apply {
                                                    putExtra("metaCode", movePage["metaCode"].toString())
                                                    if (movePage.containsKey("isNested")) {
                                                        // These flags are cast straight to Boolean, so a
                                                        // value of another type throws inside the try and
                                                        // sends the user to main instead.
                                                        putExtra("isNested", movePage["isNested"] as Boolean)
                                                    }
                                                    if (movePage.containsKey("initRefresh")) {
                                                        putExtra("initRefresh", movePage["initRefresh"] as Boolean)
                                                    }
                                                    if (movePage.containsKey("isToolbar")) {
                                                        putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                                    }
                                                }
                                                startActivity(intent)
                                            }
                                            "barcodeGenerate" -> {
                                                val intent = Intent(this, CreateQrCodeActivity::class.java).apply {
                                                    // A movePage action that is not Serializable throws
                                                    // here and ends in moveToMain through the catch.
                                                    putExtra("action", movePage["action"] as Serializable)
                                                }
                                                startActivity(intent)
                                            }
                                            "main" -> {
                                                moveToMain()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.e(TAG, e.stackTraceToString())
                                        moveToMain()
                                    }
                                } else {
                                    moveToMain()
                                }
                            }
                        }).addTo(disposable)
                }

            }.addTo(disposable)

        } catch (e: Exception) {
            // Reached only when the setup above throws, for example while building the JSON or
            // starting updateUtil; the user sees the generic server error.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Kakao app availability is read once, when this method runs. Kakao Talk login is tried when
     * the app can log in, the Kakao account web login otherwise. Any error, a cancel included,
     * falls back to kakaoAccountLogin with the same isSync, so a failed account login is tried
     * once more.
     */
    private fun kakaoLogin(isSync: Boolean = false) {
        // 카카오 로그인. 카카오톡 설치 여부에 따라 분기 처리를 해줬습니다.
        Single.just(UserApiClient.instance.isKakaoTalkLoginAvailable(this@OhmyLoginActivity))
            .flatMap { isKakaoTalkLoginAvailable ->
                when (isKakaoTalkLoginAvailable) {
                    true -> UserApiClient.rx.loginWithKakaoTalk(this@OhmyLoginActivity)
                    // 카카오톡 설치되어 있다면 카카오톡으로 로그인
                    else -> UserApiClient.rx.loginWithKakaoAccount(this@OhmyLoginActivity)
                    // 카카오톡 설치되어 있지 않다면 카카오 계정으로 로그인
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                Log.i(TAG, "로그인 성공 ")
                // isSync chooses between the profile request with the agreed-terms lookup and the
                // plain profile request.
                when (isSync) {
                    true -> getKakaoSyncLoginInfo()
                    else -> getKakaoLoginInfo()
                }
            }, { error ->
                Log.e(TAG, "로그인 실패", error)
                kakaoAccountLogin(isSync)
            })
            .addTo(disposable)
    }

    /**
     * Fallback Kakao account login; a failure here is only logged and is not retried.
     */
    private fun kakaoAccountLogin(isSync: Boolean = false) {
        // 카카오 계정으로 로그인
        UserApiClient.rx.loginWithKakaoAccount(this@OhmyLoginActivity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                Log.i(TAG, "로그인 성공 ")
                when (isSync) {
                    true -> getKakaoSyncLoginInfo()
                    else -> getKakaoLoginInfo()
                }
            }, { error ->
                Log.e(TAG, "로그인 실패", error)
            })
            .addTo(disposable)
    }

    /**
     * The terms request is cached so its two subscribers share one call. The first records
     * marketing consent in updateData; the second requests the profile only after the terms call
     * has ended, since onErrorComplete turns a terms failure into completion, and then continues
     * to socialLogin.
     */
    private fun getKakaoSyncLoginInfo() {
        // 사용자가 동의한 약관 확인
        val serviceTermsSingle = UserApiClient.rx.serviceTerms().subscribeOn(Schedulers.io()).cache()
        serviceTermsSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userServiceTerms ->
                Log.i(TAG, "userServiceTerms: $userServiceTerms")
                // 마케팅 약관 동의 여부 저장
                updateData["isMarketing"] = false
                // All three flags are reset to false first, so consent counts only when an allowed
                // term is tagged "marketing".
                updateData["isMarketingSms"] = false
                updateData["isMarketingEmail"] = false
                // A null allowedServiceTerms skips this loop, leaving all three flags false.
                userServiceTerms.allowedServiceTerms?.forEach {
                    if(it.tag == "marketing") {
                        updateData["isMarketing"] = true
                        updateData["isMarketingSms"] = true
                        updateData["isMarketingEmail"] = true
                    }
                }
                val userId = userServiceTerms.userId
                val serviceTerms: String? = userServiceTerms.allowedServiceTerms?.joinToString(
                    "\n"
                )
                Log.i(TAG, "동의한 약관 확인하기 성공\n회원번호: $userId\n동의한 약관: \n$serviceTerms")

            }, { error ->
                Log.e(TAG, "동의한 약관 확인하기 실패", error)
            })
            .addTo(disposable)

        serviceTermsSingle.ignoreElement().onErrorComplete().andThen(UserApiClient.rx.me()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                Log.i(TAG, "user: $user")
                // email goes through kakaoAccount!!, so a user without a Kakao account object
                // fails in this handler and only the error log runs. socialLogin reads "profile"
                // for the avatar it sends, not "avatar".
                var socialLoginData = mutableMapOf<String, Any?>(
                    "userId" to user.id.toString(),
                    "email" to user.kakaoAccount!!.email,
                    (if(getAppOption().isNickName!!) "nickname" else "name") to user.kakaoAccount?.profile?.nickname,
                    try { "avatar" to if(user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else getAppOption().defaultUserImage } catch (e: Exception) { "avatar" to getAppOption().defaultUserImage },
                    "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                    "age" to user.kakaoAccount?.ageRange,
                    "birthday" to user.kakaoAccount?.birthday,
                    "birthyear" to user.kakaoAccount?.birthyear,
                    "socialType" to "kakao",
                )
                // 추가 정보
                if (user.kakaoAccount?.phoneNumber.isNullOrEmpty().not()) {
                    // Takes the part after the first space, prefixes 0 and removes dashes.
                    // Example: "+82 10-1234-5678" gives "01012345678". A value without a space
                    // makes split()[1] throw.
                    updateData["phone"] = ("0" + user.kakaoAccount?.phoneNumber.toString()
                        .split(" ")[1]).replace(
                        "-", ""
                    )
                }
                // phone, name and gender stay in updateData and reach the server only through
                // update, which runs only when baseUserInfo has no isMarketing.
                if (user.kakaoAccount?.name.isNullOrEmpty().not()) {
                    updateData["name"] = user.kakaoAccount?.name!!
                }
                if (user.kakaoAccount?.gender != null) {
                    // The gender value is stored lowercased, for example MALE becomes "male".
                    updateData["gender"] = user.kakaoAccount?.gender.toString().lowercase()
                }
                //정보들 넘기고
                socialLogin(loginData = socialLoginData)
            }, { error ->
                Log.e(TAG, "사용자 정보 요청 실패", error)
            })
            .addTo(disposable)
    }

    /**
     * Plain Kakao login: builds the same profile map as the sync variant, without reading agreed
     * terms or extra fields.
     */
    private fun getKakaoLoginInfo() {
        UserApiClient.rx.me().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                Log.i(TAG, "user: $user")
                val socialLoginData = mutableMapOf<String, Any?>(
                    "userId" to user.id.toString(),
                    "email" to user.kakaoAccount!!.email,
                    (if(getAppOption().isNickName!!) "nickname" else "name") to user.kakaoAccount?.profile?.nickname,
                    try { "avatar" to if(user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else getAppOption().defaultUserImage } catch (e: Exception) { "avatar" to getAppOption().defaultUserImage },
                    "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                    "age" to user.kakaoAccount?.ageRange,
                    "birthday" to user.kakaoAccount?.birthday,
                    "birthyear" to user.kakaoAccount?.birthyear,
                    "socialType" to "kakao",
                )

                socialLogin(loginData = socialLoginData)
            }, { error ->
                Log.e(TAG, "사용자 정보 요청 실패", error)
            })
            .addTo(disposable)
    }

    /**
     * Sends the normalized profile to the SNS login endpoint. Code 1 is a new sign-up, code 2 an
     * existing account, and both store the session and continue in loginSuccess; code 0 means the
     * email belongs to another social type and shows the server message inside a formatted text;
     * any other code shows the message itself.
     */
    private fun socialLogin(loginData: Map<String, Any?>) {
        binding.loading.loading.visibility = View.VISIBLE
        val loginObject = mapOf(
            "userId" to loginData["userId"],
            "email" to loginData["email"],
            "avatar" to (if(loginData["profile"] != null) loginData["profile"].toString() else { if(getAppOption().defaultUserImage!!.isNotEmpty()) getAppOption().defaultUserImage else "https://cdn.example/assets/users/empty_user_72_gray.png" }),
            if(getAppOption().isNickName!!) "nickname" to loginData["nickname"] else "name" to loginData["name"],
            "socialType" to loginData["socialType"],
            "registerType" to getAppOption().registerType,
            "isShortToken" to true
        )
        val loginJson = JSONObject(loginObject)
        // With unique, user-entered nicknames no provider name is sent, so loginSuccess later
        // finds the name missing and opens the nickname screen.
        if(getAppOption().isUniqueNickname!! && getAppOption().nicknameType == "input") {
            loginJson.remove("nickname")
            loginJson.remove("name")
        }
        HttpAppClient.getAppInstance()
            .requestSnsLogin(loginJson, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = { e ->
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, e)
                    Toast.makeText(
                        this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    when (token.code) {
                        // 초기 회원가입
                        1 -> {
                            if(isOhmyapp()) {
                                if(getAppOption().ohmyServiceUrl!!.isBlank()) {
                                    getAppOption().ohmyUserInfo = token.message.toString()
                                    getAppOption().ohmyToken = token.accessToken
                                } else {
                                    getAppOption().userInfo = token.message.toString()
                                    getAppOption().token = token.accessToken
                                }
                            } else {
                                getAppOption().userInfo = token.message.toString()
                                getAppOption().token = token.accessToken
                            }
                            this.token = token.accessToken
                            baseUserInfo = token.message.toString().toJsonObject()
                            // These values let reLogin repeat an SNS login later without asking
                            // the provider again.
                            getAppOption().isSocialAutoLogin = true
                            getAppOption().socialId = loginData["userId"].toString()
                            getAppOption().loginId = loginData["email"].toString()
                            getAppOption().socialType =
                                loginData["socialType"].toString()
                            getAppOption().userIndex = JsonObject(token.message.toString())
                                .toBsonDocument()
                                .get("_id")!!
                                .asObjectId().value.toString()
                            // Only the sign-up branch records the analytics sign_up event, with
                            // the social user id and type.
                            Bundle().apply {
                                putString("userId", loginData["userId"].toString())
                                putString("socialType", loginData["socialType"].toString())
                                firebaseAnalytics.logEvent("sign_up", this)
                            }
                            // From here on loginSuccess decides the next screen.
                            loginSuccess()
                        }
                        // 기존 로그인
                        2 -> {
                            if(isOhmyapp()) {
                                if(getAppOption().ohmyServiceUrl!!.isBlank()) {
                                    getAppOption().ohmyUserInfo = token.message.toString()
                                    getAppOption().ohmyToken = token.accessToken
                                } else {
                                    getAppOption().userInfo = token.message.toString()
                                    getAppOption().token = token.accessToken
                                }
                            } else {
                                getAppOption().userInfo = token.message.toString()
                                getAppOption().token = token.accessToken
                            }
                            this.token = token.accessToken
                            baseUserInfo = token.message.toString().toJsonObject()
                            getAppOption().isSocialAutoLogin = true
                            getAppOption().socialId = loginData["userId"].toString()
                            getAppOption().loginId = loginData["email"].toString()
                            getAppOption().socialType =
                                loginData["socialType"].toString()
                            getAppOption().userIndex = JsonObject(token.message.toString())
                                .toBsonDocument()
                                .get("_id")!!
                                .asObjectId().value.toString()
                            // Same session storage as a sign-up, minus the analytics event.
                            loginSuccess()
                        }
                        // 서로다른 계정 타입
                        0 -> {
                            showAlert(
                                String.format(
                                    resources.getString(R.string.msg_error_different_social_account),
                                    token.message
                                )
                            )
                        }
                        else -> {
                            showAlert(token.message.toString())
                        }
                    }

                }).addTo(disposable)
    }

    /**
     * Writes the marketing consent timestamps plus everything in updateData to the user's _users
     * document, then logs in again once the write reports. Each timestamp is local time without
     * offset in the given pattern, and each comes from its own now() call.
     */
    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE
        val propertyData = JSONObject(
            mapOf(
                "_id" to getLoginUserId(),
                "marketingAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                "marketingSmsAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                "marketingEmailAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            )
        )

        // Added after the timestamps, so the Kakao flags, phone, name and gender travel in the
        // same document.
        for ((key, value) in updateData) {
            propertyData.put(key, value)
        }
        // A fresh -99 Variable makes the wait below start over; the subscription made in
        // loginSuccess stays on the previous Variable.
        resultCode = Variable(ResultCode(-99, ""))
        updateUtil(
            this,
            disposable = disposable,
            metaCode = "_users",
            collectionName = "_users",
            documentJson = propertyData,
            resultCode = resultCode
        )

        // Any code other than -99, success or failure, triggers reLogin.
        resultCode.asObservable().subscribe {
            if (it.code != -99) {
                reLogin()
            }
        }.addTo(disposable)
    }

    /**
     * Picks the repeat login by stored flags, in this order: isAutoLogin (id and password),
     * isSocialAutoLogin (stored social id, email and type), isOhmyappAdminAutoLogin (stored ohmy
     * token). With none set the password request built first is used. registerType is included
     * unless loginProcessType is "ignoreRegisterType".
     */
    private fun reLogin() {
        val loginJson = if(getAppOption().loginProcessType == "ignoreRegisterType") JSONObject(
            mutableMapOf(
                "loginId" to getAppOption().loginId,
                "loginPw" to getAppOption().loginPw,
                "isShortToken" to true
            )
        ) else JSONObject(
            mutableMapOf(
                "loginId" to getAppOption().loginId,
                "loginPw" to getAppOption().loginPw,
                "registerType" to getAppOption().registerType,
                "isShortToken" to true
            )
        )
        var liveData = HttpAppClient.getAppInstance().requestLogin(loginJson, getAppOption().sysLocale!!)
        if(getAppOption().isAutoLogin!!) {
            liveData = HttpAppClient.getAppInstance().requestLogin(loginJson, getAppOption().sysLocale!!)
        } else if(getAppOption().isSocialAutoLogin!!) {
            val snsLoginJson = if(getAppOption().loginProcessType != "ignoreRegisterType") JSONObject(
                mapOf(
                    "userId" to getAppOption().socialId,
                    "email" to getAppOption().loginId,
                    "socialType" to getAppOption().socialType,
                    "registerType" to getAppOption().registerType,
                    "isShortToken" to true
                )
            ) else JSONObject(
                mapOf(
                    "userId" to getAppOption().socialId,
                    "email" to getAppOption().loginId,
                    "socialType" to getAppOption().socialType,
                    "isShortToken" to true
                )
            )
            liveData = HttpAppClient.getAppInstance().requestSnsLogin(snsLoginJson, getAppOption().sysLocale!!)
        } else if(getAppOption().isOhmyappAdminAutoLogin!!) {
            liveData = HttpAppClient.getAppInstance().requestOhmyappLogin("Bearer " + getAppOption().ohmyToken, getAppOption().ohmyServiceId!!, getAppOption().sysLocale!!)
        }
        // On error the user sees a toast and is still routed through the loadingSwitch rules or
        // main. On code 1 the session is stored and loginSuccess runs again; any other code only
        // hides the loading view.
        liveData.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = { e ->
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, e)
                    Toast.makeText(
                        this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                    ).show()
                    if (getAppOption().loadingSwitch!!.isNotBlank()) {
                        val dataArray = JSONArray(getAppOption().loadingSwitch!!)
                        val userLoadingJob = mutableListOf<Any>()
                        (0 until dataArray.length()).forEach {
                            userLoadingJob.add(ObjectMapper().readValue(dataArray[it].toString(), Map::class.java))
                        }
                        // Mirrors the routing in loginSuccess, except that there is no
                        // barcodeGenerate branch and edit or create also pass isToolbar.
                        val moveAction = switchCondition(userLoadingJob as List<Map<*, *>>, mapOf("userInfo" to ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)))
                        try {
                            val movePage = (moveAction as Map<*, *>)["movePage"] as Map<*, *>
                            when (movePage["type"]) {
                                "edit", "create" -> {
                                    val intent = Intent(this, OhmyCrudActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        if (movePage["type"].toString() != "create") {
                                            putExtra("itemId", getLoginUserId().getString("\$oid"))
                                        }
                                        if (movePage.containsKey("findByMeta")) {
                                            putExtra("findByMeta", movePage["findByMeta"].toString())
                                        }
                                        if (movePage.containsKey("isToolbar")) {
                                            putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                        }
                                        putExtra("isPropertiesLogin", true)
                                    }
                                    startActivity(intent)
                                }
                                "list" -> {
                                    val intent = Intent(this, OhmyBasicActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        putExtra("title", movePage["menuName"].toString())
                                        if (movePage.containsKey("findByMeta")) {
                                            putExtra("findByMeta", movePage["findByMeta"].toString())
                                        }
                                    }
                                    startActivity(intent)
                                }
                                "multiList" -> {
                                    val intent = Intent(this, OhmyMultiBasicActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        if (movePage.containsKey("isNested")) {
                                            putExtra("isNested", movePage["isNested"] as Boolean)
                                        }
                                        if (movePage.containsKey("initRefresh")) {
                                            putExtra("initRefresh", movePage["initRefresh"] as Boolean)
                                        }
                                        if (movePage.containsKey("isToolbar")) {
                                            putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                        }
                                    }
                                    startActivity(intent)
                                }
                                "main" -> {
                                    moveToMain()
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, e.stackTraceToString())
                            moveToMain()
                        }
                    } else {
                        moveToMain()
                    }
                }, onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    if (token.code == 1) {
                        if(isOhmyapp()) {
                            if(getAppOption().ohmyServiceUrl!!.isBlank()) {
                                getAppOption().ohmyUserInfo = token.message.toString()
                                getAppOption().ohmyToken = token.accessToken
                            } else {
                                getAppOption().userInfo = token.message.toString()
                                getAppOption().token = token.accessToken
                            }
                        } else {
                            getAppOption().userInfo = token.message.toString()
                            getAppOption().token = token.accessToken
                        }
                        this.token = token.accessToken
                        baseUserInfo = token.message.toString().toJsonObject()
                        getAppOption().userIndex = JsonObject(token.message.toString()).toBsonDocument()
                            .get("_id")!!
                            .asObjectId().value.toString()
                        // Reset before loginSuccess so its wait starts on a fresh -99 Variable.
                        // Routing then reads the refreshed baseUserInfo; if it still lacks
                        // isMarketing and updateData still holds the flag, update runs again.
                        resultCode = Variable(ResultCode(-99, ""))
                        loginSuccess()
                    }

                }).addTo(disposable)
    }

    // 메인으로 이동 함수
    private fun moveToMain() {
        // Same target choice as the back handler: OhmyappMainActivity only when both ohmy tests
        // pass, MainActivity otherwise.
        val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
            Intent(this, OhmyappMainActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // With isAuth set, finishAffinity closes this screen and the activities below it with the
        // same affinity, so back from main cannot return here.
        if (getAppOption().isAuth!!) {
            finishAffinity()
        }
    }

    private fun showAlert(msg: String) {
        // Subscribes only to show the dialog; its result is ignored.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }
}
