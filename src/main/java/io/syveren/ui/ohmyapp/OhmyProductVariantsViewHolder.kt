/*
 * Base for product variant row holders; subclasses draw one item of type T in bind.
 */
package io.syveren.ui.ohmyapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyProductVariantsViewHolder<T>(itemView : View) : RecyclerView.ViewHolder(itemView)
{
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
