/*
 * Loads the next page of an app list row when its horizontal RecyclerView reaches the right end,
 * and reports scroll activity to the adapter's interaction. Before each reload it writes the
 * service request description and adminLimit into the row's own item map. It then passes that map
 * to onSwipeScrollToDataReload, along with the item's filterList when one is stored.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewRowOhmyappListBinding
import kotlin.jvm.internal.Ref

class OhmyAppListScrollListener(
    private val binding: ViewRowOhmyappListBinding,
    private val item: Map<*, *>,
    private val dataList: Ref.ObjectRef<List<Map<*, *>>>,
    private val adminLimit: Int,
    private val adapter: OhmyBasicMultiAdapter,
    private val holder: OhmyBasicMultiAdapter.OhmyAppListViewHolder
) : RecyclerView.OnScrollListener(),
    View.OnScrollChangeListener {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        //오른쪽 끝에 도달했을 경우(스크롤의 끝에 다달았느냐)
        if (binding.rvList.canScrollHorizontally(-1) && !binding.rvList.canScrollHorizontally(1)) {
            // The threshold is size - 1: with recordsTotal 20 and 10 items loaded, 20 > 9, so a
            // reload starts at offset 9.
            if (item["recordsTotal"].toString()
                    .toDouble()
                    .toInt() > dataList.element.size - 1
            ) {
                // The cast writes into the same map the row holds, so the added keys remain in
                // item after this call.
                val mutableItem = item as MutableMap<String, Any?>
                mutableItem["listByMeta"] = mapOf(
                    "options" to mapOf("findByMeta" to "temp"),
                    "metaCode" to "service",
                    "collection" to "service"
                )
                mutableItem["appMeta"] = mapOf(
                    "temp" to mapOf(
                        "order" to listOf(mapOf("method" to "asc", "id" to "title")),
                        "limit" to adminLimit
                    )
                )

                // 만약 filterList 가 있을 경우 리로드 하는 전략.
                if (item.containsKey("filterList")) {
                    // The stored filterList must be a list of maps or this cast throws.
                    adapter.interaction.onSwipeScrollToDataReload(
                        mutableItem,
                        adapter.parentPosition ?: holder.adapterPosition,
                        dataList.element.size - 1,
                        item["filterList"] as List<Map<*, *>>,
                    )
                } else {
                    adapter.interaction.onSwipeScrollToDataReload(
                        mutableItem,
                        adapter.parentPosition ?: holder.adapterPosition,
                        dataList.element.size - 1,
                    )
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Dragging and settling report true; only the idle state reports false.
        adapter.interaction.onChildScroll(newState != RecyclerView.SCROLL_STATE_IDLE)//상위 fragment의 edge scroll 제어하기 위함
    }

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
        //지속적으로 온다.
    }
}
