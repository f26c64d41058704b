/*
 * Renders a list of product option groups in a RecyclerView and turns the user's picks into a
 * running selection with totals. Each group in items becomes one row, and its sub-item views are
 * built inside that row at bind time. Groups whose "required" is false get check boxes capped by
 * "maxSelect". Required groups get single-choice radio buttons, and the first sub-item that is not
 * sold out is picked automatically. The "type" inside legoItem["lego"] picks the holder: "poke"
 * gives rows with image, calories and a leaf icon, and any other value gives plain rows with a
 * price label. Both holders write into the adapter's shared selectedOptions, recompute totals over
 * all its groups, and push the result through interaction.onCrudDataChange and through
 * interaction.onChain for each legoItem["chain"]["send"] entry.
 */
package io.syveren.ui.ohmyapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewProductVariantsItemBinding
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.numberWithCommaWithPoint
import io.syveren.utils.numberWithCommaWithPointForIOS
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseDouble
import io.syveren.utils.parseInt
import io.syveren.utils.showToast
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny

/**
 * Adapter over the option groups in items. itemId is the key under which totals are reported, and
 * legoItem carries the "lego" settings (type, currency) and the optional "chain" block. Both
 * holders are inner classes, so they read items, legoItem, interaction and selectedOptions from
 * this one adapter instance. That shared access is what lets a pick in one group change the totals
 * reported for all groups.
 */
