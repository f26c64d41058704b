/*
 * Inflates the review item layout for each row and hands the map at that position to
 * DryLinkUserReviewListViewHolder, passing along the Activity, interaction, disposable and
 * isDesigner flag.
 */
package io.syveren.ui.drylink

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

@Suppress("UNCHECKED_CAST","REDUNDANT_ELSE_IN_WHEN","DEPRECATION")
class DryLinkUserReviewListViewAdapter(private val context:Activity, private val list: List<Map<*, *>>, private val interaction: Interaction, private  val disposable: AutoDisposable, private val isDesigner: Boolean) : RecyclerView.Adapter<DryLinkUserReviewListViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DryLinkUserReviewListViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing false leaves attaching the view to the RecyclerView.
        val v = inflater.inflate(R.layout.view_dry_link_user_review_item, parent, false)
        return DryLinkUserReviewListViewHolder(v, context, interaction, disposable, isDesigner)
    }

    override fun getItemCount(): Int {
        // The count follows the held list, so the caller must notify the adapter when it changes.
        return list.size
    }

    override fun onBindViewHolder(holder: DryLinkUserReviewListViewHolder, position: Int) {
        holder.bind(list[position])
       
    }
}
