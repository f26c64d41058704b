/*
 * Renders a list of map-described rows in a RecyclerView through inner view holders for tab bars,
 * tables, tag groups and a search field. Each row reads its layout data from the map's "lego"
 * entry and resolves shown values with dataReturn or getDataReturn against preDocument, inputData,
 * aggregateData and postDocument. User actions go out through the Interaction callbacks, and Rx
 * subscriptions are added to the shared AutoDisposable. A tab bar builds a nested
 * OhmyBasicMultiAdapter over a mutable list and uses adapter-wide tabItemPosition,
 * selectedTabPosition and loadedTabData to fill that list when a tab is selected or its data
 * arrives.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowTabBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.list.OhmyTagItemAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.getDataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONArray

/**
 * Items are maps describing rows. parentPosition is handed down to nested adapters, and rowAction
 * is the fallback click action for tag rows that have no "action" of their own.
 */
class OhmyBasicMultiAdapter(private val context: Activity,
                            private val metaCode: String,
                            private val list: MutableList<Map<*, *>>,
                            private val disposable: AutoDisposable,
                            private val interaction: Interaction,
                            private val preDocument: Map<String, Any?>,
                            private val isFlex: Boolean,
                            private var parentPosition: Int? = null,
                            private val aggregateData: Map<String, Any?>,
                            private var inputData: Map<String, Any?> = mutableMapOf(),
                            private var isFloating: Boolean,
                            private val lifecyle: Lifecycle,
                            private val isSwipe: Boolean,
                            private val postDocument: Map<String, Any?>,
                            private val rowAction: Map<String, Any?> = emptyMap(),
                            private val appOption: AppOptions,
                            val token: String?
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    // TAB BAR
    inner class TabBarViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTabBinding.bind(itemView)
        /**
         * Kept per holder so that a rebind can dispose the previous loadedTabData subscription
         * before it creates a new one.
         */
        private var tabDataSubscription: Disposable? = null
        private var view = v
        private var meta: String = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as Map<*, *>
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowTabBinding", context, isFlex = isFlex)
            }
            // Backing list of the child adapter, edited in place and followed by range
            // notifications, so the child adapter always sees the same list instance.
            val tabItems = arrayListOf<Map<*, *>>()
            val layoutManager = LinearLayoutManager(context)

            // The child shares the documents, inputData and disposable of this adapter. With
            // parentPosition ?: adapterPosition, a top-level bar at row 3 gives its child
            // parentPosition 3, and deeper levels keep that 3.
            val adapterChild = OhmyBasicMultiAdapter(
                context,
                this@OhmyBasicMultiAdapter.metaCode,
                tabItems,
                disposable,
                interaction,
                preDocument,
                isFlex,
                parentPosition ?: adapterPosition,
                aggregateData,
                this@OhmyBasicMultiAdapter.inputData,
                isFloating,
                lifecyle,
                isSwipe,
                postDocument,
                appOption = appOption,
                token = token
            )
            binding.rvList.adapter = adapterChild
            binding.rvList.layoutManager = layoutManager

            val tabs = toListOfMaps(lego["tabs"])
            // A recycled holder would otherwise keep the previous item's tabs and stack another
            // listener on each bind.
            binding.tabs.clearOnTabSelectedListeners()
            binding.tabs.removeAllTabs()
            if (tabs.isNotEmpty()) {
                for (item in tabs) {
                    // A tab without "name" is labelled with the text "null", because toString is
                    // called on the missing value.
                    binding.tabs.addTab(binding.tabs.newTab().setText(item["name"].toString()))
                }

                binding.tabs.addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Records which row and which tab were chosen in adapter-wide state, which
                        // the loadedTabData subscription below reads.
                        tabItemPosition.value = adapterPosition
                        selectedTabPosition.value = tab!!.position
                        // The child list is emptied with a range removal before the selected tab's
                        // own entries fill it again.
                        if(tabItems.isNotEmpty()) { val removedCount = tabItems.size; tabItems.clear(); adapterChild.notifyItemRangeRemoved(0, removedCount) }
                        tabs[tab.position].forEach { (key, value) ->
                            when (key) {
                                "tabItems" -> {
                                    // The entries are read again from the tab map by position
                                    // rather than from the iterated value. The insert notification
                                    // covers exactly the new size.
                                    val tabItemsMap = toListOfMaps(tabs[tab.position]["tabItems"])
                                    tabItems.clear()
                                    tabItems.addAll(tabItemsMap)
                                    adapterChild.notifyItemRangeInserted(0, tabItemsMap.size)
                                }
                                "action" -> {
                                    // The "action" value must be a map. Its "id" is passed as text
                                    // together with this bar's row position.
                                    interaction.onTabsItemClick(
                                        (value as Map<String, Any?>)["id"].toString(),
                                        adapterPosition
                                    )
                                }
                                else -> {
                                    // Keys other than "tabItems" and "action" are ignored.
                                    null
                                }
                            }
                        }

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        //Empty
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        //Empty
                    }
                })
            }

            // Disposing first keeps at most one live subscription per holder across rebinds.
            tabDataSubscription?.dispose()
            // After the rebuild above, the TabLayout's own selection is compared with the stored
            // index, and the subscription is created only when the two match.
            if (this@OhmyBasicMultiAdapter.selectedTabPosition.value == binding.tabs.selectedTabPosition) {
                // Loaded tab content replaces the tab item row in the child list
                tabDataSubscription = this@OhmyBasicMultiAdapter.loadedTabData.asObservable()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        // Empty emissions, including the one caused by the clear below, change
                        // nothing.
                        if (it.isNotEmpty()) {
                            tabItems[this@OhmyBasicMultiAdapter.tabItemPosition.value] =
                                it.toMapAny()

                            // The consumed data is cleared so the same payload is not applied a
                            // second time.
                            this@OhmyBasicMultiAdapter.loadedTabData.value.clear()
                            adapterChild.notifyItemChanged(this@OhmyBasicMultiAdapter.tabItemPosition.value)
                        }
                    }.also { it.addTo(this@OhmyBasicMultiAdapter.disposable) }
            }

            // Adding the first tab already selects tab 0. Clearing the selection first makes the
            // next call fire onTabSelected instead of the empty onTabReselected, so tab 0's items
            // load. This happens only when the first tab has "tabItems".
            if (tabs.isNotEmpty() && tabs[0].containsKey("tabItems")) {
                binding.tabs.selectTab(null)
                binding.tabs.selectTab(binding.tabs.getTabAt(0));
            }
        }
    }

    /**
     * Builds a grid from lego["data"], a list of rows in which each row is a list of cell maps.
     * Each cell becomes a TextView inside a TableRow.
     */
    inner class TableViewHolder(private val context: Context, v: View, private val interaction: Interaction) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTableBinding.bind(itemView)
        private var view = v

        override fun bind(item: Map<*, *>) {
            try {
                // Restored on every bind because a failed earlier bind leaves a recycled holder
                // hidden.
                binding.root.visibility = View.VISIBLE
                binding.lyTable.removeAllViews()
                val lego = item["lego"] as Map<*, *>
                val data = lego["data"] as List<*>
                data.forEach {
                    val row = TableRow(context)
                    row.layoutParams = TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT
                    )
                    val gd = GradientDrawable()
                    // Each row gets a border 3 pixels wide in appOption.line. A colour string that
                    // cannot be parsed throws, and the catch below then hides the table.
                    gd.setStroke(3, Color.parseColor(appOption.line))
                    row.background = gd

                    (it as List<Map<*, *>>).forEach { cell ->

                        val tv = TextView(context)
                        tv.text = ""
                        // With a width of 0 and a weight of 1, cells share the row equally, so a
                        // row of 4 cells gives each cell a quarter.
                        tv.layoutParams = TableRow.LayoutParams(
                            0,
                            TableRow.LayoutParams.MATCH_PARENT,
                            1.0f
                        )
                        // Only non-blank values are resolved and centred. Other cells stay empty
                        // with the default gravity.
                        if (cell.containsKey("value") && cell["value"].toString().isNotBlank()) {
                            tv.text =
                                getDataReturn(
                                    emptyMap<String, Any>(),
                                    cell["value"],
                                    preDocument = preDocument,
                                    inputData = inputData,
                                    postDocument = postDocument
                                )
                                    .toString()
                            tv.gravity = Gravity.CENTER
                        }
                        if (cell.containsKey("style")) {
                            setRowStyle(cell, tv, "ViewRowTableRowBinding", context)
                        }
                        row.addView(tv)
                    }
                    binding.lyTable.addView(row)
                }
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowTableBinding", context)
                }
            } catch (e: Exception) {
                // Any failure, such as a missing "lego", a wrong shape or a bad colour, hides the
                // whole table and logs the stack trace instead of crashing the list.
                binding.root.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
        }
    }

    /**
     * Resolves a JSON array string chosen by item["id"], turns each element into a map and shows
     * the maps as tags in a wrapping flexbox.
     */
    inner class TagViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowCheckBoxGroupBinding.bind(itemView)
        private var view = v
        private var meta: String = this@OhmyBasicMultiAdapter.metaCode
        override fun bind(item: Map<*, *>) {
            val lego = item["lego"] as MutableMap<String, Any?>
            val layoutManager = FlexboxLayoutManager(context)
            // Tags run left to right and wrap onto new lines when a line is full.
            layoutManager.flexWrap = FlexWrap.WRAP
            layoutManager.flexDirection = FlexDirection.ROW

            try {
                view.visibility = View.VISIBLE
                // Ids containing "userInfo" are read from userInfo only when the token is
                // non-empty. A null token throws here and the row is hidden. Dotted ids are
                // resolved as paths on a Jackson-converted map, and plain ids are read directly.
                val header = if (item["id"].toString().contains("userInfo")) {
                    if (token!!.isNotEmpty()) {
                        if (item["id"].toString().contains(".")) {
                            dataReturn(
                                ObjectMapper().readValue(userInfo.toString(), Map::class.java),
                                item["id"].toString()
                            ).toString()
                        } else {
                            userInfo.getString(item["id"].toString())
                        }
                    } else {
                        ""
                    }

                } else if (item["id"].toString().contains("preDocument")
                    || item["id"].toString().contains("postDocument") ) {
                    try {
                        // For lego name "number" the resolved value is turned to Double and then
                        // Int, so "12.0" becomes "12". If that conversion throws, the catch falls
                        // back to the plain resolved string.
                        val id = if(lego["name"] == "number") {
                            dataReturn(
                                emptyMap<String, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString().toDouble().toInt().toString()
                        } else {
                            dataReturn(
                                emptyMap<String, Any>(),
                                item["id"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            ).toString()
                        }
                        id

                    } catch (e: Exception) {
                        dataReturn(
                            emptyMap<String, Any>(),
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            aggregateData = aggregateData,
                            postDocument = postDocument
                        ).toString()
                    }
                } else ""

                val myList: ArrayList<Any> = ArrayList()
                // Each array element is serialised again and parsed by Gson into a Map, and Gson
                // reads JSON numbers as Double, so 1 becomes 1.0.
                val myJson = JSONArray(header)
                for (i in 0 until myJson.length()) {
                    val map = Gson().fromJson(myJson.get(i).toString(), Map::class.java)
                    myList.add(map)
                }

                val adapter =
                    OhmyTagItemAdapter(
                        context,
                        disposable,
                        myList,
                        interaction,
                        false,
                        item, item,
                        item,
                        this@OhmyBasicMultiAdapter.metaCode,
                        adapterPosition
                    )
                binding.rvList.adapter = adapter
                binding.rvList.layoutManager = layoutManager
            } catch (e: Exception) {
                // Any parse or lookup failure hides only this row and logs the stack trace.
                view.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // Style is applied even when the content failed to load.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCheckBoxGroupBinding", context, isFlex = isFlex)
            }
            // The row's own "action" takes precedence. The adapter-wide rowAction is used only
            // when the row has none, and with neither present no click handler is set.
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(item, adapterPosition)
                }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    interaction.onButtonItemClick(rowAction, adapterPosition)
                }.addTo(disposable)
            }
        }
    }


    // TEXT_SEARCH
    inner class TextSearchViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding: ViewSearchTextBinding = ViewSearchTextBinding.bind(itemView)
        private var searchClicks: Disposable? = null
        private var view = v

        override fun bind(item: Map<*, *>) {
            // Without "hint", a recycled holder keeps whatever hint it showed before.
            if (item.containsKey("hint")) {
                binding.etTextSearch.hint = item["hint"].toString()
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    binding.root,
                    "ViewSearchTextBinding",
                    context
                )
            }

            // Setting the listener replaces the previous one, so rebinding does not stack
            // handlers. Returning true consumes the search key, and other editor actions fall
            // through to the default handling.
            binding.etTextSearch.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        interaction.onSearchTextItemClick(
                            item,
                            binding.etTextSearch.text.toString(),
                            adapterPosition
                        )
                        true
                    }
                    else -> false
                }
            }

            // Disposing the old click subscription prevents one tap from reporting twice after a
            // rebind.
            searchClicks?.dispose()
            searchClicks = binding.ivSearch.clicks()
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Focus is cleared before the callback, and the icon tap reports the same
                    // item, text and position as the keyboard search action.
                    binding.etTextSearch.clearFocus()
                    interaction.onSearchTextItemClick(
                        item,
                        binding.etTextSearch.text.toString(),
                        adapterPosition
                    )
                }.also { it.addTo(disposable) }

        }
    }
}
