/*
 * Base holder for single-category rows: subclasses supply bind(item); reading the lateinit
 * subscription before assignment throws.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import org.reactivestreams.Subscription

abstract class OhmySingleCategoryViewHolder<T>(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView){
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
