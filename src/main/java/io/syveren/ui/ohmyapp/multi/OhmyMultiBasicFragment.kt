package io.syveren.ui.ohmyapp.multi

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.paypal.android.paypalnativepayments.PayPalNativeCheckoutResult
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import io.syveren.App
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.YOUTUBE_FULL_SCREEN_FINISH
import io.syveren.databinding.BasicMultiListBinding
import io.syveren.model.DocumentObject
import io.syveren.model.FeedDataList
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.GoogleMapMoveCameraLocation
import io.syveren.ui.dialog.BottomSheetDialogRef
import io.syveren.ui.dialog.BottomSheetDialogRefMulti
import io.syveren.ui.dialog.MonthPickerAdapter
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.dialog.OhmyBottomSheetDialogGoogleMap
import io.syveren.ui.drylink.BannerViewModel
import io.syveren.ui.ohmyapp.OhmyYoutubeFullScreenActivity
import io.syveren.ui.ohmyapp.read.OhmyImageZoomActivity
import io.syveren.ui.ohmyappSample.OhmySampleProjectCreateActivity
import io.syveren.ui.square.SquareCreateCreditCardActivity
import io.syveren.utils.Interaction
import io.syveren.utils.actionResult
import io.syveren.utils.actions.actions
import io.syveren.utils.askLocation
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getDataReturn
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.loadCount
import io.syveren.utils.loadDataByMeta
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.ohmyMultiSortUtil
import io.syveren.utils.ohmyappServiceItemClick
import io.syveren.utils.openLink
import io.syveren.utils.orderSort
import io.syveren.utils.pauseExoPlayer
import io.syveren.utils.parseBoolean
import io.syveren.utils.passResult
import io.syveren.utils.pickDateTime
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.videoFullScreen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.Document
import org.json.JSONObject
import java.time.LocalDate
import java.time.LocalTime

/**
 * Screen of "lego" rows: the meta named by metaCode is read from the Room cache or the server, the
 * rows of appMeta[findByMeta or "listMeta"].items are shown through OhmyBasicMultiAdapter, and the
 * rows' callbacks load nested lists, keep input values and run row actions.
 */
class OhmyMultiBasicFragment : BaseFragment() {

    private var mBinding: BasicMultiListBinding? = null
    val binding get() = mBinding!!

    val db: OhmyAppDatabase = App.db
    var metaCode = ""
    var findByMeta = ""
    var inputData: MutableMap<String, Any?> = mutableMapOf()
    var preDocument: MutableMap<String, Any?> = mutableMapOf()
    var postDocument: MutableMap<String, Any?> = mutableMapOf()
    var aggregateData: MutableMap<String, Any?> = mutableMapOf()
    var notiAction: MutableMap<String, Any?> = mutableMapOf()
    var isToolbar = true
    var isNested = false
    var initRefresh = false
    var isRefresh = false
    var isLego = false
    var isSurvey = false
    var fullscreen = true
    var showNavigationIcon = false
    var isChannel = false
    var isPermissionLocation = false
    var deepLink: Uri? = null
    var tabAfterAction: Map<*, *> = emptyMap<Any, Any>()
    var tabAfterItem: MutableMap<String, Any?> = mutableMapOf()

    lateinit var bannerViewModel: BannerViewModel
    lateinit var billingClient: BillingClient
    var isBannerRun = false
    var doAction: MutableMap<String, Any?> = mutableMapOf()

    var metaData = Document()
    private val getMetaData: Variable<Document> = Variable(Document())
    private val rows = mutableListOf<Map<*, *>>()
    private val validationItems = mutableMapOf<String, Map<*, *>>()
    private val listMetas = mutableMapOf<String, Document>()
    private val searches = mutableMapOf<Any?, Map<*, *>>()
    private val orders = mutableListOf<Map<String, Any?>>()
    /** Row of the last picker or sheet opened, redrawn when its value comes back. */
    private var adapterPosition = 0
    var exoPlayer: MediaController? = null
    private var viewAdapter: OhmyBasicMultiAdapter? = null
    private var youTubePlayerView: YouTubePlayerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = BasicMultiListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A server answer is cached (when meta caching is on) and shown; the reset to an empty
        // Document is ignored, so one answer binds once.
        getMetaData.asObservable().subscribe {
            if (it.isNotEmpty()) {
                getMetaData.set(Document())
                if (appOption.isMetaCache == true) lifecycleScope.launch(Dispatchers.IO) { saveMeta(it) }
                showMeta(it)
            }
        }.addTo(disposable)
        initUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    /**
     * Resets the screen and loads the meta again, so a push or a refresh shows fresh rows.
     */
    fun initUi() {
        requireActivity().runOnUiThread {
            binding.toolbar.toolbar.visibility = if (isToolbar) View.VISIBLE else View.GONE
            binding.toolbar.btnBack.visibility = if (showNavigationIcon || isToolbar) View.VISIBLE else View.GONE
            binding.toolbar.btnBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            binding.loading.loading.visibility = View.VISIBLE
            binding.lyRefresh.setOnRefreshListener { initUi() }
            binding.rvList.layoutManager = LinearLayoutManager(requireActivity())
            lifecycleScope.launch(Dispatchers.IO) { initMeta(this) }
        }
    }

