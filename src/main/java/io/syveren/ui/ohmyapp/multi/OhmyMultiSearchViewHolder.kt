/*
 * Base view holder for search rows that binds one T item and declares a lateinit Reactive Streams
 * subscription.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyMultiSearchViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

    lateinit var subscription: Subscription
}
