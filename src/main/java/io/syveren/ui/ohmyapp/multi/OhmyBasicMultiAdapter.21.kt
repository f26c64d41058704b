/*
 * Renders rows of a screen built from metadata, where each row is a map of properties and chooses
 * how it is shown. There are three holder kinds. One is a search header whose clear button reloads
 * data. One is a checkbox group whose options come from a JSON array, read from user info or from
 * the document maps. The last is a read-only row that hosts a nested OhmyBasicMultiListAdapter and
 * picks its layout from `listByMeta.options.type`. All click subscriptions go into the shared
 * `disposable`, and loading or paging is handed to `interaction` together with a row position and
 * an offset.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.list.OhmyCheckBoxAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * Adapter over `list`. The four document maps (`preDocument`, `inputData`, `aggregateData`,
 * `postDocument`) are what checkbox-group ids naming preDocument or postDocument are resolved
 * against. `rowAction` is the click action used when a checkbox-group row has none of its own.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    val disposable: AutoDisposable,
    val interaction: Interaction,
    private val preDocument: Map<String, Any?>?,
    private val isFlex: Boolean,
    private val aggregateData: Map<String, Any?>?,
    var inputData: Map<String, Any?>?,
    private val postDocument: Map<String, Any?>?,
    private val rowAction: Map<String, Any?>,
    val appOption: AppOptions,
    private val token: String?= null
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {
    /**
     * When set, this replaces `adapterPosition` in the `onLoadData` and `onScrollToDataReload`
     * calls of the search and read holders. Callers then receive this value rather than the
     * holder's own index. The checkbox group's click callbacks always pass `adapterPosition`.
     */
    var parentPosition: Int? = null
    private var scrollToPosition = Variable<Int?>(null)

    /**
     * Search header row: it colours and rounds the search field, hides its container on request,
     * and wires the clear button to reload.
     */
    inner class MultiListViewHolder(
        view: View
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        override fun bind(
            item: Map<*, *>,
        ) {
            ViewRecylerviewMultiBinding.bind(itemView).apply {
                // Rounded background for the search field
                val drawable = GradientDrawable().apply {
                    // `Color.parseColor` throws IllegalArgumentException for a colour string it
                    // cannot parse, and nothing here catches it, so bind fails.
                    val textField = Color.parseColor(appOption.textField)
                    setColor(textField)
                    cornerRadius = 16.dpToPx()
                }
                etTextSearch.background = drawable
                // Only an explicit false hides the field. A missing key gives null, which is not
                // false, so the field stays visible. The view that is hidden or shown is the
                // search field's great-grandparent, so the whole surrounding container goes.
                if (item["isEnableSearch"] == false) {
                    (etTextSearch.parent.parent.parent as View).visibility = View.GONE
                } else {
                    (etTextSearch.parent.parent.parent as View).visibility = View.VISIBLE
                }

                // Clearing the search reloads the unfiltered data
                btnClear.clicks()
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe {
                        etTextSearch.text.clear()
                        // Reloading restarts at offset 0, because the search text has just been
                        // emptied and earlier paging no longer applies.
                        interaction.onLoadData(item, parentPosition ?: adapterPosition, 0)
                    }.addTo(disposable)

                // Rows without a `style` key keep the layout's default look. The binding name is
                // passed as a string so `setRowStyle` can tell which layout it is styling.
                if (item.containsKey("style")) {
                    setRowStyle(
                        item,
                        root,
                        "ViewRecylerviewMultiBinding",
                        context,
                        isFlex
                    )
                }
            }
        }
    }

    /**
     * Checkbox-group row. It resolves a JSON array of options for the row's `id`, sorts them by
     * `index`, and shows them in a wrapping OhmyCheckBoxAdapter.
     */
    inner class MultipleCheckGroupViewHolder(
        private val context: Activity,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowCheckBoxGroupBinding.bind(itemView)
        private var meta = metaCode

        override fun bind(item: Map<*, *>) {
            // This runs outside the try below. A row without a `lego` map therefore fails the cast
            // and throws out of bind instead of just being hidden.
            val lego = item["lego"] as MutableMap<String, Any?>
            val layoutManager = FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                flexDirection = FlexDirection.ROW
            }
            try {
                // Holders are recycled, so visibility is reset here. A row hidden by an earlier
                // failed bind would otherwise stay GONE.
                view.visibility = View.VISIBLE
                // If the id names neither user info nor a document, this value goes into JSONArray
                // untouched. Any parse failure is caught below and hides the row.
                var valueFromObject: String? = ""
                if (item["id"].toString().contains("userInfo")) {
                    // The `!!` throws when there is no token. The catch below turns that into a
                    // hidden row.
                    if (getToken()!!.isNotEmpty()) {
                        // A dotted id is treated as a path. User info is turned into a Map by
                        // Jackson, and `dataReturn` walks the path through it. An id without a dot
                        // is read directly as a key.
                        valueFromObject = if (item["id"].toString().contains(".")) {
                            val toMap =
                                ObjectMapper().readValue(
                                    getUserInfo().toString(),
                                    Map::class.java
                                )
                            val dataObjectList = toMap.dataReturn(
                                item["id"].toString()
                            )
                            dataObjectList.toString()
                        } else {
                            getUserInfo().getString(item["id"].toString())
                        }
                    }
                } else if (item["id"].toString().contains("preDocument") || item["id"].toString()
                        .contains("postDocument")
                ) {
                    // For a `number` lego, the resolved value is parsed as a double and truncated,
                    // so "3.0" gives "3" and "3.7" gives "3". A non-numeric value throws
                    // NumberFormatException, and the catch falls back to the raw string form.
                    valueFromObject = try {
                        if (lego["name"] == "number") {
                            mapOf<Any, Any>().dataReturn(
                                item["id"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString().toDouble().toInt().toString()
                        } else {
                            mapOf<Any, Any>().dataReturn(
                                item["id"].toString(),
                                false,
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                            ).toString()
                        }
                    } catch (e: Exception) {
                        mapOf<Any, Any>().dataReturn(
                            item["id"].toString(),
                            false,
                            preDocument,
                            inputData,
                            aggregateData,
                            postDocument
                        ).toString()
                    }
                }
                // Each array element is turned back into JSON text and parsed by Gson into its own
                // Map, giving one option map per checkbox.
                val optionList = mutableListOf<Map<*, *>>()
                JSONArray(valueFromObject).let {
                    val len = it.length()
                    for (i in 0 until len) {
                        optionList.add(Gson().fromJson(it.get(i).toString(), Map::class.java))
                    }
                }

                // Numeric index values are compared as numbers, so 2 sorts before 10 and a
                // Gson-parsed 2.0 equals 2; non-numeric values come first, by their string form.
                val checkBoxGroupAdapter = OhmyCheckBoxAdapter(
                    context = context,
                    disposable = disposable,
                    list = optionList.sortedWith(
                        compareBy<Map<*, *>>(
                            { it["index"].toString().toDoubleOrNull() },
                            { it["index"].toString() }
                        )
                    ),
                    interaction = interaction,
                    compact = false,
                    proportionLegoProperties = item,
                    legoProperties = item,
                    legoField = item,
                    metaCode = metaCode,
                    parentPosition = adapterPosition,
                )
                // The flexbox manager lays the checkboxes out in a row and wraps them onto new
                // lines when the width runs out.
                binding.rvList.apply {
                    adapter = checkBoxGroupAdapter
                    this.layoutManager = layoutManager
                }
            } catch (e: Exception) {
                // Any failure while resolving, parsing or building the adapter hides the whole row
                // and logs the stack trace. Styling and click wiring below still run.
                view.visibility = View.GONE
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // Style is applied whether or not the options loaded, so hidden rows are styled too.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowMultipleCheckGroupBinding",
                    context,
                    isFlex
                )
            }
            // The row's own `action` wins over the adapter-wide `rowAction`. If neither has one,
            // no click subscription is made. Each bind adds a new subscription to `disposable`.
            if (item.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            item,
                            adapterPosition
                        )
                    }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            rowAction,
                            adapterPosition
                        )
                    }.addTo(disposable)
            }
        }
    }

    /**
     * Read-only row that shows a nested list. If the row has no `itemDataList` yet, it asks
     * `interaction` for the first page instead.
     */
    inner class MultiReadViewHolder(
        private val context: Activity,
        private var view: View,
    ) : BaseMultiViewHolder<Map<*, *>>(view) {
        override fun bind(
            item: Map<*, *>,
        ) {
            ViewRecylerviewMultiBinding.bind(view).apply {
                // Rounded background for the search field
                val drawable = GradientDrawable().apply {
                    val textField = Color.parseColor(appOption.textField)
                    setColor(textField)
                    cornerRadius = 16.dpToPx()
                }
                etTextSearch.background = drawable
                // `scrollToMeta` and `scrollKey` start blank. The five-argument reload and load
                // calls below are made only when both are non-blank.
                var scrollToMeta = ""
                var scrollKey = ""
                // This needs `listByMeta` to be a map containing an `options` map. Otherwise a
                // cast throws before the later `containsKey("options")` check is reached.
                // `headerMeta` is the `appMeta` entry under the `findByMeta` key and must also be
                // a map.
                val headerList =
                    ((item["listByMeta"] as Map<*, *>)["options"] as Map<*, *>)["findByMeta"].toString()

                val headerMeta = (item["appMeta"] as Map<*, *>)[headerList].let { (it as Map<*, *>) }
                rvFilter.visibility = View.GONE
                if (item.containsKey("itemDataList")) {
                    // This is a fresh copy of `itemDataList`. The same instance feeds the nested
                    // adapter and `submitList`, and its size is the paging offset passed to
                    // `onScrollToDataReload`.
                    val mutableListOf = mutableListOf<Map<*, *>>()
                    mutableListOf.addAll(item["itemDataList"] as List<Map<*, *>>)

                    // The nested adapter runs in `listByMeta` mode, with the metaCode taken from
                    // the row's `listByMeta` rather than this adapter's `metaCode`.
                    var multiListAdapter = OhmyBasicMultiListAdapter(
                        context = context,
                        metaCode = (item["listByMeta"] as Map<*, *>)["metaCode"].toString(),
                        gridProperties = item,
                        list = mutableListOf,
                        mode = "listByMeta",
                        disposable = disposable,
                        interaction = interaction,
                    )

                    // The default is a vertical list. The `swipe` type keeps this same manager but
                    // turns it horizontal, while `grid` and `list` replace it.
                    var layoutManager: LinearLayoutManager = LinearLayoutManager(context)
                    if ((item["listByMeta"] as Map<*, *>).containsKey("options")) {
                        val options = (item["listByMeta"] as Map<*, *>)["options"] as Map<*, *>
                        if (options.containsKey("type")) {
                            if (options["type"] == "swipe") {
                                // `autoScroll` must be a Boolean when present, because the
                                // unchecked cast below throws otherwise.
                                layoutManager.orientation = RecyclerView.HORIZONTAL

                                if (options.containsKey("autoScroll")) {
                                    if (options["autoScroll"] as Boolean) {
                                        // -1 means nothing has been requested yet. Each request
                                        // records the size it was made at, so scrolling again at
                                        // the end does not repeat it until the list grows.
                                        var requestedSize = -1
                                        rvList.setOnScrollChangeListener(
                                            object : View.OnScrollChangeListener {
                                                override fun onScrollChange(
                                                    v: View?,
                                                    scrollX: Int,
                                                    scrollY: Int,
                                                    oldScrollX: Int,
                                                    oldScrollY: Int
                                                ) {
                                                    // Request more data once the last item is visible
                                                    val manager =
                                                        rvList.layoutManager as? LinearLayoutManager ?: return
                                                    // Fires once per offset while the last item
                                                    // stays visible; the current size is passed as the
                                                    // next offset, e.g. 20 rows loaded gives offset 20.
                                                    if (manager.findLastVisibleItemPosition() == mutableListOf.size - 1 &&
                                                        requestedSize != mutableListOf.size
                                                    ) {
                                                        requestedSize = mutableListOf.size
                                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                                            interaction.onScrollToDataReload(
                                                                item,
                                                                parentPosition ?: adapterPosition,
                                                                mutableListOf.size,
                                                                scrollToMeta,
                                                                scrollKey
                                                            )
                                                        } else {
                                                            interaction.onScrollToDataReload(
                                                                item,
                                                                parentPosition ?: adapterPosition,
                                                                mutableListOf.size
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            } else if (options["type"] == "grid") {
                                // `gridCalCount` goes through a double, so "3.0" gives 3 columns.
                                // A missing value, a non-numeric value, or 0 falls back to one
                                // column, since the parse throws or GridLayoutManager rejects a
                                // span count below 1. GridLayoutManager is a LinearLayoutManager,
                                // so it fits this variable.
                                layoutManager = try {
                                    GridLayoutManager(
                                        context,
                                        options["gridCalCount"].toString().toDouble().toInt()
                                    )
                                } catch (e: Exception) {
                                    GridLayoutManager(context, 1)
                                }

                                // Unlike swipe, grid with autoScroll asks for more data at once on
                                // bind, passing the current size as the offset, while the row holds
                                // fewer rows than its recordsTotal.
                                if (options.containsKey("autoScroll")) {
                                    // The offset is the current size. For example, with 20 rows
                                    // loaded and recordsTotal 45, data is requested from offset
                                    // 20. This check runs on every bind, so each rebind while the
                                    // row is short of recordsTotal requests again.
                                    if (options["autoScroll"] as Boolean && mutableListOf.size < parseInt(item["recordsTotal"])) {
                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size,
                                                scrollToMeta,
                                                scrollKey
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size
                                            )
                                        }
                                    }
                                }
                            } else if (options["type"] == "list") {
                                // The list type with autoScroll also requests more data straight
                                // away on bind, not on scroll, while rows short of recordsTotal remain.
                                layoutManager = LinearLayoutManager(context)
                                if (options.containsKey("autoScroll")) {
                                    // The same rule as for grid applies: with 10 of 10 rows
                                    // loaded, nothing is requested, while 10 of 30 requests from
                                    // offset 10.
                                    if (options["autoScroll"] as Boolean && mutableListOf.size < parseInt(item["recordsTotal"])) {
                                        if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size,
                                                scrollToMeta,
                                                scrollKey
                                            )
                                        } else {
                                            interaction.onScrollToDataReload(
                                                item,
                                                parentPosition ?: adapterPosition,
                                                mutableListOf.size
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Adapter and layout manager are both replaced on every bind. This drops
                    // whatever a recycled holder showed before.
                    rvList.apply {
                        this.adapter = multiListAdapter
                        this.layoutManager = layoutManager
                    }
                    if (item.containsKey("lastPosition")) {
                        // `lastPosition` is read through a double and reduced by one. A value of 5
                        // or "5.0" therefore scrolls to index 4, which is the fifth item.
                        rvList.scrollToPosition((item["lastPosition"].toString().toDouble()).toInt() - 1)
                    }
                    // The nested adapter gets the same list instance that the scroll listener
                    // measures, so their sizes always agree.
                    multiListAdapter.submitList(mutableListOf)

                } else {
                    // The first page is always requested at offset 0. It uses `adapterPosition`
                    // rather than `parentPosition`, unlike the paging calls above.
                    if (scrollToMeta.isNotBlank() && scrollKey.isNotBlank()) {
                        interaction.onLoadData(item, adapterPosition, 0, scrollToMeta, scrollKey)
                    } else {
                        interaction.onLoadData(item, adapterPosition, 0)
                    }
                }

                // Style is applied after loading or requesting data, and whether or not
                // `itemDataList` was present.
                if (item.containsKey("style")) {
                    setRowStyle(
                        item,
                        view,
                        "ViewRecylerviewMultiBinding",
                        context,
                        isFlex
                    )
                }
            }
        }
    }
}
