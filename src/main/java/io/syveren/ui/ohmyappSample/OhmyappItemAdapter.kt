/*
 * Adapts a fixed list of maps to a RecyclerView. Each new row inflates view_app_list and is
 * wrapped in a LabelHolder that gets the shared AutoDisposable and Interaction. Binding hands the
 * map at the given position to that holder.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyappItemAdapter(private val context: Context,
                         private val disposable: AutoDisposable,
                         private val list: List<Map<*, *>>,
                         private val interaction: Interaction
) : RecyclerView.Adapter<LabelHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_app_list, parent, false)
        return LabelHolder(view, disposable, interaction)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        holder.bind(list[position])
    }
}
