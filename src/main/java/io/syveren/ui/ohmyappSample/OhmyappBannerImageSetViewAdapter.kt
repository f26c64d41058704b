/*
 * RecyclerView adapter that shows one row per string in list, inflating view_ohmy_image_set_item
 * for each row and giving every holder the activity and interaction.
 */
package io.syveren.ui.ohmyappSample

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.utils.Interaction

class OhmyappBannerImageSetViewAdapter(
    private val context: Activity,
    private val list: List<String>,
    private val interaction: Interaction
) :
    RecyclerView.Adapter<OhmyappBannerImageSetViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyappBannerImageSetViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return OhmyappBannerImageSetViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.view_ohmy_image_set_item,
                parent,
                false
            ), context, interaction
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OhmyappBannerImageSetViewHolder, position: Int) {
        // Hands the string at this position to the holder, which does its own binding.
        list[position].let {
            holder.bind(it)
        }
    }
}
