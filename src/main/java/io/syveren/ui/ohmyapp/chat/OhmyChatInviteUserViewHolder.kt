/*
 * Base holder for invite-user rows: subclasses implement bind, and subscription must be assigned
 * before it is read.
 */
package io.syveren.ui.ohmyapp.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyChatInviteUserViewHolder<T>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
