/*
 * Base RecyclerView holder that requires a typed bind and carries one late-assigned
 * reactive-streams Subscription.
 */
package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyAddressGoogleMapViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
