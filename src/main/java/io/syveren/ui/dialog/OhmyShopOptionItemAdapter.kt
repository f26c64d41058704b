/*
 * Binds shop option rows in a RecyclerView from untyped maps and sends taps on them to the
 * Interaction callback. onCreateViewHolder inflates the option-item layout into an inner
 * AddressItemViewHolder, and onBindViewHolder hands that holder the map at the row's position. In
 * main mode a row shows its option names joined by the delimiter, plus a price-and-stock line
 * formatted by currency. Otherwise it shows only the map's own name. Each holder keeps its click
 * subscriptions in a CompositeDisposable tied to the adapter's AutoDisposable, and it clears them
 * at every bind.
 */
package io.syveren.ui.dialog

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewOhmyShopOptionItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.numberWithComma
import io.syveren.utils.numberWithCommaWithPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * isMain selects which map layout bind expects. When true, each item carries an "options" list
 * plus "price" and "numberOfStock". When false, bind reads only "_name".
 */
class OhmyShopOptionItemAdapter constructor(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var isMain: Boolean,
    private var delimiter: String,
    private val currency: String
) : RecyclerView.Adapter<OhmyShopOptionItemViewHolder<Map<*, *>>>() {

    /**
     * Read once when the adapter is built. It supplies the locale for USD prices and the colour
     * strings for the row text.
     */
    private val appOption: AppOptions = App.appOptions

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyShopOptionItemViewHolder<Map<*, *>> {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_ohmy_shop_option_item, parent, false)
        // The holder is an inner class so that bind can read isMain, delimiter, currency, context
        // and interaction from the adapter.
        return AddressItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: OhmyShopOptionItemViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    companion object {
        const val TAG = "AddressAdapter"
    }

    inner class AddressItemViewHolder(v: View) : OhmyShopOptionItemViewHolder<Map<*, *>>(v) {
        val binding: ViewOhmyShopOptionItemBinding = ViewOhmyShopOptionItemBinding.bind(itemView)
        private var view: View = v
        /**
         * Registered with the adapter's AutoDisposable, so disposing that container also disposes
         * this holder's click subscriptions.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {
            // A recycled holder still holds subscriptions for its previous item. Clearing them
            // first keeps a tap from reporting the old map.
            clickDisposables.clear()
            // Undoes any GONE set by the catch below when this holder last showed an item whose
            // name could not be read.
            binding.root.visibility = View.VISIBLE
            Log.e(TAG, "AddressItemViewHolderIn")
            try {
                if (isMain) {
                    // Join the option names with the delimiter
                    var optionNames = ""
                    (item["options"] as List<Map<*, *>>).forEachIndexed { index, map ->
                        optionNames += map["_name"]
                        // The delimiter goes only between names. Options named A, B and C with
                        // delimiter ", " give "A, B, C", with no trailing separator.
                        if (index != (item["options"] as List<Map<*, *>>).lastIndex) optionNames += delimiter
                    }

                    binding.tvName.text = optionNames
                } else {
                    binding.tvName.text = item["_name"].toString()
                }
            } catch (e: Exception) {
                binding.root.visibility = View.GONE
                Log.e(TAG, e.stackTraceToString())
            }


            // Each emitted click posts the bound item to interaction on the main thread.
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onShopItemClick(item)

            }.also { clickDisposables.add(it) }

            if (isMain) {
                binding.tvPrice.visibility = View.VISIBLE
                // USD keeps the fractional price and formats it with two decimals in the system
                // locale.
                if (currency == "USD") {
                    val price =
                        String.format(
                            context.resources.getString(R.string.str_shop_price_en),
                            item["price"].toString().toDouble()
                                .numberWithCommaWithPoint(2, appOption.sysLocale!!)
                        )
                    val strInventory = context.resources.getString(R.string.str_shop_inventory) + " : "
                    val inventory = if (item["numberOfStock"].toString().toDouble()
                            .toInt() > 0
                    ) item["numberOfStock"].toString().toDouble().toInt()
                        .numberWithComma() else context.resources.getString(R.string.str_shop_sold_out)
                    binding.tvPrice.text = "$price / $strInventory$inventory"
                } else {
                    // Other currencies truncate the price to an Int before numberWithComma, so a
                    // price of 1234.9 is formatted from 1234.
                    val price =
                        String.format(
                            context.resources.getString(R.string.str_shop_price),
                            item["price"].toString().toDouble().toInt().numberWithComma()
                        )
                    val strInventory = context.resources.getString(R.string.str_shop_inventory) + " : "
                    val inventory =
                        if (item["numberOfStock"].toString().toDouble().toInt() > 0) item["numberOfStock"].toString()
                            .toDouble().toInt().numberWithComma() else context.resources.getString(R.string.str_shop_sold_out)
                    binding.tvPrice.text = "$price / $strInventory$inventory"
                }

                // The same stock rule picks the text colours. Stock above zero uses base0, and
                // zero or less uses baseM2; both are parsed from colour strings in AppOptions.
                if (item["numberOfStock"].toString().toDouble().toInt() > 0) {
                    binding.tvName.setTextColor(Color.parseColor(appOption.base0))
                    binding.tvPrice.setTextColor(Color.parseColor(appOption.base0))
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                        interaction.onShopItemClick(item)
                    }.also { clickDisposables.add(it) }
                } else {
                    binding.tvName.setTextColor(Color.parseColor(appOption.baseM2))
                    binding.tvPrice.setTextColor(Color.parseColor(appOption.baseM2))
                    binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    }.also { clickDisposables.add(it) }
                }
            }
        }
    }

}
