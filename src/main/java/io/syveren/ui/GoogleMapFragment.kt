/*
 * Shows a map whose center, zoom, server query and markers all come from the configuration map
 * item's "mapByMeta.options", and whose marker taps launch detail or list screens or close the
 * host activity. onViewCreated reads options, starts the MapView and calls initUi, which resolves
 * the center into x and y and asks the server for up to 100 documents; onMapReady moves the camera
 * and draws markers from whatever list already holds. Each server response replaces list, clears
 * the markers and redraws them, and also forwards camera data to a sibling OhmyMultiBasicFragment
 * when the item has a chain. Camera moves keep moveCamera current so the re-scan button can query
 * around the visible area. Screens launched from action() report back through activityResult,
 * which pulls shared DocumentObject state into preDocument, inputData and postDocument before
 * running the next action.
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.ALL_DISMISS_CODE
import io.syveren.App
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.ViewRowGoogleMapBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmySearchAdapter
import io.syveren.ui.drylink.TouchableWrapper
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.OnMapTouchListener
import io.syveren.utils.actionDataReturn
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.defaultX
import io.syveren.utils.defaultY
import io.syveren.utils.errorLog
import io.syveren.utils.getDataReturn
import io.syveren.utils.getDistance
import io.syveren.utils.getLoginUserId
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseFloat
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.switchCondition
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.bson.Document
import org.json.JSONObject

class GoogleMapFragment : BaseFragment(), OnMapReadyCallback {
    /**
     * The map center. x is always handed to LatLng as the longitude and y as the latitude. initUi
     * and setCurrentLocate overwrite these starting values before the camera is first placed.
     */
    private var x = 126.9784147
    private var y = 37.5666805

    /**
     * Set in onAttach from a sibling fragment and handed to the TouchableWrapper overlay, so that
     * fragment is told about touches on the map. Stays null when no matching sibling is found.
     */
    private var listener: OnMapTouchListener? = null
    /**
     * Set only by newInstance. getListFromServer falls back to it as the collection name and
     * action() passes it on to child screens, so building the fragment any other way leaves it
     * uninitialized and those reads throw.
     */
    private lateinit var metaCode: String
    /**
     * Configuration of this map row. The code reads its keys mapByMeta, style, lego, id and chain.
     */
    private var item: Map<*, *> = mapOf<Any?, Any?>()
    /**
     * Document that dotted paths such as "store.lon" are resolved against through getDataReturn.
     * Also holds the address data in address mode.
     */
    private var itemData: Map<*, *> = mapOf<Any?, Any?>()

    private var collectionName : String? = null
    private var findByMeta : String? = null
    private var toolbarTitle : String? = null

    private var mBinding: ViewRowGoogleMapBinding? = null
    private val binding get() = mBinding!!

    /**
     * Each non-empty Document set here is copied into metaData by the subscription in
     * onViewCreated.
     */
    private val getMetaData = Variable(Document())
    private var metaData: Document? = null

    private val db = App.db
    /**
     * Documents from the last server response. Markers are drawn from it, and a RESULT_OK return
     * replaces one entry by position.
     */
    private var list = mutableListOf<Map<*, *>>()
    private lateinit var googleMap: GoogleMap
    private lateinit var mapView: MapView

    private var searchViewAdapter: OhmySearchAdapter? = null
    private var searchViewManager: LinearLayoutManager? = null

    private var markerOption: Map<*, *>? = null
    /**
     * Context maps passed into every path lookup, filter build and condition check.
     * ALL_DISMISS_CODE, TAB_CHANGE_CODE and DISMISS_CODE results refill them from DocumentObject.
     */
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
    private var isFilterChange = false
    /**
     * Every marker currently on the map. clearMarkers empties it together with the map.
     */
    private var markers = mutableListOf<Marker>()
    /**
     * One selection per filter id. onSearchItemClick removes the old entry for an id before adding
     * the new one.
     */
    private var searchItemList = mutableListOf<Map<*, *>>()
    private var infoWindowHiddenLevel: Int? = null
    /**
     * lateinit, assigned in onViewCreated before getMapAsync and initUi because both of them read
     * it.
     */
    private lateinit var options: Map<String, Any?>
    /**
     * Starts from options.zoomLevel and then follows the camera through the move listener in
     * onMapReady.
     */
    private var currentZoomLevel: Float? = null
    /**
     * Address mode, set by newInstance. initUi skips the server query and draws one marker at the
     * address found in itemData.
     */
    private var isAddress = false
    /**
     * Controls whether the re-scan button is shown. It is true unless options.isResearch parses to
     * false.
     */
    private var isResearch = true
    /**
     * True only when options.direction is a non-empty map. directionMap then holds that map.
     */
    private var isDirection: Boolean = false
    private var directionMap: Map<*, *> = mapOf<Any?, Any?>()
    /**
     * Latest camera snapshot from the camera move listener: the center, the far-left corner and
     * the near-right corner of the visible region. The re-scan button sends it to
     * getListFromServer.
     */
    private var moveCamera = GoogleMapMoveCameraLocation()

    /**
     * Looks for the sibling fragment that gets map touch events. It must run before onViewCreated,
     * which builds the touch overlay with listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A sibling is picked by whether its child FragmentManager's text contains
        // "OhmyMultiBasicFragment". The loop does not stop, so the last match wins, and a match
        // that does not implement OnMapTouchListener yields null.
        parentFragmentManager.fragments.forEach {
            if (it.childFragmentManager.toString().contains("OhmyMultiBasicFragment")) {
                this.listener = it as? OnMapTouchListener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToRoot false, so the fragment manager attaches the returned root
        // itself.
        mBinding = ViewRowGoogleMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Wires the MapView, the touch overlay and the layout style, then calls initUi. Fields set by
     * newInstance must already be in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnResearch.text = resources.getString(R.string.label_re_scan_area)
        // MapView needs onCreate with the saved state before getMapAsync. The lifecycle overrides
        // below pass every later lifecycle event on to it.
        binding.map1.let {
            mapView = it
            it.onCreate(savedInstanceState)
        }

        // Copies each non-empty Document into metaData and resets the Variable to an empty
        // Document. The reset emits again, and the isEmpty check ignores that emission.
        getMetaData.asObservable()
            .subscribe {
                if (!it.isEmpty()) {
                    metaData = it
                    getMetaData.set(Document())
                }
            }.addTo(disposable)
        // Every map option lives under item.mapByMeta.options. onMapReady, initUi and
        // getListFromServer all read this map.
        options = item["mapByMeta"].toMapAny()["options"].toMapAny()
        // Parsed through Double so that both "15" and "15.0" become 15. A value that is not a
        // number throws out of onViewCreated.
        infoWindowHiddenLevel = if (options.containsKey("textHiddenLevel")) options["textHiddenLevel"].toString().toDouble().toInt() else null
        isResearch = if (options.containsKey("isResearch")) parseBoolean(options["isResearch"].toString()) else true
        // The callback runs onMapReady, which reads options, so options is assigned above this
        // call.
        mapView.getMapAsync(this)
        // If direction is present but not a map, the cast throws and the catch turns that into
        // false.
        isDirection = try {
            options.containsKey("direction") && (options["direction"] as Map<*, *>).isNotEmpty()
        } catch (e: Exception) {
            false
        }
        if (isDirection) {
            directionMap = options["direction"] as Map<*, *>
        }
        // Transparent overlay filling lyMap (-1 is MATCH_PARENT for both sizes). It passes map
        // touches to listener.
        val mapLayout = TouchableWrapper(requireActivity(), null, 0, listener)
        mapLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        binding.lyMap.addView(mapLayout, ViewGroup.LayoutParams(-1, -1))

        // Rounded background for the re-scan button, using the app color baseM3 and 16 dp corners.
        val gd = GradientDrawable()
        gd.setColor(Color.parseColor(appOption.baseM3))
        gd.cornerRadius = 16.dpToPx()
        // When item has no style key the layout keeps its inflated size. A style without height or
        // ratio makes the map square.
        if(item.containsKey("style")) {
            try {
                val style = item["style"].toMapAny()
                // Keys are applied in map order. An exception stops the loop, so keys after a bad
                // value are left unapplied, and the error is logged below.
                if(style.containsKey("height") || style.containsKey("ratio")) {
                    style.forEach {
                        when(it.key) {
                            "height" -> {
                                // "fill" becomes MATCH_PARENT and "fit" becomes WRAP_CONTENT. Any
                                // other value is read as dp.
                                when(it.value) {
                                    "fill" -> {
                                        binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams.apply {
                                            height = ViewGroup.LayoutParams.MATCH_PARENT
                                        }
                                    }
                                    "fit" -> {
                                        binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams.apply {
                                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        }
                                    }
                                    else -> {
                                        binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams.apply {
                                            // For example "250" or "250.7" becomes 250 dp,
                                            // converted to pixels. A value that is not a number
                                            // throws into the catch below.
                                            height = it.value.toString().toDouble().toInt().dpToPx().toInt()
                                        }
                                    }
                                }
                            }
                            "ratio" -> {
                                // "H," makes the height follow the width. For example "16:9" on a
                                // 360 dp wide map gives a height of about 202 dp.
                                binding.lyMap.layoutParams = (binding.lyMap.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    dimensionRatio = "H,${it.value}"
                                }
                            }
                        }
                    }
                } else {
                    // 기본값이는 정사각형
                    binding.lyMap.layoutParams = (binding.lyMap.layoutParams as ConstraintLayout.LayoutParams).apply {
                        dimensionRatio = "H,1:1"
                    }
                }
            } catch (e: Exception) {
                // Style errors are only logged, so the map still shows with whatever layout params
                // were applied.
                Log.e(TAG, e.stackTraceToString())
            }
        }
        binding.btnResearch.background = gd
        binding.btnResearch.typeface = resources.getFont(R.font.pretendard_medium)
        binding.btnResearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        binding.btnResearch.setTextColor(Color.parseColor(appOption.base0))
        binding.btnResearch.setPadding(10.dpToPx().toInt(), 6.dpToPx().toInt(), 12.dpToPx().toInt(), 6.dpToPx().toInt())
        // Must come after options is assigned, because initUi reads location and mapByMeta from
        // it.
        initUi()
    }

    /**
     * Each lifecycle override below passes its event on to mapView, which the MapView API requires
     * when the view is hosted outside a MapFragment.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Resolves the map center into x and y, then either loads documents from the server or, in
     * address mode, places the address marker. The REFRESH_CODE result runs it again.
     */
    private fun initUi() {
        binding.lyConstraint.setOnScrollChangeListener { _, _, _, _, _ -> }

        // x and y in location can be numbers or dotted paths. "127.02" has a dot but parses, so it
        // is used as it is. "shop.lon" does not parse, so it is looked up in itemData. Any failure
        // gives 0.0.
        if (options.containsKey("location")) {
            val location = options["location"] as Map<*, *>

            x = if (location.containsKey("x")) {
                try {
                    if(location["x"].toString().contains(".") && location["x"].toString().toDoubleOrNull() == null) {
                        val data = getDataReturn(itemData, location["x"].toString(), preDocument, inputData, postDocument = postDocument).toString()
                        parseDouble(data)
                    } else {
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
                    if(location["y"].toString().contains(".") && location["y"].toString().toDoubleOrNull() == null) {
                        val data = getDataReturn(itemData, location["y"].toString(), preDocument, inputData, postDocument = postDocument).toString()
                        parseDouble(data)
                    } else {
                        parseDouble(location["y"].toString())
                    }
                } catch (e: Exception) {
                    0.0
                }
            } else {
                0.0
            }

            // If either coordinate is 0.0, both are replaced from GPS or the app defaults.
            if (x == 0.0 || y == 0.0) {
                SetDefaultLocation()
            }
        } else {
            SetDefaultLocation()
        }

        // Server data is loaded only for map rows outside address mode. Address mode also needs
        // lego.name "address" and a non-empty itemData.
        if ((item.containsKey("mapByMeta") && !isAddress )) {
            getListFromServer(isFirst = true)
        } else {
            if (isAddress && item.containsKey("lego") && item["lego"].toMapAny().containsKey("name") && item["lego"].toMapAny()["name"].toString() == "address" && itemData.isNotEmpty()) {
                setAddress()
            }
        }
    }

    /**
     * Builds an aggregation pipeline and requests it for one collection. moveCameraItem, when its
     * center latitude is above 0, moves the search to the camera. isFirst only changes the
     * maxDistance sent to the chain receivers.
     */
    private fun getListFromServer(moveCameraItem: GoogleMapMoveCameraLocation = GoogleMapMoveCameraLocation(), isFirst: Boolean = false) {
        var data = mutableMapOf<String, Any?>()

        val ground = item["mapByMeta"].toMapAny()
        // mapByMeta.collection wins. Otherwise metaCode is used as the collection name.
        val collection = if (ground.containsKey("collection")) {
            ground["collection"].toString()
        } else {
            metaCode
        }

        // Filter rules are turned into a list of conditions by ohmyFilterUtil, with paths resolved
        // against the four context maps. No filter option means no $match stage.
        val condition = if (options.containsKey("filter")) {
            ohmyFilterUtil(
                itemData = itemData.toMapAny(),
                inputData = inputData,
                preDocument = preDocument,
                postDocument = postDocument,
                filter = options["filter"].toListOfMaps(),
                collection = collection
            )
        } else {
            emptyList()
        }

        // The pipeline always starts at 0 and returns at most 100 documents, so markers beyond 100
        // are never fetched.
        data["\$skip"] = 0
        data["\$limit"] = 100
        // Conditions are joined with $and, so a document must match all of them.
        if (condition.isNotEmpty()) data["\$match"] = mapOf("\$and" to condition)
        // A geoNear stage is added only when options has geoNear. The id of that entry names the
        // field whose ".location" is searched.
        if (options.containsKey("geoNear")) {
            val geoNear = options["geoNear"] as Map<*, *>
            // 지도이동 위치 검색
            if (moveCameraItem.cameraLat > 0.0) {
                x = moveCameraItem.cameraLon
                y = moveCameraItem.cameraLat

                // The radius is the distance from the camera center to the visible region's
                // near-right corner, so the search circle reaches the corner of the screen.
                val distance = getDistance(moveCameraItem.cameraLat, moveCameraItem.cameraLon, moveCameraItem.rightBottomLat, moveCameraItem.rightBottomLon)
                data["\$geoNear"] = mapOf(
                    "near" to mapOf(
                        "type" to "Point",
                        "coordinates" to listOf(moveCameraItem.cameraLon, moveCameraItem.cameraLat)
                    ),
                    "maxDistance" to distance,
                    "key" to "${geoNear["id"]}.location",
                    "distanceField" to "calculated"
                )
            } else {
                // maxDistance is read as a path only if it is a String containing a dot and its
                // lookup is not empty. Otherwise the literal is parsed, so 3000 and "3000" behave
                // alike.
                val maxDistanceType = geoNear["maxDistance"]!!.javaClass.simpleName
                val distance = if (maxDistanceType.contains("String") && geoNear["maxDistance"].toString().contains(".") && getDataReturn(itemData, geoNear["maxDistance"].toString(), preDocument, inputData, postDocument = postDocument) != "") {
                    parseDouble(getDataReturn(itemData, geoNear["maxDistance"].toString(), preDocument, inputData, postDocument = postDocument))
                } else {
                    parseDouble(geoNear["maxDistance"].toString())
                }
                data["\$geoNear"] = mapOf(
                    "near" to mapOf(
                        "type" to "Point",
                        "coordinates" to listOf(x,y)
                    ),
                    "maxDistance" to distance,
                    "key" to "${geoNear["id"]}.location",
                    "distanceField" to "calculated"
                )
            }
        }

        // The request body is {"pipeline": {...}} with the stages keyed $skip, $limit, $match and
        // $geoNear.
        val query = JSONObject(mapOf("pipeline" to data))

        // The response runs on the main thread. It replaces list, clears markers, notifies the
        // chain receivers and redraws, but only if the map is ready; otherwise onMapReady draws
        // the list later. Errors hide the loading view and show a toast.
        HttpAppClient.appInstance.requestFeedData(metaCode, collection, query, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                binding.loading.loading.visibility = View.GONE
                errorLog(TAG, it, "map: ")
                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }, onSuccess = {
                list.clear()
                list.addAll(it.data as Collection<Map<*, *>>)

                clearMarkers()

                if (item.containsKey("chain")) {
                    // chain.send entries are forwarded one by one to the sibling
                    // OhmyMultiBasicFragment, found by the same text test as in onAttach.
                    if ((item["chain"] as Map<*, *>).containsKey("send")) {
                        val send = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>

                        var multiFragment : OhmyMultiBasicFragment? = null
                        for (fragment in parentFragmentManager.fragments) {
                            if (fragment.childFragmentManager.toString().contains("OhmyMultiBasicFragment")) {
                                multiFragment = fragment as OhmyMultiBasicFragment
                                break
                            }
                        }

                        // A copy of the current camera snapshot, so every send entry gets the same
                        // values.
                        val cameraLocation = GoogleMapMoveCameraLocation(
                            moveCamera.cameraLat,
                            moveCamera.cameraLon,
                            moveCamera.leftTopLat,
                            moveCamera.leftTopLon,
                            moveCamera.rightBottomLat,
                            moveCamera.rightBottomLon
                        )

                        send.forEach { data ->
                            if (multiFragment != null) {
                                // On the first load the configured geoNear.maxDistance is passed
                                // on untouched. After that the radius is the distance from the
                                // camera center to its corner. coordinates are ordered latitude
                                // first, longitude second.
                                val option : Map<String, Any?> = mapOf(
                                    "maxDistance" to if (moveCamera != null && !isFirst) {
                                        getDistance(moveCamera.cameraLat, moveCamera.cameraLon, moveCamera.rightBottomLat, moveCamera.rightBottomLon)
                                    } else {
                                        (options["geoNear"] as Map<*, *>)["maxDistance"]
                                    },
                                    "coordinates" to listOf(y,x)
                                )
                                (multiFragment!!).receiveGoogleMapChain(
                                    data,
                                    option,
                                    cameraLocation,
                                    x,
                                    y,
                                    isFirst
                                )
                            }
                        }
                    }
                }

                if (::googleMap.isInitialized) drawOptionsMap()
            }).addTo(disposable)
    }

    /**
     * Address mode reuses setCurrentLocate, which both resolves the coordinates and draws the
     * marker.
     */
    private fun setAddress() {
        setCurrentLocate()
    }

    /**
     * Records the selected value for one search filter, then reloads from the server when a
     * metaCode is set.
     */
    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        // Drops the earlier choice for the same filter id, so only the newest selection is kept.
        searchItemList.removeIf {
            it["filterId"] == item["id"].toString()
        }
        searchItemList.add(mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString()))

        if (metaCode.isNotEmpty()) getListFromServer()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Turns on the map's my-location layer when fine or coarse location is granted. Otherwise it
     * asks for both and returns without turning it on.
     */
    private fun enableMyLocation() {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Location permission has not been granted yet, request it unless a rationale should be shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                // The request goes only when no rationale is due for either permission. When a
                // rationale is due, nothing is asked.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf<String>(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    LOCATION_PERMISSION_REQUEST_CODE
                )
            }
            return
        }

        // Enable the my location layer if the permission has been granted.
        googleMap.isMyLocationEnabled = true
    }

    /**
     * Runs when getMapAsync delivers the map. It places the camera on x and y, sets the zoom
     * limits, draws markers already held in list, wires the re-scan button and starts tracking
     * camera moves.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        Log.e(TAG, "Google Map onMapReady: $googleMap")
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        enableMyLocation()
        // Recomputes x and y before LatLng is built. In address mode it also draws the address
        // marker.
        setCurrentLocate()

        val latLng = LatLng(y, x)

        if (options.containsKey("zoomLevel")) {
            val zoom = options["zoomLevel"]!!
            val simpleName = zoom.javaClass.simpleName
            // A String holding a dot is resolved as a path in itemData. Any other value, such as
            // 15 or "15", is parsed directly.
            currentZoomLevel = if (simpleName.contains("String") && zoom.toString().contains(".")) {
                parseFloat(getDataReturn(itemData, zoom.toString(), preDocument, inputData, postDocument = postDocument))
            } else {
                parseFloat(options["zoomLevel"]!!)
            }
        }

        // Without minZoom the camera can zoom out no further than level 5.
        if (options.containsKey("minZoom")) {
            googleMap.setMinZoomPreference(parseFloat(options["minZoom"].toString()))
        } else {
            googleMap.setMinZoomPreference(5.0f)
        }

        // A missing or zero zoom gives 14. For example zoomLevel 17 opens at 17, and 0 opens at
        // 14.
        val zoomLevel = if (currentZoomLevel != null && currentZoomLevel != 0f) {
            parseFloat(currentZoomLevel!!)
        } else {
            14f
        }
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
        googleMap.moveCamera(cameraUpdate)

        val uiSetting = googleMap.uiSettings
        uiSetting.setMyLocationButtonEnabled(true)
        uiSetting.setCompassEnabled(false)

        // Draws markers for documents fetched before the map was ready. Responses arriving later
        // redraw from getListFromServer.
        drawOptionsMap()

        // The re-scan button appears only for geoNear maps with isResearch on. Each click queries
        // around moveCamera.
        if (options.containsKey("geoNear") && isResearch) {
            binding.btnResearch.visibility = View.VISIBLE
            binding.btnResearch.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getListFromServer(moveCamera)

                    // Chain receivers are told right away on the click with the current camera
                    // data. The server response then tells them again with isFirst false.
                    if (item.containsKey("chain")) {
                        if ((item["chain"] as Map<*, *>).containsKey("send")) {
                            val send = (item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>

                            var multiFragment : OhmyMultiBasicFragment? = null
                            for (fragment in parentFragmentManager.fragments) {
                                if (fragment.childFragmentManager.toString().contains("OhmyMultiBasicFragment")) {
                                    multiFragment = fragment as OhmyMultiBasicFragment
                                    break
                                }
                            }

                            val cameraLocation = GoogleMapMoveCameraLocation(
                                moveCamera.cameraLat,
                                moveCamera.cameraLon,
                                moveCamera.leftTopLat,
                                moveCamera.leftTopLon,
                                moveCamera.rightBottomLat,
                                moveCamera.rightBottomLon
                            )

                            send.forEach { data ->
                                val option : Map<String, Any?> = mapOf(
                                    "maxDistance" to if (moveCamera != null) {
                                        getDistance(moveCamera.cameraLat, moveCamera.cameraLon, moveCamera.rightBottomLat, moveCamera.rightBottomLon)
                                    } else {
                                        (options["geoNear"] as Map<*, *>)["maxDistance"]
                                    },
                                    "coordinates" to listOf(y,x)
                                )
                                // Called without isFirst, so the receiver's own default applies
                                // here.
                                multiFragment?.receiveGoogleMapChain(
                                    data,
                                    option,
                                    cameraLocation,
                                    x,
                                    y
                                )
                            }
                        }
                    }
                }.addTo(disposable)
        } else {
            binding.btnResearch.visibility = View.GONE
        }

        // Stores the center, the far-left and near-right corners and the zoom on every camera
        // move. The re-scan button uses these values.
        googleMap.setOnCameraMoveListener {
            moveCamera = GoogleMapMoveCameraLocation(
                googleMap.cameraPosition.target.latitude,
                googleMap.cameraPosition.target.longitude,
                googleMap.projection.visibleRegion.farLeft.latitude,
                googleMap.projection.visibleRegion.farLeft.longitude,
                googleMap.projection.visibleRegion.nearRight.latitude,
                googleMap.projection.visibleRegion.nearRight.longitude
            )

            // Keeps parent scrolling views from taking over the drag while the map is being moved.
            binding.root.requestDisallowInterceptTouchEvent(true)
            currentZoomLevel = googleMap.cameraPosition.zoom
        }
    }

    private fun setMarkersInfoWindows(isVisible: Boolean) {
        for (marker in markers) {
            if (isVisible) {
                marker.showInfoWindow()
            }
        }
    }

    /**
     * Removes every marker and overlay from the map and forgets the Marker objects. The check
     * allows calls from a server response that arrives before onMapReady.
     */
    private fun clearMarkers() {
        if (::googleMap.isInitialized) googleMap.clear()
        markers.clear()
    }

    /**
     * Each entry of options.markers describes one layer of markers drawn from list. Without
     * markers, address mode draws its single marker instead.
     */
    private fun drawOptionsMap() {
        if (this.options.containsKey("markers")) {
            val options = this.options["markers"] as List<Map<*, *>>
            options.forEach {
                drawMarkers(it)
            }
        } else if (isAddress) {
            // Uses the x and y fields that setCurrentLocate resolved.
            drawMarkersAddress()
        }
    }

    /**
     * Adds one marker per document that passes this entry's filter. The title comes from the text
     * path and the position from the x and y paths. Taps run this entry's action.
     */
    private fun drawMarkers(options: Map<*, *>) {
        val color = try {
            if (!options.containsKey("color")) {
                Color.parseColor(appOption.main)
            } else {
                if (options["color"].toString().contains("#")) {
                    Color.parseColor(options["color"].toString())
                } else {
                    Color.parseColor(
                        context?.getSharedPreferences(
                            "ohmyapp.pref",
                            Context.MODE_PRIVATE
                        )?.getString(
                            options["color"].toString(),
                            "#000000"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Color.parseColor(appOption.main)
        }

        val width = if (options.containsKey("width")) {
            (options["width"].toString().toDouble().toInt().dpToPx()).toInt()
        } else null

        val height = if (options.containsKey("height")) {
            (options["height"].toString().toDouble().toInt().dpToPx()).toInt()
        } else null

        // markerFilter works on a copy, so list itself keeps every document for other marker
        // entries.
        val list = if (options.containsKey("filter")) {
            markerFilter(options["filter"] as List<Map<*, *>>)
        } else this.list

        // A text value with a dot, such as "shop.name", is a nested path read with dataReturn.
        // Otherwise it is a top-level key.
        list.forEach { data ->
            val text =
                if (options.containsKey("text")) {
                    if (options["text"].toString().contains(".")) {
                        dataReturn(data, options["text"].toString()).toString()
                    } else
                        data[options["text"].toString()].toString()
                } else ""
            val subText =
                if (options.containsKey("subText")) {
                    if (options["subText"].toString().contains(".")) {
                        dataReturn(data, options["subText"].toString()).toString()
                    } else
                        data[options["subText"].toString()].toString()
                } else ""

            // These locals hide the x and y fields. They hold the document's coordinates, while
            // the fields stay the map center.
            val y = if (options["y"].toString().contains(".")) {
                parseDouble(dataReturn(data, options["y"].toString()).toString())
            } else parseDouble(data[options["y"].toString()].toString())
            val x = if (options["x"].toString().contains(".")) {
                parseDouble(dataReturn(data, options["x"].toString()).toString())
            } else parseDouble(data[options["x"].toString()].toString())

            // A marker that cannot be added is logged and skipped, so the other documents are
            // still drawn.
            try {
                googleMap.addMarker(
                    MarkerOptions()
                        .title(text)
                        .position(LatLng(y, x))
                )!!.apply {
                    // The tag holds the source document. Both click handlers turn it back into
                    // action data.
                    tag = data
                    markers.add(this)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
        }
        // A tap on the info window centers the map on the marker and runs options.action with the
        // marker's document.
        googleMap.setOnInfoWindowClickListener { marker ->
            if (options.containsKey("action")) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.position))

                val data = marker.tag.toMutableMapAny()
                action(options["action"] as Map<*, *>, 0, data)
            }
        }

        // Same action on a marker tap. Returning false lets the map still do its default tap
        // handling as well.
        googleMap.setOnMarkerClickListener { marker ->
            if (options.containsKey("action")) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(marker.position))

                val data = marker.tag.toMutableMapAny()
                action(options["action"] as Map<*, *>, 0, data)
            }
            false
        }
    }

    /**
     * Draws one marker at x and y, titled with itemData[item.id].address or an empty title. The
     * item itself is the tag.
     */
    private fun drawMarkersAddress() {
        val text = if (itemData.containsKey(item["id"].toString()) && itemData[item["id"].toString()].toMapAny().containsKey("address")) {
            itemData[item["id"].toString()].toMapAny()["address"].toString()
        } else
            ""

        // The title stays empty unless the address exists. An add failure is logged only.
        try {
            googleMap.addMarker(
                MarkerOptions()
                    .title(text)
                    .position(LatLng(y, x))
            )!!.apply {
                tag = item
                markers.add(this)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * Keeps the documents for which switchCondition, given one rule built from filter, parses to
     * true.
     */
    private fun markerFilter(filter: List<Map<*, *>>): List<Map<*, *>> {
        val result = list.toMutableList()

        val ifs = mutableMapOf<String, Any>()
        val case = mutableListOf<Map<*, *>>()

        // For example {id:"type", match:"$eq", value:"cafe"} becomes {"$eq": {key:"type",
        // value:"cafe"}} in case.
        filter.forEach { row ->
            // 조건값을 key로 감싸기
            case.add(mapOf(row["match"] to mapOf("key" to row["id"], "value" to row["value"])))
        }
        // All filter rows share one case list, with apply set to true.
        ifs["case"] = case
        ifs["apply"] = true

        // Documents whose result does not parse to true are removed from the copy.
        result.removeIf {
            !parseBoolean(
                switchCondition(
                    // 조건 처리 로직
                    item = listOf(ifs),
                    data = it,
                    preDocument = preDocument,
                    inputData = inputData,
                    postDocument = postDocument
                )
            )
        }

        return result
    }

    /**
     * Resolves x and y. In address mode it reads the coordinates from itemData and draws markers;
     * otherwise it repeats initUi's reading of options.location.
     */
    private fun setCurrentLocate() {
        if (isAddress && item.containsKey("lego") && item["lego"].toMapAny().containsKey("name") && item["lego"].toMapAny()["name"].toString() == "address" && itemData.isNotEmpty()) {
            // The address entry is found under item.id, as a dotted path or a direct key. Only a
            // value whose class name contains "Map" is accepted; any other value counts as empty.
            val data = if (item["id"].toString().contains(".")) {
                val data = getDataReturn(itemData, item["id"].toString(), preDocument, inputData, postDocument = postDocument)
                if (data?.javaClass?.simpleName.toString().contains("Map")) data.toMapAny() else emptyMap()
            } else if(itemData.containsKey(item["id"])){
                if (itemData[item["id"]]?.javaClass?.simpleName.toString().contains("Map")) itemData[item["id"]].toMapAny() else emptyMap()
            } else {
                emptyMap()
            }

            if (data.isNotEmpty()) {
                if(data.containsKey("location")) {
                    // coordinates use GeoJSON order: index 0 is the longitude (x) and index 1 the
                    // latitude (y).
                    val locData = data["location"].toMapAny()["coordinates"] as List<Double>
                    x = locData[0]
                    y = locData[1]
                } else {
                    x = 126.9676032
                    y = 37.5657453
                }
            } else {
                // With no address data, GPS is used when both permissions are granted. A 0.0
                // reading or a tracker error leaves both at 0.0, and this branch does not fall
                // back to app defaults.
                if(allPermissionsGranted()) {
                    try {
                        val gpsTracker = GpsTracker(requireActivity())
                        if (parseDouble(gpsTracker.latitude.toString()) == 0.0 || parseDouble(gpsTracker.longitude.toString()) == 0.0) {
                            y = 0.0
                            x = 0.0
                        } else {
                            y = parseDouble(gpsTracker.latitude.toString())
                            x = parseDouble(gpsTracker.longitude.toString())
                        }
                    } catch (e: Exception) {
                        y =  0.0
                        x =  0.0
                    }
                } else {
                    x = 126.9676032
                    y = 37.5657453
                }
            }

            // Address mode redraws here, so the marker follows the coordinates resolved above.
            drawOptionsMap()
        } else {
            if (options.containsKey("location")) {
                val location = options["location"] as Map<*, *>

                x = if (location.containsKey("x")) {
                    try {
                        if(location["x"].toString().contains(".") && location["x"].toString().toDoubleOrNull() == null) {
                            val data = getDataReturn(itemData, location["x"].toString(), preDocument, inputData, postDocument = postDocument).toString()
                            parseDouble(data)
                        } else {
                            location["x"].toString().toDouble()
                        }
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }
                y = if (location.containsKey("y")) {
                    try {
                        if(location["y"].toString().contains(".") && location["y"].toString().toDoubleOrNull() == null) {
                            val data = getDataReturn(itemData, location["y"].toString(), preDocument, inputData, postDocument = postDocument).toString()
                            parseDouble(data)
                        } else {
                            location["y"].toString().toDouble()
                        }
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }

                // Either coordinate at 0.0 switches the center to GPS or the app defaults.
                if (x == 0.0 || y == 0.0) {
                    SetDefaultLocation()
                }
            } else {
                SetDefaultLocation()
            }
        }
    }

    /**
     * Sets x and y from GPS when both location permissions are granted. Otherwise they become 0.0,
     * and a 0.0 in either one is then replaced by the app's configured default location.
     */
    private fun SetDefaultLocation() {
        try {
            if(allPermissionsGranted()) {
                val gpsTracker = GpsTracker(requireActivity())
                if (parseDouble(gpsTracker.latitude.toString()) == 0.0 || parseDouble(gpsTracker.longitude.toString()) == 0.0) {
                    y = 0.0
                    x = 0.0
                } else {
                    y = parseDouble(gpsTracker.latitude.toString())
                    x = parseDouble(gpsTracker.longitude.toString())
                }
            } else {
                y =  0.0
                x =  0.0
            }
        } catch (e: Exception) {
            y =  0.0
            x =  0.0
        }

        // For example GPS 0.0, defaultLocationX "127.1" and defaultLocationY "" give x = 127.1 and
        // y = defaultY.
        if(x == 0.0 || y == 0.0) {
            x = if (appOption.defaultLocationX!!.isEmpty() || appOption.defaultLocationX!! == "0.0") {
                defaultX
            } else {
                parseDouble(appOption.defaultLocationX!!)
            }
            y = if (appOption.defaultLocationY!!.isEmpty() || appOption.defaultLocationY!! == "0.0") {
                defaultY
            } else {
                parseDouble(appOption.defaultLocationY!!)
            }
        }
    }

    /**
     * Registered while the fragment is being constructed, since registerForActivityResult must be
     * called before the fragment reaches onCreate. Each result code from screens launched by
     * action() is handled below.
     */
    val activityResult : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        when (result.resultCode) {
            // A child screen sent back an edited document. It replaces the entry at the given
            // position in list.
            Activity.RESULT_OK -> {
                val position = result.data?.extras?.getInt("position")
                val item = result.data?.extras?.getSerializable("item") as MutableMap<String, Any?>
                if (position != null) {
                    list[position] = item
                }
            }
            // Result code 300 carries an eventType. "tab" switches the MainActivity tab to index,
            // and "my" opens its My fragment.
            300 -> {
                val eventType = result.data?.extras?.getString("eventType")
                if (eventType != null) {
                    val mainActivity = activity as MainActivity
                    when (eventType) {
                        "tab" -> {
                            val index = result.data?.extras?.getInt("index")
                            if (index != null) {
                                mainActivity.replaceFragment(index)
                            }

                        }

                        "my" ->{
                            mainActivity.replaceFragmentMy()
                        }
                    }
                }
            }
            // Rebuilds the center and reloads the server data.
            REFRESH_CODE -> {
                initUi()
            }
            // Closes activities one by one until one whose name contains MainActivity is reached.
            // That one then runs the action that was passed up.
            ALL_DISMISS_CODE -> {
                // Any activity that is not a MainActivity passes action and itemData on in its own
                // intent and finishes with the same code, so its parent handles them next.
                if (!requireActivity().localClassName.contains("MainActivity")) {
                    if (result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                        requireActivity().intent.putExtra("action", result.data!!.getSerializableExtra("action"))
                        requireActivity().intent.putExtra("itemData", result.data!!.getSerializableExtra("itemData"))
                    }
                    requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
                    requireActivity().finish()
                } else {
                    // Takes the shared postDocument and clears it, so the next screen starts with
                    // an empty one.
                    postDocument = DocumentObject.postDocument.toMutableMap()
                    DocumentObject.postDocument.clear()
                    if (result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                        val action = result.data!!.getSerializableExtra("action") as Map<*, *>
                        val itemData = result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>

                        action(action, 0, itemData)
                    }
                }
            }

            // OhmyappMainActivity is tested first because its name also contains "MainActivity".
            // Other hosts pass tabIndex up and finish.
            TAB_CHANGE_CODE -> {
                if (result.data != null) {
                    if (result.data!!.hasExtra("tabIndex")) {
                        val index = result.data!!.getIntExtra("tabIndex", 0)
                        if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                            postDocument = DocumentObject.postDocument.toMutableMap()
                            DocumentObject.postDocument.clear()
                            (activity as OhmyappMainActivity).replaceFragment(index)
                        } else if (requireActivity().localClassName.contains("MainActivity")) {
                            postDocument = DocumentObject.postDocument.toMutableMap()
                            DocumentObject.postDocument.clear()
                            (activity as MainActivity).replaceFragment(index)
                        } else {
                            // The parent activity's TAB_CHANGE_CODE handler reads tabIndex, action
                            // and itemData from this intent.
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
            }
            // Pulls the state left by the closed screen into this fragment. inputData is replaced
            // only when the shared map is non-empty, but postDocument always is.
            DISMISS_CODE -> {
                if (DocumentObject.inputData.isNotEmpty()) {
                    inputData = DocumentObject.inputData.toMutableMap()
                    DocumentObject.inputData.clear()
                }

                postDocument = DocumentObject.postDocument.toMutableMap()
                DocumentObject.postDocument.clear()

                // The follow-up action gets itemData from the extras, else the shared
                // DocumentObject.data, else an empty map.
                if (result.data!!.hasExtra("action")) {
                    val itemData = if (result.data!!.hasExtra("itemData")) {
                        result.data!!.getSerializableExtra("itemData") as MutableMap<String, Any?>
                    } else {
                        if (DocumentObject.data.isNotEmpty()) {
                            DocumentObject.data
                        } else {
                            mutableMapOf<String, Any?>()
                        }
                    }

                    action(
                        result.data!!.getSerializableExtra("action") as Map<*, *>,
                        0,
                        itemData
                    )
                }
            }
        }
    }

    /**
     * Runs one action map by its type: "read" and "multiList" launch screens through
     * activityResult, while "allDismiss" and "tabChange" finish or switch the host. Other types do
     * nothing.
     */
    private fun action(item: Map<*, *>, position: Int = 0, itemData: MutableMap<String, Any?>) {
        // position is accepted but not read by any branch below.
        when (item["type"]) {
            "read" -> {
                // 상세화면
                val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)

                if (item.containsKey("metaCode")) {
                    intent.putExtra("metaCode", item["metaCode"].toString())
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                if (item.containsKey("findByMeta")) {
                    intent.putExtra("findByMeta", item["findByMeta"].toString())
                }

                // itemId "userId" sends the logged-in user's $oid, and a dotted value is read from
                // itemData. Without itemId, itemData._id.$oid is sent, which needs _id to be a
                // map.
                if (item.containsKey("itemId")) {
                    if (item["itemId"] == "userId") {
                        val user = getLoginUserId()
                        intent.putExtra("itemId", user.getString("\$oid"))
                    } else if(item["itemId"].toString().contains(".")) {
                        intent.putExtra("itemId", getDataReturn(itemData, item["itemId"].toString(), preDocument, inputData, postDocument = postDocument).toString())
                    } else {
                        intent.putExtra("itemId", item["itemId"].toString())
                    }
                } else {
                    intent.putExtra(
                        "itemId",
                        (itemData["_id"] as Map<*, *>)["\$oid"].toString()
                    )
                }

                if (item.containsKey("menuName")) {
                    intent.putExtra("title", item["menuName"].toString())
                } else {
                    intent.putExtra("title", "")
                }

                if (item.containsKey("collectionName")) {
                    intent.putExtra(
                        "collectionName",
                        item["collectionName"].toString()
                    )
                }

                // The detail screen reads preDocument from DocumentObject, so it is set before
                // launch.
                DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }
            "multiList" -> {
                // Opens the multi-list screen for the item's metaCode, or this fragment's own, at
                // position 0.
                val intent = Intent(requireActivity(), OhmyMultiBasicActivity::class.java)

                if (item.containsKey("metaCode")) {
                    intent.putExtra("metaCode", item["metaCode"].toString())
                } else {
                    intent.putExtra("metaCode", metaCode)
                }

                intent.putExtra("position", 0)

                DocumentObject.preDocument = itemData
                activityResult.launch(intent)
            }
            "allDismiss" -> {
                // Activity 닫기
                if (item.containsKey("action")) {
                    requireActivity().intent.putExtra("action", item["action"] as Serializable)
                    // Null values are dropped from the itemData sent in the intent. The whole map
                    // is still stored as postDocument.
                    requireActivity().intent.putExtra("itemData", itemData.filter {
                        it.value != null
                    } as Serializable)
                }

                // The parent's ALL_DISMISS_CODE handler picks this up from DocumentObject.
                DocumentObject.postDocument = itemData
                requireActivity().setResult(ALL_DISMISS_CODE, requireActivity().intent)
                requireActivity().finish()
            }
            "tabChange" -> {
                // The tab index is resolved through actionDataReturn and parsed through Double, so
                // "2" and "2.0" both give tab 2. A bad value is logged and nothing happens.
                try {
                    if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                        (activity as OhmyappMainActivity).replaceFragment(item["tab"].toString().actionDataReturn(itemData, preDocument = itemData).toDouble().toInt())
                    } else if (requireActivity().localClassName.contains("MainActivity")) {
                        (activity as MainActivity).replaceFragment(item["tab"].toString().actionDataReturn(itemData, preDocument = itemData).toDouble().toInt())
                    } else {
                        if (item.containsKey("action")) {
                            requireActivity().intent.putExtra("action", item["action"] as Serializable)
                            requireActivity().intent.putExtra("itemData", itemData as Serializable)
                        }
                        // A host that is not a main activity passes the tab index to its parent
                        // through the result intent.
                        requireActivity().intent.putExtra("tabIndex", item["tab"].toString().actionDataReturn(itemData, preDocument = itemData).toDouble().toInt())

                        DocumentObject.postDocument = itemData
                        requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                        requireActivity().finish()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }

        }
    }

    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo( disposable )
    }

    /**
     * True only when both coarse and fine location are granted. One grant alone gives false.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(requireActivity().baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        private const val REQUEST_CODE_PERMISSIONS = 10
        const val TAG = "GoogleMapFragment"
        /**
         * Request code passed with the permission request in enableMyLocation.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000

        /**
         * Puts the fields straight into a new fragment. metaCode defaults to "", so
         * onSearchItemClick skips its reload, and the fallback collection name is empty.
         */
        @JvmStatic
        fun newInstance(
            metaCode: String = "",
            item: Map<*, *> = mapOf<Any?, Any?>(),
            itemData: Map<*, *> = mapOf<Any?, Any?>(),
            preDocument: MutableMap<String, Any?> = mutableMapOf(),
            inputData: MutableMap<String, Any?> = mutableMapOf(),
            postDocument: MutableMap<String, Any?> = mutableMapOf(),
            isAddress: Boolean = false
        ): GoogleMapFragment {
            val fragment = GoogleMapFragment()
            // The only place metaCode is assigned.
            fragment.metaCode = metaCode
            fragment.item = item
            fragment.itemData = itemData
            fragment.preDocument = preDocument
            fragment.inputData = inputData
            fragment.postDocument = postDocument
            fragment.isAddress = isAddress

            return fragment
        }
    }
}
