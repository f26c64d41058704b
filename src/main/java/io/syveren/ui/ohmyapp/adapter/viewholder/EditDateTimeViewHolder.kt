/*
 * Shows one date, time or datetime field of an editable form row and reports its stored value
 * through the Interaction callbacks. Each bind releases the previous row's subscriptions first,
 * then subscribes to text changes and clicks for the new item. The value comes from itemData under
 * the item's "id" key and is formatted by the "name" and "format" entries of the item's "lego"
 * map. The same inputData map is written by every row sharing it, keyed by item id.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.dateFormat
import io.syveren.utils.setRowStyle
import io.syveren.utils.stringDateFormat
import io.syveren.utils.timeFormat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditDateTimeViewHolder(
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
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    ) : RowViewHolder<Map<*, *>>(v) {
    private val binding = ViewRowCrudDateBinding.bind(itemView)
    private var view = v
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        // Without this clear, a recycled holder would keep firing callbacks for rows it showed
        // before.
        bindDisposables.clear()
        // RxBinding's textChanges emits the current text on subscribe and again when the text is
        // set below. The handler ignores the emitted text and writes itemData's value, or an empty
        // string when the id has no entry, into inputData.
        val disp = binding.tvDateTime.textChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (itemData.containsKey(item["id"])) {
                inputData[item["id"].toString()] = itemData[item["id"]].toString()
                interaction.onCrudDataChange(item["id"].toString(), itemData[item["id"]].toString())
            } else {
                inputData[item["id"].toString()] = ""
            }
        }.let { bindDisposables.add(it) }

        // Throws if the item has no "lego" entry or it is not a map.
        val lego = item["lego"] as Map<*, *>

        //데이터가 있는 경우
        if (itemData.containsKey(item["id"])) {
            if (lego.containsKey("format")) {
                // For example, lego name "date" with a format sends the raw value and the format
                // to dateFormat. An unknown name shows the raw value unformatted.
                when (lego["name"]) {
                    "datetime" -> binding.tvDateTime.text = stringDateFormat(itemData[item["id"]].toString(), lego["format"].toString())
                    "date" -> binding.tvDateTime.text = dateFormat(itemData[item["id"]].toString(), lego["format"].toString())
                    "time" -> binding.tvDateTime.text = timeFormat(itemData[item["id"]].toString(), lego["format"].toString())
                    else -> binding.tvDateTime.text = itemData[item["id"]].toString()
                }
            } else {
                binding.tvDateTime.text = itemData[item["id"]].toString()
            }
        } else {
            binding.tvDateTime.text = ""
        }
        if (item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
        }

        val dateTimesDispo = binding.tvDateTime.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // adapterPosition is read at click time, so a moved row reports its current position.
            interaction.onDateTimeItemClicked(adapterPosition, item["id"].toString(), lego["name"].toString())
        }.let { bindDisposables.add(it) }

        //row에 style이 있는 경우
        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowCrudDateBinding", context)
        }

        // Flex rows shrink the container to its content instead of keeping the inflated width.
        if (isFlex) {
            val param = binding.lyDateTime.layoutParams
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyDateTime.requestLayout()
        }

    }
}
