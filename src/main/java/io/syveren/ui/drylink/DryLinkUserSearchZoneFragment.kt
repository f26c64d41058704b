/*
 * Shows designers near a chosen location as a list and as map markers, with an ad banner above
 * them, and keeps the user's stored location up to date. On each resume initUi picks the x/y
 * coordinates, from the saved address or else from GPS. getCoordToAddress then turns them into
 * address text and starts one of two list queries, chosen by the header toggle; only the nearby
 * query redraws the markers. The fields x, y, list and bannerList are shared by the Rx callbacks
 * and the adapters, and naverMap is usable only after onMapReady. setAddress applies a newly
 * chosen address, and the banner pager scrolls itself with animated fake drags.
 */
package io.syveren.ui.drylink

import android.Manifest
import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.LocationTrackingMode
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.NaverMapSdk
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.OverlayImage
import com.naver.maps.map.util.FusedLocationSource

import io.syveren.R
import io.syveren.databinding.FragmentDryLinkUserSearchZoneListBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.dialog.OhmyBottomSheetDialogAddress
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.webview.WebViewActivity
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.OnMapTouchListener
import io.syveren.utils.getLoginUserId
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Acts as the Interaction callback for the list adapter, which is cast from this, and for the
 * banner adapter. Its onOtherProfileClick and onBannerItemClicked overrides open the designer
 * screen or the ad link.
 */
class DryLinkUserSearchZoneFragment : BaseFragment(), OnMapReadyCallback, OnMapTouchListener {
    private var startIdx: Int = 0
    private lateinit var toolbarTitle: String
    private lateinit var mBinding: FragmentDryLinkUserSearchZoneListBinding
    private var x = ""
    private var y = ""
    private var isLast = false
    /**
     * Set only by newInstance and used at most once in onResume; unlike the title, it is not kept
     * in the arguments.
     */
    private var deepLink: Uri? = null

    private lateinit var naverMap: NaverMap
    /**
     * Markers currently drawn, kept so addMarkers can detach every old one (map = null) before
     * drawing the new result.
     */
    private val markers = mutableListOf<Marker>()
    private lateinit var locationSource: FusedLocationSource

    /**
     * Scoped to the activity, so the current banner position is shared with autoScrollViewPager
     * and kept apart from this view.
     */
    lateinit var bannerViewModel: BannerViewModel
    private lateinit var bannerViewAdapter : DryLinkAdImageBannerAdapter

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: DryLinkUserSearchZoneAdapter

    /**
     * Rows of the current designer query. The adapter holds this same instance, so it is cleared
     * and refilled in place and then notifyDataSetChanged is called; a new list object would not
     * reach the adapter.
     */
    var list = mutableListOf<Map<*, *>>()

    /**
     * Checked by the auto-scroll loop before its first step and after each step; the loop returns
     * once this is false.
     */
    var isBannerRun = true
    /**
     * The same instance is given to the banner adapter and used for the "n / size" counter, so it
     * is refilled in place.
     */
    var bannerList = mutableListOf<Map<*, *>>()

    companion object {
        @JvmStatic
        fun newInstance(title: String, deepLink: Uri?) =
            DryLinkUserSearchZoneFragment().apply {
                arguments = bundleOf("title" to title)
                this.toolbarTitle = title
                this.deepLink = deepLink
            }

        // Used for the request initUi makes through the activity. LOCATION_PERMISSION_REQUEST_CODE
        // belongs to the map's location source, which gets the first look at results in
        // onRequestPermissionsResult.
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000

        const val TAG = "DryLinkUserSearchZoneFragment"
    }

