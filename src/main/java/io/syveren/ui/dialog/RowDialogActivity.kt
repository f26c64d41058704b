/*
 * Shows a dialog-styled screen that lists configurable rows through OhmyBasicRowAdapter and
 * carries out the actions those rows describe. onCreate takes metaData, inputData and preDocument
 * from the shared DocumentObject or from intent extras, and data from DocumentObject; each
 * onResume rebuilds the adapter from these maps. Row callbacks write edited values into both data
 * and inputData and push them to the adapter. Button actions enter action(), which switches on the
 * map's "type" string to open screens, call the server through Rx singles, share links, pay or
 * play sound, and often recurse on a nested "action" map. Results of launched screens return
 * through activityResult, which forwards or runs actions by result code.
 */
package io.syveren.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.iamport.sdk.data.sdk.IamPortRequest
import com.iamport.sdk.data.sdk.IamPortResponse
import com.iamport.sdk.data.sdk.PG
import com.iamport.sdk.data.sdk.PayMethod
import com.iamport.sdk.data.sdk.Period
import com.iamport.sdk.domain.core.Iamport
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.ALL_DISMISS_CODE
import io.syveren.AUTH_INPUT_DATA
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.DialogRowBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.DocumentObject
import io.syveren.model.IamportPaymentResult
import io.syveren.model.db.SearchHistory
import io.syveren.rx.*
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.login.OhmyLoginActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatListActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.ui.qrcode.CreateQrCodeActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.*
import io.syveren.utils.SublimePickerFragment
import io.syveren.utils.eventFlowDocument
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.isOhmyapp
import io.syveren.utils.isTablet
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.setAppSetting
import io.syveren.utils.showAlertDialog
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.syveren.utils.toJsonObject
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.syveren.utils.webSocketChat
import java.io.Serializable
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance owns all the maps below, and the callbacks change them in place. action() reads
 * data, inputData and preDocument at the moment it runs, so an action fired after an edit sees the
 * edited value.
 */
class RowDialogActivity : BaseActivity() {

    /**
     * Id of the shown document, read from data["_id"]["$oid"] in onCreate; it stays null when data
     * has no such key. like, update, report, insertShareLog and the QR screen use it as this
     * document's id.
     */
    private var itemId: String? = null
    /**
     * Set to true when a block or cancel-block request succeeds; getUserInfo then closes this
     * screen once the refreshed user info arrives.
     */
    private var isBlock = false

    /**
     * Meta code from the "metaCode" extra; it keeps the empty default when the extra is absent and
     * is the fallback database name for update and delete.
     */
    private var metaCode = String()
    /**
     * Screen metadata; its "documentMeta" map supplies the default collection name read by like,
     * update, report, block and insertShareLog.
     */
    private var metaData = mutableMapOf<String, Any?>()
    /**
     * The document this dialog shows; row edits, injectData and payment ids are written into it,
     * and several actions resolve their values from it.
     */
    private var data = mutableMapOf<String, Any?>()
    /**
     * Values entered in the rows, kept beside data so that lookups through getDataReturn and the
     * adapter can read user input separately from the stored document.
     */
    var inputData = mutableMapOf<String, Any?>()
    /**
     * Document of the screen that opened this one, passed to every getDataReturn and getVarText
     * lookup as an extra source.
     */
    private var preDocument = mutableMapOf<String, Any?>()
    /**
     * Row definitions handed to the adapter; stays an empty list when the "rowList" extra is
     * missing.
     */
    private var rowList: MutableList<Map<*, *>> = ArrayList()
    /**
     * Set to true after getUserInfo stores fresh user info.
     */
    private var isChangeData = false

    /**
     * Adapter row that opened the date picker or an address sheet; only that row is redrawn when
     * the picked value comes back.
     */
    private var adapterPosition = 0
    /**
     * Row definition of the last date/time click; fragmentCallback marks it with isCallBack =
     * true. The overload without an item leaves whatever map was stored before.
     */
    private var dateItemMap = mutableMapOf<String, Any?>()

    /**
     * Assigned in onCreate and cleared in onDestroy; binding throws outside that span, so Rx
     * callbacks that touch the loading view rely on the activity still being alive.
     */
    private var mBinding: DialogRowBinding? = null
    private val binding get() = mBinding!!
    /**
     * Both are created anew on every initializeData call, so any state set on the adapter lasts
     * only until the next onResume.
     */
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter: OhmyBasicRowAdapter

    /**
     * Saved fileUpload request (item, position, itemData) so onRequestPermissionsResult can run
     * the same upload again once media access is granted.
     */
    private var permissionsAction = mutableMapOf<String, Any?>()
    /**
     * Follow-up action recorded with its position and itemData by fileUpload and inappPayment;
     * this class stores it but does not run it.
     */
    var doAction = mutableMapOf<String, Any?>()
    var resultCode = Variable(ResultCode(-99, ""))


