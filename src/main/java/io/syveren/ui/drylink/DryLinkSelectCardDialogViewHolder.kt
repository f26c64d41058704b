/*
 * Shows one card as a row in a card-selection list and sends taps on the row to the Interaction
 * callback. The click subscription is made once, in init, and it reads currentItem. Because of
 * this, a recycled holder reports whatever item bind stored last. The subscription goes into the
 * shared AutoDisposable passed in. bind marks the selected card with a grey background and a check
 * icon, and hides the row when any field it reads is missing or has the wrong type.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.R
import io.syveren.databinding.ViewDryLinkSelectCreditCardItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkSelectCardDialogViewHolder (itemView: View, private val context: Context, private val interaction: Interaction, private val disposable: AutoDisposable):
    RecyclerView.ViewHolder(itemView){
    val binding: ViewDryLinkSelectCreditCardItemBinding = ViewDryLinkSelectCreditCardItemBinding.bind(itemView)
    /**
     * Stays null until the first bind, so taps before that do nothing.
     */
    private var currentItem: Map<*, *>? = null

    init {
        RxView.clicks(itemView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                currentItem?.let { interaction.onUpdateCardItemClick(it) }
            }.addTo(disposable)
    }

    fun bind(item: Map<*, *>) {
        try {
            // Set back to visible on every bind, because a recycled holder may still be GONE from
            // an earlier failed bind.
            itemView.visibility = View.VISIBLE

            // If cardData is missing or is not a map, this cast throws and the catch hides the
            // row.
            val cardData = item["cardData"] as Map<*, *>    // 카드정보

            // The value goes through its string form, so 1, 1.0 and "1" all give 1; for example
            // 1.0 becomes "1.0", then 1.0, then 1. A null or non-numeric value throws
            // NumberFormatException, which is caught below.
            val cardStatus = item["cardStatus"].toString().toDouble().toInt()
            if (cardStatus == 1) {
                // 선택한 카드 표시
                binding.lyConstraint.background = ContextCompat.getDrawable(context, R.color.LightGray)
                binding.ivCheck.visibility = View.VISIBLE
            } else {
                // 선택안한 카드 표시
                binding.lyConstraint.background = ContextCompat.getDrawable(context, R.color.colorWhite)
                binding.ivCheck.visibility = View.GONE
            }

            // Both fields must be Strings. If either cast throws, the background and check state
            // set above stay on the now-hidden row.
            binding.tvCardName.text = cardData["card_name"] as String
            binding.tvCardNumber.text = cardData["card_number"] as String

        }catch (e: Exception){
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            itemView.visibility = View.GONE
        }


        // This sits after the try, so the click reports this item even when the row was hidden.
        currentItem = item


    }
}
