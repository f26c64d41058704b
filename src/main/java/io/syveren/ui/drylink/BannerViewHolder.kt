/*
 * Shows one banner image per row: it loads the item path with Glide from a fixed server prefix,
 * registers Zoomy so a tap reports the item through the shared Interaction, and gives the image a
 * rounded white background clipped to its outline. It then adds the image to the global ZoomHelper
 * and switches zooming on.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ablanco.zoomy.Zoomy
import com.aghajari.zoomhelper.ZoomHelper
import com.bumptech.glide.Glide
import io.syveren.R
import io.syveren.databinding.ViewImageSetBinding
import io.syveren.utils.Interaction

class BannerViewHolder(
    itemView: View,
    private val context: Activity,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {

    val binding: ViewImageSetBinding = ViewImageSetBinding.bind(itemView)
    fun bind(item: String) = with(binding) {
        // The path is joined to the prefix as is, so the item "img/a.png" loads the prefix
        // followed by img/a.png.
        Glide.with(itemView).load("https://app-server.example/" + item).into(ivImageSetItem)
        val builder = Zoomy.Builder(context)
            .target(ivImageSetItem)
            .enableImmersiveMode(false)
            .tapListener { interaction.onImageDoubleTapClick(item) }
        builder.register()
        ivImageSetItem.background = ContextCompat.getDrawable(context, R.drawable.box_rounded_white)
        ivImageSetItem.clipToOutline = true
        ZoomHelper.addZoomableView(ivImageSetItem)
        ZoomHelper.getInstance().isEnabled = true
    }
}
