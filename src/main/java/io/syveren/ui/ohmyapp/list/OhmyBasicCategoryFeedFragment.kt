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

class OhmyBasicCategoryFeedFragment : BaseFragment() {


    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_FILES_PERMISSIONS = 11
        /**
         * Kept as an array because Android permission requests take an array of permission names,
         * even for a single permission.
         */
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        const val TAG = "BasicFragment"
    }

    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metaData: Document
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
    private val binding get() = mBinding!!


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
    private var list: List<Map<*, *>> = ArrayList()
    private var mainFilterList: List<Map<*, *>> = ArrayList()
    private var toolbarTitle: String = ""
    private var isLast: Boolean = false
    private var isLike: Boolean = false
    /**
     * Starts at 0 together with isLast false, so a fresh instance has no paging progress recorded.
     */
    private var startIdx: Int = 0
    private var data: Map<String, Any> = LinkedHashMap()
    private var isMy: Boolean = false
    private var isOhmyappNoti: Boolean = false
    private var deepLink: Uri? = null
    private var isToolbar: Boolean = false
    private var filter: String = ""
    private var filterId: String = ""
    private var isDataChange: Boolean = false
    private var isFilterChange: Boolean = false
    private var searchViewAdapter: OhmySearchAdapter? = null
    private var headerViewAdapter: Any? = null
    private var emptyViewAdapter: Any? = null

    private var filterViewAdapter: OhmyFilterAdapter? = null
    private var emptyViewManager: LinearLayoutManager? = null
    private var headerViewManager: LinearLayoutManager? = null
    private var filterViewManager: LinearLayoutManager? = null
    private var searchViewManager: LinearLayoutManager? = null
    private var mainSearchViewManager: LinearLayoutManager? = null
    private var isTextSearch: Boolean = false
    private var inputData: Map<String, Any> = LinkedHashMap()
    private var preDocument: Map<String, Any> = LinkedHashMap()
    private var postDocument: Map<String, Any> = LinkedHashMap()
    private var rootData: Map<String, Any?> = LinkedHashMap()
    private var findByMeta: String = ""
    /**
     * Starts at 1, a single-column value, until something assigns another count.
     */
    private var gridCalCount: Int = 1
    private var isRef: Boolean = false
    private var refDataId: String = ""
    private var isRefMulti: Boolean = false
    private var refMultiDataId: String = ""
    private var refMultiData: List<Map<String, Any>> = ArrayList()

    private var textSearchPosition: List<Int> = ArrayList()

    private var isTitle: Boolean = true
    private var isCapture: Boolean = true

    private var orderList: List<Map<String, Any>> = ArrayList()

    var mainSearch: List<Map<String, Any>> = ArrayList()


    private var lastUpdatedCategoryCode: String = ""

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

    /**
     * Stays null until a controller is assigned, so every use must check for null.
     */
    private var exoPlayer: MediaController? = null

    var doAction: Map<String, Any> = LinkedHashMap()

    private var notiAction: Map<String, Any> = LinkedHashMap()

    private var floatingItem: List<Map<String, Any>> = ArrayList()

    private var headerList: List<Map<*, *>> = ArrayList()

    private var isAppBarExpanded = true // 초기값은 expanded 상태

    private var showChannelTalk: Boolean = false


    private var animator: ValueAnimator? = null

    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener

    private var floatingViewAdapter: OhmyBasicMultiAdapter? = null
    private var floatingViewManager: RecyclerView.LayoutManager? = null


    /**
     * Activity-result launchers must be registered before the fragment reaches the started state,
     * and reading this lateinit field before then throws.
     */
    private lateinit var activityResult: ActivityResultLauncher<Intent>


    private lateinit var barcodeLauncher: ActivityResultLauncher<ScanOptions>

    var isBannerRun = false

}