    fun getMetaFromServer() {
        getMetaFormServerUtil(requireActivity(), disposable, metaCode, getMetaData)
    }

    /**
     * Shows the rows of the meta, or an empty screen when the meta holds none.
     */
    fun emptyMetaCheck(metaData: Document) {
        this.metaData = metaData
        val appMeta = metaData["appMeta"].toMapAny()
        val screenMeta = appMeta[findByMeta.ifEmpty { "listMeta" }].toMapAny()
        if (screenMeta.containsKey("title")) {
            binding.toolbar.toolbarTitle.text = screenMeta["title"].toString()
        }
        rows.clear()
        validationItems.clear()
        listMetas.clear()
        rows.addAll(toListOfMaps(screenMeta["items"]).map { it.toMutableMap() })
        viewAdapter = OhmyBasicMultiAdapter(
            requireActivity(), metaCode, rows, disposable, this, preDocument,
            aggregateData = aggregateData, inputData = inputData, lifecyle = lifecycle,
            postDocument = postDocument
        )
        binding.rvList.adapter = viewAdapter
        binding.rvList.setOnScrollChangeListener(OhmyMultiBasicFragmentScrollListener(this))
        // A list row draws and asks for its data only once it holds its meta's appMeta.
        rows.forEachIndexed { index, row ->
            if (row.containsKey("listByMeta") && !row.containsKey("appMeta")) {
                withListMeta(row["listByMeta"].toMapAny()["metaCode"].toString()) { meta ->
                    (row as MutableMap<Any?, Any?>)["appMeta"] = meta["appMeta"]
                    viewAdapter?.notifyItemChanged(index)
                }
            }
        }
        // An action handed over by a push or by the tab that opened this screen runs once.
        if (notiAction.isNotEmpty()) {
            action(notiAction, 0, mutableMapOf())
            notiAction.clear()
        }
        if (tabAfterAction.isNotEmpty()) {
            action(tabAfterAction, 0, tabAfterItem)
            tabAfterAction = emptyMap<Any, Any>()
        }
    }

    /**
     * Loads a page of a listByMeta row's documents (filter, order and limit from its meta), stores
     * them in the row as itemDataList and redraws that row. A startIdx above 0 appends the page.
     * Other rows name their meta under [key] (calendarByMeta, reservationByMeta), add [match] to
     * its filter and keep what [put] makes of the documents (nothing when it gives null).
     */
    private fun loadRow(
        item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>> = emptyList(),
        key: String = "listByMeta", match: List<Map<*, *>> = emptyList(),
        put: (List<Map<String, Any>>) -> Any? = { (if (startIdx > 0) toListOfMaps(rows[position]["itemDataList"]) else listOf()) + it }
    ) {
        if (position !in rows.indices || !item.containsKey(key)) return
        val row = rows[position] as MutableMap<Any?, Any?>
        val listByMeta = item[key].toMapAny()
        val listMetaCode = listByMeta["metaCode"].toString()
        val findType = listByMeta["options"].toMapAny()["findByMeta"]?.toString() ?: ""
        val findMetaKey = findType.ifEmpty { "listMeta" }
        // A row that hands its own appMeta (the builder's app list) is read by it, not by the fetched meta's.
        withListMeta(listMetaCode) { fetched -> val meta = if (item.containsKey("appMeta")) Document(fetched).append("appMeta", item["appMeta"]) else fetched
            row["appMeta"] = meta["appMeta"]
            val listMeta = meta["appMeta"].toMapAny()[findMetaKey].toMapAny()
            val pipeline = mutableMapOf<String, Any?>(
                "\$skip" to startIdx,
                "\$limit" to (listMeta["limit"]?.toString()?.toDoubleOrNull()?.toInt() ?: 10)
            )
            // An order row's pick replaces the meta's order.
            val sort = if (orders.isEmpty()) ohmyMultiSortUtil(meta, findMetaKey)
            else orderSort(orders)
            if (sort.isNotEmpty()) pipeline["\$sort"] = sort
            val filter = ohmyFilterUtil(
                metaData = meta, inputData = inputData, preDocument = preDocument,
                postDocument = postDocument, aggregateData = aggregateData,
                searchItem = searches.values.toList() + filterList, findByMeta = findMetaKey
            ) + match
            if (filter.isNotEmpty()) pipeline["\$match"] = mapOf("\$and" to filter)
            val result = Variable(FeedDataList(listOf(), "0", "0", null))
            result.asObservable().skip(1).subscribe { list ->
                row["recordsTotal"] = list.recordsTotal
                put(list.data)?.let {
                    row["itemDataList"] = it
                    viewAdapter?.notifyItemChanged(position)
                }
            }.addTo(disposable)
            getDataFromServerUtil(
                requireActivity(), disposable, listMetaCode,
                meta["documentMeta"].toMapAny()["collection"].toString(),
                JSONObject(mapOf("pipeline" to pipeline)), result
            )
        }
    }

