/*
 * Binds a row whose children are shown by an OhmyRefMultiAdapter in a vertical list. The row's
 * refMulti entries describe the children, and their data is the list stored in itemData under the
 * row's id. Row style, a flex size and an optional click action are then applied on each bind.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.list.OhmyRefMultiAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class RefMultiViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = emptyMap<Any, Any>(),
    private val itemData: Map<*, *> = emptyMap<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
) : RowViewHolder<Map<*, *>>(v) {
    private var view: View = v
    private var meta: String = metaCode
    private val binding = ViewRowGridBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        // The row must hold a refMulti list; the cast fails when the key is missing.
        val list = item["refMulti"] as List<Map<*, *>>

        var layoutMgr = LinearLayoutManager(context)

        val adapter = OhmyRefMultiAdapter(
            context,
            metaCode,
            metaData,
            list,
            itemData[item["id"]] as List<Map<*, *>>,
            disposable,
            interaction,
        )
        binding.rvGridList.adapter = adapter
        binding.rvGridList.layoutManager = layoutMgr

        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowGridBinding", context, isFlex)
        }

        // In a flex parent, the row fills the parent's height and wraps its width.
        if (isFlex) {
            binding.lyConstraint.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.lyConstraint.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }

        if (item.containsKey("action")) {
            // Clicks are observed on the main thread and kept in bindDisposables, so a rebind
            // drops this handler before the next row adds its own.
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    interaction.onButtonItemClick(
                        item, adapterPosition,
                        itemData as MutableMap<String, Any>
                    )
                }
                .let { bindDisposables.add(it) }
        }
    }
}
