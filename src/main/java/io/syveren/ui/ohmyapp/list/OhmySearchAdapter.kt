/*
 * Builds a vertical search-and-filter form from a list of configuration maps, one row per map.
 * getItemViewType looks at the keys of each map, or at the "name" of its nested "lego" map, and
 * picks one of eight row types; onCreateViewHolder inflates the matching layout. Both
 * onBindViewHolder overloads send each row to its holder's two-argument bind. Most holders then
 * build a horizontal child RecyclerView from the row's "dataCodes" and report the first entry to
 * the shared Interaction as the starting selection. User actions go back through the same
 * Interaction, and Rx subscriptions are tied to the AutoDisposable passed in.
 */
package io.syveren.ui.ohmyapp.list

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.ItemSpaceDecorator
import io.syveren.utils.setRowStyle
import io.syveren.utils.parseBoolean
import io.syveren.utils.dpToPx
import io.syveren.utils.getList
import io.syveren.utils.getMap
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Adapter for the search form. The list is only read: rows are chosen and bound from it and never
 * changed. The interaction receives every selection, search and row click. The disposable owns the
 * Rx subscriptions made by the holders. The metaCode and metaData values are passed on to the
 * nested adapters and to row-click callbacks. The inputData map is handed to every simple card
 * row.
 */
