/*
 * Base chat-list row holder: subclasses implement bind(item) and may keep one reactive-streams
 * Subscription each.
 */
package io.syveren.ui.ohmyapp.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyChatListViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
