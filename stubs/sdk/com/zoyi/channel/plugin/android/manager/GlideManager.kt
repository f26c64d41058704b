// Stand-in for the Channel Talk SDK's internal image loader (io.channel:plugin-android): a thin wrapper over Glide.
package com.zoyi.channel.plugin.android.manager

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy

object GlideManager {
    fun with(context: Context) = Requests(Glide.with(context))

    class Requests internal constructor(private val manager: RequestManager) {
        fun load(url: String) = Request(manager.load(url))
    }

    class Request internal constructor(private val builder: RequestBuilder<Drawable>) {
        fun centerCrop() = Request(builder.centerCrop())
        fun dontAnimate() = Request(builder.dontAnimate())

        /** Caches the original download rather than resized copies. */
        fun cacheOrigin() = Request(builder.diskCacheStrategy(DiskCacheStrategy.DATA))

        fun into(view: ImageView) {
            builder.into(view)
        }
    }
}
