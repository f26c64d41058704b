/*
 * Brackets an animation with a fake drag on the pager, ending the drag on finish or cancel.
 */
package io.syveren.ui.ohmyapp.list

import android.animation.Animator

import androidx.viewpager2.widget.ViewPager2

class PagerAnimatorListener(private val vp2: ViewPager2) : Animator.AnimatorListener {
    /**
     * let discards the Boolean result so the override returns Unit.
     */
    override fun onAnimationStart(animation: Animator) = vp2.beginFakeDrag().let { }
    override fun onAnimationEnd(animation: Animator) = vp2.endFakeDrag().let { }
    override fun onAnimationCancel(animation: Animator) = vp2.endFakeDrag().let { }
    override fun onAnimationRepeat(animation: Animator) = Unit
}
