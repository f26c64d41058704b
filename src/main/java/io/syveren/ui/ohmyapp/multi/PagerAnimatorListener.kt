/*
 * Ties a ViewPager2 fake drag to an animator's lifecycle: the drag begins when the animation
 * starts and ends when it finishes.
 */
package io.syveren.ui.ohmyapp.multi

import android.animation.Animator
import androidx.viewpager2.widget.ViewPager2

class PagerAnimatorListener(private val pager: ViewPager2) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        pager.beginFakeDrag()
    }

    override fun onAnimationEnd(animation: Animator) {
        pager.endFakeDrag()
    }

    /**
     * Cancelling also ends the drag, so a stopped animation releases the pager.
     */
    override fun onAnimationCancel(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
