/*
 * Supplies a RecyclerView with one ImageSetViewHolder per string in list, handing the string at
 * each position to the holder's bind, which loads and styles the image.
 */
package io.syveren.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R

class ImageSetViewAdapter(
    private val context: Context,
    private val list: List<String>
) : RecyclerView.Adapter<ImageSetViewHolder>() {
    override fun getItemCount() = list.size

    /**
     * attachToRoot is false so RecyclerView, not the inflater, adds the row to parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSetViewHolder {
        return ImageSetViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_image_set, parent, false),
            context
        )
    }

    override fun onBindViewHolder(holder: ImageSetViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
