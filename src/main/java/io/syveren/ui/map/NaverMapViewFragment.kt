/*
 * Builds a map screen from two asynchronous sources, and it can draw only once both are in.
 * onViewCreated starts the NaverMap through getMapAsync and, in parallel, initMeta, which takes
 * the meta from Room or the server. bindMetaData merges the meta's options into options and asks
 * for records; feedData then fills list. drawMarkers is called both when the map becomes ready and
 * when records arrive, and it returns until the map exists, so either order ends in one full draw.
 * options, list, markers and infoWindows are shared by these steps, and every redraw first
 * detaches the overlays of the previous one.
 */
package io.syveren.ui.map

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.InfoWindow
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.util.MarkerIcons
import io.syveren.App
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.databinding.NaverMapViewBinding
import io.syveren.model.FeedDataList
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.actions.actions
import io.syveren.utils.dataReturn
import io.syveren.utils.getDataFromServerUtil
import io.syveren.utils.getMetaFormServerUtil
import io.syveren.utils.ohmyFilterUtil
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.bson.Document
import org.json.JSONObject

/**
 * Map tab/screen: loads the meta of metaCode (cached in Room), then the records of collectionName
 * (or only the liked ones with options.isLike), and draws one marker per record for every layer in
 * options.markers (x/y give longitude/latitude, text the label). A marker runs its layer's action.
 */
class NaverMapViewFragment : BaseFragment(), OnMapReadyCallback {
    companion object {
        const val TAG = "NaverMapViewFragment"

        /**
         * Defaults: an empty findByMeta makes bindMetaData read "listMeta", empty options leave
         * only the meta's own options, and isToolbar false hides the back button.
         */
        @JvmStatic
        fun newInstance(
            menuName: String,
            metaCode: String,
            collectionName: String,
            findByMeta: String = "",
            options: Map<String, Any?> = mapOf(),
            isToolbar: Boolean = false
        ) = NaverMapViewFragment().apply {
            this.menuName = menuName
            this.metaCode = metaCode
            this.collectionName = collectionName
            this.findByMeta = findByMeta
            this.options = options
            this.isToolbar = isToolbar
        }
    }

    private var mBinding: NaverMapViewBinding? = null
    private val binding get() = mBinding!!

    val db = App.db
    var metaCode: String = ""
    var metaData: Document = Document()
    private var menuName: String = ""
    private var collectionName: String = ""
    private var findByMeta: String = ""
    private var options: Map<String, Any?> = mapOf()
    private var isToolbar: Boolean = false

    /**
     * After a meta is handled it is reset to an empty Document, and the observer skips empty
     * values, so each fetched meta is processed once.
     */
    private val getMetaData = Variable(Document())
    private val feedData = Variable(FeedDataList(listOf(), "0", "0", null))
    private var naverMap: NaverMap? = null
    private val list = mutableListOf<Map<String, Any>>()
    /**
     * Markers and info windows placed on the map are kept here so the next drawMarkers can take
     * them off before drawing again.
     */
    private val markers = mutableListOf<Marker>()
    private val infoWindows = mutableListOf<InfoWindow>()

