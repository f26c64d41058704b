/*
 * Runs a social-login screen. It shows buttons for Kakao, Kakao sync, Google, Apple, Twitter and
 * email according to the app options, runs the chosen provider's sign-in, and turns the returned
 * profile into a map that socialLogin sends to the server. When the server accepts the login, the
 * token and user info are stored in the app options. loginSuccess then pushes device data to the
 * _users record and reloads user info with a short token. From there the user is either asked for
 * marketing consent (AgreeDialogActivity, then update and reLogin) or sent to the screen picked by
 * the loadingSwitch rules, with the main screen as fallback. The updateData map and the resultCode
 * variable are shared across these steps, and the view binding may only be read between onCreate
 * and onDestroy.
 */
package io.syveren.ui.ohmyappSample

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
import androidx.activity.result.ActivityResult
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
import io.syveren.databinding.ActivityOhmyLoginBinding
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
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.updateUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.BsonValue
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Every network and click subscription here is added to getDisposable(), so each one is tied to
 * the disposable container the base activity hands out.
 */
class OhmySampleLoginActivity : BaseActivity() {

    companion object {
        /**
         * Labels every log line in this class except the error log in reLogin's doOnError.
         */
        const val TAG = "OhmyLoginActivity"
    }

    /**
     * Set in onCreate and cleared in onDestroy; the binding getter below asserts non-null, so any
     * callback that reads binding after onDestroy throws.
     */
    private var mBinding: ActivityOhmyLoginBinding? = null
    private val binding get() = mBinding!!
    private lateinit var auth: FirebaseAuth
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code passed with the Google sign-in intent and matched in onActivityResult to pick
     * that result out from any other.
     */
    private val RC_SIGN_IN = 9001

    /**
     * The code -99 is a sentinel for no answer yet. loginSuccess and update each swap in a fresh
     * Variable before calling updateUtil, then wait for the first value whose code differs from
     * -99.
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))
    /**
     * Holds extra user fields written by getKakaoSyncLoginInfo: the three marketing flags, phone,
     * name and gender. loginSuccess checks it for isMarketing, and update copies every entry into
     * its request. Nothing in this class removes entries, so they last as long as the activity.
     */
    private var updateData = mutableMapOf<String, Any>()

