/*
 * Base holder for the multi-category adapter; subclasses fill the row from one item in bind.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyMultiCategoryViewHolder<T>(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    lateinit var subscription: Subscription

}
