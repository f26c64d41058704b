/*
 * Binds three kinds of form rows for a RecyclerView adapter: an address row shown either as text
 * or as an embedded map with markers, a spacer row, and a multi-line markdown text input. Each
 * holder's bind reads the row map's "id", "lego", "style" and "validation" keys, pulls the row's
 * value from the adapter's data (or from a dotted path through dataReturn), fills its views, and
 * then applies setRowStyle and, in flex layouts, a wrap-content width. Holders are recycled, so
 * each keeps its current subscription or watcher and releases it before wiring the next row. Every
 * Rx subscription is also registered with the shared AutoDisposable. Text edits flow into the
 * input data map and out through Interaction callbacks.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.touches
import com.jakewharton.rxbinding3.widget.textChanges
import io.noties.markwon.Markwon
import io.noties.markwon.editor.MarkwonEditor
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.GpsTracker
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.drawableToBitmap
import io.syveren.utils.limitLength
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.daum.mf.map.api.MapPOIItem
import net.daum.mf.map.api.MapPoint
import net.daum.mf.map.api.MapView

// Row holders of the CRUD adapter for map, margin and markdown rows; each binds row data
// to views and wires up its listeners.
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaCode: String,
    private val data: Map<*, *>,
    private val preDocument: MutableMap<String, Any?>,
    private val isFlex: Boolean,
    private val postDocument: MutableMap<String, Any?>,
    private val appOption: AppOptions,
    private val gpsTracker: GpsTracker?,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Shows a row either as address text or as a map with markers, chosen by the "type" entry
     * under the row's "lego" options; a missing type counts as "map".
     */
    inner class KaKaoMapViewHolder(private val context: Context, v: View) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private var meta: String = metaCode
        private var view = v
        private val binding = ViewKakaoMapViewBinding.bind(itemView)
        /**
         * Keeps the current MapView's touch subscription so that a rebind of this recycled holder
         * can dispose it before a new map is built.
         */
        private var touchDisposable: Disposable? = null

        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE
            // The row must carry a map under "lego"; any other value throws a ClassCastException
            // here, outside the try block below.
            val lego = item["lego"] as Map<*, *>
            val options =
                if (lego.containsKey("options")) {
                    toMapAny(lego["options"])
                } else {
                    mapOf<Any, Any>()
                }
            // Only the exact value "text" selects the text branch; any other or missing type
            // builds a map.
            val type = if (options.containsKey("type")) options["type"] else "map"

            // An id with a dot, such as "shop.address", is resolved as a path by dataReturn using
            // the pre and post documents and the input data; a plain id is read directly from
            // data. The value is kept only if its runtime class name contains "Map" (HashMap,
            // LinkedHashMap); null, a String or a List all give an empty map.
            var addressData = if (item["id"].toString().contains(".")) dataReturn(
                data, item["id"].toString(), false, preDocument, getInputData(), postDocument = postDocument
            ).let {
                if (it?.javaClass?.simpleName.toString().contains("Map")) toMapAny(it) else emptyMap()
            } else if (data.containsKey(item["id"])) data[item["id"]].let {
                if (it?.javaClass?.simpleName.toString().contains("Map")) toMapAny(
                    data[item["id"]]
                ) else emptyMap()
            } else emptyMap<Any, Any>()


            if (addressData.javaClass.simpleName.toString().contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.lyMapView.visibility = View.GONE
                    // Prefers "address", falls back to "jibunAddress", and otherwise shows an
                    // empty string, including when no address data exists.
                    binding.tvText.text = if (addressData.isNotEmpty()) {
                        if (addressData.containsKey("address")) addressData["address"].toString() else if (addressData.containsKey(
                                "jibunAddress"
                            )
                        ) addressData["jibunAddress"].toString() else ""
                    } else ""
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewKakaoMapViewBindingForText", context, isFlex)
                    }
                } else {
                    try {
                        binding.tvText.visibility = View.GONE
                        binding.lyMapView.visibility = View.VISIBLE

                        // Coordinates are ordered [longitude, latitude]: a "location" of
                        // {coordinates: [127.0, 37.5]} centers the map at latitude 37.5, longitude
                        // 127.0. With data but no "location", a fixed fallback pair is used. With
                        // no data, the tracker's position is used, or the same fallback pair when
                        // there is no tracker.
                        val coordinates = if (addressData.isNotEmpty()) {
                            if (addressData.containsKey("location")) {
                                toMapAny(addressData["location"])["coordinates"] as List<Double>
                            } else {
                                listOf(126.9676032, 37.5657453)
                            }
                        } else {
                            if (gpsTracker != null) {
                                listOf(gpsTracker.longitude, gpsTracker.latitude)
                            } else {
                                listOf(126.9676032, 37.5657453)
                            }
                        }

                        // Clears the previous map and its touch forwarding first, so that a
                        // recycled holder never stacks MapViews or keeps feeding events to a
                        // detached map.
                        touchDisposable?.dispose()
                        binding.lyMapView.removeAllViews()
                        // 다음에서 제공하는 map 객체
                        val kakaoMapView = MapView(context)
                        // 좌표 지점을 지도 중심으로 설정
                        kakaoMapView.setMapCenterPointAndZoomLevel(
                            net.daum.mf.map.api.MapPoint.mapPointWithGeoCoord(
                                coordinates[1],
                                coordinates[0]
                            ), 4, true
                        )
                        kakaoMapView.zoomIn(false)
                        kakaoMapView.zoomOut(false)

                        // The current-position marker is drawn only when permissions are granted;
                        // otherwise the Interaction is asked to check them, and the map shows just
                        // the row's own marker.
                        if (allPermissionsGranted()) {
                            // 현재 위치 정보를 읽어오는 클래스
                            val gpsTracker = GpsTracker(context)
                            // 마커를 구성하는 첫번째 layer(원 모양)
                            val outer = GradientDrawable()
                            outer.setColor(Color.parseColor(appOption.error))
                            // A radius far larger than half of the 25dp box rounds each layer into
                            // a circle.
                            outer.cornerRadius = 999f
                            // GradientDrawable.setPadding exists only from Q. LayerDrawable insets
                            // each layer by the padding of the layers beneath it, so the 5dp and
                            // 3dp paddings turn the layers into nested rings. Below Q, all three
                            // layers fill the whole box.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                outer.setPadding(
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt(),
                                    dpToPx(5).toInt()
                                )
                            }
                            // An alpha of 50 out of 255 turns the outer ring into a faint halo.
                            outer.alpha = 50
                            // 마커를 구성하는 두번째 layer(원 모양)
                            val middle = GradientDrawable()
                            middle.setColor(Color.parseColor(appOption.bg))
                            middle.cornerRadius = 999f
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                middle.setPadding(
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt(),
                                    dpToPx(3).toInt()
                                )
                            }
                            // 마커를 구성하는 세번째 layer(원 모양)
                            val inner = GradientDrawable()
                            inner.setColor(Color.parseColor(appOption.error))
                            inner.cornerRadius = 999f
                            // layerList에 layer를 순서대로 bottomUp형식으로 설정
                            val layerDrawable =
                                LayerDrawable(arrayOf<Drawable>(outer, middle, inner))
                            // 레이어를 겹친 drawable을 bitmap으로 변환 (결과는 사용하지 않음)
                            drawableToBitmap(layerDrawable)
                            // bitmap 생성 -> 원하는 사이즈로 커스텀 가능
                            val bitmap = Bitmap.createBitmap(
                                dpToPx(25).toInt(),
                                dpToPx(25).toInt(),
                                Bitmap.Config.ARGB_8888
                            )
                            // bitmap에 그릴 캔버스
                            val canvas = Canvas(bitmap)
                            // 우선 canvas(bitmap)에 layerDrawable을 그리고,
                            layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
                            // Bitmap → Canvas → draw 순서
                            layerDrawable.draw(canvas)

                            // 마커 옵션들 설정
                            val marker = MapPOIItem()
                            marker.itemName = "Custom Marker"
                            marker.tag = 1
                            // 마커의 좌표
                            marker.mapPoint =
                                net.daum.mf.map.api.MapPoint.mapPointWithGeoCoord(
                                    gpsTracker.latitude,
                                    gpsTracker.longitude
                                )
                            // 커스텀 마커로 설정
                            marker.markerType = MapPOIItem.MarkerType.CustomImage
                            // 기존 마커 이미지가 아닌, 만들어둔 비트맵을 적용한다.
                            marker.setCustomImageBitmap(bitmap)
                            // 마커 이미지의 왼쪽 위를 좌표에 맞춤
                            marker.isCustomImageAutoscale = false
                            marker.setCustomImageAnchor(0.0f, 0.0f)
                            kakaoMapView.addPOIItem(marker)
                        } else {
                            // Without permission, no current-position marker is added on this
                            // bind.
                            interaction.onLocationPermissionCheck()
                        }

                        // The row's own marker uses the bundled location icon. Its anchor (0, 1)
                        // puts the icon's bottom-left corner on the coordinate. Both markers carry
                        // tag 1.
                        val marker = MapPOIItem()
                        marker.itemName = "Custom Marker"
                        marker.tag = 1
                        marker.mapPoint = MapPoint.mapPointWithGeoCoord(
                            coordinates[1], coordinates[0]
                        )
                        marker.markerType = MapPOIItem.MarkerType.CustomImage
                        marker.setCustomImageResourceId(R.drawable.icon_location)
                        marker.isCustomImageAutoscale = false
                        marker.setCustomImageAnchor(0.0f, 1.0f)
                        kakaoMapView.addPOIItem(marker)
                        binding.lyMapView.addView(kakaoMapView)

                        // Each touch makes the root ask its parents not to intercept the gesture,
                        // so the scrolling list does not take the drag, and then hands the event
                        // to the map.
                        val touchSubscription = kakaoMapView.touches()
                            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                binding.root.requestDisallowInterceptTouchEvent(true)
                                kakaoMapView.onTouchEvent(it)
                            }
                        touchDisposable = touchSubscription
                        // Registering with the shared AutoDisposable releases the subscription
                        // together with its owner, in addition to the per-holder dispose on
                        // rebind.
                        addTo(touchSubscription, disposable)
                        if (item.containsKey("style")) {
                            setRowStyle(item, view, "ViewKakaoMapViewBinding", context, isFlex)
                        }


                    } catch (e: Exception) {
                        // Any failure while building the map hides the map container and logs the
                        // trace; the text view is already gone, so the row shows neither.
                        binding.lyMapView.visibility = View.GONE
                        Log.e("CrudAdapter", e.stackTraceToString())
                    }
                }
                // In flex layouts the row shrinks to its content width instead of filling the
                // parent.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }


            }
        }

    }

    /**
     * Spacer row: it carries no data and only applies the flex width and the row's style.
     */
    inner class MarginViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) :
        OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowMarginBinding.bind(itemView)
        private var meta: String = metaCode
        private var view = v

        override fun bind(item: Map<*, *>) {

            val lego = item["lego"] as Map<*, *>
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Style is applied only when the row has a "style" key; unlike the map row, no isFlex
            // argument is passed.
            if (item.containsKey("style") && item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowMarginBinding", context)
            }
        }

    }

    /**
     * Multi-line text input with live markdown highlighting while editing; its text is kept in the
     * input data under the row id and reported through Interaction.
     */
    inner class MarkDownViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction,
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCrudTextBinding.bind(itemView)
        /**
         * Keeps the current text subscription so that a rebind can dispose it before this row's
         * text is set.
         */
        private var textDisposable: Disposable? = null
        /**
         * Keeps the Markwon watcher so that a rebind can remove it; otherwise the watchers would
         * stack on the same EditText.
         */
        private var markdownWatcher: TextWatcher? = null
        private var view = v
        override fun bind(item: Map<*, *>) {
            try {
                binding.etText.setHintTextColor(Color.parseColor(appOption.hint))
            }catch (e: Exception){
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            // Combining the text class with the multi-line flag lets Enter insert line breaks.
            binding.etText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
            // Removing the old listeners before setText stops the previous row's subscription from
            // reporting this row's text under the old id.
            textDisposable?.dispose()
            markdownWatcher?.let { binding.etText.removeTextChangedListener(it) }
            // Starts from the input data value for this id. A missing value becomes "", and the
            // next line writes it back so that the key always exists after bind.
            binding.etText.setText(getInputData()[item["id"].toString()]?.toString() ?: "")
            getInputData()[item["id"].toString()] = binding.etText.text.toString()
            // textChanges emits the current text as soon as it is subscribed, so the callback runs
            // once during bind. After that it runs on each edit, first reporting the text and then
            // storing it under the id.
            val textSubscription =
                binding.etText.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onCrudDataChange(
                        item["id"].toString(), binding.etText.text.toString()
                    )
                    getInputData()[item["id"].toString()] = binding.etText.text.toString()
                }
            textDisposable = textSubscription
            addTo(
                textSubscription, disposable
            )

            // A new Markwon editor is built on every bind and added after the initial text, so
            // highlighting applies to later changes, including the override below.
            val markwon: Markwon = Markwon.create(context)
            val editor: MarkwonEditor = MarkwonEditor.create(markwon)
            val watcher = MarkwonEditorTextWatcher.withProcess(editor)
            markdownWatcher = watcher
            binding.etText.addTextChangedListener(watcher)

            // A non-null value in data replaces the input text. This setText fires the
            // subscription and the watcher, and the explicit call reports the text once more.
            if(data.containsKey(item["id"]) && data[item["id"]] != null ){
               val data11 =  data[item["id"]]
                binding.etText.setText(data11.toString())
                interaction.onCrudDataChange(
                    item["id"].toString(), binding.etText.text.toString()
                )
            }
            // The whole row is first registered with the Interaction for validation, and then the
            // length limits are applied. For example, "textMaxCount" as "120" or 120.0 parses to
            // 120.0 and limits input to 120 characters. Both keys set the same limit, and a
            // non-numeric value throws NumberFormatException.
            if(item.containsKey("validation")){
                interaction.onAddValidation(item["id"].toString(),item)
                val map = item["validation"] as Map<*, *>
                map.map {
                    when(it.key){
                        "textMaxCount" -> limitLength(binding.etText,it.value.toString().toDouble().toInt())
                        "maxCount" -> limitLength(binding.etText,it.value.toString().toDouble().toInt())
                    }
                }
            }
            // In flex layouts the input shrinks to its content width.
            if (isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudTextBinding", context)
            }
        }

    }
}
