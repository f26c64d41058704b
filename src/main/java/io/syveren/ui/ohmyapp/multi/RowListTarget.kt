package io.syveren.ui.ohmyapp.multi

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Receives a list row's background image. As in the grid row, the bitmap is stored in the style's
 * backgroundImage map under "view", where setRowStyle reads it; a cleared load changes nothing.
 */
class RowListTarget(
    private val holder: OhmyBasicMultiAdapter.RowListViewHolder,
    private val backgroundImage: Map<*, *>
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        (backgroundImage as MutableMap<Any?, Any?>)["view"] = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
