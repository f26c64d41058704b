/*
 * Feeds the tag maps of one review into a RecyclerView: each row inflates
 * view_dry_link_user_review_tag and hands its map to DryLinkUserReviewTagHolder.bind.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

class DryLinkUserReviewTagAdapter (
    private val context: Activity,
    private val list: List<Map<*, *>>,
    private val interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<DryLinkUserReviewTagHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkUserReviewTagHolder {
        return DryLinkUserReviewTagHolder(
            LayoutInflater.from(context).inflate(
                R.layout.view_dry_link_user_review_tag,
                parent,
                false
            ), context, interaction, disposable
        )
    }
    /**
     * The list is fixed at construction and no change is ever notified, so showing other tags
     * needs a new adapter.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: DryLinkUserReviewTagHolder, position: Int) {
        holder.bind(list[position])
    }
}
