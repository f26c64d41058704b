/*
 * Base holder for combined-category rows: subclasses implement bind(item); subscription is
 * lateinit and throws if read unassigned.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import org.reactivestreams.Subscription

abstract class OhmySingleCombineCategoryViewHolder<T>(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView){
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
