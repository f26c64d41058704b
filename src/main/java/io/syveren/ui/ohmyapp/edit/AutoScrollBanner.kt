/*
 * Advances a ViewPager2 banner one page per step while the activity's isBannerRun flag is true,
 * and stores each new position in bannerViewModel; banners with fewer than two items never scroll.
 */
package io.syveren.ui.ohmyapp.edit

import androidx.viewpager2.widget.ViewPager2

suspend fun autoScrollBanner(
    activity: OhmyCrudActivity,
    delayTime: Long,
    duration: Long,
    viewPager2: ViewPager2
) {
    if (activity.bannerViewModel.bannerItem!!.isEmpty()) {
        return
    }
    if (activity.bannerViewModel.bannerItem!!.size < 2) {
        return
    }
    if (activity.isBannerRun) {
        // With delayTime 3000 and duration 500, each step comes 3500 ms after the last, and the
        // position grows without wrapping.
        kotlinx.coroutines.delay(delayTime + duration)
        do {
            activity.bannerViewModel.currentBannerPositionValue?.let {
                val nextItem = it + 1
                activity.setCurrentItem(viewPager2, nextItem, duration)
                activity.bannerViewModel.setCurrentBannerPosition(nextItem)
            }
            // The flag is checked after each step, so clearing it stops the loop before the next
            // wait.
            if (!activity.isBannerRun) break
            kotlinx.coroutines.delay(delayTime + duration)
        } while (true)
    }
}
