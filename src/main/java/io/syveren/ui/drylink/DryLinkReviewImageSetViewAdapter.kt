/*
 * Adapts a list of image strings to BannerViewHolder rows, inflating view_image_set with the
 * Activity's inflater and giving each holder the Activity and interaction. Binding hands the
 * string at the position to the holder.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.utils.Interaction

class DryLinkReviewImageSetViewAdapter(
    private val context: Activity,
    private val list: List<String>,
    private val interaction: Interaction
) :
    RecyclerView.Adapter<BannerViewHolder>() {
    /**
     * The parent supplies layout params only; attachToRoot false leaves attaching the view to
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_image_set, parent, false),
            context,
            interaction
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
