/*
 * Base holder for the option list: the adapter calls bind with each item when RecyclerView binds a
 * row.
 */
package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyShopOptionItemViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
