/*
 * Base holder for the image adapter; subclasses fill their views from one item map in bind.
 */
package io.syveren.ui.ohmyapp.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyCrudImageBaseViewHolder<in T>(itemView: View):
    RecyclerView.ViewHolder(itemView){

    lateinit var subscription: Subscription
    abstract fun bind(item: T)
}
