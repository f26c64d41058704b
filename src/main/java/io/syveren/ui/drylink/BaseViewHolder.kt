/*
 * Base for RecyclerView holders that bind one item of type T.
 */
package io.syveren.ui.drylink

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class BaseViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
