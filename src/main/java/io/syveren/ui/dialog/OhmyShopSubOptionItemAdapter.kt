/*
 * Shows sub-options as a RecyclerView list, one row per map. Each row's text comes from the map's
 * "_name" entry, and a tap reports that map to interaction.onShopSubItemClick. onCreateViewHolder
 * inflates the sub-option layout into an inner AddressItemViewHolder, and onBindViewHolder passes
 * it the map at the row's position.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewOhmyShopSubOptionItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyShopSubOptionItemAdapter constructor(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var isMain: Boolean,
    private var delimiter: String
) : RecyclerView.Adapter<OhmyShopSubOptionItemViewHolder<Map<*, *>>>() {

    private val appOption: AppOptions = App.appOptions

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyShopSubOptionItemViewHolder<Map<*, *>> {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_ohmy_shop_sub_option_item, parent, false)
        // The holder is an inner class so that bind can reach interaction and the adapter's
        // disposable.
        return AddressItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: OhmyShopSubOptionItemViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    companion object {
        const val TAG = "AddressAdapter"
    }

    inner class AddressItemViewHolder(v: View) : OhmyShopSubOptionItemViewHolder<Map<*, *>>(v) {
        val binding: ViewOhmyShopSubOptionItemBinding = ViewOhmyShopSubOptionItemBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE
            // A missing "_name" key shows the text "null", because toString is called on the
            // nullable lookup result.
            binding.tvOption.text = item["_name"].toString()

            // Each bind adds a new click subscription to the adapter's AutoDisposable, which
            // disposes it along with the container's other subscriptions.
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onShopSubItemClick(item)

            }.addTo(disposable)

        }
    }

}
