/*
 * Runs a login screen whose look and set of sign-in buttons come from appOption, and carries the
 * social and admin routes through to a server session. Google, Kakao and the two Firebase provider
 * logins each build a loginData map that socialLogin posts with requestSnsLogin, while the admin
 * button calls requestOhmyappLogin; both store the returned token and user info and then call
 * loginSuccess. loginSuccess writes device details through updateUtil, waits on resultCode,
 * refetches user info, and then opens the consent screen, the nickname screen or a page picked by
 * the loading-switch rules. updateData carries Kakao Sync consent and profile fields into update,
 * which saves them and calls reLogin to refresh the session before loginSuccess runs again.
 * onViewCreated must set auth, initialise the Kakao SDK and build the Google client before initUi
 * wires the buttons that use them.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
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
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User
import com.kakao.sdk.user.model.UserServiceTerms
import com.kakao.sdk.user.rx

import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyLoginTypeBBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseFragment
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.getLoginUserId
import io.syveren.utils.parseBoolean
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The view binding and the Rx subscriptions live only as long as the fragment: subscriptions are
 * added to the inherited disposable, and the binding can be read from onCreateView until
 * onDestroy.
 */
class OhmyLoginFragmentTypeB : BaseFragment() {
    /**
     * Backing field for the view binding; onCreateView sets it and onDestroy clears it.
     */
    private var mBinding: ActivityOhmyLoginTypeBBinding? = null
    /**
     * The !! makes any read while mBinding is null throw a NullPointerException, so binding is
     * usable only between onCreateView and onDestroy.
     */
    private val binding get() = mBinding!!

    /**
     * Request code that startGoogleSignIn passes to startActivityForResult; onActivityResult
     * handles only results that carry this code.
     */
    private val RC_SIGN_IN = 9001 //Google Signin
    /**
     * Built by googleSigninBuild in onViewCreated. startGoogleSignIn and handleSignInResult read
     * it, so that step must run first or the lateinit read throws.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient //Google Signin
    /**
     * Assigned from Firebase.auth in onViewCreated and used by appleLogin and twitterLogin to run
     * provider sign-in flows.
     */
    private lateinit var auth: FirebaseAuth //FirebaseAuth
    /**
     * Progress of the updateUtil write that loginSuccess and update wait on. Code -99 means no
     * result yet, so both observers drop it. update and reLogin replace the whole Variable with a
     * fresh -99 one before a new round starts.
     */
    var resultCode : Variable<ResultCode> = Variable(ResultCode(-99, ""))
    /**
     * Extra user fields collected by getKakaoSyncLoginInfo: the three marketing flags, plus phone,
     * name and gender when Kakao returns them. loginSuccess checks it for isMarketing to choose
     * update over the consent screen, and update copies every entry into the saved user JSON.
     */
    private var updateData: MutableMap<String, Any> = mutableMapOf()

    /**
     * Launcher for the consent and nickname screens. It is created in a field initializer because
     * the Activity Result API requires registration before the fragment is created. Results other
     * than REFRESH_CODE are ignored.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == REFRESH_CODE) {
                // data may be null, so comparing with true treats a missing intent or a missing
                // extra as false.
                if (result.data?.getBooleanExtra("multiFinish", false) == true) {
                    // The flag is copied onto the host activity's own intent, which is then set as
                    // its result, so whatever launched the host also receives multiFinish=true
                    // before the host finishes.
                    requireActivity().intent.putExtra("multiFinish", true)
                    requireActivity().setResult(REFRESH_CODE, requireActivity().intent)
                    requireActivity().finish()
                }
            }
        }

    companion object {
        /**
         * Log tag for most log lines here; some Kakao and reLogin callbacks log under literal tags
         * instead.
         */
        const val TAG = "OhmyLoginFragmentTypeB"

