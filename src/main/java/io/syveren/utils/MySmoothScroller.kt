/*
 * A LinearSmoothScroller that scrolls until the target item's top lines up with the list's top,
 * then calls the given callback once the scroll stops.
 */
package io.syveren.utils

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class MySmoothScroller(
	private val recyclerView: RecyclerView,
	private val onScrollFinished: () -> Unit
) : LinearSmoothScroller(recyclerView.context) {

	override fun onStop() {
		super.onStop()
		onScrollFinished() // 스크롤 종료 시 콜백 실행
	}

	/**
	 * This only delegates to the parent. The snap value passed in comes from the preference below.
	 */
	override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
		return super.calculateDyToMakeVisible(view, snapPreference)
	}

	override fun getVerticalSnapPreference(): Int {
		return SNAP_TO_START // 뷰의 시작(상단)에 맞추도록 설정
	}
}
