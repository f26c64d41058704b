/*
 * Base holder for these filter rows. Subclasses implement bind to show one item of type T in
 * itemView.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyBasicMultiSingleFilterBaseViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription

    abstract fun bind(item: T)
}
