/*
 * Base activity that the app's screens extend. On creation it picks the bearer token from the
 * shared options, binds the disposable container to the lifecycle, registers a receiver for
 * DownloadManager broadcasts and installs a crash handler for all threads. On start and resume it
 * reads pending Branch referral params or the stored dynamic link and sends them through
 * deepLinkBranch or deepLink. From there they reach linkAction, which opens list, detail, edit or
 * web screens, or eventFlow, a server call whose reply picks the next screen. Downloads go to
 * DownloadManager after a media or storage permission check; when permission is missing, the
 * request is kept in fields and replayed from onRequestPermissionsResult. It also provides a
 * payment-result callback, Bluetooth helpers over the socket and stream held in App, and accessors
 * for subclasses.
 */
package io.syveren.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.iamport.sdk.data.sdk.IamPortResponse

import io.branch.referral.Branch
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.model.IamportPaymentResult
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.RetrofitInterface
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappDetailOtherActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.LongInteraction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.webSocketChat
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListAny
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.URI

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Open so feature screens inherit the token, options, disposable and download plumbing; the
 * Interaction and LongInteraction overrides near the end are empty defaults for subclasses to
 * replace.
 */
open class BaseActivity : AppCompatActivity(), Interaction, LongInteraction {
    /**
     * Uptime in ms of the last checkOverlap call. onResume resets it to 0, so the gap measured by
     * the next tap equals the whole uptime, normally far above the 1500 ms limit.
     */
    var mLastClickTime = 0L
    /**
     * Gets both download-complete and notification-click broadcasts registered in onCreate. For
     * completions it acts only on ids this activity enqueued: the latest downloadId, or a member
     * of downloadIds, which is removed on match. Because || short-circuits, an id equal to
     * downloadId is not removed from the set.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra yields -1, which also equals downloadId before
            // anything has been enqueued.
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                if (downloadId == referenceId || downloadIds.remove(referenceId)) {
                    // Looks up the single row for this id to read its final status.
                    val query = DownloadManager.Query()
                    query.setFilterById(referenceId)
                    val cursor = downloadManager.query(query)
                    // it shouldn't be empty, but just in case
                    if (!cursor.moveToFirst()) {
                        // The cursor is closed on this early return as well as after the status
                        // read below, and nothing is shown.
                        cursor.close()
                        return
                    }
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    cursor.close()
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Subclasses set this through setDownloadFileOpen. When it is true, the
                        // finished file's content URI is handed to whatever app can view it, with
                        // read permission granted for that URI.
                        if (isDownloadFileOpen) {
                            val uri = downloadManager.getUriForDownloadedFile(referenceId)
                            // This local shadows the broadcast intent parameter; from here on only
                            // the view intent is used.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            startActivity(intent)
                        }
                        // The completion toast appears whether or not the file was opened.
                        Toast.makeText(context, resources.getString(R.string.label_complete_download), Toast.LENGTH_SHORT).show()
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        Toast.makeText(context, resources.getString(R.string.label_fail_download), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED == intent.action) {
                // Click broadcasts are not matched against downloadId or downloadIds.
                Toast.makeText(context, "Notification clicked", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Read by the completion receiver; false by default, so a finished download only shows a
     * toast.
     */
    var isDownloadFileOpen = false

    /**
     * Tab index written by 'tabChange' deep links and event-flow replies. For deep links this
     * class only stores it, while event-flow replies also switch the tab on the foreground screen
     * directly.
     */
    var navIndex: Int = 0
    /**
     * Turns a payment SDK response into an IamportPaymentResult. Ids are filled only when the
     * payment succeeded and item is non-null. Every other path returns the empty result, and
     * failures and exceptions also show an alert. position and itemData are not read here.
     */
    private val iamportCallBackListener: ICallbackPaymentResult =
        object : ICallbackPaymentResult {
            override fun result(
                iamPortResponse: IamPortResponse?,
                item: Map<*, *>?,
                position: Int,
                itemData: Map<String, Any>
            ): IamportPaymentResult {
                Log.i(TAG, "iamPortResponse: $iamPortResponse")
                try {
                    if (iamPortResponse != null) {
                        // Either success flag is enough; both are nullable, and a null flag does
                        // not equal true.
                        if (iamPortResponse.imp_success == true || iamPortResponse.success == true) {
                            if (item != null) {
                                // The !! asserts that both ids are present on success. If either
                                // is null, the exception is caught below, an alert is shown and an
                                // empty result is returned.
                                return IamportPaymentResult(
                                    iamPortResponse.imp_uid!!,
                                    iamPortResponse.merchant_uid!!
                                )
                            } else {
                                return IamportPaymentResult()
                            }
                        } else {
                            // Falls back to the generic payment error text when the SDK sends no
                            // error_msg.
                            showAlert(
                                iamPortResponse.error_msg ?: resources.getString(
                                    R.string.msg_error_payment
                                )
                            )
                            return IamportPaymentResult()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())

                    showAlert(
                        iamPortResponse?.error_msg ?: resources.getString(
                            R.string.msg_error_payment
                        )
                    )
                }
                // Reached for a null response, with no alert, and after a caught exception.
                return IamportPaymentResult()

            }
        }

