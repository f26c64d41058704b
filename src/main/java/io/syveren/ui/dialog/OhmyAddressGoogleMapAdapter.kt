/*
 * Lists Google Places autocomplete predictions as single-choice radio rows. bind puts each
 * prediction's primary text in the title and its full text in the address, and hides the road line
 * while keeping its space. A tap on the radio or anywhere on the row hands the prediction to
 * Interaction.onGoogleAddressItemClick. It then stores the row as lastCheckedPosition and redraws
 * every row, so only that row stays checked.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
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

class OhmyAddressGoogleMapAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    items: List<AutocompletePrediction>,
    private var interaction: Interaction
) :
    RecyclerView.Adapter<OhmyAddressGoogleMapViewHolder<AutocompletePrediction>>() {

    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption: AppOptions = App.appOptions
    private val items: List<AutocompletePrediction> = items
    /**
     * Shared selection index; starting at 0 draws the first prediction checked before any tap.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyAddressGoogleMapViewHolder<AutocompletePrediction>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyAddressGoogleMapViewHolder<AutocompletePrediction>{
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_radio_address, parent, false)
        return AddressItemViewHolder(context, view)
    }

    inner class AddressItemViewHolder(private val context: Context, v: View) :
    OhmyAddressGoogleMapViewHolder<AutocompletePrediction>(v) {
        val binding: ViewRadioAddressBinding

        private var view: View = v

        /**
         * Holds this row's two click subscriptions. It is registered once with the adapter's
         * AutoDisposable and cleared at the start of each bind.
         */
        private val clicks = CompositeDisposable()

        init {
            binding = ViewRadioAddressBinding.bind(itemView)
            clicks.addTo(this@OhmyAddressGoogleMapAdapter.disposable)
        }

        override fun bind(item: AutocompletePrediction) {

            // Clearing first means a recycled holder stops reporting the prediction it showed
            // before.
            clicks.clear()

            binding.rbItem.isChecked = (adapterPosition == lastCheckedPosition.value)

            // Passing null as the style gives plain text, with no highlighting of the matched
            // part.
            binding.tvTitle.text = item.getPrimaryText(null).toString()
            binding.tvAddress.text = item.getFullText(null).toString()
            // INVISIBLE, unlike GONE, keeps the road line's space, so the row keeps the height it
            // would have with that line shown.
            binding.tvLoadAddress.visibility  = View.INVISIBLE


            val disposable = RxView.clicks(binding.rbItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onGoogleAddressItemClick(item)

                    // adapterPosition is read at tap time. notifyDataSetChanged then rebinds all
                    // rows, so each radio's checked state follows the new index.
                    lastCheckedPosition.value = adapterPosition
                    notifyDataSetChanged()

                }

            // Replaced on the next bind; ends together with the adapter's AutoDisposable.
            clicks.add(disposable)

            // Tapping anywhere on the row has the same effect as tapping the radio.
            RxView.clicks(view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onGoogleAddressItemClick(item)

                    lastCheckedPosition.value = adapterPosition
                    notifyDataSetChanged()

                }.let { clicks.add(it) }
        }
    }
}