class OhmyProductVariantsRadioAdapter(
    private val context: Activity,
    private val items: List<Map<*, *>>,
    private val itemId: String,
    private val interaction: Interaction,
    private val legoItem: Map<*, *>
) :
    RecyclerView.Adapter<OhmyProductVariantsViewHolder<Map<*, *>>>() {

    companion object {
        /**
         * Tag for the Log.e calls, including the click traces written by the listeners below.
         */
        const val TAG = "BasicAdapter"
    }

    /**
     * One RecyclerView row per option group. A group's sub-items are not separate RecyclerView
     * rows; they are views added inside that group's row during bind.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type ignores position and reads only legoItem, so all rows of one adapter share a
     * holder kind. Example: legoItem["lego"] = {type: "poke"} gives 1 at every position, while a
     * "lego" map without "type" falls back to "default" and gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        val type = if (toMapAny(legoItem["lego"]).containsKey("type")) {
            toMapAny(legoItem["lego"])["type"].toString()
        } else {
            "default"
        }
        // Only the string comparison sits inside the try. A -1 from the catch is not 1, so
        // onCreateViewHolder would build the plain holder for it, just as it does for 0.
        return try {
            if (type == "poke") {
                1
            } else {
                0
            }
        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
            -1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyProductVariantsViewHolder<Map<*, *>> {
        // Both holder kinds inflate the same item layout and differ only in how bind fills it.
        // attachToRoot is false because RecyclerView adds the view to parent itself.
        return if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_product_variants_item, parent, false)
            pokeViewHolder(context, view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_product_variants_item, parent, false)
            SimpleRowCardViewHolder(context, view)
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type. onCreateViewHolder creates
     * only these two classes, so exactly one branch runs and hands the group at position to bind.
     */
    override fun onBindViewHolder(holder: OhmyProductVariantsViewHolder<Map<*, *>>, position: Int) {
        val item: Map<*, *> = items[position]
        when (holder) {
            is OhmyProductVariantsRadioAdapter.SimpleRowCardViewHolder -> {
                holder.bind(items[position])

            }
            is OhmyProductVariantsRadioAdapter.pokeViewHolder -> {
                holder.bind(items[position])

            }
        }
    }

    /**
     * Selection shared by all holders of this adapter, with one entry per group "id". Each entry
     * is that group's modifiedItem, whose "subItems" holds the picked sub-items. The listeners
     * upsert or remove entries by "id" and then send this list object itself as "items". Because
     * the property is public and mutable, outside code may read or replace the list, and holders
     * then work on whatever list it currently holds.
     */
    var selectedOptions: MutableList<Map<String, Any?>> = mutableListOf()

    /**
     * App-wide options, read once when the adapter is built. Its color fields are strings passed
     * to Color.parseColor, which throws IllegalArgumentException on an unknown format. The fields
     * marked with !! throw NullPointerException when unset.
     */
    private val appOption = App.appOptions

    /**
     * Plain holder for groups. Each sub-item row is a check box or radio button that shows the
     * sub-item name and is weighted to fill the width, followed by a price label at the right
     * edge. The totals it reports carry items and totalPrice only.
     */
    @SuppressLint("ResourceAsColor")
    inner class SimpleRowCardViewHolder(private val context: Activity, v: View):
        OhmyProductVariantsViewHolder<Map<*, *>>(v) {
        /**
         * Bound once per holder and reused across binds, since the holder's item view does not
         * change when the holder is recycled.
         */
        private val binding = ViewProductVariantsItemBinding.bind(itemView)
        private var view:View

        /**
         * Number of ticked check boxes in the current group. It is compared with "maxSelect"
         * before a new tick is accepted, raised on an accepted tick and lowered on an untick. bind
         * sets it back to 0 because a recycled holder would otherwise start from the previous
         * group's count.
         */
        private var checkCount = 0

        /**
         * Becomes true once bind auto-checks a radio button. Later sub-items in the same loop are
         * then left unchecked, and the fallback after the loop is skipped.
         */
        private var isFirstItemChecked = false // 첫 번째 아이템 추적

        // 초기에 선택한 항목이 없도록 초기값을 -1로 설정
        private var selectedRadioButtonId: Int = -1

        /**
         * Made once per holder, so every price label this holder builds, across rows and across
         * binds, carries this same id.
         */
        private var textviewId = View.generateViewId()
        private var textviewId2 = View.generateViewId()

        /**
         * Keeps the inflated view in view; it is the same object RecyclerView exposes as itemView.
         */
        init {
            this.view = v
        }

        /**
         * Rebuilds the whole group row from item: header texts and styles, the collapse toggle,
         * and one row per sub-item with its selector and price. For required groups it also sets a
         * default selection, writes it to selectedOptions and reports it before returning. The
         * sub-item views are created fresh on each call, so their click listeners capture this
         * bind's modifiedItem and modifiedSubItem.
         */
        @SuppressLint("ResourceType", "SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // The map this bind reports for the group. Its "subItems" is overwritten below, so it
            // starts empty and then holds only what the user picks.
            val modifiedItem = item.toMutableMapAny()
            // Source list for the rows. Rows are added to radioGroup in this order, and the
            // fallback after the loop relies on that order when it maps a sub-item's index to a
            // child view.
            val modifiedSubItems = item["subItems"].toListOfMaps()
            // Clears state left over from whatever group this holder showed before. For example, a
            // leftover checkCount of 2 with "maxSelect" 2 would reject the first tick in the new
            // group.
            checkCount = 0
            isFirstItemChecked = false
            selectedRadioButtonId = -1
            // The sub-item rows are added by code, not by the layout, so the previous bind's rows
            // must be cleared or the new rows would stack below them.
            binding.radioGroup.removeAllViews()

            // The divider under the group is hidden for the last group. INVISIBLE rather than GONE
            // keeps its space, so the last row keeps the same height as the others.
            if (this.position == items.size - 1) {
                binding.view15.visibility = View.INVISIBLE
            } else {
                binding.view15.visibility = View.VISIBLE
            }
            // The cast requires view15 to sit directly in a LinearLayout; any other parent would
            // throw ClassCastException here. The 24dp top margin is applied again on each bind.
            val chl = binding.view15.layoutParams as LinearLayout.LayoutParams
            chl.setMargins(0, dpToPx(24).toInt(), 0, 0)
            binding.view15.layoutParams = chl

            // Starts the group's picks empty. The check box listeners cast this value back to
            // MutableList and add to it, so it must stay mutable for optional groups. Required
            // groups replace it with a one-item list instead.
            modifiedItem["subItems"] = mutableListOf<MutableMap<*, *>>()

            // A missing or non-string "name" shows an empty title instead of failing.
            binding.tvTitle.text = item["name"] as? String ?: ""
            binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))
            binding.tvTitle.textSize = 15F
            binding.tvTitle.typeface = context.resources.getFont(R.font.pretendard_bold)

            binding.tvRequired.text = context.resources.getText(R.string.str_required)
            binding.tvRequired.typeface = context.resources.getFont(R.font.pretendard_bold)
            binding.tvRequired.textSize = 14F
            binding.tvRequired.setTextColor(Color.parseColor(appOption.main))

            binding.tvMaxCount.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvMaxCount.textSize = 12F
            binding.tvMaxCount.setTextColor(Color.parseColor(appOption.baseM2))

            if (item["required"].parseBoolean()) {
                binding.tvRequired.visibility = View.VISIBLE
            }

            // The limit hint appears only for optional groups where the limit actually restricts
            // choice. Example: 5 sub-items with "maxSelect" 2 shows the hint with 2. With 3
            // sub-items and "maxSelect" 3 the hint is not turned on here, since all three can be
            // picked anyway.
            if (!item["required"].parseBoolean() && modifiedSubItems.size != item["maxSelect"].parseInt()) {
                binding.tvMaxCount.visibility = View.VISIBLE
                binding.tvMaxCount.text = String.format(context.resources.getString(R.string.str_max_count), item["maxSelect"].parseInt().toString())
            }

            // Expanded state for this bind's toggle. The listener below captures this local
            // variable, so each bind starts a new flag at true.
            var flag = true

            // Each tap flips between collapsed and expanded. GONE removes the sub-item rows from
            // the layout entirely and the arrow icon is swapped to point down; the next tap
            // restores both.
            binding.ivUpDown.setOnClickListener {
                if (flag) {
                    binding.radioGroup.visibility = View.GONE
                    binding.ivUpDown.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_chevron_down_small
                    )
                    flag = false
                } else {
                    binding.radioGroup.visibility = View.VISIBLE
                    binding.ivUpDown.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_chevron_up_small
                    )
                    flag = true
                }

            }
            
            // Builds one horizontal row per sub-item and adds it to radioGroup, so child i of
            // radioGroup belongs to modifiedSubItems[i].
            modifiedSubItems.forEach { modifiedSubItem ->

                val name = modifiedSubItem["name"] as? String ?: ""

                var priceText = ""

                // A "currency" in legoItem["lego"] overrides the locale. Example: currency "USD"
                // with price 3 gives "+$ " followed by numberWithCommaWithPointForIOS(3.0, 2). Any
                // other currency value, such as "KRW" with price 1500, gives "+", then
                // numberWithCommaWithPoint(1500.0, 0), then " 원". In every branch, a price of 0 or
                // less leaves priceText empty.
                if (legoItem.containsKey("lego") && toMapAny(legoItem["lego"]).containsKey("currency")) {
                    if (toMapAny(legoItem["lego"])["currency"].toString() == "USD") {
                        if (modifiedSubItem["price"].parseDouble() > 0) {
                            priceText =
                                "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                        }
                    } else {
                        if (modifiedSubItem["price"].parseDouble() > 0) {
                            priceText = "+" + numberWithCommaWithPoint(modifiedSubItem["price"].parseDouble(), 0) + " 원"
                        }
                    }
                } else {
                    // Used only when no currency is configured. "ko" shows won and every other
                    // locale shows dollars.
                    when (appOption.sysLocale!!) {
                        "en" -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText =
                                    "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                            }
                        }
                        "ko" -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText = "+" + numberWithCommaWithPoint(modifiedSubItem["price"].parseDouble(), 0) + " 원"
                            }
                        }
                        else -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText =
                                    "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                            }
                        }
                    }
                }

                // Kotlin's as? Boolean counts only a real Boolean true as sold out. A missing key,
                // null or the string "true" all read as available.
                val soldOut = modifiedSubItem["soldout"] as? Boolean ?: false

                // Row container for one sub-item. The selector goes in first and the price label
                // last, and both are centered vertically.
                val radioLayout = LinearLayout(context)
                radioLayout.orientation = LinearLayout.HORIZONTAL
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                layoutParams.topMargin = dpToPx(8).toInt()

                radioLayout.layoutParams = layoutParams
                radioLayout.gravity = Gravity.CENTER_VERTICAL

                // The price label wraps its text at the end of the row. It is GONE for prices of 0
                // or less, so in that case the selector's weight takes the full width.
                val priceTextView = TextView(context)
                priceTextView.text = priceText
                priceTextView.id = textviewId
                priceTextView.typeface = priceTextView.context.resources.getFont(R.font.pretendard_regular)
                priceTextView.textSize = 16F
                priceTextView.setTextColor(Color.parseColor(appOption.baseM1))
                priceTextView.visibility = if (modifiedSubItem["price"].parseDouble() > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                val params3 = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params3.gravity = Gravity.CENTER_VERTICAL
                priceTextView.layoutParams = params3
                priceTextView.gravity = Gravity.CENTER_VERTICAL

                val test = TextView(context)
                test.text = "test"
                test.id = textviewId2
                test.typeface = test.context.resources.getFont(R.font.pretendard_regular)
                test.textSize = 16F
                test.setTextColor(Color.parseColor(appOption.baseM1))
                val params4 = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1F
                )
                params4.gravity = Gravity.CENTER_VERTICAL
                test.layoutParams = params4
                test.gravity = Gravity.CENTER_VERTICAL


                // Optional groups use check boxes, so several sub-items can be picked, up to
                // "maxSelect". Required groups take the else branch and get radio buttons, which
                // allow one pick.
                if (!item["required"].parseBoolean()) {

                    // 선택 옵션일때 (체크박스)

                    val states1 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors1 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.main!!)
                    )

                    // ColorStateList uses the first state set that matches. An unchecked box is
                    // therefore tinted with disabled, and a checked one with main.
                    val radioButtonColorList = ColorStateList(states1, colors1)


                    val states2 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors2 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.disabled!!),
                    )

                    // For sold-out rows both states map to disabled, so the box looks the same
                    // whether checked or not.
                    val radioButtonColorListWithSoldOut = ColorStateList(states2, colors2)


                    // The box is disabled when sold out, so clicks on it do not reach the listener
                    // below.
                    val radioButton = CheckBox(context)
                    radioButton.isEnabled = !soldOut
                    radioButton.text = name
                    radioButton.gravity = Gravity.CENTER_VERTICAL
                    radioButton.typeface =
                        radioButton.context.resources.getFont(R.font.pretendard_regular)
                    radioButton.textSize = 16F
                    radioButton.id = View.generateViewId()

                    // Width 0 with weight 1 lets the box take all the row width the price label
                    // leaves over. The 8dp right margin keeps the name off the price.
                    val parentParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1F
                    )
                    parentParams.rightMargin = dpToPx(8).toInt()
                    parentParams.topMargin = dpToPx(0).toInt()
                    parentParams.gravity = Gravity.CENTER_VERTICAL
                    radioButton.layoutParams = parentParams

                    if (soldOut) {
                        radioButton.buttonTintList = radioButtonColorListWithSoldOut
                        radioButton.setTextColor(Color.parseColor(appOption.disabled))
                    } else {
                        radioButton.buttonTintList = radioButtonColorList
                        radioButton.setTextColor(Color.parseColor(appOption.base0))
                    }

                    // CompoundButton toggles its checked state before it calls the click listener,
                    // so isChecked here is already the new state. True means the user just ticked
                    // the box; false means they just unticked it.
                    radioButton.setOnClickListener {
                        if (it is CheckBox) {
                            val checkedRadioButton = it
                            if (checkedRadioButton.isChecked) {
                                // Rejects a tick beyond the limit and reverts it. Example: with
                                // "maxSelect" 2 and two boxes ticked, checkCount is 2. A third
                                // tick then shows the msg_max_select toast and is unticked, and
                                // checkCount stays 2.
                                if (checkCount >= item["maxSelect"].parseInt()) {

                                    val toastMsg = String.format(context.resources.getString(R.string.msg_max_select), item["maxSelect"].parseInt().toString())
                                    showToast(context, toastMsg)
                                    checkedRadioButton.isChecked = false

                                } else {
                                    // An accepted tick adds the sub-item to the group's picks
                                    // once. contains compares maps by content, so a map equal to
                                    // one already present is not added a second time.
                                    checkCount++
                                    val itemExist = modifiedItem["subItems"].toListOfMaps().contains(modifiedSubItem)
                                    if (!itemExist) {
                                        // The cast holds because bind set this value to a mutable
                                        // list and optional groups do not replace it.
                                        val existsSubItems = (modifiedItem["subItems"] as MutableList<Map<*, *>>)
                                        existsSubItems.add(modifiedSubItem)
                                    }

                                    // Keeps one entry per group "id" in selectedOptions. An
                                    // existing entry is swapped for modifiedItem at the same
                                    // index, so group order follows the order in which groups were
                                    // first picked.
                                    if (selectedOptions.any { map ->
                                            map["id"] == modifiedItem["id"]
                                        }) {
                                        // 이미 동일한 id가 있으면 해당 항목을 변경

                                        var index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }

                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        // 동일한 id가 없으면 새로운 항목 추가
                                        selectedOptions.add(modifiedItem)
                                    }

                                }
                            } else {
                                // Untick path: lowers checkCount and drops every picked sub-item
                                // whose "id" matches the unticked one.
                                checkCount--
                                val itemExist = modifiedItem["subItems"].toListOfMaps().contains(modifiedSubItem)
                                if (itemExist) {
                                    (modifiedItem["subItems"] as MutableList<Map<*, *>>).removeIf { copyItemSubItem -> copyItemSubItem["id"] == modifiedSubItem["id"] }
                                }

                                // Once the group's last pick is removed, its entry leaves
                                // selectedOptions. Example: with two boxes ticked, unticking one
                                // keeps the entry with one sub-item. Unticking the other removes
                                // the entry, so the group adds nothing to the totals.
                                if (selectedOptions.any { map ->
                                        map["id"] == modifiedItem["id"]
                                    }) {
                                    // 남은 하위 항목이 있으면 변경, 없으면 제거

                                    val modifiedSubItems = modifiedItem["subItems"].toListOfMaps()
                                    if (modifiedSubItems.isNotEmpty()) {
                                        val index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }
                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        val index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }
                                        selectedOptions.removeAt(index)
                                    }

                                } else {
                                    // 동일한 id가 없으면 새로운 항목 추가
                                    selectedOptions.add(modifiedItem)
                                }
                            }

                            // Sums prices over all groups in selectedOptions, not just this one.
                            // Example: group A holds one pick priced 500 and group B holds picks
                            // priced 300 and 0, giving totalPrice 800.0.
                            var totalPrice = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                }
                            }

                            // The map holds the selectedOptions list itself, not a snapshot. Later
                            // changes to the selection therefore show through any "items" value
                            // the receiver kept.
                            val map = mapOf("items" to selectedOptions, "totalPrice" to totalPrice)
                            // Reported on each click that reaches this point, including a tick
                            // rejected by the limit. In that case the unchanged selection is sent
                            // again.
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)

                            // For each entry of legoItem["chain"]["send"], onChain receives the
                            // same map plus the holder's adapterPosition. RecyclerView reports
                            // that position as NO_POSITION when the holder is not bound to a
                            // position. The casts throw ClassCastException if "chain" is not a map
                            // or "send" is not a list.
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@SimpleRowCardViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                        // These traces run after each click, outside the CheckBox type check.
                        Log.e(TAG, "checkBoxChange : $modifiedItem")
                        Log.e(TAG, "checkBoxChange : $selectedOptions")

                    }

                    // The box becomes the row's first child; the price label is appended after
                    // both branches.
                    radioLayout.addView(radioButton)

                } else {

                    // Required group: a single pick among radio buttons. They are tinted like the
                    // check boxes, with a greyed list for sold-out rows.
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors1 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.main!!)
                    )

                    val radioButtonColorList = ColorStateList(states, colors1)

                    val states2 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors2 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.disabled!!),
                    )

                    val radioButtonColorListWithSoldOut = ColorStateList(states2, colors2)

                    // The same soldOut flag disables this button and, further down, keeps it from
                    // being picked by default.
                    val radioButton = RadioButton(context)
                    radioButton.isEnabled = !soldOut
                    radioButton.text = name
                    radioButton.gravity = Gravity.CENTER_VERTICAL
                    radioButton.typeface =
                        radioButton.context.resources.getFont(R.font.pretendard_regular)
                    radioButton.textSize = 16F
                    radioButton.id = View.generateViewId()

                    if (soldOut) {
                        radioButton.buttonTintList = radioButtonColorListWithSoldOut
                        radioButton.setTextColor(Color.parseColor(appOption.disabled))
                    } else {
                        radioButton.buttonTintList = radioButtonColorList
                        radioButton.setTextColor(Color.parseColor(appOption.base0))
                    }

                    val parentParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1F
                    )
                    parentParams.rightMargin = dpToPx(8).toInt()
                    parentParams.topMargin = dpToPx(0).toInt()
                    parentParams.gravity = Gravity.CENTER_VERTICAL
                    radioButton.layoutParams = parentParams


                    // A RadioButton does not uncheck itself on a second click, so isChecked is
                    // true whenever a click reaches this listener.
                    radioButton.setOnClickListener {
                        if (it is RadioButton) {
                            val checkedRadioButton = it
                            if (checkedRadioButton.isChecked) {
                                val checkBoxId = checkedRadioButton.id
                                // A click on the button already recorded as selected changes
                                // nothing, although the totals are still sent again below.
                                if (checkBoxId != selectedRadioButtonId) {
                                    // 이전에 선택된 항목이 있으면 선택 해제
                                    if (selectedRadioButtonId != -1) {
                                        // Each radio button sits inside its own row LinearLayout,
                                        // not directly in radioGroup, so the code unchecks the
                                        // previous button itself by looking it up by id.
                                        // findViewById returns null when no such view exists,
                                        // which is why the ?. call is used.
                                        val previouslySelectedRadioButton =
                                            binding.radioGroup.findViewById<RadioButton>(selectedRadioButtonId)
                                        previouslySelectedRadioButton?.isChecked = false
                                    }
                                    selectedRadioButtonId = checkedRadioButton.id
                                    // The group's picks are replaced with a one-item list that
                                    // holds just this sub-item.
                                    modifiedItem["subItems"] = listOf(modifiedSubItem)

                                    if (selectedOptions.any { map ->
                                            map["id"] == modifiedItem["id"]
                                        }) {
                                        // 이미 동일한 id가 있으면 해당 항목을 변경

                                        var index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }

                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        // 동일한 id가 없으면 새로운 항목 추가
                                        selectedOptions.add(modifiedItem)
                                    }
                                }
                            }

                            var totalPrice = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                }
                            }


                            val map = mapOf("items" to selectedOptions, "totalPrice" to totalPrice)
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@SimpleRowCardViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "RadioButtonChange : $modifiedItem")
                        Log.e(TAG, "RadioButtonChange : $selectedOptions")

                    }

                    // Default selection: the first sub-item in list order that is not sold out is
                    // checked when the loop reaches it. Example: sub-items [A sold out, B, C]
                    // check B and leave C unchecked. Setting isChecked from code does not fire the
                    // click listener, so this block records the pick in selectedOptions and
                    // reports the totals itself.
                    if (!soldOut) {
                        if (!isFirstItemChecked) {
                            radioButton.isChecked = true
                            isFirstItemChecked = true

                            selectedRadioButtonId = radioButton.id

                            modifiedItem["subItems"] = listOf(modifiedSubItem)

                            // Upsert by "id", so binding the same group again replaces its entry
                            // instead of adding a second one.
                            val existingIndex = selectedOptions.indexOfFirst { map -> map["id"] == modifiedItem["id"] }
                            if (existingIndex >= 0) selectedOptions[existingIndex] = modifiedItem else selectedOptions.add(modifiedItem)

                            // Totals over all groups in selectedOptions, computed the same way as
                            // in the listeners.
                            var totalPrice = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                }
                            }
                            val map = mapOf("items" to selectedOptions, "totalPrice" to totalPrice)
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@SimpleRowCardViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                    }

                    radioLayout.addView(radioButton)

                }

                // Added last, so the price label sits to the right of the selector.
                radioLayout.addView(priceTextView)


                // Appended in sub-item order, which keeps each child's index equal to its
                // sub-item's index.
                binding.radioGroup.addView(radioLayout)

            }

            // Runs only when the loop above checked nothing. It walks the sub-items that are not
            // sold out, finds the row at the same index in radioGroup, and checks the first
            // enabled RadioButton in that row. The check boxes of optional groups do not pass the
            // RadioButton test.
            if (!isFirstItemChecked) {
                // 첫 번째 아이템을 선택하지 않았다면
                for (subItem in modifiedSubItems) {
                    val soldOutItem = subItem["soldout"] as? Boolean ?: false

                    if (!soldOutItem) {
                        // indexOf compares maps by content, so when two sub-item maps are equal it
                        // returns the index of the first one.
                        val index = modifiedSubItems.indexOf(subItem) // 인덱스를 수동으로 계산
                        // Each row added above is a LinearLayout, so the cast matches the views
                        // built in this bind.
                        val childView = binding.radioGroup.getChildAt(index) as LinearLayout
                        for (i in 0 until childView.childCount) {
                            val checkBox = childView.getChildAt(i)
                            if (checkBox is RadioButton && checkBox.isEnabled) {
                                checkBox.isChecked = true
                                selectedRadioButtonId = checkBox.id
                                modifiedItem["subItems"] = listOf(subItem)
                                // Unlike the default selection inside the loop, this path appends
                                // modifiedItem to selectedOptions without first looking for an
                                // entry with the same "id".
                                selectedOptions.add(modifiedItem)

                                var totalPrice = 0.0

                                for (copyItem in selectedOptions) {
                                    val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                    for (copyItemSubItem in copyItemSubItems) {
                                        val price = copyItemSubItem["price"].parseDouble()
                                        totalPrice += price
                                    }
                                }

                                val map = mapOf("items" to selectedOptions, "totalPrice" to totalPrice)
                                interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                                if (legoItem.containsKey("chain")) {
                                    val legoItemChain = legoItem["chain"] as Map<*, *>
                                    if (legoItemChain.containsKey("send")) {
                                        val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                        legoItemChainSend.forEach {
                                            interaction.onChain(
                                                legoItem,
                                                it,
                                                this@SimpleRowCardViewHolder.adapterPosition,
                                                map
                                            )
                                        }
                                    }
                                }
                                // Leaves bind after the first match, so at most one radio button
                                // is checked here.
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder for "poke" groups. Each row holds a selector with no text, an optional round image
     * from "image", and a column with the name (plus a leaf icon when "isVegan" is true), calories
     * and price. Selection handling matches the plain holder, but the totals also carry
     * totalCalories. The whole title area toggles collapse, and a pill badge reads required or
     * select.
     */
    inner class pokeViewHolder(private val context: Activity, v: View):
        OhmyProductVariantsViewHolder<Map<*, *>>(v) {
        private val binding = ViewProductVariantsItemBinding.bind(itemView)
        private var view:View

        /**
         * Ticked box count for the current group, checked against "maxSelect"; bind resets it to
         * 0.
         */
        private var checkCount = 0

        /**
         * Set when bind auto-checks a radio button. It stops further default picks in the loop and
         * skips the fallback after it.
         */
        private var isFirstItemChecked = false // 첫 번째 아이템 추적

        // 초기에 선택한 항목이 없도록 초기값을 -1로 설정
        private var selectedRadioButtonId: Int = -1

        /**
         * Keeps the inflated view in view; it is the same object as itemView.
         */
        init {
            this.view = v
        }

        /**
         * Follows the same flow as the plain holder's bind: reset, header, collapse toggle, one
         * row per sub-item, then a default pick for required groups. The optional row parts are
         * tracked by isLeafImage, isCalories, isPriceText and isItemImage, and these flags decide
         * at the end of each row how it is padded and aligned.
         */
        @SuppressLint("ResourceType", "SetTextI18n")
        override fun bind(item: Map<*, *>) {
            // modifiedItem is the group entry this bind reports. modifiedSubItems supplies the
            // rows, in the order they are added to radioGroup.
            val modifiedItem = item.toMutableMapAny()
            val modifiedSubItems = item["subItems"].toListOfMaps()
            // Recycled holders keep values from their last group, so all three are cleared before
            // new rows are built.
            checkCount = 0
            isFirstItemChecked = false
            selectedRadioButtonId = -1



            // Hides the divider for the last group while keeping its space.
            if (this.position == items.size - 1) {
                binding.view15.visibility = View.INVISIBLE
            } else {
                binding.view15.visibility = View.VISIBLE
            }

            // Empty mutable picks list; the check box listeners cast it back and add to it.
            modifiedItem["subItems"] = mutableListOf<MutableMap<*, *>>()

            // Clears the previous bind's rows before new ones are added below.
            binding.radioGroup.removeAllViews()
            binding.tvTitle.text = item["name"] as? String ?: ""
            // The title here uses baseM1, while the plain holder uses base0.
            binding.tvTitle.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvTitle.textSize = 15F
            binding.tvTitle.typeface = context.resources.getFont(R.font.pretendard_bold)

            binding.tvMaxCount.typeface = context.resources.getFont(R.font.pretendard_medium)
            binding.tvMaxCount.textSize = 12F
            binding.tvMaxCount.setTextColor(Color.parseColor(appOption.baseM2))

            // Pill background for the badge. A 999dp corner radius exceeds half the badge height,
            // so both ends are drawn fully round.
            val gad = GradientDrawable()
            gad.cornerRadius = dpToPx(999)

            // The badge is shown for all groups here, with smaller text and 8dp by 2dp padding so
            // the text has room inside the pill.
            binding.tvRequired.visibility = View.VISIBLE
            binding.tvRequired.typeface = context.resources.getFont(R.font.pretendard_bold)
            binding.tvRequired.textSize = 11F
            binding.tvRequired.setPadding(dpToPx(8).toInt(), dpToPx(2).toInt(), dpToPx(8).toInt(), dpToPx(2).toInt())

            // Required groups get str_required in white on main; optional ones get str_select in
            // baseM1 on lightGray. The same GradientDrawable is then set as the background.
            if (item["required"].parseBoolean()) {
                binding.tvRequired.text = context.resources.getText(R.string.str_required)
                binding.tvRequired.setTextColor(Color.parseColor("#ffffff"))
                gad.setColor(Color.parseColor(appOption.main))
                binding.tvRequired.background = gad
            } else {
                binding.tvRequired.text = context.resources.getText(R.string.str_select)
                binding.tvRequired.setTextColor(Color.parseColor(appOption.baseM1))
                gad.setColor(Color.parseColor(appOption.lightGray))
                binding.tvRequired.background = gad
            }

            // Shows the limit hint only for optional groups whose sub-item count differs from
            // "maxSelect", for example 4 sub-items with a limit of 1.
            if (!item["required"].parseBoolean() && modifiedSubItems.size != item["maxSelect"].parseInt()) {
                binding.tvMaxCount.visibility = View.VISIBLE
                binding.tvMaxCount.text = String.format(context.resources.getString(R.string.str_max_count), item["maxSelect"].parseInt().toString())
            }

            var flag = true

            // The arrow is made visible, but the whole lyTitle area, not only the arrow, toggles
            // the sub-item list.
            binding.ivUpDown.visibility = View.VISIBLE

            binding.lyTitle.setOnClickListener {
                if (flag) {
                    binding.radioGroup.visibility = View.GONE
                    binding.ivUpDown.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_chevron_down_small
                    )
                    flag = false
                } else {
                    binding.radioGroup.visibility = View.VISIBLE
                    binding.ivUpDown.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_chevron_up_small
                    )
                    flag = true
                }
            }

            // Builds the sub-item's text column first; it is added to the row only after the
            // selector and the optional image.
            modifiedSubItems.forEach { modifiedSubItem ->
                val priceLayout = LinearLayout(context)
                priceLayout.orientation = LinearLayout.VERTICAL
                priceLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                priceLayout.gravity = Gravity.START or Gravity.TOP

                // Horizontal wrapper used only for vegan sub-items, to place the leaf icon to the
                // right of the name.
                val topLayout = LinearLayout(context)
                topLayout.orientation = LinearLayout.HORIZONTAL
                topLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                topLayout.gravity = Gravity.START or  Gravity.TOP

                val name = modifiedSubItem["name"] as? String ?: ""
                val nameText = TextView(context)
                nameText.text = name
                nameText.id = View.generateViewId()
                nameText.typeface = nameText.context.resources.getFont(R.font.pretendard_bold)
                nameText.textSize = 16F
                nameText.setTextColor(Color.parseColor(appOption.base0))
                nameText.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                nameText.gravity = Gravity.START or Gravity.TOP

                // 16dp leaf icon with 4dp left and top margins. It is built for each sub-item but
                // attached only when "isVegan" is true.
                val leafImage = ImageView(context)
                leafImage.background = ContextCompat.getDrawable(leafImage.context, R.drawable.icon_leaf_color)
                val paramsForLeafImage = LinearLayout.LayoutParams(dpToPx(16).toInt(), dpToPx(16).toInt())
                paramsForLeafImage.gravity = Gravity.START or Gravity.TOP
                paramsForLeafImage.leftMargin = dpToPx(4).toInt()
                paramsForLeafImage.topMargin = dpToPx(4).toInt()
                leafImage.layoutParams = paramsForLeafImage


                // When "isVegan" is present, its value must be a Boolean, because the plain as
                // cast throws ClassCastException for other types. A value of true puts the name
                // and leaf into topLayout; false or a missing key puts the name straight into the
                // column.
                var isLeafImage = false
                if (modifiedSubItem.containsKey("isVegan")) {
                    if (modifiedSubItem["isVegan"] as Boolean) {
                        isLeafImage = true
                        topLayout.addView(nameText)
                        topLayout.addView(leafImage)
                        priceLayout.addView(topLayout)
                    } else {
                        isLeafImage = false
                        priceLayout.addView(nameText)
                    }
                } else {
                    priceLayout.addView(nameText)
                }

                // Calories text, for example 350 gives numberWithCommaWithPoint(350.0, 0) followed
                // by "kcal". A value of 0 or less gives empty text.
                var isCalories = false
                if (modifiedSubItem.containsKey("calories")) {
                    val calories = if (modifiedSubItem["calories"].parseDouble() > 0) {
                        numberWithCommaWithPoint(modifiedSubItem["calories"].parseDouble(), 0) + "kcal"
                    } else {
                        ""
                    }

                    // isCalories tracks whether the calories text is non-empty, not whether the
                    // key exists. When the key is present, the TextView is added either way.
                    isCalories = calories.isNotEmpty()

                    val caloriesText = TextView(context)
                    caloriesText.text = calories
                    caloriesText.id = View.generateViewId()
                    caloriesText.typeface = caloriesText.context.resources.getFont(R.font.pretendard_regular)
                    caloriesText.textSize = 13F
                    caloriesText.setTextColor(Color.parseColor(appOption.baseM1))
                    val caloriesTextParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                    caloriesTextParams.topMargin = dpToPx(5).toInt()
                    caloriesText.layoutParams = caloriesTextParams
                    caloriesText.gravity = Gravity.START or Gravity.TOP


                    priceLayout.addView(caloriesText)
                }


                // Same rule as in the plain holder: "currency" in legoItem["lego"] takes
                // precedence over sysLocale, and prices of 0 or less give no text.
                var priceText = ""

                if (legoItem.containsKey("lego") && toMapAny(legoItem["lego"]).containsKey("currency")) {
                    if (toMapAny(legoItem["lego"])["currency"].toString() == "USD") {
                        if (modifiedSubItem["price"].parseDouble() > 0) {
                            priceText =
                                "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                        }
                    } else {
                        if (modifiedSubItem["price"].parseDouble() > 0) {
                            priceText = "+" + numberWithCommaWithPoint(modifiedSubItem["price"].parseDouble(), 0) + " 원"
                        }
                    }
                } else {
                    when (appOption.sysLocale!!) {
                        "en" -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText =
                                    "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                            }
                        }
                        "ko" -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText = "+" + numberWithCommaWithPoint(modifiedSubItem["price"].parseDouble(), 0) + " 원"
                            }
                        }
                        else -> {
                            if (modifiedSubItem["price"].parseDouble() > 0) {
                                priceText =
                                    "+$ " + numberWithCommaWithPointForIOS(modifiedSubItem["price"].parseDouble(), 2)
                            }
                        }
                    }
                }

                // The price label is added only for non-empty text, which requires a price above
                // 0. The visibility below therefore resolves to VISIBLE whenever the label exists.
                var isPriceText = false
                if (modifiedSubItem.containsKey("price") && priceText.isNotEmpty()) {
                    isPriceText = true
                    val priceTextView = TextView(context)
                    priceTextView.text = priceText
                    priceTextView.id = View.generateViewId()
                    priceTextView.typeface = priceTextView.context.resources.getFont(R.font.pretendard_medium)
                    priceTextView.textSize = 15F
                    priceTextView.setTextColor(Color.parseColor(appOption.base0))
                    priceTextView.visibility = if (modifiedSubItem["price"].parseDouble() > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    val paramsForPriceTextView = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    paramsForPriceTextView.topMargin = dpToPx(5).toInt()
                    priceTextView.layoutParams = paramsForPriceTextView
                    priceTextView.gravity = Gravity.START or Gravity.TOP
                    priceLayout.addView(priceTextView)
                }

                // Row container. It starts with 20dp top and bottom padding, which the alignment
                // step at the end of the loop may lower to 16dp or 8dp.
                val radioLayout = LinearLayout(context)
                radioLayout.orientation = LinearLayout.HORIZONTAL
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                radioLayout.layoutParams = layoutParams
                radioLayout.setPadding(dpToPx(0).toInt(), dpToPx(20).toInt(), dpToPx(0).toInt(), dpToPx(20).toInt())
                radioLayout.gravity = Gravity.START or Gravity.TOP

                // Only a real Boolean true marks the sub-item sold out; any other value leaves it
                // selectable.
                val soldOut = modifiedSubItem["soldout"] as? Boolean ?: false




                // Optional group: a CheckBox with no text, since the name is shown in the column
                // beside it.
                if (!item["required"].parseBoolean()) {

                    val states1 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors1 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.main!!)
                    )

                    val radioButtonColorList = ColorStateList(states1, colors1)


                    val states2 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors2 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.disabled!!),
                    )

                    val radioButtonColorListWithSoldOut = ColorStateList(states2, colors2)


                    val radioButton = CheckBox(context)
                    radioButton.isEnabled = !soldOut
                    radioButton.typeface =
                        radioButton.context.resources.getFont(R.font.pretendard_regular)
                    radioButton.textSize = 16F
                    radioButton.id = View.generateViewId()

                    // Wrap-size box with a 12dp right margin and an 8dp top margin. Because it is
                    // not weighted, the remaining row width goes to the image and the text column.
                    val parentParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    parentParams.rightMargin = dpToPx(12).toInt()
                    parentParams.topMargin = dpToPx(8).toInt()
                    radioButton.layoutParams = parentParams

                    if (soldOut) {
                        radioButton.buttonTintList = radioButtonColorListWithSoldOut
                        radioButton.setTextColor(Color.parseColor(appOption.disabled))
                    } else {
                        radioButton.buttonTintList = radioButtonColorList
                        radioButton.setTextColor(Color.parseColor(appOption.base0))
                    }

                    // Same tick and untick handling as the plain holder. The listener closes over
                    // this bind's modifiedItem and modifiedSubItem.
                    radioButton.setOnClickListener {
                        if (it is CheckBox) {
                            val checkedRadioButton = it
                            if (checkedRadioButton.isChecked) {
                                // Limit check. Example: with "maxSelect" 1 and one box ticked, a
                                // second tick shows the toast and is reverted.
                                if (checkCount >= item["maxSelect"].parseInt()) {

                                    val toastMsg = String.format(context.resources.getString(R.string.msg_max_select), item["maxSelect"].parseInt().toString())
                                    showToast(context, toastMsg)
                                    checkedRadioButton.isChecked = false

                                } else {
                                    // An accepted tick counts, adds the sub-item once, and upserts
                                    // the group entry by "id".
                                    checkCount++
                                    val itemExist = modifiedItem["subItems"].toListOfMaps().contains(modifiedSubItem)
                                    if (!itemExist) {
                                        val existsSubItems = (modifiedItem["subItems"] as MutableList<Map<*, *>>)
                                        existsSubItems.add(modifiedSubItem)
                                    }

                                    if (selectedOptions.any { map ->
                                            map["id"] == modifiedItem["id"]
                                        }) {
                                        // 이미 동일한 id가 있으면 해당 항목을 변경

                                        var index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }

                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        // 동일한 id가 없으면 새로운 항목 추가
                                        selectedOptions.add(modifiedItem)
                                    }

                                }
                            } else {
                                // Untick: removes matching sub-items by "id" and drops the group
                                // entry once it holds none.
                                checkCount--
                                val itemExist = modifiedItem["subItems"].toListOfMaps().contains(modifiedSubItem)
                                if (itemExist) {
                                    (modifiedItem["subItems"] as MutableList<Map<*, *>>).removeIf { copyItemSubItem -> copyItemSubItem["id"] == modifiedSubItem["id"] }
                                }

                                if (selectedOptions.any { map ->
                                        map["id"] == modifiedItem["id"]
                                    }) {
                                    // 남은 하위 항목이 있으면 변경, 없으면 제거

                                    val modifiedSubItems = modifiedItem["subItems"].toListOfMaps()
                                    if (modifiedSubItems.isNotEmpty()) {
                                        val index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }
                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        val index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }
                                        selectedOptions.removeAt(index)
                                    }

                                } else {
                                    // 동일한 id가 없으면 새로운 항목 추가
                                    selectedOptions.add(modifiedItem)
                                }
                            }

                            // Sums price and calories over every picked sub-item of every group in
                            // selectedOptions. Example: picks with (price 2000, calories 150) and
                            // (price 0, calories 80) give totalPrice 2000.0 and totalCalories
                            // 230.0.
                            var totalPrice = 0.0
                            var totalCalories = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                    totalCalories += copyItemSubItem["calories"].parseDouble()
                                }
                            }

                            // Same payload as the plain holder, plus "totalCalories". "items" is
                            // the live selectedOptions list.
                            val map = mapOf(
                                "items" to selectedOptions,
                                "totalPrice" to totalPrice,
                                "totalCalories" to totalCalories
                            )
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)

                            // Chain dispatch: one onChain call per "send" entry, carrying this
                            // holder's adapterPosition and the same map.
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@pokeViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "checkBoxChange : $modifiedItem")
                        Log.e(TAG, "checkBoxChange : $selectedOptions")

                    }

                    radioLayout.addView(radioButton)

                } else {

                    // 일반 라디오 버튼일때

                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors1 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.main!!)
                    )

                    val radioButtonColorList = ColorStateList(states, colors1)

                    val states2 = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )

                    val colors2 = intArrayOf(
                        Color.parseColor(appOption.disabled!!),
                        Color.parseColor(appOption.disabled!!),
                    )

                    val radioButtonColorListWithSoldOut = ColorStateList(states2, colors2)

                    // Required group: a RadioButton with no text, disabled when sold out.
                    val radioButton = RadioButton(context)
                    radioButton.isEnabled = !soldOut
                    radioButton.typeface =
                        radioButton.context.resources.getFont(R.font.pretendard_regular)
                    radioButton.textSize = 16F
                    radioButton.id = View.generateViewId()

                    if (soldOut) {
                        radioButton.buttonTintList = radioButtonColorListWithSoldOut
                        radioButton.setTextColor(Color.parseColor(appOption.disabled))
                    } else {
                        radioButton.buttonTintList = radioButtonColorList
                        radioButton.setTextColor(Color.parseColor(appOption.base0))
                    }

                    val parentParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    parentParams.rightMargin = dpToPx(12).toInt()
                    parentParams.topMargin = dpToPx(8).toInt()
                    radioButton.layoutParams = parentParams


                    // The listener runs only on a click, and a clicked RadioButton stays checked,
                    // so this branch handles a new pick or a repeat click on the current one.
                    radioButton.setOnClickListener {
                        if (it is RadioButton) {
                            val checkedRadioButton = it
                            if (checkedRadioButton.isChecked) {
                                val checkBoxId = checkedRadioButton.id
                                // A repeat click on the recorded button skips the update, but the
                                // totals are still sent again below.
                                if (checkBoxId != selectedRadioButtonId) {
                                    // 이전에 선택된 항목이 있으면 선택 해제
                                    if (selectedRadioButtonId != -1) {
                                        // The row wrapper around each button means radioGroup does
                                        // not enforce a single pick, so the previous button is
                                        // found by id and unchecked here.
                                        val previouslySelectedRadioButton =
                                            binding.radioGroup.findViewById<RadioButton>(selectedRadioButtonId)
                                        previouslySelectedRadioButton?.isChecked = false
                                    }
                                    selectedRadioButtonId = checkedRadioButton.id
                                    // A required group's entry holds just the newly picked
                                    // sub-item.
                                    modifiedItem["subItems"] = listOf(modifiedSubItem)

                                    if (selectedOptions.any { map ->
                                            map["id"] == modifiedItem["id"]
                                        }) {
                                        // 이미 동일한 id가 있으면 해당 항목을 변경

                                        var index = selectedOptions.indexOfFirst { map ->
                                            map["id"] == modifiedItem["id"]
                                        }

                                        selectedOptions[index] = modifiedItem
                                    } else {
                                        // 동일한 id가 없으면 새로운 항목 추가
                                        selectedOptions.add(modifiedItem)
                                    }
                                }
                            }

                            var totalPrice = 0.0
                            var totalCalories = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                    totalCalories += copyItemSubItem["calories"].parseDouble()
                                }
                            }

                            val map = mapOf(
                                "items" to selectedOptions,
                                "totalPrice" to totalPrice,
                                "totalCalories" to totalCalories
                            )
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@pokeViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                        Log.e(TAG, "RadioButtonChange : $modifiedItem")
                        Log.e(TAG, "RadioButtonChange : $selectedOptions")

                    }

                    // Default pick: the first sub-item that is not sold out is checked during the
                    // loop, then recorded and reported here, because setting isChecked does not
                    // trigger the click listener.
                    if (!soldOut) {
                        if (!isFirstItemChecked) {
                            radioButton.isChecked = true
                            isFirstItemChecked = true

                            selectedRadioButtonId = radioButton.id

                            modifiedItem["subItems"] = listOf(modifiedSubItem)

                            // Replaces the group's entry when its "id" is already present,
                            // otherwise appends it.
                            val existingIndex = selectedOptions.indexOfFirst { map -> map["id"] == modifiedItem["id"] }
                            if (existingIndex >= 0) selectedOptions[existingIndex] = modifiedItem else selectedOptions.add(modifiedItem)

                            var totalPrice = 0.0
                            var totalCalories = 0.0

                            for (copyItem in selectedOptions) {
                                val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                for (copyItemSubItem in copyItemSubItems) {
                                    val price = copyItemSubItem["price"].parseDouble()
                                    totalPrice += price
                                    totalCalories += copyItemSubItem["calories"].parseDouble()
                                }
                            }
                            val map = mapOf(
                                "items" to selectedOptions, "totalPrice" to totalPrice,
                                "totalCalories" to totalCalories
                            )
                            interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                            if (legoItem.containsKey("chain")) {
                                val legoItemChain = legoItem["chain"] as Map<*, *>
                                if (legoItemChain.containsKey("send")) {
                                    val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                    legoItemChainSend.forEach {
                                        interaction.onChain(
                                            legoItem,
                                            it,
                                            this@pokeViewHolder.adapterPosition,
                                            map
                                        )
                                    }
                                }
                            }
                        }
                    }

                    radioLayout.addView(radioButton)

                }

                // The image is shown only when the "image" key exists and its text is not blank;
                // an empty string skips it.
                val imageUrl = modifiedSubItem["image"]

                var isItemImage = false

                if (modifiedSubItem.containsKey("image") && imageUrl.toString().isNotBlank()) {
                    isItemImage = true
                    // 40dp image with 12dp right and 2dp top margins. Its background has a 20dp
                    // corner radius, half of its 40dp size, so the background is round too.
                    val itemHasImage = ImageView(context)
                    val params = LinearLayout.LayoutParams(
                        dpToPx(40).toInt(),
                        dpToPx(40).toInt()
                    )
                    params.rightMargin = dpToPx(12).toInt()
                    params.topMargin = dpToPx(2).toInt()

                    itemHasImage.layoutParams = params
                    val drawableShape = GradientDrawable()
                    drawableShape.shape = GradientDrawable.RECTANGLE
                    drawableShape.cornerRadius = dpToPx(20)

                    itemHasImage.background = drawableShape

                    // Glide loads whatever value "image" holds into the view, and CircleCrop cuts
                    // the bitmap into a circle.
                    Glide.with(itemHasImage.context)
                        .load(modifiedSubItem["image"])
                        .transform(CircleCrop())
                        .into(itemHasImage)
                    radioLayout.addView(itemHasImage)
                }

                // Name-only rows, with neither price nor calories, are centered vertically instead
                // of top-aligned. The name or topLayout gets a 6dp top margin without an image and
                // 0 with the 40dp image.
                if (!isPriceText && !isCalories) {
                    val params = priceLayout.layoutParams as LinearLayout.LayoutParams
                    params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    priceLayout.layoutParams = params

                    // For vegan rows, the leaf, the name and their topLayout wrapper are all
                    // centered, with the leaf and name margins cleared.
                    if (isLeafImage) {
                        val leafImageParams = leafImage.layoutParams as LinearLayout.LayoutParams
                        leafImageParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        leafImageParams.topMargin = dpToPx(0).toInt()

                        leafImage.layoutParams = leafImageParams

                        val nameLayoutParams = nameText.layoutParams as LinearLayout.LayoutParams
                        nameLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        nameLayoutParams.topMargin = dpToPx(0).toInt()
                        nameText.layoutParams = nameLayoutParams

                        val topLayoutParams = topLayout.layoutParams as LinearLayout.LayoutParams
                        topLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        // With an image the row is already 40dp tall, so no extra top margin is
                        // added; without one, 6dp is added.
                        if (isItemImage) {
                            topLayoutParams.topMargin = dpToPx(0).toInt()
                        } else {
                            topLayoutParams.topMargin = dpToPx(6).toInt()
                        }
                        topLayout.layoutParams = topLayoutParams
                    } else {
                        val nameLayoutParams = nameText.layoutParams as LinearLayout.LayoutParams
                        nameLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        if (isItemImage) {
                            nameLayoutParams.topMargin = dpToPx(0).toInt()
                        } else {
                            nameLayoutParams.topMargin = dpToPx(6).toInt()
                        }
                        nameText.layoutParams = nameLayoutParams
                    }
                    // Name-only rows use 16dp vertical padding with an image and 8dp without.
                    if (isItemImage) {
                        radioLayout.setPadding(
                            dpToPx(0).toInt(),
                            dpToPx(16).toInt(),
                            dpToPx(0).toInt(),
                            dpToPx(16).toInt()
                        )
                    } else {
                        radioLayout.setPadding(
                            dpToPx(0).toInt(),
                            dpToPx(8).toInt(),
                            dpToPx(0).toInt(),
                            dpToPx(8).toInt()
                        )
                    }
                } else if ((isPriceText && !isCalories) || (!isPriceText && isCalories)) {
                    // Rows with exactly one of price or calories get 16dp padding. A vegan row
                    // centers its leaf and topLayout with no margin; otherwise, only when there is
                    // no image, the name is centered with no margin.
                    if (isLeafImage) {

                        val leafImageParams = leafImage.layoutParams as LinearLayout.LayoutParams
                        leafImageParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        leafImageParams.topMargin = dpToPx(0).toInt()
                        leafImage.layoutParams = leafImageParams

                        val topLayoutParams = topLayout.layoutParams as LinearLayout.LayoutParams
                        topLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        topLayoutParams.topMargin = dpToPx(0).toInt()

                        topLayout.layoutParams = topLayoutParams
                    } else if (!isItemImage) {
                        val nameTextParams = nameText.layoutParams as LinearLayout.LayoutParams
                        nameTextParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        nameTextParams.topMargin = dpToPx(0).toInt()

                        nameText.layoutParams = nameTextParams
                    }

                    radioLayout.setPadding(
                        dpToPx(0).toInt(),
                        dpToPx(16).toInt(),
                        dpToPx(0).toInt(),
                        dpToPx(16).toInt()
                    )

                }

                // With both price and calories present, neither branch above runs, so the row
                // keeps its 20dp padding and top alignment. The column is added last, after the
                // selector and any image.
                radioLayout.addView(priceLayout)
                // Appended in sub-item order, so the fallback below can reach a sub-item's row by
                // its index.
                binding.radioGroup.addView(radioLayout)

            }

            // Runs only when no default pick was made in the loop. It checks the first enabled
            // RadioButton in the row of a sub-item that is not sold out, records and reports it,
            // and returns.
            if (!isFirstItemChecked) {
                // 첫 번째 아이템을 선택하지 않았다면
                for (subItem in modifiedSubItems) {
                    val soldOutItem = subItem["soldout"] as? Boolean ?: false

                    if (!soldOutItem) {
                        // Maps the sub-item to its row through its list index, which matches the
                        // order in which rows were added.
                        val index = modifiedSubItems.indexOf(subItem) // 인덱스를 수동으로 계산
                        val childView = binding.radioGroup.getChildAt(index) as LinearLayout
                        for (i in 0 until childView.childCount) {
                            val checkBox = childView.getChildAt(i)
                            if (checkBox is RadioButton && checkBox.isEnabled) {
                                checkBox.isChecked = true
                                selectedRadioButtonId = checkBox.id
                                modifiedItem["subItems"] = listOf(subItem)
                                selectedOptions.add(modifiedItem)

                                var totalPrice = 0.0
                                var totalCalories = 0.0

                                for (copyItem in selectedOptions) {
                                    val copyItemSubItems = copyItem["subItems"].toListOfMaps()
                                    for (copyItemSubItem in copyItemSubItems) {
                                        val price = copyItemSubItem["price"].parseDouble()
                                        totalPrice += price
                                        totalCalories += copyItemSubItem["calories"].parseDouble()
                                    }
                                }

                                val map = mapOf(
                                    "items" to selectedOptions,
                                    "totalPrice" to totalPrice,
                                    "totalCalories" to totalCalories
                                )
                                interaction.onCrudDataChange(this@OhmyProductVariantsRadioAdapter.itemId, map)
                                if (legoItem.containsKey("chain")) {
                                    val legoItemChain = legoItem["chain"] as Map<*, *>
                                    if (legoItemChain.containsKey("send")) {
                                        val legoItemChainSend = legoItemChain["send"] as List<Map<*, *>>
                                        legoItemChainSend.forEach {
                                            interaction.onChain(
                                                legoItem,
                                                it,
                                                this@pokeViewHolder.adapterPosition,
                                                map
                                            )
                                        }
                                    }
                                }
                                // Stops bind after the first match, leaving at most one radio
                                // button checked by this fallback.
                                return
                            }
                        }
                    }
                }
            }
        }
    }
}
