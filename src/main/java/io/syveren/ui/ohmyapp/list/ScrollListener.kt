/*
 * Handles scrolling of the fragment's list. It fades the toolbar in and turns pull-to-refresh on
 * only at the top. Reaching the bottom loads the next page unless isLast is set, or collapses the
 * app bar in main search mode. In main search mode it also moves the category tabs to the category
 * header shown first.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ScrollListener(val fragment: OhmyBasicFragment) : RecyclerView.OnScrollListener(),
    View.OnScrollChangeListener {

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        // Alpha rises 0.01 per pixel, so scrollY 50 gives 0.5 and scrollY 100 gives 1.0.
        val alpha = (scrollY * 0.01).toFloat()
        //스크롤중 알파 움직이기
        fragment.binding.toolbar.toolbarTitle.alpha = alpha
        fragment.binding.toolbar.toolbarUnderLine.alpha = alpha

        // canScrollVertically(-1) is false only when the list is at its top.
        when (fragment.binding.rvList.canScrollVertically(-1)) {
            true -> {
                when (fragment.binding.rvList.canScrollVertically(1)) {
                    // In the middle of the list, pulling does not trigger a refresh.
                    true -> fragment.binding.lyRefresh.isEnabled = false
                    false -> {
                        // At the bottom in main search mode the app bar collapses and no page is
                        // loaded.
                        if (fragment.isMainSearch) fragment.binding.appBar.setExpanded(false)
                        else {
                            try {
                                val metaData = fragment.metaData["appMeta"] as Map<*, *>
                                // The list meta comes from the key named by findByMeta, or
                                // listMeta when that is empty.
                                val listMeta = metaData[(fragment.findByMeta.ifEmpty { "listMeta" })] as Map<*, *>

                                if (listMeta["headerIcon"] == "likeFilter") {
                                    if (fragment.binding.cbHeaderBtn.isChecked) {
                                        if (!fragment.isLast) fragment.getListFromServer()
                                    } else {
                                        if (!fragment.isLast) fragment.getListFromServer()
                                    }
                                } else {
                                    if (!fragment.isLast) fragment.getListFromServer()
                                }

                            } catch (e: Exception) {
                                // A missing or mistyped meta map makes the cast throw. The error
                                // is logged and the next page is still requested.
                                Log.e("BasicFragment", e.stackTraceToString())

                                if (!fragment.isLast) fragment.getListFromServer()
                            }
                        }
                    }
                }
            }
            false -> {
                fragment.binding.lyRefresh.isEnabled = true
                // At the top in main search mode the app bar expands and the list returns to the
                // first item.
                if (fragment.isMainSearch) fragment.binding.appBar.setExpanded(true).also { fragment.binding.rvList.scrollToPosition(0) }
            }
        }

        if (fragment.isMainSearch && !fragment.isScrolling) {
            val currentViewPosition = fragment.viewManager.findFirstVisibleItemPosition()
            val currentViewType = fragment.viewAdapter.getItemViewType(currentViewPosition)

            // View type 5 at the first visible position is a category header whose _code selects
            // the tab.
            if (currentViewType == 5) {
                val categoryViewCode = fragment.viewAdapter.getItems(currentViewPosition)["_code"].toString()
                // lastUpdatedCategoryCode stops the same category from updating the tabs again on
                // each scroll event.
                if (categoryViewCode != fragment.lastUpdatedCategoryCode && fragment.mainSearch.isNotEmpty()) {
                    // the main search adapter may not be set yet
                    val mainSearchViewAdapter = try {
                        fragment.mainSearchViewAdapter
                    } catch (e: UninitializedPropertyAccessException) {
                        null
                    }
                    if (mainSearchViewAdapter != null) {
                        mainSearchViewAdapter.updateCategoryUI(categoryViewCode)
                        fragment.lastUpdatedCategoryCode = categoryViewCode
                        // The tab strip then scrolls to the adapter's last checked position.
                        fragment.scrollToCenterPosition(mainSearchViewAdapter.lastCheckedPosition.value)
                    }
                }
            }
        }
    }
}
