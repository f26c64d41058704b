/*
 * Opens the first URLSpan under a finger lift unless the touch became a long press, and passes
 * unconsumed events to a plain BaseMovementMethod instead of LinkMovementMethod's own handling.
 */
package io.syveren.utils

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView

class SelectableLinkMovementMethod : LinkMovementMethod() {

    /**
     * Set by the detector's long-press callback and cleared on each down, cancel or outside event.
     * While it is true, a lift opens no link.
     */
    private var isLongPressed = false
    private var baseLayout: BaseMovementMethod? = BaseMovementMethod()
    private val gestureDetector = GestureDetector(
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                isLongPressed = true
            }
        }
    )

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> if (!isLongPressed) {
                val x = event.x.toInt()
                val y = event.y.toInt()

                // Maps view coordinates to layout coordinates. For example, touch x 120 with 20 px
                // left padding and 15 px horizontal scroll gives nx 115.
                val cx = x - widget.totalPaddingLeft
                val cy = y - widget.totalPaddingTop
                val nx = cx + widget.scrollX
                val ny = cy + widget.scrollY

                val layout = widget.layout
                val hOffset = layout.getOffsetForHorizontal(
                    layout.getLineForVertical(ny), nx.toFloat()
                )

                val spans = buffer.getSpans(
                    hOffset, hOffset, URLSpan::class.java
                )
                if (spans.isNotEmpty()) {
                    spans[0].onClick(widget)
                    return true
                }
            }

            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> isLongPressed = false
        }

        // Every event not consumed by a link click reaches the detector. If it reports a down as
        // handled, the flag is set so that gesture's lift opens nothing.
        if (gestureDetector.onTouchEvent(event)) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                isLongPressed = true
            }
            return true
        }

        return baseLayout?.onTouchEvent(widget, buffer, event) ?: false
    }
}
