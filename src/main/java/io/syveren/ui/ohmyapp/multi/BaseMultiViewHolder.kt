/*
 * Base for view holders binding one item of type T; the lateinit Subscription throws if read
 * before assignment.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class BaseMultiViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: T)

    lateinit var subscription: Subscription
}
