/*
 * Shows a map centered on a coordinate passed in the intent, then fetches user records from the
 * server and places a labeled marker for each record that has a location. onCreate reads the
 * optional "x" and "y" extras, sets up the map fragment and a location source, and requests the
 * map asynchronously. onMapReady stores the map, applies the intent position and starts the server
 * request. The response fills the shared list, which addMarkers then reads, so markers are drawn
 * after naverMap has been assigned.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.rxbinding2.view.RxView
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
import io.syveren.databinding.ActivityDryLinkUserSearchMapBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseActivity
import io.syveren.utils.showAlertDialogNoTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class DryLinkDesignerMapActivity : BaseActivity(), OnMapReadyCallback {
  private var mBinding: ActivityDryLinkUserSearchMapBinding? = null
  /**
   * Non-null view of the binding; it throws if read before onCreate inflates it or after onDestroy
   * clears it.
   */
  private val binding get() = mBinding!!
  /**
   * Raw user records from the last successful response; refilled on each fetch and read by
   * addMarkers.
   */
  private val list = mutableListOf<Map<*, *>>()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding = ActivityDryLinkUserSearchMapBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Both extras are optional; a missing one leaves its field empty, and onMapReady then skips
    // centering.
    if (intent.hasExtra("x")) {
      x = intent.getStringExtra("x")!!
    }
    if (intent.hasExtra("y")) {
      y = intent.getStringExtra("y")!!
    }

    NaverMapSdk.getInstance(this).client =
      NaverMapSdk.NaverCloudPlatformClient("YOUR_NCP_CLIENT_ID")
    val fm = supportFragmentManager
    // Reuses a map fragment already in the R.id.map container and adds a new one only when none is
    // found.
    val mapFragment = fm.findFragmentById(R.id.map) as MapFragment?
      ?: MapFragment.newInstance().also {
        fm.beginTransaction().add(R.id.map, it).commit()
      }
    mapFragment.getMapAsync(this)
    // Assigned in onCreate so that the later onMapReady callback finds this lateinit field set.
    locationSource =
      FusedLocationSource(this, LOCATION_PERMISSION_REQUEST_CODE)

    // The back icon closes the screen; the subscription joins the activity's disposable container.
    RxView.clicks(binding.ivBack)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { finish() }
      .addTo(getDisposable())
  }


  override fun onDestroy() {
    // Releases the view hierarchy; any later read of binding throws.
    mBinding = null
    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()
    initUi()
  }

  private fun initUi() {

  }

  /////////////////////////////////////////////////////////naver map

  private lateinit var locationSource: FusedLocationSource
  private lateinit var naverMap: NaverMap


  /**
   * Intent strings, with x used as longitude and y as latitude; an empty string means no starting
   * position.
   */
  private var x = ""
  private var y = ""

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    // The location source returns true for results of its own request code; all other results go
    // to the superclass.
    if (locationSource.onRequestPermissionsResult(
        requestCode, permissions,
        grantResults
      )
    ) {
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
    val uiSettings = naverMap.uiSettings
    uiSettings.isLocationButtonEnabled = true // 현재위치
    uiSettings.isLogoClickEnabled = false // 네이버 로고 이벤트 제거
    uiSettings.isCompassEnabled = false

    if (x.isNotEmpty() && y.isNotEmpty()) {
      val pointCenter = LatLng(y.toDouble(), x.toDouble())
      naverMap.locationOverlay.isVisible = true // 현재 위치 표시
      naverMap.locationOverlay.position = pointCenter
      naverMap.moveCamera(CameraUpdate.scrollTo(pointCenter))
    }
    // Started here because addMarkers attaches markers to naverMap, which is assigned above.
    getListFromServer()
  }


  private fun getListFromServer() {
    binding.loading.loading.visibility = View.VISIBLE
    val pipeline: MutableMap<String, Any?> = mutableMapOf()
    try {
      // Match stage that keeps records whose registerType is "user" and whose userLocation.x is
      // not an empty string.
      pipeline["\$match"] = mapOf(
        "\$and" to listOf(
          mapOf("registerType" to "user"), mapOf(
            "userLocation.x" to mapOf(
              "\$ne" to ""
            )
          )
        )
      )
      val request = mapOf(
        "pipeline" to pipeline
      )
      // A null token throws here and lands in the catch below; a blank token sends the request
      // without the Bearer header.
      val subject = if (appOption.token!!.isNotBlank()) {
        HttpAppClient.appInstance.requestFeedData(
          "Bearer ${appOption.token!!}",
          "_users", "_users", JSONObject(request)
        )
      } else {
        HttpAppClient.appInstance.requestFeedData(
          "_users", "_users", JSONObject(request)
        )
      }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
      // The subscriber's error callback only logs, so the toast and hiding the loading view are
      // done in doOnError.
      subject
        .doOnError {
          Log.d("DryLinkUserReviewListActivity", "doOnError")
          Toast.makeText(this, getString(R.string.msg_error_server), Toast.LENGTH_SHORT)
            .show()
          binding.loading.loading.visibility = View.GONE
        }
        .unsubscribeOn(Schedulers.io())
        .subscribe({ feedData ->
          list.clear()
          // Clearing first means the list holds only the latest response.
          list.addAll(feedData.data)
          binding.loading.loading.visibility = View.GONE

          addMarkers()
        }, { e ->
          Log.e(TAG, e.stackTraceToString())
        })
        .addTo(getDisposable())
    } catch (e: Exception) {
      // Catches failures while building and subscribing, such as a null token; network errors
      // arrive through the Rx error path instead.
      showAlert("주소를 불러오는중 오류가 발생했습니다.")

    }
  }

  private fun addMarkers() {
    for (data in list) {
      // Records without userLocation are skipped. A missing or non-numeric x or y throws inside
      // the try, is logged, and skips just that record.
      if (data.containsKey("userLocation")) {
        try {
          var marker = Marker()
          val userLocation = (data["userLocation"]) as Map<*, *>
          val y = userLocation["y"].toString().toDouble()
          val x = userLocation["x"].toString().toDouble()
          marker.position = LatLng(y, x)
          // The map container is passed only for layout params (attachToRoot is false);
          // OverlayImage.fromView then renders the view as the marker icon.
          val markerView =
            LayoutInflater.from(this).inflate(
              R.layout.view_dry_link_user_map_info,
              findViewById(R.id.map),
              false
            )
          // A missing nickname shows as the text "null", because toString on null returns it.
          markerView.findViewById<TextView>(R.id.tvName).text = data["nickname"].toString()
          marker.icon = OverlayImage.fromView(markerView)
          // Assigning map is what puts the marker on screen, so it runs after the icon is set.
          marker.map = naverMap
        } catch (e: Exception) {
          Log.e("DryLinkUserReviewListActivity", e.stackTraceToString())
        }
      }
    }
  }

  /**
   * Shows a dialog without a title and ignores its result; the subscription is tracked for
   * disposal.
   */
  private fun showAlert(msg: String) {
    showAlertDialogNoTitle(
      msg
    ).toObservable()
      .subscribe {
      }
      .addTo(getDisposable())
  }

  companion object {
    const val TAG = "DryLinkUserReviewListActivity"
    /**
     * Passed to FusedLocationSource, which matches it in onRequestPermissionsResult.
     */
    private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
  }
}
