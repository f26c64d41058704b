/*
 * Base for row holders that are filled through bind; subscription is lateinit and throws if read
 * before it is assigned.
 */
package io.syveren.ui.ohmyapp.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class RowViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)

    lateinit var subscription: Subscription
}
