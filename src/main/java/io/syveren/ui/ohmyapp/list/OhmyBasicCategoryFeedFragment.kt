/*
 * Holds the state of a category feed screen built as a fragment: its view binding, grid and list
 * layout managers with their adapters, paging position, filter and search flags, billing, media
 * playback and activity-result launchers. Most collections start empty and most flags start false,
 * so reading them before any data loads gives no items rather than null. The lateinit fields have
 * no default and throw if read before they are assigned, while the nullable adapters, managers and
 * players stay null until something sets them.
 */
package io.syveren.ui.ohmyapp.list

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.journeyapps.barcodescanner.ScanOptions
import io.syveren.App
import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.Variable
import io.syveren.ui.BaseFragment
import io.syveren.ui.drylink.BannerViewModel
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import org.bson.Document
import android.app.Activity
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import io.syveren.BUTTON_SKIP_DURATION
import io.syveren.R
import io.syveren.ALL_DISMISS_CODE
import io.syveren.AUTH_INPUT_DATA
import io.syveren.DISMISS_CODE
import io.syveren.ITEM_DELETE
import io.syveren.REFRESH_CODE
import io.syveren.REF_ITEM_CLICK_CODE
import io.syveren.REF_MULTI_ITEM_CLICK_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.model.DocumentObject
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.toMutableMapAny
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.core.os.bundleOf
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import com.zoyi.channel.plugin.android.ChannelIO
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.pauseExoPlayer
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.syveren.utils.dpToPx
import io.syveren.utils.getMetaFormServerUtil
import java.util.concurrent.TimeUnit
import android.view.Gravity
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import io.syveren.ui.drylink.DryLinkAuthActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.utils.getMap
import io.syveren.utils.setRowStyle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableListOfMutableMap
import java.io.Serializable
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.snackbar.Snackbar
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.model.db.SearchHistory
import io.syveren.ui.BaseActivity
import io.syveren.ui.cashup.CashUpChargeActivity
import io.syveren.ui.dialog.OhmyActionBottomSheetDialog
import io.syveren.ui.dialog.OhmyActionBottomSheetDialogLego
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyBottomSheetDialogFilter
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.dialog.RadioDialogActivity
import io.syveren.ui.dialog.RowDialogActivity
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.BluetoothListActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.chatgpt.OhmyChatGPTActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.BottomSheetDialogOhmyappPayment
import io.syveren.ui.ohmyappSample.OhmyUserChangeCreditCardActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.actionDataReturn
import io.syveren.utils.createMongoId
import io.syveren.utils.dataReturn
import io.syveren.utils.disLike
import io.syveren.utils.findBracketTextByPattern
import io.syveren.utils.getDataReturn
import io.syveren.utils.getLoginUserId
import io.syveren.utils.getVarText
import io.syveren.utils.like
import io.syveren.utils.mapOfLikeFilterData
import io.syveren.utils.setCardStyle
import io.syveren.utils.showConfirmCustomDialog
import io.syveren.utils.showToast
import io.syveren.utils.startInapp
import io.syveren.utils.switchCondition
import org.json.JSONObject
import io.syveren.ui.login.OhmyEmailLoginActivity
import io.syveren.ui.login.OhmyIntegratedLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleEmailLoginActivity
import io.syveren.ui.ohmyappSample.OhmySampleLoginActivity
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import io.syveren.utils.showAlertDialogNoTitle
import org.json.JSONException
import io.syveren.utils.eventFlowDocument
import io.syveren.utils.toJsonObject
import org.bson.json.JsonObject
import androidx.core.net.toUri
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.*
import com.google.firebase.ktx.Firebase
import io.syveren.utils.showAlertDialog
import java.util.ArrayList
import androidx.core.content.ContextCompat
import io.syveren.utils.getMetaList
import io.syveren.utils.ohmyCoustomSortUtil
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.ohmyGroupUtil
import io.syveren.utils.ohmyLookupUtil
import io.syveren.utils.ohmySortUtil
import org.mozilla.javascript.Undefined
import io.syveren.model.FeedDataList
import io.syveren.utils.getList
import io.syveren.utils.getMap
import android.os.Handler
import io.syveren.utils.CenterSmoothScroller
import io.syveren.utils.MySmoothScroller
import io.syveren.utils.toListString
import io.syveren.model.ApiModel
import io.syveren.model.ApiType
import io.syveren.model.ApiViewModel
import io.syveren.utils.countByMetaDocument
import io.syveren.utils.toListAny
import android.animation.Animator
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.whenCreated
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import io.syveren.ui.login.OhmyLoginActivity
import kotlin.jvm.JvmStatic

open class OhmyBasicCategoryFeedFragment : BaseFragment() {

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_FILES_PERMISSIONS = 11
        /**
         * Kept as an array because Android permission requests take an array of permission names,
         * even for a single permission.
         */
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        const val TAG = "BasicFragment"
        @JvmStatic
        fun newInstance(title : String, metaCode: String, isGetPush: Boolean, isToolbar : Boolean, deepLink : Uri?, isBack: Boolean = false, isLike : Boolean = false,
                        preDocument: MutableMap<String, Any?>  = mutableMapOf(), findByMeta : String = "",
                        isRef : Boolean = false, refDataId : String = "", notiAction : MutableMap<String, Any?> = mutableMapOf(), isTitle : Boolean=true,
                        showChannelTalk : Boolean = false , isRefMulti : Boolean = false, refMultiDataId : String = "" , refMultiData : MutableList<MutableMap<String, Any?>> =
                            mutableListOf(), isTabBar : Boolean=false, fragment: OhmyBasicCategoryFeedFragment = OhmyBasicCategoryFeedFragment()): OhmyBasicCategoryFeedFragment {
            // Values are assigned straight to fields on the new instance; with only the first five
            // arguments given, the fragment has a title but no back button, like, references or
            // tab bar. They are kept in arguments too, so a fragment recreated by the system gets
            // them back in onCreate.
            return fragment.apply {
                arguments = bundleOf("title" to title, "metaCode" to metaCode, "isToolbar" to isToolbar, "deepLink" to deepLink, "isBack" to isBack, "isLike" to isLike,
                    "preDocument" to LinkedHashMap(preDocument), "findByMeta" to findByMeta, "isRef" to isRef, "refDataId" to refDataId, "notiAction" to LinkedHashMap(notiAction),
                    "isTitle" to isTitle, "showChannelTalk" to showChannelTalk, "isRefMulti" to isRefMulti, "refMultiDataId" to refMultiDataId, "refMultiData" to ArrayList(refMultiData), "isTabBar" to isTabBar)
                this.toolbarTitle = title
                this.metaCode = metaCode
                this.isToolbar =  isToolbar
                this.isBackButton = isBack
                this.deepLink = deepLink
                this.isLike = isLike
                this.preDocument = preDocument
                this.findByMeta = findByMeta

                this.isRef = isRef
                this.refDataId = refDataId
                this.isTitle = isTitle
                this.showChannelTalk = showChannelTalk
                this.isRefMulti = isRefMulti
                this.refMultiDataId = refMultiDataId
                this.refMultiData = refMultiData
                this.notiAction = notiAction
                this.isTabBar=isTabBar
            }
        }