    /**
     * Returns true only if every permission in FILES_PERMISSIONS is granted; which permissions
     * those are depends on the API level, see the companion.
     */
    private fun filesPermissionsGranted(): Boolean {
        for (permission in FILES_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Double-tap guard: returns true when called within 1500 ms of the previous call. For example,
     * calls at uptime 10000 and 11200 give a gap of 1200 and true. The timestamp is updated on
     * every call, including those reported as repeats, so taps one second apart keep returning
     * true.
     */
    fun checkOverlap(): Boolean {
        val cTime = SystemClock.uptimeMillis()
        val time = cTime - mLastClickTime
        mLastClickTime = cTime
        // A gap of exactly 1500 ms still counts as a repeat, since only a strictly larger gap
        // gives false.
        return !(time > 1500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In the ohmyapp variant with a blank ohmyServiceUrl the ohmyToken is used; in every other
        // case the regular token is used. The !! calls require these options to be non-null before
        // any subclass is created.
        token = if (isOhmyapp())
            if (appOption.ohmyServiceUrl!!.isBlank())
                appOption.ohmyToken!! else appOption.token!!
        else appOption.token!!
        // Binds disposable, the container every subscription in this class is added to, to this
        // activity's lifecycle.
        disposable.bindTo(lifecycle)
        // If the shared Retrofit interface is not initialised, the app is relaunched through
        // LoadingActivity. triggerRestart ends the process, so the rest of onCreate does not run
        // in that case.
        if (!HttpAppClient.checkAppRetrofitInterfaceInit()) {
            triggerRestart(this)
        }
        this.firebaseAnalytics = Firebase.analytics
        // downloadManager is lateinit and must be assigned here before download(), the receiver or
        // a permission result uses it.
        this.downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        // The flagged overload exists from API 33. Here the receiver is marked exported so
        // broadcasts sent by the system download service can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onDownloadComplete, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(onDownloadComplete, filter)
        }
        // Replaces the default handler for all threads each time any subclass is created; see
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler())
    }

    //region "  onStart "
    override fun onStart() {
        super.onStart()
        try {
            // The JSONObject is used for the click check, and a Jackson map copy of the same text
            // is what deepLinkBranch receives.
            val sharedPref = Branch.getInstance().latestReferringParams
            val referringParams = ObjectMapper().readValue(sharedPref.toString(), Map::class.java)
            Branch.getInstance().firstReferringParams

            // Only sessions opened from a Branch link are routed. getBoolean throws if the key is
            // missing, and that exception, like any other from deepLinkBranch, is caught and
            // logged below.
            if (sharedPref.length() != 0 && sharedPref.getBoolean("+clicked_branch_link")
            ) {
                deepLinkBranch(referringParams as MutableMap<String, Any?>)
                Branch.getInstance().resetUserSession()
            }
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
    }
    //endregion

    override fun onResume() {
        super.onResume()
        // Recomputed here as well as in onCreate, so the token and user info match the options
        // current at each resume.
        token = if (isOhmyapp())
            if (appOption.ohmyServiceUrl!!.isBlank())
                appOption.ohmyToken!! else appOption.token!!
        else appOption.token!!

        // The user info string is taken from the same option set as the token and parsed to JSON.
        // deepLink reads it to resolve userInfo values.
        baseUserInfo = toJsonObject(if (isOhmyapp())
            if (appOption.ohmyServiceUrl!!.isBlank())
                appOption.ohmyUserInfo else appOption.userInfo
        else appOption.userInfo)
        // A stored dynamicLink is parsed on each resume until deepLink or eventFlow clears it.
        // getQuery gives the decoded query, which is split on & and then =. For example,
        // 'type=list&metaCode=a&x' gives {type=list, metaCode=a, x=''}. 'a=b=c' keeps only b, and
        // a repeated key keeps its last value.
        if (!appOption.dynamicLink.isNullOrBlank()) {
            val params: MutableMap<String, Any> = mutableMapOf()
            if (URI(appOption.dynamicLink).query != null) {
                if (!URI(appOption.dynamicLink).query.isBlank()) {
                    for (param in URI(appOption.dynamicLink).query.split("&")) {
                        params[param.split("=")[0]] = param.split("=").getOrElse(1) { "" }
                    }
                }
            }
            deepLink(params)
        }
        // Resets the double-tap guard for the resumed screen.
        mLastClickTime = 0L
    }

    /**
     * Routes a dynamic-link map after a 1 s delay. For type eventFlow it requires a login and
     * posts the documentJson.* params to eventFlow. qrCodeData is stored in the options, and any
     * other type goes to linkAction. A map without 'type', or an eventFlow link with no login,
     * leaves dynamicLink set, so it is parsed again on the next resume.
     */
    private fun deepLink(params: MutableMap<String, Any>) {
        // The no-argument Handler binds to the calling thread's looper, which is the main one when
        // called from onResume.
        Handler().postDelayed({
            if (params.containsKey("type")) {
                if (params["type"] == "eventFlow") {
                    // Login counts as present if either the current token or ohmyToken is
                    // non-blank.
                    if (token.isBlank() && this.appOption.ohmyToken!!.isBlank()) {
                        showConfirmDialog(
                            this,
                            resources.getString(R.string.msg_error_login_title),
                            resources.getString(R.string.msg_error_login),
                            resources.getString(R.string.str_login_button),
                            resources.getString(R.string.str_cancel)
                        ).filter { it!! }.subscribe {
                        }.addTo(disposable)
                    } else {
                        // Flattens prefixed params into one map. 'documentJson.title'=x becomes
                        // title=x, and a receiveData key is stored under its third dot part.
                        // mapKeys is used only to visit each entry.
                        val documentJson: MutableMap<String, Any> = mutableMapOf()
                        // keys look like "documentJson.<field>" or "documentJson.receiveData.<field>"
                        val documentJ = params.mapKeys {
                            if (it.key.contains("documentJson")) {
                                if (it.key.contains("receiveData")) {
                                    // split('.')[2] needs at least three dot parts, so a bare
                                    // 'documentJson.receiveData' key throws
                                    // IndexOutOfBoundsException.
                                    documentJson[it.key.split(".")[2]] =
                                        if (it.value.toString().contains("userInfo")) {
                                            // A value mentioning userInfo is passed, together with
                                            // the current baseUserInfo as a map, to dataReturn,
                                            // and its result is sent as a string.
                                            dataReturn(
                                                ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java),
                                                it.value.toString()
                                            ).toString()
                                        } else {
                                            it.value
                                        }
                                } else {
                                    documentJson[it.key.split(".")[1]] = it.value
                                }
                            }
                        }
                        // An absent eventType or collectionName is sent as the text 'null', since
                        // toString on a null map value gives that.
                        eventFlow(
                            params["eventType"].toString(),
                            params["collectionName"].toString(),
                            documentJson
                        )
                    }
                } else if (params["type"] == "qrCodeData") {
                    appOption.qrCodeData = params["qrCodeData"].toString()
                    // Cleared so the next resume does not handle the same link again.
                    appOption.dynamicLink = ""
                } else {
                    // linkAction opens the target screen; the link is cleared afterwards so it
                    // runs once.
                    linkAction(params)
                    appOption.dynamicLink = ""
                }
            }
        }, 1000)
    }

    /**
     * Same routing as deepLink, but for Branch params: it runs immediately, reads the event data
     * from one JSON-string parameter, and does not clear appOption.dynamicLink itself.
     */
    private fun deepLinkBranch(params: MutableMap<String, Any?>) {
        if (params.containsKey("type")) {
            if (params["type"] == "eventFlow") {
                if (token.isBlank() && this.appOption.ohmyToken!!.isBlank()) {
                    showConfirmDialog(
                        this,
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter { it!! }.subscribe {
                    }.addTo(disposable)
                } else {
                    var documentJson: MutableMap<String, Any?> = mutableMapOf()

                    // the "documentJson" parameter carries the event data as a JSON string
                    params.mapKeys {
                        if (it.key.contains("documentJson")) {
                            // If several keys contain 'documentJson', the last one visited wins. A
                            // value that is not valid JSON makes readValue throw, and onStart
                            // catches and logs that.
                            documentJson = ObjectMapper().readValue(
                                it.value.toString(),
                                MutableMap::class.java
                            ) as MutableMap<String, Any?>
                        }
                    }

                    // With no documentJson key, the map stays empty and is sent as {}.
                    eventFlow(
                        params["eventType"].toString(),
                        params["collectionName"].toString(),
                        documentJson
                    )
                }
            } else if (params["type"] == "qrCodeData") {
                appOption.qrCodeData = params["qrCodeData"].toString()
            } else {
                linkAction(params)
            }
        }
    }


    override fun onPause() {
        // Hides the soft keyboard for the focused view and clears its focus before the activity
        // pauses.
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
        super.onPause()
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        // Every instance that reaches onDestroy registered the receiver in onCreate, since the
        // only early exit there ends the process.
        unregisterReceiver(onDownloadComplete)
        super.onDestroy()
    }

    /**
     * Starts LoadingActivity in a new task, finishes the activity and then exits the VM with
     * status 0.
     */
    private fun triggerRestart(context: Context) {
        val intent = Intent(context, LoadingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
        Runtime.getRuntime().exit(0)
    }

    /**
     * Stores the url and name in fields first, so that if permission has to be requested,
     * onRequestPermissionsResult can enqueue the same download later under request code 12. The
     * file goes to the public Downloads folder under fileName, and its notification stays after
     * completion.
     */
    fun download(url: String, fileName: String) {
        downloadFileName = fileName
        downloadUrl = url
        if (filesPermissionsGranted()) {
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                downloadFileName
            )

            val request: DownloadManager.Request =
                DownloadManager.Request(Uri.parse(downloadUrl))
                    .setTitle(downloadFileName)
                    .setDescription("Downloading Dev Summit")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(file))
                    .setRequiresCharging(false)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
            // Each call replaces downloadId, so the receiver tracks only the most recent single
            // download and this id is not added to downloadIds.
            downloadId = downloadManager.enqueue(request)
        } else {
            ActivityCompat.requestPermissions(
                this,
                FILES_PERMISSIONS,
                REQUEST_FILE_DOWNLOAD_PERMISSIONS
            )
        }
    }

    /**
     * Each item map supplies 'path' and 'name'. The list is kept in downloadFileList for a replay
     * under request code 13, and every enqueued id is added to downloadIds, where the receiver
     * matches it.
     */
    fun download(downloadItem: List<Map<*, *>>) {
        downloadFileList = downloadItem as MutableList<Map<String, Any>>
        if (filesPermissionsGranted()) {
            for (download in downloadFileList) {
                val downloadUrl =
                    if (download["path"].toString().contains("http"))
                        download["path"].toString()
                    else
                        "https://" + (if (appOption.ohmyServiceUrl!!.isBlank()) "app-server.example/" else appOption.ohmyServiceUrl + "/") + download["path"]
                var fileName = download["name"].toString()
                // The extension is the text after the last dot in the last path segment:
                // '.../docs/report.pdf' gives 'pdf', and '.../docs/report' gives ''. It is
                // appended only when the name has no dot, so 'report' becomes 'report.pdf'.
                val ext = downloadUrl?.substringAfterLast('/')?.substringAfterLast('.', "")!!
                if (ext.isNotEmpty() && !fileName.contains(".")) {
                    fileName += ".$ext"
                }
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
                )

                val request: DownloadManager.Request =
                    DownloadManager.Request(Uri.parse(downloadUrl))
                        .setTitle(fileName)
                        .setDescription("Downloading Dev Summit")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationUri(Uri.fromFile(file))
                        .setRequiresCharging(false)
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true)

                downloadId = downloadManager.enqueue(request)
                // Recorded so the completion receiver reports each list item once.
                downloadIds.add(downloadId)
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                FILES_PERMISSIONS,
                REQUEST_FILE_DOWNLOAD_LIST_PERMISSIONS
            )
        }
    }

