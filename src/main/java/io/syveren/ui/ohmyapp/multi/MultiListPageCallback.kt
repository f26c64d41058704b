/*
 * Runs a looping list carousel in a ViewPager2 whose pagerData has one extra page at each end
 * around the real items in dataList. When scrolling settles, this callback jumps off those edge
 * pages onto the matching real pages. Each selection stores the page in the shared pagerPos, which
 * the idle handler then reads. It may report the page as the banner position, forwards the item's
 * chain "send" entries, and resubscribes to the adapter's timeLoop stream.
 */
package io.syveren.ui.ohmyapp.multi

import androidx.viewpager2.widget.ViewPager2
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class MultiListPageCallback(
    private val binding: ViewRecylerviewMultiBinding,
    private val pagerPos: Ref.IntRef,
    private val dataList: Ref.ObjectRef<List<Map<*, *>>>,
    private val pager: ViewPager2,
    private val pagerData: Ref.ObjectRef<List<Map<*, *>>>,
    private val adapter: OhmyBasicMultiAdapter,
    private val option: Map<*, *>,
    private val chain: Ref.ObjectRef<Map<String, Any>>,
    private val autoYoutubeChange: Ref.BooleanRef,
    private val item: Map<*, *>,
    private val holder: OhmyBasicMultiAdapter.MultiListViewHolder
) : ViewPager2.OnPageChangeCallback() {
    /**
     * The single live timeLoop subscription; null until the first page is selected.
     */
    private var timeLoopDisposable: Disposable? = null

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)

        /**
         * 무한 롤링하기 위한 셋팅
         * 현재 배우 가면 다음의 첫번째 아이템과 같기 때문에 아래와 같이 처리
         */
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // Real items sit at positions 1..n, so the page position also serves as the 1-based
            // counter; the two edge positions are corrected below.
            binding.tvListSetCnt.text = "${pagerPos.element} / ${dataList.element.size}"
            if (pagerPos.element == 0) {
                // Position 0 mirrors the last real item: with 3 items pagerData has 5 pages, so
                // idle at 0 jumps without animation to 3 and the label reads "3 / 3". The jump
                // selects a page again, so onPageSelected updates pagerPos.
                pager.setCurrentItem(pagerData.element.size - 2, false)
                binding.tvListSetCnt.text = "${pagerData.element.size - 2} / ${dataList.element.size}"
            } else if (pagerPos.element == pagerData.element.size - 1) {
                // The last page mirrors the first real item, so it jumps back to page 1.
                pager.setCurrentItem(1, false)
                binding.tvListSetCnt.text = "${1} / ${dataList.element.size}"
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        adapter.interaction.onChildScroll(false)//상위 fragment의 edge scroll 제어하기 위함

        pagerPos.element = position

        if (option.containsKey("autoReload") ) {
            // The value must be a Boolean or this cast throws.
            if (option["autoReload"] as Boolean) {
                adapter.interaction.setBannerPosition(position)
            }
        }

        if (chain.element.isNotEmpty()) {
            if (chain.element.containsKey("send")) {
                // The flag skips exactly one dispatch and is then cleared, so the next selection
                // sends again.
                if(autoYoutubeChange.element) {
                    autoYoutubeChange.element = false
                } else {
                    ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach {
                        (it as Map<String, Any>).apply {
                            // The last argument maps pager position to dataList index: with 3
                            // items, position 1 gives 0, position 0 gives 2 and position 4 gives
                            // 0. An empty dataList would make the modulo throw.
                            adapter.interaction.onChain(
                                item,
                                this,
                                holder.adapterPosition,
                                dataList.element,
                                (position - 1 + dataList.element.size) % dataList.element.size
                            )
                        }
                    }
                }


            }
        }

        // Each selection replaces the previous subscription to timeLoop.
        timeLoopDisposable?.dispose()
        adapter.timeLoop.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isTrue ->
                if (isTrue) {
                    // The lambda captures this selection's position, which is why the older
                    // subscription is disposed first; otherwise it would keep writing a stale
                    // index.
                    adapter.timeLoopPosition.set((position - 1 + dataList.element.size) % dataList.element.size)
                }
            }
            .also { timeLoopDisposable = it }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positionOffset > 0) { //상위 fragment의 edge scroll 제어하기 위함
            // Any partial offset reports a child scroll; the next onPageSelected reports false
            // again.
            adapter.interaction.onChildScroll(true)
        }
    }
}
