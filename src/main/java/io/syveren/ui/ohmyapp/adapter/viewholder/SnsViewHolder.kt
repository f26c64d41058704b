/*
 * Shows one row's "lego" items in a horizontal list driven by OhmySnsItemAdapter. It applies the
 * row's optional style and flex width. When the row has an "action", taps on the whole row go to
 * the shared Interaction. Each bind clears the previous bind's subscriptions before subscribing
 * again, and that subscription group is itself registered with the shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowSnsListBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.list.OhmySnsItemAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SnsViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any?> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf()
) : RowViewHolder<Map<*, *>>(v) {
    private val binding: ViewRowSnsListBinding = ViewRowSnsListBinding.bind(itemView)
    private var view: View = v
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }


    override fun bind(item: Map<*, *>) {
        // Clearing first stops a recycled holder from still sending clicks for the row it showed
        // before.
        bindDisposables.clear()
        // These casts throw if "lego" or its "items" is missing or has another type, so every
        // bound row must carry both.
        val lego = item["lego"] as Map<*, *>
        val snsListItem = lego["items"] as List<Map<*, *>>
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL

        // A new adapter is built on every bind. It gets the shared AutoDisposable, not
        // bindDisposables.
        val adapter: OhmySnsItemAdapter = OhmySnsItemAdapter(
            context, metaData, snsListItem, itemData, metaCode, disposable, interaction, cardIndex
        )
        binding.rvSns.adapter = adapter
        binding.rvSns.layoutManager = layoutManager
        adapter.notifyDataSetChanged()
        if(item.containsKey("style")){
            setRowStyle(item, view, "ViewRowSnsListBinding" , context, isFlex)
        }
        // A flex row's layout shrinks to fit its content, and requestLayout applies the new width.
        if(isFlex){
            binding.lyConstraint.layoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }
        if(item.containsKey("action")){
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // adapterPosition is read when the click happens, not when the row is bound.
                interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
            }.let { bindDisposables.add(it) }
        }
    }
}
