/*
 * Binds a spacer row that takes no input. Each bind drops the previous row's subscriptions,
 * applies styling and, for flex layouts, a wrap-content width. Only when the row map has an
 * "action" key does a tap on the row become a call to interaction.onButtonItemClick with the row,
 * its position and the saved itemData.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EmptyViewHolder constructor(
    v: View,
    context: Activity,
    rowList: List<Map<*, *>>,
    disposable: AutoDisposable,
    interaction: Interaction,
    cardIndex: Int,
    metaCode: String = "",
    metaData: Map<*, *> = mapOf<Any, Any>(),
    itemData: Map<*, *> = mapOf<Any, Any>(),
    clickable: Boolean = false,
    isFlex: Boolean = false,
    inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
    preDocument : MutableMap<String, Any?> = mutableMapOf<String, Any?>(),

) : RowViewHolder<Map<*, *>>(v) {
    // 로컬 변수
    private var context: Activity
    private var rowList: List<Map<*, *>>
    private var metaCode: String
    private var disposable: AutoDisposable
    private var interaction: Interaction
    private var cardIndex: Int
    private val metaData: Map<*, *>
    private val itemData: Map<*, *>
    private val clickable: Boolean
    private val isFlex: Boolean
    private val inputData: MutableMap<String, Any?>
    private val preDocument : MutableMap<String, Any?>
    private var meta: String
    private var view: View
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    init {
        this.context = context
        this.rowList = rowList
        this.disposable = disposable
        this.interaction = interaction
        this.cardIndex = cardIndex
        this.metaCode = metaCode
        this.metaData = metaData
        this.itemData = itemData
        this.clickable = clickable
        this.isFlex = isFlex
        this.inputData = inputData
        this.preDocument = preDocument
        meta = metaCode
        view = v
    }

    private val binding = ViewRowMarginBinding.bind(itemView)

    override fun bind(item: Map<*, *>) {
        // Clearing first means a holder recycled from a row with an action stops reporting taps
        // once it shows a row without one.
        bindDisposables.clear()
        val lego = item["lego"] as Map<*, *>
        if (item.containsKey("style")) {
            // Here isFlex is passed on to setRowStyle as well.
            setRowStyle(item, view, "ViewRowMarginBinding", context ,isFlex)
        }

        if(isFlex){
            var cp : ViewGroup.LayoutParams = binding.lyConstraint.layoutParams
            cp.width = (ViewGroup.LayoutParams.WRAP_CONTENT)
            // The params object is edited in place, so requestLayout applies the new width.
            binding.lyConstraint.requestLayout()
        }

        if (item.containsKey("action")) {
            binding.root.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The cast checks only that itemData is a map, so the callee gets the same map
                    // object; adapterPosition is read at tap time, giving the row's current
                    // position.
                    interaction.onButtonItemClick(item,adapterPosition , itemData as MutableMap<String, Any> )
                }.let { bindDisposables.add(it) }
        }
    }
}
