/*
 * Tracks the horizontal scroll offset of rvSubFilter for the sub-filter adapter, copying it on
 * every scroll change into a shared IntRef and into the adapter's scrolledX.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewRecylerviewMultiBinding
import kotlin.jvm.internal.Ref

class SubFilterScrollListener(
    private val scrolledX: Ref.IntRef,
    private val binding: ViewRecylerviewMultiBinding,
    private val subFilterViewAdapter: OhmyBasicMultiSubFilterAdapter
): RecyclerView.OnScrollListener(), View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The offset comes from binding.rvSubFilter, not rvFilter, and v and the scroll arguments
        // are ignored.
        scrolledX.element = binding.rvSubFilter.computeHorizontalScrollOffset()
        subFilterViewAdapter.scrolledX.value = binding.rvSubFilter.computeHorizontalScrollOffset()
    }
}
