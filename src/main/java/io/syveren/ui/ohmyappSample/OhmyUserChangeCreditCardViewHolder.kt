/*
 * Fills one card row from a server map and sends its taps to the Interaction passed in. Its
 * CompositeDisposable is added to the activity's disposable when the holder is built. bind clears
 * that container before it subscribes again, so a recycled holder reports taps only for the item
 * it last bound.
 */
package io.syveren.ui.ohmyappSample

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewOhmyUserChangeCreateCardBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OhmyUserChangeCreditCardViewHolder(
    itemView: View,
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {

    val binding = ViewOhmyUserChangeCreateCardBinding.bind(itemView)

    /**
     * clear() in bind disposes the subscriptions it holds but keeps the container usable for the
     * next bind.
     */
    private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }

    /**
     * Runs on every (re)bind. Each call replaces this holder's click subscriptions.
     */
    fun bind(item: Map<*, *>) {
        val appOptions = App.appOptions
        binding.tvOwner.text = context.resources.getString(R.string.str_owner_card)
        binding.tvDelete.text = context.resources.getString(R.string.str_delete)
        val shape = GradientDrawable()
        // appOptions.main must be a colour string that Color.parseColor accepts; cornerRadius is
        // in pixels.
        shape.setColor(Color.parseColor(appOptions.main))
        shape.cornerRadius = 5f //radious
        binding.tvOwner.background = shape

        // The owner label is hidden on every bind and shown only when cardData exists and
        // cardStatus equals the String "1"; a numeric 1 does not pass the == check.
        binding.tvOwner.visibility = View.GONE
        if (item.containsKey("cardData")) {
            // The cast throws if cardData holds something other than a map; the name and number
            // are set only for keys that are present.
            val cardData = item["cardData"] as Map<*, *>
            if (cardData.containsKey("card_name")) {
                binding.tvCardName.text = cardData["card_name"].toString()
            }
            if (cardData.containsKey("card_number")) {
                binding.tvCardNumber.text = cardData["card_number"].toString()
            }
            if (item.containsKey("cardStatus")) {
                if (item["cardStatus"] == "1") { //대표카드
                    binding.tvOwner.visibility = View.VISIBLE
                }
            }
        }
        clickDisposables.clear()
        // Taps on the card area, number, name or owner label all call onChangeOwnerCard with this
        // item; only tvDelete calls onDeleteCard.
        listOf(
            binding.lyCard,
            binding.tvCardNumber,
            binding.tvCardName,
            binding.tvOwner
        ).forEach {
            RxView.clicks(it).observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onChangeOwnerCard(item)
            }.let { d -> clickDisposables.add(d) }
        }
        RxView.clicks(binding.tvDelete)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                //카드삭제
                interaction.onDeleteCard(item)
            }.let { d -> clickDisposables.add(d) }
    }
}
