/*
 * Renders a list of map-shaped records as cards in a RecyclerView, where one cardType string picks
 * the same card kind for every row of the adapter. Each holder's bind builds a nested RecyclerView
 * inside its card, with a LinearLayoutManager and an inner adapter (OhmyBasicRowAdapter,
 * OhmyCrudAdapter or OhmyBasicMultiAdapter). That inner adapter gets the current item plus the
 * constructor state shared by every card: multiData, metaCode, pre/post documents, inputData,
 * rowAction, disposable and interaction. Row layouts and styling come from multiData, where
 * "listByMeta.options.findByMeta" names an entry of "appMeta". Card clicks go to
 * interaction.onRowFeedItemClick, and DiffUtil matches rows by "_id".
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewPagerCardRowBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setCardStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Displayed rows come from ListAdapter's current list through getItem. The mutable maps itemData
 * and inputData are passed by reference to every inner adapter this class creates, so all cards
 * share the same instances.
 */
class OhmyBasicMultiListAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val multiData: Map<*, *>,
    private val list: List<Map<*, *>>,
    private val cardType: String,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val itemData: MutableMap<String, Any> = mutableMapOf(),
    private val preDocument: Map<String, Any?> = mutableMapOf(),
    private val autoReload: Boolean = true,
    private val lifecycle: Lifecycle? = null,
    private val inputData: MutableMap<String, Any?> = mutableMapOf(),
    private val postDocument: Map<String, Any?> = mutableMapOf(),
    private val isLoop: Boolean = false,
    private val rowAction: Map<String, Any?> = mutableMapOf()
) : ListAdapter<Map<*, *>, BaseMultiListViewHolder<Map<*, *>>>(diffCallback) {

    /**
     * Incremented once per onCreateViewHolder call.
     */
    private var viewHolderCount = 0
    private val appOption: AppOptions = App.appOptions

    companion object {
        const val TAG: String = "OhmyBasicMultiListAdapter"

        private val diffCallback = object : DiffUtil.ItemCallback<Map<*, *>>() {
            // Identity is the "_id" entry alone; two rows that both lack "_id" compare null ==
            // null and are treated as the same item.
            override fun areItemsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>) =
                oldItem["_id"] == newItem["_id"]

            // Compares entries with ==, so nested maps and lists compare by equals. Example: old
            // {_id:1, name:"a"} and new {_id:1, name:"b"} have equal sizes, but "name" differs, so
            // this returns false and the row is rebound.
            override fun areContentsTheSame(
                oldItem: Map<*, *>,
                newItem: Map<*, *>
            ): Boolean {
                // Checking size first lets the loop walk only the old map's keys.
                if (oldItem.size != newItem.size) {
                    return false
                }
                oldItem.forEach { (key, value) ->
                    if (newItem[key] != value) {
                        // forEach is inline, so this return leaves areContentsTheSame itself, not
                        // just the lambda.
                        return false
                    }
                }
                return true
            }
        }
    }

    /**
     * Holder for cardType "listByMeta" and for any unrecognised cardType, built on
     * view_simple_card_row. The binding is created once per holder and reused across rebinds.
     */
    inner class MultiListViewHolder(private val context: Activity, v: View) :
        BaseMultiListViewHolder<Map<*, *>>(v) {
        private val binding: ViewSimpleCardRowBinding = ViewSimpleCardRowBinding.bind(itemView)
        private var view: View = v

        /**
         * Runs on every (re)bind in this order: resolve the row meta, attach the inner row
         * adapter, adjust grid constraints and swipe width, wire the click, build the optional
         * floating card, then apply the card style.
         */
        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)

            // Row list comes from the meta named by "findByMeta", falling back to "listMeta"
            val rowList: List<Map<*, *>> = try {
                // Any failure here (missing key, failed cast, or !! on a null meta) drops to the
                // listMeta fallback. When "findByMeta" is absent, toString() yields "null", which
                // resolves to nothing unless appMeta has that key, so the fallback runs.
                val appMeta = multiData["appMeta"] as Map<*, *>
                val listByMeta = multiData["listByMeta"] as Map<*, *>
                val listByMetaOptions = listByMeta["options"] as Map<*, *>
                val rowOptions = (appMeta[listByMetaOptions["findByMeta"].toString()] as MutableMap<*, *>?)!!
                rowOptions["items"] as List<Map<*, *>>
            } catch (e: Exception) {
                // The fallback is unguarded: if "appMeta" or its "listMeta" entry is missing, the
                // exception leaves bind.
                val appMeta = multiData["appMeta"] as Map<*, *>
                val rowOptions = (appMeta["listMeta"] as MutableMap<*, *>?)!!
                rowOptions["items"] as List<Map<*, *>>
            }

            // These casts are unguarded, so bind throws if "listByMeta" or its "options" map is
            // missing.
            val multiListByMeta = multiData["listByMeta"] as Map<*, *>
            val mtWishList = multiListByMeta["options"] as Map<*, *>

            try {
                val wishListOption = (multiData["listByMeta"]).toMapAny()["options"].toMapAny()
                // For a grid layout, rvCard's bottom constraint is cleared, so the card height
                // follows the nested list instead of being pinned to the parent bottom. The set is
                // cloned from the current root, edited and applied back.
                if (wishListOption["type"] == "grid") {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.root)
                    constraintSet.clear(R.id.rvCard, ConstraintSet.BOTTOM)
                    constraintSet.applyTo(binding.root)
                }
            } catch (exception: Exception) {
                // A failure while reading the grid option is only logged, and binding continues.
                Log.e(TAG, exception.stackTraceToString())
            }

            // Defaults to "list" when "type" is absent or empty. Examples: {"type":"grid"} gives
            // "grid" and {"type":""} gives "list". A present null value gives the string "null",
            // because containsKey is true and toString() of null is non-empty.
            val wishListType = if (mtWishList.containsKey("type") &&
                mtWishList["type"].toString().isNotEmpty()
            ) {
                mtWishList["type"].toString()
            } else {
                "list"
            }

            // A mutable copy of the row, handed to the inner adapter as layoutData.
            val layoutData = item.toMutableMapAny()
            // These positional arguments follow the same order as the named calls below: rowList
            // as the list, this item as metaItem, the adapter position as callerId, and true for
            // showImagePreview. The position is read once, at bind time.
            val adapter = OhmyBasicRowAdapter(
                context,
                metaCode,
                multiData,
                rowList,
                item,
                disposable,
                interaction,
                adapterPosition,
                true,
                inputData = inputData,
                pre = preDocument,
                lifecycle = lifecycle,
                post = postDocument,
                layoutType = wishListType,
                layoutData = layoutData
            )

            // A new layout manager and adapter are installed on every bind, so the nested list is
            // rebuilt for the new item rather than updated in place.
            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = adapter

            // Repeats the findByMeta/listMeta resolution to get the whole meta map rather than
            // only its "items". The floating card and card style below read from it.
            var listByMeta: MutableMap<*, *>
            try {
                val appMeta = multiData["appMeta"] as Map<*, *>
                val listByMetaOb = multiData["listByMeta"] as Map<*, *>
                val listByMetaOptions = listByMetaOb["options"] as Map<*, *>
                listByMeta =
                    (appMeta[listByMetaOptions["findByMeta"].toString()] as MutableMap<*, *>?)!!
            } catch (exception: Exception) {
                val appMeta = multiData["appMeta"] as Map<*, *>
                listByMeta = (appMeta["listMeta"] as MutableMap<*, *>?)!!
            }

            // Swipe cards wrap their content horizontally instead of filling the row width.
            if (mtWishList.containsKey("type") && mtWishList["type"].toString() == "swipe") {
                binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // The click is forwarded on the main thread. adapterPosition is evaluated inside the
            // lambda, so it reflects the row's position when the click happens, not when it was
            // bound.
            view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                interaction.onRowFeedItemClick(item, multiData, metaCode, adapterPosition)
            }

            // The floating overlay is shown only when "cardFloating" is a non-empty list of maps.
            // Any exception anywhere in this block hides lyFloating instead.
            try {
                if (listByMeta.containsKey("cardFloating") &&
                    listByMeta["cardFloating"].toListOfMaps().isNotEmpty()
                ) {
                    binding.lyFloating.visibility = View.VISIBLE
                    // If the value is not a list of maps, the cast throws and the catch below
                    // hides the floating layer.
                    val cardFloating = (listByMeta["cardFloating"] as MutableList<MutableMap<*, *>>)
                    val myNetworkAdapter = OhmyBasicRowAdapter(
                        context = context,
                        metaCodeRow = metaCode,
                        multi = multiData,
                        list = cardFloating as List<Map<*, *>>,
                        metaItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        callerId = adapterPosition,
                        showImagePreview = false,
                        pre = preDocument,
                        lifecycle = lifecycle,
                        post = postDocument
                    )

                    val lyCardView = binding.rvFloating
                    val layoutManagerNetwork = LinearLayoutManager(context)
                    lyCardView.layoutManager = layoutManagerNetwork
                    lyCardView.adapter = myNetworkAdapter

                    (cardFloating[0]["style"]).toMapAny().forEach {
                        when (it.key) {
                            "width" -> {
                                binding.rvFloating.updateLayoutParams<ViewGroup.LayoutParams> {
                                    // "fill" gives MATCH_PARENT and "fit" gives WRAP_CONTENT.
                                    // Anything else is parsed as dp, for example "120.5" becomes
                                    // 120.5, then 120, then dpToPx. A non-numeric value throws
                                    // NumberFormatException, which hides lyFloating, while style
                                    // keys already applied stay in effect.
                                    this.width =
                                        if (it.value == "fill") ViewGroup.LayoutParams.MATCH_PARENT
                                        else if (it.value == "fit") ViewGroup.LayoutParams.WRAP_CONTENT
                                        else it.value.toString().toDouble().toInt().dpToPx().toInt()
                                }
                            }
                            "height" -> {
                                binding.rvFloating.updateLayoutParams<ViewGroup.LayoutParams> {
                                    this.height =
                                        if (it.value == "fill") ViewGroup.LayoutParams.MATCH_PARENT
                                        else if (it.value == "fit") ViewGroup.LayoutParams.WRAP_CONTENT
                                        else it.value.toString().toDouble().toInt().dpToPx().toInt()
                                }
                            }
                            "align" -> {
                                // Maps the align name to gravity, defaulting to top-left. Because
                                // Gravity.CENTER already includes CENTER_HORIZONTAL, OR-ing it
                                // with LEFT or RIGHT leaves the horizontal pull to that side, so
                                // "leftCenter" acts as CENTER_VERTICAL | LEFT.
                                binding.lyFloating.gravity = when (it.value) {
                                    "leftTop" -> Gravity.TOP or Gravity.LEFT
                                    "leftCenter" -> Gravity.CENTER or Gravity.LEFT
                                    "leftBottom" -> Gravity.BOTTOM or Gravity.LEFT
                                    "centerTop" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                    "center" -> Gravity.CENTER
                                    "centerBottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    "rightTop" -> Gravity.TOP or Gravity.RIGHT
                                    "rightCenter" -> Gravity.CENTER or Gravity.RIGHT
                                    "rightBottom" -> Gravity.BOTTOM or Gravity.RIGHT
                                    else -> Gravity.TOP or Gravity.LEFT
                                }
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                binding.lyFloating.visibility = View.GONE
            }

            // The card style comes from the resolved meta and is applied with this holder's layout
            // name and the current item. Without "cardStyle", the background image is hidden.
            if (listByMeta.containsKey("cardStyle")) {
                setCardStyle(
                    listByMeta,
                    view,
                    "ViewSimpleCardRowBinding",
                    context,
                    item
                )
            } else {
                binding.ivBackground.visibility = View.GONE
            }
        }
    }

    /**
     * Holder for cardType "pagerRow". Its inner row adapter shows just this one item, but receives
     * the adapter-wide itemData as metaItem, plus rowAction.
     */
    inner class PagerRowViewHolder(private val context: Activity, v: View) :
        BaseMultiListViewHolder<Map<*, *>>(v) {
        private val binding: ViewPagerCardRowBinding
        private var view: View = v

        /**
         * The binding is assigned in init, after the view property above has been initialised from
         * the constructor argument.
         */
        init {
            binding = ViewPagerCardRowBinding.bind(itemView)
        }

        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)

            val myNetworkAdapter = OhmyBasicRowAdapter(
                context = context,
                metaCodeRow = metaCode,
                multi = multiData,
                list = listOf(item),
                metaItem = itemData,
                disposable = disposable,
                interaction = interaction,
                callerId = adapterPosition,
                showImagePreview = true,
                inputData = inputData,
                pre = preDocument,
                lifecycle = lifecycle,
                post = postDocument,
                rowAction = rowAction
            )

            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = myNetworkAdapter
            // setOnClickListener replaces the listener from any earlier bind, and the position is
            // read when the click happens.
            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, multiData, metaCode, adapterPosition)
            }
        }
    }

    /**
     * Holder for cardType "pagerCrud". It nests an OhmyCrudAdapter over this single row, with
     * multiData as metaData and the shared itemData as data.
     */
    inner class PagerCrudViewHolder(private val context: Activity, v: View) :
        BaseMultiListViewHolder<Map<*, *>>(v) {
        private val binding: ViewPagerCardRowBinding
        private var view: View = v

        init {
            binding =
                ViewPagerCardRowBinding.bind(itemView)
        }

        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)

            val myNetworkAdapter = OhmyCrudAdapter(
                context = context,
                disposable = disposable,
                interaction = interaction,
                metaCode = metaCode,
                rowList = listOf(item),
                metaData = multiData,
                data = itemData,
                preDocument = preDocument,
                postDocument = postDocument,
                rowAction = rowAction
            )

            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = myNetworkAdapter
            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, multiData, metaCode, adapterPosition)
            }
        }
    }

    /**
     * Holder for cardType "pagerByMeta". Unlike MultiListViewHolder it has no listMeta fallback,
     * so a missing "findByMeta" meta or "items" list throws out of bind.
     */
    inner class PagerMultiListViewHolder(private val context: Activity, v: View) :
        BaseMultiListViewHolder<Map<*, *>>(v) {
        private val binding: ViewPagerCardRowBinding
        private var view: View = v

        init {
            binding =
                ViewPagerCardRowBinding.bind(itemView)
        }

        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)

            val appMeta = multiData["appMeta"] as Map<*, *>
            val listByMetaOb = multiData["listByMeta"] as Map<*, *>
            val listByMetaOptions = listByMetaOb["options"] as Map<*, *>
            val rowOptions = (appMeta[listByMetaOptions["findByMeta"].toString()] as MutableMap<*, *>?)!!
            val rowList = rowOptions["items"] as List<Map<*, *>>

            val myNetworkAdapter = OhmyBasicRowAdapter(
                context = context,
                metaCodeRow = metaCode,
                multi = multiData,
                list = rowList,
                metaItem = item,
                disposable = disposable,
                interaction = interaction,
                callerId = adapterPosition,
                showImagePreview = true,
                pre = preDocument,
                lifecycle = lifecycle,
                post = postDocument
            )

            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = myNetworkAdapter
            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, multiData, metaCode, adapterPosition)
            }

            // The style comes from the resolved row meta; without "cardStyle" the background image
            // is hidden.
            if (rowOptions.containsKey("cardStyle")) {
                setCardStyle(
                    rowOptions,
                    view,
                    "ViewPagerCardRowBinding",
                    context,
                    item
                )
            }
            else {
                binding.ivBackground.visibility = View.GONE
            }
        }
    }

    /**
     * Holder for cardType "pagerMulti". It nests an OhmyBasicMultiAdapter over this one item;
     * multiData is used here only for the click callback.
     */
    inner class PagerMultiViewHolder(private val context: Activity, v: View) :
        BaseMultiListViewHolder<Map<*, *>>(v) {
        private val binding: ViewPagerCardRowBinding
        private var view: View = v

        init {
            binding =
                ViewPagerCardRowBinding.bind(itemView)
        }

        override fun bind(item: Map<*, *>) {
            val layoutManager = LinearLayoutManager(context)

            val myNetworkAdapter = OhmyBasicMultiAdapter(
                context = context,
                metaCode = metaCode,
                list = listOf(item),
                disposable = disposable,
                interaction = interaction,
                preDocument = preDocument,
                inputData = inputData,
                postDocument = postDocument,
                rowAction = rowAction
            )

            binding.rvCard.layoutManager = layoutManager
            binding.rvCard.adapter = myNetworkAdapter

            view.setOnClickListener {
                interaction.onRowFeedItemClick(item, multiData, metaCode, adapterPosition)
            }
        }
    }


    /**
     * viewType is ignored and the holder class is chosen from the adapter-wide cardType, so every
     * holder in one adapter has the same class. An unknown cardType falls back to the simple card.
     * Views are inflated with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMultiListViewHolder<Map<*, *>> {
        viewHolderCount++
        return when (cardType) {
            "listByMeta" -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_simple_card_row, parent, false)
                MultiListViewHolder(context, v)
            }
            "pagerRow" -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_pager_card_row, parent, false)
                PagerRowViewHolder(context, v)
            }
            "pagerCrud" -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_pager_card_row, parent, false)
                PagerCrudViewHolder(context, v)
            }
            "pagerByMeta" -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_pager_card_row, parent, false)
                PagerMultiListViewHolder(context, v)
            }
            "pagerMulti" -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_pager_card_row, parent, false)
                PagerMultiViewHolder(context, v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_simple_card_row, parent, false)
                MultiListViewHolder(context, v)
            }
        }
    }

    /**
     * Reads the row from ListAdapter's current list and dispatches to the holder's bind. The when
     * has a branch for each holder class onCreateViewHolder can produce.
     */
    override fun onBindViewHolder(holder: BaseMultiListViewHolder<Map<*, *>>, position: Int) {
        val row = getItem(position)
        when (holder) {
            is MultiListViewHolder -> {
                holder.bind(row)
            }
            is PagerMultiListViewHolder -> holder.bind(row)
            is PagerRowViewHolder -> holder.bind(row)
            is PagerCrudViewHolder -> holder.bind(row)
            is PagerMultiViewHolder -> holder.bind(row)
        }
    }
}
