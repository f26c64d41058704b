/*
 * A read screen for one record. initUi loads the meta, either from the cache or through
 * callMetaData. getDataFromServer then fetches the record, and bindData builds row adapters that
 * share data and inputData with this activity. Replies pass through loadReplies, whose paging
 * state is replySkip, replyLimit and isReplyClear. After each write, reloadReplies fetches again
 * everything loaded so far. Row callbacks come back through the overridden host hooks and
 * action(): actions, chains, addresses, banners and payments. Screens started through
 * activityResult report back, either to reload or to go on with an action. isDataChange collects
 * whether the caller must refresh when the user leaves.
 */
package io.syveren.ui.ohmyapp.read

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult
import gun0912.tedimagepicker.builder.TedImagePicker
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.REPLY_RELOAD
import io.syveren.databinding.ActivityOhmyDetailBinding
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.ui.dialog.OhmyBottomSheetDialogCrud
import io.syveren.ui.dialog.OhmyBottomSheetDialogReReplyCrud
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.drylink.BannerViewModel
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmyUserCreateCreditCardActivity
import io.syveren.ui.square.SquareCreateCreditCardActivity
import io.syveren.utils.actionResult
import io.syveren.utils.actions.actions
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.createMongoId
import io.syveren.utils.errorLog
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getLoginUserId
import io.syveren.utils.initActivityBinding
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.openLink
import io.syveren.utils.passResult
import io.syveren.utils.replySort
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.bson.Document
import org.bson.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Read screen for one record: metaCode's meta (appMeta[findByMeta], "readMeta" when none is given)
 * lays the record itemId out in rows, with the meta's "floating" rows below, and row buttons run
 * their actions. When the read meta carries a "reply" map, the record's replies (_docTimeline
 * entries with component "_reply") are listed under it, paged on scroll, and can be written (with
 * images), liked, deleted, reported and blocked. The record's "more" menu edits or deletes it.
 */
class OhmyDetailActivity : BaseActivity() {
    companion object {
        /**
         * Used as the log tag, as the tag of every bottom sheet shown here, and as the
         * activityName those sheets receive.
         */
        const val TAG = "OhmyDetailActivity"
    }

    /** Images picked for a reply, with the upload parts built from them, in the same order. */
    class ImageFile {
        /**
         * Kept index-aligned with partFileList: adding, removing by position and clearing always
         * touch both lists together.
         */
        val arrUri: MutableList<Uri> = arrayListOf()
        val partFileList: MutableList<MultipartBody.Part> = arrayListOf()
    }

    /**
     * Set to null in onDestroy so that initUi can tell the views are gone.
     */
    private var mBinding: ActivityOhmyDetailBinding? = null
    /**
     * Valid only between onCreate and onDestroy.
     */
    val binding get() = mBinding!!
    /**
     * Comes from the intent. It names the meta to request and the API model for the record,
     * replies, likes and reports.
     */
    var metaCode: String = ""
    /**
     * Null until callMetaData or the cache fills it. collectionName() and readMeta() fall back
     * when it is null.
     */
    var metaData: Map<String, Any?>? = null
    /**
     * The key in appMeta whose layout is shown. A missing or blank extra falls back to "readMeta".
     */
    private var findByMeta = "readMeta"
    /**
     * The hex of the record's ObjectId. It is used as {"$oid": itemId} in the load match and in
     * the delete.
     */
    private var itemId = ""

    /** The record shown; rows and actions read it. */
    private var data: MutableMap<String, Any?> = mutableMapOf()

    /** Values entered in rows or handed in by sheets (address, bottom-sheet lego), by row id. */
    var inputData: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Filled by a bottomSheetSubscribe action. It holds that action until ohmySubscribe runs it
     * and clears it.
     */
    var doAction: MutableMap<String, Any?> = mutableMapOf()
    lateinit var bannerViewModel: BannerViewModel
    /**
     * Stops a second auto-scroll coroutine from starting when more pager rows register. It is
     * cleared in onDestroy.
     */
    var isBannerRun = false
    lateinit var billingClient: BillingClient
    private lateinit var viewAdapter: OhmyBasicRowAdapter
    /**
     * getDataFromServerUtil pushes the server's answer into this Variable. getDataFromServer takes
     * the first value after the initial one.
     */
    private val feedDataList = Variable(FeedDataList(listOf(), "0", "0", null))
    /**
     * Set by every edit, delete, like, reply or reload result. It is read only when the user
     * leaves the screen.
     */
    var isDataChange = false

    // Replies
    var replyMap: Map<*, *> = emptyMap<Any?, Any?>()
    /**
     * Filled by the first custom-reply fetch, so later pages skip the meta request.
     */
    var replyMetaData: Document? = null
    /**
     * True when the reply map names its own metaCode. It chooses between
     * getListReplyCustomFromServer and getListReplyFromServer.
     */
    var isReplyCustom: Boolean? = false
    /**
     * Becomes true when a page comes back with fewer rows than it asked for.
     */
    var isReplyLast = false
    /**
     * When true, the next answer replaces replyList instead of merging into it, and replyLimit
     * goes back to 15.
     */
    var isReplyClear = false
    /**
     * The page size. reloadReplies raises it for one request so that it covers every reply loaded
     * so far.
     */
    var replyLimit = 15
    /**
     * The offset of the next page. loadReplies moves it forward when it builds the request, not
     * when the answer arrives.
     */
    private var replySkip = 0
    /**
     * The merged list of loaded replies. The adapter only ever receives copies of it.
     */
    private val replyList: MutableList<Map<*, *>> = mutableListOf()
    private lateinit var viewReplyAdapter: OhmyReplyAdapter
    private val imageFile = ImageFile()
    private lateinit var viewReplyImageAdapter: OhmyReplyImageAdapter

