/*
 * Runs a suspending loop that moves the banner pager ahead one page every delayTime plus duration
 * milliseconds, while isBannerRun is true and at least two banner items exist.
 */
package io.syveren.ui.ohmyapp.multi

import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay

internal suspend fun OhmyMultiBasicFragment.autoScrollViewPager(
    delayTime: Long,
    duration: Long,
    pager: ViewPager2
) {
    if (bannerViewModel.bannerItem!!.isEmpty()) {
        return
    } else if (bannerViewModel.bannerItem!!.size < 2) {
        return
    }

    if (!isBannerRun) {
        return
    }

    delay(delayTime + duration)
    while (true) {
        val current = bannerViewModel.currentBannerPositionValue
        current?.let {
            // At the last index the pager jumps to index 1 without animation; otherwise it
            // animates forward. In both cases the stored position rises by one.
            if (pager.currentItem == bannerViewModel.bannerItem!!.size - 1) {
                pager.setCurrentItem(1, false)
                bannerViewModel.setCurrentBannerPosition(current + 1)
            } else {
                setCurrentItem(pager, current + 1, duration)
                bannerViewModel.setCurrentBannerPosition(current + 1)
            }
        }

        if (!isBannerRun) {
            return
        }
        delay(delayTime + duration)
    }
}