    // Screens opened by a marker action; 6000 asks for the data again.
    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == REFRESH_CODE) getListFromServer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = NaverMapViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        mBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.visibility = if (isToolbar) View.VISIBLE else View.GONE
        binding.btnBack.setOnClickListener { requireActivity().onBackPressed() }
        binding.btnResearch.text = resources.getString(R.string.label_re_scan_area)
        binding.btnResearch.setOnClickListener { getListFromServer() }

        // An existing MapFragment in the child manager is reused; otherwise one is added with
        // commitNow so that it is attached before getMapAsync is called on it.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as MapFragment?
            ?: MapFragment.newInstance().also { childFragmentManager.beginTransaction().add(R.id.map, it).commitNow() }
        mapFragment.getMapAsync(this)

        feedData.asObservable().subscribe {
            list.clear()
            list.addAll(it.data)
            mBinding?.loading?.loading?.visibility = View.GONE
            drawMarkers()
        }.addTo(disposable)

        getMetaData.asObservable().subscribe {
            if (it.isNotEmpty()) {
                metaData = it
                getMetaData.set(Document())
                // The meta is saved to Room off the main thread, and only after that is the view
                // bound on Main.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    saveMetaDataToDb()
                    withContext(Dispatchers.Main) { bindMetaDataAfterFetch() }
                }
            }
        }.addTo(disposable)
        initMeta()
    }

    /**
     * The meta is read from Room (off the main thread) when cached and caching is on, otherwise
     * from the server.
     */
    private fun initMeta() {
        binding.loading.loading.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val cached = db.roomDao().selectMeta(metaCode)
            withContext(Dispatchers.Main) {
                // appOption.isMetaCache must be non-null here, or the !! throws. With caching off,
                // the server is always asked, even when a cached row exists.
                if (cached != null && appOption.isMetaCache!!) {
                    metaData = Document.parse(cached.metaData)
                    bindMetaData()
                } else {
                    getMetaFormServerUtil(requireActivity(), disposable, metaCode, getMetaData)
                }
            }
        }
    }

    /**
     * Options given by the tab win; the meta's own options (appMeta[findByMeta or "listMeta"])
     * fill in the rest.
     */
    fun bindMetaData() {
        val appMeta = metaData["appMeta"].toMapAny()
        val mapMeta = appMeta[findByMeta.ifEmpty { "listMeta" }].toMapAny()
        // With Map plus, entries of the right map win. For example, meta options {isLike:false,
        // minZoom:10} plus tab options {isLike:true} give {isLike:true, minZoom:10}.
        options = mapMeta["options"].toMapAny() + options
        naverMap?.let { onMapReady(it) } // a map that came up first takes the merged options
        getListFromServer()
    }

    private fun getListFromServer() {
        mBinding?.loading?.loading?.visibility = View.VISIBLE
        // Each call, including the re-scan button, asks for the first 50 records only; the
        // pipeline carries no map bounds.
        val params = mutableMapOf<String, Any>("\$skip" to 0, "\$limit" to 50)
        val filter = ohmyFilterUtil(metaData = metaData, filter = options["filter"].toListOfMaps(), collection = collectionName)
        // The filter conditions are wrapped in $and under $match; when the filter is empty, no
        // $match is sent and the 50 records are unfiltered.
        if (filter.isNotEmpty()) params["\$match"] = mapOf("\$and" to filter)
        getDataFromServerUtil(
            requireActivity(), disposable, metaCode, collectionName, JSONObject(mapOf("pipeline" to params)), feedData,
            isLike = parseBoolean(options["isLike"])
        )
    }

    override fun onMapReady(naverMap: NaverMap) {
        this.naverMap = naverMap
        // The zoom floor is 5.0 unless options give minZoom. This also runs again from
        // bindMetaData, so a map that was ready first still picks up the meta's minZoom.
        naverMap.minZoom = if (options.containsKey("minZoom")) parseDouble(options["minZoom"]) else 5.0
        naverMap.uiSettings.isLocationButtonEnabled = true
        drawMarkers()
    }

    /**
     * Draws one marker per record for each layer, so 2 layers and 50 records give up to 100
     * markers. Each layer names the record fields for position, label and action.
     */
    private fun drawMarkers() {
        val map = naverMap ?: return
        markers.forEach { it.map = null }
        infoWindows.forEach { it.map = null }
        markers.clear()
        infoWindows.clear()
        for (layer in options["markers"].toListOfMaps()) {
            // A missing or unparsable layer color falls back to appOption.main; if main itself is
            // invalid, the catch's parseColor throws as well.
            val color = try { Color.parseColor(layer["color"]?.toString() ?: appOption.main) } catch (e: Exception) { Color.parseColor(appOption.main) }
            for (data in list) {
                try {
                    // y is latitude and x is longitude. A record whose fields fail to parse
                    // throws, is logged, and is skipped, while the other records are still drawn.
                    val lat = parseDouble(field(data, layer["y"]))
                    val lon = parseDouble(field(data, layer["x"]))
                    val text = if (layer.containsKey("text")) field(data, layer["text"]).toString() else ""
                    val marker = Marker()
                    marker.icon = MarkerIcons.BLACK
                    marker.iconTintColor = color
                    marker.position = LatLng(lat, lon)
                    marker.setOnClickListener {
                        // Returning true consumes the click. A layer without "action" only
                        // swallows the tap, and the record is passed to the action as a mutable
                        // copy.
                        if (layer.containsKey("action")) runAction(layer["action"] as Map<*, *>, data.toMutableMap())
                        true
                    }
                    marker.map = map
                    markers.add(marker)
                    // Only a layer with a non-empty label text gets an info window, opened at the
                    // same position as the marker.
                    if (text.isNotEmpty()) {
                        val infoWindow = InfoWindow()
                        infoWindow.adapter = CTextInfoWindowAdapter(text, requireContext())
                        infoWindow.position = LatLng(lat, lon)
                        infoWindow.open(map)
                        infoWindows.add(infoWindow)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }
        // The camera jumps to the first marker drawn, which belongs to the first layer's first
        // parsable record; with no markers it stays where it is.
        if (markers.isNotEmpty()) map.moveCamera(CameraUpdate.scrollTo(markers[0].position))
    }

    // A dotted name is a data path, any other name a field of the record.
    private fun field(data: Map<String, Any>, name: Any?): Any? =
        if (name.toString().contains(".")) dataReturn(data, name.toString()) else data[name.toString()]

    /**
     * Only three result types are handled, and any other type is ignored. moveActivity is started
     * through activityResult, so a screen that returns REFRESH_CODE makes this map reload its
     * records.
     */
    private fun runAction(item: Map<*, *>, itemData: MutableMap<String, Any?>) {
        actions(requireActivity(), item, itemData = itemData, metaCode = metaCode, collectionName = collectionName, metaData = metaData, disposable = disposable) { result ->
            when (result["type"]) {
                "moveActivity" -> activityResult.launch(result["intent"] as Intent)
                "showToast" -> Toast.makeText(requireContext(), result["message"].toString(), Toast.LENGTH_SHORT).show()
                "showAlertDialogNoTitle" -> showAlertDialogNoTitle(requireActivity(), result["message"].toString()).toObservable().subscribe().addTo(disposable)
            }
        }
    }
}
