/*
 * Turns pull-to-refresh on while the list is scrolled to its top, and off while the list can still
 * scroll down.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OhmyMultiBasicFragmentScrollListener(
    private val fragment: OhmyMultiBasicFragment,
) : RecyclerView.OnScrollListener(), View.OnScrollChangeListener {

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (!fragment.binding.rvList.canScrollVertically(-1)) {
            fragment.binding.lyRefresh.isEnabled = true
        } else if (fragment.binding.rvList.canScrollVertically(1)) {
            fragment.binding.lyRefresh.isEnabled = false
        }
    }
}
