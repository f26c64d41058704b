/*
 * Base RecyclerView holder for chat-user rows; each subclass fills its row from one item in bind.
 */
package io.syveren.ui.ohmyapp.chat

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyChatUserViewHolder <T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var subscription: Subscription


    abstract fun bind(item: T)
}