        /**
         * Factory with no arguments; the fragment reads its settings from appOption, not from a
         * Bundle.
         */
        @JvmStatic
        fun newInstance() = OhmyLoginFragmentTypeB()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        mBinding = ActivityOhmyLoginTypeBBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Setup order matters: Firebase auth, the Kakao SDK and the Google client must exist before
     * initUi wires the buttons that call them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is shown only when isAuth is false; the same flag decides whether moveToMain
        // calls finishAffinity. The !! throws if the option is unset.
        if(!appOption.isAuth()!!) {
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.getBase0()))
        }

        auth = Firebase.auth
        // The Kakao calls in kakaoLogin and the profile fetches need this init first. The app key
        // comes from a string resource, and init runs again each time the view is created.
        KakaoSdk.init(requireActivity(), resources.getString(R.string.kakao_native_api_key))
        // Tapping the background layout hides the soft keyboard.
        binding.lyConstraint.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This local shadows the view parameter. It is whichever view holds focus and is
                // null when nothing does, in which case no hide call is made.
                val view = requireActivity().currentFocus
                val methodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (view != null)  {
                    // Flags 0 asks for the keyboard attached to that window to be hidden without
                    // any implicit-only condition.
                    methodManager.hideSoftInputFromWindow(
                        view.windowToken, 0)
                }
            }.addTo(disposable)

        // Must run before initUi, because the Google button's click handler reads
        // mGoogleSignInClient.
        googleSigninBuild()
        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.getBg()))
        initUi()
    }

    /**
     * Fetches the _properties metadata for the current locale and applies three parts of it: the
     * matching app entry, the common settings and the socket settings. The request runs on the io
     * scheduler and its callbacks run on the main thread.
     */
    private fun getProperties() {
        HttpAppClient.getAppInstance().requestMeta(
                "_properties",
                appOption.getSysLocale()!!
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (it.containsKey("apps")) {
                        // Assumes apps is a list of maps, each describing one app with an appName
                        // and an aos map.
                        val list = it["apps"] as List<Map<String, Any>>
                        // The first matching entry wins. An entry matches when its appName equals
                        // the configured one, or when its aos packageName equals this app's
                        // package or getOhmyPackage. The break stops the scan, so later matches
                        // are not applied.
                        for(i in list) {
                            if (appOption.getAppName() == i["appName"]) {
                                i.setAppSetting()
                                break
                            } else if ((i["aos"] as Map<String, Any>)["packageName"] == requireActivity().packageName || (i["aos"] as Map<String, Any>)["packageName"] == appOption.getOhmyPackage() ) {
                                i.setAppSetting()
                                break
                            }
                        }
                        // Runs whether or not an entry matched, so the screen is redrawn with
                        // whatever settings are now stored.
                        initUi()
                    }

                    if (it.containsKey("common")) {
                        (it["common"] as Map<String, Any>).setCommonSetting()
                    }

                    if (it.containsKey("socket") && it["socket"] != null) {
                        // setSocket runs only when socket has an isActive key and parseBoolean,
                        // given the value's text form and false, returns true. A null value
                        // becomes the text null before parsing.
                        if ((it["socket"] as Map<String, Any>).containsKey("isActive")) {
                            if (parseBoolean((it["socket"] as Map<String, Any>)["isActive"].toString(), false)) {
                                (it["socket"] as Map<String, Any>).setSocket()
                            }
                        }
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Clears the binding reference; any later read of binding throws.
     */
    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Fills in texts, colours and the login image from appOption, shows only the enabled sign-in
     * rows and wires the buttons. onViewCreated calls it, and getProperties calls it again after
     * new settings arrive.
     */
    private fun initUi() {
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)
        binding.textView48.text = resources.getString(R.string.str_admin_login)
        binding.textView99.text = resources.getString(R.string.label_login_ohmyapp)
        binding.textView46.text = resources.getString(R.string.str_social_login)
        binding.textView58.text = resources.getString(R.string.str_login_email)
        binding.tvJoin.text = resources.getString(R.string.str_join_underline)
        // Colours come from appOption hex strings; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.getBackNav()))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.getLoading()))

        // Picks one login image by locale, falling back in order. For ko the order is: ko
        // full-screen, generic full-screen, ko inline, then generic inline. Full-screen images are
        // centre-cropped into ivLoginImageFull, and inline ones go to ivLoginImage.
        if (appOption.getSysLocale() == "ko") {
            // A URL counts as set only if it is not blank and is not the text null. For example,
            // if the ko full-screen URL is blank and the generic full-screen URL is set, the
            // nested branch loads the generic one.
            if (appOption.getLoginImageUrlFullScreen_ko()!!.isBlank() == false && appOption.getLoginImageUrlFullScreen_ko().toString() != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen_ko()).centerCrop().into(binding.ivLoginImageFull)
            }else {
                if (appOption.getLoginImageUrlFullScreen()!!.isBlank() == false && appOption.getLoginImageUrlFullScreen() != "null") {
                    Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop().into(binding.ivLoginImageFull)
                } else {
                    if (appOption.getLoginImageUrl_ko()!!.isBlank() == false && appOption.getLoginImageUrl_ko().toString() != "null") {
                        Glide.with(this).load(appOption.getLoginImageUrl_ko()).into(binding.ivLoginImage)
                    } else {
                        // Last fallback: loads getLoginImageUrl with no blank or null-text check.
                        Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
                    }
                }
            }

        } else if (appOption.getSysLocale() == "en" || appOption.getSysLocale() == "es") {
            // Same fallback chain as the ko branch, using the _en variants for both en and es.
            if (appOption.getLoginImageUrlFullScreen_en()!!.isBlank() == false && appOption.getLoginImageUrlFullScreen_en() != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen_en()).centerCrop().into(binding.ivLoginImageFull)
            } else {
                if (appOption.getLoginImageUrlFullScreen()!!.isBlank() == false && appOption.getLoginImageUrlFullScreen() != "null") {
                    Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop().into(binding.ivLoginImageFull)
                } else {
                    if (appOption.getLoginImageUrl_en()!!.isBlank() == false && appOption.getLoginImageUrl_en() != "null") {
                        Glide.with(this).load(appOption.getLoginImageUrl_en()).into(binding.ivLoginImage)
                    } else {
                        Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
                    }
                }
            }

        } else {
            // Any other locale tries only the generic full-screen image, then the generic inline
            // one.
            if (appOption.getLoginImageUrlFullScreen()!!.isBlank() == false && appOption.getLoginImageUrlFullScreen() != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop().into(binding.ivLoginImageFull)
            } else {
                Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
            }
        }

        // Dark mode gives the social-login label and the two divider views fixed grey colours
        // instead of appOption colours.
        if (appOption.getColorMode() == "dark") {
            binding.textView46.setTextColor(Color.parseColor("#9D9DA3"))
            binding.view44.setBackgroundColor(Color.parseColor("#38383A"))
            binding.view45.setBackgroundColor(Color.parseColor("#38383A"))
        }

        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.getBg()))

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor(appOption.getTextField()))
        drawable.setStroke(1, Color.parseColor(appOption.getLine())) // 테두리 두께와 색을 설정합니다.
        drawable.cornerRadius = dpToPx(8).toFloat()

        // Email label style: 16 DIP text size, the BaseM1 colour and the medium font resource.
        binding.textView58.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        binding.textView58.setTextColor(Color.parseColor(appOption.getBaseM1()))
        binding.textView58.typeface = resources.getFont(R.font.pretendard_medium)

        val drawableOutline = GradientDrawable()
        drawableOutline.cornerRadius = dpToPx(8).toFloat()
        drawableOutline.setColor(Color.parseColor(appOption.getBg()))
        drawableOutline.setStroke(1, Color.parseColor(appOption.getLine())) // 테두리 두께와 색을 설정합니다.

        // Rounded 12dp background for the email button: a fixed dark grey in dark mode, otherwise
        // the LightGray option.
        val drawableEmail = GradientDrawable()
        drawableEmail.cornerRadius = dpToPx(12).toFloat()

        if (appOption.getColorMode() == "dark") {
            drawableEmail.setColor(Color.parseColor("#2C2C2E"))
        } else {
            drawableEmail.setColor(Color.parseColor(appOption.getLightGray()))
        }

        binding.tvLoginEmail.background = drawableEmail

        // Each feature flag shows or hides its own row; the !! on these getters throws if a flag
        // is unset.
        if (appOption.isMyService()!!) binding.constraintLayout14.visibility = View.VISIBLE else binding.constraintLayout14.visibility = View.GONE
        if (appOption.isKakao()!!) binding.lyLoginKakao.visibility = View.VISIBLE else binding.lyLoginKakao.visibility = View.GONE
        if (appOption.isKakaoSync()!!) binding.lyLoginKakaoSync.visibility = View.VISIBLE else binding.lyLoginKakaoSync.visibility = View.GONE
        if (appOption.isGoogle()!!) binding.lyLoginGoogle.visibility = View.VISIBLE else binding.lyLoginGoogle.visibility = View.GONE
        if (appOption.isApple()!!) binding.lyLoginApple.visibility = View.VISIBLE else binding.lyLoginApple.visibility = View.GONE
        if (appOption.isTwitter()!!) binding.lyLoginTwitter.visibility = View.VISIBLE else binding.lyLoginTwitter.visibility = View.GONE
        if (appOption.isEmail()!!) binding.tvLoginEmail.visibility = View.VISIBLE else binding.tvLoginEmail.visibility = View.GONE
        // Unlike the rows above, isJoin is compared with true, so a null value hides the join link
        // instead of throwing.
        if (appOption.isJoin() == true) {
            binding.tvJoin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            if (appOption.getColorMode() == "dark") {
                binding.tvJoin.setTextColor(Color.parseColor("#9D9DA3"))
            } else {
                binding.tvJoin.setTextColor(Color.parseColor(appOption.getBaseM1()))
            }
            binding.tvJoin.typeface = resources.getFont(R.font.pretendard_regular)
            // Opens OhmyJoinActivity with no extras and does not wait for a result.
            binding.tvJoin.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startActivity(Intent(requireActivity(), OhmyJoinActivity::class.java))
                }.addTo(disposable)
        } else {
            binding.tvJoin.visibility = View.GONE
        }

        // Admin login using the stored service token; see ohmyappAdminLogin.
        binding.btnLoginOhmyapp.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ohmyappAdminLogin()
            }.addTo(disposable)

        // Starts the Google account picker; its result comes back through onActivityResult.
        binding.btnLoginGoogle.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startGoogleSignIn()
            }.addTo(disposable)

        // Plain Kakao login: profile fields only, with no terms lookup.
        binding.btnLoginKakao.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                kakaoLogin()
            }.addTo(disposable)

        // Kakao Sync login: also reads the accepted service terms into updateData before posting
        // the profile.
        binding.btnLoginKakaoSync.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                kakaoLogin(true)
            }.addTo(disposable)

        // Firebase provider flow; success ends in fireBaseAuthSuccess.
        binding.btnLoginApple.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                appleLogin()
            }.addTo(disposable)

        // Firebase provider flow that first resumes any pending sign-in; success ends in
        // fireBaseAuthSuccess.
        binding.btnLoginTwitter.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                twitterLogin()
            }.addTo(disposable)

        binding.tvLoginEmail.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Email login is handled by OhmyEmailLoginActivity, which receives
                // isLoginActivity=true; nothing here waits for its result.
                startActivity(Intent(requireActivity(), OhmyEmailLoginActivity::class.java).putExtra("isLoginActivity", true))
            }.addTo(disposable)
    }

    /**
     * Logs in as the service admin by sending the stored ohmy token as a Bearer header, along with
     * the service id and locale. The loading view is hidden on either outcome. Code 1 stores the
     * session and continues to loginSuccess; any other code shows the server message.
     */
    private fun ohmyappAdminLogin() {
        binding.loading.loading.visibility = View.VISIBLE
        HttpAppClient.getAppInstance()
            .requestOhmyappLogin(
                "Bearer ${appOption.getOhmyToken()}",
                appOption.getOhmyServiceId()!!,
                appOption.getSysLocale()!!
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if (it.code == 1) {
                        // Where the session is stored: if isOhmyapp() is true and the service URL
                        // is blank, it goes into the ohmy user-info and token slots; otherwise it
                        // goes into the regular ones. loginSuccess uses the same split when it
                        // picks the Bearer token to send.
                        if (io.syveren.utils.isOhmyapp()) {
                            if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                appOption.setOhmyUserInfo(it.message)
                                appOption.setOhmyToken(it.accessToken)
                            } else {
                                appOption.setUserInfo(it.message)
                                appOption.setToken(it.accessToken)
                            }
                        } else {
                            appOption.setUserInfo(it.message)
                            appOption.setToken(it.accessToken)
                        }
                        // The token and user info are also passed to setToken and setBaseUserInfo.
                        // loginSuccess later reads getBaseUserInfo for its isMarketing check and
                        // for the routing rules.
                        setToken(it.accessToken)
                        setBaseUserInfo(it.message.toJsonObject())
                        // This flag keeps registerType out of loginSuccess's device update. It
                        // also makes reLogin replay the admin request when neither password nor
                        // social auto-login is set.
                        appOption.setOhmyappAdminAutoLogin(true)

                        // message is parsed as extended JSON, so _id must be an ObjectId written
                        // as an $oid object; its hex text becomes the user index. A missing _id
                        // fails the !!, and any other type fails asObjectId.
                        appOption.setUserIndex(JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                        loginSuccess()
                    } else {
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Starts the Firebase sign-in activity for this OAuth provider, asking for the email and name
     * scopes and passing a ko_KR locale parameter. Success goes to fireBaseAuthSuccess tagged
     * apple; failure is only logged, and no loading view was shown.
     */
    private fun appleLogin() {
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.scopes = listOf("email", "name")
        provider.addCustomParameter("locale", "ko_KR")

        auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
            .addOnSuccessListener { authResult ->
                fireBaseAuthSuccess(authResult, "apple")
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "activitySignIn:onFailure", e)
            }
    }

    /**
     * Firebase provider sign-in tagged twitter. If a flow is already in progress,
     * pendingAuthResult exposes it and it is finished first; if that pending flow fails, a new
     * flow starts. On every path, only success reaches fireBaseAuthSuccess.
     */
    private fun twitterLogin() {
        val provider = OAuthProvider.newBuilder("twitter.com")
        provider.scopes = listOf("email", "name")
        provider.addCustomParameter("lang", "ko")

        val pendingResultTask = auth.pendingAuthResult
        if (pendingResultTask != null) {
            // There's something already here! Finish the sign-in for your user.
            pendingResultTask
                .addOnSuccessListener { authResult ->
                    fireBaseAuthSuccess(authResult, "twitter")
                }
                .addOnFailureListener {
                    auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                        .addOnSuccessListener { authResult ->
                            fireBaseAuthSuccess(authResult, "twitter")
                        }
                        .addOnFailureListener { e ->
                            Log.w(TAG, "activitySignIn:onFailure", e)
                        }
                }
        } else {
            auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                .addOnSuccessListener { authResult ->
                    fireBaseAuthSuccess(authResult, "twitter")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "activitySignIn:onFailure", e)
                }
        }
    }

    /**
     * Turns a Firebase result into loginData: the uid, the email, the default user image for both
     * profile and avatar, and displayName stored under nickname or name depending on isNickName.
     * If user is null, those user values are null.
     */
    private fun fireBaseAuthSuccess(authResult: AuthResult, socialType: String) {
        Log.d(TAG, "activitySignIn:onSuccess:" + authResult.user)
        val user = authResult.user
        val loginData = mapOf("userId" to user?.uid, "email" to user?.email, "profile" to appOption.getDefaultUserImage(), "avatar" to appOption.getDefaultUserImage(),
            if (appOption.isNickName()!!) "nickname" to user?.displayName else "name" to user?.displayName, "socialType" to socialType)

        socialLogin(loginData)
    }

    /**
     * Configures Google sign-in with the default profile scope plus email, so the returned account
     * can supply an email for loginData.
     */
    private fun googleSigninBuild() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    private fun startGoogleSignIn() {
        // Uses the fragment's own startActivityForResult, so the result arrives in this fragment's
        // onActivityResult and not through activityResult.
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Only the Google request code is handled. A cancelled or failed picker still reaches
     * handleSignInResult, where getResult throws ApiException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * Reads the Google account, builds loginData and signs the Google client out before posting to
     * the server. On ApiException only the status code is logged, and no server call is made.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val acct: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            // photoUrl is nullable, and toString on null gives the text null, so a missing photo
            // falls back to the default image for both profile and avatar. profile holds the Uri
            // itself; socialLogin converts it to text.
            val loginData = mapOf("userId" to acct!!.id, "email" to acct.email, "profile" to try { if (acct.photoUrl.toString() != "null") acct.photoUrl else appOption.getDefaultUserImage() } catch (t: Exception) { appOption.getDefaultUserImage() }, "avatar" to try { if (acct.photoUrl.toString() != "null") acct.photoUrl else appOption.getDefaultUserImage() } catch (t: Exception) { appOption.getDefaultUserImage() },
                if (appOption.isNickName()!!) "nickname" to acct.displayName else "name" to acct.displayName, "socialType" to "google")
            // socialLogin waits for signOut to finish. The complete listener fires on both success
            // and failure, so a signOut error does not block login.
            mGoogleSignInClient.signOut().addOnCompleteListener(requireActivity()) {
                socialLogin(loginData)
            }
        } catch (e: ApiException) {
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Finishes a login: writes device details to _users through updateUtil, waits for that write's
     * result, refetches user info with a short token, then decides the next screen. The outer try
     * catches only failures raised while setting this up; errors inside the requests go to their
     * own handlers.
     */
    private fun loginSuccess() {
        try {
            binding.loading.loading.visibility = View.VISIBLE

            // Device record keyed by the logged-in user's id, holding the app and OS versions, the
            // FCM token, osType aos and the current locale.
            val userJson = JSONObject(mapOf("_id" to getLoginUserId(false), "appVersion" to appOption.getAppVersion(), "osVersion" to appOption.getOsVersion(), "fcmToken" to appOption.getFcmToken(), "osType" to "aos", "language" to appOption.getSysLocale()))

            // registerType is added only when parseBoolean reads the admin auto-login flag as
            // false and the login process type is not ignoreRegisterType.
            if (!parseBoolean(appOption.isOhmyappAdminAutoLogin()) && appOption.getLoginProcessType() != "ignoreRegisterType") {
                userJson.put("registerType", appOption.getRegisterType())
            }

            // updateUtil receives resultCode and is followed through it below; _users is passed as
            // both the second and the third argument.
            io.syveren.utils.updateUtil(requireActivity(), disposable, "_users", "_users", userJson, resultCode)
            // skip(1) drops the first emission, filter drops the -99 sentinel, and take(1) ends
            // after the first real result, so user info is fetched once per write.
            resultCode.asObservable().skip(1).filter { it.code != -99 }.take(1).subscribe {
                if (it.code != -99) {
                    // The Bearer token follows the storage split: the ohmy token when isOhmyapp()
                    // is true and the service URL is blank, the regular token otherwise.
                    HttpAppClient.getAppInstance().requestGetUserInfo(
                        "Bearer ${ if (io.syveren.utils.isOhmyapp() && appOption.getOhmyServiceUrl()!!.isBlank())  appOption.getOhmyToken() else appOption.getToken() }",
                        JSONObject(
                            mapOf(
                                "isShortToken" to true
                            )
                        ),
                        appOption.getSysLocale()!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                errorLog(TAG, it)
                                Toast.makeText(
                                    requireActivity(),
                                    resources.getString(R.string.msg_error_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            },
                            onSuccess = {
                                if (io.syveren.utils.isOhmyapp()) {
                                    // The refreshed token and user info are stored with the same
                                    // split as in ohmyappAdminLogin.
                                    if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                        appOption.setOhmyUserInfo(it.message)
                                        appOption.setOhmyToken(it.accessToken)
                                    } else {
                                        appOption.setUserInfo(it.message)
                                        appOption.setToken(it.accessToken)
                                    }
                                } else {
                                    appOption.setUserInfo(it.message)
                                    appOption.setToken(it.accessToken)
                                }
                                binding.loading.loading.visibility = View.GONE

                                val userInfo = appOption.getUserInfo().toJsonObject()

                                if (!getBaseUserInfo().has("isMarketing")) {
                                    // Reached when the base user info has no isMarketing key. If a
                                    // Kakao Sync login already filled updateData, update saves
                                    // those answers directly; otherwise AgreeDialogActivity asks
                                    // for consent.
                                    if (updateData.containsKey("isMarketing")) {
                                        update()
                                    } else {
                                        activityResult.launch(Intent(requireActivity(), AgreeDialogActivity::class.java))
                                    }
                                } else {
                                    // With unique nicknames entered by the user, routing waits
                                    // until the refreshed user info has a nickname (or a name,
                                    // when isNickName is false) whose value is not the text null.
                                    // Without one, OhmySnsNicknameActivity asks for it.
                                    if (appOption.isUniqueNickname()!! && appOption.getNicknameType() == "input") {
                                        if (userInfo.has(if (appOption.isNickName()!!) "nickname" else "name") && userInfo.has(if (appOption.isNickName()!!) "nickname" else "name") && userInfo.getString(
                                                if (appOption.isNickName()!!) "nickname" else "name"
                                            ) != "null"
                                        ) {
                                            // A blank loadingSwitch means there are no rules, so
                                            // moveToMain runs. Otherwise the setting is parsed as
                                            // a JSON array of rule objects.
                                            if (!appOption.getLoadingSwitch()!!.isBlank()) {
                                                val arr: MutableList<Map<String, Any>> =
                                                    mutableListOf()
                                                try {
                                                val jsonArr = JSONArray(appOption.getLoadingSwitch())

                                                for (i in 0 until jsonArr.length()) {
                                                    // Each element is re-read by Jackson into a plain
                                                    // Map, so switchCondition receives Kotlin maps
                                                    // rather than org.json objects.
                                                    val mapper = ObjectMapper()
                                                    arr.add(
                                                        mapper.readValue(
                                                            jsonArr.get(i).toString(),
                                                            Map::class.java
                                                        ) as Map<String, Any>
                                                    )
                                                }

                                                // switchCondition evaluates the rules against a
                                                // context that holds the base user info, as a map,
                                                // under the key userInfo. Its result must be a map
                                                // containing a movePage map.
                                                val switchCondition =
                                                    arr.switchCondition(
                                                        mapOf(
                                                            "userInfo" to (ObjectMapper().readValue(
                                                                getBaseUserInfo().toString(),
                                                                Map::class.java
                                                            ))
                                                        )
                                                    )
                                                    // If the result has no movePage, casting null to a
                                                    // non-null Map throws, and the catch below falls
                                                    // back to moveToMain. A type outside the four cases
                                                    // starts nothing.
                                                    val movePage =
                                                        (switchCondition as Map<*, *>)["movePage"] as Map<String, Any>
                                                    when (movePage["type"]) {
                                                        "create", "edit" -> {
                                                            // create and edit both open OhmyCrudActivity, but
                                                            // only edit passes itemId, the $oid text of the
                                                            // logged-in user's id. Example: movePage with type
                                                            // edit and metaCode m1 sends metaCode m1, that
                                                            // itemId and isPropertiesLogin true.
                                                            startActivity(
                                                                Intent(
                                                                    requireActivity(),
                                                                    OhmyCrudActivity::class.java
                                                                ).apply {
                                                                    putExtra(
                                                                        "metaCode",
                                                                        movePage["metaCode"].toString()
                                                                    )
                                                                    if (movePage["type"].toString() != "create") putExtra(
                                                                        "itemId",
                                                                        getLoginUserId(false).getString(
                                                                            "\$oid"
                                                                        )
                                                                    )
                                                                    // findByMeta is forwarded as text only when the key
                                                                    // exists.
                                                                    if (movePage.containsKey("findByMeta")) putExtra(
                                                                        "findByMeta",
                                                                        movePage["findByMeta"].toString()
                                                                    )
                                                                    putExtra("isPropertiesLogin", true)
                                                                }
                                                            )
                                                        }
                                                        "list" -> {
                                                            // list opens OhmyBasicActivity titled with menuName;
                                                            // a missing menuName becomes the text null through
                                                            // toString.
                                                            startActivity(
                                                                Intent(
                                                                    requireActivity(),
                                                                    OhmyBasicActivity::class.java
                                                                ).apply {
                                                                    putExtra(
                                                                        "metaCode",
                                                                        movePage["metaCode"].toString()
                                                                    )
                                                                    putExtra(
                                                                        "title",
                                                                        movePage["menuName"].toString()
                                                                    )
                                                                    if (movePage.containsKey("findByMeta")) putExtra(
                                                                        "findByMeta",
                                                                        movePage["findByMeta"].toString()
                                                                    )
                                                                }
                                                            )
                                                        }
                                                        "multiList" -> {
                                                            // multiList copies isNested, initRefresh and
                                                            // isToolbar only when they are present. Each must be
                                                            // a real boolean, or the cast throws and the catch
                                                            // routes to main.
                                                            startActivity(
                                                                Intent(
                                                                    requireActivity(),
                                                                    OhmyMultiBasicActivity::class.java
                                                                ).apply {
                                                                    putExtra(
                                                                        "metaCode",
                                                                        movePage["metaCode"].toString()
                                                                    )
                                                                    if (movePage.containsKey("isNested")) putExtra(
                                                                        "isNested",
                                                                        movePage["isNested"] as Boolean
                                                                    )
                                                                    if (movePage.containsKey("initRefresh")) putExtra(
                                                                        "initRefresh",
                                                                        movePage["initRefresh"] as Boolean
                                                                    )
                                                                    if (movePage.containsKey("isToolbar")) putExtra(
                                                                        "isToolbar",
                                                                        movePage["isToolbar"] as Boolean
                                                                    )
                                                                }
                                                            )
                                                        }
                                                        "main" -> {
                                                            // main goes straight to the home screen.
                                                            moveToMain()
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    // Any parse, cast or rule failure is logged, and the
                                                    // user still reaches the home screen.
                                                    Log.e(
                                                        TAG,
                                                        e.stackTraceToString()
                                                    )
                                                    moveToMain()
                                                }
                                            } else {
                                                moveToMain()
                                            }
                                        } else {
                                            // The nickname screen is opened through
                                            // activityResult, so its result matters only when it
                                            // carries REFRESH_CODE and multiFinish.
                                            activityResult.launch(
                                                Intent(
                                                    requireActivity(),
                                                    OhmySnsNicknameActivity::class.java
                                                )
                                            )
                                        }
                                    } else {
                                        // Same rule-based routing as above, used when no nickname
                                        // is required.
                                        if (!appOption.getLoadingSwitch()!!.isBlank()) {
                                            val arr: MutableList<Map<String, Any>> = mutableListOf()
                                            try {
                                            val jsonArr = JSONArray(appOption.getLoadingSwitch())

                                            for (i in 0 until jsonArr.length()) {
                                                val mapper = ObjectMapper()
                                                arr.add(
                                                    mapper.readValue(
                                                        jsonArr.get(i).toString(),
                                                        Map::class.java
                                                    ) as Map<String, Any>
                                                )
                                            }

                                            val switchCondition =
                                                arr.switchCondition(
                                                    mapOf(
                                                        "userInfo" to (ObjectMapper().readValue(
                                                            getBaseUserInfo().toString(),
                                                            Map::class.java
                                                        ))
                                                    )
                                                )
                                                // Same movePage handling: a missing movePage or a
                                                // non-boolean flag ends in the catch and moveToMain.
                                                val movePage =
                                                    (switchCondition as Map<*, *>)["movePage"] as Map<String, Any>
                                                when (movePage["type"]) {
                                                    "create", "edit" -> {
                                                        startActivity(
                                                            Intent(
                                                                requireActivity(),
                                                                OhmyCrudActivity::class.java
                                                            ).apply {
                                                                putExtra(
                                                                    "metaCode",
                                                                    movePage["metaCode"].toString()
                                                                )
                                                                if (movePage["type"].toString() != "create") putExtra(
                                                                    "itemId",
                                                                    getLoginUserId(false).getString(
                                                                        "\$oid"
                                                                    )
                                                                )
                                                                if (movePage.containsKey("findByMeta")) putExtra(
                                                                    "findByMeta",
                                                                    movePage["findByMeta"].toString()
                                                                )
                                                                putExtra("isPropertiesLogin", true)
                                                            }
                                                        )
                                                    }
                                                    "list" -> {
                                                        startActivity(
                                                            Intent(
                                                                requireActivity(),
                                                                OhmyBasicActivity::class.java
                                                            ).apply {
                                                                putExtra(
                                                                    "metaCode",
                                                                    movePage["metaCode"].toString()
                                                                )
                                                                putExtra(
                                                                    "title",
                                                                    movePage["menuName"].toString()
                                                                )
                                                                if (movePage.containsKey("findByMeta")) putExtra(
                                                                    "findByMeta",
                                                                    movePage["findByMeta"].toString()
                                                                )
                                                            }
                                                        )
                                                    }
                                                    "multiList" -> {
                                                        startActivity(
                                                            Intent(
                                                                requireActivity(),
                                                                OhmyMultiBasicActivity::class.java
                                                            ).apply {
                                                                putExtra(
                                                                    "metaCode",
                                                                    movePage["metaCode"].toString()
                                                                )
                                                                if (movePage.containsKey("isNested")) putExtra(
                                                                    "isNested",
                                                                    movePage["isNested"] as Boolean
                                                                )
                                                                if (movePage.containsKey("initRefresh")) putExtra(
                                                                    "initRefresh",
                                                                    movePage["initRefresh"] as Boolean
                                                                )
                                                                if (movePage.containsKey("isToolbar")) putExtra(
                                                                    "isToolbar",
                                                                    movePage["isToolbar"] as Boolean
                                                                )
                                                            }
                                                        )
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
                                }
                            }
                        ).addTo(disposable)
                }
            }.addTo(disposable)

        } catch (e: Exception) {
            // Reached only for synchronous failures, such as building the JSON or reading the user
            // id; a server-error toast is shown and the method returns.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            return
        }
    }

    /**
     * Kakao login: uses the KakaoTalk app login when isKakaoTalkLoginAvailable returns true,
     * otherwise the Kakao account login. isSync selects whether the service terms are read before
     * the profile.
     */
    private fun kakaoLogin(isSync: Boolean = false) {
        // Single.just runs the availability check immediately on the calling thread, before
        // anything subscribes.
        Single.just(UserApiClient.instance.isKakaoTalkLoginAvailable(requireActivity()))
            .flatMap<OAuthToken> { available ->
                if (available) {
                    UserApiClient.rx.loginWithKakaoTalk(requireActivity())
                } else {
                    UserApiClient.rx.loginWithKakaoAccount(requireActivity())
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { token ->
                    Log.i("OhmyLoginFragmentTypeB", "로그인 성공")
                    // The token is not read here; the profile fetch that follows goes through
                    // UserApiClient again.
                    if (isSync) {
                        getKakaoSyncLoginInfo()
                    } else {
                        getKakaoLoginInfo()
                    }
                },
                { error ->
                    Log.e("OhmyLoginFragmentTypeB", "로그인 실패", error)
                    // Any error from either login path leads to one retry with account login.
                    kakaoAccountLogin(isSync)
                }
            ).addTo(disposable)
    }

    /**
     * Account-only Kakao login with no further fallback; a failure is only logged, and no server
     * call follows.
     */
    private fun kakaoAccountLogin(isSync: Boolean = false) {
        UserApiClient.rx.loginWithKakaoAccount(requireActivity())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { token ->
                    Log.i("OhmyLoginFragmentTypeB", "로그인 성공")
                    if (isSync) {
                        getKakaoSyncLoginInfo()
                    } else {
                        getKakaoLoginInfo()
                    }
                },
                { error ->
                    Log.e("OhmyLoginFragmentTypeB", "로그인 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * Kakao Sync variant: reads which service terms the user accepted, records marketing consent
     * in updateData, then fetches the profile and posts it.
     */
    private fun getKakaoSyncLoginInfo() {
        // cache() lets the two subscriptions below share one serviceTerms request instead of
        // sending two.
        val serviceTermsSingle = UserApiClient.rx.serviceTerms().subscribeOn(Schedulers.io()).cache()
        serviceTermsSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userServiceTerms: UserServiceTerms ->
                    Log.i(TAG, "userServiceTerms: " + userServiceTerms)
                    // All three marketing flags start as false and become true together if any
                    // accepted term has the tag marketing. Example: accepted tags service and
                    // marketing set all three to true.
                    updateData["isMarketing"] = false
                    updateData["isMarketingSms"] = false
                    updateData["isMarketingEmail"] = false
                    userServiceTerms.allowedServiceTerms?.forEach {
                        if (it.tag == "marketing") {
                            updateData["isMarketing"] = true
                            updateData["isMarketingSms"] = true
                            updateData["isMarketingEmail"] = true
                        }
                    }
                    Log.i(TAG, "동의한 약관 확인하기 성공" + "\n회원번호: ${userServiceTerms.userId}" + "\n동의한 약관: \n" + userServiceTerms.allowedServiceTerms?.joinToString("\n"))
                },
                { error: Throwable? ->
                    Log.e(TAG, "동의한 약관 확인하기 실패", error)
                }
            ).addTo(disposable)


        // The profile is requested only after the cached terms call ends. onErrorComplete turns a
        // terms failure into completion, so the profile is still fetched.
        serviceTermsSingle.ignoreElement().onErrorComplete().andThen(UserApiClient.rx.me())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user: User ->
                    Log.i(TAG, "user: $user")
                    // email requires kakaoAccount to be non-null because of the !!; nickname or
                    // name is chosen by isNickName.
                    val loginData = mutableMapOf(
                        "userId" to user.id.toString(),
                        "email" to user.kakaoAccount!!.email,
                        if (appOption.isNickName()!!) "nickname" to user.kakaoAccount?.profile?.nickname else "name" to user.kakaoAccount?.profile?.nickname,
                        "avatar" to try { if (user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else appOption.getDefaultUserImage() } catch (t: Exception) { appOption.getDefaultUserImage() },
                        "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                        "age" to user.kakaoAccount?.ageRange,
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao"
                    )

                    // The phone text is cut at the first space, stripped of dashes and prefixed
                    // with 0. Example: +00 10-1234-5678 becomes 01012345678. A value without a
                    // space fails the [1] index.
                    if (!user.kakaoAccount?.phoneNumber.isNullOrEmpty()) {
                        updateData["phone"] = "0" + user.kakaoAccount?.phoneNumber.toString().split(" ")[1].replace("-", "")
                    }
                    // name is stored only in updateData, not in loginData, so it can reach the
                    // server only through update.
                    if (!user.kakaoAccount?.name.isNullOrEmpty()) {
                        updateData["name"] = user.kakaoAccount?.name!!
                    }
                    if (user.kakaoAccount?.gender != null) {
                        // Gender is stored as its text in lower case; for example, FEMALE becomes
                        // female.
                        updateData["gender"] = user.kakaoAccount?.gender.toString().lowercase()
                    }

                    // socialLogin runs without waiting for update; updateData is read later by
                    // loginSuccess.
                    socialLogin(loginData)
                },
                { error: Throwable? ->
                    Log.e(TAG, "사용자 정보 요청 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * Plain Kakao profile fetch: builds the same loginData as the Sync variant but leaves
     * updateData untouched.
     */
    private fun getKakaoLoginInfo() {
        UserApiClient.rx.me()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    Log.i("OhmyLoginActivity", "user: $user")
                    val loginData = mutableMapOf(
                        "userId" to user.id.toString(),
                        "email" to user.kakaoAccount!!.email,
                        if (appOption.isNickName()!!) "nickname" to user.kakaoAccount?.profile?.nickname else "name" to user.kakaoAccount?.profile?.nickname,
                        "avatar" to try { if (user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else appOption.getDefaultUserImage() } catch (t: Exception) { appOption.getDefaultUserImage() },
                        "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                        "age" to user.kakaoAccount?.ageRange,
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao"
                    )
                    socialLogin(loginData)
                },
                { error ->
                    Log.e("OhmyLoginActivity", "사용자 정보 요청 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * Posts loginData to requestSnsLogin and handles the reply by code. Code 0 shows the
     * different-social-account alert, codes 1 and 2 store the session and call loginSuccess, and
     * any other code shows the server message.
     */
    private fun socialLogin(loginData: Map<String, Any?>) {
        binding.loading.loading.visibility = View.VISIBLE

        // avatar is chosen in this order: the profile value as text, then the default user image
        // if it is non-empty, then a fixed fallback image. Example: a Kakao login with no
        // thumbnail and an empty default image sends the fallback.
        val loginJsonObject = JSONObject(
            mapOf(
                "userId" to loginData["userId"],
                "email" to loginData["email"],
                "avatar" to if (loginData["profile"] != null) loginData["profile"].toString() else if (appOption.getDefaultUserImage()!!.length > 0) appOption.getDefaultUserImage() else "https://cdn.example/assets/users/empty_user_72_gray.png",
                if (appOption.isNickName()!!) "nickname" to loginData["nickname"] else "name" to loginData["name"],
                "socialType" to loginData["socialType"],
                "registerType" to appOption.getRegisterType(),
                "isShortToken" to true
            )
        )
        // The nickname is entered by the user later, so it is not sent here
        if (appOption.isUniqueNickname()!! && appOption.getNicknameType() == "input") {
            // remove does nothing for an absent key, so both keys are removed without needing to
            // know which one isNickName chose.
            loginJsonObject.remove("nickname")
            loginJsonObject.remove("name")
        }

        HttpAppClient.getAppInstance().requestSnsLogin(
            loginJsonObject,
            appOption.getSysLocale()!!
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    when (it.code) {
                        // Code 0: the server message is inserted into the
                        // msg_error_different_social_account format string.
                        0 -> {
                            val alertMsg = String.format(
                                resources.getString(R.string.msg_error_different_social_account),
                                it.message
                            )
                            showAlert(alertMsg)
                        }
                        // Codes 1 and 2 store the same session state; only code 1 also logs the
                        // sign_up analytics event.
                        1 -> {
                            if (io.syveren.utils.isOhmyapp()) {
                                if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                    appOption.setOhmyUserInfo(it.message)
                                    appOption.setOhmyToken(it.accessToken)
                                } else {
                                    appOption.setUserInfo(it.message)
                                    appOption.setToken(it.accessToken)
                                }
                            } else {
                                appOption.setUserInfo(it.message)
                                appOption.setToken(it.accessToken)
                            }
                            setToken(it.accessToken)
                            setBaseUserInfo(it.message.toJsonObject())
                            // The social auto-login flag and the id, email and type saved below
                            // are what reLogin replays through requestSnsLogin.
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId(loginData["userId"].toString()) // SNS 고유id값
                            appOption.setLoginId(loginData["email"].toString()) // SNS 고유 email값
                            appOption.setSocialType(loginData["socialType"].toString()) // SNS 접속타입

                            appOption.setUserIndex(JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())

                            val bundle = Bundle()
                            // The sign_up event bundle carries the social id and type from
                            // loginData.
                            bundle.putString("userId", loginData["userId"].toString())
                            bundle.putString("socialType", loginData["socialType"].toString())
                            firebaseAnalytics.logEvent("sign_up", bundle)

                            loginSuccess()
                        }
                        2 -> {
                            if (io.syveren.utils.isOhmyapp()) {
                                if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                    appOption.setOhmyUserInfo(it.message)
                                    appOption.setOhmyToken(it.accessToken)
                                } else {
                                    appOption.setUserInfo(it.message)
                                    appOption.setToken(it.accessToken)
                                }
                            } else {
                                appOption.setUserInfo(it.message)
                                appOption.setToken(it.accessToken)
                            }
                            setToken(it.accessToken)
                            setBaseUserInfo(it.message.toJsonObject())
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId(loginData["userId"].toString()) // SNS 고유id값
                            appOption.setLoginId(loginData["email"].toString()) // SNS 고유 email값
                            appOption.setSocialType(loginData["socialType"].toString()) // SNS 접속타입

                            appOption.setUserIndex(JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())

                            loginSuccess()
                        }
                        else -> {
                            showAlert(it.message.toString())
                        }
                    }
                }
            ).addTo(disposable)

    }

    /**
     * Saves consent and the Kakao Sync fields to _users, then logs in again through reLogin.
     */
    @Throws(JSONException::class)
    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE
        // Each agreement date is the current local time formatted as yyyy-MM-dd'T'HH:mm:ss with no
        // zone. now() is called three times, so the stamps can differ across a second boundary.
        val userJson = JSONObject(mapOf("_id" to getLoginUserId(false), "marketingAgreeDate" to LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingSmsAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingEmailAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        )
        // updateData entries are copied last, so they replace any key of the same name; the dates
        // are written even when isMarketing is false.
        for ((k, v) in updateData) {
            userJson.put(k, v)
        }

        // A fresh Variable restarts at -99, so observers from earlier rounds stay on the old
        // object and this subscription sees only this write.
        resultCode = Variable(ResultCode(-99, ""))
        io.syveren.utils.updateUtil(requireActivity(), disposable, "_users", "_users", userJson, resultCode)
        // reLogin runs when a value other than -99 arrives.
        resultCode.asObservable().subscribe {
            if (it.code != -99) {
                reLogin()
            }
        }.addTo(disposable)
    }

    /**
     * Logs in again with the stored credentials so the session reflects the fields just saved,
     * then reruns loginSuccess.
     */
    private fun reLogin() {
        // Password login body; registerType is left out when the process type is
        // ignoreRegisterType.
        val autoLoginJsonObject = if (appOption.getLoginProcessType() != "ignoreRegisterType") {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.getLoginId(),
                    "loginPw" to appOption.getLoginPw(),
                    "registerType" to appOption.getRegisterType(),
                    "isShortToken" to true
                )
            )
        } else {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.getLoginId(),
                    "loginPw" to appOption.getLoginPw(),
                    "isShortToken" to true
                )
            )
        }
        // Default request; the flags below may replace it.
        var reSingle = HttpAppClient.getAppInstance().requestLogin(
            autoLoginJsonObject,
            appOption.getSysLocale()!!
        )

        // Flag priority: password auto-login, then social auto-login, then admin auto-login. With
        // none set, the default password request is used.
        if (appOption.isAutoLogin()!!) {
            reSingle = HttpAppClient.getAppInstance().requestLogin(
                autoLoginJsonObject,
                appOption.getSysLocale()!!
            )
        } else if (appOption.isSocialAutoLogin()!!) {
            // Replays the social id, the login id as email, and the social type that socialLogin
            // stored.
            val socialLoginJsonObject: JSONObject = if (appOption.getLoginProcessType() != "ignoreRegisterType") {
                JSONObject(mapOf("userId" to appOption.getSocialId(), "email" to appOption.getLoginId(), "socialType" to appOption.getSocialType(), "registerType" to appOption.getRegisterType(), "isShortToken" to true))
            } else {
                JSONObject(mapOf("userId" to appOption.getSocialId(), "email" to appOption.getLoginId(), "socialType" to appOption.getSocialType(), "isShortToken" to true))
            }
            reSingle = HttpAppClient.getAppInstance().requestSnsLogin(
                socialLoginJsonObject,
                appOption.getSysLocale()!!
            )
        } else if (appOption.isOhmyappAdminAutoLogin()!!) {
            reSingle = HttpAppClient.getAppInstance()
                .requestOhmyappLogin(
                "Bearer ${appOption.getOhmyToken()}",
                appOption.getOhmyServiceId()!!,
                appOption.getSysLocale()!!
            )
        }


        reSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    if (!appOption.getLoadingSwitch()!!.isBlank()) {
                        // On failure the user is still routed: after the toast, the same
                        // loading-switch rules as in loginSuccess pick the next screen, and a
                        // blank setting goes to main.
                        val arr: MutableList<Map<String, Any>> = mutableListOf()
                        try {
                        val jsonArr = JSONArray(appOption.getLoadingSwitch())

                        for (i in 0 until jsonArr.length()) {
                            val mapper = ObjectMapper()
                            arr.add(
                                mapper.readValue(
                                    jsonArr.get(i).toString(),
                                    Map::class.java
                                ) as Map<String, Any>
                            )
                        }

                        // Evaluated against the base user info as it stood before this relogin.
                        val switchCondition = arr.switchCondition(mapOf(
                            "userInfo" to (ObjectMapper().readValue(getBaseUserInfo().toString(), Map::class.java))))

                            val movePage = (switchCondition as Map<*, *>)["movePage"] as Map<String, Any>
                            when (movePage["type"]) {
                                "create", "edit" -> {
                                    // This copy also forwards isToolbar for create and edit, which
                                    // the routing in loginSuccess does not.
                                    startActivity(Intent(requireActivity(), OhmyCrudActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        if (movePage["type"].toString() != "create") putExtra("itemId", getLoginUserId(false).getString("\$oid"))
                                        if (movePage.containsKey("findByMeta")) putExtra("findByMeta", movePage["findByMeta"].toString())
                                        if (movePage.containsKey("isToolbar")) putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                        putExtra("isPropertiesLogin", true)
                                    })
                                }
                                "list" -> {
                                    startActivity(Intent(requireActivity(), OhmyBasicActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        putExtra("title", movePage["menuName"].toString())
                                        if (movePage.containsKey("findByMeta")) {
                                            putExtra("findByMeta", movePage["findByMeta"].toString())
                                        }
                                    })
                                }
                                "multiList" -> {
                                    startActivity(Intent(requireActivity(), OhmyMultiBasicActivity::class.java).apply {
                                        putExtra("metaCode", movePage["metaCode"].toString())
                                        if (movePage.containsKey("isNested")) putExtra("isNested", movePage["isNested"] as Boolean)
                                        if (movePage.containsKey("initRefresh")) putExtra("initRefresh",movePage["initRefresh"] as Boolean)
                                        if (movePage.containsKey("isToolbar")) putExtra("isToolbar", movePage["isToolbar"] as Boolean)
                                    })
                                }
                                "main" -> {
                                    moveToMain()
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("OhmyLoginActivity", e.stackTraceToString())
                            moveToMain()
                        }
                    } else {
                        moveToMain()
                    }
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if (it.code == 1) {
                        // Only code 1 is handled; any other code just leaves the loading view
                        // hidden.
                        if (io.syveren.utils.isOhmyapp()) {
                            if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                appOption.setOhmyUserInfo(it.message)
                                appOption.setOhmyToken(it.accessToken)
                            } else {
                                appOption.setUserInfo(it.message)
                                appOption.setToken(it.accessToken)
                            }
                        } else {
                            appOption.setUserInfo(it.message)
                            appOption.setToken(it.accessToken)
                        }
                        setToken(it.accessToken)
                        setBaseUserInfo(it.message.toJsonObject())

                        appOption.setUserIndex(JsonObject(it.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                        // Reset before loginSuccess so its skip(1), filter and take(1) chain
                        // watches a new variable.
                        resultCode = Variable(ResultCode(-99, ""))
                        loginSuccess()
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Opens the home screen: OhmyappMainActivity when both isOhmyapp checks pass (one for this
     * package name and one with no argument), MainActivity otherwise.
     */
    private fun moveToMain() {
        val mainIntent: Intent
        mainIntent = if (io.syveren.utils.isOhmyapp(requireActivity().packageName) && io.syveren.utils.isOhmyapp()) {
            Intent(requireActivity(), OhmyappMainActivity::class.java)
        } else {
            Intent(requireActivity(), MainActivity::class.java)
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and clears the activities
        // above it in the task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(mainIntent)
        // In auth mode, finishAffinity closes the host and the activities below it that share its
        // affinity; otherwise the host stays open.
        if(appOption.isAuth()!!) requireActivity().finishAffinity()
    }

    /**
     * Shows a message dialog with no title. Subscribing only triggers its display, and the
     * subscription is disposed together with the fragment.
     */
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }
}
