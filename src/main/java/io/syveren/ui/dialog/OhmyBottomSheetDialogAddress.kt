/*
 * Lets the user pick an address by keyword search or from the device location, builds a detailed
 * address map for it, and hands the result to whichever screen opened the sheet. Typing runs
 * getPlace, which then runs getAddress; that pair merges place and address results into the list
 * and preselects the first row through getRegion. Tapping a row goes back through the Interaction
 * callbacks. OK runs getIsolated and then clossSet, while the location row runs getCoordToAddress,
 * which delivers the result by itself. All of these paths share isAddressSelected, selectedAddress
 * and selectedAddressMap, and the caller must set activityName, itemId and, for the action hosts,
 * actionItem before the sheet is shown.
 */
package io.syveren.ui.dialog

import android.Manifest
import android.content.DialogInterface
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
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.DialogBottomSheetAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.drylink.DryLinkUserSearchZoneFragment
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicCategoryFeedFragment
import io.syveren.ui.ohmyapp.list.OhmyBasicFragment
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicFragment
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the Interaction receiver for OhmyAddressAdapter; getAddress passes this instance to the
 * adapter, so row taps arrive through the onAddressItemClick overloads below.
 */
class OhmyBottomSheetDialogAddress : BottomSheetDialogFragment(), Interaction {
    /**
     * Simplest overload: records only the text and leaves selectedAddressMap as it is, so a later
     * OK sends whatever map an earlier step built.
     */
    override fun onAddressItemClick(item: String) {
        super<Interaction>.onAddressItemClick(item)
        isAddressSelected = true
        selectedAddress = item
    }

    /**
     * Builds a minimal map with x as longitude and y as latitude, stored under both lon/lat and
     * x/y keys. It has no region names, postCode or isolated entries until getIsolated adds the
     * last two.
     */
    override fun onAddressItemClick(item: String, x: String, y: String) {
        super<Interaction>.onAddressItemClick(item, x, y)
        isAddressSelected = true
        selectedAddressMap = mutableMapOf<String, Any>(
            "address" to item,
            "lon" to x,
            "lat" to y,
            "x" to x,
            "y" to y
        )
        selectedAddress = item
    }

    /**
     * isAddressSelected, selectedAddressMap and selectedAddress are set only when getRegion's
     * request succeeds. Pressing OK before then shows the selection alert.
     */
    override fun onAddressItemClick(
        item: String,
        x: String,
        y: String,
        roadAddress: String,
        buildingName: String,
        jibunAddress: String
    ) {
        super<Interaction>.onAddressItemClick(item, x, y, roadAddress, buildingName, jibunAddress)
        getRegion(item, x, y, roadAddress, buildingName, jibunAddress)
    }

    /**
     * fullItem reaches only the Interaction default; this class builds the map from the separate
     * fields through getRegion, the same way as the six-argument overload.
     */
    override fun onAddressItemClick(
        item: String,
        x: String,
        y: String,
        roadAddress: String,
        buildingName: String,
        jibunAddress: String,
        fullItem: Map<*, *>
    ) {
        super<Interaction>.onAddressItemClick(
            item,
            x,
            y,
            roadAddress,
            buildingName,
            jibunAddress,
            fullItem
        )
        getRegion(item, x, y, roadAddress, buildingName, jibunAddress)
    }

