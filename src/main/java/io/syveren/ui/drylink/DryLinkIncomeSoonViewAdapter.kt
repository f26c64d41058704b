/*
 * RecyclerView adapter that inflates one item layout per row and passes each row's map to its view
 * holder to bind.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkIncomeSoonViewAdapter(
        private val context: Context,
        private val list: List<Map<*, *>>,
        private val interaction: Interaction,
        private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkIncomeSoonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkIncomeSoonViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.view_dry_link_income_soon_item, parent, false)
        // Every holder gets the same context, interaction and disposable as the adapter; only the
        // row data passed to bind differs.
        return DryLinkIncomeSoonViewHolder(itemView, context, interaction, disposable)
    }

    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: DryLinkIncomeSoonViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
