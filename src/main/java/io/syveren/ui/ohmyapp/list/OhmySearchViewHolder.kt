/*
 * Abstract search-list holder that requires two binds, one plain and one taking a payload list;
 * its subscription is lateinit and throws if read unset.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmySearchViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
    abstract fun bind(item: T, payLoadList: MutableList<Any>)
}
