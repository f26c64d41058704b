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
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.ui.drylink.DryLinkAuthActivity
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.dpToPx
import io.syveren.utils.getMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableListOfMutableMap
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import org.bson.Document

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Must be assigned before bindMetaData runs, because its first step reads appMeta from it; it
     * is also passed as an Intent extra to the create screen.
     */
    private lateinit var metaData: Document
    private var filter: String = ""
    /**
     * One-shot flag: when true, the next bindMetaData skips getListFromServer() and sets it back
     * to false.
     */
    private var isChangeViewType: Boolean = false
    private lateinit var viewManager: GridLayoutManager
    private lateinit var viewAdapter: OhmyBasicAdapter
    private lateinit var mainSearchViewManager: LinearLayoutManager
    private lateinit var mainSearchViewAdapter: OhmyCategoryFeedItemAdapter
    private lateinit var floatingViewManager: RecyclerView.LayoutManager
    private lateinit var floatingViewAdapter: OhmyBasicMultiAdapter
    private lateinit var headerViewManager: LinearLayoutManager
    private lateinit var searchViewManager: LinearLayoutManager
    private lateinit var searchViewAdapter: OhmySearchAdapter
    /**
     * Typed as Any because it holds an OhmyHeaderAdapter for the "header" key or an
     * OhmyBasicRowAdapter for "headerLego", so every use casts it to the matching type.
     */
    private lateinit var headerViewAdapter: Any
    /**
     * Names the appMeta key to read the list description from; when empty, "listMeta" is used.
     */
    private var findByMeta: String = ""
    /**
     * Row data given to the headerLego row adapter and passed as itemData by bluetoothAction.
     */
    private var data: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Span count for the main grid; 1 gives a single-column list.
     */
    private var gridCalCount: Int = 1
    /**
     * Rows shown by the main list; passed to OhmyBasicAdapter as its list.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()
    /**
     * preDocument and postDocument are handed to both the header adapters and the main list
     * adapter, so they share one instance of each map.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * When true, the title gets no extra top margin even if the toolbar is hidden.
     */
    private var isRef: Boolean = false
    /**
     * Must be set before bindMetaData; the value "magazine" switches the create button to the
     * designer-status check.
     */
    lateinit var metaCode: String
    private var refMultiData: MutableList<MutableMap<String, Any?>> = mutableListOf()
    private var isRefMulti: Boolean = false
    private var isTabBar: Boolean = false
    /**
     * Cleared when the options map sets isPrevented to true.
     */
    private var isCapture: Boolean = true
    /**
     * Pool attached to rvList in bindMetaData so its recycled row views can be reused.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Replaced from listMeta["floatingItem"]; only the first entry's style map sets the layout of
     * the floating area.
     */
    private var floatingItem: MutableList<MutableMap<String, Any?>> = mutableListOf()
    private var headerList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Shared with the search adapter and OhmyHeaderAdapter.
     */
    private var inputData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Registered as a field initializer, since the Activity Result API requires launchers to be
     * registered before the fragment is started. Both the designer auth screen and
     * OhmyCrudActivity are launched through it; a cancelled result does nothing.
     */
    private val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                getListFromServer()
            }
        }

    private fun bindMetaData() {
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
                activity = requireActivity(),
                metaCode = metaCode,
                list = floatingItem,
                disposable = disposable,
                interactionBlock = this,
                lifecycle = lifecycle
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
            var style = mutableMapOf<String, Any>()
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
                    activity = requireActivity(),
                    disposable = disposable,
                    list = headerList,
                    interactionBlock = this,
                    metaData = metaData,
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
            activity = requireActivity(),
            metaCode = metaCode,
            metaData = this.metaData,
            list = list,
            disposable = disposable,
            interactionBlock = this,
            findByMeta = findByMeta,
            preDocument = preDocument,
            lifecycle = lifecycle,
            postDocument = postDocument,
            isRefMulti = isRefMulti,
            refMultiData = refMultiData,
            isMain = true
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

}
