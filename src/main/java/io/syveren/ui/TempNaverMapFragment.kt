/*
 * Shows a Naver map whose markers come from a server feed query described by
 * item["naverMapByMeta"], and can also draw a driving route between configured points. newInstance
 * puts the configuration into both fields and arguments. onViewCreated reads options, sizes the
 * layout, starts getMapAsync and calls initUi, which resolves a center and runs getListFromServer.
 * Its success handler replaces list, detaches old overlays, forwards chain data to an
 * OhmyMultiBasicFragment found among the parent's fragments, then either requests directions or
 * draws markers. onMapReady sets the camera, zoom and research button, and adds a camera listener
 * that keeps moveCamera and currentZoomLevel current for later queries. Marker taps go through
 * action, and activityResult handles the result codes that come back, passing documents through
 * the shared DocumentObject holders.
 */
package io.syveren.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.CameraAnimation
import com.naver.maps.map.CameraPosition
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.LocationTrackingMode
import com.naver.maps.map.MapView
import com.naver.maps.map.NaverMap
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.InfoWindow
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.OverlayImage
import com.naver.maps.map.overlay.PathOverlay
import com.naver.maps.map.util.FusedLocationSource
import com.naver.maps.map.util.MarkerIcons
import io.syveren.ALL_DISMISS_CODE
import io.syveren.App
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.ViewRowNaverMap1Binding
import io.syveren.model.DocumentObject
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.server.HttpAppClient
import io.syveren.ui.drylink.TouchableWrapper
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmySearchAdapter
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.OnMapTouchListener
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.getDistance
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.errorLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.bson.Document
import org.json.JSONObject
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.switchCondition
import io.syveren.utils.actionDataReturn
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.getLoginUserId
import io.syveren.utils.defaultX
import io.syveren.utils.defaultY
import io.syveren.utils.getDataReturn
import java.io.Serializable
import java.util.ArrayList

class TempNaverMapFragment : BaseFragment(), OnMapReadyCallback {
    /**
     * Receives results from the screens that action launches, branching on the result code.
     * RESULT_OK writes an edited item back into list. 300 switches the host activity's tab or "my"
     * page. ALL_DISMISS_CODE and TAB_CHANGE_CODE either act in the hosting main activity or copy
     * action and itemData into this activity's own intent and finish it with the same code, so the
     * result passes upward until a main activity handles it. DISMISS_CODE runs a returned action,
     * and REFRESH_CODE re-runs initUi.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Bundle.getInt returns 0 for a missing key, so position is null only when data or
                // extras are null; a result without "position" therefore overwrites list[0].
                val position = result!!.data?.extras?.getInt("position")
                val item = result!!.data?.extras?.getSerializable("item") as MutableMap<String, Any?>
                if (position != null) {
                    // Only the backing list changes here; markers already on the map keep the old
                    // document until the next drawOptionsMap.
                    list[position] = item
                }
            } else if (result.resultCode == 300) {
                // The literal 300 is a separate result code from the shared constants; the extras
                // "eventType" ("my" or "tab") and "index" choose what the main activity shows.
                val eventType = result.data?.extras?.getString("eventType")
                if (eventType != null) {
                    val mainActivity = activity as MainActivity
                    if (eventType == "my") {
                        mainActivity.replaceFragmentMy()
                    } else if (eventType == "tab") {
                        val index = result.data?.extras?.getInt("index")
                        if (index != null) {
                            mainActivity.replaceFragment(index)
                        }
                    }
                }
            } else if (result.resultCode == ALL_DISMISS_CODE) {
                // The substring test also matches OhmyappMainActivity, because that class name
                // contains "MainActivity".
                if (requireActivity().localClassName.contains("MainActivity")) {
                    // The shared holder is copied into this fragment and then cleared, so the
                    // document is used once and is not picked up again by a later screen.
                    postDocument = DocumentObject.postDocument.toMutableMap()
                    DocumentObject.postDocument.clear()
                    // The returned action runs only when both extras are present; either one alone
                    // is ignored.
                    if (result!!.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                        action(
                            result!!.data!!.getSerializableExtra("action") as Map<*, *>,
                            itemData = result!!.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        )
                    }
                } else {
                    // When this fragment is not hosted by a main activity, the action and itemData
                    // are copied onto this activity's intent, which is then returned as the
                    // result. The parent screen's launcher receives the same code and repeats this
                    // step.
                    if (result!!.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                        requireActivity().intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
                    requireActivity().finish()
                }
            } else if (result.resultCode == TAB_CHANGE_CODE) {
                // Without a "tabIndex" extra this branch does nothing, and this activity stays
                // open.
                if (result.data != null) {
                    if (result.data!!.hasExtra("tabIndex")) {
                        val index = result.data!!.getIntExtra("tabIndex", 0)
                        // OhmyappMainActivity is tested before MainActivity because its name also
                        // contains "MainActivity" and would otherwise fall into the second branch.
                        if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                            postDocument = DocumentObject.postDocument.toMutableMap()
                            DocumentObject.postDocument.clear()
                            (activity as OhmyappMainActivity).replaceFragment(index)
                        } else if (requireActivity().localClassName.contains("MainActivity")) {
                            postDocument = DocumentObject.postDocument.toMutableMap()
                            DocumentObject.postDocument.clear()
                            (activity as MainActivity).replaceFragment(index)
                        } else {
                            // When hosted elsewhere, the tab index is forwarded upward with
                            // TAB_CHANGE_CODE, together with action and itemData when both exist.
                            requireActivity().intent.putExtra("tabIndex", index)
                            if (result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                                requireActivity().intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                                requireActivity().intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                            }
                            requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                            requireActivity().finish()
                        }
                    }
                }
            } else if (result.resultCode == DISMISS_CODE) {
                // inputData is replaced only when the holder has content, so an empty holder keeps
                // this fragment's own inputData. postDocument is always replaced, even by an empty
                // map.
                if (DocumentObject.inputData.isNotEmpty()) {
                    inputData = DocumentObject.inputData.toMutableMap()
                    DocumentObject.inputData.clear()
                }
                postDocument = DocumentObject.postDocument.toMutableMap()
                DocumentObject.postDocument.clear()
                // The returned action's itemData comes from the "itemData" extra first, then from
                // the shared DocumentObject.data, and otherwise is an empty map.
                if (result.data!!.hasExtra("action")) {
                    action(
                        result.data!!.getSerializableExtra("action") as Map<*, *>,
                        itemData = if (result.data!!.hasExtra("itemData")) {
                            result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                        } else if (DocumentObject.data.isNotEmpty()) {
                            DocumentObject.data
                        } else {
                            mutableMapOf()
                        }
                    )
                }
            } else if (result.resultCode == REFRESH_CODE) {
                // initUi resolves the center again and re-requests the list.
                initUi()
            }
        }
    /**
     * Set in onCreateView; binding throws a NullPointerException if read before that.
     */
    private var mBinding: ViewRowNaverMap1Binding? = null
    private val binding get() = mBinding!!

    /**
     * Assigned only in onMapReady, so any code that touches naverMap earlier throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var naverMap: NaverMap
    private lateinit var locationSource: FusedLocationSource
    /**
     * Found in onAttach and handed to the TouchableWrapper overlay; it stays null when no matching
     * fragment is found.
     */
    private var listener: OnMapTouchListener? = null
    private var x = 0.0
    private var y = 0.0
    /**
     * Comes from options in onMapReady and is then updated by the camera listener on every move;
     * compared against infoWindowHiddenLevel.
     */
    private var currentZoomLevel: Double? = null
    /**
     * The zoom at and above which info windows are visible; null means they are never hidden by
     * zoom.
     */
    private var infoWindowHiddenLevel: Int? = null


    /**
     * The "options" map inside item["naverMapByMeta"], read in onViewCreated; nearly every method
     * reads it, so it must be set before initUi or onMapReady runs.
     */
    private lateinit var options: Map<String, Any?>
    private lateinit var mapView: MapView
    private var item: Map<*, *> = mapOf<Any?, Any?>()
    private var itemData: Map<*, *> = mapOf<Any?, Any?>()
    private lateinit var metaCode: String
    private var collectionName: String? = null
    private var toolbarTitle: String? = null
    private var findByMeta: String? = null

