/*
 * Abstract holder with bind(item) to implement and a lateinit Subscription, which throws
 * UninitializedPropertyAccessException if read before it is set.
 */
package io.syveren.ui.ohmyapp.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyRadioViewHolder<T>(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
