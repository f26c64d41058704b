/*
 * Feeds a RecyclerView the same view_image_set rows as ImageSetViewAdapter, but binds them through
 * NoRediusBannerViewHolder, so each image string is loaded without the rounded background or zoom
 * registration.
 */
package io.syveren.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R

class ImageSetViewAdapterNoRedius(
    private val context: Context,
    private val list: List<String>
) : RecyclerView.Adapter<NoRediusBannerViewHolder>() {
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoRediusBannerViewHolder {
        return NoRediusBannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_image_set, parent, false),
            context
        )
    }

    /**
     * Rebinding a recycled holder just reloads the image into the same view.
     */
    override fun onBindViewHolder(holder: NoRediusBannerViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
