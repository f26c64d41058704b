/*
 * Turns the activity's card maps into rows inflated from view_ohmy_user_change_create_card, one
 * row per map, with the activity as the click Interaction.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyUserChangeCreditCardAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction
) : RecyclerView.Adapter<OhmyUserChangeCreditCardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyUserChangeCreditCardViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_ohmy_user_change_create_card, parent, false)
        // Each holder keeps its click subscriptions in a container added to the activity's
        // disposable, and a rebind replaces them.
        return OhmyUserChangeCreditCardViewHolder(view, context, disposable, interaction)
    }

    /**
     * Counts the list passed in, which the activity refills before it builds each new adapter.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: OhmyUserChangeCreditCardViewHolder, position: Int) {
        // Each row gets the raw server map; the holder reads cardData and cardStatus from it.
        holder.bind(list[position])
    }
}
