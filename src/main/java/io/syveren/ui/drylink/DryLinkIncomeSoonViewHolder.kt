/*
 * Binds one income entry, given as a loosely typed map, into a list row showing a name, creation
 * date, time and a formatted amount. Each field is filled inside its own try block, so bad data
 * blanks or defaults only that text, and the amount is set only if the outer block finishes.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewDryLinkIncomeSoonItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dateStrForDot
import io.syveren.utils.numberWithComma

class DryLinkIncomeSoonViewHolder(
    itemView: View,
    private val context: Context,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: Map<*, *>) {
        val itemBinding = ViewDryLinkIncomeSoonItemBinding.bind(itemView)

        try {
            // Visibility is reset on every bind because a recycled holder may have been hidden by
            // an earlier bind.
            itemView.visibility = View.VISIBLE

            try {
                // With a "customer" map the row shows its nickname; without the key it shows a
                // fixed reward label. A missing nickname shows as the text "null", since toString
                // on null gives "null".
                if (item.containsKey("customer")) {
                    val customerMap: Map<*, *> = item["customer"] as Map<*, *>
                    itemBinding.tvName.text = customerMap["nickname"].toString()
                } else {
                    itemBinding.tvName.text = "추천인 리워드"
                }
            } catch(e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
                itemBinding.tvName.text = ""
            }

            try {
                // The "$date" value must be a Double. It is truncated to Long before formatting.
                // If it is missing or has another type, the cast throws and both the date and
                // the time text are cleared.
                itemBinding.tvDate.text = dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "M.dd")
                try {
                    // With "userSubscribe" the time is followed by " | " and the payment name,
                    // e.g. "14.05 | name". Failures here are only logged, so the date set above
                    // stays.
                    if (item.containsKey("userSubscribe")) {
                        itemBinding.tvTime.text = "${dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "HH.mm")} | ${(item["userSubscribe"] as Map<*, *>)["payments"].let { (it as Map<*, *>)["name"] }}"
                    } else {
                        itemBinding.tvTime.text = "${dateStrForDot(((item["_createTime"] as Map<*, *>)["\$date"] as Double).toLong(), "HH.mm")}"
                    }
                } catch(e: Exception) {
                    Log.e("DryLinkAuthActivity", e.stackTraceToString())
                }
            } catch(e: Exception) {
                Log.e("DryLinkAuthActivity", e.stackTraceToString())
                itemBinding.tvDate.text = ""
                itemBinding.tvTime.text = ""
            }
        } catch (e: Exception) {
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            itemView.visibility = View.GONE
            return
        }

        try {
            try {
                // The amount is parsed through its string form, so 12000.0 becomes 12000 before
                // comma formatting, and fractions are dropped. A missing or non-numeric value
                // shows "0원".
                itemBinding.tvPrice.text = numberWithComma(item["incomeAmount"].toString().toDouble().toInt())
            } catch (e: Exception) {
                itemBinding.tvPrice.text = "0원"
            }
        } catch (e: Exception) {
            Log.e("DryLinkAuthActivity", e.stackTraceToString())
            itemView.visibility = View.GONE
        }
    }
}
