/*
 * Renders a list of metadata maps as rows of a CRUD edit screen. A grid row item builds a nested
 * OhmyCrudAdapter over its "list" or "swipe" entries and hands it the same interaction,
 * disposable, metadata, data, document maps and inputData map. It also fixes the child's
 * parentPosition to the outer row's position. An image item reads its current value from data,
 * records it in inputData, reports it through interaction.onCrudDataChange and loads it with
 * Glide. Every click subscription is added to the shared AutoDisposable, so the owner of that
 * disposable ends them all together.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * When parentPosition is non-null, callbacks report it instead of the holder's own
 * adapterPosition, so rows inside a nested list identify the top-level row that holds them.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaCode: String,
    private val list: List<Map<*,*>>,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val preDocument: MutableMap<String, Any?>,
    private val isFlex: Boolean,
    private val postDocument: MutableMap<String, Any?>,
    private val postValue: Map<String, Any?>
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Read once when the adapter is built; it supplies the default image path and the image host
     * used by SimpleImageViewHolder.
     */
    private val appOption: AppOptions = App.appOptions

    /// 입력 데이터
    var inputData: MutableMap<String, Any?> = mutableMapOf()

    /// 행 리스트
    inner class RowListViewHolder(private val context: Context, private var view: View) :
        OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowGridBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            var rowList: List<Map<*,*>> = listOf()
            val layoutManager = LinearLayoutManager(context)

            /// 목록 및 방향 설정
            if(item.containsKey("list")){
                // The "list" key is checked first, so an item that has both "list" and "swipe" is
                // shown as a vertical list.
                rowList = item["list"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.VERTICAL
            } else if(item.containsKey("swipe")){
                rowList = item["swipe"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.HORIZONTAL
            } else {
                rowList = item["list"] as List<Map<*,*>>
                layoutManager.orientation = RecyclerView.VERTICAL
            }

            /// 스와이프 스타일 설정
            if(item.containsKey("swipe")) {
                // Only swipe rows get the adjusted scroll sensitivity and drawing into the padding
                // area, so neighbouring pages can show at the edges.
                binding.rvGridList.setScrollSensitivity()
                binding.rvGridList.clipToPadding = false
            }

            /// action 값을 하위 어댑터에 전달하고 클릭 이벤트 구독
            val postValue = mutableMapOf<String, Any?>()
            // The action is passed down in the child adapter's postValue, and a click anywhere on
            // the row reports this item itself.
            if(item.containsKey("action")){
                postValue["action"] = item["action"]
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                            // At the top level parentPosition is null, so a row at position 3
                            // reports 3. Its nested children are built with parentPosition 3, so
                            // their clicks also report 3.
                            interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }
                    .addTo(disposable)
            }

            val rowAdapter = OhmyCrudAdapter(context, disposable, interaction, metaCode, rowList, metaData, data,
                parentPosition ?: adapterPosition, preDocument, isFlex, postDocument, postValue)
            // The child gets the same map object rather than a copy, so values its rows write into
            // inputData are visible to this adapter too.
            rowAdapter.inputData = inputData
            binding.rvGridList.adapter = rowAdapter
            binding.rvGridList.layoutManager = layoutManager

            /// 행 스와이프 시 스크롤 리스너 등록
            if(item.containsKey("swipe")) {
                binding.rvGridList.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            }

            // In flex layouts the row container shrinks to its content width instead of keeping
            // its layout width.
            if(isFlex){
                val params = binding.lyConstraint.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = params
            }

            /// 화면 스타일 설정
            if(item.containsKey("style")){
                setRowStyle(item, view, "ViewRowGridBinding", context)
            }
        }
    }

    /// 이미지 등록 화면
    inner class SimpleImageViewHolder(private val context: Context, private var view: View) :
        OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewCrudSimpleImageBinding.bind(itemView)
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {
            binding.textView21.text = context.resources.getString(R.string.label_edit)
            val lego = item["lego"] as Map<*, *>
            // Falls back to the configured default user image when data holds no usable value for
            // this item's id. The !! throws if that option is null.
            var path: String = appOption.defaultUserImage!!
            var options = mapOf<String, Any?>()
            if(lego.containsKey("options")){
                options = lego["options"].toMapAny()
            }

            if(data.containsKey(item["id"]) && (data[item["id"]] != null)) {
                // The runtime class name is checked (for example "ArrayList"), and the first
                // element's "path" is used. If the list is empty or its elements are not maps, the
                // catch falls back to the value's plain string form.
                if(data[item["id"]]!!.javaClass.simpleName.contains("Array")) {
                    try {
                        val array = data[item["id"]] as List<Map<*,*>>
                        path = array[0]["path"].toString()
                    } catch (e: Exception){
                        path = data[item["id"]].toString()
                    }
                } else {
                    path = data[item["id"]].toString()
                }
            }
            // Any non-blank path is stored and reported, including the default image, so the form
            // holds a value even before the user picks one.
            if(path.isNotBlank()) {
                inputData[item["id"].toString()] = path
                interaction.onCrudDataChange(item["id"].toString(), path)
            }
            binding.ivSimpleImage.visibility = View.VISIBLE

            /// 이미지 설정
            if(path.contains("http")) {
                // Paths containing "http" are loaded as they are. The "origin" option skips the
                // center crop, which otherwise also applies to animated WebP drawables.
                if(options["origin"].parseBoolean()) Glide.with(view).load(path).into(binding.ivSimpleImage)
                else Glide.with(view).load(path).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivSimpleImage)
            } else {
                if(options["origin"].parseBoolean()) {
                    Glide.with(view)
                        .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "cdn.example/") + path)
                        .into(binding.ivSimpleImage)
                } else {
                    Glide.with(view)
                        .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "cdn.example/") + path)
                        .centerCrop()
                        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                        .into(binding.ivSimpleImage)
                }
            }

            /// 클릭 이벤트 구독
            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The "simpleImage" type lets the camera handler know which kind of field
                    // requested the picture.
                    interaction.onCameraItemClick(item["id"].toString(), parentPosition ?: adapterPosition, type = "simpleImage")
                }
                .addTo(disposable)

            /// 유효성 검사 추가
            if(item.containsKey("validation")) interaction.onAddValidation(item["id"].toString(), item)

            if(isFlex){
                val params = binding.lySimpleImage.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lySimpleImage.layoutParams = params
            }

            /// 화면 스타일 설정
            if(item.containsKey("style")){
                // Style is applied last, after the flex width change, so its settings are set
                // after that width change.
                setRowStyle(item, view, "ViewCrudSimpleImageBinding", context)
            }
        }
    }

    /// 텍스트 등록 화면
    inner class SimpleTitleTextViewHolder(private val context: Context, private var view: View) :
        OhmyCrudViewHolder<Map<*, *>>(view) {
        /**
         * Binds the item view to the plain text row layout.
         */
        private val binding = ViewRowTextBinding.bind(itemView)
        private var meta = metaCode
    }
}
