/*
 * Binds one address row of an editable form: it shows the row's stored value from itemData in
 * tvAddress, records each text change in inputData and reports it through interaction, and passes
 * clicks on the whole row to interaction along with the row and its current position. The item map
 * supplies the key under "id" and the optional "validation" and "style" entries. Each bind first
 * drops the previous row's subscriptions. It then subscribes to text changes before writing the
 * text, so the text written here already runs the listener.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditAddressViewHolder(v: View,
                            private val context: Activity,
                            private val rowList: List<Map<*, *>>,
                            private val disposable: AutoDisposable,
                            private val interaction: Interaction,
                            private val cardIndex: Int,
                            private val metaCode: String = "",
                            private val metaData: Map<*,*> = mapOf<String,Any>(),
                            private val itemData: Map<*,*> = mapOf<String,Any>(),
                            private val clickable: Boolean = false,
                            private val isFlex: Boolean = false,
                            private val inputData : MutableMap<String, Any> = mutableMapOf(),
                            private val preDocument : MutableMap<String, Any> = mutableMapOf()) : RowViewHolder<Map<*, *>>(v)  {

    private var view: View = v
    private val binding = ViewRowCrudAddressBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        (
                binding.tvAddress.textChanges()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            try {
                                // While itemData holds a map under this id, every text change
                                // stores and reports that same map. A missing or non-map value
                                // makes the cast throw, and the catch below handles it.
                                inputData.put(item["id"].toString(), itemData[item["id"]] as Map<*, *>)
                                interaction.onCrudDataChange(item["id"].toString() , itemData[item["id"]] as Map<*, *>)
                            } catch (e: Exception) {
                                // No address map for this row: store the plain text instead
                                inputData.put(item["id"].toString(), binding.tvAddress.text.toString())
                            }
                        }).let { bindDisposables.add(it) }

        if (itemData.containsKey(item["id"])) {
            try {
                // A stored map shows its "address" entry; a map without that entry shows the text
                // null, since toString is called on a null value.
                binding.tvAddress.text = (itemData[item["id"]] as Map<*, *>)["address"].toString()
                interaction.onCrudDataChange(item["id"].toString(), itemData[item["id"]] as Map<*, *>)
            } catch (e: Exception) {
                // Any stored value that is not a map ends up here and is shown as its string form.
                binding.tvAddress.text = itemData[item["id"]].toString()
            }
        } else {
            // With no stored value the field is cleared, and the text listener above then records
            // the empty text in inputData.
            binding.tvAddress.text = ""
        }

        if(item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
        }

       if (item.containsKey("style"))
            setRowStyle(item, view, "ViewRowCrudAddressBinding", context)

        // Flex rows let the container wrap its content.
        if (isFlex) {
            val layoutParams = binding.lyAddress.layoutParams
            layoutParams.width = LayoutParams.WRAP_CONTENT
            binding.lyAddress.requestLayout()
        }


        (view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // adapterPosition is read when the click happens, not when the row was bound.
                    interaction.onAddressItemClick(item, item["id"].toString(), adapterPosition)
                }).let { bindDisposables.add(it) }

    }
}
