/*
 * Smoothly scrolls a RecyclerView so that the target item ends up centred when the list scrolls
 * horizontally, at a slower per-pixel speed.
 */
package io.syveren.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * The result is milliseconds per pixel. At 480 dpi this gives 150/480 ≈ 0.31 ms, so 1000 px
     * takes about 312 ms.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 150f / displayMetrics.densityDpi
    }

    override fun calculateDxToMakeVisible(view: View?, snapPreference: Int): Int {
        // With no attached layout manager, no scroll distance is computed.
        val layoutManager = layoutManager ?: return 0
        if (layoutManager.canScrollHorizontally()) {
            // Midway between the start and end snap positions centres the view
            val startDx = super.calculateDxToMakeVisible(view, SNAP_TO_START)
            val endDx = super.calculateDxToMakeVisible(view, SNAP_TO_END)
            // Example: startDx = -100 and endDx = 300 give movement 400, so the result is -100 +
            // 200 = 100, halfway between both snaps.
            val movement = endDx - startDx
            return startDx + movement / 2
        }
        return super.calculateDxToMakeVisible(view, snapPreference)
    }

    /**
     * Horizontal layouts ignore the preference in favour of the midpoint computed above.
     */
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
