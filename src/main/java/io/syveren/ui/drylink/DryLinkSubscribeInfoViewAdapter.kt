/*
 * Turns each map in list into a subscribe-info row. It inflates the row layout and gives every
 * holder the same context, Interaction and AutoDisposable. The item count is the list size at each
 * call.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkSubscribeInfoViewAdapter(private val context: Context, private val list: List<Map<*, *>>, private val interaction: Interaction, private val disposable: AutoDisposable) :

    RecyclerView.Adapter<DryLinkSubscribeInfoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkSubscribeInfoViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_dry_link_subscribe_info_item, parent, false)
        return DryLinkSubscribeInfoViewHolder(view, context, interaction, disposable)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DryLinkSubscribeInfoViewHolder, position: Int) {
        // Parsing, hiding and click wiring all happen in the holder's bind.
        holder.bind(list[position])
    }

}
