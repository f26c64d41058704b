/*
 * Shows one image of an image set inside a rounded card and routes taps to Interaction. Zoomy
 * registers pinch-to-zoom on the image together with a tap listener. The listener picks a callback
 * from clickable, from whether legoItem has an "action" key and from whether meta's appMeta
 * contains readMeta. When clickable is set, a click on the whole cell additionally sends
 * onRowFeedItemClick. itemData, meta, metaCode, itemPosition and legoItem describe the enclosing
 * row, so every cell of one adapter reports the same row.
 */
package io.syveren.ui.ohmyappSample

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewOhmyImageSetItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyImageSetBannerViewHolder(
    itemView: View,
    private val context: Activity,
    private val clickable: Boolean,
    private val interaction: Interaction,
    private val disposable: AutoDisposable,
    private val itemData: Map<*,*>,
    private val meta: Map<*,*>,
    private val metaCode: String,
    private val itemPosition: Int,
    private val legoItem: MutableMap<String, Any>
) : RecyclerView.ViewHolder(itemView) {

    private val binding = ViewOhmyImageSetItemBinding.bind(itemView)
    private val appOption = App.appOptions

    fun bind(item: String) {
        binding.lyImageSetItem.background = GradientDrawable().apply {
            // Color.parseColor throws IllegalArgumentException if appOption.bg is not a color
            // string.
            setColor(Color.parseColor(appOption.bg))
            cornerRadius = 20.dpToPx()
        }

        // item is a path appended to the image host, and the same string is passed to
        // onImageDoubleTapClick.
        Glide.with(itemView).load("https://images.example/$item").into(binding.ivImageSetItem)
        binding.ivImageSetItem.clipToOutline = true
        val config = Zoomy.Builder(context)
            .target(binding.ivImageSetItem)
            .enableImmersiveMode(false)

            .tapListener {
                if (clickable) {
                    // Example: clickable with legoItem holding "action" calls onButtonItemClick.
                    // Without "action" but with appMeta.readMeta it opens the row. Otherwise, and
                    // always when clickable is false, it reports the image.
                    if (legoItem.containsKey("action")) {
                        // 개별 버튼별 클릭 액션
                        interaction.onButtonItemClick(legoItem, adapterPosition, itemData as MutableMap<String, Any>)
                    }else {
                        // The safe cast plus == true treats a missing or non-map appMeta as having
                        // no readMeta.
                        if ((meta["appMeta"] as? Map<*, *>)?.containsKey("readMeta") == true) {
                            interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                        } else {
                            interaction.onImageDoubleTapClick(item)
                        }
                    }
                }else {
                    interaction.onImageDoubleTapClick(item)
                }
            }
        config.register()


        // This click ignores legoItem's "action" and always reports the row.
        if (clickable) {
            itemView.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)

                }
                .addTo(disposable)
        }

    }


}
