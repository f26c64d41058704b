/*
 * Feeds the list of memo maps into a RecyclerView. Each row inflates view_dry_link_memo_item into
 * a DryLinkMyDryMemoViewHolder, which shares the adapter's context, Interaction callback and
 * disposable. Binding hands the map at that position to the holder.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkMyDryMemoViewAdapter (
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val interaction : Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkMyDryMemoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkMyDryMemoViewHolder {
        return DryLinkMyDryMemoViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_dry_link_memo_item, parent, false),
            context,
            interaction,
            disposable
        )
    }

    override fun getItemCount(): Int {
        // Reads the list passed in directly. After that list changes, the adapter must be
        // notified.
        return list.size
    }

    override fun onBindViewHolder(holder: DryLinkMyDryMemoViewHolder, position: Int) {
        val item: Map<*, *> = list[position]
        holder.bind(item)
    }



}
