/*
 * Feeds a list of image path strings into a RecyclerView. Each row is a
 * DryLinkDesignerBannerViewHolder inflated from view_ohmy_image_set_item and receives the
 * adapter's context, interaction and disposable. The list reference is held as given, so changes
 * to it show only after the usual notify calls.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkDesignerImageSetViewAdapter(
    private val context: Context,
    private val list: List<String>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkDesignerBannerViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkDesignerBannerViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_ohmy_image_set_item, parent, false)
        return DryLinkDesignerBannerViewHolder(view, context, interaction, disposable)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DryLinkDesignerBannerViewHolder, position: Int) {
        // The position indexes the list directly, e.g. position 2 shows list[2].
        holder.bind(list[position])
    }




}
