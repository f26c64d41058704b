/*
 * Shows a list of reply Documents, inflating view_replay for each row. Every holder it creates
 * shares the same AutoDisposable and Interaction, and each row is filled by the holder's bind.
 */
package io.syveren.ui.ohmyapp.read

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import org.bson.Document

class DetailReplyAdapter constructor(
    private val context: Context,
    private val list: List<Document>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
) : RecyclerView.Adapter<DetailReplyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailReplyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_replay, parent, false)
        return DetailReplyViewHolder(view, disposable, context, interaction)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DetailReplyViewHolder, position: Int) {
        // position indexes the list directly, so the list and its size must match what
        // RecyclerView was last told.
        holder.bind(list[position])
    }
}
