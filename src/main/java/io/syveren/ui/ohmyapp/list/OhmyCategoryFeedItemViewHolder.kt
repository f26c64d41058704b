/*
 * Base holder for category rows; subclasses implement bind, and subscription must be assigned
 * before it is read.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyCategoryFeedItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