        /**
         * The getter runs on every access, so the set follows the running SDK: on API 33 or above
         * it is CAMERA plus READ_MEDIA_IMAGES, and below that it is CAMERA plus
         * READ_EXTERNAL_STORAGE.
         */
        private val REQUIRED_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            else
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )

        /**
         * On API 33 or above this is the three media read permissions; below that it is the single
         * storage read permission.
         */
        private val FILES_PERMISSIONS
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                )
            else
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )

        /**
         * Does nothing unless _isSetupData is true. It launches actionRefresh on the IO dispatcher
         * in the fragment's lifecycleScope, then immediately calls action with type
         * "refreshListByMeta". The second call does not wait for the refresh coroutine.
         */
        private fun onActionResult(
            fragment: OhmyBasicCategoryFeedFragment,
            item: Map<*, *>,
            position: Int,
            itemData: MutableMap<String, Any?>,
            _isSetupData: Boolean
        ) {
            if (_isSetupData) {
                // The try covers the call that builds the block and the launch itself; exceptions
                // thrown later inside the coroutine are not caught here.
                try {
                    fragment.lifecycleScope.launch(Dispatchers.IO, block = { OhmyBasicCategoryFeedFragmentAction43Lambda1(fragment, item, itemData)() })
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // Nesting the item's own action inside the refresh request keeps its follow-up
                // step attached after the list refresh; without "action" only the refresh is
                // requested.
                if (item.containsKey("action")) {
                    fragment.action(
                        mapOf("type" to "refreshListByMeta", "action" to item["action"] as Map<*, *>),
                        position,
                        itemData
                    )
                } else {
                    fragment.action(
                        mapOf("type" to "refreshListByMeta"),
                        position,
                        itemData
                    )
                }
            }
        }
    }

    /**
     * Assigned only on the cache path below; reading it before then throws, and the refresh
     * handler catches that and loads anyway.
     */
    lateinit var metaData:Document

    lateinit var viewManager: GridLayoutManager

    lateinit var viewAdapter: OhmyBasicAdapter

    lateinit var mainSearchViewAdapter: OhmyCategoryFeedItemAdapter

    lateinit var billingClient: BillingClient

    lateinit var bannerViewModel: BannerViewModel

    private lateinit var callback: OnBackPressedCallback

    private var mBinding: BasicScrollListCategoryBinding? = null

    /**
     * Throws NullPointerException whenever mBinding is null, so it may be used only while mBinding
     * holds a binding.
     */
    val binding get() = mBinding!!

    private var isTabBar: Boolean = false

    private var isChangeViewType: Boolean = false

    lateinit var metaCode: String

    /**
     * Starts with an empty Document rather than null, so the first read always has a value.
     */
    private var getMetaData: Variable<Document> = Variable(Document())

    /**
     * App.db is read once, when the fragment is constructed, and this field keeps that reference.
     */
    val db: OhmyAppDatabase = App.db

    /**
     * Rows the adapter shows. Results RESULT_OK and 5000 replace or remove entries by the returned
     * position, so that position must still be in range or set/removeAt throws
     * IndexOutOfBoundsException.
     */
    var list: MutableList<Map<*, *>> = mutableListOf()

    private var mainFilterList: List<Map<*, *>> = ArrayList()

    private var toolbarTitle: String = ""

    var isLast: Boolean = false

    private var isLike: Boolean = false

    /**
     * Starts at 0 together with isLast false, so a fresh instance has no paging progress recorded.
     */
    private var startIdx: Int = 0

    /**
     * Row data given to the headerLego row adapter and passed as itemData by bluetoothAction.
     */
    private var data: MutableMap<String, Any?> = mutableMapOf()

    private var isMy: Boolean = false

    private var isOhmyappNoti: Boolean = false

    private var deepLink: Uri? = null

    private var isToolbar: Boolean = false

    var filter = ""

    private var filterId: String = ""

    private var isDataChange: Boolean = false

    private var isFilterChange: Boolean = false

    private lateinit var searchViewAdapter: OhmySearchAdapter

    /**
     * Typed as Any because it holds an OhmyHeaderAdapter for the "header" key or an
     * OhmyBasicRowAdapter for "headerLego", so every use casts it to the matching type.
     */
    private lateinit var headerViewAdapter: Any

    private lateinit var emptyViewAdapter: Any

    private var filterViewAdapter: OhmyFilterAdapter? = null

    private lateinit var emptyViewManager: LinearLayoutManager

    private lateinit var headerViewManager: LinearLayoutManager

    private var filterViewManager: LinearLayoutManager? = null

    private lateinit var searchViewManager: LinearLayoutManager

    private lateinit var mainSearchViewManager: LinearLayoutManager

    private var isTextSearch: Boolean = false

    var inputData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * preDocument and postDocument are handed to both the header adapters and the main list
     * adapter, so they share one instance of each map.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()

    private var postDocument: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Given only to getVarText when "${...}" placeholders are replaced in link, openOtherApp,
     * toast and injectData values.
     */
    private var rootData: MutableMap<String, Any?> = mutableMapOf()

    var findByMeta: String = ""

    /**
     * Starts at 1, a single-column value, until something assigns another count.
     */
    private var gridCalCount: Int = 1

    private var isRef: Boolean = false

    private var refDataId: String = ""

    private var isRefMulti: Boolean = false

    private var refMultiDataId: String = ""

    private var refMultiData: MutableList<MutableMap<String, Any?>> = mutableListOf()

    private var textSearchPosition: MutableList<Int> = mutableListOf()

    private var isTitle: Boolean = true

    private var isCapture: Boolean = true

    // 정렬용 아이템
    private var orderList = mutableListOf<Map<String, Any?>>()

    // 매거진 필터 버튼 클릭 구독
    private var magazineFilterAllClick: Disposable? = null
    private var magazineFilterMyClick: Disposable? = null

    /**
     * Rebuilt on every bind from the first mainCategory's dataCodes.
     */
    var mainSearch: MutableList<Map<String, Any?>> = mutableListOf()

    var lastUpdatedCategoryCode: String = ""

    /**
     * Created once per fragment instance, so every view that uses this pool shares one cache of
     * view holders.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Created when the fragment is constructed; a MediaPlayer holds native resources until
     * release() is called.
     */
    private var soundPlayer = MediaPlayer()

    var exoPlayer: MediaController? = null

    // 실행값 저장
    var doAction: MutableMap<String, Any?> = mutableMapOf()

    /**
     * If this is non-empty when initUi ends, it goes to action once and is then cleared so a later
     * call does not repeat it.
     */
    private var notiAction:MutableMap<String, Any?> = mutableMapOf()

    /**
     * Replaced from listMeta["floatingItem"]; only the first entry's style map sets the layout of
     * the floating area.
     */
    private var floatingItem: MutableList<MutableMap<String, Any?>> = mutableListOf()

    private var headerList: MutableList<Map<*, *>> = mutableListOf()

    var isAppBarExpanded = true

    private var showChannelTalk: Boolean = false

    private var autoScrollJob: Job? = null

    /**
     * The billing client calls this after a purchase flow. Each purchase goes to handlePurchase in
     * its own coroutine on the fragment's lifecycle scope, so that work is cancelled when the
     * fragment is destroyed. Cancelled and failed results only produce the log line.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Log.i("BasicFragment","purchasesUpdatedListener\n\tbillingResult: ${billingResult.toString()}\n\tpurchases: ${purchases?.size}")
        // purchases is nullable in the listener signature, so an OK code alone does not guarantee
        // a list to loop over.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                lifecycleScope.launch(block = { OhmyBasicCategoryFeedFragmentPurchasesUpdatedLambda1(purchase, this@OhmyBasicCategoryFeedFragment)() })
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else {
        }
    }

    private lateinit var floatingViewAdapter: OhmyBasicMultiAdapter

    private lateinit var floatingViewManager: RecyclerView.LayoutManager

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. Each branch below keys on the result code the launched
     * activity set.
     */
    private val activityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // Under RESULT_OK, an intent with a "type" extra is a dialog result. Only a radio
            // choice whose radioType is "report" acts on it, reporting the item's oid with the
            // chosen _name as the reason.
            if (it.data!=null && it.data!!.hasExtra("type")) {
                if (it.data!!.getStringExtra("type") =="radio" && it.data!!.hasExtra("radioType") && it.data!!.getStringExtra("radioType" ) == "report") {
                    val item = it.data!!.getSerializableExtra("item") as Map<*, *>
                    val reason = (item["selectedItem"] as Map<*, *>)["_name"].toString()
                    val itemId = it.data!!.getSerializableExtra("itemId") as Map<*, *>
                    val ohmyIdx = itemId["\$oid"].toString()
                    report(reason, ohmyIdx)
                }
            } else {

                // Without a type extra, the result is an edited row. The returned item replaces
                // list[position], then the whole adapter is refreshed.
                val position = it.data?.extras?.getInt("position")
                val item = it.data?.extras?.getSerializable("item") as MutableMap<String, Any?>
                if (position != null) {
                    list[position] = item
                }
                viewAdapter.notifyDataSetChanged()
            }
        } else if (it.resultCode == 200) {
            // Code 200 reloads from the first entry. If the first call throws, the catch logs the
            // error and calls getListFromServer once more.
            startIdx = 0
            try {
                getListFromServer()

            } catch (e:Exception) {
                Log.e("BasicFragment", e.stackTraceToString())
                getListFromServer()
            }
        } else if (it.resultCode == ITEM_DELETE) {
            // Code 5000 removes the row at the returned position.
            val position = it.data?.extras?.getInt("position")
            if (position != null) {
                list.removeAt(position)
            }
            viewAdapter.notifyDataSetChanged()

        } else if (it.resultCode == 300) {
            // Code 300 navigates on MainActivity. "my" calls replaceFragmentMy and "tab" switches
            // to the returned index; any other eventType does nothing.
            val type = it.data?.extras?.getString("eventType")
            if (type != null) {
                val mainActivity = activity as MainActivity
                if (type == "my") {
                    mainActivity.replaceFragmentMy()
                } else if (type == "tab") {
                    val index = it.data?.extras?.getInt("index")
                        if (index != null) {
                            mainActivity.replaceFragment(index)
                        }
                }
            }
        } else if (it.resultCode == REFRESH_CODE) {
            // Code 6000 rebuilds the UI from offset 0.
            startIdx = 0
            initUi()
        } else if (it.resultCode == TAB_CHANGE_CODE) {
            // Code 8000 switches tabs. The host is matched by class name, and OhmyappMainActivity
            // is tested first because its name also contains "MainActivity". With the checks
            // swapped, an OhmyappMainActivity host would be cast to MainActivity.
            if (it.data!=null && it.data!!.hasExtra("tabIndex")) {
                val index = it.data!!.getIntExtra("tabIndex", 0)
                if ((requireActivity().localClassName.contains("OhmyappMainActivity"))  ) {
                    val mainActivity = activity as OhmyappMainActivity
                    if (it.data!!.hasExtra("action")) {
                        val action = it.data!!.getSerializableExtra("action") as Map<*, *>
                        val itemData = it.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        mainActivity.replaceFragment(index,action,itemData)
                    } else {
                        mainActivity.replaceFragment(index)
                    }

                } else if ((requireActivity().localClassName.contains("MainActivity")) ) {
                    val mainActivity = activity as MainActivity
                    if (it.data!!.hasExtra("action")) {
                        val action = it.data!!.getSerializableExtra("action") as Map<*, *>
                        val itemData = it.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        mainActivity.replaceFragment(index,action,itemData)
                    } else {
                        mainActivity.replaceFragment(index)
                    }
                } else {
                    // Any other host copies tabIndex, and action plus itemData if present, into
                    // its own intent. It then returns code 8000 to its caller and finishes, so the
                    // request bubbles up until a main activity handles it.
                    requireActivity().intent.putExtra("tabIndex",index)
                    if (it.data!!.hasExtra("action")) {
                        requireActivity().intent.putExtra("action",it.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData",it.data!!.getSerializableExtra("itemData"))
                    }
                    requireActivity().setResult(TAB_CHANGE_CODE,requireActivity().intent)
                    requireActivity().finish()
                }
            }

        } else if (it.resultCode == ALL_DISMISS_CODE ) {
            // Code 9000 dismisses back to the main screen. In a host whose class name contains
            // "MainActivity", the staged postDocument is taken and any returned action runs here.
            // Other hosts pass 9000 up and finish, forwarding action and itemData only when both
            // are present.
            val callingActivity = requireActivity().localClassName
            if (callingActivity.contains("MainActivity")) {
                Log.e("BasicFragment","alldismiss")
                postDocument = DocumentObject.postDocument.toMutableMap()
                DocumentObject.postDocument.clear()
                val itemData= it.data?.getSerializableExtra("itemData").toMutableMapAny()
                if (it.data!!.hasExtra("action")) {
                    Log.e("BasicFragment","alldismissAction")
                    val action= it.data!!.getSerializableExtra("action") as Map<*,*>
                    action(action, itemData = itemData)
                    // Leaves only this callback lambda, not the fragment.
                    return@registerForActivityResult
                }

            } else {
                if (it.data!!.hasExtra("action")) {
                    if (it.data!!.hasExtra("itemData")) {
                        requireActivity().intent.putExtra("action", it.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData", it.data!!.getSerializableExtra("itemData"))
                    }
                }
                requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
                requireActivity().finish()
            }
        } else if (it.resultCode == DISMISS_CODE) {
            // Code 4000 takes the staged input and post data out of DocumentObject and clears
            // them, then runs the returned action if there is one. inputData is replaced only when
            // staged input exists.
            if (DocumentObject.inputData .isNotEmpty()) {
                inputData = DocumentObject.inputData .toMutableMap()
                DocumentObject.inputData.clear()
            }

            postDocument = DocumentObject.postDocument.toMutableMap()
            DocumentObject.postDocument.clear()
            if (it.data!!.hasExtra("action")) {
                // itemData comes from the intent first, then from DocumentObject.data when that is
                // non-empty, otherwise from an empty map.
                val itemData = if (it.data!!.hasExtra("itemData")) {
                    it.data!!.getSerializableExtra("itemData") as MutableMap<String,Any?>
                } else {
                    if(DocumentObject.data.isNotEmpty()) {
                        DocumentObject.data
                    } else {
                        mutableMapOf()
                    }
                }
                val action = it.data!!.getSerializableExtra("action") as Map<*,*>
                action(action, itemData = itemData)
            }
        } else if (it.resultCode == AUTH_INPUT_DATA) {
            // Code 76000 stores authData in inputData and replaces DocumentObject.data with it.
            // For example, a result with authData and action but no itemData runs the action with
            // mutableMapOf("authData" to authData) through the fallback below.
            if(it.data!!.hasExtra("authData")) {
                val authData = it.data!!.getSerializableExtra("authData") as Map<*,*>
                inputData["authData"] = authData
                DocumentObject.data = mutableMapOf("authData" to authData)
            }
            if(it.data!!.hasExtra("action")) {

                val itemData = if (it.data!!.hasExtra("itemData")) {
                    it.data!!.getSerializableExtra("itemData") as MutableMap<String,Any?>
                } else {
                    if(DocumentObject.data.isNotEmpty()) {
                        DocumentObject.data
                    } else {
                        mutableMapOf()
                    }
                }

                val action = it.data!!.getSerializableExtra("action") as Map<*,*>
                action(action, itemData = itemData)
            }

        }
    }

    /**
     * A non-null scan result is opened with ACTION_VIEW through activityResult, so whatever the
     * opened activity returns passes through the dispatch above. If parsing or launching throws,
     * for example when no activity handles the URI, the user sees the QR error message and the
     * stack trace is logged.
     */
    private val barcodeLauncher = registerForActivityResult(
            ScanContract()
    ) {
        try {
            if (it.contents != null){
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it.contents));
                activityResult.launch(browserIntent)
            }
        } catch (e: java.lang.Exception) {
            val msg = resources.getString(R.string.msg_error_qr_code)
            showAlert(msg)
            Log.e("BasicFragment", e.stackTraceToString())
        }
    }

    var isBannerRun = true

    /*
     * Hosts a category feed screen: it inflates the layout, switches the HTTP client's base URL when
     * launched from a flagged notification, and caches and binds any metadata pushed into a Variable.
     * On view creation it resets paging, logs an analytics event and loads an optional custom chat
     * button image. Inside the sample host app it also shows a bar for dropping or reloading the
     * chosen sample app's properties. getPropertiesSample fetches "_properties" and applies the
     * matching app, common and socket settings, then either redraws this screen or restarts the app.
     * Lifecycle hooks show or hide the chat button and pause or release the media controller.
     */

    @JvmName("setInputDataFrom")
    fun setInputData(item: Map<String,Any>) = inputData.putAll(item)

    var isScrolling = false

    private var isLoadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the fragment takes back what
        // newInstance kept in its arguments.
        if (savedInstanceState != null) arguments?.run {
            newInstance(getString("title")!!, getString("metaCode")!!, false, getBoolean("isToolbar"), getParcelable("deepLink"), getBoolean("isBack"), getBoolean("isLike"),
                getSerializable("preDocument") as MutableMap<String, Any?>, getString("findByMeta")!!, getBoolean("isRef"), getString("refDataId")!!,
                getSerializable("notiAction") as MutableMap<String, Any?>, getBoolean("isTitle"), getBoolean("showChannelTalk"), getBoolean("isRefMulti"),
                getString("refMultiDataId")!!, getSerializable("refMultiData") as MutableList<MutableMap<String, Any?>>, getBoolean("isTabBar"), this@OhmyBasicCategoryFeedFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = BasicScrollListCategoryBinding.inflate(inflater, container, false)

        // Both checks must pass: the extra has to exist and its value must parse as true, and
        // getBooleanExtra falls back to false for a missing key.
        if(requireActivity().intent.hasExtra("isOhmyappNoti") && requireActivity().intent.getBooleanExtra(
                "isOhmyappNoti",
                false
            ).parseBoolean()) {
            isOhmyappNoti = true
            // Every later HttpAppClient request goes to this host.
            HttpAppClient.setUrl("api.sample.example/")
        }



        val root: ConstraintLayout = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //toolbar
        binding.toolbar.toolbarTitle.alpha = 0f
        binding.toolbar.toolbarUnderLine.alpha = 0f

        // Resetting here makes a recreated view start paging from the first record again.
        startIdx = 0
        isLast = false
        isLoadingMore = false

        getMetaData.asObservable()
            .subscribe {
                // An empty Document, including the reset value set just below, is ignored, so the
                // reset cannot trigger another bind.
                if(!it.isEmpty()) {
                    metaData = it
                    getMetaData.set(Document())

                    // The cache write runs on the IO dispatcher in lifecycleScope, and
                    // bindMetaData runs right away without waiting for it.
                    if(getAppOption().isMetaCache()!!) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            OhmyBasicCategoryFeedFragmentOnViewCreatedLambda1(this@OhmyBasicCategoryFeedFragment)()
                        }
                    }

                    bindMetaData()

                }
            }.addTo(disposable)

        val bundle = Bundle().apply {
            putString("metaCode", metaCode)
            // An empty findByMeta, for example, logs findByMeta=listMeta.
            putString("findByMeta", if (findByMeta.isEmpty()) "listMeta" else findByMeta)
        }
        firebaseAnalytics.logEvent("list", bundle)

        // A configured chat image replaces the stock chat button; Glide center-crops it and
        // applies the same crop to animated WebP frames through the optional transform.
        if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {

            Glide.with(view)
                .load(getAppOption().getChannelTalkImage())
                .centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivChannel)

        }


        // The sample bar appears only when the host is not a main activity, the package is the
        // sample host, and both a service URL and a token are stored.
        if(!requireActivity().localClassName.contains("MainActivity") && !requireActivity().localClassName.contains("OhmyMainActivity") && requireActivity().packageName.isOhmyapp() && getAppOption().getOhmyServiceUrl()!!.isNotBlank() && getAppOption().getOhmyToken()!!.isNotBlank()) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = getAppOption().getAppName()

            listOf<View>(binding.name, binding.imageView16).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe { // 샘플 앱 선택 해제 후 속성 다시 요청
                        // The chosen sample is cleared, the chat socket is closed and the client
                        // is pointed back at the base host. Properties are then fetched without
                        // isReload, so the app restarts.
                        getAppOption().apply {
                            setOhmyPackage("")
                            setOhmyServiceUrl("")
                            setOhmyServiceId("")
                            setMyService(false)
                            setOhmyappAdminAutoLogin(false)
                            setAppName("")
                        }
                        webSocketChat?.DisConnection()
                        HttpAppClient.setUrl("api.sample.example/")
                        getPropertiesSample()
                    }.addTo(disposable)

            }
            binding.imageView36.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe { // 샘플 앱 속성 다시 불러오기
                    getPropertiesSample(true)
                }.addTo(disposable)


        } else {
            binding.lySample.visibility = View.GONE
        }

        initUi()
    }

    /**
     * Requests the _properties meta on the IO scheduler and handles the result on the main thread;
     * isReload chooses between redrawing this fragment and restarting the app.
     */
    private fun getPropertiesSample(isReload: Boolean = false) {
        (HttpAppClient.appInstance
                .requestMeta("_properties", getAppOption().getSysLocale()!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
            .subscribeBy(
                onError = {
                    errorLog("BasicFragment", it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    if (it.containsKey("apps")) {
                        it["apps"].let { data ->
                            // 앱 이름 또는 패키지명이 일치하는 첫 항목만 적용
                            for (dataItem in data as List<Map<*, *>>) {

                                // Items are tested in list order and the loop stops at the first
                                // hit. For example, with item A matching by package listed before
                                // item B matching by name, A is applied.
                                if (getAppOption().getAppName() == dataItem["appName"]) {
                                    setAppSetting(dataItem)
                                    break

                                }

                                // The package may match either this app's own package or the
                                // stored sample package.
                                if((dataItem["aos"] as Map<*, *>)["packageName"] == requireActivity().packageName || (dataItem["aos"] as Map<*, *>)["packageName"] == getAppOption().getOhmyPackage()) {
                                    setAppSetting(dataItem)
                                    break
                                }
                            }
                        }
                        // This step runs whenever apps is present, even when no item matched.
                        if(isReload) {
                            // The background is repainted from the refreshed setting before initUi
                            // rebuilds the content.
                            binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().getBg()))

                            initUi()
                        } else {
                            val intent = if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                                Intent(
                                    requireActivity(),
                                    OhmyappMainActivity::class.java
                                )
                            } else {
                                Intent(
                                    requireActivity(),
                                    MainActivity::class.java
                                )
                            }
                            // CLEAR_TOP, followed by finishAffinity on this activity and those
                            // below it in the task, leaves the chosen main activity as the only
                            // screen.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            requireActivity().finishAffinity()

                        }

                    }
                    if (it.containsKey("common")) {
                        // Common settings are applied after the apps step in the same callback,
                        // even when a restart has already been requested.
                        it["common"].let { data ->
                            setCommonSetting(data as Map<*, *>)
                        }
                    }
                    if (it.containsKey("socket") && it["socket"] != null) {
                        it["socket"].let { data ->
                            if((data as Map<*, *>).containsKey("isActive") && (it["socket"] as Map<*, *>).get("isActive").toString().parseBoolean()) {
                                setSocket((it["socket"] as Map<*, *>))
                            }
                        }
                    }
                }
            )
            .addTo(disposable)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // Preview mode is recomputed on every resume and is on only for the sample app with a meta
        // code containing pkg_.
        getAppOption().setPreview(isOhmyapp() && metaCode.contains("pkg_"))
        // With a custom image, this layout's own chat view is shown or hidden; without one, the
        // ChannelIO floating button is toggled instead.
        if(showChannelTalk && requireActivity().localClassName.contains("MainActivity")) {

            if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {

                binding.lyChannel.visibility = View.VISIBLE

            } else {
                ChannelIO.showChannelButton()
            }
        } else {

            if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {
                binding.lyChannel.visibility = View.GONE
            } else {
                ChannelIO.hideChannelButton()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hidden on every pause; onResume decides again whether to show it.
        ChannelIO.hideChannelButton()
        // The controller is paused only when both it and the adapter exist.
        exoPlayer?.let { exoPlayer ->
            viewAdapter?.let { adapter ->
                exoPlayer.pauseExoPlayer()
            }
        }
    }

    override fun onDestroy() {
        // The binding is dropped first, and the player cleanup that follows touches no views.
        mBinding = null
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        }
        soundPlayer.release()
        // The controller is the app's shared one, so it is paused as in onPause, not released; an
        // adapter must also be set.
        exoPlayer?.let { _exoPlayer ->
            viewAdapter?.let { _ ->
                _exoPlayer.pauseExoPlayer()
            }

        }

        super.onDestroy()
    }

    /*
     * Shows a list screen whose layout and data come from server metadata. initUi runs on the UI
     * thread: it colours the toolbar, title, buttons and loading views from appOption, then sets up
     * paging on scroll, pull-to-refresh and button clicks, and starts loading metadata.
     * getMetaFormServer takes the metadata from the Room cache when caching is on and a row exists,
     * and finishes on the main thread; otherwise it hands off to getMetaFormServerUtil. The scroll
     * listener and the refresh handler share the paging fields startIdx and isLast. The flag fields
     * must be set before initUi, because it reads them only once.
     */

    private var isBackButton = false

    @SuppressLint("SetTextI18n")

    open fun initUi() {
        requireActivity().runOnUiThread {






            inputData.clear()


            binding.desc.text = getString(R.string.str_ohmyapp_connecting)
            binding.name.text = getString(R.string.str_back_to_my_app)





            binding.btnCancel.text = getString(R.string.str_cancel)
            binding.btnOk.text = getString(R.string.label_complete_select)



            // toolbar
            binding.toolbar.btnBack.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.backNav))

            // 로딩, 새로고침 Tint
            binding.loading.progressBar.indeterminateTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.loading))

            binding.ivChannel.setOnClickListener {
                ChannelIO.showMessenger(requireActivity())
            }



            binding.btnCancel.background = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.lightGray))
                cornerRadius = 16.dpToPx()
            }
            binding.btnCancel.setTextColor(Color.parseColor(appOption.base0))
            binding.btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.btnCancel.typeface = resources.getFont(R.font.pretendard_medium)

            binding.btnOk.background = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.main))
                cornerRadius = 16.dpToPx()
            }
            binding.btnOk.setTextColor(Color.parseColor(appOption.baseM3))
            binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.btnOk.typeface = resources.getFont(R.font.pretendard_medium)



            // The title-visibility checks below only ever hide tvTitle and never make it visible
            // again, so any one matching condition hides it; the string "null" counts as empty.
            if (isRef || !isTitle) {
                binding.tvTitle.visibility = View.GONE
            }

            if (isRefMulti) {
                binding.tvTitle.visibility = View.GONE
                binding.lyRefMulti.visibility  = View.VISIBLE
            }



            if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                binding.tvTitle.visibility = View.GONE
            }


            if (toolbarTitle.isEmpty()) {
                binding.tvTitle.visibility = View.GONE
            }



            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.base0))

            GradientDrawable().apply {
                setColor(Color.parseColor(appOption.main))
                cornerRadius = 16.dpToPx()
            }

            binding.imageView23.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))


            binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))

            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)


            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.base0))


            // Loads the next page when the list is scrolled to the bottom
            binding.rvList.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (isLast || isLoadingMore) return@OnScrollChangeListener

                // Fetches only once the list can no longer scroll further down, that is, when the
                // bottom of the content has been reached, and only after the previous fetch has
                // finished.
                val group = v as ViewGroup
                if (!group.canScrollVertically(1)
                ) {
                    binding.loading.loading.visibility = View.VISIBLE
                    isLoadingMore = true
                    getListFromServer()
                }
            })



            // 새로고침
            binding.lyRefresh.refreshes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Resets paging so the reload starts from the first page.
                    startIdx = 0
                    isLast = false

                    try {
                        // With findByMeta empty this reads appMeta["listMeta"]; a missing key or
                        // wrong type throws, and the catch below still reloads, so every refresh
                        // reloads the list.
                        val appMeta = metaData["appMeta"] as Map<*, *>
                        val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
                        val headerIcon = listMeta["headerIcon"]

                        if (headerIcon == "likeFilter") {
                            val isUnChecked = binding.cbHeaderBtn.isChecked

                            if (isUnChecked) {
                                if (!isLast) {
                                    getListFromServer()
                                }
                            } else {
                                if (!isLast) {
                                    getListFromServer()
                                }
                            }
                        } else {
                            if (!isLast) {
                                getListFromServer()
                            }
                        }

                    } catch (e:Exception) {
                        Log.e("BasicFragment",e.stackTraceToString())
                        if (!isLast) {
                            getListFromServer()
                        }
                    }

                }.addTo(disposable)


            // Fills both the toolbar title and the large title only when the title is usable.
            if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                binding.tvTitle.visibility = View.GONE
            } else {
                binding.toolbar.toolbarTitle.text = toolbarTitle
                binding.tvTitle.text = toolbarTitle
            }


            if (isBackButton) {
                binding.toolbar.btnBack.visibility = View.VISIBLE
                // throttleFirst drops taps within 1500 ms of the first one, so setResult and
                // finish run once per press.
                binding.toolbar.btnBack.clicks().throttleFirst(BUTTON_SKIP_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                    if (isDataChange) {
                        // Sets result code 6000 with no intent data.
                        requireActivity().setResult(REFRESH_CODE)
                    }
                        if (isOhmyappNoti) {
                            HttpAppClient.url = appOption.ohmyServiceUrl!!
                        }
                        requireActivity().finish()
                }.addTo(disposable)
            } else {
                // INVISIBLE keeps the back button's space in the toolbar layout, which GONE would
                // remove.
                binding.toolbar.btnBack.visibility = View.INVISIBLE
            }


            if (isToolbar) {
                binding.toolbar.toolbar.visibility = View.VISIBLE
                if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                    binding.tvTitle.visibility = View.GONE
                }
            } else {
                // Without the toolbar the large title is hidden too, whatever the earlier checks
                // decided.
                binding.toolbar.toolbar.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
            }

            // getMetaFormServer also turns this on, so the indicator shows while metadata loads.
            binding.loading.loading.visibility = View.VISIBLE


            // 메타데이터 불러온다.
            getMetaFormServer()

            // Sends the selection back on the activity's own intent; the list from mutableListOf
            // is an ArrayList, so the Serializable cast succeeds.
            binding.btnOk.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                requireActivity().intent.putExtra("refMultiDataId",refMultiDataId)
                requireActivity().intent.putExtra("item",refMultiData as java.io.Serializable)
                requireActivity().setResult(REF_MULTI_ITEM_CLICK_CODE,requireActivity().intent)
                requireActivity().finish()

            }.addTo(disposable)

            // Cancel finishes without setting a result, so the caller gets the activity's default
            // result.
            binding.btnCancel.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                requireActivity().finish()
            }.addTo(disposable)




        }


        // This runs outside the runOnUiThread block; action gets an empty map as map1.
        if (!notiAction.isEmpty()) {
            action(notiAction, itemData = mutableMapOf())
            notiAction.clear()
            return
        }


    }

    /**
     * The Room query runs on Dispatchers.IO inside lifecycleScope, so the fragment's lifecycle
     * cancels it.
     */
    private fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val roomRes = db.roomDao().selectMeta(metaCode)
            // The cache is used only when a row exists and isMetaCache is true.
            if (roomRes != null && appOption.isMetaCache!!) {
                // Document.parse reads the stored metaData JSON text into a BSON Document.
                metaData = Document.parse(db.roomDao().selectMeta(metaCode)?.metaData)
                // Switches to Main because getMetaFormServerBlock follows up on the UI thread.
                launch(Dispatchers.Main) {
                    OhmyBasicCategoryFeedFragmentGetMetaFormServerLambda1(this@OhmyBasicCategoryFeedFragment)()
                }
            } else {
                // Called from the IO thread; requireActivity throws if the fragment is no longer
                // attached.
                getMetaFormServerUtil(requireActivity(), disposable, metaCode,getMetaData)

            }
        }
    }

    /*
     * Builds a list screen from the layout description held in the metaData Document: it picks one map
     * out of appMeta and, from its keys, sets up screen options, a floating item area, a horizontal
     * category strip, search filters, one of two header kinds, the main grid list and a create button.
     * bindMetaData does all of this in one pass and reads fields such as metaData, metaCode,
     * findByMeta, isRef, isTabBar and gridCalCount, so those must be set before it runs. The same
     * data, preDocument, postDocument and inputData maps are handed to several adapters, which lets
     * the header, search and list rows work on shared values. The list load runs at the end of
     * bindMetaData unless a single-category search filter is present or isChangeViewType is set. Any
     * screen launched through activityResult that returns RESULT_OK reloads the list, and
     * bluetoothAction forwards an item to action on the UI thread.
     */

    fun bindMetaData() {
        /***
         * 메타데이터 파싱
         */
        val appMeta = getMap(metaData["appMeta"])
        // With findByMeta empty this reads appMeta["listMeta"]; with findByMeta "x" it reads
        // appMeta["x"]. The chosen key must hold a map, because the cast throws when the value is
        // missing.
        val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
        if (listMeta.containsKey("options")) {         //예외처리 하기
            val mOptions = listMeta["options"] as Map<*, *>   //예외처리 하기
            // Only "isPrevented" and "header" are acted on; other option keys are ignored.
            mOptions.forEach { (k, v) ->
                when (k) {
                    "isPrevented" -> if (v as Boolean) {
                        isCapture = false
                        // FLAG_SECURE is set on the host activity's window, so screenshots and
                        // screen recording are blocked for the whole activity, not just this
                        // fragment.
                        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }

                    "header" -> {
                        val hMap = toMapAny(v)
                        Log.e("BasicFragment", "unlockHeight?? :" + parseBoolean(hMap["unlockHeight"]))

                        // Both the toolbar and the custom header switch to WRAP_CONTENT height.
                        // Assigning layoutParams back to the view makes it request a new layout,
                        // so the new height takes effect.
                        if (parseBoolean(hMap["unlockHeight"])) {
                            binding.toolbar.toolbar.apply {
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams = layoutParams
                            }
                            binding.toolbar.lyCoustomHeader.apply {
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams = layoutParams
                            }
                        }

                    }
                }
            }
        }
        //### 플로팅
        if (listMeta.containsKey("floatingItem") && toListOfMaps(listMeta["floatingItem"]).isNotEmpty()) {
            binding.lyFloating.visibility = View.VISIBLE

            floatingItem = toMutableListOfMutableMap(listMeta["floatingItem"])

            floatingViewManager = LinearLayoutManager(requireActivity())
            floatingViewAdapter = OhmyBasicMultiAdapter(
                context = requireActivity(),
                metaCode = metaCode,
                list = floatingItem,
                disposable = disposable,
                interaction = this,
                lifecyle = lifecycle
            )
            binding.rvFloating.adapter = floatingViewAdapter
            binding.rvFloating.layoutManager = floatingViewManager

            //플로팅버튼 style
            if (floatingItem[0].containsKey("style")) {
                val floatingStyle = floatingItem[0]["style"] as Map<*, *>
                floatingStyle.forEach { (k, v) ->
                    when (k) {
                        "align" -> {
                            // Values are matched as exact strings; an unknown value such as
                            // "bottom" falls back to TOP|LEFT, the same as "leftTop".
                            val alignLayout = when (v) {
                                "leftTop" -> Gravity.TOP or Gravity.LEFT
                                "leftCenter" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                                "leftBottom" -> Gravity.BOTTOM or Gravity.LEFT

                                "centerTop" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                "center" -> Gravity.CENTER
                                "centerBottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

                                "rightTop" -> Gravity.TOP or Gravity.RIGHT
                                "rightCenter" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                "rightBottom" -> Gravity.BOTTOM or Gravity.RIGHT
                                else -> Gravity.TOP or Gravity.LEFT
                            }
                            // Gravity goes on the lyFloating container, which positions rvFloating
                            // inside it.
                            binding.lyFloating.gravity = alignLayout
                        }

                        "width" -> {
                            binding.rvFloating.layoutParams = binding.rvFloating.layoutParams.apply {
                                // Only the exact string "fill" gives MATCH_PARENT; any other value
                                // gives WRAP_CONTENT, including a number.
                                width = if (v == "fill") ViewGroup.LayoutParams.MATCH_PARENT
                                else ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }

                        "height" -> {
                            binding.rvFloating.layoutParams = binding.rvFloating.layoutParams.apply {
                                height = if (v == "fill") ViewGroup.LayoutParams.MATCH_PARENT
                                else ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }
                }
            }
        }

        //가로스크롤 카테고리 일때
        if (listMeta.containsKey("mainCategory")) {   //예외처리 하기
            // Only the first mainCategory entry is used; its lego map's dataCodes list becomes the
            // items of the strip.
            val mainCategory = toListOfMaps(listMeta["mainCategory"])[0]   //예외처리 하기
            val lego = mainCategory["lego"] as Map<*, *>
            var style = mutableMapOf<String, Any?>()
            if (mainCategory.containsKey("style")) {
                style = toMutableMapAny(mainCategory["style"])
                // view!! requires the fragment's view to exist, so bindMetaData must run after
                // onCreateView.
                setRowStyle(mainCategory, view!!, "ViewMainCategoryBinding", requireActivity())
            }

            mainSearchViewAdapter = OhmyCategoryFeedItemAdapter(
                requireActivity(),
                disposable,
                toListOfMaps(lego["dataCodes"]),
                style,
                this
            )
            // A horizontal layout makes the categories scroll sideways in one row.
            mainSearchViewManager = LinearLayoutManager(requireActivity()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            binding.rvMainSearch.apply {
                this.layoutManager = mainSearchViewManager
                this.adapter = mainSearchViewAdapter
            }
        }

        //검색필터 메뉴
        if (listMeta.containsKey("search")) {   //예외처리 하기
            // The search adapter gets metaData and the shared inputData map along with the search
            // entries.
            searchViewAdapter = OhmySearchAdapter(
                requireActivity(), (listMeta["search"] as List<Map<*, *>>), this, disposable, metaCode, metaData, inputData
            ) //예외처리 하기
            searchViewManager = LinearLayoutManager(requireActivity())
            binding.rvSearch.apply {
                layoutManager = searchViewManager
                adapter = searchViewAdapter
            }
        }

        /**
         * 레고헤더일때 는 커스텀 헤더 부분을 가져옴
         */

        when {
            // Cases are checked in order: when listMeta has both "header" and "headerLego", only
            // "header" is used.
            listMeta.containsKey("header") -> {
                // 커스텀 헤더와 기본 헤더의 처리
                binding.toolbar.lyCoustomHeader.visibility = View.GONE
                binding.cbMagazineGrid.visibility = View.GONE
                binding.cbMagazineGrid.visibility = View.GONE

                // 커스텀 헤더 리스트 처리
                headerList = listMeta["header"] as MutableList<Map<*, *>>
                headerViewManager = LinearLayoutManager(requireActivity()).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }

                // 헤더 아답터 설정
                headerViewAdapter = OhmyHeaderAdapter(
                    context = requireActivity(),
                    disposable = disposable,
                    items = headerList,
                    interaction = this,
                    metadata = metaData,
                    preDocument = preDocument,
                    inputData = inputData,
                )

                binding.toolbar.rvHeaderList.apply {
                    this.layoutManager = headerViewManager
                    this.adapter = headerViewAdapter as OhmyHeaderAdapter
                }
            }
            // In this case lyCoustomHeader itself is used as the RecyclerView for the header rows,
            // and the back button is hidden.
            listMeta.containsKey("headerLego") -> {
                binding.toolbar.btnBack.visibility = View.GONE
                // 첫번째 공통 헤더 처리
                binding.toolbar.lyCoustomHeader.visibility = View.VISIBLE
                binding.cbMagazineGrid.visibility = View.GONE
                binding.cbMagazineGrid.visibility = View.GONE

                headerViewManager = LinearLayoutManager(requireActivity()).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                // 두번째 기능동작 헤더 처리
                headerList = listMeta["headerLego"] as MutableList<Map<*, *>>

                // 헤더 아답터 설정
                headerViewAdapter = OhmyBasicRowAdapter(
                    requireActivity(),
                    metaCode,
                    metaData,
                    headerList,
                    data,
                    disposable,
                    this,
                    0,
                    false,
                    preDocument = preDocument,
                    lifecycle = lifecycle,
                    postDocument = postDocument
                )
                binding.toolbar.lyCoustomHeader.apply {
                    this.layoutManager = headerViewManager
                    this.adapter = headerViewAdapter as OhmyBasicRowAdapter
                }
                (headerViewAdapter as OhmyBasicRowAdapter).notifyDataSetChanged()
            }
            else -> {
                // With no header description, the toolbar is hidden only when the host is
                // MainActivity or OhmyappMainActivity; under other activities it stays as it was.
                if (requireActivity() is MainActivity || requireActivity() is OhmyappMainActivity) {
                    binding.toolbar.toolbar.visibility = View.GONE
                }
                binding.cbMagazineGrid.visibility = View.GONE
                binding.cbMagazineGrid.visibility = View.GONE
            }
        }

        // The left margin is always 24dp. The top margin is 48dp only when the toolbar is not
        // VISIBLE and isRef is false. Example: under MainActivity with no header keys, the toolbar
        // is GONE, so the title gets a 48dp top margin.
        if (binding.toolbar.toolbar.visibility == View.VISIBLE || isRef) {  //헤더가 있을 시 타이틀 마진 세팅
            binding.tvTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(24.dpToPx().toInt(), 0, 0, 0)
            }
        } else {
            binding.tvTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(24.dpToPx().toInt(), 48.dpToPx().toInt(), 0, 0)
            }
        }

        // This runs after the margin step, so the margin is based on the toolbar's visibility
        // before isTabBar hides it.
        if (isTabBar) {
            binding.toolbar.toolbar.visibility = View.GONE
            binding.tvTitle.visibility = View.GONE
        }

        // gridCalCount sets the column count. For example, 2 lays rows out in two columns. The
        // prefetch count lets nested scrolling lists prepare up to 200 items ahead.
        viewManager = GridLayoutManager(requireActivity(), gridCalCount).apply {
            initialPrefetchItemCount = 200
        }
        viewManager.isAutoMeasureEnabled = true

        /**
         * 아이템 row를 생성하는 Adapter
         */
//#### 리스트 요기 리스트 ###
        viewAdapter = OhmyBasicAdapter(
            context = requireActivity(),
            metaCode = metaCode,
            metaData = this.metaData,
            list = list,
            disposable = disposable,
            interaction = this,
            findByMeta = findByMeta,
            preDocument = preDocument,
            lifecycle = lifecycle,
            postDocument = postDocument,
            isRefMulti = isRefMulti,
            refMultiData = refMultiData,
            isCategoryItem = this !is OhmyBasicFragment
        )

        //아이템 카테고리 만들기
        binding.rvList.setItemViewCacheSize(200)
        // With a 200-view item cache and the class-level pool, rows scrolled off screen can be
        // kept and reused instead of being rebuilt.
        binding.rvList.setRecycledViewPool(viewPool)

        binding.rvList.apply {
            this.layoutManager = viewManager
            this.adapter = viewAdapter
        }

        // create 버튼 설정은 appMeta 의 options 를 따름
        if (appMeta.containsKey("options")) {
            val mOptions = appMeta["options"] as Map<*, *>
            if (mOptions.containsKey("crud")) {
                val listMetaCrudOptions = (appMeta["options"] as Map<*, *>)["crud"] as List<String>
                if (listMetaCrudOptions.contains("create")) {
                    binding.lyCircleBtnCreate.visibility = View.VISIBLE
                    // Each click is handled on the main thread, and the subscription is added to
                    // disposable so it ends with the fragment's other subscriptions.
                    binding.lyCircleBtnCreate.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {  //메타데이터에서 create 버튼 핸들러
                            //주의! 동일 매거진 메타 !
                            if (metaCode == "magazine") {
                                // Designer status decides the magazine create flow: "-1" and "0"
                                // offer the auth screen, "2" only shows an alert, and any other
                                // value opens the create screen. A missing status behaves like
                                // "0".
                                if (baseUserInfo.has("designerStatus")) {
                                    when (baseUserInfo.getString("designerStatus")) {
                                        "-1" -> {
                                            // filter { it } passes only a confirmed dialog, so the
                                            // auth screen opens only on the positive button.
                                            requireActivity().showConfirmDialog(
                                                null,
                                                "디자이너 인증이 반려되었습니다.\n재인증 후 매거진 등록이 가능합니다.",
                                                "인증하러가기",
                                                "취소"
                                            ).filter { it }.subscribe {
                                                if (it) {
                                                    val intent = Intent(
                                                        requireActivity(), DryLinkAuthActivity::class.java
                                                    )
                                                    activityResult.launch(intent)
                                                }
                                            }.addTo(disposable)
                                        }

                                        "0" -> {
                                            requireActivity().showConfirmDialog(
                                                null,
                                                "미인증 디자이너 입니다.\n인증 후 매거진 등록이 가능합니다.",
                                                "인증하러가기",
                                                "취소"
                                            ).filter { it }.subscribe {
                                                if (it) {
                                                    val intent = Intent(
                                                        requireActivity(), DryLinkAuthActivity::class.java
                                                    )
                                                    activityResult.launch(intent)
                                                }
                                            }.addTo(disposable)
                                        }

                                        "2" -> {
                                            showAlert(
                                                "디자이너 인증 심사중입니다.\n 심사 완료 후 매거진 등록이 가능합니다."
                                            )
                                        }

                                        else -> { //designerStatus 가 그 외 값일 경우
                                            // An empty Document is passed as data, so
                                            // OhmyCrudActivity opens with no existing record.
                                            val intent = Intent(requireActivity(), OhmyCrudActivity::class.java).apply {
                                                putExtra("metaCode", metaCode)
                                                putExtra("metaData", metaData as Serializable)
                                                putExtra("data", Document() as Serializable)
                                            }
                                            activityResult.launch(intent)
                                        }
                                    }
                                } else {
                                    requireActivity().showConfirmDialog(
                                        null,
                                        "미인증 디자이너 입니다.\n인증 후 매거진 등록이 가능합니다.",
                                        "인증하러가기",
                                        "취소"
                                    ).filter { it }.subscribe {
                                        if (it) {
                                            val intent = Intent(
                                                requireActivity(), DryLinkAuthActivity::class.java
                                            )
                                            activityResult.launch(intent)
                                        }
                                    }.addTo(disposable)
                                }
                            } else {
                                // Codes other than "magazine" open the create screen directly,
                                // without a designer check.
                                val intent = Intent(requireActivity(), OhmyCrudActivity::class.java).apply {
                                    putExtra("metaCode", metaCode)
                                    putExtra("metaData", metaData as Serializable)
                                    putExtra("data", Document() as Serializable)
                                }
                                activityResult.launch(intent)
                            }
                        }.addTo(disposable)
                }
            } else {
                binding.lyCircleBtnCreate.visibility = View.GONE
            }
        }

        //카테고리 불러오기
        if (listMeta.containsKey("search")) {
            (listMeta["search"] as List<Map<*, *>>).forEach {
                // && binds tighter than ||, so this reads: name is "singleCategory", or a lego map
                // exists whose name is "singleCategory".
                if (it["name"].toString() == "singleCategory" || it.containsKey("lego") && (it["lego"] as Map<*, *>)["name"] == "singleCategory") {
                    // Returning leaves bindMetaData before the list load, and before
                    // isChangeViewType is reset.
                    return //getListFromServer() 호출 X
                }
            }
        }
        // A pending view-type change uses up the flag instead of reloading; the next bindMetaData
        // call loads normally.
        if(isChangeViewType){
            isChangeViewType =false

        }else{
            getListFromServer()
        }


    }

    fun bluetoothAction(item: Map<*, *>) {
        // Callers may be on any thread; runOnUiThread posts the action to the UI thread, or runs
        // it at once when already there. requireActivity() throws if the fragment is no longer
        // attached.
        requireActivity().runOnUiThread {
            // The fragment's own data map is passed as itemData, so the action sees the same
            // values as the headerLego row adapter.
            action(item = item, itemData = data)
        }
    }

    /*
     * Runs configurable screen actions for a feed list. Each action is a map whose "type" chooses a
     * branch in action(). That branch reads the tapped item's data together with the fragment's shared
     * maps (inputData, preDocument, postDocument, rootData). It then does one thing: opens a screen,
     * shows a sheet or snackbar, plays a sound, writes local Room history, or sends a create, update
     * or delete request through Rx. A follow-up action nested under an "action" key is run by calling
     * action() again, and in network branches only after the server answers, so one tap can chain
     * several steps. Data for launched screens is handed over through DocumentObject fields set just
     * before each launch.
     */

    // Runs the action described by the item's type on the given item data.
    fun action(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?> = mutableMapOf(), isAsyncAction: Boolean = false) {
        // The branch key is the item's "type" after actionDataReturn is applied with itemData. A
        // missing type becomes the string "null". A key that matches no branch falls through the
        // when, and the call then does nothing.
        when (item["type"].toString().actionDataReturn(itemData)) {
            "logout" -> {
                logout()
            }
            "relogin" -> {
                // A nested action map, when present, is given to actionReLogin and is not run by
                // this method.
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    actionReLogin(itemData, action)
                } else {
                    actionReLogin(itemData)
                }
            }
            "moveToMain" -> {
                // The Ohmyapp main screen is used only when both the package name check and
                // isOhmyapp() pass. Otherwise the regular MainActivity is opened.
                val intent =
                    if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(
                            requireActivity(),
                            OhmyappMainActivity::class.java
                        )
                    } else {
                        Intent(
                            requireActivity(),
                            MainActivity::class.java
                        )
                    }
                // CLEAR_TOP together with finishAffinity() closes every activity of the current
                // task that shares its affinity, so the user cannot go back into the old stack
                // from main.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                requireActivity().finishAffinity()
            }
            "moveTop" -> {
                // The app bar is expanded and the list scrolled to index 0 before any follow-up
                // runs, so a chained action sees the list at its top.
                binding.appBar.setExpanded(true)
                binding.rvList.scrollToPosition(0)
                if (item.containsKey("action")){
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "delete" -> {
                //해당 아이템 아이디 전달 데이터 삭제
                val obj = JSONObject(
                    mapOf(
                        "_id" to itemData["_id"]
                    )
                )
                // Sends only {"_id": itemData["_id"]} as the request body. The collection comes
                // from metaData's documentMeta.collection, and metaData is lateinit, so it must
                // already be bound.
                HttpAppClient.getAppInstance().requestDelete(
                    "Bearer ${getToken()}",
                    metaCode,
                    "${(metaData["documentMeta"] as Map<*, *>)["collection"]}",
                    obj,
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        errorLog("BasicFragment", it)
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            // The follow-up action runs only from onSuccess. A failed request
                            // hides the spinner, shows a server error toast, and ends the chain
                            // there.
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "update" -> {
                // Shows the loading spinner before the request body is built.
                binding.loading.loading.visibility = View.VISIBLE
                // When the item names no metaCode or no collectionName, each falls back to
                // "_users". Values that are given are passed through actionDataReturn with
                // itemData first.
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    "_users"
                }
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    "_users"
                }

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()

                // documentJson is required in this branch, because it is cast to a Map here before
                // any containsKey check. If it has no "_id" entry, the tapped item's own _id is
                // the target. If it has one, the loop below writes getDataReturn's result over
                // this value under the same "_id" key.
                if (!(item["documentJson"] as Map<*, *>).containsKey("_id")) {
                    columnFilters["_id"] = itemData["_id"]
                } else {
                    columnFilters["_id"] = dataReturn(
                        itemData,
                        "${(item["documentJson"] as Map<*, *>)["_id"]}",
                        preDocument = preDocument,
                        inputData = inputData,
                        postDocument = postDocument
                    )
                }

                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        // Each documentJson value is resolved against itemData, preDocument,
                        // inputData and postDocument. The resolved values become the fields sent
                        // to the server, keyed by the documentJson keys turned into strings.
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        // When a value resolves to a map, it is copied without any key that
                        // contains "_docTimeline". For example, {"name":"a","x_docTimeline":[...]}
                        // is sent as {"name":"a"}. Other values are stored unchanged.
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // Sends the columns as a JSON object, with _id among them, and uses the locally
                // resolved metaCode and collection, not the fragment's fields.
                HttpAppClient.getAppInstance().requestUpdate(
                    "Bearer ${getToken()}",
                    metaCode,
                    collectionName,
                    JSONObject(columnFilters),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
            }
            "upsert" -> {
                // Resolves metaCode and collectionName with no fallback. A missing key turns into
                // the string "null" before actionDataReturn sees it.
                binding.loading.loading.visibility = View.VISIBLE
                val metaCode = item["metaCode"].toString().actionDataReturn(itemData)
                val collectionName = item["collectionName"].toString().actionDataReturn(itemData)

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()


                // Same documentJson resolution as in update: map values lose their "_docTimeline"
                // keys, and other values are copied as they are.
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // In Ohmyapp preview mode no request is sent. The follow-up runs right away, or
                // the spinner is hidden when there is none.
                if (isOhmyapp() && getAppOption().isPreview!!) {
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                    }
                } else {
                    when {
                        // The resolved columns decide the request: without an "_id" the record is
                        // created, and with one it is updated.
                        !columnFilters.containsKey("_id") -> {
                            // A fresh id is generated on the client, so the created record's id is
                            // known before the server replies.
                            columnFilters["_id"] = createMongoId()

                            HttpAppClient.getAppInstance().requestCreate(
                                "Bearer ${getToken()}",
                                metaCode,
                                collectionName,
                                JSONObject(columnFilters),
                                getAppOption().sysLocale!!
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()).subscribeBy(
                                onError = {
                                    binding.loading.loading.visibility = View.GONE
                                    Log.e("BasicFragment", it.stackTraceToString())
                                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                                },
                                onSuccess = {
                                    if (item.containsKey("action")) {
                                        val action = item["action"] as Map<*, *>
                                        action(action, position, itemData)
                                    } else {
                                        binding.loading.loading.visibility = View.GONE
                                    }
                                }
                            ).addTo(disposable)
                        }

                        else -> {
                            // The resolved "_id" is replaced by the tapped item's own _id. The
                            // update therefore always targets itemData's record, whatever
                            // documentJson produced.
                            columnFilters["_id"] = itemData["_id"]
                            HttpAppClient.getAppInstance().requestUpdate(
                                "Bearer ${getToken()}",
                                metaCode,
                                collectionName,
                                JSONObject(columnFilters),
                                getAppOption().sysLocale!!
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io()).subscribeBy(
                                onError = {
                                    binding.loading.loading.visibility = View.GONE
                                    Log.e("BasicFragment", it.stackTraceToString())
                                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                                },
                                onSuccess = {
                                    if (item.containsKey("action")) {
                                        val action = item["action"] as Map<*, *>
                                        action(action, position, itemData)
                                    } else {
                                        binding.loading.loading.visibility = View.GONE
                                    }
                                }
                            ).addTo(disposable)

                        }
                    }
                }
            }
            "sideMenu" -> {
                // Works only when the host is MainActivity. In any other host the cast throws, and
                // the exception is logged with no visible effect.
                try {
                    val activity = activity as MainActivity
                    activity.setSideMenu(item["metaCode"].toString().actionDataReturn(itemData))
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "insert" -> {
                // Differs from upsert in that a new id is always generated, so any "_id" resolved
                // from documentJson is replaced and a new record is always created.
                binding.loading.loading.visibility = View.VISIBLE
                val metaCode = item["metaCode"].toString().actionDataReturn(itemData)
                val collectionName = item["collectionName"].toString().actionDataReturn(itemData)
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                if (isOhmyapp() && getAppOption().isPreview!!) {
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                    }
                } else {
                    // Any "_id" from documentJson is overwritten here by a new generated id.
                    columnFilters["_id"] = createMongoId()

                    HttpAppClient.getAppInstance().requestCreate(
                        "Bearer ${getToken()}",
                        metaCode,
                        collectionName,
                        JSONObject(columnFilters),
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(
                            Schedulers.io()
                        ).subscribeBy(
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                Log.e("BasicFragment", it.stackTraceToString())
                                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                            },
                            onSuccess = {
                                if (item.containsKey("action")) {
                                    val action = item["action"] as Map<*, *>
                                    action(action, position, itemData)
                                } else {
                                    binding.loading.loading.visibility = View.GONE
                                }
                            }
                        ).addTo(disposable)
                }
            }
            "createOtherCollection" -> {
                // When the action is run as an async step (isAsyncAction), the spinner is not
                // shown. It is still hidden on success or error.
                if (!isAsyncAction) {
                    binding.loading.loading.visibility = View.VISIBLE
                }
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    ""
                }
                // The collection defaults to the resolved metaCode, which itself defaults to an
                // empty string. With neither key present, both values are "".
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    metaCode
                }
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                if (isOhmyapp() && getAppOption().isPreview!!) {
                    binding.loading.loading.visibility = View.GONE
                    if (item.containsKey("action")) {
                        val action = item["action"] as Map<*, *>
                        action(action, position, itemData)
                    }
                } else {
                    // Unlike insert, no "_id" is added. The body carries only what documentJson
                    // resolved to.
                    HttpAppClient.getAppInstance().requestCreate(
                        "Bearer ${getToken()}",
                        metaCode,
                        collectionName,
                        JSONObject(columnFilters),
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io()).subscribeBy(
                            onError = {
                                binding.loading.loading.visibility = View.GONE
                                Log.e("BasicFragment", it.stackTraceToString())
                                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                            },
                            onSuccess = {
                                binding.loading.loading.visibility = View.GONE
                                if (item.containsKey("action")) {
                                    val action = item["action"] as Map<*, *>
                                    action(action, position, itemData)
                                }
                            }
                        ).addTo(disposable)
                }
            }
            "cancelPackage" -> {
                // Both ids are resolved through getDataReturn and turned into strings. Each is an
                // empty string when its key is absent. A resolver result of null becomes the
                // string "null".
                val packageId =
                    if (item.containsKey("packageId")) {
                        "${getDataReturn(itemData, item["packageId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                val serviceId =
                    if (item.containsKey("serviceId")) {
                        "${getDataReturn(itemData, item["serviceId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                cancelPackage(item, position, itemData, packageId, serviceId)
            }
            "create" -> {
                // Opens the edit screen. metaCode comes from the item after actionDataReturn, or
                // from the fragment's metaCode when the item has none.
                val intent = Intent(
                    requireActivity(),
                    OhmyCrudActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                // Note that this changes the caller's itemData map: the current inputData map is
                // stored in it under "inputData", so the next screen gets both through one object.
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }

                // A create with empty item data hands over the fragment's preDocument. Every other
                // case hands over itemData. The next screen reads DocumentObject.preDocument, so
                // whichever value is assigned last is the one it sees.
                if (item["type"] == "create" && itemData.isEmpty()){
                    DocumentObject.preDocument = preDocument
                } else {
                    DocumentObject.preDocument = itemData
                }
                intent.putExtra("position", position)
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                // isSurvey and isToolbar are cast straight to Boolean. A string such as "true" in
                // the item would throw ClassCastException, not be parsed.
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                // The result of the edit screen comes back through activityResult's callback, not
                // here.
                activityResult.launch(intent)
            }
            "edit" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyCrudActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }

                // This compares the raw item type with "create". Within the edit branch it only
                // matches when actionDataReturn turned a raw "create" into "edit".
                if (item["type"] == "create" && itemData.isEmpty()){
                    DocumentObject.preDocument = preDocument
                } else {
                    DocumentObject.preDocument = itemData
                }
                intent.putExtra("position", position)
                // The item id is chosen in this order. The literal itemId "userId" means the
                // logged-in user's $oid. Any other itemId is passed as written. Otherwise the id
                // comes from itemData's _id map. With none of these, no itemId extra is set.
                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        intent.putExtra(
                            "itemId",
                            getLoginUserId().getString("\$oid")
                        )
                    } else {
                        intent.putExtra("itemId", "${item["itemId"]}")
                    }
                } else if (itemData.containsKey("_id")) {
                    // itemData["_id"] must be a map holding "$oid", such as {"$oid":"..."}. A
                    // plain string id would fail this cast.
                    intent.putExtra(
                        "itemId",
                        "${(itemData["_id"] as Map<*, *>)["\$oid"]}"
                    )
                }
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                activityResult.launch(intent)
            }
            "read" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyDetailActivity::class.java
                )

                // No fallback to the fragment's metaCode here. A missing key gives the string
                // "null" to actionDataReturn.
                val metaCode =
                    "${item["metaCode"]}".actionDataReturn(itemData)

                intent.putExtra(
                    "metaCode",
                    metaCode
                )

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                // When itemId is given, it is resolved through getDataReturn without postDocument.
                // Otherwise itemData must carry an _id map, or the cast throws.
                if (item.containsKey("itemId")) {
                    intent.putExtra(
                        "itemId",
                        "${getDataReturn(itemData, "${item["itemId"]}", preDocument, inputData)}"
                    )
                } else {
                    intent.putExtra(
                        "itemId",
                        "${(itemData["_id"] as Map<*, *>)["\$oid"]}"
                    )
                }
                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                // The detail screen always receives itemData as preDocument, including the
                // "inputData" entry that may have been added above.
                DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }
            "dialog" -> {
                val intent = Intent(
                    requireActivity(),
                    RowDialogActivity::class.java
                )
                // The dialog screen gets the fragment's metaCode, and its data goes through
                // DocumentObject fields set just before the launch: metaData, item data, inputData
                // and preDocument.
                intent.putExtra("metaCode", metaCode)
                DocumentObject.metaData = metaData
                DocumentObject.data = itemData
                DocumentObject.inputData = inputData
                DocumentObject.preDocument = preDocument
                // The item's "items" list is passed as the rows to show. It must be Serializable
                // to go into the intent.
                if (item.containsKey("items")) {
                    intent.putExtra(
                        "rowList",
                        item["items"] as java.io.Serializable
                    )
                }
                activityResult.launch(intent)
            }
            "likeFilter" -> {
                //좋아요 적용
                if (getToken()!!.isNotBlank()) {
                    // Only an item that carries isChecked changes the filter. isLike takes that
                    // Boolean, and the list is fetched again from offset 0. Without isChecked,
                    // nothing happens for a logged-in user.
                    if (itemData.containsKey("isChecked")) {
                        startIdx = 0
                        isLike = itemData["isChecked"] as Boolean
                        getListFromServer()
                    }
                } else {
                    // For a guest, a login prompt is shown. The filter lets through only a
                    // confirmed (true) answer, so moveToLogin runs only when the user taps the
                    // login button.
                    requireActivity().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel),
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
            }
            "report" -> {
                // Needs a non-empty token. Otherwise the same login prompt flow as likeFilter is
                // used.
                if (getToken()!!.isNotEmpty()) {
                    // The filter built here is serialised as
                    // {"filters":[{"method":"eq","fieldName":"_code","value":"_reportStatus"}]}.
                    // It selects the code document that lists the report reasons.
                    val filters: MutableList<Map<String, Any>> = mutableListOf()
                    filters.add(
                        mapOf(
                            "method" to "eq",
                            "fieldName" to "_code",
                            "value" to "_reportStatus"
                        )
                    )
                    val filtersMap: MutableMap<String, MutableList<Map<String, Any>>> = mutableMapOf()
                    filtersMap["filters"] = filters

                    val obj = JSONObject(filtersMap)
                    // The request runs on the IO scheduler and its result is handled on the main
                    // thread. doOnError shows a server error toast as a side effect.
                    HttpAppClient.getAppInstance().requestTimeLine(
                        "_code",
                        "_code",
                        obj,
                        getAppOption().sysLocale!!
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            //Toast를 띄운다.
                            Log.d("BasicFragment", "doOnError")
                            val toast = Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        .unsubscribeOn(Schedulers.io())
                        .subscribe({ list ->
                            if (list.isNotEmpty()) {
                                // The choices are the "_subs" list of the first returned document,
                                // shown as radio options on the next screen.
                                val data = (list[0] as Document)["_subs"] as List<*>

                                val intent = Intent(
                                    requireActivity(),
                                    RadioDialogActivity::class.java
                                )
                                // The reported item's _id is passed as it is, usually a map, so it
                                // must be Serializable.
                                intent.putExtra(
                                    "itemId",
                                    itemData["_id"] as java.io.Serializable
                                )
                                intent.putExtra(
                                    "list",
                                    data as java.io.Serializable
                                )
                                intent.putExtra("radioType", "report")

                                activityResult.launch(intent)
                            } else {
                                // With no reason list on the server, report() is called at once
                                // with empty values and no choice screen is shown.
                                report("", "")
                            }
                        }, {
                            Log.e("BasicFragment", it.stackTraceToString())
                        }).addTo(disposable)

                } else {
                    requireContext().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
            }
            "exit" -> {
                // No data from the item or itemData is passed on. delete() runs with the
                // fragment's own state.
                delete()
            }
            "list" -> {
                // Opens another list screen for the resolved metaCode, with the same inputData
                // attachment and preDocument handover as the create and edit flows.
                val intent = Intent(
                    requireActivity(),
                    OhmyBasicActivity::class.java
                )
                intent.putExtra(
                    "metaCode",
                    "${item["metaCode"]}".actionDataReturn(itemData)
                )
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))

                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                DocumentObject.preDocument = itemData

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }
                // isLike and isCategory are parsed with parseBoolean from their string form, so
                // string values from meta are accepted here, unlike the casts used in create.
                if (item.containsKey("isLike")) {
                    intent.putExtra(
                        "isLike",
                        "${item["isLike"]}".parseBoolean()
                    )
                }
                if (item.containsKey("isCategory")) {
                    intent.putExtra(
                        "isCategory",
                        "${item["isCategory"]}".parseBoolean()
                    )
                }
                activityResult.launch(intent)
            }
            "isDataChange" -> {
                // The flag is set on both the fragment and, when the host class name contains
                // "OhmyBasicActivity", on the host activity as well. A chained action then runs.
                isDataChange = true
                if (requireActivity().localClassName.contains("OhmyBasicActivity")) {
                    val activity = activity as OhmyBasicActivity
                    activity.isDataChange = true
                }
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "tabChange" -> {
                try {
                    // The check order matters: "OhmyappMainActivity" also contains "MainActivity",
                    // so it must be tested first, or the cast to MainActivity would be attempted
                    // on it.
                    if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                        val activity = activity as OhmyappMainActivity
                        if (item.containsKey("action")) {
                            // tab is parsed through Double so that numbers stored as decimals
                            // work. For example "2.0" becomes 2.0 and then 2. A value that is not
                            // numeric throws and is logged by the catch below.
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt(), item["action"] as Map<*, *>, itemData)
                        } else {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        }
                    } else if (requireActivity().localClassName.contains("MainActivity")) {
                        val activity = activity as MainActivity
                        if (item.containsKey("action")) {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt(), item["action"] as Map<*, *>, itemData)
                        } else {
                            activity.replaceFragment("${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        }
                    } else {
                        // In any other host, the tab index and the optional follow-up are returned
                        // to the caller with result code 8000, and the activity finishes.
                        if (item.containsKey("action")) {
                            requireActivity().intent.putExtra("action", item["action"] as Serializable)
                            requireActivity().intent.putExtra("itemData", itemData as Serializable)
                        }
                        requireActivity().intent.putExtra("tabIndex", "${item["tab"]}".actionDataReturn(itemData).toDouble().toInt())
                        requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                        requireActivity().finish()
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "refresh", "refreshListByMeta" -> {
                // Resets paging and rebuilds the UI through initUi() before the follow-up runs.
                startIdx = 0
                initUi()
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "call" -> {
                // The number is resolved from telId. Without telId the dialer opens with an empty
                // "tel:" number.
                val phone =
                    if (item.containsKey("telId")) {
                        "${getDataReturn(itemData, "${item["telId"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                // ACTION_DIAL only pre-fills the dialer. The user still has to place the call, so
                // no call permission is needed.
                val uri = Uri.parse("tel:$phone")
                val it = Intent(Intent.ACTION_DIAL, uri)
                startActivity(it)
            }
            "sms" -> {
                // Recipient and body are resolved separately. A missing telId opens the message
                // composer with no recipient.
                val telId =
                    if (item.containsKey("telId")){
                        "${getDataReturn(itemData, "${item["telId"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                val data = if (item.containsKey("data")) {
                    getDataReturn(itemData, "${item["data"]}", preDocument, inputData, postDocument = postDocument)
                } else {
                    ""
                }
                // A map body is sent as its toString() form, with "_docTimeline" keys removed
                // first. For example, {a=1} is sent as the text "{a=1}".
                val body =
                    if (data is Map<*, *>) {
                        val defaultData = data.toMapAny()
                        val newData = mutableMapOf<Any?, Any?>()
                        defaultData.forEach {
                            if (!it.key.contains("_docTimeline")) {
                                newData[it.key] = it.value
                            }
                        }
                        newData.toString()
                    } else {
                        "$data"
                    }
                // ACTION_SENDTO with an "smsto:" URI limits the chooser to messaging apps. The
                // body goes in the "sms_body" extra.
                val smsIntent = Intent(Intent.ACTION_SENDTO)
                smsIntent.data = Uri.parse("smsto:$telId")
                smsIntent.putExtra("sms_body", body)
                startActivity(smsIntent)
            }
            "kakaoChannelChat" -> {
                // Builds a chat page URI from channelPublicId and opens it with ACTION_VIEW.
                // Without that key nothing happens.
                if (item.containsKey("channelPublicId")) {
                    val uri = Uri.parse("http://pf.kakao.com/" + item["channelPublicId"] + "/chat")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(it)
                }
            }
            "logEvent" -> {
                // Each entry in "data" is resolved, and null results are logged and left out of
                // the event.
                val params = Bundle()
                if (item.containsKey("data")) {
                    (item["data"] as Map<*, *>).forEach {
                        val value = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (value != null) {
                            // The type is checked by simple class name. Double and Integer values
                            // are sent as doubles (Integer 3 becomes 3.0). Any other type, Long
                            // included, is sent as its string.
                            if (value.javaClass.simpleName == "Double" || value.javaClass.simpleName == "Integer") {
                                params.putDouble(it.key.toString(), value.toString().toDouble())
                            } else {
                                params.putString(it.key.toString(), value.toString())
                            }
                        } else {
                            Log.e("BasicFragment", "logEvent ERROR : value=null")
                        }
                    }
                }
                // The event name is the raw "title". When it is missing, the event is logged under
                // the name "null".
                val title = item["title"].toString()
                firebaseAnalytics.logEvent(title, params)
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    action(action, position, itemData)
                }
            }
            "login" -> {
                moveToLogin()
            }
            "auth" -> {
                // Opens the auth web page. The web page result comes back through activityResult.
                val intent = Intent(
                    requireActivity(),
                    WebViewActivity::class.java
                )
                intent.putExtra("title", resources.getString(R.string.label_auth))
                intent.putExtra("auth", true)
                // The host is ohmyServiceUrl when it is not blank, otherwise a built-in default.
                // iamportKey comes from the item or, when absent, from the app options. A null key
                // ends up as the text "null" in the query.
                intent.putExtra(
                    "url",
                    "https://${
                        if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                            "${getAppOption().ohmyServiceUrl}/"
                        } else {
                            "service.example/"
                        }
                    }web/auth?iamportKey=${if (item.containsKey("iamportKey")) {
                        item["iamportKey"]
                    } else {
                        getAppOption().iamportKey
                    }}"
                )
                // itemData is cast to Serializable for the intent. input is cast to Boolean, so it
                // must already be a Boolean. The follow-up action goes to the web screen and is
                // not run here.
                intent.putExtra("itemData", itemData as Serializable)
                if (item.containsKey("input")) {
                    intent.putExtra(
                        "input",
                        item["input"] as Boolean
                    )
                }
                if (item.containsKey("action")) {
                    intent.putExtra(
                        "action",
                        item["action"] as Serializable
                    )
                }
                activityResult.launch(intent)

            }
            "cardChange" -> {
                val intent = Intent(
                    requireActivity(),
                    OhmyUserChangeCreditCardActivity::class.java
                )
                activityResult.launch(intent)
            }
            "share" -> {
                shareAction(item, itemData)
            }
            "chatList" -> {
                // Makes sure no spinner left over from an earlier step stays visible over the chat
                // screen.
                binding.loading.loading.visibility = View.GONE
                val intent = Intent(
                    requireActivity(),
                    OhmyChatActivity::class.java
                )

                // chatByMeta is passed as it is, so it must be Serializable.
                if (item.containsKey("chatByMeta")) {
                    intent.putExtra(
                        "chatByMeta",
                        item["chatByMeta"] as Serializable
                    )
                }

                // Both paths give itemData as preDocument. The only difference is whether
                // inputData was added to it first.
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                    DocumentObject.preDocument = itemData
                } else {
                    DocumentObject.preDocument = itemData
                }

                activityResult.launch(intent)
            }
            "link" -> {
                // The source is chosen in this order: otherId, then id (both resolved against the
                // data maps), then a literal url, and finally an empty string.
                var url =
                    if (item.containsKey("otherId")) {
                        "${getDataReturn(itemData, item["otherId"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else if (item.containsKey("id")) {
                        "${getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else if (item.containsKey("url")) {
                        "${item["url"]}"
                    } else {
                        ""
                    }

                // Each "${...}" token found in the URL is replaced in turn by getVarText, using
                // the same data maps. Empty maps stand for the two sources that are not used here.
                if (url.contains("\${")) {
                    findBracketTextByPattern(url).forEach { s ->
                        url = getVarText(
                            url,
                            s,
                            itemData,
                            emptyMap<String, Any?>(),
                            emptyMap(),
                            preDocument,
                            inputData,
                            postDocument = postDocument,
                            rootData = rootData
                        )
                    }
                }

                // A blank result, or "null" from a value that resolved to null, opens nothing.
                if (url.isNotBlank() && url != "null") {
                    // isWebview defaults to false when absent. When present it goes through
                    // parseBoolean.
                    onWebBrowserItemClick(url, if(!item.containsKey("isWebview")) false else item["isWebview"].parseBoolean())
                }
            }
            "webview" -> {
                // Unlike link, the URL is not passed through placeholder replacement. A blank or
                // "null" URL means the screen is not opened at all.
                val intent = Intent(
                    requireActivity(),
                    WebViewActivity::class.java
                )
                intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                intent.putExtra("itemData", itemData as Serializable)
                // The source is chosen in this order: urlColumName, then id (both resolved), then
                // a literal url.
                val url = if (item.containsKey("urlColumName")){
                    "${getDataReturn(itemData, item["urlColumName"].toString(), preDocument, inputData, postDocument = postDocument)}"
                } else if (item.containsKey("id")) {
                    "${getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)}"
                } else if (item.containsKey("url")) {
                    "${item["url"]}"
                } else {
                    ""
                }
                if (url.isNotBlank() && url != "null") {
                    intent.putExtra("url", url)
                    activityResult.launch(intent)
                }
            }
            "excelDownload" -> {
                // The spinner is shown before the request and hidden on both success and error.
                binding.loading.loading.visibility = View.VISIBLE
                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()
                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }


                // The collection name is taken as written, with no actionDataReturn. The resolved
                // documentJson is sent as the export filter.
                HttpAppClient.getAppInstance().requestExcelDownload(
                    "${item["collectionName"]}",
                    JSONObject(columnFilters),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(context, resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        try {
                            // The file name gets ".xlsx" added, so fileName "report" is saved as
                            // "report.xlsx". A download failure is only logged, and the follow-up
                            // still runs.
                            download("${it["webPath"]}", "${it["fileName"]}.xlsx")
                        } catch (e: Exception) {
                            Log.e("BasicFragment", e.stackTraceToString())
                        }
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "chatGPT" -> {
                // Opens the chat screen.
                binding.loading.loading.visibility = View.GONE
                val intent = Intent(
                    requireActivity(),
                    OhmyChatGPTActivity::class.java
                )

                // The avatar comes from the item after actionDataReturn, or from the app's default
                // user image.
                if (item.containsKey("chatAvatar")) {
                    intent.putExtra(
                        "chatAvatar",
                        "${item["chatAvatar"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra(
                        "chatAvatar",
                        getAppOption().defaultUserImage
                    )
                }

                // Only the keys model, chatName, chatAvatar and title are read from options, and
                // other keys are ignored. An options chatAvatar overrides the one set above,
                // because it is put into the intent later.
                if (item.containsKey("options")) {
                    (item["options"].toMapAny()).forEach {
                        when(it.key) {
                            "model" -> {
                                intent.putExtra("model", "${it.value}")
                            }
                            "chatName" -> {
                                intent.putExtra("chatName", "${it.value}")
                            }
                            "chatAvatar" -> {
                                intent.putExtra("chatAvatar", "${it.value}".actionDataReturn(itemData))
                            }
                            "title" -> {
                                intent.putExtra("title", "${it.value}")
                            }
                        }
                    }
                }

                // The chat screen always gets isToolbar true, whatever the item says.
                intent.putExtra("isToolbar", true)

                activityResult.launch(intent)
            }
            "block" -> {
                // block and blockItem call the same method and differ only by the trailing true
                // flag. The cancel variants below follow the same pattern.
                block(item, position, itemData, true)
            }
            "blockItem" -> {
                block(item, position, itemData)
            }
            "cancelBlock" -> {
                cancelBlock(item, position, itemData, true)
            }
            "cancelBlockItem" -> {
                cancelBlock(item, position, itemData)
            }
            "switch" -> {
                // switchCondition picks a case from the "switch" list using the data maps. Only
                // the chosen case's "action" is run. A case without one ends the chain.
                val switchCode = switchCondition(item["switch"] as List<Map<*, *>>, itemData, preDocument, inputData, postDocument = postDocument)
                if (switchCode.toMapAny().containsKey("action")) {
                    action(switchCode.toMapAny()["action"].toMapAny(), position, itemData)
                }
            }
            "eventFlow" -> {
                eventFlow(item, itemData)
            }
            "bottomSheet" -> {
                // The sheet is given the tapped item, this fragment's class name as the activity
                // name, the metaCode, the metaData, and the item's action list.
                val bottomSheetFragment = OhmyActionBottomSheetDialog()
                bottomSheetFragment.setItem(itemData)
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setMetaCode(metaCode)
                // metaData is cast to a mutable map for the sheet, so the sheet receives the
                // fragment's own metaData object.
                bottomSheetFragment.setMetaData(metaData as MutableMap<String, Any?>)
                bottomSheetFragment.setActionItems(item["items"] as MutableList<Map<*, *>>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "changeViewType" -> {
                // gridCalCount is parsed through Double, so "2" and "2.0" both give 2. A missing
                // key gives 1.
                gridCalCount =  if (item.containsKey("gridCalCount")) {
                    "${item["gridCalCount"]}".toDouble().toInt()
                } else {
                    1
                }
                findByMeta = "${item["findByMeta"]}"
                isChangeViewType = true
                // The new view settings take effect only through this re-bind. Setting the fields
                // alone does not redraw the list.
                bindMetaData()
            }
            //다른앱 열기
            "openOtherApp" -> {
                // The package and scheme are read as strings, so a missing key turns into "null".
                var packageName = "${item["packageName"]}"
                var scheme = "${item["urlScheme"]}"
                // Placeholders in the scheme are resolved one token at a time, as in the link
                // branch.
                if ("${item["urlScheme"]}".contains("\${")) {
                    //타겟 텍스트 읽기
                    var url = scheme
                    findBracketTextByPattern(scheme).forEach { s ->
                        url = getVarText(
                            url,
                            s,
                            itemData,
                            emptyMap<String, Any?>(),
                            emptyMap(),
                            preDocument,
                            inputData,
                            postDocument = postDocument,
                            rootData = rootData
                        )
                    }
                    scheme = url
                }
                // A missing urlScheme ("null") is treated as empty, so the map fallback below can
                // build a URI.
                var uri = if (scheme == "null") {
                    ""
                } else {
                    scheme
                }
                // With no usable scheme, a map URI is built from coordinates. x and y default to
                // the app's default location values when the item does not name them.
                if (uri.isBlank()) {
                    val x = if (item.containsKey("x")) {
                        "${getDataReturn(itemData, "${item["x"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        getAppOption().defaultLocationX
                    }
                    val y = if (item.containsKey("y")) {
                        "${getDataReturn(itemData, "${item["y"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        getAppOption().defaultLocationY
                    }
                    val nm = if (item.containsKey("name")) {
                        "${getDataReturn(itemData, "${item["name"]}", preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }
                    // Only the listed packages get a built URI. For any other package, uri stays
                    // blank when it is passed to urlScheme.
                    when (packageName) {
                        "apple", "com.google.android.apps.maps" -> {
                            // "apple" is treated as a request for the Google Maps package.
                            if (packageName == "apple") {
                                packageName = "com.google.android.apps.maps"
                            }
                            // y goes first and x second in the geo URI. For example, y=37.5,
                            // x=127.0 and name "Cafe" give "geo:37.5,127.0?q=37.5,127.0(Cafe)". A
                            // blank or "null" name leaves off the label.
                            uri = if (nm != "null" && nm.isNotEmpty()) {
                                "geo:$y,$x?q=$y,$x($nm)"
                            } else {
                                "geo:$y,$x?q=$y,$x"
                            }
                        }
                        "com.nhn.android.nmap" -> {
                            // For this package, a place URI is built with lat=y, lng=x and the
                            // name, plus this app's package name as appname.
                            uri = "nmap://place?lat=$y&lng=$x&name=$nm&appname=" + requireContext().packageName + ":"
                        }
                    }
                }
                urlScheme(packageName, uri)
            }
            "bottomSheetFilter" -> {
                try {
                    // Casts that fail because dataCodes or the item have the wrong shape are
                    // caught and logged, and no sheet is shown.
                    val bottomSheetFragment = OhmyBottomSheetDialogFilter()
                    bottomSheetFragment.items = item["dataCodes"] as MutableList<Map<*, *>>
                    // The filter sheet hands its choice back only to the plain list.
                    bottomSheetFragment.activityName = if (this is OhmyBasicFragment) "OhmyBasicFragment" else "OhmyBasicCategoryFeedFragment"
                    bottomSheetFragment.actionItem = item as MutableMap<String, Any>
                    bottomSheetFragment.metaCode = metaCode
                    bottomSheetFragment.metaData = metaData
                    bottomSheetFragment.show(childFragmentManager, "BasicFragment")
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "addDevice" -> {
                try {
                    // Room work runs on Dispatchers.IO inside lifecycleScope, so it is cancelled
                    // when the fragment's lifecycle is destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val recentList = db.roomDao().selectSearch("${item["metaCode"]}".actionDataReturn(itemData))
                        // This keeps the history for a metaCode at about five entries. With 5
                        // stored, the first returned entry is deleted and one is added, which
                        // leaves 5. With 4 stored, nothing is deleted and the count grows to 5.
                        if (recentList.size >= 5) {
                            db.roomDao().deleteSearch(
                                "${item["metaCode"]}".actionDataReturn(itemData),
                                recentList[0].idx!!
                            )
                        }

                        if (item.containsKey("documentJson")) {
                            // The stored text is documentJson.searchText resolved against itemData
                            // and inputData, saved as a string. Without documentJson nothing is
                            // inserted, though the trim above may already have run.
                            val data = dataReturn(
                                itemData,
                                "${(item["documentJson"] as Map<*, *>)["searchText"]}",
                                inputData = inputData
                            )
                            db.roomDao().insertSearch(SearchHistory(null, "${item["metaCode"]}".actionDataReturn(itemData), "$data"))
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "deleteDevice" -> {
                try {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The history row's "_id" is parsed as an Int, for example "7" becomes 7.
                        // A non-numeric id throws inside the coroutine.
                        db.roomDao().deleteSearch("${item["metaCode"]}".actionDataReturn(itemData), "${itemData["_id"]}".toInt())
                    }
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // A refreshListByMeta action is dispatched right after the delete coroutine is
                // launched, carrying the item's follow-up when there is one.
                if (item.containsKey("action")) {
                    action(mapOf(
                        "type" to "refreshListByMeta",
                        "action" to item["action"] as Map<*, *>
                    ), position, itemData)
                } else {
                    action(mapOf(
                        "type" to "refreshListByMeta"
                    ), position, itemData)
                }
            }
            "deleteAllDevice" -> {
                // Asks for confirmation with the given title, message and button labels.
                requireContext().showConfirmCustomDialog(
                    resources.getString(R.string.dialog_title_alert),
                    resources.getString(R.string.msg_confirm_delete_all),
                    resources.getString(R.string.str_delete),
                    resources.getString(R.string.str_cancel),
                    false,
                    "#292A2B",
                    "#292A2B"
                ).filter {
                    it
                }.subscribe {
                    // The filter passes only true, so deleteAllDevice is always called with a
                    // confirmed answer.
                    onActionResult(this, item, position, itemData, it)
                }.addTo(disposable)
            }
            "bluetoothSearch" -> {
                // The device picker's result comes back through activityResult.
                val intent = Intent(
                    requireActivity(),
                    BluetoothListActivity::class.java
                )
                activityResult.launch(intent)
            }
            "bluetoothDisconnect" -> {
                disconnectDevice()
            }
            "sendBluetooth" -> {
                if (item.containsKey("value")) {
                    try {
                        // The "value" map is sent as its JSON string, for example {"cmd":"on"}. A
                        // value that is not a map fails the cast and is logged.
                        val data = JSONObject((item["value"] as Map<*, *>)).toString()
                        sendBluetoothData(data)
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                }
            }
            "naverMap" -> {
                // Opens the map view screen. metaCode comes from the item or from the fragment,
                // and title and findByMeta are added only when given.
                val intent = Intent(
                    requireActivity(),
                    NaverMapViewActivity::class.java
                )
                if (item.containsKey("metaCode")) {
                    intent.putExtra(
                        "metaCode",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("menuName")) {
                    intent.putExtra("title", "${item["menuName"]}".actionDataReturn(itemData))
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra(
                        "findByMeta",
                        "${item["findByMeta"]}".actionDataReturn(itemData)
                    )
                }

                // collectionName defaults to the item's metaCode, not the fragment's. A missing
                // metaCode therefore gives "null".
                if (item.containsKey("collectionName")) {
                    intent.putExtra(
                        "collectionName",
                        "${item["collectionName"]}".actionDataReturn(itemData)
                    )
                } else {
                    intent.putExtra(
                        "collectionName",
                        "${item["metaCode"]}".actionDataReturn(itemData)
                    )
                }

                // options are turned into a string, passed through actionDataReturn, checked as
                // JSON, and read back into a Map with Jackson, so placeholders inside them are
                // resolved.
                try {
                    val objectMapper = ObjectMapper()
                    val documentStr = "${item["options"]}".actionDataReturn(itemData)
                    val data = JSONObject(documentStr).toString()
                    val documentJson = objectMapper.readValue(data, Map::class.java)
                    intent.putExtra("options", documentJson as java.io.Serializable)
                } catch (e: Exception) {
                    // If any step fails, for example when options are not valid JSON, the raw
                    // options object is passed instead.
                    intent.putExtra("options", item["options"] as java.io.Serializable)
                }

                activityResult.launch(intent)
            }
            "findAddress" -> {
                // The address sheet is given the item's id, this fragment's class name, and the
                // item itself as its action item.
                val bottomSheetFragment = OhmyBottomSheetDialogAddress()
                bottomSheetFragment.setItemId("${item["id"]}")
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setActionItem(item as MutableMap<String, Any?>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "findAddressMap" -> {
                val bottomSheetFragment = OhmyBottomSheetDialogGoogleMap()
                bottomSheetFragment.setItemId("${item["id"]}")
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setActionItem(item as MutableMap<String, Any?>)
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "imageZoom" -> {
                // With "data", a gallery of images is shown. Without it, a single literal url is
                // shown.
                val intent = Intent(
                    requireActivity(),
                    OhmyImageZoomActivity::class.java
                )
                if (item.containsKey("data")) {
                    val imageUrl = getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                    try {
                        val url = mutableListOf<String>()
                        // The resolved value must be a list of maps, and each map's "path" is
                        // collected. For example, [{"path":"a.jpg"},{"path":"b.jpg"}] gives
                        // ["a.jpg","b.jpg"].
                        imageUrl.toListOfMaps().forEach { data ->
                            url.add("${data["path"]}")
                        }

                        // isCount is parsed with a default of true.
                        if (item.containsKey("isCount")) {
                            intent.putExtra("isCount", parseBoolean(item["isCount"], true))
                        }

                        intent.putExtra("urlArray", url as java.io.Serializable)
                        activityResult.launch(intent)
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        // If the image value has the wrong shape, an image error alert is shown
                        // and the screen is not opened.
                        showAlert(
                            resources.getString(R.string.msg_image_error)
                        )
                    }
                } else {
                    intent.putExtra("url", "${item["url"]}")
                    activityResult.launch(intent)
                }
            }
            "fileDownload" -> {
                try {
                    // "data" is required (!!) and must resolve to a list of file maps. Any failure
                    // shows a file error toast.
                    val fileUrl = getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                    val urls = fileUrl.toListOfMaps()
                    val isOpen =
                        if (item.containsKey("isOpen")) {
                            item["isOpen"] as Boolean
                        } else {
                            false
                        }
                    // The open flag must be set before download starts, because the host
                    // activity's download() runs next. The host must be a BaseActivity.
                    setDownloadFileOpen(isOpen)
                    (requireActivity() as BaseActivity).download(urls.toMutableListOfMutableMap())
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                    requireActivity().showToast(resources.getString(R.string.msg_error_file))
                }
            }
            "sound" -> {
                // Builds a playable URL. A map value uses its "path", and any other non-null value
                // uses its string. A value that already contains "http" is kept as it is.
                // Otherwise it is added after the service host, or after a built-in default host
                // when ohmyServiceUrl is blank.
                val filePath =
                    try {
                        if (item.containsKey("data")) {
                            val sound =
                                getDataReturn(itemData, item["data"]!!, preDocument, inputData, postDocument = postDocument)
                            when {
                                // A map is detected by class simple name, so any class whose name
                                // contains "Map" takes this path.
                                sound != null && sound.javaClass.simpleName.contains("Map") -> {
                                    val sound = sound as Map<*, *>
                                    if (sound["path"].toString().contains("http")) {
                                        sound["path"].toString()
                                    } else {
                                        "https://" + (if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                                            "${getAppOption().ohmyServiceUrl}/"
                                        } else {
                                            "service.example/"
                                        }) + "${sound["path"]}"
                                    }
                                }
                                sound != null -> {
                                    if (sound.toString().contains("http")) {
                                        sound.toString()
                                    } else {
                                        "https://" + (if (getAppOption().ohmyServiceUrl!!.isNotBlank()) {
                                            "${getAppOption().ohmyServiceUrl}/"
                                        } else {
                                            "service.example/"
                                        }) + "${sound}"
                                    }
                                }
                                else -> {
                                    ""
                                }
                            }
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        requireActivity().showToast(resources.getString(R.string.msg_error_url))
                        ""
                    }

                // An empty path, from a missing "data", a null value or a resolve error, only
                // shows a URL error toast.
                if (filePath.isNotEmpty()) {
                    try {
                        if (soundPlayer.isPlaying) {
                            soundPlayer.stop()
                        }
                        soundPlayer.release()
                        // A fresh player is used for each sound, and the earlier one is released.
                        soundPlayer = MediaPlayer()
                        soundPlayer.setDataSource(filePath)
                        // prepareAsync() loads the source without blocking, and start() runs once
                        // the player reports that it is prepared; a source that fails to load
                        // shows the same URL error toast.
                        soundPlayer.setOnPreparedListener { it.start() }
                        soundPlayer.setOnErrorListener { _, _, _ -> activity?.showToast(getString(R.string.msg_error_url)); true }
                        soundPlayer.prepareAsync()
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                        requireActivity().showToast(resources.getString(R.string.msg_error_url))
                    }
                } else {
                    requireActivity().showToast(resources.getString(R.string.msg_error_url))
                }
                // The follow-up runs whether or not the sound played.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "offerWallList" -> {
                val intent = Intent(
                    requireActivity(),
                    CashUpChargeActivity::class.java
                )
                activityResult.launch(intent)
            }
            "qrCodeScan" -> {
                // The scan prompt is shown, the beep is turned off, and the barcode image is kept.
                // The scan result arrives through barcodeLauncher's callback.
                val options = ScanOptions()
                options.setPrompt(resources.getString(R.string.msg_scan_code))
                options.setBeepEnabled(false)
                options.setBarcodeImageEnabled(true)
                barcodeLauncher.launch(options)
            }
            "qrCodeGenerate" -> {
                // A QR code is generated through the same shareAction path as the share type.
                shareAction(item, itemData)
            }
            "bottomSheetSubscribe" -> {
                // The payment sheet receives only the tapped item's data.
                val bottomSheetFragment = BottomSheetDialogOhmyappPayment()
                bottomSheetFragment.data = itemData as MutableMap<String, Any>
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "getUserInfo" -> {
                // As with relogin, a nested action is handed on to getUserInfo and not run here.
                if (item.containsKey("action")) {
                    val action = item["action"] as Map<*, *>
                    getUserInfo(itemData, action)
                } else {
                    getUserInfo(itemData)
                }
            }
            "multiList" -> {

                // Opens the multi-list screen, always starting at position 0, with the same
                // inputData attachment and preDocument handover as other list flows.
                val intent = Intent(
                    requireActivity(),
                    OhmyMultiBasicActivity::class.java
                )
                intent.putExtra(
                    "metaCode",
                    "${item["metaCode"]}".actionDataReturn(itemData)
                )
                intent.putExtra("position", 0)
                if (inputData.isNotEmpty()) {
                    itemData["inputData"] = inputData
                }
                DocumentObject.preDocument = itemData
                if (item.containsKey("isSurvey")) {
                    intent.putExtra("isSurvey", item["isSurvey"] as Boolean)
                }
                // isNested, initRefresh and isToolbar are cast straight to Boolean, as in create.
                if (item.containsKey("isNested")) {
                    intent.putExtra("isNested", item["isNested"] as Boolean)
                }
                if (item.containsKey("initRefresh")) {
                    intent.putExtra("initRefresh", item["initRefresh"] as Boolean)
                }

                if (item.containsKey("isToolbar")) {
                    intent.putExtra("isToolbar", item["isToolbar"] as Boolean)
                }
                activityResult.launch(intent)
            }
            "bottomSheetLego" -> {
                // The sheet receives the data maps directly. Its metaCode is resolved against
                // preDocument, inputData and postDocument as well as itemData.
                val bottomSheetFragment = OhmyActionBottomSheetDialogLego()
                bottomSheetFragment.setItemData(itemData)
                bottomSheetFragment.setInputData(inputData)
                bottomSheetFragment.setPreDocument(preDocument)
                bottomSheetFragment.setActivityName("OhmyBasicCategoryFeedFragment")
                bottomSheetFragment.setMetaCode("${item["metaCode"]}".actionDataReturn(itemData, preDocument, inputData, postDocument = postDocument))
                bottomSheetFragment.show(childFragmentManager, "BasicFragment")
            }
            "toast" -> {
                // With "items", a snackbar is shown that holds a custom row list. With "data", a
                // plain text snackbar is shown. With neither, nothing is shown, but the follow-up
                // still runs.
                if (item.containsKey("items")) {
                    val snackbar = Snackbar.make(binding.root, "", Snackbar.LENGTH_LONG)
                    // The snackbar's own look is removed (clear background, no padding, no
                    // elevation, empty text), so only the added row view shows.
                    snackbar.setBackgroundTint(Color.TRANSPARENT)
                    snackbar.view.setPadding(0, dpToPx(0).toInt(), 0, 0)
                    snackbar.view.elevation = 0f
                    snackbar.setText("")
                    // Margins start at zero. The cardStyle handling below may later change
                    // gravity, top margin and width.
                    val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(
                        0,
                        0,
                        0,
                        0
                    )
                    snackbar.view.layoutParams = params

                    // grid
                    val items = item["items"] as List<Map<*, *>>
                    // A grid row layout is inflated with no parent, using the snackbar's context
                    // so that it is themed like the snackbar.
                    val rowView =
                        ViewRowGridBinding.bind(
                            LayoutInflater.from(snackbar.view.context)
                                .inflate(R.layout.view_row_grid, null)
                        )

                    rowView.rvGridList.layoutManager =
                        (LinearLayoutManager(snackbar.view.context))
                    // The items are shown as a vertical list by the same row adapter the feed
                    // uses, with this fragment as the action host. A tap inside the snackbar
                    // therefore calls back into action().
                    rowView.rvGridList.adapter = OhmyBasicRowAdapter(
                        requireActivity(),
                        metaCode,
                        metaData,
                        items,
                        item,
                        disposable,
                        this,
                        0,
                        true,
                        preInput = inputData,
                        preDocument = preDocument,
                        lifecycle = lifecycle,
                        postDocument = postDocument
                    )

                    // Placement and width are changed only when cardStyle is given. Without it,
                    // the snackbar keeps its default gravity.
                    if (item.containsKey("cardStyle")) {
                        val cardStyle = item["cardStyle"] as Map<*, *>
                        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                        if (cardStyle.containsKey("align")) {
                            // The three top aligns also get a 32dp top margin so the card is not
                            // drawn against the top edge. The center and bottom aligns change only
                            // gravity.
                            when (cardStyle["align"]) {
                                "leftTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP
                                }
                                "centerTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP or Gravity.CENTER
                                }
                                "rightTop" -> {
                                    params.setMargins(0, dpToPx(32).toInt(), 0, 0)
                                    params.gravity = Gravity.TOP or Gravity.RIGHT
                                }
                                "leftCenter" -> {
                                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                }
                                "center" -> {
                                    params.gravity = Gravity.CENTER
                                }
                                "rightCenter" -> {
                                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                }
                                "leftBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.LEFT
                                }
                                "centerBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.CENTER
                                }
                                "rightBottom" -> {
                                    params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                                }
                                else -> {
                                    // An unknown align value falls back to bottom center, the same
                                    // as when align is missing.
                                    params.gravity = Gravity.BOTTOM or Gravity.CENTER
                                }
                            }
                        } else {
                            params.gravity = Gravity.BOTTOM or Gravity.CENTER
                        }
                        if (cardStyle.containsKey("width")) {
                            // "fit" wraps the content and "fill" matches the parent. Any other
                            // value is read as dp, for example "240" or 240.0 gives 240dp in
                            // pixels. A value that is not numeric throws.
                            when (val w = cardStyle["width"]) {
                                "fit" -> {
                                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT
                                }
                                "fill" -> {
                                    params.width = FrameLayout.LayoutParams.MATCH_PARENT
                                }
                                else -> {
                                    params.width = dpToPx(w.toString().toDouble().toInt()).toInt()
                                }
                            }
                        }

                        snackbar.view.layoutParams = params

                        // Card styling is applied to the inflated row view, not to the snackbar
                        // view.
                        setCardStyle(
                            item,
                            rowView.root,
                            "ViewRowGridBinding",
                            requireActivity(),
                            item
                        )
                    }

                    // 새로운 뷰를 Snackbar에 추가
                    val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
                    // Index 0 puts the row ahead of the snackbar's built-in text and action views.
                    snackbarLayout.addView(rowView.root, 0) // 0은 추가할 위치를 나타냅니다 (0은 첫 번째 위치)

                    snackbar.show()
                } else if (item.containsKey("data")) {
                    // Each "${...}" token in the message is replaced by getVarText before the
                    // snackbar is built.
                    var message = "${item["data"]}"
                    if (message.contains("\${")) {
                        //타겟 텍스트 읽기
                        findBracketTextByPattern(message).forEach { s ->
                            message = getVarText(
                                message,
                                s,
                                itemData,
                                emptyMap<String, Any?>(),
                                emptyMap(),
                                preDocument,
                                inputData,
                                postDocument = postDocument,
                                rootData = rootData
                            )
                        }
                    }

                    val snackbar = Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)

                    // Only backgroundColor, fontColor and align are applied, and other style keys
                    // are ignored.
                    if (item.containsKey("style")) {
                        val style = item["style"] as Map<*, *>
                        style.forEach {
                            when (it.key) {
                                "backgroundColor" -> {
                                    val backgroundColor = try {
                                        // A value containing "#" is parsed as a color. Any other
                                        // value is a color name looked up in the "ohmyapp.pref"
                                        // preferences, with "#000000" as the default.
                                        if ("${it.value}".contains("#")) {
                                            Color.parseColor("${it.value}")
                                        } else {
                                            Color.parseColor(
                                                requireActivity().getSharedPreferences(
                                                    "ohmyapp.pref",
                                                    Context.MODE_PRIVATE
                                                ).getString("${it.value}", "#000000")
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // A color that cannot be parsed falls back to black, so a
                                        // bad style value never stops the snackbar from showing.
                                        Log.e("setRowStyle", e.stackTraceToString())
                                        Color.parseColor("#000000")
                                    }
                                    snackbar.setBackgroundTint(backgroundColor)
                                }
                                "fontColor" -> {
                                    val fontColor = try {
                                        if ("${it.value}".contains("#")) {
                                            Color.parseColor("${it.value}")
                                        } else {
                                            Color.parseColor(
                                                requireActivity().getSharedPreferences(
                                                    "ohmyapp.pref",
                                                    Context.MODE_PRIVATE
                                                ).getString("${it.value}", "#000000")
                                            )
                                        }
                                    } catch (e: Exception) {
                                        Log.e("setRowStyle", e.stackTraceToString())
                                        Color.parseColor("#000000")
                                    }
                                    snackbar.setTextColor(fontColor)
                                }
                                "align" -> {
                                    // Only "centerTop" and "center" change placement. Any other
                                    // align value leaves the layout params as they are.
                                    val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
                                    when (it.value) {
                                        "centerTop" -> {
                                            // centerTop keeps the current start and end margins
                                            // and sets a 50dp top margin.
                                            params.setMargins(
                                                (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
                                                dpToPx(50).toInt(),
                                                (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
                                                dpToPx(0).toInt()
                                            )
                                            params.gravity = Gravity.TOP
                                        }
                                        "center" -> {
                                            params.gravity = Gravity.CENTER
                                        }
                                    }
                                    snackbar.view.layoutParams = params
                                }
                            }
                        }
                    }
                    snackbar.show()
                }

                // The follow-up runs right after show(). It does not wait for the snackbar to be
                // dismissed.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "inappPayment" -> {
                // A new BillingClient is built on each purchase, and purchasesUpdatedListener is
                // attached to receive the purchase outcome.
                billingClient = BillingClient.newBuilder(requireActivity())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()

                // productType and productId are resolved through getDataReturn, and each is an
                // empty string when its key is absent.
                val productType =
                    if (item.containsKey("productType")) {
                        "${getDataReturn(itemData, item["productType"]!!.toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }

                val productId =
                    if (item.containsKey("productId")) {
                        "${getDataReturn(itemData, item["productId"]!!.toString(), preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        ""
                    }

                startInapp(billingClient, productId, productType)
                if (item.containsKey("action")) {
                    // The follow-up is not run here. It is stored in doAction together with the
                    // position and the item data.
                    doAction = mutableMapOf<String, Any?>(
                        "action" to item["action"] as Map<*, *>,
                        "position" to position,
                        "itemData" to itemData
                    )
                }
            }
            "clipboard" -> {
                // The text comes from "value" when given. Otherwise it is the recommandCode from
                // the stored user info, parsed with Jackson. It is null when that field is missing
                // or parsing fails.
                val text =
                    if (item.containsKey("value")) {
                        "${getDataReturn(itemData, item["value"], preDocument, inputData, postDocument = postDocument)}"
                    } else {
                        try {
                            val objectMapper = ObjectMapper()
                            val userInfo =
                                objectMapper.readValue(getBaseUserInfo().toString(), Map::class.java)
                            if (userInfo.containsKey("recommandCode")) {
                                "${userInfo["recommandCode"]}"
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            Log.e("BasicFragment", e.stackTraceToString())
                            null
                        }
                    }
                if (text != null && text.isNotEmpty()) {
                    val clipboardManager =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The copied text is used both as the clip label and as the clip content.
                    val clipData = ClipData.newPlainText(text, text)
                    clipboardManager.setPrimaryClip(clipData)
                    requireActivity().showToast(resources.getString(R.string.msg_copy))
                } else {
                    requireActivity().showToast(resources.getString(R.string.msg_copy))
                }
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "follow" -> {
                // Spinner handling is the same as createOtherCollection: an async step shows no
                // spinner.
                if (!isAsyncAction) {
                    binding.loading.loading.visibility = View.VISIBLE
                }
                val metaCode = if (item.containsKey("metaCode")) {
                    item["metaCode"].toString().actionDataReturn(itemData)
                } else {
                    ""
                }
                val collectionName = if (item.containsKey("collectionName")) {
                    item["collectionName"].toString().actionDataReturn(itemData)
                } else {
                    metaCode
                }

                val columnFilters: MutableMap<Any?, Any?> = mutableMapOf()

                if (item.containsKey("documentJson")) {
                    (item["documentJson"] as Map<*, *>).forEach {
                        val v = getDataReturn(itemData, it.value, preDocument, inputData, postDocument = postDocument)
                        if (v is Map<*,*>) {
                            val defaultV = v.toMapAny()
                            val newV = mutableMapOf<Any?, Any?>()
                            defaultV.forEach { dv ->
                                if (!dv.key.contains("_docTimeline")) {
                                    newV[dv.key] = dv.value
                                }
                            }
                            columnFilters["${it.key}"] = newV
                        } else {
                            columnFilters["${it.key}"] = v
                        }
                    }
                }

                // The resolved documentJson must give a "followed" map with "_id". Otherwise the
                // cast throws before any request is sent. The search pairs the logged-in user as
                // follower with that followed id.
                val search = mapOf(
                    "follow._id" to getLoginUserId(),
                    "followed._id" to "${(columnFilters["followed"] as MutableMap<String, Any?>)["_id"]}"
                )

                // The request body has two parts: "search" to find an existing follow, and
                // "insert" with the resolved fields to create one.
                val filtersMap = mapOf(
                    "search" to search,
                    "insert" to columnFilters
                )

                // On success, the spinner is hidden only when there is no follow-up, and a
                // follow-up is left to handle it.
                HttpAppClient.getAppInstance().requestFollowCreate(
                    "Bearer ${getToken()}",
                    metaCode,
                    collectionName,
                    JSONObject(filtersMap),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        } else {
                            binding.loading.loading.visibility = View.GONE
                        }
                    }
                ).addTo(disposable)
            }
            "unFollow" -> {
                if (!isAsyncAction) {
                    binding.loading.loading.visibility = View.VISIBLE
                }
                // The current user's $oid is wrapped as {"$oid": ...} so it matches a stored
                // ObjectId.
                val myOid = JSONObject(
                    mapOf(
                        "\$oid" to getLoginUserId().getString("\$oid")
                    )
                )
                // followedOid is resolved with dataReturn against itemData only. Without the key
                // it is an empty string.
                val followedOid = if (item.containsKey("followedOid")) {
                    dataReturn(itemData, "${item["followedOid"]}")
                } else {
                    ""
                }

                // Both filters must match, so only the follow record from this user to the
                // followed user is removed, sent to the "follow" / "_follow" target.
                val find = mapOf(
                    "filters" to listOf(
                        mapOfLikeFilterData(
                            "eq",
                            "follow._id",
                            myOid
                        ),
                        mapOfLikeFilterData(
                            "eq",
                            "followed._id",
                            mapOf(
                                "\$oid" to followedOid
                            )
                        )
                    )
                )

                HttpAppClient.getAppInstance().requestDisLike(
                    "Bearer ${getToken()}",
                    "follow",
                    "_follow",
                    JSONObject(find),
                    getAppOption().sysLocale!!
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).subscribeBy(
                    onError = {
                        binding.loading.loading.visibility = View.GONE
                        Log.e("BasicFragment", it.stackTraceToString())
                        Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()

                    },
                    onSuccess = {
                        binding.loading.loading.visibility = View.GONE
                        if (item.containsKey("action")) {
                            val action = item["action"] as Map<*, *>
                            action(action, position, itemData)
                        }
                    }
                ).addTo(disposable)
            }
            "like" -> {
                // For a logged-in user, the item id is resolved and wrapped as {"$oid": id} to
                // select the document.
                if (getToken()!!.isNotBlank()) {
                    val itemId = getDataReturn(itemData, "${item["itemId"]}", preDocument, inputData, postDocument = postDocument)
                    val find = JSONObject(
                        mapOf(
                            "\$oid" to "$itemId"
                        )
                    )
                    val metaCode = if (item.containsKey("metaCode")) {
                        "${item["metaCode"]}"
                    } else {
                        this@OhmyBasicCategoryFeedFragment.metaCode
                    }

                    val collectionName = if (item.containsKey("collectionName")) {
                        "${item["collectionName"]}"
                    } else {
                        "${(metaData["documentMeta"] as Map<*, *>)["collection"]}"
                    }

                    // itemData's isChecked takes priority over the item's isLike. Only the Boolean
                    // values true and false act; any other value does nothing.
                    if (itemData.containsKey("isChecked")) {
                        when (itemData["isChecked"]) {
                            true -> {
                                // The call uses the metaCode and collection resolved above, which
                                // fall back to the fragment's metaCode and metaData's
                                // documentMeta collection.
                                like(metaCode, collectionName, find, disposable, requireContext())
                            }
                            false -> {
                                disLike(metaCode, collectionName, find, disposable, requireContext())
                            }
                            else -> {}
                        }
                    } else {
                        if (item.containsKey("isLike")) {
                            when (item["isLike"]) {
                                true -> {
                                    like(metaCode, collectionName, find, disposable, requireContext())
                                }
                                false -> {
                                    disLike(metaCode, collectionName, find, disposable, requireContext())
                                }
                                else -> {}
                            }
                        }
                    }
                } else {
                    requireContext().showConfirmDialog(
                        resources.getString(R.string.msg_error_login_title),
                        resources.getString(R.string.msg_error_login),
                        resources.getString(R.string.str_login_button),
                        resources.getString(R.string.str_cancel)
                    ).filter {
                        it
                    }.subscribe {
                        if (it) {
                            moveToLogin()
                        }
                    }.addTo(disposable)
                }
                // The follow-up runs even when the user is not logged in and only saw the login
                // prompt.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
            "chain" -> {
                Log.e("BasicFragment", "alldismissChain")
                val chainItem = item["chain"] as Map<*, *>
                // Each map in chain.send is handed to chain() in list order, with the current item
                // data.
                if (chainItem.containsKey("send")) {
                    Log.e("BasicFragment", "alldismissSend")
                    (chainItem["send"] as List<Map<*, *>>).forEach { send ->
                        chain(send, value = itemData)
                    }
                }
            }
            "allDismiss" -> {
                // Finishes with result code 9000 so the caller can close its own screens. Only
                // itemData entries that have a value go into the itemData extra.
                if (item.containsKey("action")) {
                    requireActivity().intent.putExtra("action", item["action"] as Serializable)
                    val data = itemData.filter { it.value != null }
                    requireActivity().intent.putExtra("itemData", data as Serializable)
                }
                // The result code is set and the activity finishes even when there is no action.
                requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
                requireActivity().finish()
            }
            "dismiss" -> {
                // Result code 4000 and the extras are set only when there is a follow-up.
                // Otherwise the activity finishes with whatever result was set earlier.
                if (item.containsKey("action")) {
                    requireActivity().intent.putExtra("action", item["action"] as Serializable)
                    requireActivity().intent.putExtra("itemData", itemData as Serializable)
                    requireActivity().setResult(DISMISS_CODE, requireActivity().intent)
                }
                requireActivity().finish()
            }
            "injectData" -> {
                try {
                    // A value containing "${...}" is filled in by getVarText, with preDocument as
                    // the main data source rather than itemData. Any other value is resolved
                    // through getDataReturn.
                    val value = if ("${item["value"]}".contains("\${")) {
                        var text = "${item["value"]}"
                        findBracketTextByPattern(text).forEach { s ->
                            text = getVarText(
                                text,
                                s,
                                preDocument,
                                emptyMap<String, Any?>(),
                                emptyMap(),
                                preDocument,
                                inputData,
                                postDocument = postDocument,
                                rootData = rootData
                            )
                        }
                        text
                    } else {
                        getDataReturn(itemData, item["value"], preDocument, inputData, postDocument = postDocument)
                    }
                    // The result is stored in inputData under the item's "id", where later actions
                    // and launched screens can read it. A missing id stores it under the key
                    // "null".
                    inputData["${item["id"]}"] = value
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                // The follow-up runs even if resolving the value threw, so the chain goes on with
                // inputData unchanged.
                if (item.containsKey("action")) {
                    action(item["action"] as Map<*, *>, position, itemData)
                }
            }
        }
    }

    /*
     * A fragment that runs account and item actions for its list. It scrolls to the top, cancels a
     * package, requests leaving the service, logs out, and opens other apps. Server calls go through
     * HttpAppClient with Rx: they subscribe on the IO scheduler, deliver results on the main thread
     * and add each subscription to disposable. Leaving and logging out follow the same order. They
     * clear the stored login fields in appOption, pick a destination activity from isAuth, the
     * social-provider flags and the package, then pass that intent to getProperties. getProperties
     * reloads the app settings and only then starts the activity.
     */

    /**
     * Stores itemMap in inputData under itemId, so the last call for a given id wins.
     */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        inputData[itemId] = itemMap
    }

    /**
     * All parameters have defaults, so moveTop() with no arguments only expands the app bar and
     * scrolls to the first row. Passing an item that contains "action" also runs that action with
     * the given position and itemData.
     */
    fun moveTop(item: MutableMap<String, Any> = mutableMapOf(), position: Int = 0, itemData: MutableMap<String, Any?> = mutableMapOf()) {
        binding.appBar.setExpanded(true)
        binding.rvList.scrollToPosition(0)
        if (item.containsKey("action")) {
            // The value under "action" must be a map; any other type throws ClassCastException
            // here.
            action(item["action"] as Map<*, *>, position, itemData)
        }
    }

    /**
     * Sends packageId and serviceName (as "serviceId") to the cancel endpoint. A response code of
     * 1 continues with the item's own action. Any other code shows the server's message, and a
     * failed request shows a toast instead.
     */
    private fun cancelPackage(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>, packageId: String, serviceName: String) {
        binding.loading.loading.visibility = View.VISIBLE
        val jsonData = JSONObject()
        jsonData.put("packageId",packageId)
        jsonData.put("serviceId",serviceName)
        HttpAppClient.appInstance
            .requestCancelPackage("Bearer $token", jsonData, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                    if (it.code == 1) {
                        // The follow-up action runs only after the server confirms the
                        // cancellation, so it never acts on a package that is still active.
                        if (item.containsKey("action")) {
                            action(item["action"] as Map<*, *>, position, itemData)
                        }
                    } else {
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Asks the server to remove the current account. On code 1 it clears every stored login field
     * and builds the next screen's intent the same way logout does, then hands it to
     * getProperties. Any other code hides the spinner and shows the server's message.
     */
    private fun delete() {
        binding.loading.loading.visibility = View.VISIBLE
        val jsonData = JSONObject()
        jsonData.put("_id", getLoginUserId())
        jsonData.put("deleteDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        // Only the bearer token and the locale are sent with this request.
        HttpAppClient.appInstance
            .requestLeave("Bearer $token", appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    if (it.code == 1) {
                        // Turning off both auto-login flags and blanking the credentials stops the
                        // next launch from signing back in as the removed user.
                        appOption.autoLogin = false
                        appOption.socialAutoLogin = false
                        appOption.socialId = ""
                        appOption.socialType = ""
                        appOption.loginId = ""
                        appOption.loginPw = ""
                        appOption.token = ""
                        appOption.userInfo = ""
                        appOption.userIndex = ""
                        // The destination comes from two flags. With isAuth, any of Google, Kakao,
                        // KakaoSync or Apple leads to OhmyIntegratedLoginActivity, and none of
                        // them leads to OhmyEmailLoginActivity. Without isAuth, the package check
                        // and isOhmyapp() must both be true for OhmyappMainActivity; otherwise it
                        // is MainActivity. Example: isAuth true with only isKakao true gives
                        // OhmyIntegratedLoginActivity.
                        var intent = if (appOption.isAuth!!) {
                            if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                                Intent(requireActivity(), OhmyIntegratedLoginActivity::class.java)
                            } else {
                                Intent(requireActivity(), OhmyEmailLoginActivity::class.java)
                            }
                        } else {
                            if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                                Intent(requireActivity(), OhmyappMainActivity::class.java)
                            } else {
                                Intent(requireActivity(), MainActivity::class.java)
                            }
                        }
                        // In the ohmyapp package with an empty ohmyServiceUrl, the ohmy* session
                        // is cleared too. The intent is then replaced by a sample login screen
                        // whether or not isAuth is set.
                        if (requireActivity().packageName.isOhmyapp()) {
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

                                intent = if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                                    Intent(requireActivity(), OhmySampleLoginActivity::class.java)
                                } else {
                                    Intent(requireActivity(), OhmySampleEmailLoginActivity::class.java)
                                }
                            }
                        }

                        // The intent is not started here. getProperties starts it once the
                        // properties request succeeds.
                        getProperties(intent)
                    } else {
                        binding.loading.loading.visibility = View.GONE
                        showAlert(it.message.toString())
                    }
                }
            ).addTo(disposable)
    }

    /**
     * Signs out locally without calling the server, then hands the chosen intent to getProperties.
     * It uses the same clearing and destination rules as a successful leave.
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
        var intent = if (appOption.isAuth!!) {
            if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                Intent(requireActivity(), OhmyIntegratedLoginActivity::class.java)
            } else {
                Intent(requireActivity(), OhmyEmailLoginActivity::class.java)
            }
        } else {
            if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                Intent(requireActivity(), OhmyappMainActivity::class.java)
            } else {
                Intent(requireActivity(), MainActivity::class.java)
            }
        }
        if (requireActivity().packageName.isOhmyapp()) {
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

                // Unlike the leave path, the sample login screens are chosen only when isAuth is
                // set. Otherwise the main activity is chosen by the same package and isOhmyapp()
                // test as above.
                intent = if (appOption.isAuth!!) {
                    if ((appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!)) {
                        Intent(requireActivity(), OhmySampleLoginActivity::class.java)
                    } else {
                        Intent(requireActivity(), OhmySampleEmailLoginActivity::class.java)
                    }
                } else {
                    if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                        Intent(requireActivity(), OhmyappMainActivity::class.java)
                    } else {
                        Intent(requireActivity(), MainActivity::class.java)
                    }
                }
            }
        }
        getProperties(intent)
    }

    /**
     * Fetches the "_properties" meta and applies the settings of the first matching app entry, in
     * list order. It then starts intent with FLAG_ACTIVITY_CLEAR_TOP. If the request fails, only a
     * toast is shown and intent is never started.
     */
    private fun getProperties(intent: Intent) {
        HttpAppClient.appInstance
            .requestMeta("_properties", this@OhmyBasicCategoryFeedFragment.appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
            onError = {
                Log.e("BasicFragment", it.stackTraceToString())
                Toast.makeText(
                    requireActivity(),
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                if (it.containsKey("apps")) {
                    // Assumes "apps" is a list of maps; another type fails at the cast.
                    val apps = it["apps"] as List<Map<*, *>>
                    for (mapApp in apps) {
                        // Each entry is first checked by appName; only if that does not match is
                        // its aos packageName compared with the running package or ohmyPackage. An
                        // entry without an "aos" map fails the cast, unless a match was already
                        // found on an earlier entry or by appName on this one.
                        if (this@OhmyBasicCategoryFeedFragment.appOption.appName == mapApp["appName"]) {
                            setAppSetting(mapApp)
                            break
                        } else if (((mapApp["aos"] as Map<*, *>)["packageName"] == requireActivity().packageName)||((mapApp["aos"] as Map<*, *>)["packageName"] == appOption.ohmyPackage)) {
                            setAppSetting(mapApp)
                            break
                        }
                    }
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)

                if (appOption.isAuth!!) {
                    // Called after startActivity, so the new screen stays and every activity under
                    // it in this task is finished.
                    requireActivity().finishAffinity()
                }
            }).addTo(disposable)
    }

    // Opens the url in the installed app, or its store page when no launcher activity of the package is found
    private fun urlScheme(packageName: String, url: String) {
        val packageManager = requireContext().packageManager
        val mIntent = Intent(Intent.ACTION_MAIN, null)
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        // Lists every launcher activity visible to this app. Only the package named exactly
        // counts as installed.
        val packageList =  packageManager.queryIntentActivities(mIntent,0)
        // An error while reading activityInfo counts as not installed, which sends the user to the
        // store page.
        val found = try {
            packageList.any { it.activityInfo.packageName == packageName }
        } catch (e: Exception) {
            false
        }

        if(found){
            // Opening the url inside the target package can fail, for example when no activity
            // there handles it. In that case the package's launch intent is used, and nothing
            // opens if it has none.
            try{
                val nIntent = Intent(Intent.ACTION_VIEW , Uri.parse(url))
                nIntent.setPackage(packageName)
                startActivity(nIntent)
            }catch(e: Exception){
                requireContext().packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            }
        }else {
            // This start is not wrapped in try, so a device without a handler for market links
            // throws ActivityNotFoundException.
            startActivity( Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=$packageName")))
        }
    }

    /*
     * A fragment that lets a signed-in user block or unblock a feed item or the item's creator, report
     * an item, and pass item clicks on to actions. block and cancelBlock both need a non-empty token,
     * or else they offer a login dialog. They show the loading overlay and send a JSON body with an
     * empty blockReason and an _id object. The target collection is "_users" for user targets, or
     * otherwise the collection named under metaData's documentMeta. On success they run the item's
     * optional action and then call getUserInfo with a refresh type. metaData must be assigned before
     * any of these calls, because all of them read its documentMeta collection.
     */

    /**
     * Blocks an item document, or its creator when isUser is true, and runs the item's follow-up
     * action only after the server succeeds.
     */
    @Throws(JSONException::class)
    private fun block(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>, isUser : Boolean = false) {
        // The !! throws if getToken returns null, and an empty token sends the user to the login
        // dialog instead.
        if (getToken()!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            // The _id source is chosen in order: an itemId key wins and its resolved value is
            // wrapped as {"$oid": value}, so a value of "abc" gives {"$oid":"abc"}. Without
            // itemId, a user target copies _createUser._id and any other target copies
            // itemData._id as it stands.
            val body = if (item.containsKey("itemId")) {
                JSONObject(mapOf("\$oid" to dataReturn(itemData, item["itemId"].toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument)))
            } else {
                if (isUser)
                    JSONObject((itemData["_createUser"] as Map<*, *>)["_id"] as Map<*, *>)
                else
                    JSONObject(itemData["_id"] as Map<*, *>)
            }
            val json = JSONObject()
            json.put("blockReason", "")
            json.put("_id", body)
            // Results are observed on the main thread so the callbacks can touch views. On
            // failure, doOnError's toast runs first, then onError hides the overlay, logs the
            // stack trace and shows its own toast.
            HttpAppClient.getAppInstance().requestBlock(
                "Bearer ${getToken()}",
                if (isUser)
                    "_users"
                else
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    json,
                    getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action"))
                        action(item["action"] as Map<*, *>, position, itemData)
                    getUserInfo(itemData, mapOf("type" to "refresh"))
                }
            ).addTo(disposable)
        } else {
            // filter{it} passes only a confirmed choice, so the check below always sees true and a
            // cancel does nothing.
            showConfirmDialog(requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)).filter{it}.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Mirrors block, but it has no itemId branch, and a user target takes its id from
     * itemData["value"]._id rather than from _createUser.
     */
    @Throws(JSONException::class)
    private fun cancelBlock(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>, isUser : Boolean = false) {
        if (getToken()!!.isNotEmpty()) {
            binding.loading.loading.visibility = View.VISIBLE
            val createUser = itemData["_createUser"] as Map<*, *>
            val json = JSONObject()
            json.put("blockReason", "")
            // As in block, the _id value is a nested JSON object copied from a map, not a plain
            // string.
            json.put("_id",
                if (isUser)
                    JSONObject((itemData["value"] as Map<*, *>)["_id"] as Map<*, *>)
                else
                    JSONObject(itemData["_id"] as Map<*, *>)
            )
            HttpAppClient.getAppInstance().requestCancelBlock(
                "Bearer ${getToken()}",
                if (isUser)
                    "_users"
                else
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                json,
                getAppOption().sysLocale!!
            ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }.unsubscribeOn(Schedulers.io()).subscribeBy(
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (item.containsKey("action"))
                        action(item["action"] as Map<*, *>, position, itemData)
                    getUserInfo(itemData, mapOf("type" to "refresh"))
                }
            ).addTo(disposable)
        } else {
            showConfirmDialog(requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)).filter{it}.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(disposable)
        }
    }

    /**
     * Unlike block, there is no token check here; the request goes out with whatever getToken
     * returns.
     */
    private fun report(reason: String, itemId: String) {
        binding.loading.loading.visibility = View.VISIBLE
        // The record stores metaCode, collection, document id, component, type, reporting user id,
        // reason and a snapshot of data. Its filters repeat the same six fields as equality
        // conditions, so the upsert is keyed on that combination.
        val json = JSONObject(mapOf(
            "metaCode" to metaCode,
            "collectionName" to (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
            "documentId" to itemId,
            "component" to "_report",
            "type" to "report",
            "value" to getLoginUserId().getString("\$oid"),
            "json" to JSONObject(data.filter { !it.key.contains("_docTimeline") }),
            "reason" to reason,
            "filters" to listOf(
                mapOfLikeFilterData("eq", "metaCode", metaCode),
                mapOfLikeFilterData("eq", "collectionName", (metaData["documentMeta"] as Map<*, *>)["collection"].toString()),
                mapOfLikeFilterData("eq", "documentId", itemId),
                mapOfLikeFilterData("eq", "component", "_report"),
                mapOfLikeFilterData("eq", "type", "report"),
                mapOfLikeFilterData("eq", "value", getLoginUserId().getString("\$oid"))
            )
        ))
        HttpAppClient.getAppInstance().requestUpsert(
            "Bearer ${getToken()}",
            "_docTimeline",
            "_docTimeline",
            json,
            getAppOption().sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError { _ ->
            showToast(requireActivity(), resources.getString(R.string.msg_error_server))
        }.unsubscribeOn(Schedulers.io()).subscribe({
            // A code of 1 counts as success. The overlay is then hidden only once the confirmation
            // dialog emits, and any other code hides it and shows a server-error alert instead.
            if (it.code == 1) {
                showAlertDialogNoTitle(requireActivity(), resources.getString(R.string.msg_report)).toObservable().subscribe {
                    binding.loading.loading.visibility = View.GONE
                }.addTo(disposable)
            } else {
                binding.loading.loading.visibility = View.GONE
                showAlert(resources.getString(R.string.msg_error_server))
            }
        }, {
            binding.loading.loading.visibility = View.GONE
            Log.e("BasicFragment", it.stackTraceToString())
        }).addTo(disposable)
    }

    /**
     * itemData is cast unchecked to MutableMap, and the position is always 0. An item with no
     * "action" key does nothing.
     */
    fun ohmyCrudItemClick(item: Map<*, *>, itemData: Map<*, *>) {
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, 0, itemData as MutableMap<String, Any?>)
        }
    }

    /*
     * Handles a category feed screen's filter changes, re-authentication and server-driven event
     * flows, all on top of the BaseFragment state it uses (token, appOption, baseUserInfo,
     * disposable). A bottom-sheet filter choice rewrites searchItemList, resets the paging fields and
     * reloads the list. getUserInfo and actionReLogin both fetch a fresh access token, store it in
     * appOption and the fragment, and then replay a pending action item through action with index 0.
     * eventFlow posts a document built from the three document maps and dispatches on the shape of the
     * reply. Every request runs on the io scheduler, handles its result on the main thread, and is
     * added to disposable.
     */

    /**
     * Each entry is either {filterId, filter} for one filter or {or: [{filterId, filter}, ...]}
     * when one value applies to several filter ids.
     */
    var searchItemList = mutableListOf<Map<*, *>>()

    /**
     * For example, actionItem id 7 with item _code "A" replaces any entry whose filterId is "7";
     * with _code missing or "", the "7" entry is only removed, which clears that filter.
     */
    fun bottomSheetFilter(item: Map<*, *>, actionItem: Map<*, *>) {
        // Both sides are string templates, so a numeric id 7 and a stored filterId "7" still
        // match.
        searchItemList.removeIf { it["filterId"] == "${actionItem["id"]}" }
        // A _code key whose value is null renders as "null", not "", so that item is still added
        // as a filter.
        if (item.contains("_code") && "${item["_code"]}" != "") {
            searchItemList.add(
                mapOf(
                    "filterId" to "${actionItem["id"]}",
                    "filter" to item,
                    "type" to "elem"
                )
            )
        }

        startIdx = 0
        isFilterChange = true

        getListFromServer()
    }

    /**
     * Flags isShortToken on the request. On success it stores the returned message and token, then
     * runs item against itemData only when item is non-empty; on error it hides the spinner and
     * shows a toast.
     */
    private fun getUserInfo(itemData: Map<*, *>, item: Map<*, *> = mapOf<String, Any?>(), isBlock: Boolean = false) {
        val callUserInfoJson = JSONObject()
        callUserInfoJson.put("isShortToken", true)
        // The callbacks update views, so they are observed on the main thread.
        HttpAppClient.getAppInstance().requestGetUserInfo(
            "Bearer $token",
            callUserInfoJson, appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { responseData ->
                    this.binding.loading.loading.visibility = View.GONE
                    if (isOhmyapp()) {
                        // The ohmy slots receive the data only when isOhmyapp() is true and
                        // ohmyServiceUrl is blank; every other case writes the general userInfo
                        // and token.
                        if (appOption.ohmyServiceUrl!!.isBlank()) {
                            appOption.ohmyUserInfo = responseData.message
                            appOption.ohmyToken = responseData.accessToken
                        } else {
                            appOption.userInfo = responseData.message
                            appOption.token = responseData.accessToken
                        }
                    } else {
                        appOption.userInfo = responseData.message
                        appOption.token = responseData.accessToken
                    }

                    token = responseData.accessToken
                    baseUserInfo = responseData.message.toJsonObject()

                    if (item.isNotEmpty()) {
                        // The cast is unchecked, so at runtime any Map passes it here.
                        @Suppress("UNCHECKED_CAST")
                        action(item, 0, itemData as MutableMap<String, Any?>)
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * Picks the credential source from isOhmyapp(), then picks the request by checking
     * isAutoLogin, isSocialAutoLogin and isOhmyappAdminAutoLogin in that order. When none of the
     * three is true, the password login built first is the one sent.
     */
    private fun actionReLogin(itemData: Map<*, *>, item: Map<*, *> = mapOf<String, Any?>()) {
        val loginJson = if (isOhmyapp()) {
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
        val appInstance = HttpAppClient.getAppInstance()
        var loginRequest = appInstance.requestLogin(
            loginJson,
            appOption.sysLocale!!
        )
        // The request used depends on which kind of auto login is stored
        if (appOption.isAutoLogin!!) {
            loginRequest = appInstance.requestLogin(
                loginJson,
                appOption.sysLocale!!
            )
        } else if (appOption.isSocialAutoLogin!!) {
            // Social login identifies the user by social id, email and social type rather than a
            // password.
            val loginSnsJson = if (isOhmyapp()) {
                JSONObject(
                    mapOf(
                        "userId" to appOption.ohmySocialId,
                        "email" to appOption.ohmyLoginId,
                        "socialType" to appOption.ohmySocialType,
                        "isShortToken" to true
                    )
                )
            } else {
                JSONObject(
                    mapOf(
                        "userId" to appOption.socialId,
                        "email" to appOption.loginId,
                        "socialType" to appOption.socialType,
                        "registerType" to appOption.registerType,
                        "isShortToken" to true
                    )
                )
            }
            loginRequest = appInstance.requestSnsLogin(
                loginSnsJson,
                appOption.sysLocale!!
            )
        } else if (appOption.isOhmyappAdminAutoLogin!!) {
            // Admin auto login sends the stored ohmyToken as a bearer token together with
            // ohmyServiceId instead of credentials.
            val accessToken = "Bearer ${appOption.ohmyToken}"
            loginRequest = appInstance.requestOhmyappLogin(
                accessToken,
                appOption.ohmyServiceId!!,
                appOption.sysLocale!!
            )
        }
        loginRequest.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = { responseData ->
                    this.binding.loading.loading.visibility = View.GONE
                    if (responseData.code == 1) {
                        if (isOhmyapp()) {
                            if (appOption.ohmyServiceUrl!!.isBlank()) {
                                appOption.ohmyUserInfo = responseData.message
                                appOption.ohmyToken = responseData.accessToken
                            } else {
                                appOption.userInfo = responseData.message
                                appOption.token = responseData.accessToken
                            }
                        } else {
                            appOption.userInfo = responseData.message
                            appOption.token = responseData.accessToken
                        }
                        token = responseData.accessToken
                        baseUserInfo = responseData.message.toJsonObject()
                        // Parses the message text as JSON and reads _id as a BSON ObjectId,
                        // storing its hex string; a missing or non-ObjectId _id throws inside
                        // onSuccess.
                        appOption.userIndex = JsonObject(responseData.message.toString())
                            .toBsonDocument()["_id"]!!.asObjectId().value.toString()

                        if (item.isNotEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            action(item, 0, itemData as MutableMap<String, Any?>)
                        }
                    } else {
                        val msg = resources.getString(R.string.msg_error_server)
                        showAlert(msg)
                    }
                }
            )
            .addTo(disposable)
    }

    /**
     * The spinner stays visible until either callback hides it. A missing collectionName or
     * eventType is sent as the text "null".
     */
    private fun eventFlow(item: Map<*, *>, itemData: Map<*, *>) {
        this.binding.loading.loading.visibility = View.VISIBLE
        val eventJSON = eventFlowDocument(
            item, itemData, preDocument, inputData, postDocument = postDocument
        )
        HttpAppClient.getAppInstance().requestCustomEventFlow(
            "Bearer ${token}", "${item["collectionName"]}", "${item["eventType"]}",
            JSONObject(eventJSON), appOption.sysLocale!!
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    this.binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    this.binding.loading.loading.visibility = View.GONE
                    if (it.containsKey("action")) {
                        // The `!!` and the cast throw if action is present but null or not a map.
                        val action = it["action"]!! as Map<*, *>
                        @Suppress("UNCHECKED_CAST")
                        action(action, 0, itemData as MutableMap<String, Any?>)

                    } else if (it.containsKey("custom")) {
                        val customMap = it["custom"] as Map<*, *>
                        // A custom object without an action key is ignored.
                        if (customMap.containsKey("action")) {
                            val action = customMap["action"]!! as Map<*, *>
                            @Suppress("UNCHECKED_CAST")
                            action(action, 0, itemData as MutableMap<String, Any?>)
                        }
                    } else if (it.containsKey("code") && it.containsKey("message")) {
                        showAlert("${it["message"]}")
                    }
                }
            )
            .addTo(disposable)
    }

    /*
     * Builds a short share link for a feed item and hands it to the system share sheet. shareAction
     * starts from the item's url and optional customParam. It resolves each parameter through
     * getDataReturn against the item data and the fragment's pre, input and post document maps, and
     * appends the results as a query string. It then requests a short link whose prefix, platform
     * settings and social preview come from the item or fall back to appOption. stringDataReturn fills
     * userInfo placeholders in preview text, and createCustomQuery rewrites strings and keys
     * recursively.
     */

    // Builds a short dynamic link for the item and opens the share chooser with it.
    private fun shareAction(item: Map<*, *>, itemData: Map<*, *>) {
        var url = item["url"].toString()
        // customParam takes one of two forms. An action map becomes plain query parameters, and an
        // eventFlow map becomes dotted documentJson parameters. When both are present, action
        // wins.
        if (item.containsKey("customParam")) {
            val cParam = item["customParam"] as Map<String, Any>
            if (cParam.containsKey("action")) {
                url += "?"
                (cParam["action"] as Map<String, Any>).forEach { (key, value) ->
                    val query =
                        getDataReturn(itemData, value, preDocument, inputData, postDocument = postDocument)
                    // For map results, any key containing _docTimeline is dropped before the map's
                    // string form goes into the query.
                    val filterQuery = if (query is Map<*, *>) {
                        query.toMapAny().filter { !it.key.contains("_docTimeline") }
                    } else {
                        query
                    }
                    url += "$key=${Uri.encode(filterQuery.toString())}&"
                }
                // Drops the trailing character added by the loop. For action {a: x, b: y}
                // resolving to 1 and 2, the url ends "?a=1&b=2". If action is empty, the removed
                // character is the "?" itself.
                url = url.removeRange(url.lastIndex, url.lastIndex + 1)
            } else if (cParam.containsKey("eventFlow")) {
                val eFlow = cParam["eventFlow"] as Map<String, Any>
                var urlParams = ""
                if (eFlow.containsKey("documentJson")) {
                    val json = eFlow["documentJson"] as Map<String, Any>
                    json.filter { true }.forEach { (key, value) ->
                        if (key == "receiveData") {
                            (value as Map<String, Any>).filter { true }.forEach { (docKey, docValue) ->
                                val returnValue = getDataReturn(itemData, docValue, preDocument, inputData, postDocument = postDocument)
                                // Each receiveData entry becomes its own parameter, for example id
                                // resolving to 5 gives "&documentJson.receiveData.id=5".
                                urlParams += "&documentJson.receiveData.$docKey=${Uri.encode(returnValue.toString())}"
                            }
                        } else {
                            var result = ""
                            // The value is built only from the pieces findBracketTextByPattern
                            // returns, each resolved and appended in order.
                            findBracketTextByPattern(value.toString()).forEach { bracketItem ->
                                result += getDataReturn(itemData, bracketItem, preDocument, inputData, postDocument = postDocument)
                            }
                            urlParams += "&documentJson.$key=${Uri.encode(result)}"
                        }
                    }
                }
                // urlParams already starts with "&", so it joins directly after collectionName.
                // For example:
                // "?type=eventFlow&eventType=open&collectionName=posts&documentJson.receiveData.id=5".
                url += "?type=eventFlow&eventType=${eFlow["eventType"]}&collectionName=${eFlow["collectionName"]}$urlParams"
            }
        }

        // The builder block only configures the request. The short link arrives asynchronously in
        // the success or failure listener below.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            link = url.toUri()
            // The fixed prefix is used only when isOhmyapp passes and both service URL and token
            // are non-blank. Because && short-circuits, those two values must be non-null only
            // when isOhmyapp is true, or !! throws. Otherwise the prefix is built from the item's
            // prefix value.
            val prefix =
                if (requireActivity().packageName.isOhmyapp() && appOption.ohmyServiceUrl!!.isNotBlank() && appOption.ohmyToken!!.isNotBlank()) {
                    "https://links.example"
                } else {
                    "https://${item["prefix"]}.page.link"
                }
            domainUriPrefix = prefix

            // Without aosPackageName, the link targets the running app's own package.
            val aosPackageName =
                if (item.containsKey("aosPackageName")) item["aosPackageName"].toString() else requireActivity().packageName
            androidParameters(aosPackageName) {
            }
            val iosBundleId =
                if (item.containsKey("iosBundleId")) item["iosBundleId"].toString() else appOption.iosBundleId!!
            iosParameters(iosBundleId) {
                val iosAppStoreId =
                    if (item.containsKey("iosStoreId")) item["iosStoreId"].toString() else appOption.iosAppStoreId!!
                appStoreId = iosAppStoreId
                val iosMinVersion =
                    if (item.containsKey("iosMinVersion")) item["iosMinVersion"].toString() else appOption.iosMinVersion!!
                minimumVersion = iosMinVersion

            }
            navigationInfoParameters {
                // Forced redirect sends users straight to the app or store rather than through an
                // interstitial preview page.
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {
                title =
                    if (item.containsKey("title")) stringDataReturn(item["title"].toString()) else resources.getString(
                        R.string.str_do_share
                    )
                if (item.containsKey("description")) {
                    description = stringDataReturn(item["description"].toString())
                }

                if (item.containsKey("imageUrl")) {
                    var imgUrl = item["imageUrl"].toString()
                    // Only the text between the first "${" and the first "}" is kept, so
                    // "${user.photo}" becomes the lookup key "user.photo".
                    if (imgUrl.contains("\${")) {
                        imgUrl = imgUrl.substring(
                            imgUrl.indexOf("\${") + 2, imgUrl.indexOf("}")
                        )
                    }

                    val sendImage =
                        getDataReturn(itemData, imgUrl, preDocument, inputData, postDocument = postDocument).run {
                            // The value is treated as a list when its class simple name contains
                            // List. Then, if the first element has a path key, that path is used,
                            // so [{path: "img/a.png"}] gives "img/a.png". Every other value,
                            // including null, is turned into a string.
                            if (this != null && this.javaClass.simpleName != null && this.javaClass.simpleName.contains(
                                    "List"
                                )
                            ) {
                                if ((this as List<*>).isNotEmpty()) {
                                    if ((this[0] as? Map<*, *>)?.containsKey("path") == true) {
                                        (this[0] as Map<*,*>)["path"].toString()
                                    } else {
                                        this.toString()
                                    }
                                } else {
                                    this.toString()
                                }
                            } else {
                                this.toString()
                            }
                        }

                    imageUrl = if (sendImage.contains("http")) {
                        sendImage.toUri()
                    } else {
                        "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${sendImage}".toUri()
                    }
                }
            }
        }.addOnSuccessListener {
            if (!isAdded) return@addOnSuccessListener
            // Both branches send the short link as plain text through a chooser titled with the
            // share string.
            if (item["type"] == "share") {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.shortLink.toString())
                }
                startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.str_do_share)
                    )
                )
            } else {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.shortLink.toString())
                }
                startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.str_do_share)
                    )
                )
            }
        }.addOnFailureListener {
            if (!isAdded) return@addOnFailureListener
            // The alert's subscription joins the fragment's disposable container so it is released
            // with the fragment's other subscriptions; the stack trace is logged as well.
            requireActivity().showAlertDialog(
                resources.getString(R.string.msg_notification),
                resources.getString(R.string.msg_link_fail),
                resources.getString(R.string.str_ok)
            ).toObservable().subscribe().addTo(disposable)
            Log.e("BasicFragment", "FailureListener: ${it.stackTraceToString()}")
        }
        return
    }

    /**
     * Text without "${" is returned unchanged. Placeholders mentioning userInfo are looked up in
     * baseUserInfo. Any other placeholder is replaced with an empty string.
     */
    private fun stringDataReturn(stringValue: String): String {
        return if (stringValue.contains("\${")) {
            var relStringValue = stringValue
            findBracketTextByPattern(stringValue).forEach { bracketItem ->
                val value = if (bracketItem.contains("userInfo")) {
                    // baseUserInfo's string form is parsed by Jackson into a map for each
                    // placeholder. Any parse or lookup exception turns that placeholder into "".
                    // For example, "Hi ${userInfo.name}" with name A gives "Hi A".
                    try {
                        dataReturn(
                            itemData = ObjectMapper().readValue(
                                baseUserInfo.toString(),
                                MutableMap::class.java
                            ) as MutableMap<String, Any>,
                            itemId = bracketItem
                        ).toString()
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
                relStringValue = relStringValue.replace("\${$bracketItem}", value)
            }

            relStringValue
        } else {
            stringValue
        }
    }

    // Strips "?" and turns "#" into "$" in strings and map keys, recursing into maps and lists.
    private fun createCustomQuery(item: Any?): Any? {
        // A null input returns null.
        item?.let { result ->
            if (result.javaClass.simpleName == "String") {
                // Only one rule applies per string, and "?" is checked first, so "a?#" becomes
                // "a#". In the "#" rule, "\\$" is a literal dollar sign, so "a#b" becomes "a$b".
                return when {
                    result.toString().contains("?") -> {
                        result.toString().replace("?", "")
                    }

                    result.toString().contains("#") -> {
                        result.toString().replace("[#]".toRegex(), "\\$")
                    }

                    else -> {
                        result.toString().replace(result.toString(), result.toString())
                    }
                };
            } else {
                if (result.javaClass.simpleName.contains(("Map"))) {
                    return (result as MutableMap<String, Any>).mapKeys { f ->
                        when {
                            // The rule is chosen from the whole map's string form, not from each
                            // key. If any key or value anywhere in the map contains "?", every key
                            // has "?" removed. Values are then rewritten recursively.
                            result.toString().contains("?") -> {
                                f.key.replace("?", "")
                            }

                            result.toString().contains("#") -> {
                                f.key.replace("[#]".toRegex(), "\\$")
                            }

                            else -> {
                                f.key.replace(f.key, f.key)
                            }
                        }
                    }.mapValues { f -> createCustomQuery(f.value) }

                } else if (result.javaClass.simpleName.contains("List")) {
                    // List elements are rewritten recursively into a new list. Other types fall
                    // through and are returned as they are.
                    val array = ArrayList<Any?>();
                    (result as List<*>).forEach { item ->
                        array.add(createCustomQuery(item));
                    };
                    return array;
                } else {
                    return item;
                }
            }
        }
        return null;
    }

    /*
     * Builds an aggregation pipeline for a feed list from metaData and the current paging, sort and
     * filter state, sends it to the server and passes the result to bindData. getListFromServer reads
     * the fields as shared state. startIdx pages the list, orderList overrides the default sort,
     * isLike switches to the like endpoint, and isMy and metaCode shape the magazine filter. The
     * input, pre, post and root maps feed the filter, lookup and variable utilities. metaCode and
     * metaData must be assigned before the first call. For the magazine feed the call also wires two
     * filter buttons, whose clicks reset paging and call the method again.
     */

    // 목록 데이터 가져오기
    fun getListFromServer() {
        // During a pull-to-refresh the refresh spinner already shows progress, so the full-screen
        // loader is shown only otherwise.
        if (!binding.lyRefresh.isRefreshing) {
            binding.loading.loading.visibility = View.VISIBLE
        }

        // make query and sub query

        // These are unchecked casts, and a missing appMeta or a missing list meta entry makes them
        // throw.
        val appMeta: Map<String, Any?> = metaData["appMeta"] as Map<String, Any?>

        val listMeta: Map<String, Any?> =
            appMeta[if (findByMeta.isNotEmpty()) findByMeta else "listMeta"] as Map<String, Any?>


        // Every pipeline carries paging. With startIdx 200 the server skips 200 documents and
        // returns at most the next 200.
        val document = mutableMapOf<String, Any?>(
            "\$skip" to startIdx,
            "\$limit" to 200,
        )

        val sort = ohmySortUtil(
            metaData = metaData,
            findByMeta = if (findByMeta.isNotEmpty()) findByMeta else "listMeta"
        ).toMutableMap()

        // 사용자 지정 정렬
        if (orderList.isNotEmpty()) {
            // A user-chosen order replaces the default sort entirely. For example, [{id: price,
            // method: desc}, {id: name, method: asc}] yields price -1 and name 1. Entries whose
            // method is neither asc nor desc add nothing.
            sort.clear()
            orderList.forEach {
                if (it["method"] == "asc") {
                    sort[it["id"].toString()] = 1
                } else if (it["method"] == "desc") {
                    sort[it["id"].toString()] = -1
                }
            }
        }

        // 필터 대상 데이터들
        val filterData = ohmyFilterUtil(
            metaData = metaData,
            inputData = inputData,
            preDocument = preDocument,
            postDocument = postDocument,
            searchItem = searchItemList,
            findByMeta = findByMeta
        )

        // 정렬 설정
        if (sort.isNotEmpty()) {
            // When no sort key remains, the pipeline has no $sort stage.
            document["\$sort"] = sort
        }

        // A plain list opened with projectField asks only for those fields.
        if (this is OhmyBasicFragment && projectField.isNotEmpty()) {
            document["\$project"] = projectField.associateWith { 1 }
        }

        // 필터 실행
        if (filterData.isNotEmpty()) {
            // Both branches wrap all filter conditions in a single $and.
            if (isLike) {
                document["\$documentMatch"] = mapOf("\$and" to filterData)
            } else {
                document["\$match"] = mapOf("\$and" to filterData)
            }
        }

        // 매거진 인경우 필터람과 등록한 대상 추가
        if (metaCode == "magazine") {
            binding.tvMagazineFilterAll.visibility = View.VISIBLE
            binding.tvMagazineFilterMy.visibility = View.VISIBLE

            // The current user's id is parsed from the _id string of the base user info. It is
            // compared with _createUser._id so the user's own items can always be matched.
            val createUserId =
                JSONObject(getBaseUserInfo().getString("_id"))
            // This local list shadows the general filter. The magazine $match written below
            // replaces any $match set from the general filter above.
            val filterData = mutableListOf<Map<*, *>>()

            // Public magazines must come from a creator with designerStatus 1 and have
            // _documentStatus 1.
            filterData.add(
                mapOf(
                    "_createUser.designerStatus" to mapOf("\$eq" to "1"),
                    "_documentStatus" to mapOf("\$eq" to "1")
                )
            )

            // Blocked users are read only when a token is present. Each blocked entry adds one $ne
            // condition on the creator id, so two blocked users add two conditions.
            if (getToken()!!.isNotBlank()) {
                try {
                    val mapper = ObjectMapper()
                    val map: Map<*, *> =
                        mapper.readValue(getBaseUserInfo().toString(), Map::class.java)
                    if (map.containsKey("blockedUsers")) {
                        val blocked = map["blockedUsers"] as List<Map<*, *>>

                        blocked.forEach {
                            filterData.add(
                                mapOf(
                                    "_createUser._id" to mapOf(
                                        "\$ne" to it["_id"],
                                    ),
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // On a parse failure the error is logged and the list is built without block
                    // conditions.
                    Log.e(
                        "BasicFragment",
                        e.stackTraceToString(),
                    )
                }
            }

            // Each click restyles both buttons so the chosen one looks selected, resets paging and
            // reloads. The subscription is kept in the fragment's disposable.
            magazineFilterAllClick?.dispose()
            magazineFilterMyClick?.dispose()
            binding.tvMagazineFilterAll
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.tvMagazineFilterAll.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_dark_gray_8
                    )
                    binding.tvMagazineFilterAll.setTextAppearance(
                        R.style.Text_BaseM3_14_Medium
                    )
                    binding.tvMagazineFilterMy.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_light_gray8
                    )
                    binding.tvMagazineFilterMy.setTextAppearance(
                        R.style.Text_Base_14_Medium
                    )

                    this.startIdx = 0
                    isMy = false
                    getListFromServer()
                }
                .also { magazineFilterAllClick = it }
                .addTo(getDisposable())

            binding.tvMagazineFilterMy
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.tvMagazineFilterAll.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_light_gray8
                    )
                    binding.tvMagazineFilterAll.setTextAppearance(
                        R.style.Text_Base_14_Medium
                    )
                    binding.tvMagazineFilterMy.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.box_rounded_dark_gray_8
                    )
                    binding.tvMagazineFilterMy.setTextAppearance(
                        R.style.Text_BaseM3_14_Medium
                    )

                    this.startIdx = 0
                    isMy = true
                    getListFromServer()
                }
                .also { magazineFilterMyClick = it }
                .addTo(getDisposable())

            // In the all view, an $or admits public items passing the magazine conditions or any
            // item the user created. In the my view, only the user's own items match.
            if (!isMy) {
                document["\$match"] = mapOf(
                    "\$or" to listOf(
                        mapOf(
                            "\$and" to filterData,
                        ),
                        mapOf(
                            "_createUser._id" to mapOf(
                                "\$eq" to createUserId
                            ),
                        ),
                    )
                )
            } else {
                document["\$match"] = mapOf(
                    "\$and" to listOf(
                        mapOf(
                            "_createUser._id" to mapOf(
                                "\$eq" to createUserId
                            ),
                        ),
                    )
                )
            }
        } else {
            binding.tvMagazineFilterAll.visibility = View.GONE
            binding.tvMagazineFilterMy.visibility = View.GONE
        }

        // The groupSort list from listMeta is turned into one sort map, which is sent as a
        // one-element list.
        if (listMeta.containsKey("groupSort")) {
            val groupSort = listMeta["groupSort"] as List<Map<*, *>>

            val sort = ohmyCoustomSortUtil(groupSort)

            if (sort.isNotEmpty()) {
                document["\$groupSort"] = listOf(sort)
            }
        }

        // 조인 필터 실행
        if (listMeta.containsKey("lookup") && document.isNotEmpty()) {
            val data = listMeta["lookup"] as List<Map<*, *>>
            // Lookup stages are built from the same pre, input and post data that the filter uses.
            val lookback = ohmyLookupUtil(
                lookup = data,
                preDocument = preDocument,
                inputData = inputData,
                postDocument = postDocument,
            )

            if (lookback.isNotEmpty()) {
                // When lookups exist, the group sort key is overwritten with Rhino's Undefined
                // instance rather than removed. As a result, $groupSort no longer holds the list
                // set above.
                document["\$groupSort"] = Undefined.instance
                document["\$lookups"] = lookback
            }
        }

        // 그룹 필터 실행
        if (listMeta.containsKey("group")) {
            // This is an unchecked cast, and a group entry that is not a map throws.
            val data = listMeta["group"] as MutableMap<String, Any?>
            val group = ohmyGroupUtil(data)
            if (group.isNotEmpty()) {
                document["\$group"] = group
            }
        }

        var strPipeline: JSONObject? = null

        strPipeline = JSONObject(
            mapOf(
                "pipeline" to document,
            )
        )

        val requestData: JSONObject

        // Like requests wrap the same pipeline and add component _like. Otherwise the body is just
        // {pipeline: document}.
        if (isLike) {
            requestData = JSONObject(
                mapOf(
                    "pipeline" to document,
                    "component" to "_like",
                )
            )
        } else {
            requestData = strPipeline
        }

        // 목록 데이터 요청
        val appInstance = HttpAppClient.appInstance

        // A customQuery in listMeta takes precedence over the like and feed endpoints. The
        // pipeline built above is not sent; only the query string goes out, under aggregate.
        val request = if (listMeta.containsKey("customQuery")) {
            // 커스텀 쿼리의 변수 치환
            var query = listMeta["customQuery"].toString()
            // ${skip} is filled first with the current field value. With startIdx 400, that token
            // becomes 400 before any other variable is resolved.
            if (query.contains("\${skip}")) {
                query = query.replace("\${skip}", this.startIdx.toString())
            }
            if (query.contains("\${")) {
                // Each ${...} token found in the query is resolved in turn by getVarText, which
                // receives preDocument twice, two empty maps, and the input, post and root data.
                // Each replacement feeds the next one.
                findBracketTextByPattern(query).forEach {
                    query = getVarText(
                        query,
                        it,
                        preDocument,
                        emptyMap<String, Any?>(),
                        emptyMap(),
                        preDocument,
                        inputData,
                        postDocument = postDocument,
                        rootData = rootData,
                    )
                }
            }
            appInstance.requestCustomQuery(
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                JSONObject(mapOf("aggregate" to query)),
                getAppOption().sysLocale!!,
            )
        } else if (isLike) {
            // The token is sent as a bearer header in the like request.
            appInstance.requestFeedDataForLikeFilter(
                "Bearer ${getToken()}",
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        } else if (getToken()!!.isNotBlank()) {
            // This authenticated feed call is used for a non-blank token; the !! makes a null
            // token throw.
            appInstance.requestFeedData(
                "Bearer ${getToken()}",
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        } else {
            // This variant makes the same feed request without the authorization argument.
            appInstance.requestFeedData(
                metaCode,
                getMap(metaData["documentMeta"])["collection"].toString(),
                requestData,
                getAppOption().sysLocale!!,
            )
        }

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are updated. The subscription is tied to the fragment's disposable.
        request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { error ->
                    isLoadingMore = false
                    binding.loading.loading.visibility = View.GONE
                    binding.lyRefresh.isRefreshing = false
                    Log.e(
                        "BasicFragment",
                        error.stackTraceToString()
                    )
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
                onSuccess = { result ->
                    isLoadingMore = false
                    binding.loading.loading.visibility = View.GONE

                    if (getAppOption().metaVersion!!.isNotBlank() && getAppOption().metaVersion!! == result.metaVersion.toString()) {
                        // The stored meta version matches the server's, so the result is bound
                        // directly.
                        bindData(result)
                    } else {
                        // Otherwise the server's version is stored when present, getMetaList is
                        // called, and then the result is bound. A blank stored version always
                        // takes this path.
                        if (result.metaVersion != null) {
                            getAppOption().metaVersion =
                                result.metaVersion!!
                        }
                        getMetaList()
                        bindData(result)
                    }
                },
            )
            .addTo(getDisposable())
    }

    /*
     * Binds paged feed results from a metadata-driven list into a RecyclerView adapter and chooses an
     * empty state when nothing remains. bindData reads the appMeta entry picked by findByMeta and
     * regroups each page under category header rows. It then submits the list and records the paging
     * state in startIdx and isLast. When the list is empty, the same meta entry decides between a
     * custom empty list, an image, or a title and subtitle message. A page bound while startIdx is 0
     * replaces the list instead of extending it.
     */

    // Merges a fetched page into the list, grouped under the main category headers,
    // and shows the configured empty state when nothing is left to display.
    private fun bindData(result: FeedDataList) {
        val authMap = getMap(metaData["appMeta"])
        // The cast throws if the chosen key is missing from appMeta.
        val authMapTmp = authMap[findByMeta.ifEmpty { "listMeta" }] as Map<*, *>
        if (startIdx == 0) list.clear()
        // Drops held rows that equal rows of the incoming page, so a refetched row is not listed
        // twice.
        list.removeIf { result.data.contains(it) }
        val resultListTmp: MutableList<Map<*, *>> = mutableListOf()
        // Without a mainCategory entry, the category feed adds none of the page's rows; the plain
        // list adds them as they come.
        when {
            authMapTmp.containsKey("mainCategory") -> {
                mainSearch.clear()
                // Only the first mainCategory entry is used; its "id" names the row field that
                // holds the category code.
                val mainOptionMap = authMapTmp["mainCategory"].toListOfMaps()[0].toMapAny()
                val search = mainOptionMap["lego"].toMapAny()["dataCodes"].toListOfMaps()
                mainSearch.addAll(search)
                // Maps each code to its position, e.g. codes [A, B] give {A: 0, B: 1}; this throws
                // if a code entry lacks "_code".
                val mainSearchMap = mainSearch.mapIndexed { index, stringAnyMap -> Pair(stringAnyMap["_code"]!!, index) }.toMap()
                val resultTmp =
                    result.data.sortedBy { mainSearchMap[it[mainOptionMap["id"]]] }

                // For codes [A, B, C] with rows only for A and C, this emits header A at position
                // 0, A's rows, an underline, then header C at position 2, C's rows and an
                // underline; codes without rows emit nothing, and rows whose code is not listed
                // are dropped. Rows of a code whose header an earlier page already listed go in
                // before that header's underline.
                mainSearch.forEachIndexed { index, map ->
                    val subListTmp =
                        resultTmp.filter { it[mainOptionMap["id"]] == map["_code"] }
                    if (subListTmp.isNotEmpty()) {
                        val headerIdx = list.indexOfFirst { it.containsKey("categoryTitle") && it["_code"] == map["_code"] }
                        if (headerIdx >= 0) {
                            val lineIdx = list.drop(headerIdx).indexOfFirst { it.containsKey("categoryUnderLine") } + headerIdx
                            list.addAll(lineIdx, subListTmp.toListOfMaps())
                        } else {
                            resultListTmp.add(
                                mapOf(
                                    "categoryTitle" to map["_name"], "_code" to map["_code"], "position" to index
                                )
                            )
                            resultListTmp.addAll(subListTmp.toListOfMaps())
                            resultListTmp.add(mapOf("categoryUnderLine" to true))
                        }
                    }
                }
            }
            this is OhmyBasicFragment -> resultListTmp.addAll(result.data)
        }
        list.addAll(resultListTmp)
        // Rows flagged with "isDelete" are removed after grouping, whatever the flag's value.
        list.removeIf { it.containsKey("isDelete") }
        startIdx = list.count { !it.containsKey("categoryTitle") && !it.containsKey("categoryUnderLine") }
        try {
            // Compares the data row count, without header and underline rows, against recordsTotal;
            // if the conversion throws, the error is logged and isLast keeps its old value.
            isLast = startIdx >= result.recordsTotal.toInt()
        } catch (e: Exception) {
            Log.e("BasicFragment", e.stackTraceToString())
        }
        isFilterChange = false
        viewAdapter.submitList(list.toListOfMaps())
        when {
            (list.isEmpty()) -> {
                val emptyView = getMap((metaData["appMeta"] as Map<*, *>)[findByMeta.ifEmpty { "listMeta" }])
                when {
                    // customEmptyView wins over emptyView, and a new adapter is built each time
                    // the list comes back empty.
                    emptyView.containsKey("customEmptyView") -> {
                        binding.rvEmptyViewList.visibility = View.VISIBLE
                        val emptyListData = getList(emptyView["customEmptyView"])
                        emptyViewAdapter = OhmyBasicMultiAdapter(
                            requireActivity(), metaCode, emptyListData, this.disposable, this, preDocument,
                            lifecyle = this.lifecycle, postDocument = postDocument
                        )
                        emptyViewManager = LinearLayoutManager(requireActivity() as Context)
                        binding.rvEmptyViewList.apply {
                            layoutManager = emptyViewManager
                            adapter = (emptyViewAdapter as OhmyBasicMultiAdapter)
                        }
                        (emptyViewAdapter as OhmyBasicMultiAdapter).notifyDataSetChanged()
                    }

                    emptyView.containsKey("emptyView") -> {
                        val emptyViewContent = getMap(emptyView["emptyView"])
                        when {
                            // An image wins over the message keys; its URL is the configured
                            // service host plus "/" when that is non-blank, otherwise a fixed
                            // host, followed by the image path.
                            emptyViewContent.containsKey("image") -> {
                                binding.ivEmpty.visibility = View.VISIBLE
                                Glide.with(requireActivity())
                                    .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "app.service.example/"}${emptyViewContent["image"]}")
                                    .into(binding.ivEmpty)
                            }

                            // "massage" is checked before "message", and both fill the title and
                            // subtitle; a missing value shows as the text "null".
                            emptyViewContent.containsKey("massage") -> {
                                val massageData = getMap(emptyViewContent["massage"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }

                            emptyViewContent.containsKey("message") -> {
                                val massageData = getMap(emptyViewContent["message"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }

                            emptyViewContent.containsKey("message") -> {
                                val massageData = getMap(emptyViewContent["message"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }
                        }
                    }
                }
            }

            else -> {
                // A non-empty list hides all three empty-state views.
                binding.ivEmpty.visibility = View.GONE
                binding.lyEmptyMassage.root.visibility = View.GONE
                binding.rvEmptyViewList.visibility = View.GONE
            }
        }
        // The loading view and pull-to-refresh are stopped whatever branch ran.
        binding.loading.loading.visibility = View.GONE
        binding.lyRefresh.isRefreshing = false
    }

    /*
     * Reacts to a chain event by finding every configured element whose chain "receive" list has an
     * entry with the event's key, then redrawing that element. The screen metadata comes from
     * metaData's appMeta, under findByMeta when it is set and under listMeta otherwise. The
     * floatingItem, search and items lists from that metadata, plus the separately held headerList,
     * are scanned in a fixed order: floating, header, search, items. Each match pushes the shared
     * inputData into the owning adapter and asks it to redraw, and a list is skipped while its
     * RecyclerView is computing layout. One case differs: a timeJump action aimed at a floating
     * youtube element converts an h:mm:ss value to seconds and hands that to the floating adapter
     * instead of redrawing.
     */

    // Handles a chain event: walks the floating, header, search and item lists and refreshes the matching adapters.
    private fun chain(chain: Map<*, *>, position: Int = 0, value: Any? = null) {
        // These are unchecked casts, so a missing appMeta or a missing chosen entry throws here
        // before any list is scanned.
        var meta: Map<*, *> = if (findByMeta.isNotBlank()) {
            (metaData["appMeta"] as Map<*, *>)[findByMeta] as Map<*, *>
        } else {
            (metaData["appMeta"] as Map<*, *>)["listMeta"] as Map<*, *>
        }

        if (meta.containsKey("floatingItem") && meta["floatingItem"].toListOfMaps().isNotEmpty()) {
            // The floating layout is made visible whenever floating items exist, even if none of
            // them match this event.
            binding.lyFloating.visibility = View.VISIBLE
            meta["floatingItem"].toMutableListOfMutableMap().forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // RecyclerView throws IllegalStateException if notified
                                // mid-layout, so the event is dropped for this element rather than
                                // deferred.
                                if (!binding.rvFloating.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        if ((chain["chainAction"] as Map<*, *>)["type"] == "timeJump") {
                                            if (i.containsKey("lego")) {
                                                if ((i["lego"] as Map<*, *>)["name"] == "youtube") {
                                                    try {
                                                        val timekey = (chain["chainAction"] as Map<*, *>)["value"]
                                                        // A key containing a dot is passed to dataReturn
                                                        // together with the three document maps; otherwise
                                                        // the key is looked up directly in value.
                                                        val mtime = if (timekey.toString().contains(".")) dataReturn(value as Map<*, *>, timekey.toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString() else (value as Map<*, *>)[timekey].toString()
                                                        val matches = mtime.count { it == ':' }
                                                        // Only exactly two colons are accepted, so "05:30"
                                                        // is ignored, while "01:02:03" yields 1*3600 + 2*60
                                                        // + 3 = 3723 seconds.
                                                        if (matches == 2) {
                                                            val split = mtime.split(":")
                                                            // Non-numeric parts throw NumberFormatException,
                                                            // which the catch below handles.
                                                            val timelong = split[0].toInt() * 3600 + split[1].toInt() * 60 + split[2].toInt()
                                                            floatingViewAdapter.timeJump.set(timelong)
                                                        }
                                                    } catch (e: Exception) {
                                                        // Any cast or parse failure in the time jump is
                                                        // logged and swallowed, so the remaining lists are
                                                        // still processed.
                                                        Log.e("BasicFragment", e.stackTraceToString())
                                                    }
                                                }
                                            }
                                        } else {
                                            // Removes returnCount from the matched element's map
                                            // before the adapter redraws it.
                                            i.remove("returnCount")
                                            floatingViewAdapter.setInputData(inputData)
                                            // A caller position above -1 overrides the element's
                                            // own index. For example, with position -1 and a match
                                            // at index 2, item 2 is redrawn; with position 5, item
                                            // 5 is redrawn instead.
                                            floatingViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                        }
                                    } else {
                                        i.remove("returnCount")
                                        floatingViewAdapter.setInputData(inputData)
                                        floatingViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Header matches redraw the whole header adapter through notifyDataSetChanged, not a
        // single position.
        if (headerList.isNotEmpty()) {
            headerList.forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // This guard checks the floating list's layout state, not the
                                // header's.
                                if (!binding.rvFloating.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        // The action type is read but does not change the refresh here
                                        (chain["chainAction"] as Map<*, *>)["type"]
                                        (i as MutableMap<*, *>).remove("returnCount")
                                        (headerViewAdapter as OhmyHeaderAdapter).setInputData(inputData)
                                        (headerViewAdapter as OhmyHeaderAdapter).notifyDataSetChanged()
                                    } else {
                                        (i as MutableMap<*, *>).remove("returnCount")
                                        (headerViewAdapter as OhmyHeaderAdapter).setInputData(inputData)
                                        (headerViewAdapter as OhmyHeaderAdapter).notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The search list is optional, while the items list below is cast without a check, so a
        // missing items entry throws.
        if (meta.containsKey("search")) {
            (meta["search"] as List<MutableMap<*, *>>).forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // A match on a search element redraws only the search list, which
                                // is skipped while rvSearch is computing layout.
                                if (!binding.rvSearch.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        (chain["chainAction"] as Map<*, *>)["type"]
                                        i.remove("returnCount")
                                        searchViewAdapter.setInputData(inputData)
                                        // Same position rule as the floating list: a position of
                                        // -1 falls back to the search element's index.
                                        searchViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    } else {
                                        i.remove("returnCount")
                                        searchViewAdapter.setInputData(inputData)
                                        searchViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
        (meta["items"] as List<Map<*, *>>).forEachIndexed { index, i ->
            if (i.containsKey("chain")) {
                if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                    ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                        if (r["key"] == chain["key"]) {
                            // Matched list items are redrawn without removing returnCount, unlike
                            // the floating, header and search elements.
                            if (!binding.rvList.isComputingLayout) {
                                if (chain.containsKey("chainAction")) {
                                    val movieJump = chain["chainAction"] as Map<*, *>
                                    movieJump["type"]
                                    viewAdapter.setInputData(inputData)
                                    // The list adapter receives inputData before the redraw, so
                                    // the rebound item sees the current values.
                                    viewAdapter.notifyItemChanged(if (position > -1) position else index)
                                } else {
                                    viewAdapter.setInputData(inputData)
                                    viewAdapter.notifyItemChanged(if (position > -1) position else index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * A fragment that responds to taps on feed rows and to filter and search selections. A row tap
     * does one of three things: it returns the item to the calling activity, toggles it in a
     * multi-pick set, or opens a detail screen or a navigation action chosen by the row's meta. Every
     * filter or search callback first rebuilds the entries of searchItemList. It then resets startIdx
     * to 0, sets isFilterChange, and calls getListFromServer, in that order. A main search tap scrolls
     * rvList to the first row whose _code matches, centers the tapped position in rvMainSearch, and
     * keeps isScrolling true until one second after the list scroll ends.
     */

    override fun onRowFeedItemClick(
        item: Map<*, *>,
        meta: Map<*, *>,
        metaCode: String,
        position: Int
    ) {
        super.onRowFeedItemClick(item, meta, metaCode, position)
        // Single pick: the refDataId and the tapped item are written into the activity's own
        // launching intent, which is returned with result code 7000 before the activity finishes.
        // The item must be Serializable for the cast to succeed.
        if (isRef) {
            requireActivity().intent.putExtra("refDataId", refDataId)
            requireActivity().intent.putExtra("item", item as Serializable)
            requireActivity().setResult(REF_ITEM_CLICK_CODE, requireActivity().intent)
            requireActivity().finish()
        } else if (isRefMulti) {
            // Toggles membership. The payload passed to notifyItemChanged lets the adapter rebind
            // only the refMultiChecked state of that row, not the whole row.
            val check: Boolean = refMultiData.contains(item)
            if (check.not()) {
                refMultiData.add(item as MutableMap<String, Any?>)
                viewAdapter.notifyItemChanged(position, listOf(mapOf("refMultiChecked" to true)))
            } else {
                refMultiData.remove(item)
                viewAdapter.notifyItemChanged(position, listOf(mapOf("refMultiChecked" to false)))
            }
        } else {
            val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
            val appMeta = meta["appMeta"] as Map<*, *>
            // The definition key is findByMeta when it is set, otherwise "listMeta". For example,
            // findByMeta "" reads appMeta["listMeta"]. That entry must exist and be a map.
            val basicDef = appMeta.get(if (findByMeta.isEmpty()) "listMeta" else findByMeta) as Map<*, *>
            if (basicDef.containsKey("clickEvent")) {
                // A clickEvent of "push" goes to pushEvent. Any other value opens the detail
                // screen with the row's own metaCode and position.
                if (basicDef["clickEvent"] == "push") {
                    pushEvent(item, position)
                } else {
                    intent.putExtra("metaCode", metaCode)
                    intent.putExtra("position", position)
                    // DocumentObject.preDocument receives the tapped row just before the launch.
                    DocumentObject.preDocument = item as MutableMap<String, Any?>
                    val id = item.get("_id") as Map<*, *>
                    // The id comes from the "$oid" entry of _id. For example, {"_id": {"$oid":
                    // "abc"}} sends itemId "abc".
                    intent.putExtra("itemId", id["\$oid"].toString())
                    activityResult.launch(intent)
                }
            } else {
                // With no clickEvent, the detail screen opens only when appMeta has readMeta.
                // Otherwise the tap does nothing beyond the super call.
                if (appMeta.containsKey("readMeta")) {
                    intent.putExtra("metaCode", metaCode)
                    intent.putExtra("position", position)
                    DocumentObject.preDocument = item as MutableMap<String, Any?>
                    val id = item.get("_id") as Map<*, *>
                    intent.putExtra("itemId", id["\$oid"].toString())
                    activityResult.launch(intent)
                }
            }
        }
    }

    private fun pushEvent(item: Map<*, *>, position: Int) {
        // Dispatches on item["type"]. Any type other than "my", "tab" or "detail" does nothing.
        // Only the "tab" and "detail" branches catch and log their exceptions.
        when (item["type"]) {
            "my" -> {
                val activity = activity as MainActivity
                activity.replaceFragmentMy()
            }
            "tab" -> {
                try {
                    val activity = getActivity() as MainActivity
                    activity.replaceFragment(item["index"].toString().toDouble().toInt())
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
            "detail" -> {
                try {
                    val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
                    // Unlike a normal row tap, this uses the item's own metaCode and its
                    // detailObjectId instead of the row's _id.
                    intent.putExtra("metaCode", item["metaCode"].toString())
                    intent.putExtra("position", position)

                    val detailObjectId = item.get("detailObjectId") as Map<*, *>
                    intent.putExtra("itemId", detailObjectId["\$oid"].toString())
                    activityResult.launch(intent)
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
        }
    }

    /**
     * Stores the chosen main filter, then restarts from index 0 and reloads.
     */
    override fun onMainFilterItemClick(item: String) {
        super.onMainFilterItemClick(item)
        filter = item
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * For a lego with searchItems, every earlier single entry or OR group that references one of
     * its ids is removed. One OR group then applies the same selected value to all of those ids.
     * For example, ids a and b with "x" give {"or": [{a, x}, {b, x}]}.
     */
    override fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchLegoItemClick(item, selectedItem)
        val lego = item["lego"] as Map<*, *>
        if (lego.containsKey("searchItems")) {
            val searchItems = lego["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            // A plain lego replaces its own single entry, and filter keeps the raw selectedItem
            // rather than its string form.
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem
            searchItemList.add(itemMap)
        }
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Removes any OR group that contains this item's id, then adds one group with one entry per
     * selected value. For example, id c with ["x", "y"] gives {"or": [{c, x}, {c, y}]}. An empty
     * selection only clears the old group.
     */
    override fun onSearchMultiLegoItemClick(
        item: Map<*, *>,
        selectedItem: Any
    ) {
        super.onSearchMultiLegoItemClick(item, selectedItem)
        searchItemList.removeIf {
            if (it.containsKey("or")) {
                val or = it["or"] as List<Map<*, *>>
                if (or.isNotEmpty()) {
                    for (sor in or) {
                        if (sor["filterId"] == item["id"]) {
                            return@removeIf true
                        }
                    }
                }
                false
            } else {
                false
            }
        }
        val filterItems: List<String> = selectedItem.toListString()
        val itemOR: MutableList<Map<String, Any>> = mutableListOf()
        for (filterItem in filterItems) {
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = filterItem
            itemOR.add(itemMap)
        }
        // Skipping an empty group means that clearing every choice leaves no entry for this id.
        if (itemOR.isNotEmpty()) {
            searchItemList.add(
                mapOf("or" to itemOR)
            )
        }

        Log.e("BasicFragment", "sesesesese : $searchItemList");
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Rebuilds entries the same way as the two-argument overload, except that a plain entry stores
     * selectedItem as a string. It also records text-search positions before reloading.
     */
    override fun onSearchLegoItemClick(
        item: Map<*, *>,
        selectedItem: Any,
        position: Int
    ) {
        super.onSearchLegoItemClick(item, selectedItem, position)
        val lego = item["lego"] as Map<*, *>
        if (lego.containsKey("searchItems")) {
            val searchItems = lego["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem.toString()
            searchItemList.add(itemMap)
        }

        if (lego.containsKey("name") && lego["name"] == "textSearch") {
            textSearchPosition.add(position)
            isTextSearch = true
        }

        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Same rebuild as the lego callbacks, but searchItems is read directly from item instead of
     * from item["lego"].
     */
    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        if (item.containsKey("searchItems")) {
            val searchItems = item["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem
            searchItemList.add(itemMap)
        }
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Starts a CenterSmoothScroller on rvMainSearch so the target position ends up centered.
     * Nothing happens when no layout manager is attached.
     */
    fun scrollToCenterPosition(position: Int) {
        val context = binding.rvMainSearch.context
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.setTargetPosition(position)
        binding.rvMainSearch.layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onMainSearchItemClick(selectedItem: Any, position: Int) {
        super.onMainSearchItemClick(selectedItem, position)
        lastUpdatedCategoryCode = selectedItem.toString()
        isScrolling = true
        val handler = Handler()
        // The tapped value is matched against each row's _code by string. When no row matches,
        // neither list scrolls.
        val index = list.indexOfFirst { it["_code"] == lastUpdatedCategoryCode }
        if (index != -1) {
            // Position 0 expands the app bar. Any later position collapses it, with animation in
            // both cases.
            if (position > 0)
                binding.appBar.setExpanded(false, true)
            else
                binding.appBar.setExpanded(true, true)
            // The finish callback does not clear isScrolling right away. It posts the reset one
            // second later on this handler.
            val smoothScroller = MySmoothScroller(binding.rvList) {
                println("Scroll finished to position ")
                handler.postDelayed({
                    isScrolling = false
                }, 1000)
            }
            smoothScroller.targetPosition = index
            binding.rvList.layoutManager?.startSmoothScroll(smoothScroller)
            // The tab strip is centered on the tapped position at the same time as the list scroll
            // runs.
            scrollToCenterPosition(position)
        }
    }

    /*
     * Keeps the feed's active search filters and sort order, and refetches from the first page
     * whenever the user changes either; it also handles like and unlike taps on feed items. Filter
     * picks are stored in searchItemList either as single {filterId, filter} maps or as {or: [...]}
     * groups, and each handler first removes older entries for the same ids, so one id never has two
     * values. Every filter or order handler ends the same way: startIdx goes to 0, isFilterChange goes
     * to true, then getListFromServer is called. The like handler needs a non-blank token; it sends
     * like or disLike and then updates the cached item's "_docTimelineLike" counts in place, and
     * without a token it offers a login dialog instead.
     */

    override fun onSearchOrderItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        orderList.clear()
        // clear() runs before addAll(), so only the newly chosen order remains.
        orderList.addAll(selectedItem.toListOfMaps())
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {
        super.onSearchItemClick(item, selectedItem, position)

        // An item with "searchItems" applies the one selected value to several filter ids, joined
        // as an "or" group.
        if (item.containsKey("searchItems")) {
            // several search items are combined into one "or" filter
            val newSearchItem = item["searchItems"] as List<Map<*, *>>
            val temp = mutableListOf<Map<*, *>>()
            newSearchItem.forEach { search ->
                searchItemList.removeIf {
                    // Plain entries are matched by comparing stored filterId strings with the id
                    // turned into a string.
                    it["filterId"] == search["id"].toString()
                }
                // Also removes any whole "or" group that contains this id, so its other ids are
                // dropped with it.
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        or.any { orFilter -> orFilter["filterId"] == search["id"].toString() }
                    } else false
                }
                // Every id in the group gets the same selected value as its string form.
                temp.add(
                    mapOf(
                        "filterId" to
                                search["id"].toString(),
                        "filter" to selectedItem.toString()
                    )
                )
            }
            // Example: searchItems [{id:"a"}, {id:"b"}] with selection "x" adds {or:
            // [{filterId:"a", filter:"x"}, {filterId:"b", filter:"x"}]}; an empty searchItems list
            // adds {or: []}.
            searchItemList.add(
                mapOf(
                    "or" to temp
                )
            )
        } else {
            searchItemList.removeIf {
                // Any earlier value for this id is removed first, so there is at most one plain
                // entry per id.
                it["filterId"] == item["id"].toString()
            }
            searchItemList.add(
                mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString())
            )
        }
        if (item.containsKey("name")) {
            // Only items named "textSearch" record their position and set isTextSearch.
            if (item["name"] == "textSearch") {
                textSearchPosition.add(position)
                isTextSearch = true
            }
        }

        // Paging is reset and a refetch starts only after searchItemList has been updated.
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    override fun onSearchTextItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {
        super.onSearchTextItemClick(item, selectedItem, position)

        // Order of precedence: "searchItems" inside the nested "lego" map comes first, then a
        // top-level "searchItems", then the single-filter path.
        if (item.containsKey("lego") && (item["lego"] as Map<*, *>).containsKey("searchItems")) {
            val newSearchItem = (item["lego"] as Map<*, *>)["searchItems"] as List<Map<*, *>>

            val temp = mutableListOf<Map<*, *>>()
            newSearchItem.forEach { search ->
                searchItemList.removeIf {
                    it["filterId"] == search["id"].toString()
                }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        or.any { orFilter -> orFilter["filterId"] == search["id"].toString() }
                    } else false
                }
                temp.add(
                    mapOf(
                        "filterId" to
                                search["id"].toString(),
                        "filter" to selectedItem.toString()
                    )
                )
            }
            searchItemList.add(
                mapOf(
                    "or" to temp
                )
            )

        } else {
            // Same group handling as the lego branch, but it reads "searchItems" from the item
            // itself.
            if (item.containsKey("searchItems")) {
                val newSearchItem = item["searchItems"] as List<Map<*, *>>
                val temp = mutableListOf<Map<*, *>>()
                newSearchItem.forEach { search ->
                    searchItemList.removeIf {
                        it["filterId"] == search["id"].toString()
                    }
                    searchItemList.removeIf {
                        if (it.containsKey("or")) {
                            val or = it["or"] as List<Map<*, *>>
                            or.any { orFilter -> orFilter["filterId"] == search["id"].toString() }
                        } else false
                    }
                    temp.add(
                        mapOf(
                            "filterId" to
                                    search["id"].toString(),
                            "filter" to selectedItem.toString()
                        )
                    )
                }
                searchItemList.add(
                    mapOf(
                        "or" to temp
                    )
                )
            } else {
                // Single filter: the new value replaces any earlier one for this id.
                searchItemList.removeIf {
                    it["filterId"] == item["id"].toString()
                }

                searchItemList.add(
                    mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString())
                )
            }
        }

        if (item.containsKey("name")) {
            if (item["name"] == "textSearch") {
                textSearchPosition.add(position)
                isTextSearch = true
            }
        }

        // Same reset and refetch sequence as onSearchItemClick.
        startIdx = 0
        isFilterChange = true
        getListFromServer()

    }

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        metaCode: String,
        collectionName: String,
        like: Boolean,
        position: Int
    ) {
        super.onFeedItemLikeClick(item, itemData, metaCode, collectionName, like, position)
        val position = list.indexOfFirst { it["_id"] == itemData["_id"] }
        // The !! throws if getToken() returns null; a blank token leads to the login dialog below.
        val token = getToken()!!
        if (token.isNotBlank()) {

            // itemData is converted to a BSON document so that "_id" can be read as an ObjectId.
            val jsonObj = org.json.JSONObject(itemData)
            val doc = org.bson.json.JsonObject(jsonObj.toString()).toBsonDocument()
            val oid = doc.getObjectId("_id").value
            // The id is wrapped as extended JSON {"$oid": "<hex>"} before it is passed to like and
            // disLike.
            val oidObj = org.json.JSONObject(mapOf("\$oid" to oid.toString()))
            when (like) {
                true -> {
                    // An empty metaCode falls back to the fragment's own metaCode, and an empty
                    // collectionName falls back to metaData's documentMeta "collection".
                    like(
                        metaCode.ifEmpty { this.metaCode },
                        collectionName.ifEmpty { (metaData["documentMeta"] as Map<*, *>)["collection"].toString() },
                        oidObj,
                        disposable,
                        context = this.requireActivity()
                    )
                    // Setting myCount to value 1 marks the item as liked by this user; if the like
                    // map is missing, the exception is logged instead of thrown.
                    try {

                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                            this["myCount"] = mapOf("value" to 1)
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                    if (list[position].containsKey("_docTimelineLike")) {

                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey(
                                "count"
                            )
                        ) {
                            // The current count is read as a Double, so after a like the stored
                            // value becomes a Double.
                            val count =
                                (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // Example: a count value of 3 becomes 4.0.
                                this["count"] =
                                    mapOf("value" to (count["value"].toString().toDouble() + 1))
                            }

                        } else {
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // When there is no count yet, the first like stores value 1.
                                this["count"] = mapOf("value" to 1)
                            }
                        }

                    } else {
                        docTimelineLikeOf(position).apply {
                            this["myCount"] = mapOf("value" to 1)
                            this["count"] = mapOf("value" to 1)
                        }
                    }
                }
                false -> {
                    // Same fallbacks for metaCode and collectionName as in the like branch.
                    disLike(
                        metaCode.ifEmpty { this.metaCode },
                        collectionName.ifEmpty { (metaData["documentMeta"] as Map<*, *>)["collection"].toString() },
                        oidObj,
                        disposable,
                        context = this.requireActivity()
                    )
                    try {

                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                            // Removing myCount clears this user's liked mark; a failure is only
                            // logged.
                            this.remove("myCount")
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                    if (list[position].containsKey("_docTimelineLike")) {

                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey(
                                "count"
                            )
                        ) {
                            val count =
                                (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // The decrement never goes below zero. Example: 1 becomes 0.0,
                                // while 0 would give -1, so it stores 0 instead.
                                this["count"] =
                                    mapOf(
                                        "value" to
                                                if (count["value"].toString().toDouble() - 1 < 0) 0
                                                else
                                                    ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                                        .toDouble() - 1
                                    )
                            }

                        } else {
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // When there is no count, an unlike stores value 0.
                                this["count"] = mapOf("value" to 0)
                            }
                        }

                    } else {
                        docTimelineLikeOf(position).apply {
                            this["count"] = mapOf("value" to 0)
                        }
                    }


                }
            }
        } else {
            // Login prompt. filter { it } lets only a confirming answer reach moveToLogin, and
            // addTo puts the subscription in the fragment's disposable.
            showConfirmDialog(
                this.requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).filter { it }.subscribe {
                if (it) {
                    this.moveToLogin()
                }
            }.addTo(this.disposable)
        }


    }

    /*
     * Handles the like toggle on a feed item. When a token is present, it reads the item's _id, sends
     * a like or dislike, and updates that row's _docTimelineLike counts in place. It then runs the
     * item's configured action, if any. Without a token it offers a login dialog instead. The rows in
     * list, metaData and the inherited disposable are the state these steps share.
     */

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        metaCode: String,
        collectionName: String,
        like: Boolean,
        position: Int,
        legoItem: Map<*, *>
    ) {
        super.onFeedItemLikeClick(item, itemData, metaCode, collectionName, like, position, legoItem)
        val position = list.indexOfFirst { it["_id"] == itemData["_id"] }
        // A null token throws here; a blank token means no login and goes to the dialog branch.
        if (token!!.isNotBlank()) {
            // Round-trips itemData through JSON into a BSON document so that _id can be read as an
            // ObjectId; this throws if _id is absent or not an ObjectId.
            val id = JSONObject(itemData).toString()
            val objectId = JsonObject(id).toBsonDocument().getObjectId("_id").value.toString()
            // Rewraps the hex id in extended-JSON {"$oid": ...} form for the like request.
            val oidObject = JSONObject(mapOf("\$oid" to objectId))

            when (like) {
                true -> {
                    // An empty metaCode falls back to the fragment's own metaCode, and an empty
                    // collectionName falls back to metaData's documentMeta.collection.
                    like(if (metaCode.isEmpty())this.metaCode else metaCode, collectionName.ifEmpty { (metaData["documentMeta"] as Map<*,*>)["collection"].toString() }, oidObject, disposable, requireActivity())
                    // If the row has no like map, the cast fails; the error is logged and the
                    // count update still runs.
                    try{
                        // Increase User Like Count After like
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)

                    }catch (e: Exception){
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                    if (list[position].containsKey("_docTimelineLike")) {
                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).contains("count")){

                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() + 1)
                        }else{
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 1)
                        }
                    } else {
                        docTimelineLikeOf(position).apply {
                            this["myCount"] = mapOf("value" to 1)
                            this["count"] = mapOf("value" to 1)
                        }
                    }

                }
                false ->{
                    disLike(if (metaCode.isEmpty())this.metaCode else metaCode, collectionName.ifEmpty { (metaData["documentMeta"] as Map<*,*>)["collection"].toString() }, oidObject, disposable, requireActivity())
                    try{
                        // Remove User Like Count After unlike
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

                    }catch (e: Exception){
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                    // The decrement is clamped at zero: a count of 0 stays 0, and a count of 3
                    // becomes 2.0.
                    if (list[position].containsKey("_docTimelineLike")) {
                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).contains("count")){

                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to if (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble()-1 < 0) 0 else ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1)
                        }else{
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 0)
                        }
                    } else {
                        docTimelineLikeOf(position)["count"] = mapOf("value" to 0)
                    }

                }
            }


            // Runs after the counts are updated and receives the position and a mutable copy of
            // itemData.
            if (legoItem.containsKey("action")) {
                action(
                    legoItem["action"].toMapAny(),
                    position,
                    itemData.toMutableMapAny()
                )

            }
        } else {
            // The dialog emits true on confirm; filter drops false, so only a confirmation reaches
            // moveToLogin.
            showConfirmDialog(
                requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            )
                .filter {
                        b -> b
                }.subscribe {
                        b -> if (b) moveToLogin()
                }.addTo(disposable)
        }
    }

    /*
     * Handles a feed screen's item callbacks on top of BaseFragment. It sends like and unlike requests
     * for a feed document and changes that row's cached like counters. Count-load requests go to
     * getCountFromServer. Values from text, CRUD and radio callbacks are stored in two maps and then
     * passed on through chain. Those maps, with preDocument and postDocument, feed ohmyFilterUtil when
     * getDataByMetaFromServer builds a one-document aggregation query, and the fetched document is
     * stored back into inputData and sent along any "send" chains. metaCode and metaData must be
     * assigned before a like click, because both are read there.
     */

    /**
     * The _id is read by turning itemData into a JSON string and parsing it as BSON, so an "_id"
     * written as {"$oid": "..."} comes back as an ObjectId, and its hex string is wrapped again as
     * {"$oid": hex} for the request.
     */
    override fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, like: Boolean, position: Int) {
        super.onFeedItemLikeClick(item, itemData, like, position)
        val position = list.indexOfFirst { it["_id"] == itemData["_id"] }

        // like 버튼에 동작하기 위해서는 로그인 여부를 반드시 확인해야 함
        // 로그인 상태가 아닐때 동작을 설정하는 메소드인
        if (getToken()!!.isNotBlank()) {
            // document id 에 대한 정보를 map 으로 가져옴
            val tempMap = JsonObject(JSONObject(itemData).toString())
            // document 의 가장 기본 값인 _id 를 bsonDocument 인 map 으로 변환
            val siteAccountObjectMap = tempMap.toBsonDocument().getObjectId("_id").value
            // _id key 에 대해 $oid 만 값 중에 가져옴
            val siteAccountOid = siteAccountObjectMap.toString()

            // whereMap 에 조건으로 construct 해야 할 데이터 생성
            val building = JSONObject(mapOf("\$oid" to siteAccountOid))


            // The request is sent first, and the row's counters are changed locally without
            // waiting for its result.
            if (like) {
                like(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), building, getDisposable(), requireActivity())
                // 목록에 표시되는 내 좋아요 상태 갱신
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] = mapOf("value" to 1)
                }catch (e:Exception){
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if(list[position].containsKey("_docTimelineLike")){
                    // Count values are parsed as Double, so a stored 3 becomes 4.0 after a like; a
                    // row without a count starts at 1.
                    if((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey("count")){
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() + 1)
                    }else{
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 1)
                    }
                }else{
                    docTimelineLikeOf(position).apply {
                        this["myCount"] = mapOf("value" to 1)
                        this["count"] = mapOf("value" to 1)
                    }
                }
            } else {
                // Unlike mirrors the like branch: it removes myCount and lowers count by one,
                // floored at zero, so 2 gives 1.0 and 0 stays 0.
                disLike(metaCode, (metaData["documentMeta"] as Map<*, *>)["collection"].toString(), building, getDisposable(), requireActivity())
                // 목록에 표시되는 내 좋아요 상태 갱신
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")

                }catch (e:Exception){
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if(list[position].containsKey("_docTimelineLike")){
                    if((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey("count")){
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to if(((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1 <0) 0 else ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString().toDouble() - 1)
                    }else{
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf("value" to 0)
                    }
                }else{
                    docTimelineLikeOf(position)["count"] = mapOf("value" to 0)
                }
            }
        } else {
            // The filter drops a false answer, so only a confirmation reaches moveToLogin, and the
            // subscription is added to the fragment's disposable.
            showConfirmDialog(requireActivity(), resources.getString(R.string.msg_error_login_title), resources.getString(R.string.msg_error_login), resources.getString(R.string.str_login_button), resources.getString(R.string.str_cancel)).filter {
                it
            }.subscribe {
                if (it) {
                    moveToLogin()
                }
            }.addTo(getDisposable())
        }
    }

    /**
     * The four overloads differ only in what they pass to getCountFromServer: the chain map cast
     * to a mutable map, an empty map, or nothing.
     */
    override fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>, switchPosition: Int?) {
        super.onLoadCountData(item, itemData, switchPosition)
        getCountFromServer(item, mutableMapOf())
    }

    override fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>, switchPosition: Int?) {
        super.onLoadCountData(item, chain, itemData, switchPosition)
        getCountFromServer(item, chain as Map<String, Any>)
    }

    override fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>) {
        super.onLoadCountData(item, itemData)
        getCountFromServer(item)
    }

    override fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>) {
        super.onLoadCountData(item, chain, itemData)
        getCountFromServer(item, chain as Map<String, Any>)
    }

    /**
     * Text input goes only into inputData, not data, and chain then runs with the chain map alone,
     * with no value.
     */
    override fun onCreateTextChange(item: String, itemId: String, chain: Map<*, *>) {
        super.onCreateTextChange(item, itemId, chain)
        inputData[itemId] = item
        chain(chain)
    }

    /**
     * The value is stored in both maps before chain runs, so the chained step already sees it; 0
     * is the starting position.
     */
    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>) {
        super.onCrudDataChange(itemId, item,chain)
        data[itemId] = item
        inputData[itemId] = item
        chain(chain, 0, item)
    }

    /**
     * With no chain map, the value is only recorded.
     */
    override fun onCrudDataChange(itemId: String, item: Any?) {
        super.onCrudDataChange(itemId, item)
        data[itemId] = item
        inputData[itemId] = item
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>) {
        super.onRadioItemClick(item, itemId, chain)
        data[itemId] = item
        inputData[itemId] = item
        chain(chain, 0, item)
    }

    /**
     * Passes value onward from position 0; item is not used here.
     */
    override fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any?) {
        super.onChain(item, chain, position, value)
        chain(chain, 0, value)
    }

    override fun onLoadDataByMeta(item: MutableMap<String, Any>) {
        super.onLoadDataByMeta(item)
        getDataByMetaFromServer(item)
    }

    /**
     * The chain map is cast, so at runtime it must be a mutable map.
     */
    override fun onLoadDataByMeta(item: MutableMap<String, Any>, chain: Map<*, *>) {
        super.onLoadDataByMeta(item, chain)
        Log.e("BasicFragment", "dataByMetaIn")
        getDataByMetaFromServer(item, chain as MutableMap<String, Any?>)
    }

    /**
     * Builds an aggregation from item["dataByMeta"] and fetches at most one document. For example,
     * options.order [{id:"createdAt", method:"desc"}] gives {"pipeline": {"$sort": [{"createdAt":
     * -1}], "$limit": 1}}. item must hold a "dataByMeta" map and an "id".
     */
    private fun getDataByMetaFromServer(item: Map<String, Any?>, chain: MutableMap<String, Any?> = mutableMapOf()) {

        // Shown at once; the loading observer hides it when the model reports that loading has
        // finished.
        binding.loading.loading.visibility = View.VISIBLE
        val dataByMeta = item["dataByMeta"] as Map<String, Any?>

        val filterList = mutableListOf<Any>()
        val sortMap = mutableMapOf<String, Int>()

        if (dataByMeta.containsKey("options")) {
            // 해당 카테고리 자체가 가지고 있는 필터정보
            if ((dataByMeta["options"]as Map<String, Any?>).containsKey("filter")) {
                val ohmyFieldFilter = toListOfMaps((dataByMeta["options"] as Map<String, Any?>)["filter"])

                // Conditions are resolved against the current contents of data, inputData,
                // preDocument and postDocument, so the result depends on what earlier callbacks
                // stored.
                val filter1Result = ohmyFilterUtil(itemData = data, inputData = inputData, preDocument = preDocument, postDocument = postDocument, filter = ohmyFieldFilter)
                filterList.addAll(filter1Result)
            }


            // Only "asc" and "desc" add a sort key, and other methods are skipped; if an id
            // repeats, the last entry wins.
            if ((dataByMeta["options"]as Map<String, Any?>).containsKey("order")) {
                ((dataByMeta["options"] as Map<String, Any?>)["order"] as List<Map<String, Any?>>).forEach { order ->
                    if (order["method"] == "asc") {
                        sortMap[order["id"].toString()] = 1
                    } else if (order["method"] == "desc") {
                        sortMap[order["id"].toString()] = -1
                    }
                }
            }
        }

        // 기본 필터 조건
        val building = mutableMapOf<String, Any>()
        // All filters are joined with $and; with none, $match is left out and any document can
        // match.
        if (filterList.isNotEmpty()) {
            building["\$match"] = mapOf("\$and" to filterList)

        }

        if (sortMap.isNotEmpty()) {
            building["\$sort"] = listOf(sortMap)
        }

        // Only the first document is ever needed.
        building["\$limit"] = 1


        // whereMap 에 조건으로 construct 해야 할 데이터 생성
        val wB = JSONObject(mapOf("pipeline" to building))


        // Each call makes a new ApiViewModel and observes it with the fragment as lifecycle owner,
        // so every call adds its own set of observers.
        val model = ApiViewModel()
        model.getData.observe(this) {
            if (it != null) {
                Log.e("BasicFragment", "dataByMeta : $it")
                // A missing or empty data list gives an empty map, which is still stored and sent
                // on.
                val inData : Map<String, Any?> = if(it.containsKey("data") && (it["data"] as List<Map<String, Any?>>).isNotEmpty()){
                    (it["data"] as List<Map<String, Any?>>)[0]
                }else{
                    mapOf()
                }

                inputData[item["id"].toString()] = inData

                // Each entry in chain["send"] is chained with the fetched document as the value,
                // starting at position 0.
                if(chain.isNotEmpty() && chain.containsKey("send")){
                    (chain["send"] as List<Map<String, Any?>>).forEach{inner ->
                        chain(inner, 0, inData)
                    }
                }
            }
        }
        model.loadError.observe(this) {
            // An empty message counts as no error.
            if (it != "") {
                showToast(requireActivity(), it.toString())
            }
        }
        model.loading.observe(this) {
            it?.let {
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        }
        // metaCode is sent only when dataByMeta has one, otherwise null; collection always goes as
        // a string, so a missing one becomes "null".
        if (dataByMeta.containsKey("metaCode")) {
            model.fetchData(
                ApiModel(
                    ApiType.aggregateForTableWithDocTimeline,
                    dataByMeta["metaCode"].toString(),
                    dataByMeta["collection"].toString(),
                    documentJson = wB
                )
            )
        } else {
            model.fetchData(ApiModel(ApiType.aggregateForTableWithDocTimeline, null, dataByMeta["collection"].toString(), documentJson = wB))
        }
    }

    /*
     * Hosts a category feed screen that turns user taps into server calls and screen changes. Count
     * requests build a query from stored metadata and fetch it through a fresh ApiViewModel. The
     * result goes into inputData, into the header adapter and into the item, then on to any chained
     * steps. Like taps call the server and then patch the cached row in list so the counts change at
     * once. Link, address and map taps open a browser, an in-app web view or a bottom sheet.
     */

    /**
     * Fetches one count for item, using the settings in item["countByMeta"]. A new ApiViewModel is
     * made per call, and its three observers are bound to this fragment's lifecycle before
     * fetchData runs.
     */
    private fun getCountFromServer(item: MutableMap<String, Any>, chain:Map<String, Any> = mutableMapOf())
    {
        val apiMeta: Map<*, *> = item["countByMeta"] as Map<*, *>
        // Builds the aggregation body from the count metadata plus the fragment's shared query
        // state.
        val doc: JSONObject = countByMetaDocument(apiMeta, preDocument, inputData, data, findByMeta = findByMeta, postDocument = postDocument)

        val mApiViewModel = ApiViewModel()
        mApiViewModel.getData.observe(this@OhmyBasicCategoryFeedFragment) {
            //모든 통신 응답 처리
            if (it != null) {
                // If data is missing or empty, the else branch records 0.0 instead, so the id
                // always ends up with a number.
                if (it.containsKey("data") && it["data"].toListAny().isNotEmpty()) {
                    val data: List<Map<*, *>> = it["data"] as List<Map<*, *>>
                    try {
                        // The first row's value under apiMeta["key"] is parsed as a Double; e.g.
                        // key "total" and a first row of {total: 5} give inputData[id] = 5.0 and
                        // returnCount = 5.0. A value that cannot be parsed is only logged.
                        inputData[item["id"].toString()] = data[0][apiMeta["key"].toString()].toString().toDouble()
                        if(headerList.isNotEmpty()){
                            (headerViewAdapter as OhmyHeaderAdapter).setInputData(
                                mutableMapOf(item["id"].toString() to (data[0][apiMeta["key"].toString()].toString()).toDouble())
                            )

                        }
                        // Written back into the caller's map, so whoever holds item sees the
                        // count.
                        item["returnCount"] = data[0][apiMeta["key"].toString()].toString().toDouble()
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }
                }else{

                    try {
                        inputData[item["id"].toString()] = 0.0
                        if(headerList.isNotEmpty()){
                            (headerViewAdapter as OhmyHeaderAdapter).setInputData(
                                mutableMapOf(item["id"].toString() to 0.0)
                            )

                        }
                        item["returnCount"] = 0.0
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                }
                // Each entry in chain["send"] is passed to chain() with the first response row, or
                // with an empty list when there are no rows.
                if (chain.isNotEmpty() && chain.containsKey("send")) {
                    val chainList = chain["send"] as List<Map<*, *>>
                    for (m in chainList) {
                        chain(m, 0, if (it["data"].toListOfMaps()
                                .isNotEmpty()
                        ) (it["data"] as List<Map<*, *>>)[0] else emptyList<Any>())
                    }
                }
            }
        }
        mApiViewModel.loadError.observe(this@OhmyBasicCategoryFeedFragment) {
            //통신 에러
            if (it != "") {
                //showToast
                showToast(requireActivity(), it.toString())

            }
        }
        mApiViewModel.loading.observe(this@OhmyBasicCategoryFeedFragment) {
            //로딩 화면 적용
            if (it != null) {
                // A null loading value leaves the overlay as it is.
                if (it) {
                    binding.loading.loading.visibility = View.VISIBLE
                } else {
                    binding.loading.loading.visibility = View.GONE
                }
            }
        }
        //request api to server
        mApiViewModel.fetchData(
            ApiModel(
                apiType = ApiType.aggregateForTableWithDocTimeline,
                collectionName = apiMeta["collection"].toString(),
                documentJson = doc
            )
        )
    }

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        like: Boolean,
        position: Int,
        legoItem: Map<*, *>
    ) {
        super.onFeedItemLikeClick(item, itemData, like, position, legoItem)
        val position = list.indexOfFirst { it["_id"] == itemData["_id"] }
        // Only a logged-in user can like; otherwise the confirm dialog below is shown.
        if (getToken()!!.isNotBlank()) {
            // Turns itemData into JSON and then into a BSON document, reads its _id ObjectId as a
            // hex string, and wraps it as {"$oid": hex} so the server can find the document.
            val payload = JSONObject(
                mapOf(
                    "\$oid" to JsonObject(JSONObject(itemData).toString()).toBsonDocument()
                        .getObjectId("_id").value.toString()
                )
            )
            // The server call and the local update are separate; the row in list is changed right
            // away and does not wait for a reply.
            if (like) {
                //좋아요 누른 상태
                like(
                    metaCode,
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    payload, getDisposable(), requireActivity()
                )
                // myCount set to {value: 1} marks the row as liked by this user; a cast failure is
                // only logged.
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["myCount"] =
                        mapOf("value" to 1)
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if (list[position].containsKey("_docTimelineLike")) {
                    val docTimelineLike = list[position]["_docTimelineLike"] as MutableMap<String, Any?>
                    // Adds one to the stored count, parsed as a Double; e.g. {value: 3} becomes
                    // {value: 4.0}. With no count yet it starts at 1.
                    if (docTimelineLike.containsKey("count")) {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                            "value" to (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                .toDouble() + 1)
                        )
                    } else {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] =
                            mapOf("value" to 1)
                    }
                } else {
                    docTimelineLikeOf(position).apply {
                        this["myCount"] = mapOf("value" to 1)
                        this["count"] = mapOf("value" to 1)
                    }
                }
            } else {
                //좋아요 해제된 상태
                disLike(
                    metaCode,
                    (metaData["documentMeta"] as Map<*, *>)["collection"].toString(),
                    payload, getDisposable(), requireActivity()
                )
                // Removing myCount marks the row as not liked by this user.
                try {
                    (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).remove("myCount")
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
                if (list[position].containsKey("_docTimelineLike")) {
                    val docTimelineLike = list[position]["_docTimelineLike"] as MutableMap<String, Any?>
                    // Subtracts one but never goes below zero; e.g. {value: 0} stays 0 and {value:
                    // 2} becomes 1.0. With no count it is set to 0.
                    if (docTimelineLike.containsKey("count")) {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] = mapOf(
                            "value" to if (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                    .toDouble() - 1 < 0
                            ) 0 else (((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                .toDouble() - 1)
                        )
                    } else {
                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] =
                            mapOf("value" to 0)
                    }
                } else {
                    docTimelineLikeOf(position)["count"] =
                        mapOf("value" to 0)
                }
            }

            // An action attached to the tapped element runs after the like state has changed, and
            // gets the position and a mutable copy of itemData.
            if (legoItem.containsKey("action")) {
                action(
                    legoItem["action"].toMapAny(),
                    position,
                    itemData.toMutableMapAny()
                )
            }
        } else {
            // Only a confirmed dialog gets through the filter, so moveToLogin runs only on the
            // login button; the subscription goes in the fragment's disposable container.
            showConfirmDialog(
                requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).filter { it }
                .subscribe {
                    if (it)
                        moveToLogin()

                }.addTo(getDisposable())
        }

    }

    /**
     * Opens the URL in an outside app that can view it.
     */
    override fun onWebBrowserItemClick(url: String) {
        super.onWebBrowserItemClick(url)
        try {
            if (!url.contains("http"))
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
            else
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // Any exception while starting the activity, such as no app being able to handle the
            // URI, becomes an alert instead of a crash.
            val msg = resources.getString(R.string.msg_error_url)
            showAlert(msg)
        }

    }

    /**
     * Same as the one-argument version, except that isLinkWebview sends the URL to WebViewActivity
     * in the "url" extra, started through activityResult.
     */
    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) {
        super.onWebBrowserItemClick(url, isLinkWebview)
        try {
            if (isLinkWebview) {
                //webview사용할 때
                val requestIntent = Intent(this@OhmyBasicCategoryFeedFragment.requireActivity(), WebViewActivity::class.java)
                requestIntent.putExtra("url", url)
                activityResult.launch(requestIntent)
            } else {
                //webview사용이 아닌경우

                if (!url.contains("http"))
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$url")))
                else
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: Exception) {
            val msg = resources.getString(R.string.msg_error_url)
            showAlert(msg)
        }

    }

    /**
     * Opens the address picker sheet, tagged with this fragment's name and the item id.
     */
    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressItemClick(item, itemId, position)
        //주소 선택창
        val bottomSheetDialog = OhmyBottomSheetDialogAddress()
        // The sheet is given this fragment's name and the item id so it can tell where its result
        // goes.
        bottomSheetDialog.setActivityName("OhmyBasicCategoryFeedFragment")
        bottomSheetDialog.setItemId(itemId)
        // childFragmentManager ties the sheet to this fragment's lifecycle.
        bottomSheetDialog.show(childFragmentManager, "BasicFragment")
    }

    /**
     * Same flow as onAddressItemClick, but opens the map sheet instead of the address sheet.
     */
    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        super.onAddressMapItemClick(item, itemId, position)
        //지도 선택창
        val bottomSheetDialogMap = OhmyBottomSheetDialogGoogleMap()
        bottomSheetDialogMap.setActivityName("OhmyBasicCategoryFeedFragment")
        bottomSheetDialogMap.setItemId(itemId)
        bottomSheetDialogMap.show(childFragmentManager, "BasicFragment")
    }

    /*
     * Handles a feed fragment's callbacks: event-flow clicks become server requests, share clicks
     * become short dynamic links, root data is kept, and a banner pager is rotated automatically. An
     * event-flow click copies selected item fields into a JSON body and shows the loading overlay
     * until the Rx request ends. A share click builds the link from the item and shareData, with
     * per-item values overriding app options, and then opens a share chooser. setBannerViewModel puts
     * the banner list in an activity-scoped view model and starts a coroutine loop that calls
     * setCurrentItem, which animates a fake drag. A job field records whether that loop is running.
     */

    override fun onEventFlowItemClick(
        eventType: String,
        collectionName: String,
        param: Map<*, *>?,
        itemData: Map<*, *>,
    ) {
        super.onEventFlowItemClick(eventType, collectionName, param, itemData)
        // The overlay is shown before the request, and both the success and error branches hide it
        // again.
        binding.loading.loading.visibility = View.VISIBLE
        val p = LinkedHashMap<String, Any>()
        // param maps request keys to item field names. A dotted value reads one level down, so
        // {"id": "doc.key"} puts itemData["doc"]["key"] under "id". Only the first two segments
        // are used.
        param?.let {
            // mapKeys is used only to iterate, and its result is discarded.
            it.mapKeys {
                // A missing field (through !!) or a non-map parent (a cast failure) throws. It is
                // logged and only that key is left out, so the request still goes out with the
                // remaining keys.
                try {
                    if (it.value.toString().contains(".")) {
                        val pp = it.value.toString().split(".")
                        p[it.key.toString()] = ((itemData[pp[0]] as Map<*, *>)[pp[1]])!!
                    } else
                        p[it.key.toString()] = (itemData[it.value.toString()])!!
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
        }
        // The token is sent with a "Bearer " prefix. A null system locale throws at the !! before
        // any request is made.
        HttpAppClient.appInstance.requestEventFlow(
            "Bearer " + getToken(), collectionName, eventType, JSONObject(p), appOption.getSysLocale()!!,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(io.syveren.R.string.msg_error_server),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            ).addTo(disposable)
    }

    override fun onShareItemClick(item: Map<*, *>, shareData: Map<*, *>, metaCode: String) {
        super.onShareItemClick(item, shareData, metaCode)
        // item must hold "_id" as a map with a "$oid" key. Otherwise the cast throws and no link
        // is built.
        val itemId = (item["_id"] as Map<*, *>)["\$oid"]
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            // The deep link carries metaCode and itemId as query parameters appended to the share
            // url.
            link = "${shareData["url"]}/?metaCode=$metaCode&itemId=$itemId".toUri()
            // The fixed domain is used only when the package passes isOhmyapp and both the service
            // url and the token are non-blank. Otherwise shareData's prefix forms a page.link
            // domain.
            domainUriPrefix =
                if (
                    (requireActivity().packageName).isOhmyapp() &&
                    appOption.getOhmyServiceUrl()!!.isNotBlank() &&
                    appOption.getOhmyToken()!!.isNotBlank()
                )
                    "https://links.example"
                else
                    "https://${shareData["prefix"]}.page.link"
            // An item-level "aosPackageName" overrides the running app's package.
            androidParameters(
                (
                    if (item.containsKey("aosPackageName"))
                        (item["aosPackageName"].toString())
                    else
                        requireActivity().packageName
                    )!!,
            ) {}
            // Each iOS value (bundle id, store id, minimum version) comes from the item when that
            // key is present, and from appOption otherwise, where null throws at !!.
            iosParameters(
                if (item.containsKey("iosBundleId"))
                    (item["iosBundleId"].toString())
                else
                    appOption.getIosBundleId()!!,
            ) {
                appStoreId =
                    if (item.containsKey("iosStoreId"))
                        (item["iosStoreId"].toString())
                    else
                        appOption.getIosAppStoreId()!!
                minimumVersion =
                    if (item.containsKey("iosMinVersion"))
                        (item["iosMinVersion"].toString())
                    else
                        appOption.getIosMinVersion()!!
            }
            navigationInfoParameters {
                // Forced redirect sends users straight to the app or store, skipping the
                // interstitial preview page.
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {
                title =
                    if (shareData.containsKey("title"))
                        (shareData["title"].toString())
                    else
                        resources.getString(io.syveren.R.string.str_do_share)
                // Description is set only when present, whereas the title always has a value and
                // falls back to the share string.
                if (shareData.containsKey("description")) {
                    description = shareData["description"].toString()
                }
                // The image is set only when shareData has an "imageUrl" key, but the value it
                // reads is the item's own "imageUrl".
                if (shareData.containsKey("imageUrl")) {
                    var imgUrl = item["imageUrl"].toString()
                    // "${field}" templates name the field to read the image from
                    if (imgUrl.contains("\${")) {
                        // Extracts the field name from the text between "${" and the first "}".
                        // For example, "${photo}" becomes "photo", and a plain value passes
                        // through unchanged.
                        imgUrl =
                            imgUrl.substring(imgUrl.indexOf("\${") + 2, imgUrl.indexOf("}"))
                    }
                    var imgData =
                        getDataReturn(
                            item, imgUrl, preDocument, inputData, postDocument = postDocument,
                        )
                            .let {
                                // For a list result, the first element's "path" is used when that
                                // element is a map holding it: [{"path":"img/a.png"}] gives
                                // "img/a.png". An empty list or any other value uses toString, and
                                // a null result becomes "null".
                                if (it?.javaClass?.simpleName?.contains("List") == true) {
                                    if ((it as List<Any>).isNotEmpty()) {
                                        if ((it[0] as? Map<*, *>)?.containsKey("path") == true) (it[0] as Map<*, *>)["path"].toString()
                                        else it.toString()
                                    } else it.toString()
                                } else it.toString()
                            }
                    if (imgData.contains("http")) {
                        imageUrl = imgData.toUri()
                    } else {
                        imgData =
                            "https://" + (if (appOption.getOhmyServiceUrl()!!.isNotBlank()) appOption.getOhmyServiceUrl() + "/" else "assets.example/") + imgData
                        imageUrl = imgData.toUri()
                    }
                }
            }
        }.addOnSuccessListener { shortDynamicLink ->
            if (!isAdded) return@addOnSuccessListener
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The short link is shared as plain text through a chooser titled with the share
            // string.
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                shortDynamicLink.shortLink.toString(),
            )
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getString(io.syveren.R.string.str_do_share),
                ),
            )
        }
    }

    override fun onActionRootData(rootData: MutableMap<String, Any>) {
        super.onActionRootData(rootData)
        // The unchecked cast does not copy, so the caller's map is stored by reference.
        this.rootData = rootData as MutableMap<String, Any?>
    }

    override fun setBannerPosition(position: Int) {
        super.setBannerPosition(position)
        // Forwards the page index to the shared view model so other observers see the current
        // banner.
        bannerViewModel.setCurrentBannerPosition(position)
    }

    override fun setBannerViewModel(
        viewPager: ViewPager2,
        bannerList: MutableList<Map<*, *>>,
        delay: Long,
        duration: Long,
    ) {
        super.setBannerViewModel(
            viewPager,
            bannerList,
            delay,
            duration,
        )
        bannerViewModel =
            ViewModelProvider(requireActivity())[BannerViewModel::class.java]
        bannerViewModel.setBannerItem(bannerList)

        // While a loop is running, later calls only refresh the banner items and do not launch
        // a second loop.
        if (autoScrollJob?.isActive != true) {
            autoScrollViewPager(
                viewPager,
                delay,
                duration,
            )
        }
    }

    /**
     * The 2000/1000 ms defaults apply only to direct calls, because setBannerViewModel always
     * passes its own delay and duration.
     */
    private fun autoScrollViewPager(
        viewPager2: ViewPager2,
        delay: Long = 2000,
        duration: Long = 1000,
    ) {
        autoScrollJob = viewLifecycleOwner.lifecycleScope.launch {
            whenCreated {
                // whenCreated suspends the block while the lifecycle is below CREATED.
                // The view's lifecycleScope cancels it when the view is destroyed, which is the
                // only way this endless loop ends.
                while (true) {
                    /**
                     * handle page 1 -> 2 -> 3 .... -> n-1 -> n -> 1 rotation
                     */
                    if (viewPager2.currentItem == (viewPager2.adapter?.itemCount ?: 0) - 1) {
                        kotlinx.coroutines.delay(delay)
                        setCurrentItem(
                            viewPager2,
                            0,
                            duration,
                            AccelerateDecelerateInterpolator(),
                        )
                    } else {
                        kotlinx.coroutines.delay(delay)
                        setCurrentItem(
                            viewPager2,
                            viewPager2.currentItem + 1,
                            duration,
                            AccelerateDecelerateInterpolator(),
                        )
                    }
                }
            }
        }
    }

    /**
     * Moves the pager by faking a user drag over the full distance, so the caller chooses the
     * duration and interpolator. If the pager has no width yet, the drag distance is 0 and nothing
     * moves.
     */
    @SuppressLint("Recycle")
    fun setCurrentItem(
        pager: ViewPager2,
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = pager.width,
    ) {
        // The distance covers all pages between the current and target items. With a width of
        // 1080, current item 3 and target 0, the drag is -3240 px, going back three pages in one
        // sweep.
        val pxToDrag: Int = pagePxWidth * (item - pager.currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        // The animator yields cumulative values while fakeDragBy takes increments, so each frame
        // passes the change since the last frame. The sign is negated because dragging left moves
        // forward: 0→540→1080 gives drags of -540 and -540.
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            pager.fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }
        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // beginFakeDrag must run before the first fakeDragBy. endFakeDrag then lets
                    // the pager settle on the nearest page.
                    pager.beginFakeDrag()
                }

                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )
        animator.interpolator = interpolator
        // The duration is in milliseconds and comes from the banner settings passed to
        // setBannerViewModel.
        animator.duration = duration
        animator.start()
    }

    /*
     * A screen fragment that is configured once through newInstance, which copies a title, meta code,
     * reference ids, deep link and notification action into private fields before it is attached.
     * Button callbacks from the list forward an item's "action" map, with the row position and any row
     * data, to the inherited action handler. Nested-scroll events switch pull-to-refresh and the
     * scrollbar off and on. Login routing picks one of four screens from isOhmyapp() and the appOption
     * social flags. The permission helpers report whether every permission in a set is granted.
     */

    override fun onButtonItemClick(item: Map<*,*>, position: Int, itemData: MutableMap<String, Any>) {
        super.onButtonItemClick(item, position, itemData)
        if(item.containsKey("action")) {
            // The cast throws if "action" maps to null or to a value that is not a map; items
            // without the key are ignored.
            val action = item["action"] as Map<*, *>
            action(action, position, itemData as MutableMap<String, Any?>)
        }

    }

    override fun onButtonItemClick(item: Map<*,*>, position: Int) {
        super.onButtonItemClick(item, position)
        if(item.containsKey("action")) {
            val action = item["action"] as Map<*, *>
            // An empty map stands in for row data, so both overloads reach the same three-argument
            // action call.
            action(action, position, mutableMapOf<String, Any?>())
        }

    }

    override fun onChildScroll(scrolling: Boolean) {
        super.onChildScroll(scrolling)

        // While a child scrolls, swipe refresh and the list scrollbar are off; a later call with
        // false turns both back on.
        binding.lyRefresh.isEnabled = !scrolling
        binding.rvList.isVerticalScrollBarEnabled = !scrolling
    }

    override fun onLocationPermissionCheck() {
        super.onLocationPermissionCheck()
        // The request carries code 10, and its result is delivered through the activity's
        // permission callback.
        ActivityCompat.requestPermissions(
            requireActivity(),
            LOCATION_PERMISSIONS,
            10
        )

        // The check runs right after the request is issued, so only permissions already held at
        // that moment cause the rows to rebind.
        if(locationPermissionsGranted()){
            viewAdapter.notifyDataSetChanged()
        }
    }

    override fun onSendExoPlayer(exoPlayer: MediaController) {
        super.onSendExoPlayer(exoPlayer)
        try {
            this@OhmyBasicCategoryFeedFragment.exoPlayer = exoPlayer
        } catch (e: Exception) {
            Log.e("BasicFragment", e.stackTraceToString())
        }
    }

    // Any social login option leads to the combined login screen, otherwise to email login.
    private fun moveToLogin(){
        var intent = Intent(requireActivity(), OhmyLoginActivity::class.java)
        if(isOhmyapp()){
            // Each flag is unwrapped with !!, so a null flag throws; flags are tested left to
            // right and testing stops at the first true one.
            if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(
                    requireActivity(),
                    OhmySampleLoginActivity::class.java
                )
            }
            else
            {
                intent = Intent(
                    requireActivity(),
                    OhmySampleEmailLoginActivity::class.java
                )
            }
        }
        else{
            if(appOption.isGoogle!! || appOption.isKakao!! || appOption.isKakaoSync!! || appOption.isApple!!) {
                intent = Intent(
                    requireActivity(),
                    OhmyIntegratedLoginActivity::class.java
                )
            }
            else{
                intent = Intent(
                    requireActivity(),
                    OhmyEmailLoginActivity::class.java
                )
            }
        }
        startActivity(intent)
    }

    private fun docTimelineLikeOf(position: Int): MutableMap<String, Any?> =
        (list[position] as MutableMap<String, Any?>).getOrPut("_docTimelineLike") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>

    private fun showAlert(msg : String){
        // The subscription is added to disposable, so it is released together with the fragment's
        // other subscriptions.
        showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe().addTo(
            disposable
        )
    }

    /**
     * all() returns true only when every permission checks as granted; for an empty array it
     * returns true.
     */
    private fun locationPermissionsGranted() = LOCATION_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun cameraPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun filesPermissionsGranted() = FILES_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