    /**
     * Emits Documents; the subscription in onViewCreated copies the first non-empty one into
     * metaData and resets the Variable to an empty Document.
     */
    private val getMetaData = Variable(Document())
    private val db = App.db

    private var metaData: Document? = null

    /**
     * The current query result and the source for drawMarkers and markerFilter; replaced on each
     * successful response.
     */
    private var list: MutableList<Map<*, *>> = ArrayList()
    /**
     * Documents given to dataReturn, ohmyFilterUtil and switchCondition to resolve dotted paths in
     * the configuration.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var markerOption: Map<*, *>? = null
    private var searchViewAdapter: OhmySearchAdapter? = null
    private var searchViewManager: LinearLayoutManager? = null
    /**
     * Every overlay that drawMarkers and drawDirection create; clearMarkers detaches them from the
     * map.
     */
    private val markers = mutableListOf<Marker>()
    private val infoWindows = mutableListOf<InfoWindow>()
    /**
     * One entry per filter id, holding the latest selection from onSearchItemClick.
     */
    private val searchItemList = mutableListOf<Map<*, *>>()
    private var isFilterChange = false
    /**
     * True when options["direction"] is a non-empty map; a successful list response then triggers
     * getDirections instead of drawOptionsMap.
     */
    private var isDirection = false
    /**
     * Whether the research button is offered; defaults to true when options has no "isResearch".
     */
    private var isResearch = true
    private var directionMap: Map<*, *> = mapOf<Any?, Any?>()
    /**
     * A GoogleMapMoveCameraLocation taken from options["chainLocation"] by setCurrentLocate; when
     * its latitude is positive, initUi queries around that camera.
     */
    private var chainMoveCamera: Any? = null
    /**
     * True when item["chain"]["send"] is a non-empty list; the loading indicator is then not shown
     * by getListFromServer.
     */
    private var isChain = false
    /**
     * The latest camera center and visible corners, replaced by the camera listener; the research
     * button queries with it.
     */
    private var moveCamera = GoogleMapMoveCameraLocation()

    companion object {
        // Builds the fragment. It keeps the configuration in two places: the fields, for the
        // instance created here, and the arguments bundle, for an instance the system recreates,
        // which onCreate reads back.
        @JvmStatic
        fun newInstance(
            metaCode: String = "",
            item: Map<*, *> = mapOf<Any?, Any?>(),
            itemData: Map<*, *> = mapOf<Any?, Any?>(),
            preDocument: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
            inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
            postDocument: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        ) = TempNaverMapFragment().apply {
            // The maps are copied into LinkedHashMap so the bundle can hold them as Serializable
            // values; the Kotlin Map interface types are not Serializable themselves.
            arguments = bundleOf("metaCode" to metaCode, "item" to LinkedHashMap<Any?, Any?>(item), "itemData" to LinkedHashMap<Any?, Any?>(itemData), "preDocument" to LinkedHashMap(preDocument),
                "inputData" to LinkedHashMap(inputData), "postDocument" to LinkedHashMap(postDocument))
            this.metaCode = metaCode
            this.item = item
            this.itemData = itemData
            this.preDocument = preDocument
            this.inputData = inputData
            this.postDocument = postDocument
        }

        // Passed to FusedLocationSource, whose onRequestPermissionsResult recognizes this code in
        // the permission callback below.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000

        // allPermissionsGranted requires both coarse and fine location before the GPS position is
        // used.
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
        private const val REQUEST_CODE_PERMISSIONS = 10
        const val TAG = "TempNaverMapFragment"
    }


