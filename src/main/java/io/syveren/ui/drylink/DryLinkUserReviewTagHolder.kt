/*
 * View holder for one review tag row: it binds the `ViewDryLinkUserReviewTagBinding` layout, shows
 * the item's `_name` value and sends the whole item map to the shared `Interaction` on a row tap.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.syveren.databinding.ViewDryLinkUserReviewTagBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkUserReviewTagHolder(itemView: View, private val context: Activity
    , private val interaction: Interaction, private val disposable: AutoDisposable) : RecyclerView.ViewHolder(itemView)
{
    val binding: ViewDryLinkUserReviewTagBinding = ViewDryLinkUserReviewTagBinding.bind(itemView)
    fun bind(item: Map<*, *>) {

        // `toString()` is called on the raw map value, so a missing `_name` key shows the text
        // "null" rather than failing.
        binding.tvTag.text = item["_name"].toString()

        itemView.setOnClickListener { interaction.onDryLinkDesignerReviewItemClick(item) }

    }
}
