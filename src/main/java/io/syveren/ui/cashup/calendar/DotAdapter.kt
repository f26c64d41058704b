/*
 * Feeds a RecyclerView one dot row for each map in the given list. Each row is inflated from the
 * dot layout and is only made visible on bind. The number of dots depends on the list size, but
 * the maps' contents are never read.
 */
package io.syveren.ui.cashup.calendar

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewDotBinding

class DotAdapter(dateList: List<Map<*, *>>) :
    RecyclerView.Adapter<DotAdapter.DotViewHolder>() {
    private val itemList: List<Map<*, *>> = dateList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotViewHolder {
        val binding = ViewDotBinding.inflate(parent.context.layoutInflater, parent, false)
        return DotViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: DotViewHolder, position: Int) {
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount() = itemList.size

    inner class DotViewHolder(val binding: ViewDotBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Map<*, *>) {
            // The item is ignored here, so a list of three maps shows three identical visible
            // dots.
            binding.view13.visibility = View.VISIBLE
        }
    }

}
