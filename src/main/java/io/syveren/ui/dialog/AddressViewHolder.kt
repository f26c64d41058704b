/*
 * Abstract RecyclerView holder for address rows; each subclass fills a row from one item of type
 * T.
 */
package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class AddressViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    lateinit var subscription : Subscription
}
