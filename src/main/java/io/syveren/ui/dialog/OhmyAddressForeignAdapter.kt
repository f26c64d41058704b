/*
 * Lists foreign address search results as single-choice radio rows, where each item is a map. bind
 * shows "name" as the title and "display_name" as the address, and removes the road line. A tap on
 * the radio or anywhere on the row passes the raw map to Interaction and records the row in
 * lastCheckedPosition. It then redraws all rows so only that row shows as checked.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRadioAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OhmyAddressForeignAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    items: List<Map<*, *>>,
    private var interaction: Interaction
) :
    RecyclerView.Adapter<OhmyAddressForeignViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption: AppOptions = App.appOptions
    private val items: List<Map<*, *>> = items
    /**
     * Shared selection index; 0 means the first row starts checked before any tap.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyAddressForeignViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyAddressForeignViewHolder<Map<*, *>> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_radio_address, parent, false)
        return AddressItemViewHolder(context, view)
    }

    inner class AddressItemViewHolder(private val context: Context, v: View) :
        OhmyAddressForeignViewHolder<Map<*, *>>(v) {
        val binding: ViewRadioAddressBinding

        private var view: View = v

        /**
         * Per-holder composite for the two click subscriptions. It is registered once with the
         * adapter's AutoDisposable and emptied at the start of every bind.
         */
        private val clicks = CompositeDisposable()

        init {
            binding = ViewRadioAddressBinding.bind(itemView)
            clicks.addTo(this@OhmyAddressForeignAdapter.disposable)
        }

        override fun bind(item: Map<*, *>) {

            // Clearing first means a recycled holder stops reporting the map it was bound to
            // before.
            clicks.clear()

            binding.rbItem.isChecked = (adapterPosition == lastCheckedPosition.value)

            // A missing key becomes the text "null" through toString.
            binding.tvTitle.text = item.get("name").toString()
            binding.tvAddress.text = item.get("display_name").toString()
            // GONE removes the road line from the layout, so the row shrinks to just title and
            // address.
            binding.tvLoadAddress.visibility  = View.GONE


            val disposable = RxView.clicks(binding.rbItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onAddressItemClick(
                        item
                    )

                    // Read at tap time so the stored index matches the row's current place; the
                    // full redraw then unchecks every other radio.
                    lastCheckedPosition.value = adapterPosition
                    notifyDataSetChanged()

                }

            // Replaced on the next bind; ends together with the adapter's AutoDisposable.
            clicks.add(disposable)

            // Tapping anywhere on the row has the same effect as tapping the radio.
            RxView.clicks(view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onAddressItemClick(
                        item
                    )

                    lastCheckedPosition.value = adapterPosition
                    notifyDataSetChanged()

                }.let { clicks.add(it) }


        }


    }
}
