// Stand-in for the Channel Talk SDK's internal toast binding (io.channel:plugin-android): builds the toast's
// row (an icon and a title) in code, since the SDK's layout is not here.
package com.zoyi.channel.plugin.android.databinding

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import io.channel.plugin.android.view.base.ChImageView

/**
 * Builds the toast row as a 20 dp icon and a white title on a dark, rounded bar with 12 dp
 * padding; the root joins the parent only when a parent is given and attachToParent is true.
 */
class ChViewBezierToastBinding private constructor(
    private val root: LinearLayout,
    val chIconBezierToast: ChImageView,
    val chTextBezierToastTitle: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChViewBezierToastBinding {
            val context = inflater.context
            val density = context.resources.displayMetrics.density
            val padding = (12 * density).toInt()
            val icon = ChImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams((20 * density).toInt(), (20 * density).toInt()).apply { marginEnd = padding / 2 }
            }
            val title = TextView(context).apply { setTextColor(Color.WHITE) }
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    setColor(Color.argb(0xE6, 0x24, 0x24, 0x24))
                    cornerRadius = 20 * density
                }
                addView(icon)
                addView(title)
            }
            if (parent != null && attachToParent) parent.addView(root)
            return ChViewBezierToastBinding(root, icon, title)
        }
    }
}
