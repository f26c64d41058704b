/*
 * Runs the launch screen that prepares the shared app options and decides which screen the user
 * lands on. After the FCM token is fetched, startProcess fills in defaults, optionally checks an
 * ohmy minimum version, and then getPropertiesDataFromServer loads the "_properties" meta and
 * applies the first matching app entry. A location and address lookup may follow. moveToLogic then
 * picks a login screen, the main screen, an auto-login request or the ohmy list login. A
 * successful login updates "_users", refetches user info and routes by loadingSwitch rules. All
 * steps read and write appOption, and their subscriptions are collected in disposable, which is
 * tied to the activity lifecycle.
 */
package io.syveren.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.component1
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.ProcessCheck
import io.syveren.R
import io.syveren.SELECT_PROJECT_CANCEL_CODE
import io.syveren.SELECT_PROJECT_CODE
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.dialog.AgreeDialogActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmySnsNicknameActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.dataReturn
import io.syveren.utils.defaultX
import io.syveren.utils.defaultY
import io.syveren.utils.errorLog
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getMetaList
import io.syveren.utils.initActivityBinding
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.syveren.utils.switchCondition
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.syveren.utils.updateUtil
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Start-up activity that holds only routing state; most navigation helpers below start the next
 * screen with the branch_force_new_session extra and then finish this one.
 */
class LoadingActivity : AppCompatActivity() {

    companion object {
        /**
         * Used by the onResume and FCM logs; other logs here pass the literal "LoadingActivity",
         * which is the same text.
         */
        const val TAG: String = "LoadingActivity"
    }

    // 비동기 리스트
    private val disposable: AutoDisposable = AutoDisposable()

    /**
     * Installed as the process-wide default handler in onCreate and removed in onDestroy only if
     * it is still the installed one.
     */
    private val exceptionHandler = ExceptionHandler()
    /**
     * The default handler in place before onCreate replaced it, possibly null; onDestroy puts it
     * back.
     */
    private var previousExceptionHandler: Thread.UncaughtExceptionHandler? = null

    // ohmyapp 옵션
    private lateinit var appOption: AppOptions
    /**
     * Set once a project selection result arrives; onResume then skips reloading appOption from
     * App.appOptions and skips the FCM start sequence, so the selection's settings stay in place.
     */
    private var isSelectProject = false
    /**
     * The code -99 means no result yet: loginSuccess and moveToOhmyappList pass this Variable to
     * updateUtil, and their subscribers ignore any value whose code is still -99.
     */
    var resultCode: Variable<ResultCode> = Variable(ResultCode(-99, ""))
    /**
     * Passed as the "loginItem" extra only to the non-ohmy login screens in moveToLogin.
     */
    private var settingItem: MutableMap<String, Any> = mutableMapOf()
    /**
     * 좌표로 변환한 주소 정보. Sent as currentLocation only when isLocation is true.
     */
    private var selectedAddressMap: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Filled in onCreate from the launching intent's "notiAction" extra; main and login intents
     * get it only when it is non-empty.
     */
    private var notiAction: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; only the two project codes are handled and any
     * other result code is ignored.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            when (result.resultCode) {
                // A project was chosen: its settings are applied and then the same version,
                // ohmy-login and auto-login gates as in moveToLogic run on the new values.
                SELECT_PROJECT_CODE -> {
                    isSelectProject = true

                    // The "item" extra may be absent, in which case null is passed on to toMapAny
                    // before setAppSetting applies it.
                    val item = result.data?.extras?.getSerializable("item")

                    item.toMapAny().setAppSetting()

                    // Example: minVersionCode 120 and installed versionCode 118 sends the user to
                    // the store dialog and stops here; minVersionCode 0 skips the check entirely.
                    val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                    val versionName = packageManager.getPackageInfo(packageName, 0).versionName

                    if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                        goMarket()
                        return@registerForActivityResult
                    } else if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isBlank()) {
                        // An ohmy package with neither a service URL nor a token must log in
                        // before anything else, so no auto-login is tried.
                        moveToLogin()
                        return@registerForActivityResult
                    }

