/*
 * Binds one image of an image set into a rounded cell and sends its taps and clicks to the shared
 * Interaction. bind paints the cell background, applies an optional row style and loads the image
 * through Glide. It then registers a Zoomy tap listener and, for clickable rows, keeps one live
 * row-click subscription per holder in clickDisposable. Row data, meta, code and position come
 * from the constructor, so every image in this holder's row reports the same row context.
 */
package io.syveren.ui.ohmyapp.list

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class OhmyImageSetItemViewHolder(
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
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewRowImageSetBinding.bind(itemView)
    private val appOption = App.appOptions
    /**
     * Holds the row-click subscription so that a rebind can tell whether one is still live.
     */
    private var clickDisposable: Disposable? = null

    @SuppressLint("ClickableViewAccessibility")
    fun bind(item: String) {
        val gradientDrawable = GradientDrawable()
        // A fresh drawable with 20dp corners is built on each bind; Color.parseColor throws
        // IllegalArgumentException if appOption.bg is not a colour string it can parse.
        gradientDrawable.setColor(Color.parseColor(appOption.bg))
        gradientDrawable.cornerRadius = dpToPx(20)
        binding.lyListImage.background = gradientDrawable
        // Row styling runs only when legoItem has a "style" key, and it runs after the default
        // background has been set.
        if (legoItem.containsKey("style")) setRowStyle(
            legoItem,
            itemView,
            "ViewRowImageSetItemBinding",
            context,
            false,
        )
        // A string containing "http" anywhere is loaded unchanged. Otherwise it is a path joined
        // to ohmyServiceUrl, or to the fallback host when that is blank, and a null ohmyServiceUrl
        // throws at !!.
        if (item.contains("http")) Glide.with(itemView).load(item).centerCrop()
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation( CenterCrop() ))
            .into(binding.ivImageSet)
        else {
            Glide.with(itemView).load(
                "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${item}"
            ).centerCrop()
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation( CenterCrop() ))
                .into(binding.ivImageSet)
        }
        val builder = Zoomy.Builder(context)
            .target(binding.ivImageSet)
            .enableImmersiveMode(false)
            .tapListener { view ->
                if (legoItem.containsKey("action"))
                    interaction.onButtonItemClick(
                        legoItem,
                        adapterPosition,
                        itemData as MutableMap<String, Any>
                    )
                else {
                    if (clickable) {
                        // When clickable without an action, a Map in meta["appMeta"] with a
                        // "readMeta" key sends the row click; otherwise the image is opened.
                        if ((meta["appMeta"] as? Map<*, *>)?.containsKey("readMeta") == true)
                            interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                        else
                            interaction.onImageDoubleTapClick(item)
                    } else {
                        interaction.onImageDoubleTapClick(item)
                    }
                }
            }
        builder.register()
        // The check passes when clickDisposable is null or already disposed. The first bind
        // subscribes, rebinds skip while that subscription is live, and once the shared disposable
        // has disposed it the next bind subscribes again.
        if (clickable && clickDisposable?.isDisposed != false) {
            clickDisposable = itemView.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onRowFeedItemClick(itemData, meta, metaCode, itemPosition)
                }
            clickDisposable?.addTo(disposable)
        }
    }
}
