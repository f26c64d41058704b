/*
 * Feeds a list of server maps into a RecyclerView. Each row inflates view_dry_link_my_dry_item
 * into a DryLinkMyDryViewHolder, which shares the adapter's context, Interaction callback and
 * disposable.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkMyDryViewAdapter(
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val interaction : Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkMyDryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkMyDryViewHolder {
        return DryLinkMyDryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_dry_link_my_dry_item, parent, false),
            context,
            interaction,
            disposable
        )
    }

    override fun getItemCount(): Int {
        // The count follows the list passed in, which the adapter keeps as given.
        return list.size
    }

    override fun onBindViewHolder(holder: DryLinkMyDryViewHolder, position: Int) {
        // All per-field display logic is left to the holder's bind.
        val item: Map<*, *> = list[position]
        holder.bind(item)
    }



}