    companion object {
        // Request code passed to requestPermissions by fileUpload and matched in
        // onRequestPermissionsResult.
        private const val REQUEST_FILES_PERMISSIONS = 11
        const val TAG = "RowDialogActivity"

        private val filesPermissions: Array<String>
            get() = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO)
            } else {
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }

        // Storage Permissions
        private val FILES_PERMISSIONS: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) media reads need the three granular permissions, and
                // filesPermissionsGranted requires all of them.
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                // Before Android 13 the single external storage read permission covers file
                // picking.
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }
    }

    /**
     * Replaced by a fresh MediaPlayer whenever onPause or the sound action releases it, so the
     * field holds a released player only after onDestroy.
     */
    private var soundPlayer = MediaPlayer() // sound 를 play 시키기 위해서 필요한 객체

    /**
     * Billing callback for purchases started by the inappPayment action. Nothing happens unless
     * the response code is OK and the purchase list is non-null.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.i(TAG, "purchasesUpdatedListener\n\tbillingResult: $billingResult\n\tpurchases: $purchases")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Each purchase is handled in its own lifecycleScope coroutine, so unfinished
                // handling is cancelled when the activity is destroyed.
                lifecycleScope.launch {
                    handlePurchaseUpdate(purchase)
                }
            }
        }
    }

    /**
     * Built anew by each inappPayment action with purchasesUpdatedListener attached; reading it
     * before the first such action throws because it is lateinit.
     */
    lateinit var billingClient: BillingClient

    /**
     * Key of the input being edited by the date/time picker, and the picker kind ("date", "time"
     * or "datetime"). onDateTimeItemClicked sets both before the picker shows; fragmentCallback
     * and getOptions read them.
     */
    var inputDataId = ""
    var dateTimeType = ""


    /**
     * Writes the picked value under inputDataId into data, inputData and the adapter, with one
     * text format per kind, then redraws the row at adapterPosition.
     */
    var fragmentCallback: SublimePickerFragment.Callback = object : SublimePickerFragment.Callback {
        override fun onDateTimeRecurrenceSet(selectedDate: SelectedDate?,
                                             hourOfDay: Int, minute: Int,
                                             recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?,
                                             recurrenceRule: String?) {
            // Set before the kind is checked, so the flag is stored even when dateTimeType matches
            // no branch and nothing else is written.
            dateItemMap["isCallBack"] = true
            when(dateTimeType) {
                "date" -> {
                    // The picked calendar's millis are read in the device time zone, so the stored
                    // day is the local calendar day; the parse-and-format round trip yields the
                    // same yyyy-MM-dd text.
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    val todayDate: LocalDate = LocalDate.parse(myDate.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    data.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                    inputData.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))))
                }
                "time" -> {
                    // Hour and minute are joined unpadded and parsed with "H:m", then written
                    // padded with zero seconds: hour 9 and minute 5 give "9:5", stored as
                    // 09:05:00.
                    val myTime = LocalTime.parse("$hourOfDay:$minute", DateTimeFormatter.ofPattern("H:m"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))))
                }
                "datetime" -> {
                    // The picker supplies no seconds, so the current clock second is borrowed:
                    // picking 14:30 while the clock shows 12 seconds stores the picked day with
                    // T14:30:12.
                    val localDateTime = LocalDateTime.now()
                    val second = localDateTime.second
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    // The local date, picked hour and minute, and borrowed second are joined
                    // unpadded and parsed with "yyyy-MM-dd H:m:s", then written as ISO local
                    // date-time text.
                    val myTime = LocalDateTime.parse("$myDate $hourOfDay:$minute:$second", DateTimeFormatter.ofPattern("yyyy-MM-dd H:m:s"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))))
                }
            }
            // Only the row that opened the picker is rebound; an unknown dateTimeType writes
            // nothing but still redraws that row.
            viewAdapter.notifyItemChanged(adapterPosition)
        }
        // Cancelling leaves data, inputData and the adapter unchanged.
        override fun onCancelled() {
        }
    }

    /**
     * Single launcher for every screen this activity opens; the branch taken depends on the
     * returned result code, not on which screen returned.
     */
    val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            RESULT_OK -> {
                // A report-type radio result sends its chosen reason to report(); any other OK
                // result passes the returned itemId, or empty text, back to this screen's caller.
                if (result.data?.getStringExtra("type") == "radio" && result.data?.getStringExtra("radioType") == "report") {
                    // The reason picked in RadioDialogActivity is its selected entry's "_name".
                    val selectedItem = (result.data!!.getSerializableExtra("item") as Map<*, *>)["selectedItem"] as Map<*, *>
                    report(selectedItem["_name"].toString())
                } else {
                    // This screen's own launch intent is reused as the result intent, so the
                    // caller gets the original extras plus the returned itemId.
                    intent.putExtra("itemId", (result.data?.getStringExtra("itemId")) ?: "")
                    setResult(RESULT_OK, intent)
                    // On phones the dialog closes with the OK result; on tablets it stays open and
                    // reloads its rows instead.
                    if (!isTablet(this)) {
                        finish()
                    } else {
                        initializeData()
                    }
                }
            }
            DISMISS_CODE -> { // 결과로 받은 액션을 아이템 데이터와 함께 실행
                // Without an "action" extra this code is ignored. itemData comes from the
                // "itemData" extra, else from DocumentObject.data when that holds entries, else an
                // empty map.
                if (result.data!!.hasExtra("action")) {
                    val itemData = if (result.data!!.hasExtra("itemData")) result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                    else if (DocumentObject.data.isNotEmpty()) DocumentObject.data
                    else mutableMapOf()
                    action(result.data!!.getSerializableExtra("action") as Map<*, *>, itemData = itemData)
                }
            }
            TAB_CHANGE_CODE -> { // 탭 인덱스(와 액션)를 호출한 화면에 넘기고 종료
                // A tab change without a tabIndex leaves this screen open and sets no result.
                if (result.data != null && result.data!!.hasExtra("tabIndex")) {
                    val tabIndex = result.data!!.getIntExtra("tabIndex", 0)
                    // The tab index, and the action with its itemData when present, are copied
                    // onto this screen's intent, so the caller receives the same tab change this
                    // screen got.
                    intent.putExtra("tabIndex", tabIndex)
                    if (result.data!!.hasExtra("action")) {
                        intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    setResult(TAB_CHANGE_CODE, intent)
                    this.finish()
                }
            }
            ALL_DISMISS_CODE -> { // 액션을 호출한 화면에 넘기고 종료
                // Unlike the tab branch, the result is set and the screen closes even when no
                // action extra is present.
                if (result.data!!.hasExtra("action")) {
                    intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                    intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                }
                setResult(ALL_DISMISS_CODE, intent)
                this.finish()
            }

            AUTH_INPUT_DATA -> { // 인증정보 취득 후
                // authData is stored in inputData and the adapter, and DocumentObject.data is
                // replaced by a map holding only authData, so an action that falls back to
                // DocumentObject.data sees just that key.
                if (result.data!!.hasExtra("authData")) {
                    val authData: Map<*,*> = result.data!!.getSerializableExtra("authData") as Map<*, *>
                    inputData.put("authData", authData)
                    viewAdapter.setInputData(mutableMapOf("authData" to authData))
                    DocumentObject.data = mutableMapOf("authData" to authData)
                }
                // Runs the returned action with the same itemData fallback order as the
                // DISMISS_CODE branch.
                if (result.data!!.hasExtra("action")) {
                    val itemData = if (result.data!!.hasExtra("itemData")) result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                    else if (DocumentObject.data.isNotEmpty()) DocumentObject.data
                    else mutableMapOf()

                    action(result.data!!.getSerializableExtra("action") as Map<*, *>, itemData = itemData)
                }
            }
        }
    }

    // 스캔한 QR 코드 내용을 VIEW 인텐트로 연다
    val barcodeLauncher = registerForActivityResult(ScanContract()) { result ->
        try {
            // A cancelled scan returns null contents and nothing happens.
            if (result.contents != null) {
                // The scanned text is opened as a VIEW URI; a launch that fails, for example when
                // no app handles the URI, is caught below and shown as the QR code error.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result.contents))
                activityResult.launch(intent)
            }
        } catch (e: Exception) {
            showAlert(resources.getString(R.string.msg_error_qr_code))
            Log.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * JvmName avoids a JVM signature clash with the setter generated for the public inputData
     * property; this call merges entries into the current map rather than replacing it.
     */
    @JvmName("setInputDataFrom")
    fun setInputData(item: Map<String, Any?>) {
        inputData.putAll(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 14 and later use overrideActivityTransition; earlier releases use the older
        // pending transition, both with the same scale animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.view_scale_up, R.anim.view_scale_down)
        } else {
            overridePendingTransition(R.anim.view_scale_up, R.anim.view_scale_down)
        }
        mBinding = DialogRowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // rowList stays empty when the extra is missing.
        if (intent.hasExtra("rowList")) {
            rowList = intent.getSerializableExtra("rowList") as MutableList<Map<*, *>>
        }
        // A non-empty shared DocumentObject map takes precedence over the intent extra for
        // metaData, inputData and preDocument; an empty shared map falls through to the extra.
        if (DocumentObject.metaData.isNotEmpty()) {
            metaData = DocumentObject.metaData
        } else if (intent.hasExtra("metaData")) {
            metaData = intent.getSerializableExtra("metaData") as MutableMap<String, Any?>
        }
        // data comes only from DocumentObject, never from the intent.
        data = DocumentObject.data
        // itemId is set only when _id is a map holding "$oid"; any other _id shape throws on the
        // cast.
        if (data.containsKey("_id")) {
            if ((data["_id"] as Map<*, *>).containsKey("\$oid")) {
                itemId = (data["_id"] as Map<*, *>)["\$oid"].toString()
            }
        }
        if (DocumentObject.inputData.isNotEmpty()) {
            inputData = DocumentObject.inputData
        } else if (intent.hasExtra("inputData")) {
            inputData = intent.getSerializableExtra("inputData") as MutableMap<String, Any?>
        }
        if (DocumentObject.preDocument.isNotEmpty()) {
            preDocument = DocumentObject.preDocument
        } else if (intent.hasExtra("preDocument")) {
            preDocument = intent.getSerializableExtra("preDocument") as MutableMap<String, Any?>
        }
        if (intent.hasExtra("metaCode")) {
            metaCode = intent.getStringExtra("metaCode").toString()
        }
        dateItemMap = mutableMapOf()
        // The progress colour comes from appOption.loading; Color.parseColor throws on text it
        // cannot read.
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
    }
    /**
     * The rows are rebuilt on every resume, so values changed while another screen was on top show
     * up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        initializeData()
    }

    // Builds the row adapter from the current maps and shows it.
    private fun initializeData() {
        // metaCode is a non-null String, so the let block always runs and viewAdapter is always
        // assigned before it is used below.
        metaCode?.let {
            // The adapter receives the live maps, the disposable container and the lifecycle; this
            // activity is passed both as context and as the listener for row events.
            viewAdapter = OhmyBasicRowAdapter(
                this,
                it,
                metaData!!,
                rowList!!,
                data,
                disposable,
                this,
                0,
                false,
                inputData = inputData,
                preDocument = preDocument,
                lifecycle = lifecycle
            )
        }
        // A new layout manager and adapter are set together, so the list is bound afresh from the
        // current maps.
        viewManager = LinearLayoutManager(this,)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }
        viewAdapter!!.notifyDataSetChanged()
    }
    override fun onPause() {
        // Only a playing sound is stopped and released here; the replacement player keeps the
        // field usable by the sound action.
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
            soundPlayer.release()
            soundPlayer = MediaPlayer()
        }
        super.onPause()
    }


    /**
     * The close animation is applied after super.finish(), both through the Android 14 API and
     * through the older call.
     */
    override fun finish() {
        super.finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.view_scale_up,
                R.anim.view_scale_down
            )
        } else {
            @Suppress("DEPRECATION")
            this.overridePendingTransition(R.anim.view_scale_up, R.anim.view_scale_down)
        }
    }

    override fun onDestroy() {
        // mBinding is cleared first; the player is released whether or not it was playing.
        mBinding = null
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        }
        soundPlayer.release()
        super.onDestroy()
    }


    /**
     * Touches whose coordinates fall outside the decor view's hit rectangle are reported as
     * unhandled and not dispatched; all others go through normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val view = window.decorView
        val rect = Rect()
        view.getHitRect(rect)
        return if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Only items carrying an "action" map do anything; that map runs with the row position and the
     * row's data.
     */
    override fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any>) {
        super.onButtonItemClick(item, position, itemData)
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, position, itemData as MutableMap<String, Any?>)
        }
    }

    /**
     * Each edit callback writes the same value into data and inputData and hands the adapter a
     * one-entry map, which keeps the three in step.
     */
    override fun onCrudDataChange(itemId: String, item: Any?) {
        super.onCrudDataChange(itemId, item)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    /**
     * Text edits follow the same three-way write as onCrudDataChange, with the value stored as
     * text.
     */
    override fun onCreateTextChange(item: String, itemId: String) {
        super.onCreateTextChange(item, itemId)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    /**
     * The picked radio value is stored as given, whatever its type.
     */
    override fun onRadioItemClick(item: Any, itemId: String) {
        super.onRadioItemClick(item, itemId)
        data.put(itemId, item)
        inputData.put(itemId, item)
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to item))
    }

    /**
     * Checked items collect in one list per itemId in data and inputData. Checking adds an item
     * once, since an equal item already present is skipped, and unchecking removes it: checking A
     * then B gives [A, B]; unchecking A leaves [B].
     */
    override fun onCheckBoxItemClick(
        item: Map<*, *>,
        itemId: String,
        isChecked: Boolean,
        legoItem: Map<*, *>
    ) {
        super.onCheckBoxItemClick(item, itemId, isChecked, legoItem)
        if (isChecked) {
            // A missing or null entry starts a new list; an existing entry must already be a
            // mutable list or the cast throws.
            if (!data.containsKey(itemId) || data[itemId] == null) {
                data.put(itemId, mutableListOf(item))
            } else {
                if (!((data[itemId] as MutableList<Map<*, *>>).contains(item))) {
                    (data[itemId] as MutableList<Map<*, *>?>).add(item)
                }
            }
            if (!inputData.containsKey(itemId) || inputData[itemId] == null) {
                inputData.put(itemId, mutableListOf(item))
            } else {
                if (!((inputData[itemId] as MutableList<Map<*, *>>).contains(item))) {
                    (inputData[itemId] as MutableList<Map<*, *>?>).add(item)
                }
            }

        } else {
            (data[itemId] as MutableList<Map<*, *>?>).remove(item)
            // inputData is trimmed only when it holds a value for this key, while data is trimmed
            // without a check.
            if (inputData.containsKey(itemId) && inputData[itemId] != null) {
                (inputData[itemId] as MutableList<Map<*, *>?>).remove(item)
            }
        }

        // The adapter receives data's list for this key, not inputData's.
        viewAdapter.setInputData(inputData = mutableMapOf(itemId to (data[itemId] as MutableList<Map<*, *>>)))
    }

    /**
     * Link clicks open either the in-app WebViewActivity through activityResult or an external
     * VIEW intent.
     */
    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) {
        super.onWebBrowserItemClick(url, isLinkWebview)
        try {
            if (isLinkWebview) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", url)
                activityResult.launch(intent)
            } else {
                if (!url.contains("http")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(("http://$url"))))
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse((url))))
                }
            }
        } catch (e: Exception) {
            showAlert(resources.getString(R.string.msg_error_url))
        }
    }

    /**
     * Returns whether dateTimeType is a known kind together with the picker options; callers here
     * use only the options. "datetime" opens on the date picker with both date and time enabled,
     * and range picking is off.
     */
    private fun getOptions(): Pair<Boolean, SublimeOptions> {
        val options = SublimeOptions()
        // picker flags: 1 = date, 2 = time, 3 = date and time, 0 = unknown type
        val displayOptions = when (dateTimeType) {
            "datetime" -> {
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER)
                3
            }
            "time" -> {
                options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER)
                2
            }
            "date" -> {
                options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER)
                1
            }
            else -> 0
        }

        options.setDisplayOptions(displayOptions)
        options.setCanPickDateRange(false)
        return Pair(displayOptions != 0, options)
    }

    /**
     * Stores position, kind and key for fragmentCallback, then shows the picker as a dialog
     * fragment carrying the options in its arguments.
     */
    override fun onDateTimeItemClicked(position: Int, itemId: String, type: String) {
        super.onDateTimeItemClicked(position, itemId, type)
        // Focus is cleared first, so a text row being edited loses focus before the picker opens.
        window.decorView.clearFocus()
        adapterPosition = position
        dateTimeType = type
        inputDataId = itemId

        val sublimePickerFragment = SublimePickerFragment()
        sublimePickerFragment.setCallback(fragmentCallback)
        val options = getOptions()
        val fragmentBundle = Bundle()
        fragmentBundle.putParcelable("SUBLIME_OPTIONS", options.second)
        sublimePickerFragment.arguments = fragmentBundle
        sublimePickerFragment.setStyle(1, 1)
        sublimePickerFragment.show(supportFragmentManager, "SUBLIME_PICKER")
    }

    /**
     * Same as the other overload, but it also keeps the clicked row's definition in dateItemMap;
     * an empty item stores an empty map.
     */
    override fun onDateTimeItemClicked(
        item: Map<*, *>,
        position: Int,
        itemId: String,
        type: String
    ) {
        super.onDateTimeItemClicked(item, position, itemId, type)
        dateItemMap =
            if (!item.toMutableMapAny().isEmpty()) item as MutableMap<String, Any?> else mutableMapOf<String, Any?>()
        window.decorView.clearFocus()
        adapterPosition = position
        dateTimeType = type
        inputDataId = itemId

        val sublimePickerFragment = SublimePickerFragment()
        sublimePickerFragment.setCallback(fragmentCallback)
        val options = getOptions()
        val fragmentBundle = Bundle()
        fragmentBundle.putParcelable("SUBLIME_OPTIONS", options.second)
        sublimePickerFragment.arguments = fragmentBundle
        sublimePickerFragment.setStyle(1, 1)
        sublimePickerFragment.show(supportFragmentManager, "SUBLIME_PICKER")
    }

    /**
     * Runs a Bluetooth-originated action against this screen's own document, at position 0.
     */
    fun bluetoothAction(item: Map<*, *>) {
        action(item, 0, data)
    }

    /**
     * Dispatches one action map by its "type" string; at most one branch runs and an unmatched
     * type does nothing. itemData is the row's document for row actions, or this screen's data.
     * Many branches end by calling action() again on a nested "action" map, so a chain like insert
     * then dismiss runs as successive calls; server-backed branches do that only after their
     * request succeeds, others right away.
     */
    fun action(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>) {
        if(item["type"] == "chatList") {
            val intent = Intent(this@RowDialogActivity, OhmyChatActivity::class.java)
            // chatByMeta is forwarded when present; the chat screen's result returns through
            // activityResult.
            if (item.containsKey("chatByMeta")) intent.putExtra("chatByMeta", item["chatByMeta"] as Serializable)
            activityResult.launch(intent)
        } else if(item["type"] == "bluetoothSearch") {
            val intent = Intent(this@RowDialogActivity, BluetoothListActivity::class.java)
            activityResult.launch(intent)
        } else if(item["type"] == "bluetoothDisconnect") {
            disconnectDevice()
        } else if(item["type"] == "sendBluetooth") {
            // The value map is sent as one JSON text; without a value nothing is sent, and a
            // conversion or send failure is only logged.
            if (item.containsKey("value")) {
                try {
                    val json = JSONObject(item["value"] as Map<*, *>).toString()
                    sendBluetoothData(json)
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
        } else if(item["type"] == "getUserInfo") {
            // The nested action, if any, runs after the user info reply rather than at once.
            if (item.containsKey("action")) {
                getUserInfo(itemData, item["action"] as Map<*, *>)
            } else {
                getUserInfo(itemData)
            }
        } else if(item["type"] == "list") {
            val intent = Intent(this@RowDialogActivity, OhmyBasicActivity::class.java)

            intent.putExtra("metaCode", item["metaCode"].toString())
            intent.putExtra("title", item["menuName"].toString())

            // findByMeta goes as text, and the two flags go through parseBoolean, so both booleans
            // and their text forms are accepted.
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            if (item.containsKey("isLike")) intent.putExtra("isLike", parseBoolean(item["isLike"].toString()))
            if (item.containsKey("isCategory")) intent.putExtra("isCategory", parseBoolean(item["isCategory"].toString()))
            activityResult.launch(intent)
        } else if (item["type"] == "multiList") {
            val intent = Intent(this@RowDialogActivity, OhmyMultiBasicActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString()!!)
            intent.putExtra("position", 0)
            // multiList hands the current row to the next screen through
            // DocumentObject.preDocument rather than an extra.
            DocumentObject.preDocument = itemData

            // These flags must be real Boolean values; the cast rejects any other type.
            if (item.containsKey("isNested")) intent.putExtra("isNested", item["isNested"] as Boolean)
            if (item.containsKey("initRefresh")) intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

            activityResult.launch(intent)
        } else if (item["type"] == "read") {
            val intent = Intent(this@RowDialogActivity, OhmyDetailActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            // The target id is the literal itemId, the logged-in user's id when itemId is
            // "userId", or else the row's _id.$oid.
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    intent.putExtra("itemId", getLoginUserId()!!.getString("\$oid"))
                } else {
                    intent.putExtra("itemId", item["itemId"].toString())
                }
            } else {
                intent.putExtra("itemId", itemData["_id"].let { it as Map<*, *> }["\$oid"].toString())
            }

            // When inputs exist they are attached to the row under "inputData" before the row
            // becomes DocumentObject.preDocument; itemData itself is changed by this.
            if (!this.inputData.isNullOrEmpty()) {
                itemData["inputData"] = this.inputData
                DocumentObject.preDocument = itemData
            } else {
                DocumentObject.preDocument = itemData
            }

            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            intent.putExtra("title", item["menuName"].toString())

            activityResult.launch(intent)
        } else if(item["type"] == "edit") {
            val intent = Intent(this@RowDialogActivity, OhmyCrudActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            intent.putExtra("position", position)
            // edit passes an itemId only when the action names one, with the same "userId"
            // substitution as read.
            if (item.containsKey("itemId")) {
                if (item["itemId"] == "userId") {
                    intent.putExtra("itemId", getLoginUserId()!!.getString("\$oid"))
                } else {
                    intent.putExtra("itemId", item["itemId"].toString()!!)
                }
            }
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
            if (item.containsKey("menuName")) intent.putExtra("title", item["menuName"].toString()!!)

            activityResult.launch(intent)
        } else if(item["type"] == "create") {
            val intent = Intent(this@RowDialogActivity, OhmyCrudActivity::class.java)
            intent.putExtra("metaCode", item["metaCode"].toString())
            if (item.containsKey("findByMeta")) intent.putExtra("findByMeta", item["findByMeta"].toString())
            intent.putExtra("position", position)
            // create always sends an empty itemId.
            intent.putExtra("itemId", "")
            if (item.containsKey("menuName")) intent.putExtra("title", item["menuName"].toString()!!)
            if (item.containsKey("isToolbar")) intent.putExtra("isToolbar", item["isToolbar"] as Boolean)

            activityResult.launch(intent)
        } else if (item["type"] == "moveToMain") {
            // The ohmyapp main screen is chosen only when both the package check and the app-mode
            // check pass; CLEAR_TOP plus finishAffinity closes the activities of this task beneath
            // the new start.
            var intent = when((isOhmyapp(packageName) && isOhmyapp())) {
                true -> Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
                false -> Intent(this@RowDialogActivity, MainActivity::class.java)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finishAffinity()
        } else if(item["type"] == "bottomSheet") {
            // A sheet already shown under the same tag is not opened twice; the new sheet gets
            // this screen's data, metaCode, metaData and the action's items.
            val existingFragment = supportFragmentManager.findFragmentByTag("RowDialogActivity")
            if (existingFragment == null || existingFragment !is OhmyActionBottomSheetDialog || !existingFragment.isAdded) {
                val newFragment = OhmyActionBottomSheetDialog()
                newFragment.setItem(data)
                newFragment.setActivityName("RowDialogActivity")
                newFragment.setMetaCode(metaCode)
                newFragment.setMetaData(metaData)
                newFragment.setActionItems(item["items"] as MutableList<Map<*, *>>)
                newFragment.show(supportFragmentManager, "RowDialogActivity")
            }
        } else if(item["type"] == "dialog") {
            // This branch opens nothing itself: it stores data, inputData and preDocument in
            // DocumentObject and finishes with DISMISS_CODE, carrying the action map in the
            // "action" extra for the caller.
            val intent = Intent(this@RowDialogActivity, RowDialogActivity::class.java)
            intent.putExtra("metaCode", metaCode)
            intent.putExtra("action", item as Serializable)
            DocumentObject.data = data
            DocumentObject.inputData = inputData
            DocumentObject.preDocument = preDocument
            setResult(DISMISS_CODE, intent)
            finish()
        } else if (item["type"] == "allDismiss") {
            //  현재 화면까지 전부 dismiss 하는 기능
            if (item.containsKey("action")) {
                // Null values are dropped from data before it goes into the intent as itemData;
                // ALL_DISMISS_CODE is set and the screen closes even without a nested action.
                intent.putExtra("action", item["action"] as Serializable)
                intent.putExtra("itemData", data.let { it.filter { x -> x.value != null } } as Serializable)
            }
            setResult(ALL_DISMISS_CODE, intent)
            finish()
        } else if (item["type"] == "dismiss") {
            // Without a nested action the screen closes with no result set here; with one, the
            // shared state and DISMISS_CODE let the caller run it.
            if (item.containsKey("action")) {
                intent.putExtra("action", item["action"] as Serializable)
                DocumentObject.data = data.toMutableMapAny()
                DocumentObject.inputData = inputData
                setResult(DISMISS_CODE, intent)
            }
            finish()
        } else if (item["type"] == "report") {
            //  신고 상태 코드 정보 가져오기
            val json = JSONObject(mapOf(
                "filters" to listOf(mapOf(
                    "method" to "eq",
                    "fieldName" to "_code",
                    "value" to "_reportStatus"
                ))
            ))
            // Looks up the _reportStatus code document; its _subs list supplies the reasons shown
            // in RadioDialogActivity, whose pick returns through activityResult to report(). With
            // no code document the report is sent with an empty reason.
            HttpAppClient.getAppInstance().requestTimeLine("_code", "_code", json, appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // Errors are handled twice: doOnError shows the toast, and the subscriber's
                    // onError logs the stack trace.
                    Log.d("RowDialogActivity", "doOnError")
                    Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(onError = { Log.e("RowDialogActivity", it.stackTraceToString()) }) {
                    if (it.isNotEmpty()) {
                        val doc = it[0]
                        val subs = doc["_subs"]  as List<Map<*, *>>
                        //  신고 사유들 가져오는 화면 Load
                        val intent = Intent(this@RowDialogActivity, RadioDialogActivity::class.java)
                        // The document's _id map goes along as the itemId extra, with the reasons
                        // and radioType "report" that activityResult checks.
                        intent.putExtra("itemId", (data["_id"] as Map<*, *>) as Serializable)
                        intent.putExtra("list", subs as Serializable)
                        intent.putExtra("radioType", "report")
                        activityResult.launch(intent)
                    } else {
                        report("")
                    }
                }
                .addTo(disposable)
        } else if (item["type"] == "block") {
            // block and cancelBlock act on the document's creator as a user; the "Item" variants
            // act on the row's document itself.
            block(item, position, itemData, true)
        } else if (item["type"] == "blockItem") {
            block(item, position, itemData)
        } else if (item["type"] == "cancelBlock") {
            cancelBlock(item, position, itemData, true)
        } else if (item["type"] == "cancelBlockItem") {
            cancelBlock(item, position, itemData)
        } else if (item["type"] == "webview") {
            val intent = Intent(this@RowDialogActivity, WebViewActivity::class.java)
            intent.putExtra("title", item["menuName"].toString())
            intent.putExtra("itemData", itemData.filter { it.value != null } as Serializable)
            // inputData and preDocument reach the web screen through DocumentObject; only non-null
            // itemData entries go into the extra.
            DocumentObject.inputData = this.inputData
            DocumentObject.preDocument = this.preDocument

            // URL source order: the itemData field named by urlColumName, then the field named by
            // id, then a literal url; an empty or "null" result skips opening.
            var url = if (item.containsKey("urlColumName")) getDataReturn(itemData, item["urlColumName"].toString(), preDocument, inputData).toString()
            else if (item.containsKey("id")) getDataReturn(itemData, item["id"].toString(), preDocument, inputData).toString()
            else if (item.containsKey("url")) item["url"].toString()
            else ""

            // The script extra is set only for a non-empty "aos" entry of the script map.
            if (item.containsKey("script") && item["script"].toMapAny().containsKey("aos") && item["script"].toMapAny()["aos"].toString().length > 0) {
                intent.putExtra("script", item["script"].toMapAny()["aos"].toString())
            }

            if (item.containsKey("eventFlow")) intent.putExtra("eventFlow", item["eventFlow"].toMapAny() as Serializable)

            if(url.isNotBlank() && url != "null") {
                intent.putExtra("url", url)
                activityResult.launch(intent)
            }
        } else if (item["type"] == "login") {
            moveToLogin()
        } else if (item["type"] == "eventFlow") {
            eventFlow(item, itemData)
        } else if (item["type"] == "tabChange") {
            // tab may arrive as a number or numeric text; going through Double accepts both 2 and
            // "2.0". A non-numeric tab is logged and the screen stays open.
            try {
                val intent = Intent()
                intent.putExtra("tabIndex", item["tab"].toString().toDouble().toInt())
                if (item.containsKey("action")) {
                    intent.putExtra("action", item["action"] as Serializable)
                    intent.putExtra("itemData", itemData as Serializable)
                }
                setResult(TAB_CHANGE_CODE, intent)
                finish()
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        } else if (item["type"] == "upsert") {
            // Loading is shown first; failure hides it, and on success it is hidden only when no
            // follow-up action is chained.
            binding.loading.loading.visibility = View.VISIBLE

            // metaCode and collectionName are resolved against itemData; a null result throws
            // here.
            val databaseName = actionDataReturn(item["metaCode"].toString(), itemData)!!
            val collection = actionDataReturn(item["collectionName"].toString(), itemData)!!
            val jsonObjectMap = mutableMapOf<String, Any?>()

            // Each documentJson value is resolved against itemData, preDocument and inputData; a
            // map value loses every key containing _docTimeline, so {title: X, _docTimelineLog:
            // [...]} keeps only title.
            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            // In ohmyapp preview mode the server is skipped and only the follow-up runs, or
            // loading is hidden.
            if (isOhmyapp() && appOption.isPreview!!){
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
                return
            }

            // A documentJson without _id creates a document with a fresh id; one with _id updates,
            // but the id sent is the row's itemData _id, not the resolved value.
            when (jsonObjectMap.containsKey("_id")) {
                false -> {
                    jsonObjectMap["_id"] = createMongoId()

                    HttpAppClient.getAppInstance().requestCreate("Bearer $token", databaseName, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                }
                true -> {
                    jsonObjectMap["_id"] = itemData["_id"]

                    HttpAppClient.getAppInstance().requestUpdate("Bearer $token", databaseName, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                }
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            // The follow-up runs only after the server replies.
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }

                    }
                ).addTo(disposable)
        } else if (item["type"] == "insert") {
            binding.loading.loading.visibility = View.VISIBLE
            val databaseName = actionDataReturn(item["metaCode"].toString(), itemData)!!
            val collection = actionDataReturn(item["collectionName"].toString(), itemData)!!

            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            if (isOhmyapp() && appOption.isPreview!!){
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
                return
            }

            // insert always creates, and any _id from documentJson is replaced by a new one.
            jsonObjectMap["_id"] = createMongoId()

            HttpAppClient.getAppInstance().requestCreate("Bearer $token", databaseName, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "update") {
            binding.loading.loading.visibility = View.VISIBLE
            val map = mutableMapOf<String, Any?>()

            // This screen's itemId is the default _id unless documentJson supplies one; with no
            // documentJson every itemData field is sent, its _id included.
            if ((item["documentJson"] as? Map<*, *>)?.containsKey("_id") != true) {
                map["_id"] = mapOf("\$oid" to itemId)
            }
            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    map[key.toString()] = dataMap
                }
            } else {
                itemData.forEach {
                    map[it.key] = it.value
                }
            }

            // metaCode falls back to the screen's; the collection falls back to
            // documentMeta.collection, then to metaCode.
            HttpAppClient.getAppInstance().requestUpdate("Bearer $token",
                if(item.containsKey("metaCode")) item["metaCode"].toString() else metaCode,
                if(item.containsKey("collectionName")) item["collectionName"].toString() else if (metaData.containsKey("documentMeta")) (metaData["documentMeta"] as Map<*, *>)["collection"].toString() else metaCode,
                JSONObject(map), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog("RowDialogActivity", it)
                    Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action")) {
                        action(item["action"] as Map<*, *>, position, itemData)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                    }
                }
            )
            .addTo(disposable)
        } else if (item["type"] == "relogin") {
            // The nested action, if any, runs only after a successful login.
            if (item.containsKey("action")) {
                actionReLogin(itemData, item["action"] as Map<*, *>)
            } else {
                actionReLogin(itemData)
            }
            return
        } else if (item["type"] == "delete") {
            // The _id defaults to the row's _id map; an itemId key replaces it with the resolved
            // value wrapped as {"$oid": value}.
            binding.loading.loading.visibility = View.VISIBLE
            var delItemID: JSONObject = JSONObject(mapOf(
                "_id" to itemData["_id"]
            ))

            if (item.containsKey("itemId")) {
                delItemID = JSONObject(mapOf(
                    "_id" to mapOf("\$oid" to getDataReturn(itemData, item["itemId"].toString(), preDocument).toString())
                ))
            }

            // Unlike update, the collection falls back straight to metaCode; loading is hidden
            // before the follow-up runs.
            HttpAppClient.getAppInstance().requestDelete("Bearer $token",
                if(item.containsKey("metaCode")) item["metaCode"].toString() else metaCode,
                if(item.containsKey("collectionName")) item["collectionName"].toString() else metaCode,
                delItemID, appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                )
                .addTo(disposable)

        } else if (item["type"] == "like") {
            // A blank token asks the user to log in instead of liking; only a positive answer
            // opens the login screen.
            if (token!!.isBlank()){
                showConfirmDialog(this, resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(
                    R.string.str_cancel)
                )
                    .filter { ifPositive -> ifPositive }
                    .subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }
                    .addTo(disposable)
                return
            }

            // The id is always this screen's document id, not the row's, and the collection is
            // documentMeta.collection.
            val itemId = JSONObject(mapOf("\$oid" to this.itemId))
            // The row's isChecked wins when present; otherwise the action's isLike decides. A
            // value that is neither true nor false sends nothing.
            if ((itemData as Map<*, *>).containsKey("isChecked")) {
                if (itemData["isChecked"] == true) {
                    like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }  else if (itemData["isChecked"] == false) {
                    disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }
            } else if (item.containsKey("isLike")) {
                if (item["isLike"] == true) {
                    like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }  else if (item["isLike"] == false) {
                    disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), itemId, disposable, this)
                }
            }
            // The follow-up does not wait for the like request.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "qrCodeGenerate") {
            // qrCodeGenerate and share both go through shareAction, which branches on the type
            // once the dynamic link is ready.
            shareAction(item)
        } else if (item["type"] == "qrCodeScan") {
            // Beep is off and the barcode image is kept; the scanned text returns to
            // barcodeLauncher.
            val scanOptions = ScanOptions().apply {
                this.setPrompt(resources.getString(R.string.msg_scan_code))
                this.setBeepEnabled(false)
                this.setBarcodeImageEnabled(true)
            }
            barcodeLauncher.launch(scanOptions)
        } else if (item["type"] == "share") {
            shareAction(item)
        } else if (item["type"] == "shareBranch") {
            //  브랜치 Link 공유
            shareBranchAction(item, itemData)

        } else if (item["type"] == "sms") {
            // Number and body are resolved from the data sources; missing keys give empty strings.
            val number = if (item.containsKey("telId")) getDataReturn(itemData, item["telId"].toString(), preDocument, inputData).toString() else ""
            val message = if (item.containsKey("data")) getDataReturn(itemData, item["data"].toString(), preDocument, inputData).toString() else ""
            val uri: Uri = Uri.parse("smsto:$number")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra("sms_body", message)

            startActivity(intent)
        } else if (item["type"] == "call") {
            val number = if (item.containsKey("telId")) getDataReturn(itemData, item["telId"].toString(), preDocument, inputData).toString() else ""
            val tel: Uri = Uri.parse("tel:${number}")
            // ACTION_DIAL only fills in the dialer, so no call permission is involved.
            startActivity(Intent(Intent.ACTION_DIAL, tel))
        } else if (item["type"] == "blockItem") {
            blockItem(item, position, itemData)
        } else if (item["type"] == "refresh" || item["type"] == "refreshListByMeta") {
            // onResume rebuilds the adapter from the current maps, then the nested action runs if
            // present.
            onResume()
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "link") {
            // URL source order: the otherId field, the id field, then a literal url.
            var url =  if (item.containsKey("otherId")) {
                getDataReturn(itemData, item["otherId"].toString(), preDocument, inputData).toString()
            } else if (item.containsKey("id")) {
                getDataReturn(itemData, item["id"].toString(), preDocument, inputData).toString()
            } else if (item.containsKey("url")) {
                item["url"].toString()
            } else {
                ""
            }
            // Every ${...} placeholder is replaced in turn by getVarText from itemData,
            // preDocument and inputData.
            if (url.contains("\${")) {
                findBracketTextByPattern(url).forEach {
                    url = getVarText(url, it,  itemData, mapOf<String, Any?>(), mapOf(), preDocument, inputData)
                }
            }

            // isWebview chooses in-app or external opening; a missing flag opens externally.
            if (url.isNotBlank() && url != "null") {
                onWebBrowserItemClick(url, if(item.containsKey("isWebview")) parseBoolean(item["isWebview"]) else false)
            }
        } else if (item["type"] == "auth") {
            val intent = Intent(this@RowDialogActivity, WebViewActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.label_auth))
            intent.putExtra("auth", true)
            // The auth page is on the ohmy service host when ohmyServiceUrl is set, else on a
            // default host; the iamportKey comes from the action or from appOption, and the input
            // and action extras go along.
            intent.putExtra("url", "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "web/auth?iamportKey=" + if (item.containsKey("iamportKey")) item["iamportKey"] else appOption.iamportKey)
            intent.putExtra("itemData", itemData as Serializable)

            if (item.containsKey("input")) intent.putExtra("input", item["input"] as Boolean)
            if (item.containsKey("action")) intent.putExtra("action", item["action"] as Serializable)

            activityResult.launch(intent)
        } else if (item["type"] == "bottomSheetLego") {
            val existingFragment = supportFragmentManager.findFragmentByTag("RowDialogActivity")
            if (existingFragment == null || existingFragment !is OhmyActionBottomSheetDialogLego || !existingFragment.isAdded) {
                val newFragment = OhmyActionBottomSheetDialogLego()
                newFragment.setItemData(itemData)
                newFragment.setInputData(inputData)
                newFragment.setPreDocument(preDocument)
                newFragment.setActivityName("RowDialogActivity")
                // metaCode is resolved against itemData, preDocument and inputData before the
                // sheet gets it.
                newFragment.setMetaCode(actionDataReturn(item["metaCode"].toString(), itemData, preDocument, inputData))
                newFragment.show(supportFragmentManager, "RowDialogActivity")
            }
        } else if (item["type"] == "injectData") {
            // Writes one value under item["id"] into data and inputData without notifying the
            // adapter. Text with ${...} has each placeholder filled by getVarText with preDocument
            // as the first source; other values go through getDataReturn with itemData.
            try {
                val data : Any? =  if  (item["value"].toString().contains("\${")) {
                    var text = item["value"].toString()
                    findBracketTextByPattern(item["value"].toString()).forEach {
                        text = getVarText(
                            text,
                            it,
                            preDocument,
                            mapOf<String, Any?>(),
                            mapOf(),
                            preDocument,
                            inputData
                        )
                    }
                    text
                } else {
                    getDataReturn(itemData, item["value"], preDocument, inputData)
                }

                this.data[item["id"].toString()] = data
                inputData[item["id"].toString()] = data

            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }

            // The follow-up runs even when the injection above failed and was only logged.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "clipboard") {
            var text: CharSequence? = null
            // The copied text is the resolved value, or the user's recommandCode from baseUserInfo
            // when no value is named; nothing is copied when both are empty, though the toast can
            // still show.
            if (item.containsKey("value")) {
                text = getDataReturn(itemData, item["value"].toString(), preDocument, inputData).toString()
            } else {
                try {
                    val mapper = ObjectMapper()
                    val userInfo = mapper.readValue(baseUserInfo.toString(), Map::class.java)
                    if (userInfo.containsKey("recommandCode")) {
                        text = userInfo["recommandCode"].toString()
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
            // name goes through getComleteWordByJongsung with two word resources and fills the
            // copy message; without a name the plain copy message shows.
            val name = if (item.containsKey("name")) getComleteWordByJongsung(item["name"].toString(), resources.getString(R.string.str_word3), resources.getString(R.string.str_word4)) else ""
            val isToast = if (item.containsKey("isToast")) parseBoolean(item["isToast"]) else true

            if (!text.isNullOrEmpty() && text.length > 0) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The same text serves as the clip's label and content.
                val clip = ClipData.newPlainText(text,text)
                clipboard.setPrimaryClip(clip)
            }
            if (isToast) {
                if (name.isNotEmpty() && name.length > 0) {
                    val msg = java.lang.String.format(resources.getString(R.string.msg_copy_word), name)
                    showToast(this@RowDialogActivity, msg)
                } else {
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_copy))
                }
            }

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "isDataChange") {
            // Only passes on to its nested action; no change check happens here.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "naverMap") {
            val intent = Intent(this, NaverMapViewActivity::class.java)

            if (item.containsKey("metaCode")) {
                // Every text option is resolved with actionDataReturn against itemData;
                // collectionName defaults to the resolved metaCode.
                intent.putExtra("metaCode", actionDataReturn(item["metaCode"].toString(), itemData).toString())
            } else {
                intent.putExtra("metaCode", metaCode)
            }

            if (item.containsKey("menuName")) {
                intent.putExtra("title", actionDataReturn(item["menuName"].toString(), itemData).toString())
            }

            if (item.containsKey("findByMeta")) {
                intent.putExtra("findByMeta", actionDataReturn(item["findByMeta"].toString(), itemData).toString())
            }

            if (item.containsKey("collectionName")) {
                intent.putExtra("collectionName", actionDataReturn(item["collectionName"].toString(), itemData).toString())
            } else {
                intent.putExtra("collectionName", actionDataReturn(item["metaCode"].toString(), itemData).toString())
            }

            // options may be a template that resolves to JSON text; if parsing fails, the raw
            // options map is sent instead and must be a map.
            try {
                val mapper = ObjectMapper()
                val json = actionDataReturn(item["options"].toString(), itemData).toString()
                val json_obj = mapper.readValue(JSONObject(json).toString(), Map::class.java)
                intent.putExtra("options", json_obj as Serializable)
            } catch (e: Exception) {
                intent.putExtra("options", (item["options"] as Map<String, Any?>) as Serializable)
            }

            activityResult.launch(intent)
        } else if (item["type"] == "kakaoChannelChat") {
            // Opens the channel chat page built from channelPublicId in a browser; without the id
            // nothing happens.
            if (item.containsKey("channelPublicId")) {
                val url = Uri.parse("http://pf.kakao.com/${item["channelPublicId"]}/chat")
                startActivity(Intent(Intent.ACTION_VIEW, url))
                return
            }
        } else if (item["type"] == "iamportPayment") {
            //  iamport 결제

            var iamportPG: PG = PG.nice
            // Gateway choice order: the itemData field whose key is item["iamportPg"], then the
            // literal item["iamportPg"], then appOption.iamportPg; names outside the known set
            // fall back to PG.nice.
            if (item.containsKey("iamportPg") &&  itemData.containsKey(item["iamportPg"])) {
                iamportPG = when (itemData[item["iamportPg"]]) {
                    "nice" -> PG.nice
                    "nice_v2" -> PG.nice_v2
                    "danal" -> PG.danal_tpay
                    "toss" -> PG.uplus
                    "inicis" -> PG.html5_inicis
                    else -> {PG.nice}
                }

            } else if (item.containsKey("iamportPg")) {
                iamportPG = when (item["iamportPg"]) {
                    "nice" -> PG.nice
                    "nice_v2" -> PG.nice_v2
                    "danal" -> PG.danal_tpay
                    "toss" -> PG.uplus
                    "inicis" -> PG.html5_inicis
                    else -> {PG.nice}
                }

            } else {
                iamportPG = when (appOption.iamportPg) {
                    "inicis" -> PG.html5_inicis
                    "nice" -> PG.nice
                    "toss" -> PG.uplus
                    "danal" -> PG.danal_tpay
                    "nice_v2" -> PG.nice_v2
                    else -> PG.nice
                }
            }

            // payMethod is resolved from the data sources; a missing or unknown method pays by
            // card.
            val method = if (item.containsKey("payMethod")) getDataReturn(itemData, item["payMethod"].toString(), preDocument, inputData) else ""
            val payMethod = when (method) {
                "card" -> PayMethod.card
                "kakaopay" -> PayMethod.kakaopay
                "naverpay" -> PayMethod.naverpay
                "payco" -> PayMethod.payco
                "trans" -> PayMethod.trans
                "vbank" -> PayMethod.vbank
                "phone" -> PayMethod.phone
                "tosspay" -> PayMethod.tosspay
                else -> {PayMethod.card}
            }

            // Methods with their own gateway replace the PG chosen above; "smile" is tested on the
            // raw method text because the mapping above turns it into card.
            if (payMethod == PayMethod.naverpay) {
                iamportPG = PG.naverpay
            } else if (payMethod == PayMethod.kakaopay) {
                iamportPG = PG.kakaopay
            } else if (payMethod == PayMethod.payco) {
                iamportPG = PG.payco
            } else if (payMethod == PayMethod.phone) {
                iamportPG = PG.danal
            } else if (payMethod == PayMethod.tosspay) {
                iamportPG = PG.tosspay
            } else if (method == "smile") {
                iamportPG = PG.smilepay
            }

            //  상품명
            //  상품금액
            //  주문자명
            val merchantUid    = "merchant_" + Date().time.toString()
            // Name, price and buyer are read from this screen's data, not from itemData; a missing
            // price key gives 0.
            val productName    = if (item.containsKey("productName")) getDataReturn(data, item["productName"].toString(), preDocument, inputData) else null
            val productPrice   = if (item.containsKey("productPrice")) getDataReturn(data, item["productPrice"].toString(), preDocument, inputData) else 0
            val buyerName      = if (item.containsKey("buyerName")) getDataReturn(data, item["buyerName"].toString(), preDocument, inputData) else null
            // digital is true only for text equal to "true", ignoring case; an error is logged and
            // counts as false.
            var isDigital = try {
                if (item.containsKey("digital")) {
                    item["digital"].toString().toBoolean()
                }else if ( itemData.containsKey(item["digital"].toString())) {
                    itemData[item["digital"]].toString().toBoolean()
                } else {
                    false
                }
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
                false
            }
            val isUSDPaySpt = if (item.containsKey("isUSDPaySpt")) parseBoolean(
                item["isUSDPaySpt"]
            ) else if (itemData.containsKey(item["isUSDPaySpt"].toString())) parseBoolean(
                itemData[item["isUSDPaySpt"]]
            ) else false

            val now = LocalDate.now()

            // A regular request adds the user's id as customer_id and a period from today to one
            // month later, both as yyyyMMdd; otherwise the request is one-off.
            val request = if (parseBoolean(item["regular"])) {
                IamPortRequest(
                    pg         = iamportPG.name,
                    pay_method = payMethod.name,
                    name       = productName.toString(),
                    merchant_uid    = merchantUid,
                    customer_id = getLoginUserId()!!.getString("\$oid"),
                    amount      = if (productPrice == null || productPrice.toString().isEmpty() || productPrice.toString().length <= 0) "0" else productPrice.toString().toDouble().toInt().toString(),
                    buyer_name  = buyerName.toString(),
                    buyer_email = baseUserInfo.getString("email"),
                    paymentPeriod = Period("${now.format(DateTimeFormatter.ofPattern("yyyyMMdd"))}", "${now.plusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"))}"),

                    language = if (appOption.sysLocale == "es") "en" else appOption.sysLocale!!,
                    currency = if (isUSDPaySpt && appOption.sysLocale != "ko") "USD" else "KRW",
                    digital = isDigital
                )
            } else {
                // Both requests share these rules: price text is parsed as a Double and truncated,
                // so "12000.0" gives "12000" and "9.99" gives "9", while empty text gives "0";
                // locale "es" is sent as "en"; USD applies only when isUSDPaySpt is true and the
                // locale is not "ko".
                IamPortRequest(
                    pg         = iamportPG.name,
                    pay_method = payMethod.name,
                    name       = productName.toString(),
                    merchant_uid    = merchantUid,
                    amount      = if (productPrice == null || productPrice.toString().isEmpty() || productPrice.toString().length <= 0) "0" else productPrice.toString().toDouble().toInt().toString(),
                    buyer_name  = buyerName.toString(),
                    buyer_email = baseUserInfo.getString("email"),

                    language = if (appOption.sysLocale == "es") "en" else appOption.sysLocale!!,
                    currency = if (isUSDPaySpt && appOption.sysLocale != "ko") "USD" else "KRW",
                    digital = isDigital
                )
            }

            //  결제 인증 후, 결제 요청 진행하기
            Iamport.payment((if (item.containsKey("iamportKey")) item["iamportKey"] else appOption.iamportKey).toString(), null, null, request) { iamPortResponse: IamPortResponse? ->
                var result: IamportPaymentResult = getIamportCallBackListener().result(iamPortResponse, if (item.containsKey("action")) item["action"] as Map<*, *> else null, position, itemData as Map<String, Any>)

                // The chain runs only when the payment result has an impUid. Both ids are then
                // copied into itemData, data and inputData, so later actions can read them from
                // any source. The follow-up runs only when the item carries an "action" map.
                if (result.impUid != null) {
                    itemData["impUid"] = result.impUid!!
                    itemData["merchantUid"] = result.merchantUid!!
                    data["impUid"] = result.impUid!!
                    data["merchantUid"] = result.merchantUid!!
                    inputData["impUid"] = result.impUid!!
                    inputData["merchantUid"] = result.merchantUid!!
                    viewAdapter.inputData = mutableMapOf("impUid" to result.impUid!!, "merchantUid" to result.merchantUid!!)

                    (item["action"] as? Map<*, *>)?.let { action(it, position, itemData) }
                }
            }

        } else if (item["type"] == "fileUpload") {
            // The whole request is saved first so onRequestPermissionsResult can replay it;
            // without access the permission prompt shows and this call ends.
            permissionsAction = mutableMapOf("item" to item, "position" to position, "itemData" to itemData)
            if (item.containsKey("action")) doAction = mutableMapOf("action" to item["action"] as Map<*, *>, "position" to position, "itemData" to itemData)

            if (!filesPermissionsGranted()) {
                ActivityCompat.requestPermissions(this, FILES_PERMISSIONS, REQUEST_FILES_PERMISSIONS)
                return
            }

            val manufacturer = Build.MANUFACTURER

            //  fileType에 맞는 intent type 지정
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val uri = Uri.parse(Environment.getDownloadCacheDirectory().path.toString())

            intent.addCategory(Intent.CATEGORY_OPENABLE)
            if (item.containsKey("fileType")) {
                when (item["fileType"].toString()) {
                    "all" -> {
                        intent.setDataAndType(uri, "*/*")
                    }
                    "file" -> {
                        intent.setDataAndType(uri, "application/*")
                    }
                    "image" -> {
                        intent.setDataAndType(uri, "image/*")
                    }
                    "video" -> {
                        intent.setDataAndType(uri, "video/*")
                    }
                    else -> {
                        intent.setDataAndType(uri, "*/*")
                    }
                }
            } else {
                intent.setDataAndType(uri, "*/*")
            }

            try {
                // When resolveActivity finds no app the action ends without a message; the catch
                // covers a launch that still fails.
                if (intent.resolveActivity(packageManager) != null) {
                    activityResult.launch(intent)
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
            }

        } else if (item["type"] == "fileDownload") {
            //  파일 다운로드 하기
            try {
                // item["data"] must be present; the resolved entries become a list of maps and are
                // downloaded, and are opened afterwards when isOpen is true. An error shows the
                // file error toast, and the follow-up still runs.
                val file = getDataReturn(data, item["data"]!!, preDocument, inputData)
                setDownloadFileOpen(if (item.containsKey("isOpen")) item["isOpen"] as Boolean else false)
                download(file.toMutableListOfMutableMap())
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
                showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_file))
            }
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "excelDownload") {
            // The server builds the workbook; its webPath is downloaded as fileName plus ".xlsx",
            // a download error is only logged, and the follow-up still runs.
            binding.loading.loading.visibility = View.VISIBLE
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            HttpAppClient.getAppInstance().requestExcelDownload(item["collectionName"].toString(), JSONObject(jsonObjectMap),  appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        try {
                            download(it["webPath"].toString(), "${it["fileName"]}.xlsx")
                        } catch (e: Exception) {
                            Log.e("RowDialogActivity", e.stackTraceToString())
                        }
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "sound") {
            var soundUrl = ""
            // A map value uses its path field; any other value is used as text. Paths without
            // "http" are joined to the service host, or to a default host when ohmyServiceUrl is
            // blank.
            if (item.containsKey("data")) {
                try {
                    val document = getDataReturn(itemData, item["data"]!!, preDocument, inputData)
                    //  http가 없으면 서버 url과 조합을 해야 한다.
                    if (document != null && document.javaClass.simpleName.contains("Map")) {
                        soundUrl =  if ((document as Map<*, *>)["path"].toString().contains("http")) {
                            document["path"].toString()
                        } else {
                            "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "${document["path"]}"
                        }
                    } else if (document != null) {
                        soundUrl =  if (document.toString().contains("http")) {
                            document.toString()
                        } else {
                            "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "app-service.example/") + "${document}"
                        }
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
                }
            }

            // Any current player is stopped and released before a new one streams the URL;
            // playback starts from the prepared listener, since prepareAsync returns before the
            // stream is ready.
            if (soundUrl.isNotEmpty() && soundUrl.length > 0) {
                try {
                    if (soundPlayer.isPlaying){
                        soundPlayer.stop()
                    }
                    soundPlayer.release()
                    soundPlayer = MediaPlayer()
                    //  Read From Content URL
                    soundPlayer.setDataSource(soundUrl)
                    //  시작하기
                    soundPlayer.setOnPreparedListener { it.start() }
                    //  준비
                    soundPlayer.prepareAsync()
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
                }
            } else {
                showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_url))
            }

            // The follow-up runs at once, not after playback.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "inappPayment") {
            // A new BillingClient is built each time with pending purchases enabled, and purchases
            // report back through purchasesUpdatedListener; product type and id are resolved from
            // the data sources.
            billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

            val category = if(item.containsKey("productType")) getDataReturn(itemData, item["productType"]!!.toString(), preDocument, inputData).toString() else ""
            val productId = if (item.containsKey("productId")) getDataReturn(itemData, item["productId"]!!.toString(), preDocument, inputData).toString() else ""

            startInapp(billingClient, productId, category)
            if (item.containsKey("action")) {
                doAction = mutableMapOf("action" to item["action"] as Map<*, *>, "position" to position, "itemData" to itemData)
            }
        } else if (item["type"] == "logEvent") {
            // Each data entry is resolved; Double and Integer values are logged as doubles, others
            // as strings, and nulls are skipped with a log line. mapKeys is used only for these
            // side effects.
            val bundle = Bundle()
            if (item.containsKey("data")) {
                (item["data"] as Map<*, *>).mapKeys {  (key, value) ->
                    val data = getDataReturn(itemData, value, preDocument, inputData)
                    if (data != null) {
                        if (data.javaClass.simpleName == "Double" || data.javaClass.simpleName == "Integer") {
                            bundle.putDouble(key.toString(), data.toString().toDouble()) }
                        else {
                            bundle.putString(key.toString(), data.toString())
                        }
                    } else {
                        Log.e("RowDialogActivity", "logEvent ERROR : value=null") }
                }
            }

            // item["title"] is the analytics event name; a missing title sends the text "null".
            firebaseAnalytics.logEvent(item["title"].toString(), bundle)

            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
                return
            }
        } else if (item["type"] == "bottomSheetSubscribe") {
            // The payment sheet gets this screen's data.
            val bottomSheetDialog = BottomSheetDialogOhmyappPayment().apply {
                data = this@RowDialogActivity.data as MutableMap<String, Any>
            }

            bottomSheetDialog.show(supportFragmentManager, "RowDialogActivity")
        } else if (item["type"] == "cardChange") {
            //  자동결제 결제 카드 변경하기
            val intent = Intent(this, OhmyUserChangeCreditCardActivity::class.java)
            activityResult.launch(intent)
        } else if (item["type"] == "createOtherCollection") {
            // Like insert, but no _id is added, the collection defaults to the resolved metaCode,
            // an absent metaCode gives an empty database name, and loading is hidden before the
            // follow-up.
            binding.loading.loading.visibility = View.VISIBLE

            val databaseName = if (item.containsKey("metaCode")) actionDataReturn(item["metaCode"].toString(), itemData)!! else ""
            val collection = if (item.containsKey("collectionName")) actionDataReturn(item["collectionName"].toString(), itemData)!! else databaseName
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            if (isOhmyapp() && appOption.isPreview!!){
                binding.loading.loading.visibility = View.GONE
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
                return
            }

            HttpAppClient.getAppInstance().requestCreate("Bearer $token", databaseName, collection, JSONObject(jsonObjectMap), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "openOtherApp") {

            var packageName = item["packageName"].toString()
            var urlScheme = item["urlScheme"].toString()

            // urlScheme placeholders are filled from itemData, preDocument and inputData; the text
            // "null" left by a missing key becomes empty.
            if (item["urlScheme"].toString().contains("\${")) {
                findBracketTextByPattern(urlScheme).forEach {
                    urlScheme = getVarText(urlScheme, it, itemData, mapOf<String, Any?>(), mapOf(), preDocument, inputData)
                }
            }
            if (urlScheme == "null") urlScheme = ""

            //  urlScheme이 없으면 지도 앱용 scheme 만들기
            if (urlScheme.isBlank()) {
                // With no scheme, a location link is built from x as longitude and y as latitude,
                // falling back to appOption's default location.
                val x = if (item.containsKey("x")) getDataReturn(itemData, item["x"].toString(), preDocument, inputData).toString() else appOption.defaultLocationX
                val y = if (item.containsKey("y")) getDataReturn(itemData, item["y"].toString(), preDocument, inputData).toString() else appOption.defaultLocationY
                val name = if (item.containsKey("name")) getDataReturn(itemData, item["name"].toString(), preDocument, inputData).toString() else ""
                when (packageName) {
                    "com.nhn.android.nmap" -> {
                        urlScheme = "nmap://place?lat=$y&lng=$x&name=$name&appname=${this.packageName}:"
                    }
                    "apple", "com.google.android.apps.maps" -> {
                        // "apple" is sent to the maps package; the geo URI reads
                        // geo:lat,lng?q=lat,lng(name), so y 10.5, x 20.25 and name Cafe give
                        // geo:10.5,20.25?q=10.5,20.25(Cafe). Other packages keep a blank scheme
                        // when none was given.
                        if (packageName == "apple") packageName = "com.google.android.apps.maps"
                        urlScheme = if (name != "null" && name.length > 0)
                            "geo:$y,$x?q=$y,$x($name)"
                        else
                            "geo:$y,$x?q=$y,$x"
                    }
                }
            }
            this.urlScheme(packageName, urlScheme)

        } else if (item["type"] == "makeGroupChatRoom") {
            try {
                // Requires socket connection info; without it the chat system error alert shows.
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {
                    if (item.containsKey("joinUsers") && item.containsKey("roomId")) {
                        try {
                            // A roomId without a dot is a direct itemData key; with a dot it is a
                            // path read by dataReturn. A missing value becomes empty.
                            var roomId = if (item["roomId"] != null) {
                                if (! item["roomId"].toString().contains(".")) {
                                    val roomIdValue = itemData[item["roomId"].toString()]
                                    if (roomIdValue != null) roomIdValue.toString() else ""
                                }else {
                                    dataReturn(itemData, item["roomId"].toString(), preDocument = preDocument, inputData = inputData).toString()
                                }
                            } else ""
                            if (roomId == "null") roomId = ""

                            var userArrayMap : Any = ""
                            var userImplode = ""

                            val users = item["joinUsers"]
                            // joinUsers follows the same direct-key or dotted-path rule, with
                            // inputData taken from DocumentObject.
                            if (users != null) {
                                if (users.toString().contains(".")) {
                                    userArrayMap = dataReturn(itemData, users.toString(), preDocument = preDocument, inputData = DocumentObject.inputData) ?: ""
                                } else {
                                    userArrayMap = (if (itemData.containsKey(users)) itemData[users.toString()] else "") ?: ""
                                }
                            }

                            // Only a value whose class name contains "Array", such as an
                            // ArrayList, with at least one entry is used as the member list.
                            if (userArrayMap.toString().isNotEmpty() && userArrayMap.javaClass.simpleName.contains("Array") && (userArrayMap as List<*>).size > 0) {
                                val useIds = (userArrayMap as List<*>)
                                Log.e("RowDialogActivity", "joinUsers : ${useIds.size}")
                                var joinUser = ""
                                // Ids come from joinUsersFieldName's $oid when that field is
                                // named, else from each user's _id skipping the logged-in user,
                                // who is appended once at the end. Users A, self and B give "A,B,"
                                // then "A,B,self"; through the field, A and self give "A,self,"
                                // trimmed to "A,self".
                                useIds.forEach {
                                    val map = it as Map<*, *>
                                    if (item.containsKey("joinUsersFieldName") && item["joinUsersFieldName"].toString().length > 0) {
                                        val key = (map[item["joinUsersFieldName"].toString()] as Map<*, *>)["\$oid"]
                                        joinUser += "${key},"
                                    } else if (map.containsKey("_id") && (map["_id"] as Map<*, *>)["\$oid"].toString() != getLoginUserId()!!.getString("\$oid")) {
                                        val key = (map["_id"] as Map<*, *>)["\$oid"]
                                        joinUser += "${key},"
                                    }
                                }

                                if (!joinUser.contains(getLoginUserId()!!.getString("\$oid"))) {
                                    joinUser += getLoginUserId()!!.getString("\$oid")
                                }

                                //  마지막 , 존재시 삭제
                                userImplode =
                                    if (joinUser.substring(joinUser.length - 1) == ",") joinUser.substring(
                                        0,
                                        joinUser.length - 1
                                    ) else joinUser
                            }

                            // The socket joins the room only when both a room id and member ids
                            // exist.
                            if (roomId.isNotEmpty() && userImplode.isNotEmpty()) {
                                webSocketChat!!.joinRoom(roomId, userImplode)
                            }

                            val chatMetaCode = item["metaCode"]?.toString() ?: metaCode
                            val collectionName = item["collectionName"]?.toString() ?: chatMetaCode
                            val fieldName = item["fieldName"]?.toString() ?: ""
                            val findItemId = item["itemId"]
                            // The chat item id uses the same direct-key or dotted-path rule; a
                            // missing value becomes empty.
                            val chatItemId: Any = if (findItemId != null) {
                                (if (findItemId.toString().contains(".")) {
                                    dataReturn(itemData, findItemId.toString(), preDocument = preDocument, inputData = inputData)
                                } else {
                                    itemData[findItemId.toString()]?.toString()
                                }) ?: ""
                            } else ""

                            val makeGroupItem = mutableMapOf<String, Any?>()
                            makeGroupItem["metaCode"] = chatMetaCode
                            makeGroupItem["collectionName"] = collectionName
                            makeGroupItem["itemId"] = chatItemId
                            makeGroupItem["fieldName"] = fieldName
                            makeGroupItem["roomId"] = roomId
                            makeGroupItem["joinUsers"] = userImplode

                            // Proceeds when either value is present; a member list shorter than
                            // two entries is refused with the join error, counting the raw list
                            // rather than the built ids.
                            if ((userImplode.isNotEmpty() && roomId.isEmpty()) || (userImplode.isEmpty() && roomId.isNotEmpty()) || (userImplode.isNotEmpty() && roomId.isNotEmpty())) {
                                if (userImplode.isNotEmpty() && (userArrayMap as List<*>).size < 2) {
                                    showAlert(getString(R.string.msg_error_join_chat))
                                } else {
                                    // The chat list gets the whole action as afterAction plus the
                                    // room details; the current row goes through
                                    // DocumentObject.preDocument.
                                    val intent = Intent(this@RowDialogActivity, OhmyChatListActivity::class.java)
                                    intent.putExtra("checkDirectRoom", false)
                                    intent.putExtra("afterAction", item as Serializable)
                                    intent.putExtra("makeGroupItem", makeGroupItem as Serializable)
                                    intent.putExtra("roomId", roomId)
                                    item["chatByMeta"]?.let { intent.putExtra("chatByMeta", it as Serializable) }
                                    DocumentObject.preDocument = itemData
                                    activityResult.launch(intent)
                                }
                            } else {
                                // With neither value, the empty-user alert shows when no member
                                // ids were built.
                                showAlert(if (userImplode.isEmpty()) getString(R.string.msg_chat_empty_user_error) else getString(R.string.msg_chat_user_error))
                            }
                        } catch (e: Exception) {
                            // Any failure while building the room shows the user error alert.
                            showAlert(getString(R.string.msg_chat_user_error))
                        }
                    } else {
                        showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                    }
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                }
            } catch (e: Exception) {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        } else if (item["type"] == "makeDirectChatRoom") {
            try {
                if (webSoeketInfo != null && webSoeketInfo!!.length() > 0) {

                    // selectedUser must resolve to a map holding _id.$oid and is also stored in
                    // DocumentObject.chatUserData.
                    if (item.containsKey("selectedUser")) {
                        val selectedUser = getDataReturn(itemData, item["selectedUser"]!!, preDocument, inputData)
                        DocumentObject.chatUserData = selectedUser as MutableMap<String, Any?>
                        val useId = if (selectedUser != null && selectedUser != "" && selectedUser.javaClass.simpleName.contains("Map")) {
                            (selectedUser["_id"] as Map<*, *>)["\$oid"].toString()
                        } else {
                            showAlert(resources.getString(R.string.msg_chat_user_error))
                            return
                        }

                        //  채팅 내 id와 같은지 확인
                        if (getLoginUserId()!!.getString("\$oid") != useId) {
                            //  1:1 채팅방 확인 후 채팅 목록 화면으로 이동
                            val intent = Intent(this@RowDialogActivity, OhmyChatListActivity::class.java)
                            // checkDirectRoom true and pairUserId go to the chat list; this path
                            // uses startActivity, so no result returns here.
                            intent.putExtra("checkDirectRoom", true)
                            intent.putExtra("afterAction", item as Serializable)
                            intent.putExtra("pairUserId", useId)
                            if (item.containsKey("chatByMeta")) intent.putExtra("chatByMeta", item["chatByMeta"] as Serializable)
                            DocumentObject.preDocument = itemData
                            startActivity(intent)
                            return
                        } else {
                            showAlert(resources.getString(R.string.msg_chat_my))
                            return

                        }
                    } else {
                        showAlert(resources.getString(R.string.msg_chat_empty_user_error))
                        return
                    }
                } else {
                    showAlert(resources.getString(R.string.msg_chat_system_error))
                    return
                }
            } catch (e: Exception) {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        //  토스트 메세지 띄우기
        } else if (item["type"] == "toast") {

            // An items list renders as rows inside a transparent, flat Snackbar with zero margins;
            // the row list view is inserted at index 0 of the Snackbar layout.
            if (item.containsKey("items")) {
                val snackbar = Snackbar.make(binding.root, "", Snackbar.LENGTH_LONG)
                snackbar.setBackgroundTint(Color.TRANSPARENT)
                snackbar.view.setPadding(0, dpToPx(0).toInt(), 0, 0)
                snackbar.view.elevation = 0F
                snackbar.setText("")

                val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                snackbar.view.layoutParams = layoutParams

                val items = item["items"] as List<Map<*, *>>

                val viewBind = ViewRowGridBinding.bind(
                    LayoutInflater.from(snackbar.view.context).inflate(R.layout.view_row_grid, null)
                )

                viewBind.apply {
                    rvGridList.apply {
                        layoutManager = LinearLayoutManager(snackbar.view.context)
                        // The toast's own map is passed as the rows' data, with this activity as
                        // the row listener.
                        adapter = OhmyBasicRowAdapter(
                            this@RowDialogActivity,
                            metaCode,
                            metaData,
                            items,
                            item,
                            disposable,
                            this@RowDialogActivity as Interaction,
                            0,
                            true,
                            inputData = inputData,
                            preDocument = preDocument,
                            lifecycle = this@RowDialogActivity.lifecycle
                        )
                    }

                    if (item.containsKey("cardStyle")) {
                        val cardStyle = item["cardStyle"] as Map<*, *>
                        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        // The top alignments add a 32dp top margin; an unknown align value, or a
                        // cardStyle without align, places the card at bottom centre.
                        if (cardStyle.containsKey("align")) {
                            when (cardStyle["align"]) {
                                "leftTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP
                                }
                                "centerTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                }
                                "rightTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.RIGHT or Gravity.TOP
                                }
                                "center" -> {
                                    params.gravity = Gravity.CENTER
                                }
                                "leftCenter" -> {
                                    params.gravity =  Gravity.LEFT or Gravity.CENTER_VERTICAL
                                }
                                "leftBottom" -> {
                                    params.gravity =  Gravity.LEFT or Gravity.BOTTOM
                                }
                                "centerBottom" -> {
                                    params.gravity =  Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                }
                                "rightCenter" -> {
                                    params.gravity =  Gravity.RIGHT or Gravity.CENTER_VERTICAL
                                }
                                "rightBottom" -> {
                                    params.gravity =  Gravity.RIGHT or Gravity.BOTTOM
                                }
                                else -> {
                                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                }
                            }

                        } else {
                            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        }
                        // width "fit" wraps, "fill" matches the parent, and any other value is
                        // read as dp, so "240" or 240.0 become 240dp.
                        if (cardStyle.containsKey("width")) {
                            when (cardStyle["width"]) {
                                "fit" -> {
                                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                                "fill" -> {
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT

                                }
                                else -> {
                                    params.width = dpToPx((cardStyle["width"]).toString().toDouble().toInt()).toInt()
                                }

                            }
                        }
                        snackbar.view.layoutParams = params
                        setCardStyle(item, root, "ViewRowGridBinding", this@RowDialogActivity, item)
                    }
                }
                //  Snackbar 뷰 맨 앞에 목록 뷰 추가
                (snackbar.view as Snackbar.SnackbarLayout).addView(viewBind.root, 0)
                snackbar.show()
            } else if (item.containsKey("data")) {
                // Text with ${...} placeholders is filled from itemData, preDocument and inputData
                // before showing.
                var data = item["data"].toString()
                if (data.contains("\${")) {
                    findBracketTextByPattern(data).forEach {
                        data = getVarText(data, it, itemData, mapOf<String, Any?>(), mapOf(), preDocument, inputData)
                    }
                }
                val snackbar = Snackbar.make(binding.root, data, Snackbar.LENGTH_LONG)
                if (item.containsKey("style")) {
                    (item["style"] as Map<*, *>).mapKeys {  (key,value) ->
                        when (key) {
                            "fontColor" -> {
                                // fontColor and backgroundColor accept a #hex colour or a key into
                                // the ohmyapp.pref preferences; an unknown key yields #000000, and
                                // a parse failure falls back to black.
                                val color = try {
                                    if (value.toString().contains("#")){
                                        Color.parseColor(value.toString())
                                    } else {
                                        Color.parseColor(getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                snackbar.setTextColor(color)
                            }
                            "backgroundColor" -> {
                                val color = try {
                                    if (value.toString().contains("#")){
                                        Color.parseColor(value.toString())
                                    } else {
                                        Color.parseColor(getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(value.toString(), "#000000"))
                                    }
                                } catch (e: Exception) {
                                    Log.e("setRowStyle", e.stackTraceToString())
                                    Color.parseColor("#000000")
                                }
                                snackbar.setBackgroundTint(color) }
                            "align" -> {
                                val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                                // Only centerTop and center change placement; other align values
                                // keep the default.
                                when (value) {
                                    "centerTop" -> layoutParams.gravity = Gravity.TOP
                                    "center" -> layoutParams.gravity = Gravity.CENTER
                                    else -> {}
                                }
                                snackbar.view.layoutParams = layoutParams
                            }
                            else -> { }
                        }
                    }
                }
                snackbar.show()
            }

            // The follow-up runs as soon as the Snackbar is shown, for either form.
            if (item.containsKey("action")) {
                action(item["action"] as Map<*, *>, position, itemData)
            }
        } else if (item["type"] == "logout") {
            logout()
        } else if (item["type"] == "exit") {
            exit()
            return
        } else if (item["type"] == "offerWallList") {
            val intent = Intent(this@RowDialogActivity, CashUpChargeActivity::class.java)
            activityResult.launch(intent)

        } else if (item["type"] == "sideMenu") {
            //  동작 없음
        //  디바이스 추가 기능
        } else if (item["type"] == "addDevice") {
            // The search history for the resolved metaCode is capped: with five or more entries
            // the first one returned is deleted before the new text is inserted, so five stored
            // become four, then five. This runs in an IO coroutine, and the refresh below is
            // dispatched without waiting for it.
            lifecycleScope.launch (Dispatchers.IO) {
                try {
                    //  검색어는 최대 5개까지만 유지하기
                    val allData = db.roomDao().selectSearch(actionDataReturn(item["metaCode"].toString(), itemData)!!)

                    //  등록된 검색어가 5개이상일 경우 맨 첫번째 idx값 삭제하기
                    if (allData.size >= 5) {
                        db.roomDao().deleteSearch(actionDataReturn(item["metaCode"].toString(), itemData)!!, allData[0].idx!!)
                    }

                    if (item.containsKey("documentJson")) {
                        val json = item["documentJson"] as Map<*, *>

                        // searchText is read through dataReturn from itemData or inputData.
                        val searchMessage = dataReturn(itemData, json["searchText"].toString(), inputData = inputData)

                        //  입력받은 검색어 데이터 등록시키기
                        db.roomDao().insertSearch(SearchHistory(null, actionDataReturn(item["metaCode"].toString(), itemData)!!, searchMessage.toString()))
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }
            if (item.containsKey("action")) {
                action(mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>), position, itemData)
            } else {
                action(mapOf("type" to "refreshListByMeta"), position, itemData)
            }
        } else if (item["type"] == "deleteDevice") {
            lifecycleScope.launch (Dispatchers.IO) {
                try {
                    // The row's _id here is the history entry's numeric index as text; a
                    // non-numeric id throws and is only logged.
                    db.roomDao().deleteSearch(
                        actionDataReturn(item["metaCode"].toString(), itemData)!!,
                        itemData["_id"].toString().toInt()
                    )
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                }
            }

            if (item.containsKey("action")) {
                action(mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>), position, itemData)
            } else {
                action(mapOf("type" to "refreshListByMeta"), position, itemData)
            }

        } else if (item["type"] == "deleteAllDevice") {
            // Deleting all entries needs a confirmation; only a positive answer reaches
            // onDeleteAllConfirmed.
            showConfirmCustomDialog(this@RowDialogActivity, resources.getString(R.string.dialog_title_alert),
                resources.getString(R.string.msg_confirm_delete_all),
                resources.getString(R.string.str_delete), resources.getString(
                    R.string.str_cancel
                ), false, "#292A2B", "#292A2B"
            )
                .filter { ifPositive -> ifPositive }
                .subscribe {
                    onDeleteAllConfirmed(this, item, position, itemData, it)
                }
                .addTo(disposable)

        } else if (item["type"] == "follow") {

            // The request carries the document to insert and a search map pairing the current
            // user's id with documentJson.followed._id, so documentJson must resolve a followed
            // map holding an _id map.
            val databaseName = if (item.containsKey("metaCode")) actionDataReturn(item["metaCode"].toString(), itemData)!! else ""
            val collection = if (item.containsKey("collectionName")) actionDataReturn(item["collectionName"].toString(), itemData)!! else databaseName
            val jsonObjectMap = mutableMapOf<String, Any?>()

            if (item.containsKey("documentJson")) {
                for ((key, value) in item["documentJson"] as Map<*, *>) {
                    var dataMap:Any?= getDataReturn(itemData, value, preDocument, inputData)
                    if (dataMap is Map<*, *>) dataMap = dataMap.toMapAny().filter { x -> !x.key.contains("_docTimeline") }
                    jsonObjectMap[key.toString()] = dataMap
                }
            }

            val followData = mapOf(
                "follow._id" to getLoginUserId(),
                "followed._id" to JSONObject((jsonObjectMap["followed"] as MutableMap<*, *>)["_id"].let { it as Map<*, *> })
            )

            val requestJson = mapOf(
                "insert" to jsonObjectMap,
                "search" to followData
            )


            HttpAppClient.getAppInstance().requestFollowCreate("Bearer $token", databaseName, collection, JSONObject(requestJson), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("RowDialogActivity", it)
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }

                    }
                ).addTo(disposable)
        } else if (item["type"] == "unFollow") {
            // Deletes through requestDisLike on the fixed follow collection, matching the current
            // user as follower and the followedOid value as the followed id; without followedOid
            // that id is empty text.
            val followId =  JSONObject(mapOf(
                "\$oid" to getLoginUserId()!!.getString("\$oid")
            ))

            //  현재 데이터의 oid값을 가져와야한다.
            var findById: Any? = ""
            if (item.containsKey("followedOid")) {
                val followedOid = dataReturn(itemData, item["followedOid"].toString())
                findById = followedOid
            }

            val followedId = mapOf("\$oid" to findById)

            val searchMap = mapOf(
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "follow._id", followId),
                    mapOfLikeFilterData("eq", "followed._id", followedId)
                )
            )

                HttpAppClient.getAppInstance().requestDisLike(
                    "Bearer $token",
                    "follow",
                    "_follow", //  지정상수
                    JSONObject(searchMap), appOption.sysLocale!!
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("RowDialogActivity", it.stackTraceToString())
                        Toast.makeText(this@RowDialogActivity, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
        } else if (item["type"] == "findAddress") {
            //  주소값 검색하기
            val bottomSheetOhmyAddressDialog = OhmyBottomSheetDialogAddress()
            // The address sheet gets item["id"] as its target key and the full action item.
            bottomSheetOhmyAddressDialog.setItemId(item["id"].toString())
            bottomSheetOhmyAddressDialog.setActivityName("RowDialogActivity")
            bottomSheetOhmyAddressDialog.setActionItem(item as MutableMap<String, Any?>)

            bottomSheetOhmyAddressDialog.show(supportFragmentManager, "RowDialogActivity")

        } else if (item["type"] == "imageZoom") {
            val intent = Intent(this, OhmyImageZoomActivity::class.java)
            if (item.containsKey("data")) {
                // A list value sends every entry's webPath, or path when webPath is missing; a
                // string sends one URL; anything else shows the image error.
                val image = getDataReturn(itemData, item["data"]!!, preDocument, inputData)
                try {
                    if (image != null && image.javaClass.simpleName?.contains("List") == true) {
                        val array = arrayListOf<String>()
                        (image as List<Map<*, *>>).forEach {
                            array.add(if (it.containsKey("webPath")) it["webPath"].toString() else it["path"].toString())
                        }
                        if (item.containsKey("isCount")) intent.putExtra("isCount", parseBoolean(item["isCount"], true))
                        if (item.containsKey("isCount")) intent.putExtra("isCount", parseBoolean(item["isCount"], true))
                        intent.putExtra("urlArray", array as Serializable)
                        activityResult.launch(intent)
                    } else if (image != null && image.javaClass.simpleName?.contains("String") == true) {
                        intent.putExtra("url", image.toString())
                        activityResult.launch(intent)
                    } else {
                        showAlert(resources.getString(R.string.msg_image_error))
                    }
                } catch (e: Exception) {
                    Log.e("RowDialogActivity", e.stackTraceToString())
                    showAlert(resources.getString(R.string.msg_image_error))
                }
            } else {
                // Without data, the literal url is sent, or "null" when that key is missing too.
                intent.putExtra("url", item["url"].toString())
                activityResult.launch(intent)
            }
        } else if (item["type"] == "switch") {
            // switchCondition picks one case using itemData, preDocument and inputData; only a
            // case carrying an action does anything.
            val switchCases = item["switch"] as List<Map<*, *>>
            val switchData = switchCondition(switchCases, itemData, preDocument, inputData)

            if (switchData.toMapAny().containsKey("action")) {
                action(switchData.toMapAny()["action"].toMapAny(), position, itemData)
                return
            }
        } else if (item["type"] == "sendEmail") {
            // Each email entry is resolved from the data sources and added unless null; subject
            // and body resolve the same way. With no app for the set package, the error is only
            // logged.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.setPackage("com.google.android.gm")

            val email = mutableListOf<String>()
            if (item.containsKey("email")) {
                var addr = ""
                item["email"].toListString().forEach {
                    addr = it
                    if (addr.length > 0) {
                        val data = getDataReturn(itemData, addr, preDocument, inputData, mapOf(), mapOf())
                        if (data != null) {
                            email.add(data.toString())
                        }
                    }
                }
            }

            val title = if (item.containsKey("title")) getDataReturn(itemData, item["title"].toString(), preDocument, inputData, mapOf(), mapOf()).toString() else ""
            val desc = if (item.containsKey("desc")) getDataReturn(itemData, item["desc"].toString(), preDocument, inputData, mapOf(), mapOf()).toString() else ""

            intent.putExtra(Intent.EXTRA_EMAIL, email.toTypedArray())
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, desc)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
        }
    }
    private fun onActionResult(itemActivity: RowDialogActivity, action: Map<*, *>, order: Int, itemData: MutableMap<String, Any>, isLoading: Boolean) {
        if (isLoading) {
            try {
                itemActivity.lifecycleScope.launch(Dispatchers.IO) {
                    itemActivity.action(action, order, itemData as MutableMap<String, Any?>)
                }
            } catch (e: Exception) {
                Log.e("RowDialogActivity", e.stackTraceToString())
            }
            if (action.containsKey("action")) {
                itemActivity.action(mapOf("type" to "refreshListByMeta", "action" to (action["action"] as Map<*, *>)), order, itemData as MutableMap<String, Any?>)
            } else
                itemActivity.action(mapOf("type" to "refreshListByMeta"), order, itemData as MutableMap<String, Any?>)
        }
    }

    // Runs after the delete-all confirmation: the device's search history for the item's metaCode
    // is cleared on the IO dispatcher, and the list refresh is dispatched right away, as for
    // "deleteDevice".
    private fun onDeleteAllConfirmed(activity: RowDialogActivity, item: Map<*, *>, position: Int, itemData: MutableMap<String, Any?>, isConfirmed: Boolean) {
        if (!isConfirmed) return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.deleteSearchAll(item, itemData as MutableMap<String, Any>)
        }
        if (item.containsKey("action")) {
            action(mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>), position, itemData)
        } else {
            action(mapOf("type" to "refreshListByMeta"), position, itemData)
        }
    }

    /**
     * Fetches fresh user info with "isShortToken" true and stores it: in ohmyapp mode with a blank
     * service URL the ohmy fields are set, otherwise the regular ones. The activity's token and
     * baseUserInfo are updated too, then the nested action runs, and the screen closes when
     * isBlock was set.
     */
    private fun getUserInfo(itemData: Map<*, *>, action: Map<*, *> = mapOf<String, Any>()) {
        HttpAppClient.appInstance.requestGetUserInfo("Bearer $token", JSONObject(mapOf("isShortToken" to true)), appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            binding.loading.loading.visibility = View.GONE
                            isChangeData = true
                            if (isOhmyapp())
                                if (appOption.ohmyServiceUrl!!.isBlank()) {
                                    appOption.ohmyUserInfo = it.message
                                    appOption.ohmyToken = it.accessToken
                                } else {
                                    appOption.userInfo = it.message
                                    appOption.token = it.accessToken
                                }
                            else {
                                appOption.userInfo = it.message
                                appOption.token = it.accessToken
                            }
                            token = it.accessToken
                            baseUserInfo = it.toJsonObject()
                            if (action.isNotEmpty()) {
                                action(action, 0, itemData as MutableMap<String, Any?>)
                            }
                            if (isBlock) finish()
                        },
                        onError = {
                            binding.loading.loading.visibility = View.GONE
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(disposable)
    }

    /**
     * Remembers the row so setAddress can redraw it; the address sheet gets this activity's name
     * and the field key.
     */
    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressItemClick(item, itemId, position)
        this.adapterPosition = position
        OhmyBottomSheetDialogAddress().apply {
            this.activityName = "RowDialogActivity"
            this.itemId = itemId
        }.show(supportFragmentManager, "RowDialogActivity")
    }

    /**
     * Same as onAddressItemClick, but opens the map-based address sheet.
     */
    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressMapItemClick(item, itemId, position)
        this.adapterPosition = position
        OhmyBottomSheetDialogGoogleMap().apply {
            this.activityName = "RowDialogActivity"
            this.itemId = itemId
        }.show(supportFragmentManager, "RowDialogActivity")
    }

    /**
     * Writes itemMap under itemId into DocumentObject.inputData as well as into data and
     * inputData.
     */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        DocumentObject.inputData[itemId] = itemMap
        data[itemId] = itemMap
        inputData[itemId] = itemMap
        // The adapter gets itemMap under itemId beside its other entries, and only the row at
        // adapterPosition is redrawn.
        viewAdapter.inputData = mutableMapOf(itemId to itemMap)
        viewAdapter.notifyItemChanged(adapterPosition)
    }

    /**
     * Withdraws the account through requestLeave. On code 1 the stored login is cleared and
     * getProperties opens the next screen; any other code or an error hides loading and shows the
     * server error.
     */
    @Throws(JSONException::class)
    private fun exit() {
        binding.loading.loading.visibility = View.VISIBLE
        val leaveData = JSONObject().apply {
            put("_id", getLoginUserId())
            put("deleteDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        }
        HttpAppClient.appInstance.requestLeave("Bearer ${token}", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            if (it.code == 1) {
                                appOption.autoLogin = false
                                appOption.socialAutoLogin = false
                                appOption.socialId = ""
                                appOption.socialType = ""
                                appOption.loginId = ""
                                appOption.loginPw = ""
                                appOption.userInfo = ""
                                appOption.token = ""
                                appOption.userInfo = ""
                                appOption.userIndex = ""
                                // With auth on, the next screen is a login screen, the combined
                                // one when any social login is enabled, else email only; without
                                // auth, a main screen.
                                var intent: Intent = if (appOption.isAuth!!)
                                    if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                                        Intent(this@RowDialogActivity, OhmyIntegratedLoginActivity::class.java)
                                    else
                                        Intent(this@RowDialogActivity, OhmyEmailLoginActivity::class.java)
                                else {
                                    if (packageName.isOhmyapp() && isOhmyapp())
                                        Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
                                    else
                                        Intent(this@RowDialogActivity, MainActivity::class.java)
                                }
                                // An ohmyapp package without a service URL also clears the ohmy
                                // session and goes to the sample login screens instead.
                                if (packageName.isOhmyapp())
                                    if (appOption.ohmyServiceUrl!!.isEmpty()) {
                                        appOption.ohmyAutoLogin = false
                                        appOption.ohmySocialAutoLogin = false
                                        appOption.ohmyServiceUrl = ""
                                        appOption.ohmyServiceId = ""
                                        appOption.myService = false
                                        appOption.ohmyappAdminAutoLogin = false
                                        appOption.ohmyToken = ""
                                        appOption.ohmyUserInfo = ""
                                        appOption.ohmyUserIndex = ""
                                        appOption.ohmyLoginId = ""
                                        appOption.ohmyLoginPw = ""
                                        intent = if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                                            Intent(this@RowDialogActivity, OhmySampleLoginActivity::class.java)
                                        else
                                            Intent(this@RowDialogActivity, OhmySampleEmailLoginActivity::class.java)
                                    }
                                getProperties(intent)
                            } else {
                                binding.loading.loading.visibility = View.GONE
                                Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                            }
                        },
                        onError = {
                            binding.loading.loading.visibility = View.GONE
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(disposable)
    }

    /**
     * Same clearing and screen choice as exit's success path, done locally without a server call;
     * the chat socket is disconnected as well.
     */
    private fun logout() {
        appOption.autoLogin = false
        appOption.socialAutoLogin = false
        appOption.socialId = ""
        appOption.socialType = ""
        appOption.loginId = ""
        appOption.loginPw = ""
        appOption.userInfo = ""
        appOption.token = ""
        appOption.userIndex = ""
        if (webSocketChat != null) webSocketChat!!.DisConnection()
        var intent = if (appOption.isAuth!!) {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                Intent(this@RowDialogActivity, OhmyIntegratedLoginActivity::class.java)
            else
                Intent(this@RowDialogActivity, OhmyEmailLoginActivity::class.java)
        } else {
            if (packageName.isOhmyapp() && isOhmyapp())
                Intent(this@RowDialogActivity, OhmyappMainActivity::class.java)
            else
                Intent(this@RowDialogActivity, MainActivity::class.java)
        }
        if (packageName.isOhmyapp())
            if (appOption.ohmyServiceUrl!!.isEmpty()) {
                appOption.ohmyAutoLogin = false
                appOption.ohmySocialAutoLogin = false
                appOption.ohmyServiceUrl = ""
                appOption.ohmyServiceId = ""
                appOption.myService = false
                appOption.ohmyappAdminAutoLogin = false
                appOption.ohmyToken = ""
                appOption.ohmyUserInfo = ""
                appOption.ohmyUserIndex = ""
                appOption.ohmyLoginId = ""
                appOption.ohmyLoginPw = ""
                intent = if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)
                    Intent(this@RowDialogActivity, OhmySampleLoginActivity::class.java)
                else
                    Intent(this@RowDialogActivity, OhmySampleEmailLoginActivity::class.java)
            }
        getProperties(intent)
    }

    /**
     * Loads the _properties meta and walks its apps in order; the first entry matching by appName,
     * aos.appandPackageName or aos.packageName against this package or ohmyPackage has its
     * settings applied. The intent then starts with CLEAR_TOP, followed by finishAffinity only
     * when auth is on; on error the user stays here with a toast.
     */
    private fun getProperties(intent: Intent) {
        HttpAppClient.appInstance.requestMeta("_properties", appOption.sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeBy(
                        onSuccess = {
                            if (it.containsKey("apps")) {
                                // Apply the settings of the first app entry matching this app's name or package
                                for (item in it["apps"] as List<*>) {
                                    if (appOption.appName == (item as Map<*, *>)["appName"]) {
                                        setAppSetting(item)
                                        break
                                    } else if (toMapAny(item["aos"]).containsKey("appandPackageName") && (toMapAny(item["aos"])["appandPackageName"] == packageName || toMapAny(item["aos"])["appandPackageName"] == appOption.ohmyPackage)) {
                                        setAppSetting(item)
                                        break
                                    } else if (toMapAny(item["aos"])["packageName"] == packageName || toMapAny(item["aos"])["packageName"] == appOption.ohmyPackage) {
                                        setAppSetting(item)
                                        break
                                    }
                                }

                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            if (appOption.isAuth!!)
                                finishAffinity()
                        },
                        onError = {
                            Log.e("RowDialogActivity", it.stackTraceToString())
                            Toast.makeText(this@RowDialogActivity, this@RowDialogActivity.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                        }
                )
                .addTo(disposable)
    }

    /**
     * Opens url in packageName's app when a launcher activity of that package is installed; if
     * that VIEW intent fails, the app's launch screen opens instead. Otherwise the store page for
     * the package opens, and a failed scan of the list also counts as not installed.
     */
    private fun urlScheme(packageName:String, url:String) {
        //패키지가 없을때 Play Store로 이동 // URL 스키마
        val pm = packageManager
        // 런처에 등록된 설치 앱 목록을 미리 가져온다
        val intent = Intent(Intent.ACTION_MAIN, null)
            .addCategory(Intent.CATEGORY_LAUNCHER)
        val appList = pm.queryIntentActivities(intent, 0)

        var isInstalled = false
        try {
            // 설치된 패키지 리스트에 해당 패키지명이 존재하는지 확인
            for (index in 0 until appList.size) {
                // Only a launcher app whose package name equals packageName counts as
                // installed.
                if(appList[index].activityInfo.packageName == packageName) {
                    isInstalled = true
                    break
                }
            }
        } catch(e: Exception) {
            // 확인에 실패하면 마켓으로 이동한다.
        }
        if (isInstalled) {
            try {
                //기기 내부에 URL 스키마를 가진 브라우저가 없을때 오류 처리
                val i = Intent(Intent.ACTION_VIEW).setPackage(packageName)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: Exception) {
                val i = packageManager.getLaunchIntentForPackage(packageName)
                if(i!=null) {
                    startActivity(i)
                }
            }
            return
        }
        // 설치된 패키지가 없으면 마켓으로 이동한다.
        val marketUrl = "market://details?id="+packageName
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(marketUrl)
            ))
    }

    /**
     * Replaces each ${code} in stringValue with getDataReturn's value from this screen's data;
     * text without "${" comes back untouched. "Hi ${title}" with title "Notice" gives "Hi Notice",
     * and an unresolved code becomes "null".
     */
    private fun stringDataReturn(stringValue: String): String {
        return if (stringValue.contains("\${")) {
            var returnValue = stringValue
            val list = stringValue.findBracketTextByPattern()
            list.forEach { code ->
                val value = getDataReturn(data as Map<*, *>, code, preDocument = preDocument, inputData = inputData).toString()
                returnValue = returnValue.replace("\${${code}}",value)
            }
            returnValue
        } else {
            stringValue
        }
    }
    /**
     * Same substitution, resolved against the given itemData instead of data.
     */
    private fun stringDataReturn(stringValue: String, itemData: Map<*, *>): String {
        return if (stringValue.contains("\${")) {
            var returnValue = stringValue
            val list = stringValue.findBracketTextByPattern()
            list.forEach { code ->
                val value = getDataReturn(itemData, code, preDocument = preDocument, inputData = inputData).toString()
                returnValue = returnValue.replace("\${${code}}",value)
            }
            returnValue
        } else {
            stringValue
        }
    }

    /**
     * Records the share in _docTimeline as a "_shared" component of type sender for this screen's
     * document, with the user's info as json; nothing is sent without a token, and errors are only
     * logged.
     */
    private fun insertShareLog() {
        val token = getToken()
        if(token!!.isNotEmpty()) {
            val insertData = mutableMapOf<String, Any?>()
            val baseUserInfo = getBaseUserInfo()
            insertData["metaCode"] = metaCode
            insertData["collectionName"] = (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
            insertData["documentId"] = mapOf("\$oid" to itemId)
            insertData["component"] = "_shared"
            insertData["value"] = mapOf("link" to "http://","type" to "kakao")
            insertData["type"] = "sender"
            insertData["json"] = baseUserInfo

            val requestData = JSONObject(insertData)
            val instance = HttpAppClient.getAppInstance()
            val call = instance.requestCreate("Bearer ${getToken()}","_docTimeline","_docTimeline", requestData, getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            call.subscribeBy(onError = {
                Log.e("RowDialogActivity", it.stackTraceToString())
            }, onSuccess = {
            }).addTo(getDisposable())
        }
    }

    /**
     * Adds the row's document to the user's blockedItems, with collection _docTimeline unless
     * named and an empty reason, and saves the whole list to _users. Earlier entries are copied
     * from baseUserInfo first, with no duplicate check. Success runs the follow-up and refreshes
     * user info; without a token the user is asked to log in.
     */
    private fun blockItem(item:Map<*, *>, position:Int = 0, itemData:Map<String, Any?>, isReply:Boolean = false) {
        val blockedItemsList:MutableList<Any?> = mutableListOf()
        val token = getToken()
        if(token!!.isNotEmpty()) {
            val baseUserInfo = ObjectMapper().readValue(getBaseUserInfo().toString(), MutableMap::class.java) as Map<String,Any?>
            if (baseUserInfo.containsKey("blockedItems")) {
                blockedItemsList.addAll(baseUserInfo["blockedItems"] as List<Map<*, *>>)
            }
            blockedItemsList.add(mapOf("_id" to itemData["_id"], "collectionName" to (if(item.containsKey("collectionName")) item["collectionName"].toString() else "_docTimeline"), "blockReason" to ""))
            binding.loading.loading.visibility = View.VISIBLE
            val requestData = JSONObject()
            requestData.put("_id",getLoginUserId())
            requestData.put("blockedItems", JSONArray(blockedItemsList))
            val instance = HttpAppClient.getAppInstance()
            val call = instance.requestUpdate("Bearer ${getToken()}","_users","_users", requestData, getAppOption().sysLocale!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
            call.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(this, this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                if(item.containsKey("action")) {
                    val actionItem = item["action"] as Map<*, *>
                    this.action(actionItem, position, itemData as MutableMap<String, Any?>)
                }
                this.getUserInfo(itemData)
            }
            ).addTo(getDisposable())
        } else{
            this@RowDialogActivity.showConfirmDialog(this@RowDialogActivity.resources.getString(R.string.msg_error_login_title), this@RowDialogActivity.resources.getString(R.string.msg_error_login), this@RowDialogActivity.resources.getString(R.string.str_login_button), this@RowDialogActivity.resources.getString(R.string.str_cancel))
                .filter {
                    it
                }
                .subscribe {
                    if(it){
                        moveToLogin()
                    }
                }.addTo(getDisposable())
        }
    }


    // Builds a dynamic link from the item data, then shares it, opens the QR code
    // screen, or shows an alert when the link can't be made.
    private fun shareAction(item: Map<*, *>) {

        // The link is the base url plus query text from customParam. With an action map each
        // key=value pair is appended and the final & dropped: url U with {id: x}, where x resolves
        // to 7, gives U?id=7.
        var stringTest = "${item["url"]}"
        var customParam: Map<*, *>
        if (item.containsKey("customParam")) {
            customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("action")) {
                stringTest += "?"
                (customParam["action"] as Map<*, *>).let {
                    it.forEach {
                        stringTest += "${it.key}=${
                            getDataReturn(
                                data,
                                "${it.value}",
                                preDocument,
                                inputData
                            )
                        }&"
                    }
                    // drop the trailing separator
                    stringTest = stringTest.removeRange(stringTest.lastIndex, stringTest.lastIndex + 1)
                }
            } else if (customParam.containsKey("eventFlow")) {
                (customParam["eventFlow"] as Map<*, *>).let { map ->
                    val docString: String  = if (map.containsKey("documentJson")) {
                        // receiveData expands into one documentJson.receiveData.key parameter per
                        // entry; any other entry joins the resolved values of all its placeholders
                        // without separators.
                        var docStringItem: String = ""
                        (map["documentJson"] as Map<*, *>).map { entry ->
                            when (entry.key) {
                                "receiveData" -> {
                                    var receiveParams: String = ""
                                    (entry.value as Map<*, *>).forEach { receive ->
                                        receiveParams += "&documentJson.receiveData." + "${receive.key}" + "=${getDataReturn(data, receive.value, preDocument, inputData)}"
                                    }
                                    receiveParams
                                }
                                else -> {
                                    var resolvedValue: String = ""
                                    findBracketTextByPattern("${entry.value}").forEach { placeholder ->
                                        resolvedValue += "${getDataReturn(data, placeholder, preDocument, inputData)}"
                                    }
                                    "&documentJson." + "${entry.key}" + "=$resolvedValue"
                                }
                            }.let { paramString ->
                                docStringItem += paramString
                            }
                        }
                        docStringItem
                    } else ""
                    // Gives U?type=eventFlow&eventType=E&collectionName=C followed by the
                    // documentJson parameters, each starting with &.
                    stringTest += "?type=eventFlow&eventType=" + "${map["eventType"]}" + "&collectionName=" + "${map["collectionName"]}" + "$docString"
                }
            }
        }

        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = Uri.parse(stringTest)
            // The link domain is the app's share domain while an ohmyapp service session is
            // active, else a Firebase page link domain named by item["prefix"].
            domainUriPrefix = if (packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                "https://share-link.example"
            } else {
                "https://" + "${item["prefix"]}" + ".page.link"
            }

            androidParameters(
                if (item.containsKey("aosPackageName")) "${item["aosPackageName"]}" else packageName
            ) {
            }

            // The iOS bundle id, store id and minimum version fall back to appOption values, which
            // must then be set.
            iosParameters(
                if (item.containsKey("iosBundleId")) "${item["iosBundleId"]}" else appOption.iosBundleId!!
            ) {
                appStoreId = if (item.containsKey("iosStoreId")) "${item["iosStoreId"]}" else appOption.iosAppStoreId!!
                minimumVersion = if (item.containsKey("iosMinVersion")) "${item["iosMinVersion"]}" else appOption.iosMinVersion!!
            }

            navigationInfoParameters {
                forcedRedirectEnabled = true
            }

            socialMetaTagParameters {
                // Title and description fill their placeholders from data; the title defaults to
                // the share label.
                title = if (item.containsKey("title")) {
                    stringDataReturn("${item["title"]}")
                } else {
                    resources.getString(R.string.str_do_share)
                }
                if (item.containsKey("description")) description = stringDataReturn("${item["description"]}")
                if (item.containsKey("imageUrl")) {
                    var imageUrlData: String = "${item["imageUrl"]}"
                    if (imageUrlData.contains("\${")) {
                        // Only the text between the first "${" and the first "}" is used as the
                        // lookup key.
                        imageUrlData = imageUrlData.substring(imageUrlData.indexOf("\${") + 2, imageUrlData.indexOf("}"))
                    }

                    val dataValue = getDataReturn(data, imageUrlData, preDocument, inputData)
                    // A non-empty list uses its first entry's path, or the whole list when that
                    // entry has none; any other value is used as is, and null becomes "null".
                    val stringExtraImage = when {
                        (dataValue != null && dataValue::class.java.simpleName.contains("List") && (dataValue as List<*>).isNotEmpty()) -> {
                            if ((dataValue[0] as Map<*, *>).containsKey("path")) {
                                (dataValue[0] as Map<*, *>)["path"]
                            } else {
                                dataValue
                            }
                        }
                        (dataValue != null) -> {
                            dataValue
                        }
                        else -> {
                            dataValue
                        }
                    }.let { value: Any? ->
                        value.toString()
                    }

                    // Relative image paths get the service host, or a default files host.
                    imageUrl = if (stringExtraImage.contains("http")) {
                        Uri.parse(stringExtraImage)
                    } else {
                        Uri.parse("https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "files.example/") + stringExtraImage)
                    }
                }
            }
        }.addOnSuccessListener { (shortLink, flowchartLink) ->

            insertShareLog()

            // The share is logged, then share opens the share chooser, qrCodeGenerate opens the QR
            // screen with this document's id, and any other type also shares.
            if (item["type"] == "share") {
                // 문서 공유
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                startActivity(Intent.createChooser(intent, resources.getString(R.string.str_do_share)))

            } else if (item["type"] == "qrCodeGenerate") {

                val intent = Intent(this, CreateQrCodeActivity::class.java)
                intent.putExtra("itemId", itemId)
                intent.putExtra("url", shortLink.toString())
                if (item.containsKey("barcodeFormat")) intent.putExtra("barcodeFormat", "${item["barcodeFormat"]}")
                if (item.containsKey("menuName")) intent.putExtra("menuName", stringDataReturn("${item["menuName"]}"))
                if (item.containsKey("subName")) intent.putExtra("subName", stringDataReturn("${item["subName"]}"))
                activityResult.launch(intent)

            } else {
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString())
                startActivity(Intent.createChooser(intent, resources.getString(R.string.str_do_share)))
            }

        }.addOnFailureListener {
            // On failure an alert is shown and the cause is logged.
            showAlertDialog(
                this,
                resources.getString(R.string.msg_notification),
                resources.getString(R.string.msg_link_fail),
                resources.getString(R.string.str_ok)
            ).toObservable()
                .subscribe().addTo(disposable)

            Log.e("RowDialogActivity", "FailureListener: ${it.stackTraceToString()}")
        }
    }

    /**
     * Builds a Branch link from a title, a description and an optional image, plus channel,
     * feature, campaign and stage when given. eventFlow parameters go in as control parameters,
     * with documentJson serialized as JSON text. The generated URL is shared, after shareMassage
     * when present, or opens the QR screen for qrCodeGenerate.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shareBranchAction(item: Map<*, *>, itemData: Map<*, *>) {
        var imagePath = ""
        if (item.containsKey("imageUrl")) {
            imagePath = item["imageUrl"].toString()
            // Use the key inside a ${...} placeholder
            if (imagePath.contains("\${")) {
                imagePath = imagePath.substring(
                    imagePath.indexOf("\${") + 2,
                    imagePath.indexOf("}")
                )
            }
            // The image key is looked up without row data, only in preDocument and inputData; a
            // list uses its first entry's path.
            val img = getDataReturn(null, imagePath, preDocument, inputData)
            imagePath = img.toString()
            if (img?.javaClass?.simpleName?.contains("List") == true) {
                val imgList = img as List<Map<String, Any?>>
                if (imgList.isNotEmpty() && imgList[0].containsKey("path")) {
                    imagePath = imgList[0]["path"].toString()
                }
            }
            // An unresolved key falls back to the raw imageUrl text.
            if (imagePath.isEmpty() || imagePath == "null") imagePath = item["imageUrl"].toString()
            // Any value without "http" in it is treated as relative and gets the service host, or
            // the default host when ohmyServiceUrl is blank.
            if (!imagePath.contains("http")) imagePath =
                "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "app-host.example/"}$imagePath"
        }

        val branchUniversalObject = BranchUniversalObject()
            .setTitle(if (item.containsKey("title")) stringDataReturn(item["title"].toString(), itemData) else getString(R.string.str_do_share))
            .setContentDescription(if (item.containsKey("description")) stringDataReturn(item["description"].toString(), itemData) else "")
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
        if (imagePath.isNotEmpty()) branchUniversalObject.setContentImageUrl(imagePath)
        if (item.containsKey("canonicalIdentifier")) {
            branchUniversalObject.setCanonicalIdentifier(item["canonicalIdentifier"].toString())
        }

        val linkProperties = LinkProperties()
        if (item.containsKey("channel")) linkProperties.setChannel(item["channel"].toString())
        if (item.containsKey("feature")) linkProperties.setFeature(item["feature"].toString())
        if (item.containsKey("campaign")) linkProperties.setCampaign(item["campaign"].toString())
        if (item.containsKey("stage")) linkProperties.setStage(item["stage"].toString())
        if (item.containsKey("customParam")) {
            val customParam = item["customParam"] as Map<*, *>
            if (customParam.containsKey("eventFlow")) {
                val eventFlow = customParam["eventFlow"] as Map<*, *>
                val findData = mutableMapOf<String, Any?>()
                if (eventFlow.containsKey("documentJson")) {
                    val documentJson = eventFlow["documentJson"] as Map<*, *>
                    documentJson.entries.forEach { (docKey, docValue) ->
                        val value = getDataReturn(itemData, docValue, preDocument, inputData)
                        // Resolved map values drop keys containing _docTimeline, as in the upsert
                        // branches.
                        if (value is Map<*, *>) {
                            findData[docKey.toString()] =
                                value.toMapAny().filterKeys { !it.contains("_docTimeline") }
                        } else {
                            findData[docKey.toString()] = value
                        }
                    }
                }
                linkProperties.addControlParameter("type", "eventFlow")
                linkProperties.addControlParameter("eventType", eventFlow["eventType"].toString())
                linkProperties.addControlParameter("collectionName", eventFlow["collectionName"].toString())
                linkProperties.addControlParameter("documentJson", JSONObject(findData).toString())
            }
        }

        branchUniversalObject.generateShortUrl(this, linkProperties) { sharedUrl, error ->
            if (error == null) {
                when (item["type"]) {
                    "shareBranch" -> {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        if (item.containsKey("shareMassage")) {
                            val msg = stringDataReturn(item["shareMassage"].toString(), itemData)
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "$msg\n$sharedUrl")
                        } else {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sharedUrl.toString())
                        }
                        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.str_do_share)))
                    }
                    "qrCodeGenerate" -> {
                        // The QR screen gets the row's _id.$oid, or empty text when the row has no
                        // _id.
                        val thisDocId = if (itemData.containsKey("_id")) { (itemData["_id"] as Map<*, *>)["\$oid"].toString() } else { "" }
                        activityResult.launch(Intent(this, CreateQrCodeActivity::class.java).apply {
                            putExtra("itemId", thisDocId)
                            putExtra("url", sharedUrl.toString())
                            if (item.containsKey("menuName")) putExtra("menuName", stringDataReturn(item["menuName"].toString(), itemData))
                            if (item.containsKey("subName")) putExtra("subName", stringDataReturn(item["subName"].toString(), itemData))
                        })
                    }
                    else -> {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedUrl.toString())
                        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.str_do_share)))
                    }
                }
            } else {
                // Any link error shows the failed-link toast.
                showToast(this, getString(R.string.str_failed_link))
            }
        }
    }

    /**
     * Logs in again with stored credentials: the id/password login when isAutoLogin is set, else
     * the social login when isSocialAutoLogin is set, else the ohmyapp admin login when its flag
     * is set, else the id/password login. On code 1 the new token and user info are saved and the
     * nested item runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun actionReLogin(itemData: Map<*, *>, item: Map<*, *> = emptyMap<Any?, Any?>()) {
        val loginBody = if (isOhmyapp()) {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.ohmyLoginId,
                    "loginPw" to appOption.ohmyLoginPw,
                    "isShortToken" to true
                )
            )
        } else {
            JSONObject(
                mutableMapOf(
                    "loginId" to appOption.loginId,
                    "loginPw" to appOption.loginPw,
                    "registerType" to appOption.registerType,
                    "isShortToken" to true
                )
            )
        }

        val loginObservable = when {
            appOption.isAutoLogin!! -> HttpAppClient.appInstance.requestLogin(loginBody, appOption.sysLocale!!)
            appOption.isSocialAutoLogin!! -> {
                val socialData = if (isOhmyapp()) {
                    mapOf(
                        "userId" to appOption.ohmySocialId,
                        "email" to appOption.ohmyLoginId,
                        "socialType" to appOption.ohmySocialType,
                        "isShortToken" to true
                    )
                } else {
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                }
                HttpAppClient.appInstance.requestSnsLogin(JSONObject(socialData), appOption.sysLocale!!)
            }

            appOption.isOhmyappAdminAutoLogin!! -> {
                HttpAppClient.appInstance.requestOhmyappLogin(
                    "Bearer ${appOption.ohmyToken}", appOption.ohmyServiceId!!, appOption.sysLocale!!
                )
            }

            else -> HttpAppClient.appInstance.requestLogin(loginBody, appOption.sysLocale!!)
        }

        loginObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("RowDialogActivity", throwable.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { loginResult ->
                    binding.loading.loading.visibility = View.GONE
                    if (loginResult.code == 1) {
                        // Tokens go to the ohmy fields only in ohmyapp mode with a blank service
                        // URL, the same choice getUserInfo makes.
                        if (isOhmyapp() && appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = loginResult.message
                            appOption.ohmyToken = loginResult.accessToken
                        } else {
                            appOption.userInfo = loginResult.message
                            appOption.token = loginResult.accessToken
                        }
                        token = loginResult.accessToken
                        baseUserInfo = loginResult.message.toJsonObject()
                        // userIndex is the hex text of the ObjectId under _id in the returned
                        // message, which must hold such an id.
                        appOption.userIndex = JsonObject(loginResult.message.toString()).toBsonDocument()["_id"]!!.asObjectId().value.toString()
                        if (item.isNotEmpty()) action(item, 0, itemData as MutableMap<String, Any?>)
                    } else {
                        showAlert(resources.getString(R.string.msg_error_server))
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Posts the document built by eventFlowDocument to the custom event flow for collectionName
     * and eventType. A reply "action" runs first; else custom.action; else the reply message
     * shows, unless the event is callbackWeb with code 1.
     */
    @Suppress("UNCHECKED_CAST")
    private fun eventFlow(item: Map<*, *>, itemData: Map<*, *>) {
        binding.loading.loading.visibility = View.VISIBLE

        val data = eventFlowDocument(item, itemData, preDocument, inputData)
        HttpAppClient.appInstance.requestCustomEventFlow(
            "Bearer $token",
            item["collectionName"].toString(),
            item["eventType"].toString(),
            JSONObject(data),
            appOption.sysLocale!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    binding.loading.loading.visibility = View.GONE
                    Log.e("RowDialogActivity", throwable.stackTraceToString())
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = { loginResult ->
                    binding.loading.loading.visibility = View.GONE
                    when {
                        loginResult.containsKey("action") -> {
                            val moveActionItem = loginResult["action"] as Map<*, *>
                            action(moveActionItem, 0, itemData as MutableMap<String, Any?>)
                        }

                        loginResult.containsKey("custom") -> {
                            val customItem = loginResult["custom"] as Map<*, *>
                            if (customItem.containsKey("action")) {
                                val moveActionItem = customItem["action"] as Map<*, *>
                                action(moveActionItem, 0, itemData as MutableMap<String, Any?>)
                            }
                        }

                        else -> {
                            if (loginResult.containsKey("code") && loginResult.containsKey("message")) {
                                if (item["eventType"].toString() != "callbackWeb" || loginResult["code"] != 1) {
                                    showAlert(loginResult["message"].toString())
                                }
                            }
                        }
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Picks the login screen by app mode and social options; every path launches through
     * activityResult, so the login screen's result returns here.
     */
    private fun moveToLogin() {
        var intent = Intent(this, OhmyLoginActivity::class.java)
        if (isOhmyapp()) {
            // Evaluation stops at the first true flag. Any social option selects the combined
            // login screen; none selects email-only.
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(this, OhmySampleLoginActivity::class.java)
            } else {
                intent = Intent(this, OhmySampleEmailLoginActivity::class.java)
                activityResult.launch(intent)
                return
            }
        } else {
            if (appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(this, OhmyIntegratedLoginActivity::class.java)
            } else {
                intent = Intent(this, OhmyEmailLoginActivity::class.java)
                activityResult.launch(intent)
                return
            }

        }
        activityResult.launch(intent)
    }

    /**
     * Upserts a _report entry in _docTimeline for this document, holding the document without
     * _docTimeline keys, the reason and the user's id; the filters list the same metaCode,
     * collection, documentId, component, type and user. On code 1 the report alert closes the
     * screen once dismissed.
     */
    private fun report(reason: String) {
        binding.loading.loading.visibility = View.VISIBLE
        val value = JSONObject(
            mapOf(
                "\$oid" to itemId
            )
        )
        val arg = mapOf(
            "metaCode" to metaCode,
            "collectionName" to (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
            "documentId" to value,
            "component" to "_report",
            "type" to "report",
            "value" to getLoginUserId().getString("\$oid"),
            "json" to JSONObject(data.filter { !it.key.contains("_docTimeline") }),
            "reason" to reason,
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", metaCode),
                mapOfLikeFilterData(
                    "eq",
                    "collectionName",
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                ),
                mapOfLikeFilterData("eq", "documentId", value),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            )
        )
        val documentJson = JSONObject(arg)
        val response: Single<ResultCode> =
            HttpAppClient.appInstance.requestUpsert(
                "Bearer ${token}",
                "_docTimeline",
                "_docTimeline",
                documentJson, appOption.sysLocale!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    showToast(this@RowDialogActivity, resources.getString(R.string.msg_error_server))
                }.unsubscribeOn(Schedulers.io())
        response.subscribeBy(onError = {
            binding.loading.loading.visibility = View.GONE
            Log.e("RowDialogActivity", it.stackTraceToString())
        }) { res ->
            if (res.code == 1) {
                showAlertDialogNoTitle(
                    this@RowDialogActivity,
                    resources.getString(R.string.msg_report)
                ).toObservable().subscribe {
                    finish()
                }.addTo(disposable)
            } else {
                binding.loading.loading.visibility = View.GONE
                showAlert(resources.getString(R.string.msg_error_server))
            }
        }.addTo(disposable)
    }

    /**
     * Blocks the document's creator (isUser, _users collection) or the row's document
     * (documentMeta collection) through requestBlock with an empty reason. Success sets isBlock,
     * runs the follow-up and refreshes user info, after which getUserInfo closes this screen;
     * without a token the user is asked to log in.
     */
    @Throws(JSONException::class)
    private fun block(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false
    ) {
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            // _createUser is read for both forms, so data must hold it even when blocking a
            // document.
            val _createUser = data["_createUser"] as Map<*, *>
            val mapData = JSONObject()
            mapData.put("blockReason", "")
            val collection = when (isUser) {
                true -> {
                    val objectId = _createUser["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(objectId))
                    "_users"
                }

                else -> {
                    val objectId = itemData["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(objectId))
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                }
            }
            val response: Single<ResultCode> =
                HttpAppClient.appInstance
                    .requestBlock("Bearer $token", collection, mapData, appOption.sysLocale!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        showToast(
                            this@RowDialogActivity,
                            resources.getString(R.string.msg_error_server)
                        )
                    }.unsubscribeOn(Schedulers.io())

            response.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                isBlock = true

                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData as MutableMap<String, Any?>)
                }
                getUserInfo(itemData)
            }).addTo(disposable)
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel),
                false
            ).filter { it }
                .subscribe { ok ->
                    if (ok) {
                        moveToLogin()
                    }
                }.addTo(disposable)
        }
    }

    /**
     * Reverses block; the user form takes the id from data["value"]._id instead of the creator.
     * Success also sets isBlock, so the screen closes after the user info refresh.
     */
    @Throws(JSONException::class)
    private fun cancelBlock(
        item: Map<*, *>,
        position: Int = 0,
        itemData: Map<String, Any?>,
        isUser: Boolean = false
    ) {
        if (token!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            val _createUser = data["_createUser"] as Map<*, *>
            val mapData = JSONObject()
            mapData.put("blockReason", "")
            val collection = when (isUser) {
                true -> {
                    val blockedUser = data["value"] as Map<*, *>
                    val objectId = blockedUser["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(objectId))
                    "_users"
                }

                else -> {
                    val objectId = itemData["_id"] as Map<*, *>
                    mapData.put("_id", JSONObject(objectId))
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString()
                }
            }
            val response: Single<ResultCode> =
                HttpAppClient.appInstance
                    .requestCancelBlock("Bearer $token", collection, mapData, appOption.sysLocale!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnError {
                        showToast(
                            this@RowDialogActivity,
                            resources.getString(R.string.msg_error_server)
                        )
                    }.unsubscribeOn(Schedulers.io())

            response.subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                Log.e("RowDialogActivity", it.stackTraceToString())
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                isBlock = true
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData as MutableMap<String, Any?>)
                }
                getUserInfo(itemData)
            }).addTo(disposable)
        } else {
            showConfirmDialog(
                this,
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel),
                false
            ).filter { it }
                .subscribe { ok ->
                    if (ok) {
                        moveToLogin()
                    }
                }.addTo(disposable)
        }
    }

    /**
     * Shows a title-less alert and keeps its subscription in disposable.
     */
    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(
            this@RowDialogActivity,
            msg
        ).toObservable().subscribe().addTo(disposable)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once media access is granted the saved upload runs again and opens the picker.
        if (requestCode == REQUEST_FILES_PERMISSIONS && permissionsAction.isNotEmpty() && filesPermissionsGranted()) {
            action(permissionsAction["item"] as Map<*, *>, permissionsAction["position"] as Int, permissionsAction["itemData"] as MutableMap<String, Any?>)
        }
    }

    /**
     * True only when every permission in FILES_PERMISSIONS for this Android release is granted.
     */
    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
    }
}
