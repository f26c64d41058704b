/*
 * Binds a fixed list of option maps into selectable rows, either time-slot rows or plain radio and
 * checkbox rows, styled from a configuration map and app-wide colors. The adapter picks one holder
 * kind for every row from isCalendar, and each holder compares its row key (timeString or _code)
 * with checkedItem to decide the checked state. Tapping a row writes checkedItem and reports the
 * value through Interaction.onRadioItemClick. It then stores the row position in
 * lastCheckedPosition and rebinds all rows so that only the new match shows as checked. A checked
 * row also reports its value again each time it is bound, so values are reported on taps and on
 * rebinds. Click subscriptions live in per-holder composites registered with the shared
 * AutoDisposable.
 */
package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.jakewharton.rxbinding3.view.clicks

import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Row count and row data both come from the constructor's items list. checkedItem is mutable state
 * that every holder reads and that clicks rewrite. legoItem is the configuration map, read for its
 * chain, action, style, lego and calendarByMeta keys.
 */
class OhmyCrudRadioAdapter(private val context: Context, private val disposable: AutoDisposable, private val items: List<Map<*,*>>, private val legoItem: Map<*,*>, private var interaction: Interaction, private var dataItemId: String, private var checkedItem: String?, private var isVertical : Boolean, private var isCalendar : Boolean = false) : ListAdapter<Map<*,*>, OhmyRadioViewHolder<Map<*,*>>>(diffCallback) {
    companion object{
        private val diffCallback = object : DiffUtil.ItemCallback<Map<*,*>>() {
            // Two rows count as the same item when their _id values are equal; two maps that both
            // lack _id also match, since null equals null.
            override fun areItemsTheSame(oldItem: Map<*,*>, newItem: Map<*,*>): Boolean = oldItem["_id"] == newItem["_id"]
            // Contents match only when both maps have the same size and every old entry equals the
            // new value under its key. For example, {_id=1, a=2} and {_id=1, a=3} are the same
            // item with changed contents.
            override fun areContentsTheSame(oldItem: Map<*,*>, newItem: Map<*,*>): Boolean
            = oldItem.size == newItem.size && oldItem.entries.all { (k, v) -> newItem[k] == v }
        }

        const val TAG = "OhmyRadioAdapter"
    }
    override fun getItemCount(): Int = items.size

    private val appOption = App.appOptions
    /**
     * Holds the adapterPosition of the row most recently checked, written on both binds and
     * clicks; it stays 0 until some row is checked.
     */
    var lastCheckedPosition = Variable(0)

