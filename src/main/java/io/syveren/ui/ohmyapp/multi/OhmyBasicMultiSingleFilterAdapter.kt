/*
 * Shows a row of radio-button filter options, each from a map with "_code" and "_name", and
 * records the chosen code in shared filter state. On bind, a holder looks up the entry for
 * multiData["filterId"] in multiData["filterList"] and checks the row whose "_code" matches that
 * entry's "filter". It then styles the row, either from the supplied style map's selected or
 * unselected variant or from a default state-list background. A click writes the code, scrollX and
 * optional match into the matching chainFilter and filterList entries, drops sub-filter entries
 * and calls interaction.onLoadData. It then stores the code in lastCheckedCode and rebinds all
 * rows, so the selection moves to the clicked row.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView

import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * multiData must hold "filterList", "filterId", "item" and "position", because bind and the click
 * handler cast these without null checks. The filter lists and style maps are changed in place, so
 * the caller sees those changes.
 */
class OhmyBasicMultiSingleFilterAdapter(
    context: Context,
    disposable: AutoDisposable,
    items: List<Map<*, *>>,
    style: Map<*, *>?,
    interaction: Interaction,
    multiData: Map<*, *>,
    options: Map<*, *>
) : RecyclerView.Adapter<OhmyBasicMultiSingleFilterBaseViewHolder<Map<*, *>>>() {
    companion object {
        const val TAG = "MainFilterAdapter"
    }

    private val context: Context
    private val items: List<Map<*, *>>
    private val disposable: AutoDisposable
    private val style: Map<*, *>?
    private var interaction: Interaction
    private val multiData: Map<*, *>
    private val options: Map<*, *>
    private val appOption: AppOptions
    /**
     * Written on each click but not read anywhere in this adapter.
     */
    var lastCheckedPosition: Variable<Int>
    /**
     * One value shared by every holder, so setting it and rebinding moves the checked state to a
     * single row.
     */
    var lastCheckedCode: Variable<String>
    /**
     * Starts at 0. Its current value is copied into filter entries as "categoryScrolledX" and
     * passed to onLoadData on each click.
     */
    var scrolledX: Variable<Int>

    init {
        this.context = context
        this.disposable = disposable
        this.items = items
        this.style = style
        this.interaction = interaction
        this.multiData = multiData
        this.options = options
        this.appOption = App.appOptions
        lastCheckedPosition = Variable(0)
        lastCheckedCode = Variable("")
        scrolledX = Variable(0)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OhmyBasicMultiSingleFilterBaseViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyBasicMultiSingleFilterBaseViewHolder<Map<*, *>> {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_single_filter, parent, false)
        val context = this.context
        // viewType is ignored, so every row is inflated from the same layout and uses the same
        // holder type.
        return MainCategoryViewHolder(context, view)
    }

    inner class MainCategoryViewHolder(context: Context, v: View) :
        OhmyBasicMultiSingleFilterBaseViewHolder<Map<*, *>>(v) {
        private val context: Context
        private val binding: ViewSingleFilterBinding
        private var view: View
        private lateinit var currentItem: Map<*, *>
        /**
         * bind runs again each time the holder is recycled. This flag keeps it to one click
         * subscription per holder, and that subscription reads currentItem to act on whichever
         * item is bound at the moment.
         */
        private var clicksSubscribed = false


        init {
            this.context = context
            binding = ViewSingleFilterBinding.bind(itemView)
            view = v
        }

        override fun bind(item: Map<*, *>) {
            val filterList = multiData["filterList"] as MutableList<MutableMap<String, Any?>>
            // When no entry for this filterId exists, lastCheckedCode keeps whatever it held
            // before, from a click or from the initial default.
            if (filterList.any { it ->
                    it["filterId"] == multiData["filterId"] }) {
                lastCheckedCode.value = filterList.find { it ->
                    it["filterId"] == multiData["filterId"] }!!["filter"].toString()
            }
            // For example, if the entry's filter is "A", only the row whose "_code" is "A" is
            // checked.
            binding.radioButton.isChecked = item["_code"].toString() == lastCheckedCode.value
            val style = style
            if (style !== null && style.isNotEmpty()) {
                var contentSpacing = 0
                try {
                    if (style.containsKey("contentSpacing")) {
                        // Parsing through Double accepts values such as "8.0" or 8.5 and truncates
                        // them to 8. Text that cannot be parsed is caught below and gives 0.
                        contentSpacing = style["contentSpacing"]
                            .toString()
                            .toDouble()
                            .toInt()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                    contentSpacing = 0
                }
                // The end margin gets contentSpacing added once; "isInputStyle" marks it as already adjusted
                var newStyle: Map<*, *>? = style
                // A variant is picked only when both "selected" and "unselected" exist. Otherwise
                // newStyle stays the whole style map as given.
                if (style.containsKey("unselected") && style.containsKey("selected")) {
                    if (binding.radioButton.isChecked) {
                        // The margin is edited inside the caller's style map itself, so the change
                        // lasts across binds and is shared by every row that uses this variant.
                        val selected = style["selected"] as MutableMap<String, Any>
                        try {
                            if (selected.containsKey("margin")) {
                                var margin = selected["margin"] as? MutableMap<String, Any>
                                if (margin !== null) {
                                    if (margin.containsKey("end")) {
                                        if (!margin.containsKey("isInputStyle")) {
                                            // For example, an end of 10 with contentSpacing 4
                                            // becomes 14 and gets flagged, so later binds leave it
                                            // at 14 instead of adding 4 again.
                                            margin["end"] = margin["end"]
                                                .toString()
                                                .toDouble()
                                                .toInt() + contentSpacing
                                            margin["isInputStyle"] = true
                                        }
                                    } else {
                                        // When the margin has no end at all, the end becomes just
                                        // contentSpacing.
                                        margin["end"] = contentSpacing
                                        margin["isInputStyle"] = true
                                    }
                                    selected["margin"] = margin
                                }
                            } else {
                                // When the variant has no margin map, a new one is created holding
                                // only the adjusted end.
                                selected["margin"] = mutableMapOf(
                                    "end" to contentSpacing,
                                    "isInputStyle" to true
                                )
                            }
                        } catch (e: Exception) {
                            // If the end value cannot be parsed, the whole margin is replaced by
                            // one holding only the end, so any other sides it had are lost.
                            Log.e(TAG, e.stackTraceToString())
                            selected["margin"] = mutableMapOf(
                                "end" to contentSpacing,
                                "isInputStyle" to true
                            )
                        }
                        // The chosen variant is wrapped under a "style" key before it is passed to
                        // setRowStyle.
                        newStyle = mapOf(
                            "style" to selected
                        )
                    } else {
                        // Follows the same margin rules as the selected branch, applied to the
                        // unselected variant instead.
                        val unselected = style["unselected"] as MutableMap<String, Any>
                        try {
                            if (unselected.containsKey("margin")) {
                                var margin = unselected["margin"] as? MutableMap<String, Any>
                                if (margin !== null) {
                                    if (margin.containsKey("end")) {
                                        if (!margin.containsKey("isInputStyle")) {
                                            margin["end"] = margin["end"]
                                                .toString()
                                                .toDouble()
                                                .toInt() + contentSpacing
                                            margin["isInputStyle"] = true
                                        }
                                    } else {
                                        margin["end"] = contentSpacing
                                        margin["isInputStyle"] = true
                                    }
                                    unselected["margin"] = margin
                                }
                            } else {
                                unselected["margin"] = mutableMapOf(
                                    "end" to contentSpacing,
                                    "isInputStyle" to true
                                )
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, e.stackTraceToString())
                            unselected["margin"] = mapOf(
                                "end" to contentSpacing,
                                "isInputStyle" to true
                            )
                        }
                        newStyle = mapOf(
                            "style" to unselected
                        )
                    }
                }
                // The background is cleared to transparent before setRowStyle runs, so a row gets
                // no leftover background when the unselected style names no colour.
                if (style.containsKey("unselected")) {
                    val unselected = style["unselected"] as Map<*, *>
                    if (!unselected.containsKey("backgroundColor")) {
                        binding.radioButton.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                // newStyle starts as the non-null style and is only replaced by non-null maps, so
                // this assertion holds.
                setRowStyle(newStyle!!, view, "ViewSingleFilterBinding", context)
            } else {
                var unselectedShape = GradientDrawable()
                // Color.parseColor throws IllegalArgumentException if appOption.bg or base0 is not
                // a valid colour string.
                unselectedShape.setColor(Color.parseColor(appOption.bg))
                unselectedShape.setCornerRadius(dpToPx(16).toFloat())
                // The stroke width of 1 is in raw pixels, while the corner radius is converted
                // from 16dp.
                unselectedShape.setStroke(1, Color.parseColor(appOption.base0))

                var selectedShape = GradientDrawable()
                selectedShape.setColor(Color.parseColor(appOption.bg));
                selectedShape.setCornerRadius(dpToPx(16).toFloat());


                // StateListDrawable uses the first state that matches, so the checked entry must
                // precede the empty catch-all state. As in the other filter rows, the checked
                // button is the one with the 1px base0 stroke (unselectedShape).
                val drawable = StateListDrawable()
                drawable.addState(intArrayOf(android.R.attr.state_checked), unselectedShape)
                drawable.addState(intArrayOf(), selectedShape)
                binding.radioButton.background = drawable
            }
            binding.radioButton.text = item["_name"].toString()
            // The click handler, subscribed only once, reads this field, so it must be updated on
            // every bind.
            currentItem = item
            if (!clicksSubscribed) {
            clicksSubscribed = true
            RxView.clicks(binding.radioButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val item = currentItem
                    // chainFilter is optional. It is only changed when it already has an entry for
                    // this filterId, because no entry is ever added to it here.
                    val chainFilter = if ((multiData["item"] as Map<*, *>).containsKey("chainFilter"))
                        (multiData["item"] as Map<*, *>)["chainFilter"] as MutableList<MutableMap<String, Any?>>
                    else null
                    if (chainFilter !== null && chainFilter.any {
                            it["filterId"] == multiData["filterId"] }
                    ) {
                        chainFilter.find {
                            it["filterId"] == multiData["filterId"] }!!["filter"] = item["_code"].toString()
                        chainFilter.find {
                            it["filterId"] == multiData["filterId"] }!!["categoryScrolledX"] = scrolledX.value
                        if (options.containsKey("match")) {
                            chainFilter.find {
                                it["filterId"] == multiData["filterId"] }!!["match"] = options["match"].toString()
                        }
                    }
                    // Every entry flagged as a sub-filter is dropped from the shared list before
                    // the new choice is recorded.
                    filterList.removeIf {
                        it["subFilter"] == true
                    }
                    // An existing entry is updated in place. Otherwise a new entry is appended
                    // with filterId, filter and the optional match, but without categoryScrolledX.
                    if (filterList.any {
                            it["filterId"] == multiData["filterId"] }
                    ) {
                        filterList.find {
                            it["filterId"] == multiData["filterId"] }!!["filter"] = item["_code"].toString()
                        filterList.find {
                            it["filterId"] == multiData["filterId"] }!!["categoryScrolledX"] = scrolledX.value
                        if (options.containsKey("match")) {
                            filterList.find {
                                it["filterId"] == multiData["filterId"] }!!["match"] = options["match"].toString()
                        }
                    } else {
                        filterList.add(mutableMapOf<String, Any?>(
                            "filterId" to multiData["filterId"].toString(),
                            "filter" to item["_code"].toString()
                        ).also {
                            if (options.containsKey("match")) {
                                it["match"] = options["match"].toString()
                            }
                        })
                    }
                    // Passes the parent item, its position, a fixed 0, the updated filterList and
                    // the current scroll offset.
                    interaction.onLoadData(multiData["item"] as Map<*, *>, multiData["position"] as Int, 0, filterList, scrolledX.value)
                    lastCheckedPosition.value = adapterPosition
                    lastCheckedCode.value = item["_code"].toString()
                    // The full rebind re-runs bind on every row, and each row compares its "_code"
                    // with the new lastCheckedCode.
                    notifyDataSetChanged()
                }.addTo(disposable)
            }
        }
    }
}