    /** The meta named by a row's listByMeta (or other *ByMeta) metaCode, fetched once per screen. */
    private fun withListMeta(listMetaCode: String, block: (Document) -> Unit) {
        listMetas[listMetaCode]?.let { return block(it) }
        HttpAppClient.appInstance.requestMeta(listMetaCode, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ meta ->
                listMetas[listMetaCode] = meta
                block(meta)
            }, {
                Log.e(TAG, it.stackTraceToString())
                Toast.makeText(requireActivity(), getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }).addTo(disposable)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int) {
        loadRow(item, position, startIdx)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filter: String, filterId: String) {
        loadRow(item, position, startIdx)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>) {
        loadRow(item, position, startIdx, filterList)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?) {
        loadRow(item, position, startIdx, filterList)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFloating: Boolean) {
        loadRow(item, position, startIdx, filterList)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFloating: Boolean, isLike: Boolean) {
        loadRow(item, position, startIdx, filterList)
    }

    override fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFollow: Boolean, isLike: Boolean, isFloating: Boolean, isFollowingList: Boolean, followId: Map<String, Any>, inputData: MutableMap<String, Any>?) {
        loadRow(item, position, startIdx, filterList)
    }

    /**
     * A search, category or tab row's pick filters the screen's list rows, which load again from
     * their first page: the fields its searchItems name hold the picked value (any of them), or
     * without searchItems the field of the row's own id does.
     */
    private fun filterBy(item: Map<*, *>, searchItems: Any?, selectedItem: Any) {
        val fields = toListOfMaps(searchItems)
        searches[item["id"]] = if (fields.isEmpty()) mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString())
        else mapOf("or" to fields.map { mapOf("filterId" to it["id"].toString(), "filter" to selectedItem.toString()) })
        reloadLists()
    }

    private fun reloadLists() = rows.forEachIndexed { index, row -> if (row.containsKey("listByMeta")) loadRow(row, index, 0) }

    override fun onSearchTextItemClick(item: Map<*, *>, selectedItem: Any, position: Int) = filterBy(item, item["lego"].toMapAny()["searchItems"], selectedItem)

    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) = filterBy(item, item["searchItems"], selectedItem)

    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any, position: Int) = filterBy(item, item["searchItems"], selectedItem)

    override fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any) = filterBy(item, item["lego"].toMapAny()["searchItems"], selectedItem)

    override fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any, position: Int) = filterBy(item, item["lego"].toMapAny()["searchItems"], selectedItem)

    /** A tab whose action names an id filters the list rows by it, as a category row's pick does. */
    override fun onTabsItemClick(id: String, position: Int) = filterBy(rows[position], rows[position]["lego"].toMapAny()["searchItems"], id)

    /** An order row's pick ({id, method} items) sorts the list rows in place of their metas' order. */
    override fun onSearchOrderItemClick(item: Map<*, *>, selectedItem: Any) {
        orders.clear()
        orders.addAll(selectedItem.toListOfMaps())
        reloadLists()
    }

    override fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>, switchPostion: Int?) = onLoadCountData(item, emptyMap<Any?, Any?>(), itemData)

    override fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>, switchPostion: Int?) = onLoadCountData(item, chain, itemData)

    override fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>) = onLoadCountData(item, emptyMap<Any?, Any?>(), itemData)

    /** A count row keeps the count its countByMeta query returns (0 without one) in inputData; the rows it chains to follow. */
    override fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>) {
        loadCount(requireActivity(), item, preDocument, inputData, itemData, findByMeta, postDocument) { count ->
            inputData[item["id"].toString()] = count
            (chain["send"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { chain(it) }
        }
    }

    override fun onLoadDataByMeta(item: MutableMap<String, Any>) = onLoadDataByMeta(item, emptyMap<Any?, Any?>())

    /** A data row keeps the first document its dataByMeta selects in inputData; the rows it chains to follow. */
    override fun onLoadDataByMeta(item: MutableMap<String, Any>, chain: Map<*, *>) {
        loadDataByMeta(requireActivity(), item, preDocument, inputData, preDocument) { doc ->
            inputData[item["id"].toString()] = doc
            (chain["send"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { chain(it) }
        }
    }

    override fun onRadioItemClick(item: Any, itemId: String) {
        inputData[itemId] = item
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>) {
        inputData[itemId] = item
        chain(chain)
    }

    override fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>, legoItem: Map<*, *>) {
        inputData[itemId] = item
    }

    /** Date, time and datetime rows: the picked value, in the row's own format, is the row's value. */
    override fun onDateTimeItemClicked(position: Int, id: String, dateTimeType: String, isFloating: Boolean) {
        pickDateTime(requireActivity(), dateTimeType) { value ->
            inputData[id] = value
            viewAdapter?.notifyItemChanged(position)
        }
    }

    /** A month row in edit mode: a sheet of the year around the row's month; the month picked is the row's month and value. */
    override fun onMonthPickerItemClick(item: Map<*, *>, position: Int) {
        val row = item as MutableMap<Any?, Any?>
        val month = (row["selectedMonth"] as? LocalDate ?: LocalDate.now()).withDayOfMonth(1)
        val sheet = BottomSheetDialog(requireActivity())
        val picked = object : Interaction {
            override fun onClick(v: View?) {}
            override fun onLocalDateItemClick(item: LocalDate) {
                row["selectedMonth"] = item
                inputData[row["id"].toString()] = item
                viewAdapter?.notifyItemChanged(position)
                sheet.dismiss()
            }
        }
        sheet.setContentView(RecyclerView(requireActivity()).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = MonthPickerAdapter(requireActivity(), disposable, (-6L..5L).map { month.plusMonths(it) }, picked)
        })
        sheet.show()
    }

    /** Opens the searchable sheet of the records of the row's lego.metaCode; setRefItem takes the pick. */
    override fun onRefItemClick(item: Map<*, *>, itemId: String, position: Int) {
        adapterPosition = position
        val lego = item["lego"].toMapAny()
        BottomSheetDialogRef().apply {
            activityName = TAG
            metaCode = lego["metaCode"].toString()
            dataId = itemId
            mainKey = lego["mainKey"].toString()
        }.show(childFragmentManager, TAG)
    }

    override fun onRefMultiItemClick(item: Map<*, *>, itemId: String, position: Int) {
        adapterPosition = position
        val lego = item["lego"].toMapAny()
        BottomSheetDialogRefMulti().apply {
            activityName = TAG
            metaCode = lego["metaCode"].toString()
            dataId = itemId
            mainKey = lego["mainKey"].toString()
        }.show(childFragmentManager, TAG)
    }

    /** Called by the ref sheet with the picked record, which the ref row shows from DocumentObject.data. */
    fun setRefItem(item: Map<*, *>, dataId: String) {
        DocumentObject.data[dataId] = item
        inputData[dataId] = item
        viewAdapter?.notifyItemChanged(adapterPosition)
    }

    /** Called by the multiple ref sheet with the picked records, which the refMulti row shows from DocumentObject.data. */
    fun setRefMultiItem(item: List<Map<*, *>>, dataId: String) {
        DocumentObject.data[dataId] = item.toList()
        inputData[dataId] = item.toList()
        viewAdapter?.notifyItemChanged(adapterPosition)
    }

    override fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {
        adapterPosition = position
        OhmyBottomSheetDialogAddress().apply {
            this.activityName = TAG
            this.itemId = itemId
        }.show(childFragmentManager, TAG)
    }

    override fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {
        adapterPosition = position
        OhmyBottomSheetDialogGoogleMap().apply {
            this.activityName = TAG
            this.itemId = itemId
        }.show(childFragmentManager, TAG)
    }

    /** A finished tournament's rounds become the row's value, and the row's action runs with them (e.g. an insert). */
    override fun onComplete(item: Map<*, *>, result: Map<String, Any?>) {
        inputData[item["id"].toString()] = result
        (item["action"] as? Map<*, *>)?.let { action(it, 0, inputData) }
    }

    override fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) = openLink(requireActivity(), url, isLinkWebview, { activityResult.launch(it) }) { showAlert(it) }

    override fun onWebBrowserItemClick(url: String) = onWebBrowserItemClick(url, false)

    override fun onImageDoubleTapClick(item: String) = activityResult.launch(Intent(requireActivity(), OhmyImageZoomActivity::class.java).putExtra("url", item))

    override fun onExoPlayerFullscreenChange(url: String, timeMs: Long, isPlaying: Boolean) = activityResult.launch(videoFullScreen(requireActivity(), url, timeMs, isPlaying))

    override fun onSendExoPlayer(exoPlayer: MediaController) {
        this.exoPlayer = exoPlayer
    }

    override fun onLocationPermissionCheck() {
        if (askLocation(requireActivity())) viewAdapter?.notifyDataSetChanged()
    }

    override fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int) = loadRow(item, position, startIdx)

    override fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>) = loadRow(item, position, startIdx, filterList)

    /** The builder's app list row: an app opens its page, the create tile the new-app screen, or the membership without one. */
    override fun onMoveOhmyappAppDetail(item: Map<*, *>) = ohmyappServiceItemClick(item)

    override fun onMoveOhmyappCreateApp() = startActivity(Intent(requireActivity(), OhmySampleProjectCreateActivity::class.java))

    override fun onMoveOhmyappMembership() = startActivity(Intent(requireActivity(), OhmyMultiBasicActivity::class.java).putExtra("metaCode", "productMulti"))

    override fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int) {
        loadRow(item, position, startIdx)
    }

    /** A tournament row plays off the entrants ("items", maybe "round") of its listByMeta's first document. */
    override fun onLoadTournamentData(item: Map<*, *>, position: Int, switchPosition: Int?) {
        loadRow(item, position, 0) { it.firstOrNull() }
    }

    /**
     * A calendar row shows the documents of its calendarByMeta meta that run in selectedDate's
     * month: startKey before the next month, startKey or endKey ("yyyy-MM-dd..." text) in it or later.
     */
    override fun onLoadCalendarData(item: Map<*, *>, position: Int, selectedDate: LocalDate, switchPostion: Int?) {
        val byMeta = item["calendarByMeta"].toMapAny()
        val from = selectedDate.withDayOfMonth(1)
        val match = listOf(
            mapOf(byMeta["startKey"].toString() to mapOf("\$lt" to from.plusMonths(1).toString())),
            mapOf("\$or" to listOf(byMeta["startKey"], byMeta["endKey"]).map { mapOf(it.toString() to mapOf("\$gte" to from.toString())) })
        )
        loadRow(item, position, 0, key = "calendarByMeta", match = match, put = keepDate(position, selectedDate))
    }

    /** The row keeps the date whose month it loaded (its calendar shows that month) and the documents as they came. */
    private fun keepDate(position: Int, selectedDate: LocalDate) = { documents: List<Map<String, Any>> ->
        (rows[position] as MutableMap<Any?, Any?>)["selectedDate"] = selectedDate
        documents
    }

    override fun onLoadCalendarData(item: Map<*, *>, position: Int, selectedDate: LocalDate) {
        onLoadCalendarData(item, position, selectedDate, null)
    }

    override fun onLoadCalendarData(item: Map<*, *>, position: Int, switchPostion: Int?) {
        onLoadCalendarData(item, position, LocalDate.now(), switchPostion)
    }

    /** A reservation row's days: the documents of its reservationByMeta meta whose "date" (yyyy-MM-dd) is in selectedDate's month. */
    override fun onLoadReservationData(item: Map<*, *>, position: Int, selectedDate: LocalDate, switchPostion: Int?) {
        val from = selectedDate.withDayOfMonth(1)
        val match = listOf(mapOf("date" to mapOf("\$gte" to from.toString(), "\$lt" to from.plusMonths(1).toString())))
        loadRow(item, position, 0, key = "reservationByMeta", match = match, put = keepDate(position, selectedDate))
    }

    /**
     * The time slots of a reservation day, every diffMinutes from the slot's startTime up to its
     * endTime ("HH:mm"); a slot holds the row's document of that date and timeString as "data".
     */
    override fun onReservationClickDay(recyclerView: RecyclerView, scheduleInfo: Map<*, *>, parentPosition: Int, selectedDate: LocalDate, position: Int, item: Map<*, *>) {
        val booked = toListOfMaps(item["itemDataList"]).filter { it["date"] == selectedDate.toString() }
        val minutes = { key: String -> LocalTime.parse(scheduleInfo[key].toString()).toSecondOfDay() / 60 }
        val slots = (minutes("startTime") until minutes("endTime") step scheduleInfo["diffMinutes"].toString().toDouble().toInt()).map { minute ->
            val time = LocalTime.ofSecondOfDay(minute * 60L).toString()
            mapOf("timeString" to time) + (booked.firstOrNull { it["timeString"] == time }?.let { mapOf("data" to it) } ?: mapOf())
        }
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 4)
        recyclerView.adapter = ReservationViewAdapter(requireActivity(), disposable, this, slots, scheduleInfo, parentPosition, selectedDate, position, item["reservationByMeta"].toMapAny(), item)
    }

    /**
     * A free time slot picked on a reservation row becomes the row's value (the slot's timeString with
     * the day's date and day) and the row's action runs with it, e.g. an insert of its documentJson.
     */
    override fun onReservationTimeCreateClick(item: Map<*, *>, scheduleInfo: Map<*, *>, position: Int, selectedDate: LocalDate, parentPosition: Int?, reservationByMeta: Map<*, *>) {
        val row = rows[position]
        inputData[row["id"].toString()] = mapOf("timeString" to item["timeString"], "date" to selectedDate.toString(), "day" to selectedDate.dayOfWeek.name.lowercase().take(3))
        (row["action"] as? Map<*, *>)?.let { action(it, position, inputData) }
    }

    override fun refresh(position: Int) {
        viewAdapter?.notifyItemChanged(position)
    }

    override fun onCrudDataChange(itemId: String, item: Any?) {
        inputData[itemId] = item
    }

    override fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>) {
        inputData[itemId] = item
    }

    override fun onCreateTextChange(item: String, ItemId: String) {
        inputData[ItemId] = item
    }

    /**
     * A survey page's text rows (OhmyCrudAdapter) report their text with their lego map; the page
     * row holding that very map, in preDocument's surveyItems, names the value.
     */
    override fun onFormatAmt(inputText: String, data: Map<*, *>, bfValue: String) {
        preDocument["surveyItems"].toListOfMaps().flatMap { it["surveyItems"].toListOfMaps() }
            .firstOrNull { it["lego"] === data }?.let { inputData[it["id"].toString()] = inputText }
    }

    override fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any>) {
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, position, itemData as MutableMap<String, Any?>)
        }
    }

    override fun onButtonItemClick(item: Map<*, *>, position: Int) {
        if (item.containsKey("action")) {
            action(item["action"] as Map<*, *>, position, mutableMapOf())
        }
    }

    override fun onButtonItemClick(item: Map<*, *>) {
        onButtonItemClick(item, 0)
    }

    override fun onSubmitSurvey(metaCode: String, collectionName: String) {
        action(mapOf("type" to "insert", "metaCode" to metaCode, "collectionName" to collectionName), 0, inputData)
    }

    /**
     * Runs a row action. Saving types (insert, update, upsert) send inputData to the server here and
     * then run the nested "action"; "refresh" reloads the screen; every other type goes to the
     * shared action engine, whose answer opens a screen, shows a message or runs a nested action.
     */
    fun action(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?> = mutableMapOf()) {
        when (item["type"].toString()) {
            "refresh" -> initUi()
            "insert", "update", "upsert" -> save(item, position, itemData)
            else -> actions(
                requireActivity(), item, position, itemData, metaCode = metaCode,
                metaData = metaData, inputData = inputData, preDocument = preDocument,
                postDocument = postDocument, aggregateData = aggregateData, disposable = disposable
            ) { result ->
                when (result["type"]) {
                    "moveActivity" -> activityResult.launch(result["intent"] as Intent)
                    "showToast" -> Toast.makeText(requireActivity(), result["message"].toString(), Toast.LENGTH_SHORT).show()
                    "showAlertDialogNoTitle" -> showAlert(result["message"].toString())
                }
                if (result["action"] is Map<*, *>) {
                    action(result["action"] as Map<*, *>, position, itemData)
                }
            }
        }
    }

    private fun showAlert(message: String) {
        showAlertDialogNoTitle(requireActivity(), message).subscribe { _ -> }.addTo(disposable)
    }

    override fun onAddValidation(itemId: String, item: Map<*, *>) {
        validationItems[itemId] = item
    }

    /**
     * A required row (validation.required) without a value refuses the save and shows the row's
     * validation.message.
     */
    private fun checkValidation(): Boolean {
        for ((id, row) in validationItems) {
            val validation = row["validation"] as? Map<*, *> ?: continue
            if (!parseBoolean(validation["required"])) continue
            val value = inputData[id]
            if (value == null || value.toString().isBlank() || (value is Collection<*> && value.isEmpty())) {
                showAlert(validation["message"]?.toString() ?: getString(R.string.msg_input_message))
                return false
            }
        }
        return true
    }

    private fun save(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any?>) {
        if (!checkValidation()) return
        // Without a documentJson map the whole inputData is saved.
        val document = JSONObject(
            if (item["documentJson"] is Map<*, *>) item["documentJson"].toMapAny().mapValues { getDataReturn(itemData, it.value, preDocument, inputData, aggregateData, postDocument) }
            else inputData.filterValues { it != null }
        )
        val bearer = "Bearer ${appOption.token}"
        val collectionName = item["collectionName"].toString()
        val request = when (item["type"]) {
            "update" -> HttpAppClient.appInstance.requestUpdate(bearer, metaCode, collectionName, document, appOption.sysLocale!!)
            "upsert" -> HttpAppClient.appInstance.requestUpsert(bearer, metaCode, collectionName, document, appOption.sysLocale!!)
            else -> HttpAppClient.appInstance.requestCreate(bearer, metaCode, collectionName, document, appOption.sysLocale!!)
        }
        binding.loading.loading.visibility = View.VISIBLE
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                binding.loading.loading.visibility = View.GONE
                if (item["action"] is Map<*, *>) action(item["action"] as Map<*, *>, position, itemData)
            }, {
                binding.loading.loading.visibility = View.GONE
                Log.e("OhmyMultiBasicFragment", it.stackTraceToString())
                Toast.makeText(requireActivity(), getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }).addTo(disposable)
    }

    override fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any?) {
        chain(chain)
    }

    /**
     * A chain send entry redraws every row whose chain.receive names the same key; a listByMeta row
     * loads its list again, so filters that read inputData see the new value.
     */
    fun chain(chain: Map<*, *>) {
        rows.forEachIndexed { index, row ->
            val receive = (row["chain"] as? Map<*, *>)?.get("receive") as? List<Map<*, *>> ?: return@forEachIndexed
            if (receive.none { it["key"] == chain["key"] }) return@forEachIndexed
            if (row.containsKey("listByMeta")) loadRow(row, index, 0) else viewAdapter?.notifyItemChanged(index)
        }
    }

    fun bluetoothChain(params: Map<*, *>) {
        requireActivity().runOnUiThread {
            ((params["chain"] as? Map<*, *>)?.get("send") as? List<Map<*, *>>)?.forEach { chain(it) }
        }
    }

    /** A map row hands on its search area ("maxDistance", "coordinates") to the rows it chains to. */
    fun receiveChain(item: Map<*, *>, data: Map<String, Any?>, moveCamera: GoogleMapMoveCameraLocation, center_x: Double, center_y: Double, isFirst: Boolean = false) {
        inputData.putAll(data)
        reveiveMoveCamera(moveCamera, null)
        chain(item)
    }

    fun receiveGoogleMapChain(data: Map<*, *>, option: Map<String, Any?>, moveCamera: GoogleMapMoveCameraLocation, x: Double, y: Double, isFirst: Boolean = false) {
        inputData.putAll(option)
        reveiveMoveCamera(moveCamera, null)
        chain(data)
    }

    /** Keeps the map's visible area in inputData["moveCamera"] for the rows' filters. */
    fun reveiveMoveCamera(moveCamera: GoogleMapMoveCameraLocation, zoom: Double?) {
        inputData["moveCamera"] = mapOf(
            "cameraLat" to moveCamera.cameraLat, "cameraLon" to moveCamera.cameraLon,
            "leftTopLat" to moveCamera.leftTopLat, "leftTopLon" to moveCamera.leftTopLon,
            "rightBottomLat" to moveCamera.rightBottomLat, "rightBottomLon" to moveCamera.rightBottomLon,
            "zoom" to zoom
        )
    }

    /** A pager row with autoReload turns its pages every delay ms while the screen is shown. */
    override fun setBannerViewModel(viewPager: ViewPager2, bannerList: MutableList<Map<*, *>>, delay: Long, duration: Long) {
        bannerViewModel = ViewModelProvider(requireActivity())[BannerViewModel::class.java]
        bannerViewModel.setBannerItem(bannerList)
        if (isBannerRun) return
        isBannerRun = true
        lifecycleScope.launch { autoScrollViewPager(delay, duration, viewPager) }
    }

    override fun setBannerPosition(position: Int) {
        if (this::bannerViewModel.isInitialized) bannerViewModel.setCurrentBannerPosition(position)
    }

    /** Moves the banner pager to item by a fake drag of duration ms. */
    fun setCurrentItem(pager: ViewPager2, item: Int, duration: Long) {
        val pxToDrag = pager.width * (item - pager.currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            pager.fakeDragBy(-(currentValue - previousValue).toFloat())
            previousValue = currentValue
        }
        animator.addListener(PagerAnimatorListener(pager))
        animator.duration = duration
        animator.start()
    }

    /** After a PayPal checkout the order is confirmed, then the action's follow-up runs. */
    fun paypalResponse(orderId: String, result: PayPalNativeCheckoutResult, action: Map<String, Map<String, Any>>, position: Int, itemData: Map<String, Any>) {
        HttpAppClient.appInstance.requestPayPalCheckoutOrder(JSONObject(mapOf("orderId" to orderId)), appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                binding.loading.loading.visibility = View.GONE
                val next = itemData.toMutableMap<String, Any?>().apply { put("orderId", orderId) }
                action["action"]?.let { a -> action(a, position, next) }
            }, {
                binding.loading.loading.visibility = View.GONE
                Log.e(TAG, it.stackTraceToString())
            }).addTo(disposable)
    }

    override fun onPause() {
        super.onPause()
        isBannerRun = false
        exoPlayer.pauseExoPlayer()
    }

    /**
     * Square payment from the payment sheet: the payment goes through the app's Square card
     * screen, which registers the card with the server before anything is charged.
     */
    fun ohmySquareCheckOut(checkMap: MutableMap<String, Any?>, data: Map<String, Any?>, isWebView: Boolean, isCart: Boolean, isCardChange: Boolean = false, inOutStatus: String = "togo") {
        startActivity(Intent(requireActivity(), SquareCreateCreditCardActivity::class.java))
    }

    fun bluetoothAction(item: Map<*, *>) {
        requireActivity().runOnUiThread { action(item, 0, inputData) }
    }

    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        inputData[itemId] = itemMap
        viewAdapter?.notifyItemChanged(adapterPosition)
    }

    fun setAddressAction(addressMap: MutableMap<String, Any>, actionItem: MutableMap<String, Any>) {
        action(actionItem, 0, addressMap as MutableMap<String, Any?>)
    }

    fun setYouTubePlayer(view: YouTubePlayerView) {
        youTubePlayerView = view
        lifecycle.addObserver(view)
    }

    /**
     * Screens that the rows' actions start: RESULT_OK, 200 or REFRESH_CODE (data changed there) load this
     * screen again; 4000 (a rewarded ad earned, a screen dismissed with a follow-up) runs the
     * returned action with the staged input; 8000 and 9000 go on to the main screen.
     */
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val run = { next: Map<*, *>, itemData: MutableMap<String, Any?> -> action(next, 0, itemData) }
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == 200 || result.resultCode == REFRESH_CODE) initUi()
        else if (!passResult(requireActivity(), result, run)) actionResult(result, inputData, postDocument, run)
    }

    /** The full-screen clip hands back where it stopped and whether it played; the row's player goes on from there. */
    private val youtubeFullScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == YOUTUBE_FULL_SCREEN_FINISH) youTubePlayerView?.getYouTubePlayerWhenReady(OhmyMultiBasicFragmentYouTubeCallback(
            Ref.FloatRef().apply { element = result.data!!.getFloatExtra("youtubePlayerSeekTo", 0f) },
            Ref.BooleanRef().apply { element = result.data!!.getBooleanExtra("isPlaying", true) }))
    }

    override fun onYoutubePlayerFullscreenChange(videoId: String, isPlaying: Boolean, startTime: Float, endTime: Float, youtubePlayerSeekTo: Float) {
        youtubeFullScreen.launch(Intent(requireContext(), OhmyYoutubeFullScreenActivity::class.java).putExtra("videoId", videoId)
            .putExtra("isPlaying", isPlaying).putExtra("startTime", startTime).putExtra("endTime", endTime).putExtra("youtubePlayerSeekTo", youtubePlayerSeekTo))
    }

    companion object {
        const val TAG = "OhmyMultiBasicFragment"

        fun newInstance(
            metaCode: String,
            deepLink: Uri? = null,
            isToolbar: Boolean = true,
            isNested: Boolean = false,
            initRefresh: Boolean = false,
            isLego: Boolean = false,
            isRefresh: Boolean = false,
            fullscreen: Boolean = true,
            showNavigationIcon: Boolean = false,
            isChannel: Boolean = false,
            isTabLocation: Uri? = null,
            mapSearch: Uri? = null,
            isPermissionLocation: Boolean = false,
            tabAfterAction: Map<*, *> = emptyMap<Any, Any>(),
            tabAfterItem: MutableMap<String, Any?> = mutableMapOf(),
            docOptions: MutableMap<String, Any?> = mutableMapOf(),
            notiAction: MutableMap<String, Any?> = mutableMapOf(),
            preDocument: MutableMap<String, *> = docOptions,
            inputData: MutableMap<String, *> = mutableMapOf<String, Any?>(),
            isSurvey: Boolean = false,
            findByMeta: String = ""
        ): OhmyMultiBasicFragment {
            return OhmyMultiBasicFragment().apply {
                this.metaCode = metaCode
                this.deepLink = deepLink ?: isTabLocation ?: mapSearch
                this.isToolbar = isToolbar
                this.isNested = isNested
                this.initRefresh = initRefresh
                this.isLego = isLego
                this.isRefresh = isRefresh
                this.fullscreen = fullscreen
                this.showNavigationIcon = showNavigationIcon
                this.isChannel = isChannel
                this.isPermissionLocation = isPermissionLocation
                this.tabAfterAction = tabAfterAction
                this.tabAfterItem = tabAfterItem
                this.notiAction = notiAction
                // The caller's maps are kept as they are, so values written here reach the caller.
                this.preDocument = preDocument as MutableMap<String, Any?>
                this.inputData = inputData as MutableMap<String, Any?>
                this.isSurvey = isSurvey
                this.findByMeta = findByMeta
            }
        }
    }
}
