package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding3.view.clicks
import com.naver.maps.geometry.LatLng
import com.naver.maps.map.CameraUpdate
import com.naver.maps.map.LocationTrackingMode
import com.naver.maps.map.MapFragment
import com.naver.maps.map.NaverMap
import com.naver.maps.map.NaverMapSdk
import com.naver.maps.map.OnMapReadyCallback
import com.naver.maps.map.overlay.Marker
import com.naver.maps.map.overlay.Overlay
import com.naver.maps.map.overlay.OverlayImage
import com.naver.maps.map.util.FusedLocationSource

import io.syveren.R
import io.syveren.databinding.ActivityDryLinkUserSearchMapBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.io.Serializable

class DryLinkUserSearchMapActivity : BaseActivity(), OnMapReadyCallback {

    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
        const val TAG = "DryLinkUserReviewListActivity"
    }

    private var mBinding: ActivityDryLinkUserSearchMapBinding? = null
    /**
     * Throws once onDestroy has cleared mBinding, so only use it between onCreate and onDestroy.
     */
    private val binding get() = mBinding!!
    private lateinit var locationSource: FusedLocationSource
    private lateinit var naverMap: NaverMap

    private var x = ""
    private var y = ""

    private var list = arrayListOf<Map<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDryLinkUserSearchMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without both extras, x and y stay empty and onMapReady neither positions the map nor
        // requests the list.
        if(intent.hasExtra("x")) {
            // Throws if the extra is present but holds null.
            x = intent.getStringExtra("x")!!
        }
        if(intent.hasExtra("y")) {
            y = intent.getStringExtra("y")!!
        }

        // API Key 인증 Client 생성
        NaverMapSdk.getInstance(this).client = NaverMapSdk.NaverCloudPlatformClient("YOUR_NCP_CLIENT_ID")

        val fm = supportFragmentManager
        // fragment 객체 가지고 오기
        var mapFragment = fm.findFragmentById(R.id.map) as MapFragment?
        if (mapFragment == null) {

            mapFragment = MapFragment.newInstance()
            // A fragment that already exists, for example after the activity is recreated, is
            // reused instead of being added twice.
            fm.beginTransaction().add(R.id.map, mapFragment).commit()
        }

        mapFragment.getMapAsync(this)

        // 위치를 반환하는 구현제 locationSource
        locationSource = FusedLocationSource(this, LOCATION_PERMISSION_REQUEST_CODE)

        binding.ivBack.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            }.addTo(disposable)

    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        initUi()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The location source consumes only its own request code (1000), and those results are not
        // passed on to super.
        if (locationSource.onRequestPermissionsResult(
                requestCode, permissions, grantResults
            )
        ) {
            // If permission is denied, location tracking is switched off instead of staying in a
            // mode it cannot serve.
            if (!locationSource.isActivated) { // 권한 거부됨
                naverMap.locationTrackingMode = LocationTrackingMode.None
            }
            return
        }
        super.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }


    override fun onMapReady(naverMap: NaverMap) {
        this.naverMap = naverMap
        naverMap.locationSource = locationSource

        // 지도 상화 등 단순 UI 설정
        val uiSettings = naverMap.uiSettings
        uiSettings.isLocationButtonEnabled = true
        uiSettings.isLogoClickEnabled = false
        uiSettings.isCompassEnabled = false


        // 사심지도 위치 표시
        if(x.isNotEmpty() && y.isNotEmpty()) {
            // LatLng takes latitude first, so y is latitude and x is longitude; for example,
            // x="127.0" and y="37.5" give LatLng(37.5, 127.0).
            val lat = LatLng(y.toDouble(), x.toDouble())
            naverMap.locationOverlay.isVisible = true
            naverMap.locationOverlay.position = lat
            naverMap.moveCamera(CameraUpdate.scrollTo(lat))


            getListFromServer(x, y)



        }

    }

    @SuppressLint("CheckResult")
    private fun getListFromServer(x: String, y: String)
    {
        binding.loading.loading.visibility = View.VISIBLE
        val pipeline = mutableMapOf<Any, Any>()
        try{


            run {
                val map = mapOf(
                    "designerStatus" to "1"
                )
                val ff = listOf(map)
                val list = mapOf(
                    "\$and" to ff
                )
                pipeline["\$match"] = list
            }

            // 주어진 좌표에서 가까운 순으로 정렬
            run {
                val location = mapOf(
                    "type" to "Point",
                    "coordinates" to listOf(x.toDouble(), y.toDouble())
                )
                val nearmap = mapOf(
                    "near" to location,
                    "key" to "mainSpace.address.location",
                    "distanceField" to "calculated",

                )
                pipeline["\$geoNear"] = nearmap
            }

            val json = JSONObject(mapOf(
                "pipeline" to pipeline
            ))

            // A null token throws here, and the catch below turns that into the alert; a blank
            // token sends the request without authorization.
            val single = if(getAppOption().token!!.isNotBlank())
                HttpAppClient.appInstance.requestFeedData("Bearer "+getAppOption().token,
                    "_users", "_users", json)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
            else
                HttpAppClient.appInstance.requestFeedData("_users", "_users", json)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

            single.doOnError { it ->
                Log.d("DryLinkUserReviewListActivity", "doOnError")
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_error_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                // Each response replaces the whole list before the markers are built.
                list.clear()
                list.addAll(it.data)
                binding.loading.loading.visibility = View.GONE
                addMarkers()

            }, {
                binding.loading.loading.visibility = View.GONE
            }).addTo(disposable)

        }catch(e: Exception)
        {
            binding.loading.loading.visibility = View.GONE
            showAlert("주소를 불러오는중 오류가 발생했습니다.")
        }
    }



    private fun addMarkers()
    {
        list.forEach { map ->
            if(map.containsKey("mainSpace"))
            {
                // The try is per item, so a missing address or a non-numeric x or y skips only
                // that designer's marker.
                try {
                    val marker = Marker()
                    marker.position = LatLng(
                        (((map["mainSpace"] as Map<*,*>)["address"]) as Map<*, *>)["y"].toString().toDouble(),
                        (((map["mainSpace"] as Map<*,*>)["address"]) as Map<*, *>)["x"].toString().toDouble()
                    )

                    marker.onClickListener = Overlay.OnClickListener {
                        val intent = Intent(this@DryLinkUserSearchMapActivity, DryLinkDesignerActivity::class.java)

                        intent.putExtra("userId", map["_id"].toString())
                        intent.putExtra("designerInfo", map as Serializable)
                        startActivity(intent)

                        // Returning true marks the click as handled, so it does not pass through
                        // to the map.
                        true
                    }

                    // The map is passed as parent only for layout parameters; with attachToRoot
                    // false the view is not added, only rendered into the marker icon.
                    val overlayView = LayoutInflater.from(this)
                        .inflate(R.layout.view_dry_link_user_map_info, findViewById<ViewGroup>(R.id.map), false)
                    overlayView.findViewById<TextView>(R.id.tvName).text = map["nickname"].toString()
                    marker.icon = OverlayImage.fromView(overlayView)

                    marker.map = naverMap

                }catch(e: Exception)
                { Log.e("DryLinkUserReviewListActivity", e.stackTraceToString()) }
            }

        }
    }

    // Alert Dialog
    private fun showAlert(msg: String)
    {
        showAlertDialogNoTitle(this, msg)
            .toObservable()
            .subscribe()
            .addTo(disposable)
    }


    private fun initUi()
    {
    }

}
