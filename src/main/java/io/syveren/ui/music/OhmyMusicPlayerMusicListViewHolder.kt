/*
 * Base for the music list's row holders: each subclass binds one item of type T to its views.
 */
package io.syveren.ui.music

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.reactivestreams.Subscription

abstract class OhmyMusicPlayerMusicListViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
