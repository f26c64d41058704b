/*
 * Runs a meta-driven form for one record. onCreate reads the intent extras and then calls initUi,
 * which takes the meta from the intent or has loadMeta fetch it; getMetaFormServer and
 * getDataFromServer wait on the Variables getMetaData and feedDataList for their answers, and
 * bindData builds an OhmyCrudAdapter over the rows of formItems. The adapter's value callbacks go
 * through setValue, which keeps data and inputData in step, and rows with a chain make chain()
 * redraw the rows that receive it. Pickers, sheets and uploads note the row position before they
 * open and redraw that row when their value returns. saveData checks the required rows, sends
 * inputData as a create or an update, and finishes the screen on success.
 */
package io.syveren.ui.ohmyapp.edit

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.syveren.R
import io.syveren.databinding.ActivityOhmyCrudBinding
import io.syveren.model.DocumentObject
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.BottomSheetDialogRef
import io.syveren.ui.dialog.BottomSheetDialogRefMulti
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.drylink.BannerViewModel
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.square.SquareCreateCreditCardActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.actionResult
import io.syveren.utils.askLocation
import io.syveren.utils.actions.actions
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.errorLog
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.initActivityBinding
import io.syveren.utils.loadCount
import io.syveren.utils.loadDataByMeta
import io.syveren.utils.openLink
import io.syveren.utils.pickDateTime
import io.syveren.utils.videoFullScreen
import io.syveren.utils.parseBoolean
import io.syveren.utils.passResult
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import org.bson.Document
import org.json.JSONObject

/**
 * Create and edit screen for one record of metaCode. The form rows are appMeta[findByMeta]
 * ("editMeta" when no findByMeta is given) and are shown by OhmyCrudAdapter. A blank itemId
 * creates a new record under createOId; any other itemId loads that record and updates it. A
 * saved form finishes with RESULT_OK, so the calling list reloads.
 */
class OhmyCrudActivity : BaseActivity() {
    /**
     * TAG is the activityName handed to the ref and address sheets, the tag of their fragments and
     * the tag of error logs.
     */
    companion object {
        const val TAG = "OhmyCrudActivity"
    }

    /**
     * Set in onCreate and cleared in onDestroy; binding throws outside that span.
     */
    private var mBinding: ActivityOhmyCrudBinding? = null
    val binding get() = mBinding!!
    /**
     * Assigned only in bindData, which chain() checks before it touches the adapter.
     */
    private lateinit var viewAdapter: OhmyCrudAdapter
    var metaCode: String = ""
    private var findByMeta: String = ""
    var itemId: String = ""
    /**
     * The _id a new record is sent with when itemId is blank.
     */
    var createOId: String = ""
    var isPropertiesLogin = false
    /**
     * Holds documentMeta, whose collection names the save target, and appMeta, whose entries hold
     * the form rows.
     */
    var metaData: Map<String, Any?> = mutableMapOf()

    /** The record as loaded (edit) or handed over (create); the rows read their values from it. */
    private val data: MutableMap<String, Any?> = mutableMapOf()

    /** What the user entered, by row id; shared with the adapter. */
    var inputData: MutableMap<String, Any> = mutableMapOf()
    /**
     * A copy of DocumentObject.preDocument, passed to the adapter, to actions and to the data and
     * count loaders.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()

    /** Rows that registered a validation, by row id; checked before saving. */
    private val validationItems: MutableMap<String, Map<*, *>> = mutableMapOf()

    /** Row position of the last picker, sheet or camera opened, redrawn when its value comes back. */
    private var adapterPosition = 0
    /**
     * The row id an uploaded file is appended to; it is set before the picker opens and read only
     * when the upload answers.
     */
    private var cameraItemId = ""
    var doAction: MutableMap<String, Any?> = mutableMapOf()
    lateinit var bannerViewModel: BannerViewModel
    /**
     * Keeps setBannerViewModel to one auto-scroll coroutine; onDestroy resets it.
     */
    var isBannerRun = false
    lateinit var billingClient: BillingClient
    /**
     * Starts as an empty Document, which the filter in getMetaFormServer ignores.
     */
    private val getMetaData = Variable(Document())
    private val feedDataList = Variable(FeedDataList(listOf(), "0", "0", null))

