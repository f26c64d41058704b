/*
 * Handles incoming Firebase Cloud Messaging data messages. Depending on the payload's pushType, it
 * posts a system notification, refreshes the screen currently shown, opens a screen directly, or
 * runs a login again to renew stored tokens. onMessageReceived reads the payload fields, checks
 * the user's push preferences and the visibility state held in App, and hands off to
 * sendNotification. sendNotification asks createNotificationIntent for the tap target, adjusts
 * that target by hostName, loads a large icon through Glide and posts under one fixed notification
 * id. State is shared through App.appOptions (tokens, login flags, push counter) and through the
 * channelId and channelName fields, which sendNotification rewrites before each use.
 */
package io.syveren.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.syveren.App
import io.syveren.R
import io.syveren.server.HttpAppClient
import io.syveren.ui.LoadingActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.isOhmyapp
import io.syveren.utils.livePushCount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Shared option store from App. Its fields are nullable and are force-unwrapped with !!
     * throughout, so a null option throws inside the message handler.
     */
    private val appOption = App.appOptions
    /**
     * Mutable because sendNotification switches between the doorbell channel and the default
     * channel per message. Both fields are always reassigned before the builder reads channelId.
     */
    private var channelId = "default"
    private var channelName = "AllChannel"
    /**
     * Visibility tracker. isForeground, isBackground and foregroundActivity decide whether a
     * screen is refreshed in place, opened, or left to a notification.
     */
    private val foreground = App.foreground

    /**
     * Only the data payload drives behaviour. A message with an empty data map does nothing except
     * log its notification body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // Enqueues MyWorker for every data message, whatever its pushType, before any
            // branching happens.
            scheduleJob()

            // Each optional field falls back to an empty string when its key is absent, so
            // comparisons such as metaCode == act.metaCode never see null.
            val itemId = if (remoteMessage.data.containsKey("itemId")) remoteMessage.data["itemId"] as String else ""
            val metaCode = if (remoteMessage.data.containsKey("metaCode")) remoteMessage.data["metaCode"] as String else ""
            val index = if (remoteMessage.data.containsKey("index")) remoteMessage.data["index"] as String else ""
            val findByMeta = if (remoteMessage.data.containsKey("findByMeta")) remoteMessage.data["findByMeta"] as String else ""
            val title = if (remoteMessage.data.containsKey("menuName")) remoteMessage.data["menuName"] as String else ""
            val pushTitle = if (remoteMessage.data.containsKey("pushTitle")) {
                remoteMessage.data["pushTitle"] as String
            } else {
                ""
            }

            // A missing pushType key yields the text null from toString(), which falls into the
            // else branch. That branch counts the message and notifies.
            when (remoteMessage.data["pushType"].toString()) {
                "service" -> {
                    //카운트가 쌓이지 않게. 하나만 뜰 정도로.
                    if (appOption.isPushService!!) {
                        // Posted only if service pushes are enabled. Every notification uses id 0,
                        // so a new one replaces the previous one instead of stacking.
                        sendNotification(remoteMessage)
                    }
                }
                "challenge" -> {
                    //카운트가 쌓이지 않게. 하나만 뜰 정도로.
                    if (appOption.isPushChallenge!!) {
                        sendNotification(remoteMessage)
                    }
                }
                "marketing" -> {
                    // Marketing pushes follow the same pattern, gated by isPushMarketing.
                    if (appOption.isPushMarketing!!) {
                        sendNotification(remoteMessage)
                    }
                }
                "reLogin" -> {
                    // Re-login runs only while one of the visibility flags is set. When neither is
                    // set, the message is dropped without a notification.
                    if (foreground.isForeground || foreground.isBackground) {
                        // isOhmyapp() picks which stored credential pair is sent: the ohmy login
                        // pair or the regular one.
                        val loginId = if (isOhmyapp()) {
                            appOption.ohmyLoginId
                        } else {
                            appOption.loginId
                        }
                        val loginPw = if (isOhmyapp()) {
                            appOption.ohmyLoginPw
                        } else {
                            appOption.loginPw
                        }
                        // Request body for the password login, with isShortToken always true.
                        val item = JSONObject(
                            mutableMapOf(
                                "loginId" to loginId,
                                "loginPw" to loginPw,
                                "registerType" to appOption.registerType,
                                "isShortToken" to true
                            )
                        )
                        val appClient = HttpAppClient.getAppInstance()
                        // Starts as the password login. The branches below replace it, so
                        // precedence is: isAutoLogin, then isSocialAutoLogin, then
                        // isOhmyappAdminAutoLogin. The password login is kept when none of these
                        // flags is set.
                        var single = appClient.requestLogin(item, appOption.sysLocale!!)
                        if (appOption.isAutoLogin!!) {
                            single = appClient.requestLogin(item, appOption.sysLocale!!)
                        } else if (appOption.isSocialAutoLogin!!) {
                            /**소셜 로그인*/
                            val socialItem = JSONObject(
                                mapOf(
                                    "userId" to appOption.socialId,
                                    "email" to appOption.loginId,
                                    "socialType" to appOption.socialType,
                                    "registerType" to appOption.registerType,
                                    "isShortToken" to true
                                )
                            )
                            // Social login sends socialId as userId and the stored loginId as the
                            // email field.
                            single = appClient.requestSnsLogin(socialItem, appOption.sysLocale!!)
                        } else if (appOption.isOhmyappAdminAutoLogin!!) {
                            /**옴마이앱 관리자 로그인*/
                            single = appClient.requestOhmyappLogin(
                                "Bearer ${appOption.ohmyToken}",
                                appOption.ohmyServiceId!!,
                                appOption.sysLocale!!
                            )
                        }
                        // The request runs on the io scheduler and its result arrives on the main
                        // thread, so onSuccess can touch activities directly. Errors are only
                        // logged, and the stored tokens stay as they were.
                        single.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribeBy(
                                onError = {
                                    Log.e(TAG, it.stackTraceToString())
                                },
                                onSuccess = {
                                    when {
                                        // Only code 1 is acted on. Any other response code is
                                        // ignored without logging.
                                        it.code == 1 -> {
                                            if (isOhmyapp()) {
                                                // In the ohmy app, a blank ohmyServiceUrl stores the
                                                // new session in ohmyUserInfo and ohmyToken. A
                                                // configured service URL stores it in userInfo and
                                                // token, the same pair used when isOhmyapp() is
                                                // false.
                                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                                    appOption.run {
                                                        ohmyUserInfo = it.message
                                                        ohmyToken = it.accessToken
                                                    }
                                                } else {
                                                    appOption.run {
                                                        userInfo = it.message
                                                        token = it.accessToken
                                                    }
                                                }
                                            } else {
                                                appOption.run {
                                                    userInfo = it.message
                                                    token = it.accessToken
                                                }
                                            }
                                            // Screens are refreshed only in the foreground and
                                            // only when actionType is refresh. A background
                                            // re-login just renews the stored session.
                                            if (foreground.isForeground) {
                                                if (remoteMessage.data.containsKey("actionType") && remoteMessage.data["actionType"] == "refresh") {
                                                    // Screens are matched with contains on
                                                    // localClassName, so order matters.
                                                    // OhmyappMainActivity also contains MainActivity,
                                                    // which is why it is tested first.
                                                    if (foreground.foregroundActivity.localClassName.contains("OhmyDetailActivity")) {
                                                        (foreground.foregroundActivity as OhmyDetailActivity).initUi()
                                                    } else if (foreground.foregroundActivity.localClassName.contains("OhmyappMainActivity")) {
                                                        val act = foreground.foregroundActivity as OhmyappMainActivity
                                                        // The fragment type is read from the toString() of
                                                        // the fragment in mainContainer, which begins with
                                                        // its class's simple name. An empty container prints
                                                        // null and matches neither branch.
                                                        if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString().contains("OhmyBasicFragment")) {
                                                            (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                                        } else if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString().contains("OhmyMultiBasicFragment")) {
                                                            (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                                        }
                                                    } else if (foreground.foregroundActivity.localClassName.contains("MainActivity")) {
                                                        // Reached only for names that did not match
                                                        // OhmyappMainActivity above.
                                                        val act = foreground.foregroundActivity as MainActivity
                                                        if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString().contains("OhmyBasicFragment")) {
                                                            (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                                        } else if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString().contains("OhmyMultiBasicFragment")) {
                                                            (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                                        }
                                                    } else if (foreground.foregroundActivity.localClassName.contains("OhmyBasicActivity")) {
                                                        (foreground.foregroundActivity as OhmyBasicActivity).run {
                                                            (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                                        }
                                                    } else if (foreground.foregroundActivity.localClassName.contains("OhmyMultiBasicActivity")) {
                                                        (foreground.foregroundActivity as OhmyMultiBasicActivity).run {
                                                            (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                                        }
                                                    } else if (foreground.foregroundActivity.localClassName.contains("OhmyCrudActivity")) {
                                                        (foreground.foregroundActivity as OhmyCrudActivity).initUi()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            )
                    }
                }
                "ohmyappRefresh" -> {
                    //카운트가 쌓이지 않게. 하나만 뜰 정도로.
                    if (foreground.isForeground || foreground.isBackground) {
                        // Each screen is refreshed only in the ohmy app. Main screens first call
                        // replaceFragmentOhmyapp() and re-init the container's
                        // OhmyMultiBasicFragment only when it returns true.
                        if (isOhmyapp() && foreground.foregroundActivity.localClassName.contains("OhmyappMainActivity")) {
                            val act = foreground.foregroundActivity as OhmyappMainActivity
                            act.runOnUiThread {
                                if (act.replaceFragmentOhmyapp()) {
                                    (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                }
                            }
                        } else if (isOhmyapp() && foreground.foregroundActivity.localClassName.contains("MainActivity")) {
                            val act = (foreground.foregroundActivity as MainActivity)
                            act.runOnUiThread {
                                if (act.replaceFragmentOhmyapp()) {
                                    (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                }
                            }
                        } else if (isOhmyapp() && foreground.foregroundActivity.localClassName.contains("OhmyappDetailActivity")) {
                            (foreground.foregroundActivity as OhmyappDetailActivity).run {
                                // runOnUiThread is used because onMessageReceived is not called on
                                // the main thread.
                                runOnUiThread {
                                    initUi()
                                }
                            }
                        } else if (isOhmyapp() && foreground.foregroundActivity.localClassName.contains("OhmyappDetailOtherActivity")) {
                            (foreground.foregroundActivity as OhmyappDetailOtherActivity).run {
                                runOnUiThread {
                                    initUi()
                                }
                            }
                        }
                    }
                    // Posted in every case, whether or not a screen matched and without checking
                    // any push preference.
                    sendNotification(remoteMessage)
                }
                "metaDraw" -> {
                    // In the foreground, this opens the screen named by type immediately. In the
                    // background, it counts and notifies. With neither flag set, nothing happens.
                    if (foreground.isForeground) {
                        Intent(this@MyFirebaseMessagingService, LoadingActivity::class.java)
                        when (remoteMessage.data["type"].toString()) {
                            "list" -> {
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context.
                                Intent(this@MyFirebaseMessagingService, OhmyBasicActivity::class.java).run {
                                    putExtra("metaCode", metaCode)
                                    putExtra("title", title)
                                    putExtra("findByMeta", findByMeta)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(this)
                                }
                            }
                            "multiList" -> {
                                Intent(this@MyFirebaseMessagingService, OhmyMultiBasicActivity::class.java).run {
                                    putExtra("metaCode", metaCode)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(this)
                                }
                            }
                            "read" -> {
                                Intent(this@MyFirebaseMessagingService, OhmyDetailActivity::class.java).run {
                                    putExtra("metaCode", metaCode)
                                    putExtra("findByMeta", findByMeta)
                                    putExtra("itemId", itemId)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(this)
                                }
                            }
                            else -> {
                                (if (isOhmyapp(packageName)) {
                                    if (isOhmyapp()) {
                                        Intent(this@MyFirebaseMessagingService, OhmyappMainActivity::class.java)
                                    } else {
                                        Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
                                    }
                                } else {
                                    Intent(this@MyFirebaseMessagingService, MainActivity::class.java)
                                }).run {
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(this)
                                }
                            }
                        }
                    } else if (foreground.isBackground) {
                        // Increments the stored badge counter and publishes it through
                        // livePushCount before the notification is posted.
                        appOption.pushCnt = appOption.pushCnt!! + 1
                        livePushCount.set(appOption.pushCnt!!)
                        sendNotification(remoteMessage)
                    }
                }
                "metaChange" -> {
                    // Refreshes the visible screen only if it shows the payload's metaCode. For
                    // example, metaCode A1 reloads an OhmyDetailActivity whose metaCode is A1 and
                    // leaves one showing B2 alone. No notification is posted for this type.
                    if (foreground.isForeground || foreground.isBackground) {
                        foreground.foregroundActivity.runOnUiThread { when {
                            foreground.foregroundActivity.localClassName.contains("OhmyDetailActivity") -> {
                                val act = foreground.foregroundActivity as OhmyDetailActivity
                                if (metaCode == act.metaCode) {
                                    act.initUi()
                                }
                            }
                            // This must come before the MainActivity test, because
                            // contains("MainActivity") also matches this class name.
                            foreground.foregroundActivity.localClassName.contains("OhmyappMainActivity") -> {
                                val act = foreground.foregroundActivity as OhmyappMainActivity
                                if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString()
                                        .contains("OhmyBasicFragment")) {
                                    if (metaCode == (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).metaCode) {
                                        (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                    }
                                } else if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString()
                                        .contains("OhmyMultiBasicFragment")) {
                                    if (metaCode == (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).metaCode) {
                                        (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                    }
                                }
                            }
                            foreground.foregroundActivity.localClassName.contains("MainActivity") -> {
                                val act = foreground.foregroundActivity as MainActivity
                                if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString().contains("OhmyBasicFragment")) {
                                    if (metaCode == (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).metaCode) {
                                        (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                    }
                                } else if (act.supportFragmentManager.findFragmentById(R.id.mainContainer).toString()
                                        .contains("OhmyMultiBasicFragment")) {
                                    if (metaCode == (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).metaCode) {
                                        (act.supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                    }
                                }
                            }
                            foreground.foregroundActivity.localClassName.contains("OhmyBasicActivity") -> {
                                (foreground.foregroundActivity as OhmyBasicActivity).run {
                                    if (metaCode == (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).metaCode) {
                                        (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyBasicFragment).initUi()
                                    }
                                }
                            }
                            foreground.foregroundActivity.localClassName.contains("OhmyMultiBasicActivity") -> {
                                (foreground.foregroundActivity as OhmyMultiBasicActivity).run {
                                    if (metaCode == (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).metaCode) {
                                        (supportFragmentManager.findFragmentById(R.id.mainContainer) as OhmyMultiBasicFragment).initUi()
                                    }
                                }
                            }
                            foreground.foregroundActivity.localClassName.contains("OhmyCrudActivity") -> {
                                (foreground.foregroundActivity as OhmyCrudActivity).run {
                                    // Inside run, the bare metaCode is the payload local, because
                                    // locals shadow members. this.metaCode is the activity's own
                                    // field.
                                    if (metaCode == this.metaCode) {
                                        initUi()
                                    }
                                }
                            }
                        } }
                    }
                }
                else -> {
                    //기본 메세지+딥링킹 처리
                    appOption.pushCnt = appOption.pushCnt!! + 1
                    // Any other or missing pushType is handled as a plain message: increment the
                    // counter, publish it, then notify.
                    livePushCount.set(appOption.pushCnt!!)
                    sendNotification(remoteMessage)
                }
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // The notification payload is only logged. It does not affect what is shown.
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    /**
     * Builds the tap target from the payload's type, then may wrap it. If authentication is
     * required and no session exists, the target is nested in a LoadingActivity intent. If the app
     * has no visibility state, LoadingActivity receives the raw payload instead. Otherwise the
     * target is returned as is.
     */
    private fun createNotificationIntent(remoteMessage: RemoteMessage): Intent {
        // The screen is chosen by type, not pushType. A missing key gives the text null and
        // selects the else branch.
        val pushTypeValue = remoteMessage.data["type"].toString()
        val pushMessage = remoteMessage.data["pushMsg"].toString()
        val pushImage = remoteMessage.data["image"].toString()
        val itemId = if (remoteMessage.data.containsKey("itemId")) remoteMessage.data["itemId"] as String else ""
        val metaCode = if (remoteMessage.data.containsKey("metaCode")) remoteMessage.data["metaCode"] as String else ""
        val index = if (remoteMessage.data.containsKey("index")) remoteMessage.data["index"] as String else ""
        val findByMeta = if (remoteMessage.data.containsKey("findByMeta")) remoteMessage.data["findByMeta"] as String else ""
        val title = if (remoteMessage.data.containsKey("menuName")) remoteMessage.data["menuName"] as String else ""
        val pushTitle = if (remoteMessage.data.containsKey("pushTitle")) {
            remoteMessage.data["pushTitle"] as String
        } else {
            ""
        }

        Intent(this, LoadingActivity::class.java)
        // A copy of the payload into a mutable map. mutableMapOf returns a LinkedHashMap, which is
        // Serializable and can be passed as an extra.
        val typeMap = mutableMapOf<String, String>().apply {
            putAll(remoteMessage.data)
        }
        // read, list and multiList open the matching screen with its metaCode. tabChange and the
        // default case open a main screen with CLEAR_TOP.
        val intent = when (pushTypeValue) {
            "read" -> {
                Intent(this, OhmyDetailActivity::class.java).apply {
                    putExtra("pushType", pushTypeValue)
                    putExtra("metaCode", metaCode)
                    putExtra("title", title)
                    putExtra("findByMeta", findByMeta)
                    putExtra("itemId", itemId)
                }
            }
            "list" -> {
                Intent(this, OhmyBasicActivity::class.java).apply {
                    putExtra("pushType", pushTypeValue)
                    putExtra("metaCode", metaCode)
                    putExtra("title", title)
                    putExtra("findByMeta", findByMeta)
                }
            }
            "multiList" -> {
                Intent(this, OhmyMultiBasicActivity::class.java).apply {
                    putExtra("pushType", pushTypeValue)
                    putExtra("metaCode", metaCode)
                }
            }
            "tabChange" -> {
                (if (isOhmyapp(packageName) && appOption.ohmyServiceUrl!!.isBlank()) {
                    // OhmyappMainActivity is used only for the ohmy package with no service URL
                    // configured. Otherwise MainActivity is used.
                    Intent(this, OhmyappMainActivity::class.java)
                } else {
                    Intent(this, MainActivity::class.java)
                }).apply {
                    putExtra("pushType", pushTypeValue)
                    // index is passed as a String. It is empty when the payload has no index key.
                    putExtra("tabChange", index)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            else -> {
                (if (isOhmyapp(packageName) && appOption.ohmyServiceUrl!!.isBlank()) {
                    Intent(this, OhmyappMainActivity::class.java)
                } else {
                    Intent(this, MainActivity::class.java)
                }).apply {
                    // The whole payload travels as notiAction so the main screen can decide what
                    // to do with it.
                    putExtra("notiAction", typeMap as Serializable)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
        }
        // Example: all three auto-login flags false, token "", ohmyToken blank and isAuth true, so
        // LoadingActivity wraps the target. token is tested with isEmpty and ohmyToken with
        // isBlank.
        return if (!appOption.isAutoLogin!! && !appOption.isSocialAutoLogin!! && !appOption.isOhmyappAdminAutoLogin!!
                && appOption.token!!.isEmpty() && appOption.ohmyToken!!.isBlank() && appOption.isAuth!!) {
            // Auth is required but no token is stored: open the target through the loading screen
            Intent(this, LoadingActivity::class.java).run {
                // run returns addFlags's result, which is this same Intent, so the wrapper is what
                // gets returned.
                putExtra("intent", intent)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        } else if (!foreground.isForeground && !foreground.isBackground) {
            // Neither visibility flag is set, so the prepared target is dropped and
            // LoadingActivity receives the payload map as notiAction.
            Intent(this, LoadingActivity::class.java).apply {
                putExtra("notiAction", mutableMapOf<String, String>().apply {
                    putAll(remoteMessage.data)
                } as Serializable)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        } else {
            intent
        }
    }

    /**
     * Gets the tap intent, adjusts the title and target by hostName for the ohmy package, starts
     * the icon load, sets up the channel and posts under id 0.
     */
    private fun sendNotification(remoteMessage: RemoteMessage) {
        val pushMessage = remoteMessage.data["pushMsg"].toString()
        val pushImage = remoteMessage.data["image"].toString()
        var pushTitle = if (remoteMessage.data.containsKey("pushTitle")) {
            remoteMessage.data["pushTitle"] as String
        } else {
            ""
        }
        var intent = createNotificationIntent(remoteMessage)
        if (isOhmyapp(packageName)) {
            if (remoteMessage.data.containsKey("appName") && remoteMessage.data.containsKey("hostName")) {
                // For any host other than the main service host, the title is prefixed with
                // appName. For example, appName Shop and pushTitle Sale give [Shop] Sale.
                if (remoteMessage.data["hostName"] != "main.service.example") {
                    val pushTitleApp = remoteMessage.data["appName"].toString()
                    pushTitle = "[${pushTitleApp}] $pushTitle"
                }
            }

            // Four host cases follow. With no service URL and a main or dev host, the extras are
            // only logged. A host equal to ohmyServiceUrl keeps the intent. A main or dev host
            // with a service URL set adds isOhmyappNoti. Any other host with a service URL set
            // replaces the target.
            if (appOption.ohmyServiceUrl!!.isBlank() && remoteMessage.data.containsKey("hostName") && (remoteMessage.data["hostName"] == "main.service.example" || remoteMessage.data["hostName"] == "dev.service.example")) {
                if (intent.extras != null) {
                    for (key in intent.extras!!.keySet()) {
                        Log.e(TAG, " " + key + " " + intent.extras!!.get(key))
                    }
                }
            } else if (appOption.ohmyServiceUrl!!.isNotBlank() && remoteMessage.data.containsKey("hostName") && appOption.ohmyServiceUrl == remoteMessage.data["hostName"]) {
                // Notification from the configured service host: the intent is used as is
            } else if (appOption.ohmyServiceUrl!!.isNotBlank() && remoteMessage.data.containsKey("hostName") && (remoteMessage.data["hostName"] == "main.service.example" || remoteMessage.data["hostName"] == "dev.service.example")) {
                // The opened screen receives isOhmyappNoti true in addition to the extras set by
                // createNotificationIntent.
                intent.putExtra("isOhmyappNoti", true)
            } else if (appOption.ohmyServiceUrl!!.isNotBlank() && remoteMessage.data.containsKey("hostName") && (remoteMessage.data["hostName"] != "main.service.example")) {
                if (intent.extras != null) {
                    for (key in intent.extras!!.keySet()) {
                        intent.removeExtra(key)
                    }
                }
                intent.flags = 0
                // The tap then opens a bare LoadingActivity with CLEAR_TOP and none of the
                // payload.
                intent = Intent(this, LoadingActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
        val futureTarget = Glide.with(this).asBitmap().load(if (pushImage != "null") {
            if (pushImage.contains("http")) {
                pushImage
            } else {
                "https://" + if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                    "${appOption.ohmyServiceUrl}/"
                } else {
                    "cdn.service.example/"
                } + pushImage
            }
        } else {
            R.mipmap.ic_launcher_foreground
        }).submit()

        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // whose extras are replaced by the latest message. FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A sound value of doorbell selects its own channel with a bundled raw sound. A channel's
        // sound cannot be changed after it is created, so the two sounds need separate channel
        // ids.
        val notificationChannel = if (remoteMessage.data.containsKey("sound") && remoteMessage.data["sound"].toString() == "doorbell") {
            channelId = "doorbell"
            channelName = "doorbellChannel"
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                defaultSoundUri = Uri.parse("android.resource://${packageName}/raw/door_bell")
                setSound(defaultSoundUri, null)
            }
        } else {
            channelId = "default"
            channelName = "AllChannel"
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                setSound(defaultSoundUri, null)
            }
        }

        // Creating a channel that already exists keeps its original sound and importance, so
        // calling this for every message does not reset user changes.
        notificationManager.createNotificationChannel(notificationChannel)

        val builder = NotificationCompat.Builder(this, channelId)
        // If the icon load fails, get() throws and the catch builds the same notification without
        // a large icon.
        try {
            builder.setContentTitle(pushTitle)
                .setContentText(pushMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(futureTarget.get())
                .build()
        } catch (e: Exception) {
            builder.setContentTitle(pushTitle)
                .setContentText(pushMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
        }
        // Fixed id 0, so each new notification replaces the previous one and only one is ever
        // shown.
        notificationManager.notify(0 /* ID of notification */, builder.build())
    }

    /**
     * Called when the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {
        // Only a fixed message is logged. The token value itself is not written to the log.
        Log.d(TAG, "Refreshed token")

        sendRegistrationToServer(token)
    }

    /**
     * Schedule a job using WorkManager.
     */
    private fun scheduleJob() {
        // A one-shot request with no constraints and no input data. The payload is not passed to
        // MyWorker.
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        // A new request is enqueued for every data message. Requests are not deduplicated or given
        // a unique name.
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Keeps the new token in the app options; the next `_users` update after login sends it as
     * fcmToken.
     */
    private fun sendRegistrationToServer(token: String?) {
        Log.d(TAG, "sendRegistrationTokenToServer")
        if (token != null) App.appOptions.fcmToken = token
    }

    companion object {
        /**
         * Log tag used for every message logged by this service.
         */
        private const val TAG = "MyFirebaseMessagingService"
    }
}
