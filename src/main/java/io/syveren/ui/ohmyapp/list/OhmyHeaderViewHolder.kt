/*
 * Runs once per bind, in a fixed order: label, then badge or count request, then optional style,
 * then the click stream. The click subscription joins the shared AutoDisposable, so it ends with
 * the host's other subscriptions.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewHeaderButtonBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One button of a list's toolbar header (listMeta "header"). The badge shows the item's count:
 * returnCount once the host has loaded it, otherwise countByMeta asks the host for it. A tap runs
 * the item's action through the host.
 */
class OhmyHeaderViewHolder(
    v: View,
    private val metadata: Map<*, *>,
    private val itemData: Map<String, Any?>,
    private val preDocument: Map<String, Any?>,
    private val inputData: MutableMap<String, Any?>,
    private val interaction: Interaction,
    private val context: Activity,
    private val disposable: AutoDisposable,
    private val postDocument: MutableMap<String, Any?>
) : RecyclerView.ViewHolder(v) {
    /**
     * Made once per holder and reused on every bind.
     */
    private val binding = ViewHeaderButtonBinding.bind(itemView)

    fun bind(item: Map<*, *>) {
        // An item without a name gets an empty label, so a recycled holder does not keep the last
        // item's text.
        binding.cbHeaderButton.text = if (item.containsKey("name")) item["name"].toString() else ""

        if (item.containsKey("returnCount")) {
            // Going through Double reads both "3" and "3.0" as 3; a fractional value is cut toward
            // zero, so "2.9" gives 2.
            val count = item["returnCount"].toString().toDouble().toInt()
            binding.tvBadgeCount.text = "$count"
            // A count of zero or less hides the badge, though its text is still set.
            binding.badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        } else {
            // The badge stays hidden until a count is known.
            binding.badge.visibility = View.GONE
            if (item.containsKey("countByMeta")) {
                // With a chain entry, the chain map goes to the host along with the row data.
                if (item.containsKey("chain")) {
                    interaction.onLoadCountData(item as MutableMap<String, Any>, item["chain"] as Map<*, *>, itemData as Map<String, Any>)
                } else {
                    interaction.onLoadCountData(item as MutableMap<String, Any>, itemData as Map<String, Any>)
                }
            }
        }

        if (item.containsKey("style")) {
            // Items without a style entry keep the layout's look.
            setRowStyle(item, binding.root, "ViewHeaderButtonBinding", context)
        }

        if (item.containsKey("action")) {
            // Taps are delivered on the main thread.
            binding.cbHeaderButton.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // adapterPosition is read at tap time, so it is where the holder sits then.
                    // The host gets a copy of itemData, so changes it makes do not reach this
                    // holder's map.
                    interaction.onButtonItemClick(item, adapterPosition, itemData.toMutableMap() as MutableMap<String, Any>)
                }.addTo(disposable)
        }
    }
}
