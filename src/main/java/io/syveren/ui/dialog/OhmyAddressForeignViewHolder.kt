/*
 * Base for foreign-address row holders: subclasses draw one item in bind, and subscription must be
 * assigned before it is read.
 */
package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyAddressForeignViewHolder<in T : Any?>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
