/*
 * Abstract base for this adapter's holders: subclasses render one item in bind; reading
 * subscription before it is set throws.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyRefMultiViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
