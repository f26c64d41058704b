/*
 * Shows one credit card row in a RecyclerView: bind reads the card's name and number from the
 * item's nested "cardData" map into the row's text views. A click on the delete text goes to the
 * Interaction with the item bound most recently. The click subscription is made once in init and
 * added to the shared AutoDisposable, so bind only swaps boundItem and never subscribes again.
 */
package io.syveren.ui.drylink

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.databinding.ViewDryLinkCreditCardItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkCreditCardViewHolder(
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) :
    RecyclerView.ViewHolder(itemView) {
    val binding = ViewDryLinkCreditCardItemBinding.bind(itemView)
    /**
     * Null until the first bind; clicks that arrive before then are ignored.
     */
    private var boundItem: Map<*, *>? = null

    init {
        // One click subscription per holder is added to the shared disposable; it reports the
        // item bound most recently.
        RxView.clicks(binding.tvDeleteCard)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                boundItem?.let { interaction.onDeleteCardItemClick(it) }
            }.addTo(disposable)
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: Map<*, *>) {
        try {
            // Reset on every bind because a recycled holder may have been hidden by an earlier
            // failed bind.
            binding.root.visibility = View.VISIBLE
            // A missing or non-map "cardData", or a non-String name or number, throws here and
            // lands in the catch below.
            val cardData = item["cardData"] as Map<*, *>
            binding.tvCardName.text = cardData["card_name"] as String
            binding.tvCardNumber.text = cardData["card_number"] as String

        } catch (err: Exception) {
            Log.e(DryLinkCreditCardViewHolder::class.java.simpleName, err.toString())
            // Hides the row so it never shows stale text left over from a recycled holder.
            binding.root.visibility = View.GONE
        }

        // Assigned after the try, so it changes whether or not parsing succeeded.
        boundItem = item
    }
}
