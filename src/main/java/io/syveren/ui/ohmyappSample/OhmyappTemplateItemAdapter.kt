/*
 * Feeds a fixed list of template maps into OhmyappTemplateHolder rows. onCreateViewHolder inflates
 * view_app_template and passes the shared AutoDisposable and Interaction to a new holder, which
 * subscribes its image click at that point. onBindViewHolder then gives the map at each position
 * to the holder's bind.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyappTemplateItemAdapter(private val context: Context,
                                 private val disposable: AutoDisposable,
                                 private val list: List<Map<*, *>>,
                                 private val interaction: Interaction
) : RecyclerView.Adapter<OhmyappTemplateHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyappTemplateHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_app_template, parent, false)
        return OhmyappTemplateHolder(view, disposable, interaction)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OhmyappTemplateHolder, position: Int) {
        // Rebinding a recycled holder replaces the map its click handler reports, without making a
        // new subscription.
        holder.bind(list[position])
    }
}