    /**
     * Finds the OhmyMultiBasicFragment host to receive map touches. Each sibling is tested by the
     * text of its child FragmentManager, which names the fragment that hosts it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val target = "OhmyMultiBasicFragment"
        val fragments = parentFragmentManager.fragments
        // The loop has no break, so the last matching fragment wins. A match that does not
        // implement OnMapTouchListener sets listener to null.
        fragments.forEach {
            val activeTag = it.childFragmentManager.toString()
            if (activeTag.contains(target)) {
                listener = it as? OnMapTouchListener
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the fragment takes back what
        // newInstance kept in its arguments.
        if (savedInstanceState != null) requireArguments().run {
            // These casts and the !! assume the bundle was written by newInstance; a fragment
            // created any other way fails here on recreation.
            metaCode = getString("metaCode")!!
            item = getSerializable("item") as Map<*, *>
            itemData = getSerializable("itemData") as Map<*, *>
            preDocument = getSerializable("preDocument") as MutableMap<String, Any?>
            inputData = getSerializable("inputData") as MutableMap<String, Any?>
            postDocument = getSerializable("postDocument") as MutableMap<String, Any?>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is inflated without attaching to container; the fragment manager adds the
        // root view itself.
        mBinding = ViewRowNaverMap1Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The research button text is set here; its visibility is decided later in onMapReady.
        binding.btnResearch.text = this.resources.getString(R.string.label_re_scan_area)
        mapView = binding.map1
        // MapView needs its lifecycle callbacks forwarded from the fragment, starting with
        // onCreate, before getMapAsync is used.
        mapView.onCreate(savedInstanceState)

        val getData = getMetaData.asObservable().subscribe {
            if (it.isNotEmpty()) {
                this.metaData = it
                getMetaData.set(Document())
            }
        }
        getData.addTo(disposable)

        // All map behaviour below reads this options map, so it is loaded before getMapAsync and
        // initUi.
        options = item["naverMapByMeta"].toMapAny()["options"].toMapAny()
        // The value is parsed as a double and truncated, so "15.7" gives a hidden level of 15.
        infoWindowHiddenLevel = if (options.containsKey("textHiddenLevel")) {
            options["textHiddenLevel"].toString().toDouble().toInt()
        } else {
            null
        }
        isResearch = if (options.containsKey("isResearch")) {
            parseBoolean(options["isResearch"].toString())
        } else {
            true
        }
        // onMapReady runs later with the NaverMap; initUi at the end of this method may already
        // have sent the first query by then.
        mapView!!.getMapAsync(this)
        // The location source is created with this fragment so it can request permission and
        // report the result through onRequestPermissionsResult.
        locationSource = FusedLocationSource(
            this, TempNaverMapFragment.LOCATION_PERMISSION_REQUEST_CODE
        )
        // A "direction" value that is not a map fails the cast and counts as no directions.
        isDirection = try {
            options.containsKey("direction") && (options["direction"] as Map<*, *>).isNotEmpty()
        } catch (e: Exception) {
            false
        }

        if (isDirection) {
            directionMap = options["direction"] as Map<*, *>
        }

        // A "send" value that is present but empty leaves isChain false, but the success handler
        // still enters its chain branch.
        if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send") && (item["chain"] as Map<*, *>)["send"].toListOfMaps()
                .isNotEmpty()
        ) {
            isChain = true
        }

        // A transparent, full-size view is laid over the map container and built with the listener
        // found in onAttach.
        val mapTouchableWrapper: View = TouchableWrapper(requireActivity(), null, 0, listener)
        mapTouchableWrapper.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), android.R.color.transparent
            )
        )
        (binding.lyMap as? ViewGroup)?.let {
            it.addView(
                mapTouchableWrapper, ViewGroup.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        // The rounded 16dp background for the research button, filled with the app's baseM3 color.
        val tempShape = GradientDrawable()
        tempShape.setColor(Color.parseColor(appOption.baseM3))
        tempShape.cornerRadius = dpToPx(16).toFloat()

        // The "style" map controls sizing. "height" may be "fill", "fit" or a number of dp, and
        // "ratio" sets the map's aspect ratio. If style has neither key, the map is forced to a
        // square. Without a "style" key the layout's own sizes stay.
        if (item.containsKey("style")) { //간편모드
            try {
                val style = item["style"].toMapAny()
                if (style.containsKey("height") || style.containsKey("ratio")) {
                    for ((key, value) in style) {
                        if (key == "height") {
                            if (value == "fill") {
                                val container = binding.lyConstraint
                                val params = container.layoutParams
                                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                                container.layoutParams = params
                            } else if (value == "fit") {
                                val container = binding.lyConstraint
                                val params = container.layoutParams
                                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                                container.layoutParams = params
                            } else {
                                val container = binding.lyConstraint
                                val params = container.layoutParams
                                // For example, "200" or "200.9" both become dpToPx(200), because
                                // the value is truncated before conversion.
                                params.height =
                                    dpToPx(value.toString().toDouble().toInt())
                                        .toInt()
                                container.layoutParams = params
                            }
                        } else if (key == "ratio") {
                            val mapLayout = binding.lyMap
                            val params = mapLayout.layoutParams as ConstraintLayout.LayoutParams
                            // The "H," prefix makes ConstraintLayout compute the height from the
                            // width; for example, ratio "16:9" gives "H,16:9".
                            params.dimensionRatio = "H," + value.toString()
                            mapLayout.layoutParams = params
                        }
                    }
                } else { //default
                    val mapLayout = binding.lyMap
                    val params = mapLayout.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = "H,1:1"
                    mapLayout.layoutParams = params
                }
            } catch (e: Exception) {
                // A bad value, such as a non-numeric height or a layout param that is not a
                // ConstraintLayout one, stops the sizing loop, and the rest of setup continues.
                Log.e(TAG, e.stackTraceToString())
            }
        }

        // Button styling: the rounded background, 14sp text and asymmetric padding of 10/6/12/6
        // dp, converted to pixels.
        binding.btnResearch.background = tempShape
        binding.btnResearch.typeface =
            resources.getFont(R.font.pretendard_medium)
        binding.btnResearch.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, 14f
        )
        binding.btnResearch.setTextColor(Color.parseColor(appOption.base0))
        binding.btnResearch.setPadding(
            dpToPx(10).toInt(),
            dpToPx(6).toInt(),
            dpToPx(12).toInt(),
            dpToPx(6).toInt()
        )
        // Starts the first query even though the map may not be ready yet.
        initUi()
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle method forwards to the MapView so it can start, pause, save and release
        // its rendering state along with the fragment.
        mapView!!.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView is destroyed with the fragment's view, not with the fragment, because the
        // view and its MapView are gone after this point.
        mapView!!.onDestroy()
    }


    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.onLowMemory()
    }


    private fun initUi() {
        // 스크롤 변화에는 반응하지 않음
        binding.lyConstraint.setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
        }
        // The center is resolved before the query, because the geoNear branch without a camera
        // reads x and y.
        setCurrentLocate()
        // A latitude of 0 or below is treated as no chain camera, so a stored chain camera in the
        // southern hemisphere takes the else path.
        if (chainMoveCamera != null && (chainMoveCamera as GoogleMapMoveCameraLocation).cameraLat > 0.0) {
            val moveCameraItem = chainMoveCamera as GoogleMapMoveCameraLocation
            getListFromServer(moveCameraItem, true)
        } else {
            getListFromServer(isFirst = true)
        }
    }

    /**
     * Builds an aggregation pipeline ($skip, $limit, optional $match and $geoNear) and requests
     * the feed. A moveCameraItem with positive latitude centers the geo query on that camera;
     * otherwise the x/y center and the configured maxDistance are used. isFirst is passed on to
     * chain receivers.
     */
    private fun getListFromServer(
        moveCameraItem: GoogleMapMoveCameraLocation = GoogleMapMoveCameraLocation(),
        isFirst: Boolean = false
    ) {
        if (!isChain) {
            // Hidden again in the error handler, the success path or getDirections; chained maps
            // never show it here.
            binding.loading.loading.visibility = View.VISIBLE
        }
        val params = mutableMapOf<String, Any>()
        val naverMapByMeta = item["naverMapByMeta"].toMapAny()

        // The collection defaults to metaCode when naverMapByMeta names none.
        val _collectionName = if (naverMapByMeta.containsKey("collection")) {
            naverMapByMeta["collection"].toString()
        } else {
            metaCode
        }

        val filter = if (options.containsKey("filter")) {
            options["filter"].toListOfMaps()
        } else listOf()

        // Combines the input, pre and post documents with the chain filters and options filters; a
        // non-empty result becomes the $and list under $match.
        val f = ohmyFilterUtil(
            inputData = inputData,
            preDocument = preDocument,
            postDocument = postDocument,
            chainFilterList = if (item.containsKey("chainFilter")) item["chainFilter"].toListOfMaps() else listOf(),
            filter = filter,
            collection = _collectionName
        )
        params["\$skip"] = 0
        // The limit is capped at 50: 80 becomes 50, 20 stays 20, and a missing limit means 50.
        if (naverMapByMeta.containsKey("limit")) { // 요청 건 개수 제한
            if (parseInt(naverMapByMeta["limit"]) > 50) {
                params["\$limit"] = 50
            } else {
                params["\$limit"] = parseInt(naverMapByMeta["limit"])
            }
        } else {
            params["\$limit"] = 50
        }
        if (f.isNotEmpty()) {
            params["\$match"] = mapOf("\$and" to f)
        }
        if (options.containsKey("geoNear")) {
            val opt = options["geoNear"] as Map<*, *>
            // Camera case: the center becomes the camera target, and maxDistance is the distance
            // from there to the south-east visible corner, so the search circle reaches the
            // corners of the visible area.
            if (moveCameraItem.cameraLat > 0.0) {
                // x and y are overwritten with the camera center, so later chain calls and the
                // next default query use it.
                x = moveCameraItem.cameraLon
                y = moveCameraItem.cameraLat
                val distance = getDistance(
                    moveCameraItem.cameraLat, moveCameraItem.cameraLon,
                    moveCameraItem.rightBottomLat, moveCameraItem.rightBottomLon
                )
                // GeoJSON order is [longitude, latitude]; "key" names the geo field as
                // "<id>.location", and each result gets its distance in "calculated".
                params["\$geoNear"] = mapOf(
                    "near" to mapOf(
                        "type" to "Point", "coordinates" to listOf(
                            moveCameraItem.cameraLon, moveCameraItem.cameraLat
                        )
                    ), "maxDistance" to distance,
                    "key" to "${opt["id"]}" + ".location", "distanceField" to "calculated"
                )
            } else {
                // A string maxDistance containing "." is first tried as a document path. If it
                // resolves to a non-empty value that value is parsed; otherwise the string itself
                // is parsed, so "1500.5" still yields 1500.5.
                val maxDistance =
                    if (opt["maxDistance"]!!::class.java.simpleName
                            .contains("String") && opt["maxDistance"].toString().contains(".") && dataReturn(itemData,
                            opt["maxDistance"].toString(),
                            preDocument = preDocument,
                            postDocument = postDocument
                        ) != ""
                    ) {
                        parseDouble(
                            dataReturn(itemData,
                                opt["maxDistance"].toString(),
                                preDocument = preDocument,
                                postDocument = postDocument
                            )
                        )
                    } else {
                        parseDouble(opt["maxDistance"].toString())
                    }

                // Here the center is the resolved x/y, also in [longitude, latitude] order.
                params["\$geoNear"] = mapOf(
                    "near" to mapOf(
                        "type" to "Point", "coordinates" to listOf(
                            x, y
                        )
                    ), "maxDistance" to maxDistance,
                    "key" to "${opt["id"]}" + ".location", "distanceField" to "calculated"
                )
            }
        }
        // The server receives the stage map as {"pipeline": {...}}, not as an ordered array of
        // stages.
        val pipe = JSONObject(mapOf("pipeline" to params))
        val server = HttpAppClient.appInstance

        // The like-filter request sends the token; the list, marker and chain handling below runs for both.
        val request = if (options.containsKey("isLike") && options["isLike"] as Boolean) {
            server.requestFeedDataForLikeFilter(
                "Bearer ${token}",
                metaCode,
                _collectionName,
                pipe,
                appOption.sysLocale!!
            )
        } else server.requestFeedData(
            metaCode, _collectionName, pipe, appOption.sysLocale!!
        )

        // The request runs on the io scheduler and its callbacks on the main thread, because both
        // handlers touch views and map overlays.
        val singleObservable = request.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it, "TempNaverMap: ")
                Toast.makeText(
                    requireActivity(), this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = {
                list.clear()
                list.addAll(it.data)
                clearMarkers()
                //Chain
                if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                    // Chain receivers get the query results indirectly: each "send" entry is
                    // passed to the first OhmyMultiBasicFragment found among the parent's
                    // fragments.
                    val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                    //MultiBasic
                    var multiBasic: OhmyMultiBasicFragment? = null
                    // The fragment is found by the text of its child FragmentManager, as in
                    // onAttach; if none matches, the calls below are skipped by ?.
                    val fragments = parentFragmentManager.fragments
                    for (fragment in fragments) {
                        val activeTag = fragment.childFragmentManager.toString()
                        if (activeTag.contains("OhmyMultiBasicFragment")) {
                            multiBasic = fragment as OhmyMultiBasicFragment
                            break
                        }
                    }
                    // Chain receivers get a new GoogleMapMoveCameraLocation built from the current camera
                    // fields, not moveCamera itself, which the camera listener replaces on every
                    // move.
                    val mInputData = GoogleMapMoveCameraLocation(
                        moveCamera.cameraLat,
                        moveCamera.cameraLon,
                        moveCamera.leftTopLat,
                        moveCamera.leftTopLon,
                        moveCamera.rightBottomLat,
                        moveCamera.rightBottomLon
                    )
                    // maxDistance for the receiver is the visible-area radius after the first
                    // load. On the first load it is the configured geoNear value, resolved with
                    // getDataReturn when it is a dotted string and not a Double.
                    for (item in chain) {
                        multiBasic?.receiveChain(
                            item, mapOf(
                                "maxDistance" to if (!isFirst) {
                                    // Coordinates are sent as [y, x] (latitude, longitude), the
                                    // reverse of the $geoNear order above.
                                    getDistance(
                                        moveCamera.cameraLat,
                                        moveCamera.cameraLon,
                                        moveCamera.rightBottomLat,
                                        moveCamera.rightBottomLon
                                    )
                                } else if ((options["geoNear"] as Map<*, *>)["maxDistance"]!!::class.java.simpleName.contains(
                                        "String"
                                    ) && (options["geoNear"] as Map<*, *>)["maxDistance"]
                                        .toString()
                                        .contains(".") && (options["geoNear"] as Map<*, *>)["maxDistance"] !is Double
                                ) {
                                    getDataReturn(
                                        emptyMap<String, Any>(),
                                        (options["geoNear"] as Map<*, *>)["maxDistance"].toString(),
                                        preDocument,
                                        inputData
                                    )
                                } else (options["geoNear"] as Map<*, *>)["maxDistance"], "coordinates" to listOf(
                                    y, x
                                )
                            ),
                            moveCamera = mInputData,
                            center_x = x,
                            center_y = y,
                            isFirst = isFirst
                        )
                    }
                }
                if (isDirection && directionMap.isNotEmpty() && it.data.isNotEmpty()) {
                    // Only the first returned document is used as the source of the route
                    // endpoints, and the loading indicator is hidden in getDirections.
                    getDirections(it.data.get(0))
                } else {
                    if (!isChain) {
                        binding.loading.loading.visibility = View.GONE
                    }
                    // With no route to request, the markers are drawn from the new list right
                    // away.
                    drawOptionsMap()
                }
            })
        singleObservable.addTo(disposable)
    }

    /**
     * Resolves "start", "goal" and "wayPoint" from directionMap into "x,y" strings, requests a
     * route with the "traoptimal" option, and on success draws the path plus markers for each
     * resolved point.
     */
    private fun getDirections(itemData: Map<*, *> = mapOf<String, Any?>()) {
        val directionOption = "traoptimal"
        var wayPoint = mapOf<String, Any?>()
        var directionMapData = mapOf<String, Any?>()
        // A local copy of the field, read throughout this method and in the response handler.
        val directionMap = directionMap

        val picDefaultList = mutableListOf<Map<*, *>>()

        var start = ""
        var goal = ""
        var wayPointStr = ""

        for ((key, value) in directionMap) {
            if (key == "start" || key == "goal" || key == "wayPoint") {
                // A value containing "." is resolved as a document path; otherwise it is a field
                // of itemData or, failing that, the literal text.
                val picData =
                    if (value.toString().contains(".")) { //document끼리만 수행
                        dataReturn(
                            itemData,
                            value.toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        )
                    } else {
                        if (itemData.containsKey(value.toString())) itemData[value.toString()] else value.toString()
                    }
                // Resolved Map values are kept as point documents so drawDirection can place a
                // marker on each.
                if (picData!!::class.java.simpleName.contains("Map")) {
                    picDefaultList.add(picData as Map<*, *>)
                }
                if (key == "start") {
                    // A map with x and y becomes "x,y", for example {x: 127.1, y: 37.5} gives
                    // "127.1,37.5"; any other value is used as its string form.
                    start =
                        if (picData!!::class.java.simpleName.contains("Map") && (picData as Map<*, *>).containsKey(
                                "x"
                            ) && picData.containsKey("y")
                        ) {
                            "${picData["x"]},${picData["y"]}"
                        } else {
                            "$picData"
                        }
                } else if (key == "goal") {
                    goal =
                        if (picData!!::class.java.simpleName.contains("Map") && (picData as Map<*, *>).containsKey(
                                "x"
                            ) && picData.containsKey("y")
                        ) {
                            "${picData["x"]},${picData["y"]}"
                        } else {
                            "$picData"
                        }
                } else if (key == "wayPoint") {
                    // wayPoint must be a list of strings. Each one is resolved the same way, and
                    // empty or unresolved entries are skipped.
                    val wayPointStringList = value as List<String>
                    for (wayPo in wayPointStringList) {
                        if (wayPo.length > 0) {
                            val wpData = if (wayPo.contains(".")) { //document끼리만 수행
                                dataReturn(
                                    itemData,
                                    wayPo,
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    postDocument = postDocument
                                )
                            } else if (itemData.containsKey(wayPo)) {
                                itemData[wayPo]
                            } else ""
                            if (wpData != null && wpData.toString().length > 0) {
                                if (wpData::class.java.simpleName.contains("Map")) {
                                    picDefaultList.add(wpData as Map<*, *>)
                                }
                                // Each waypoint ends with "|", for example
                                // "127.1,37.5|127.2,37.6|"; the trailing bar is removed below.
                                wayPointStr += (if (wpData::class.java.simpleName.contains("Map") && (wpData as Map<*, *>).containsKey(
                                        "x"
                                    ) && wpData.containsKey("y")
                                ) {
                                    "${wpData["x"]},${wpData["y"]}|"
                                } else {
                                    "${wpData}|"
                                })
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "naver_client_id: ${R.string.naver_client_id}")
        Log.i(TAG, "naver_secret_id: ${R.string.naver_secret_id}")
        val server = HttpAppClient.appInstance
        // 마지막 구분자 '|' 제거
        val wayPointParam = if (wayPointStr.length > 0) {
            // "127.1,37.5|127.2,37.6|" becomes "127.1,37.5|127.2,37.6".
            wayPointStr.substring(0, wayPointStr.length - 1)
        } else ""
        // The client id and secret come from string resources and go with the request together
        // with the assembled endpoints.
        val request = server.requestDirections(
            apiKeyID = this.resources.getString(R.string.naver_client_id),
            apiKey = this.resources.getString(R.string.naver_secret_id),
            start = start,
            goal = goal,
            waypoint = wayPointParam,
            option = directionOption
        )
        val singleObservable = request.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it, "TempNaverMap: ")
                Toast.makeText(
                    requireActivity(), this.resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT
                ).show()
            }, onSuccess = { response ->
                binding.loading.loading.visibility = View.GONE
                val result = response as Map<*, *>
                if (result.containsKey("code") && parseInt(result["code"]) == 0) {
                    if (picDefaultList.isNotEmpty()) {
                        // Point markers use the first entry of options["markers"] for their style,
                        // so directions need a "markers" option as well.
                        drawDirection(picDefaultList, (options["markers"] as List<Map<*, *>>)[0])
                    }
                    // The path is read from route["traoptimal"][0]["path"], a list of [longitude,
                    // latitude] pairs.
                    val route = result["route"] as Map<*, *>
                    val trafastList = route[directionOption] as List<Map<*, *>>
                    val firstItem = trafastList[0]
                    val trafastMapPath = firstItem["path"] as List<List<Double>>

                    // Each pair is swapped into LatLng(latitude, longitude): [127.1, 37.5] becomes
                    // LatLng(37.5, 127.1).
                    val coords = trafastMapPath.map { list ->
                        LatLng(list[1], list[0])
                    }
                    val polyline = PathOverlay()
                    polyline.coords = coords

                    if (directionMap.containsKey("lineColor")) { //색상값, 테마색 선택
                        // The line color is either a configured color or theme key resolved by
                        // getColor, or the "Main" theme color stored in preferences, which
                        // defaults to black.
                        polyline.color = directionMap["lineColor"].toString().getColor(requireContext())
                    } else {
                        polyline.color = Color.parseColor(
                            this.requireActivity().getSharedPreferences("ohmyapp.pref", 0).getString("Main", "#000000")
                        ) //theme color asign
                    }

                    if (directionMap.containsKey("lineWidth")) {
                        polyline.width = parseInt(directionMap["lineWidth"])
                    } else {
                        // The default line width is 10 and the default outline width is 0; the
                        // outline color is set only when configured.
                        polyline.width = 10
                    }

                    if (directionMap.containsKey("outlineWidth")) {
                        polyline.outlineWidth = parseInt(directionMap["outlineWidth"])
                    } else {
                        polyline.outlineWidth = 0
                    }
                    if (directionMap.containsKey("outlineColor")) {
                        polyline.outlineColor = directionMap["outlineColor"].toString().getColor(requireContext())
                    }
                    // The path overlay is not added to markers or infoWindows, so clearMarkers
                    // leaves it on the map.
                    polyline.map = naverMap
                } else {
                    // The server message, read from the "messge" key, is appended to the error
                    // text when present.
                    val message = if (result.containsKey("messge")) {
                        this.resources.getString(R.string.msg_error_server) + "\n" + result["messge"]
                    } else {
                        this.resources.getString(R.string.msg_error_server)
                    }
                    Toast.makeText(
                        requireActivity(),
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        singleObservable.addTo(disposable)
    }

    /**
     * Places one marker and info window per route point, using the style options of a marker
     * entry.
     */
    private fun drawDirection(
        directionMap: List<Map<*, *>>, options: Map<*, *>
    ) {
        // Color order: no "color" gives the app's main color; a value with "#" is parsed directly;
        // otherwise it is a theme key looked up in "ohmyapp.pref", defaulting to black. Any parse
        // failure falls back to the main color.
        val color =
            try { //색상값
                if (!options.containsKey("color")) {
                    Color.parseColor(appOption.main) //theme color asign
                } else if (options["color"].toString().contains("#")) {
                    Color.parseColor(options["color"].toString())
                } else { //테마색 추출
                    Color.parseColor(
                        this.context?.getSharedPreferences("ohmyapp.pref", 0)?.getString(
                            options["color"].toString(), "#000000"
                        )
                    ) //theme color asign
                }
            } catch (e: Exception) {
                Color.parseColor(appOption.main) //theme color asign
            }
        // Width and height are given in dp and stay null when absent, so the marker keeps its
        // default size.
        val iconWidth = if (options.containsKey("width")) {
            dpToPx(options["width"].toString().toDouble().toInt()).toInt()
        } else {
            null
        }
        val iconHeight = if (options.containsKey("height")) {
            dpToPx(options["height"].toString().toDouble().toInt()).toInt()
        } else {
            null
        }

        for (point in directionMap) {
            // Label text is either a dotted path into the point or a plain field name; without
            // "text" the label is empty.
            val text = if (options.containsKey("text")) {
                if (options["text"].toString().contains(".")) {
                    dataReturn(point, options["text"].toString()).toString()
                } else {
                    point[options["text"].toString()].toString()
                }
            } else {
                ""
            }
            // A missing y or x places the point at 0.0 on that axis.
            val lat = if (point.containsKey("y")) parseDouble(point["y"]) else 0.0
            val lon = if (point.containsKey("x")) parseDouble(point["x"]) else 0.0
            try {
                val marker = Marker()
                // A tap eases the camera to the marker and runs the configured action with the
                // point as itemData; returning true consumes the tap.
                marker.setOnClickListener {
                    if (options.containsKey("action")) {
                        naverMap.moveCamera(CameraUpdate.scrollTo(marker.position).animate(CameraAnimation.Easing))
                        action(
                            options["action"] as Map<*, *>,
                            itemData = point as MutableMap<String, Any?>
                        )
                    }
                    true
                }

                marker.icon = MarkerIcons.BLACK
                marker.iconTintColor = color

                // Perspective makes icons shrink with distance when the map is tilted.
                marker.isIconPerspectiveEnabled = true

                // The info window shows the label text and runs the same action as the marker.
                val infoWindow = InfoWindow()
                infoWindow.adapter = object : InfoWindow.DefaultTextAdapter(requireContext()) {
                    override fun getText(infoWindow: InfoWindow): CharSequence = text
                }
                infoWindow.setOnClickListener {
                    if (options.containsKey("action")) {
                        naverMap.moveCamera(CameraUpdate.scrollTo(marker.position).animate(CameraAnimation.Easing))
                        action(
                            options["action"] as Map<*, *>,
                            itemData = point as MutableMap<String, Any?>
                        )
                    }
                    true
                }
                infoWindow.position = LatLng(lat, lon)
                // The window sits above the marker by the icon height, or 50dp when no height is
                // configured.
                infoWindow.offsetY = iconHeight ?: dpToPx(50).toInt()
                infoWindow.zIndex = 10 //zindex 설정
                // Windows with empty text are never opened.
                if (text.length > 0) {
                    infoWindow.open(naverMap)
                }

                if (iconWidth != null) marker.width = iconWidth
                if (iconHeight != null) marker.height = iconHeight
                marker.position = LatLng(lat, lon)
                marker.map = naverMap

                // Tracking both overlays lets clearMarkers remove them and setMarkersInfoWindows
                // toggle them.
                markers.add(marker)
                infoWindows.add(infoWindow)

                if (infoWindowHiddenLevel != null) {
                    // Re-applies the zoom threshold to every tracked window after each new marker.
                    setMarkersInfoWindows(currentZoomLevel!! >= infoWindowHiddenLevel!!)
                }

            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
        }
    }

    /**
     * Keeps one selection per filter id: the old entry with the same id is removed before the new
     * one is added, then the list is re-queried.
     */
    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        searchItemList.removeIf {
            it["filterId"] == item["id"].toString()
        }
        searchItemList.add(
            mapOf(
                "filterId" to item["id"].toString(), "filter" to selectedItem.toString()
            )
        )
        if (metaCode.length > 0) {
            // Called with default arguments, so a geoNear query uses the x/y center and the
            // configured distance, not the current camera.
            getListFromServer()
        }
    }

    /**
     * Permission Callback
     **/
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // FusedLocationSource returns true when the code is its own; other codes go to the
        // superclass.
        if (locationSource!!.onRequestPermissionsResult(
                requestCode, permissions, grantResults
            )
        ) {
            // When permission was refused, the source is not activated and tracking is turned off;
            // otherwise the map follows the device location.
            if (!locationSource!!.isActivated) { // 권한 거부됨
                naverMap!!.locationTrackingMode = LocationTrackingMode.None
            } else naverMap!!.locationTrackingMode = LocationTrackingMode.Follow
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onMapReady(naverMap: NaverMap) {
        // From here on, naverMap can be used by the drawing methods and the camera listener.
        this.naverMap = naverMap
        naverMap.locationSource = locationSource
        // Called again here; x and y keep any values already set, so usually only a still-unset
        // center changes.
        setCurrentLocate() // 위치정보 초기화
        // LatLng takes latitude first, so y comes before x.
        val cameraPosition = LatLng(
            y, x
        )
        // 위치 조정 현재 위치로 이동
        naverMap.locationOverlay.isVisible = true
        naverMap.locationOverlay.position = cameraPosition
        // 지도(카메라) 위치 조정
        naverMap.moveCamera(CameraUpdate.scrollTo(cameraPosition))

        // Zoom order: chainZoomLevel, then zoomLevel (a dotted string is a document path, anything
        // else a number), otherwise unset.
        if (options.containsKey("chainZoomLevel")) {
            currentZoomLevel = parseDouble(options["chainZoomLevel"])
        } else if (options.containsKey("zoomLevel")) {
            currentZoomLevel = if (options["zoomLevel"]!!::class.java.simpleName.contains("String") && options["zoomLevel"].toString().contains(".")) {
                parseDouble(
                    dataReturn(
                        itemData,
                        options["zoomLevel"].toString(),
                        preDocument = preDocument,
                        postDocument = postDocument
                    )
                )
            } else {
                parseDouble(options["zoomLevel"]!!)
            }
        }

        // The minimum zoom defaults to 5.0 when options does not set one.
        if (options.containsKey("minZoom")) {
            naverMap.minZoom = parseDouble(options["minZoom"].toString())
        } else {
            naverMap.minZoom = 5.0
        }

        // A missing or zero zoom becomes 14.0.
        val zoomLevel = if (currentZoomLevel == null || currentZoomLevel == 0.0) {
            14.0
        } else {
            parseDouble(currentZoomLevel!!)
        }
        val cp = CameraPosition(
            cameraPosition, // 위치 지정
            zoomLevel, // 줌 레벨0 ~ 18
            0.0, // 기울임 각도0 ~ 90
            0.0 // 베어링 각도 : 북쪽을 기준으로 한 진북 방향과 카메라 방향이 이루는 각
        )
        // Setting the full camera position after scrollTo applies the resolved center and zoom
        // together, with no tilt or bearing.
        naverMap.cameraPosition = cp

        // 현재 위치 버튼 기능
        val uiSettings = naverMap.uiSettings
        uiSettings.isLocationButtonEnabled = true
        naverMap.locationSource = locationSource
        // Follow tracking moves the camera with the location source once a location arrives.
        naverMap.locationTrackingMode = LocationTrackingMode.Follow

        //left-bottom logo mute
        uiSettings.isLogoClickEnabled = false
        uiSettings.isCompassEnabled = false

        // Draws whatever list holds at this moment. If the first response arrived before the map
        // was ready, its markers could not be attached then and are drawn here.
        drawOptionsMap()
        // The research button is offered only for geo queries with isResearch on. Each click
        // queries the currently visible area and sends the same area to chain receivers.
        if (options.containsKey("geoNear") && isResearch) {
            binding.btnResearch.visibility = View.VISIBLE
            val observable =
                binding.btnResearch.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    getListFromServer(moveCamera)
                    //Chain
                    if (item.containsKey("chain") && (item["chain"] as Map<*, *>).containsKey("send")) {
                        // Unlike the success handler, this path uses multiBasic!!, so a configured
                        // chain without a matching fragment throws on click.
                        val chain = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>
                        //MultiBasic
                        var multiBasic: OhmyMultiBasicFragment? = null
                        val fragments = parentFragmentManager.fragments
                        for (fragment in fragments) {
                            val activeTag = fragment.childFragmentManager.toString()
                            if (activeTag.contains("OhmyMultiBasicFragment")) {
                                multiBasic = fragment as OhmyMultiBasicFragment
                                break
                            }
                        }
                        // A fresh copy of the current camera is passed, as in getListFromServer.
                        val mInputData = GoogleMapMoveCameraLocation(
                            moveCamera.cameraLat,
                            moveCamera.cameraLon,
                            moveCamera.leftTopLat,
                            moveCamera.leftTopLon,
                            moveCamera.rightBottomLat,
                            moveCamera.rightBottomLon
                        )
                        for (item in chain) {
                            multiBasic!!.receiveChain(
                                item, mapOf(
                                    "maxDistance" to getDistance(
                                        moveCamera.cameraLat,
                                        moveCamera.cameraLon,
                                        moveCamera.rightBottomLat,
                                        moveCamera.rightBottomLon
                                    ), "coordinates" to listOf(
                                        y, x
                                    )
                                ),
                                moveCamera = mInputData,
                                center_x = x,
                                center_y = y
                            )
                        }
                    }
                }
            observable.addTo(disposable)
        } else {
            binding.btnResearch.visibility = View.GONE
        }
        // Runs on every camera change. It snapshots the center and the north-west and south-east
        // visible corners into moveCamera (as leftTop and rightBottom), forwards them with the
        // zoom to the chain host, and re-applies the info window threshold.
        this.naverMap.addOnCameraChangeListener { reason, animated ->
            moveCamera = GoogleMapMoveCameraLocation(
                naverMap.cameraPosition.target.latitude,
                naverMap.cameraPosition.target.longitude,
                naverMap.contentBounds.northWest.latitude,
                naverMap.contentBounds.northWest.longitude,
                naverMap.contentBounds.southEast.latitude,
                naverMap.contentBounds.southEast.longitude
            )
            //Chain
            var multiBasic: OhmyMultiBasicFragment? = null
            val fragments = parentFragmentManager.fragments
            for (fragment in fragments) {
                val activeTag = fragment.childFragmentManager.toString()
                if (activeTag.contains("OhmyMultiBasicFragment")) {
                    multiBasic = fragment as OhmyMultiBasicFragment
                    break
                }
            }
            // The receiver gets its own copy, so the next camera change that replaces moveCamera
            // does not touch what it holds.
            multiBasic?.reveiveMoveCamera(
                GoogleMapMoveCameraLocation(
                    moveCamera.cameraLat,
                    moveCamera.cameraLon,
                    moveCamera.leftTopLat,
                    moveCamera.leftTopLon,
                    moveCamera.rightBottomLat,
                    moveCamera.rightBottomLon
                ), naverMap.cameraPosition.zoom
            )

            // Stops parent views from taking over touch events while the map is being moved.
            binding.root.requestDisallowInterceptTouchEvent(true)
            //infoWindow visibled
            currentZoomLevel = naverMap.cameraPosition.zoom
            if (infoWindowHiddenLevel != null) {
                // For example, with a hidden level of 15, zoom 14.2 hides every window and 15.0
                // shows them.
                setMarkersInfoWindows(currentZoomLevel!! >= infoWindowHiddenLevel!!)
            }
        }
    }

    /**
     * Applies one visibility to every tracked info window, including ones already detached by
     * clearMarkers.
     */
    private fun setMarkersInfoWindows(isVisible: Boolean) {
        for (markerInfo in infoWindows) {
            markerInfo.isVisible = isVisible
        }
    }

    /**
     * Overlays are detached from the map but stay in markers and infoWindows, so those lists keep
     * every overlay ever drawn.
     */
    private fun clearMarkers() {
        for (marker in markers) {
            marker.map = null
        }
        for (infoWindow in infoWindows) {
            infoWindow.map = null
        }
    }

    private fun drawOptionsMap() {
        if (options.containsKey("markers")) {
            // Each entry in options["markers"] is its own style and filter set and is drawn over
            // the same list, so one document can get several markers.
            for (markerOptions in options["markers"] as List<Map<*, *>>) {
                drawMarkers(markerOptions)
            }
        }
    }

    private fun drawMarkers(
        options: Map<*, *>
    ) {
        // Same color rules as drawDirection: main color, a literal "#" color, or a theme key from
        // "ohmyapp.pref".
        val color =
            try { //색상값
                if (!options.containsKey("color")) {
                    Color.parseColor(appOption.main) //theme color asign
                } else if (options["color"].toString().contains("#")) {
                    Color.parseColor(options["color"].toString())
                } else { //테마색 추출
                    Color.parseColor(
                        this.context?.getSharedPreferences("ohmyapp.pref", 0)?.getString(
                            options["color"].toString(), "#000000"
                        )
                    ) //theme color asign
                }
            } catch (e: Exception) {
                Color.parseColor(appOption.main) //theme color asign
            }
        val iconWidth = if (options.containsKey("width")) {
            dpToPx(options["width"].toString().toDouble().toInt()).toInt()
        } else {
            null
        }
        val iconHeight = if (options.containsKey("height")) {
            dpToPx(options["height"].toString().toDouble().toInt()).toInt()
        } else {
            null
        }

        // With a "filter" option only matching documents are drawn; otherwise every document in
        // list is drawn.
        var listItem = if (options.containsKey("filter")) {
            markerFilter(options["filter"] as List<Map<*, *>>)
        } else {
            list
        }

        for (data in listItem) {

            val text = if (options.containsKey("text")) {
                if (options["text"].toString().contains(".")) {
                    dataReturn(
                        data, options["text"].toString()
                    ).toString()
                } else {
                    data[options["text"].toString()].toString()
                }
            } else {
                ""
            }
            val subText = if (options.containsKey("subText")) {
                if (options["subText"].toString().contains(".")) {
                    dataReturn(
                        data, options["subText"].toString()
                    ).toString()
                } else {
                    data[options["subText"].toString()].toString()
                }
            } else {
                ""
            }
            // options "y" and "x" name where the coordinates live: "geo.lat" is resolved as a path
            // with dataReturn, while "lat" reads data["lat"].
            val lat = if (options["y"].toString().contains(".")) {
                parseDouble(
                    dataReturn(
                        data, options["y"].toString()
                    ).toString()
                )
            } else {
                parseDouble(data[options["y"].toString()].toString())
            }
            val lon = if (options["x"].toString().contains(".")) {
                parseDouble(dataReturn(data, options["x"].toString()).toString())
            } else {
                parseDouble(data[options["x"].toString()].toString())
            }
            try {
                val marker = Marker()

                // A tap eases the camera to the marker and runs the configured action with this
                // document as itemData; returning true consumes the tap.
                marker.setOnClickListener {
                    if (options.containsKey("action")) {
                        naverMap.moveCamera(CameraUpdate.scrollTo(marker.position).animate(CameraAnimation.Easing))
                        action(
                            options["action"] as Map<*, *>,
                            itemData = data as MutableMap<String, Any?>
                        )
                    }
                    true
                }

                // Named icons use bundled drawables and keep their own colors; only an unknown or
                // missing name falls back to the tinted black marker.
                if (options.containsKey("icon")) {
                    when (options["icon"].toString()) {
                        "mapPin" -> marker.icon = OverlayImage.fromResource(R.drawable.map_pin)
                        "mapPinBlackLine" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_black_line)
                        "mapPinBlueLine" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_blue_line)
                        "mapPinCalendar" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_calendar)
                        "mapPinCar" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_car)
                        "mapPinCard" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_card)
                        "mapPinCart" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_cart)
                        "mapPinComicEyes" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_comic_eyes)
                        "mapPinFace01" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_face_01)
                        "mapPinFace02" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_face_02)
                        "mapPinFace03" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_face_03)
                        "mapPinFace04" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_face_04)
                        "mapPinFire" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_fire)
                        "mapPinGreenLine" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_green_line)
                        "mapPinHeart" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_heart)
                        "mapPinHeartMono" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_heart_mono)
                        "mapPinMessageLeft" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_message_left)
                        "mapPinNote" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_note)
                        "mapPinOhmyapp" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_ohmyapp)
                        "mapPinOhmyappBlack" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_ohmyapp_black)
                        "mapPinOhmyappBlue" -> marker.icon =
                            OverlayImage.fromResource(R.drawable.map_pin_ohmyapp_blue)
                        "mapPinOhmyappMono" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_ohmyapp_mono)
                        "mapPinOhmyappRed" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_ohmyapp_red)
                        "mapPinPencil" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_pencil)
                        "mapPinPerson" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_person)
                        "mapPinPersonMono" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_person_mono)
                        "mapPinPersonSquare" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_person_square)
                        "mapPinPersonSquareMono" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_person_square_mono)
                        "mapPinRedLine" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_red_line)
                        "mapPinStar" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_star)
                        "mapPinStarMono" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_star_mono)
                        "mapPinStore" -> marker.icon =  OverlayImage.fromResource(R.drawable.map_pin_store)
                        else -> { //empty
                            marker.icon = MarkerIcons.BLACK
                            marker.iconTintColor = color
                        }
                    }
                } else { //empty
                    marker.icon = MarkerIcons.BLACK
                    marker.iconTintColor = color
                }

                marker.isIconPerspectiveEnabled = true

                // The window shows the label text and repeats the marker's tap action.
                val infoWindow = InfoWindow()
                infoWindow.adapter = object : InfoWindow.DefaultTextAdapter(requireContext()) {
                    override fun getText(infoWindow: InfoWindow): CharSequence = text
                }
                infoWindow.setOnClickListener {
                    if (options.containsKey("action")) {
                        naverMap.moveCamera(CameraUpdate.scrollTo(marker.position).animate(CameraAnimation.Easing))
                        action(
                            options["action"] as Map<*, *>,
                            itemData = data as MutableMap<String, Any?>
                        )
                    }
                    true
                }

                infoWindow.position = LatLng(lat, lon)
                // The window is offset above the marker by the icon height, or 50dp by default,
                // and drawn above other overlays.
                infoWindow.offsetY = iconHeight ?: dpToPx(50).toInt()
                infoWindow.zIndex = 10 //zindex 설정
                // Windows with empty text are never opened.
                if (text.length > 0) {
                    infoWindow.open(naverMap)
                }

                if (iconWidth != null) marker.width = iconWidth
                if (iconHeight != null) marker.height = iconHeight

                marker.position = LatLng(lat, lon)
                marker.map = naverMap

                // Tracking both overlays lets clearMarkers and the zoom threshold reach them.
                markers.add(marker)
                infoWindows.add(infoWindow)

                if (infoWindowHiddenLevel != null) {
                    setMarkersInfoWindows(currentZoomLevel!! >= infoWindowHiddenLevel!!)
                }

            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
        }
    }

    /**
     * Returns a filtered copy of list and leaves list unchanged. Each filter entry {id, match,
     * value} becomes one case {match: {key: id, value: value}}, all inside a single condition with
     * "apply" true.
     */
    private fun markerFilter(
        filterList: List<Map<*, *>>
    ): MutableList<Map<*, *>> {
        val filteredList = mutableListOf<Map<*, *>>()
        filteredList.addAll(list)
        val filter = mutableMapOf<String, Any?>()
        val case = mutableListOf<Map<*, *>>()
        filterList.forEach {
            // For example, {id: "type", match: "eq", value: "A"} becomes {"eq": {"key": "type",
            // "value": "A"}}.
            case.add(mapOf(it["match"] to mapOf("key" to it["id"], "value" to it["value"])))
        }
        filter["case"] = case
        filter["apply"] = true

        // A document stays only when switchCondition's result parses as true.
        filteredList.removeIf {
            !parseBoolean(
                switchCondition(
                    listOf(filter), it, preDocument = preDocument, inputData = inputData,
                    postDocument = postDocument
                )
            )
        }
        return filteredList
    }

    /**
     * 현재위치 setting
     **/
    //위, 경도 초기화
    private fun setCurrentLocate() {
        // Location priority is: chainLocation (which must be a GoogleMapMoveCameraLocation), then any x/y
        // already set, then options.location, then the device or app default. x and y are not
        // reset here, so once they are non-zero, later calls keep them.
        if (options.containsKey("chainLocation")) {
            try {
                // A chainLocation of any other type fails the cast and uses the default location,
                // so "location" below is then skipped because x and y are already set.
                chainMoveCamera = (options["chainLocation"]) as GoogleMapMoveCameraLocation
                x = (chainMoveCamera!! as GoogleMapMoveCameraLocation).cameraLon
                y = (chainMoveCamera!! as GoogleMapMoveCameraLocation).cameraLat
            } catch (e: Exception) {
                SetDefaultLocation()
                Log.e(TAG, e.stackTraceToString())
            }
        }
        if (x == 0.0 && y == 0.0) {
            // Without "location", the device or app default is used.
            if (options.containsKey("location")) {
                val location = options["location"] as Map<*, *>
                x = if (location.containsKey("x")) {
                    try {
                        // A value that contains "." but is not a number is a document path;
                        // "127.05" parses as a number, while "place.x" is resolved from itemData.
                        // Any failure gives 0.0.
                        if (location["x"].toString()
                                .contains(".") && location["x"].toString().toDoubleOrNull() == null
                        ) {
                            //문자
                            parseDouble(
                                dataReturn(itemData,
                                    location["x"].toString(),
                                    preDocument = preDocument,
                                    postDocument = postDocument
                                ).toString()
                            )
                        } else {
                            //숫자
                            parseDouble(location["x"].toString())
                        }
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }
                y = if (location.containsKey("y")) {
                    try {
                        if (location["y"].toString()
                                .contains(".") && location["y"].toString().toDoubleOrNull() == null
                        ) {
                            parseDouble(
                                dataReturn(itemData,
                                    location["y"].toString(),
                                    preDocument = preDocument,
                                    postDocument = postDocument
                                ).toString()
                            )
                        } else {
                            parseDouble(location["y"].toString())
                        }
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }
            } else {
                SetDefaultLocation()
            }
        }
    }

    //위, 경도 초기화
    private fun SetDefaultLocation() {
        //사용자 위치정보 사용 동의여부 체크 후 위경도 초기화
        try {
            if (allPermissionsGranted()) {
                val mGpsTracker = GpsTracker(requireActivity())
                // A zero latitude or longitude is treated as no fix, and both values are cleared.
                if (parseDouble(mGpsTracker.latitude.toString()) == 0.0 || parseDouble(mGpsTracker.longitude.toString()) == 0.0
                ) { //예외처리
                    y = 0.0
                    x = 0.0
                } else {
                    y = parseDouble(mGpsTracker.latitude.toString())
                    x = parseDouble(mGpsTracker.longitude.toString())
                }
            } else { //예외처리
                y = 0.0
                x = 0.0
            }
        } catch (e: Exception) { //예외처리
            y = 0.0
            x = 0.0
        }
        // Either value being 0.0 replaces both. An app default that is empty or exactly "0.0"
        // falls through to defaultX or defaultY.
        if (x == 0.0 || y == 0.0) {
            x = if (appOption.defaultLocationX!!.isNotEmpty() && appOption.defaultLocationX != "0.0") parseDouble(
                appOption.defaultLocationX!!
            ) else defaultX //경도(longitude): 동서
            y = if (appOption.defaultLocationY!!.isNotEmpty() && appOption.defaultLocationY != "0.0") parseDouble(
                appOption.defaultLocationY!!
            ) else defaultY //위도(latitude): 남북
        }
    }


    /**
     * Runs a configured action for a tapped document. "read" opens the detail screen, "multiList"
     * opens the multi-list screen, "allDismiss" and "tabChange" finish this screen with a result
     * code, and any other type does nothing. position is not read.
     */
    private fun action(
        item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>
    ) {
        // Detail screen: metaCode defaults to this fragment's own. "itemId" may be "userId" (the
        // logged-in user's $oid), a document path or a literal, and without it the document's
        // _id.$oid is used.
        if (item.get("type") == "read") {
            val kIntent = Intent(requireActivity(), OhmyDetailActivity::class.java)
            if (item.containsKey("metaCode")) {
                kIntent.putExtra("metaCode", item.get("metaCode").toString())
            } else {
                kIntent.putExtra("metaCode", metaCode)
            }
            if (item.containsKey("findByMeta")) {
                kIntent.putExtra("findByMeta", item.get("findByMeta").toString())
            }
            if (item.containsKey("itemId")) {
                if (item.get("itemId") == "userId") {
                    kIntent.putExtra(
                        "itemId", getLoginUserId().getString("\$oid")
                    )
                } else if (item.get("itemId").toString().contains(".")) {
                    kIntent.putExtra(
                        "itemId", dataReturn(
                            itemData,
                            item.get("itemId").toString(),
                            preDocument = preDocument,
                            postDocument = postDocument
                        ).toString()
                    )
                } else {
                    kIntent.putExtra(
                        "itemId", item.get("itemId").toString()
                    )
                }
            } else {
                kIntent.putExtra(
                    "itemId", (itemData.get("_id") as Map<*, *>).get("\$oid").toString()
                )
            }
            if (item.containsKey("menuName")) {
                kIntent.putExtra("title", item.get("menuName").toString())
            } else {
                kIntent.putExtra("title", "")
            }
            if (item.containsKey("collectionName")) {
                kIntent.putExtra("collectionName", item.get("collectionName").toString())
            }
            // itemData is stored in the shared DocumentObject.preDocument holder before the
            // launch; the result returns through activityResult.
            DocumentObject.preDocument = itemData
            activityResult.launch(kIntent)
        } else if (item.get("type") == "multiList") {
            val kIntent = Intent(requireActivity(), OhmyMultiBasicActivity::class.java)
            if (item.containsKey("metaCode")) {
                kIntent.putExtra("metaCode", item.get("metaCode").toString())
            } else {
                kIntent.putExtra("metaCode", metaCode)
            }
            // The multi-list screen always starts at position 0.
            kIntent.putExtra(
                "position", 0
            )
            DocumentObject.preDocument = itemData
            activityResult.launch(kIntent)
        } else if (item.get("type") == "allDismiss") {
            if (item.containsKey("action")) {
                requireActivity().intent.putExtra("action", item.get("action") as Serializable)
                // Null values are dropped from itemData before it is put into the intent as
                // Serializable.
                requireActivity().intent.putExtra("itemData", itemData.filter {
                    it.value != null
                } as Serializable)
            }
            // The same document goes into the shared postDocument holder, which the receiving side
            // copies and clears in its ALL_DISMISS_CODE branch.
            DocumentObject.postDocument = itemData
            requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
            requireActivity().finish()
        } else if (item.get("type") == "tabChange") {
            try {
                // The tab value is resolved against itemData and truncated, so "2.0" gives tab 2.
                // Outside a main activity, the index is returned with TAB_CHANGE_CODE and this
                // screen finishes.
                if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                    (activity as OhmyappMainActivity).replaceFragment(
                        item["tab"].toString().actionDataReturn(itemData).toDouble().toInt()
                    )
                } else if (requireActivity().localClassName.contains("MainActivity")) {
                    (activity as MainActivity).replaceFragment(
                        item["tab"].toString().actionDataReturn(itemData).toDouble().toInt()
                    )
                } else {
                    if (item.containsKey("action")) {
                        requireActivity().intent.putExtra("action", item.get("action") as Serializable)
                        requireActivity().intent.putExtra("itemData", itemData as Serializable)
                    }
                    requireActivity().intent.putExtra("tabIndex", item["tab"].toString().actionDataReturn(itemData).toDouble().toInt())
                    DocumentObject.postDocument = itemData
                    requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                    requireActivity().finish()
                }
            } catch (e: Exception) {
                // A tab value that cannot be parsed, or a failed cast, is logged and no tab change
                // happens.
                Log.e(TAG, e.stackTraceToString())
            }
        }
    }

    private fun showAlert(msg: String) {
        // The dialog's subscription is added to the fragment's disposable container.
        val disposable = showAlertDialogNoTitle(requireActivity(), msg).toObservable().subscribe()
        disposable.addTo(this.disposable)
    }

    /**
     * True only when every entry in REQUIRED_PERMISSIONS, coarse and fine location, is granted.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            requireActivity().baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }
}
