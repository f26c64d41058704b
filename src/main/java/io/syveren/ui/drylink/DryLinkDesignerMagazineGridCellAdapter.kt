/*
 * Binds a list of map-shaped magazine entries into grid cells inflated from view_hurom_my_grid.
 * Each cell is a DryLinkDesignerMagazineViewHolder that shares this adapter's AutoDisposable and
 * Interaction, so all cell click subscriptions end up in the same disposable.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkDesignerMagazineGridCellAdapter(
    private val context: Context,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) :
    RecyclerView.Adapter<DryLinkDesignerMagazineViewHolder>() {

    var isMy = true

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DryLinkDesignerMagazineViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_hurom_my_grid, parent, false)
        // The holder's constructor takes disposable before context, unlike the other holders here.
        return DryLinkDesignerMagazineViewHolder(
            v, disposable, context, interaction
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DryLinkDesignerMagazineViewHolder, position: Int) {
        // Each bind only updates the holder's bound item; the holder's click subscription is
        // created once in its init.
        holder.bind(list[position])
    }

}
