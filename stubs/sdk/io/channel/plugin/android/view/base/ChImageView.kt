// Stand-in for the Channel Talk SDK's internal image view (io.channel:plugin-android): an ImageView tinted by a ColorSpec.
package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatImageView
import io.channel.plugin.android.model.color.ColorSpec

class ChImageView(context: Context) : AppCompatImageView(context) {
    fun setTint(colorSpec: ColorSpec) {
        imageTintList = ColorStateList.valueOf(colorSpec.color)
    }
}
