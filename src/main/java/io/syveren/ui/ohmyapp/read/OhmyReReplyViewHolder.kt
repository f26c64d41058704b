/*
 * Base RecyclerView holder that binds one T per row and gives subclasses a lateinit subscription
 * slot.
 */
package io.syveren.ui.ohmyapp.read

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyReReplyViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
  lateinit var subscription: Subscription
  abstract fun bind(item: T)
}
