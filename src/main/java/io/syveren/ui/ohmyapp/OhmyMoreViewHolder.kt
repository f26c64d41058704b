package io.syveren.ui.ohmyapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

/**
 * List ViewHolder 추상 클래스
 * @param T
 * @param itemView
 */
abstract class OhmyMoreViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var subscription: Subscription
}
