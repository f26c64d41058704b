/*
 * Base holder whose subclasses fill one row view from a single item of type T in bind.
 */
package io.syveren.ui.ohmyappSample

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class SelectProjectDialogBaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var subscription: Subscription

    abstract fun bind(item: T)
}
