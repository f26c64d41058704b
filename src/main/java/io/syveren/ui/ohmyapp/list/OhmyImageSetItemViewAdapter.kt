/*
 * Turns a list of image strings into image-set cells, one cell per string. Every holder gets the
 * same click flag, interaction, disposable, row data, meta and row position, so onBindViewHolder
 * only has to hand each holder its string.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyImageSetItemViewAdapter(
    private val context: Activity,
    private val list: List<String>,
    private val clickable: Boolean,
    private val interaction: Interaction,
    private val disposable: AutoDisposable,
    private val item: Map<*, *>,
    private val meta: Map<*, *>,
    private val metaCode: String,
    private val position: Int,
    private var legoItem: Map<String, Any> = mutableMapOf(),
) : RecyclerView.Adapter<OhmyImageSetItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyImageSetItemViewHolder {
        return OhmyImageSetItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_row_image_set, parent, false),
            context,
            clickable,
            interaction,
            disposable,
            item,
            meta,
            metaCode,
            position,
            legoItem,
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: OhmyImageSetItemViewHolder, position: Int) {
        // The position parameter here shadows the row position field; it indexes list, whose size
        // is the item count.
        holder.bind(list[position])
    }
}
