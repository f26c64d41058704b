/*
 * Requests more items for a horizontal group list when its RecyclerView sits at the right end.
 * Only onScrollChange is implemented. It chooses between a filtered load, aimed at parentPosition
 * when the adapter has one, and an unfiltered load that stops once recordsTotal items are loaded.
 * Both loads pass the current dataList size as the starting offset.
 */
package io.syveren.ui.ohmyapp.multi

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewRecylerviewMultiBinding
import kotlin.jvm.internal.Ref

/**
 * 그룹 목록 리스트 스크롤
 */

class MultiReadScrollListener(
    private val binding: ViewRecylerviewMultiBinding,
    private val filter: Ref.ObjectRef<String>,
    private val filterId: Ref.ObjectRef<String>,
    private val adapter: OhmyBasicMultiAdapter,
    private val item: Map<*, *>,
    private val holder: OhmyBasicMultiAdapter.MultiReadViewHolder,
    private val dataList: Ref.ObjectRef<List<Map<*, *>>>,
): RecyclerView.OnScrollListener(), View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        //오른쪽 끝에 도달했을 경우(스크롤의 끝에 다달았느냐)
        if (binding.rvList.canScrollHorizontally(-1) && !binding.rvList.canScrollHorizontally(1)) {

            // Also requiring canScrollHorizontally(-1) keeps a list that fits without scrolling
            // from triggering a load. Parse and cast failures below are logged, not thrown.
            try {
                // The filtered branch does not compare against recordsTotal.
                if (filter.element.isNotBlank() && filterId.element.isNotBlank()) {
                    // A non-null parentPosition takes the place of this holder's position as the
                    // target row.
                    adapter.parentPosition?.let { parentPos ->
                        adapter.interaction.onLoadData(
                            item,
                            parentPos,
                            dataList.element.size,
                            filter.element,
                            filterId.element
                        )
                    } ?: run {
                        adapter.interaction.onLoadData(
                            item,
                            holder.adapterPosition,
                            dataList.element.size,
                            filter.element,
                            filterId.element
                        )
                    }
                } else {
                    // recordsTotal is parsed through Double, so both 25 and "25.0" give 25; with
                    // 10 loaded, 10 < 25 loads from offset 10. A missing value becomes "null",
                    // fails to parse and lands in the catch.
                    if (dataList.element.size < (item["recordsTotal"].toString().toDouble()).toInt()) {
                        adapter.interaction.onLoadData(
                            item,
                            holder.adapterPosition,
                            dataList.element.size
                        )
                    }
                }

            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

        }
    }
}
