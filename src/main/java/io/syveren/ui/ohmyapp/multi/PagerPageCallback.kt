/*
 * Keeps a looping ViewPager2 on real pages by jumping off its edge pages when scrolling settles,
 * labeling the counter with pagerItems.size. It also resizes the pager to the selected page's
 * height. onPageSelected records the position in the shared pagerPos, which
 * onPageScrollStateChanged reads once idle.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

// 높이 동적 사이징
class PagerPageCallback(
    private val holder: OhmyBasicMultiAdapter.PagerViewHolder,
    private val pagerPos: Ref.IntRef,
    private val pagerItems: List<Map<*, *>>,
    private val viewPager: ViewPager2,
    private val pagerData: Ref.ObjectRef<List<Map<*, *>>>,
    private val adapter: OhmyBasicMultiAdapter,
    private val options: Map<*, *>,
    private val layoutManager: RecyclerView.LayoutManager?,
    ) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)

        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            holder.binding.tvListSetCnt.text = "${pagerPos.element} / ${pagerItems.size}"
            // The first and last pages are edge copies: with pagerData of 6 pages, idle at 0 jumps
            // to 4 and idle at 5 jumps to 1, without animation.
            if (pagerPos.element == 0) {
                viewPager.setCurrentItem(pagerData.element.size - 2, false)
                holder.binding.tvListSetCnt.text = "${pagerData.element.size - 2} / ${pagerItems.size}"
            } else if (pagerPos.element == pagerData.element.size - 1) {
                viewPager.setCurrentItem(1, false)
                holder.binding.tvListSetCnt.text = "${1} / ${pagerItems.size}"
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        adapter.interaction.onChildScroll(false) // 상위 fragment의 edge scroll 제어

        pagerPos.element = position

        if (options.containsKey("autoReload")) {
            if (options["autoReload"] as Boolean) {
                adapter.interaction.setBannerPosition(position)
            }
        }

        // 높이 동적 사이징
        val currentView = layoutManager?.findViewByPosition(position)
        // findViewByPosition returns null when the page is not laid out, and then no resize
        // happens. post defers measuring until the current layout pass has run.
        currentView?.post {
            // 현재 페이지의 실제 높이를 측정
            currentView.measure(
                View.MeasureSpec.makeMeasureSpec(currentView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Measuring with the exact width and an unspecified height yields the page's natural
            // content height; comparing first skips needless layout requests.
            if(holder.binding.vpListSet.layoutParams.height != currentView.measuredHeight) {
                holder.binding.vpListSet.apply {
                    // Reassigning layoutParams, rather than only changing height, makes the view
                    // request a new layout.
                    layoutParams = holder.binding.vpListSet.layoutParams.apply {
                        height = currentView.measuredHeight
                    }
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffset > 0) { // 상위 fragment의 edge scroll 제어
            adapter.interaction.onChildScroll(true)
        }
    }

}
