/*
 * Registers as both a RecyclerView scroll listener and a View scroll-change listener. View scroll
 * changes run no code here, and RecyclerView callbacks keep their inherited behaviour.
 */
package io.syveren.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GoogleMapFragmentInitUiListener: RecyclerView.OnScrollListener(), View.OnScrollChangeListener {

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {

    }
}
