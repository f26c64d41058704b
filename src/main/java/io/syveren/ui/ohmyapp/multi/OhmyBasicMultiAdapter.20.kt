/*
 * Binds rows that are described by nested maps. Each row item carries listByMeta, appMeta, and
 * optionally filterList and itemDataList. From these, one holder per row builds a filter bar
 * (single, nested or multi category chips and a text search), an empty state, or a pager, swipe,
 * grid or vertical list of the row's data. Filter entries are maps keyed by filterId and kept in
 * one filterList, which is passed to the chip adapters and to Interaction.onLoadData. A row
 * without itemDataList requests its first load from bind. Subscriptions made in bind go into a
 * per-holder CompositeDisposable that is cleared at the start of every bind.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.GridSpacingItemDecoration
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getList
import io.syveren.utils.getMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.reduceDragSensitivity
import io.syveren.utils.removeItemDecorations
import io.syveren.utils.setRowStyle
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.toListAny
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Takes the row list and the shared objects. init copies context, metaCode, list, interaction,
 * preDocument, isFlex and parentPosition into fields of the same name; the other parameters stay
 * constructor properties. timeLoopPosition defaults to a Variable holding -1 and drives the time
 * lookup for pager rows. aggregateData is read only when a follow id has to be resolved through
 * dataReturn. postDocument is used there too, and is also handed to nested empty-view adapters.
 */
