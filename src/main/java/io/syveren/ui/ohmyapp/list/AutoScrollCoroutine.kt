package io.syveren.ui.ohmyapp.list

import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.delay

class AutoScrollCoroutine(
    private val fragment: OhmyBasicFragment,
    private val delayTime: Long,
    private val duration: Long,
    private val viewPager2: ViewPager2,

    ) {
    suspend fun invoke() {
        // Needs two or more banners, and the size check alone already covers empty. A null
        // bannerItem throws.
        if (fragment.bannerViewModel.bannerItem!!.isEmpty() || fragment.bannerViewModel.bannerItem!!.size < 2) return
        if (!fragment.isBannerRun) return
        delay(delayTime + duration)
        while (true) {
            // When currentBannerPositionValue is null, the page does not turn but the loop keeps
            // waiting.
            fragment.bannerViewModel.currentBannerPositionValue?.let {
                val next = it + 1
                // the fragment's setCurrentItem drags the pager to the next page
                fragment.setCurrentItem(viewPager2, next, duration)
                fragment.bannerViewModel.setCurrentBannerPosition(next)
            }

            if (!fragment.isBannerRun) break
            delay(delayTime + duration)
        }
    }

}
