/*
 * Adapts a fixed list of maps into payment rows, inflating view_dry_link_user_payment_item for
 * each new holder and handing every holder the same context, interaction and shared
 * AutoDisposable.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkUserPaymentDialogViewAdapter(
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkUserPaymentDialogViewHolder>() {

    /**
     * Inflated with attachToRoot false so the RecyclerView attaches the row itself while parent
     * still supplies layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DryLinkUserPaymentDialogViewHolder(
        LayoutInflater.from(context).inflate(R.layout.view_dry_link_user_payment_item,parent,false),
        context,
        interaction,
        disposable
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DryLinkUserPaymentDialogViewHolder, position: Int) {
        // The map at this position is passed as is; the holder decides what to show or hide.
        holder.bind(list[position])
    }
}
