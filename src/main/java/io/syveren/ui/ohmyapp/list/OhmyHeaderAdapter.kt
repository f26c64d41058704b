/*
 * Supplies header button rows. Each OhmyHeaderViewHolder is inflated from view_header_button and
 * receives the adapter's metadata, item, document and input maps along with interaction, the
 * activity and the disposable. The items list sets the row count, and each row binds its own map.
 * setInputData merges into the same inputData object given to holders at creation, then rebinds
 * all rows.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class OhmyHeaderAdapter(
    private val context: Activity,
    private val disposable: AutoDisposable,
    private val items : List<Map<*, *>>,
    private var interaction: Interaction,
    private var metadata : Map<*, *>,
    private var itemData : Map<String, Any?> = mapOf(),
    private var preDocument : Map<String, Any?> = mapOf(),
    private var inputData : MutableMap<String, Any?> = mutableMapOf(),
    private var postDocument : MutableMap<String, Any?> = mutableMapOf()
    ) : RecyclerView.Adapter<OhmyHeaderViewHolder>() {
    /**
     * Inflates with the Activity context instead of the parent's, without attaching, since
     * RecyclerView adds the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyHeaderViewHolder {
        return OhmyHeaderViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_header_button, parent, false),
            metadata,
            itemData,
            preDocument,
            inputData,
            interaction,
            context,
            disposable,
            postDocument
        )
    }

    /**
     * This merges into inputData, overwriting keys already present, and rebinds the rows so a
     * loaded count shows on its button.
     */
    fun setInputData(item: Map<String, Any?>)
    {
        // Mutates the map instance handed to holders, so no new map is passed to them.
        inputData.putAll(item)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyHeaderViewHolder, position: Int) {
        holder.bind(items[position])
    }

}
