/*
 * Adapter that turns a list of map-described rows into RecyclerView rows: a service-list row, an
 * order-category row and a pager row. The service-list holder reads the user's JSON info from
 * appOption to choose a query, shows a title search only to admin-type users, and either shows the
 * row's loaded itemDataList in a nested horizontal list or asks interaction to load it. The
 * order-category holder builds a horizontal category list and reports its first item as selected.
 * The lateinit fields disposable, interaction, lifecyle and appOption must be set before any row
 * is bound, because binding reads them directly.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowOhmyappListBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.rx.Variable
import io.syveren.ui.ohmyapp.list.OhmyOrderCategoryAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.syveren.utils.dpToPx
import io.syveren.utils.getLoginUserId
import io.syveren.utils.setScrollSensitivity
import io.syveren.utils.toJsonObject
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Every holder binds a raw Map row, so keys such as "itemDataList", "lego", "style" and
 * "lastPosition" decide what each row shows.
 */
class OhmyBasicMultiAdapter() : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    private lateinit var context: Activity
    private lateinit var list: List<Map<*, *>>
    /**
     * Passed unchanged to each nested adapter built during binding.
     */
    lateinit var disposable: AutoDisposable
    /**
     * Receives every load request and the order-category selection made while binding.
     */
    lateinit var interaction: Interaction
    /**
     * When true, the category row is sized wrap_content and the service-list row styling gets the
     * flag through setRowStyle.
     */
    private var isFlex = false

    /**
     * When set, it is sent to onLoadData as the position, and the holder's adapterPosition goes in
     * the last argument. When null, adapterPosition is the position and the last argument is null.
     */
    var parentPosition: Int? = null
    /**
     * Handed to each nested OhmyAppListAdapter.
     */
    lateinit var lifecyle: Lifecycle

    /**
     * Supplies the colors and the ohmyUserInfo JSON text that decide the query and whether search
     * is shown.
     */
    lateinit var appOption: AppOptions
    private lateinit var scrollToPosition: Variable<Int>

    inner class OhmyAppListViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view: View = v
        // Binds the view on every call, so all state set here must be reset first, since the
        // holder is reused for other rows.
        override fun bind(item: Map<*, *>) {
            val binding = ViewRowOhmyappListBinding.bind(view)
            val dataList = mutableListOf<Map<*, *>>()
            try {
                // A color string that Color.parseColor cannot read throws, and the error is
                // logged. The hint then keeps its earlier color.
                binding.etTextSearch.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            binding.etTextSearch.hint = context.resources.getString(R.string.msg_search_app)
            // Clears the old adapter and scroll listeners from a recycled view. Otherwise
            // listeners would pile up and keep writing lastPosition into earlier rows' maps.
            binding.rvList.adapter = null
            binding.rvList.clearOnScrollListeners()
            // A var because the search button listener replaces it, and both search listeners read
            // the same captured variable.
            var query: Map<String, Any?>
            val ohmyUserInfo = appOption.ohmyUserInfo.toJsonObject()
            // Users whose brokerId is "imidus" get services with that brokerId, at most 7, sorted
            // by title ascending.
            if (ohmyUserInfo.has("brokerId") && ohmyUserInfo.getString("brokerId") == "imidus") {
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "filter" to listOf(mapOf("id" to "brokerId", "match" to "eq", "value" to "imidus")),
                            "limit" to 7,
                            "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                        )
                    )
                )
            } else if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "admin") {
                // Admin users get all services, at most 7, sorted by title, with no filter.
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "limit" to 7,
                            "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                        )
                    )
                )
            } else {
                // Everyone else gets only services whose user._id matches the logged-in user and
                // whose status is not "remove", with no limit.
                query = mapOf(
                    "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                    "appMeta" to mapOf(
                        "temp" to mapOf(
                            "order" to listOf(mapOf("method" to "asc", "id" to "title")),
                            "filter" to listOf(
                                mapOf("id" to "user._id", "match" to "eq", "value" to getLoginUserId()),
                                mapOf("id" to "status", "match" to "ne", "value" to "remove")
                            )
                        )
                    )
                )
            }

            // The search field and button are shown only for status "admin" or "imidusAdmin". Any
            // other user, or a missing status, hides them.
            if (ohmyUserInfo.has("status") && (ohmyUserInfo.getString("status") == "admin" || ohmyUserInfo.getString("status") == "imidusAdmin")) {
                binding.ivSearch.visibility = View.VISIBLE
                binding.etTextSearch.visibility = View.VISIBLE
                binding.etTextSearch.setTextColor(Color.parseColor(appOption.base0))
                binding.etTextSearch.textSize = 15f
                binding.etTextSearch.setPadding(
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt(),
                    16.dpToPx().toInt()
                )
                // Rounded 16dp background filled with the textField color.
                val shape = GradientDrawable()
                shape.cornerRadius = 16.dpToPx()
                shape.setColor(Color.parseColor(appOption.textField))
                binding.etTextSearch.background = shape

                // Search button reloads the list filtered by the typed title
                binding.ivSearch.setOnClickListener {
                    // Replaces the captured query with an unfiltered limit-7 query before loading.
                    // From then on the keyboard search action in this bind also uses this query.
                    query = mapOf(
                        "listByMeta" to mapOf("options" to mapOf("findByMeta" to "temp"), "metaCode" to "service", "collection" to "service"),
                        "appMeta" to mapOf(
                            "temp" to mapOf(
                                "limit" to 7,
                                "order" to listOf(mapOf("method" to "asc", "id" to "title"))
                            )
                        )
                    )
                    // Default search: one "or" group holding the typed text matched against title.
                    var listSearch = listOf<Map<*, *>>(
                        mapOf(
                            "or" to listOf(
                                mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title")
                            )
                        )
                    )
                    // For imidusAdmin, the filters are two plain entries, title and brokerId
                    // "imidus", rather than one "or" group.
                    if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "imidusAdmin") {
                        listSearch = listOf(
                            mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title"), mapOf("filter" to "imidus", "filterId" to "brokerId")
                        )
                    }

                    // Sends the request with the fixed zeros in the same slots used by the other
                    // onLoadData calls in this holder.
                    this@OhmyBasicMultiAdapter.interaction.onLoadData(
                        query,
                        this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0,
                        listSearch, 0,
                        if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                            adapterPosition
                        } else {
                            null
                        }
                    )
                }

                // The keyboard search action runs the same title search
                binding.etTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        // Only the IME search action is handled. Other actions return false, so
                        // the default editor handling still runs.
                        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                            return false
                        }
                        var listSearch = listOf<Map<*, *>>(
                            mapOf(
                                "or" to listOf(
                                    mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title")
                                )
                            )
                        )
                        if (ohmyUserInfo.has("status") && ohmyUserInfo.getString("status") == "imidusAdmin") {
                            listSearch = listOf(
                                mapOf("filter" to binding.etTextSearch.text.toString(), "filterId" to "title"), mapOf("filter" to "imidus", "filterId" to "brokerId")
                            )
                        }
                        // Uses whatever query holds now: the one chosen at bind time, or the
                        // replacement set if the search button was pressed first.
                        this@OhmyBasicMultiAdapter.interaction.onLoadData(
                            query,
                            this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0,
                            listSearch, 0,
                            if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                                adapterPosition
                            } else {
                                null
                            }
                        )
                        return true
                    }
                })

                // Styles the search field under its own key, apart from the row style applied
                // further down.
                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowOhmyappListBindingTextSearch", context, isFlex)
                }
            } else {
                binding.ivSearch.visibility = View.GONE
                binding.etTextSearch.visibility = View.GONE
            }

            // Rows whose data is already loaded are drawn right away. Rows without itemDataList
            // start a load instead.
            if (item.containsKey("itemDataList")) {
                // Unchecked cast. A value that is not a list throws ClassCastException while
                // binding.
                val itemDataList = item["itemDataList"] as List<Map<*, *>>
                dataList.addAll(itemDataList)
                // Adds a marker entry after the data, so the nested adapter gets n+1 items. For
                // example, 5 services become 6 entries.
                dataList.add(mapOf("emptyItem" to ""))
                val subAdapter = OhmyAppListAdapter(context, dataList, this@OhmyBasicMultiAdapter.disposable, this@OhmyBasicMultiAdapter.interaction, this@OhmyBasicMultiAdapter.lifecyle)

                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.setScrollSensitivity()
                binding.rvList.clipToPadding = false
                // Records the last visible position on each scroll, but only for mutable row maps.
                // Rows built as read-only maps never remember their position.
                binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val manager = binding.rvList.layoutManager as? LinearLayoutManager ?: return
                        // Remember the scroll position so the row can be restored when rebound
                        if (item is MutableMap<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            (item as MutableMap<Any?, Any?>)["lastPosition"] = manager.findLastVisibleItemPosition()
                        }
                    }
                })
                binding.rvList.adapter = subAdapter
                binding.rvList.layoutManager = mLayoutManager
                if (item.containsKey("lastPosition")) {
                    try {
                        binding.rvList.scrollToPosition(item["lastPosition"].toString().toDouble().toInt() - 3)
                    } catch (e: Exception) {
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                    }
                }
            } else {
                // Asks for the row's data with an empty search list, using the query picked above.
                this@OhmyBasicMultiAdapter.interaction.onLoadData(query, this@OhmyBasicMultiAdapter.parentPosition ?: adapterPosition, 0, listOf(), 0, if (this@OhmyBasicMultiAdapter.parentPosition != null) {
                    adapterPosition
                } else {
                    null
                })
            }
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowOhmyappListBinding", context, isFlex)
            }
            // Lets children draw into the layout's padding area.
            binding.lyConstraint.clipToPadding = false
        }
    }

    /**
     * Shows a horizontal list of order categories from the row's "lego" map and reports the first
     * one on every bind.
     */
    inner class OrderCategoryViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        /**
         * Bound once per holder, unlike the service-list holder, which binds again on each bind
         * call.
         */
        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            val orderItems = mutableListOf<Map<*, *>>()
            var listStyle: MutableMap<String, Any?> = mutableMapOf()

            // Flex layouts size the container to its content. Non-flex rows keep the layout's own
            // width.
            if (isFlex) {
                val param = binding.lyLinear.layoutParams as ViewGroup.LayoutParams
                param.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }

            if (item.containsKey("lego")) {
                // Unchecked cast. A non-map "lego" value throws while binding.
                val listItem = (item["lego"] as Map<*, *>)
                if (item.containsKey("style")) {
                    @Suppress("UNCHECKED_CAST")
                    listStyle = item["style"] as MutableMap<String, Any?>
                    // Called without isFlex, unlike the service-list row.
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }
                // The nested list is built from lego's "orderItems" entry.
                orderItems.addAll(listItem["orderItems"].toListOfMaps())
                if (listItem.containsKey("options")) {
                    val listOptions = listItem["options"] as Map<*, *>
                }

                // The first order item is reported as the selection on every bind. An empty
                // orderItems list reports nothing.
                orderItems.firstOrNull()?.let { this@OhmyBasicMultiAdapter.interaction.onSearchOrderItemClick(item, it) }
                // The category adapter gets the whole row, its items, the style and the shared
                // interaction, so clicks inside it go back through the same callback.
                val orderCategoryAdapter = OhmyOrderCategoryAdapter(context, this@OhmyBasicMultiAdapter.disposable, item, orderItems, listStyle, this@OhmyBasicMultiAdapter.interaction)

                val mLayoutManager = LinearLayoutManager(context)
                mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = mLayoutManager
                binding.rvList.adapter = orderCategoryAdapter
            }
        }
    }

    /**
     * Only binds ViewRowPagerBinding when created and adds no bind logic of its own.
     */
    inner class PagerViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private var view: View = v
        val binding = ViewRowPagerBinding.bind(itemView)
    }
}
