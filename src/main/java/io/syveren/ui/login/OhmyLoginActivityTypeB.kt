/*
 * Shows a sign-in screen and signs the user in with a stored admin token, Google, Kakao, Apple or
 * Twitter; which providers appear, and the colors and images used, come from appOption settings.
 * Each social flow turns its provider's reply into a map of user id, email, name and avatar and
 * hands it to socialLogin. socialLogin posts that map to the server and, on codes 1 or 2, stores
 * the returned token and user info before calling loginSuccess. loginSuccess writes device details
 * to the "_users" record, waits on the resultCode variable for the reply, refetches user info and
 * routes to a consent dialog, a nickname screen, a page picked by the loading-switch rules, or the
 * main screen. When consent fields were collected earlier, update writes them and reLogin signs in
 * again by the stored auto-login mode, which leads back into loginSuccess.
 */
package io.syveren.ui.login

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
import com.google.firebase.analytics.FirebaseAnalytics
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
import io.syveren.databinding.ActivityOhmyLoginTypeBBinding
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
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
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
 * Every network, Firebase and Kakao subscription started here is added to disposable, and every
 * flow shows or hides the same loading overlay in binding.loading.
 */
class OhmyLoginActivityTypeB : BaseActivity() {

    companion object {
        /**
         * This tag is used by every Log and errorLog call in this class; its text differs from the
         * class name, so logs must be searched for this string.
         */
        const val TAG = "OhmyLoginActivityV2"
    }

    /**
     * Set in onCreate and cleared in onDestroy, so binding works only between those two calls;
     * reading it outside that window throws through the !! below.
     */
    private var mBinding: ActivityOhmyLoginTypeBBinding? = null
    private val binding get() = mBinding!!

    /**
     * Assigned in onCreate and used only by the Apple and Twitter flows, which sign in through
     * Firebase OAuth providers.
     */
    private lateinit var auth: FirebaseAuth
    /**
     * Built by googleSigninBuild in onCreate before initUi wires the Google button, so
     * startGoogleSignIn can rely on it being initialised.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code that startGoogleSignIn passes to startActivityForResult and that
     * onActivityResult checks to recognise the Google reply.
     */
    private val RC_SIGN_IN = 9001
    /**
     * The code -99 means "no reply yet". loginSuccess and update each replace this with a fresh
     * Variable, hand it to updateUtil, and wait for the first value whose code is not -99.
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))
    /**
     * Holds extra user fields gathered by getKakaoSyncLoginInfo: the three marketing flags, phone,
     * name and gender. loginSuccess checks it for "isMarketing" to choose between update and the
     * consent dialog, and update copies every entry into the record it writes. Nothing in this
     * class clears it.
     */
    private var updateData: MutableMap<String, Any> = mutableMapOf()

