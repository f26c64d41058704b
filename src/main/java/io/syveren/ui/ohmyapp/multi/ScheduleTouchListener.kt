package io.syveren.ui.ohmyapp.multi

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the screen's list from taking over while the month pager of a calendar row is swiped.
 */
class ScheduleTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_MOVE) {
            rv.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }
}