    /**
     * Valid from onCreateView until onDismiss sets mBinding to null; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = mBinding!!
    private var mBinding: DialogBottomSheetAddressBinding? = null
    private var selectedPosition = 0

    /**
     * Every subscription in this class is added here with addTo; onCreate binds it to the fragment
     * lifecycle.
     */
    val disposable = AutoDisposable()
    /**
     * Key that decides which host receives the result in clossSet and getCoordToAddress. A value
     * that matches no branch delivers nothing, but the sheet is still dismissed.
     */
    var activityName: String = ""
    /**
     * The OK button checks this flag; it becomes true once a tapped row or the first result that
     * getAddress preselects has been resolved, and the clear button resets it.
     */
    var isAddressSelected = false
    /**
     * Text passed as the first argument of the hosts' setAddress calls; only the row callbacks and
     * a successful getRegion update it.
     */
    var selectedAddress: String = ""
    /**
     * getRegion, getCoordToAddress and the row callbacks replace this map as a whole; getIsolated
     * adds postCode and isolated to it in place before clossSet passes it on.
     */
    var selectedAddressMap: MutableMap<String, Any> = mutableMapOf()
    /**
     * Page number sent with every search request. It is reset to 1 in onViewCreated and not
     * changed anywhere else in this class, so only the first page is ever fetched.
     */
    private var pageIdx = 1
    private var isLast = false
    private var latestQuery = ""

    /**
     * Place results from the latest keyword search; getAddress compares address results against
     * these entries before showing them.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()
    private var placeList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * The rows actually displayed: place results first, then the address results appended by
     * getAddress. The adapter is built on this list.
     */
    private var showList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * First assigned when a getAddress response arrives, and a new adapter replaces it on every
     * later response.
     */
    private lateinit var addressViewAdapter: OhmyAddressAdapter

    /**
     * Passed unchanged to setAddressAction for the two "Action" host keys.
     */
    var actionItem: MutableMap<String, Any> = mutableMapOf()
    /**
     * Supplies the colour strings used in initUi and the bearer tokens used in getIsolated.
     */
    private val appOption = App.appOptions

    /**
     * Sent back to the host with the result so it can tell which field the address belongs to.
     */
    var itemId: String = ""

