/*
 * Renders an image-set row inside a RecyclerView adapter whose constructor carries the row data,
 * metadata, documents, styling and callbacks. On bind, the holder looks up the image list for the
 * item's id in the data map, through a dotted-path lookup or a direct key, and collects each
 * entry's path. Several images go to a ViewPager2 with a page counter. A single image, or a
 * default URL when there is none, goes to one ImageView loaded by Glide and made zoomable by
 * Zoomy. Taps go to the shared Interaction, and the flex and style settings adjust the row layout
 * last.
 */
package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny

/**
 * The inner holder reads data, the documents, rowAction, appOption, disposable, isFlex and
 * interaction straight from this adapter instance, so every row shares one set of these values.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val data: Map<*, *>,
    private val metaData: Map<*, *>,
    private val currentField: Map<String, Any?>,
    private val locusItemData: Map<String, LocusItem>,
    private val currentItem: Map<String, Any?>,
    private val label: Boolean,
    private val isFlex: Boolean,
    private val showMore: Boolean,
    private val metaCode: String,
    private val preDocument: Map<String, Any?>,
    private val postDocument: Map<String, Any?>,
    private val rowAction: Map<String, Any?>,
    private val rowStyle: Map<String, Any?>,
    internal val appOption: AppOptions,
    private val disposable: AutoDisposable,
    private val hasPause: Boolean,
    internal val interaction: Interaction
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {
    // Binds an image-set row: a pager when there are several images, a single zoomable image otherwise.
    inner class ViewModeImageSetViewHolder(private val context: Context, v: View):
        OhmyCrudViewHolder<Map<*, *>>(v) {
        /**
         * Bound once per holder and reused on every bind, so each bind must reset visibility for
         * every branch it may have changed before.
         */
        internal val binding = ViewRowImageSetBinding.bind(itemView)
        private var meta = metaCode
        /**
         * Kept for Glide.with(view), which ties each image request to this row view's lifecycle.
         */
        private var view = v
        /**
         * Remembers the callback this holder registered last, so a recycled holder can remove it
         * before registering a new one.
         */
        private var pageCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * Precondition: item must hold a map under "lego", or the cast below throws.
         */
        override fun bind(item: Map<*, *>) {
            // The counter font, size and colour are reapplied on every bind, so any style change
            // made elsewhere is overwritten here.
            binding.tvImageSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))
            val itemMap = item["lego"] as Map<*, *>
            val itemList = arrayListOf<String>()
            // The pager adapter is built on every bind around itemList, which is still empty at
            // this point and is filled below before the pager is refreshed.
            val adapter = OhmyImageSetViewAdapter(context as Activity, itemList, false, interaction, disposable, data, metaData, metaCode, position, item as MutableMap<String, Any?>)
            // When "options" is absent, imageOption is empty, so parseBoolean on "origin" decides
            // whether images load uncropped.
            val imageOption = if(itemMap.containsKey("options")) itemMap["options"].toMapAny() else emptyMap<String, Any?>()
            // An id containing a dot is resolved through dataReturn against the pre/post documents
            // and the input data. Any failure, including a failed cast, yields an empty list and
            // no log.
            if(item["id"].toString().contains(".")) {
                try {
                    data.dataReturn(item["id"].toString(), preDocument = preDocument, inputData = getInputData(), postDocument = postDocument) as List<Map<*, *>>
                } catch(e: Exception) {
                    listOf<Map<*, *>>()
                }
            } else {
                // A plain id is read directly from data. A value that is not a list is logged and
                // then treated as empty.
                if(data.containsKey(item["id"])) {
                    try {
                        data[item["id"]] as List<Map<*, *>>? ?: listOf<Map<*, *>>()
                    } catch (e: Exception) {
                        Log.e("CrudAdapter", e.stackTraceToString())
                        listOf<Map<*, *>>()
                    }
                } else {
                    listOf<Map<*, *>>()
                }
            }?.let {
                // A key that is present but holds null is treated as an empty list, so the row
                // falls through to the no-image case below.
                if(it.isNotEmpty()) {
                    // Each entry's "path" goes through toString, so an entry with no path adds the
                    // text "null".
                    it.forEach { img -> itemList.add(img["path"].toString()) }
                    if(it.size > 1) {
                        binding.lyImageSetViewPager.visibility = View.VISIBLE
                        binding.ivImageSet.visibility = View.GONE
                        // The counter starts at the first page. For 3 images it shows "1 / 3", and
                        // onPageSelected(2) later shows "3 / 3".
                        binding.tvImageSetCnt.text = "1 / ${itemList.size}"
                        binding.vpImageSet.adapter = adapter
                        // Without this removal, every rebind of a recycled holder would add
                        // another callback that writes its own stale count into the same TextView.
                        pageCallback?.let(binding.vpImageSet::unregisterOnPageChangeCallback)
                        binding.vpImageSet.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                binding.tvImageSetCnt.text = "${position + 1} / ${itemList.size}"
                            }
                        }.also { pageCallback = it })
                        binding.vpImageSet.setPageTransformer(DepthPageTransformer())
                        // Refreshes the pager after itemList has been filled and the adapter
                        // attached.
                        adapter.notifyDataSetChanged()
                    } else {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        try {
                            if(itemList[0].contains("http")) {
                                if(imageOption["origin"].parseBoolean()) {
                                    Glide.with(view).load(itemList[0]).into(binding.ivImageSet)
                                } else {
                                    // Without "origin", the image is center-cropped, and
                                    // optionalTransform applies the same crop to animated WebP
                                    // drawables.
                                    Glide.with(view).load(itemList[0]).centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                                }
                            } else {
                                if(imageOption["origin"].parseBoolean()) {
                                    Glide.with(view).load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${itemList[0]}").into(binding.ivImageSet)
                                } else {
                                    Glide.with(view).load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media.example/"}${itemList[0]}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                                }
                            }
                            // Tap priority: the item's own "action" first, then the row's
                            // "action", otherwise a double-tap event with the raw path rather than
                            // the built URL.
                            Zoomy.Builder(context as Activity).target(binding.ivImageSet).enableImmersiveMode(false)
                                .tapListener {
                                    if(item.containsKey("action")) {
                                        interaction.onButtonItemClick(item, adapterPosition, data as MutableMap<String, Any?>)
                                    } else {
                                        if(rowAction.containsKey("action")) {
                                            interaction.onButtonItemClick(rowAction, adapterPosition, data as MutableMap<String, Any?>)
                                        } else {
                                            interaction.onImageDoubleTapClick(itemList[0])
                                        }
                                    }
                                }
                                .register()
                        } catch(e: Exception) {
                            // Any exception while loading the image or registering zoom is logged,
                            // and the image view is hidden.
                            Log.e("CrudAdapter", e.stackTraceToString())
                            binding.ivImageSet.visibility = View.GONE
                        }
                    }
                } else {
                    // With no images, a "defaultImageUrl" in the lego map is loaded as given, with
                    // no host prefix, and uses the same crop and tap rules.
                    if(itemMap.containsKey("defaultImageUrl")) {
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.VISIBLE
                        if(imageOption["origin"].parseBoolean()) {
                            Glide.with(view).load("${itemMap["defaultImageUrl"]}").into(binding.ivImageSet)
                        } else {
                            Glide.with(view).load("${itemMap["defaultImageUrl"]}").centerCrop().optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop())).into(binding.ivImageSet)
                        }
                        Zoomy.Builder(context as Activity).target(binding.ivImageSet).enableImmersiveMode(false)
                            .tapListener {
                                if(item.containsKey("action")) {
                                    interaction.onButtonItemClick(item, adapterPosition, data as MutableMap<String, Any?>)
                                } else {
                                    if(rowAction.containsKey("action")) {
                                        interaction.onButtonItemClick(rowAction, adapterPosition, data as MutableMap<String, Any?>)
                                    } else {
                                        interaction.onImageDoubleTapClick("${itemMap["defaultImageUrl"]}")
                                    }
                                }
                            }
                            .register()
                    } else {
                        // With neither images nor a default URL, both the pager and the single
                        // image are hidden, leaving only the row container.
                        binding.lyImageSetViewPager.visibility = View.GONE
                        binding.ivImageSet.visibility = View.GONE
                    }
                }
            }
            with(binding.lyConstraint) {
                // Flex rows shrink the container to its content width instead of the width from
                // the layout.
                if(isFlex) {
                    val params = this.layoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }
            // setRowStyle runs last, so item-specific styles override the defaults set above.
            if(item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowImageSetBinding", context, isFlex)
            }
        }
    }
}
