/*
 * Fires the first ClickableSpan found under a finger lift; touches elsewhere get
 * LinkMovementMethod's normal handling.
 */
package io.syveren.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class SelectableTagMovementMethod : LinkMovementMethod() {

    /**
     * Once a span fires, every later event returns true without reaching the superclass until the
     * next down clears this flag.
     */
    private var isSpanClicked = false

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            isSpanClicked = false
        }

        // Picks the span at the character nearest the lift point after removing padding and adding
        // scroll. For example, y 80 with top padding 10 and scrollY 30 gives ny 100.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            val cx = x - widget.totalPaddingLeft
            val cy = y - widget.totalPaddingTop
            val nx = cx + widget.scrollX
            val ny = cy + widget.scrollY

            val layout = widget.layout
            val hOffset = layout.getOffsetForHorizontal(
                layout.getLineForVertical(ny), nx.toFloat()
            )

            val spans = buffer.getSpans(
                hOffset, hOffset, ClickableSpan::class.java
            )
            if (spans.isNotEmpty()) {
                spans[0].onClick(widget)
                isSpanClicked = true
                return true
            }
        }

        return if (isSpanClicked) true else super.onTouchEvent(widget, buffer, event)
    }
}
