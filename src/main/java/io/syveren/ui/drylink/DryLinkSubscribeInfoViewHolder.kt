/*
 * Shows a subscription product row with its name, monthly count and price, and sends row taps to
 * the Interaction callback along with the bound map. The click subscription is rebuilt on every
 * bind so that it captures the current item. The one from the previous bind is disposed first, and
 * each new one is also registered in the shared AutoDisposable.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.databinding.ViewDryLinkSubscribeInfoItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.numberWithComma
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class DryLinkSubscribeInfoViewHolder (itemView: View, private val context: Context, private val interaction: Interaction, private val disposable: AutoDisposable):
    RecyclerView.ViewHolder(itemView){
    val binding: ViewDryLinkSubscribeInfoItemBinding = ViewDryLinkSubscribeInfoItemBinding.bind(itemView)
    private var clickDisposable: Disposable? = null

    fun bind(item: Map<*, *>) {
        // Without this, a recycled holder would fire the callback for both the old item and the
        // new one.
        clickDisposable?.dispose()
        clickDisposable = null
        try {
            itemView.visibility = View.VISIBLE

            binding.tvProductTitle.text = item["name"] as String
            // dryCount goes through its string form, for example 4.0 becomes "4.0", then 4.0, then
            // 4, and is placed between the surrounding label text.
            binding.tvProductDryCount.text = "월 " + item["dryCount"].toString().toDouble().toInt() + " 회"
            // For example, a price of 15000.0 becomes 15000 before it is passed to numberWithComma
            // and given a suffix.
            binding.tvProductPrice.text = numberWithComma(item["price"].toString().toDouble().toInt()) + "원"

            // This is reached only when all three fields parse. A row whose bind fails is hidden
            // and gets no click handler.
            clickDisposable = RxView.clicks(itemView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    interaction.onDryLinkProductItemClick(item)
                }
            clickDisposable?.addTo(disposable)

        }catch (e: Exception){
            Log.e("DryLinkUserSubscribeFragment", e.stackTraceToString())
            itemView.visibility = View.GONE
        }


    }
}
