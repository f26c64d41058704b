/*
 * Binds one checkbox row of an editable form. The checked state comes from itemData, or else from
 * earlier input in inputData, and each click writes the new state into inputData under the row's
 * "id". The row's "lego" map supplies the label under "text", while "style" and isFlex adjust the
 * look. Previous subscriptions are dropped at the start of each bind, so a recycled view reports
 * only for the row it now shows.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditCheckBoxViewHolder(v: View,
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
    private val binding = ViewRowCrudCheckBoxBinding.bind(itemView)
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

    override fun bind(item: Map<*, *>) {
        bindDisposables.clear()

        // Every checkbox row must carry a "lego" map; without one the cast throws and the bind
        // fails.
        val lego = item["lego"] as Map<*, *>
        if (itemData.containsKey(item["id"])) {
            try {
                // A stored value that is null or not a Boolean makes the cast throw, and the catch
                // leaves the box unchecked.
                binding.cbCheck.isChecked = itemData[item["id"]] as Boolean
            } catch (e: Exception) {
                binding.cbCheck.isChecked = false
            }
        } else {
            // With no stored value the box shows what this row's clicks entered, else unchecked.
            binding.cbCheck.isChecked = inputData[item["id"].toString()] == true
        }

        if (item.containsKey("style"))
            setRowStyle(item, view, "ViewRowCrudCheckBoxBinding", context)


        if (lego.containsKey("text"))
            binding.cbCheck.text = lego["text"].toString()

        if (isFlex) {
            val layoutParams = binding.lyCheck.layoutParams
            layoutParams.width = LayoutParams.WRAP_CONTENT
            binding.lyCheck.requestLayout()
        }

        (binding.cbCheck.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A CheckBox toggles itself before its click listeners run, so isChecked here
                    // is already the new state. Clicks are the only writes, so an untouched box
                    // adds nothing to inputData.
                    inputData.put(item["id"].toString(), binding.cbCheck.isChecked)
                }).let { bindDisposables.add(it) }


    }
}
