/*
 * Base album-row holder: subclasses render items in bind; reading the lateinit subscription before
 * it is assigned throws.
 */
package io.syveren.ui.music

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.reactivestreams.Subscription

abstract class OhmyMusicPlayerAlbumViewHolder<T> (itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
    lateinit var subscription: Subscription
}