                    // Any of the three auto-login flags selects a login attempt; otherwise isAuth
                    // alone decides between the login and main screens.
                    if (appOption.isAutoLogin!! || appOption.isSocialAutoLogin!! || appOption.isOhmyappAdminAutoLogin!!) {
                        try {
                            // A stored token whose userInfo lacks "isMarketing" auto-logs in only
                            // when isAuth is true and logs out otherwise; without a token, or when
                            // "isMarketing" is present, it always auto-logs in.
                            if (!appOption.token!!.isBlank() && !appOption.userInfo.toJsonObject().has("isMarketing")) {
                                if (appOption.isAuth!!) autoLogin()
                                else logout()
                            } else {
                                autoLogin()
                            }
                        } catch (e: Exception) {
                            // Reached when reading the token or parsing userInfo throws; isAuth
                            // then picks auto-login or logout.
                            if (appOption.isAuth!!) autoLogin()
                            else logout()
                        }
                    } else {
                        // isAuth true means a login screen is required; false lets the user
                        // straight into the main screen.
                        if (appOption.isAuth!!) moveToLogin()
                        else moveToMain()
                    }
                }

                // Cancelling the selection skips every login check and opens the main screen
                // directly; the ohmy main screen is used only when both isOhmyapp checks pass.
                SELECT_PROJECT_CANCEL_CODE -> {
                    val intent: Intent =
                        if (packageName.isOhmyapp() && isOhmyapp()) Intent(
                            this,
                            OhmyappMainActivity::class.java
                        ) else Intent(
                            this,
                            MainActivity::class.java
                        )

                    // The map comes from mutableMapOf or toMutableMapAny and is cast so it can
                    // travel as a Serializable extra.
                    if (notiAction.isNotEmpty()) intent.putExtra(
                        "notiAction",
                        notiAction as Serializable
                    )
                    // The Branch SDK reads this extra to start a fresh session in the next
                    // activity; most intents started in this file carry it.
                    intent.putExtra(
                        "branch_force_new_session",
                        true
                    )
                    startActivity(intent)
                    // Finishing removes the loading screen so Back does not return to it.
                    finish()
                }
            }
        }

    /**
     * Only fine location is required; this file checks it in locationPermissionsGranted but never
     * requests it.
     */
    private val LOCATION_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the default handler for every thread in the process until this screen is destroyed.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Paired with the identity check in onDestroy, so a handler installed later by other code
        // is not replaced on teardown.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)

        initActivityBinding(false, false)

        // Ties the subscription list to the lifecycle; onDestroy also calls disposable.onDestroy
        // directly.
        disposable.bindTo(lifecycle)

        // When the tracked current activity is not the root of its task, a new LoadingActivity is
        // started in a cleared new task and this task's activities are finished.
        if (!App.activityManager.activity.isTaskRoot) {
            val intent: Intent = Intent(this, LoadingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finishAffinity()
        }

        try {
            // Any exception from starting ProcessCheck is swallowed so the launch sequence is not
            // interrupted.
            startService(Intent(baseContext, ProcessCheck::class.java))
        } catch (e: Exception) {

        }

        // A notification tap can carry a "notiAction" payload that is kept for the main or login
        // screen.
        if (intent.hasExtra("notiAction")) notiAction =
            intent.getSerializableExtra("notiAction").toMutableMapAny()
    }

    override fun onStart() {
        super.onStart()

        // Branch is initialised with the intent's data URI on every start; the callback only logs,
        // and no routing here depends on it.
        Branch.sessionBuilder(this).withCallback { branchUniversalObject: BranchUniversalObject?, linkProperties: LinkProperties?, error: BranchError? ->
            if (error != null) {
                Log.e("BranchSDK_Tester", "branch init failed. Caused by -" + error.message)
            } else {
                Log.i("BranchSDK_Tester", "branch init complete!")
                if (branchUniversalObject != null) {
                    Log.i("BranchSDK_Tester", "title " + branchUniversalObject.title)
                    Log.i(
                        "BranchSDK_Tester",
                        "CanonicalIdentifier " + branchUniversalObject.canonicalIdentifier
                    )
                    Log.i(
                        "BranchSDK_Tester",
                        "metadata " + branchUniversalObject.contentMetadata.convertToJson()
                    )
                }
                if (linkProperties != null) {
                    Log.i("BranchSDK_Tester", "Channel " + linkProperties.channel)
                    Log.i("BranchSDK_Tester", "control params " + linkProperties.controlParams)
                }
            }
        }.withData(intent.data).init()
    }

    override fun onResume() {
        // Until a project is selected, each resume reloads appOption and restarts the whole start
        // sequence; the coroutine only registers the token listener, whose callback then drives
        // startProcess.
        if (!isSelectProject) {
            appOption = App.appOptions
            GlobalScope.launch {
                checkFcmToken()
            }
        }

        // Cleared on every resume so a link from an earlier launch is not kept; it is filled again
        // only if the lookup below succeeds with a result.
        appOption.dynamicLink = ""

        // The link lookup runs alongside the start sequence and nothing here waits for it, so
        // later steps may read dynamicLink before it is set.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    Log.i(TAG, "getDynamicLink:addOnComplete: ${task.result.link}")
                    try {
                        appOption.dynamicLink = task.result.link.toString()
                    } catch (e: Exception) {
                        Log.e(TAG, "${e.stackTraceToString()}")
                    }
                }
            }
            .addOnFailureListener(this) { e -> Log.e(TAG, "getDynamicLink:onFailure", e) }

        super.onResume()
    }

    /**
     * Fetches the FCM token, stores it and then runs startProcess; a failed task ends the app
     * after a dialog, and a synchronous exception skips the token and starts anyway.
     */
    private fun checkFcmToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token fetch is treated as a fatal server error rather than retried.
                    Log.e(TAG, "task fail", task.exception)

                    showAlertDialogNoTitle(
                        this,
                        resources.getString(R.string.msg_google_server_error)
                    ).toObservable().subscribe {
                        // Sends the task back, removes it from recents and kills the process once
                        // the dialog is dismissed, so the app does not continue without a token.
                        moveTaskToBack(true)
                        finishAndRemoveTask()
                        Process.killProcess(Process.myPid())
                    }

                    return@addOnCompleteListener
                }

                // Stored before startProcess so that loginSuccess can include it in the "_users"
                // update.
                appOption.fcmToken = task.result

                startProcess()
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.stackTraceToString()}")
            // Starts without a token when the Firebase call itself throws; fcmToken keeps whatever
            // value appOption already held.
            startProcess()
        }
    }

    private fun startProcess() {
        // A fixed app version string that is reported in the "_users" updates, separate from the
        // package versionCode used for update checks.
        appOption.appVersion = "2.3"


        // The numeric API level, sent as osVersion in the user updates.
        appOption.osVersion = Build.VERSION.SDK_INT
        appOption.packageName = this.packageName
        val config = resources.configuration
        // The primary locale from the configuration; only its language and, for Chinese, its
        // country are used.
        val lang = config.locale
        val sysLang = lang.language

        // Maps the device language to a supported code sent with every request: ko_KR gives "ko",
        // zh_TW gives "zh-TW", zh_SG gives "zh", and an unsupported language such as fr gives
        // "en".
        appOption.sysLocale =
            when (sysLang) {
                "ko" -> "ko"
                "en" -> "en"
                "es" -> "es"
                "zh" -> {
                    when (lang.country) {
                        "CN" -> "zh-CN"
                        "TW" -> "zh-TW"
                        "HK" -> "zh-HK"
                        else -> "zh"
                    }
                }
                else -> "en"
            }

        // Default light-theme colors written on each start, before any server settings are
        // applied.
        appOption.main = "#3772FF"
        appOption.sub = "#1E41CC"
        appOption.error = "#FA5C5B"
        appOption.warning = "#FA5B6D"
        appOption.baseM4 = "#FFFFFF"
        appOption.baseM3 = "#FFFFFF"
        appOption.baseM2 = "#B0B0B0"
        appOption.baseM1 = "#7A7A7A"
        appOption.base0 = "#262626"
        appOption.baseP1 = "#1D1D1D"
        appOption.baseP2 = "#000000"
        appOption.disabled = "#AAAAAD"
        appOption.textField = "#F6F6F7"
        appOption.line = "#EBECED"
        appOption.darkGray = "#43434D"
        appOption.lightGray = "#F2F3F5"
        appOption.navSelect = "#111212"
        appOption.navUnSelect = "#C2C6CC"
        appOption.bg = "#FFFFFF"
        appOption.loading = "#3772FF"

        // Dark-theme counterparts of the light defaults above, also rewritten on each start.
        appOption.main_dark = "#448FF4"
        appOption.sub_dark = "#FEDA86"
        appOption.error_dark = "#E65C67"
        appOption.warning_dark = "#F69193"
        appOption.baseM4_dark = "#27292B"
        appOption.baseM3_dark = "#404346"
        appOption.baseM2_dark = "#727478"
        appOption.baseM1_dark = "#96999E"
        appOption.base0_dark = "#EDEFF0"
        appOption.baseP1_dark = "#F2F3F5"
        appOption.baseP2_dark = "#FFFFFF"
        appOption.disabled_dark = "#2E3033"
        appOption.textField_dark = "#2D3033"
        appOption.line_dark = "#2D3033"
        appOption.darkGray_dark = "#2A2C2E"
        appOption.lightGray_dark = "#383A3D"
        appOption.navSelect_dark = "#BF5EFE"
        appOption.navUnSelect_dark = "#727478"
        appOption.bg_dark = "#1E2021"
        appOption.loading_dark = "#0EC796"

        // The hint color is the same in both modes.
        appOption.hint = "#c2c6cc"
        appOption.hint_dark = "#c2c6cc"

        appOption.border = "#EBECED"

        appOption.navSelectText = "#111212"
        appOption.navUnSelectText = "#C2C6CC"
        // Every start resets the base URL before any request; the ohmy path below may switch it to
        // the stored service URL.
        HttpAppClient.setUrl("api.example/")

        // An ohmy package first reads "_properties" from the base URL to learn the ohmy minimum
        // version before the regular properties load; other packages go straight to the meta list
        // and properties.
        if (packageName.isOhmyapp()) {
            HttpAppClient.appInstance
                .requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        errorLog("LoadingActivity", it)
                        Toast.makeText(
                            this,
                            this.resources.getString(R.string.msg_error_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }, onSuccess = {
                        if (it.containsKey("apps")) {
                            // Every entry overwrites the minimum version values, so the last entry
                            // in "apps" wins; for example entries with minVersionCode 10 then 20
                            // leave 20. Without an "apps" key, the previous values stay.
                            val apps = it["apps"].toListOfMaps()
                            apps.forEach { appsItem ->
                                val targetMap = appsItem["aos"].toMapAny()
                                // This package reads the appand-prefixed keys; all other packages
                                // read minVersion and minVersionCode.
                                if (packageName == "app.appand.aos") {
                                    if (targetMap.containsKey("appandMinVersion"))
                                        appOption.ohmyMinVersion = targetMap["appandMinVersion"].toString()
                                    else
                                        appOption.ohmyMinVersion = ""

                                    if (targetMap.containsKey("appandMinVersionCode"))
                                        // A missing key resets the value to 0, which turns the
                                        // forced update off.
                                        appOption.ohmyMinVersionCode = targetMap["appandMinVersionCode"].toString().parseInt()
                                    else
                                        appOption.ohmyMinVersionCode = 0
                                } else {
                                    if (targetMap.containsKey("minVersion"))
                                        appOption.ohmyMinVersion = targetMap["minVersion"].toString()
                                    else
                                        appOption.ohmyMinVersion = ""

                                    if (targetMap.containsKey("minVersionCode"))
                                        appOption.ohmyMinVersionCode = targetMap["minVersionCode"].toString().parseInt()
                                    else
                                        appOption.ohmyMinVersionCode = 0
                                }
                            }
                        }
                        @Suppress("DEPRECATION")
                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                        // A minimum version code of 0 disables the forced update
                        if (appOption.ohmyMinVersionCode != 0 && versionCode < appOption.ohmyMinVersionCode!!) {
                            // Example: ohmyMinVersionCode 205 with installed versionCode 200 shows
                            // the update dialog with the fixed ohmy store ids, and the start
                            // sequence stops here.
                            goMarket(true)
                        } else {
                            // With both a service URL and a token stored, the following meta and
                            // properties calls go to that service URL instead of the base URL.
                            if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                                HttpAppClient.setUrl(appOption.ohmyServiceUrl!!)
                            }

                            // getMetaList is started before the properties request in both
                            // branches.
                            getMetaList()
                            getPropertiesDataFromServer()
                        }
                    }
                ).addTo(disposable)
        } else {
            getMetaList()
            getPropertiesDataFromServer()
        }
    }

    /**
     * Loads "_properties" for the current locale, applies common settings and the inspection gate,
     * applies the first matching app entry, checks its minimum version and continues to location
     * or navigation; any request error shows the inspection dialog and finishes.
     */
    private fun getPropertiesDataFromServer() {
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = {
                            errorLog("LoadingActivity", it)
                            showAlertDialogNoTitle(this, resources.getString(R.string.msg_server_inspection)).toObservable().subscribe { this.finish() }
                        },
                        onSuccess = { properties ->
                            if (properties.containsKey("common")) {
                                // Common settings are applied before the inspection check, so they
                                // are in place even when the screen is about to close.
                                setCommonSetting(properties["common"].toMapAny())
                                // Only an inspectionPreview value of exactly "inspection" blocks
                                // start-up; the server's inspectionMsg is shown when non-empty,
                                // otherwise the built-in message, and the screen then finishes.
                                if (properties["common"].toMapAny().containsKey("inspectionPreview")) {
                                    if (properties["common"].toMapAny()["inspectionPreview"].toString() == "inspection") {
                                        if (properties["common"].toMapAny().containsKey("inspectionMsg")) {
                                            if (properties["common"].toMapAny()["inspectionMsg"].toString().isNotEmpty()) {
                                                showAlertDialogNoTitle(this, properties["common"].toMapAny()["inspectionMsg"].toString()).toObservable().subscribe { this.finish() }
                                                // Returning here skips the app matching and the
                                                // socket setup below.
                                                return@subscribeBy
                                            }
                                        }
                                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_server_inspection)).toObservable().subscribe { this.finish() }
                                        return@subscribeBy
                                    }
                                }
                            }
                            if (properties.containsKey("apps")) {
                                // Each entry is tested by appName first and then by package names,
                                // and the loop stops at the first hit: an earlier entry that
                                // matches by package wins over a later entry that matches by
                                // appName. When no entry matches, this call navigates nowhere.
                                for (data in properties["apps"].toListOfMaps()) {
                                    if (appOption.appName == data["appName"]) {
                                        // Applies the matched entry's settings; colorMode,
                                        // minVersionCode and isLocation are read after this call.
                                        setAppSetting(data)
                                        // Only "dark" turns night mode on; "light", any other
                                        // value and null all force day mode.
                                        when (appOption.colorMode) {
                                            "dark" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                            }
                                            "light" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                            else -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                        }
                                        // The deprecated int versionCode is compared with
                                        // minVersionCode, and 0 means no minimum.
                                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                                        @Suppress("UNUSED_VARIABLE") val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                                        if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                                            goMarket()
                                        } else {
                                            // A null isLocation counts as false, so the location
                                            // lookup runs only for an explicit true.
                                            if (appOption.isLocation == true) {
                                                getCurrentLocation()
                                            } else {
                                                moveToLogic()
                                            }
                                        }
                                        // Stopping the loop keeps later entries from applying
                                        // their settings over the matched one.
                                        break
                                    } else if (data["aos"].toMapAny()["packageName"] == packageName || data["aos"].toMapAny()["packageName"] == appOption.ohmyPackage || (data["aos"].toMapAny().containsKey("appandPackageName") && data["aos"].toMapAny()["appandPackageName"] == packageName)) {
                                        setAppSetting(data)
                                        when (appOption.colorMode) {
                                            "dark" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                                            }
                                            "light" -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                            else -> {
                                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                                            }
                                        }
                                        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
                                        @Suppress("UNUSED_VARIABLE") val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                                        if (appOption.minVersionCode!! != 0 && versionCode < appOption.minVersionCode!!) {
                                            goMarket()
                                        } else {
                                            if (appOption.isLocation == true) {
                                                getCurrentLocation()
                                            } else {
                                                moveToLogic()
                                            }
                                        }
                                        break
                                    }
                                }
                            } else {
                                // A properties response without "apps" is treated as a server
                                // error and closes the screen.
                                showAlertDialogNoTitle(this, resources.getString(R.string.msg_properties_server_error)).toObservable().subscribe { this.finish() }
                            }
                            if (properties.containsKey("socket") && properties["socket"] != null && properties["socket"].toMapAny().containsKey("isActive") && parseBoolean(properties["socket"].toMapAny()["isActive"].toString(), false)) setSocket(properties["socket"].toMapAny())
                        }
                )
                .addTo(disposable)
    }

    /**
     * Sets appOption.x (longitude) and y (latitude) from one GPS reading or from fallbacks, then
     * resolves an address when an API key is configured, and always ends in moveToLogic directly
     * or through getCoordToAddress.
     */
    private fun getCurrentLocation() {
        if (locationPermissionsGranted()) {
            // The tracker is read once and its coordinates are taken as they are at this moment.
            val gpsTracker = GpsTracker(this)
            val latitude = gpsTracker.latitude
            val longitude = gpsTracker.longitude
            try {
                appOption.x = longitude.toString()
                appOption.y = latitude.toString()
                // A zero in either coordinate is taken as no fix: latitude 37.5 with longitude 0.0
                // still replaces both with the configured defaults, so partial fixes are never
                // kept.
                if (appOption.x == "0.0" || appOption.y == "0.0") {
                    appOption.y = appOption.defaultLocationY!!
                    appOption.x = appOption.defaultLocationX!!
                }
            } catch (e: Exception) {
                appOption.y = appOption.defaultLocationY!!
                appOption.x = appOption.defaultLocationX!!
            }
        } else {
            // Without the permission no position is read, and the configured defaults are used
            // directly.
            appOption.y = appOption.defaultLocationY!!
            appOption.x = appOption.defaultLocationX!!
        }
        // Without a usable position, use the configured default location, else the built-in one
        if (appOption.x == null || appOption.x == "0.0") {
            if (appOption.defaultLocationX!! != "0.0") {
                appOption.y = appOption.defaultLocationY!!
                appOption.x = appOption.defaultLocationX!!
            }
        }
        // Last resort after the configured default: the built-in defaultX and defaultY values from
        // utils.
        if (appOption.x == null || appOption.x == "0.0") {
            appOption.y = defaultY.toString()
            appOption.x = defaultX.toString()
        }

        // The address lookup runs only when the API key string resource is non-empty; otherwise
        // navigation continues with coordinates alone and selectedAddressMap stays empty.
        if (resources.getString(R.string.kakao_rest_api_key).isNotEmpty()) {
            getCoordToAddress(appOption.x!!, appOption.y!!)
        } else {
            moveToLogic()
        }
    }

    /**
     * 좌표로 부터 주소를 변환함.
     */
    private fun getCoordToAddress(x: String, y: String) {
        // Chains an address request and a region request for the same point; only when both
        // succeed is selectedAddressMap replaced, and every path, including errors and empty
        // results, continues with moveToLogic.
        val service = HttpAppClient.appInstance.requestCoordToAddress("KakaoAK " + resources.getString(R.string.kakao_rest_api_key), x, y)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
        // Alias for the activity inside the nested lambdas.
        val self = this@LoadingActivity
        // On error, navigation still goes ahead without an address.
        service.subscribeBy(
            onError = {
                errorLog("LoadingActivity", it)
                self.moveToLogic()
            },
            onSuccess = { res ->
                if (res["documents"].toListOfMaps().isNotEmpty()) {
                    // Only the first document is used for the address fields.
                    val json: List<Map<String, Any?>>  = res["documents"].toListOfMaps()

                    HttpAppClient.appInstance.requestCoordRegionCode("KakaoAK " + self.resources.getString(R.string.kakao_rest_api_key), x, y)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = {
                                errorLog("LoadingActivity", it)
                                self.moveToLogic()
                            },
                            onSuccess = { regionJson ->
                                var region1depthName = ""
                                var region2depthName = ""
                                var region3depthName = ""
                                var region4depthName = ""
                                if (regionJson["documents"].toListOfMaps().isNotEmpty()) {
                                    // With several region documents the last one's names win; a
                                    // missing key becomes the string "null" through toString.
                                    regionJson["documents"].toListOfMaps().forEach {
                                        region1depthName = it["region_1depth_name"].toString()
                                        region2depthName = it["region_2depth_name"].toString()
                                        region3depthName = it["region_3depth_name"].toString()
                                        region4depthName = it["region_4depth_name"].toString()
                                    }
                                }

                                var coordinates: List<Number>
                                try {
                                    // Coordinates are stored in longitude, latitude order; the
                                    // road address is preferred for "address", then the lot
                                    // address, then an empty string.
                                    coordinates = listOf(x.toDouble(), y.toDouble())
                                } catch (e: Exception) {
                                    // A non-numeric x or y, for example one that is blank, falls
                                    // back to [0, 0].
                                    coordinates = listOf(0, 0)
                                }
                                self.selectedAddressMap = mutableMapOf(
                                    "address" to if (json[0]["road_address"] != null) json[0]["road_address"].toMapAny()["address_name"].toString() else if (json[0]["address"] != null) json[0]["address"].toMapAny()["address_name"].toString() else "",
                                    "lon" to x,
                                    "lat" to y,
                                    "x" to x,
                                    "y" to y,
                                    "roadAddress" to if (json[0]["road_address"] != null) json[0]["road_address"].toMapAny()["address_name"].toString() else "",
                                    "buildingName" to if (json[0]["road_address"] != null) json[0]["road_address"].toMapAny()["building_name"].toString() else "",
                                    "jibunAddress" to if (json[0]["address"] != null) json[0]["address"].toMapAny()["address_name"].toString() else "",
                                    "postCode" to "",
                                    "location" to mapOf("type" to "Point", "coordinates" to coordinates),
                                    "region1DepthName" to region1depthName,
                                    "region2DepthName" to region2depthName,
                                    "region3DepthName" to region3depthName,
                                    "region4DepthName" to region4depthName
                                )
                                self.moveToLogic()
                            }
                        ).addTo(self.disposable)
                } else {
                    // No address documents means no address map; navigation still continues.
                    self.moveToLogic()
                }
            }
        ).addTo(disposable)
    }

    /**
     * 페이지 이동
     */
    private fun moveToLogic() {
        // ohmyapp 이고 서비스 URL 과 토큰이 모두 없는 경우
        if (this@LoadingActivity.packageName.isOhmyapp()
            && appOption.ohmyServiceUrl!!.isBlank()
            && appOption.ohmyToken!!.isBlank()) {
            // An ohmy package with neither a service URL nor a token cannot auto-login, so isAuth
            // alone chooses between the login and main screens.
            if(this.appOption.isAuth!!) {
                this@LoadingActivity.moveToLogin()
            } else {
                this@LoadingActivity.moveToMain()
            }
        }
        // ohmyapp 인증 -> ohmyapp developer list
        else if (this@LoadingActivity.packageName.isOhmyapp()
            && appOption.ohmyToken!!.isNotBlank()
            && appOption.ohmyServiceUrl!!.isBlank()
        ) {
            // An ohmy token without a service URL means the account is known but no service is
            // chosen, so moveToOhmyappList logs in again and opens the main screen. The branch
            // order matters: a service URL with a blank token falls through to the auto-login
            // checks.
            this@LoadingActivity.moveToOhmyappList()
        }
        // 자동 로그인 설정이 있는 경우
        else if (this.appOption.isAutoLogin!! || this.appOption.isSocialAutoLogin!! || this.appOption.isOhmyappAdminAutoLogin!!) {
            // Any of the three auto-login flags triggers autoLogin unless the logout condition
            // below holds.
            try {
                // 토큰은 있으나 마케팅 동의 정보가 없고 isAuth 가 아니면 로그아웃
                if (appOption.token!!.isNotBlank()
                    && !appOption.userInfo.toJsonObject().has("isMarketing")
                    && !this.appOption.isAuth!!) {
                    // A stored token with no "isMarketing" consent, when isAuth is false, clears
                    // the session instead of reusing it.
                    this@LoadingActivity.logout()
                } else {
                    this@LoadingActivity.autoLogin()
                }
            } catch (e: Exception) {
                // Reached when the token is null or userInfo cannot be parsed; isAuth then
                // decides.
                if (this.appOption.isAuth!!) {
                    this@LoadingActivity.autoLogin()
                } else {
                    this@LoadingActivity.logout()
                }
            }
        } else {
            // No auto-login is configured: isAuth requires the login screen, otherwise the main
            // screen opens.
            if (this.appOption.isAuth!!) {
                this@LoadingActivity.moveToLogin()
            } else {
                this@LoadingActivity.moveToMain()
            }
        }
    }

    /**
     * Shows the update dialog and, on confirm, opens the store details page; the screen is not
     * finished, so it stays behind the store.
     */
    private fun goMarket(isOhmyapp: Boolean = false) {
        val self = this@LoadingActivity
        showAlertDialog(
            self,
            resources.getString(R.string.alert_update_title),
            resources.getString(R.string.msg_app_update)
        ).toObservable().subscribe {
            val marketLaunch = Intent(Intent.ACTION_VIEW)
            var marketUrl = "market://details?id="

            // For the ohmy check the store id depends only on whether the package name contains
            // "appand"; otherwise the packageName stored in startProcess is used.
            if (isOhmyapp) {
                if (self.packageName.contains("appand")) {
                    marketUrl += "com.example.partner.aos"
                } else {
                    marketUrl += "com.example.manager"
                }
            } else {
                marketUrl += self.appOption.packageName
            }
            marketLaunch.data = Uri.parse(marketUrl)
            self.startActivity(marketLaunch)
        }.addTo(disposable)
    }

    // Builds the login request from the stored options, sends it, and routes the result.
    private fun autoLogin() {
        // Regular credentials are sent only when both the service URL and token are set; otherwise
        // the stored ohmy credentials are used.
        val bodyData = if (isOhmyapp(packageName)) {
            // The regular login fields are sent only when an ohmy package has both a service URL
            // and a token; registerType is included unless loginProcessType is
            // "ignoreRegisterType".
            if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                if(appOption.loginProcessType != "ignoreRegisterType")
                    JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
                else
                    JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "isShortToken" to true)) // JSON 문서
            } else {
                // An ohmy package without service credentials logs in with the stored ohmy account
                // and never sends registerType.
                JSONObject(mapOf("loginId" to appOption.ohmyLoginId, "loginPw" to appOption.ohmyLoginPw, "isShortToken" to true)) // JSON 문서
            }
        } else {
            if(appOption.loginProcessType != "ignoreRegisterType")
                JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
            else
                JSONObject(mapOf("loginId" to appOption.loginId, "loginPw" to appOption.loginPw, "isShortToken" to true)) // JSON 문서
        }

        // Defaults to a password login with bodyData; the checks below replace it in order of
        // precedence: password auto-login with a stored password, then social login, then ohmy
        // admin login. Example: isAutoLogin true with a blank password and isSocialAutoLogin true
        // sends the social request.
        var single = HttpAppClient.appInstance.requestLogin(bodyData, appOption.sysLocale!!)

        // AutoLogin이 설정되어 있지만 로그인 시 저장한 ID, PW가 없으면 무시하고 진행
        if (appOption.isAutoLogin!! && (if (isOhmyapp(packageName)) appOption.ohmyLoginPw!!.isNotBlank() else appOption.loginPw!!.isNotBlank())) {
            single = HttpAppClient.appInstance.requestLogin(bodyData, appOption.sysLocale!!)
        } else {
            if (appOption.isSocialAutoLogin!!) {
                // Here the no-argument isOhmyapp() check picks the ohmy social fields; the body
                // above used isOhmyapp(packageName).
                val snsBodyData = if (isOhmyapp()) {
                    JSONObject(mapOf("userId" to appOption.ohmySocialId, "email" to appOption.ohmyLoginId, "socialType" to appOption.ohmySocialType, "isShortToken" to true)) // JSON 문서
                } else {
                    if(appOption.loginProcessType != "ignoreRegisterType")
                        JSONObject(mapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "registerType" to appOption.registerType, "isShortToken" to true)) // JSON 문서
                    else
                        JSONObject(mapOf("userId" to appOption.socialId, "email" to appOption.loginId, "socialType" to appOption.socialType, "isShortToken" to true)) // JSON 문서
                }
                single = HttpAppClient.appInstance.requestSnsLogin(snsBodyData, appOption.sysLocale!!)
            } else {
                if (appOption.isOhmyappAdminAutoLogin!!) {
                    // Admin auto-login sends the stored ohmy token as a Bearer header together
                    // with the service id.
                    single = HttpAppClient.appInstance.requestOhmyappLogin(
                        "Bearer ${appOption.ohmyToken}",
                        appOption.ohmyServiceId!!,
                        appOption.sysLocale!!
                    )
                }
            }
        }

        single.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog("LoadingActivity", it)
                    Toast.makeText(
                        this@LoadingActivity,
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    when (it.code) {
                        // Code 1 is success: the token and user info go to the ohmy slots when no
                        // service URL is stored and to the regular slots otherwise; userIndex is
                        // the hex string of the "_id" ObjectId in the returned user document.
                        1 -> {
                            if (isOhmyapp()) {
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    appOption.ohmyToken = it.accessToken
                                    appOption.ohmyUserInfo = it.message
                                    appOption.ohmyUserIndex =
                                        JsonObject(appOption.ohmyUserInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                                } else {
                                    appOption.token = it.accessToken
                                    appOption.userInfo = it.message
                                    appOption.userIndex =
                                        JsonObject(appOption.userInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                                }
                            } else {
                                appOption.token = it.accessToken
                                appOption.userInfo = it.message
                                appOption.userIndex =
                                    JsonObject(appOption.userInfo.toJsonObject().toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                            }

                            // Continues with the "_users" update and the user info reload.
                            loginSuccess()
                        }
                        -4 -> {
                            // Code -4 shows a blocked-user message and then clears the session
                            // through logout.
                            this@LoadingActivity.showAlertDialogNoTitle(
                                resources.getString(R.string.msg_black_list_user)
                            ).toObservable().subscribe { logout() }.addTo(disposable)
                        }
                        else -> {
                            // Any other code: an ohmy token without a service URL still goes to
                            // the ohmy list login; otherwise isAuth picks login or main.
                            if (isOhmyapp(packageName)) {
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    if (appOption.ohmyToken!!.isNotBlank()) {
                                        moveToOhmyappList()
                                        return@subscribeBy
                                    }
                                }
                            }

                            if (!appOption.isAuth!!) moveToMain() else moveToLogin()
                        }
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * Sends the device and location fields to "_users", waits for resultCode and reloads the user
     * info, then routes by marketing consent, nickname rules or loadingSwitch; any exception while
     * building the payload falls back to the login screen.
     */
    private fun loginSuccess() {
        try {
            // currentLocation is included only when isLocation is true; both variants send
            // coordinateX and coordinateY parsed from the stored x and y strings.
            val _users = if (appOption.isLocation == true) {
                JSONObject(
                    mapOf(
                        "_id" to getLoginUserId(),
                        "fcmToken" to appOption.fcmToken,
                        "appVersion" to appOption.appVersion,
                        "osVersion" to appOption.osVersion,
                        "osType" to "aos",
                        "currentLocation" to selectedAddressMap,
                        "coordinateX" to parseDouble(appOption.x!!),
                        "coordinateY" to parseDouble(appOption.y!!),
                        "language" to appOption.sysLocale,
                        ))
            } else {
                JSONObject(
                    mapOf(
                        "_id" to getLoginUserId(),
                        "fcmToken" to appOption.fcmToken,
                        "appVersion" to appOption.appVersion,
                        "osVersion" to appOption.osVersion,
                        "osType" to "aos",
                        "coordinateX" to parseDouble(appOption.x!!),
                        "coordinateY" to parseDouble(appOption.y!!),
                        "language" to appOption.sysLocale,
                    ))
            }
            // registerType is added unless this is an ohmy admin login or loginProcessType is
            // "ignoreRegisterType", and it is taken from the same slot the login request used.
            if (!parseBoolean(appOption.isOhmyappAdminAutoLogin)) {
                if (packageName.isOhmyapp()) {
                    if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                        if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                            "registerType",
                            appOption.registerType
                        )
                    } else {
                        if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                            "registerType",
                            appOption.ohmyRegisterType
                        )
                    }
                } else {
                    if (appOption.loginProcessType != "ignoreRegisterType") _users.put(
                        "registerType",
                        appOption.registerType
                    )
                }
            }
            // Writes the payload through updateUtil, which is given resultCode to report into; the
            // subscription below reacts to it.
            updateUtil(this, disposable, "_users", "_users", _users, resultCode)
            // Every emitted value with a code other than -99 starts a user info request.
            resultCode.asObservable().subscribe {
                val registerType = if (packageName.isOhmyapp()) {
                    if (appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) appOption.registerType else appOption.ohmyRegisterType
                } else appOption.registerType
                if (it.code != -99) {
                    // The Bearer token is the ohmy token when isOhmyapp() is true, otherwise the
                    // regular token.
                    HttpAppClient.appInstance.requestGetUserInfo(
                        "Bearer " + if (isOhmyapp()) appOption.ohmyToken else appOption.token,
                        JSONObject(mapOf("isShortToken" to true)),
                        appOption.sysLocale!!
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .subscribeBy(
                            onError = { e ->
                                errorLog("LoadingActivity", e)
                                Toast.makeText(
                                    this,
                                    resources.getString(R.string.msg_error_server),
                                    Toast.LENGTH_SHORT
                                ).show()
                            },
                            onSuccess = {
                                if (isOhmyapp()) {
                                    // A non-blank service URL stores the response in the regular
                                    // slots; otherwise it goes to the ohmy slots. The reads below
                                    // use the same choice.
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                                        appOption.userInfo = it.message
                                        appOption.token = it.accessToken
                                    } else {
                                        appOption.ohmyUserInfo = it.message
                                        appOption.ohmyToken = it.accessToken
                                    }
                                } else {
                                    appOption.userInfo = it.message
                                    appOption.token = it.accessToken
                                }
                                val userInfo = if (isOhmyapp()) {
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.userInfo!!.toJsonObject() else appOption.ohmyUserInfo!!.toJsonObject()
                                } else appOption.userInfo!!.toJsonObject()
                                val userInfoCopy = if (packageName.isOhmyapp()) {
                                    // This check matches the one for userInfo above, so the copy
                                    // is read from the slot where the response was stored.
                                    if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.userInfo!!.toJsonObject() else appOption.ohmyUserInfo!!.toJsonObject()
                                } else appOption.userInfo!!.toJsonObject()
                                if (!userInfoCopy.has("isMarketing")) {
                                    // Without marketing consent, an ohmy package holding a token
                                    // but no service URL goes to the ohmy list login first.
                                    if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isNotBlank()) {
                                        moveToOhmyappList()
                                        return@subscribeBy
                                    }
                                    // With isAuth the consent dialog is opened and this screen is
                                    // not finished; without isAuth the user goes straight to the
                                    // main screen.
                                    if (appOption.isAuth!!) {
                                        val intent =
                                            Intent(
                                                this,
                                                AgreeDialogActivity::class.java
                                            )
                                        intent.putExtra("branch_force_new_session", true)
                                        startActivity(intent)
                                    } else {
                                        moveToMain()
                                    }
                                } else {
                                    // A nickname is required when isUniqueNickname is true,
                                    // nicknameType is "input", and the field ("nickname" if
                                    // isNickName, else "name") is missing or reads as "null".
                                    // Example: {"nickname": null} gives "null" from getString and
                                    // opens the nickname screen.
                                    if (appOption.isUniqueNickname!! &&
                                        appOption.nicknameType == "input" &&
                                        (!userInfo.has(if (appOption.isNickName!!) "nickname" else "name") ||
                                                (userInfo.has(if (appOption.isNickName!!) "nickname" else "name") &&
                                                userInfo.getString(if (!appOption.isNickName!!) "name" else "nickname") == "null"))
                                    ) {
                                        val intent = Intent(this, OhmySnsNicknameActivity::class.java)
                                        // Launched through activityResult, so the screen's result
                                        // codes are handled by the launcher defined above.
                                        activityResult.launch(intent)
                                    } else if (appOption.loadingSwitch!!.isNotBlank()) {
                                        try {
                                        // loadingSwitch is a JSON array of rules; each element is
                                        // parsed into a Map, and any parse error lands in the
                                        // catch below and opens the main screen.
                                        val jsonArray = JSONArray(appOption.loadingSwitch!!)
                                        val list = mutableListOf<Any>()
                                        for (i in 0 until jsonArray.length()) {
                                            list.add(
                                                ObjectMapper().readValue(
                                                    jsonArray.get(i).toString(),
                                                    Map::class.java
                                                )
                                            )
                                        }
                                        // The rules are checked against the userInfo read above,
                                        // from the slot the response was stored in. A null
                                        // result falls back to the main screen.
                                        val switchCondition =
                                            switchCondition(
                                                list,
                                                mapOf(
                                                    "userInfo" to ObjectMapper().readValue(
                                                        userInfo.toString(),
                                                        Map::class.java
                                                    )
                                                )
                                            )
                                        if (switchCondition != null) {
                                                val obj =
                                                    switchCondition.toMapAny()["movePage"].toMapAny()
                                                // The matched rule's movePage.type picks the
                                                // destination; a type not listed here starts nothing
                                                // and leaves this screen open.
                                                when (obj["type"]) {
                                                    "main" -> {
                                                        moveToMain()
                                                    }
                                                    "list" -> {
                                                        // A list page gets metaCode, a title taken from
                                                        // menuName and an optional findByMeta, and this
                                                        // screen finishes.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyBasicActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        intent.putExtra(
                                                            "title",
                                                            obj["menuName"].toString()
                                                        )
                                                        if (obj.containsKey("findByMeta")) {
                                                            intent.putExtra(
                                                                "findByMeta",
                                                                obj["findByMeta"].toString()
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        startActivity(intent)
                                                        finish()
                                                    }
                                                    "multiList" -> {
                                                        // A multi-list page passes the optional boolean
                                                        // flags only when present and does not finish this
                                                        // screen.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyMultiBasicActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        if (obj.containsKey("isNested")) {
                                                            intent.putExtra(
                                                                "isNested",
                                                                parseBoolean(obj["isNested"])
                                                            )
                                                        }
                                                        if (obj.containsKey("initRefresh")) {
                                                            intent.putExtra(
                                                                "initRefresh",
                                                                parseBoolean(obj["initRefresh"])
                                                            )
                                                        }
                                                        if (obj.containsKey("isToolbar")) {
                                                            intent.putExtra(
                                                                "isToolbar",
                                                                parseBoolean(obj["isToolbar"])
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        startActivity(intent)
                                                    }
                                                    "create",
                                                    "edit" -> {
                                                        // Create and edit share one screen; only edit passes
                                                        // the logged-in user's "$oid" as itemId. The
                                                        // argument to getLoginUserId is true only for an
                                                        // ohmy package missing the service URL or the token;
                                                        // for example, URL set and token blank gives true.
                                                        val intent = Intent(
                                                            this,
                                                            OhmyCrudActivity::class.java
                                                        )
                                                        intent.putExtra(
                                                            "metaCode",
                                                            obj["metaCode"].toString()
                                                        )
                                                        if (obj["type"].toString() != "create") {
                                                            intent.putExtra(
                                                                "itemId",
                                                                getLoginUserId(
                                                                    if (packageName.isOhmyapp()) !(appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) else false
                                                                ).getString("\$oid")
                                                            )
                                                        }
                                                        if (obj.containsKey("findByMeta")) {
                                                            intent.putExtra(
                                                                "findByMeta",
                                                                obj["findByMeta"].toString()
                                                            )
                                                        }
                                                        if (obj.containsKey("isToolbar")) {
                                                            intent.putExtra(
                                                                "isToolbar",
                                                                parseBoolean(obj["isToolbar"])
                                                            )
                                                        }
                                                        intent.putExtra(
                                                            "isPropertiesLogin",
                                                            true
                                                        )
                                                        intent.putExtra(
                                                            "branch_force_new_session",
                                                            true
                                                        )
                                                        // CLEAR_TOP and finish keep only the edit screen on
                                                        // top of the stack.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                        startActivity(intent)
                                                        finish()
                                                    }
                                                    "barcodeGenerate" -> {
                                                        // With an "action" map the short link is built
                                                        // asynchronously and the screen starts when it is
                                                        // ready; with only a "url" it starts at once; with
                                                        // neither, nothing opens.
                                                        val intent = Intent(
                                                            this,
                                                            CreateQrCodeActivity::class.java
                                                        )
                                                        if (obj.containsKey("action")) shareAction(
                                                            obj["action"].toMapAny(),
                                                            intent
                                                        )
                                                        else if (obj.containsKey("url")) {
                                                            intent.putExtra(
                                                                "url",
                                                                obj["url"].toString()
                                                            )
                                                            startActivity(intent)
                                                        }
                                                    }
                                                }
                                        } else {
                                            moveToMain()
                                        }
                                        } catch (e: Exception) {
                                            // Any failure while parsing or applying the rules
                                            // falls back to the main screen.
                                            Log.e("LoadingActivity", e.stackTraceToString())
                                            moveToMain()
                                        }
                                    } else {
                                        moveToMain()
                                    }
                                }
                            })
                        .addTo(disposable)
                }
            }.addTo(disposable)
        } catch (e: Exception) {
            Log.e("LoadingActivity", e.stackTraceToString())
            // Reached when building the payload throws, for example on a null x or y.
            moveToLogin()
        }
    }

    /**
     * Needs API 26 because it formats the current time with LocalDateTime and DateTimeFormatter.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun shareAction(item: Map<*, *>, intent: Intent) {
        // Uses the ohmy user info when the current base URL contains one of the two service hosts,
        // and the regular user info otherwise.
        val obj = if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) appOption.ohmyUserInfo.toJsonObject() else appOption.userInfo.toJsonObject()

        val shareUrl = item["url"].toString()
        val linkBuilder = StringBuilder(
            shareUrl
        )

        // An "action" map wins over "eventFlow"; only one of them is appended to the link.
        if (item.containsKey("customParam")) {
            val customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("action")) {
                // Append the action entries as query parameters; "userInfo" values are resolved first
                linkBuilder.append("?")
                for ((key, value) in customParam["action"] as Map<*, *>) {
                    // A value mentioning userInfo is resolved through dataReturn with an empty map
                    // when it contains a dot, and otherwise replaced by the token of the slot
                    // chosen as above. Example: {"mode":"view","auth":"userInfo"} gives
                    // "?mode=view&auth=" followed by the token.
                    val tempValue = if (value.toString().contains("userInfo")) {
                        if (value.toString().contains(".")) {
                            dataReturn(emptyMap<Any, Any>(), value.toString())
                        } else {
                            if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) {
                                appOption.ohmyToken!!
                            } else {
                                appOption.token!!
                            }

                        }
                    } else {
                        value
                    }

                    linkBuilder.append("$key=$tempValue")
                    linkBuilder.append("&")
                }
                // Drop the trailing separator
                linkBuilder.deleteRange(linkBuilder.lastIndex, linkBuilder.lastIndex + 1)
            } else if (customParam.containsKey("eventFlow")) {
                // Builds eventFlowLink entries that each start with "&": receiveData entries are
                // copied as documentJson.receiveData.key, and other keys become documentJson.key
                // set to their resolved placeholders.
                val eventFlow = customParam["eventFlow"] as Map<*, *>
                var eventFlowLink = ""
                if (eventFlow.containsKey("documentJson")) {
                    val documentJson = eventFlow["documentJson"] as Map<*, *>
                    documentJson.forEach { (key, value) ->
                        if (key == "receiveData") {
                            value as Map<*, *>
                            value.forEach { (receiveKey, receiveValue) ->
                                eventFlowLink += "&documentJson.receiveData.$receiveKey=${receiveValue}"
                            }
                        } else {
                            // tempValue is the concatenation of the result for each string
                            // findBracketTextByPattern returns; "currentTime" is formatted with
                            // the pattern below, and userInfo paths are read from the user map.
                            val matches = findBracketTextByPattern(value.toString())
                            var tempValue = ""
                            for (match in matches) {
                                val result = if (match == "currentTime") {
                                    val currentTime = LocalDateTime.now()
                                    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                    currentTime.format(formatter)
                                } else {
                                    if (obj != null && match.contains("userInfo")) {
                                        dataReturn(ObjectMapper().readValue(obj.toString(), Map::class.java), match).toString()
                                    } else {
                                        dataReturn(emptyMap<Any, Any>(), match)
                                    }
                                }
                                tempValue += result
                            }
                            eventFlowLink += "&documentJson.$key=$tempValue"
                        }
                    }
                }
                // The eventFlow query starts with "?" and the documentJson entries follow with
                // "&"; without documentJson only the three base parameters are sent.
                linkBuilder.append("?type=eventFlow&eventType=${eventFlow["eventType"]}&collectionName=${eventFlow["collectionName"]}")
                linkBuilder.append(eventFlowLink)
            }
        }

        // Read before the async call so the success listener can add it.
        val barCodeType = if (item.containsKey("barcodeFormat")) item["barcodeFormat"].toString() else null
        // Builds a short link around linkBuilder; the CreateQrCodeActivity intent is started only
        // from the success listener.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            setLink(Uri.parse(linkBuilder.toString()))
            // An ohmy package with both a service URL and a token uses the fixed share domain;
            // otherwise the domain comes from the item's "prefix".
            setDomainUriPrefix(if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) "https://share.service.example" else "https://${item["prefix"]}.page.link")
            androidParameters(if (item.containsKey("aosPackageName")) item["aosPackageName"].toString() else packageName) { }
            // iOS values come from the item when present and fall back to the stored options,
            // which must then be non-null.
            iosParameters(if (item.containsKey("iosBundleId")) item["iosBundleId"].toString() else appOption.iosBundleId!!) {
                setAppStoreId(if (item.containsKey("iosStoreId")) item["iosStoreId"].toString() else appOption.iosAppStoreId!!)
                setMinimumVersion(if (item.containsKey("iosMinVersion")) item["iosMinVersion"].toString() else appOption.iosMinVersion!!)
            }

            navigationInfoParameters {
                forcedRedirectEnabled = true
            }

            socialMetaTagParameters {
                // Title and description go through stringDataReturn, so ${...} placeholders are
                // filled in; without a title the built-in share string is used.
                title = if (item.containsKey("title")) stringDataReturn(item["title"].toString()) else resources.getString(R.string.str_do_share)
                if (item.containsKey("description")) description = stringDataReturn(item["description"].toString())
                if (item.containsKey("imageUrl")) {
                    var imageUrl = item["imageUrl"].toString()
                    if (imageUrl.contains("\${")) {
                        // Keeps only the text between the first "${" and the first "}", so
                        // "${userInfo.profile}" becomes "userInfo.profile".
                        imageUrl = imageUrl.substring(imageUrl.indexOf("\${") + 2, imageUrl.indexOf("}"))
                    }

                    // A dotted path is resolved through dataReturn with an empty map; any other
                    // text is used as the image path itself.
                    val findData = if (imageUrl.contains(".")) {
                        dataReturn(emptyMap<Any, Any>(), imageUrl)
                    } else {
                        imageUrl
                    }

                    // A list result carries the image path in its first entry
                    val tempImageUrl = if (findData?.javaClass?.simpleName?.contains("List") == true) {
                        // Example: [{"path":"img/a.png"}] gives "img/a.png"; an empty list or an
                        // entry without "path" falls back to the list's string form.
                        val imageList = findData as List<Map<*, *>>
                        if (imageList.isNotEmpty()) {
                            val imageInfo = imageList[0]
                            if (imageInfo.containsKey("path")) imageInfo["path"].toString() else findData.toString()
                        } else {
                            findData.toString()
                        }
                    } else {
                        findData.toString()
                    }


                    val returnUrl = if (tempImageUrl.contains("http")) {
                        Uri.parse(tempImageUrl)
                    } else {
                        Uri.parse("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.service.example/"}$tempImageUrl")
                    }

                    imageUrl = returnUrl.toString()
                    setImageUrl(Uri.parse(imageUrl))
                }
            }
        }.addOnSuccessListener {
            // component1 of the result is the short link, which becomes the code's "url" extra.
            val (shortLink, _) = it
            intent.putExtra("url", shortLink.toString())
            if (item.containsKey("barcodeFormat")) intent.putExtra("barcodeFormat", barCodeType.toString())
            if (item.containsKey("menuName")) intent.putExtra("menuName", stringDataReturn(item["menuName"].toString()))
            if (item.containsKey("subName")) intent.putExtra("subName", stringDataReturn(item["subName"].toString()))
            // The QR screen is started only here, after the short link exists; a failure is only
            // logged.
            startActivity(intent)
        }.addOnFailureListener { e ->
            Log.e("LoadingActivity", "FailureListener: ${e.stackTraceToString()}")
        }
    }

    // Replaces each ${...} placeholder with its resolved value
    private fun stringDataReturn(str: String): String {

        // Resolves each placeholder: userInfo paths against the user map chosen as in shareAction,
        // other dotted paths through dataReturn with an empty map, and anything else to an empty
        // string. Example: "Hi ${name}" becomes "Hi ".
        val obj = if (HttpAppClient.url.contains("prod.service.example") || HttpAppClient.url.contains("dev.service.example")) appOption.ohmyUserInfo.toJsonObject() else appOption.userInfo.toJsonObject()
        var key = str
        if (key.contains("\${")) {
            val findString = findBracketTextByPattern(key)
            for (unit in findString) {
                val data = if (obj != null && unit.contains("userInfo")) {
                    dataReturn(ObjectMapper().readValue(obj.toString(), Map::class.java), unit).toString()
                } else {
                    if (unit.contains(".")) dataReturn(emptyMap<Any, Any>(), unit).toString() else ""
                }
                // Every occurrence of the same placeholder is replaced at once.
                key = key.replace("\${$unit}", data)
            }
        }
        return key
    }

    /**
     * Picks the social login screen when any of the four social flags is set and the email screen
     * otherwise; notiAction is not forwarded here, unlike in logout and moveToMain.
     */
    private fun moveToLogin(){
        if(isOhmyapp()){
            val loginIntent = if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
            }else{
                Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
            }
            loginIntent.putExtra("branch_force_new_session",true)
            startActivity(loginIntent)
            finish()
        }else{
            val loginIntent = if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                Intent(this@LoadingActivity, OhmyIntegratedLoginActivity::class.java)
            }else{
                Intent(this@LoadingActivity, OhmyEmailLoginActivity::class.java)
            }
            // Only the non-ohmy login screens receive loginItem.
            loginIntent.putExtra("loginItem",settingItem as Serializable)
            loginIntent.putExtra("branch_force_new_session",true)
            startActivity(loginIntent)
            finish()
        }
    }

    /**
     * Clears both the regular and the ohmy session data and then opens a screen chosen by the
     * package type and isAuth.
     */
    private fun logout(){
        appOption.autoLogin = false
        appOption.ohmyappAdminAutoLogin = false
        appOption.myService = false
        appOption.socialAutoLogin = false
        appOption.socialId = ""
        appOption.socialType = ""
        appOption.loginId  = ""
        appOption.loginPw = ""
        appOption.token = ""

        appOption.userIndex = ""
        //오마이 로그인 정보 초기화
        appOption.ohmyServiceUrl = ""
        appOption.ohmyServiceId = ""
        appOption.ohmyToken = ""
        appOption.ohmyUserInfo = ""
        appOption.userInfo = ""
        appOption.ohmyUserIndex = ""
        appOption.ohmyLoginId  = ""
        appOption.ohmyLoginPw  = ""

        // An open chat socket is disconnected so it does not keep using the cleared session.
        if (webSocketChat != null) {
            webSocketChat!!.DisConnection()
        }

        // ohmyServiceUrl and ohmyToken were just cleared above, so for a package where
        // isOhmyapp(packageName) is true this first branch is always the one taken.
        if( isOhmyapp(packageName) && appOption.ohmyServiceUrl!!.isBlank() && appOption.ohmyToken!!.isBlank() ){
            appOption.ohmyAutoLogin = false
            appOption.ohmySocialAutoLogin = false

            // isAuth picks a sample login screen; otherwise the main screen opens, the ohmy one
            // only when both checks pass.
            val intent = if (appOption.isAuth!!){
                // 자동로그인 pass or false
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                    Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
                }
            }else{
                // 인증이 없을 경우 자동로그인 잠깐 홈으로
                if( isOhmyapp(packageName) && isOhmyapp()){
                    Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, MainActivity::class.java)
                }
            }
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }else if(appOption.isAuth!!){
            // 인증이 있을 경우 로그인 화면으로
            val intent = if(isOhmyapp()){
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                     Intent(this@LoadingActivity, OhmySampleLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmySampleEmailLoginActivity::class.java)
                }
            }else{
                if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!){
                    Intent(this@LoadingActivity, OhmyIntegratedLoginActivity::class.java)
                }else{
                    Intent(this@LoadingActivity, OhmyEmailLoginActivity::class.java)
                }
            }
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }else{
            // 인증이 없을경우 홈스로
            var intent = if( isOhmyapp(packageName) && isOhmyapp()){
                Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
            }else{
                Intent(this@LoadingActivity, MainActivity::class.java)
            }
            if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
            intent.putExtra("branch_force_new_session",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Without isAuth this task's activities below this one are finished; with isAuth the
        // loading screen is left open.
        if(!appOption.isAuth!!) {
            // 인증이 없을 경우 apk 종료시킨다
            finishAffinity();
        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of this package; the digest string from
     * Base64.DEFAULT ends with a newline.
     */
    private fun getHashKey() {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (packageInfo == null) Log.e("KeyHash", "KeyHash:null")
        for (signature in packageInfo!!.signatures!!) {
            try {
                // The JCA name "SHA" selects SHA-1.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            } catch (e: NoSuchAlgorithmException) {
                Log.e("KeyHash", "Unable to get MessageDigest. signature=$signature", e)
            }
        }
    }

    private fun moveToMain(){
        // The ohmy main screen is used only when both the package check and the no-argument check
        // pass.
        var intent = if( isOhmyapp(packageName) && isOhmyapp()){
            Intent(this@LoadingActivity, OhmyappMainActivity::class.java)
        }else{
            Intent(this@LoadingActivity, MainActivity::class.java)
        }
        if(notiAction.isNotEmpty()){ intent.putExtra("notiAction",notiAction as Serializable)}
        intent.putExtra("branch_force_new_session",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // A tapped push that needed login carries its target as "intent": it opens over the main screen.
        this@LoadingActivity.intent.getParcelableExtra<Intent>("intent")
            ?.takeIf { it.resolveActivity(packageManager)?.packageName == packageName }
            ?.let {
                // Only an intent that resolves to this package's own activity is started, and URI
                // grant flags are removed from it before it starts.
                it.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivity(it)
            }
        // Finishes after both intents are started, so the main screen and any forwarded target
        // replace the loading screen.
        finish()
    }

    /**
     * Logs in with the ohmy account and, on success, stores the ohmy session, updates "_users" and
     * reloads the user info, then opens the main screen and closes this task's earlier activities.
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
        // Defaults to a password login; ohmy auto-login with a stored password keeps it, social
        // auto-login or admin auto-login replace it, and without any of these the default request
        // is still sent.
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

        single.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                errorLog("LoadingActivity", it)
                Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = { token ->
                if (token.code == 1) {
                    // On code 1 the ohmy token and user info are stored, ohmy auto-login is
                    // switched on and the user index is taken from the "_id" ObjectId.
                    appOption.ohmyToken = token.accessToken
                    appOption.ohmyUserInfo = token.message
                    appOption.isOhmyAutoLogin = true
                    appOption.ohmyLoginId = appOption.ohmyLoginId
                    appOption.ohmyLoginPw = appOption.ohmyLoginPw
                    appOption.ohmyUserIndex =
                        JsonObject(token.message.toString()).toBsonDocument()["_id"]!!
                            .asObjectId().value.toString()
                    try {
                        // This update sends no fcmToken, location or registerType, unlike the one
                        // in loginSuccess.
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
                        updateUtil(this, disposable, "_users", "_users", userJson, resultCode)
                        // Shares resultCode with loginSuccess; a code other than -99 triggers the
                        // user info reload.
                        resultCode.asObservable().subscribe { code ->
                            if (code.code != -99) {
                                val userInfoJson = JSONObject(mapOf("isShortToken" to true))
                                val userInstance = HttpAppClient.appInstance
                                // The ohmy token is used when isOhmyapp() is true, otherwise the
                                // regular token.
                                val userToken = if (isOhmyapp()) appOption.ohmyToken else appOption.token
                                userInstance.requestGetUserInfo("Bearer " + userToken, userInfoJson, appOption.sysLocale!!)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribeBy(onError = {
                                        errorLog("LoadingActivity", it)
                                        Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                                    }, onSuccess = { userInfo ->
                                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                                            appOption.ohmyUserInfo = userInfo.message
                                            appOption.ohmyToken = userInfo.accessToken
                                        } else {
                                            appOption.userInfo = userInfo.message
                                            appOption.token = userInfo.accessToken
                                        }
                                        val intent = if (packageName.isOhmyapp() && isOhmyapp()) {
                                            Intent(this, OhmyappMainActivity::class.java)
                                        } else {
                                            Intent(this, MainActivity::class.java)
                                        }
                                        if (notiAction.isNotEmpty()) {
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
                        // A failure while building or sending the update shows an error and then
                        // ends the app the same way as the FCM failure.
                        Log.e("LoadingActivity", e.stackTraceToString())
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_server))
                            .toObservable().subscribe {
                                moveTaskToBack(true)
                                finishAndRemoveTask()
                                Process.killProcess(Process.myPid())
                            }.addTo(disposable)
                    }
                } else {
                    // A code other than 1 falls back to isAuth: main screen without it, login
                    // screen with it.
                    if (!appOption.isAuth!!) {
                        moveToMain()
                    } else {
                        moveToLogin()
                    }
                }
            }).addTo(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.onDestroy()
        // Restores the earlier handler only if ours is still installed, so a handler set later
        // elsewhere is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() === exceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler)
        }
    }

    /**
     * Returns true only when every entry of LOCATION_PERMISSIONS is granted. An empty array would
     * return true.
     */
    private fun locationPermissionsGranted(): Boolean {
        for (permission in LOCATION_PERMISSIONS) {
            // Checks against baseContext; any single permission that is not granted makes the
            // result false.
            val permissionState = ContextCompat.checkSelfPermission(baseContext, permission)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    //예상되지 않은 위험 처리.
    inner class ExceptionHandler : Thread.UncaughtExceptionHandler {
        /**
         * Runs on whichever thread threw. For an ohmy package it clears the chosen service and
         * admin auto-login so the next launch starts without them, then logs, shows a toast and
         * kills the process itself.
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

            // Sends the task back and removes it before killing the process, so the crashed task
            // does not stay in recents.
            this@LoadingActivity.moveTaskToBack(true)
            this@LoadingActivity.finishAndRemoveTask()
            Process.killProcess(Process.myPid())
        }
    }
}