class OhmyBasicMultiAdapter(
    context: Activity,
    metaCode: String,
    list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    interaction: Interaction,
    preDocument: Map<String, Any> = mapOf(),
    isFlex: Boolean = false,
    parentPosition: Int? = null, // 절대포지션용
    private val aggregateData: Map<String, Any> = mapOf(),
    private var inputData: Map<String, Any> = mapOf(),
    private var isFloating: Boolean = false,
    private val lifecyle: Lifecycle,
    private val isPeek: Boolean = false,
    private val postDocument: Map<String, Any> = mapOf(),
    private val appOption: AppOptions,
    private var timeLoopPosition: Variable<Int> = Variable(-1)
) :
    RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    private lateinit var context: Activity
    private lateinit var list: List<Map<*, *>>
    private lateinit var metaCode: String
    private lateinit var interaction: Interaction
    private lateinit var preDocument: Map<String, Any>
    private var isFlex = false
    /**
     * Position of this list inside an outer list when the adapter is nested. When it is set, it
     * replaces adapterPosition as the row position given to Interaction and to the filter
     * adapters. It also makes the first load pass adapterPosition as the child position.
     */
    var parentPosition: Int? = null
    /**
     * Row position that the chainVisble subscription compares against. The visibility toggle
     * reaches only the row whose parentPosition or adapterPosition equals this value, and nothing
     * changes while it is null.
     */
    private var chainVisblePosition: Int? = null
    /**
     * Page requests for pager rows. Each pager bind subscribes to it and jumps without animation
     * to the emitted page when that page differs from the current one.
     */
    private lateinit var scrollToPosition: Variable<Int>
    private var handler: Handler? = null

    /**
     * Copies the constructor parameters into the fields above. scrollToPosition is created here,
     * so each adapter instance gets its own page channel, starting at -1.
     */
    init {
        this.context = context
        this.metaCode = metaCode
        this.list = list
        this.interaction = interaction
        this.preDocument = preDocument
        this.isFlex = isFlex
        this.parentPosition = parentPosition
        this.scrollToPosition = Variable(-1)
    }

    /**
     * Every position is its own view type. RecyclerView therefore only reuses a holder for the
     * view type it was created with, which here is its position, and each row gets a separate
     * holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiListViewHolder {
        // Inflates the shared row layout without attaching it to the parent. The parent's context
        // must be an Activity; otherwise the cast throws ClassCastException.
        return MultiListViewHolder(ViewRecylerviewMultiBinding.inflate(LayoutInflater.from(parent.context), parent, false).root, parent.context as Activity)
    }

    /**
     * All the work happens in MultiListViewHolder.bind, which reads the row map at this position.
     */
    override fun onBindViewHolder(holder: BaseMultiViewHolder<Map<*, *>>, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Inner, so that bind can read the adapter's properties and fields, such as appOption,
     * disposable, isFloating, preDocument, filter state and the list itself.
     */
    inner class MultiListViewHolder(view: View, context: Activity) : BaseMultiViewHolder<Map<*, *>>(view, context) {
        private val context: Activity = context
        private var view: View = view
        /**
         * Holds every subscription made during one bind. It is registered once with the adapter's
         * disposable through addTo, so disposing the adapter's AutoDisposable also reaches these
         * subscriptions.
         */
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
        /**
         * Page callback registered on vpListSet by the last pager bind. It is kept so that the
         * next bind can unregister it before adding its own.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        override fun bind(item: Map<*, *>) {
            /**
             * init Value : 기본 변수 정의 및 기본 UI 설정
             */

            val binding = ViewRecylerviewMultiBinding.bind(view)
            // Disposes the text, click, pager, time loop, data change and chainVisble
            // subscriptions of the previous bind before new ones are added. Without this, a
            // rebound row would react once per past bind to each event and keep writing stale item
            // data into the same views.
            bindDisposables.clear()

            val drawable = GradientDrawable()
            // appOption.textField must be a color string that Color.parseColor accepts, such as
            // #RRGGBB or #AARRGGBB. Any other value throws IllegalArgumentException and stops the
            // bind.
            drawable.setColor(Color.parseColor(appOption.textField))
            drawable.cornerRadius = 16.dpToPx().toFloat()
            binding.etTextSearch.background = drawable

            val itemDataList = mutableListOf<Map<*, *>>()

            // listByMeta is required; a missing value or one that is not a map makes this cast
            // throw.
            val listByMeta = item["listByMeta"] as Map<*, *>

            var chain = mutableMapOf<String, Any?>()

            // Reads options.findByMeta as text. If the options map is missing, the cast fails and
            // the result is listMeta. If findByMeta is missing, the value becomes the text null,
            // which the next line also maps to listMeta.
            val findType = try {
                ((listByMeta["options"] as Map<*, *>)["findByMeta"]).toString()
            } catch (e: Exception) {
                "listMeta"
            }
            // Example: with findByMeta absent, findType is null and findMetaKey is listMeta. With
            // findByMeta set to detailMeta, appMeta below becomes appMeta.detailMeta.
            val findMetaKey = if (findType == "null" || findType == "") "listMeta" else findType

            // When appMeta exists, it must hold a map under findMetaKey, or the cast throws.
            // Without appMeta the row gets an empty map. That skips the search setup, the data
            // section and the row style further down.
            val appMeta = if (item.containsKey("appMeta")) {
                (item["appMeta"] as Map<*, *>)[findMetaKey] as Map<*, *>
            } else {
                mapOf<String, Any>()
            }

            // isLike : 빈 화면일 때 좋아요 빈 목록 문구를 노출할지 여부
            val islike = if (listByMeta.containsKey("options")) {
                if (listByMeta["options"].toMapAny().containsKey("isLike")) {
                    (listByMeta["options"] as Map<*, *>)["isLike"].parseBoolean()
                } else false
            } else false

            if (item.containsKey("chain")) {
                chain = item["chain"] as MutableMap<String, Any?>
            }

            /**
             * filterList : filter된 상태를 보관할 리스트 초기화
             * filterId   : lego별 filter된 상태를 보관하는 키값
             * filter     : row별 profile의 _code 값
             */
            var filterList = mutableListOf<MutableMap<String, Any?>>()
            // When the item already carries a non-empty filterList, that same list object is used,
            // so every entry added or removed below is written straight into the item and is seen
            // on the next bind. Otherwise a fresh list is built for this bind. It reaches others
            // only through the adapters and calls it is passed to.
            if (item.containsKey("filterList")
                && item["filterList"].toListAny().isNotEmpty()
            ) filterList =
                item["filterList"] as MutableList<MutableMap<String, Any?>>

            /**
             * Sesarch
             *
             * search의 list의 검색타입을 구분하여 검색창 style 지정
             */
            if (appMeta.containsKey("search")) {
                // Pager rows do not build the search controls. The empty-state box gets a 24 dp
                // margin on the top and sides, rvFilter is hidden, and lyFilter keeps whatever
                // visibility it had.
                if (listByMeta.containsKey("options")
                    && (listByMeta["options"] as Map<*, *>).containsKey("type")
                    && (listByMeta["options"] as Map<*, *>)["type"] == "pager"
                ) {
                    val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                    lyEmptyConstraintLayout.setMargins(
                        24.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        0.dpToPx().toInt()
                    )
                    binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout
                    binding.rvFilter.visibility = View.GONE
                } else {
                    // All other rows show the filter bar. They push the empty-state box 140 dp
                    // down, instead of 24 dp, so that it starts below the bar.
                    binding.lyFilter.visibility = View.VISIBLE
                    ConstraintLayout.LayoutParams(
                        binding.lyEmptyConstraint.layoutParams.width,
                        binding.lyEmptyConstraint.layoutParams.height
                    )
                    val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                    lyEmptyConstraintLayout.setMargins(
                        24.dpToPx().toInt(),
                        140.dpToPx().toInt(),
                        24.dpToPx().toInt(),
                        0.dpToPx().toInt()
                    )
                    binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout

                    // Each search entry sets up one control, and the entries run in order. The
                    // three category kinds all write to the same rvFilter. With several category
                    // entries, the last one processed sets the layout manager, adapter and scroll
                    // listener.
                    val srarchList = appMeta["search"] as List<Map<*, *>>

                    srarchList.forEach { listValue ->
                        val listName = if (listValue.containsKey("singleCategory")) "singleCategory"
                        else if (listValue["name"] == "textSearch") "textSearch"
                        else if (listValue.containsKey("lego")) (listValue["lego"] as Map<*, *>)["name"].toString()
                        else listValue["name"].toString()

                        when (listName) {
                            /**
                             * singleCategory : 필터버튼 리스트를 한줄로 수평으로 나열하고 단일 선택하여 리스트에서 필터 데이터를 반환
                             *
                             * id         : 카테고리 id값을 보관하는 키값
                             * _code      : filter 버튼별 code로 _code Profile을 보관
                             * _name      : filter 버튼명
                             */
                            "singleCategory" -> {
                                // Id under which this category keeps its entry in filterList. A
                                // missing id becomes the text null.
                                val singleCategoryId = listValue["id"].toString()
                                var style = mutableMapOf<String, Any?>()
                                var options = mutableMapOf<String, Any?>()
                                val dataCodes = mutableListOf<Map<*, *>>()

                                /**
                                 * 파라미터 등록
                                 *
                                 * dataCodes    : 단일 카테고리에서 사용될 필터버튼의 데이터 리스트
                                 *
                                 */
                                if (listValue.containsKey("singleCategory")) {
                                    val singleCategory = listValue["singleCategory"] as Map<*, *>

                                    if (singleCategory.containsKey("style")) {
                                        style = singleCategory["style"] as MutableMap<String, Any?>
                                    }

                                    if (singleCategory.containsKey("options")) {
                                        options = singleCategory["options"] as MutableMap<String, Any?>
                                    }
                                    dataCodes.addAll(singleCategory["dataCodes"] as MutableList<Map<*, *>>)
                                } else {
                                    val lego = listValue["lego"] as Map<*, *>
                                    dataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)

                                    if (listValue.containsKey("style")) {
                                        style = listValue["style"] as MutableMap<String, Any?>
                                    }

                                    if (lego.containsKey("options")) {
                                        options = lego["options"] as MutableMap<String, Any?>
                                    }
                                }

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 */
                                style.let { it ->
                                    if (it.containsKey("margin")) {
                                        // Margins come from style.margin in dp. Each side is read
                                        // as text, parsed as a double, truncated and then
                                        // converted by dpToPx. So 12.5 gives 12, a missing side
                                        // gives 0, and a non-numeric side throws
                                        // NumberFormatException.
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0

                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        // Padding is parsed the same way but converted to pixels
                                        // before setPadding. With clipToPadding off, chips
                                        // scrolled into the padded area stay drawn instead of
                                        // being cut at the padding edge.
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        binding.rvFilter.clipToPadding = false
                                    }
                                }

                                // With no dataCodes, this category changes nothing further: no
                                // adapter, no filterList entry and no visibility change.
                                if (dataCodes.isNotEmpty()) {
                                    binding.rvFilter.visibility = View.VISIBLE

                                    /**
                                     * 파라미터 singleCategory.options
                                     *
                                     * isAll    : Boolean, 전체 포함 여부
                                     */
                                    if (options.isNotEmpty() && options.containsKey("isAll")) {
                                        // isAll adds an entry at index 0, named with the str_all
                                        // resource and with an empty _code, unless dataCodes
                                        // already has an entry of that name. Because it sits
                                        // first, it becomes the default selection and the default
                                        // filter below.
                                        if (options["isAll"].toString().parseBoolean()) {
                                            val strAll = context.resources.getString(R.string.str_all)
                                            if (dataCodes.none { it["_name"] == strAll }) {
                                                dataCodes.add(0, mapOf("_name" to strAll, "_code" to ""))
                                            }
                                        }
                                    }

                                    // The item's selectedFilter overrides the first code when
                                    // present. Otherwise, with isAll on, the selection is the code
                                    // of the all entry.
                                    val selectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            dataCodes[0]["_code"].toString()
                                        }

                                    // Adds this category's entry only when none exists for this
                                    // filterId. filter defaults to the first code, and match is
                                    // copied when options has one. An existing entry keeps its
                                    // earlier selection across rebinds.
                                    if (filterList.none { it["filterId"] == singleCategoryId }) {
                                        val singleCategory = mutableMapOf<String, Any?>()
                                        singleCategory["filterId"] = singleCategoryId
                                        singleCategory["filter"] = dataCodes[0]["_code"].toString()
                                        if (options.containsKey("match"))
                                            singleCategory["match"] = options["match"]
                                        filterList.add(singleCategory)
                                    }

                                    // The chip adapter receives the item, the row position
                                    // (parentPosition when nested), the filter id, the first
                                    // selection and the shared filterList in one map, plus the
                                    // options.
                                    val filterRowListAdapter = OhmyBasicMultiSingleFilterAdapter(
                                        context,
                                        disposable,
                                        dataCodes,
                                        style,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to singleCategoryId,
                                            "selectedFilter" to selectedFilter,
                                            "filterList" to filterList
                                        ),
                                        options
                                    )

                                    /**
                                     * 필터 설정
                                     *
                                     * LinearLayoutManager : 단일 필터는 수평 필터로 지정
                                     * categoryScrolledX   : 필터링된 위치를 저장하는 변수
                                     * Handler()           : 저장된 스크롤 위치로 지연 이동
                                     */
                                    binding.rvFilter.run {
                                        // Chips are laid out in one horizontal line by a new
                                        // LinearLayoutManager on each bind.
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = filterRowListAdapter
                                    }

                                    // When this category's entry holds categoryScrolledX, the chip
                                    // row is scrolled by that many pixels 100 ms later, on the
                                    // looper of the bind thread. scrollBy is relative, and the row
                                    // starts at offset zero with the new layout manager, so this
                                    // restores the stored offset. The value must be an Int, or the
                                    // cast throws.
                                    var categoryScrolledX = 0
                                    if (filterList.any { it["filterId"] == singleCategoryId }) {
                                        if (filterList.find { it["filterId"] == singleCategoryId }!!
                                                .containsKey("categoryScrolledX")
                                        ) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == singleCategoryId }!!["categoryScrolledX"] as Int
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == singleCategoryId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    // On every scroll, the horizontal offset is taken from
                                    // computeHorizontalScrollOffset rather than the scrollX
                                    // argument, and stored both in categoryScrolledX and in the
                                    // adapter's scrolledX.
                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            filterRowListAdapter.scrolledX = categoryScrolledX
                                        }
                                    })
                                }
                            }
                            /**
                             * nestedCategory : 필터버튼 리스트를 한줄로 수평으로 나열하고 단일 선택하여 리스트에서 필터 데이터를 반환하며
                             *                  선택된 필터의 subItem으로 두번째 수평 리스트를 설정
                             *
                             * id : 카테고리 id값을 보관하는 키값
                             */
                            "nestedCategory" -> {
                                // subItem describes the second chip row: its id, style and
                                // options. A missing lego or subItem falls back to an empty map,
                                // and subId is then empty.
                                val subCategory = try {
                                    ((listValue["lego"] as Map<*, *>)["subItem"] as Map<String, Any>)
                                } catch (e: Exception) {
                                    mapOf<String, Any>()
                                }

                                val mainId = listValue["id"].toString()
                                val subId = if (subCategory.containsKey("id")) subCategory["id"].toString() else ""

                                val mainDataCodes = mutableListOf<Map<*, *>>()
                                val subDataCodes = mutableListOf<Map<*, *>>()
                                // Unlike subItem, the lego and its dataCodes are required here. If
                                // either is missing, the cast throws.
                                val lego = listValue["lego"] as Map<*, *>
                                mainDataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)
                                val mainStyle = if (listValue.containsKey("style")) listValue["style"] as MutableMap<String, Any?> else mutableMapOf()
                                val subStyle = if (subCategory.containsKey("style")) subCategory["style"] as MutableMap<String, Any?> else mutableMapOf()
                                val mainOptions = if (lego.containsKey("options")) lego["options"] as MutableMap<String, Any?> else mutableMapOf()
                                val subOptions = if (subCategory.containsKey("options")) subCategory["options"] as MutableMap<String, Any?> else mutableMapOf()

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 *
                                 * 파라미터 option
                                 *
                                 * isAll             : Boolean,    전체 포함 여부
                                 * match             : 필터 정보에 함께 보관할 match 값
                                 */

                                mainStyle.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0

                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        binding.rvFilter.clipToPadding = false
                                    }

                                }

                                // The second row follows the same rules, applied to rvSubFilter
                                // instead.
                                subStyle.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0
                                        val marginLayout = binding.rvSubFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvSubFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvSubFilter.setPadding(start, top, end, bottom)
                                        binding.rvSubFilter.clipToPadding = false
                                    }
                                }


                                // Nothing below runs without main codes. In that case rvSubFilter
                                // also keeps the visibility it had before.
                                if (mainDataCodes.isNotEmpty()) {

                                    /**
                                     * 데이터 셋팅
                                     */
                                    binding.rvFilter.visibility = View.VISIBLE

                                    // Adds the all entry to the main row, with the same rule as
                                    // the single category.
                                    if (mainOptions.isNotEmpty() && mainOptions.containsKey("isAll")) {
                                        if (mainOptions["isAll"].toString().parseBoolean()) {
                                            val allStringName = context.resources.getString(R.string.str_all)
                                            if (mainDataCodes.none { it["_name"] == allStringName }) {
                                                mainDataCodes.add(0, mapOf("_name" to allStringName, "_code" to ""))
                                            }
                                        }
                                    }

                                    val mainSelectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            mainDataCodes[0]["_code"].toString()
                                        }

                                    // The main entry is created once per mainId, with the first
                                    // main code and an optional match. This is the selection that
                                    // the sub row is built from next.
                                    if (filterList.none { it["filterId"] == mainId }) {
                                        val singleCategory = mutableMapOf<String, Any?>()
                                        singleCategory["filterId"] = mainId
                                        singleCategory["filter"] = mainDataCodes[0]["_code"].toString()

                                        if (mainOptions.containsKey("match")) {
                                            singleCategory["match"] = mainOptions["match"]
                                        }

                                        filterList.add(singleCategory)
                                    }

                                    /**
                                     * subCategory
                                     *
                                     * 선택된 메인 필터의 subItem으로 2nd 리스트 데이터를 구성하고,
                                     * 구성에 실패하면 서브 필터 정보를 제거한다.
                                     */
                                    if (filterList.any { it["filterId"] == mainId }) {
                                        try {
                                            subDataCodes.clear()
                                            subDataCodes.addAll(
                                                mainDataCodes.find {
                                                    it["_code"] == filterList.find { filter -> filter["filterId"] == mainId }!!["filter"]
                                                }!!["subItem"] as MutableList<Map<*, *>>
                                            )

                                            if (subDataCodes.isNotEmpty() && subOptions.isNotEmpty()) {
                                                if (subOptions.containsKey("isAll") && subOptions["isAll"].toString().parseBoolean()) {
                                                    val allStringName = context.resources.getString(R.string.str_all)
                                                    if (subDataCodes.none { it["_name"] == allStringName }) {
                                                        subDataCodes.add(0, mapOf("_name" to allStringName, "_code" to ""))
                                                    }
                                                }
                                            }

                                            // 현재 서브 데이터에 없는 서브 필터는 제거
                                            filterList.removeIf { filter ->
                                                filter["filterId"] == subId && subDataCodes.none { it["_code"] == filter["filter"] }
                                            }
                                        } catch (e: Exception) {
                                            filterList.removeIf { it["filterId"] == subId }
                                            subDataCodes.clear()
                                        }
                                    }

                                    /**
                                     * 필터 설정
                                     *
                                     * LinearLayoutManager : 수평 필터로 지정
                                     * categoryScrolledX   : 필터링된 위치를 저장하는 변수
                                     * Handler()           : 저장된 스크롤 위치로 지연 이동
                                     */
                                    var categoryScrolledX = 0
                                    // Restores the main row's offset from categoryScrolledX, with
                                    // the same 100 ms delayed relative scroll as the single
                                    // category.
                                    if (filterList.any { it["filterId"] == mainId }) {
                                        if (filterList.find { it["filterId"] == mainId }!!.containsKey("categoryScrolledX")) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == mainId }!!["categoryScrolledX"] as Int
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == mainId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    // The sub row restores its offset from subCategoryScrolledX on
                                    // the sub entry. Its adapter is attached later in this bind,
                                    // before the delayed scroll runs.
                                    if (filterList.any { it["filterId"] == subId }) {
                                        if (filterList.find { it["filterId"] == subId }!!.containsKey("subCategoryScrolledX")) {
                                            Handler().postDelayed({
                                                binding.rvSubFilter.scrollBy(
                                                    filterList.find { it["filterId"] == subId }!!["subCategoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    val selectedRowFilterAdapter = OhmyBasicMultiSingleFilterAdapter(
                                        context,
                                        disposable,
                                        mainDataCodes,
                                        mainStyle,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to mainId,
                                            "selectedFilter" to mainSelectedFilter,
                                            "filterList" to filterList
                                        ),
                                        mainOptions
                                    )

                                    binding.rvFilter.run {
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = selectedRowFilterAdapter
                                    }
                                    // The main and sub listeners both write categoryScrolledX, but
                                    // each passes the offset of its own row to its own adapter.
                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            selectedRowFilterAdapter.scrolledX = categoryScrolledX
                                        }
                                    })

                                    // The sub entry is added once, with the first sub code,
                                    // subFilter set to true and an optional match. When no sub
                                    // codes were built, the sub row is hidden instead.
                                    if (subDataCodes.isNotEmpty()) {
                                        if (filterList.none { it["filterId"] == subId }) {
                                            val subFilter = mutableMapOf<String, Any?>()
                                            subFilter["filterId"] = subId
                                            subFilter["filter"] = subDataCodes[0]["_code"].toString()
                                            subFilter["subFilter"] = true
                                            if (subOptions.containsKey("match")) {
                                                subFilter["match"] = subOptions["match"]
                                            }
                                            filterList.add(subFilter)
                                        }

                                        binding.rvSubFilter.visibility = View.VISIBLE

                                        // The sub adapter gets subId as its filter id but the main
                                        // selection as selectedFilter, together with the shared
                                        // filterList and subOptions.
                                        val subFilterAdapter = OhmyBasicMultiSubFilterAdapter(
                                            context,
                                            disposable,
                                            subDataCodes,
                                            subStyle,
                                            interaction,
                                            mapOf(
                                                "item" to item,
                                                "position" to (parentPosition ?: adapterPosition),
                                                "filterId" to subId,
                                                "selectedFilter" to mainSelectedFilter,
                                                "filterList" to filterList
                                            ),
                                            subOptions
                                        )

                                        binding.rvSubFilter.run {
                                            layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                                orientation = LinearLayoutManager.HORIZONTAL
                                                this
                                            }
                                            adapter = subFilterAdapter
                                        }
                                        binding.rvSubFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                                categoryScrolledX = binding.rvSubFilter.computeHorizontalScrollOffset()
                                                subFilterAdapter.scrolledX = categoryScrolledX
                                            }
                                        })
                                    } else {
                                        binding.rvSubFilter.visibility = View.GONE
                                    }
                                }
                            }
                            /**
                             * multiCategory : 필터버튼 리스트가 텍스트 크기에 따라 수평으로 나열되게 설정하고 다중 선택하여 리스트로 필터 데이터를 반환
                             *
                             * id       : 카테고리 id값을 보관하는 키값
                             * _code    : filter 버튼별 code로 _code Profile을 보관
                             * _name    : filter 버튼명
                             * filter   : 필터된 버튼의 _code값을 보관
                             */
                            "multiCategory" -> {
                                // Data is read inline or from a lego, as in the single category.
                                // Unlike the single category, no all entry is added and no
                                // filterList entry for multiId is created here.
                                val multiId = listValue["id"].toString()
                                val dataCodes = mutableListOf<Map<*, *>>()
                                var style = mutableMapOf<String, Any?>()
                                var options = mutableMapOf<String, Any?>()

                                /**
                                 * 파라미터 등록
                                 *
                                 * dataCodes    : 다중 카테고리에서 사용될 필터버튼의 데이터 리스트
                                 *
                                 */

                                if (listValue.containsKey("multiCategory")) {
                                    val multiCategory = listValue["multiCategory"] as Map<*, *>
                                    if (multiCategory.containsKey("style")) {
                                        style = multiCategory["style"] as MutableMap<String, Any?>
                                    }
                                    if (multiCategory.containsKey("options")) {
                                        options = multiCategory["options"] as MutableMap<String, Any?>
                                    }
                                    dataCodes.addAll(multiCategory["dataCodes"] as MutableList<Map<*, *>>)
                                } else {
                                    val lego = listValue["lego"] as Map<*, *>
                                    dataCodes.addAll(lego["dataCodes"] as List<Map<*, *>>)
                                    if (listValue.containsKey("style")) {
                                        style = listValue["style"] as MutableMap<String, Any?>
                                    }
                                    if (lego.containsKey("options")) {
                                        options = lego["options"] as MutableMap<String, Any?>
                                    }
                                }

                                /**
                                 * 파라미터 style
                                 *
                                 * top               : 상단 마진 지정
                                 * bottom            : 하단 마진 지정
                                 * start             : 좌측 마진 지정
                                 * end               : 우측 마진 지정
                                 */
                                style.let { it ->
                                    if (it.containsKey("margin")) {
                                        val margin = it["margin"] as Map<*, *>
                                        val top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                                        val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                                        val start = if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                                        val end = if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0
                                        val marginLayout = binding.rvFilter.layoutParams as MarginLayoutParams
                                        marginLayout.setMargins(
                                            start.dpToPx().toInt(),
                                            top.dpToPx().toInt(),
                                            end.dpToPx().toInt(),
                                            bottom.dpToPx().toInt()
                                        )
                                        binding.rvFilter.layoutParams = marginLayout
                                    }

                                    if (it.containsKey("padding")) {
                                        val padding = it["padding"] as Map<*, *>
                                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val start = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                                        val end = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0

                                        binding.rvFilter.setPadding(start, top, end, bottom)
                                        binding.rvFilter.clipToPadding = false
                                    }
                                }

                                if (dataCodes.isNotEmpty()) {
                                    binding.rvFilter.visibility = View.VISIBLE

                                    // Initial selection: the item's selectedFilter when present,
                                    // otherwise the first code.
                                    val selectedFilter =
                                        if (item.containsKey("selectedFilter")) {
                                            item["selectedFilter"].toString()
                                        } else {
                                            dataCodes[0]["_code"].toString()
                                        }

                                    // The multi chip adapter gets the same map of item, row
                                    // position, filter id, selection and filterList as the single
                                    // adapter.
                                    val filterRowListAdapter = OhmyBasicMultiMultiFilterAdapter(
                                        context,
                                        disposable,
                                        dataCodes,
                                        style,
                                        interaction,
                                        mapOf(
                                            "item" to item,
                                            "position" to (parentPosition ?: adapterPosition),
                                            "filterId" to multiId,
                                            "selectedFilter" to selectedFilter,
                                            "filterList" to filterList
                                        ),
                                        options
                                    )

                                    binding.rvFilter.run {
                                        layoutManager = LinearLayoutManager(this@MultiListViewHolder.context).run {
                                            orientation = LinearLayoutManager.HORIZONTAL
                                            this
                                        }
                                        adapter = filterRowListAdapter
                                    }

                                    // Restores the stored categoryScrolledX of this category's
                                    // entry after 100 ms, as the other categories do.
                                    var categoryScrolledX = 0
                                    if (filterList.any { it["filterId"] == multiId }) {
                                        if (filterList.find { it["filterId"] == multiId }!!.containsKey("categoryScrolledX")) {
                                            categoryScrolledX =
                                                filterList.find { it["filterId"] == multiId }!!["categoryScrolledX"] as Int
                                            Handler().postDelayed({
                                                binding.rvFilter.scrollBy(
                                                    filterList.find { it["filterId"] == multiId }!!["categoryScrolledX"] as Int,
                                                    0
                                                )
                                            }, 100)
                                        }
                                    }

                                    binding.rvFilter.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                                        override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                            categoryScrolledX = binding.rvFilter.computeHorizontalScrollOffset()
                                            filterRowListAdapter.scrolledX = categoryScrolledX
                                        }
                                    })
                                }
                            }
                            /**
                             * textSearch : 텍스트를 입력하여 노출되는 리스트를 필터링
                             *
                             * hint     : 텍스트 필드안에 보여질 기본 텍스트
                             */

                            "textSearch" -> {
                                // Shows the search field and its icon. The text is then restored
                                // from filterList, so a rebound row shows the last search that was
                                // applied.
                                binding.etTextSearch.visibility = View.VISIBLE
                                binding.ivSearch.visibility = View.VISIBLE

                                /**
                                 * hint var 할당
                                 */
                                if (listValue.containsKey("hint")) {
                                    binding.etTextSearch.hint = listValue["hint"].toString()
                                }

                                /**
                                 * id 할당
                                 */
                                val textSearchId = listValue["id"].toString()

                                /**
                                 * condition : 현재 적용된 검색어
                                 */
                                var condition = ""
                                var options = mutableMapOf<String, Any?>()

                                // searchItems의 id와 연결된 필터 조건을 찾는다
                                val searchFilter = filterList.firstOrNull { filter ->
                                    if (filter.containsKey("or")) {
                                        filter["or"].toListOfMaps().any { orFilter ->
                                            listValue["lego"].toMapAny()["searchItems"].toListOfMaps()
                                                .any { orFilter["filterId"] == it["id"] }
                                        }
                                    } else {
                                        listValue["lego"].toMapAny()["searchItems"].toListOfMaps()
                                            .any { filter["filterId"] == it["id"] }
                                    }
                                }
                                val orList = searchFilter.toMapAny()["or"].toListOfMaps()

                                // Shown text comes from this box's own entry first, then the first
                                // or entry holding a filter value, then empty text. Only the box's
                                // own entry sets condition, so text filled from an or entry counts
                                // as new on the first search action.
                                if (filterList.any { it["filterId"] == textSearchId }) {
                                    binding.etTextSearch.setText(filterList.find { it["filterId"] == textSearchId }!!["filter"].toString())
                                    condition = filterList.find { it["filterId"] == textSearchId }!!["filter"].toString()
                                } else if (orList.isNotEmpty()) {
                                    binding.etTextSearch.setText(orList.firstOrNull { it.containsKey("filter") }.toMapAny()["filter"].toString())
                                } else {
                                    binding.etTextSearch.setText("")
                                }

                                /**
                                 * editText에 리스너를 설정한다.
                                 */
                                binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                                    // Handles only the keyboard's search action. Other actions
                                    // return false, so the default handling still runs.
                                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                                        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
                                        val text = binding.etTextSearch.text.toString()
                                        // Reloads only when the text differs from the last applied
                                        // condition. The old entry is removed first, and a new one
                                        // is added only for non-empty text, so searching with an
                                        // empty box removes the text filter. match comes from the
                                        // entry's options, read at search time.
                                        if (text != condition) {
                                            condition = text
                                            if (listValue.containsKey("options")) {
                                                options = listValue["options"].toMapAny().toMutableMap()
                                            }
                                            filterList.removeIf { it["filterId"] == textSearchId }
                                            if (condition.isNotEmpty()) {
                                                val textFilter = mutableMapOf<String, Any?>()
                                                textFilter["filterId"] = textSearchId
                                                textFilter["filter"] = condition
                                                if (options.containsKey("match")) {
                                                    textFilter["match"] = options["match"]
                                                }
                                                filterList.add(textFilter)
                                            }
                                            // Reloads the row with the updated filterList,
                                            // adapterPosition as the child position, isFloating,
                                            // and false in the final flag.
                                            interaction.onLoadData(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                0,
                                                filterList,
                                                0,
                                                adapterPosition,
                                                isFloating,
                                                false
                                            )
                                        }
                                        return true
                                    }
                                })

                                // RxBinding's textChanges emits the current text on subscribe, so
                                // the search and clear icons match the restored text right away.
                                // The subscription lives until the next bind of this row or until
                                // disposable is disposed.
                                binding.etTextSearch.textChanges()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (binding.etTextSearch.text.length > 0) {
                                            binding.ivSearch.visibility = View.GONE
                                            binding.ivClear.visibility = View.VISIBLE
                                        } else {
                                            binding.ivClear.visibility = View.GONE
                                            binding.ivSearch.visibility = View.VISIBLE
                                        }
                                    }.also { bindDisposables.add(it) }

                                binding.ivClear.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        // Clearing the text also fires textChanges and swaps the
                                        // icons back. This box's entry is removed from filterList
                                        // and the reload keeps the other filters of this row.
                                        binding.etTextSearch.text.clear()
                                        // Resetting condition makes a later search for the same
                                        // text count as a change and reload again.
                                        condition = ""
                                        filterList.removeIf { it["filterId"] == textSearchId }
                                        interaction.onLoadData(
                                            item,
                                            parentPosition
                                                ?: adapterPosition,
                                            0,
                                            filterList,
                                            0,
                                            adapterPosition,
                                            isFloating,
                                            false
                                        )
                                    }.also { bindDisposables.add(it) }

                                /**
                                 * 스타일 설정
                                 */
                                if (listValue.containsKey("style")) {
                                    // Entry style is applied through setRowStyle with the
                                    // ViewRecylerviewMultiBindingTextSearch key and isFlex.
                                    setRowStyle(
                                        listValue,
                                        view,
                                        "ViewRecylerviewMultiBindingTextSearch",
                                        context,
                                        isFlex
                                    )
                                }
                            }
                            else -> {
                                // Unknown kinds hide rvFilter, the search field and the search
                                // icon. Because entries run in order, an unknown entry placed
                                // after a category or textSearch entry hides what that entry
                                // showed.
                                binding.rvFilter.visibility = View.GONE
                                binding.etTextSearch.visibility = View.GONE
                                binding.ivSearch.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                // Without search metadata, the empty-state box gets 24 dp on all four sides and
                // the filter bar is hidden.
                val lyEmptyConstraintLayout = binding.lyEmptyConstraint.layoutParams as MarginLayoutParams
                lyEmptyConstraintLayout.setMargins(
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt(),
                    24.dpToPx().toInt()
                )
                binding.lyEmptyConstraint.layoutParams = lyEmptyConstraintLayout

                binding.lyFilter.visibility = View.GONE
            }

            if (appMeta.isNotEmpty()) {
                if (item.containsKey("itemDataList")) {
                    // An item holding an empty itemDataList shows an empty state in place of the
                    // list. An item without the key requests its first load further down.
                    if ((item["itemDataList"] as List<*>).isEmpty()) {

                        // findMetaKey is never empty here, so defaultMeta equals findMetaKey. The
                        // meta map is read from the adapter's list at this holder's position.
                        val itemAppMeta = list[position]["appMeta"] as Map<*, *>
                        val defaultMeta = if (findMetaKey.isEmpty()) "listMeta" else findMetaKey
                        val findMeta = getMap(itemAppMeta[defaultMeta])

                        // Empty-state order: the item's own emptyView, then the meta's
                        // customEmptyView, then the meta's emptyView. Within an emptyView, image
                        // wins over massage, and massage over message; both message keys fill the
                        // same title and subtitle views.
                        if (item.containsKey("emptyView") && item["emptyView"].toMapAny().isNotEmpty()) {

                            val emptyViewInfo = getMap(item["emptyView"])

                            if (emptyViewInfo.containsKey("image")) {
                                binding.ivEmpty.visibility = View.VISIBLE
                                // The image path is appended to an https URL. Its host part is
                                // appOption.ohmyServiceUrl followed by a slash, or a fixed
                                // fallback host when that value is blank. ohmyServiceUrl must not
                                // be null, or the !! throws.
                                Glide.with(context)
                                    .load(
                                        "https://" + "${
                                            if ((appOption.ohmyServiceUrl!!.isNotBlank())) "${appOption.ohmyServiceUrl}/" else "cdn.example/"
                                        }" + emptyViewInfo["image"].toString()
                                    )
                                    .into(binding.ivEmpty)
                            } else if (emptyViewInfo.containsKey("massage")) {
                                val message = getMap(emptyViewInfo["massage"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                            } else if (emptyViewInfo.containsKey("message")) {
                                val message = getMap(emptyViewInfo["message"])
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                            }
                        } else if (findMeta.containsKey("customEmptyView")) {
                            // customEmptyView is a list of row maps, shown by a nested
                            // OhmyBasicMultiAdapter in rvEmptyViewList. The nested adapter shares
                            // metaCode, disposable, interaction, preDocument, the lifecycle,
                            // postDocument and appOption. It has no parentPosition and uses the
                            // default flags.
                            binding.rvEmptyViewList.visibility = View.VISIBLE
                            val emptyViewInfoList = getList(findMeta["customEmptyView"]) // emptyViewList
                            val emptyViewManager = LinearLayoutManager(context)

                            val emptyViewAdapter = OhmyBasicMultiAdapter(
                                context,
                                metaCode,
                                emptyViewInfoList,
                                disposable,
                                interaction,
                                preDocument,
                                lifecyle = lifecyle,
                                postDocument = postDocument,
                                appOption = appOption
                            )

                            binding.rvEmptyViewList.run {
                                layoutManager = emptyViewManager
                                adapter = emptyViewAdapter
                            }

                            emptyViewAdapter.notifyDataSetChanged()
                        } else if (findMeta.containsKey("emptyView")) {

                            // Like lists ignore the configured emptyView. They show a fixed title
                            // string with the msg_empty_like_list text.
                            if (islike) {
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.lyEmptyMassage.tvTitle.text = "\uD83E\uDD72"
                                binding.lyEmptyMassage.tvSubTitle.text = context.getString(R.string.msg_empty_like_list)
                            } else {
                                val emptyViewInfo = getMap(findMeta["emptyView"])

                                if (emptyViewInfo.containsKey("image")) {
                                    binding.ivEmpty.visibility = View.VISIBLE
                                    Glide.with(context)
                                        .load(
                                            "https://" + "${
                                                if ((appOption.ohmyServiceUrl!!.isNotBlank())) "${appOption.ohmyServiceUrl}/" else "cdn.example/"
                                            }" + emptyViewInfo["image"].toString()
                                        )
                                        .into(binding.ivEmpty)
                                } else if (emptyViewInfo.containsKey("massage")) {
                                    val message = getMap(emptyViewInfo["massage"])
                                    binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                    binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                    binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                                } else if (emptyViewInfo.containsKey("message")) {
                                    val message = getMap(emptyViewInfo["message"])
                                    binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                    binding.lyEmptyMassage.tvTitle.text = message["title"].toString()
                                    binding.lyEmptyMassage.tvSubTitle.text = message["subTitle"].toString()
                                }
                            }
                        }
                        // Floating rows hide their whole constraint layout while empty. The pager
                        // and the list are hidden for every empty row.
                        if (isFloating) {
                            binding.lyConstraint.visibility = View.GONE
                        }
                        binding.vpListSet.visibility = View.GONE
                        binding.rvList.visibility = View.GONE

                    } else {
                        // Clears any empty state left from an earlier bind, because the holder's
                        // views are reused. Floating rows become visible again.
                        binding.ivEmpty.visibility = View.GONE
                        binding.lyEmptyMassage.root.visibility = View.GONE
                        binding.rvEmptyViewList.visibility = View.GONE
                        if (isFloating) {
                            binding.lyConstraint.visibility = View.VISIBLE
                        }

                        // itemDataList is a new list holding the item's entries. The change
                        // handler below replaces entries in this list, not in the item's own list.
                        itemDataList.addAll(item["itemDataList"] as List<Map<*, *>>)
                        var pagerDataList: MutableList<Map<*, *>>? = null

                        // Default adapter over the plain list, keyed listByMeta; the pager branch
                        // replaces it with a pagerByMeta adapter over the wrapped list. Without
                        // options.type, no list adapter is attached during this bind.
                        var dataListAdatper = OhmyBasicMultiListAdapter(
                            context,
                            metaCode = listByMeta["metaCode"].toString(),
                            item,
                            itemDataList,
                            "listByMeta",
                            disposable,
                            interaction,
                            preDocument = preDocument,
                            inputData = inputData
                        )
                        val manager = LinearLayoutManager(context)

                        if (listByMeta.containsKey("options")) {
                            val listOptions = listByMeta["options"] as Map<*, *>
                            if (listOptions.containsKey("type")) {
                                val listType = listOptions["type"]
                                if (listType == "pager") {
                                    /**
                                     * 뷰페이저 설정
                                     */
                                    var isScrolled = false
                                    // Count label uses the pretendard_regular font, 13 dp text and
                                    // the baseM4 color, which must parse as a color.
                                    binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
                                    binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                                    binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

                                    if (itemDataList.isNotEmpty()) {
                                        // Wrapping needs at least two items. A single item falls
                                        // back to the vertical rvList below.
                                        if (itemDataList.size > 1) {
                                            // 무한 스크롤을 위해 앞에 마지막 아이템, 뒤에 첫 아이템을 붙인 리스트
                                            val pagerList = mutableListOf<Map<*, *>>()
                                            // Example: items A, B, C give pages C, A, B, C, A.
                                            // Page 1 is A and page 3 is C, the last real item.
                                            pagerList.add(itemDataList.last())
                                            pagerList.addAll(itemDataList)
                                            pagerList.add(itemDataList.first())
                                            pagerDataList = pagerList

                                            // An explicit autoReload of true hands the pager, the
                                            // wrapped list and the timing to Interaction.
                                            // reloadSec and reloadDuration are in seconds:
                                            // reloadSec 2.5 gives 2500 ms and reloadDuration 0.5
                                            // gives 500 ms, with defaults of 3000 and 800 ms.
                                            // autoReload must be a boolean here, or the cast
                                            // throws.
                                            if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                interaction.setBannerViewModel(
                                                    binding.vpListSet,
                                                    pagerList,
                                                    if (listOptions.containsKey("reloadSec")) (listOptions["reloadSec"].toString().toDouble() * 1000).toLong() else 3000L,
                                                    if (listOptions.containsKey("reloadDuration")) (1000 * listOptions["reloadDuration"].toString().toDouble()).toLong() else 800L
                                                )
                                            }
                                            binding.vpListSet.visibility = View.VISIBLE
                                            binding.rvList.visibility = View.GONE

                                            // Value given to the pager adapter: true when the key
                                            // is absent and false when the value is not a boolean.
                                            // The banner calls, by contrast, need an explicit
                                            // true.
                                            val autoReload = try {
                                                if (listOptions.containsKey("autoReload")) listOptions["autoReload"] as Boolean else true
                                            } catch (e: Exception) {
                                                false
                                            }
                                            val isLoop = if (listOptions.containsKey("isLoop")) listOptions["isLoop"] as Boolean else true

                                            dataListAdatper = OhmyBasicMultiListAdapter(
                                                context,
                                                metaCode = listByMeta["metaCode"].toString(),
                                                item,
                                                pagerList,
                                                "pagerByMeta",
                                                disposable,
                                                interaction,
                                                preDocument = preDocument,
                                                autoReload = autoReload,
                                                inputData = inputData,
                                                isLoop = isLoop
                                            )

                                            // isCount shows a 1 / n label, with n the real item
                                            // count. A non-boolean value ends in the catch and
                                            // hides the label.
                                            try {
                                                if (listOptions.containsKey("isCount") && listOptions["isCount"] as Boolean) {
                                                    binding.tvListSetCnt.visibility = View.VISIBLE
                                                    binding.tvListSetCnt.text = "1 / ${itemDataList.size}"
                                                } else {
                                                    binding.tvListSetCnt.visibility = View.GONE
                                                }
                                            } catch (e: Exception) {
                                                binding.tvListSetCnt.visibility = View.GONE
                                            }

                                            // The adapter is attached before the page callback and
                                            // the first jump, so both act on the wrapped pages.
                                            binding.vpListSet.reduceDragSensitivity()
                                            var currentPosition = 0
                                            binding.vpListSet.adapter = dataListAdatper
                                            if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                // Reports the pager's current item at this moment,
                                                // which is before the posted jump to page 1 runs.
                                                interaction.setBannerPosition(binding.vpListSet.currentItem)
                                            }
                                            // The callback of the previous bind is removed before
                                            // a new one is registered.
                                            pageChangeCallback?.let { binding.vpListSet.unregisterOnPageChangeCallback(it) }
                                            binding.vpListSet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                                                // Saves the page for the idle check and updates the
                                                // label only for real pages. With three items, pages
                                                // 1 to 3 show 1 / 3 to 3 / 3, and the copy pages 0
                                                // and 4 leave the label unchanged. A selection
                                                // caused by scrollToPosition is not reported to
                                                // Interaction; that first selection resets the flag.
                                                override fun onPageSelected(position: Int) {
                                                    super.onPageSelected(position)
                                                    currentPosition = position
                                                    if (binding.tvListSetCnt.visibility == View.VISIBLE && position in 1..itemDataList.size) {
                                                        binding.tvListSetCnt.text = "$position / ${itemDataList.size}"
                                                    }
                                                    if (isScrolled) {
                                                        isScrolled = false
                                                    } else if (listOptions.containsKey("autoReload") && listOptions["autoReload"] as Boolean) {
                                                        interaction.setBannerPosition(position)
                                                    }
                                                }

                                                override fun onPageScrollStateChanged(state: Int) {
                                                    super.onPageScrollStateChanged(state)
                                                    // With pages C, A, B, C, A (size 5), settling on
                                                    // page 0 jumps to page 3 and settling on page 4
                                                    // jumps to page 1, both without animation, so
                                                    // swiping can continue past either end.
                                                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                                        // 앞뒤에 붙인 아이템에 도달하면 실제 아이템 위치로 이동
                                                        if (currentPosition == 0) {
                                                            binding.vpListSet.setCurrentItem(pagerList.size - 2, false)
                                                        } else if (currentPosition == pagerList.size - 1) {
                                                            binding.vpListSet.setCurrentItem(1, false)
                                                        }
                                                    }
                                                }
                                            }.also { pageChangeCallback = it })
                                            // Each page is drawn through DepthPageTransformer
                                            // while it scrolls.
                                            binding.vpListSet.setPageTransformer(DepthPageTransformer())
                                            // Posted, so it runs after this bind returns and the
                                            // adapter is attached. It starts on page 1, the first
                                            // real item, instead of the copy of the last item.
                                            binding.vpListSet.post { binding.vpListSet.setCurrentItem(1, false) }

                                            // isScrolled is set before the jump, so the
                                            // onPageSelected that follows skips setBannerPosition.
                                            // The emitted value is a page of the wrapped list,
                                            // where page 1 is the first real item.
                                            scrollToPosition.asObservable()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    if (binding.vpListSet.currentItem != it) {
                                                        isScrolled = true
                                                        binding.vpListSet.setCurrentItem(it, false)
                                                    }
                                                }.also { bindDisposables.add(it) }

                                            // 현재/다음 아이템의 "시:분:초" 값을 초 단위로 변환하여 시작/종료 시간으로 설정
                                            timeLoopPosition.asObservable()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    // Runs only while timeLoop is true, and indexes the
                                                    // real items, not the wrapped pages. Example: the
                                                    // value 01:02:03 under the timeValueId key gives
                                                    // 1*3600 + 2*60 + 3 = 3723 seconds for
                                                    // timeValueStart. The next item's value sets
                                                    // timeValueEnd, or -1 when there is no next item
                                                    // with that key. Values without exactly two colons
                                                    // are skipped, and unparsable parts are logged.
                                                    if (timeLoop.value) {
                                                        if (itemDataList[timeLoopPosition.value].containsKey(timeValueId.value)) {
                                                            val startTime = itemDataList[timeLoopPosition.value][timeValueId.value].toString()
                                                            if (startTime.count { it == ':' } == 2) {
                                                                try {
                                                                    val times = startTime.split(":")
                                                                    timeValueStart.set(times[0].toInt() * 3600 + times[1].toInt() * 60 + times[2].toInt())
                                                                } catch (e: Exception) {
                                                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                                                }
                                                            }
                                                        }
                                                        if (itemDataList.size > timeLoopPosition.value + 1
                                                            && itemDataList[timeLoopPosition.value + 1].containsKey(timeValueId.value)
                                                        ) {
                                                            val endTime = itemDataList[timeLoopPosition.value + 1][timeValueId.value].toString()
                                                            if (endTime.count { it == ':' } == 2) {
                                                                try {
                                                                    val times = endTime.split(":")
                                                                    timeValueEnd.set(times[0].toInt() * 3600 + times[1].toInt() * 60 + times[2].toInt())
                                                                } catch (e: Exception) {
                                                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                                                }
                                                            }
                                                        } else {
                                                            timeValueEnd.set(-1)
                                                        }
                                                    }
                                                }.also { bindDisposables.add(it) }

                                            // The wrapped list is also submitted to the adapter it
                                            // was passed to.
                                            dataListAdatper.submitList(pagerList)
                                        } else {
                                            // A single item is not wrapped: the pager and the
                                            // count are hidden, and the item is shown in the
                                            // vertical rvList with the listByMeta adapter.
                                            // pagerDataList therefore stays null.
                                            binding.tvListSetCnt.visibility = View.GONE
                                            binding.vpListSet.visibility = View.GONE
                                            binding.rvList.visibility = View.VISIBLE
                                            binding.rvList.adapter = dataListAdatper
                                            binding.rvList.layoutManager = manager
                                            dataListAdatper.submitList(itemDataList)
                                        }
                                    }
                                } else if (listType == "swipe") {
                                    binding.rvList.visibility = View.VISIBLE
                                    // swipe turns the shared manager horizontal. Scroll listeners
                                    // are cleared first, so a rebind does not stack them. With
                                    // autoScroll true, a scroll while the list cannot move further
                                    // right asks Interaction for more data and passes the number
                                    // of items already shown.
                                    manager.orientation = LinearLayoutManager.HORIZONTAL
                                    binding.rvList.setScrollSensitivity()
                                    binding.rvList.clearOnScrollListeners()
                                    binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                            super.onScrolled(recyclerView, dx, dy)
                                            if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean
                                                && !binding.rvList.canScrollHorizontally(1)
                                            ) {
                                                interaction.onScrollToDataReload(
                                                    item,
                                                    parentPosition ?: adapterPosition,
                                                    itemDataList.size,
                                                    isFloating,
                                                    islike
                                                )
                                            }
                                        }
                                    })
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = manager
                                    dataListAdatper.submitList(itemDataList)
                                } else if (listType == "grid") {
                                    binding.rvList.visibility = View.VISIBLE
                                    // gridCalCount gives the column count and is parsed through a
                                    // double, so 2 and 2.0 both give 2. A missing or non-numeric
                                    // value gives one column. The declared type is
                                    // LinearLayoutManager, which GridLayoutManager extends.
                                    val gridManager: LinearLayoutManager = try {
                                        GridLayoutManager(context, listOptions["gridCalCount"].toString().toDouble().toInt())
                                    } catch (e: Exception) {
                                        GridLayoutManager(context, 1)
                                    }
                                    // The spacing decoration is added only when both spacings are
                                    // set. Existing decorations are removed first, so rebinding
                                    // does not stack them. This call reads gridCalCount with no
                                    // fallback, so that value must be numeric here. Vertical
                                    // spacing goes into the second argument and horizontal spacing
                                    // into the third.
                                    if (listOptions.containsKey("gridHSpacing") && listOptions.containsKey("gridVSpacing")) {
                                        binding.rvList.removeItemDecorations()
                                        binding.rvList.addItemDecoration(
                                            GridSpacingItemDecoration(
                                                listOptions["gridCalCount"].toString().toDouble().toInt(),
                                                listOptions["gridVSpacing"].toString().toDouble().toInt().dpToPx().toInt(),
                                                listOptions["gridHSpacing"].toString().toDouble().toInt().dpToPx().toInt(),
                                                false
                                            )
                                        )
                                    }
                                    // autoScroll asks Interaction for more data during bind, not
                                    // on scroll. It passes the current count, and the item's
                                    // filterList when the item has one.
                                    if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean) {
                                        if (item.containsKey("filterList")) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                item["filterList"] as List<Map<*, *>>,
                                                isFloating,
                                                islike
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                isFloating,
                                                islike
                                            )
                                        }
                                    }
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = gridManager
                                    dataListAdatper.submitList(itemDataList)
                                } else {
                                    // Any other type value gets a new vertical
                                    // LinearLayoutManager. Its autoScroll call also passes the
                                    // list adapter.
                                    binding.rvList.visibility = View.VISIBLE
                                    val listManager = LinearLayoutManager(context)
                                    if (listOptions.containsKey("autoScroll") && listOptions["autoScroll"] as Boolean) {
                                        if (item.containsKey("filterList")) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                item["filterList"] as List<Map<*, *>>,
                                                isFloating,
                                                islike,
                                                dataListAdatper
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                itemDataList.size,
                                                isFloating,
                                                islike,
                                                dataListAdatper
                                            )
                                        }
                                    }
                                    binding.rvList.adapter = dataListAdatper
                                    binding.rvList.layoutManager = listManager
                                    dataListAdatper.submitList(itemDataList)
                                }
                            }
                        }

                        // 같은 metaCode의 데이터 변경을 해당 위치에 반영
                        dataChangeSet.asObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { changeSet ->
                                try {
                                    // Only changes whose metaCode text equals listByMeta.metaCode
                                    // are applied, and only when that value is a String. An
                                    // unparsable or out-of-range position, or any other failure,
                                    // is caught and logged.
                                    if (changeSet.containsKey("metaCode") && changeSet["metaCode"].toString() == listByMeta["metaCode"]) {
                                        val changePosition = changeSet["position"].parseInt()
                                        itemDataList[changePosition] = changeSet["data"].toMutableMapAny()
                                        val pagerItems = pagerDataList
                                        if (pagerItems != null) {
                                            // Pager pages are shifted by one, and the first and
                                            // last items also have copies at the ends.
                                            pagerItems[changePosition + 1] = itemDataList[changePosition]
                                            dataListAdatper.notifyItemChanged(changePosition + 1)
                                            // Example: A, B, C wrapped as C, A, B, C, A. A change
                                            // at 2 updates page 3 and, because 2 is the last item,
                                            // page 0 as well. A change at 0 updates page 1 and
                                            // page 4.
                                            if (changePosition == itemDataList.size - 1) {
                                                pagerItems[0] = itemDataList[changePosition]
                                                dataListAdatper.notifyItemChanged(0)
                                            }
                                            if (changePosition == 0) {
                                                pagerItems[pagerItems.size - 1] = itemDataList[changePosition]
                                                dataListAdatper.notifyItemChanged(pagerItems.size - 1)
                                            }
                                        } else {
                                            // Lists that are not wrapped use the same index as
                                            // itemDataList.
                                            dataListAdatper.notifyItemChanged(changePosition)
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                }
                            }.also { bindDisposables.add(it) }
                    }

                    /**
                     * 스크롤 위치 설정
                     */
                    if (item.containsKey("lastPosition")) {
                        // lastPosition is treated as one-based, so 5 scrolls rvList to index 4. It
                        // applies to rvList whatever the list type, and only when the item has
                        // itemDataList.
                        binding.rvList.scrollToPosition(item["lastPosition"].toString().toDouble().toInt() - 1)
                    }
                } else {
                    // No itemDataList yet, so bind requests the first load. The order is
                    // isFollowing, then islike, then isFollowingList, then non-floating rows, then
                    // floating rows, each with its own onLoadData argument list. isFollowing must
                    // be a boolean.
                    if (listByMeta.containsKey("options") && (listByMeta["options"] as Map<*, *>).containsKey("isFollowing")) {
                        val isFollowing = (listByMeta["options"] as Map<*, *>)["isFollowing"] as Boolean
                        // isFollowing is passed in the position where other calls pass isFloating.
                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            isFollowing
                        )
                    } else if (islike) {
                        // Like lists pass isFloating and islike, and adapterPosition as the child
                        // position.
                        interaction.onLoadData(
                            item,
                            parentPosition
                                ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            isFloating,
                            islike
                        )
                    } else if (listByMeta.containsKey("options") && (listByMeta["options"] as Map<*, *>).containsKey("isFollowingList")) {
                        val listOptions = listByMeta["options"] as Map<*, *>
                        // isFollowingList must be a boolean, or the cast throws.
                        val isFollowingList = listOptions["isFollowingList"] as Boolean

                        // followOid wins over followedOid. With neither key, followOid stays null
                        // and the query below still uses follow._id.
                        var followOid: Any? = if (listOptions.containsKey("followOid")) {
                            listOptions["followOid"].toString()
                        } else if (listOptions.containsKey("followedOid")) {
                            listOptions["followedOid"].toString()
                        } else {
                            null
                        }

                        // "."이 포함된 값은 문서 경로로 보고 실제 값으로 변환
                        if (followOid.toString().contains(".")) {
                            // Values containing a dot are resolved by dataReturn against the item,
                            // preDocument, inputData, aggregateData and postDocument. A null
                            // followOid becomes the text null, which has no dot, so it is not
                            // resolved.
                            followOid = dataReturn(
                                item,
                                followOid.toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            )
                        }

                        // Builds an id match in MongoDB Extended JSON style: follow._id for
                        // followOid and followed._id for followedOid, each wrapping the id under
                        // $oid.
                        val followQuery = if (listOptions.containsKey("followOid")) {
                            mapOf("follow._id" to mapOf("\$oid" to followOid))
                        } else if (listOptions.containsKey("followedOid")) {
                            mapOf("followed._id" to mapOf("\$oid" to followOid))
                        } else {
                            mapOf("follow._id" to mapOf("\$oid" to followOid))
                        }

                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            adapterPosition,
                            false,
                            false,
                            isFollowingList,
                            followQuery
                        )
                    } else if (!isFloating) {
                        // Non-floating rows pass adapterPosition as the child position only when
                        // nested, plus islike, isFloating and inputData.
                        interaction.onLoadData(
                            item,
                            parentPosition ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            if (parentPosition != null) adapterPosition else null,
                            false,
                            islike,
                            isFloating,
                            false,
                            null,
                            inputData
                        )
                    } else {
                        // Floating rows pass isFloating and islike, with the same nested-only
                        // child position.
                        interaction.onLoadData(
                            item,
                            parentPosition
                                ?: adapterPosition,
                            0,
                            filterList,
                            0,
                            if (parentPosition != null) adapterPosition else null,
                            isFloating,
                            islike
                        )
                    }
                }
            }

            /**
             *
             * 부모 레이어가 메인 recyclerview가 아닌 하위 레이어에서 사용된경우
             * 외부에서 뷰를 컨트롤해야할 경우가 있음.
             */
            chainVisble.asObservable().subscribe {
                // This subscription has no observeOn, so it runs on the thread chainVisble emits
                // on. INVISIBLE keeps the row's space in the layout, unlike GONE.
                val positionInList: Int = parentPosition ?: adapterPosition
                if (chainVisblePosition != null && chainVisblePosition == positionInList) {
                    if (chainVisble.value) {
                        binding.lyConstraint.visibility = View.VISIBLE
                    } else {
                        binding.lyConstraint.visibility = View.INVISIBLE
                    }
                }
            }.also { bindDisposables.add(it) }

            /**
             * 전체 화면 그리기
             */
            if (appMeta.isNotEmpty() && item.containsKey("style")) {
                // Whole-row style is applied after all the visibility and margin settings above,
                // and only for rows with appMeta.
                setRowStyle(item, view, "ViewRecylerviewMultiBinding", context, isFlex)
            }
        }
    }
}
