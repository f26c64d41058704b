/*
 * Binds one row that nests its own RecyclerView of child rows. The children and their layout come
 * from the first of the keys grid, list, flex or switch that the row map holds. The chosen list
 * feeds a RowAdapter that shares this holder's metadata, item data, disposable and interaction, so
 * children render through the same row machinery. After the adapter and layout manager are set,
 * the row's style and flex width are applied, and an action key wires root clicks back to the
 * interaction.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowAdapter
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class RecursiveViewHolder(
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
    private val binding = ViewRowGridBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // Holders are recycled and rebound, so dropping the previous row's click subscription
        // first keeps a single click from reaching the handlers of every row this holder has
        // shown.
        bindDisposables.clear()
        val list: MutableList<Map<*, *>> = mutableListOf()

        // Defaults to a vertical list; only the grid and flex branches change it, so a row with
        // none of the four keys shows an empty vertical list.
        var layoutMgr = LinearLayoutManager(context)
        var arrangeFlag = isFlex

        if (item.containsKey("grid")) {
            list.addAll(item["grid"] as List<Map<*, *>>)
            // Each line has twelve spans, and each child takes its style col value: col 6 gives
            // two children per line, col 4 gives three, and a child without style or col takes one
            // span. The value is parsed as text to Double first, so "6.0" also becomes 6.
            layoutMgr = GridLayoutManager(context, 12)
            layoutMgr.spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (list[position].containsKey("style") && (list[position]["style"] as Map<*, *>).containsKey("col")) {
                        (list[position]["style"] as Map<*, *>)["col"].toString().toDouble().toInt()
                    } else {
                        1
                    }
                }
            }
        } else if (item.containsKey("list")) {
            list.addAll(item["list"] as List<Map<*, *>>)
        } else if (item.containsKey("flex")) {
            list.addAll(item["flex"] as List<Map<*, *>>)
            // Flex lays the children side by side: the inner list wraps its content, the outer
            // constraint layout fills the parent, and arrangeFlag tells the child adapter it is
            // inside a flex row.
            layoutMgr.orientation = LinearLayoutManager.HORIZONTAL
            binding.rvGridList.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.rvGridList.requestLayout()
            binding.lyConstraint.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.lyConstraint.requestLayout()

            arrangeFlag = true
        }  else if (item.containsKey("switch")) {
            try {
                val condItems = item["switch"] as List<Map<*, *>>

                // switchCondition picks the children from the conditions using this holder's
                // itemData; on any exception the error is logged and the row binds with no
                // children.
                list.addAll(switchCondition(condItems, itemData) as List<Map<*, *>>)
            } catch (e: Exception) {
                Log.e("RecursiveViewHolder", e.stackTraceToString())
            }
        }

        // The flex state passed on is arrangeFlag, which is true for a flex row even when this
        // holder itself is not flex.
        val adapter = RowAdapter(
            context,
            metaCode,
            metaData,
            list,
            itemData,
            disposable,
            interaction,
            cardIndex,
            true,
            arrangeFlag,
            preDocument = preDocument as Map<String, Any>,
        )
        binding.rvGridList.adapter = adapter
        binding.rvGridList.layoutManager = layoutMgr

        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowGridBinding", context, isFlex)
        }
        // Inside a flex parent, a row that is not itself flex shrinks to its content width; this
        // runs after setRowStyle.
        if (isFlex && !item.containsKey("flex")) {
            binding.lyConstraint.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }
        if (item.containsKey("action")) {
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // adapterPosition is read at click time, so it gives the holder's position
                    // when the click happens, not at bind time.
                    interaction.onButtonItemClick(
                        item, adapterPosition,
                        itemData as MutableMap<String, Any>
                    )
                }
                .let { bindDisposables.add(it) }
        }
    }
}
