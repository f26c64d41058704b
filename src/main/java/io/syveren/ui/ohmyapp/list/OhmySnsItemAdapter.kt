/*
 * Adapter that turns each map in list into a row inflated from view_row_like_button. Everything
 * other than the entry itself is shared by all rows: metaData, itemData, metaCode, the disposable,
 * the interaction, parentPosition, legoItem and isReply. These are passed unchanged to each
 * SnsViewHolder when it is created, and only bind receives the per-row entry. legoItem defaults to
 * an empty map and isReply to false.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmySnsItemAdapter(private val context: Context,
                         private val metaData: Map<*,*>,
                         private val list: List<Map<*, *>>,
                         private val itemData: Map<*, *>,
                         private val metaCode: String,
                         private val disposable: AutoDisposable,
                         private val interaction: Interaction,
                         private val parentPosition: Int,
                         private val legoItem: Map<*,*> = mapOf<Any,Any>(),
                         private val isReply: Boolean = false
) : RecyclerView.Adapter<SnsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnsViewHolder {
        // Inflates with the adapter's context rather than the parent's, attaching to parent for
        // layout params only.
        return SnsViewHolder(LayoutInflater.from(context).inflate(R.layout.view_row_like_button, parent, false), metaData, interaction, context, itemData, metaCode, disposable, parentPosition, legoItem, isReply)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SnsViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
