/*
 * Shows one dot row for each map in dateList. The item count follows the list size, and each
 * holder wraps a ViewDotBinding inflated with the parent's layout inflater.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewDotBinding
import io.syveren.ui.ohmyapp.calendar.layoutInflater

class DotAdapter(dateList: List<Map<*,*>>) : RecyclerView.Adapter<DotAdapter.DotViewHolder>() {

    private val itemList: List<Map<*, *>> = dateList
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DotViewHolder {
        val context = parent.context
        val binding = ViewDotBinding.inflate(context.layoutInflater, parent, false)
        return DotViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: DotViewHolder, position: Int) {
        viewHolder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class DotViewHolder(
        val binding: ViewDotBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The map's content is not read; binding only makes view13 visible, so every row looks the
         * same.
         */
        fun bind(item: Map<*, *>) {
            binding.view13.visibility = View.VISIBLE
        }
    }
}
