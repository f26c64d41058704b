/*
 * Binds one image of an image set as a zoomable banner cell and sends its taps and clicks to the
 * shared Interaction. bind first picks the image URL and Glide request shape from isImageZoom and
 * isReplyImage. It then registers a Zoomy target whose tap listener chooses between the action,
 * row-feed and image-open callbacks. For clickable rows it also subscribes to row clicks once per
 * holder. Row data, meta, position and the full list are fixed at construction, so every image
 * bound here reports the same row context; only the image string changes from one bind to the
 * next.
 */
package io.syveren.ui.ohmyapp.list

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewOhmyImageSetItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyImageSetBannerViewHolder(
    itemView: View,
    private val context: Activity,
    private val clickable: Boolean,
    private val interaction: Interaction,
    private val disposable: AutoDisposable,
    private val itemData: Map<*, *>,
    private val meta: Map<*, *>,
    private val metaCode: String,
    private val itemPosition: Int,
    private val legoItem: Map<String, Any>,
    private val isImageZoom: Boolean,
    private val isReplyImage: Boolean = false,
    private val list: List<String>,
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewOhmyImageSetItemBinding.bind(itemView)
    private val appOption = App.appOptions
    /**
     * Set on the first clickable bind so that later rebinds of this holder do not add more click
     * subscriptions.
     */
    private var rowClicksBound = false

    @SuppressLint("ClickableViewAccessibility")
    fun bind(item: String) {
        if (isImageZoom) {
            // An item containing "http" anywhere is used as a complete URL; anything else is
            // treated as a path on the media host.
            if (item.contains("http"))
                if (isReplyImage)
                    // The WebP optional transform applies the same center crop to animated WebP
                    // drawables, which plain centerCrop does not cover.
                    Glide.with(itemView).load(item).centerCrop().optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    ).into(binding.ivImageSetItem)
                else
                    Glide.with(itemView).load(item)
                        .into(binding.ivImageSetItem)
            else {
                if (isReplyImage) {
                    Glide.with(itemView).load(
                        "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${item}"
                    ).centerCrop().optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(CenterCrop())
                    ).into(binding.ivImageSetItem)
                } else {
                    Glide.with(itemView).load(
                        "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${item}"
                    ).into(binding.ivImageSetItem)
                }
            }
        } else {
            // Outside zoom mode the image is forced square: "H,1:1" makes ConstraintLayout derive
            // the height from the width.
            val layoutParams = binding.ivImageSetItem.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = "H,1:1"
            binding.ivImageSetItem.layoutParams = layoutParams
            if (item.contains("http"))
                Glide.with(itemView).load(item).centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivImageSetItem)
            else {
                Glide.with(itemView).load(
                    "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${item}"
                ).centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                ).into(binding.ivImageSetItem)
            }
        }
        // Registering on every bind gives the tap listener the item of this call.
        val builder = Zoomy.Builder(context)
            .target(binding.ivImageSetItem)
            .enableImmersiveMode(false)
            .tapListener { view ->
                if (legoItem.containsKey("action"))
                    // An "action" key in legoItem takes precedence over all other tap handling;
                    // this path uses the live adapterPosition rather than itemPosition.
                    interaction.onButtonItemClick(
                        legoItem,
                        adapterPosition,
                        itemData as MutableMap<String, Any>
                    )
                else {
                    if (clickable) {
                        if (meta.containsKey("appMeta") && toMapAny(meta["appMeta"]).containsKey("readMeta"))
                            // Reports itemPosition fixed at construction, like the row click below.
                            interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                        else
                            interaction.onImageDoubleTapClick(item)
                    } else {
                        // When the row is not clickable, a list of more than one image opens the
                        // whole set, while a single image opens just that item.
                        if (list.size > 1)
                            interaction.onImageDoubleTapClick(list)
                        else
                            interaction.onImageDoubleTapClick(item)
                    }
                }
            }
        builder.register()
        if (clickable && !rowClicksBound) {
            // The first bind adds a subscription that stays alive until the shared disposable is
            // disposed.
            rowClicksBound = true
            itemView.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                }.addTo(disposable)
        }
    }
}
