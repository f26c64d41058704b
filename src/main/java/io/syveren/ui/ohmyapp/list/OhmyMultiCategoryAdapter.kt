/*
 * Renders category rows as toggle buttons, any number of which can be checked at once. The checked
 * state lives in the adapter-wide lastCheckedCode list of item codes. Every holder reads that list
 * when binding and edits it when its button is clicked. After each click the whole list is rebound
 * so checks and styles stay in step. Styling comes from the optional style map, split into
 * selected and unselected variants, or otherwise from the app's color options.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyMultiCategoryAdapter(private val context: Context,
                               private val disposable: AutoDisposable,
                               private val originItem: Map<*, *>,
                               private val items: List<Map<*, *>>,
                               private val style: Map<*, *>?,
                               private var interaction: Interaction
                               )
    : RecyclerView.Adapter<OhmyMultiCategoryViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions
    /**
     * Holds the codes of the checked items, compared as strings against each item's "_code". It
     * starts empty, so no row is checked until one is clicked or the list is filled by a caller.
     */
    var lastCheckedCode = Variable<MutableList<String>>(mutableListOf())


    companion object {
        const val TAG = "MainFilterAdapter"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyMultiCategoryViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyMultiCategoryViewHolder<Map<*, *>> {
        return SingleCategoryViewHolder(context, LayoutInflater.from(parent.context)
                .inflate(R.layout.view_single_filter, parent, false)
        )
    }

    inner class SingleCategoryViewHolder(private val context: Context, v: View) : OhmyMultiCategoryViewHolder<Map<*, *>>(v) {
        private val binding = ViewSingleFilterBinding.bind(itemView)
        private var view: View = v
        /**
         * Updated on every bind so the single click handler, created once, always acts on the item
         * the recycled holder currently shows.
         */
        private var boundItem: Map<*, *> = emptyMap<Any?, Any?>()
        private var clickSubscribed = false

        override fun bind(item: Map<*, *>) {
            boundItem = item
            // Checked when the item's code, as text, is in the list; a missing "_code" becomes
            // "null" and matches only a stored "null".
            binding.radioButton.isChecked = lastCheckedCode.value.any { it == item["_code"].toString() }
            binding.radioButton.text = item["_name"].toString()

            if (!style.isNullOrEmpty()) {
                // Pick the selected or unselected style when both are given
                var item: Map<*, *> = style
                // With both variants present, the chosen one is wrapped as {"style": variant};
                // with only one of them, the whole style map goes to setRowStyle unchanged.
                if (item.containsKey("unselected") && item.containsKey("selected")) {
                    if (binding.radioButton.isChecked) item = mapOf<String, Any?>("style" to item["selected"])
                    else                               item = mapOf<String, Any?>("style" to item["unselected"])

                }

                // Requires "unselected" to be a map; when it sets no backgroundColor, the button
                // background is made transparent before setRowStyle runs.
                if (style.containsKey("unselected") &&
                        !(style["unselected"] as Map<*, *>).containsKey("backgroundColor"))
                    binding.radioButton.setBackgroundColor(Color.TRANSPARENT)

                setRowStyle(item, view, "ViewSingleFilterBinding", context)

            } else {

                val normalShape =  GradientDrawable()
                normalShape.setColor(Color.parseColor(appOption.bg))
                normalShape.cornerRadius = dpToPx(16)
                normalShape.setStroke(1, Color.parseColor(appOption.base0))

                val checkedShape = GradientDrawable()
                checkedShape.setColor(Color.parseColor(appOption.bg))
                checkedShape.cornerRadius = dpToPx(16)



                val selector = StateListDrawable()
                // A StateListDrawable uses the first matching entry, so the empty state set must
                // come last or it would match every state; checked rows get the outlined shape.
                selector.addState(intArrayOf(android.R.attr.state_checked), normalShape)
                selector.addState(intArrayOf(), checkedShape)
                binding.radioButton.background = selector
            }

            // Toggle this item's code in the checked list
            if (clickSubscribed) return
            // Keeps a recycled holder from subscribing again on each rebind.
            clickSubscribed = true
            binding.radioButton.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                val item = boundItem
                // Toggles the code in place: with ["a"] checked, clicking "b" gives ["a","b"], and
                // clicking "a" then leaves ["b"].
                if (lastCheckedCode.value.any { it == item["_code"].toString() }) {
                    lastCheckedCode.value.removeIf { it == item["_code"].toString() }
                } else {
                    lastCheckedCode.value.add(item["_code"].toString())
                }
                // The listener is told only when the originating item has a "lego" key, and it
                // receives the current list of codes.
                if (originItem.containsKey("lego")) {
                    interaction.onSearchMultiLegoItemClick(originItem, lastCheckedCode.value)

                }
                // Rebinds every row so check marks and selected/unselected styles reflect the new
                // list.
                notifyDataSetChanged()
            }.addTo(disposable)

        }

    }

}
