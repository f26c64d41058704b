/*
 * Brackets an animation with a ViewPager2 fake drag: it begins when the animation starts and ends
 * on either end or cancel.
 */
package io.syveren.ui.ohmyapp.edit

import android.animation.Animator

import androidx.viewpager2.widget.ViewPager2

class OhmyCrudPagerAnimatorListener(private val pager: ViewPager2) : Animator.AnimatorListener {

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