    /**
     * Only a result of OK with a non-null list is handled. Each purchase is handled in its own
     * coroutine on the activity's scope.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch {
                    handlePurchaseUpdate(purchase, this@OhmyDetailActivity)
                }
            }
        }
    }

    /** Result 6000 tells the caller that the record or its replies changed. */
    private val callback = onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        // Leaving the screen reports REFRESH_CODE only if something changed. Otherwise the result
        // is left as it was.
        override fun handleOnBackPressed() {
            if (isDataChange) setResult(REFRESH_CODE)
            finish()
        }
    })

    /**
     * A report reason picked in RadioDialogActivity comes back with RESULT_OK; an edit or a reply
     * screen that changed data (RESULT_OK, 3000, 6000) reloads the page; a 4000 runs the returned
     * action; 8000 and 9000 go on to the caller.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // RESULT_OK has two meanings. A radio answer whose radioType is report sends the
                // report; any other OK means an edit screen saved, so the page reloads.
                Activity.RESULT_OK -> {
                    val resultData = result.data
                    if (resultData != null && resultData.getStringExtra("type") == "radio" && resultData.getStringExtra("radioType") == "report") {
                        @Suppress("UNCHECKED_CAST")
                        report(
                            resultData.getSerializableExtra("item") as Map<String, Any>,
                            resultData.getBooleanExtra("isUser", false),
                            resultData.getBooleanExtra("isReply", false)
                        )
                    } else {
                        isDataChange = true
                        initUi()
                    }
                }
                // A reply thread or a refresh code marks the data as changed and rebuilds the
                // screen from the meta onward.
                REPLY_RELOAD, REFRESH_CODE -> {
                    isDataChange = true
                    initUi()
                }
                else -> {
                    // Results that neither branch above claims go to passResult first. Only when
                    // it does not take the result does actionResult run, with this screen's
                    // inputData. Both feed any follow-up action into action() with position 0.
                    val run = { next: Map<*, *>, itemData: MutableMap<String, Any?> -> action(next, 0, itemData) }
                    if (!passResult(this, result, run)) actionResult(result, inputData, mutableMapOf(), run)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityOhmyDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The third argument is the toolbar, which is shown unless the intent sets isToolbar to
        // false.
        initActivityBinding(false, intent.getBooleanExtra("isToolbar", true), binding.toolbar)
        applySystemBarInsets(binding.root)
        bannerViewModel = ViewModelProvider(this)[BannerViewModel::class.java]
        // Pending purchases are enabled, and updates go to purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        metaCode = intent.getStringExtra("metaCode") ?: ""
        itemId = intent.getStringExtra("itemId") ?: ""
        // ifBlank turns an empty extra into null, so that "" also falls back to "readMeta".
        findByMeta = intent.getStringExtra("findByMeta")?.ifBlank { null } ?: "readMeta"

        // appOption.bg must be colour text that Color.parseColor accepts, otherwise this throws.
        binding.lyRoot.setBackgroundColor(Color.parseColor(appOption.bg))
        binding.toolbar.toolbarTitle.text = intent.getStringExtra("title") ?: ""
        binding.lyScrollView.setOnScrollChangeListener(InitUiScrollListener(this))

        // The adapter holds imageFile.arrUri itself. Changes to that list show after
        // notifyDataSetChanged, with no new adapter.
        viewReplyImageAdapter = OhmyReplyImageAdapter(this, disposable, imageFile.arrUri, this, "")
        binding.rvReplyImage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvReplyImage.adapter = viewReplyImageAdapter

        // Send does nothing when the text is blank and no image is picked. Text alone, images
        // alone, or both create a reply.
        binding.ivSend.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (binding.etReply.text.toString().isNotBlank() || imageFile.partFileList.isNotEmpty()) createReply()
        }.addTo(disposable)
        // Each pick appends to the images already chosen rather than replacing them.
        binding.ivImageSend.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            TedImagePicker.with(this).startMultiImage { uriList -> addReplyImages(uriList) }
        }.addTo(disposable)
        binding.cbHeaderBtn.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The header checkbox acts as a button: it is unchecked right away, and each tap opens
            // the record's sheet.
            binding.cbHeaderBtn.isChecked = false
            val sheet = OhmyBottomSheetDialogCrud()
            @Suppress("UNCHECKED_CAST")
            sheet.item = data.filterValues { it != null } as Map<String, Any>
            sheet.metaCode = metaCode
            sheet.activityName = TAG
            sheet.show(supportFragmentManager, TAG)
        }.addTo(disposable)

        initUi()
    }

    override fun onDestroy() {
        isBannerRun = false
        mBinding = null
        super.onDestroy()
    }

    /** Loads the meta (from the cache when allowed) and then the record. */
    fun initUi() {
        // Reloads can be triggered by results that arrive after the screen is destroyed. The null
        // check stops them from touching the views.
        if (mBinding == null) return
        binding.loading.loading.visibility = View.VISIBLE
        // The cache lookup reads the database, so it runs off the main thread; the requests it
        // starts come back to Main.
        lifecycleScope.launch(Dispatchers.IO) { initUiMeta(this) }
    }

    /** Asks the server for the meta, keeps it in the cache and loads the record. */
    fun callMetaData() {
        // sysLocale is asserted non-null. Each request is subscribed on IO, observed on the main
        // thread, and tied to disposable.
        HttpAppClient.appInstance.requestMeta(metaCode, appOption.sysLocale!!)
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
                    @Suppress("UNCHECKED_CAST")
                    metaData = it as Map<String, Any?>
                    if (appOption.isMetaCache == true) lifecycleScope.launch(Dispatchers.IO) { saveMetaData() }
                    getDataFromServer()
                }
            ).addTo(disposable)
    }

    /**
     * When the meta names no collection, the metaCode serves as the collection name.
     */
    private fun collectionName(): String =
        (metaData?.get("documentMeta") as? Map<*, *>)?.get("collection")?.toString() ?: metaCode

    /**
     * An empty map is returned when the meta or its findByMeta entry is missing, so bindData shows
     * no rows and no replies.
     */
    private fun readMeta(): Map<*, *> =
        ((metaData?.get("appMeta") as? Map<*, *>)?.get(findByMeta) as? Map<*, *>) ?: emptyMap<Any?, Any?>()

    /** Loads the record itemId names; a record the server does not hold closes the screen. */
    fun getDataFromServer() {
        binding.loading.loading.visibility = View.VISIBLE
        // The request body is {"pipeline": {"$match": {"_id": {"$oid": itemId}}}}, so at most one
        // record is expected, and only the first is used.
        val pipeline = JSONObject(
            mapOf("pipeline" to mapOf("\$match" to mapOf("_id" to mapOf("\$oid" to itemId))))
        )
        getDataFromServerUtil(this, disposable, metaCode, collectionName(), pipeline, feedDataList)
        // The first value is the empty one the Variable starts with; the answer follows it.
        feedDataList.asObservable().skip(1).take(1).subscribe { res: FeedDataList ->
            binding.loading.loading.visibility = View.GONE
            // An empty answer means the record is gone. The alert closes the screen once it is
            // dismissed.
            if (res.data.isNotEmpty()) {
                data = res.data[0].toMutableMap()
                bindData()
            } else {
                showAlertDialogNoTitle(this, resources.getString(R.string.msg_error_not_found_item))
                    .toObservable()
                    .subscribe { finish() }
                    .addTo(disposable)
            }
        }.addTo(disposable)
    }

    /** Shows the record's rows and floating rows, and starts the reply list when there is one. */
    private fun bindData() {
        val readMeta = readMeta()
        // The meta's title is used only when the intent passed no title.
        if (readMeta.containsKey("title") && intent.getStringExtra("title").isNullOrBlank()) {
            binding.toolbar.toolbarTitle.text = readMeta["title"].toString()
        }
        @Suppress("UNCHECKED_CAST")
        val items = (readMeta["items"] as? List<Map<*, *>>) ?: emptyList()
        // The main rows and the floating rows share the same data and inputData maps. A value
        // entered in either one is seen by the other and by action().
        viewAdapter = OhmyBasicRowAdapter(
            this, metaCode, metaData ?: mapOf<String, Any?>(), items, data, disposable, this, 0, false,
            inputData = inputData, lifecycle = lifecycle
        )
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = viewAdapter

        @Suppress("UNCHECKED_CAST")
        val floating = (readMeta["floating"] as? List<Map<*, *>>) ?: emptyList()
        if (floating.isNotEmpty()) {
            binding.lyFloating.visibility = View.VISIBLE
            binding.rvFloating.layoutManager = LinearLayoutManager(this)
            binding.rvFloating.adapter = OhmyBasicRowAdapter(
                this, metaCode, metaData ?: mapOf<String, Any?>(), floating, data, disposable, this, 0, false,
                inputData = inputData, lifecycle = lifecycle
            )
        } else {
            binding.lyFloating.visibility = View.GONE
        }

        // The "more" menu is for records the logged-in user wrote.
        val createUserId = ((data["_createUser"] as? Map<*, *>)?.get("_id") as? Map<*, *>)?.get("\$oid")?.toString()
        // The button shows only with a token and a creator id equal to the logged-in user's $oid.
        // With no login, loginUserOid() returns "", which never equals a real id.
        binding.cbHeaderBtn.visibility = if (!token.isNullOrBlank() && createUserId != null && createUserId == loginUserOid()) View.VISIBLE else View.GONE

        replyMap = (readMeta["reply"] as? Map<*, *>) ?: emptyMap<Any?, Any?>()
        if (replyMap.isNotEmpty()) {
            binding.lyReply.visibility = View.VISIBLE
            // Mode "view" lists the replies but hides the box for writing one.
            binding.lyReplyText.visibility = if (replyMap["mode"]?.toString() == "view") View.GONE else View.VISIBLE
            isReplyCustom = replyMap.containsKey("metaCode")
            // The reply adapter gets a snapshot of inputData without nulls, taken at bind time.
            // Later entries are not in it.
            viewReplyAdapter = OhmyReplyAdapter(this, replyList, disposable, this, replyMap, inputData = inputData.filterValues { it != null }.mapValues { it.value!! })
            binding.rvReply.layoutManager = LinearLayoutManager(this)
            binding.rvReply.adapter = viewReplyAdapter
            // A fresh bind starts paging over: the first answer replaces the list, and the offset
            // is back at 0.
            isReplyClear = true
            isReplyLast = false
            replySkip = 0
            if (isReplyCustom == true) getListReplyCustomFromServer() else getListReplyFromServer()
        } else {
            binding.lyReply.visibility = View.GONE
            binding.lyReplyText.visibility = View.GONE
        }
    }

    /**
     * Any failure to read the login id gives "". Ownership checks then fail, and likes and reports
     * carry an empty value.
     */
    private fun loginUserOid(): String = try {
        getLoginUserId().getString("\$oid")
    } catch (e: Exception) {
        ""
    }

    /**
     * The conditions are ANDed in loadReplies. They keep reply entries of this record and leave
     * out entries typed image, video or file.
     */
    private fun replyFilter(): List<Map<String, Any?>> = mutableListOf(
        mapOf("component" to "_reply"),
        mapOf("documentId" to mapOf("\$eq" to JSONObject(data["_id"] as Map<*, *>))),
        mapOf("type" to mapOf("\$ne" to "image")),
        mapOf("type" to mapOf("\$ne" to "video")),
        mapOf("type" to mapOf("\$ne" to "file"))
    )

    /** The next page of the record's replies from _docTimeline (all loaded so far when isReplyClear). */
    fun getListReplyFromServer() {
        loadReplies("_docTimeline", "_docTimeline", replyFilter())
    }

    /**
     * Replies kept in the collection of the reply meta's own metaCode: its meta is read once into
     * replyMetaData, then its records of this document are listed like the default replies.
     */
    fun getListReplyCustomFromServer() {
        // A missing metaCode here gives the text "null", and that text is used as the code.
        val replyMetaCode = replyMap["metaCode"].toString()
        val current = replyMetaData
        if (current != null) {
            val collection = (current["documentMeta"] as? Map<*, *>)?.get("collection")?.toString() ?: replyMetaCode
            // Custom replies are matched only by documentId, with no component or type conditions.
            loadReplies(replyMetaCode, collection, listOf(mapOf("documentId" to mapOf("\$eq" to JSONObject(data["_id"] as Map<*, *>)))))
            return
        }
        // A failed meta request is only logged. No replies appear, and replyMetaData stays null,
        // so the next call tries again.
        HttpAppClient.appInstance.requestMeta(replyMetaCode, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { errorLog(TAG, it) },
                onSuccess = {
                    replyMetaData = it
                    getListReplyCustomFromServer()
                }
            ).addTo(disposable)
    }

    /**
     * Replies come through the timeline aggregate, so each carries its _docTimelineReply (thread),
     * _docTimelineLike and _docTimelineFile (images) summaries that the reply rows show.
     */
    private fun loadReplies(replyMetaCode: String, collection: String, filter: List<Map<String, Any?>>) {
        // The page is fixed before the offset moves. For example, the first call asks for skip 0
        // and limit 15 and leaves replySkip at 15; the next asks for skip 15 and leaves it at 30.
        val limit = replyLimit
        val skip = replySkip
        val pipeline = mapOf(
            "\$skip" to skip,
            "\$limit" to limit,
            "\$sort" to if (replySort != null && replySort!!.isNotEmpty()) replySort else JSONObject(mapOf("_createTime" to 1)),
            "\$match" to mapOf("\$and" to filter)
        )
        replySkip += limit
        val model = ApiViewModel()
        // Each call makes its own ApiViewModel with observers bound to this activity's lifecycle.
        model.getData.observe(this) { result ->
            if (result == null || !result.containsKey("data")) return@observe
            @Suppress("UNCHECKED_CAST")
            val list = result["data"] as List<Map<*, *>>
            // When clearing, the list is emptied only once the answer has arrived, so the old
            // replies stay on screen during the request.
            if (isReplyClear) {
                replyList.clear()
                replyLimit = 15
                isReplyClear = false
            }
            // Rows equal in content to incoming ones are removed before the page is added. A page
            // fetched again therefore does not show twice, and its rows move to the end.
            replyList.removeAll { map -> list.contains(map) }
            replyList.addAll(list)
            // Deleted replies go when the meta says so ("remove"); "empty" keeps them as a gap.
            if (replyMap["deleteType"]?.toString() == "remove") replyList.removeAll { it["type"].toString() == "delete" }
            // For example, with limit 15, an answer of 9 rows marks the last page, while exactly
            // 15 rows does not.
            isReplyLast = limit > list.size
            if (replyList.isEmpty()) {
                binding.rvReply.visibility = View.GONE
                binding.lyReplyEmpty.visibility = View.VISIBLE
                binding.lyReplyEmptyMassage.tvTitle.text = "\uD83D\uDCAC"
                binding.lyReplyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_error_not_found_reply)
            } else {
                binding.rvReply.visibility = View.VISIBLE
                binding.lyReplyEmpty.visibility = View.GONE
                // A copy is submitted, so later changes to replyList do not reach the adapter's
                // current list.
                viewReplyAdapter.submitList(replyList.toList())
            }
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        // A null loading value leaves the spinner as it is.
        model.loading.observe(this) { if (it != null) binding.loading.loading.visibility = if (it) View.VISIBLE else View.GONE }
        model.fetchData(ApiModel(ApiType.aggregateForTableWithDocTimeline, replyMetaCode, collection, documentJson = JSONObject(mapOf("pipeline" to pipeline))))
    }

    /** Reloads every reply loaded so far in one request, replacing the list. */
    private fun reloadReplies() {
        // For example, after three pages replySkip is 45. The reload asks for 45 rows from 0,
        // leaves replySkip at 45, and the answer sets the limit back to 15, so paging continues
        // from 45.
        isReplyClear = true
        replyLimit = maxOf(replySkip, 15)
        replySkip = 0
        if (isReplyCustom == true) getListReplyCustomFromServer() else getListReplyFromServer()
    }

    private fun addReplyImages(uriList: List<Uri>) {
        for (uri in uriList) {
            // The file path comes from MediaStore's DATA column. If that lookup throws, the URI's
            // own path is used instead.
            val file = try {
                File(uriToPath(uri))
            } catch (e: Exception) {
                File(uri.path!!)
            }
            imageFile.arrUri.add(uri)
            // Each image becomes a multipart part named "file" that carries the file's name. Its
            // index matches the URI added just before it.
            imageFile.partFileList.add(MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("multipart/form-data".toMediaTypeOrNull())))
        }
        binding.rvReplyImage.visibility = if (imageFile.arrUri.isEmpty()) View.GONE else View.VISIBLE
        // The whole strip is redrawn after adding, and it is hidden when no image is left.
        viewReplyImageAdapter.notifyDataSetChanged()
    }

    private fun uriToPath(uri: Uri): String {
        // A null cursor fails the non-null assertion. addReplyImages catches that and uses the URI
        // path instead.
        val cursor = contentResolver.query(uri, arrayOf(android.provider.MediaStore.Images.Media.DATA), null, null, null)!!
        cursor.use {
            it.moveToFirst()
            return it.getString(it.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA))
        }
    }

    /** A picked reply image is dropped by the delete icon on its thumbnail. */
    override fun onReplyCameraDeleteItemClick(position: Int, itemId: String) {
        super.onReplyCameraDeleteItemClick(position, itemId)
        // A position outside the list changes nothing, but the strip is still redrawn.
        if (position in imageFile.arrUri.indices) {
            imageFile.arrUri.removeAt(position)
            imageFile.partFileList.removeAt(position)
        }
        binding.rvReplyImage.visibility = if (imageFile.arrUri.isEmpty()) View.GONE else View.VISIBLE
        viewReplyImageAdapter.notifyDataSetChanged()
    }

    /**
     * Writes the reply in the box under the record; picked images are uploaded as the reply's
     * files, so they show in its _docTimelineFile list.
     */
    private fun createReply() {
        // Writing needs a login. Without a token the user is only offered the login screen.
        if (token.isNullOrBlank()) {
            askLogin()
            return
        }
        binding.loading.loading.visibility = View.VISIBLE
        // The reply's id is made on the device, so the image upload can point at it without
        // waiting for the server to assign one.
        val replyId = createMongoId()
        val params = JSONObject(
            mapOf(
                "_id" to mapOf("\$oid" to replyId),
                "metaCode" to metaCode,
                "collectionName" to collectionName(),
                "documentId" to JSONObject(data["_id"] as Map<*, *>),
                "component" to "_reply",
                "type" to "text",
                "value" to binding.etReply.text.toString()
            )
        )
        // The reply goes to _docTimeline as a text entry of this record. The collectionName field
        // keeps the record's own collection.
        HttpAppClient.appInstance.requestCreate("Bearer $token", "_docTimeline", "_docTimeline", params, appOption.sysLocale!!)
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
                    isDataChange = true
                    binding.etReply.text.clear()
                    currentFocus?.let { view ->
                        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    if (imageFile.partFileList.isNotEmpty()) uploadReplyImages(replyId) else {
                        binding.loading.loading.visibility = View.GONE
                        reloadReplies()
                    }
                }
            ).addTo(disposable)
    }

    private fun uploadReplyImages(replyId: String) {
        // The upload is tied to the new reply by documentId, as an image-type _file entry.
        val fileJson = JSONObject(
            mapOf(
                "metaCode" to "_docTimeline",
                "collectionName" to "_docTimeline",
                "component" to "_file",
                "type" to "image",
                "documentId" to mapOf("\$oid" to replyId)
            )
        )
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                // The picks are cleared only after a successful upload. After a failure they stay
                // and can be sent again.
                imageFile.arrUri.clear()
                imageFile.partFileList.clear()
                binding.rvReplyImage.visibility = View.GONE
                viewReplyImageAdapter.notifyDataSetChanged()
                reloadReplies()
            }
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        model.loading.observe(this) { if (it != null) binding.loading.loading.visibility = if (it) View.VISIBLE else View.GONE }
        // A copy of the parts is handed over, so clearing imageFile later does not change the
        // request.
        model.fetchData(ApiModel(ApiType.uploadFiles, "_docTimeline", "_docTimeline", files = ArrayList(imageFile.partFileList), documentJson = fileJson))
    }

    /** Marks a reply deleted (an update of its type); the reply list reloads. */
    private fun deleteReply(item: Map<*, *>) {
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                isDataChange = true
                reloadReplies()
            }
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        model.loading.observe(this) { if (it != null) binding.loading.loading.visibility = if (it) View.VISIBLE else View.GONE }
        // The entry is not removed. Its type becomes "delete", and the meta's deleteType decides
        // whether the reply is hidden or kept.
        model.fetchData(ApiModel(ApiType.update, "_docTimeline", "_docTimeline", documentJson = JSONObject(mapOf("_id" to item["_id"], "type" to "delete"))))
    }

    override fun onFeedItemLikeClick(item: Map<*, *>, like: Boolean) {
        super.onFeedItemLikeClick(item, like)
        if (token.isNullOrBlank()) {
            askLogin()
            return
        }
        // The reply's _id is read as an ObjectId and sent back as {"$oid": "<hex>"}.
        val documentId = JSONObject(mapOf("\$oid" to JsonObject(JSONObject(item).toString()).toBsonDocument().getObjectId("_id").value.toString()))
        // These six conditions single out this user's like on this reply, both for the upsert and
        // for the removal.
        val filters = listOf(
            mapOfLikeFilterData("eq", "metaCode", metaCode),
            mapOfLikeFilterData("eq", "collectionName", "_docTimeline"),
            mapOfLikeFilterData("eq", "documentId", documentId),
            mapOfLikeFilterData("eq", "component", "_like"),
            mapOfLikeFilterData("eq", "type", "like"),
            mapOfLikeFilterData("eq", "value", loginUserOid())
        )
        // Liking upserts the entry along with the user's info. Unliking sends only the filters,
        // and deleteAll removes what matches.
        val params = if (like) JSONObject(
            mapOf(
                "metaCode" to metaCode,
                "collectionName" to "_docTimeline",
                "documentId" to documentId,
                "component" to "_like",
                "type" to "like",
                "value" to loginUserOid(),
                "json" to baseUserInfo,
                "filters" to filters
            )
        ) else JSONObject(mapOf("filters" to filters))
        val model = ApiViewModel()
        // No reload follows. The reply row is expected to update its own like display.
        model.getData.observe(this) { if (it != null) isDataChange = true }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        model.fetchData(ApiModel(if (like) ApiType.upsert else ApiType.deleteAll, "_docTimeline", "_docTimeline", documentJson = params))
    }

    override fun onRereplyMoreItemClick(item: Map<*, *>, parentItem: Map<*, *>) {
        super.onRereplyMoreItemClick(item, parentItem)
        // This sheet also gets the thread's parent reply. The overload below, for a top-level
        // reply, sends only the item.
        val sheet = OhmyBottomSheetDialogReReplyCrud()
        @Suppress("UNCHECKED_CAST")
        sheet.item = item as Map<String, Any>
        @Suppress("UNCHECKED_CAST")
        sheet.parentItem = parentItem as Map<String, Any>
        sheet.activityName = TAG
        sheet.show(supportFragmentManager, TAG)
    }

    override fun onRereplyMoreItemClick(item: Map<*, *>) {
        super.onRereplyMoreItemClick(item)
        val sheet = OhmyBottomSheetDialogReReplyCrud()
        @Suppress("UNCHECKED_CAST")
        sheet.item = item as Map<String, Any>
        sheet.activityName = TAG
        sheet.show(supportFragmentManager, TAG)
    }

    /** Opens the reply thread in the screen the reply option's version names (v1 by default). */
    override fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {
        super.onCreateReReplyItemClick(item, option)
        // "v2" and "v3" share one screen. Any other value, or none, opens the first version.
        val intent = when (option["version"]) {
            "v2", "v3" -> Intent(this, OhmyReReplyActivityV2::class.java)
            else -> Intent(this, OhmyReReplyActivity::class.java)
        }
        intent.putExtra("item", item as Serializable)
        intent.putExtra("metaCode", metaCode)
        intent.putExtra("option", option as Serializable)
        intent.putExtra("collectionName", collectionName())
        // Launched for a result, so changes made in the thread come back as REPLY_RELOAD or
        // REFRESH_CODE and reload this page.
        activityResult.launch(intent)
    }

    /** A link text row opens its URL in a browser app. */
    override fun onWebBrowserItemClick(url: String) = openLink(this, url, false, { activityResult.launch(it) }) { showAlert(it) }

    override fun onImageDoubleTapClick(item: String) {
        super.onImageDoubleTapClick(item)
        // The zoom screen receives the image URL as a string extra.
        val intent = Intent(this, OhmyImageZoomActivity::class.java)
        intent.putExtra("url", item)
        activityResult.launch(intent)
    }

    /** The reply "more" sheet: delete (own reply), report or block a reply or its writer. */
    fun reReplyCrudItemClick(item: Map<*, *>, parentItem: Map<*, *>, action: String) {
        // Each choice needs a yes in a dialog, except the two reports. Action names this method
        // does not know do nothing.
        when (action) {
            "delete" -> confirm(null, resources.getString(R.string.msg_confirm_delete_reply)) { deleteReply(item) }
            "reportItem" -> reportItem(item, isReply = true)
            "reportUser" -> reportItem(item, isUser = true, isReply = true)
            "blockItem" -> confirm(resources.getString(R.string.msg_confirm_block_reply_title), resources.getString(R.string.msg_confirm_block_reply_desc)) {
                block(item, isUser = false)
            }
            "blockUser" -> confirm(resources.getString(R.string.msg_confirm_block_user_title), resources.getString(R.string.msg_confirm_block_user_desc)) {
                block(item, isUser = true)
            }
        }
    }

    /** The record's "more" sheet: 0 "update" opens the edit form, 1 "delete" removes the record. */
    fun ohmyCrudItemClick(index: Int, item: Map<*, *>, action: String) {
        // The first choice opens the edit form with editMeta. When it saves, RESULT_OK reloads
        // this page.
        when (action) {
            "update" -> {
                val intent = Intent(this, OhmyCrudActivity::class.java)
                intent.putExtra("metaCode", metaCode)
                intent.putExtra("itemId", itemId)
                intent.putExtra("findByMeta", "editMeta")
                activityResult.launch(intent)
            }
            "delete" -> confirm(null, resources.getString(R.string.label_delete)) {
                // The delete is confirmed first. After the success alert, the screen closes with
                // REFRESH_CODE so the caller refreshes.
                val model = ApiViewModel()
                model.getData.observe(this) {
                    if (it != null) {
                        showAlertDialogNoTitle(this, resources.getString(R.string.msg_complete_delete)).toObservable().subscribe {
                            setResult(REFRESH_CODE)
                            finish()
                        }.addTo(disposable)
                    }
                }
                model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
                model.fetchData(ApiModel(ApiType.delete, metaCode, collectionName(), documentJson = JSONObject(mapOf("_id" to mapOf("\$oid" to itemId)))))
            }
        }
    }

    private fun confirm(title: String?, message: String, onYes: () -> Unit) {
        // Only a yes gets through the filter. A no or a dismiss runs nothing.
        showConfirmDialog(this, title, message).toObservable().filter { it }.subscribe { onYes() }.addTo(disposable)
    }

    /**
     * With reasons in the _reportStatus code the user picks one in RadioDialogActivity (the answer
     * comes back to activityResult); without, the report is sent with no reason.
     */
    private fun reportItem(item: Map<*, *>, isUser: Boolean = false, isReply: Boolean = false) {
        if (token.isNullOrBlank()) {
            askLogin()
            return
        }
        // The request lists the _code entries whose _code is "_reportStatus". Their _subs are the
        // reasons offered.
        val params = JSONObject(mapOf("filters" to listOf(mapOf("method" to "eq", "fieldName" to "_code", "value" to "_reportStatus"))))
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                // A missing or empty result skips the picker, and the report is sent right away.
                val result = it["result"] as? List<*>
                if (result != null && result.isNotEmpty()) {
                    val intent = Intent(this, RadioDialogActivity::class.java)
                    intent.putExtra("itemId", item["_id"] as Map<*, *> as Serializable)
                    intent.putExtra("item", item as Serializable)
                    // Only the first matching code's _subs list is offered.
                    intent.putExtra("list", (result[0] as Map<*, *>)["_subs"] as Serializable)
                    intent.putExtra("radioType", "report")
                    intent.putExtra("isUser", isUser)
                    intent.putExtra("isReply", isReply)
                    activityResult.launch(intent)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    report(item as Map<String, Any> + mapOf("selectedItem" to mapOf("_name" to "")), isUser, isReply)
                }
            }
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        model.fetchData(ApiModel(ApiType.list, "_code", "_code", documentJson = params))
    }

    /** Stores one report of this user on the reply (or its writer) in _docTimeline. */
    private fun report(reportItem: Map<String, Any>, isUser: Boolean = false, isReply: Boolean = true) {
        val documentId = JSONObject(reportItem["_id"] as Map<*, *>)
        // Reports of a writer and of a reply are stored under different types, so the same user
        // can file one of each.
        val type = if (isUser) "reportUser" else "report"
        val params = JSONObject(
            mapOf(
                "metaCode" to metaCode,
                "collectionName" to if (isReply) "_docTimeline" else collectionName(),
                "documentId" to documentId,
                "component" to "_report",
                "type" to type,
                "value" to loginUserOid(),
                "json" to JSONObject(reportItem.filter { !it.key.contains("_docTimeline") }),
                "reason" to ((reportItem["selectedItem"] as? Map<*, *>)?.get("_name") ?: "").toString(),
                "filters" to listOf(
                    mapOfLikeFilterData("eq", "documentId", documentId),
                    mapOfLikeFilterData("eq", "component", "_report"),
                    mapOfLikeFilterData("eq", "type", type),
                    mapOfLikeFilterData("eq", "value", loginUserOid())
                )
            )
        )
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) showAlert(resources.getString(R.string.msg_report))
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        // The result is reported with an alert only. No list reloads.
        model.fetchData(ApiModel(ApiType.create, "_docTimeline", "_docTimeline", documentJson = params))
    }

    /**
     * Adds the reply (blockedItems) or its writer (blockedUsers) to the logged-in user's block
     * list; the replies reload without it.
     */
    private fun block(item: Map<*, *>, isUser: Boolean) {
        if (token.isNullOrBlank()) {
            askLogin()
            return
        }
        // The whole block list is rewritten. The current one is read from baseUserInfo, and one
        // entry is appended to it.
        val key = if (isUser) "blockedUsers" else "blockedItems"
        val blocked: MutableList<Any?> = mutableListOf()
        // Jackson reads the user info's JSON text back into a map, so the existing list can be
        // copied out of it.
        val userMap = ObjectMapper().readValue(baseUserInfo.toString(), Map::class.java)
        (userMap[key] as? List<*>)?.let { blocked.addAll(it) }
        if (isUser) {
            val createUser = item["_createUser"] as Map<*, *>
            // For example, a writer with a nickname is stored under the nickname, and with none
            // under the name. Both missing give the text "null".
            blocked.add(mapOf("_id" to createUser["_id"], "name" to (createUser["nickname"] ?: createUser["name"]).toString(), "blockReason" to ""))
        } else {
            blocked.add(mapOf("_id" to item["_id"], "collectionName" to "_docTimeline", "blockReason" to ""))
        }
        // The update is sent with _id set to the login id and the whole new list under the block
        // key.
        val param = JSONObject()
        param.put("_id", getLoginUserId())
        param.put(key, JSONArray(blocked))
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                // The local user info changes only after the server accepts the list, so a failed
                // update leaves it as it was.
                baseUserInfo.put(key, JSONArray(blocked))
                reloadReplies()
            }
        }
        model.loadError.observe(this) { if (it != "") showToast(this, it.toString()) }
        model.fetchData(ApiModel(ApiType.update, "_users", "_users", documentJson = param))
    }

    private fun askLogin() {
        showConfirmDialog(
            this,
            resources.getString(R.string.msg_error_login_title),
            resources.getString(R.string.msg_error_login),
            resources.getString(R.string.str_login_button),
            resources.getString(R.string.str_cancel)
        ).toObservable().filter { it }.subscribe {
            // The email login opens only when all four sign-in options are off. Any one that is on
            // opens the integrated login. A null flag fails the assertion.
            if (!appOption.isGoogle!! && !appOption.isKakao!! && !appOption.isKakaoSync!! && !appOption.isApple!!) {
                startActivity(Intent(this, OhmyEmailLoginActivity::class.java))
            } else {
                startActivity(Intent(this, OhmyIntegratedLoginActivity::class.java))
            }
        }.addTo(disposable)
    }

    /** Runs one configured action of a row; shared action types go through actions(). */
    fun action(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?> = data) {
        // Most action types go through actions(). Only the subscription sheet is handled here, and
        // it parks the action in doAction until ohmySubscribe.
        when (item["type"]) {
            "bottomSheetSubscribe" -> {
                // The position and the itemData are stored too, so that the later run acts on the
                // same row.
                doAction = mutableMapOf("action" to item["action"], "position" to position, "itemData" to itemData)
                val sheet = BottomSheetDialogOhmyappPayment()
                @Suppress("UNCHECKED_CAST")
                sheet.data = itemData.filterValues { it != null }.toMutableMap() as MutableMap<String, Any>
                sheet.show(supportFragmentManager, TAG)
            }
            else -> actions(
                this, item, position, itemData, metaCode = metaCode, collectionName = collectionName(),
                metaData = metaData ?: mapOf(), inputData = inputData, disposable = disposable
            ) { result ->
                when (result["type"]) {
                    "moveActivity" -> activityResult.launch(result["intent"] as Intent)
                    "showToast" -> Toast.makeText(this, result["message"].toString(), Toast.LENGTH_SHORT).show()
                    "showAlertDialogNoTitle" -> showAlert(result["message"].toString())
                }
                // A result that carries a further action map runs it next, with the same position
                // and itemData. Chains of actions run in this way.
                if (result["action"] is Map<*, *>) action(result["action"] as Map<*, *>, position, itemData)
            }
        }
    }

    private fun showAlert(msg: String) {
        showAlertDialogNoTitle(this, msg).toObservable().subscribe().addTo(disposable)
    }

    override fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any>) {
        // The row's own itemData is not passed on. Every action here works on the record's data.
        super.onButtonItemClick(item, position, itemData)
        // A row's "action" is one action map or a list of them, run in order.
        when (val act = item["action"]) {
            is Map<*, *> -> action(act, position, data)
            is List<*> -> act.filterIsInstance<Map<*, *>>().forEach { action(it, position, data) }
        }
    }

    override fun onButtonItemClick(item: Map<*, *>, position: Int) {
        // Rows that send no item data reach the three-argument version with an empty map.
        onButtonItemClick(item, position, mutableMapOf())
    }

    /** Called by the address sheet with the chosen address; the rows redraw with it. */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        // The address map goes into the activity's inputData and into the main adapter, so both
        // agree. The address text itself is not stored.
        inputData[itemId] = itemMap
        // Before bindData there is no adapter, so only inputData keeps the value.
        if (::viewAdapter.isInitialized) viewAdapter.setInputData(mapOf(itemId to itemMap))
    }

    /** As setAddress, then runs the action the address row carries. */
    fun setAddressAction(itemId: String, itemMap: Map<*, *>, actionItem: Map<*, *>) {
        setAddress("", itemId, itemMap)
        // The row action runs against the record's data, at position 0.
        action(actionItem, 0, data)
    }

    /** Bluetooth data handed on by StartReceivingData runs the row action it names. */
    fun bluetoothAction(item: Map<*, *>) {
        action(item, 0, data)
    }

    /**
     * One chain.send entry (from a bluetooth device or a playing row): rows whose chain.receive
     * lists its key take its value as their input and are redrawn.
     */
    fun bluetoothChain(params: Map<*, *>) {
        // Chains arriving before the rows are bound are dropped.
        if (!::viewAdapter.isInitialized) return
        @Suppress("UNCHECKED_CAST")
        val items = (readMeta()["items"] as? List<Map<*, *>>) ?: return
        items.forEachIndexed { index, row ->
            @Suppress("UNCHECKED_CAST")
            val receive = (row["chain"] as? Map<*, *>)?.get("receive") as? List<Map<*, *>> ?: return@forEachIndexed
            // For example, a send with key "temp" reaches every row whose receive list has an
            // entry with key "temp". Without a value, matching rows are only redrawn.
            if (receive.any { it["key"] == params["key"] }) {
                if (params.containsKey("value")) {
                    inputData[row["id"].toString()] = params["value"]
                    // The value is stored by row id both here and in the adapter, then the row at
                    // the same index is redrawn.
                    viewAdapter.setInputData(mapOf(row["id"].toString() to params["value"]))
                }
                viewAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any?) {
        super.onChain(item, chain, position, value)
        // The value played by the row is merged into the chain map under "value" before it is
        // passed on.
        bluetoothChain(chain + mapOf("value" to value))
    }

    /** Whether the host's first tab is shown; a detail page has none. */
    fun replaceFragmentOhmyapp(): Boolean = false

    /** The subscription sheet's subscribe button runs the action that opened the sheet. */
    fun ohmySubscribe() {
        // Without a stored action the button does nothing.
        val next = doAction["action"] as? Map<*, *> ?: return
        @Suppress("UNCHECKED_CAST")
        action(next, doAction["position"].toString().toIntOrNull() ?: 0, (doAction["itemData"] as? MutableMap<String, Any?>) ?: data)
        // Cleared after the run, so a second tap does not repeat the action.
        doAction.clear()
    }

    /** The subscription sheet without a card opens card registration. */
    fun createCard() {
        // The result comes back through activityResult like any other screen's.
        activityResult.launch(Intent(this, OhmyUserCreateCreditCardActivity::class.java))
    }

    /** A pager row with autoReload turns its pages every delay ms while the screen is shown. */
    override fun setBannerViewModel(viewPager: ViewPager2, bannerList: MutableList<Map<*, *>>, delay: Long, duration: Long) {
        super.setBannerViewModel(viewPager, bannerList, delay, duration)
        // Every pager row passes its list to the view model, even after scrolling has started.
        bannerViewModel.setBannerItem(bannerList)
        if (isBannerRun) return
        isBannerRun = true
        // Only the first pager row starts the coroutine. Later rows get the stored list but share
        // that one loop.
        lifecycleScope.launch { autoScrollBanner(delay, duration, viewPager) }
    }

    override fun setBannerPosition(position: Int) {
        super.setBannerPosition(position)
        bannerViewModel.setCurrentBannerPosition(position)
    }

    /** Moves the banner pager to item by a fake drag of duration ms. */
    fun ViewPager2.setCurrentItem(item: Int, duration: Long) {
        // For example, on a 1000 px wide pager, going from page 2 to page 3 drags 1000 px. Each
        // frame drags only the change since the last frame, negated to move forward.
        val pxToDrag = width * (item - currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            fakeDragBy(-(currentValue - previousValue).toFloat())
            previousValue = currentValue
        }
        animator.addListener(SetCurrentItemAnimatorListener(this))
        animator.duration = duration
        animator.start()
    }

    /** After a PayPal checkout the order is confirmed, then the action's follow-up runs. */
    fun paypalResponse(orderId: String, result: PayPalNativeCheckoutResult, action: Map<String, Map<String, Any?>>, position: Int, itemData: MutableMap<String, Any?>) {
        // The order is confirmed with the server by its id. A failure is only logged, and the
        // follow-up action does not run.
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
                    itemData["orderId"] = orderId
                    action["action"]?.let { a -> this.action(a, position, itemData) }
                }
            ).addTo(disposable)
    }

    /**
     * Square payment: without a card (isWebView) the card screen opens first; otherwise the order
     * in checkMap goes to the server's checkout event flow.
     */
    fun ohmySquareCheckOut(checkMap: MutableMap<String, Any?>, data: Map<String, Any?>, isWebView: Boolean, isCart: Boolean, isCardChange: Boolean = false, inOutStatus: String = "togo") {
        // A card has to be registered first. The card screen opens, and nothing is charged on this
        // call.
        if (isWebView) {
            activityResult.launch(Intent(this, SquareCreateCreditCardActivity::class.java))
            return
        }
        binding.loading.loading.visibility = View.VISIBLE
        // The order sent is checkMap with data, isCart and inOutStatus added. A key of the same
        // name in checkMap is overwritten by these.
        val documentJson = JSONObject(checkMap + mapOf("data" to data, "isCart" to isCart, "inOutStatus" to inOutStatus))
        HttpAppClient.getAppInstance().requestEventFlow("Bearer $token", "square", "checkOut", documentJson, appOption.sysLocale!!)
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
                    binding.loading.loading.visibility = View.GONE
                    showAlert(it.message.toString())
                }
            ).addTo(disposable)
    }
}
