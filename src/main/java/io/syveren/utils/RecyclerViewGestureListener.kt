/*
 * Gesture callbacks that switch whether the RecyclerView's parent may intercept touches: each
 * gesture is claimed on touch-down, then each scroll step decides by its dominant direction.
 */
package io.syveren.utils

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class RecyclerViewGestureListener(
    val recyclerView: RecyclerView,
    private val yBuffer: Int = 10
) : GestureDetector.SimpleOnGestureListener() {

    // Horizontal drags keep the parent from intercepting; clear vertical drags release it.
    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent,
        distanceX: Float, distanceY: Float
    ): Boolean {
        if (abs(distanceX) > abs(distanceY)) {
            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        } else if (abs(distanceY) > yBuffer) {
            // A vertical step must exceed yBuffer pixels. With the default of 10, distanceY 12
            // releases the parent, while distanceY 8 with distanceX 3 changes nothing.
            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onDown(e: MotionEvent): Boolean {
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        return super.onDown(e)
    }
}
