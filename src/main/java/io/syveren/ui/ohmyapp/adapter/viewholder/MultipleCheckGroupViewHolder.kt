/*
 * Binds a row of checkboxes. It resolves the option list either through dataReturn for a dotted id
 * or directly from itemData, hands the list to OhmyCheckBoxAdapter, and lays the items out in
 * wrapping rows with a flexbox manager. If resolving fails, the whole row view is hidden, but
 * style, flex width and the click action are still applied afterward. The click subscription sits
 * in bindDisposables, which is cleared on each bind, so a recycled holder cannot fire the previous
 * row's action.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.ui.ohmyapp.list.OhmyCheckBoxAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MultipleCheckGroupViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any>(),
    private val itemData: Map<*, *> = mapOf<String, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: Map<String, Any> = mutableMapOf(),
    private val preDocument: Map<String, Any> = mutableMapOf(),
) : RowViewHolder<Map<*, *>>(v) {

    private val binding = ViewRowCheckBoxGroupBinding.bind(itemView)
    private var meta = metaCode
    private var view = v
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        // This read sits outside the try block. A missing or non-map "lego" yields null
        // instead of throwing out of bind.
        val lego = item["lego"] as? Map<*, *>
        // A fresh layout manager is built on each bind, since a LayoutManager instance cannot be
        // attached to more than one RecyclerView.
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            // 아이템들이 가로로 배치되고 줄바꿈되도록 설정
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }

        try {
            view.visibility = View.VISIBLE

            // An id containing a dot, such as "a.b", goes through dataReturn. A plain id such as
            // "options" reads itemData["options"] directly.
            val value = if (item["id"].toString().contains(".")) {
                // The result must be a list of maps; anything else throws and the row is hidden.
                val linkableMap = dataReturn(itemData, item["id"].toString(), false, preDocument, inputData) as List<Map<*, *>>
                linkableMap
            } else {
                val ajsonArray = itemData[item["id"]] as List<Map<*, *>>
                ajsonArray
            }

            // The new adapter replaces whatever list the recycled RecyclerView showed before.
            val adapter = OhmyCheckBoxAdapter(context, disposable, value, interaction, clickable, itemData, metaData, item, metaCode, cardIndex)
            with(binding.rvList) {
                this.adapter = adapter
                layoutManager = flexboxLayoutManager
            }
        } catch (e: Exception) {
            // Unlike the map holder, this hides the entire row view, not just its list.
            view.visibility = View.GONE
            Log.e("MultipleCheckGroupViewHolder", e.stackTraceToString())
        }

        // This sits outside the try block, so an exception from setRowStyle propagates out of
        // bind.
        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowCheckBoxGroupBinding", context, isFlex)
        }
        if (isFlex) {
            binding.lyConstraint.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // Changing layoutParams fields in place does not trigger a relayout by itself, so one
            // is requested here.
            binding.lyConstraint.requestLayout()
        }
        // Only rows with an "action" key listen for clicks on the root.
        if (item.containsKey("action")) {
            binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // adapterPosition is read when the click happens, not when the row was bound.
                    interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
                }.let { bindDisposables.add(it) }
        }
    }
}
