// Stand-in for the Channel Talk SDK's internal base view (io.channel:plugin-android): a FrameLayout that creates
// its view binding once, through initBinding(), when it is constructed.
package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

abstract class BaseView<B : ViewBinding>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    @Suppress("LeakingThis")
    val binding: B = initBinding()

    abstract fun initBinding(): B
}
