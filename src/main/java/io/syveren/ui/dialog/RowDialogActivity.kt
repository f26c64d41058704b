package io.syveren.ui.dialog

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import com.journeyapps.barcodescanner.ScanContract
import io.syveren.R
import io.syveren.databinding.DialogRowBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.Variable
import io.syveren.server.ResultCode
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.utils.SublimePickerFragment
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

class RowDialogActivity : BaseActivity() {

    private var itemId: String? = null
    private var isBlock = false

    private var metaCode = String()
    private var metaData = mutableMapOf<String, Any?>()
    private var data = mutableMapOf<String, Any?>()
    private var inputData = mutableMapOf<String, Any?>()
    private var preDocument = mutableMapOf<String, Any?>()
    private var rowList: MutableList<Map<*, *>> = ArrayList()
    private var isChangeData = false

    private var adapterPosition = 0
    private var dateItemMap = mutableMapOf<String, Any?>()

    private var mBinding: DialogRowBinding? = null
    private val binding get() = mBinding!!
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var viewAdapter: OhmyBasicRowAdapter

    private var permissionsAction = mutableMapOf<String, Any?>()
    var doAction = mutableMapOf<String, Any?>()
    var resultCode = Variable(ResultCode(-99, ""))


    companion object {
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
    }

    private var soundPlayer = MediaPlayer() // sound 를 play 시키기 위해서 필요한 객체

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.i(TAG, "purchasesUpdatedListener\n\tbillingResult: $billingResult\n\tpurchases: $purchases")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch {
                    handlePurchase(purchase, this@RowDialogActivity)
                }
            }
        }
    }

    lateinit var billingClient: BillingClient

    var inputDataId = ""
    var dateTimeType = ""


    var fragmentCallback: SublimePickerFragment.Callback = object : SublimePickerFragment.Callback {
        override fun onDateTimeRecurrenceSet(selectedDate: SelectedDate?,
                                             hourOfDay: Int, minute: Int,
                                             recurrenceOption: SublimeRecurrencePicker.RecurrenceOption?,
                                             recurrenceRule: String?) {
            dateItemMap["isCallBack"] = true
            when(dateTimeType) {
                "date" -> {
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    val todayDate: LocalDate = LocalDate.parse(myDate.toString(), DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    data.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) as Any)
                    inputData.put(inputDataId, todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) as Any)
                    viewAdapter.setInputData(mutableMapOf(inputDataId to todayDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))))
                }
                "time" -> {
                    val myTime = LocalTime.parse("$hourOfDay:$minute", DateTimeFormatter.ofPattern("H:m"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")) as Any)
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")) as Any)
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"))))
                }
                "datetime" -> {
                    val localDateTime = LocalDateTime.now()
                    val second = localDateTime.second
                    val myDate = Instant.ofEpochMilli(selectedDate!!.firstDate.time.time).atZone(ZoneId.systemDefault()).toLocalDate()
                    val myTime = LocalDateTime.parse("$myDate $hourOfDay:$minute:$second", DateTimeFormatter.ofPattern("yyyy-MM-dd H:m:s"))
                    data.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) as Any)
                    inputData.put(inputDataId, myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")) as Any)
                    viewAdapter.setInputData(mutableMapOf(inputDataId to myTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))))
                }
            }
            viewAdapter.notifyItemChanged(adapterPosition)
        }
        override fun onCancelled() {
        }
    }

    val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            4000 -> { // 결과로 받은 액션을 아이템 데이터와 함께 실행
                if (result.data!!.hasExtra("action")) {
                    val itemData = if (result.data!!.hasExtra("itemData")) result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                    else if (DocumentObject.data.isNotEmpty()) DocumentObject.data
                    else mutableMapOf()
                    action(result.data!!.getSerializableExtra("action") as Map<*, *>, itemData = itemData)
                }
            }
            8000 -> { // 탭 인덱스(와 액션)를 호출한 화면에 넘기고 종료
                if (result.data != null && result.data!!.hasExtra("tabIndex")) {
                    val tabIndex = result.data!!.getIntExtra("tabIndex", 0)
                    intent.putExtra("tabIndex", tabIndex)
                    if (result.data!!.hasExtra("action")) {
                        intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    setResult(8000, intent)
                    this.finish()
                }
            }
            9000 -> { // 액션을 호출한 화면에 넘기고 종료
                if (result.data!!.hasExtra("action")) {
                    intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                    intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                }
                setResult(9000, intent)
                this.finish()
            }

            76000 -> { // 인증정보 취득 후
                if (result.data!!.hasExtra("authData")) {
                    val authData: Map<*,*> = result.data!!.getSerializableExtra("authData") as Map<*, *>
                    inputData.put("authData", authData)
                    viewAdapter.setInputData(mutableMapOf("authData" to authData))
                    DocumentObject.data = mutableMapOf("authData" to authData)
                }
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
            if (result.contents != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result.contents))
                activityResult.launch(intent)
            }
        } catch (e: Exception) {
            showAlert(resources.getString(R.string.msg_error_qr_code))
            Log.e(TAG, e.stackTraceToString())
        }
    }

    fun setInputData(item: Map<String, Any?>) {
        inputData.putAll(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.view_scale_up, R.anim.view_scale_down)
        } else {
            overridePendingTransition(R.anim.view_scale_up, R.anim.view_scale_down)
        }
        mBinding = DialogRowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.hasExtra("rowList")) {
            rowList = intent.getSerializableExtra("rowList") as MutableList<Map<*, *>>
        }
        if (DocumentObject.metaData.isNotEmpty()) {
            metaData = DocumentObject.metaData
        } else if (intent.hasExtra("metaData")) {
            metaData = intent.getSerializableExtra("metaData") as MutableMap<String, Any?>
        }
        data = DocumentObject.data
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
        dateItemMap = mutableMapOf()
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
    }
}
