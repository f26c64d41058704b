/*
 * Shows a list of checkbox rows built from maps. Each row is labelled from "_name", is pre-checked
 * when its "_code" matches an entry in the checked list, and reports changes through Interaction.
 * The adapter hands its constructor values and the current maxCount to each ViewHolder when it is
 * created. bind then sets the check mark look for vertical rows, restores the checked state,
 * replaces the row's single click subscription and applies the selected or unselected style from
 * legoItem["style"]. Because holders copy maxCount at creation, it must be set before the
 * RecyclerView creates them.
 */
package io.syveren.ui.ohmyapp.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable

class OhmyCrudCheckBoxAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*, *>>,
    private var interaction: Interaction,
    private var itemId: String,
    private var checkedItemList: List<Map<*, *>>?,
    private val legoItem: Map<*, *>,
    private val parentPosition: Int,
    private val isVertical: Boolean,

) : RecyclerView.Adapter<OhmyCrudCheckBoxAdapter.ViewHolder>() {

    /**
     * Copied into each ViewHolder in onCreateViewHolder, so a change after holders exist does not
     * reach them. A value of 0 or less selects the callback form without a count or position.
     */
    var maxCount = 0
    // Setter form the multi rows call; JVM name set apart from the property's own.
    @JvmName("maxCountTo") fun setMaxCount(maxCount: Int) { this.maxCount = maxCount }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.view_row_crud_check_box_group_item, parent, false)
        return ViewHolder(
            context,
            disposable,
            interaction,
            itemId,
            checkedItemList,
            maxCount,
            itemView,
            legoItem,
            parentPosition,
            isVertical
        )
    }

    class ViewHolder(
        private val context: Context,
        private val disposable: AutoDisposable,
        private val interaction: Interaction,
        private val itemId: String,
        private val checkedItemList: List<Map<*, *>>?,
        private val maxCount: Int,
        v: View,
        private val legoItem: Map<*, *>,
        private val parentPosition: Int,
        private val isVertical: Boolean
    ) : RecyclerView.ViewHolder(v) {
        private val binding = ViewRowCrudCheckBoxGroupItemBinding.bind(itemView)
        private var view = v
        private val appOption = App.appOptions
        /**
         * Added to the shared AutoDisposable so the click subscription ends with it; each set
         * disposes the previous subscription, so a recycled holder keeps only one.
         */
        private val clickDisposable = SerialDisposable().also { it.addTo(disposable) }

        @SuppressLint("CheckResult", "SetTextI18n")
        fun bind(item: Map<*, *>) {
            if (isVertical) {
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(Color.parseColor(appOption.base0), Color.parseColor(appOption.baseM2))
                )
                // Checked state takes base0 and every other state baseM2. parseColor throws on a
                // colour string it cannot parse.
                binding.cbItem!!.buttonTintList = colorStateList
                binding.cbItem!!.setButtonDrawable(R.drawable.checkbox_button)
            }
            if (isVertical) {
                // isButton is read only when present; without it the tint set just above stays.
                // false swaps in an empty StateListDrawable.
                if ((legoItem["lego"] as Map<*, *>).containsKey("isButton")) {
                    val isButton = (legoItem["lego"] as Map<*, *>)["isButton"] as Boolean
                    if (isButton) {
                        val colorStateList = ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                            intArrayOf(Color.parseColor(appOption.base0), Color.parseColor(appOption.baseM2))
                        )
                        binding.cbItem!!.buttonTintList = colorStateList
                        binding.cbItem!!.setButtonDrawable(R.drawable.checkbox_button)
                    } else {
                        // Hide the check mark entirely
                        binding.cbItem!!.buttonDrawable = StateListDrawable()
                    }
                }

            }
            // Pre-check items that are already selected and report them
            binding.cbItem!!.isChecked = false
            // Checked is reset to false first because holders are recycled. Every matching entry
            // fires the true callback again on each bind, so a rebind reports the row again and a
            // duplicated code reports it twice.
            if (!checkedItemList.isNullOrEmpty()) {
                for (item2 in checkedItemList) {
                    if (item["_code"] == item2["_code"]) {
                        binding.cbItem!!.isChecked = true
                        interaction.onCheckBoxItemClick(item, itemId, true)
                    }
                }
            }
            binding.cbItem!!.text = "${item["_name"]}"
            var styleItem: Map<*, *>
            // Disposing a click subscription clears the view's click listener, so the old one goes
            // before the new one is made.
            clickDisposable.set(null)
            // CheckBox toggles itself before click listeners run, so isChecked inside the
            // subscriber already holds the new state.
            clickDisposable.set(binding.cbItem!!.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (binding.cbItem!!.isChecked) {
                    // If the "style" key is missing, no row style is applied on click, as with
                    // the guarded initial styling below.
                    styleItem = mapOf(
                        "style" to (legoItem["style"] as? Map<*, *>)?.get("selected")
                    )

                    // With a positive limit the callback also gets maxCount, parentPosition and
                    // legoItem. For example, maxCount 3 takes this branch, while 0 takes the
                    // shorter form.
                    if (maxCount > 0) {
                        interaction.onCheckBoxItemClick(
                            item, itemId, true, maxCount, parentPosition, legoItem
                        )
                    } else {
                        interaction.onCheckBoxItemClick(item, itemId, true, legoItem)
                    }
                } else {
                    styleItem = mapOf(
                        "style" to (legoItem["style"] as? Map<*, *>)?.get("unselected")
                    )

                    if (maxCount > 0) {
                        interaction.onCheckBoxItemClick(
                            item, itemId, false, maxCount, parentPosition, legoItem
                        )
                    } else {
                        interaction.onCheckBoxItemClick(item, itemId, false, legoItem)
                    }
                }
                // styleItem's "style" entry can be null when the matching selected/unselected key
                // is absent; it is still passed on whenever legoItem has "style".
                if (legoItem.containsKey("style")) setRowStyle(styleItem, view, "ViewRowCrudCheckBoxGroupItemBinding", context)
            })
            // Apply the initial row style matching the current checked state
            if ((legoItem).containsKey("style")) {
                // Only when both "selected" and "unselected" exist is the one matching the checked
                // state wrapped under "style". Otherwise legoItem is passed whole, so its own
                // "style" map is used. For example, style = {selected: A} alone passes legoItem.
                styleItem = (if (((legoItem["style"] as Map<*, *>).containsKey("unselected") && (legoItem["style"] as Map<*, *>).containsKey("selected"))) {
                    if ((binding.cbItem!!.isChecked)) {
                        mapOf(
                            "style" to (legoItem["style"] as Map<*, *>)["selected"]
                        )
                    } else {
                        mapOf(
                            "style" to (legoItem["style"] as Map<*, *>)["unselected"]
                        )
                    }
                } else {
                    legoItem
                })
                setRowStyle(styleItem, view, "ViewRowCrudCheckBoxGroupItemBinding", context)
            }
        }
    }
    companion object{
        const val TAG = "SecretTalkAdapter"
    }
}
