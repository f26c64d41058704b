/*
 * Acts as the launch screen: it decides which screen opens next and passes along pending
 * notification or link data. onCreate takes one of two paths: with a "from" extra it checks
 * location permissions and opens MainActivity, either directly or after the permission dialog;
 * without it, it starts the view model and listens to its streams. The login chain runs a login
 * request, stores the returned token in appOption, updates the user record, waits for resultCode
 * to change, then fetches user info before opening the main screen. notiAction travels between
 * these steps, and the Rx subscriptions made here go into disposable, which onDestroy disposes.
 */
package io.syveren.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import dagger.hilt.android.AndroidEntryPoint
import io.branch.referral.Branch
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ActivityLoadingBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.errorLog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.toMapAny
import io.syveren.utils.updateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import javax.inject.Inject
import org.bson.json.JsonObject
import org.json.JSONObject

@AndroidEntryPoint
class LoadingActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setContentView; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var binding: ActivityLoadingBinding

    /**
     * viewModels() creates LoadingViewModel lazily on first access and scopes it to this activity,
     * so it outlives configuration changes.
     */
    @Suppress(names = ["unused"])

    private val viewModel: LoadingViewModel by viewModels()

    @Inject @MsgCache
    lateinit var msgCacheStore: DataStore<Preferences>

    /**
     * Taken from App.appOptions when the activity is constructed; the login flow reads its flags
     * and credentials and writes tokens and user info back into it.
     */
    private var appOption: AppOptions = App.appOptions
    /**
     * Holds the Rx subscriptions created below so that onDestroy can stop their callbacks in a
     * single call.
     */
    private val disposable = AutoDisposable()
    /**
     * Starts with code -99; updateUtil receives this Variable, and the subscriber in
     * moveToOhmyappList ignores any value whose code is -99, so only a different code moves the
     * flow on.
     */
    private var resultCode = Variable(ResultCode(-99, ""))

    /**
     * Starts empty and is filled from the launch intent or from a Branch payload; it is attached
     * as the "notiAction" extra only when it is non-empty.
     */
    private var notiAction:MutableMap<String, Any> = mutableMapOf()
    /**
     * Matched in onRequestPermissionsResult to recognise the result of the request made in
     * onCreate.
     */
    private val REQUEST_LOCATION_PERMISSION = 0
    /**
     * locationPermissionsGranted requires both of these entries, so fine location alone is not
     * enough to take the direct path.
     */
    private val LOCATION_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Installed before any other work, so an uncaught exception on a thread with no handler of
        // its own reaches ExceptionHandler, which ends the process.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler())

        // notification action event 처리
        intent.let {
            // The extra must hold a map; any other Serializable type makes the cast below throw.
            if (it.getSerializableExtra("notiAction") != null) {
                notiAction = it.extras?.getSerializable("notiAction") as MutableMap<String, Any>
            }
        }

        // Only the presence of "from" is tested, not its value; an intent without it takes the
        // boot path.
        if (intent.getStringExtra("from") != null) {
            if (locationPermissionsGranted()) {
                // CLEAR_TASK together with NEW_TASK empties the current task so MainActivity
                // becomes its only activity, and EXCLUDE_FROM_RECENTS keeps that task out of the
                // recents list.
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

                    Log.d("zxcvlocation", "권한은 있는 상태")
                }
                startActivity(intent)
                finish()
            } else {
                Log.d("zxcvlocation", "권한 요청")
                // The request is asynchronous: this activity stays open and the answer arrives in
                // onRequestPermissionsResult with REQUEST_LOCATION_PERMISSION.
                ActivityCompat.requestPermissions(
                    this, LOCATION_PERMISSIONS,
                    REQUEST_LOCATION_PERMISSION
                )
            }
        }
        else // BOOT
        {
            Log.d("zxcvlocation", "부팅 실행")
            updateData()
            viewModel.viewCreated()
            // Each status value is only logged; no navigation or state change depends on it here.
            viewModel.source.asObservable().subscribe {
                when(it) {
                    StatusType.Null -> Log.d("StatusCreated","StatusType $it")
                    StatusType.Loading -> Log.d("StatusCreated","StatusType $it")
                    StatusType.Complete -> Log.d("StatusCreated","StatusType $it")
                    StatusType.Failure -> Log.d("StatusCreated","StatusType $it")
                }
            }?.addTo(disposable)

            // onNext shows the emitted message as a toast, onError logs and shows the generic
            // server error, onComplete only logs, and the fourth lambda registers the subscription
            // in disposable as soon as it starts.
            viewModel.output.subscribe ({
                Toast.makeText(baseContext, it.message, Toast.LENGTH_SHORT).show()
            },{
                errorLog("LoadingViewModel", it)
                Toast.makeText(baseContext, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            },{
                Log.e("LoadingViewModel", "onComplete")
            },{
                disposable.add(it)
            }).addTo(disposable)
        }
    }

    private fun moveToMain() {
        // The `!!` throws if notificationShow is null.
        if (appOption.notificationShow!!) {
            Toast.makeText(this, getString(R.string.msg_auto_perm_notifi_deny), Toast.LENGTH_SHORT).show()
        }

        // The callbacks below only log; navigation happens later in the Branch callback, whatever
        // the permission outcome is.
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .permission(Permission.ACCESS_BACKGROUND_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>?,
                    all: Boolean
                ) {
                    // all is true when every requested permission was granted; it is only logged.
                    Log.d("moveToMain","onGranted $all")
                }

                override fun onDenied(
                    permissions: MutableList<String>?,
                    never: Boolean
                ) {
                    // never is true when the user refused permanently; it is only logged.
                    Log.d("moveToMain","onDenied $never")
                }
            })

        // * gps 관리 서비스 실행
        if ( isMyServiceRunning( GpsTrackerService::class.java ) == false ) {
            // The service is started only when isMyServiceRunning returns false, so repeated
            // launches do not start it a second time.
            val gpsTrakerService = Intent(this, GpsTrackerService::class.java)
            gpsTrakerService.putExtra("idx", 0)
            startService(gpsTrakerService)
        }

        // notification action event 처리
        Branch.getAutoInstance(applicationContext).initSession({
            if (!it.isNullOrEmpty()) {

                Log.d("initSession", "${it.toString()}")
                when(it.optString("action")) {
                    "Y" -> {
                        // 세부 설정이 필요하면 intent로 안드로이드단에서 조절한다.
                        it.put("from_branch", true)
                        if (it.optString("value")!=null){
                            val tempMap2 = jsonObjectToMap(it.optJSONObject("value"))

                            notiAction = tempMap2
                        }
                        Log.d("tempMap3", "$notiAction")
                    }
                }
            }

            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // activities above it are closed, rather than another copy being stacked.
            val intent = Intent(this, MainActivity::class.java)
            if (notiAction.isNotEmpty()) {
                intent.putExtra("notiAction", notiAction as Serializable)
            }
            // The extra asks Branch to start a fresh session when the next activity initialises
            // it.
            intent.putExtra("branch_force_new_session", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // Finishing after startActivity keeps the loading screen out of the back stack.
            finish()
        }, applicationContext, this as Activity)

    }

    /**
     * Follows the same steps as moveToMain without the location permission request, and opens
     * LoginActivity without extra flags.
     */
    private fun moveToLogin() {
        if (appOption.notificationShow!!) {
            Toast.makeText(this, getString(R.string.msg_auto_perm_notifi_deny), Toast.LENGTH_SHORT).show()
        }

        // * gps 관리 서비스 실행
        if ( isMyServiceRunning( GpsTrackerService::class.java ) == false ) {
            val gpsTrakerService = Intent(this, GpsTrackerService::class.java)
            gpsTrakerService.putExtra("idx", 0)
            startService(gpsTrakerService)
        }

        // notification action event 처리
        Branch.getAutoInstance(applicationContext).initSession({
            if (!it.isNullOrEmpty()) {

                Log.d("initSession", "${it.toString()}")
                when(it.optString("action")) {
                    "Y" -> {
                        // 세부 설정이 필요하면 intent로 안드로이드단에서 조절한다.
                        it.put("from_branch", true)
                        if (it.optString("value")!=null){
                            val tempMap2 = jsonObjectToMap(it.optJSONObject("value"))
                            notiAction = tempMap2
                        }
                        Log.d("tempMap3", "$notiAction")
                    }
                }
            }

            startActivity(
                Intent(baseContext, LoginActivity::class.java).apply {
                    if (notiAction.isNotEmpty()) {
                        putExtra("notiAction", notiAction as Serializable)
                    }
                    putExtra("branch_force_new_session", true)
                }
            )
            finish()
        }, applicationContext, this as Activity)

    }

    /**
     * single starts as the id/password login request; the branches below may replace it. Password
     * auto-login (with a non-blank password) is checked first, then social login, then the
     * token-based admin login, so the first true flag wins. Each `!!` throws if its flag is null.
     */
    private fun moveToOhmyappList() {
        val loginJson = JSONObject(
            toMapAny(
                mutableMapOf<String, Any?>(
                    "loginId" to appOption.ohmyLoginId,
                    "loginPw" to appOption.ohmyLoginPw,
                    "isShortToken" to true
                )
            )
        )
        val appInstance = HttpAppClient.appInstance
        var single = appInstance.requestLogin(loginJson, appOption.sysLocale!!)
        // 자동 로그인 방식에 따라 로그인 요청 선택
        if (appOption.isOhmyAutoLogin!! && appOption.ohmyLoginPw!!.isNotBlank()) {
            single = appInstance.requestLogin(loginJson, appOption.sysLocale!!)
        } else if (appOption.isSocialAutoLogin!!) {
            val snsJson = JSONObject(
                mapOf(
                    "userId" to appOption.ohmySocialId,
                    "email" to appOption.ohmyLoginId,
                    "socialType" to appOption.ohmySocialType,
                    "isShortToken" to true
                )
            )
            single = appInstance.requestSnsLogin(snsJson, appOption.sysLocale!!)
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            single = appInstance.requestOhmyappLogin(
                "Bearer " + appOption.ohmyToken,
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )
        }

        // subscribeOn(io) runs the network call on an I/O thread, while observeOn(mainThread)
        // delivers the result on the main thread, so the toasts and startActivity calls in the
        // callbacks are allowed.
        single.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                errorLog("LoadingActivity", it)
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = { token ->
                if (token.code == 1) {
                    // Code 1 is the only success case: the token and message are stored, and any
                    // other code falls through to moveToMain or moveToLogin below.
                    appOption.ohmyToken = token.accessToken
                    appOption.ohmyUserInfo = token.message
                    appOption.isOhmyAutoLogin = true
                    appOption.ohmyLoginId = appOption.ohmyLoginId
                    appOption.ohmyLoginPw = appOption.ohmyLoginPw
                    // The message is parsed as extended JSON into a BsonDocument, and the hex
                    // string of its ObjectId is stored. A missing _id, or an _id that is not an
                    // ObjectId, throws.
                    appOption.ohmyUserIndex =
                        JsonObject(token.message.toString()).toBsonDocument()["_id"]!!
                            .asObjectId().value.toString()
                    // This catch only sees exceptions raised while building userJson and setting
                    // up the subscriptions; errors inside the later asynchronous callbacks are not
                    // caught here.
                    try {
                        // The flag passed to getLoginUserId is true only for the Ohmyapp package
                        // when the service URL or the token is blank.
                        val userJson = JSONObject(
                            mapOf(
                                "_id" to getLoginUserId(
                                    packageName.isOhmyapp() &&
                                        (appOption.ohmyServiceUrl!!.isBlank() || appOption.ohmyToken!!.isBlank())
                                ),
                                "appVersion" to appOption.appVersion,
                                "osVersion" to appOption.osVersion,
                                "osType" to "aos",
                                "language" to appOption.sysLocale
                            )
                        )
                        // updateUtil gets the shared disposable and resultCode, and the
                        // subscription below reacts when it publishes a new code.
                        updateUtil(this, disposable, "_users", "_users", userJson, resultCode)
                        // Each emitted code other than -99 starts another user-info request, so a
                        // second emission opens a second screen.
                        resultCode.asObservable().subscribe { code ->
                            if (code.code != -99) {
                                val userInfoJson = JSONObject(mapOf("isShortToken" to true))
                                val userInstance = HttpAppClient.appInstance
                                // The no-argument isOhmyapp() chooses the token here, which is
                                // separate from the packageName check used for the screen choice.
                                val userToken = if (isOhmyapp()) appOption.ohmyToken else appOption.token
                                userInstance.requestGetUserInfo("Bearer " + userToken, userInfoJson, appOption.sysLocale!!)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribeBy(onError = {
                                        errorLog("LoadingActivity", it)
                                        Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                                    }, onSuccess = { userInfo ->
                                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                                            // The result goes to the ohmy fields only when
                                            // isOhmyapp() holds and the service URL is blank; in
                                            // every other case it goes to the general fields.
                                            appOption.ohmyUserInfo = userInfo.message
                                            appOption.ohmyToken = userInfo.accessToken
                                        } else {
                                            appOption.userInfo = userInfo.message
                                            appOption.token = userInfo.accessToken
                                        }
                                        val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                                            // OhmyappMainActivity opens only when both the package
                                            // check and isOhmyapp() hold; otherwise MainActivity
                                            // opens.
                                            Intent(this, OhmyappMainActivity::class.java)
                                        } else {
                                            Intent(this, MainActivity::class.java)
                                        }
                                        if (notiAction.isNotEmpty()) {
                                            // After startActivity, finishAffinity closes this
                                            // activity and the ones below it with the same
                                            // affinity, so Back cannot return to them.
                                            intent.putExtra("notiAction", notiAction as Serializable)
                                        }
                                        intent.putExtra("branch_force_new_session", true)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finishAffinity()
                                    }).addTo(disposable)
                            }
                        }.addTo(disposable)
                    } catch (e: Exception) {
                        // The failure is logged and a dialog is shown; when the dialog emits, the
                        // task is moved back, removed, and the process is killed.
                        Log.e("LoadingActivity", e.stackTraceToString())
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_server))
                            .toObservable().subscribe {
                                moveTaskToBack(true)
                                finishAndRemoveTask()
                                Process.killProcess(Process.myPid())
                            }.addTo(disposable)
                    }
                } else {
                    // For a code other than 1, isAuth picks the route: false leads to moveToMain
                    // and true to moveToLogin, and a null isAuth makes `!!` throw.
                    if (!appOption.isAuth!!) {
                        moveToMain()
                    } else {
                        moveToLogin()
                    }
                }
            }).addTo(disposable)
    }

    private fun moveToOhmyappDashBoard() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps pending network callbacks from toasting or starting screens for a
        // destroyed activity.
        disposable.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For this request code MainActivity opens whatever the grant results hold, using the same
        // task-clearing flags as the already-granted path in onCreate.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            })
            finish()
        }
    }

    /**
     * adminUserId stays empty unless call_get_branch holds "my_admin_id", in which case that
     * value's string form is sent as "adminUserID".
     */
    private fun moveToOhmyappMain() {
        var adminUserId = ""

        // adminUserId 설정
        (call_get_branch["my_admin_id"])?.let { it ->
            adminUserId = it.toString()
        }
        val loginJson = JSONObject(
            toMapAny(
                mutableMapOf<String, Any?>(
                    "adminUserID" to adminUserId
                )
            )
        )
        // Because of the safe calls, a null ohmyappServerInstance means no request and no
        // navigation; in that case ohmyToken's `!!` is never evaluated either.
        HttpOhmyappClient.ohmyappServerInstance?.requestOhmyappHeadDomain(loginJson, appOption.ohmyToken!!, appOption.sysLocale!!)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.unsubscribeOn(Schedulers.io())?.subscribeBy(onError = {
                errorLog("moveToOhmyappMain",it)
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                var isMyServiceUse = false
                if(it.data.service.toString() != "") {
                    // isMyServiceUse stays false when the service text is empty, cannot be parsed,
                    // lacks the key or holds a non-boolean; the catch absorbs the last three. For
                    // example, {"isMyServiceScreenUse": true} leads to moveToDashBoard, and {}
                    // leads to moveToActivity.
                    try {
                        isMyServiceUse =
                            JsonObject(it.data.service.toString()).toBsonDocument()
                                .get("isMyServiceScreenUse")
                                .asBoolean().value
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (isMyServiceUse == true)
                    moveToDashBoard(it.data.headDomain, it.data.backendTitle, it.data.accessToken)
                else
                    moveToActivity(it.data.headDomain, it.data.backendTitle, it.data.accessToken)
            })?.addTo(disposable)
    }

    private fun moveToActivity(sHeadDomain: String, sHeadTitle: String, sUserToken: String) {
        if (sUserToken == "") {
            mutableMapOf<String, Any?>(
                "adminUserId" to appOption.ohmyserviceAdminId,
                "serviceId" to appOption.ohmyappSelectedService,
                "isShortToken" to true
            )
        } else {
            mutableMapOf<String, Any?>(
                "serviceToken" to sUserToken
            )
        }
        // getBasicResponse gives a synchronous yes or no: on true OhmyappMainActivity opens with
        // notiAction and this activity finishes; on false a toast shows and the user stays here.
        if (getBasicResponse(baseContext, Activity(), sHeadDomain, sHeadTitle, sUserToken)) {
            startActivity(
                Intent(baseContext, OhmyappMainActivity::class.java).apply {
                    if (notiAction.isNotEmpty()) {
                        putExtra("notiAction", notiAction as Serializable)
                    }
                    putExtra("branch_force_new_session", true)
                }
            )
            finish()
        } else {
            Toast.makeText(this, "temp", Toast.LENGTH_SHORT).show()
        }
    }

    private fun moveToDashBoard(sHeadDomain: String, sHeadTitle: String, sUserToken: String) {
        if (sUserToken == "") {
            mutableMapOf<String, Any?>(
                "adminUserId" to appOption.ohmyserviceAdminId,
                "serviceId" to appOption.ohmyappSelectedService,
                "isShortToken" to true
            )
        } else {
            mutableMapOf<String, Any?>(
                "serviceToken" to sUserToken
            )
        }
        // Same decision as in moveToActivity, except that a true result opens
        // OhmyServiceDashboardActivity.
        if (getBasicResponse(baseContext, Activity(), sHeadDomain, sHeadTitle, sUserToken)) {
            startActivity(
                Intent(baseContext, OhmyServiceDashboardActivity::class.java).apply {
                    if (notiAction.isNotEmpty()) {
                        putExtra("notiAction", notiAction as Serializable)
                    }
                    putExtra("branch_force_new_session", true)
                }
            )
            finish()
        } else {
            Toast.makeText(this, " ", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Returns false at the first entry that is not granted. For example, fine location granted but
     * background denied gives false; true needs both.
     */
    private fun locationPermissionsGranted(): Boolean {
        for (permission in LOCATION_PERMISSIONS) {
            val permissionState = ContextCompat.checkSelfPermission(baseContext, permission)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    companion object

    //예상되지 않은 위험 처리.
    inner class ExceptionHandler : Thread.UncaughtExceptionHandler {
        /**
         * For the Ohmyapp package, it resets the service URL, service id, myService and admin
         * auto-login in appOption before ending the process, so those stored values are cleared
         * for the next launch.
         */
        override fun uncaughtException(t: Thread, e: Throwable?) {
            if (packageName.isOhmyapp()){
                appOption.ohmyServiceUrl = ""
                appOption.ohmyServiceId=""
                appOption.myService = false
                appOption.isOhmyappAdminAutoLogin = false
            }
            e?.printStackTrace()
            Log.e("LoadingActivity","uncaughtException:\n" + e?.stackTraceToString() )
            showToast(this@LoadingActivity, resources.getString(R.string.msg_error_unknown))

            // The task is moved to the back and removed before killProcess ends this process, so
            // no screen of this task is left visible.
            this@LoadingActivity.moveTaskToBack(true)
            this@LoadingActivity.finishAndRemoveTask()
            Process.killProcess(Process.myPid())
        }
    }
}