    override fun onBindViewHolder(holder: OhmyRadioViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyRadioViewHolder<Map<*, *>> {
        // Both holder kinds inflate the same row layout and differ only in how bind reads, reports
        // and styles the row.
        return when (viewType) {
            1 -> CalendarItemViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_radio, parent, false))
            else -> RadioItemViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.view_row_crud_radio, parent, false))
        }
    }

    // 1 = calendar time slot row, 0 = plain radio row
    override fun getItemViewType(position: Int): Int = if (isCalendar) 1 else 0

    /**
     * Shows one time slot keyed and labelled by timeString; a slot whose status is not "active" is
     * disabled.
     */
    inner class CalendarItemViewHolder(private val context: Context, private var v : View): OhmyRadioViewHolder<Map<*, *>>(v){
        private val binding = ViewRowCrudRadioBinding.bind(itemView)
        /**
         * One composite per holder, registered with the adapter's AutoDisposable. Clearing it on
         * rebind drops the earlier row's subscriptions while the holder stays usable.
         */
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {

            // These are unchecked casts, so legoItem must contain calendarByMeta holding a
            // timeStyle map, or bind throws before anything is drawn.
            val calendarByMeta : Map<*,*> = legoItem["calendarByMeta"] as Map<*, *>
            val calendarByMetaTimeStyle : Map<*,*> = calendarByMeta["timeStyle"] as Map<*, *>

            // The slot is checked when its timeString text equals checkedItem; a missing
            // timeString becomes the text "null".
            binding.rbItem.isChecked = checkedItem == item["timeString"].toString()
            if(binding.rbItem.isChecked){
                // Binding a checked row reports it again: once per chain.send entry, passing that
                // entry, or once with the plain two-argument call when there is no send list.
                // Because a click rebinds every row, each tap reaches this path too.
                if(legoItem.containsKey("chain") && (legoItem["chain"] as Map<*,*>).containsKey("send")){
                    ((legoItem["chain"] as Map<*,*>)["send"] as List<Map<*, *>>).forEachIndexed { index, nextLego ->
                        item["timeString"]?.let { interaction.onRadioItemClick(it, dataItemId, nextLego) }
                    }
                }else {
                    item["timeString"]?.let { interaction.onRadioItemClick(it, dataItemId) }
                }
                lastCheckedPosition.value = adapterPosition
            }

            binding.rbItem.setTextColor(Color.parseColor(appOption.baseM1))
            binding.rbItem.text = item["timeString"].toString()
            // Enabled is reset before the status test because a recycled view may still carry the
            // disabled state from an earlier slot.
            binding.rbItem.isEnabled = true
            if(item["status"] != "active"){
                binding.rbItem.isEnabled = false
            }

            // Without a style key, a default background follows the checked state: main color when
            // checked, textField color otherwise, both with 12dp corners.
            if(!legoItem.containsKey("style")){
                binding.rbItem.background = StateListDrawable().apply {
                    this.addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().also { drawable ->
                        drawable.setColor(Color.parseColor(appOption.main))
                        drawable.cornerRadius = dpToPx(12)
                    })

                    this.addState(intArrayOf(), GradientDrawable().also { drawable ->
                        drawable.setColor(Color.parseColor(appOption.textField))
                        drawable.cornerRadius = dpToPx(12)
                    })
                }
            }else{
                var tempLego : Map<*,*>
                // Picks the selected or unselected timeStyle entry, wrapped under a style key,
                // only when timeStyle defines both; otherwise the whole legoItem is passed on for
                // styling.
                tempLego = if((calendarByMetaTimeStyle.containsKey("unselected") && calendarByMetaTimeStyle.containsKey("selected")))(
                        if(binding.rbItem.isChecked){
                            mapOf("style" to calendarByMetaTimeStyle["selected"])
                        }else{
                            mapOf("style" to calendarByMetaTimeStyle["unselected"])
                        }
                        ) else {
                    legoItem
                }
                // Disabled styling is applied last, so it wins over the checked choice. For
                // example, an inactive slot equal to checkedItem still gets timeStyle.disabled if
                // that key exists.
                tempLego = if(!binding.rbItem.isEnabled && calendarByMetaTimeStyle.containsKey("disabled")){
                    mapOf("style" to calendarByMetaTimeStyle["disabled"])
                }else tempLego
                setRowStyle(tempLego,v, "ViewRowCrudRadioBinding", context)
            }

            // Clearing first stops a recycled holder from firing clicks bound to the item it
            // showed before.
            clickDisposables.clear()
            // Taps on either the row container or the radio button select the slot.
            listOf(binding.lyConstraint, binding.rbItem).forEach { view ->
                view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                    // Written before reporting so that the rebind at the end of this handler
                    // checks this slot and unchecks all the others.
                    checkedItem = item["timeString"].toString()

                    if(legoItem.containsKey("chain") && (legoItem["chain"] as Map<*,*>).containsKey("send")){
                        ((legoItem["chain"] as Map<*,*>)["send"] as List<Map<*, *>>).forEachIndexed { index, nextLego ->
                            item["timeString"]?.let { timeString -> interaction.onRadioItemClick(timeString, dataItemId, nextLego) }
                        }
                    }else {
                        item["timeString"]?.let { timeString -> interaction.onRadioItemClick(timeString, dataItemId) }
                    }

                    lastCheckedPosition.value = adapterPosition
                    // This call comes on top of the chain or plain call above. Without action,
                    // the two-argument call is added only after the chain calls.
                    if(legoItem.containsKey("action")) {
                        interaction.onRadioItemClick(item["timeString"].toString(), dataItemId, mapOf<Any?, Any?>(), legoItem)
                    } else if(legoItem.containsKey("chain") && (legoItem["chain"] as Map<*,*>).containsKey("send")) {
                        interaction.onRadioItemClick(item["timeString"].toString(), dataItemId)
                    }
                    // Rebinds every row to refresh checked state and backgrounds. The bind of the
                    // newly checked slot then repeats its report and sets lastCheckedPosition
                    // again.
                    notifyDataSetChanged()
                }.also { clickDisposables.add(it) }
            }
        }
    }
    /**
     * Shows one option keyed by _code and labelled by _name, drawn as a radio button, a checkbox
     * or a bare row depending on isVertical and isButton.
     */
    inner class RadioItemViewHolder(private val context: Context, private var v : View) : OhmyRadioViewHolder<Map<*, *>>(v){
        private val binding = ViewRowCrudRadioBinding.bind(itemView)
        private val clickDisposables = CompositeDisposable().also { it.addTo(disposable) }
        override fun bind(item: Map<*, *>) {
            // Default tints are baseM2 when unchecked and main when checked. Only a vertical
            // layout whose style defines both selected and unselected can replace them.
            var unselectedTintColor = Color.parseColor(appOption.baseM2)
            var selectedTintColor = Color.parseColor(appOption.main)

            if(isVertical){
                // The style entry is cast without a null check, so a vertical adapter needs a
                // style map in legoItem.
                if((legoItem["style"] as Map<*, *>).containsKey("unselected")&& (legoItem["style"] as Map<*, *>).containsKey("selected")){
                    if((legoItem["style"] as Map<*,*>)["selected"]?.toMapAny()?.containsKey("tintColor") == true){
                        // A tintColor containing "#" is parsed directly as a color. Any other
                        // value is used as a key into the ohmyapp.pref SharedPreferences, giving
                        // #000000 when the key is unset. Any parse failure falls back to main.
                        selectedTintColor = try{
                            if((legoItem["style"] as Map<*,*>)["selected"]
                                    ?.toMapAny()?.get("tintColor").toString().contains("#")){
                                Color.parseColor((legoItem["style"] as Map<*,*>)["selected"]
                                    ?.toMapAny()?.get("tintColor").toString())
                            }else{
                                Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                    .getString((legoItem["style"] as Map<*, *>)["selected"]
                                        ?.toMapAny()?.get("tintColor").toString(),
                                        "#000000")
                                )
                            }
                        }catch (e : Exception){
                            Color.parseColor(appOption.main)
                        }
                    }
                    if((legoItem["style"] as Map<*,*>)["unselected"]?.toMapAny()?.containsKey("tintColor") == true){
                        // Same lookup for the unchecked tint, with baseM2 as the fallback on
                        // failure.
                        unselectedTintColor = try{
                            if(((legoItem["style"] as Map<*,*>)["unselected"]
                                    ?.toMapAny()?.get("tintColor").toString().contains("#"))){
                                Color.parseColor((legoItem["style"] as Map<*,*>)["unselected"]
                                    ?.toMapAny()?.get("tintColor").toString())
                            }else{
                                Color.parseColor(
                                    context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE)
                                        .getString((legoItem["style"] as Map<*, *>)["unselected"]
                                            ?.toMapAny()?.get("tintColor").toString(),
                                            "#000000")
                                )
                            }
                        }catch (e : Exception){
                            Color.parseColor(appOption.baseM2)
                        }
                    }
                }
            }

            if(isVertical){
                // ColorStateList uses the first state set that matches, so the empty set must come
                // last to act as the unchecked default.
                binding.rbItem.buttonTintList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf()
                    ),
                    intArrayOf(
                        selectedTintColor,
                        unselectedTintColor
                    )
                )
                binding.rbItem.setButtonDrawable(R.drawable.radio_button)
                binding.rbItem.apply {
                    // Stretches the button across the parent so that rows in a vertical list span
                    // the full width.
                    layoutParams = layoutParams.apply {
                        width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    }
                }
            }

            // legoItem must contain a lego map or this cast throws, and a direct isButton value
            // must be a Boolean.
            if((legoItem["lego"] as Map<*, *>).containsKey("isButton")) {
                // When true, a checkbox drawable replaces the vertical setup and the unchecked
                // tint is fixed to baseM2 whatever the style says. When false, an empty
                // StateListDrawable hides the button indicator.
                if((legoItem["lego"] as Map<*, *>)["isButton"] as Boolean) {
                    binding.rbItem.buttonTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf()
                        ),
                        intArrayOf(
                            selectedTintColor,
                            Color.parseColor(appOption.baseM2)
                        )
                    )
                    binding.rbItem.setButtonDrawable(R.drawable.checkbox_button)
                } else {
                    binding.rbItem.setButtonDrawable(StateListDrawable())
                }
            } else if (
                (legoItem["lego"]?.toMapAny()?.containsKey("options") == true) &&
                legoItem["lego"]?.toMapAny()?.get("options")?.toMapAny()?.containsKey("isButton") == true
            ) {
                // Used when isButton sits under lego.options instead. The value goes through
                // parseBoolean rather than a cast, and the same true and false handling follows.
                if (legoItem["lego"]?.toMapAny()?.get("options")?.toMapAny()
                        ?.get("isButton")?.parseBoolean() == true
                ) {
                    binding.rbItem.buttonTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf()
                        ),
                        intArrayOf(
                            selectedTintColor,
                            Color.parseColor(appOption.baseM2)
                        )
                    )
                    binding.rbItem.setButtonDrawable(R.drawable.checkbox_button)
                } else {
                    binding.rbItem.setButtonDrawable(StateListDrawable())
                }
            }

            // Checked when the _code text equals checkedItem. A checked row reports its code on
            // every bind, once per chain.send entry or once plainly, as time slots do.
            binding.rbItem.isChecked = checkedItem == item["_code"].toString()
            if(binding.rbItem.isChecked){
                if(legoItem.containsKey("chain") && (legoItem["chain"] as Map<*,*>).containsKey("send")){
                    ((legoItem["chain"] as Map<*,*>)["send"] as List<Map<*, *>>).forEachIndexed { _, nextLego ->
                        item["_code"]?.let { code -> interaction.onRadioItemClick(code, dataItemId, nextLego) }
                    }
                }else {
                    item["_code"]?.let { interaction.onRadioItemClick(it, dataItemId) }
                }
                lastCheckedPosition.value = adapterPosition
            }

            binding.rbItem.setTextColor(Color.parseColor(appOption.baseM1))
            binding.rbItem.text = item["_name"].toString()

            // Same default background as time slots when no style is given: main color when
            // checked, textField color otherwise.
            if(!legoItem.containsKey("style")){
                binding.rbItem.background = StateListDrawable().apply {
                    this.addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().also { drawable ->
                        drawable.setColor(Color.parseColor(appOption.main))
                        drawable.cornerRadius = dpToPx(12)
                    })

                    this.addState(intArrayOf(), GradientDrawable().also { drawable ->
                        drawable.setColor(Color.parseColor(appOption.textField))
                        drawable.cornerRadius = dpToPx(12)
                    })
                }
            }else{
                var tempLego : Map<*,*> = legoItem["style"] as Map<*, *>
                try{
                    if((legoItem["style"] as Map<*, *>).containsKey("contentSpacing")){
                        (legoItem["style"] as Map<*, *>)["contentSpacing"].toString().toDouble()
                    }
                }catch (e : Exception){
                    Log.e("MainFilterAdapter", e.stackTraceToString())
                }

                // Chooses the selected or unselected style from the current checked state; without
                // both keys the whole legoItem is styled. Unlike time slots, this holder has no
                // disabled variant.
                tempLego = if((legoItem["style"] as Map<*, *>).containsKey("unselected") && (legoItem["style"] as Map<*, *>).containsKey("selected")) {
                    if(binding.rbItem.isChecked){
                        mapOf("style" to (legoItem["style"] as Map<*, *>)["selected"])
                    }else{
                        mapOf("style" to (legoItem["style"] as Map<*, *>)["unselected"])
                    }
                } else legoItem

                setRowStyle(tempLego, v, "ViewRowCrudRadioBinding", context)
            }
            
            // Drops the subscriptions of the item this holder showed before, so old clicks cannot
            // report a stale code.
            clickDisposables.clear()
            listOf(binding.lyConstraint, binding.rbItem).forEach { view ->
                view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe{
                    // Marks this code as the selection before reporting, so the final rebind shows
                    // it as checked.
                    checkedItem = item["_code"].toString()

                    if(legoItem.containsKey("chain") && (legoItem["chain"] as Map<*,*>).containsKey("send")){
                        ((legoItem["chain"] as Map<*,*>)["send"] as List<Map<*, *>>).forEachIndexed { index, nextLego ->
                            item["_code"]?.let { code -> interaction.onRadioItemClick(code, dataItemId, nextLego) }
                        }
                    }else {
                        item["_code"]?.let { code -> interaction.onRadioItemClick(code, dataItemId) }
                    }

                    lastCheckedPosition.value = adapterPosition

                    // With an action key, one extra four-argument call follows, passing an empty
                    // map and legoItem. Unlike time slots, a chain alone adds no extra
                    // two-argument call here.
                    if(legoItem.containsKey("action")) {
                        interaction.onRadioItemClick(item["_code"].toString(), dataItemId, mapOf<Any?, Any?>(), legoItem)
                    }

                    // Rebinds all rows so that only the tapped option shows as checked; its bind
                    // then reports the code once more.
                    notifyDataSetChanged()
                }.also { clickDisposables.add(it) }
            }
        }

    }
}
