/*
 * Base holder for radio list rows. Each subclass fills its views from one item in bind.
 */
package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class RadioDialogBaseViewHolder<T> (itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var subscription: Subscription

    abstract fun bind(item: T)
}
