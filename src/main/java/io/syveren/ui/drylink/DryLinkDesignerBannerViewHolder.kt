/*
 * Shows one image of an image set. bind appends the string, taken as a path, to a fixed media base
 * URL and has Glide load it center-cropped. It then registers the image view with ZoomHelper so it
 * can be zoomed.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.zoomhelper.ZoomHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.databinding.ViewOhmyImageSetItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkDesignerBannerViewHolder(
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {
    val binding = ViewOhmyImageSetItemBinding.bind(itemView)

    @SuppressLint("SetTextI18n")
    fun bind(item: String) {

        Glide.with(itemView)
            .load("https://media.example/" + item)
            .centerCrop()
            .optionalTransform(
                WebpDrawable::class.java,
                WebpDrawableTransformation(CenterCrop())
            )
            .into(binding.ivImageSetItem)

        // Runs on every bind, including rebinds of recycled holders, and turns the global
        // ZoomHelper instance on each time.
        ZoomHelper.addZoomableView(binding.ivImageSetItem)
        ZoomHelper.getInstance().isEnabled = true

    }


}
