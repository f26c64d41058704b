/*
 * Base holder for the adapter's rows; subclasses fill their views from one item of type T in bind.
 */
package io.syveren.ui.ohmyapp.chatgpt

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyChatGPTViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var subscription: Subscription

    abstract fun bind(item: T)

}