    /**
     * The order matters: the binding is inflated before any view is touched, the Kakao SDK is
     * initialised before any Kakao button can be tapped, and the Google client is built before
     * initUi wires its button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyLoginTypeBBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // isAuth is forced non-null. When it is true the screen runs without a toolbar; otherwise
        // the included toolbar is shown and its title colored with getBase0. The same flag later
        // decides whether moveToMain calls finishAffinity.
        if (appOption.isAuth()!!) {
            initActivityBinding(hasToolbar = false)
        } else {
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.getBase0()))
            initActivityBinding(toolbar = binding.toolbar)
        }
        binding.root.applySystemBarInsets()
        auth = Firebase.auth
        // The Kakao SDK needs this init with the native app key before UserApiClient is used in
        // kakaoLogin and the later info requests.
        KakaoSdk.init(this, resources.getString(R.string.kakao_native_api_key))

        // Hide the soft keyboard when tapping outside an input
        binding.lyConstraint
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // currentFocus is null when no view has focus; the hide call is skipped then,
                // because it needs a window token from a focused view.
                val view = this.currentFocus
                val imm: InputMethodManager =
                    this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }.addTo(disposable)

        // The sample banner appears only when the package passes isOhmyapp and both a service URL
        // and a token are stored. Both getters are forced with !!, so a null from either throws.
        if (packageName.isOhmyapp() && appOption.getOhmyServiceUrl()!!.isNotBlank() && appOption.getOhmyToken()!!.isNotBlank()) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = appOption.getAppName()
            // All three views share one handler. A tap clears the stored service package, URL, id,
            // app name, my-service flag and admin auto-login flag, points HttpAppClient back at
            // the default base URL, then opens the main screen and finishes.
            arrayOf(
                binding.lySample,
                binding.name,
                binding.imageView16
            ).toList().forEach { view ->
                view.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        appOption.setOhmyPackage("")
                        appOption.setOhmyServiceUrl("")
                        appOption.setOhmyServiceId("")
                        appOption.setMyService(false)
                        appOption.setOhmyappAdminAutoLogin(false)
                        appOption.setAppName("")
                        // The back-press callback at the bottom of the class performs the same
                        // reset, except that it does not clear the app name. A change to one reset
                        // usually needs the same change in the other.
                        HttpAppClient.setUrl("api.app-server.example/")
                        // The destination is chosen the same way as in moveToMain. This handler
                        // always calls finish, whatever isAuth holds, instead of finishAffinity.
                        if (packageName.isOhmyapp() && isOhmyapp()) {
                            startActivity(
                                Intent(
                                    this,
                                    OhmyappMainActivity::class.java
                                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            finish()
                        } else {
                            startActivity(
                                Intent(
                                    this,
                                    MainActivity::class.java
                                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            finish()
                        }
                    }.addTo(disposable)
            }
        } else {
            binding.lySample.visibility = View.GONE
        }

        // Must run before initUi, because the Google button handler reads mGoogleSignInClient,
        // which is a lateinit.
        googleSigninBuild()

        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.getBg()))

        initUi()
    }

    override fun onDestroy() {
        // The binding is dropped before super.onDestroy. A network callback that arrives later and
        // touches binding will throw.
        mBinding = null
        super.onDestroy()
    }

    /**
     * Applies colors from appOption, picks the login artwork, shows or hides each provider row by
     * its flag, and wires every button to its login flow.
     */
    private fun initUi() {
        /* Toolbar */
        binding.toolbar.btnBack.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.getBackNav()))

        /* Loading */
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(appOption.getLoading()))

        // Images are tried in this order: locale full-screen, generic full-screen, locale inline,
        // generic inline. A value that is blank or the text "null" is skipped. Full-screen images
        // go centre-cropped into ivLoginImageFull, and inline ones go into ivLoginImage. Example:
        // locale "ko" with FullScreen_ko blank and a FullScreen URL set loads that generic URL
        // into ivLoginImageFull.
        if (appOption.getSysLocale() == "ko") {
            if (appOption.getLoginImageUrlFullScreen_ko()!!.isNotBlank() && appOption.getLoginImageUrlFullScreen_ko()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen_ko()).centerCrop()
                    .into(binding.ivLoginImageFull)
            } else if (appOption.getLoginImageUrlFullScreen()!!.isNotBlank() && appOption.getLoginImageUrlFullScreen()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop()
                    .into(binding.ivLoginImageFull)
            } else if (appOption.getLoginImageUrl_ko()!!.isNotBlank() && appOption.getLoginImageUrl_ko()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrl_ko()).into(binding.ivLoginImage)
            } else {
                Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
            }
        } else if (appOption.getSysLocale() == "en" || appOption.getSysLocale() == "es") {
            if (appOption.getLoginImageUrlFullScreen_en()!!.isNotBlank() && appOption.getLoginImageUrlFullScreen_en()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen_en()).centerCrop()
                    .into(binding.ivLoginImageFull)
            } else if (appOption.getLoginImageUrlFullScreen()!!.isNotBlank() && appOption.getLoginImageUrlFullScreen()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop()
                    .into(binding.ivLoginImageFull)
            } else if (appOption.getLoginImageUrl_en()!!.isNotBlank() && appOption.getLoginImageUrl_en()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrl_en()).into(binding.ivLoginImage)
            } else {
                Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
            }
        } else {
            // Any other locale skips the localised variants and falls back to the generic
            // full-screen image, then to the generic inline image.
            if (appOption.getLoginImageUrlFullScreen()!!.isNotBlank() && appOption.getLoginImageUrlFullScreen()!! != "null") {
                Glide.with(this).load(appOption.getLoginImageUrlFullScreen()).centerCrop()
                    .into(binding.ivLoginImageFull)
            } else {
                Glide.with(this).load(appOption.getLoginImageUrl()).into(binding.ivLoginImage)
            }
        }
        binding.lyConstraint.setBackgroundColor(Color.parseColor(appOption.getBg()))

        GradientDrawable()
            .apply {
                setColor(Color.parseColor(appOption.getTextField()))
                setStroke(1, Color.parseColor(appOption.getLine()))
                cornerRadius = 8.dpToPx()
            }
        // COMPLEX_UNIT_DIP sizes the text in dp, so it does not follow the system font-scale
        // setting the way sp would.
        binding.textView58.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.parseColor(appOption.getBaseM1()))
            typeface = this@OhmyLoginActivityTypeB.resources.getFont(R.font.pretendard_medium)
        }

        GradientDrawable()
            .apply {
                cornerRadius = 8.dpToPx()
                setColor(Color.parseColor(appOption.getBg()))
                setStroke(1, Color.parseColor(appOption.getLine()))
            }

        binding.textView46.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            // A fixed gray that does not come from appOption, so it does not change with the app's
            // color settings.
            setTextColor(Color.parseColor("#7b7f85"))
            typeface = this@OhmyLoginActivityTypeB.resources.getFont(R.font.pretendard_medium)
        }

        // Compared with == true, so a null isJoin hides the join link. The provider flags below
        // use !! and throw on null instead.
        if (appOption.isJoin() == true) {
            binding.tvJoin.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(Color.parseColor(appOption.getBaseM1()))
                typeface = this@OhmyLoginActivityTypeB.resources.getFont(R.font.pretendard_regular)
            }
            binding.tvJoin
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The join screen is started without finishing this one, so back returns here.
                    startActivity(Intent(this, OhmyJoinActivity::class.java))
                }.addTo(disposable)
        } else {
            binding.tvJoin.visibility = View.GONE
        }

        // Each row's visibility follows its appOption flag. The click handlers further down are
        // wired for every button whatever the flags say, but a GONE row cannot be tapped.
        if (appOption.isMyService()!!) {
            binding.constraintLayout14.visibility = View.VISIBLE
        } else {
            binding.constraintLayout14.visibility = View.GONE
        }
        if (appOption.isKakao()!!) {
            binding.lyLoginKakao.visibility = View.VISIBLE
        } else {
            binding.lyLoginKakao.visibility = View.GONE
        }
        if (appOption.isKakaoSync()!!) {
            binding.lyLoginKakaoSync.visibility = View.VISIBLE
        } else {
            binding.lyLoginKakaoSync.visibility = View.GONE
        }

        if (appOption.isGoogle()!!) {
            binding.lyLoginGoogle.visibility = View.VISIBLE
        } else {
            binding.lyLoginGoogle.visibility = View.GONE
        }

        if (appOption.isApple()!!) {
            binding.lyLoginApple.visibility = View.VISIBLE
        } else {
            binding.lyLoginApple.visibility = View.GONE
        }

        if (appOption.isTwitter()!!) {
            binding.lyLoginTwitter.visibility = View.VISIBLE
        } else {
            binding.lyLoginTwitter.visibility = View.GONE
        }

        if (appOption.isEmail()!!) {
            binding.tvLoginEmail.visibility = View.VISIBLE
        } else {
            binding.tvLoginEmail.visibility = View.GONE
        }

        binding.btnLoginOhmyapp
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only this path signs in with the stored admin token instead of a social
                // provider; it skips socialLogin and goes straight to loginSuccess on code 1.
                ohmyappAdminLogin()
            }.addTo(disposable)

        binding.btnLoginGoogle
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startGoogleSignIn()
            }.addTo(disposable)

        binding.btnLoginKakao
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                kakaoLogin()
            }.addTo(disposable)
        binding.btnLoginKakaoSync
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Passing true makes the Kakao flow read the user's agreed service terms and extra
                // profile fields before the login request.
                kakaoLogin(true)
            }.addTo(disposable)
        binding.btnLoginApple.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                appleLogin()
            }.addTo(disposable)

        binding.btnLoginTwitter
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                twitterLogin()
            }.addTo(disposable)

        binding.tvLoginEmail
            .clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(this, OhmyEmailLoginActivity::class.java))
            }.addTo(disposable)
    }

    /**
     * Sends the stored admin token as a Bearer header together with the service id and locale. The
     * loading overlay stays visible until either callback hides it.
     */
    private fun ohmyappAdminLogin() {
        binding.loading.loading.visibility = View.VISIBLE
        HttpAppClient.getAppInstance()
            .requestOhmyappLogin("Bearer ${appOption.getOhmyToken()}", appOption.getOhmyServiceId()!!, appOption.getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    if (token.code == 1) {
                        // Three-way storage rule, repeated in loginSuccess, socialLogin and
                        // reLogin: when isOhmyapp() holds and no service URL is stored, the reply
                        // goes to the Ohmy slots; in every other case it goes to the regular
                        // slots. Example: isOhmyapp true and URL "" leads to setOhmyUserInfo and
                        // setOhmyToken.
                        if (isOhmyapp()) {
                            if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                appOption.setOhmyUserInfo(token.message)
                                appOption.setOhmyToken(token.accessToken)
                            } else {
                                appOption.setUserInfo(token.message)
                                appOption.setToken(token.accessToken)
                            }
                        } else {
                            appOption.setUserInfo(token.message)
                            appOption.setToken(token.accessToken)
                        }
                        // Called whichever slot was chosen above, so the base activity always
                        // holds the newest token and user info.
                        setToken(token.accessToken)
                        setBaseUserInfo(token.message.toJsonObject())
                        // Marks this as an admin login. loginSuccess then leaves out registerType,
                        // and reLogin can choose the admin request when no other auto-login flag
                        // is set.
                        appOption.setOhmyappAdminAutoLogin(true)
                        // token.message is parsed as extended JSON, and its "_id" must be an
                        // ObjectId, written for example as {"_id": {"$oid": ...}}. The ObjectId's
                        // hex string is stored as the user index. A missing or non-ObjectId "_id"
                        // throws.
                        appOption.setUserIndex(JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                        loginSuccess()
                    } else {
                        // Any code other than 1 shows the server's message in an alert and stays
                        // on this screen.
                        showAlert(token.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    private fun appleLogin() {
        // The Firebase OAuth flow for Apple asks for the email and name scopes and fixes the
        // provider's locale to ko_KR whatever the device locale is. A failure is only logged, and
        // no overlay was shown, so nothing needs hiding.
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.scopes = listOf("email", "name")
        provider.addCustomParameter("locale", "ko_KR")
        auth.startActivityForSignInWithProvider(this, provider.build())
            .addOnSuccessListener { authResult ->
                fireBaseAuthSuccess(authResult, "apple")
            }
            .addOnFailureListener {
                Log.w(TAG, "activitySignIn:onFailure", it)
            }
    }

    /**
     * Firebase may still hold a provider sign-in left running earlier; pendingAuthResult is
     * checked first so that result is reused. If it fails, a new Twitter sign-in is started, and
     * if there is none, one starts at once.
     */
    private fun twitterLogin() {
        val providerB = OAuthProvider.newBuilder("twitter.com")
        providerB.scopes = listOf("email", "name")
        // The provider's UI language is fixed to ko, as the Apple flow fixes its locale.
        providerB.addCustomParameter("lang", "ko")
        val pendingResultTask = auth.pendingAuthResult
        if (pendingResultTask != null) {
            pendingResultTask
                .addOnSuccessListener {
                    fireBaseAuthSuccess(it, "twitter")
                }
                .addOnFailureListener {
                    auth.startActivityForSignInWithProvider(this, providerB.build())
                        .addOnSuccessListener { authResult ->
                            fireBaseAuthSuccess(authResult, "twitter")
                        }
                        .addOnFailureListener {
                            Log.w(TAG, "activitySignIn:onFailure", it)
                        }
                }
        } else {
            auth.startActivityForSignInWithProvider(this, providerB.build())
                .addOnSuccessListener { authResult ->
                    fireBaseAuthSuccess(authResult, "twitter")
                }
                .addOnFailureListener {
                    Log.w(TAG, "activitySignIn:onFailure", it)
                }
        }
    }

    /**
     * Builds the map socialLogin expects from a Firebase user. profile and avatar always take the
     * default user image, not the provider's photo. Because user is nullable, userId, email and
     * the name entry can be null.
     */
    private fun fireBaseAuthSuccess(authResult: AuthResult, socialType: String) {
        Log.d(TAG, "activitySignIn:onSuccess:${authResult.user}")
        val user = authResult.user
        val loginData = mapOf(
            "userId" to user?.uid,
            "email" to user?.email,
            "profile" to appOption.getDefaultUserImage(),
            "avatar" to appOption.getDefaultUserImage(),
            if (appOption.isNickName()!!) {
                "nickname" to user?.displayName
            } else {
                "name" to user?.displayName
            },
            "socialType" to socialType
        )
        socialLogin(loginData)
    }

    private fun googleSigninBuild() {
        // Default sign-in options plus email, so the returned account carries an email for the
        // login map.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun startGoogleSignIn() {
        // The picker's reply comes back through onActivityResult under RC_SIGN_IN.
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here; any other code goes no further than super.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * Turns the picker's reply into the login map. getResult with ApiException rethrows a failed
     * sign-in, including a cancelled picker, as ApiException, and the catch below handles it.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            val loginData = mapOf(
                "userId" to account.id,
                "email" to account.email,
                "profile" to
                        try {
                            // photoUrl is a nullable Uri, and calling toString on null gives the
                            // text "null". This check therefore sends the default image when the
                            // account has no photo. Example: no photo leads to
                            // getDefaultUserImage().
                            if (account.photoUrl.toString() != "null") account.photoUrl else appOption.getDefaultUserImage()
                        } catch (e: Exception) {
                            appOption.getDefaultUserImage()
                        },
                "avatar" to
                        try {
                            if (account.photoUrl.toString() != "null") account.photoUrl else appOption.getDefaultUserImage()
                        } catch (e: Exception) {
                            appOption.getDefaultUserImage()
                        },
                if (appOption.isNickName()!!) {
                    "nickname" to account.displayName
                } else {
                    "name" to account.displayName
                },
                "socialType" to "google",
            )
            // The Google client is signed out before the server call, so the next tap does not
            // silently reuse this account. loginData was built above, so it does not depend on the
            // sign-out.
            mGoogleSignInClient.signOut().addOnCompleteListener(this) {
                socialLogin(loginData)
            }
        } catch (e: ApiException) {
            // Only the status code is logged; the user gets no message and the overlay was never
            // shown.
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Writes device details to the user's "_users" record, then refetches user info with a short
     * token and decides where the user goes next. Called after every successful login path,
     * including reLogin.
     */
    private fun loginSuccess() {
        try {
            binding.loading.loading.visibility = View.VISIBLE
            // "_id" takes the object returned by getLoginUserId; the edit routes below read its
            // "$oid" string as the item id.
            val data = JSONObject(
                mapOf(
                    "_id" to getLoginUserId(),
                    "appVersion" to appOption.getAppVersion(),
                    "osVersion" to appOption.getOsVersion(),
                    "fcmToken" to appOption.getFcmToken(),
                    "osType" to "aos",
                    "language" to appOption.getSysLocale()
                )
            )
            // registerType is sent only for non-admin logins and only when the process type is not
            // "ignoreRegisterType". Example: admin flag false and type "default" includes it,
            // while admin flag true leaves it out.
            if (!appOption.isOhmyappAdminAutoLogin().parseBoolean() && appOption.getLoginProcessType() != "ignoreRegisterType") {
                data.put("registerType", appOption.getRegisterType())
            }

            // A fresh Variable is made so that a reply from an earlier call cannot satisfy this
            // wait; updateUtil posts its result into this instance.
            resultCode = Variable(ResultCode(-99, ""))
            updateUtil(
                this,
                disposable,
                "_users",
                "_users",
                data,
                resultCode
            )
            // The filter drops the -99 start value and take(1) keeps only the first reply. Any
            // other code, success or error, moves on to the user-info request.
            resultCode.asObservable()
                .filter { it.code != -99 }
                .take(1)
                .subscribe {
                    if (it.code != -99) {
                        val data = JSONObject(
                            mapOf("isShortToken" to true)
                        )
                        // Uses the token from the same slot chosen by the storage rule, so a user
                        // stored in the Ohmy slots is queried with the Ohmy token.
                        HttpAppClient.getAppInstance()
                            .requestGetUserInfo(
                                "Bearer ${if (isOhmyapp() && appOption.getOhmyServiceUrl()!!.isBlank()) appOption.getOhmyToken() else appOption.getToken()}",
                                data,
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
                                        this,
                                        resources.getString(R.string.msg_error_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                },
                                onSuccess = { token ->
                                    if (isOhmyapp()) {
                                        if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                            appOption.setOhmyUserInfo(token.message)
                                            appOption.setOhmyToken(token.accessToken)
                                        } else {
                                            appOption.setUserInfo(token.message)
                                            appOption.setToken(token.accessToken)
                                        }
                                    } else {
                                        appOption.setUserInfo(token.message)
                                        appOption.setToken(token.accessToken)
                                    }
                                    binding.loading.loading.visibility = View.GONE
                                    val userInfo = appOption.getUserInfo().toJsonObject()
                                    if (!getBaseUserInfo().has("isMarketing")) {
                                        if (updateData.containsKey("isMarketing")) {
                                            update()
                                        } else {
                                            // The dialog's reply goes to activityResult, which
                                            // reacts only to REFRESH_CODE with multiFinish set.
                                            activityResult.launch(
                                                Intent(
                                                    this,
                                                    AgreeDialogActivity::class.java
                                                )
                                            )
                                        }
                                    } else {
                                        // The nickname screen opens when nicknames must be unique,
                                        // are typed by the user, and the stored value is missing
                                        // or the text "null". Example: isNickName true and
                                        // userInfo {"nickname":"null"} opens
                                        // OhmySnsNicknameActivity.
                                        if (appOption.isUniqueNickname()!! && appOption.getNicknameType() == "input" && (!userInfo.has(
                                                if (appOption.isNickName()!!) "nickname" else "name"
                                            ) || userInfo.getString(
                                                if (appOption.isNickName()!!) "nickname" else "name"
                                            ) == "null")
                                        ) {
                                            activityResult.launch(
                                                Intent(
                                                    this,
                                                    OhmySnsNicknameActivity::class.java
                                                )
                                            )
                                        } else {
                                            // The loading switch is a stored JSON array of rules.
                                            // Each entry is turned into a Map with Jackson and
                                            // passed with the user info to switchCondition. The
                                            // chosen result must hold a "movePage" map; any parse,
                                            // cast or lookup failure falls into the catch and goes
                                            // to the main screen.
                                            if (appOption.getLoadingSwitch()!!.isNotBlank()) {
                                                try {
                                                val loadingSwitch = JSONArray(appOption.getLoadingSwitch()!!)
                                                val switchArray: MutableList<Any?> =
                                                    ArrayList<Any?>()
                                                for (i in 0 until loadingSwitch.length()) {
                                                    val switchEntry: Map<String, Any?> =
                                                        ObjectMapper().readValue(
                                                            loadingSwitch[i].toString(),
                                                            Map::class.java
                                                        ) as Map<String, Any?>
                                                    switchArray.add(switchEntry)
                                                }
                                                val servicedMap = switchCondition(
                                                    switchArray as List<Map<*, *>>, mapOf(
                                                        "userInfo" to ObjectMapper().readValue(
                                                            getBaseUserInfo().toString(),
                                                            Map::class.java
                                                        )
                                                    )
                                                )
                                                    val movePage =
                                                        (servicedMap as Map<*, *>)["movePage"] as Map<*, *>
                                                    // Only these four types start anything. Any other
                                                    // value starts no page and leaves this screen open
                                                    // with the overlay already hidden.
                                                    when (movePage["type"]) {
                                                        "create", "edit" -> {
                                                            startActivity(
                                                                Intent(
                                                                    this,
                                                                    OhmyCrudActivity::class.java
                                                                ).apply {
                                                                    putExtra(
                                                                        "metaCode",
                                                                        movePage["metaCode"].toString()
                                                                    )
                                                                    // "edit" passes the logged-in user's ObjectId string
                                                                    // as itemId, so the form opens the user's own
                                                                    // record; "create" sends no item id.
                                                                    if (movePage["type"].toString() != "create") {
                                                                        putExtra(
                                                                            "itemId",
                                                                            getLoginUserId().getString(
                                                                                "\$oid"
                                                                            )
                                                                        )
                                                                    }
                                                                    if (movePage.containsKey("findByMeta")) {
                                                                        putExtra(
                                                                            "findByMeta",
                                                                            movePage["findByMeta"].toString()
                                                                        )
                                                                    }
                                                                    // Tells the form it was opened from the login flow.
                                                                    putExtra("isPropertiesLogin", true)
                                                                })
                                                        }

                                                        "list" -> {
                                                            startActivity(
                                                                Intent(
                                                                    this,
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
                                                                    if (movePage.containsKey("findByMeta")) {
                                                                        putExtra(
                                                                            "findByMeta",
                                                                            movePage["findByMeta"].toString()
                                                                        )
                                                                    }
                                                                })
                                                        }

                                                        "multiList" -> {
                                                            startActivity(
                                                                Intent(
                                                                    this,
                                                                    OhmyMultiBasicActivity::class.java
                                                                ).apply {
                                                                    putExtra(
                                                                        "metaCode",
                                                                        movePage["metaCode"].toString()
                                                                    )
                                                                    // Each optional flag is cast straight to Boolean. A
                                                                    // rule holding any other type throws, and the catch
                                                                    // below sends the user to the main screen.
                                                                    if (movePage.containsKey("isNested"))
                                                                        putExtra(
                                                                            "isNested",
                                                                            movePage["isNested"] as Boolean
                                                                        )
                                                                    if (movePage.containsKey("initRefresh"))
                                                                        putExtra(
                                                                            "initRefresh",
                                                                            movePage["initRefresh"] as Boolean
                                                                        )
                                                                    if (movePage.containsKey("isToolbar"))
                                                                        putExtra(
                                                                            "isToolbar",
                                                                            movePage["isToolbar"] as Boolean
                                                                        )
                                                                })
                                                        }

                                                        "main" -> {
                                                            moveToMain()
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    // The stack trace is logged and the user still goes
                                                    // on to the main screen, so a bad rule never blocks
                                                    // login.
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
            // This catch covers only the synchronous setup above. Errors raised inside the later
            // subscription callbacks are not caught here.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * isKakaoTalkLoginAvailable is evaluated once, when Single.just is built, and chooses between
     * app login and account login. Any error, including a cancel inside the app, falls back to
     * kakaoAccountLogin with the same isSync value.
     */
    private fun kakaoLogin(isSync: Boolean = false) {
        // 카카오톡 설치 여부 확인
        Single.just(UserApiClient.instance.isKakaoTalkLoginAvailable(this))
            .flatMap { available ->
                // 카카오톡 설치 여부에 따라 카카오계정 or 카카오톡 로그인 요청
                if (available) {
                    UserApiClient.rx.loginWithKakaoTalk(this)
                } else {
                    UserApiClient.rx.loginWithKakaoAccount(this)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { token ->
                    Log.i(TAG, "로그인 성공 ${token.accessToken}")
                    if (isSync)
                        getKakaoSyncLoginInfo()
                    else
                        getKakaoLoginInfo()
                },
                { error ->
                    Log.e(TAG, "로그인 실패", error)
                    kakaoAccountLogin(isSync)
                }
            ).addTo(disposable)
    }

    /**
     * This is the web-account login alone, used as the fallback from kakaoLogin. A failure here is
     * only logged.
     */
    private fun kakaoAccountLogin(isSync: Boolean = false) {
        UserApiClient.rx.loginWithKakaoAccount(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { token ->
                    Log.i(TAG, "로그인 성공 ${token.accessToken}")
                    if (isSync)
                        getKakaoSyncLoginInfo()
                    else
                        getKakaoLoginInfo()
                },
                { error ->
                    Log.e(TAG, "로그인 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * The serviceTerms request is cached, so both subscriptions below share a single request. The
     * first subscription records the marketing flags. The second waits for the terms request to
     * finish, ignoring its errors, before it requests the user profile.
     */
    private fun getKakaoSyncLoginInfo() {

        val serviceTermsSingle = UserApiClient.rx.serviceTerms().subscribeOn(Schedulers.io()).cache()
        serviceTermsSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userServiceTerms ->
                    Log.i(TAG, "userServiceTerms: $userServiceTerms")
                    // All three flags start false and are all set to true if any allowed term has
                    // the tag "marketing". Example: tags service and marketing make all three
                    // true, and no allowed terms leave all false.
                    updateData.put("isMarketing", false)
                    updateData.put("isMarketingSms", false)
                    updateData.put("isMarketingEmail", false)
                    userServiceTerms.allowedServiceTerms?.forEach {
                        if (it.tag == "marketing") {
                            updateData.put("isMarketing", true)
                            updateData.put("isMarketingSms", true)
                            updateData.put("isMarketingEmail", true)
                        }
                    }
                    // The member number and agreed terms are used only in the log line below.
                    val user_id: Long? = userServiceTerms.userId // 회원 번호
                    val allowed_st = userServiceTerms.allowedServiceTerms?.joinToString(separator = "\n")
                    Log.i(
                        TAG, "동의한 약관 확인하기 성공" +
                                "\n회원번호: $user_id" +
                                "\n동의한 약관: \n$allowed_st"
                    )
                },
                { error ->
                    Log.e(TAG, "동의한 약관 확인하기 실패", error)
                }
            ).addTo(disposable)
        // 사용자 정보 요청 (기본)
        serviceTermsSingle.ignoreElement().onErrorComplete().andThen(UserApiClient.rx.me())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    Log.i(TAG, "user: $user")
                    val kakao_account = user.kakaoAccount!!
                    // socialLogin reads only userId, email, profile, the name or nickname key and
                    // socialType. The age, birthday and avatar entries stay in this map.
                    val loginData = mutableMapOf(
                        "userId" to user.id.toString(),
                        "email" to kakao_account.email,
                        if (appOption.isNickName()!!) {
                            "nickname" to user.kakaoAccount?.profile?.nickname
                        } else {
                            "name" to user.kakaoAccount?.profile?.nickname
                        },
                        "avatar" to
                                try {
                                    if (user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else appOption.getDefaultUserImage()
                                } catch (e: Exception) {
                                    appOption.getDefaultUserImage()
                                },
                        "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                        /* age*/
                        "age" to user.kakaoAccount?.ageRange,
                        /* birthday*/
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao",

                        )
                    // The phone number is reduced to a local form: "0" is added to the part after
                    // the first space, with dashes removed. Example: "+82 10-1234-5678" becomes
                    // "01012345678".
                    if (!user.kakaoAccount?.phoneNumber.isNullOrEmpty()) {
                        updateData.put(
                            "phone", "0" +
                                    user.kakaoAccount?.phoneNumber.toString()
                                        .split(" ")[1].replace(
                                            "-",
                                            ""
                                        )
                        )
                    }
                    if (!user.kakaoAccount?.name.isNullOrEmpty()) {
                        updateData.put("name", user.kakaoAccount?.name!!)
                    }
                    if (user.kakaoAccount?.gender != null) {
                        // The gender value's text is stored in lower case; for example MALE
                        // becomes "male".
                        updateData.put("gender", user.kakaoAccount?.gender.toString().lowercase())
                    }
                    // The fields put in updateData above are not sent with this request. They are
                    // written later by update, when loginSuccess finds isMarketing missing from
                    // the user info.
                    socialLogin(loginData)
                },
                { error ->
                    Log.e(TAG, "사용자 정보 요청 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * Plain Kakao login builds the same map as the Sync path but reads no terms and puts nothing
     * in updateData, so loginSuccess opens the consent dialog when isMarketing is missing.
     */
    private fun getKakaoLoginInfo() {
        // 사용자 정보 요청 (기본)
        UserApiClient.rx.me()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    Log.i(TAG, "user: $user")
                    val kakao_account = user.kakaoAccount!!
                    val loginData = mutableMapOf(
                        "userId" to user.id.toString(),
                        "email" to kakao_account.email,
                        if (appOption.isNickName()!!) {
                            "nickname" to user.kakaoAccount?.profile?.nickname
                        } else {
                            "name" to user.kakaoAccount?.profile?.nickname
                        },
                        "avatar" to
                                try {
                                    if (user.kakaoAccount?.profile?.thumbnailImageUrl != "null") user.kakaoAccount?.profile?.thumbnailImageUrl else appOption.getDefaultUserImage()
                                } catch (e: Exception) {
                                    appOption.getDefaultUserImage()
                                },
                        "profile" to user.kakaoAccount?.profile?.thumbnailImageUrl,
                        /* age*/
                        "age" to user.kakaoAccount?.ageRange,
                        /* birthday*/
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao",

                        )
                    socialLogin(loginData)
                },
                { error ->
                    Log.e(TAG, "사용자 정보 요청 실패", error)
                }
            ).addTo(disposable)
    }

    /**
     * Turns a provider's map into the server's social-login request and stores the session on
     * success. The overlay is shown here and hidden in both callbacks.
     */
    private fun socialLogin(loginData: Map<String, Any?>) {
        binding.loading.loading.visibility = View.VISIBLE

        val loginDataJson = JSONObject(
            mapOf(
                "userId" to loginData["userId"],
                "email" to loginData["email"],
                if (loginData["profile"] != null) {
                    "avatar" to loginData["profile"].toString()
                } else {
                    // The avatar comes from "profile" when present. Otherwise it is the default
                    // user image, or the fixed CDN placeholder when that default is empty.
                    // Example: profile null and default "" gives the CDN URL.
                    if (appOption.getDefaultUserImage()!!.count() > 0) {
                        "avatar" to appOption.getDefaultUserImage()
                    } else {
                        "avatar" to "https://cdn.app-server.example/assets/empty_user_72_gray.png"
                    }
                },
                if (appOption.isNickName()!!) {
                    "nickname" to loginData["nickname"]
                } else {
                    "name" to loginData["name"]
                },
                "socialType" to loginData["socialType"],
                "registerType" to appOption.getRegisterType(),
                "isShortToken" to true
            )

        )

        // When nicknames are unique and typed by the user, the provider's name is left out
        // entirely, and the nickname screen in loginSuccess asks for one later.
        if (appOption.isUniqueNickname()!! && appOption.getNicknameType() == "input") {
            loginDataJson.remove("nickname")
            loginDataJson.remove("name")
        }

        HttpAppClient.getAppInstance()
            .requestSnsLogin(loginDataJson, appOption.getSysLocale()!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    when (token.code) {
                        // Code 0 shows the localised "different social account" text with the
                        // server's message put in by String.format.
                        0 -> {
                            val text = resources.getString(
                                R.string.msg_error_different_social_account
                            )
                            val message = String.format(text, token.message)
                            showAlert(message)
                        }
                        // Codes 1 and 2 store the same state; only code 1 also logs a
                        // FirebaseAnalytics SIGN_UP event with the user id and social type.
                        1 -> {
                            if (isOhmyapp()) {
                                if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                    appOption.setOhmyUserInfo(token.message)
                                    appOption.setOhmyToken(token.accessToken)
                                } else {
                                    appOption.setUserInfo(token.message)
                                    appOption.setToken(token.accessToken)
                                }
                            } else {
                                appOption.setUserInfo(token.message)
                                appOption.setToken(token.accessToken)
                            }
                            setToken(token.accessToken)
                            setBaseUserInfo(token.message.toJsonObject())
                            // The social id, email and type are kept so that reLogin can rebuild
                            // this request without asking the provider again.
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId(loginData["userId"].toString())
                            appOption.setLoginId(loginData["email"].toString())
                            appOption.setSocialType(loginData["socialType"].toString())
                            appOption.setUserIndex(JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                            val bundle = Bundle().apply {
                                putString("userId", loginData["userId"].toString())
                                putString("socialType", loginData["socialType"].toString())
                            }
                            // firebaseAnalytics is not declared in this class; the event carries
                            // only the two strings put in the bundle above.
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)
                            loginSuccess()
                        }
                        2 -> {
                            if (isOhmyapp()) {
                                if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                    appOption.setOhmyUserInfo(token.message)
                                    appOption.setOhmyToken(token.accessToken)
                                } else {
                                    appOption.setUserInfo(token.message)
                                    appOption.setToken(token.accessToken)
                                }
                            } else {
                                appOption.setUserInfo(token.message)
                                appOption.setToken(token.accessToken)
                            }
                            setToken(token.accessToken)
                            setBaseUserInfo(token.message.toJsonObject())
                            appOption.setSocialAutoLogin(true)
                            appOption.setSocialId(loginData["userId"].toString())
                            appOption.setLoginId(loginData["email"].toString())
                            appOption.setSocialType(loginData["socialType"].toString())
                            appOption.setUserIndex(JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                            loginSuccess()
                        }
                        else -> showAlert(token.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Writes the collected consent and profile fields to the user's record, then signs in again.
     * All three agree dates are set to the same local time, with second precision and no zone,
     * even when the flags are false.
     */
    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE
        val date = LocalDateTime.now()
        val formattedDate = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
        val updateDataJson = JSONObject(
            mapOf(
                "_id" to getLoginUserId(),
                "marketingAgreeDate" to formattedDate,
                "marketingSmsAgreeDate" to formattedDate,
                "marketingEmailAgreeDate" to formattedDate
            )
        )
        // Entries are added after the fixed fields, so a key in updateData with the same name
        // would replace one of them.
        updateData.forEach {
            updateDataJson.put(it.key, it.value)
        }
        // The same fresh-Variable wait as in loginSuccess: a new Variable is made and only the
        // first non-sentinel reply counts.
        resultCode = Variable(ResultCode(-99, ""))
        updateUtil(
            this,
            disposable,
            "_users",
            "_users",
            updateDataJson,
            resultCode
        )
        resultCode.asObservable()
            .filter { it.code != -99 }
            .take(1)
            .subscribe {
                // Any reply other than -99 leads to reLogin, whatever code the update returned.
                if (it.code != -99) {
                    reLogin()
                }
            }.addTo(disposable)
    }

    /**
     * Repeats the stored login to get a fresh token and user info after update. The request is
     * chosen in this order: password auto-login, social auto-login, admin auto-login, and password
     * login as the fallback. Example: social auto-login true and password auto-login false sends
     * requestSnsLogin.
     */
    private fun reLogin() {
        // Both password maps carry the stored id and password; only the first adds registerType,
        // used unless the process type is "ignoreRegisterType".
        val loginData = if (appOption.getLoginProcessType() != "ignoreRegisterType") {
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
        val loginSingle =
            HttpAppClient.getAppInstance()
                .let {
                    if (appOption.isAutoLogin()!!) {
                        it.requestLogin(loginData, appOption.getSysLocale()!!)
                    } else if (appOption.isSocialAutoLogin()!!) {
                        //소셜 로그인
                        val loginDataJson = if (appOption.getLoginProcessType() != "ignoreRegisterType") {
                            // The social request is rebuilt from the values socialLogin stored on
                            // success and follows the same registerType rule as the password
                            // login.
                            JSONObject(
                                mapOf(
                                    "userId" to appOption.getSocialId(),
                                    "email" to appOption.getLoginId(),
                                    "socialType" to appOption.getSocialType(),
                                    "registerType" to appOption.getRegisterType(),
                                    "isShortToken" to true
                                )
                            )
                        } else {
                            JSONObject(
                                mapOf(
                                    "userId" to appOption.getSocialId(),
                                    "email" to appOption.getLoginId(),
                                    "socialType" to appOption.getSocialType(),
                                    "isShortToken" to true
                                )
                            )
                        }
                        it.requestSnsLogin(loginDataJson, appOption.getSysLocale()!!)
                    } else if (appOption.isOhmyappAdminAutoLogin()!!) {
                        it.requestOhmyappLogin("Bearer ${appOption.getOhmyToken()}", appOption.getOhmyServiceId()!!, appOption.getSysLocale()!!)
                    } else {
                        it.requestLogin(loginData, appOption.getSysLocale()!!)
                    }
                }
        loginSingle
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(
                        this,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (appOption.getLoadingSwitch()!!.isNotBlank()) {
                        try {
                        val loadingSwitch = JSONArray(appOption.getLoadingSwitch()!!)
                        val switchArray: MutableList<Any?> =
                            ArrayList<Any?>()
                        for (i in 0 until loadingSwitch.length()) {
                            val switchEntry: Map<String, Any?> =
                                ObjectMapper().readValue(
                                    loadingSwitch[i].toString(),
                                    Map::class.java
                                ) as Map<String, Any?>
                            switchArray.add(switchEntry)
                        }
                        val servicedMap = switchCondition(
                            switchArray as List<Map<*, *>>, mapOf(
                                "userInfo" to ObjectMapper().readValue(
                                    getBaseUserInfo().toString(),
                                    Map::class.java
                                )
                            )
                        )
                            val movePage =
                                (servicedMap as Map<*, *>)["movePage"] as Map<*, *>
                            when (movePage["type"]) {
                                "create", "edit" -> {
                                    startActivity(
                                        Intent(
                                            this,
                                            OhmyCrudActivity::class.java
                                        ).apply {
                                            putExtra("metaCode", movePage["metaCode"].toString())
                                            if (movePage["type"].toString() != "create") {
                                                putExtra(
                                                    "itemId",
                                                    getLoginUserId().getString(
                                                        "\$oid"
                                                    )
                                                )
                                            }
                                            if (movePage.containsKey("findByMeta")) {
                                                putExtra("findByMeta", movePage["findByMeta"].toString())
                                            }
                                            // This create/edit branch also passes isToolbar, which
                                            // the matching branch in loginSuccess does not; the
                                            // two copies of the routing differ in this one extra.
                                            if (movePage.containsKey("isToolbar")) {
                                                putExtra(
                                                    "isToolbar",
                                                    movePage["isToolbar"] as Boolean
                                                )
                                            }
                                            putExtra("isPropertiesLogin", true)
                                        })
                                }

                                "list" -> {
                                    startActivity(
                                        Intent(
                                            this,
                                            OhmyBasicActivity::class.java
                                        ).apply {
                                            putExtra("metaCode", movePage["metaCode"].toString())
                                            putExtra("title", movePage["menuName"].toString())
                                            if (movePage.containsKey("findByMeta")) {
                                                putExtra("findByMeta", movePage["findByMeta"].toString())
                                            }
                                        })
                                }

                                "multiList" -> {
                                    startActivity(
                                        Intent(
                                            this,
                                            OhmyMultiBasicActivity::class.java
                                        ).apply {
                                            putExtra("metaCode", movePage["metaCode"].toString())
                                            if (movePage.containsKey("isNested"))
                                                putExtra(
                                                    "isNested",
                                                    movePage["isNested"] as Boolean
                                                )
                                            if (movePage.containsKey("initRefresh"))
                                                putExtra(
                                                    "initRefresh",
                                                    movePage["initRefresh"] as Boolean
                                                )
                                            if (movePage.containsKey("isToolbar"))
                                                putExtra(
                                                    "isToolbar",
                                                    movePage["isToolbar"] as Boolean
                                                )
                                        })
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
                },
                onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    if (token.code == 1) {
                        if (isOhmyapp()) {
                            if (appOption.getOhmyServiceUrl()!!.isBlank()) {
                                appOption.setOhmyUserInfo(token.message)
                                appOption.setOhmyToken(token.accessToken)
                            } else {
                                appOption.setUserInfo(token.message)
                                appOption.setToken(token.accessToken)
                            }
                        } else {
                            appOption.setUserInfo(token.message)
                            appOption.setToken(token.accessToken)
                        }
                        setToken(token.accessToken)
                        setBaseUserInfo(token.message.toJsonObject())
                        appOption.setUserIndex(JsonObject(token.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString())
                        // This re-enters loginSuccess, which checks isMarketing again on the
                        // refreshed base user info.
                        loginSuccess()
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Registered as a property initialiser, so it exists before the activity starts, as the
     * Activity Result API requires. It acts only when the result is REFRESH_CODE with multiFinish
     * true, and then passes that flag back to this screen's caller and finishes.
     */
    private val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == REFRESH_CODE)
                result.data?.let { data ->
                    if (data.getBooleanExtra("multiFinish", false)) {
                        // The flag is put on this activity's own launch intent, and that intent is
                        // returned as the result.
                        intent.putExtra("multiFinish", true)
                        setResult(REFRESH_CODE, intent)
                        finish()
                    }
                }
        }

    /**
     * Opens the main screen that fits the app type. FLAG_ACTIVITY_CLEAR_TOP removes this screen
     * only when the target already sits below it in the task. When isAuth holds, finishAffinity
     * also closes every activity of this task under this one.
     */
    private fun moveToMain() {
        if (packageName.isOhmyapp() && isOhmyapp()) {
            startActivity(
                Intent(
                    this,
                    OhmyappMainActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        } else {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
        if (appOption.isAuth()!!)
            finishAffinity()
    }

    private fun showAlert(msg: String) {
        // The dialog observable is subscribed only so that it shows; its result is ignored.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Registered while the activity is being constructed and enabled from the start, so every back
     * press comes here. With a stored service URL and token, it clears the service settings much
     * like the sample banner does and reopens the main screen; otherwise it just finishes.
     */
    private val callback = this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (packageName.isOhmyapp() && appOption.getOhmyServiceUrl()!!.isNotBlank() && appOption.getOhmyToken()!!.isNotBlank()) {
                binding.lySample.visibility = View.VISIBLE
                appOption.setOhmyPackage("")
                appOption.setOhmyServiceUrl("")
                appOption.setOhmyServiceId("")
                appOption.setMyService(false)
                appOption.setOhmyappAdminAutoLogin(false)

                // Keep this reset in step with the banner handler in onCreate, which also clears
                // the app name.
                HttpAppClient.setUrl("api.app-server.example/")
                if (packageName.isOhmyapp() && isOhmyapp()) {
                    startActivity(
                        Intent(
                            this@OhmyLoginActivityTypeB,
                            OhmyappMainActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                } else {
                    startActivity(
                        Intent(
                            this@OhmyLoginActivityTypeB,
                            MainActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                finish()
            } else {
                finish()
            }
        }
    })
}
