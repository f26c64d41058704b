/*
 * Adapts a list of card maps to DryLinkSelectCardDialogViewHolder rows inflated from
 * view_dry_link_select_credit_card_item. Every holder gets the same context, interaction and
 * AutoDisposable, so click handling and disposal are left to the holder, and binding passes it the
 * map at the given position.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkSelectCardDialogViewAdapter(
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) :
    RecyclerView.Adapter<DryLinkSelectCardDialogViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkSelectCardDialogViewHolder {
        return DryLinkSelectCardDialogViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_dry_link_select_credit_card_item, parent, false),
            context,
            interaction,
            disposable
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DryLinkSelectCardDialogViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
