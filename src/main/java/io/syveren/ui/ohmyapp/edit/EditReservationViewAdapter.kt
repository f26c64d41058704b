/*
 * Shows one row for each map in list, in list order, using the view_row_edit_reservation_time
 * layout. Every holder gets the same context, disposable, interaction, itemId and legoItem, so
 * rows differ only in the map bound to them.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class EditReservationViewAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private var itemId: String,
    private val list: List<Map<*, *>>,
    private val legoItem: Map<*, *>,
) : RecyclerView.Adapter<EditReservationViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditReservationViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.view_row_edit_reservation_time, parent, false)
        // A holder is reused across positions, so nothing row-specific goes in here; the row's
        // data arrives later through bind.
        return EditReservationViewHolder(itemView, context, disposable, interaction, itemId, legoItem)
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onBindViewHolder(holder: EditReservationViewHolder, position: Int) {
        // Positions run from zero to list.size minus one, so this index never leaves the list.
        val item = this.list[position]
        holder.bind(item)
    }
}
