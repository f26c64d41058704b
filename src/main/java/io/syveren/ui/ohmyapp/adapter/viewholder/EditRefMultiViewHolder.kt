/*
 * Binds a reference row that shows its chosen references as one comma-separated text and passes
 * taps on the row to Interaction. bind first drops the click subscription of the row bound before.
 * It then fills tvRef from the list in itemData under the row id, applies style and the isFlex
 * width, and subscribes to clicks on the whole row view. bindDisposables is registered with the
 * AutoDisposable, so the last subscription is released along with it.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditRefMultiViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<@JvmSuppressWildcards Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<Any, Any>(),
    private val itemData: Map<*, *> = mapOf<Any, Any>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf()
) :
    RowViewHolder<@JvmSuppressWildcards Map<*, *>>(v) {
    private val binding = ViewRowCrudRefBinding.bind(itemView)
    private var view: View = v
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // A recycled holder would otherwise keep its old subscription, and one tap would also fire
        // for the item it showed before.
        bindDisposables.clear()
        val lego = item["lego"] as Map<*, *>

        // tvRef shows the joined references when itemData has this id, otherwise it is emptied.
        if (itemData.containsKey(item["id"])) {
            try {
                // mainKey names the field shown for each reference; a map without it shows the
                // text "null".
                val mainKey = lego["mainKey"].toString()
                var value = ""
                // For example, [{name: A}, {name: B}] with mainKey "name" gives "A, B"; an empty
                // list gives "".
                for ((index, any) in (itemData[item["id"]] as MutableList<Map<*, *>>).withIndex()) {
                    // Only the last element gets no ", " after it.
                    val colValue = if (index == (itemData[item["id"]] as MutableList<Map<*, *>>).lastIndex) {
                        any[mainKey].toString()
                    } else {
                        any[mainKey].toString() + ", "
                    }
                    value += colValue
                }
                binding.tvRef.text = value
            } catch (e: Exception) {
                // If the stored value is not a list of maps, the error is logged and tvRef keeps
                // its current text.
                Log.e("EditRefMultiViewHolder", e.stackTraceToString())
            }
        } else {
            binding.tvRef.text = ""
        }


        if (item.containsKey("style")) {
            setRowStyle(
                item = item,
                view = view,
                viewBinding = "ViewRowCrudRefBinding",
                context = context
            )
        }
        if (isFlex) {
            binding.lyRef.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyRef.requestLayout()
        }

        // Click events are handled on the main thread. The subscription lasts until the next bind.
        view.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The item and id come from this bind, while adapterPosition is read at the time
                // of the click.
                interaction.onRefMultiItemClick(item, item["id"].toString(), adapterPosition)
            }.let { bindDisposables.add(it) }

    }

}
