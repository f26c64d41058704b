/*
 * Shows a row's set of images: itemData under the row's id is read as a list of maps whose "path"
 * values fill imageSetList. Two or more images go into a ViewPager2 with a "current / total"
 * counter, a single image is loaded directly into a zoomable image view, and an empty list hides
 * both. The pager gets an OhmyImageSetViewAdapter built with the same interaction and card data,
 * while the single image handles taps through Zoomy's tap listener. pageChangeCallback survives
 * across binds so a recycled holder can swap its old pager callback for the new one.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle

class ImageViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int, private val metaCode: String = "", private val metaData: Map<*, *> = mapOf<String, Any>(),
    private val itemData: Map<*, *> = mapOf<String, Any>(), private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
) :
    RowViewHolder<Map<*, *>>(v) {
    private val binding = ViewRowImageSetBinding.bind(itemView)
    private var meta: String
    private var view: View
    private var appOption = App.appOptions
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun bind(item: Map<*, *>) {
        // Counter styling is reapplied on every bind; Color.parseColor throws if baseM4 is not a
        // valid color string.
        binding!!.tvImageSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
        binding!!.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        binding!!.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))


        var lego = item.get("lego") as Map<*, *>

        val imageSetList = ArrayList<String>()
        // A fresh adapter is built on each bind, and imageSetList is filled only afterwards, so
        // the pager branch calls notifyDataSetChanged once the list is full.
        val imageSetAdapter = OhmyImageSetViewAdapter(context, imageSetList, clickable, interaction, disposable,
            itemData, metaData, metaCode, cardIndex)

        // A missing id yields an empty list, which hides both views below.
        var dataList: List<Map<*, *>>? = when (itemData.containsKey(item["id"])) {
            true -> {
                itemData[item["id"]] as List<Map<*, *>>?
            }

            false -> {
                listOf()
            }
        }

        if(dataList != null){
            if(dataList.isNotEmpty()){
                // An entry without "path" adds the text "null".
                for (dataFile in dataList){
                    imageSetList.add(dataFile["path"].toString())
                }

                if(dataList.size > 1 ){
                    binding!!.lyImageSetViewPager.visibility = View.VISIBLE
                    binding!!.ivImageSet.visibility = View.GONE
                    // The counter starts on the first page, e.g. "1 / 3" for three images.
                    binding!!.tvImageSetCnt.text = "1 / " + imageSetList.size
                    binding!!.vpImageSet.adapter = imageSetAdapter

                    // Without this, each rebind of the recycled holder would stack another
                    // callback on the same pager.
                    pageChangeCallback?.let { binding!!.vpImageSet.unregisterOnPageChangeCallback(it) }
                    pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // Wraps the position into the image count: position 4 with three
                            // images shows "2 / 3".
                            binding!!.tvImageSetCnt.text =( position % imageSetList.size +1 ).toString() + " / " + imageSetList.size.toString()
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                            // Fires only mid-swipe, when the page offset is above zero.
                            if(positionOffset > 0f)  interaction.onChildScroll(true)
                        }
                    }
                    binding!!.vpImageSet.registerOnPageChangeCallback(pageChangeCallback!!)
                    imageSetAdapter.notifyDataSetChanged()
                }else{
                    binding!!.lyImageSetViewPager.visibility = View.GONE
                    binding!!.ivImageSet.visibility = View.VISIBLE
                    // Unlike the simple image row, the single path is always prefixed with scheme
                    // and host, with no check for a full URL.
                    try{
                        // Relative paths are resolved against the configured service host, or the default host when none is set
                        Glide.with(view)
                            .load("https://" + (if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl +  "/" else "media.service.example/")   + imageSetList[0])
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding!!.ivImageSet)

                        Zoomy.Builder(context)
                            .target(binding!!.ivImageSet)
                            .enableImmersiveMode(false)
                            .tapListener {
                                // Clickable rows report the action item with its adapter position,
                                // or else the card; other rows hand the image path to
                                // onImageDoubleTapClick.
                                if(clickable){
                                    if (item.containsKey("action")){
                                        interaction.onButtonItemClick(item, this.getAdapterPosition(), itemData as MutableMap<String, Any>)
                                    }else{
                                        interaction!!.onRowFeedItemClick(itemData, metaData, metaCode, cardIndex)
                                    }
                                }
                                else interaction.onImageDoubleTapClick(imageSetList[0])
                            }
                            .register()
                    }catch (e: Exception){
                        // Failures while building the load or setting up Zoomy are logged, and the
                        // image is hidden.
                        Log.e("ImageViewHolder", e.stackTraceToString())
                        binding!!.ivImageSet.visibility = View.GONE
                    }


                }
            }else{
                // An empty list hides both the pager and the single image.
                binding!!.lyImageSetViewPager.visibility = View.GONE
                binding!!.ivImageSet.visibility = View.GONE
            }
        }

        if(item.containsKey("style")) setRowStyle(item, view, "ViewRowImageSetBinding", context, isFlex)


        if(isFlex){
            // The params are edited in place, so requestLayout applies the wrap-content width in
            // flex layouts.
            var params = binding.lyConstraint.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }

    }

    init {
        view = v
        meta = metaCode
    }
}
