/*
 * Binds RecyclerView rows from a list of item maps, including a location row and a markdown text
 * row. The location row shows either address text or an embedded MapView with markers, and the
 * text row renders markdown. Both holders use an item's "id" to find their value: dotted ids are
 * resolved through dataReturn with the pre, input and post documents, and the map row looks up
 * plain ids directly in DocumentObject.data. Shared state is fixed at construction: isFlex,
 * appOption, rowAction and the AutoDisposable. Each holder keeps one SerialDisposable, so
 * rebinding a recycled row replaces its earlier Rx subscription, and an item's optional "style" is
 * applied through setRowStyle after its content is set.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.touches
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.drawableToBitmap
import io.syveren.utils.setRowStyle
import io.syveren.utils.startMarkdown
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView

/**
 * Every holder registers its subscriptions with the given disposable, so disposing it ends all row
 * listeners this adapter created.
 */
class OhmyBasicMultiAdapter(private val context: Activity,
                            internal val interaction: Interaction,
                            internal val disposable: AutoDisposable,
                            private val metaCode: String,
                            private val list: MutableList<MutableMap<*,*>>,
                            private val preDocument : Map<String,Any?>,
                            private val postDocument : Map<String,Any?>
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*,*>>>() {

    /**
     * Flex mode applies when metaCode is empty or equals "AD0001", and it makes the row containers
     * wrap their content width instead of filling the row.
     */
    private val isFlex = if(metaCode in listOf("","AD0001")) true else false
    /**
     * Captured from DocumentObject.data when the adapter is built and passed to dataReturn as the
     * input document for dotted ids.
     */
    internal var inputData = DocumentObject.data
    internal val appOption: AppOptions = getAppOption(context)
    /**
     * An empty rowAction option is kept as it is; otherwise only the map form of its "action"
     * entry is kept, and rows that lack their own "action" fall back to it on click.
     */
    private val rowAction = if(appOption.rowAction.isEmpty()) appOption.rowAction else toMapAny(appOption.rowAction["action"])
    /**
     * Permissions are checked only at construction, so this stays null for the adapter's lifetime
     * if they were missing then.
     */
    private val gpsTracker: GpsTracker? = if (allPermissionsGranted()) GpsTracker(context) else null // 현재 위치 확인용 (노출 위치 설정)
    /**
     * Rebinding creates a fresh MapView and swaps it into lyMapView, so each holder shows at most
     * one map at a time.
     */
    inner class KaKaoMapViewHolder(private val context: Activity, private var view: View) : BaseMultiViewHolder<Map<*,*>>(view) {
        private val binding: ViewKakaoMapViewBinding = ViewKakaoMapViewBinding.bind(itemView)
        /**
         * Holds the MapView added by the last bind so the next bind can remove it before adding
         * its own.
         */
        private var shownMapView: MapView? = null
        private val touchSubscription = SerialDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*,*>) {
            binding.root.visibility = View.VISIBLE
            val lego = item["lego"] as Map<*, *>
            // A lego without "options" gives an empty map, so mapType falls back to "map" and the
            // full map view is drawn.
            val opt = if(lego.containsKey("options")) toMapAny(lego["options"]) else mapOf<Any,Any>() // mapView 옵션
            val mapType = if(opt.containsKey("type")) opt["type"] else "map"
            // An id containing a dot is treated as a path for dataReturn; any other id is a direct
            // key. A value whose class name lacks "Map" becomes an empty map either way.
            val data = if (String(item["id"].toString().toCharArray()).contains(".")) {
                val tData = dataReturn(DocumentObject.data, item["id"].toString(), false, preDocument, inputData, null, postDocument)
                if(String(tData?.javaClass?.simpleName.toString().toCharArray()).contains("Map")) toMapAny(tData) else mapOf<Any,Any>()
            } else {
                if (DocumentObject.data.containsKey(item["id"])) {
                    if(String(DocumentObject.data[item["id"]]?.javaClass?.simpleName.toString().toCharArray()).contains("Map")) toMapAny(DocumentObject.data[item["id"]]) else mapOf<Any,Any>()
                } else mapOf<Any,Any>()
            }
            if(String(data::class.java.simpleName.toString().toCharArray()).contains("Map")) {
                if(mapType == "text") { // 글자로 쓰기
                    binding.tvText.visibility = View.VISIBLE
                    binding.lyMapView.visibility = View.GONE
                    binding.tvText.text = if (data.isNotEmpty()) {
                        // Prefers "address" over "jibunAddress"; if both are missing or the data
                        // is empty, the text is blank.
                        if (data.containsKey("address")) {
                            String(data["address"].toString().toCharArray())
                        } else if (data.containsKey("jibunAddress")) {
                            String(data["jibunAddress"].toString().toCharArray())
                        } else ""
                    } else ""
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view,"ViewKakaoMapViewBindingForText",context, isFlex)
                    }
                } else {
                    try {
                        binding.tvText.visibility = View.GONE
                        binding.lyMapView.visibility = View.VISIBLE
                        // Coordinates are stored as [longitude, latitude], so gps[1] is passed as
                        // latitude. For example, [127.0, 37.5] centres the map at latitude 37.5
                        // and longitude 127.0.
                        val gps = if (data.isNotEmpty()) {
                            if (data.containsKey("location")) {
                                val geometry = toMapAny(data["location"])
                                geometry["coordinates"] as List<Double>
                            } else listOf(126.9676032, 37.5657453)
                        } else {
                            // Only empty data falls back to the device position, and only if the
                            // tracker was created at construction.
                            if (gpsTracker != null) {
                                listOf(gpsTracker.longitude, gpsTracker.latitude)
                            } else listOf(126.9676032, 37.5657453)// 중심 위치
                        }
                        val mapView = MapView(context)
                        mapView.setMapCenterPointAndZoomLevel(MapPoint.mapPointWithGeoCoord(gps[1], gps[0]), 4, true) // 줌 레벨 변경
                        mapView.zoomIn(false)
                        mapView.zoomOut(false)
                        if (allPermissionsGranted()) {
                            // A new tracker is created on every bind, separate from the
                            // adapter-level gpsTracker, to place the current-position marker.
                            val currentPosition = GpsTracker(context)

                            /* 현재 위치에 올릴 마커 이미지 만들기 */

                            val outerCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.error))
                                cornerRadius = 999f
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // LayerDrawable insets each layer by the padding of the layers
                                    // before it. On a 25dp bitmap, the middle circle therefore
                                    // spans 15dp and the inner circle 9dp. Below API 29 this
                                    // padding is not set, so all three circles fill the bitmap and
                                    // only the inner one shows.
                                    setPadding(dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt(), dpToPx(5).toInt())
                                }
                                // Alpha 50 out of 255 leaves the outer ring mostly transparent.
                                alpha = 50
                            }
                            val middleCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.bg))
                                cornerRadius = 999f
                                if (Build.VERSION.SDK_INT >= 29) {
                                    setPadding(dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt(), dpToPx(3).toInt())
                                }
                            }

                            val innerCircle = GradientDrawable().apply {
                                setColor(Color.parseColor(appOption.error))
                                cornerRadius = 999f
                            }

                            val circleLayerDrawable = LayerDrawable(arrayOf(outerCircle, middleCircle, innerCircle))
                            drawableToBitmap(circleLayerDrawable)

                            // 큰 사이즈의 비트맵 생성
                            val bitmap = Bitmap.createBitmap(dpToPx(25).toInt(), dpToPx(25).toInt(), Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            circleLayerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                            circleLayerDrawable.draw(canvas)

                            val customMarker = MapPOIItem().apply {
                                itemName = "Custom Marker"
                                tag = 1
                                mapPoint = MapPoint.mapPointWithGeoCoord(currentPosition.latitude, currentPosition.longitude)
                                markerType = MapPOIItem.MarkerType.CustomImage
                                setCustomImageBitmap(bitmap) // 비트맵을 설정합니다.
                                isCustomImageAutoscale = false
                                setCustomImageAnchor(0.0f, 0.0f) // 비트맵의 왼쪽 위를 앵커 포인트로 설정
                            }

                            mapView.addPOIItem(customMarker)
                        } else {
                            // Without permission, no current-position marker is added, and the
                            // interaction is asked to handle the permission check on each bind.
                            interaction.onLocationPermissionCheck()
                        }
                        // The location marker uses the resolved gps pair, so it sits at the map
                        // centre.
                        val marker = MapPOIItem().apply {
                            itemName = "Custom Marker"
                            tag = 1
                            mapPoint = MapPoint.mapPointWithGeoCoord(gps[1], gps[0])
                            markerType = MapPOIItem.MarkerType.CustomImage
                            setCustomImageResourceId(R.drawable.icon_location)
                            isCustomImageAutoscale = false
                            setCustomImageAnchor(0f, 1f) // 마커의 하단 꼭지점을 기준점으로 설정
                        }
                        mapView.addPOIItem(marker)
                        shownMapView?.let { binding.lyMapView.removeView(it) }
                        binding.lyMapView.addView(mapView)
                        shownMapView = mapView
                        // RxBinding's touches() consumes each event by default, so the event is
                        // passed to mapView.onTouchEvent by hand. Disallowing interception keeps
                        // the RecyclerView from taking drags meant for panning the map.
                        val touches = mapView.touches().observeOn(AndroidSchedulers.mainThread()).subscribe {
                            binding.root.requestDisallowInterceptTouchEvent(true)
                            mapView.onTouchEvent(it)
                        }
                        // Each bind disposes the subscription of the previous bind; the last one
                        // ends when the shared disposable is disposed.
                        touchSubscription.set(touches)
                        if (item.containsKey("style")) {
                            setRowStyle(item, this.view,"ViewKakaoMapViewBinding",context, isFlex)
                        }
                    } catch (e: Exception) {
                        // Any failure in this branch hides only the map container and leaves the
                        // row bound. Examples are a "coordinates" value that is not a list of
                        // doubles, or an unparsable colour in appOption.
                        binding.lyMapView.visibility = View.GONE
                        Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
                    }
                }
                // Flex width is applied to both the text and the map mode.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }

    /* RecyleView - BaseViewHolder - MarkDown */
    inner class MarkdownViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*,*>>(v) {
        private val binding: ViewRowTextBinding = ViewRowTextBinding.bind(itemView)
        /**
         * Registered with the adapter's disposable, so a click subscription still active when that
         * disposable is disposed ends with it.
         */
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }
        private var meta = metaCode

        private var view: View = v

        override fun bind(item: Map<*,*>) {
            val lego = item["lego"] as Map<*, *>
            try {
                // A bad hint colour is only logged; the rest of the bind continues.
                binding.tvText.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter",e.stackTraceToString())
            }
            // 기본 스타일
            binding.tvText.updateLayoutParams<ViewGroup.LayoutParams> {
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Keeps the current extra line spacing and sets the multiplier to 1.2.
            binding.tvText.setLineSpacing(binding.tvText.lineSpacingExtra, 1.2f)
            // Only dotted ids are resolved, with an empty map as the source, so a plain id always
            // yields null and hides the text.
            val data = if (String(item["id"].toString().toCharArray()).contains(".")) {
                dataReturn(mapOf(),item["id"].toString(),false, preDocument, inputData, null, postDocument)
            } else null
            // Hidden for null, the string "null" and an empty string; any other value is rendered
            // as markdown with the row's adapter position.
            if(data == "null" || data == null || data.toString().isEmpty()) {
                binding.tvText.visibility = View.GONE
            } else {
                binding.tvText.visibility = View.VISIBLE
                startMarkdown(context, data.toString(), binding.tvText, interaction, adapterPosition, mapOf<Any,Any>())
            }
            if (isFlex) {
                binding.lyText.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, this.view,"ViewRowTextBinding", context, isFlex)
            }
            // Disposing the earlier click subscription first keeps a recycled row from firing the
            // previous item's action.
            clickSubscription.set(null)
            // The item's own "action" takes priority, and the shared rowAction is used only when
            // the item has none. With neither, the row gets no click handler.
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                    interaction.onButtonItemClick(item, adapterPosition, mutableMapOf())
                }.also { clickSubscription.set(it) }
            } else {
                if(rowAction.containsKey("action")) {
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onButtonItemClick(rowAction, adapterPosition, mutableMapOf())
                    }.also { clickSubscription.set(it) }
                }
            }

        }
    }
}