    @JvmName("putActivityName")
    fun setActivityName(activityName: String) { this.activityName = activityName }
    @JvmName("putItemId")
    fun setItemId(itemId: String) { this.itemId = itemId }
    @JvmName("putActionItem")
    fun setActionItem(actionItem: MutableMap<String, Any?>) { this.actionItem = actionItem as MutableMap<String, Any> }
    /**
     * Makes the sheet fill the screen and open fully expanded instead of at the default half
     * height.
     */
    override fun onStart() {
        super.onStart()
        //dialog의 크기 조절하기 위한 작업
        dialog?.let { d ->
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            // design_bottom_sheet is the Material container that holds this fragment's view;
            // setting its height to MATCH_PARENT lets the sheet grow to full height.
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Runs after layout, because measuredHeight is still 0 while onStart is executing.
        requireView().post {
            // The parent is the Material bottom-sheet container, so its layout params carry the
            // BottomSheetBehavior; the casts fail if the sheet is hosted some other way.
            val parent: View = requireView().parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            val bottomSheetBehavior: BottomSheetBehavior<*> = behavior as BottomSheetBehavior<*>

            // Setting peekHeight to the whole view height means the collapsed state already shows
            // all of the content.
            bottomSheetBehavior.peekHeight = requireView().measuredHeight
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than later.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog90Theme)
        disposable.bindTo(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        mBinding = DialogBottomSheetAddressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each new view starts again from the first page.
        pageIdx = 1
        isLast = false
        initUi()
    }

    override fun onResume() {
        super.onResume()
        // initUi runs once per view in onViewCreated, so coming back after a system permission
        // dialog closes adds no new subscriptions.
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clears the binding before the base class dismisses, so no view references are kept after
        // the sheet closes.
        mBinding = null
        super.onDismiss(dialog)
    }

    private fun initUi() {
        binding.lyMyLocation.visibility = View.VISIBLE

        binding.btnCancel.text = resources.getString(R.string.str_cancel)
        binding.btnOk.text = resources.getString(R.string.str_ok)
        binding.etAddress.hint = resources.getString(R.string.hint_input_address)
        binding.textView109.text = resources.getString(R.string.label_current_location)

        // ui
        val radius = dpToPx(10)
        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // The first four values give the two top corners a 10dp radius, and the zeros keep the
        // bottom corners square.
        val gradientBackground = GradientDrawable()
        // Color.parseColor throws IllegalArgumentException when the option is not a colour string
        // such as "#RRGGBB"; the same holds for every parseColor call below.
        gradientBackground.setColor(Color.parseColor(appOption.bg))
        gradientBackground.cornerRadii =
            floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        binding.lyConstraint.background = gradientBackground

        binding.view5.setBackgroundColor(Color.parseColor(appOption.line))

        binding.btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        // Resources.getFont needs API level 26 or higher.
        binding.btnCancel.typeface = requireActivity().resources.getFont(R.font.pretendard_regular)
        binding.btnCancel.setTextColor(Color.parseColor(appOption.base0))

        binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.btnOk.typeface = requireActivity().resources.getFont(R.font.pretendard_regular)
        binding.btnOk.setTextColor(Color.parseColor(appOption.base0))

        // A transparent background removes the default EditText underline and background.
        binding.etAddress.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                android.R.color.transparent
            )
        )
        binding.etAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        binding.etAddress.typeface = requireActivity().resources.getFont(R.font.pretendard_bold)
        binding.etAddress.setTextColor(Color.parseColor(appOption.base0))

        binding.textView109.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding.textView109.typeface = requireActivity().resources.getFont(R.font.pretendard_medium)
        binding.textView109.setTextColor(Color.parseColor(appOption.base0))

        // The clear icon acts only when there is text. Clearing it fires a text change with an
        // empty value, which the search subscriber ignores, so no request is sent.
        RxView.clicks(binding.ivClosed)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding.etAddress.text.isNotBlank()) {
                    binding.etAddress.text.clear()
                    list.clear()
                    showList.clear()
                    if (::addressViewAdapter.isInitialized) addressViewAdapter.notifyDataSetChanged()

                    isAddressSelected = false
                    selectedAddress = ""
                }
            }
            .addTo(disposable)

        // skipInitialValue stops a search from firing for the text already present when the
        // subscription starts. There is no debounce, so each non-empty edit starts its own
        // getPlace chain.
        RxTextView.textChanges(binding.etAddress)
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                latestQuery = it.toString()
                if (it.isNotEmpty()) {
                    isLast = false
                    getPlace(binding.etAddress.text.toString())
                }
            }
            .addTo(disposable)
        RxView.clicks(binding.btnCancel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismiss()
            }
            .addTo(disposable)

        // OK with nothing selected shows an alert. Otherwise getIsolated runs, and every one of
        // its paths ends in clossSet, which delivers the result and dismisses.
        RxView.clicks(binding.btnOk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isAddressSelected) {
                    val msg = resources.getString(R.string.mag_select_address)
                    showAlert(msg)
                } else {
                    getIsolated()
                }
            }
            .addTo(disposable)

        // With both location permissions granted, the GPS longitude is passed as x and the
        // latitude as y. Otherwise permissions are requested through the activity with
        // REQUEST_CODE_PERMISSIONS.
        RxView.clicks(binding.lyMyLocation)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // 권한 체크
                if (allPermissionsGranted()) {
                    val gps = GpsTracker(requireActivity())
                    getCoordToAddress(gps.longitude.toString(), gps.latitude.toString())
                } else { //권한 요청
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        REQUIRED_PERMISSIONS,
                        REQUEST_CODE_PERMISSIONS
                    )
                }

            }
            .addTo(disposable)
    }

    // 권한 요청시
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        // Both coarse and fine location must be granted for this to return true.
        ContextCompat.checkSelfPermission(
            requireActivity().baseContext,
            it
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Turns coordinates into an address and then into region names with two chained requests,
     * builds the map, and delivers it straight to the host. This skips getIsolated, so no postCode
     * or isolated check is done. selectedAddress is set to the resolved address text before
     * delivery.
     */
    private fun getCoordToAddress(x: String, y: String) {
        HttpAppClient.appInstance.requestCoordToAddress(
            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
            x,
            y
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = {
                    if (it.isNotEmpty() && !(it["documents"] as? List<*>).isNullOrEmpty()) {
                        // Only the first document of the response is read.
                        val area: List<Map<String, Any>> = it["documents"] as List<Map<String, Any>>
                        var addr = ""
                        var buildingName = ""
                        var jibunAddress = ""

                        // addr takes the road address name when the road_address block exists and
                        // falls back to the lot-number address name; it stays "" if neither block
                        // exists.
                        if (area[0]["road_address"] != null) {
                            val roadAddressBlock = area[0]["road_address"] as Map<String, Any>
                            addr = roadAddressBlock["address_name"].toString()
                        } else if (area[0]["address"] != null) {
                            val addressBlock = area[0]["address"] as Map<String, Any>
                            addr = addressBlock["address_name"].toString()
                        }

                        // roadName and buildingName come from road_address and are "" when that
                        // block is null; jibunAddress comes from the address block.
                        var roadName = if (area[0]["road_address"] != null) {
                            val roadAddressBlock = area[0]["road_address"] as Map<String, Any>
                            roadAddressBlock["address_name"].toString()
                        } else {
                            ""
                        }
                        buildingName = if (area[0]["road_address"] != null) {
                            val roadAddressBlock = area[0]["road_address"] as Map<String, Any>
                            roadAddressBlock["building_name"].toString()
                        } else {
                            ""
                        }
                        jibunAddress = if (area[0]["address"] != null) {
                            val addressBlock = area[0]["address"] as Map<String, Any>
                            addressBlock["address_name"].toString()
                        } else {
                            ""
                        }
                        var region1Depth = ""
                        var region2Depth = ""
                        var region3Depth = ""
                        var region4Depth = ""

                        // The region request is nested inside the first one's success handler, so
                        // it runs only after the address lookup succeeds.
                        HttpAppClient.appInstance.requestCoordRegionCode(
                            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
                            x,
                            y
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribeBy(
                                onError = {
                                    errorLog(TAG, it)
                                    Toast.makeText(
                                        requireActivity(),
                                        resources.getString(R.string.msg_error_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }, onSuccess = { result ->
                                    Log.d("hdwtest", "result: $result")
                                    if ((result["documents"] as List<Map<String, Any>>).isNotEmpty()) {
                                        // Each document overwrites the four names, so the last
                                        // document's values are kept. With two documents, the
                                        // second one wins.
                                        for (resultItem in (result["documents"] as List<Map<String, Any>>)) {
                                            region1Depth =
                                                resultItem["region_1depth_name"].toString()
                                            region2Depth =
                                                resultItem["region_2depth_name"].toString()
                                            region3Depth =
                                                resultItem["region_3depth_name"].toString()
                                            region4Depth =
                                                resultItem["region_4depth_name"].toString()
                                        }
                                    }

                                    selectedAddressMap = mutableMapOf(
                                        "address" to addr,
                                        "lon" to x,
                                        "lat" to y,
                                        "x" to x,
                                        "y" to y,
                                        "roadAddress" to roadName,
                                        "buildingName" to buildingName,
                                        "jibunAddress" to jibunAddress,
                                        "postCode" to "",
                                        "location" to mapOf(
                                            "type" to "Point",
                                            "coordinates" to try {
                                                // Coordinates follow the GeoJSON Point order,
                                                // longitude first: x "1.5" and y "2.5" give [1.5,
                                                // 2.5]. If either string fails to parse, the list
                                                // becomes the integers [0, 0].
                                                listOf(x.toDouble(), y.toDouble())
                                            } catch (e: Exception) {
                                                listOf(0, 0)
                                            }
                                        ),
                                        "region1DepthName" to region1Depth,
                                        "region2DepthName" to region2Depth,
                                        "region3DepthName" to region3Depth,
                                        "region4DepthName" to region4Depth
                                    )

                                    if (selectedAddressMap.isEmpty()) {
                                        val msg =
                                            resources.getString(R.string.mag_load_address_fail)
                                        showAlert(msg)
                                    } else {
                                        // Each key casts to its own host type; Fragment hosts are
                                        // reached through parentFragment, so the sheet must be
                                        // shown from that fragment's child fragment manager. A key
                                        // whose cast does not match the real host throws
                                        // ClassCastException.
                                        selectedAddress = addr
                                        when (activityName) {
                                            "OhmyBasicFragment" -> {
                                                (parentFragment as OhmyBasicFragment).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "OhmyBasicCategoryFeedFragment" -> {
                                                (parentFragment as OhmyBasicCategoryFeedFragment).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "OhmyDetailActivity" -> {
                                                (activity as OhmyDetailActivity).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "OhmyCrudActivity" -> {
                                                (activity as OhmyCrudActivity).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "RowDialogActivity" -> {
                                                (activity as RowDialogActivity).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "OhmyDetailActivityAction" -> {
                                                (activity as OhmyDetailActivity).setAddressAction(
                                                    itemId,
                                                    selectedAddressMap,
                                                    actionItem
                                                )
                                            }

                                            "OhmyMultiBasicFragment" -> {
                                                (parentFragment as OhmyMultiBasicFragment).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                            "OhmyMultiBasicFragmentAction" -> {
                                                (parentFragment as OhmyMultiBasicFragment).setAddressAction(
                                                    selectedAddressMap,
                                                    actionItem
                                                )
                                            }

                                            "DryLinkUserSearchZoneFragment" -> {
                                                (parentFragment as DryLinkUserSearchZoneFragment).setAddress(
                                                    selectedAddress,
                                                    itemId,
                                                    selectedAddressMap
                                                )
                                            }

                                        }
                                        // Dismisses only after a host branch has run, and only on
                                        // the success path of the region request.
                                        dismiss()
                                    }
                                }).addTo(disposable)
                    } else {
                        showAlert(resources.getString(R.string.mag_load_address_fail))
                    }
                }
            ).addTo(disposable)
    }

    // 키워드 검색으로 장소
    private fun getPlace(addrr: String) {
        // Searches places by keyword and loads them into both list and showList. It then calls
        // getAddress with the same text, so address results are fetched only after the places
        // arrive.
        HttpAppClient.appInstance.requestPlace(
            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
            addrr,
            pageIdx
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { result ->
                    if (addrr != latestQuery) return@subscribeBy
                    list.clear()
                    showList.clear()

                    list.addAll(
                        result["documents"] as List<Map<String, Any>>
                    )

                    showList.addAll(
                        result["documents"] as List<Map<String, Any>>
                    )

                    val dividerItemDecoration = LinearLayoutManager(requireActivity())

                    getAddress(addrr)
                }).addTo(disposable)
    }

    // 키워드 검색으로 주소
    private fun getAddress(addrr: String) {
        // Adds address-search results after the places, rebuilds the adapter on showList, and
        // preselects the first row.
        HttpAppClient.appInstance.requestAddress(
            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
            addrr,
            pageIdx
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { result ->
                    if (addrr != latestQuery) return@subscribeBy
                    if (list.isNotEmpty()) {
                        // Each address document is appended once, only when no place has an
                        // address_name or road_address_name equal to its address_name. For
                        // example, with places whose address names are "a" and "b", a document
                        // named "a" is left out and one named "c" is appended once.
                        if ((result["documents"] as List<Map<String, Any>>).isNotEmpty()) {
                            for (resultItem in (result["documents"] as List<Map<String, Any>>)) {
                                if (list.none { map -> map["address_name"] == resultItem["address_name"] || map["road_address_name"] == resultItem["address_name"] }) {
                                    showList.add(resultItem)
                                }
                            }
                        }
                    } else {
                        // With no place results, every address document is shown as it is.
                        showList.addAll(result["documents"] as List<Map<String, Any>>)
                    }

                    val dividerItemDecoration = LinearLayoutManager(requireActivity())
                    addressViewAdapter =
                        OhmyAddressAdapter(
                            requireActivity(),
                            disposable,
                            showList,
                            this@OhmyBottomSheetDialogAddress
                        )
                    binding.rvList.layoutManager = dividerItemDecoration
                    binding.rvList.adapter = addressViewAdapter

                    if (showList.size > 0) {
                        // Preselecting the first row lets OK work without a tap. Place rows keep
                        // road_address_name and place_name at the top level; a row without
                        // road_address_name throws here, so the catch branch handles it.
                        try {
                            getRegion(
                                showList[0]["address_name"].toString(),
                                showList[0]["x"].toString(),
                                showList[0]["y"].toString(),
                                showList[0]["road_address_name"]!!.toString(),
                                showList[0]["place_name"].toString(),
                                showList[0]["address_name"].toString()
                            )
                        } catch (e: Exception) {
                            // This branch reads the nested road_address block that address-search
                            // documents carry, in place of the flat place fields.
                            getRegion(
                                showList[0]["address_name"].toString(),
                                showList[0]["x"].toString(),
                                showList[0]["y"].toString(),
                                if (showList[0]["road_address"] != null) {
                                    val roadAddressBlock = showList[0]["road_address"] as Map<String, Any>
                                    roadAddressBlock["address_name"].toString()
                                } else {
                                    ""
                                },
                                if (showList[0]["road_address"] != null) {
                                    val roadAddressBlock = showList[0]["road_address"] as Map<String, Any>
                                    roadAddressBlock["building_name"].toString()
                                } else {
                                    ""
                                },
                                showList[0]["address_name"].toString()
                            )
                        }

                    }

                }).addTo(disposable)
    }

    private fun showAlert(msg: String) {
        // Subscribes with no handlers, so whatever the dialog emits is ignored; the subscription
        // is kept in disposable.
        showAlertDialogNoTitle(requireActivity(), msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }

    override fun onClick(view: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Fetches region names for the coordinates and replaces selectedAddressMap with a full entry
     * that has empty postCode and isolated slots for getIsolated to fill. On error the map and
     * selectedAddress stay unchanged.
     */
    private fun getRegion(
        item: String,
        x: String,
        y: String,
        road: String,
        building: String,
        jibun: String
    ) {
        isAddressSelected = false
        HttpAppClient.appInstance.requestCoordRegionCode(
            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
            x,
            y
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }, onSuccess = { result ->
                    var region1Depth = ""
                    var region2Depth = ""
                    var region3Depth = ""
                    var region4Depth = ""
                    if ((result["documents"] as List<Map<String, Any>>).isNotEmpty()) {
                        // As in getCoordToAddress, the last document's region names are the ones
                        // kept.
                        for (resultItem in (result["documents"] as List<Map<String, Any>>)) {
                            region1Depth = resultItem["region_1depth_name"].toString()
                            region2Depth = resultItem["region_2depth_name"].toString()
                            region3Depth = resultItem["region_3depth_name"].toString()
                            region4Depth = resultItem["region_4depth_name"].toString()
                        }
                    }

                    selectedAddressMap = mutableMapOf(
                        "address" to if (road.isEmpty()) item else road,
                        "lon" to x,
                        "lat" to y,
                        "x" to x,
                        "y" to y,
                        "roadAddress" to road,
                        "buildingName" to building,
                        "jibunAddress" to jibun,
                        "postCode" to "",
                        "isolated" to "",
                        "location" to mapOf(
                            "type" to "Point",
                            "coordinates" to try {
                                // Same GeoJSON order and [0, 0] fallback as in getCoordToAddress.
                                listOf(x.toDouble(), y.toDouble())
                            } catch (e: Exception) {
                                listOf(0, 0)
                            }
                        ),
                        "region1DepthName" to region1Depth,
                        "region2DepthName" to region2Depth,
                        "region3DepthName" to region3Depth,
                        "region4DepthName" to region4Depth
                    )
                    selectedAddress = item
                    isAddressSelected = true
                }).addTo(disposable)
    }

    /**
     * Searches again for the chosen address to find its postal code, then asks the server whether
     * that code is isolated and stores the answer. Every success, error and empty path ends in
     * clossSet, so pressing OK always delivers a result and dismisses once the requests finish.
     */
    private fun getIsolated() {
        HttpAppClient.appInstance.requestAddress(
            "KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}",
            selectedAddressMap["address"].toString(),
            pageIdx
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    clossSet()
                }, onSuccess = {
                    if (!it.isNullOrEmpty() && it.containsKey("documents") && it["documents"]
                            .toListOfMaps()
                            .isNotEmpty()
                    ) {
                        // Only the first document of the search result is used.
                        val area: Map<String, Any?> = it["documents"].toListOfMaps()[0]
                            .toMapAny()
                        // The postal code comes only from road_address.zone_no; it is "" when the
                        // road_address key is absent or zone_no is missing or empty.
                        val postCode: String = if (area.containsKey("road_address")) {
                            if (area["road_address"].toMapAny()
                                    .containsKey("zone_no") && area["road_address"].toMapAny()["zone_no"].toString().isNotEmpty()
                            ) {
                                area["road_address"].toMapAny()["zone_no"].toString()
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                        // Without a postal code the isolated check is skipped, and the map keeps
                        // the empty isolated value that getRegion set.
                        if (postCode.isNotEmpty()) {
                            selectedAddressMap.put("postCode", postCode)
                            // The app's ohmyToken is used when isOhmyapp() is true, otherwise
                            // appOption.token.
                            HttpAppClient.appInstance.requestCheckIsolated(
                                "Bearer ${if (isOhmyapp()) appOption.ohmyToken else appOption.token}",
                                postCode
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .subscribeBy(
                                    onError = {
                                        errorLog(TAG, it)
                                        clossSet()
                                    }, onSuccess = {
                                        selectedAddressMap.put("isolated", it)
                                        clossSet()
                                    }).addTo(disposable)
                        } else {
                            clossSet()
                        }
                    } else {
                        clossSet()
                    }

                }).addTo(disposable)
    }

    /**
     * Delivers selectedAddress, itemId and selectedAddressMap (or actionItem for the action keys)
     * to the host named by activityName, then dismisses the sheet. This is the same dispatch as in
     * getCoordToAddress.
     */
    private fun clossSet() {
        when (activityName) {
            "OhmyBasicFragment" -> {
                (parentFragment as OhmyBasicFragment).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "OhmyBasicCategoryFeedFragment" -> {
                (parentFragment as OhmyBasicCategoryFeedFragment).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "OhmyDetailActivity" -> {
                (activity as OhmyDetailActivity).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "OhmyCrudActivity" -> {
                (activity as OhmyCrudActivity).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "RowDialogActivity" -> {
                (activity as RowDialogActivity).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "OhmyDetailActivityAction" -> {
                (activity as OhmyDetailActivity).setAddressAction(
                    itemId,
                    selectedAddressMap,
                    actionItem
                )
            }

            "OhmyMultiBasicFragment" -> {
                (parentFragment as OhmyMultiBasicFragment).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }

            "OhmyMultiBasicFragmentAction" -> {
                (parentFragment as OhmyMultiBasicFragment).setAddressAction(
                    selectedAddressMap,
                    actionItem
                )
            }

            "DryLinkUserSearchZoneFragment" -> {
                (parentFragment as DryLinkUserSearchZoneFragment).setAddress(
                    selectedAddress,
                    itemId,
                    selectedAddressMap
                )
            }
        }
        // Dismisses even when activityName matches none of the branches.
        dismiss()
    }

    companion object {
        /**
         * Tag passed to errorLog by every request error handler.
         */
        const val TAG = "BottomSheetDialogAddress"

        /**
         * Request code passed to ActivityCompat.requestPermissions; the permission result is
         * delivered to the activity.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * allPermissionsGranted requires both of these to be granted.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
