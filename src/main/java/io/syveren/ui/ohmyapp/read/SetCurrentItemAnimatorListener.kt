/*
 * Links a ViewPager2 fake drag to an animator's lifetime, so pager drag steps made during the
 * animation have an active drag.
 */
package io.syveren.ui.ohmyapp.read

import android.animation.Animator
import androidx.viewpager2.widget.ViewPager2

class SetCurrentItemAnimatorListener(private val pager : ViewPager2) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        pager.beginFakeDrag()
    }
    override fun onAnimationEnd(animator: Animator) {
        pager.endFakeDrag()
    }
    /**
     * Ending the drag on cancel keeps the pager from staying stuck mid-drag.
     */
    override fun onAnimationCancel(animator: Animator) {
        pager.endFakeDrag()
    }
    override fun onAnimationRepeat(animator: Animator) {
        // nop
    }
}
