/*
 * Loads one image string into the item's image view, then makes that view zoomable. A string
 * containing "http" is loaded as it stands, and any other string is treated as a path under the
 * service host from App.appOptions. Both branches center-crop, including WebP drawables. Tapping
 * the zoomable view hands the same string to interaction.onImageDoubleTapClick.
 */
package io.syveren.ui.ohmyappSample

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.databinding.ViewOhmyImageSetItemBinding
import io.syveren.utils.Interaction

class OhmyappBannerImageSetViewHolder(
    itemView: View,
    private val context: Activity,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewOhmyImageSetItemBinding.bind(itemView)

    private val appOption = App.appOptions
    fun bind(item: String) {
        Log.e("OhmyappBannerImageSetViewAdapter", "OhmyappBannerImageSetViewAdapter join $item")
        if (item.contains("http")) {
            // optionalTransform crops WebpDrawable results too, and Glide skips it for other
            // resource types instead of failing.
            Glide.with(itemView).load(item).centerCrop().optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(
                    CenterCrop()
                )
            )
                .into(binding.ivImageSetItem)
        } else {
            // A blank ohmyServiceUrl falls back to the fixed default host.
            Glide.with(itemView).load("https://${appOption.ohmyServiceUrl!!.let { if (it.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/" }}${item}").centerCrop().optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(
                    CenterCrop()
                )
            )
                .into(binding.ivImageSetItem)
        }
        // Immersive mode is off, so system bars stay visible while zooming.
        val config = Zoomy.Builder(context).target(binding.ivImageSetItem)
            .enableImmersiveMode(false)
            .tapListener {
                // This uses the item captured at this bind, not anything read from the view.
                interaction.onImageDoubleTapClick(item)
            }

        //zoomy 적용
        config.register()
    }
}
