package io.syveren.ui.ohmyapp.list

import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay

// 배너 ViewPager 자동 스크롤 코루틴
internal class OhmyBasicCategoryFeedFragmentAutoScrollLambda1( private val fragment: OhmyBasicCategoryFeedFragment,
    private val delayTime: Long, private val duration: Long, private val viewPager2: ViewPager2) {
    suspend operator fun invoke() {
        // 배너 리스트가 비어 있거나 요소가 하나 이하인 경우, 자동 스크롤을 실행하지 않음
        if (fragment.bannerViewModel.bannerItem!!.isEmpty() || fragment.bannerViewModel.bannerItem!!.size < 2) return

        // 배너 자동 스크롤 플래그(isBannerRun)가 켜져 있으면 자동 스크롤을 실행한다.
        while (fragment.isBannerRun) {
            // 지정된 시간 동안 지연 시킨다.
            delay(delayTime + duration)
            // With no current position this tick does nothing, but the loop keeps going.
            fragment.bannerViewModel.currentBannerPositionValue?.let {
                // 현재 위치에서 다음 항목으로 부드럽게 이동하도록 위치를 설정한다.
                fragment.setCurrentItem(viewPager2, it + 1, duration)
                // 현재 배너 위치 업데이트
                fragment.bannerViewModel.setCurrentBannerPosition(it + 1)
            }
        }
    }
}
