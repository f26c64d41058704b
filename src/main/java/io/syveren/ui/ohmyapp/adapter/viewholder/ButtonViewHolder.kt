/*
 * Binds a button row from a map whose "lego" entry picks the click behaviour and whose optional
 * "style" entry sets the look. Each bind clears the previous clicks, sets the label, and
 * subscribes a click stream that calls Interaction. It then applies the style and the flex width.
 * The click streams live in bindDisposables, which is itself tied to the shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ButtonViewHolder(
    v: View,
    private val context: Activity,
    private val rowList: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val metaCode: String = "",
    private val metaData: Map<*, *> = mapOf<String, Any?>(),
    private val itemData: Map<*, *> = mapOf<String, Any?>(),
    private val clickable: Boolean = false,
    private val isFlex: Boolean = false,
    private val inputData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: MutableMap<String, Any?> = mutableMapOf(),
) : RowViewHolder<Map<*, *>>(v) {

    private val binding = ViewRowButtonBinding.bind(itemView)
    private var view: View = v
    private val appOption = App.appOptions
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }


    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()
        // The item must carry a "lego" map; a missing or non-map value makes this cast throw.
        val lego = item["lego"] as Map<*, *>
        // The lego "data" text is preferred over the row name, and a null value still renders as
        // the text "null".
        binding.button.text =
            if (lego.containsKey("data")) lego["data"].toString() else item["name"].toString()

        // An "eventFlow" click forwards the event type, the collection name, the optional
        // documentJson map (null when absent) and this row's itemData.
        if (lego["type"] == "eventFlow") {
            binding.button.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe({
                interaction.onEventFlowItemClick(
                    lego["eventType"].toString(),
                    lego["collectionName"].toString(),
                    if (lego.containsKey("documentJson")) lego["documentJson"] as Map<*, *> else null,
                    itemData
                )
            }).let { bindDisposables.add(it) }
        } else if (lego["type"] == "upsert") {
            binding.button.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The flag is parsed with toBoolean, so only "true" in any letter case requests a
                // re-login; any other value passes false.
                if (lego.containsKey("isReLogin"))
                    interaction.onCreateItemClick(inputData, lego["isReLogin"].toString().toBoolean())
                else
                    interaction.onCreateItemClick(inputData)
            }).let { bindDisposables.add(it) }
        } else
            binding.button.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe().let { bindDisposables.add(it) }

        // This subscription replaces the button's click listener set above, so a row with an
        // action runs only its action.
        if (item.containsKey("action")) {
            binding.button.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe({
                // adapterPosition is read when the click happens, so it reflects the row's place
                // in the adapter at that moment.
                interaction.onButtonItemClick(item, adapterPosition, itemData as MutableMap<String, Any>)
            }).let { bindDisposables.add(it) }
        }

        if (item.containsKey("style")) {
            var rowItem = item

            // When both states are present, the choice depends on whether itemData has this row's
            // id as a key, not on the stored value. For example, id "a" with itemData {"a": false}
            // still picks "selected".
            if ((item["style"] as Map<*, *>).containsKey("unselected") && (item["style"] as Map<*, *>).containsKey("selected")) {
                rowItem = if (itemData.containsKey(item["id"]))
                    mapOf("style" to (item["style"] as Map<*, *>)["selected"])
                else
                    mapOf("style" to (item["style"] as Map<*, *>)["unselected"])
                // The label comes from the chosen style's "name", replacing the lego text set
                // earlier.
                binding.button.text = (rowItem["style"] as Map<*, *>)["name"].toString()
            } else
                binding.button.text =
                    if (lego.containsKey("data")) lego["data"].toString() else item["name"].toString()

            setRowStyle(rowItem, view, "ViewRowButtonBinding", context, isFlex)
        }
        // Flex rows shrink to their content, and requestLayout makes the new width take effect.
        if (isFlex) {
            var params = binding.lyConstraint.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.lyConstraint.requestLayout()
        }

    }
}
