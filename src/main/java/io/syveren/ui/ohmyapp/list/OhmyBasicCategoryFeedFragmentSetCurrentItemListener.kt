/*
 * Animator listener that keeps a ViewPager2 in fake-drag mode for the animation's lifetime. It
 * begins on start and ends on end or cancel. Repeats are ignored.
 */
package io.syveren.ui.ohmyapp.list

import android.animation.Animator
import androidx.viewpager2.widget.ViewPager2

class OhmyBasicCategoryFeedFragmentSetCurrentItemListener(private val pager: ViewPager2):Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        pager.beginFakeDrag()
    }

    override fun onAnimationEnd(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationCancel(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