    /**
     * Opens a screen chosen by the map's 'type'. With a token, all the types below are handled.
     * With only ohmyToken, only ohmyappRead is handled. With neither, only list, read and
     * multiList are handled, and other types are ignored. metaCode and itemId become the text
     * 'null' when absent, while findByMeta defaults to empty and is passed only when non-blank.
     */
    private fun linkAction(params: MutableMap<*, *>) {
        val metaCode = params["metaCode"].toString()
        val findByMeta = if (params.containsKey("findByMeta"))
            params["findByMeta"].toString()
        else ""
        val itemId = params["itemId"].toString()
        if (token.isNotBlank()) {
            when (params["type"]) {
                "list" -> {
                    val intent = Intent(this, OhmyBasicActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (findByMeta.isNotBlank())
                        intent.putExtra("findByMeta", findByMeta)
                    if (params.containsKey("isToolbar"))
                        // isToolbar is forwarded only when the key is present; otherwise no extra
                        // is added.
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))

                    startActivity(
                        intent
                    )
                }
                "read" -> {
                    val intent = Intent(this, OhmyDetailActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (findByMeta.isNotBlank())
                        intent.putExtra("findByMeta", findByMeta)
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))
                    // itemId is always added here, as 'null' text if the param was missing.
                    intent.putExtra("itemId", itemId)
                    startActivity(
                        intent
                    )
                }
                "ohmyappRead" -> {
                    // Inside a served app of the ohmyapp package, with a non-blank service URL and
                    // token, the served-app options are cleared, the chat socket is closed and the
                    // base URL is reset. getProperties then reloads settings and reopens the main
                    // screen with itemId. Otherwise the detail screen opens directly.
                    if (isOhmyapp(this.packageName) && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                        appOption.ohmyPackage = ""
                        appOption.ohmyServiceUrl = ""
                        appOption.ohmyServiceId = ""
                        appOption.myService = false
                        appOption.ohmyappAdminAutoLogin = false
                        appOption.appName = ""

                        webSocketChat?.DisConnection()
                        HttpAppClient.setUrl("app-server.example/")
                        getProperties(itemId)
                    } else {
                        val intent =
                            Intent(this, OhmyappDetailOtherActivity::class.java)
                        intent.putExtra("itemId", itemId)
                        startActivity(
                            intent
                        )
                    }
                }
                "edit", "create" -> {
                    val intent = Intent(this, OhmyCrudActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    // An absent itemId is 'null' text, not blank, so it is still added; only an
                    // explicitly blank itemId is left out.
                    if (itemId.isNotBlank())
                        intent.putExtra("itemId", itemId)
                    if (findByMeta.isNotBlank())
                        intent.putExtra("findByMeta", findByMeta)
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))
                    startActivity(
                        intent
                    )
                }
                "multiList" -> {
                    val intent = Intent(this, OhmyMultiBasicActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (params.containsKey("isNested"))
                        intent.putExtra("isNested", parseBoolean(params["isNested"]))
                    if (params.containsKey("initRefresh"))
                        intent.putExtra("initRefresh", parseBoolean(params["initRefresh"]))
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))
                    startActivity(
                        intent
                    )
                }
                "webView" -> {
                    val url = params["url"].toString()
                    callWeb(url)
                }
                "tabChange" -> {
                    // Tab values may arrive as '2.0', so the text goes through Double first: '2.0'
                    // gives 2. Non-numeric text throws NumberFormatException.
                    val tabIndex = params["tab"].toString().toDouble().toInt()
                    navIndex = tabIndex
                }
            }
        } else if (this.appOption.ohmyToken!!.isNotBlank()) {
            // Without the regular token, only the ohmyapp detail link is honoured when ohmyToken
            // is set.
            if (params["type"] == "ohmyappRead") {
                if (isOhmyapp(this.packageName) && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                    appOption.ohmyPackage = ""
                    appOption.ohmyServiceUrl = ""
                    appOption.ohmyServiceId = ""
                    appOption.myService = false
                    appOption.ohmyappAdminAutoLogin = false
                    appOption.appName = ""

                    webSocketChat?.DisConnection()

                    // Unlike the branch above, the base URL is not reset before getProperties;
                    // getProperties sets it on success.
                    getProperties(itemId)
                } else {
                    val intent =
                        Intent(this, OhmyappDetailOtherActivity::class.java)
                    intent.putExtra("itemId", itemId)
                    startActivity(
                        intent
                    )
                }
            }
        } else {
            // With no login at all, only browsing screens open; other types are ignored.
            when (params["type"]) {
                "list" -> {
                    val intent = Intent(this, OhmyBasicActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (findByMeta.isNotBlank())
                        intent.putExtra("findByMeta", findByMeta)
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))

                    startActivity(
                        intent
                    )
                }
                "read" -> {
                    val intent = Intent(this, OhmyDetailActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (findByMeta.isNotBlank())
                        intent.putExtra("findByMeta", findByMeta)
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))
                    intent.putExtra("itemId", itemId)
                    startActivity(
                        intent
                    )
                }
                "multiList" -> {
                    val intent = Intent(this, OhmyMultiBasicActivity::class.java)
                    intent.putExtra("metaCode", metaCode)
                    if (params.containsKey("isNested"))
                        intent.putExtra("isNested", parseBoolean(params["isNested"]))
                    if (params.containsKey("initRefresh"))
                        intent.putExtra("initRefresh", parseBoolean(params["initRefresh"]))
                    if (params.containsKey("isToolbar"))
                        intent.putExtra("isToolbar", parseBoolean(params["isToolbar"]))
                    startActivity(
                        intent
                    )
                }
            }
        }
    }

    /**
     * Posts an event with the bearer token and locale. A reply code of 1 means success. For
     * 'callbackWeb' the message is a URL opened in a browser; otherwise a message containing
     * 'pageType' is read as a map that picks the screen to open. Any other code shows the message
     * as an alert. dynamicLink is cleared on error and at the end of the success handler.
     */
    private fun eventFlow(
        eventType: String,
        collectionName: String,
        documentJson: MutableMap<*, *>
    ) {
        val call =
            HttpAppClient.appInstance.requestEventFlow(
                "Bearer $token",
                collectionName,
                eventType,
                JSONObject(documentJson),
                appOption.sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())

        call.subscribeBy(onError = {
            appOption.dynamicLink = ""
            errorLog(TAG, it)
            Toast.makeText(
                this,
                resources.getString(R.string.msg_error_server),
                Toast.LENGTH_SHORT
            ).show()
        }, onSuccess = {
            Log.i(TAG, "eventFlow:onSuccess: $it")
            if (it.code == 1) {
                if (eventType == "callbackWeb") {
                    callWeb(it.message.toString())
                } else {
                    // The check runs on the message's text form, so any message whose text
                    // contains pageType goes on to toMapAny.
                    if (it.message.toString().contains("pageType")) {
                        val documentJson = toMapAny(it.message)
                        when (documentJson["pageType"]) {
                            "read" -> {
                                val intent = Intent(
                                    this,
                                    OhmyDetailActivity::class.java
                                )
                                // Missing metaCode or itemId are sent as the text 'null'.
                                intent.putExtra("metaCode", documentJson["metaCode"].toString())
                                intent.putExtra("itemId", documentJson["itemId"].toString())
                                if(documentJson.containsKey("findByMeta"))
                                    intent.putExtra("findByMeta", documentJson["findByMeta"].toString())
                                startActivity(
                                    intent
                                )
                            }
                            "create", "edit" -> {
                                val intent = Intent(
                                    this,
                                    OhmyCrudActivity::class.java
                                )
                                intent.putExtra("metaCode", documentJson["metaCode"].toString())
                                if(documentJson.containsKey("itemId"))
                                    intent.putExtra("itemId", documentJson["itemId"].toString())
                                if(documentJson.containsKey("findByMeta"))
                                    intent.putExtra("findByMeta", documentJson["findByMeta"].toString())
                                startActivity(
                                    intent
                                )
                            }
                            "list" -> {

                            }
                            "multiList" -> {
                                val intent = Intent(
                                    this,
                                    OhmyMultiBasicActivity::class.java
                                )
                                intent.putExtra("metaCode", documentJson["metaCode"].toString())
                                if (documentJson.containsKey("isNested"))
                                    intent.putExtra(
                                        "isNested",
                                        parseBoolean(documentJson["isNested"])
                                    )
                                // Unlike the other flags, initRefresh is cast rather than parsed,
                                // so the reply must carry a real boolean here; a string such as
                                // 'true' throws ClassCastException.
                                if (documentJson.containsKey("initRefresh"))
                                    intent.putExtra(
                                        "initRefresh",
                                        documentJson["initRefresh"] as Boolean
                                    )
                                if (documentJson.containsKey("isToolbar"))
                                    intent.putExtra("isToolbar", parseBoolean(documentJson["isToolbar"]))
                                startActivity(
                                    intent
                                )
                            }
                            "webView" -> {
                                val url = documentJson["url"].toString()
                                callWeb(url)
                            }
                            "tabChange" -> {
                                // Sets navIndex, then switches the tab on the foreground activity
                                // if it is one of the two main screens. Any other foreground
                                // activity makes this activity finish. The OhmyappMainActivity
                                // check comes first because that name also contains
                                // 'MainActivity'. A null foreground activity throws, and the
                                // exception is caught and logged.
                                navIndex = documentJson["tab"].toString().toDouble().toInt()
                                try {
                                    if (App.foreground.foregroundActivity!!.localClassName.contains("OhmyappMainActivity")) {
                                        (App.foreground.foregroundActivity!! as OhmyappMainActivity).replaceFragment(
                                            documentJson["tab"].toString().toDouble().toInt()
                                        )
                                    } else if (App.foreground.foregroundActivity!!.localClassName.contains("MainActivity")) {
                                        (App.foreground.foregroundActivity!! as MainActivity).replaceFragment(
                                            documentJson["tab"].toString().toDouble().toInt()
                                        )
                                    } else {
                                        this.finish()
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, e.stackTraceToString())
                                }
                            }
                        }
                    }
                }
            } else {
                // A non-success reply with no message shows nothing.
                if (it.message != null)
                    showAlert(it.message.toString())
            }
            appOption.dynamicLink = ""
        }).addTo(this.disposable)
    }

    private fun callWeb(url: String) {
        if (!url.contains("http")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Builds a one-off Retrofit client for the default server and fetches the '_properties' meta.
     * With an 'apps' list, it applies the first app in list order whose appName equals
     * appOption.appName or whose aos packageName matches this package or ohmyPackage. It then
     * opens the main screen with itemId and finishes this task's activities. Without 'apps', an
     * alert is shown and this activity finishes when the alert is done. The common and socket
     * settings are applied afterwards in both cases.
     */
    private fun getProperties(itemId: String) {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://app-server.example/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val call =
            retrofit.create(RetrofitInterface::class.java).requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())

        call.subscribeBy(onError = {
            errorLog(TAG, it)
            Toast.makeText(
                this,
                resources.getString(R.string.msg_error_server),
                Toast.LENGTH_SHORT
            ).show()
        }, onSuccess = {
            if (it.containsKey("apps")) {
                val apps = toListAny(it["apps"])!!
                // The base URL is reset before the matching app's settings are applied.
                HttpAppClient.setUrl("app-server.example/")
                for (app in apps) {
                    val appSetting = toMapAny(app)
                    if (appOption.appName == appSetting["appName"]) {
                        setAppSetting(appSetting)
                        break
                    } else {
                        if (toMapAny(appSetting["aos"])["packageName"] == this.packageName || toMapAny(
                                appSetting["aos"]
                            )["packageName"] == appOption.ohmyPackage
                        ) {
                            setAppSetting(appSetting)
                            break
                        }
                    }
                }
                Log.e(TAG, "deepLink4 :$itemId")
                // OhmyappMainActivity is chosen only when both the package and the current options
                // count as ohmyapp; isOhmyapp() runs after setAppSetting may have changed the
                // options.
                val intent =
                    if (isOhmyapp(this.packageName) && isOhmyapp()) Intent(this, OhmyappMainActivity::class.java)
                    else Intent(this, MainActivity::class.java)
                intent.putExtra("itemId", itemId)
                intent.putExtra("isOhmyappDetail", true)
                startActivity(intent)
                // Clears the task's activities so the newly started main screen is the only one
                // left.
                this.finishAffinity()
            } else {
                showAlertDialogNoTitle(
                    this,
                    resources.getString(R.string.msg_properties_server_error)
                ).toObservable().subscribe { this.finish() }
            }

            if (it.containsKey("common")) {
                setCommonSetting(it["common"] as Map<*, *>)
            }
            if (it.containsKey("socket") && it["socket"] != null) {
                // The socket map is applied only if it has isActive and that value parses as true.
                if ((it["socket"] as Map<*, *>).containsKey("isActive") && parseBoolean(
                        (it["socket"] as Map<*, *>)["isActive"].toString(),
                        false
                    )
                ) {
                    setSocket(it["socket"] as Map<*, *>)
                }
            }
        }).addTo(this.disposable)
    }

    /**
     * Gives payment screens the shared callback; it already shows an alert for failed responses.
     */
    fun getIamportCallBackListener(): ICallbackPaymentResult {
        return this.iamportCallBackListener
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array, as Android delivers when the request is interrupted, counts as
        // denied. Denial enqueues nothing and shows nothing.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            REQUEST_FILE_DOWNLOAD_PERMISSIONS -> if (granted) {
                // Replays the single download saved in the fields by download(url, fileName).
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    downloadFileName
                )

                val request: DownloadManager.Request =
                    DownloadManager.Request(Uri.parse(downloadUrl))
                        .setTitle(downloadFileName)
                        .setDescription("Downloading Dev Summit")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationUri(Uri.fromFile(file))
                        .setRequiresCharging(false)
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true)

                downloadId = downloadManager.enqueue(request)
            }
            REQUEST_FILE_DOWNLOAD_LIST_PERMISSIONS -> if (granted) {
                // Replays the list saved by download(list), with the same URL, extension and id
                // rules.
                for (download in downloadFileList) {
                    val downloadUrl =
                        if (download["path"].toString().contains("http")) download["path"].toString() else
                            "https://" + (if (appOption.ohmyServiceUrl!!.isBlank()) "app-server.example/" else appOption.ohmyServiceUrl + "/") + download["path"]
                    var fileName = download["name"].toString()
                    val ext = downloadUrl?.substringAfterLast('/')?.substringAfterLast('.', "")!!
                    if (ext.isNotEmpty() && !fileName.contains(".")) {
                        fileName += ".$ext"
                    }
                    val file = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        fileName
                    )
                    val request: DownloadManager.Request =
                        DownloadManager.Request(Uri.parse(downloadUrl))
                            .setTitle(fileName)
                            .setDescription("Downloading Dev Summit")
                            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            .setDestinationUri(Uri.fromFile(file))
                            .setRequiresCharging(false)
                            .setAllowedOverMetered(true)
                            .setAllowedOverRoaming(true)

                    downloadId = downloadManager.enqueue(request)
                    downloadIds.add(downloadId)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //region "BlueTooth"

    private fun showAlert(msg: String) {
        // Shows a title-less dialog and ignores its result; the subscription is held in
        // disposable.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(this.disposable)
    }

    /**
     * Launches a GlobalScope coroutine, not bound to this activity's lifecycle, that reads the
     * shared Bluetooth socket into the buffer. It stops at end of stream (-1), when the socket or
     * stream is null, or on IOException.
     */
    fun startReceivingData() {
        val buffer = ByteArray(1024)  // 데이터를 저장할 버퍼. 적절한 크기로 조정
        var bytes = 0

        GlobalScope.launch {
            receiveData(kotlin.jvm.internal.Ref.IntRef(), buffer)
            while (true) {
                try {
                    // The Elvis break makes a missing socket or stream end the loop the same way
                    // end of stream does.
                    bytes = App.bluetoothSocket?.inputStream?.read(buffer) ?: break
                    if (bytes == -1) break
                } catch (e: IOException) {
                    e.printStackTrace()
                    break
                }
            }
        }
    }

    /**
     * Writes the string's UTF-8 bytes to App.outputStream on the calling thread. On IOException it
     * shows a toast, which needs a thread with a Looper, such as the main thread.
     */
    fun sendBluetoothData(data: String) {
        try {
            val outputStream: OutputStream = App.outputStream
            outputStream.write(data.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "Failed to send data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Closes the shared socket; errors are only printed.
     */
    fun disconnectDevice() {

        try {
            App.bluetoothSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only if the adapter is on and, from API 31, BLUETOOTH_CONNECT is granted; below API 31
     * no runtime check applies. If the condition fails, nothing is shown.
     */
    fun disableBluetooth() {
        try {
            if (App.bluetoothAdapter.isEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                App.bluetoothAdapter.disable()
                Toast.makeText(this, "Bluetooth disabled", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Failed to Bluetooth disabled", Toast.LENGTH_SHORT).show()
        }
    }
    //endregion

    interface ICallbackPaymentResult {
        /**
         * Implemented by the listener above; position defaults to 0 for callers that leave it out.
         */
        fun result(
            iamPortResponse: IamPortResponse?,
            item: Map<*, *>?,
            position: Int = 0,
            itemData: Map<String, Any>
        ): IamportPaymentResult
    }

    /**
     * Empty default for the click interface; subclasses override it as needed.
     */
    override fun onClick(v: View?) {
    }

    /**
     * Returns false, so a long click is not consumed unless a subclass overrides this.
     */
    override fun onLongClick(v: View?): Boolean {
        return false
    }



    /**
     * Installed as the default handler for every thread. In the ohmyapp package it first clears
     * the served-app login, URL, id and myService options. Then it logs the trace, shows a toast,
     * moves the task back, removes it and kills the process.
     */
    inner class ExceptionHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread?, e: Throwable?) {
            if (isOhmyapp(this@BaseActivity.packageName)) {
                this@BaseActivity.appOption.ohmyappAdminAutoLogin = false
                this@BaseActivity.appOption.ohmyServiceUrl = ""
                this@BaseActivity.appOption.ohmyServiceId = ""
                this@BaseActivity.appOption.myService = false
            }
            e?.printStackTrace()
            Log.e(TAG, "uncaughtException:\n${e?.stackTraceToString()}")
            showToast(this@BaseActivity, resources.getString(R.string.msg_error_unknown))
            this@BaseActivity.moveTaskToBack(true)
            this@BaseActivity.finishAndRemoveTask()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    companion object {
        const val TAG = "BaseActivity"
        /**
         * The two request codes tell a single-file download apart from a list download when
         * permission results arrive.
         */
        const val REQUEST_FILE_DOWNLOAD_PERMISSIONS = 12
        const val REQUEST_FILE_DOWNLOAD_LIST_PERMISSIONS = 13
        /**
         * From API 33, storage reads are split into three media permissions, and all three must be
         * granted for filesPermissionsGranted to pass. Computed on each access.
         */
        private val FILES_PERMISSIONS: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Subscriptions added here are bound to the lifecycle in onCreate.
     */
    val disposable = AutoDisposable()
    val appOption: AppOptions = App.appOptions
    val db: OhmyAppDatabase = App.db
    /**
     * Bearer token for eventFlow; set in onCreate and onResume, or through setToken.
     */
    var token: String = ""
    var baseUserInfo = JSONObject()
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * -1 until the first enqueue; afterwards it holds the most recently enqueued id.
     */
    var downloadId: Long = -1
    /**
     * Ids from list downloads that are still waiting for their completion broadcast.
     */
    private val downloadIds = mutableSetOf<Long>()
    lateinit var downloadManager: DownloadManager
    var downloadUrl: String = ""
    var downloadFileName: String = ""
    /**
     * Kept so a list download can be replayed after permission is granted.
     */
    var downloadFileList: MutableList<Map<String, Any>> = mutableListOf()
    var dynamicLink: Uri? = null

    var dynamicLinkData: MutableMap<String, Any> = mutableMapOf()

    // Accessors subclasses call in getter/setter form; JVM names set apart from the properties' own.
    @JvmName("appOptionOf") fun getAppOption(): AppOptions = appOption
    @JvmName("disposableOf") fun getDisposable(): AutoDisposable = disposable
    @JvmName("tokenOf") fun getToken(): String = token
    @JvmName("tokenTo") fun setToken(token: String) { this.token = token }
    @JvmName("baseUserInfoOf") fun getBaseUserInfo(): JSONObject = baseUserInfo
    @JvmName("baseUserInfoTo") fun setBaseUserInfo(info: JSONObject) { baseUserInfo = info }
    /**
     * Turns on opening of finished downloads in the completion receiver.
     */
    @JvmName("downloadFileOpenTo") fun setDownloadFileOpen(open: Boolean) { isDownloadFileOpen = open }
}
