package io.syveren.ui.drylink

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.databinding.ViewDryLinkAdImageBannerBinding
import io.syveren.utils.Interaction

class ImageBannerViewHolder  constructor(itemView: View, private val interaction: Interaction, private val context: Context) : RecyclerView.ViewHolder(itemView) {
    val binding: ViewDryLinkAdImageBannerBinding = ViewDryLinkAdImageBannerBinding.bind(itemView)

    fun bind(item: Map<*, *>) = with(binding) {
        val appOption = App.appOptions

        // Assumes bannerImage is a non-empty list of maps; an empty list or a value of another
        // type throws here.
        val bannerImages = (item["bannerImage"] as List<*>)
        // This is a substring test, so any path containing http anywhere, https included, is
        // treated as a full URL.
        if ((bannerImages[0] as Map<*, *>)["path"].toString().contains("http")) {
            // The WebP transformation applies the same center crop to animated WebP drawables that
            // centerCrop applies to bitmaps.
            Glide.with(context)
                .load(
                    (bannerImages[0] as Map<*, *>)["path"].toString()
                ).centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivImageBanner)
        } else {
            val url = "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.service.example/"}" + (bannerImages[0] as Map<*, *>)["path"]
            Glide.with(context)
                .load(
                    url
                ).centerCrop()
                .optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivImageBanner)
        }

        // The listener is set again on every bind, so a recycled holder reports the item it
        // currently shows.
        itemView.setOnClickListener {
            interaction.onBannerItemClicked(item)
        }
    }
}
