/*
 * Binds each trade map in a fixed list to its own row view holder. Every holder gets the same
 * context, Interaction and AutoDisposable passed in by the activity, so clicks in a row go back to
 * the activity.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkUserMyDryViewAdapter(private val context: Context,
                                  private val list: List<Map<*, *>>,
                                  private val interaction: Interaction,
                                  private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkUserMyDryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkUserMyDryViewHolder {
        // Inflated without attaching to parent, because RecyclerView attaches the row view itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_dry_link_user_my_dry_item, parent, false)

        return DryLinkUserMyDryViewHolder(
            itemView = view,
            context,
            interaction = interaction,
            disposable = disposable
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DryLinkUserMyDryViewHolder, position: Int) {
        // The map at position is passed unchanged to the holder, which fills the row.
        return holder.bind(list[position])

    }

}