    /**
     * Builds the view, decides between toolbar and no toolbar, wires the background tap and the
     * sample bar, and only then creates the Google client and the login buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // isAuth is asserted non-null. When it is false the screen gets its own toolbar with a
        // title tinted base0; when it is true the screen is set up without a toolbar.
        if (!getAppOption().isAuth!!) {
            binding.toolbar.toolbar.visibility = View.VISIBLE
            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(getAppOption().base0))
            initActivityBinding(toolbar = binding.toolbar)
        } else initActivityBinding(hasToolbar = false)
        binding.root.applySystemBarInsets()
        auth = Firebase.auth

        // The Kakao SDK is set up here, before any UserApiClient call that kakaoLogin or the info
        // methods make.
        KakaoSdk.init(this, resources.getString(R.string.kakao_native_api_key))

        // Tapping the layout background hides the soft keyboard of whichever view has focus; if
        // nothing has focus, the tap does nothing.
        binding.lyConstraint.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val view = this.currentFocus
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }.addTo(getDisposable())

        // The sample bar appears only when the package passes isOhmyapp and both ohmyServiceUrl
        // and ohmyToken are non-blank. The !! asserts throw if either option is null.
        if (isOhmyapp(packageName) && (getAppOption().ohmyServiceUrl!!.isNotBlank() && getAppOption().ohmyToken!!.isNotBlank())) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = getAppOption().appName
            // The bar, its name label and its image all get the same handler, so a tap on any of
            // the three leaves the connected service.
            arrayOf(binding.lySample, binding.name, binding.imageView16).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Clears the connected-service options and appName and points HttpAppClient
                    // back at the base server, before the main screen opens.
                    getAppOption().ohmyPackage = ""
                    getAppOption().ohmyServiceUrl = ""
                    getAppOption().ohmyServiceId = ""
                    getAppOption().isMyService = false
                    getAppOption().ohmyappAdminAutoLogin = false
                    getAppOption().appName = ""
                    HttpAppClient.setUrl("app-server.example/")
                    // isOhmyapp(packageName) checks the package and isOhmyapp() the current mode.
                    // OhmyappMainActivity is chosen only when both are true; otherwise the user
                    // goes to MainActivity. moveToMain and the back callback use the same rule.
                    val intent = if (isOhmyapp(packageName) && isOhmyapp()) {
                        Intent(this, OhmyappMainActivity::class.java)
                    } else {
                        Intent(this, MainActivity::class.java)
                    }
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
                    // target, and finish then closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }.addTo(getDisposable())
            }
        } else {
            binding.lySample.visibility = View.GONE
        }

        // Must run before initUi wires the Google button, because startGoogleSignIn reads the
        // lateinit client and would throw if it were not yet assigned.
        googleSigninBuild()
        initUi()
    }

    override fun onDestroy() {
        // Drops the binding before the base class tears down, so later reads through binding fail
        // fast instead of touching dead views.
        mBinding = null
        super.onDestroy()
    }

    /**
     * Fills the labels and colours from resources and app options, sets each login button's
     * visibility from its option flag, and attaches the click handlers. Color.parseColor throws
     * IllegalArgumentException on a malformed colour string, and every option flag here is
     * asserted non-null.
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
        binding.toolbar.btnBack.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(getAppOption().backNav))
        binding.loading.progressBar.indeterminateTintList =
            ColorStateList.valueOf(Color.parseColor(getAppOption().loading))
        // Glide loads loginImageUrl into the header image asynchronously, bound to this activity's
        // lifecycle.
        Glide.with(this).load(getAppOption().loginImageUrl).into(binding.ivLoginImage)
        binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().bg))

        val shapeTextField = GradientDrawable()
        shapeTextField.setColor(Color.parseColor(getAppOption().textField))
        shapeTextField.setStroke(1, Color.parseColor(getAppOption().line))
        shapeTextField.cornerRadius = 8.dpToPx().toFloat()

        // The Kakao, Google and Apple labels use the same 16dp medium font but different base
        // colours; the email link uses the regular weight.
        binding.textView57.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.textView57.setTextColor(Color.parseColor(getAppOption().base0))
        binding.textView57.typeface = resources.getFont(R.font.pretendard_medium)

        binding.textView58.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.textView58.setTextColor(Color.parseColor(getAppOption().baseM1))
        binding.textView58.typeface = resources.getFont(R.font.pretendard_medium)

        binding.textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.textView3.setTextColor(Color.parseColor(getAppOption().baseM4))
        binding.textView3.typeface = resources.getFont(R.font.pretendard_medium)

        binding.tvLoginEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        binding.tvLoginEmail.setTextColor(Color.parseColor(getAppOption().baseM2))
        binding.tvLoginEmail.typeface = resources.getFont(R.font.pretendard_regular)

        val shapeTextField2 = GradientDrawable()
        shapeTextField2.cornerRadius = 8.dpToPx().toFloat()
        shapeTextField2.setColor(Color.parseColor(getAppOption().bg))
        shapeTextField2.setStroke(1, Color.parseColor(getAppOption().line))
        // kakao
        if (getAppOption().isKakao!!) binding.btnLoginKakao.visibility = View.VISIBLE
        else binding.btnLoginKakao.visibility = View.GONE
        // kakaoSync
        if (getAppOption().isKakaoSync!!) binding.btnLoginKakaoSync.visibility = View.VISIBLE
        else binding.btnLoginKakaoSync.visibility = View.GONE
        // google
        if (getAppOption().isGoogle!!) binding.btnLoginGoogle.visibility = View.VISIBLE
        else binding.btnLoginGoogle.visibility = View.GONE
        // apple
        if (getAppOption().isApple!!) binding.btnLoginApple.visibility = View.VISIBLE
        else binding.btnLoginApple.visibility = View.GONE
        // twitter
        if (getAppOption().isTwitter!!) binding.btnLoginTwitter.visibility = View.VISIBLE
        else binding.btnLoginTwitter.visibility = View.GONE
        //email
        if (getAppOption().isEmail!!) binding.tvLoginEmail.visibility = View.VISIBLE
        else binding.tvLoginEmail.visibility = View.GONE

        // Clicks arrive on the main thread, so each handler may touch views and start activities
        // directly. A button hidden above with GONE cannot be tapped, even though its handler is
        // attached.
        binding.btnLoginGoogle.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startGoogleSignIn()
        }.addTo(getDisposable())
        binding.btnLoginKakao.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            kakaoLogin()
        }.addTo(getDisposable())
        // The sync button passes true, which routes a successful Kakao login through
        // getKakaoSyncLoginInfo, the only method that fills updateData.
        binding.btnLoginKakaoSync.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            kakaoLogin(true)
        }.addTo(getDisposable())

        binding.btnLoginApple.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            appleLogin()
        }.addTo(getDisposable())

        binding.btnLoginTwitter.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            twitterLogin()
        }.addTo(getDisposable())

        // Email login is handed to a separate activity. This screen stays on the back stack
        // underneath it.
        binding.tvLoginEmail.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            startActivity(Intent(this, OhmySampleEmailLoginActivity::class.java))
        }.addTo(getDisposable())
    }

    private fun appleLogin() {
        // Asks Apple for email and name, with a Korean locale parameter for the sign-in page.
        val provider = OAuthProvider.newBuilder("apple.com")
        provider.setScopes(listOf("email", "name"))
        provider.addCustomParameter("locale", "ko_KR")

        // firebase Apple 로그인 시도
        val pendingResultTask: Task<AuthResult> = auth.startActivityForSignInWithProvider(this, provider.build())
            // A success goes into the shared fireBaseAuthSuccess path tagged "apple". A failure is
            // only logged; the loading view was never shown here, so there is nothing to hide.
            pendingResultTask.addOnSuccessListener { // 성공
                // sns 계정 상세 정보 받아오기
                fireBaseAuthSuccess(it, "apple")
            }.addOnFailureListener { // 실패
                Log.w(TAG, "activitySignIn:onFailure", it)
            }
    }

    /**
     * Firebase can hold a sign-in flow that is already running as a pending result. This method
     * reuses it if it exists, and otherwise starts a new Twitter flow.
     */
    private fun twitterLogin() {
        val provider = OAuthProvider.newBuilder("twitter.com")
        provider.setScopes(listOf("email", "name"))
        provider.addCustomParameter("lang", "ko")
        // firebase Twitter 로그인 시도
        val pendingAuthResult = auth.pendingAuthResult
        // If the pending flow fails, a fresh provider flow is started, so one button press can
        // open the Twitter sign-in twice.
        if (pendingAuthResult != null) {
            pendingAuthResult.addOnSuccessListener { // 성공
                fireBaseAuthSuccess(it, "twitter")
            }.addOnFailureListener {// 실패
                val pendingResultTask: Task<AuthResult> =
                    auth.startActivityForSignInWithProvider(this, provider.build())
                pendingResultTask.addOnSuccessListener { // 성공
                    // sns 계정 상세 정보 받아오기
                    fireBaseAuthSuccess(it, "twitter")
                }.addOnFailureListener { // 실패
                    Log.w(TAG, "activitySignIn:onFailure", it)
                }
            }
            // Returning here keeps the code below from starting a second flow alongside the
            // pending one.
            return
        }
        // No flow was in progress, so a new one is started directly.
        val resultTask: Task<AuthResult> = auth.startActivityForSignInWithProvider(this, provider.build())
        resultTask.addOnSuccessListener { // 성공
            fireBaseAuthSuccess(it, "twitter")
        }.addOnFailureListener { // 실패
            Log.w(TAG, "activitySignIn:onFailure", it)
        }
    }

