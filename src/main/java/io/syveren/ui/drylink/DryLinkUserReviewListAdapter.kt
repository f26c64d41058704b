/*
 * Shows one review map per row: it inflates the review item layout for each holder and hands every
 * holder the same activity, interaction callback and disposable container, so the holder can
 * report clicks and tie its subscriptions to them.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkUserReviewListAdapter(private val context: Activity, private val list: List<Map<*,*>>, private val interaction: Interaction, private val disposable: AutoDisposable) :
    RecyclerView.Adapter<DryLinkUserReviewListHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkUserReviewListHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_dry_link_user_review, parent, false)
        return DryLinkUserReviewListHolder(view, context, interaction, disposable)
    }

    /**
     * The count is read from the list the owner passed in. After changing that list, the owner
     * must call a notify method so the rows match.
     */
    override fun getItemCount(): Int = list.size
    override fun onBindViewHolder(holder: DryLinkUserReviewListHolder, position: Int) {
        holder.bind(list[position])
    }
}
