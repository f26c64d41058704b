/*
 * Binds one reference-field row of a RecyclerView list, where the value is picked through a tap
 * rather than typed. Each bind first drops the previous row's subscriptions. It then records every
 * text change of the field into the shared inputData map under the row's id and shows the saved
 * reference's display value from itemData. Taps on the row go to interaction.onRefItemClick, and
 * styling, validation registration and flex width come from keys in the row map.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditRefViewHolder constructor(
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
    /**
     * Shared with the caller, who sees this holder's writes through the same map object; keys are
     * the row id as a string.
     */
    private val inputData: MutableMap<String, Any?>
    private val preDocument : MutableMap<String, Any?>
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
    }

    private val binding = ViewRowCrudRefBinding.bind(itemView)

    init {
        view = v
    }

    override fun bind(item: Map<*, *>) {
        // clear() disposes the old row's subscriptions but keeps the composite usable, so a
        // recycled holder stops writing under the previous row's id.
        bindDisposables.clear()
        // RxBinding emits the current text on subscribe and again when the text is set below, so
        // inputData ends up holding whatever is shown, "" included.
        binding.tvRef.textChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                inputData[item["id"].toString()] = binding.tvRef.text.toString()
            }.let { bindDisposables.add(it) }

        // The row map must carry a "lego" map; a missing or non-map value makes this cast throw.
        var lego = item["lego"] as Map<*, *>
        // 저장된 참조 데이터가 있으면 mainKey 값을 표시한다.
        if(itemData.containsKey(item["id"])){
            try{
                val mainKey = lego["mainKey"].toString()
                // Example: mainKey "title" with itemData[id] = {title: "Order 12"} shows "Order
                // 12"; a null or non-map saved entry throws into the catch, which logs it and
                // leaves the text unchanged.
                binding.tvRef.text = (itemData[item["id"]]!! as Map<*, *>)[mainKey].toString()
            }catch (e:Exception){
                Log.e("EditRefViewHolder",e.stackTraceToString())
            }
        } else {
            binding.tvRef.text = ""
        }

        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowCrudRefBinding", context)
        }

        if (item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
        }

        if(isFlex){
            var cp : ViewGroup.LayoutParams = binding.lyRef.layoutParams
            // The layout params are changed in place, so requestLayout is what applies the new
            // width.
            cp.width = (ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.lyRef.requestLayout()
        }

        view.clicks()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // position.
                interaction.onRefItemClick(item , item["id"].toString() , adapterPosition)
            }.let { bindDisposables.add(it) }
    }
}
