/*
 * Shows each outer row as a nested RecyclerView driven by OhmyBasicRowAdapter. Every nested list
 * reads its entries from the "items" list inside originItem["singleOhmyCategory"], and the row's
 * own item is passed along as the nested adapter's item data. The nested adapter gets a delegating
 * Interaction in which only onRowFeedItemClick is replaced, and every other callback goes straight
 * to the supplied interaction. preDocument and postDocument default to fresh empty maps, and the
 * same two map objects are handed to every nested adapter.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewCombineCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.getMap

class OhmySingleCombineCategoryAdapter(
    private val context: Activity,
    private val disposable: AutoDisposable,
    private val originItem: Map<*,*>,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private val metaCode: String,
    private val metaData: Map<*, *>,
    private val preDocument: MutableMap<String,Any?> = mutableMapOf(),
    private val postDocument: MutableMap<String,Any?> = mutableMapOf(),
) : androidx.recyclerview.widget.RecyclerView.Adapter<OhmySingleCombineCategoryViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions
    var lastCheckedPosition = Variable(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmySingleCombineCategoryViewHolder<Map<*, *>> {
        return SingleCombineCategoryViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_combine_category, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmySingleCombineCategoryViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    inner class SingleCombineCategoryViewHolder(private val context: Activity, private var view: View) : OhmySingleCombineCategoryViewHolder<Map<*, *>>(view) {
        private val binding = ViewCombineCategoryBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {

            // This local items shadows the constructor list. Every row therefore shows the same
            // nested entries, and only the item passed in differs. The value must be a list of
            // maps, or the cast fails.
            val items = getMap(originItem["singleOhmyCategory"])["items"] as List<Map<*,*>>
            val layoutManager = LinearLayoutManager(context)
            // A new layout manager and adapter are built on every bind, with the holder's
            // adapterPosition passed as the row index.
            // A tapped entry selects its code, as the other category strips do.
            val select = object : Interaction by interaction {
                // Row feed taps become search selections using only the tapped entry's "_code".
                // The meta, metaCode and position arguments are ignored.
                override fun onRowFeedItemClick(item: Map<*, *>, meta: Map<*, *>, metaCode: String, position: Int) = interaction.onSearchItemClick(originItem, "${item["_code"]}")
            }
            // The cast hands over the same originItem object, not a copy, so the nested adapter
            // works on the map this adapter was given.
            val adapter = OhmyBasicRowAdapter(context,metaCode, metaData, items, item, disposable, select, adapterPosition, true,false, true, originItem as MutableMap<String, Any?>, preDocument, null, postDocument)
            binding.rvList.layoutManager = layoutManager
            binding.rvList.adapter = adapter
        }
    }

    companion object {
        const val TAG = "CombineCategoryAdapter"
    }
}
