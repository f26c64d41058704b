/*
 * Wraps child views in a FrameLayout that calls an optional OnMapTouchListener when a touch goes
 * down or lifts, then dispatches the event unchanged.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import io.syveren.utils.OnMapTouchListener

class TouchableWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val onTouchListener: OnMapTouchListener? = null
) : FrameLayout(context, attrs, defStyleAttr) {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchListener?.onTouch()
            MotionEvent.ACTION_UP -> onTouchListener?.onTouch()
        }
        // The listener never consumes events, so children still receive every one.
        return super.dispatchTouchEvent(event)
    }
}
