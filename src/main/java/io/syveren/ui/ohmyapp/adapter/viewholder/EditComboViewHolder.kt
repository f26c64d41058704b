/*
 * Binds one drop-down row of an editable form. The row's "lego" map lists the options under
 * "dataCodes", each with a display name "_name" and a stored code "_code". Each bind gives the
 * spinner a fresh adapter of names and presets it to the code stored in itemData. Every change
 * event then writes the selected option's code into inputData and reports it through interaction.
 * The previous row's subscriptions are cleared first.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ArrayAdapter
import com.jakewharton.rxbinding3.view.changeEvents
import io.syveren.R
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditComboViewHolder(v: View,
                          private val context: Activity,
                          private val rowList: List<Map<*, *>>,
                          private val disposable: AutoDisposable,
                          private val interaction: Interaction,
                          private val cardIndex : Int,
                          private val metaCode: String = "",
                          private val metaData: Map<*,*> = mapOf<String,Any>(),
                          private val itemData: Map<*,*> = mapOf<String,Any>(),
                          private val clickable: Boolean = false,
                          private val isFlex: Boolean = false,
                          private val inputData : MutableMap<String, Any> = mutableMapOf(),
                          private val preDocument : MutableMap<String, Any> = mutableMapOf()) : RowViewHolder<Map<*, *>>(v) {

    private var view: View = v
    private val binding = ViewRowCrudComboBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()


        val lego = item["lego"] as Map<*, *>

        val dataCodes = lego["dataCodes"] as List<Map<*, *>>
        // Spinner positions equal indices in dataCodes, and the listener below relies on this to
        // map a selection back to its code.
        val list = dataCodes.map { it["_name"].toString() }

        val adapter = ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, list)
        binding.spCombo.adapter = adapter

        if (itemData.containsKey(item["id"])) {
            // Matching uses equality, so a stored code must have the same type as "_code". If
            // several entries match, the last one is selected; if none match, the spinner keeps
            // the position the new adapter starts with.
            dataCodes.forEachIndexed { index, dataCode ->
                if (dataCode["_code"] == itemData[item["id"]]) {
                    binding.spCombo.setSelection(index)
                }
            }
        }

        (
            binding.spCombo.changeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Example: with dataCodes [{_name: Red, _code: R}, {_name: Blue, _code: B}]
                    // and Blue picked, position 1 stores "B" under the row's id.
                    inputData.put(item.get("id").toString(), dataCodes[binding.spCombo.selectedItemPosition]["_code"].toString())
                    interaction.onCrudDataChange(item.get("id").toString(), dataCodes[binding.spCombo.selectedItemPosition]["_code"].toString())
                   }).let { bindDisposables.add(it) }

        // Validation is registered on every bind whose item carries it, keyed by the row's id.
        if(item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
        }


        if (isFlex) {
            val layoutParams = binding.lyCombo.layoutParams
            layoutParams.width = LayoutParams.WRAP_CONTENT
            binding.lyCombo.requestLayout()
        }

        if (item.containsKey("style"))
            setRowStyle(item, view, "ViewRowCrudComboBinding", context)

    }
}
