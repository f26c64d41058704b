/*
 * Scroll listener for the fragment's list. It switches pull-to-refresh on or off by scroll
 * position. When the first visible row is view type 5, it syncs the search category strip to that
 * row's _code.
 */
package io.syveren.ui.ohmyapp.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OhmyBasicCategoryFeedFragmentInitUiScrollListener( private val fragment: OhmyBasicCategoryFeedFragment)
    : RecyclerView.OnScrollListener(), View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        // At the top, refresh is enabled. Mid-list it is disabled. At the bottom, the previous
        // state is kept.
        if (!fragment.binding.rvList.canScrollVertically(-1)) {
            fragment.binding.lyRefresh.isEnabled = true  // 맨 위일 때만 새로고침 활성화
        } else if (fragment.binding.rvList.canScrollVertically(1)) {
            fragment.binding.lyRefresh.isEnabled = false // 스크롤 중에는 새로고침 비활성화
        }

        // While isScrolling is set, header syncing pauses.
        if(fragment.isScrolling) {
            return
        }
        val firstVisibleItemPosition = fragment.viewManager.findFirstVisibleItemPosition()
        val itemViewType = fragment.viewAdapter.getItemViewType(firstVisibleItemPosition)

        if (itemViewType == 5) {
            val items = fragment.viewAdapter.getItems(firstVisibleItemPosition)
            val newCategoryCode = items["_code"].toString()

            // Comparing against lastUpdatedCategoryCode stops the same header from repeating the
            // update and recentring. Nothing happens while mainSearch is empty.
            if (newCategoryCode != fragment.lastUpdatedCategoryCode && fragment.mainSearch.isNotEmpty()) {
                fragment.mainSearchViewAdapter.updateCategoryUI(newCategoryCode)
                fragment.lastUpdatedCategoryCode = newCategoryCode
                fragment.scrollToCenterPosition(fragment.mainSearchViewAdapter.lastCheckedPosition.value)
            }
        }
    }
}
