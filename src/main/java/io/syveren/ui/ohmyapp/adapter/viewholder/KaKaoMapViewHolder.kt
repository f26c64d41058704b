/*
 * Binds one map row: finds the row's entry in itemData by its "id", reads a coordinate pair from
 * it, and builds a new MapView centered there with a pin at that point. If fine location
 * permission is granted, it also draws a round marker at the device position from GpsTracker.
 * Otherwise it calls Interaction to handle the permission check. The new map replaces whatever
 * lyMapView held, and its touches are forwarded through a subscription kept in bindDisposables,
 * which every bind clears first. Any exception hides the map container and is logged.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.jakewharton.rxbinding3.view.touches
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.drawableToBitmap
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView

class KaKaoMapViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any>(),
    private val itemData: Map<*, *> = mapOf<String, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: Map<String, Any> = mutableMapOf(),
    private val preDocument: Map<String, Any> = mutableMapOf(),
) : RowViewHolder<Map<*, *>>(v) {

    private var view = v
    /**
     * The binding is created once per holder and reused by every bind call.
     */
    private val binding = ViewKakaoMapViewBinding.bind(itemView)
    private val appOption = App.appOptions
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        try {
            binding.root.visibility = View.VISIBLE
            binding.lyMapView.visibility = View.VISIBLE
            // The casts throw if the id has no entry or the shapes differ, and the catch block
            // then hides the map.
            val ajsonObject = itemData[item["id"]] as Map<*, *>
            val location = ajsonObject["location"] as Map<*, *>
            // The pair is read as [longitude, latitude], so index 1 is latitude: [127.0, 37.5]
            // centers at latitude 37.5, longitude 127.0.
            val coordinates = location["coordinates"] as List<Number>

            // A new MapView is made on each bind and is never reused across rows.
            val mapView = MapView(context)

            mapView.setMapCenterPointAndZoomLevel(
                MapPoint.mapPointWithGeoCoord(
                    coordinates[1].toDouble(),
                    coordinates[0].toDouble()
                ), 4, true
            )
            mapView.zoomIn(false)
            mapView.zoomOut(false)

            // Either way the item pin below is still added, so only the device marker depends on
            // the permission.
            if (allPermissionsGranted()) {
                val gpsTracker = GpsTracker(context)
                // 반투명 바깥 원
                val circleDrawable = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.error))
                    // A radius far beyond half the bitmap size clamps to fully rounded, so each
                    // layer draws as a circle or oval.
                    cornerRadius = 999f
                    // GradientDrawable.setPadding exists from API 29. Inside a LayerDrawable each
                    // layer is inset by the padding of the layers below it, which produces the
                    // outer and middle rings. Below Q there is no inset, so the opaque top layer
                    // covers the others and the marker is a solid dot.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setPadding(dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt())
                    }
                    // Alpha 50 out of 255 makes the outer ring mostly transparent.
                    alpha = 50
                }
                val circleDrawable2 = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.bg))
                    cornerRadius = 999f
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setPadding(dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt())
                    }
                }
                // 가운데 원
                val trianglePath = GradientDrawable().apply {
                    setColor(Color.parseColor(appOption.error))
                    cornerRadius = 999f
                }

                // 세 drawable을 레이어드 형태로 결합
                val layeredDrawable = LayerDrawable(arrayOf(circleDrawable, circleDrawable2, trianglePath))
                drawableToBitmap(layeredDrawable)
                val newWidth = dpToPx(25).toInt()
                val newHeight = dpToPx(25).toInt()

                val resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resizedBitmap)
                // The bounds must match the canvas, or the layers would not be laid out over the
                // 25dp square before drawing.
                layeredDrawable.setBounds(0, 0, canvas.width, canvas.height)
                layeredDrawable.draw(canvas)

                val customMarker = MapPOIItem().apply {
                    itemName = "Custom Marker"
                    tag = 1
                    // The position is read once at bind time, so the marker does not follow later
                    // movement.
                    mapPoint = MapPoint.mapPointWithGeoCoord(gpsTracker.latitude, gpsTracker.longitude)
                    markerType = MapPOIItem.MarkerType.CustomImage // 커스텀 마커 타입
                    customImageBitmap = resizedBitmap // 드로어블을 비트맵으로 설정
                    isCustomImageAutoscale = false // 이미지 자동 스케일링 사용 안함
                    // The anchor (0.5, 0.5) centers the dot on the device position. The item pin
                    // uses (0, 1), which puts its bottom-left corner on the point.
                    setCustomImageAnchor(0.5f, 0.5f) // 마커 이미지의 기준
                }
                // 커스텀 마커를 지도에 추가합니다.
                mapView.addPOIItem(customMarker)
            } else {
                // Without permission only the item pin appears on this map.
                interaction.onLocationPermissionCheck()
            }

            val customMarker = MapPOIItem().apply {
                itemName = "Custom Marker"
                tag = 1
                mapPoint = MapPoint.mapPointWithGeoCoord(coordinates[1].toDouble(), coordinates[0].toDouble())
                markerType = MapPOIItem.MarkerType.CustomImage // 커스텀 마커 타입
                customImageResourceId = R.drawable.icon_location // drawable 참조
                isCustomImageAutoscale = false // 이미지 자동 스케일링 사용 안함
                setCustomImageAnchor(0.0f, 1.0f) // 마커 이미지의 기준
            }
            // 커스텀 마커를 지도에 추가합니다.
            mapView.addPOIItem(customMarker)

            // A recycled holder would otherwise keep the previous row's map next to the new one.
            binding.lyMapView.removeAllViews()
            binding.lyMapView.addView(mapView)
            // 지도 터치 시 부모의 스크롤 가로채기를 막고 지도로 이벤트 전달
            mapView.touches().observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                binding.root.requestDisallowInterceptTouchEvent(true)
                // RxBinding's touches() installs a listener that consumes every event, so the
                // map's own onTouchEvent must be called here or panning and zooming would stop.
                mapView.onTouchEvent(event)
            }.let { bindDisposables.add(it) }
            // Style is applied only after the map is in place.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewKakaoMapViewBinding", context, isFlex)
            }
            // In flex rows the container shrinks to its content instead of filling the parent.
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        } catch (e: Exception) {
            // Only the map container is hidden; the row's root stays visible.
            binding.lyMapView.visibility = View.GONE
            Log.e("KaKaoMapViewHolder", e.stackTraceToString())
        }

    }

    // 모든 권한이 부여되었는지 확인하는 함수
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        // This is true only when every entry in REQUIRED_PERMISSIONS is granted.
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }


    companion object {
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val REQUEST_CODE_PERMISSIONS = 10
    }
}
