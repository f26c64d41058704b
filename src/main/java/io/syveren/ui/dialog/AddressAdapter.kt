/*
 * Shows a radio-button list of address results, where each result is a map, and reports the picked
 * one through Interaction. On every bind, a row is restyled from App.appOptions and then filled
 * from one of two map shapes: a flat place result keyed by place_name, or a nested result with
 * address and road_address sub-maps. Selection lives in lastCheckedPosition. Tapping the radio
 * button or the row stores the holder's position, calls onAddressItemClick with the map's
 * address_name, and redraws the whole list so only the matching row stays checked.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRadioAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AddressAdapter(private val context: Context, private val disposable: AutoDisposable, private val items: List<Map<*, *>>, private var interaction: Interaction) : RecyclerView.Adapter<AddressViewHolder<Map<*, *>>>() {

    companion object {
        const val TAG = "AddressAdapter"
    }

    private val appOption = App.appOptions

    /**
     * Index of the checked row, starting at the first row. Each bind compares adapterPosition
     * against it, so after a tap and a full redraw only the row at this index shows checked.
     */
    var lastCheckedPosition = Variable(0)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AddressViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder<Map<*, *>> {
        return AddressItemViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_radio_address, parent, false))
    }

    inner class AddressItemViewHolder(private val context: Context, v: View) : AddressViewHolder<Map<*, *>>(v) {

        private val binding = ViewRadioAddressBinding.bind(itemView)

        private var view: View = v

        /**
         * Click subscriptions for this holder, added through addTo to the adapter's
         * AutoDisposable. Bind clears this set before subscribing again.
         */
        private val clickDisposables = CompositeDisposable().apply { addTo(disposable) }

        override fun bind(item: Map<*, *>) {

            // appOption 적용
            binding.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            binding.tvAddress.setTextColor(Color.parseColor(appOption.base0))
            binding.tvAddress.typeface = context.resources.getFont(R.font.pretendard_regular)

            binding.tvLoadAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            binding.tvLoadAddress.setTextColor(Color.parseColor(appOption.base0))
            binding.tvLoadAddress.typeface = context.resources.getFont(R.font.pretendard_regular)

            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))
            binding.tvTitle.typeface = context.resources.getFont(R.font.pretendard_regular)

            // Every bind sets the check state explicitly, so a recycled row never keeps the check
            // from a previous item.
            binding.rbItem.isChecked = adapterPosition == lastCheckedPosition.value

            // Any exception while reading the map, such as a cast of a sub-map that is not a Map,
            // is swallowed. Fields not yet written keep what the row showed before.
            try {
                // 단어 검색 결과 인 경우
                if (item.containsKey("place_name")) {
                    binding.tvAddress.text = item["address_name"].toString()
                    // A missing road address blanks the second line, so a recycled row does not
                    // show the previous item's road address.
                    if (item["road_address_name"] != null)
                        binding.tvLoadAddress.text = item["road_address_name"].toString()
                    else
                        binding.tvLoadAddress.text = ""
                    binding.tvTitle.text = item["place_name"].toString()

                } else if (item.containsKey("address")) {
                    // Besides the key check, this also guards against a null value. A non-map
                    // value makes the cast throw into the catch.
                    if (item.containsKey("address") && item["address"] != null) {
                        val address = item["address"] as Map<*, *>
                        binding.tvAddress.visibility = View.VISIBLE
                        // A blank address_name leaves tvAddress unchanged. A missing key turns
                        // into the text null through toString, which is not blank.
                        if (address["address_name"].toString().isNotBlank())
                        binding.tvAddress.text = address["address_name"].toString()
                    }

                    if (item.containsKey("road_address") && item["road_address"] != null) {
                        val addr = item["road_address"] as Map<*, *>
                        // A non-blank building name becomes the title. For example, a road
                        // address_name of X is shown as the localized road-name label in brackets,
                        // followed by X.
                        if (addr["building_name"].toString().isNotBlank()){
                            binding.tvTitle.visibility = View.VISIBLE
                            binding.tvTitle.text = addr["building_name"].toString()
                        }
                        // 도로명주소
                        if ((item["road_address"] as Map<*, *>)["address_name"].toString().isNotBlank()) {
                            binding.tvLoadAddress.visibility = View.VISIBLE
                            binding.tvLoadAddress.text = "[" + context.resources.getString(R.string.label_road_name) + "] " + addr["address_name"].toString()
                        }
                    } else {
                        // With no road address, the title and road line are both cleared and
                        // hidden, so text from a reused row cannot show through.
                        binding.tvTitle.text = ""
                        binding.tvTitle.visibility = View.GONE
                        binding.tvLoadAddress.text = ""
                        binding.tvLoadAddress.visibility = View.GONE
                    }
                }

            } catch (e: Exception) {
            }
            // Holders are reused across items, so the old subscriptions must be dropped here.
            // Otherwise one tap would fire once for every earlier bind.
            clickDisposables.clear()
            binding.rbItem.let {
                it.clicks().observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe {
                    // The lambda captures this bind's item, so the reported address belongs to the
                    // row that was tapped.
                    interaction.onAddressItemClick(item["address_name"].toString())
                    lastCheckedPosition.value = adapterPosition
                    // The whole list is redrawn because the previously checked row's index is not
                    // kept anywhere else.
                    notifyDataSetChanged()
                }.let { d -> clickDisposables.add(d) }
            }

            // A tap anywhere on the row has the same effect as tapping its radio button.
            view.clicks().observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                interaction.onAddressItemClick(item["address_name"].toString())
                lastCheckedPosition.value = adapterPosition
                notifyDataSetChanged()
            }.let { d -> clickDisposables.add(d) }
        }
    }
}
