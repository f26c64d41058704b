/*
 * Serves as an open base fragment that gathers helpers shared by screens. It reads the session
 * token and user info from App.appOptions, throttles repeated clicks, downloads files through
 * DownloadManager and reacts to their completion, sends data over Bluetooth or shuts it down
 * through objects held by App, and turns Iamport payment responses into IamportPaymentResult
 * values. onCreate must run first, since it binds the disposable, sets firebaseAnalytics and
 * downloadManager and registers the download receiver that onDestroy unregisters. download and
 * onRequestPermissionsResult share downloadUrl and downloadFileName, so a download asked for
 * before storage permission is granted resumes with the same values once the user allows it.
 */
package io.syveren.ui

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
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.iamport.sdk.data.sdk.IamPortResponse

import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.model.IamportPaymentResult
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toJsonObject

import java.io.File
import java.io.IOException

import org.json.JSONObject

/**
 * 공통함수 클래스
 */
open class BaseFragment : Fragment(), Interaction {

    companion object {
        const val TAG: String = "BaseFragment"

        // --잘 모르면건들지마시오--
        const val REQUEST_FILE_DOWNLOAD_PERMISSIONS = 12
        // 스토리지 권한
        private val FILES_PERMISSIONS: Array<String>
            get() = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
                // From API 33 (TIRAMISU) the getter returns three media permissions, and every one
                // must be granted both in filesPermissionsGranted and in the permission result
                // before a download is enqueued.
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO
                )
            }
            else{
                // Below API 33 a single read permission is enough, so the checks loop over a
                // one-element array.
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
    }

    val disposable = AutoDisposable()

    // 파일 다운로드 매니저
    lateinit var downloadManager: DownloadManager


    var mLastClickTime = 0L
    lateinit var firebaseAnalytics : FirebaseAnalytics

    /**
     * Holds the object App.appOptions referred to when this fragment was constructed; token and
     * user info are always read through this field, never through App directly.
     */
    var appOption: AppOptions = App.appOptions

    // 토큰값
    var token = ""

    // 사용자 정보
    var baseUserInfo = JSONObject()

    /**
     * When true, a successful download is also opened in a viewer; subclasses switch it through
     * setDownloadFileOpen before calling download.
     */
    var isDownloadFileOpen = false

    /**
     * Only the most recent enqueued download is tracked, because each call to download overwrites
     * this id; completion broadcasts for other ids are ignored by the receiver.
     */
    var downloadId : Long = -1L
    var downloadUrl : String = ""
    var downloadFileName : String = ""

    // Accessors subclasses call in getter/setter form; JVM names set apart from the properties' own.
    @JvmName("appOptionOf") fun getAppOption(): AppOptions = appOption
    /**
     * From Kotlin both the property and these functions reach the same backing field, so setting
     * through either one is seen by the other.
     */
    @JvmName("disposableOf") fun getDisposable(): AutoDisposable = disposable
    @JvmName("tokenOf") fun getToken(): String = token
    @JvmName("tokenTo") fun setToken(token: String) { this.token = token }
    @JvmName("baseUserInfoOf") fun getBaseUserInfo(): JSONObject = baseUserInfo
    @JvmName("baseUserInfoTo") fun setBaseUserInfo(info: JSONObject) { baseUserInfo = info }
    @JvmName("downloadFileOpenTo") fun setDownloadFileOpen(open: Boolean) { isDownloadFileOpen = open }

    /**
     * Iamport 결제 콜백 리스너
     */
    val iamportCallBackListener: ICallbackPaymentResult =
    object : ICallbackPaymentResult {
        // A result carrying both uids comes back only when the response reports success and item
        // is non-null; a null response, or success with a null item, falls through to an empty
        // result with no alert.
        override fun result(
            iamPortResponse: IamPortResponse?,
            item: Map<*, *>?,
            position: Int,
            itemData: Map<String, Any>
        ): IamportPaymentResult {
            Log.i(TAG, "iamPortResponse: $iamPortResponse")
            if (iamPortResponse != null) {
                try {
                    // Either flag being true counts as success, so a response that sets only one
                    // of imp_success and success is still accepted.
                    if (iamPortResponse.imp_success == true || iamPortResponse.success == true) {
                        if (item != null) {
                            // If either uid is null the !! throws, which the catch below turns
                            // into the generic payment error alert and an empty result.
                            val impUid = iamPortResponse.imp_uid!!
                            val merchantUid = iamPortResponse.merchant_uid!!
                            return IamportPaymentResult(impUid, merchantUid)
                        }
                    } else {
                        // The response's own error_msg is shown when present, otherwise the app's
                        // generic payment error string; the subscription is added to disposable so
                        // it follows this fragment's lifecycle.
                        showAlertDialogNoTitle(
                            requireActivity(),
                            iamPortResponse.error_msg ?: resources.getString(R.string.msg_error_payment)
                        ).toObservable().subscribe().addTo(disposable)
                        return IamportPaymentResult()
                    }
                } catch (e: java.lang.Exception) {
                    Log.e(TAG, e.stackTraceToString())
                    showAlertDialogNoTitle(
                        requireActivity(),
                        resources.getString(R.string.msg_error_payment)
                    ).toObservable().subscribe().addTo(disposable)
                    return IamportPaymentResult()
                }
            }
            return IamportPaymentResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding the disposable here ties every subscription later added with addTo, such as the
        // payment alerts, to this fragment's lifecycle.
        super.onCreate(savedInstanceState)

        // rx 바인딩
        disposable.bindTo(lifecycle)

        // 구글 애널리틱스-Firebase
        firebaseAnalytics = Firebase.analytics

        // 파일다운로드 매니저 초기화
        downloadManager =
            requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager


        // The receiver hears both completion and notification-click broadcasts; because it is
        // registered on the activity here and removed in onDestroy, these two calls must stay
        // paired.
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        // From API 33 the receiver is registered as exported, because these actions are sent by
        // the download provider, which is a separate app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(onDownloadComplete, filter, Context.RECEIVER_EXPORTED)
        } else {
            requireActivity().registerReceiver(onDownloadComplete, filter)
        }


        // 토큰 설정
        token = if (isOhmyapp()){
            // Precondition: ohmyServiceUrl and the chosen token must be non-null, or the !! throws
            // and onCreate fails. With ohmyapp and a blank service URL the ohmyToken is used;
            // every other case uses token.
            if (appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyToken!!
            }
            else{
                appOption.token!!
            }
        }
        else{
            appOption.token!!
        }


    }

    override fun onResume() {
        super.onResume()

        // 토큰 설정
        token = if (isOhmyapp()){
            // The token is chosen again on each resume so a value changed in appOptions while the
            // fragment was paused is picked up.
            if (appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyToken!!
            }
            else{
                appOption.token!!
            }
        }
        else{
            appOption.token!!
        }

        // 사용자 정보 설정
        baseUserInfo = if (isOhmyapp()){
            if (appOption.ohmyServiceUrl!!.isBlank()){
                appOption.ohmyUserInfo.toJsonObject()
            }
            else{
                appOption.userInfo.toJsonObject()
            }
        }
        else{
            appOption.userInfo.toJsonObject()
        }

        // 중복클릭 초기화
        mLastClickTime = 0L

    }

    override fun onClick(v: View) {}

    override fun onDestroy() {

        // Unregistering comes before super.onDestroy, while requireActivity still finds the
        // activity the receiver was registered on.
        requireActivity().unregisterReceiver(onDownloadComplete)

        super.onDestroy()

    }

    // 중복클릭 체크
    fun checkOverlap(): Boolean {
        // preventing double, using threshold of 1500 ms
        val tempTime = SystemClock.uptimeMillis()
        // Example: a click at uptime 10,000 followed by one at 10,800 gives 800, which is at or
        // under 1500, so the second is reported as a repeat. Since onResume resets the stored time
        // to 0, the first click after resuming compares against boot time and normally passes.
        val elapsedTime = tempTime - mLastClickTime
        mLastClickTime = tempTime
        return elapsedTime <= 1500
    }

    /**
     * 파일 다운로드
     * @param url : 다운받을 파일 URL
     * @param fileName: 다운받을 파일명
     */
    fun download(url : String,fileName:String){

        // Stored before the permission check so that onRequestPermissionsResult can build the same
        // request after the user answers the permission dialog.
        this.downloadFileName = fileName
        this.downloadUrl = url

        if (filesPermissionsGranted()) {
            // The file lands in the public Downloads directory under the given name, and the
            // notification title shows the URL itself.
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                downloadFileName
            )

            val request = DownloadManager.Request(
                Uri.parse(downloadUrl)
            )
                .setTitle(downloadUrl)
                .setDescription("Downloading Dev Summit")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true) // 로밍 네크워크에서의 다운로드 허용 여부

            // Keeping the id lets the completion receiver tell this download apart from any other
            // finishing at the same time.
            downloadId = downloadManager.enqueue(request)
        }
        else {
            requestPermissions(
                FILES_PERMISSIONS,
                REQUEST_FILE_DOWNLOAD_PERMISSIONS
            )

        }

    }


    /**
     * 블루투스 전송 데이터
     * @param data : 전송할 문자열
     */
    fun sendBluetoothData(data: String) {
        try {
            // The string is written as UTF-8 bytes; only an IOException is caught and reported
            // with a toast, so any other exception reaches the caller.
            App.outputStream.write(data.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(requireActivity(), "Failed to send data", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 블루투스 연결해제
     */
    fun disconnectDevice() {
        try {
            // The safe call makes this a no-op when no socket is set.
            App.bluetoothSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun disableBluetooth() {
        try {

            // Nothing happens and no toast is shown when the adapter is already off or, from
            // Android 12, BLUETOOTH_CONNECT is not granted.
            if (App.bluetoothAdapter.isEnabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        android.Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    App.bluetoothAdapter.disable()
                    Toast.makeText(requireActivity(), "Bluetooth disabled", Toast.LENGTH_SHORT).show()
                }
            }

        } catch (e: Exception) {
            // Any exception, including a missing permission raised by disable, is logged and
            // reported with a failure toast.
            e.printStackTrace()
            Toast.makeText(requireActivity(), "Failed to Bluetooth disabled", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty grantResults, as when the dialog is dismissed, or any single denial leaves
            // the download unstarted, and the stored URL and name wait for the next call to
            // download.
            REQUEST_FILE_DOWNLOAD_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {

                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    downloadFileName
                )

                val request = DownloadManager.Request(
                    Uri.parse(downloadUrl)
                )
                    .setTitle(downloadUrl)
                    .setDescription("Downloading Dev Summit")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(file))
                    .setRequiresCharging(false)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true) // 로밍 네크워크에서의 다운로드 허용 여부

                downloadId = downloadManager.enqueue(request)
            }
        }

        // super is called for every request code, after this fragment has handled its own code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun filesPermissionsGranted(): Boolean {
        // Returns false on the first permission not granted, so true means all permissions in
        // FILES_PERMISSIONS are held.
        for (permission in FILES_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(ctxt: Context, intent: Intent) {
            // A broadcast without an id yields -1.
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // Only the download most recently started by this fragment is handled; other
                // completions are dropped.
                if (downloadId == referenceId) {
                    val query = DownloadManager.Query()

                    query.setFilterById(referenceId)

                    val cursor = downloadManager.query(query)

                    // The cursor is closed on both paths: right after reading the status, or below
                    // when the query returned no row.
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)

                        val status = cursor.getInt(columnIndex)
                        cursor.close()

                        // Statuses other than successful or failed, such as paused or running,
                        // return silently with no toast.
                        when (status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {

                                if (isDownloadFileOpen) {
                                    val uri = downloadManager.getUriForDownloadedFile(referenceId)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    // The read grant lets the viewer app open the content URI that
                                    // DownloadManager returns for the finished file.
                                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                                    // startActivity runs on this fragment, so the broadcast must
                                    // arrive while it is still attached to its activity.
                                    startActivity(intent)
                                }

                                Toast.makeText(
                                    ctxt,
                                    resources.getString(R.string.label_complete_download),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            DownloadManager.STATUS_FAILED -> {
                                Toast.makeText(
                                    ctxt,
                                    resources.getString(R.string.label_fail_download),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }

                        }
                        return
                    }
                    cursor.close()
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED == intent.action) {

                // A click on the download notification only shows a toast; the download itself is
                // left alone.
                Toast.makeText(ctxt, "Notification clicked", Toast.LENGTH_SHORT).show()

            }
        }
    }


    /**
     * Iamport 결제 콜백 인터페이스
     */
    interface ICallbackPaymentResult {
        /**
         * position defaults to 0, so callers that have no list position can leave it out.
         */
        fun result(
            iamPortResponse: IamPortResponse?,
            item: Map<*, *>?,
            position: Int = 0,
            itemData: Map<String, Any>
        ): IamportPaymentResult
    }


}
