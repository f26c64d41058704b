/*
 * Base type for reply image cells: subclasses supply bind(item), and reading subscription before
 * assigning it throws.
 */
package io.syveren.ui.ohmyapp.read

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyReplyImageViewHolder <T>(itemView: View): RecyclerView.ViewHolder(itemView) {
    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
