/*
 * Base RecyclerView holder that subclasses fill through bind; the payload overload ignores its
 * payloads and falls back to the plain bind.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyBasicViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
    open fun bind(item:T,payloads:List<Any>) = bind(item)
}
