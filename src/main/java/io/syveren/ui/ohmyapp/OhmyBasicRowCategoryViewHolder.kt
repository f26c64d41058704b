/*
 * Base row holder for categories: subclasses bind one item of type T and keep a reactive-streams
 * subscription.
 */
package io.syveren.ui.ohmyapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyBasicRowCategoryViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

	lateinit var subscription : Subscription

	abstract fun bind(item: T)
}