    /**
     * Builds the login map from a Firebase AuthResult for Apple or Twitter. Both profile and
     * avatar are set to defaultUserImage rather than any provider photo, and socialLogin later
     * uses profile as the avatar it sends.
     */
    private fun fireBaseAuthSuccess(authResult: AuthResult, socialType: String) {
        Log.d(TAG, "activitySignIn:onSuccess:${authResult.user}")
        val user = authResult.user
        // The name goes under "nickname" when isNickName is true and under "name" otherwise, so
        // the map has exactly one of the two keys. A null user gives null for userId, email and
        // the name.
        val loginData = mapOf(
            "userId" to user?.uid,
            "email" to user?.email,
            "profile" to getAppOption().defaultUserImage,
            "avatar" to getAppOption().defaultUserImage,
            if (getAppOption().isNickName!!) "nickname" to user?.displayName
            else "name" to user?.displayName,
            "socialType" to socialType
        )

        socialLogin(loginData)
    }

    /**
     * Builds a Google client that asks for the default profile plus email; startGoogleSignIn uses
     * it to create the sign-in intent.
     */
    private fun googleSigninBuild() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun startGoogleSignIn() {
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        // The result comes back through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Only results carrying RC_SIGN_IN are handed to handleSignInResult; other request codes are
     * left to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // data may be null; getSignedInAccountFromIntent then returns a failed task, and
            // handleSignInResult logs it.
            handleSignInResult(task)
        }
    }

    /**
     * Turns a finished Google sign-in task into a login map and passes it on to socialLogin.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows the task's failure as ApiException, for example when the user
            // cancels. The catch below only logs the status code, and the user stays on this
            // screen.
            val account = completedTask.getResult(ApiException::class.java)
            val loginData = mapOf(
                "userId" to account!!.id,
                "email" to account.email,
                "profile" to (try {
                    // photoUrl is a nullable Uri, and Kotlin's toString on null yields the text
                    // "null". A missing photo therefore falls back to defaultUserImage, while a
                    // present photo is stored as the Uri itself; socialLogin later turns it into a
                    // string.
                    if (account.photoUrl.toString() != "null") account.photoUrl else getAppOption().defaultUserImage
                } catch (e: Exception) {
                    getAppOption().defaultUserImage
                }),
                "avatar" to (try {
                    if (account.photoUrl.toString() != "null") account.photoUrl else getAppOption().defaultUserImage
                } catch (e: Exception) {
                    getAppOption().defaultUserImage
                }),
                if (getAppOption().isNickName!!) "nickname" to account.displayName
                else "name" to account.displayName,
                "socialType" to "google"
            )
            // The Google client is signed out first, and socialLogin runs only once that finishes.
            // Because of this the next Google sign-in shows the account chooser again. loginData
            // was built before this call, so it does not depend on the signed-in account.
            mGoogleSignInClient.signOut().addOnCompleteListener(this) {
                socialLogin(loginData)
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Runs after socialLogin has stored a token. It writes device info to the user's _users
     * record, reloads user info with a short token, and then moves on to marketing consent, the
     * rule-driven page, or the main screen.
     */
    private fun loginSuccess() {
        try {
            binding.loading.loading.visibility = View.VISIBLE

            // The record is addressed by getLoginUserId(). App version, OS version, FCM token, the
            // fixed OS type "aos" and the system locale are written into it.
            val jData = JSONObject(
                mapOf(
                    "_id" to getLoginUserId(),
                    "appVersion" to getAppOption().appVersion,
                    "osVersion" to getAppOption().osVersion,
                    "fcmToken" to getAppOption().fcmToken,
                    "osType" to "aos",
                    "language" to getAppOption().sysLocale,
                )
            )

            // A fresh Variable makes sure the filter below sees only the answer to this updateUtil
            // call, and not a code left over from an earlier one.
            resultCode = Variable(ResultCode(-99, ""))
            updateUtil(this, getDisposable(), "_users", "_users", jData, resultCode)
            // The filter skips the -99 sentinel, and take(1) reacts to just the first real code,
            // so the user info is reloaded once. The code's value is not checked, so any answer
            // other than -99 goes on.
            resultCode.asObservable().filter { it.code != -99 }.take(1).subscribe {
                if (it.code != -99) {
                    // reload the user info and access token
                    val jData2 = JSONObject(
                        mapOf(
                            "isShortToken" to true
                        )
                    )
                    // The bearer token is ohmyToken in ohmyapp mode and token otherwise, the same
                    // field socialLogin just filled. observeOn puts the result on the main thread,
                    // while subscribeOn moves the request itself to the io scheduler wherever it
                    // sits in the chain.
                    HttpAppClient.getAppInstance().requestGetUserInfo(
                        "Bearer " + if (isOhmyapp()) getAppOption().ohmyToken else getAppOption().token,
                        jData2,
                        getAppOption().sysLocale!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onSuccess = { token ->
                                if (isOhmyapp()) {
                                    // The reloaded message and short token replace what
                                    // socialLogin stored, in the same pair of fields for the
                                    // current mode.
                                    getAppOption().ohmyUserInfo = token.message
                                    getAppOption().ohmyToken = token.accessToken
                                } else {
                                    getAppOption().userInfo = token.message
                                    getAppOption().token = token.accessToken
                                }
                                binding.loading.loading.visibility = View.GONE

                                if (!getBaseUserInfo().has("isMarketing")) {
                                    // Runs only when the user info has no isMarketing field yet.
                                    // updateData receives isMarketing only from the Kakao sync
                                    // flow, so Kakao sync users are updated at once and users of
                                    // any other provider reach the consent dialog.
                                    if (updateData.containsKey("isMarketing")) {// 등록된 소셜이지만 마케팅 동의여부 체크 안한 경우
                                        // 마케팅 동의여부 업데이트
                                        update()
                                    } else {// 신규 소셜 회원가입
                                        // 마케팅 동의여부 물어보기(마케팅 동의팝업)
                                        val intent = Intent(this, AgreeDialogActivity::class.java)
                                        // The dialog's result is handled by activityResult, which
                                        // may close this screen.
                                        activityResult.launch(intent)
                                    }
                                } else {
                                    // A blank loadingSwitch, or any unmatched path below, ends at
                                    // the main screen.
                                    if (getAppOption().loadingSwitch!!.isNotBlank()) {
                                        // loadingSwitch is a JSON array string, and Jackson turns
                                        // each element into a Map. A parse error here happens
                                        // outside the try below, so it does not fall back to
                                        // moveToMain.
                                        val jArray = JSONArray(getAppOption().loadingSwitch!!)
                                        val list = mutableListOf<Any>()
                                        for (i in 0 until jArray.length()) {
                                            val obj =
                                                ObjectMapper().readValue(jArray[i].toString(), Map::class.java)
                                            list.add(obj)
                                        }
                                        // The rules are checked against the user info, which is
                                        // nested under the key "userInfo".
                                        val switchData = mapOf(
                                            "userInfo" to ObjectMapper().readValue(
                                                getBaseUserInfo().toString(),
                                                Map::class.java
                                            )
                                        )
                                        // switchCondition receives the rule list and the user data
                                        // and returns the result that is read as a page target
                                        // below.
                                        val result = switchCondition(list, switchData)

                                        try {
                                            // The result must be a map whose "movePage" entry is
                                            // itself a map. A null or differently shaped result
                                            // throws a cast error and lands in the catch, which
                                            // opens the main screen. For example, a movePage of
                                            // {type: "list", metaCode: "m1", menuName: "Home"}
                                            // opens OhmyBasicActivity with metaCode "m1" and title
                                            // "Home".
                                            val movePage = (result as Map<String, Any>)["movePage"]
                                            val movePageMap = (movePage as Map<String, Any>)
                                            // The when has no else branch: a type other than the
                                            // four listed opens nothing, and the user stays here
                                            // with loading already hidden.
                                            when (movePageMap["type"]) {
                                                "create", "edit" -> {
                                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyCrudActivity::class.java)
                                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                                    // Only "edit" passes itemId, taken from the "$oid"
                                                    // field of the login user id; "create" opens an
                                                    // empty form.
                                                    if (movePageMap["type"].toString() != "create") {
                                                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                                    }
                                                    if (movePageMap.containsKey("findByMeta")) {
                                                        intent.putExtra("findByMeta", movePageMap["findByMeta"].toString())
                                                    }
                                                    // isPropertiesLogin tells OhmyCrudActivity that it
                                                    // was opened from the login flow.
                                                    intent.putExtra("isPropertiesLogin", true)
                                                    startActivity(intent)
                                                }
                                                "list" -> {
                                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyBasicActivity::class.java)
                                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                                    // A missing menuName gives the title "null", because
                                                    // toString is called on a null value.
                                                    intent.putExtra("title", movePageMap["menuName"].toString())
                                                    if (movePageMap.containsKey("findByMeta")) {
                                                        intent.putExtra("findByMeta", movePageMap["findByMeta"].toString())
                                                    }
                                                    startActivity(intent)
                                                }
                                                "multiList" -> {
                                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyMultiBasicActivity::class.java)
                                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                                    if (movePageMap.containsKey("isNested")){
                                                        // Each optional flag is cast with as Boolean. A
                                                        // non-boolean value throws, the catch below handles
                                                        // it, and the main screen opens instead.
                                                        intent.putExtra("isNested", movePageMap["isNested"] as Boolean)
                                                    }
                                                    if (movePageMap.containsKey("initRefresh")){
                                                        intent.putExtra("initRefresh", movePageMap["initRefresh"] as Boolean)
                                                    }
                                                    if (movePageMap.containsKey("isToolbar")){
                                                        intent.putExtra("isToolbar", movePageMap["isToolbar"] as Boolean)
                                                    }
                                                    startActivity(intent)
                                                }
                                                "main" -> moveToMain()
                                            }
                                        } catch (e: Exception) {
                                            // Any failure while reading or acting on the rule
                                            // result falls back to the main screen.
                                            Log.e(TAG, e.stackTraceToString())
                                            moveToMain()
                                        }

                                    } else moveToMain()
                                }
                            },
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                Log.e(TAG, it.stackTraceToString())
                                Toast.makeText(
                                    this,
                                    resources.getString(R.string.msg_error_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        ).addTo(getDisposable())
                }
            }.addTo(getDisposable())
        } catch (e: Exception) {
            // This catch only covers the synchronous setup: building jData, calling updateUtil and
            // subscribing. Errors inside the later callbacks are not caught here.
            Log.e(TAG, e.stackTraceToString())
            Toast.makeText(
                this,
                resources.getString(R.string.msg_error_server),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Uses KakaoTalk when it is installed and a Kakao account login otherwise. isSync chooses
     * which info method runs after login.
     */
    private fun kakaoLogin(isSync: Boolean = false) {
        // 카카오톡이 설치되어 있으면 카카오톡으로 로그인, 아니면 카카오계정으로 로그인
        Single.just(UserApiClient.instance.isKakaoTalkLoginAvailable(this))
            .flatMap {
                if (it) {
                    UserApiClient.rx.loginWithKakaoTalk(this)
                } else {
                    UserApiClient.rx.loginWithKakaoAccount(this)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                Log.i(TAG, "로그인 성공 ${token.accessToken}")
                if (isSync) getKakaoSyncLoginInfo()
                else getKakaoLoginInfo()
            }, { error ->
                Log.e(TAG, "로그인 실패", error)
                // Any failure, including a cancel in KakaoTalk, is retried once as a Kakao account
                // login with the same isSync.
                kakaoAccountLogin(isSync)
            }).addTo(getDisposable())
    }

    /**
     * A single account-login attempt with no further fallback; a failure is only logged.
     */
    private fun kakaoAccountLogin(isSync: Boolean = false) {
        UserApiClient.rx.loginWithKakaoAccount(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                Log.i(TAG, "로그인 성공 ${token.accessToken}")
                if (isSync) getKakaoSyncLoginInfo()
                else getKakaoLoginInfo()
            }, { error ->
                Log.e(TAG, "로그인 실패", error)
            }).addTo(getDisposable())
    }

    /**
     * Starts two separate requests: one for the service terms the user agreed to, and one for the
     * user profile. They are not chained, so this code does not fix which result arrives first,
     * and socialLogin runs from the profile result alone.
     */
    private fun getKakaoSyncLoginInfo() {
        UserApiClient.rx.serviceTerms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { userServiceTerms ->
                    Log.i(TAG, "userServiceTerms: $userServiceTerms")
                    // All three marketing flags start as false, and any agreed term tagged
                    // "marketing" sets all three to true. For example, agreed tags "service" and
                    // "marketing" give true for all three, while only "service" leaves all three
                    // false.
                    updateData["isMarketing"] = false
                    updateData["isMarketingSms"] = false
                    updateData["isMarketingEmail"] = false
                    // A null term list leaves the flags false.
                    userServiceTerms.allowedServiceTerms?.forEach {
                        if (it.tag == "marketing") {
                            updateData["isMarketing"] = true
                            updateData["isMarketingSms"] = true
                            updateData["isMarketingEmail"] = true
                        }
                    }
                    Log.i(
                        TAG, "동의한 약관 확인하기 성공" +
                                "\n회원번호: ${userServiceTerms.userId}" +
                                "\n동의한 약관: \n${userServiceTerms.allowedServiceTerms?.joinToString("\n")}"
                    )
                },
                { error -> Log.e(TAG, "동의한 약관 확인하기 실패", error) }).addTo(getDisposable())
        // The profile request feeds socialLogin and also writes phone, name and gender into
        // updateData, which update later sends.
        UserApiClient.rx.me().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { user ->
                    Log.i(TAG, "user: $user")
                    // Asserts kakaoAccount is present; a user without one throws inside this
                    // callback.
                    val account = user.kakaoAccount!!
                    // Uses the same keys as getKakaoLoginInfo, with the Kakao user id turned into
                    // a string.
                    val loginData = mutableMapOf<String, Any?>(
                        "userId" to user.id.toString(),
                        "email" to account.email,
                        if (getAppOption().isNickName!!) "nickname" to account.profile?.nickname
                        else "name" to account.profile?.nickname,
                        "avatar" to (try {
                            // Only the literal text "null" falls back to defaultUserImage. A real
                            // null thumbnail is not equal to that text, so it passes through as
                            // null.
                            if (account.profile?.thumbnailImageUrl != "null") {
                                user.kakaoAccount?.profile?.thumbnailImageUrl
                            } else {
                                getAppOption().defaultUserImage
                            }
                        } catch (e: Exception) {
                            getAppOption().defaultUserImage
                        }),
                        "profile" to account.profile?.thumbnailImageUrl,
                        "age" to user.kakaoAccount?.ageRange,
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao"
                    )

                    // Expects a space in the phone number. The part after the first space has its
                    // dashes removed and gets a leading 0; for example, "+1 23-45" becomes
                    // "02345".
                    if (!user.kakaoAccount?.phoneNumber.isNullOrEmpty()){
                        updateData["phone"] = "0" + user.kakaoAccount?.phoneNumber.toString().split(" ")[1].replace("-","")
                    }
                    if (!user.kakaoAccount?.name.isNullOrEmpty()){
                        updateData["name"] = user.kakaoAccount?.name!!
                    }
                    // Stores the gender enum's name in lower case.
                    if (user.kakaoAccount?.gender != null) {
                        updateData["gender"] = user.kakaoAccount?.gender.toString().lowercase()
                    }
                    // Called without waiting for the terms request, so updateData may or may not
                    // hold the marketing flags at this point.
                    socialLogin(loginData)
                },
                { error ->
                    Log.e(TAG, "사용자 정보 요청 실패", error)
                }
            ).addTo(getDisposable())
    }

    /**
     * Builds the same login map as the sync variant, but does not ask for terms and does not write
     * updateData.
     */
    private fun getKakaoLoginInfo() {
        UserApiClient.rx.me().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { user ->
                    Log.i(TAG, "user: $user")
                    // Asserts kakaoAccount is present, as the sync variant does.
                    val account = user.kakaoAccount!!
                    val loginData = mutableMapOf<String, Any?>(
                        "userId" to user.id.toString(),
                        "email" to account.email,
                        if (getAppOption().isNickName!!) "nickname" to account.profile?.nickname
                        else "name" to account.profile?.nickname,
                        "avatar" to (try {
                            // As in the sync variant, only the text "null" falls back to the
                            // default image.
                            if (account.profile?.thumbnailImageUrl != "null") {
                                user.kakaoAccount?.profile?.thumbnailImageUrl
                            } else {
                                getAppOption().defaultUserImage
                            }
                        } catch (e: Exception) {
                            getAppOption().defaultUserImage
                        }),
                        "profile" to account.profile?.thumbnailImageUrl,
                        "age" to user.kakaoAccount?.ageRange,
                        "birthday" to user.kakaoAccount?.birthday,
                        "birthyear" to user.kakaoAccount?.birthyear,
                        "socialType" to "kakao"
                    )
                    // updateData is left untouched, so a new user on this path reaches the consent
                    // dialog in loginSuccess.
                    socialLogin(loginData)
                },
                { error ->
                    Log.e(TAG, "사용자 정보 요청 실패", error)
                }
            ).addTo(getDisposable())
    }

    /**
     * Sends the normalised login data to the server with a short token and branches on the
     * returned code: 1 and 2 store the session and continue into loginSuccess, while 0 and any
     * other code show an alert.
     */
    private fun socialLogin(
        loginData: Map<String, Any?>
    ) {
        binding.loading.loading.visibility = View.VISIBLE
        // The avatar comes from the "profile" entry as a string. If that is null, defaultUserImage
        // is used when non-empty, and otherwise a fixed built-in image. defaultUserImage is
        // asserted non-null.
        val data = mapOf(
            "userId" to loginData["userId"],
            "email" to loginData["email"],
            if (loginData["profile"] != null) "avatar" to loginData["profile"].toString()
            else {
                if (getAppOption().defaultUserImage!!.isNotEmpty()) {
                    "avatar" to getAppOption().defaultUserImage
                } else {
                    "avatar" to "https://assets.example/images/empty_user_72_gray.png"
                }
            },
            if (getAppOption().isNickName!!) "nickname" to loginData["nickname"]
            else "name" to loginData["name"],
            "socialType" to loginData["socialType"],
            "isShortToken" to true
        )

        // A unique nickname typed in by the user is not sent with the login, so both possible name
        // keys are dropped. Removing a key that is absent does nothing.
        val jData = JSONObject(data)
        // a unique nickname typed in by the user is not sent with the login
        if (getAppOption().isUniqueNickname!! && getAppOption().nicknameType == "input"){
            jData.remove("nickname")
            jData.remove("name")
        }
        // Results are delivered on the main thread, so the callbacks can hide the loading view and
        // navigate.
        HttpAppClient.getAppInstance().requestSnsLogin(jData, getAppOption().sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = { token ->
                    binding.loading.loading.visibility = View.GONE
                    when (token.code) {
                        0 -> {//같은 email을 가진 회원이 있고 다른 소셜로 가입 된 경우
                            val msg = resources.getString(R.string.msg_error_different_social_account)
                            // The server message, which this branch names as the other account's
                            // provider, is put into the localized error text.
                            showAlert(String.format(msg, token.message))
                        }
                        1 -> {//신규 회원
                            if (isOhmyapp()) {
                                getAppOption().ohmyUserInfo = token.message
                                getAppOption().ohmyToken = token.accessToken
                            } else {
                                getAppOption().userInfo = token.message
                                getAppOption().token = token.accessToken
                            }
                            // setToken and setBaseUserInfo store the session for the base
                            // activity, and the ohmy* fields stored below are what reLogin uses
                            // for its social re-login.
                            setToken(token.accessToken)
                            setBaseUserInfo(token.message.toJsonObject())
                            getAppOption().isSocialAutoLogin = true
                            getAppOption().ohmySocialId = loginData["userId"].toString()
                            getAppOption().ohmyLoginId = loginData["email"].toString()
                            getAppOption().ohmySocialType = loginData["socialType"].toString()
                            // token.message is read as extended JSON and its "_id" must be an
                            // ObjectId; its hex string becomes ohmyUserIndex. Any other _id type
                            // throws.
                            getAppOption().ohmyUserIndex =
                                (JsonObject(token.message.toString()).toBsonDocument()["_id"] as BsonValue).asObjectId().value.toString()

                            // 회원가입 추적
                            val params = Bundle()
                            params.putString("userId", loginData["userId"].toString())
                            params.putString("socialType", loginData["socialType"].toString())
                            // The sign_up analytics event is sent only for code 1, not for the
                            // login of an existing member in code 2.
                            firebaseAnalytics.logEvent("sign_up", params)

                            loginSuccess()
                        }
                        // An existing member: the same session storage as code 1, without the
                        // sign-up event.
                        2 -> {
                            if (isOhmyapp()) {
                                getAppOption().ohmyUserInfo = token.message
                                getAppOption().ohmyToken = token.accessToken
                            } else {
                                getAppOption().userInfo = token.message
                                getAppOption().token = token.accessToken
                            }
                            setToken(token.accessToken)
                            setBaseUserInfo(token.message.toJsonObject())
                            getAppOption().isSocialAutoLogin = true
                            getAppOption().ohmySocialId = loginData["userId"].toString()
                            getAppOption().ohmyLoginId = loginData["email"].toString()
                            getAppOption().ohmySocialType = loginData["socialType"].toString()
                            getAppOption().ohmyUserIndex =
                                (JsonObject(token.message.toString()).toBsonDocument()["_id"] as BsonValue).asObjectId().value.toString()
                            loginSuccess()
                        }
                        else -> {
                            // Any other code shows the server's message as it stands.
                            showAlert(token.message.toString())
                        }
                    }
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e(TAG, it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            ).addTo(getDisposable())
    }

    /**
     * Saves marketing consent together with the fields gathered in updateData, then logs in again
     * so the stored user info includes them.
     */
    private fun update() {
        binding.loading.loading.visibility = View.VISIBLE
        // All three consent dates are set to the current local time in the form
        // yyyy-MM-dd'T'HH:mm:ss, with no zone or fraction. They are set whatever value isMarketing
        // holds in updateData.
        val jData = JSONObject(mapOf(
            "_id" to getLoginUserId(),
            "marketingAgreeDate" to  LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingSmsAgreeDate" to  LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
            "marketingEmailAgreeDate" to  LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
        ))
        // updateData is copied in after the fixed fields, so a key there replaces one of the same
        // name.
        for ((key: String, value:Any) in updateData){
            jData.put(key, value)
        }
        // A fresh sentinel Variable, so only this update's answer can trigger reLogin.
        resultCode = Variable(ResultCode(-99, ""))
        updateUtil(this, getDisposable(), "_users", "_users", jData, resultCode)
        // The first code other than -99 starts reLogin, whatever its value.
        resultCode.asObservable().filter { it.code != -99 }.take(1).subscribe {
            if (it.code != -99) reLogin()
        }.addTo(getDisposable())
    }

    /**
     * Gets a new token and user info, then navigates. Login id and password are used when
     * isAutoLogin is set, the stored social identity when isSocialAutoLogin is set, and id and
     * password otherwise.
     */
    private fun reLogin() {
        val data = mutableMapOf<String, Any?>("loginId" to getAppOption().ohmyLoginId, "loginPw" to getAppOption().ohmyLoginPw, "isShortToken" to true)
        val jsonObject = JSONObject(data)
        val appInstance = HttpAppClient.getAppInstance()
        var single = appInstance.requestLogin(jsonObject, getAppOption().sysLocale!!)

        // isAutoLogin is checked first, so it wins when both flags are true. Both flags are
        // asserted non-null.
        if (getAppOption().isAutoLogin!!) {
            single = appInstance.requestLogin(jsonObject, getAppOption().sysLocale!!)
        } else if (getAppOption().isSocialAutoLogin!!) {
            val jsonObject2 = JSONObject(
                mapOf(
                    "userId" to getAppOption().ohmySocialId,
                    "email" to getAppOption().ohmyLoginId,
                    "socialType" to getAppOption().ohmySocialType,
                    "isShortToken" to true
                )
            )
            // Sends the social id, email and type that socialLogin stored.
            single = appInstance.requestSnsLogin(jsonObject2, getAppOption().sysLocale!!)
        }

        // doOnSuccess stores the session only for code 1; any other code changes nothing, but
        // navigation still follows.
        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .doOnSuccess { token ->
                    binding.loading.loading.visibility = View.GONE
                    if (token.code == 1) {
                        if (isOhmyapp()) {
                            getAppOption().ohmyUserInfo = token.message
                            getAppOption().ohmyToken = token.accessToken
                        } else {
                            getAppOption().userInfo = token.message
                            getAppOption().token = token.accessToken
                        }
                        setToken(token.accessToken)
                        setBaseUserInfo(token.message.toJsonObject())
                        // This path writes userIndex, while socialLogin writes ohmyUserIndex.
                        getAppOption().userIndex =
                            (JsonObject(token.message.toString()).toBsonDocument()["_id"] as BsonValue).asObjectId().value.toString()
                    }
                }
            .doOnError {
                    // After the toast, onErrorComplete turns the error into completion, so the
                    // navigation in onComplete runs even when the login failed.
                    binding.loading.loading.visibility = View.GONE
                    Log.e("AgreeDialogActivity", it.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
            .ignoreElement()
            .onErrorComplete()
            .subscribeBy(
                onComplete = {
                    if (getAppOption().loadingSwitch!!.isNotBlank()) {
                        // Uses the same rule evaluation and page targets as loginSuccess, against
                        // whatever user info is stored at that moment.
                        val jArray = JSONArray(getAppOption().loadingSwitch!!)
                        val list = mutableListOf<Any>()
                        for (i in 0 until jArray.length()) {
                            val obj = ObjectMapper().readValue(jArray[i].toString(), Map::class.java)
                            list.add(obj)
                        }
                        val switchData = mapOf("userInfo" to ObjectMapper().readValue(getBaseUserInfo().toString(), Map::class.java))
                        val result = switchCondition(list, switchData)

                        try {
                            val movePage = (result as Map<String, Any>)["movePage"]
                            val movePageMap = (movePage as Map<String, Any>)
                            // With no else branch, an unknown type opens no screen.
                            when (movePageMap["type"]){
                                "create", "edit" -> {
                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyCrudActivity::class.java)
                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                    if (movePageMap["type"].toString() != "create") {
                                        intent.putExtra("itemId", getLoginUserId().getString("\$oid"))
                                    }
                                    if (movePageMap.containsKey("findByMeta")) {
                                        intent.putExtra("findByMeta", movePageMap["findByMeta"].toString())
                                    }
                                    intent.putExtra("isPropertiesLogin", true)
                                    startActivity(intent)
                                }
                                "list" -> {
                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyBasicActivity::class.java)
                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                    intent.putExtra("title", movePageMap["menuName"].toString())
                                    if (movePageMap.containsKey("findByMeta")) {
                                        intent.putExtra("findByMeta", movePageMap["findByMeta"].toString())
                                    }
                                    startActivity(intent)
                                }
                                "multiList" -> {
                                    val intent = Intent(this@OhmySampleLoginActivity, OhmyMultiBasicActivity::class.java)
                                    intent.putExtra("metaCode", movePageMap["metaCode"].toString())
                                    if (movePageMap.containsKey("isNested")){
                                        intent.putExtra("isNested", movePageMap["isNested"] as Boolean)
                                    }
                                    if (movePageMap.containsKey("initRefresh")){
                                        intent.putExtra("initRefresh", movePageMap["initRefresh"] as Boolean)
                                    }
                                    if (movePageMap.containsKey("isToolbar")){
                                        intent.putExtra("isToolbar", movePageMap["isToolbar"] as Boolean)
                                    }
                                    startActivity(intent)
                                }
                                "main" -> {
                                    // A "main" type goes the same way as a blank loadingSwitch.
                                    moveToMain()
                                }
                            }
                        } catch (e: Exception){
                            // A bad rule result falls back to the main screen.
                            Log.e(TAG, e.stackTraceToString())
                            moveToMain()
                        }
                    } else moveToMain()
                }
            ).addTo(getDisposable())
    }

    /**
     * Registered while the activity is being constructed and bound to its lifecycle, so it
     * replaces the default back behaviour for as long as the screen lives.
     */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Uses the same condition as the sample bar. When it holds, back leaves the
                // connected service and returns to a main screen, as tapping the bar does, but
                // appName is left as it is.
                if (isOhmyapp(packageName) && (getAppOption().ohmyServiceUrl!!.isNotBlank() && getAppOption().ohmyToken!!.isNotBlank())) {
                    binding.lySample.visibility = View.VISIBLE
                    getAppOption().ohmyPackage = ""
                    getAppOption().ohmyServiceUrl = ""
                    getAppOption().ohmyServiceId = ""
                    getAppOption().isMyService = false
                    getAppOption().ohmyappAdminAutoLogin = false
                    // The base server URL is restored before the main screen opens.
                    HttpAppClient.setUrl("app-server.example/")
                    val intent = if (isOhmyapp(packageName) && isOhmyapp()) {
                        Intent(this@OhmySampleLoginActivity, OhmyappMainActivity::class.java)
                    } else {
                        Intent(this@OhmySampleLoginActivity, MainActivity::class.java)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                // Runs in every case, so back always closes this screen.
                finish()
            }
        })

    /**
     * Registered during construction, which the activity result API requires to happen before the
     * activity starts. It receives the consent dialog's result.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == REFRESH_CODE){
                result.data?.let {
                    if (it.getBooleanExtra("multiFinish", false)) {
                        // The flag is set on this activity's own launch intent, which is then
                        // returned as the result, so the caller sees multiFinish as well.
                        intent.putExtra("multiFinish", true)
                        setResult(REFRESH_CODE, intent)
                        finish()
                    }
                }
            }
        }

    /**
     * Opens the main screen for the current mode, using the same two-part isOhmyapp rule as the
     * sample bar.
     */
    private fun moveToMain() {
        val intent = if (isOhmyapp(packageName) && isOhmyapp()) {
            Intent(this, OhmyappMainActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // In auth mode finishAffinity closes every activity in this task below the new one;
        // otherwise this screen stays on the back stack.
        if (getAppOption().isAuth!!) {
            finishAffinity()
        }
    }

    private fun showAlert(msg: String) {
        // Subscribes with no handlers only to show the dialog; the dialog's result is ignored.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(getDisposable())
    }

}
