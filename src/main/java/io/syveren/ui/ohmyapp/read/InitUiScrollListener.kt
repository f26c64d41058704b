/*
 * Drives the detail screen's scroll reactions: the toolbar title and underline fade in with scroll
 * distance, and reaching the bottom of lyScrollView requests the next page of replies from the
 * activity.
 */
package io.syveren.ui.ohmyapp.read

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class InitUiScrollListener(
    private val activity: OhmyDetailActivity
) : RecyclerView.OnScrollListener(), View.OnScrollChangeListener {


    // Paging

    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Alpha is scrollY times 0.01, so 50 pixels gives 0.5 and 100 gives full opacity.
        activity.binding.toolbar.toolbarTitle.alpha = (scrollY * 0.01).toFloat()
        activity.binding.toolbar.toolbarUnderLine.alpha = (scrollY * 0.01).toFloat()
        // True only at the bottom, where the view can still scroll up but no longer down.
        if(activity.binding.lyScrollView.canScrollVertically(-1) && !activity.binding.lyScrollView.canScrollVertically(1)) {
            try {
                // The custom loader needs isReplyCustom true and a non-empty replyMetaData, and
                // either path runs only while replies exist and isReplyLast is false.
                if(activity.replyMap.isNotEmpty() && !activity.isReplyLast && activity.isReplyCustom == true  && activity.replyMetaData != null && activity.replyMetaData!!.isNotEmpty()) {
                    activity.getListReplyCustomFromServer()
                } else if (activity.replyMap.isNotEmpty() && !activity.isReplyLast) {
                    activity.replyLimit = 15
                    activity.isReplyClear  = false
                    activity.getListReplyFromServer()
                }
            } catch (e: Exception) {
                Log.e("DetailActivity", e.stackTraceToString())
                if(activity.replyMap.isNotEmpty() && !activity.isReplyLast && activity.isReplyCustom == true && activity.replyMetaData != null && activity.replyMetaData!!.isNotEmpty()) {
                    activity.getListReplyCustomFromServer()
                } else if (activity.replyMap.isNotEmpty() && !activity.isReplyLast) {
                    activity.replyLimit = 15
                    activity.isReplyClear  = false
                    activity.getListReplyFromServer()
                }
            }
        }
    }

}
