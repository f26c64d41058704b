package io.syveren.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

/**
 * A base RecyclerView.ViewHolder that has a bind method that takes a generic type.
 */
abstract class RefMultiViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Must be assigned before any read, or access throws UninitializedPropertyAccessException.
   */
  lateinit var subscription: Subscription

  abstract fun bind(item: T)
}