    /**
     * Holds the most recent page animation. The banner loader checks whether it is initialized to
     * decide whether to start auto-scroll, and it is set only when the first scroll step runs.
     */
    private lateinit var animator: ValueAnimator
    private lateinit var listener: OnMapTouchListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The activity serves as map touch listener only if it implements OnMapTouchListener;
            // otherwise the cast failure is ignored and listener stays uninitialized.
            listener = requireActivity() as OnMapTouchListener
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system through the no-argument constructor, the fragment takes back the
        // title newInstance kept in its arguments; the deep link was used once and stays cleared.
        if (savedInstanceState != null) toolbarTitle = requireArguments().getString("title")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mBinding = FragmentDryLinkUserSearchZoneListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar starts transparent and the scroll listener in initUi sets alpha to scrollY *
        // 0.01. For example, scrollY 50 gives 0.5, and 100 or more makes it fully opaque.
        mBinding.toolbar.toolbar.alpha = 0f
        // The list does not scroll on its own and moves with the enclosing lyScrollView instead.
        mBinding.rvList.isNestedScrollingEnabled = false
        startIdx = 0
        isLast = false
        bannerViewModel = ViewModelProvider(requireActivity()).get(BannerViewModel::class.java)
        // The adapter is built around bannerList itself, so later changes to that list show up
        // after notifyDataSetChanged.
        bannerViewAdapter = DryLinkAdImageBannerAdapter(requireActivity(), bannerList, getDisposable(), this)
        val bannerImageViewPager = mBinding.vpImageSet
        bannerImageViewPager.adapter = bannerViewAdapter
        bannerImageViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                bannerViewModel.setCurrentBannerPosition(position)
                try {
                    // The modulo keeps the counter inside the list even when the pager position
                    // runs past its size. For example, position 7 with 3 banners shows "2 / 3".
                    // With an empty list the division by zero throws, and the error is caught and
                    // logged.
                    mBinding.tvImageSetCnt.text = "${(position % bannerList.size) + 1} / ${bannerList.size}"
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        })

        // The SDK client is set before the map fragment is created or asked for its map.
        NaverMapSdk.getInstance(requireActivity()).client = NaverMapSdk.NaverCloudPlatformClient("YOUR_NAVER_CLIENT_ID")
        val fm = childFragmentManager
        // After recreation the child manager still holds the earlier MapFragment, so it is reused
        // and a second map is not added.
        var mapFragment = fm.findFragmentById(R.id.map) as MapFragment?
        if (mapFragment == null){
            mapFragment = MapFragment.newInstance()
            fm.beginTransaction().add(R.id.map, mapFragment).commit()
        }
        // onMapReady is called later. Until then naverMap is uninitialized, which addMarkers and
        // setAddress depend on.
        mapFragment.getMapAsync(this)
        // Built with this fragment and LOCATION_PERMISSION_REQUEST_CODE;
        // onRequestPermissionsResult hands results back to it.
        locationSource = FusedLocationSource(this, LOCATION_PERMISSION_REQUEST_CODE)
        // The rounded background together with clipToOutline clips the map view to rounded
        // corners.
        mapFragment!!.mapView!!.background = ContextCompat.getDrawable(requireActivity(), R.drawable.box_rounded_light_gray12)
        mapFragment.mapView!!.clipToOutline = true
    }

    /**
     * Runs on every resume. Each time it rebuilds the list adapter around the same list and reruns
     * initUi, which registers its click and refresh subscriptions again and reloads the address,
     * list and banner.
     */
    override fun onResume() {
        super.onResume()

        deepLink?.let {
            // Only a link with itemId opens the detail screen. A missing metaCode becomes the text
            // "null" through toString. The link is cleared either way, so it is acted on at most
            // once.
            if (it.queryParameterNames.contains("itemId")) {
                val metaCode = it.getQueryParameter("metaCode").toString()
                val itemId =  it.getQueryParameter("itemId").toString()
                deepLink = null
                val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
                intent.putExtra("metaCode", metaCode)
                intent.putExtra("itemId", itemId)
                startActivity(intent)
            }
            deepLink = null
        }

        viewManager = LinearLayoutManager(requireActivity())
        // The fragment is passed as the Interaction, so row clicks arrive in onOtherProfileClick.
        viewAdapter = DryLinkUserSearchZoneAdapter(requireActivity(), "hairSpace", list, getDisposable(), this as Interaction)
        mBinding.rvList.apply {
            layoutManager = viewManager
            adapter = viewAdapter
        }

        initUi()
    }

    private fun initUi() {
        // The loader stays visible until one of the list queries finishes or fails.
        mBinding.loading.loading.visibility = View.VISIBLE
        // 새로고침
        // Pull-to-refresh repeats whichever query the header toggle currently selects.
        mBinding.lyRefresh.refreshes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (mBinding.cbHeaderBtn.isChecked) {
                    getListFromServerForLikeFilter()
                } else {
                    getListFromServer(x, y)
                }
            }.addTo(getDisposable())

        //스크롤 이동시
        mBinding.lyScrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            // 툴바 초기화
            mBinding.toolbar.toolbar.alpha = (scrollY * 0.01).toFloat()
        })

        mBinding.toolbar.btnBack.visibility = View.INVISIBLE
        mBinding.toolbar.toolbarTitle.text = toolbarTitle
        mBinding.tvTitle.text = toolbarTitle
        // 위치정보 변경
        val observableALC = mBinding.lyLocationChange.clicks().observeOn(AndroidSchedulers.mainThread())
        // The bottom sheet is shown in the child manager and told this fragment's name as its
        // caller.
        observableALC.subscribe {
            val bottomSheetDialogFragmentAD = OhmyBottomSheetDialogAddress()
            bottomSheetDialogFragmentAD.setActivityName("DryLinkUserSearchZoneFragment")
            bottomSheetDialogFragmentAD.show(childFragmentManager, "DryLinkUserSearchZoneFragment")
        }.addTo(getDisposable())

        // 주소 확인
        if (allPermissionsGranted()) {
            // GPS is read even when a saved address exists, because it is the fallback for both
            // the empty case and any exception.
            val gpsTracker = GpsTracker(requireActivity())
            val latitude = gpsTracker.getLatitude()
            val longitude = gpsTracker.getLongitude()
            try {
                // A non-empty saved address wins over the device position. If addressText is null,
                // not text, or empty, the GPS longitude and latitude are used.
                if (appOption.addressText is CharSequence && (appOption.addressText as CharSequence).isNotEmpty()) {
                    x = appOption.addressX.toString()
                    y = appOption.addressY.toString()
                } else {
                    x = longitude.toString()
                    y = latitude.toString()
                }
            } catch (e: Exception) {
                x = longitude.toString()
                y = latitude.toString()
            }
            // The adapter gets the coordinates before the first list request, and each query sets
            // them again when it finishes.
            viewAdapter.x = x
            viewAdapter.y = y
            // Everything else loads from here: getCoordToAddress fills the address and then starts
            // the list query.
            getCoordToAddress(x,y)
        } else {
            // Without permission no coordinates are set and no list is requested now. initUi runs
            // again on the next resume and repeats the check then.
            ActivityCompat.requestPermissions(requireActivity(),
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS)
        }
        // Refresh 헤더 버튼 클릭
        val observableHeaderBtn = mBinding.cbHeaderBtn.clicks().observeOn(AndroidSchedulers.mainThread())
        // The checked state is read after the click, so a check asks for liked designers and an
        // uncheck asks for nearby ones.
        observableHeaderBtn.subscribe {
            // 리스트 새로고침
            if (mBinding.cbHeaderBtn.isChecked) {
                // 즐겨찾기 목록만 표시
                getListFromServerForLikeFilter()
            } else {
                getListFromServer(x,y)
            }
        }.addTo(getDisposable())
        // The map button is hidden, but its click subscription below is still registered.
        mBinding.icMap.visibility = View.GONE
        // 지도에서 보기
        val observableMap = mBinding.icMap.clicks().observeOn(AndroidSchedulers.mainThread())
        observableMap.subscribe {
            // The coordinates are passed as the same strings held in x and y.
            val intent = Intent(requireActivity(), DryLinkUserSearchMapActivity::class.java)
            intent.putExtra("x", x)
            intent.putExtra("y", y)
            startActivity(intent)

        }.addTo(getDisposable())
        // image banner
        mBinding.lyImageBanner.visibility = View.GONE
        mBinding.lyImageSetViewPager.visibility = View.GONE
        // Both banner containers stay hidden until the response shows whether there is one banner
        // or several.
        getImageBannerDataFromServer()
    }

    private fun getImageBannerDataFromServer() {
        val matchMap: MutableMap<String, Any> = mutableMapOf()
        // Only ads with document status "1" and category "dryUser" are matched.
        matchMap["\$match"] =
            mapOf(
                "\$and" to listOf(
                    mapOf("_documentStatus" to mapOf("\$eq" to "1")),
                    mapOf("ooAppCategory" to mapOf("\$eq" to "dryUser"))
                )
            )

        val payload = JSONObject(mapOf("pipeline" to matchMap))

        HttpAppClient.getAppInstance().requestFeedData("ad", "ad", payload)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // 에러가 발생했을 때 통신 에러라고 판단
            .doOnError {
                // The toast shows here, and the error consumer at the end of the chain logs the
                // same error.
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // The total is read as a Double and truncated, so a value such as 2.0 counts as 2.
                // A total of zero hides the banner area.
                if (it.recordsTotal.toDouble().toInt() > 0) {
                    mBinding.lyImageBanner.visibility = View.VISIBLE
                    val imgLength = it.data.size
                    // Two or more banners use the swiping pager; exactly one uses the single image
                    // view.
                    if (imgLength>1){

                        mBinding.ivImageSet.visibility = View.GONE
                        mBinding.lyImageSetViewPager.visibility = View.VISIBLE

                        bannerList.clear()
                        mBinding.tvImageSetCnt.visibility = View.VISIBLE
                        bannerList.addAll(it.data)
                        // The view model gets the refilled list before the counter resets to "1 /
                        // size".
                        bannerViewModel.setBannerItem(bannerList)
                        mBinding.tvImageSetCnt.text = "1 / ${bannerList.size}"

                        mBinding.vpImageSet.background = ContextCompat.getDrawable(requireActivity(), R.drawable.box_rounded_gray16)
                        mBinding.vpImageSet.clipToOutline = true

                        bannerViewAdapter.notifyDataSetChanged()

                        // Auto-scroll starts only while animator is still unset, that is, before
                        // any scroll step has run.
                        if (!this::animator.isInitialized) {
                            autoScrollViewPager(mBinding.vpImageSet)
                        }
                    } else {
                        mBinding.ivImageSet.visibility = View.VISIBLE
                        mBinding.lyImageSetViewPager.visibility = View.GONE
                        val item = it.data[0] as Map<*,*>
                        try {
                            // The image is the path of the first entry in bannerImage. A missing
                            // or malformed field throws into the catch that hides the banner.
                            val path = (item["bannerImage"] as List<*>)[0] as Map<*,*>
                            val thumbPath = path["path"].toString()
                            if (thumbPath.contains("http")) {
                                Glide.with(this)
                                    .load(thumbPath)
                                    .centerCrop()
                                    .optionalTransform(
                                        WebpDrawable::class.java,
                                        WebpDrawableTransformation(CenterCrop())
                                    )
                                    .into(mBinding.ivImageSet)
                            } else {
                                val serviceUrl = "https://"+if(appOption.ohmyServiceUrl!!.isNotBlank())"${appOption.ohmyServiceUrl}/" else "images.example/"
                                Glide.with(this)
                                    .load("$serviceUrl$thumbPath")
                                    .centerCrop()
                                    .optionalTransform(
                                        WebpDrawable::class.java,
                                        WebpDrawableTransformation(CenterCrop())
                                    )
                                    .into(mBinding.ivImageSet)
                            }
                            mBinding.ivImageSet.background = ContextCompat.getDrawable(requireActivity(), R.drawable.box_rounded_gray16)
                            mBinding.ivImageSet.clipToOutline = true
                            // The single image opens its adLink in a WebView with an empty title.
                            // This subscription is added again each time the banner loads.
                            val observableImgView = mBinding.ivImageSet.clicks().observeOn(AndroidSchedulers.mainThread())
                            observableImgView.subscribe {
                                val intent = Intent(requireActivity(), WebViewActivity::class.java)
                                intent.putExtra("title", "")
                                intent.putExtra("url", item["adLink"].toString())
                                startActivity(intent)
                            }.addTo(getDisposable())
                        } catch (e: Exception) {
                            // One malformed banner entry hides the whole banner area.
                            mBinding.lyImageBanner.visibility = View.GONE
                        }
                    }
                } else {
                    mBinding.lyImageBanner.visibility = View.GONE
                }
            }, { Log.e(TAG, it.stackTraceToString()) }).addTo(getDisposable())
    }

    /**
     * Reverse-geocodes x (longitude) and y (latitude). A saved address text takes priority for
     * display. Otherwise the first document's address becomes the display text and is stored in
     * appOption with these coordinates. Either way, a non-empty response then starts a list query.
     */
    private fun getCoordToAddress(x: String, y: String) {
        HttpAppClient.getAppInstance().requestCoordToAddress("KakaoAK ${resources.getString(R.string.kakao_rest_api_key)}", x, y)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // 에러가 발생했을 때 통신 에러라고 판단
            .doOnError {
                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                if (it.isNotEmpty()) {
                    try {
                        if (appOption.addressText is CharSequence && (appOption.addressText as CharSequence).isNotEmpty()){
                            mBinding.tvAddress.text = appOption.addressText
                        }else{
                            // An empty documents list or a missing address makes these casts
                            // throw, and the catch shows the fallback text instead.
                            mBinding.tvAddress.text = (((it["documents"] as List<*>)[0] as Map<*, *>)["address"] as Map<*, *>)["address_name"].toString()
                            appOption.addressText = (((it["documents"] as List<*>)[0] as Map<*, *>)["address"] as Map<*, *>)["address_name"].toString()
                            appOption.addressX = x
                            appOption.addressY = y

                            // 주소 업데이트
                            try {
                                // update user
                                val payload = mapOf("_id" to getLoginUserId(),
                                    "userLocation" to mapOf(
                                        "roadAddressName" to (((it["documents"] as List<*>)[0] as Map<*, *>)["road_address"] as Map<*, *>?)?.get("address_name"),
                                        "addressName" to (((it["documents"] as List<*>)[0] as Map<*, *>)["address"] as Map<*, *>)["address_name"],
                                        "lon" to x,
                                        "lat" to y,
                                        "x" to x,
                                        "y" to y,
                                        "placeName" to "",
                                        "detailAddress" to ""))
                                // Sends the new location to the user record. roadAddressName may
                                // be null because road_address is read as nullable. The response
                                // is ignored; errors only show a toast and are logged.
                                HttpAppClient.getAppInstance().requestUpdate("Bearer ${appOption.token}", "_users", "_users", JSONObject(payload))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    // 에러가 발생했을 때 통신 에러라고 판단
                                    .doOnError {
                                        showToast(requireActivity(), resources.getString(R.string.msg_error_server))
                                    }
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribe({
                                    }, { Log.e(TAG, it.stackTraceToString()) }).addTo(getDisposable())
                            } catch (e: Exception) {}
                        }
                    } catch (e: Exception) {
                        // 주소 기본 정보가 없다.
                        mBinding.tvAddress.text = "알수없음."
                    }

                    // Runs even when the address handling above failed, so the list still loads
                    // for the current x and y.
                    try {
                        if (mBinding.cbHeaderBtn.isChecked) {
                            // 즐겨찾기 목록만 표시
                            getListFromServerForLikeFilter()
                        } else {
                            getListFromServer(x,y)
                        }
                    } catch (e: Exception) {
                        mBinding.tvAddress.text = "알수없음."
                    }
                }
            }, { Log.e(TAG, it.stackTraceToString()) }).addTo(getDisposable())
    }

    /**
     * Builds one pipeline: $geoNear from [x, y] on mainSpace.address.location, writing the
     * distance into "calculated". A $match requires designerStatus "1" and excludes blocked users,
     * and a $sort orders by distance ascending. The request is signed only when a token is
     * present.
     */
    private fun getListFromServer(x: String, y: String) {
        // During pull-to-refresh its own spinner is showing, so the full-screen loader is not
        // added on top.
        if (!mBinding.lyRefresh.isRefreshing) {
            mBinding.loading.loading.visibility = View.VISIBLE
        }
        val matchMap = mutableMapOf<String, Any>()
        try {
            // 조건문 리스트
            val conditionList = mutableListOf<Any>()
            conditionList.add(mapOf("designerStatus" to "1"))

            // GeoJSON points list longitude first, which is why x comes before y. A non-numeric x
            // or y throws here and reaches the outer catch.
            matchMap["\$geoNear"] = mapOf("near" to mapOf("type" to "Point", "coordinates" to listOf(x.toDouble(), y.toDouble())),
                                                        "key" to "mainSpace.address.location",
                                                        "distanceField" to "calculated"
            )
            // 로그인 상태이면
            if (appOption.token!!.isNotBlank()) {
                try {
                    // 차단 목록
                    val appUserInfo: MutableMap<*, *> = ObjectMapper().readValue(appOption.userInfo, MutableMap::class.java)
                    if (appUserInfo.containsKey("blockedUsers")) {
                        val blockedArray: List<Map<*, *>> = appUserInfo["blockedUsers"] as List<Map<*, *>>
                        for(user in blockedArray) {
                            conditionList.add(mapOf("_id" to mapOf("\$ne" to user["_id"])))
                        }
                    }
                } catch (e: Exception) {

                }
            }

            matchMap["\$match"] = mapOf("\$and" to conditionList)
            // Sorting by the computed distance puts the nearest designers first.
            matchMap["\$sort"] = listOf(mapOf("calculated" to 1))
            val payload = JSONObject(mapOf("pipeline" to matchMap))
            (if (appOption.token!!.isBlank()) {
                HttpAppClient.getAppInstance().requestFeedData("_users", "_users", payload)
            } else {
                HttpAppClient.getAppInstance().requestFeedData("Bearer ${appOption.token}", "_users", "_users", payload)
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                // 에러가 발생했을 때 통신 에러라고 판단
                .doOnError {
                    Log.d(TAG, "doOnError")
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    // The shared list is refilled in place so the adapter, which holds the same
                    // instance, sees the new rows.
                    list.clear()
                    list.addAll(it.data)
                    viewAdapter.x = x
                    viewAdapter.y = y
                    viewAdapter.notifyDataSetChanged()
                    if (list.size > 0) {
                        mBinding.lyEmptyMassage.root.visibility = View.GONE
                    } else {
                        mBinding.lyEmptyMassage.root.visibility = View.VISIBLE
                        mBinding.lyEmptyMassage.tvTitle.text = "😴"
                        mBinding.lyEmptyMassage.tvSubTitle.text = "가까운 거리에 디자이너가 없어요. 다른 위치를 설정해보세요"
                    }
                    mBinding.loading.loading.visibility = View.GONE
                    // Markers are redrawn only on this path, so the liked-designer query leaves
                    // the previous markers on the map.
                    mBinding.lyRefresh.isRefreshing = false
                    // view all
                    addMarkers()
                }, {
                    Log.e(TAG, it.stackTraceToString())
                    // On failure the old rows stay; only the loader and refresh spinner are
                    // cleared.
                    mBinding.loading.loading.visibility = View.GONE
                    mBinding.lyRefresh.isRefreshing = false
                }).addTo(getDisposable())
        } catch (e: Exception) {
            // Reached for a bad coordinate or a null token before any request is sent.
            mBinding.loading.loading.visibility = View.GONE
            mBinding.lyRefresh.isRefreshing = false
            showAlert("주소를 불러오는중 오류가 발생했습니다.")
        }
    }

    private fun getListFromServerForLikeFilter() {
        if (!mBinding.lyRefresh.isRefreshing) {
            mBinding.loading.loading.visibility = View.VISIBLE
        }
        val matchMap = mutableMapOf<String, Any>()
        // An empty pipeline with component "_like" asks for the user's liked designers. It needs a
        // token.
        val payload = JSONObject(mapOf("pipeline" to matchMap, "component" to "_like"))
        // No coordinates are sent, and sysLocale must be non-null or this throws before the
        // request.
        HttpAppClient.getAppInstance().requestFeedDataForLikeFilter("Bearer ${appOption.token}", "_users", "_users", payload, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // 에러가 발생했을 때 통신 에러라고 판단
            .doOnError {
                Log.d(TAG, "doOnError")
                Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                // Same in-place refill as the nearby query, but the markers are left untouched.
                list.clear()
                list.addAll(it.data)
                viewAdapter.x = x
                viewAdapter.y = y
                viewAdapter.notifyDataSetChanged()
                if (list.size > 0) {
                    mBinding.lyEmptyMassage.root.visibility = View.GONE
                } else {
                    mBinding.lyEmptyMassage.root.visibility = View.VISIBLE
                    mBinding.lyEmptyMassage.tvTitle.text = "😴"
                    mBinding.lyEmptyMassage.tvSubTitle.text = "아직 즐겨찾기한 누른 디자이너가 없어요.\n디자이너 프로필에서 좋아요를 눌러보세요."
                }
                mBinding.loading.loading.visibility = View.GONE
                mBinding.lyRefresh.isRefreshing = false
            }, {
                Log.e(TAG, it.stackTraceToString())
                mBinding.loading.loading.visibility = View.GONE
                mBinding.lyRefresh.isRefreshing = false
            }).addTo(getDisposable())
    }

    /**
     * Rebuilds the markers from list for every row that has mainSpace. If onMapReady has not run
     * yet, reading naverMap throws inside the try, so that row is logged and skipped.
     */
    private fun addMarkers() {
        markers.forEach { it.map = null }
        markers.clear()
        for(item in list) {
            if (item.containsKey("mainSpace")) {
                try {
                    val marker = Marker()
                    // Latitude comes from the address y and longitude from x. A missing or
                    // non-numeric value throws and skips only that row.
                    marker.position = LatLng(((item["mainSpace"] as Map<*, *>)["address"] as Map<*, *>)["y"].toString().toDouble(), ((item["mainSpace"] as Map<*, *>)["address"] as Map<*, *>)["x"].toString().toDouble())
                    marker.setOnClickListener {
                        val intent = Intent(requireActivity(), DryLinkDesignerActivity::class.java)
                        intent.putExtra("userId", item["_id"].toString())
                        // The whole row goes to the designer screen as a Serializable map, with
                        // _id as the user id.
                        intent.putExtra("designerInfo", item as Serializable)
                        startActivity(intent)
                        true
                    }
                    // The info view is inflated with the map container for layout parameters but
                    // not attached. OverlayImage.fromView then draws it into the marker icon.
                    val infoView = LayoutInflater.from(requireActivity())
                        .inflate(R.layout.view_dry_link_user_map_info, requireActivity().findViewById<ViewGroup>(R.id.map), false)
                    infoView.findViewById<TextView>(R.id.tvName).text = item["nickname"].toString()
                    marker.icon = OverlayImage.fromView(infoView)
                    marker.map = naverMap
                    markers.add(marker)
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The location source claims the result only for its own request code. If it was not
        // activated (the permission was refused), tracking is switched off; any other code goes to
        // super.
        if (locationSource.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (!locationSource.isActivated) { // 권한 거부됨
                naverMap.locationTrackingMode = LocationTrackingMode.None
            }
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Applies a newly picked address. It takes x and y from itemMap, sends them to the user
     * record, stores them in appOption, and moves the map. It then clears the list and reloads
     * with the current filter. naverMap must already be ready.
     */
    fun setAddress(address: String, itemId: String, itemMap: Map<*, *>) {
        x = itemMap["x"].toString()
        y = itemMap["y"].toString()
        // 주소 업데이트
        // update user
        val payload = mapOf("_id" to getLoginUserId(),
            "userLocation" to mapOf("roadAddressName" to itemMap["roadAddress"], "addressName" to itemMap["address"], "lon" to x, "lat" to y, "x" to x, "y" to y, "placeName" to itemMap["buildingName"], "detailAddress" to ""))
        // The update runs alongside the list reload below, and its result is not waited for.
        HttpAppClient.getAppInstance().requestUpdate("Bearer ${appOption.token}", "_users", "_users", JSONObject(payload))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // 에러가 발생했을 때 통신 에러라고 판단
            .doOnError {
                showToast(requireActivity(), resources.getString(R.string.msg_error_server))
            }
            .unsubscribeOn(Schedulers.io())
            .subscribe({
            }, { Log.e(TAG, it.stackTraceToString()) }).addTo(getDisposable())
        appOption.addressX = x
        appOption.addressY = y
        appOption.addressText = itemMap["jibunAddress"] as String
        // Both the camera and the location overlay are moved to the new point, using y as
        // latitude.
        val cameraUpdate = CameraUpdate.scrollTo(LatLng(y.toDouble(), x.toDouble()))
        naverMap.locationOverlay.isVisible = true
        naverMap.locationOverlay.position = LatLng(y.toDouble(), x.toDouble())
        naverMap.moveCamera(cameraUpdate)
        startIdx = 0
        // Clearing and notifying before the new query removes the old rows at once, so they do not
        // show while loading.
        list.clear()
        try {
            // A missing or non-text jibunAddress is handled here by showing the fallback message.
            mBinding.tvAddress.text =  itemMap["jibunAddress"] as String
        } catch (e: Exception) {
            mBinding.tvAddress.text = "주소를 불러오지 못했습니다."
        }
        viewAdapter.notifyDataSetChanged()
        if (mBinding.cbHeaderBtn.isChecked) {
            // 즐겨찾기 목록만 표시
            getListFromServerForLikeFilter()
        } else {
            getListFromServer(x,y)
        }
    }

    // 권한이 있는지 검사한다. 리턴 값이 트루면 권한을 가지고 이싿.
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        // Both coarse and fine location must be granted for this to be true.
        ContextCompat.checkSelfPermission(requireActivity().baseContext, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun showAlert(msg: String) {
        // The alert is turned into an observable and subscribed so that it shows, and the
        // subscription goes into the fragment's disposables.
        requireActivity().showAlertDialogNoTitle(msg).toObservable().subscribe().addTo(getDisposable())
    }

    /**
     * Copies count and myCount from _docTimelineLike into likeInfo, then strips the listed
     * _docTimeline keys and null values from the row map in place. This also changes the adapter's
     * row. For example, a like entry of count 5 and myCount 1 gives likeInfo {count=5, myCount=1}.
     */
    override fun onOtherProfileClick(item: String, itemMap: Map<*, *>) {
        super.onOtherProfileClick(item, itemMap)
        val intent = Intent(requireActivity(), DryLinkDesignerActivity::class.java)
        val likeInfo = mutableMapOf<String, Any>()
        // 좋아요 정보
        if ((itemMap["_docTimelineLike"] as MutableMap<*,*>).containsKey("count")) {
            likeInfo["count"] = (itemMap["_docTimelineLike"] as MutableMap<*,*>)["count"] as Any
        }
        if ((itemMap["_docTimelineLike"] as MutableMap<*,*>).containsKey("myCount")) {
            likeInfo["myCount"] = (itemMap["_docTimelineLike"] as MutableMap<*,*>)["myCount"] as Any
        }
        (itemMap as MutableMap<*, *>).entries.removeIf{(it.value == null || it.value.toString()=="null" || it.key.toString()=="_docTimelineSummary" || it.key.toString()=="_docTimelineDislike" || it.key.toString()=="_docTimelineLike" || it.key.toString()=="_docTimelineMembers" || it.key.toString()=="_docTimelineProject" || it.key.toString()=="_docTimelineReply" || it.key.toString()=="_docTimelineReplyApp" || it.key.toString()=="_docTimelineReport" || it.key.toString()=="_docTimelineViews" || it.key.toString()=="_docTimelineThumbnail" || it.key.toString()=="_docTimelineCover" || it.key.toString()=="_docTimelineViews" )}
        intent.putExtra("userId", item)
        intent.putExtra("designerInfo", itemMap as Serializable)
        intent.putExtra("likeInfo", likeInfo as Serializable)
        startActivity(intent)
    }

    override fun onBannerItemClicked(item: Map<*, *>) {
        super.onBannerItemClicked(item)
        // The banner's adLink opens in a WebView with an empty title.
        val intent = Intent(requireActivity(), WebViewActivity::class.java)
        intent.putExtra("title", "")
        intent.putExtra("url", item["adLink"].toString())
        startActivity(intent)
    }

    /**
     * Runs in the fragment's lifecycleScope, and whenCreated runs the block only while the
     * lifecycle is at least CREATED. After 3 s, and then every 3 s, it advances one page from the
     * position stored in the view model, animating over 800 ms. It needs at least two banners when
     * it starts.
     */
    private fun autoScrollViewPager(viewPager2: ViewPager2) {
        lifecycleScope.launch {
            whenCreated {
                if (bannerList.size < 2) return@whenCreated
                if (!isBannerRun) return@whenCreated
                delay(3000)
                while (true) {
                    val currentPosition = bannerViewModel.currentBannerPositionValue
                    // A position not yet stored in the view model skips the step; the loop waits
                    // and tries again.
                    if (currentPosition != null) {
                        if (bannerList.isNotEmpty()) viewPager2.setCurrentItem(currentPosition + 1, 800)
                    }
                    if (!isBannerRun) return@whenCreated
                    delay(3000)
                }
            }
        }
    }

    /**
     * Changes the page by an animated fake drag so that duration and interpolator can be chosen.
     * With a 1000 px page going from page 2 to page 3, pxToDrag is 1000 and the pager is dragged
     * 1000 px in total.
     */
    fun ViewPager2.setCurrentItem(
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width // Default value taken from getWidth() from ViewPager2 view
    ) {
        val pxToDrag: Int = pagePxWidth * (item - currentItem)
        // Each call replaces the fragment's animator field, which is also what the banner loader
        // checks.
        animator = ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            // Only the change since the last frame is dragged, so the steps add up to pxToDrag.
            // For example, values 0, 300, 700 and 1000 give drags of -300, -400 and -300. The sign
            // is negated because dragging left moves forward.
            val currentPxToDrag: Float = (currentValue - previousValue).toFloat()
            fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // fakeDragBy works only between beginFakeDrag and endFakeDrag. The drag is
                // therefore opened at start and closed on both end and cancel.
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) {
                endFakeDrag()
            }

            override fun onAnimationRepeat(animation: Animator) { /* Ignored */
            }
        })
        animator.interpolator = interpolator
        animator.duration = duration
        animator.start()
    }

    /**
     * Stores the map, attaches the location source and sets the controls. The camera moves to x
     * and y only if initUi has already filled them; otherwise it waits for setAddress.
     */
    override fun onMapReady(naverMap: NaverMap) {
        this.naverMap = naverMap
        naverMap.locationSource = locationSource

        val uiSettings = naverMap.uiSettings
        uiSettings.isLocationButtonEnabled = true
        uiSettings.isLogoClickEnabled = false
        uiSettings.isCompassEnabled = false
        if (x.isNotEmpty() && y.isNotEmpty()) {
            val cameraUpdate = CameraUpdate.scrollTo(LatLng(y.toDouble(), x.toDouble()))
            naverMap.locationOverlay.isVisible = true
            naverMap.locationOverlay.position = LatLng(y.toDouble(), x.toDouble())
            naverMap.moveCamera(cameraUpdate)
        }

        // Each camera change stops the scroll view from taking over the touch, so map gestures are
        // not turned into page scrolls.
        naverMap.addOnCameraChangeListener { i, b -> mBinding.lyScrollView.requestDisallowInterceptTouchEvent(true) }
    }

    override fun onTouch() {
        // Same guard for touches reported through OnMapTouchListener.
        mBinding.lyScrollView.requestDisallowInterceptTouchEvent(true)
    }

}
