/*
 * Gives a RecyclerView one chip row per map item, laid out by a FlexboxLayoutManager.
 * onBindViewHolder passes the item at each position to ViewHolder.bind. bind shows the item's
 * label only when the item's own _code appears among its dataCodes entries, then sets the row's
 * flexbox margins.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import io.syveren.R
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx

class DryLinkUserReviewCheckBoxAdapter(
        private val context: Context,
        private val disposable: AutoDisposable,
        private var items: List<Map<*, *>>,
        private var interaction: Interaction
) : RecyclerView.Adapter<DryLinkUserReviewCheckBoxAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_row_check_box_group_item, parent, false)
        return ViewHolder(context, disposable, interaction, view)
    }

    class ViewHolder(
            private val context: Context,
            private val disposable: AutoDisposable,
            private val interaction: Interaction,
            v: View
    ) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val binding = ViewRowCheckBoxGroupItemBinding.bind(itemView)

        /**
         * Holders are recycled, so the label is first hidden and blanked; otherwise a reused row
         * could keep an earlier item's name. Example: _code "A" with dataCodes [{_code "B"},
         * {_code "A"}] ends visible showing _name, and no match leaves it GONE.
         */
        fun bind(item: Map<*, *>) {
            binding.tvItem.visibility = View.GONE
            binding.tvItem.text = ""
            // dataCodes must hold a list of maps; a missing key makes this cast throw.
            for (i in item["dataCodes"] as List<Map<*, *>>) {
                if (i["_code"] == item["_code"]) {
                    binding.tvItem.visibility = View.VISIBLE
                    binding.tvItem.text = item["_name"].toString()
                }
            }

            binding.lyCheckBoxGroupItem.apply {
                // This cast holds only while the RecyclerView uses a FlexboxLayoutManager. The
                // margins are 0 left, 8 top, 8 right and 0 bottom, each passed through dpToPx and
                // truncated to Int.
                val params = layoutParams as FlexboxLayoutManager.LayoutParams
                params.setMargins(0.dpToPx().toInt(),8.dpToPx().toInt(),8.dpToPx().toInt(),0.dpToPx().toInt())
                layoutParams = params
            }
        }
    }


    companion object {
        const val TAG: String = "SecretTalkAdapter"
    }
}
