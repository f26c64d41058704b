/*
 * Shows a fixed list of reply maps as view_replay rows, one row per map at the same index. Every
 * holder receives the same AutoDisposable, context and Interaction, which the adapter passes
 * through unchanged.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DetailReplyAdapterAdapter(private val context: Context,
                                private val list: List<Map<*, *>>,
                                private val disposable: AutoDisposable,
                                private val interaction: Interaction
) : RecyclerView.Adapter<DetailReplyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailReplyViewHolder {
        // Inflating against parent without attaching keeps the row's layout params while leaving
        // RecyclerView to attach the view.
        return DetailReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_replay, parent, false), disposable, context, interaction)
    }

    override fun getItemCount(): Int {
        // The count follows the list as given; the adapter never sends change notifications
        // itself.
        return list.size
    }

    override fun onBindViewHolder(holder: DetailReplyViewHolder, position: Int) {
        holder.bind(list[position])
    }

}