class OhmySearchAdapter(
    private val context: Activity,
    private val list: List<Map<*, *>>,
    private var interaction: Interaction,
    private val disposable: AutoDisposable,
    private val metaCode: String,
    private val metaData: Map<*, *>,
    private var inputData: MutableMap<String, Any?> = mutableMapOf()
) :
    RecyclerView.Adapter<OhmySearchViewHolder<Map<*, *>>>() {
    companion object {
        const val TAG = "OhmySearchAdapter"
    }

    /**
     * Read once when the adapter is created. Only its hint colour string is used here, by the text
     * search row.
     */
    private val appOption: AppOptions = App.appOptions
    override fun getItemCount(): Int = list.size

    /**
     * Merges the given entries into inputData; a key that already exists is overwritten. No notify
     * method is called, so rows that are already bound are not rebound by this call.
     */
    fun setInputData(item: Map<String, Any?>) {
        inputData.putAll(item)
    }

    /**
     * The view type numbers must match the ones getItemViewType returns. Types 1 to 6 all inflate
     * the same category layout, which holds a single RecyclerView, and differ only in their
     * holder. Any other number falls back to a text search row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmySearchViewHolder<Map<*, *>> {
        when (viewType) {
            0 -> return TextSearchViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
            )
            1 -> return SingleCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )
            2 -> return SingleOhmyCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )
            3 -> return ImageCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )
            4 -> return NestedCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )
            5 -> return MultiCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )
            6 -> return OrderCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
            )

            // Type 7 shows a card row that wraps the whole item in a nested multi-type adapter.
            7 -> return SimpleRowCardViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
            )
            else -> return TextSearchViewHolder(
                context,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
            )
        }
    }

    /**
     * The checks run in order and the first match wins. A map whose "name" is "textSearch" is type
     * 0 even if it also has other keys, and a map with both "singleCategory" and "grid" is type 1.
     * A map that matches nothing stays 0, so it is shown as a text search row. Types 4, 5 and 6
     * can only be reached through a "lego" map.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = 0
        if (list[position]["name"] == "textSearch") {
            viewType = 0
        } else if (list[position].containsKey("singleCategory")) {
            viewType = 1
        } else if (list[position]["name"] == "singleOhmyCategory") {
            viewType = 2
        } else if (list[position].containsKey("imageCategory")) {
            viewType = 3
        } else if (list[position].containsKey("grid")) {
            // Each of these layout keys ("grid", "list", "swipe", "pager", "flex", "switch") leads
            // to the same card row, type 7.
            viewType = 7
        } else if (list[position].containsKey("list")) {
            viewType = 7
        } else if (list[position].containsKey("swipe")) {
            viewType = 7
        } else if (list[position].containsKey("pager")) {
            viewType = 7
        } else if (list[position].containsKey("flex")) {
            viewType = 7
        } else if (list[position].containsKey("switch")) {
            viewType = 7
        } else if (list[position].containsKey("lego")) {
            // The "lego" value must be a map, or the cast throws. Example: {"lego": {"name":
            // "orderCategory"}} gives type 6. A lego "name" that is not listed here gives type 7.
            viewType = when ((list[position]["lego"] as Map<*, *>)["name"]) {
                "textSearch" -> 0
                "singleCategory" -> 1
                "singleOhmyCategory" -> 2
                "imageCategory" -> 3
                "nestedCategory" -> 4
                "multiCategory" -> 5
                "orderCategory" -> 6
                else -> 7
            }
        }

        return viewType
    }

    /**
     * Every holder is bound through its two-argument bind with an empty payload list. The
     * single-argument bind overloads are not called from this adapter.
     */
    override fun onBindViewHolder(holder: OhmySearchViewHolder<Map<*, *>>, position: Int) {
        if (holder is TextSearchViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is SingleCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is SingleOhmyCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is ImageCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is NestedCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is MultiCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is OrderCategoryViewHolder) {
            holder.bind(list[position], mutableListOf())
        } else if (holder is SimpleRowCardViewHolder) {
            holder.bind(list[position], mutableListOf())
        }
    }

    /**
     * RecyclerView sends partial-update payloads here. Only TextSearchViewHolder checks them: it
     * looks for the "clear" payload. The other holders rebuild in full whatever the payload list
     * holds.
     */
    override fun onBindViewHolder(holder: OhmySearchViewHolder<Map<*, *>>, position: Int, payLoadList: MutableList<Any>) {
        if (holder is TextSearchViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is SingleCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is SingleOhmyCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is ImageCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is NestedCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is MultiCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is OrderCategoryViewHolder) {
            holder.bind(list[position], payLoadList)
        } else if (holder is SimpleRowCardViewHolder) {
            holder.bind(list[position], payLoadList)
        }
    }

    /**
     * Search box row with a search icon and a clear icon. A query is submitted when the keyboard
     * sends the search action or the search icon is tapped. Each submit calls
     * onSearchTextItemClick with the row's config map, the current text and the holder position.
     */
    inner class TextSearchViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private var view: View = v
        val binding: ViewSearchTextBinding = ViewSearchTextBinding.bind(itemView)
        /**
         * Collects the subscriptions made in the two-argument bind. It is itself added to the
         * outer disposable, so disposing the adapter's owner also ends these subscriptions.
         */
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
        /**
         * Sets up the hint, style and submit handling. The search-icon subscription made here goes
         * straight into the outer disposable rather than into bindDisposables.
         */
        override fun bind(item: Map<*, *>) {
            if (item.containsKey("hint"))
                binding.etTextSearch.hint = item["hint"].toString()

            if (item.containsKey("style")) {
                item.setRowStyle(binding.root, "ViewSearchTextBinding", context)
            }
            try {
                // Color.parseColor throws IllegalArgumentException when the configured hint colour
                // is not a valid colour string. The error is logged, and the hint keeps the colour
                // it already had.
                binding.etTextSearch.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            // setOnEditorActionListener replaces any earlier listener, so rebinding does not stack
            // handlers. Returning true only for IME_ACTION_SEARCH consumes that action; other
            // actions keep their default behaviour.
            binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        binding.etTextSearch.clearFocus()
                        interaction.onSearchTextItemClick(item, binding.etTextSearch.text.toString(), adapterPosition)
                        return true
                    }
                    return false
                }
            })

            binding.ivSearch.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.etTextSearch.clearFocus()
                    interaction.onSearchTextItemClick(item, binding.etTextSearch.text.toString(), adapterPosition)
                }
                .addTo(disposable)
        }

        /**
         * Main bind for the text row. It can run many times on the same recycled holder, so the Rx
         * subscriptions are rebuilt inside bindDisposables each time.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            // The "clear" payload empties the box before the rest of the bind runs. This does not
            // submit anything by itself.
            if (payLoadList.contains("clear")) {
                binding.etTextSearch.text.clear()
            }
            if (item.containsKey("hint"))
                binding.etTextSearch.hint = item["hint"].toString()

            if (item.containsKey("style")) {
                item.setRowStyle(binding.root, "ViewSearchTextBinding", context)
            }
            try {
                binding.etTextSearch.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e(TAG, e.stackTraceToString())
            }
            binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        binding.etTextSearch.clearFocus()
                        interaction.onSearchTextItemClick(item, binding.etTextSearch.text.toString(), adapterPosition)
                        return true
                    }
                    return false
                }
            })
            // Drops the subscriptions from the previous bind. Without this, a recycled holder
            // would keep handlers that point at an older item and would fire each callback more
            // than once.
            bindDisposables.clear()
            // In RxBinding, textChanges emits the current text as soon as it is subscribed. So the
            // icons are set right away: an empty box shows the search icon, and any text shows the
            // clear icon instead.
            bindDisposables.add(binding.etTextSearch.textChanges().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (binding.etTextSearch.text.isNotEmpty()) {
                        binding.ivSearch.visibility = View.GONE
                        binding.ivClear.visibility = View.VISIBLE
                    } else {
                        binding.ivClear.visibility = View.GONE
                        binding.ivSearch.visibility = View.VISIBLE
                    }
                })
            // The clear icon empties the box and then submits an empty string, so the consumer
            // receives a reset query.
            bindDisposables.add(binding.ivClear.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.etTextSearch.text.clear()
                    interaction.onSearchTextItemClick(item, binding.etTextSearch.text.toString(), adapterPosition)
                })

            // The search icon removes focus from the box before it submits.
            bindDisposables.add(binding.ivSearch.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.etTextSearch.clearFocus()
                    interaction.onSearchTextItemClick(item, binding.etTextSearch.text.toString(), adapterPosition)
                })
        }
    }

    /**
     * Single-select category chips laid out horizontally. The config comes either from a
     * "singleCategory" map or from a "lego" map. The "all" entry is added or removed, the first
     * entry is reported as the starting selection, and OhmySingleCategoryAdapter shows the list.
     */
    inner class SingleCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        /**
         * dataItems is a new list, so adding or removing the "all" entry below does not change the
         * lists in the config maps. Rows that match neither key are left untouched.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            val dataItems = mutableListOf<Map<*, *>>()
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("singleCategory")) {
                val map = item["singleCategory"] as Map<*, *>
                val option = if (map.containsKey("options")) {
                    map["options"] as Map<*, *>
                } else emptyMap<Any, Any>()
                if (map.containsKey("style")) {
                    // In this branch the style comes from the inner "singleCategory" map. In the
                    // lego branch below it comes from the outer item instead.
                    style = map["style"] as MutableMap<String, Any?>
                    map.setRowStyle(binding.root, "ViewSearchCategoryBinding", context)
                }
                binding.rvList.visibility = View.VISIBLE
                dataItems.addAll(map["dataCodes"] as MutableList<Map<*, *>>)

                // "isAll" decides whether the localised "all" chip is shown. If it parses as true
                // and no entry has that name, the chip {"_name": all, "_code": ""} is put first.
                // In every other case, including a missing "isAll", all entries with that name are
                // removed. Example: dataCodes [{A, a}] with isAll true gives [{all, ""}, {A, a}]
                // and a starting code of ""; with isAll false it stays [{A, a}] and the starting
                // code is "a".
                if (option.isNotEmpty() && option.containsKey("isAll")) {
                    if (parseBoolean(option["isAll"].toString())) {
                        if (dataItems.none { it["_name"] == context.resources.getString(R.string.str_all) }) {
                            dataItems.add(
                                0, mapOf(
                                    "_name" to context.resources.getString(R.string.str_all),
                                    "_code" to ""
                                )
                            )
                        }
                    } else {
                        dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                    }
                } else {
                    dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                }
                // Reports the first entry as the current filter each time the row is bound. If
                // dataItems is empty after the steps above, indexing [0] throws.
                interaction.onSearchItemClick(item, dataItems[0]["_code"].toString())
                val adapter =
                    OhmySingleCategoryAdapter(context, disposable, item, dataItems, style, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else if (item.containsKey("lego")) {
                val legoItem = item["lego"] as Map<*, *>
                var legoStyle: MutableMap<*, *> = mutableMapOf<Any, Any>()
                if (item.containsKey("style")) {
                    legoStyle = item["style"] as MutableMap<String, Any?>
                    item.setRowStyle(binding.root, "ViewSearchCategoryBinding", context)
                }

                // When codes must be loaded ("dataCodeOptions" is present but "onDataCodes" is
                // not), the row asks the interaction to fetch them and stops. The child list is
                // not built, and stays as it is, until a later bind finds "onDataCodes".
                if (legoItem.containsKey("dataCodeOptions") && !legoItem.containsKey("onDataCodes")) {
                    interaction.onGetSearchDataCode(item)
                    return
                }
                // The lego branch follows the same "isAll" rule as above, but it reads "dataCodes"
                // and "options" from the inner lego map.
                dataItems.addAll(legoItem["dataCodes"] as List<Map<*, *>>)
                val option = if (legoItem.containsKey("options")) {
                    legoItem["options"] as Map<*, *>
                } else emptyMap<Any, Any>()
                if (option.isNotEmpty() && option.containsKey("isAll")) {
                    if (parseBoolean(option["isAll"].toString())) {
                        if (dataItems.none { it["_name"] == context.resources.getString(R.string.str_all) }) {
                            dataItems.add(
                                0, mapOf(
                                    "_name" to context.resources.getString(R.string.str_all),
                                    "_code" to ""
                                )
                            )
                        }
                    } else {
                        dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                    }
                } else {
                    dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                }

                // Reports the first lego entry as the starting selection. As above, an empty list
                // makes this throw.
                interaction.onSearchItemClick(item, dataItems[0]["_code"].toString())
                val adapter =
                    OhmySingleCategoryAdapter(context, disposable, item, dataItems, legoStyle, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else {
                return
            }
        }
    }

    /**
     * Category row backed by OhmySingleCombineCategoryAdapter, which also receives metaCode and
     * metaData. Its style block sets margins, padding and item spacing by hand instead of calling
     * setRowStyle.
     */
    inner class SingleOhmyCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        /**
         * No starting selection is reported from this row. Rows without a "singleOhmyCategory" key
         * are left untouched.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("singleOhmyCategory")) {
                // getMap and getList are used here instead of hard casts, unlike most other
                // holders.
                val map = item["singleOhmyCategory"].getMap()
                binding.rvList.visibility = View.VISIBLE
                if (map.containsKey("style")) {
                    style = map["style"] as MutableMap<String, Any?>

                    if (style.containsKey("margin")) {
                        val margin = style["margin"] as Map<*, *>
                        val margin_top = if (margin.containsKey("top")) margin["top"].toString().toDouble().toInt() else 0
                        val margin_bottom =
                            if (margin.containsKey("bottom")) margin["bottom"].toString().toDouble().toInt() else 0
                        val margin_right =
                            if (margin.containsKey("end")) margin["end"].toString().toDouble().toInt() else 0
                        val margin_left =
                            if (margin.containsKey("start")) margin["start"].toString().toDouble().toInt() else 0
                        (binding.lyLinear.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            setMargins(margin_left.dpToPx().toInt(), margin_top.dpToPx().toInt(), margin_right.dpToPx().toInt(), margin_bottom.dpToPx().toInt())
                            binding.lyLinear.layoutParams = this
                        }
                    }
                    // Padding follows the same parsing and side mapping as the margins above and
                    // is applied to the child RecyclerView.
                    if (style.containsKey("padding")) {
                        val padding = style["padding"] as Map<*, *>
                        val top = if (padding.containsKey("top")) padding["top"].toString().toDouble().toInt().dpToPx().toInt() else 0
                        val bottom = if (padding.containsKey("bottom")) padding["bottom"].toString().toDouble().toInt().dpToPx().toInt() else 0
                        val right = if (padding.containsKey("end")) padding["end"].toString().toDouble().toInt().dpToPx().toInt() else 0
                        val left = if (padding.containsKey("start")) padding["start"].toString().toDouble().toInt().dpToPx().toInt() else 0
                        binding.rvList.setPadding(left, top, right, bottom)
                        // Lets the items scroll through the padded area instead of being cut off
                        // at the padding edge.
                        binding.rvList.clipToPadding = false
                    }
                    // Removes every item decoration before an optional new one is added, so
                    // repeated binds do not stack spacing. This only happens when a style map is
                    // present.
                    while (binding.rvList.itemDecorationCount > 0) {
                        binding.rvList.removeItemDecorationAt(0)
                    }
                    // Only the right-hand gap gets contentSpacing; the other three sides are 0.
                    // Example: "contentSpacing": "8" gives an 8 dp gap to the right of each item.
                    if (style.containsKey("contentSpacing")) {
                        val top = 0
                        val bottom = 0
                        val right =style["contentSpacing"].toString().toDouble().toInt()
                        val left = 0
                        binding.rvList.addItemDecoration(
                            ItemSpaceDecorator(
                                top.dpToPx().toInt(),
                                bottom.dpToPx().toInt(),
                                left.dpToPx().toInt(),
                                right.dpToPx().toInt()
                            )
                        )
                    }
                }
                // The adapter receives the original item and the "dataCodes" list unchanged.
                // Nothing is added or removed here.
                val adapter =
                    OhmySingleCombineCategoryAdapter(
                        context,
                        disposable,
                        item,
                        map["dataCodes"].getList(),
                        interaction,
                        metaCode,
                        metaData
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else {
                return
            }
        }
    }

    /**
     * Horizontal list of image filters shown by OhmyImageFilterAdapter. The style map is only
     * passed to that adapter; setRowStyle is not called on this row.
     */
    inner class ImageCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        /**
         * The "imageCategory" branch reports the first code through onSearchItemClick, while the
         * lego branch uses onSearchLegoItemClick. Both need at least one entry in dataCodes. Rows
         * with neither key are left untouched.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("imageCategory")) {
                val map = item["imageCategory"] as Map<*, *>
                if (map.containsKey("style")) {
                    style = map["style"] as MutableMap<String, Any?>
                }

                binding.rvList.visibility = View.VISIBLE
                // Reads the first entry's "_code" as the starting selection. The same dataCodes
                // list is read again below for the adapter.
                interaction.onSearchItemClick(item, item["imageCategory"].getMap()["dataCodes"].getList()[0]["_code"].toString())
                val adapter =
                    OhmyImageFilterAdapter(
                        context,
                        disposable,
                        item,
                        item["imageCategory"].getMap()["dataCodes"].getList(),
                        style,
                        interaction
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else if (item.containsKey("lego")) {
                val legoItem = item["lego"] as Map<*, *>
                var legoStyle: MutableMap<*, *> = mutableMapOf<Any, Any>()
                if (item.containsKey("style")) {
                    legoStyle = item["style"] as MutableMap<String, Any?>
                }

                val dataCodes = legoItem["dataCodes"] as List<Map<*, *>>
                binding.rvList.visibility = View.VISIBLE
                interaction.onSearchLegoItemClick(item, dataCodes[0]["_code"].toString())
                val adapter =
                    OhmyImageFilterAdapter(
                        context,
                        disposable,
                        item,
                        dataCodes,
                        legoStyle,
                        interaction
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else {
                return
            }
        }
    }

    /**
     * Nested category row. It uses the same "isAll" handling and the same
     * OhmySingleCategoryAdapter as the single category row, but only accepts the lego shape. Rows
     * without "lego" are left untouched.
     */
    inner class NestedCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            val dataItems = mutableListOf<Map<*, *>>()
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("lego")) {
                val legoItem = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    style = item["style"] as MutableMap<String, Any?>
                    item.setRowStyle(binding.root, "ViewSearchCategoryBinding", context)
                }

                val subItem = try {
                    legoItem["subItem"] as Map<String, Any>
                } catch (e: Exception) {
                    emptyMap<String, Any>()
                }

                // Copies the lego "dataCodes" into a new list, so the "all" chip can be added or
                // removed without changing the config.
                dataItems.addAll(legoItem["dataCodes"] as List<Map<*, *>>)

                val option = if (legoItem.containsKey("options")) {
                    legoItem["options"] as Map<*, *>
                } else emptyMap<Any, Any>()

                if (option.isNotEmpty() && option.containsKey("isAll")) {
                    if (parseBoolean(option["isAll"].toString())) {
                        if (dataItems.none { it["_name"] == context.resources.getString(R.string.str_all) }) {
                            dataItems.add(
                                0, mapOf(
                                    "_name" to context.resources.getString(R.string.str_all),
                                    "_code" to ""
                                )
                            )
                        }
                    } else {
                        dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                    }
                } else {
                    dataItems.removeIf { it["_name"].toString() == context.resources.getString(R.string.str_all) }
                }
                // Reports the first entry, which after the step above may be the "all" chip with
                // code "", as the starting filter.
                interaction.onSearchItemClick(
                    item,
                    dataItems[0]["_code"].toString()
                )
                val adapter =
                    OhmySingleCategoryAdapter(
                        context,
                        disposable,
                        item,
                        dataItems,
                        style,
                        interaction
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    /**
     * Multi-select category row for the lego shape, shown by OhmyMultiCategoryAdapter. Unlike the
     * single-select rows, it reports no starting selection and makes no "all" chip change.
     */
    inner class MultiCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        /**
         * Rows without "lego" are left untouched. Style is taken from the outer item.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            val dataItems = mutableListOf<Map<*, *>>()
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("lego")) {
                val legoItem = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    style = item["style"] as MutableMap<String, Any?>
                    item.setRowStyle(binding.root, "ViewSearchCategoryBinding", context)
                }
                // The "lego" value must contain a "dataCodes" list of maps, or the cast throws.
                dataItems.addAll(legoItem["dataCodes"] as List<Map<*, *>>)
                val adapter =
                    OhmyMultiCategoryAdapter(
                        context,
                        disposable,
                        item,
                        dataItems,
                        style,
                        interaction
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    /**
     * Sort-order chips for the lego shape, shown by OhmyOrderCategoryAdapter.
     */
    inner class OrderCategoryViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchCategoryBinding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            TODO("Not yet implemented")
        }

        /**
         * The entries come from "orderItems" instead of "dataCodes". Rows without "lego" are left
         * untouched.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            val dataItems = mutableListOf<Map<*, *>>()
            var style: MutableMap<*, *> = mutableMapOf<Any, Any>()
            if (item.containsKey("lego")) {
                val legoItem = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    style = item["style"] as MutableMap<String, Any?>

                    item.setRowStyle(binding.root, "ViewSearchCategoryBinding", context)
                }
                // toListOfMaps turns the "orderItems" value into the list of maps the adapter
                // needs.
                dataItems.addAll(legoItem["orderItems"].toListOfMaps())
                if (legoItem.containsKey("options")) {
                    val option = legoItem["options"] as Map<*, *>
                }
                // The whole first order map is passed to the interaction, not only a code. An
                // empty "orderItems" list makes this throw.
                interaction.onSearchOrderItemClick(item, dataItems[0])
                val adapter =
                    OhmyOrderCategoryAdapter(
                        context,
                        disposable,
                        item,
                        dataItems,
                        style,
                        interaction
                    )
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    /**
     * Card row for type 7 items. It puts the single config map into a vertical
     * OhmyBasicMultiAdapter and reports taps on the whole card.
     */
    inner class SimpleRowCardViewHolder(private val context: Activity, v: View) :
        OhmySearchViewHolder<Map<*, *>>(v) {
        private val binding: ViewSimpleCardRowBinding = ViewSimpleCardRowBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)
            // The nested adapter always holds a one-element list: this row's own item. Inside the
            // inner class, this local name hides the outer adapter's list.
            val list = listOf(item)
            val adapter = OhmyBasicMultiAdapter(
                context,
                metaCode = metaCode,
                list = list,
                disposable = disposable, interaction = interaction, inputData = inputData
            )
            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = adapter

            // Passes metaData and metaCode on with the tap. adapterPosition can be
            // RecyclerView.NO_POSITION while the holder is being removed.
            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, metaData, metaCode, adapterPosition)
            }
        }

        /**
         * Does the same work as the single-argument bind. The payload list is ignored, and a new
         * nested adapter is built every time the row is bound.
         */
        override fun bind(item: Map<*, *>, payLoadList: MutableList<Any>) {
            val layoutManager = LinearLayoutManager(context)
            val list = listOf(item)
            val adapter = OhmyBasicMultiAdapter(
                context,
                metaCode = metaCode,
                list = list,
                disposable = disposable, interaction = interaction, inputData = inputData
            )
            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = adapter

            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, metaData, metaCode, adapterPosition)
            }
        }
    }
}
