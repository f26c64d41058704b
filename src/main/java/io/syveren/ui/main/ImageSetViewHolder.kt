/*
 * Binds one row to an image path: it loads the image with Glide from the host in
 * App.appOptions.ohmyServiceUrl, gives the view a rounded white background clipped to its outline,
 * and registers it with ZoomHelper.
 */
package io.syveren.ui.main

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aghajari.zoomhelper.ZoomHelper
import com.bumptech.glide.Glide
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewImageSetBinding

class ImageSetViewHolder(
    itemView: View,
    private val context: Context
) : RecyclerView.ViewHolder(itemView) {

    private val binding: ViewImageSetBinding = ViewImageSetBinding.bind(itemView)

    fun bind(item: String) {
        val appOptions = App.appOptions
        Glide.with(itemView)
            .load(
                "https://" +
                        (if (appOptions.ohmyServiceUrl!!.isNotBlank())
                            appOptions.ohmyServiceUrl + "/"
                        else
                            "images.example/") +
                        item
            )
            .into(binding.ivImageSetItem)

        binding.ivImageSetItem.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_white)
        // Without clipping, only the background would be rounded while the loaded image kept
        // square corners.
        binding.ivImageSetItem.clipToOutline = true

        // 확대
        ZoomHelper.addZoomableView(binding.ivImageSetItem)
        ZoomHelper.getInstance().isEnabled = true
    }
}
