/*
 * Binds a banner row to an image path by loading it with Glide from the host in
 * App.appOptions.ohmyServiceUrl; unlike ImageSetViewHolder it leaves the view's background,
 * clipping and zoom untouched, so the corners stay as the layout defines them.
 */
package io.syveren.ui.main

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.syveren.App
import io.syveren.databinding.ViewImageSetBinding

class NoRediusBannerViewHolder(
    itemView: View,
    private val context: Context
) : RecyclerView.ViewHolder(itemView) {

    private val binding: ViewImageSetBinding = ViewImageSetBinding.bind(itemView)

    fun bind(item: String) {
        // A null ohmyServiceUrl makes the !! below throw before Glide is called.
        val appOptions = App.appOptions
        // Same URL rule as ImageSetViewHolder: a blank host uses images.example.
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
    }
}
