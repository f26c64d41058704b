// Stand-in for the Channel Talk SDK's internal helpers (io.channel:plugin-android).
package com.zoyi.channel.plugin.android.util

import android.content.Context

object Utils {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
