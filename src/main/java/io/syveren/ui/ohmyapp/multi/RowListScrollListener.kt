package io.syveren.ui.ohmyapp.multi

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the host while a swipe row is being dragged, so the parent screen's edge scroll stays out
 * of the way.
 */
class RowListScrollListener(private val adapter: OhmyBasicMultiAdapter) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        adapter.interaction.onChildScroll(newState != RecyclerView.SCROLL_STATE_IDLE)//상위 fragment의 edge scroll 제어하기 위함
    }
}