    /**
     * Only an OK result with a purchase list is handled; each purchase runs handlePurchaseResult
     * in its own coroutine on lifecycleScope, which is cancelled when the activity is destroyed.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch {
                    handlePurchaseResult(this@OhmyCrudActivity, purchase)
                }
            }
        }
    }

    /** Screens opened from the form's actions; a RESULT_OK reloads the form, a 4000 runs the returned action, 8000 and 9000 go on to the caller. */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                initUi()
            }
            // run wraps action() at position 0, so a follow-up action returned by a screen runs
            // like a row action.
            val run = { next: Map<*, *>, itemData: MutableMap<String, Any?> -> action(next, 0, itemData) }
            // actionResult sees the result, with the current inputData, only when passResult
            // returns false.
            if (!passResult(this, it, run)) actionResult(it, inputData, mutableMapOf(), run)
        }

    /**
     * GetContent gives null when the user backs out, and then nothing is uploaded.
     */
    private val videoResult: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) fileServerUpload(uri, "video")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyCrudBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar is shown unless the caller passes isToolbar as false.
        initActivityBinding(false, intent.getBooleanExtra("isToolbar", true), binding.toolbar)
        applySystemBarInsets(binding.root)
        bannerViewModel = ViewModelProvider(this)[BannerViewModel::class.java]
        // Purchase updates reach this screen only through the listener set here.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        metaCode = intent.getStringExtra("metaCode") ?: ""
        findByMeta = intent.getStringExtra("findByMeta") ?: ""
        itemId = intent.getStringExtra("itemId") ?: ""
        isPropertiesLogin = intent.getBooleanExtra("isPropertiesLogin", false)
        // The caller hands the record it was opened from over in DocumentObject.preDocument.
        preDocument = DocumentObject.preDocument.toMutableMap()
        (intent.getSerializableExtra("data") as? Map<*, *>)?.forEach { (k, v) -> data[k.toString()] = v }

        // initUi runs last because it and the loaders it starts read metaCode, findByMeta, itemId
        // and data, which are set above.
        initUi()
    }

    override fun onDestroy() {
        // mBinding is dropped so the views are not kept past destroy.
        isBannerRun = false
        mBinding = null
        super.onDestroy()
    }

    /** Loads the meta (a meta handed over in the intent first, then the cache, then the server). */
    fun initUi() {
        // Runs again on every RESULT_OK that reaches activityResult, which reloads the meta and
        // the rows.
        binding.toolbar.toolbarTitle.text = intent.getStringExtra("title")
        binding.loading.loading.visibility = View.VISIBLE
        val bundle = Bundle().apply { putString("metaCode", metaCode) }
        val passedMeta = intent.getSerializableExtra("metaData") as? Map<*, *>
        if (passedMeta != null) {
            // Keys are turned to strings; a meta passed in skips both the cache and the server.
            metaData = passedMeta.mapKeys { it.key.toString() }
            initData(this, bundle)
        } else {
            // loadMeta runs on the IO dispatcher and is given the coroutine scope it was launched
            // in.
            lifecycleScope.launch(Dispatchers.IO) {
                loadMeta(this@OhmyCrudActivity, bundle, this)
            }
        }
    }

    /**
     * With fine location granted, the tracker's longitude goes to appOption.x and its latitude to
     * appOption.y as text; without it the old values stay. The meta is fetched from the server
     * either way.
     */
    fun getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val gpsTracker = GpsTracker(this)
            appOption.x = gpsTracker.longitude.toString()
            appOption.y = gpsTracker.latitude.toString()
        }
        getMetaFormServer()
    }

    fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE
        getMetaFormServerUtil(this, disposable, metaCode, getMetaData)
        // filter and take(1) pass over the empty start value and end the subscription after the
        // first answer, so each call handles one answer.
        getMetaData.asObservable().filter { it.isNotEmpty() }.take(1).subscribe { res: Document ->
            metaData = res
            // Once reset to an empty Document, the held value no longer passes the filter of a
            // later call.
            getMetaData.set(Document())
            // A null isMetaCache counts as off.
            if (appOption.isMetaCache == true) {
                lifecycleScope.launch(Dispatchers.IO) { saveMetaForm(this@OhmyCrudActivity) }
            }
            initData(this, Bundle().apply { putString("metaCode", metaCode) })
        }.addTo(disposable)
    }

    /**
     * {"documentMeta": {"collection": "orders"}} gives "orders"; without documentMeta or its
     * collection, metaCode is used.
     */
    private fun collectionName(): String =
        (metaData["documentMeta"] as? Map<*, *>)?.get("collection")?.toString() ?: metaCode

    /** Loads the record itemId names; a record the server does not hold opens an empty form. */
    fun getDataFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        // Selects the one document whose _id is the ObjectId itemId: {"pipeline": {"$match":
        // {"_id": {"$oid": itemId}}}}.
        val pipeline = JSONObject(
            mapOf("pipeline" to mapOf("\$match" to mapOf("_id" to mapOf("\$oid" to itemId))))
        )
        getDataFromServerUtil(this, disposable, metaCode, collectionName(), pipeline, feedDataList)
        // The first value is the empty one the Variable starts with; the answer follows it.
        feedDataList.asObservable().skip(1).take(1).subscribe { res: FeedDataList ->
            if (res.data.isNotEmpty()) data.putAll(res.data[0])
            // Only the first document is merged into data, on top of what the intent handed over.
            bindData()
        }.addTo(disposable)
    }

    /** The form's rows: appMeta[findByMeta], "editMeta" when no findByMeta is given. */
    private fun formItems(): List<Map<*, *>> =
        ((metaData["appMeta"] as Map<*, *>)[findByMeta.ifEmpty { "editMeta" }] as Map<*, *>)["items"] as List<Map<*, *>>

    fun bindData() {
        val items = formItems()
        // The new adapter's rows register their validations again through onAddValidation, so the
        // old entries are dropped first.
        validationItems.clear()
        // A fresh adapter is built over formItems on every call, so the rows follow the current
        // meta after a reload.
        viewAdapter = OhmyCrudAdapter(
            this, disposable, this, metaCode, items, metaData, data, null, preDocument, false,
            DocumentObject.postDocument
        )
        viewAdapter.inputData = inputData
        binding.rvCrud.layoutManager = LinearLayoutManager(this)
        binding.rvCrud.adapter = viewAdapter
        // Hides the loader shown by initUi, getMetaFormServer or getDataFromServer once the rows
        // are bound.
        binding.loading.loading.visibility = View.GONE
    }

    /**
     * data keeps nulls while inputData, which cannot hold them, drops the key: setValue("memo",
     * null) leaves data["memo"] null and removes "memo" from what saveData sends.
     */
    private fun setValue(itemId: String, value: Any?) {
        data[itemId] = value
        if (value == null) inputData.remove(itemId) else inputData[itemId] = value
    }

    /** Redraws every row whose chain.receive list holds this chain's key. */
    private fun chain(chain: Map<*, *>) {
        // Before bindData there is no adapter, and RecyclerView rejects change notices while it
        // computes layout, so the redraw is skipped in both cases.
        if (!::viewAdapter.isInitialized || binding.rvCrud.isComputingLayout) return
        // Relies on a row's index in formItems being its adapter position: a chain with key "city"
        // and row 3 holding receive [{"key": "city"}] redraws row 3.
        formItems().forEachIndexed { index, row ->
            val receive = (row["chain"] as? Map<*, *>)?.get("receive") as? List<Map<*, *>> ?: return@forEachIndexed
            if (receive.any { it["key"] == chain["key"] }) viewAdapter.notifyItemChanged(index)
        }
    }

    /**
     * A required row (validation.required) without a value refuses the save and shows the row's
     * validation.message.
     */
    private fun checkValidation(): Boolean {
        // Rows not drawn yet have not registered themselves, so the form's own rows are read too.
        val rows = validationItems.values + formItems().filter { it.containsKey("validation") }
        // The first required row found empty stops the check; a row listed both ways is simply
        // checked twice.
        for (row in rows) {
            val id = row["id"].toString()
            val validation = row["validation"] as? Map<*, *> ?: continue
            if (!parseBoolean(validation["required"])) continue
            // A value entered in this session wins over the loaded one. Empty means null, blank
            // text, or an empty list or map, so "  " in a required row refuses the save.
            val value = inputData[id] ?: data[id]
            val isEmpty = value == null || value.toString().isBlank() ||
                (value is Collection<*> && value.isEmpty()) || (value is Map<*, *> && value.isEmpty())
            if (isEmpty) {
                showAlert(validation["message"]?.toString() ?: resources.getString(R.string.msg_input_message))
                return false
            }
        }
        return true
    }

    /** Creates the record (blank itemId) or updates it with what the form holds. */
    private fun saveData(isReLogin: Boolean = false, saveMetaCode: String = metaCode, saveCollection: String = collectionName()) {
        if (!checkValidation()) return
        binding.loading.loading.visibility = View.VISIBLE
        val document = mutableMapOf<String, Any?>()
        // Only what the user entered is sent, not the fields that were only loaded.
        document.putAll(inputData)
        // A create sends createOId as the _id; an update sends {"$oid": itemId}, so the server
        // matches the existing record.
        val request = if (itemId.isBlank()) {
            document["_id"] = createOId
            HttpAppClient.getAppInstance().requestCreate("Bearer $token", saveMetaCode, saveCollection, JSONObject(document), appOption.sysLocale!!)
        } else {
            document["_id"] = mapOf("\$oid" to itemId)
            HttpAppClient.getAppInstance().requestUpdate("Bearer $token", saveMetaCode, saveCollection, JSONObject(document), appOption.sysLocale!!)
        }
        // The request runs on the IO scheduler and its answer is handled on the main thread. On
        // failure the loader hides and a toast shows while the screen stays open with its input;
        // on success a relogin first runs the getUserInfo action with a copy of inputData, then
        // the screen finishes with RESULT_OK.
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if (isReLogin) action(mapOf("type" to "getUserInfo"), 0, inputData.toMutableMap())
                    setResult(RESULT_OK)
                    finish()
                }
            ).addTo(disposable)
    }

    /** Runs one configured action; shared action types go through actions(). */
    fun action(item: Map<*, *>, position: Int = 0, itemData: Map<String, Any?> = mutableMapOf()) {
        // A mutable itemData is used as the same map, so actions may write into the caller's map;
        // any other map is copied.
        val itemData = itemData as? MutableMap<String, Any?> ?: itemData.toMutableMap()
        // All three save types go through saveData with its defaults, so no relogin follows. Other
        // types go to actions with a copy of inputData, so they cannot change the form's values
        // directly; its callback reports what this screen must do.
        when (item["type"]) {
            "upsert", "insert", "update" -> saveData()
            // Clears the device's search history of the item's metaCode once confirmed.
            "deleteAllDevice" -> showConfirmDialog(this, null, resources.getString(R.string.msg_confirm_delete_all))
                .filter { it }
                .subscribe {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Null values are dropped so the map fits Map<String, Any>.
                        deleteSearchAction(this@OhmyCrudActivity, item, itemData.filterValues { v -> v != null } as Map<String, Any>)
                    }
                }.addTo(disposable)
            else -> actions(
                this, item, position, itemData, metaCode = metaCode, collectionName = collectionName(),
                metaData = metaData, inputData = inputData.toMutableMap(), preDocument = preDocument,
                disposable = disposable
            ) { result ->
                when (result["type"]) {
                    "moveActivity" -> activityResult.launch(result["intent"] as Intent)
                    "showToast" -> Toast.makeText(this, result["message"].toString(), Toast.LENGTH_SHORT).show()
                    "showAlertDialogNoTitle" -> showAlert(result["message"].toString())
                }
                // A result carrying a further action map runs it with the same position and
                // itemData, so steps can chain one after another.
                if (result["action"] is Map<*, *>) action(result["action"] as Map<*, *>, position, itemData)
            }
        }
    }

    private fun showAlert(msg: String) {
        // The dialog's answer is ignored; subscribing shows it, and the subscription is tied to
        // disposable.
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

    /**
     * Each action of a list gets its own copy of itemData, so one action's writes do not reach the
     * next.
     */
    override fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any>) {
        super.onButtonItemClick(item, position, itemData)
        // A row's "action" is one action map or a list of them, run in order.
        when (val act = item["action"]) {
            is Map<*, *> -> action(act, position, itemData.toMutableMap())
            is List<*> -> act.filterIsInstance<Map<*, *>>().forEach { action(it, position, itemData.toMutableMap()) }
        }
    }

    override fun onButtonItemClick(item: Map<*, *>, position: Int) {
        // Without row data, the form's inputData is passed on.
        onButtonItemClick(item, position, inputData)
    }

    /** The save button of the form (a button row with lego.type "upsert"). */
    override fun onCreateItemClick(item: Map<*, *>) {
        super.onCreateItemClick(item)
        // saveData checks validation first, so a refused form stays open.
        saveData()
    }

    override fun onCreateItemClick(item: Map<*, *>, isReLogin: Boolean) {
        super.onCreateItemClick(item, isReLogin)
        saveData(isReLogin)
    }

    /** A survey's submit button saves the answers to the survey's own collection. */
    override fun onSubmitSurvey(metaCode: String, collectionName: String) {
        super.onSubmitSurvey(metaCode, collectionName)
        // itemId still decides between create and update; only the meta code and collection
        // change.
        saveData(saveMetaCode = metaCode, saveCollection = collectionName)
    }

    override fun onAddValidation(itemId: String, item: Map<*, *>) {
        super.onAddValidation(itemId, item)
        // A later registration under the same row id replaces the earlier one.
        validationItems[itemId] = item
    }

    /**
     * The onCrudDataChange overloads store the value; the ones with a chain also redraw the rows
     * that receive it.
     */
    override fun onCrudDataChange(itemId: String, item: Any?) {
        super.onCrudDataChange(itemId, item)
        setValue(itemId, item)
    }

    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>) {
        super.onCrudDataChange(itemId, item, chain)
        setValue(itemId, item)
        chain(chain)
    }

    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>, position: Int) {
        super.onCrudDataChange(itemId, item, chain, position)
        setValue(itemId, item)
        chain(chain)
    }

    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>, itemAction: Map<*, *>) {
        super.onCrudDataChange(itemId, item, chain, itemAction)
        setValue(itemId, item)
        chain(chain)
    }

    /**
     * item is the text and ItemId the row id, the reverse of the order setValue takes.
     */
    override fun onCreateTextChange(item: String, ItemId: String) {
        super.onCreateTextChange(item, ItemId)
        setValue(ItemId, item)
    }

    override fun onCreateTextChange(item: String, ItemId: String, chain: Map<*, *>) {
        super.onCreateTextChange(item, ItemId, chain)
        setValue(ItemId, item)
        chain(chain)
    }

    /** A text row reports each change with its lego map only: the row holding that very map gets the text. */
    override fun onFormatAmt(inputText: String, data: Map<*, *>, bfValue: String) {
        // === matches the very lego map object, not equal content; when no row holds it, nothing
        // is stored.
        formItems().firstOrNull { it["lego"] === data }?.let { setValue(it["id"].toString(), inputText) }
    }

    override fun onRadioItemClick(item: Any, itemId: String) {
        super.onRadioItemClick(item, itemId)
        setValue(itemId, item)
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>) {
        super.onRadioItemClick(item, itemId, chain)
        setValue(itemId, item)
        chain(chain)
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>, legoItem: Map<*, *>) {
        super.onRadioItemClick(item, itemId, chain, legoItem)
        // This overload stores the value without a chain redraw.
        setValue(itemId, item)
    }

    override fun onSwitchItemClick(itemId: String, isChecked: Boolean) {
        super.onSwitchItemClick(itemId, isChecked)
        // Stored as a Boolean, not as text.
        setValue(itemId, isChecked)
    }

    /** A check-box group's value is the list of its checked entries. */
    private fun checkItem(item: Map<*, *>, itemId: String, isChecked: Boolean) {
        // Starts from the stored list and drops entries that are not maps; a missing value starts
        // an empty list.
        val list = (data[itemId] as? List<*>)?.filterIsInstance<Map<*, *>>()?.toMutableList() ?: mutableListOf()
        if (isChecked) {
            // Map equality keeps duplicates out: with [{"a": 1}], checking {"b": 2} gives [{"a":
            // 1}, {"b": 2}], and unchecking {"a": 1} then gives [{"b": 2}].
            if (list.none { it == item }) list.add(item)
        } else {
            list.remove(item)
        }
        // A new list is stored each time.
        setValue(itemId, list)
    }

    override fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {
        super.onCheckBoxItemClick(item, itemId, isChecked)
        checkItem(item, itemId, isChecked)
    }

    override fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean, legoItem: Map<*, *>) {
        super.onCheckBoxItemClick(item, itemId, isChecked, legoItem)
        checkItem(item, itemId, isChecked)
    }

    override fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean, maxCount: Int, parentPosition: Int, legoItem: Map<*, *>) {
        super.onCheckBoxItemClick(item, itemId, isChecked, maxCount, parentPosition, legoItem)
        // The stored list's size is the count so far: with maxCount 2 and two entries a third
        // check is refused, while unchecking is always allowed.
        val checked = (data[itemId] as? List<*>)?.size ?: 0
        // Past maxCount the new entry is refused and its row redrawn unchecked.
        if (isChecked && checked >= maxCount) {
            viewAdapter.notifyItemChanged(parentPosition)
            return
        }
        checkItem(item, itemId, isChecked)
    }

    /** A reservation's value is the list of its chosen time slots. */
    override fun onReservationTimeItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {
        super.onReservationTimeItemClick(item, itemId, isChecked)
        checkItem(item, itemId, isChecked)
    }

    override fun onChain(chain: Map<*, *>) {
        super.onChain(chain)
        chain(chain)
    }

    override fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any?) {
        super.onChain(item, chain, position, value)
        chain(chain)
    }

    override fun onLoadDataByMeta(item: MutableMap<String, Any>) {
        // An empty chain means no rows are redrawn after the load.
        onLoadDataByMeta(item, emptyMap<Any?, Any?>())
    }

    /** A data row loads the first document its dataByMeta selects into the form's values. */
    override fun onLoadDataByMeta(item: MutableMap<String, Any>, chain: Map<*, *>) {
        super.onLoadDataByMeta(item, chain)
        // The loaded document is stored under the row id first, so each send entry's receivers
        // redraw with it.
        loadDataByMeta(this, item, data, inputData, preDocument) { doc ->
            setValue(item["id"].toString(), doc)
            ((chain["send"] as? List<*>)?.filterIsInstance<Map<*, *>>())?.forEach { chain(it) }
        }
    }

    override fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>) {
        onLoadCountData(item, emptyMap<Any?, Any?>(), itemData)
    }

    /** A count row stores the count its countByMeta query returns (0 without one). */
    override fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>) {
        super.onLoadCountData(item, chain, itemData)
        // findByMeta is passed along; the count is stored under the row id before the send entries
        // redraw their receivers.
        loadCount(this, item, preDocument, inputData, data, findByMeta) { count ->
            setValue(item["id"].toString(), count)
            ((chain["send"] as? List<*>)?.filterIsInstance<Map<*, *>>())?.forEach { chain(it) }
        }
    }

    /** Date, time and datetime rows: the picked value is stored in the row's own format. */
    override fun onDateTimeItemClicked(item: Map<*, *>, position: Int, id: String, dateTimeType: String) {
        super.onDateTimeItemClicked(item, position, id, dateTimeType)
        // The row is noted before the picker opens and is redrawn when a value comes back.
        adapterPosition = position
        pickDateTime(this, dateTimeType) { value ->
            setValue(id, value)
            viewAdapter.notifyItemChanged(adapterPosition)
        }
    }

    /**
     * A screen that openLink starts goes through activityResult, and a message it reports shows as
     * an alert.
     */
    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) = openLink(this, url, isLinkWebview, { activityResult.launch(it) }) { showAlert(it) }

    /**
     * Opens outside the web view.
     */
    override fun onWebBrowserItemClick(url: String) = onWebBrowserItemClick(url, false)

    override fun onImageDoubleTapClick(item: String) {
        // Launched through activityResult, so a RESULT_OK from the zoom screen reloads the form.
        activityResult.launch(Intent(this, OhmyImageZoomActivity::class.java).putExtra("url", item))
    }

    override fun onExoPlayerFullscreenChange(url: String, timeMs: Long, isPlaying: Boolean) = activityResult.launch(videoFullScreen(this, url, timeMs, isPlaying))

    override fun onLocationPermissionCheck() {
        // All rows are redrawn only when askLocation returns true.
        if (askLocation(this)) viewAdapter.notifyDataSetChanged()
    }

    /** Opens the searchable sheet of the records of the row's lego.metaCode. */
    override fun onRefItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onRefItemClick(item, itemId, position)
        adapterPosition = position
        // The row must carry a lego map; a missing metaCode or mainKey reaches the sheet as the
        // text "null".
        val lego = item["lego"] as Map<*, *>
        BottomSheetDialogRef().apply {
            activityName = TAG
            metaCode = lego["metaCode"].toString()
            // dataId lets the sheet's answer in setRefItem land on this row id.
            dataId = itemId
            mainKey = lego["mainKey"].toString()
        }.show(supportFragmentManager, TAG)
    }

    override fun onRefMultiItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onRefMultiItemClick(item, itemId, position)
        adapterPosition = position
        val lego = item["lego"] as Map<*, *>
        BottomSheetDialogRefMulti().apply {
            activityName = TAG
            metaCode = lego["metaCode"].toString()
            dataId = itemId
            mainKey = lego["mainKey"].toString()
        }.show(supportFragmentManager, TAG)
    }

    /** Called by the ref sheet with the picked record. */
    fun setRefItem(item: Map<*, *>, dataId: String) {
        setValue(dataId, item)
        // Redraws the row noted in onRefItemClick.
        viewAdapter.notifyItemChanged(adapterPosition)
    }

    /** Called by the multiple ref sheet with the picked records. */
    fun setRefMultiItem(item: List<Map<*, *>>, dataId: String) {
        // toList stores a separate list, so later changes to the sheet's list do not alter the
        // form value.
        setValue(dataId, item.toList())
        viewAdapter.notifyItemChanged(adapterPosition)
    }

    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressItemClick(item, itemId, position)
        adapterPosition = position
        OhmyBottomSheetDialogAddress().apply {
            this.activityName = TAG
            // The sheet reports back to setAddress with this itemId.
            this.itemId = itemId
        }.show(supportFragmentManager, TAG)
    }

    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressMapItemClick(item, itemId, position)
        adapterPosition = position
        OhmyBottomSheetDialogGoogleMap().apply {
            this.activityName = TAG
            this.itemId = itemId
        }.show(supportFragmentManager, TAG)
    }

    /** Called by the address and map sheets with the chosen address. */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        // Only itemMap is stored, and the row noted when the sheet opened is redrawn.
        setValue(itemId, itemMap)
        viewAdapter.notifyItemChanged(adapterPosition)
    }

    /** Camera or gallery through the cropper; the cropped image is uploaded in onActivityResult. */
    override fun onCameraItemClick(itemId: String, position: Int?, count: Int?, maxCount: Int?, imageDataType: String?, isGallery: Boolean?) {
        super.onCameraItemClick(itemId, position, count, maxCount, imageDataType, isGallery)
        // count 5 with maxCount 5 refuses the picker; when either is null there is no limit.
        if (count != null && maxCount != null && count >= maxCount) {
            showAlert(resources.getString(R.string.msg_input_message))
            return
        }
        cameraItemId = itemId
        // A null position keeps the row noted earlier.
        adapterPosition = position ?: adapterPosition
        // Started with this activity, so the crop result comes back to onActivityResult; the crop
        // frame has a free aspect ratio.
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setFixAspectRatio(false)
            .start(this)
    }

    override fun onVideoItemClick(item: Map<*, *>, itemId: String) {
        super.onVideoItemClick(item, itemId)
        cameraItemId = itemId
        // The picker offers video types only.
        videoResult.launch("video/*")
    }

    override fun onVideoItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onVideoItemClick(item, itemId, position)
        adapterPosition = position
        onVideoItemClick(item, itemId)
    }

    override fun onVideoItemClick(item: Map<*, *>, itemId: String, count: Int, maxCount: Int) {
        super.onVideoItemClick(item, itemId, count, maxCount)
        // At the limit the click does nothing, without the alert the camera shows.
        if (count < maxCount) onVideoItemClick(item, itemId)
    }

    override fun onVideoItemClick(item: Map<*, *>, itemId: String, count: Int, maxCount: Int, position: Int, isGallery: Boolean) {
        super.onVideoItemClick(item, itemId, count, maxCount, position, isGallery)
        adapterPosition = position
        if (count < maxCount) onVideoItemClick(item, itemId)
    }

    /** Position 0 of an image strip is its add button, so file n sits at position n. */
    override fun onCameraDeleteItemClick(position: Int, itemId: String, parentAdapterPosition: Int) {
        super.onCameraDeleteItemClick(position, itemId, parentAdapterPosition)
        val files = (data[itemId] as? List<*>)?.toMutableList() ?: return
        // Position 2 removes files[1]; without a stored list nothing happens.
        files.removeAt(position - 1)
        setValue(itemId, files)
        viewAdapter.notifyItemChanged(parentAdapterPosition)
    }

    override fun onCameraDeleteItemClick(position: Int, itemId: String, parentAdapterPosition: Int, chain: Map<*, *>) {
        // Deletes first, then redraws the chain's receivers.
        onCameraDeleteItemClick(position, itemId, parentAdapterPosition)
        chain(chain)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)
        // A cancelled or failed crop is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.getActivityResult(intentData)?.uri?.let { fileServerUpload(it, "image") }
        }
    }

    /** Uploads one picked file and appends {name, path} to the row's file list. */
    private fun fileServerUpload(uri: Uri, type: String) {
        // Opening and closing the stream once checks that the uri can be read; otherwise nothing
        // is uploaded.
        contentResolver.openInputStream(uri)?.close() ?: return
        // The body reopens and streams the file each time it is written, so the file is not held
        // in memory; its length is left unknown.
        val body = object : RequestBody() {
            override fun contentType() = "multipart/form-data".toMediaTypeOrNull()
            override fun writeTo(sink: BufferedSink) {
                contentResolver.openInputStream(uri)?.source()?.use { sink.writeAll(it) }
            }
        }
        binding.loading.loading.visibility = View.VISIBLE
        // The last path segment after '/' names the file; without one, the type "image" or "video"
        // is used.
        val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: type
        val filePart = MultipartBody.Part.createFormData(
            "file", fileName, body
        )
        // The upload is filed under this screen's metaCode and collection with component "_file".
        val params = mapOf("metaCode" to metaCode, "collectionName" to collectionName(), "component" to "_file", "type" to type)
        // On success the first returned file is appended to the list under cameraItemId as name
        // and path, plus thumbnail when sent, so [A] becomes [A, new], and the row at
        // adapterPosition is redrawn. On failure a toast shows and the list stays as it was.
        HttpAppClient.getAppInstance().requestUploadFileWithMeta("Bearer $token", filePart, JSONObject(params), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                    Toast.makeText(this, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    val file = (it["files"] as List<Map<*, *>>)[0]
                    val files = (data[cameraItemId] as? List<*>)?.toMutableList() ?: mutableListOf()
                    files.add(
                        mutableMapOf("name" to file["fileName"].toString(), "path" to file["webPath"].toString()).apply {
                            if (file.containsKey("thumbnail")) put("thumbnail", file["thumbnail"].toString())
                        }
                    )
                    setValue(cameraItemId, files)
                    viewAdapter.notifyItemChanged(adapterPosition)
                    binding.loading.loading.visibility = View.GONE
                }
            ).addTo(disposable)
    }

    /** Bluetooth data handed on by StartReceivingData runs the row action it names. */
    fun bluetoothAction(item: Map<*, *>) {
        // data is passed as itemData and, being mutable, is used as the same map, so the action
        // may write into the form's values.
        action(item, 0, data)
    }

    /**
     * Each entry of params.chain.send redraws its receivers; without that list nothing happens.
     */
    fun bluetoothChain(params: Map<*, *>) {
        ((params["chain"] as? Map<*, *>)?.get("send") as? List<Map<*, *>>)?.forEach { chain(it) }
    }

    /** A pager row with autoReload turns its pages every delay ms while the screen is shown. */
    override fun setBannerViewModel(viewPager: ViewPager2, bannerList: MutableList<Map<*, *>>, delay: Long, duration: Long) {
        super.setBannerViewModel(viewPager, bannerList, delay, duration)
        // The banner list is updated on every call; only the first call starts the auto-scroll
        // coroutine, which lifecycleScope ends with the activity.
        bannerViewModel.setBannerItem(bannerList)
        if (isBannerRun) return
        isBannerRun = true
        lifecycleScope.launch { autoScrollBanner(this@OhmyCrudActivity, delay, duration, viewPager) }
    }

    override fun setBannerPosition(position: Int) {
        super.setBannerPosition(position)
        bannerViewModel.setCurrentBannerPosition(position)
    }

    /** Moves the banner pager to item by a fake drag of duration ms. */
    fun setCurrentItem(pager: ViewPager2, item: Int, duration: Long) {
        // The drag distance is the pager width times the page distance: a width of 1080 from page
        // 0 to page 2 gives 2160.
        val pxToDrag = pager.width * (item - pager.currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        // Each update drags by the step since the last frame, negated so a positive distance moves
        // forward.
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            pager.fakeDragBy(-(currentValue - previousValue).toFloat())
            previousValue = currentValue
        }
        animator.addListener(OhmyCrudPagerAnimatorListener(pager))
        animator.duration = duration
        animator.start()
    }

    /** After a PayPal checkout the order is confirmed, then the action's follow-up runs. */
    fun paypalResponse(orderId: String, result: PayPalNativeCheckoutResult, action: Map<String, Map<String, Any>>, position: Int, itemData: Map<String, Any>) {
        // On success itemData is copied with orderId added and action["action"] runs with it; on
        // failure only the loader hides and the error is logged.
        HttpAppClient.getAppInstance().requestPayPalCheckoutOrder(JSONObject(mapOf("orderId" to orderId)), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    errorLog(TAG, it)
                },
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    val next = itemData.toMutableMap<String, Any?>().apply { put("orderId", orderId) }
                    action["action"]?.let { a -> this.action(a, position, next) }
                }
            ).addTo(disposable)
    }

    /**
     * Square payment from the payment sheet: the payment goes through the app's Square card
     * screen, which registers the card with the server (result 6000) before anything is charged.
     */
    fun ohmySquareCheckOut(checkMap: MutableMap<String, Any?>, data: Map<String, Any?>, isWebView: Boolean, isCart: Boolean, isCardChange: Boolean = false, inOutStatus: String = "togo") {
        // Launched through activityResult, so the card screen's result codes go through passResult
        // and actionResult.
        activityResult.launch(Intent(this, SquareCreateCreditCardActivity::class.java))
    }
}
