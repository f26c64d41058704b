/*
 * Shows address search results as a single-choice list of radio rows, where each item is a loosely
 * typed map. onCreateViewHolder inflates one row layout and wraps it in the inner holder, and
 * onBindViewHolder hands the map at that position to bind. bind fills the title, address and
 * road-address texts from one of two map shapes. A tap on the radio or anywhere on the row sends
 * the shown texts and the map's coordinates to Interaction. It then stores the row as
 * lastCheckedPosition and redraws every row, so only that row stays checked.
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

class OhmyAddressAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    items: List<Map<*, *>>, private var interaction: Interaction
) : RecyclerView.Adapter<OhmyAddressViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption:AppOptions = App.appOptions
    private val items: List<Map<*, *>> = items
    /**
     * Index of the selected row, shared by all holders; starting at 0 means the first row is drawn
     * checked before any tap.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyAddressViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyAddressViewHolder<Map<*, *>> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_radio_address, parent, false)
        // The adapter's own context is passed on, not the parent's, and the holder uses it to look
        // up the road-name label.
        return AddressItemViewHolder(context, view)
    }

    /**
     * Inner, so its click handlers can read lastCheckedPosition and call notifyDataSetChanged on
     * the enclosing adapter.
     */
    inner class AddressItemViewHolder(private val context: Context, v: View) :
        OhmyAddressViewHolder<Map<*, *>>(v) {
        val binding: ViewRadioAddressBinding

        private var view:View = v

        /**
         * Holds this row's two click subscriptions, so a recycled row can drop the ones tied to
         * the item it showed before.
         */
        private val rowClicks = CompositeDisposable()

        init {
            binding = ViewRadioAddressBinding.bind(itemView)
            // Registered once per holder with the adapter's AutoDisposable; clearing a
            // CompositeDisposable later disposes its contents but leaves it usable for the next
            // subscriptions.
            rowClicks.addTo(this@OhmyAddressAdapter.disposable)
        }

        override fun bind(item: Map<*, *>) {

            // Compares the row's position with the shared selection, so after a full redraw only
            // the row whose index matches is checked.
            binding.rbItem.isChecked = (adapterPosition == lastCheckedPosition.value)

            // Any exception while filling the texts is swallowed, such as a failed cast of a
            // non-map "address" value. Fields not yet set keep their earlier text, and the click
            // wiring below still runs.
            try {

                // Maps with "place_name" are read flat: place_name becomes the title, address_name
                // the address and road_address_name the road line. Maps with neither "place_name"
                // nor "address" leave all three texts as they were.
                if(item.containsKey("place_name")){
                    binding.tvAddress.text = item.get("address_name").toString()
                    if(item.get("road_address_name") != null){
                        // The road line gets the bracketed road-name label as a prefix, for
                        // example "[label] some road". The click handlers strip this exact prefix
                        // again, so both places must build it the same way.
                        binding.tvLoadAddress.text = "[" +  context.resources.getString(R.string.label_road_name) + "] "+item.get("road_address_name")
                    }else{
                        binding.tvLoadAddress.text = ""
                    }
                    binding.tvTitle.text = item.get("place_name").toString()
                }else if(item.containsKey("address")){

                    if(item.containsKey("address")){
                        if(item.get("address") != null){
                            val address = item.get("address") as Map<*, *>
                            binding.tvAddress.visibility = View.VISIBLE
                            // toString on a missing key gives the text "null", which is not blank,
                            // so that text is shown as is.
                            if(address.get("address_name").toString().isNotBlank()) {
                                binding.tvAddress.text = address.get("address_name").toString()
                            }else{
                                binding.tvAddress.text = ""
                            }
                        }else{
                            binding.tvAddress.text = ""
                        }
                    }else{
                        binding.tvAddress.text = ""
                    }

                    if(item.containsKey("road_address")){
                        if(item.get("road_address") != null){
                            val roadAddress = item.get("road_address") as Map<*, *>
                            if(roadAddress.get("building_name").toString().isNotBlank()) {
                                // The title and road views are made visible when they get text,
                                // but they are never hidden here.
                                binding.tvTitle.visibility = View.VISIBLE
                                binding.tvTitle.text = roadAddress.get("building_name").toString()
                            }else{
                                binding.tvTitle.text = ""
                            }
                            if(roadAddress.get("address_name").toString().isNotBlank()) {
                                binding.tvLoadAddress.visibility = View.VISIBLE
                                binding.tvLoadAddress.text = "[" +  context.resources.getString(R.string.label_road_name) + "] "+roadAddress.get("address_name")
                            }else{
                                binding.tvLoadAddress.text = ""
                            }
                        }else{
                            binding.tvTitle.text = ""
                            binding.tvLoadAddress.text = ""
                        }
                    }else{
                        binding.tvTitle.text = ""
                        binding.tvLoadAddress.text = ""
                    }
                }
            } catch (ignored: Exception) {
            }

            // Drops the subscriptions from this holder's previous bind before the new ones are
            // added.
            rowClicks.clear()
            val disposable = RxView.clicks(binding.rbItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // The road text is passed without its label prefix. x, y and address_name are
                    // read from the top-level map, so a map without them sends the text "null".
                    interaction.onAddressItemClick(
                        binding.tvAddress.text.toString(),
                        item.get("x").toString(),
                        item.get("y").toString(),
                        binding.tvLoadAddress.text.toString().replace("[" +  context.resources.getString(R.string.label_road_name) + "] ", ""),
                        binding.tvTitle.text.toString(),
                        item.get("address_name").toString(),
                        item
                    )

                    // adapterPosition is read at tap time rather than at bind time, so it matches
                    // where the row sits now.
                    lastCheckedPosition.value = adapterPosition
                    // Rebinds every row so each radio recomputes its checked state from the new
                    // selection.
                    notifyDataSetChanged()

                }
            // Replaced on the next bind; ends together with the adapter's AutoDisposable.
            rowClicks.add(disposable)

            // Tapping anywhere on the row has the same effect as tapping the radio itself.
            RxView.clicks(view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onAddressItemClick(
                        binding.tvAddress.text.toString(),
                        item.get("x").toString(),
                        item.get("y").toString(),
                        binding.tvLoadAddress.text.toString().replace("[" +  context.resources.getString(R.string.label_road_name) + "] ", ""),
                        binding.tvTitle.text.toString(),
                        item.get("address_name").toString(),
                        item
                    )

                    lastCheckedPosition.value = adapterPosition
                    notifyDataSetChanged()
                }.let { rowClicks.add(it) }
        }
    }
}
