/*
 * Adapts a list of card maps to rows inflated from view_dry_link_credit_card_item, handing each
 * holder the context, Interaction and disposable; each row binds the map at its position.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkCreditCardViewAdapter(
    private val context: Context,
    list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) :
    RecyclerView.Adapter<DryLinkCreditCardViewHolder>() {
    private val list: List<Map<*, *>> = list

    /**
     * Inflates with the adapter's own context rather than the parent's, and attachToRoot false so
     * RecyclerView attaches the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkCreditCardViewHolder =
        DryLinkCreditCardViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_dry_link_credit_card_item, parent, false),
            context,
            interaction,
            disposable
        )

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: DryLinkCreditCardViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
