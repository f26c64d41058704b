package io.syveren.utils

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Page swipe in depth: the page leaving to the left slides away as usual, and the page coming
 * from the right grows out of the background while fading in.
 */
class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.apply {
            when {
                // Off screen on either side.
                position < -1 || position > 1 -> alpha = 0f
                // The current page and the one leaving to the left move normally.
                position <= 0 -> {
                    alpha = 1f
                    translationX = 0f
                    translationZ = 0f
                    scaleX = 1f
                    scaleY = 1f
                }
                // The next page stays in place behind, scaled from 75% up to full size.
                else -> {
                    alpha = 1 - position
                    translationX = width * -position
                    translationZ = -1f
                    val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                    scaleX = scaleFactor
                    scaleY = scaleFactor
                }
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
