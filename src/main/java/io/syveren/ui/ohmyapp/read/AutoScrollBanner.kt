/*
 * Advances a ViewPager2 banner one page per delay-plus-duration interval from a suspending loop,
 * storing each new position in bannerViewModel.
 */
package io.syveren.ui.ohmyapp.read

import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.delay

suspend fun OhmyDetailActivity.autoScrollBanner(
    delay: Long,
    duration: Long,
    viewPager2: ViewPager2
) {
    if(bannerViewModel.bannerItem!!.isEmpty()) {
        return
    }
    // A single item leaves no other page to scroll to.
    if(bannerViewModel.bannerItem!!.size < 2) {
        return
    }
    if(!isBannerRun) {
        return
    }
    delay((delay + duration))
    while(true) {
        bannerViewModel.currentBannerPositionValue?.let { position ->
            viewPager2.setCurrentItem(position + 1, duration)
            bannerViewModel.setCurrentBannerPosition(position + 1)
        }
        // The flag is rechecked after each move, so clearing isBannerRun stops the loop after at
        // most one more page change.
        if(!isBannerRun) {
            break
        }
        delay((delay + duration))
    }
}
