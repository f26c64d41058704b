/*
 * Base holder for action rows, where each subclass supplies bind to display one item of type T.
 */
package io.syveren.ui.dialog

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyActionViewHolder<T> constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
