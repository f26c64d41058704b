/*
 * Shows a login screen whose look and provider buttons are set by appOption. It signs the user in
 * with a stored service-admin token, Google, Apple, Twitter, Kakao or Kakao Sync, or opens a
 * separate email login screen. Every provider path ends in socialLogin or ohmyappAdminLogin. On
 * success these store the token and user info, then call loginSuccess. loginSuccess updates the
 * _users record, refetches user info, then asks for marketing consent or a nickname, or routes by
 * the loadingSwitch conditions, else moveToMain. The fields resultCode, updateData, token and
 * baseUserInfo carry state between these steps.
 */
package io.syveren.ui.login

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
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
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.component2
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxbinding3.view.clicks
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.rx
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.ActivityOhmyLoginBinding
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
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every subscription here is added to disposable, so all listeners and requests end together with
 * it. token and baseUserInfo are overwritten by each successful login response. shareAction and
 * stringDataReturn read them later.
 */
class OhmyLoginFragment : BaseFragment() {
    /**
     * Set in onViewCreated. appleLogin and twitterLogin read it, and they can only run from button
     * clicks wired after that point.
     */
    private lateinit var auth : FirebaseAuth
    private var mBinding: ActivityOhmyLoginBinding? = null
    /**
     * Non-null view of mBinding. It throws if read before onCreateView or after onDestroy has
     * cleared mBinding. That includes network callbacks below that touch the loading overlay.
     */
    private val binding get() = mBinding!!
    /**
     * lateinit. Built by googleSigninBuild in onViewCreated, and read by startGoogleSignIn and
     * handleSignInResult.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result. Results
     * with any other code are ignored there.
     */
    private val RC_SIGN_IN = 9001
    /**
     * Holds the outcome of the last _users update. ResultCode(-99, "") is the placeholder meaning
     * no answer yet. loginSuccess, update and reLogin treat any other code as the update having
     * finished. update and reLogin replace it with a fresh placeholder instance before reuse.
     */
    var resultCode = Variable(ResultCode(-99, ""))
    /**
     * Extra _users fields collected only by the Kakao Sync path: marketing flags, phone, name and
     * gender. loginSuccess calls update, which merges them into the record, only when this map
     * holds isMarketing.
     */
    private var updateData: MutableMap<String, Any> = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the fragment manager adds the returned root
        // itself.
        mBinding = ActivityOhmyLoginBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isAuth decides two things. Here the toolbar is shown only when it is false. In
        // moveToMain the whole task is finished only when it is true. The !! throws if the option
        // was never loaded.
        if (!appOption.isAuth!!){
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.base0))
        }

        // Shared Firebase Auth instance used by the Apple and Twitter provider flows.
        auth = Firebase.auth

        // The Kakao SDK is initialised with the native app key before any UserApiClient call in
        // kakaoLogin or the Kakao info methods. A Kakao button tap before this line cannot happen,
        // because the buttons are wired later in initUi.
        val kakaoNativeAppKey = resources.getString(R.string.kakao_native_api_key)
        KakaoSdk.init(requireActivity(), kakaoNativeAppKey)
        // Tapping the background hides the soft keyboard when some view in the activity holds
        // focus. With no focused view there is no window token to pass, so nothing is done.
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val view = requireActivity().currentFocus
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }.addTo(disposable)
        // Must run before any Google button tap, since startGoogleSignIn reads the lateinit
        // client.
        googleSigninBuild()
        // Color.parseColor throws IllegalArgumentException on a malformed colour string. So bg and
        // every other colour option here must be a valid colour such as #RRGGBB.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.bg))
        initUi()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    private fun initUi(){
        // Labels are set from string resources at runtime. textView57 and textViewSync both get
        // the Kakao label.
        binding.desc.text = resources.getString(R.string.str_ohmyapp_connecting)
        binding.name.text = resources.getString(R.string.str_back_to_my_app)
        binding.textView99.text = resources.getString(R.string.label_login_ohmyapp)
        binding.textView60.text = resources.getString(R.string.label_login_twitter)
        binding.textView3.text = resources.getString(R.string.label_login_apple)
        binding.textView58.text = resources.getString(R.string.label_login_google)
        binding.textView57.text = resources.getString(R.string.label_login_kakao)
        binding.textViewSync.text = resources.getString(R.string.label_login_kakao)
        binding.tvLoginEmail.text = resources.getString(R.string.str_login_email_underline)
        // Back button and progress bar are tinted from the theme colours in appOption.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))

        // Pick the login image for the system locale, preferring the full-screen images
        if (appOption.sysLocale == "ko") {
            // A value counts as set only when it is not blank and is not the literal text "null".
            // Full-screen images go into ivLoginImageFull with centerCrop, plain ones into
            // ivLoginImage. For ko the order is loginImageUrlFullScreen_ko,
            // loginImageUrlFullScreen, loginImageUrl_ko, then loginImageUrl with no check. For
            // example, a blank _ko full-screen URL and a set generic one load the generic one,
            // cropped.
            if (appOption.loginImageUrlFullScreen_ko!!.isNotBlank() && appOption.loginImageUrlFullScreen_ko!! != "null") {
                Glide.with(this).load(appOption.loginImageUrlFullScreen_ko).centerCrop().into(binding.ivLoginImageFull)
            } else if (appOption.loginImageUrlFullScreen!!.isNotBlank() && appOption.loginImageUrlFullScreen!! != "null") {
                Glide.with(this).load(appOption.loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
            } else if (appOption.loginImageUrl_ko!!.isNotBlank() && appOption.loginImageUrl_ko!! != "null") {
                Glide.with(this).load(appOption.loginImageUrl_ko).into(binding.ivLoginImage)
            } else {
                Glide.with(this).load(appOption.loginImageUrl).into(binding.ivLoginImage)
            }
        }else if(appOption.sysLocale == "en" || appOption.sysLocale == "es"){
            // English and Spanish share the _en images, in the same fallback order as ko.
            if (appOption.loginImageUrlFullScreen_en!!.isNotBlank() && appOption.loginImageUrlFullScreen_en!! != "null"){
                Glide.with(this).load(appOption.loginImageUrlFullScreen_en).centerCrop().into(binding.ivLoginImageFull)
            } else if (appOption.loginImageUrlFullScreen!!.isNotBlank() && appOption.loginImageUrlFullScreen!! != "null") {
                Glide.with(this).load(appOption.loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
            } else if (appOption.loginImageUrl_en!!.isNotBlank() && appOption.loginImageUrl_en!! != "null"){
                Glide.with(this).load(appOption.loginImageUrl_en).into(binding.ivLoginImage)
            } else {
                Glide.with(this).load(appOption.loginImageUrl).into(binding.ivLoginImage)
            }
        } else {
            // Other locales have no localised images: the generic full-screen image if set, else
            // loginImageUrl.
            if (appOption.loginImageUrlFullScreen!!.isNotBlank() && appOption.loginImageUrlFullScreen!! != "null") {
                Glide.with(this).load(appOption.loginImageUrlFullScreen).centerCrop().into(binding.ivLoginImageFull)
            } else {
                Glide.with(this).load(appOption.loginImageUrl).into(binding.ivLoginImage)
            }
        }

        // Sets the same background colour as onViewCreated did before initUi.
        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.bg))

        val border = GradientDrawable()
        border.setColor(Color.parseColor(appOption.textField))
        border.setStroke(1, Color.parseColor(appOption.line))
        border.cornerRadius = dpToPx(8)

        // Provider labels use 16 in COMPLEX_UNIT_DIP, so their size does not follow the user's
        // font-scale setting. Each label gets its own theme colour and the medium font; the email
        // link uses the regular font.
        with(binding.textView57){
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor(appOption.base0))
            typeface = resources.getFont(R.font.pretendard_medium)
        }

        with(binding.textView58) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor(appOption.baseM1))
            typeface = resources.getFont(R.font.pretendard_medium)
        }

        with(binding.textView3) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor(appOption.baseM4))
            typeface = resources.getFont(R.font.pretendard_medium)
        }

        with(binding.tvLoginEmail) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor(appOption.baseM2))
            typeface = resources.getFont(R.font.pretendard_regular)
        }

        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPx(8)
        drawable.setColor(Color.parseColor(appOption.bg))
        drawable.setStroke(1, Color.parseColor(appOption.line))

        // Each provider button is visible only when its appOption flag is true. GONE also removes
        // it from the layout, so the remaining buttons close up. Each !! throws if that flag was
        // never loaded.
        if (appOption.isMyService!!) { binding.btnLoginOhmyapp.visibility = View.VISIBLE } else { binding.btnLoginOhmyapp.visibility = View.GONE}

        if (appOption.isKakao!!) { binding.btnLoginKakao.visibility = View.VISIBLE } else { binding.btnLoginKakao.visibility = View.GONE}
        if (appOption.isKakaoSync!!) { binding.btnLoginKakaoSync.visibility = View.VISIBLE } else { binding.btnLoginKakaoSync.visibility = View.GONE}

        if (appOption.isGoogle!!) { binding.btnLoginGoogle.visibility = View.VISIBLE } else { binding.btnLoginGoogle.visibility = View.GONE}

        if (appOption.isApple!!) { binding.btnLoginApple.visibility = View.VISIBLE } else { binding.btnLoginApple.visibility = View.GONE}

        if (appOption.isTwitter!!) { binding.btnLoginTwitter.visibility = View.VISIBLE } else { binding.btnLoginTwitter.visibility = View.GONE}

        if (appOption.isEmail!!) { binding.tvLoginEmail.visibility = View.VISIBLE } else { binding.tvLoginEmail.visibility = View.GONE}

        // Each click stream below is added to disposable, so the handlers stop together with the
        // fragment's other subscriptions.
        binding.btnLoginOhmyapp.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            ohmyappAdminLogin()
        }.addTo(disposable)

        binding.btnLoginGoogle.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startGoogleSignIn()
        }.addTo(disposable)

        // Plain Kakao login reads only the profile after signing in.
        binding.btnLoginKakao.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            kakaoLogin()
        }.addTo(disposable)

        // Same Kakao login with isSync true. After sign-in it also reads the user's agreed service
        // terms and extra profile fields into updateData.
        binding.btnLoginKakaoSync.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            kakaoLogin(true)
        }.addTo(disposable)

        binding.btnLoginApple.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            appleLogin()
        }.addTo(disposable)

        binding.btnLoginTwitter.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            twitterLogin()
        }.addTo(disposable)

        binding.tvLoginEmail.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Email login happens in a separate activity, which receives the isLoginActivity
            // extra.
            val intent = Intent(requireActivity(), OhmyEmailLoginActivity::class.java)
            intent.putExtra("isLoginActivity", true)
            startActivity(intent)
        }.addTo(disposable)
    }

    /**
     * Logs in with the stored service-admin token as a Bearer header, for the configured service
     * id and locale. The loading overlay covers the screen until the answer arrives.
     */
    private fun ohmyappAdminLogin(){
        binding.loading.loading.visibility = View.VISIBLE
        // Logs only whether a token is present, not the token itself.
        Log.e(TAG, "appoption.token set : ${!appOption.ohmyToken.isNullOrEmpty()}")
        // The request runs on the io scheduler, and observeOn main lets both callbacks touch the
        // views.
        HttpAppClient.appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it)
                Toast.makeText(
                    requireActivity(), "${resources.getString(R.string.msg_error_server)}",
                    Toast.LENGTH_SHORT
                ).show()
            },
                onSuccess = { response ->
                    binding.loading.loading.visibility = View.GONE
                    if (response.code == 1) {
                        // When this build is the service app and no service URL is set, the
                        // session goes into the ohmy user and token slots; otherwise into the
                        // ordinary ones. The same choice is made in loginSuccess, socialLogin and
                        // reLogin, and it must stay identical everywhere.
                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()){
                            appOption.setOhmyUserInfo(response.message)
                            appOption.setOhmyToken(response.accessToken)
                        } else {
                            appOption.setUserInfo(response.message)
                            appOption.setToken(response.accessToken)
                        }
                        // token and baseUserInfo are also kept in memory, for the share-link
                        // builders and the loadingSwitch conditions.
                        token = response.accessToken
                        baseUserInfo = toJsonObject(response.message)
                        // Marks the session as an admin auto-login. reLogin picks
                        // requestOhmyappLogin from this flag, and loginSuccess then leaves
                        // registerType out of its update.
                        appOption.setOhmyappAdminAutoLogin(true)
                        // response.message is parsed as JSON into a BSON document. Its _id must be
                        // an ObjectId, whose hex string becomes the user index. A missing _id or a
                        // non-ObjectId _id throws inside onSuccess.
                        appOption.setUserIndex(JsonObject(response.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                        loginSuccess()
                    } else {
                        // Any code other than 1 shows the server's message as an alert, and the
                        // user stays on this screen.
                        showAlert(response.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Apple sign-in uses Firebase's provider flow, which opens its own sign-in activity. Only
     * success continues, to fireBaseAuthSuccess. A failure, including a cancel, is only logged.
     */
    private fun appleLogin(){
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.scopes = listOf("email", "name")
        // The locale parameter is fixed to ko_KR here, whatever appOption.sysLocale says.
        provider.addCustomParameter("locale", "ko_KR")

        val pendingResultTask = auth.startActivityForSignInWithProvider(requireActivity(), provider.build())

        pendingResultTask.addOnSuccessListener { authResult ->
            fireBaseAuthSuccess(authResult, "apple")
        }.addOnFailureListener { e ->
            Log.w(TAG, "activitySignIn:onFailure", e)
        }
    }

    /**
     * Checks auth.pendingAuthResult first. When an earlier provider flow is still in progress, for
     * example after the activity was recreated, its result is reused. If that pending result
     * fails, a fresh flow is started. With nothing pending, a fresh flow starts directly; its
     * failure is only logged.
     */
    private fun twitterLogin() {
        val provider = OAuthProvider.newBuilder("twitter.com")
        provider.scopes = listOf("email", "name")
        provider.addCustomParameter("lang", "ko")

        val pendingResultTask = auth.pendingAuthResult
        if (pendingResultTask != null) {
            pendingResultTask.addOnSuccessListener { authResult ->
                fireBaseAuthSuccess(authResult, "twitter")
            }.addOnFailureListener {
                val pendingResultTask = auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                pendingResultTask.addOnSuccessListener { authResult ->
                    fireBaseAuthSuccess(authResult, "twitter")
                }.addOnFailureListener { e ->
                    Log.w(TAG, "activitySignIn:onFailure", e)
                }
            }
        } else {
            val pendingResultTask = auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
            pendingResultTask.addOnSuccessListener { authResult ->
                fireBaseAuthSuccess(authResult, "twitter")
            }.addOnFailureListener { e ->
                Log.w(TAG, "activitySignIn:onFailure", e)
            }
        }
    }

    /**
     * Turns a Firebase user into the common login map that socialLogin expects. uid becomes
     * userId, and both image fields get the default user image.
     */
    private fun fireBaseAuthSuccess(authResult: AuthResult, socialType: String){
        Log.d(TAG, "activitySignIn:onSuccess:" + authResult.user)
        val user = authResult.user

        // The display name goes under nickname or name depending on isNickName, the same key
        // socialLogin reads back. A null user yields null values rather than an error.
        val data = mapOf(
            "userId" to user?.uid,
            "email" to user?.email,
            "profile" to appOption.defaultUserImage,
            "avatar" to appOption.defaultUserImage,
            if (appOption.isNickName!!) { "nickname" to user?.displayName } else { "name" to user?.displayName },
            "socialType" to socialType
        )

        socialLogin(data)
    }

    /**
     * Default sign-in plus the email scope. handleSignInResult later reads the account id, email,
     * photo and display name from the result.
     */
    private fun googleSigninBuild(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    private fun startGoogleSignIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // Uses the fragment's startActivityForResult, so the result returns to this fragment's
        // onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here. Consent and nickname screens return
        // through the activityResult launcher instead.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed or cancelled sign-in as ApiException, caught below, so
            // no server request is made.
            val account = completedTask.getResult(ApiException::class.java)

            // photoUrl is a Uri. When it is null its string form is "null" and the default image
            // is used. Otherwise the Uri object itself goes into the map, and socialLogin later
            // calls toString on profile.
            val data = mapOf(
                "userId" to account.id,
                "email" to account.email,
                "profile" to try {if (account.photoUrl.toString() != "null") { account.photoUrl } else { appOption.defaultUserImage }} catch (e:Exception){ appOption.defaultUserImage },
                "avatar" to try {if (account.photoUrl.toString() != "null") { account.photoUrl } else { appOption.defaultUserImage }} catch (e:Exception){ appOption.defaultUserImage },
                if (appOption.isNickName!!) { "nickname" to account.displayName } else { "name" to account.displayName },
                "socialType" to "google"
            )

            // Signs the Google client out first, and sends the server request only once that
            // completes, on the activity's listener. The cached Google account is therefore
            // cleared whatever the server answers.
            mGoogleSignInClient.signOut().addOnCompleteListener(requireActivity()){
                socialLogin(data)
            }
        } catch (e: ApiException) {
            // Only the status code is logged; the user sees no message.
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Runs after every successful login. It updates the _users record with device details and
     * waits for that answer in resultCode. Then it refetches user info and decides where the user
     * goes next.
     */
    private fun loginSuccess(){
        try {
            binding.loading.loading.visibility = View.VISIBLE
            // _id identifies the logged-in user's document. The other fields describe this device
            // and build, with osType fixed to aos.
            val data = JSONObject(mapOf(
                "_id" to getLoginUserId(),
                "appVersion" to appOption.appVersion,
                "osVersion" to appOption.osVersion,
                "fcmToken" to appOption.fcmToken,
                "osType" to "aos",
                "language" to appOption.sysLocale
            ))

            // registerType is sent unless this is an admin auto-login or loginProcessType is
            // ignoreRegisterType. parseBoolean reads the stored admin flag.
            if (!parseBoolean(appOption.isOhmyappAdminAutoLogin) && appOption.loginProcessType != "ignoreRegisterType") {
                data.put("registerType", appOption.registerType)
            }

            // resultCode is handed over so the outcome of this update can be observed below.
            requireActivity().updateUtil(disposable, "_users", "_users", data, resultCode)

            // skip(1) drops the first emission and the filter drops the -99 placeholder, so only a
            // real answer passes. take(1) ends the subscription after that one. Any real code,
            // success or not, continues to the user-info request.
            resultCode.asObservable().skip(1).filter { it.code != -99 }.take(1).subscribe {
                if (it.code != -99){
                    // The Bearer token is chosen by the same ohmy-or-ordinary rule used when it
                    // was stored. isShortToken is sent as true.
                    HttpAppClient.appInstance.requestGetUserInfo("Bearer ${if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) appOption.ohmyToken else appOption.token}", JSONObject(mapOf("isShortToken" to true)), appOption.sysLocale!!)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .subscribeBy(onError = {
                            binding.loading.loading.visibility = View.GONE
                            errorLog(TAG, it)
                            Toast.makeText(
                                requireActivity(), "${resources.getString(R.string.msg_error_server)}",
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                            onSuccess = { response ->
                                if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()){
                                    appOption.setOhmyUserInfo(response.message)
                                    appOption.setOhmyToken(response.accessToken)
                                } else {
                                    appOption.setUserInfo(response.message)
                                    appOption.setToken(response.accessToken)
                                }
                                val userInfo = toJsonObject(appOption.userInfo)
                                if (!baseUserInfo.has("isMarketing")) {
                                    // Marketing consent comes first when the login response's
                                    // baseUserInfo has no isMarketing field. If updateData holds
                                    // the Kakao Sync flags, update writes them and logs in again.
                                    // Otherwise AgreeDialogActivity asks the user. This check
                                    // reads baseUserInfo, not the refetched userInfo.
                                    if (updateData.containsKey("isMarketing")) {
                                        update()
                                    } else {
                                        val linkIntent = Intent(requireActivity(), AgreeDialogActivity::class.java)
                                        activityResult.launch(linkIntent)
                                    }
                                } else if (appOption.isUniqueNickname!! && appOption.nicknameType == "input" && (!userInfo.has(if (appOption.isNickName!!) {"nickname"} else {"name"})
                                            || userInfo.getString(if (appOption.isNickName!!) {"nickname"} else {"name"}) == "null")
                                ) {
                                    // Reached when consent is known, nicknames must be unique and
                                    // user-typed, and the refetched record has no nickname/name or
                                    // holds the text "null". socialLogin drops that field from the
                                    // request in this mode, so a new social user can land here.
                                    val intent = Intent(requireActivity(), OhmySnsNicknameActivity::class.java)
                                    activityResult.launch(intent)
                                } else {
                                    // loadingSwitch holds a JSON array of condition objects.
                                    // Jackson turns each into a map, and switchCondition evaluates
                                    // them against the user info; its result must contain a
                                    // movePage map. A blank option goes straight to moveToMain.
                                    if (appOption.loadingSwitch!!.isNotBlank()) {
                                        val conditions = mutableListOf<Any>()
                                        try {
                                        val arr = JSONArray(appOption.loadingSwitch)
                                        for (j in 0 until arr.length()) {
                                            val condition = ObjectMapper().readValue(
                                                arr.get(j).toString(),
                                                MutableMap::class.java
                                            )
                                            conditions.add(condition)
                                        }
                                        val data = mutableMapOf<String, Any>()
                                        // Conditions see the login response's baseUserInfo under
                                        // the key userInfo.
                                        data["userInfo"] = ObjectMapper().readValue(
                                            baseUserInfo.toString(),
                                            MutableMap::class.java
                                        )
                                        val switchResult = switchCondition(
                                            conditions as List<Map<*, *>>,
                                            data
                                        )
                                            // These unchecked casts throw if the result or
                                            // movePage is missing or is not a map. The catch below
                                            // then logs and routes to moveToMain.
                                            val result: MutableMap<String, Any> =
                                                switchResult as MutableMap<String, Any>
                                            val movePage: MutableMap<String, Any> =
                                                result["movePage"] as MutableMap<String, Any>
                                            // movePage.type picks the destination. Missing or
                                            // unknown types, including read, go to moveToMain in
                                            // this branch.
                                            when (movePage["type"]) {
                                                "create",
                                                "edit" -> {
                                                    val intent = Intent(
                                                        requireActivity(),
                                                        OhmyCrudActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    // create opens an empty form. edit passes the
                                                    // logged-in user's own $oid as itemId, so the form
                                                    // opens the user's record.
                                                    if (movePage["type"].toString() != "create") {
                                                        intent.putExtra(
                                                            "itemId",
                                                            getLoginUserId().getString("\$oid")
                                                        )
                                                    }
                                                    // findByMeta is passed on as a string only when the
                                                    // condition names it.
                                                    if (movePage.containsKey("findByMeta")) {
                                                        intent.putExtra(
                                                            "findByMeta",
                                                            movePage["findByMeta"].toString()
                                                        )
                                                    }
                                                    // isPropertiesLogin is set only for create and edit
                                                    // here.
                                                    intent.putExtra("isPropertiesLogin", true)
                                                    startActivity(intent)
                                                }
                                                "list" -> {
                                                    val intent = Intent(
                                                        requireActivity(),
                                                        OhmyBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    // menuName becomes the list title. A missing
                                                    // menuName gives the text "null", because toString
                                                    // on a null value returns "null".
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
                                                    val intent = Intent(
                                                        requireActivity(),
                                                        OhmyMultiBasicActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "metaCode",
                                                        movePage["metaCode"].toString()
                                                    )
                                                    if (movePage.containsKey("isNested")) {
                                                        // Boolean options are cast directly. A string such
                                                        // as "true" in the condition JSON throws, and the
                                                        // catch routes to moveToMain.
                                                        val isNested =
                                                            movePage["isNested"] as Boolean
                                                        intent.putExtra(
                                                            "isNested",
                                                            isNested
                                                        )
                                                    }
                                                    if (movePage.containsKey("initRefresh")) {
                                                        val initRefresh =
                                                            movePage["initRefresh"] as Boolean
                                                        intent.putExtra(
                                                            "initRefresh",
                                                            initRefresh
                                                        )
                                                    }

                                                    if (movePage.containsKey("isToolbar")) {
                                                        val isToolbar =
                                                            movePage["isToolbar"] as Boolean
                                                        intent.putExtra(
                                                            "isToolbar",
                                                            isToolbar
                                                        )
                                                    }
                                                    startActivity(intent)
                                                }
                                                "barcodeGenerate" -> {
                                                    val intent = Intent(
                                                        requireActivity(),
                                                        CreateQrCodeActivity::class.java
                                                    )
                                                    // With an action map, shareAction first shortens a
                                                    // link and then starts the activity itself. With a
                                                    // plain url the activity starts here. With neither,
                                                    // nothing opens and the user stays on the login
                                                    // screen.
                                                    if (movePage.containsKey("action")) {
                                                        val action =
                                                            movePage["action"].toMapAny()
                                                        shareAction(action, intent)
                                                    } else if (movePage.containsKey("url")) {
                                                        intent.putExtra(
                                                            "url",
                                                            movePage["url"].toString()
                                                        )
                                                        startActivity(intent)
                                                    }
                                                }
                                                "main" -> {
                                                    // main and every unmatched type lead to the same
                                                    // main screen.
                                                    moveToMain()
                                                }
                                                else -> {
                                                    moveToMain()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Any parse, cast or routing error ends on the main
                                            // screen, not on the login screen.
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
            }.addTo(disposable)
        } catch (e: Exception) {
            // Failures thrown while building or sending the update end with a server-error toast.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(requireActivity(), "${resources.getString(R.string.msg_error_server)}",
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a deep link from an action map, shortens it with Firebase Dynamic Links, and starts
     * the given intent with the short link in url. customParam can add either action, a flat
     * key/value query, or eventFlow, a fixed event query plus documentJson pairs.
     */
    private fun shareAction(item: Map<*, *>, intent: Intent) {
        var url = item["url"].toString()
        if (item.containsKey("customParam")) {
            val customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("action")) {
                url += "?"
                val customParamAction = customParam["action"] as Map<*, *>
                for ((key, value) in customParamAction) {
                    // A value mentioning userInfo is resolved. With a dot it goes through
                    // dataReturn over an empty map; without one, the whole baseUserInfo JSON is
                    // sent. Any other value is sent as written.
                    val data = if (value.toString().contains("userInfo")) (if (value.toString().contains(".")) dataReturn(mapOf<String, Any>(), value.toString()) else baseUserInfo) else value
                    url += "$key=${Uri.encode(data.toString())}&"
                }
                url = url.removeRange(url.lastIndex, url.lastIndex + 1)
            } else if (customParam.containsKey("eventFlow")) {
                val eventFlow = customParam["eventFlow"] as Map<*, *>
                // documentJson collects &documentJson.<key>=<value> pairs. receiveData entries are
                // copied as written under documentJson.receiveData.<name>. For every other key,
                // only the ${...} items found in its value are kept, each resolved and joined with
                // no separator, so text outside the brackets is dropped.
                var documentJson = ""
                if (eventFlow.containsKey("documentJson")) {
                    val documentJsonMap = eventFlow["documentJson"] as Map<*, *>
                    documentJsonMap.map {
                        if (it.key == "receiveData") {
                            val receiveData = it.value as Map<*, *>
                            receiveData.map { receive ->
                                documentJson += "&documentJson.${it.key}.${receive.key}=${receive.value}"
                            }
                        } else {
                            var docData = ""
                            findBracketTextByPattern(it.value.toString()).forEach { item ->
                                val itemValue = if (item == "currentTime") {
                                    val pattern = "yyyy-MM-dd'T'HH:mm:ss"
                                    LocalDateTime.now()
                                        .format(DateTimeFormatter.ofPattern(pattern))
                                } else if (token!!.isNotEmpty() && item.contains("userInfo")) {
                                    dataReturn(
                                        ObjectMapper().readValue(
                                            baseUserInfo.toString(),
                                            MutableMap::class.java
                                        ) as MutableMap<String, Any>, item
                                    ).toString()
                                } else {
                                    dataReturn(mapOf<String, Any>(), item)
                                }
                                docData += "$itemValue"
                            }
                            documentJson += "&documentJson.${it.key}=$docData"
                        }
                    }
                }
                // With eventType save and collectionName posts this appends
                // ?type=eventFlow&eventType=save&collectionName=posts, followed by the
                // documentJson pairs.
                url += "?type=eventFlow&eventType=${eventFlow["eventType"]}&collectionName=${eventFlow["collectionName"]}$documentJson"
            }
        }

        // Suffix.SHORT asks for a short path rather than an unguessable one. The builder block
        // below fills in the long link and its parameters.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT){
            link = Uri.parse(url)
            val packageName = requireActivity().packageName
            domainUriPrefix = if (isOhmyapp(packageName) && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()){
                "https://shortlink.example"
            } else {
                "https://${item["prefix"]}.page.link"
            }

            // The item can override the Android package. Without an override, this app's own
            // package is used.
            androidParameters(
                if (item.containsKey("aosPackageName")) item["aosPackageName"].toString()
                else requireActivity().packageName
            ){}

            // The iOS bundle, store id and minimum version fall back to appOption. Each fallback's
            // !! throws if that option is null.
            iosParameters(
                if (item.containsKey("iosBundleId")) item["iosBundleId"].toString()
                else appOption.iosBundleId!!
            ){
                appStoreId = if (item.containsKey("iosStoreId")) item["iosStoreId"].toString()
                else appOption.iosAppStoreId!!
                minimumVersion = if (item.containsKey("iosMinVersion")) item["iosMinVersion"].toString()
                else appOption.iosMinVersion!!
            }

            navigationInfoParameters {
                // Forced redirect skips the preview page and sends the link straight on to the app
                // or store.
                forcedRedirectEnabled = true
            }

            socialMetaTagParameters {
                // Title and description may hold ${...} placeholders, resolved by
                // stringDataReturn. Without a title, the share string resource is used.
                title = if (item.containsKey("title")) {
                    stringDataReturn(item["title"].toString())
                } else {
                    resources.getString(R.string.str_do_share)
                }
                if (item.containsKey("description")) { description = stringDataReturn(item["description"].toString()) }
                if (item.containsKey("imageUrl")) {
                    var data = item["imageUrl"].toString()
                    // Only the first ${...} is read. For ${userInfo.avatar}, the text between ${
                    // and the first } becomes userInfo.avatar. A dotted key is then resolved
                    // through dataReturn over an empty map.
                    if (data.contains("\${")) {
                        val openIndex = data.indexOf("\${")
                        val closeIndex = data.indexOf("}")
                        data = data.substring(openIndex + 2, closeIndex)
                    }
                    var dataArr = if (data.contains(".")) dataReturn(mapOf<String, Any>(), data) else data
                    // A list value yields the "path" of its first entry
                    dataArr = if (dataArr != null && dataArr::class.java.simpleName.contains("List") && (dataArr as List<*>).isNotEmpty()) {
                        val firstData = dataArr[0] as Map<*, *>
                        if (firstData.containsKey("path")) {
                            firstData["path"].toString()
                        } else {
                            dataArr.toString()
                        }
                    } else {
                        dataArr.toString()
                    }
                    imageUrl = if (dataArr.contains("http")) {
                        Uri.parse(dataArr)
                    } else {
                        Uri.parse("https://${appOption.ohmyServiceUrl!!.let { if(it.isNotBlank()){appOption.ohmyServiceUrl+"/"} else{"service.example/"} }}$dataArr")
                    }
                }
            }
        }.addOnSuccessListener { (shortLink, _) ->
            intent.putExtra("url", shortLink.toString())
            // The target activity receives barcodeFormat, menuName and subName only when the item
            // has them. The names are resolved by stringDataReturn.
            if (item.containsKey("barcodeFormat")) {
                intent.putExtra("barcodeFormat", item["barcodeFormat"].toString())
            }
            if (item.containsKey("menuName")) {
                intent.putExtra(
                    "menuName",
                    stringDataReturn(item["menuName"].toString())
                )
            }
            if (item.containsKey("subName")) {
                intent.putExtra(
                    "subName",
                    stringDataReturn(item["subName"].toString())
                )
            }
            startActivity(intent)
        }.addOnFailureListener {
            // On failure only a log line is written, and the target activity is not started.
            Log.e(TAG, "FailureListener: ${it.stackTraceToString()}")
        }
    }


    /**
     * Replaces each ${item} in the text with its value; text without ${ is returned unchanged.
     * userInfo items are looked up in baseUserInfo while token is non-empty, other dotted items
     * through dataReturn with an empty map, and anything else becomes empty. For example, Hi
     * ${guest} gives Hi followed by nothing.
     */
    private fun stringDataReturn(stringValue:String):String{
        var value = stringValue
        return if(stringValue.contains("\${")){
            findBracketTextByPattern(stringValue).forEach { item ->
                val data = (if (token!!.isNotEmpty() && item.contains("userInfo")) {
                    dataReturn(
                        ObjectMapper().readValue(
                            baseUserInfo.toString(),
                            MutableMap::class.java
                        ) as MutableMap<String, Any>, item
                    ).toString()
                } else if (item.contains(".")) {
                    dataReturn(mapOf<String, Any>(), item).toString()
                } else { "" })
                value = value.replace("\${${item}}",data)
            }
            value
        }else stringValue
    }

    /**
     * Uses KakaoTalk login when that app is available, and Kakao account login otherwise. Any
     * failure, a cancel included, retries once with account login. isSync decides whether the
     * terms are read before the profile.
     */
    private fun kakaoLogin(isSync: Boolean = false) {
        // Single.just evaluates availability immediately, when kakaoLogin is called, not at
        // subscription time.
        Single.just(UserApiClient.instance.isKakaoTalkLoginAvailable(requireActivity()))
            .flatMap { available ->
                if (available) {
                    UserApiClient.rx.loginWithKakaoTalk(requireActivity())
                } else {
                    UserApiClient.rx.loginWithKakaoAccount(requireActivity())
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    Log.i(TAG, "로그인 성공")
                    if (isSync) getKakaoSyncLoginInfo() else getKakaoLoginInfo()
                },
                { error ->
                    Log.e(TAG, "로그인 실패", error)
                    kakaoAccountLogin(isSync)
                }
            )
            .addTo(disposable)
    }

    /**
     * Second attempt after a kakaoLogin failure; a failure here is only logged.
     */
    private fun kakaoAccountLogin(isSync: Boolean = false) {
        UserApiClient.rx.loginWithKakaoAccount(requireActivity())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    Log.i(TAG, "로그인 성공")
                    if (isSync) getKakaoSyncLoginInfo() else getKakaoLoginInfo()
                },
                { error ->
                    Log.e(TAG, "로그인 실패", error)
                }
            )
            .addTo(disposable)
    }

    /**
     * Kakao Sync path. It reads the agreed service terms, then the profile, and stores extra
     * fields in updateData for update to write after login.
     */
    private fun getKakaoSyncLoginInfo(){
        // cache() lets the two chains below share one terms request instead of sending it twice.
        val serviceTermsSingle = UserApiClient.rx.serviceTerms().subscribeOn(Schedulers.io()).cache()
        serviceTermsSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userServiceTerms ->
                    Log.i(TAG, "userServiceTerms: ${userServiceTerms}")
                    // All three marketing flags start false. They become true together only when
                    // an agreed term has the tag marketing.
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
                    Log.i(TAG, "동의한 약관 확인하기 성공\n회원번호: ${userServiceTerms.userId}\n동의한 약관: \n${userServiceTerms.allowedServiceTerms?.joinToString("\n")}")
                },
                { error ->
                    Log.e(TAG, "동의한 약관 확인하기 실패", error)
                }
            )
            .addTo(disposable)

        // ignoreElement().onErrorComplete() waits for the terms request to finish but ignores its
        // value and any error. The profile is therefore read even when the terms call fails.
        serviceTermsSingle.ignoreElement().onErrorComplete().andThen(UserApiClient.rx.me())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                Log.i(TAG, "user: ${user}")
                // socialLogin reads only userId, email, profile, nickname or name, and socialType
                // from this map. The age and birthday entries are not sent by it. kakaoAccount!!
                // throws if the account object is missing.
                val data = mutableMapOf(
                    "userId" to user.id.toString(),
                    "email" to user.kakaoAccount!!.email,
                    if (appOption.isNickName!!) {"nickname" to user.kakaoAccount!!.profile?.nickname} else {"name" to user.kakaoAccount!!.profile?.nickname},
                    "avatar" to try { if (user.kakaoAccount!!.profile?.thumbnailImageUrl != "null") { user.kakaoAccount!!.profile?.thumbnailImageUrl } else { appOption.defaultUserImage } } catch (e:Exception){appOption.defaultUserImage },
                    "profile" to user.kakaoAccount!!.profile?.thumbnailImageUrl,
                    "age" to user.kakaoAccount?.ageRange,
                    "birthday" to user.kakaoAccount?.birthday,
                    "birthyear" to user.kakaoAccount?.birthyear,
                    "socialType" to "kakao"
                )
                if (!user.kakaoAccount?.phoneNumber.isNullOrEmpty()) {
                    // The phone number arrives with a country prefix and a space. The part after
                    // the first space loses its dashes and gains a leading 0, so +00 10-1234-5678
                    // becomes 01012345678. A number without a space throws here.
                    updateData["phone"] = "0${user.kakaoAccount?.phoneNumber.toString().split(" ")[1].replace("-", "")}"
                }
                // Real name and gender go only into updateData, which update writes later. Gender
                // is stored as its string form in lower case.
                if (!user.kakaoAccount?.name.isNullOrEmpty()) {
                    updateData["name"] = user.kakaoAccount!!.name!!
                }
                if (user.kakaoAccount?.gender != null) {
                    updateData["gender"] = user.kakaoAccount?.gender.toString().lowercase()
                }
                socialLogin(data)
            }, { error ->
                Log.e(TAG, "사용자 정보 요청 실패", error)
            }).addTo(disposable)
    }
    /**
     * Plain Kakao path. It reads the profile and logs in without touching updateData, so
     * loginSuccess will show the consent dialog when consent is unknown.
     */
    private fun getKakaoLoginInfo(){
        UserApiClient.rx.me()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                Log.i(TAG, "user: ${user}")
                val data = mutableMapOf(
                    "userId" to user.id.toString(),
                    "email" to user.kakaoAccount!!.email,
                    if (appOption.isNickName!!) {"nickname" to user.kakaoAccount!!.profile?.nickname} else {"name" to user.kakaoAccount!!.profile?.nickname},
                    "avatar" to try { if (user.kakaoAccount!!.profile?.thumbnailImageUrl != "null") { user.kakaoAccount!!.profile?.thumbnailImageUrl } else { appOption.defaultUserImage } } catch (e:Exception){appOption.defaultUserImage },
                    "profile" to user.kakaoAccount!!.profile?.thumbnailImageUrl,
                    "age" to user.kakaoAccount?.ageRange,
                    "birthday" to user.kakaoAccount?.birthday,
                    "birthyear" to user.kakaoAccount?.birthyear,
                    "socialType" to "kakao"
                )
                socialLogin(data)
            }, { error ->
                Log.e(TAG, "사용자 정보 요청 실패", error)
            }).addTo(disposable)
    }

    /**
     * Sends the provider identity to the server's SNS login. loginData comes from the provider
     * methods above; the request adds registerType and isShortToken true.
     */
    private fun socialLogin(loginData: Map<String, Any?>){
        binding.loading.loading.visibility = View.VISIBLE
        // Avatar choice: the provider profile if non-null, else the default user image if not
        // empty, else a fixed placeholder image. profile is converted with toString, so a Google
        // Uri becomes its text.
        var data = mapOf(
            "userId" to loginData["userId"], "email" to loginData["email"],
            if (loginData["profile"] != null) {
                "avatar" to loginData["profile"].toString()
            } else if (appOption.defaultUserImage!!.isNotEmpty()) {
                "avatar" to appOption.defaultUserImage
            } else {
                "avatar" to "https://assets.example/users/empty_user_72_gray.png"
            },
            if (appOption.isNickName!!) {"nickname" to loginData["nickname"]} else {"name" to loginData["name"]},
            "socialType" to loginData["socialType"], "registerType" to appOption.registerType,
            "isShortToken" to true
        )

        val json = JSONObject(data)
        // In unique-nickname input mode the provider's name is removed, so the server never
        // receives it. loginSuccess then sends the user to OhmySnsNicknameActivity to choose one.
        if (appOption.isUniqueNickname!! && appOption.nicknameType == "input") {
            json.remove("nickname")
            json.remove("name")
        }

        HttpAppClient.appInstance.requestSnsLogin(json, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it)
                Toast.makeText(requireActivity(), "${resources.getString(R.string.msg_error_server)}",
                    Toast.LENGTH_SHORT).show()
            },
                onSuccess = { response ->
                    binding.loading.loading.visibility = View.GONE
                    when (response.code) {
                        // Codes 1 and 2 store the session the same way. Only 1 also logs a sign_up
                        // analytics event carrying the provider user id and social type.
                        1 -> {
                            if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()){
                                appOption.setOhmyUserInfo(response.message)
                                appOption.setOhmyToken(response.accessToken)
                            } else {
                                appOption.setUserInfo(response.message)
                                appOption.setToken(response.accessToken)
                            }
                            token = response.accessToken
                            baseUserInfo = toJsonObject(response.message)
                            // The social id, email and provider are saved with the auto-login
                            // flag, so reLogin can repeat this login through requestSnsLogin.
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId("${loginData["userId"]}")
                            appOption.setLoginId("${loginData["email"]}")
                            appOption.setSocialType("${loginData["socialType"]}")
                            appOption.setUserIndex(JsonObject("${response.message}").toBsonDocument()["_id"]!!.asObjectId().value.toString())

                            val bundle = Bundle()
                            bundle.putString("userId", "${loginData["userId"]}")
                            bundle.putString("socialType", "${loginData["socialType"]}")
                            firebaseAnalytics.logEvent("sign_up", bundle)

                            loginSuccess()
                        }
                        2 -> {
                            if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()){
                                appOption.setOhmyUserInfo(response.message)
                                appOption.setOhmyToken(response.accessToken)
                            } else {
                                appOption.setUserInfo(response.message)
                                appOption.setToken(response.accessToken)
                            }
                            token = response.accessToken
                            baseUserInfo = toJsonObject(response.message)
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId("${loginData["userId"]}")
                            appOption.setLoginId("${loginData["email"]}")
                            appOption.setSocialType("${loginData["socialType"]}")
                            appOption.setUserIndex(JsonObject("${response.message}").toBsonDocument()["_id"]!!.asObjectId().value.toString())

                            loginSuccess()
                        }
                        // Code 0 formats response.message into the
                        // msg_error_different_social_account text and shows it as an alert. The
                        // user stays on the login screen.
                        0 -> {
                            val message = String.format(resources.getString(R.string.msg_error_different_social_account), response.message)
                            showAlert(message)
                        }
                        else -> {
                            showAlert(response.message.toString())
                        }
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Registered as a property initializer, so registration happens before the fragment starts, as
     * the Activity Result API requires. Only a REFRESH_CODE result with multiFinish true matters.
     * The flag is copied to the host's intent and returned as its result, and the host finishes.
     * Other results leave the user here.
     */
    private val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == REFRESH_CODE) {
            if (result.data?.getBooleanExtra("multiFinish", false) == true) {
                requireActivity().intent.putExtra("multiFinish", true)
                requireActivity().setResult(REFRESH_CODE, requireActivity().intent)
                requireActivity().finish()
            }
        }
    }

    /**
     * Writes marketing agreement timestamps plus everything in updateData to the user's record. It
     * then logs in again to refresh the stored session.
     */
    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE

        // All three dates use the same device-local time pattern with no zone. They are written
        // whatever the flags in updateData say.
        val data = JSONObject(
            mapOf(
            "_id" to getLoginUserId(),
            "marketingAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingSmsAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingEmailAgreeDate" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
            )
        )

        // updateData entries are put after the dates, so a key present in both takes the
        // updateData value.
        for (item in updateData) {
            data.put(item.key, item.value)
        }

        // A fresh placeholder is created and handed to updateUtil. The subscription below has no
        // skip; the != -99 check alone keeps the placeholder from triggering reLogin.
        resultCode = Variable(ResultCode(-99, ""))
        requireActivity().updateUtil(disposable, "_users", "_users", data, resultCode)

        resultCode.asObservable().subscribe {
            if (it.code != -99){
                reLogin()
            }
        }.addTo(disposable)
    }

    /**
     * Repeats the last login using the first auto-login flag that is set: password, then social,
     * then admin. With none set, the password request built first is sent.
     */
    private fun reLogin(){
        val json = if (appOption.loginProcessType == "ignoreRegisterType"){
            JSONObject(mapOf(
                "loginId" to appOption.loginId,
                "loginPw" to appOption.loginPw,
                "isShortToken" to true
            ))
        } else {
            JSONObject(mapOf(
                "loginId" to appOption.loginId,
                "loginPw" to appOption.loginPw,
                "registerType" to appOption.registerType,
                "isShortToken" to true
            ))
        }
        // Built unconditionally; the when below may replace it.
        var single = HttpAppClient.appInstance.requestLogin(json, appOption.sysLocale!!)

        when {
            appOption.isAutoLogin!! -> {
                single = HttpAppClient.appInstance.requestLogin(json, appOption.sysLocale!!)
            }
            // Rebuilds the SNS request from the social id, email and provider saved by
            // socialLogin, with registerType unless loginProcessType is ignoreRegisterType.
            appOption.isSocialAutoLogin!! -> {
                val jsonData = if (appOption.loginProcessType != "ignoreRegisterType"){
                    JSONObject(mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    ))
                } else {
                    JSONObject(mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "isShortToken" to true
                    ))
                }
                single = HttpAppClient.appInstance.requestSnsLogin(jsonData, appOption.sysLocale!!)
            }
            appOption.isOhmyappAdminAutoLogin!! -> {
                val manager = HttpAppClient.appInstance.requestOhmyappLogin("Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!)
                single = manager
            }
        }
        // On error the user is still routed onward after the toast, through the same loadingSwitch
        // evaluation that loginSuccess uses, against the current baseUserInfo.
        single.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it)
                Toast.makeText(
                    requireActivity(), "${resources.getString(R.string.msg_error_server)}",
                    Toast.LENGTH_SHORT
                ).show()
                // Route to the page chosen by the loadingSwitch conditions
                if (appOption.loadingSwitch!!.isNotBlank()) {
                    val conditions = mutableListOf<Any>()
                    try {
                    val arr = JSONArray(appOption.loadingSwitch)
                    for (j in 0 until arr.length()) {
                        val condition = ObjectMapper().readValue(arr.get(j).toString(), MutableMap::class.java)
                        conditions.add(condition)
                    }
                    val data = mutableMapOf<String, Any>()
                    data["userInfo"] = ObjectMapper().readValue(baseUserInfo.toString(), MutableMap::class.java)
                    val switchResult = switchCondition(conditions as List<Map<*, *>>, data)
                        val result: MutableMap<String, Any> =
                            switchResult as MutableMap<String, Any>
                        val movePage: MutableMap<String, Any> =
                            result["movePage"] as MutableMap<String, Any>
                        // Unlike loginSuccess, this branch also handles read, which opens
                        // OhmyDetailActivity with the user's own id. It passes isToolbar for read,
                        // create and edit, but has no barcodeGenerate case.
                        when (movePage["type"]) {
                            "read" -> {
                                val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
                                intent.putExtra("metaCode", movePage["metaCode"].toString())
                                if (movePage["type"].toString() != "create") {
                                    intent.putExtra("itemId",getLoginUserId().getString("\$oid"))
                                }
                                if (movePage.containsKey("findByMeta")) {
                                    intent.putExtra(
                                        "findByMeta",
                                        movePage["findByMeta"].toString()
                                    )
                                }
                                if (movePage.containsKey("isToolbar")) {
                                    val isToolbar = movePage["isToolbar"] as Boolean
                                    intent.putExtra("isToolbar", isToolbar)
                                }
                                intent.putExtra("isPropertiesLogin", true)
                                startActivity(intent)
                            }
                            "create", "edit" -> {
                                val intent = Intent(requireActivity(), OhmyCrudActivity::class.java)
                                intent.putExtra("metaCode", movePage["metaCode"].toString())
                                if (movePage["type"].toString() != "create") {
                                    intent.putExtra("itemId",getLoginUserId().getString("\$oid"))
                                }
                                if (movePage.containsKey("findByMeta")) {
                                    intent.putExtra("findByMeta", movePage["findByMeta"].toString())
                                }
                                if (movePage.containsKey("isToolbar")) {
                                    val isToolbar = movePage["isToolbar"] as Boolean
                                    intent.putExtra("isToolbar", isToolbar)
                                }
                                intent.putExtra("isPropertiesLogin", true)
                                startActivity(intent)
                            }
                            "list" -> {
                                val intent = Intent(requireActivity(), OhmyBasicActivity::class.java)
                                intent.putExtra("metaCode", movePage["metaCode"].toString())
                                intent.putExtra("title", movePage["menuName"].toString())
                                if (movePage.containsKey("findByMeta")) {
                                    intent.putExtra("findByMeta", movePage["findByMeta"].toString())
                                }
                                startActivity(intent)
                            }
                            "multiList" -> {
                                val intent = Intent(requireActivity(), OhmyMultiBasicActivity::class.java)
                                intent.putExtra("metaCode", movePage["metaCode"].toString())
                                if (movePage.containsKey("isNested")) {
                                    val isNested = movePage["isNested"] as Boolean
                                    intent.putExtra("isNested", isNested)
                                }
                                if (movePage.containsKey("initRefresh")) {
                                    val initRefresh = movePage["initRefresh"] as Boolean
                                    intent.putExtra("initRefresh", initRefresh)
                                }

                                if (movePage.containsKey("isToolbar")) {
                                    val isToolbar = movePage["isToolbar"] as Boolean
                                    intent.putExtra("isToolbar", isToolbar)
                                }
                                startActivity(intent)
                            }
                            "main" -> {
                                moveToMain()
                            }
                            else -> {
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
            },
                onSuccess = { response ->
                    binding.loading.loading.visibility = View.GONE
                    if (response.code == 1) {
                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()){
                            appOption.setOhmyUserInfo(response.message)
                            appOption.setOhmyToken(response.accessToken)
                        } else {
                            appOption.setUserInfo(response.message)
                            appOption.setToken(response.accessToken)
                        }
                        token = response.accessToken
                        baseUserInfo = toJsonObject(response.message)
                        appOption.setUserIndex(
                            JsonObject("${response.message}").toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        )
                        // A fresh placeholder resultCode is set before loginSuccess runs its own
                        // _users update and waits on it.
                        resultCode = Variable(ResultCode(-99, ""))
                        loginSuccess()
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Opens OhmyappMainActivity only when both the package check and the stored isOhmyapp() check
     * agree; otherwise MainActivity.
     */
    private fun moveToMain(){
        val packageName = requireActivity().packageName
        val intent = if (isOhmyapp(packageName) && isOhmyapp()){
            Intent(requireActivity(), OhmyappMainActivity::class.java)
        } else {
            Intent(requireActivity(), MainActivity::class.java)
        }

        // CLEAR_TOP finishes the activities above an existing instance of the target in this task,
        // instead of stacking a new one. With isAuth set, finishAffinity also closes this activity
        // and the others of its affinity, so back cannot return to the login screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        if (appOption.isAuth!!) {
            requireActivity().finishAffinity()
        }
    }

    /**
     * The dialog's answer is ignored; subscribing only shows it, and the subscription ends with
     * disposable.
     */
    private fun showAlert(msg: String){
        showAlertDialogNoTitle(requireActivity(), msg)
            .toObservable().subscribe().addTo(disposable)
    }

    companion object {
        /**
         * Tag used by every log line in this class.
         */
        const val TAG = "OhmyLoginFragment"
        @JvmStatic
        fun newInstance() = OhmyLoginFragment()
    }
}
