/*
 * Base holder type for reply rows: subclasses put their row-filling logic in bind, and each holder
 * carries a Subscription slot.
 */
package io.syveren.ui.ohmyapp.read

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyReplyCustomViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
