/*
 * Renders a metadata-driven feed in a RecyclerView, choosing a row layout for each position from
 * metaCode and from the keys in that row's map. Most rows are cards. Each card hosts a nested
 * RecyclerView whose cells are defined by the "items" list in metaData's appMeta listMeta entry,
 * or in the entry named by findByMeta. OhmyBasicRowAdapter or OhmyBasicRowCategoryAdapter draws
 * those cells. Other rows show a title, a category heading, a divider, a nested search list or one
 * magazine image. Row types are read from the constructor list, while bound items come from the
 * list submitted to ListAdapter, which diffs rows by _id and then by map equality. The shared
 * preDocument, postDocument and inputData maps are passed by reference to the child adapters
 * created during binding, and taps go to Interaction.onRowFeedItemClick.
 */
package io.syveren.ui.ohmyapp.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewFeedGridBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.OhmyBasicRowAdapter
import io.syveren.ui.ohmyapp.OhmyBasicRowCategoryAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.setCardStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.syveren.utils.toMutableMapAny
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The card, category and underline holders look up metaData's appMeta and then its listMeta (or
 * findByMeta) entry. SimpleRowCardViewHolder casts both straight to Map, and the other two cast
 * the listMeta entry, so a missing entry throws during bind. isMagazineFormChange matters only
 * when metaCode makes every row type 1. When isRefMulti is set and refMultiData is not empty,
 * cards whose _id appears in refMultiData are drawn with a grey background.
 */
class OhmyBasicAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val metaData: Map<*,*>,
    private val list: List<Map<*,*>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: MutableMap<String,Any?> = mutableMapOf(),
    private val findByMeta : String = "",
    private val isMagazineFormChange: Boolean = false,
    private val lifecycle: Lifecycle? = null,
    private val postDocument : MutableMap<String,Any?> = mutableMapOf(),
    private val isRefMulti: Boolean = false,
    private val refMultiData: MutableList<MutableMap<String,Any?>> = mutableListOf(),
    private val isReply: Boolean = false,
    private val isCategoryItem: Boolean = false,
    private val inputData: MutableMap<String,Any?> = mutableMapOf()
) : ListAdapter<Map<*, *>,OhmyBasicViewHolder<Map<*,*>>>(diffCallback) {
    var deaderView: View? = null
    var feedPosition = Variable(0)
    /**
     * SearchViewHolder sets this to true each time it attaches a new search adapter; nothing in
     * this adapter sets it back to false.
     */
    var isSearchLoad = Variable(false)
    /**
     * Holders read base0 for title text, line for the category divider and ohmyServiceUrl for
     * magazine image hosts. The colour strings go to Color.parseColor, which throws on a malformed
     * value.
     */
    private val appOption = App.appOptions

    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Merges item into inputData with putAll, so keys already present are overwritten. inputData
     * is the same map object passed to the OhmySearchAdapter and row adapters that later binds
     * create.
     */
    fun setInputData(item: Map<String,Any?>) {
        this.inputData.putAll(item)
    }
    /**
     * Applies the same searchList test that getItemViewType uses for type 3, ignoring the magazine
     * override. It indexes the constructor list, so a position past its end throws
     * IndexOutOfBoundsException.
     */
    fun isHeader(position: Int) = list[position].containsKey("searchList")
    /**
     * Returns the row from the constructor list, not from the list last submitted to ListAdapter.
     */
    fun getItems(position: Int) = list[position]
    /**
     * Maps each value from getItemViewType to a layout and holder. Type 4, the -1 returned on
     * error and any unknown value all fall to a simple card. Every holder receives the Activity so
     * it can load fonts and preferences.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyBasicViewHolder<Map<*,*>> {
        return when (viewType) {
            // isMagazineFormChange applies only to type 1; when it is false, the magazine
            // metaCodes still get simple cards.
            1 -> when(isMagazineFormChange) {
                true -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.view_feed_grid, parent, false)
                    MagazineViewHolder(context, v)
                }
                false -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
                    SimpleRowCardViewHolder(context, v)
                }
            }
            // Title rows and category headings (type 5) both inflate view_row_text; they differ
            // only in how bind styles the text.
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                TitleViewHolder(context, v)
            }
            // Search rows inflate view_row_grid, whose rvGridList holds the nested search results.
            3 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_row_grid, parent, false)
                SearchViewHolder(context, v)
            }
            4 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
                SimpleRowCardViewHolder(context, v)
            }
            5 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_row_text, parent, false)
                CategoryTitleViewHolder(context, v)
            }
            // Type 6 inflates view_row_margin, whose viewMargin bind sizes and colours into a
            // divider.
            6 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_row_margin, parent, false)
                CategoryUnderLineViewHolder(context, v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_simple_card_row, parent, false)
                SimpleRowCardViewHolder(context, v)
            }
        }

    }
    /**
     * The checks run in order. metaCode "magazine" or "magazineUser" forces type 1 for every row
     * before any key is looked at. A row holding both toolbarTitle and searchList becomes a title
     * (2), not a search row (3). Example: with metaCode "feed", the row {categoryTitle: "Shoes"}
     * gives 5 and a row with only _id gives 4. Rows are read from the constructor list, so it must
     * match the submitted list position for position.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            when {
                (metaCode == "magazine" || metaCode == "magazineUser") -> 1
                (list[position].containsKey("toolbarTitle")) -> 2
                list[position].containsKey("searchList") -> 3
                list[position].containsKey("categoryTitle") -> 5
                list[position].containsKey("categoryUnderLine") -> 6
                else -> 4
            }
        } catch (e: Exception) {
            // An index outside the constructor list lands here; returning -1 sends
            // onCreateViewHolder to its default simple-card branch.
            Log.e(TAG,e.stackTraceToString())
            -1
        }
    }
    /**
     * Calls the holder's own bind. Title, search, category title and underline holders are first
     * marked not recyclable, so RecyclerView does not put them back in the pool for other rows.
     * Simple cards and magazine cells stay recyclable.
     */
    override fun onBindViewHolder(holder: OhmyBasicViewHolder<Map<*,*>>, position: Int) {
        val item = getItem(position)
        if (holder is SimpleRowCardViewHolder) {
            holder.bind(item)
        } else if (holder is MagazineViewHolder) {
            holder.bind(item)
        } else if (holder is TitleViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        } else if (holder is SearchViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        } else if (holder is CategoryTitleViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        } else if (holder is CategoryUnderLineViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        }
    }
    /**
     * Payload-aware bind for partial updates. Cards, magazine cells, titles and search rows
     * receive the payload list. Category title and underline rows ignore payloads and are fully
     * restyled. On this path only those two are marked not recyclable.
     */
    override fun onBindViewHolder(holder: OhmyBasicViewHolder<Map<*,*>>, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        if (holder is SimpleRowCardViewHolder) {
            holder.bind(item, payloads)
        } else if (holder is MagazineViewHolder) {
            holder.bind(item, payloads)
        } else if (holder is TitleViewHolder) {
            holder.bind(item, payloads)
        } else if (holder is SearchViewHolder) {
            holder.bind(item, payloads)
        } else if (holder is CategoryTitleViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        } else if (holder is CategoryUnderLineViewHolder) {
            holder.setIsRecyclable(false)
            holder.bind(item)
        }
    }
    /**
     * Hosts a vertical inner list for a row's searchList. Each bind creates a new
     * OhmySearchAdapter and a new LinearLayoutManager rather than updating the ones already
     * attached.
     */
    inner class SearchViewHolder(private val context: Activity, v: View) : OhmyBasicViewHolder<Map<*,*>>(
        v
    ) {
        private var view: View = v
        private val binding = ViewRowGridBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            // item["searchList"] is cast unchecked to a list of mutable maps; a missing or null
            // value makes the cast throw out of bind.
            val adapter = OhmySearchAdapter(context, item["searchList"] as MutableList<MutableMap<String,Any?>>, interaction, disposable, metaCode, metaData, inputData)
            val mLayoutManager = LinearLayoutManager(this.context)

            binding.rvGridList.layoutManager = mLayoutManager
            binding.rvGridList.adapter = adapter
            // Reports through the shared isSearchLoad flag that the search list now has its
            // adapter.
            isSearchLoad.set(true)
        }
        /**
         * Repeats bind(item) without reading payloads, so any partial update rebuilds the whole
         * search list.
         */
        override fun bind(item: Map<*, *>, payloads: List<Any>) {
            val adapter = OhmySearchAdapter(context, item["searchList"] as MutableList<MutableMap<String,Any?>>, interaction, disposable, metaCode, metaData, inputData)
            val mLayoutManager = LinearLayoutManager(this.context)

            binding.rvGridList.layoutManager = mLayoutManager
            binding.rvGridList.adapter = adapter
            isSearchLoad.set(true)
        }

    }
    /**
     * Draws toolbarTitle as a single-line, 28dp bold heading in appOption.base0. It is padded 24dp
     * left and right and 12dp below, and text longer than one line ends in an ellipsis.
     */
    inner class TitleViewHolder(private val context: Activity, v: View) : OhmyBasicViewHolder<Map<*,*>>(v) {
        private var view: View = v
        private val binding = ViewRowTextBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            // Kotlin's toString on a missing key gives the text "null" rather than failing.
            binding.tvText.text = item["toolbarTitle"].toString()
            binding.tvText.setTextColor(Color.parseColor(appOption.base0))
            binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            binding.tvText.typeface  = context.resources.getFont(R.font.pretendard_bold)
            binding.lyText.setPadding(dpToPx(24).toInt(), dpToPx(0).toInt(), dpToPx(24).toInt(), dpToPx(12).toInt())
            binding.tvText.maxLines = 1
            binding.tvText.ellipsize = TextUtils.TruncateAt.END
        }
        /**
         * Repeats bind(item) exactly; payloads are ignored.
         */
        override fun bind(item: Map<*, *>, payloads: List<Any>) {
            binding.tvText.text = item["toolbarTitle"].toString()
            binding.tvText.setTextColor(Color.parseColor(appOption.base0))
            binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            binding.tvText.typeface  = context.resources.getFont(R.font.pretendard_bold)
            binding.lyText.setPadding(dpToPx(24).toInt(), dpToPx(0).toInt(), dpToPx(24).toInt(), dpToPx(12).toInt())
            binding.tvText.maxLines = 1
            binding.tvText.ellipsize = TextUtils.TruncateAt.END
        }

    }
    /**
     * Styles a categoryTitle row from the style.categoryOptionStyle of the first mainCategory
     * entry in listMeta, not from the row itself, so every heading in this adapter shares one
     * look.
     */
    inner class CategoryTitleViewHolder(private val context: Activity, v: View) : OhmyBasicViewHolder<Map<*,*>>(v) {
        private var view: View = v
        private val binding = ViewRowTextBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val appMeta = getMap(metaData["appMeta"])
            // When findByMeta is non-empty, it names the appMeta key to use instead of "listMeta";
            // the other metadata-driven holders repeat this lookup.
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            val mainCategory = toListOfMaps(listMeta["mainCategory"])
            // Only mainCategory[0] is read; an empty mainCategory list makes this index throw.
            val style = toMapAny(toMapAny(mainCategory[0])["style"])
            val categoryOptionStyle = toMapAny(if (style.containsKey("categoryOptionStyle")) style["categoryOptionStyle"] else emptyMap<String,Any?>())
            // fontSize is a dp value read through toString().toFloat(), so 17, 17.0 and "17" all
            // give 17f. A non-numeric value throws NumberFormatException out of bind. A missing
            // key gives 15f.
            val fontSize = (if (categoryOptionStyle.containsKey("fontSize")) categoryOptionStyle["fontSize"].toString().toFloat() else 15f)
            // A value containing '#' is parsed as a colour literal. Any other value is used as a
            // key into the "ohmyapp.pref" SharedPreferences, and the stored string is parsed,
            // falling back to "#000000" when the key is absent. Example: fontColor "accent" with
            // no stored "accent" entry yields black. Parse failures are caught and also give
            // black; a missing fontColor key gives appOption.base0.
            val fontColor = (if (categoryOptionStyle.containsKey("fontColor")) {
                try {
                    when (categoryOptionStyle["fontColor"].toString().contains("#")) {
                        true -> Color.parseColor(categoryOptionStyle["fontColor"].toString())
                        else -> Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(categoryOptionStyle["fontColor"].toString(), "#000000"))
                    }
                } catch ( e: Exception) {
                    Log.e("setRowStyle", e.stackTraceToString())
                    Color.parseColor("#000000")
                }
            } else Color.parseColor(appOption.base0))
            // fontWeight "regular", "medium" or "bold" picks the matching font; any other value,
            // or a missing key, uses medium.
            val fontWeight = (if (categoryOptionStyle.containsKey("fontWeight")) {
                when (categoryOptionStyle["fontWeight"]) {
                    "regular" -> context.resources.getFont(R.font.pretendard_regular)
                    "medium" -> context.resources.getFont(R.font.pretendard_medium)
                    "bold" -> context.resources.getFont(R.font.pretendard_bold)
                    else -> context.resources.getFont(R.font.pretendard_medium)
                }
            } else context.resources.getFont(R.font.pretendard_medium))
            // Shows the row's categoryTitle, or "null" when the key is absent.
            binding.tvText.text = item["categoryTitle"].toString()
            binding.tvText.setTextColor(fontColor)
            binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
            binding.tvText.typeface  = fontWeight
            // Padding is 20dp at each side and 32dp on top, with none below.
            binding.lyText.setPadding(dpToPx(20).toInt(), dpToPx(32).toInt(), dpToPx(20).toInt(), dpToPx(0).toInt())
            binding.tvText.maxLines = 1
            binding.tvText.ellipsize = TextUtils.TruncateAt.END
        }
        /**
         * Repeats bind(item) line for line; payloads are not read.
         */
        override fun bind(item: Map<*, *>, payloads: List<Any>) {
            val appMeta = getMap(metaData["appMeta"])
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            val mainCategory = toListOfMaps(listMeta["mainCategory"])
            val style = toMapAny(toMapAny(mainCategory[0])["style"])
            val categoryOptionStyle = toMapAny(if (style.containsKey("categoryOptionStyle")) style["categoryOptionStyle"] else emptyMap<String,Any?>())
            val fontSize = (if (categoryOptionStyle.containsKey("fontSize")) categoryOptionStyle["fontSize"].toString().toFloat() else 15f)
            val fontColor = (if (categoryOptionStyle.containsKey("fontColor")) {
                try {
                    when (categoryOptionStyle["fontColor"].toString().contains("#")) {
                        true -> Color.parseColor(categoryOptionStyle["fontColor"].toString())
                        else -> Color.parseColor(context.getSharedPreferences("ohmyapp.pref", Context.MODE_PRIVATE).getString(categoryOptionStyle["fontColor"].toString(), "#000000"))
                    }
                } catch ( e: Exception) {
                    Log.e("setRowStyle", e.stackTraceToString())
                    Color.parseColor("#000000")
                }
            } else Color.parseColor(appOption.base0))
            val fontWeight = (if (categoryOptionStyle.containsKey("fontWeight")) {
                when (categoryOptionStyle["fontWeight"]) {
                    "regular" -> context.resources.getFont(R.font.pretendard_regular)
                    "medium" -> context.resources.getFont(R.font.pretendard_medium)
                    "bold" -> context.resources.getFont(R.font.pretendard_bold)
                    else -> context.resources.getFont(R.font.pretendard_medium)
                }
            } else context.resources.getFont(R.font.pretendard_medium))
            binding.tvText.text = item["categoryTitle"].toString()
            binding.tvText.setTextColor(fontColor)
            binding.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
            binding.tvText.typeface  = fontWeight
            binding.lyText.setPadding(dpToPx(20).toInt(), dpToPx(32).toInt(), dpToPx(20).toInt(), dpToPx(0).toInt())
            binding.tvText.maxLines = 1
            binding.tvText.ellipsize = TextUtils.TruncateAt.END
        }

    }
    /**
     * Draws a horizontal divider row. Its spacing and thickness come from categroyUnderLine inside
     * the first-category categoryOptionStyle that CategoryTitleViewHolder also reads.
     */
    inner class CategoryUnderLineViewHolder(private val context: Activity, v: View) : OhmyBasicViewHolder<Map<*,*>>(v) {
        private var view: View = v
        private val binding = ViewRowMarginBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            val appMeta = getMap(metaData["appMeta"])
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            val mainCategory = toListOfMaps(listMeta["mainCategory"])
            val style = toMapAny(toMapAny(mainCategory[0])["style"])
            val categoryOptionStyle = toMapAny(if (style.containsKey("categoryOptionStyle")) style["categoryOptionStyle"] else emptyMap<String,Any?>())
            // Top padding comes from categroyUnderLine.margin.top in dp only when all three levels
            // exist; otherwise it is 32dp. Example: {"categroyUnderLine": {"margin": {"top": 16}}}
            // gives dpToPx(16) on top and zero on the other sides.
            when{
                (categoryOptionStyle.containsKey("categroyUnderLine")
                        && toMapAny(categoryOptionStyle["categroyUnderLine"]).containsKey("margin")
                        && toMapAny(toMapAny(categoryOptionStyle["categroyUnderLine"])["margin"]).containsKey("top")) -> {
                    binding.lyConstraint.setPadding(dpToPx(0).toInt(),
                        dpToPx(
                            parseInt(
                                toMapAny(
                                    toMapAny(
                                        categoryOptionStyle["categroyUnderLine"]
                                    )["margin"]
                                )["top"]
                            )
                        ).toInt() , dpToPx(0).toInt(), dpToPx(0).toInt())
                }
                else -> {
                    binding.lyConstraint.setPadding(dpToPx(0).toInt(), dpToPx(32).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
                }
            }

            // The divider colour always comes from appOption.line, whatever the metadata says.
            binding.viewMargin.setBackgroundColor(Color.parseColor(appOption.line))
            binding.viewMargin.run {
                val layoutParams = this.layoutParams
                // Height is categroyUnderLine.height in dp when parseInt of it is above 0. A
                // missing, zero or negative height gives 1dp. Example: height 3 gives dpToPx(3),
                // and height 0 gives dpToPx(1).
                when {
                    (categoryOptionStyle.containsKey("categroyUnderLine")
                            && toMapAny(categoryOptionStyle["categroyUnderLine"]).containsKey("height")
                            && parseInt(toMapAny(categoryOptionStyle["categroyUnderLine"])["height"]) > 0) -> {
                        layoutParams.height = dpToPx(parseInt(toMapAny(categoryOptionStyle["categroyUnderLine"])["height"])).toInt()
                    }
                    else -> {
                        layoutParams.height = dpToPx(1).toInt()
                    }
                }
                // Assigning layoutParams back makes the view request a new layout, so the changed
                // height takes effect.
                this.layoutParams = layoutParams
            }
        }
        /**
         * Follows the same rules as bind(item); only the height choice is written as a boolean
         * when.
         */
        override fun bind(item: Map<*, *>, payloads: List<Any>) {
            val appMeta = getMap(metaData["appMeta"])
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            val mainCategory = toListOfMaps(listMeta["mainCategory"])
            val style = toMapAny(toMapAny(mainCategory[0])["style"])
            val categoryOptionStyle = toMapAny(if (style.containsKey("categoryOptionStyle")) style["categoryOptionStyle"] else emptyMap<String,Any?>())
            when{
                (categoryOptionStyle.containsKey("categroyUnderLine")
                        && toMapAny(categoryOptionStyle["categroyUnderLine"]).containsKey("margin")
                        && toMapAny(toMapAny(categoryOptionStyle["categroyUnderLine"])["margin"]).containsKey("top")) -> {
                    binding.lyConstraint.setPadding(dpToPx(0).toInt(),
                        dpToPx(
                            parseInt(
                                toMapAny(
                                    toMapAny(
                                        categoryOptionStyle["categroyUnderLine"]
                                    )["margin"]
                                )["top"]
                            )
                        ).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
                }
                else -> {
                    binding.lyConstraint.setPadding(dpToPx(0).toInt(), dpToPx(32).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt())
                }
            }

            binding.viewMargin.setBackgroundColor(Color.parseColor(appOption.line))
            binding.viewMargin.run {
                val layoutParams = this.layoutParams
                when (categoryOptionStyle.containsKey("categroyUnderLine")
                        && toMapAny(categoryOptionStyle["categroyUnderLine"]).containsKey("height")
                        && parseInt(toMapAny(categoryOptionStyle["categroyUnderLine"])["height"]) > 0)
                {
                    true -> { layoutParams.height = dpToPx(parseInt(toMapAny(categoryOptionStyle["categroyUnderLine"])["height"])).toInt() }
                    else -> { layoutParams.height = dpToPx(1).toInt() }
                }
                this.layoutParams = layoutParams
            }
        }

    }

    /**
     * The main row type: a card whose inner RecyclerView lays out the listMeta items as cells for
     * this row's data. A cardFloating list can overlay the card, and cardStyle can style it. Each
     * bind creates new inner adapters and gives them the row map, its position and the shared
     * documents.
     */
    inner class SimpleRowCardViewHolder(private val context: Activity, v: View) : OhmyBasicViewHolder<Map<*,*>>(v) {
        private var view: View = v
        val binding = ViewSimpleCardRowBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            // recycleChildrenOnDetach returns the inner list's views to the pool when the card is
            // detached. initialPrefetchItemCount tells the outer RecyclerView's prefetch to
            // prepare up to 200 inner items ahead of display.
            val mLayoutManager = LinearLayoutManager(this.context)
            mLayoutManager.recycleChildrenOnDetach = true
            mLayoutManager.initialPrefetchItemCount = 200
            val appMeta = metaData["appMeta"] as Map<*, *>
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            // listMeta["items"] holds the cell definitions shared by every card; the unchecked
            // cast throws if the key is missing.
            val columnItems = listMeta["items"] as MutableList<MutableMap<String, Any?>>

            // Greys the card with #f6f6f7 when any refMultiData entry has the same _id. The loop
            // sets transparent for each non-match and stops at the first match, so the last colour
            // set shows whether a match exists. Example: refMultiData ids [a, b] and item _id b
            // set transparent, then grey, then stop.
            if (isRefMulti && refMultiData.isNotEmpty()) {
                for (i in refMultiData) { if (item["_id"] == i["_id"]) { binding.lyConstraint.setBackgroundColor(Color.parseColor("#f6f6f7")); break } else { binding.lyConstraint.setBackgroundColor(Color.TRANSPARENT) } }
            } else {
                binding.lyConstraint.setBackgroundColor(Color.TRANSPARENT)
            }
            // isCategoryItem picks OhmyBasicRowCategoryAdapter over OhmyBasicRowAdapter. Both get
            // identical arguments, and their refMultiData argument is toMutableMapAny(item), not
            // the adapter's refMultiData list.
            val adapter = when(isCategoryItem){
                false -> {
                    // parentPosition is the position at bind time; the feed's like handlers find
                    // the card's row by its _id, as rows move without the card being drawn again.
                    OhmyBasicRowAdapter(
                        context = this.context,
                        metaCode = metaCode,
                        metaData = metaData,
                        list = columnItems,
                        parentItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        parentPosition = adapterPosition,
                        isRecyclable = true,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        preDocument = preDocument,
                        isReply = isReply,
                        inputData = inputData,
                        refMultiData = toMutableMapAny(item)
                    )
                }
                else -> OhmyBasicRowCategoryAdapter(
                    context = this.context,
                    metaCode = metaCode,
                    metaData = metaData,
                    list = columnItems,
                    parentItem = item,
                    disposable = disposable,
                    interaction = interaction,
                    parentPosition = adapterPosition,
                    isRecyclable = true,
                    lifecycle = lifecycle,
                    postDocument = postDocument,
                    preDocument = preDocument,
                    isReply = isReply,
                    inputData = inputData,
                    refMultiData = toMutableMapAny(item)
                )
            }

            binding.rvCard.layoutManager = mLayoutManager
            binding.rvCard.adapter = adapter
            // Keeps up to 200 off-screen cell views with this card's inner list before they are
            // sent to the recycled pool.
            binding.rvCard.setItemViewCacheSize(200)
            // The lambda reads adapterPosition when the tap happens, not when the listener is set.
            // It therefore follows moves made since this bind, and it is RecyclerView.NO_POSITION
            // when the holder is no longer in the adapter.
            view.setOnClickListener { interaction.onRowFeedItemClick(item, metaData, metaCode, adapterPosition) }

            // Builds the floating overlay when listMeta has a non-empty cardFloating list.
            // metaData and findByMeta are fixed for the adapter, so every card takes the same
            // branch. Without cardFloating, lyFloating's visibility is not changed here. Any
            // exception inside, from a bad cast to a non-numeric size, hides the overlay instead
            // of failing the bind.
            try {
                val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
                if (listMeta.containsKey("cardFloating") && toListOfMaps(listMeta["cardFloating"]).isNotEmpty()) {
                    binding.lyFloating.visibility = View.VISIBLE
                    // The cast to a list of mutable maps is unchecked; if it fails, control passes
                    // to the catch below.
                    val floating = listMeta["cardFloating"] as MutableList<MutableMap<String, Any?>>
                    // The overlay adapter is built with isRecyclable = false and without isReply
                    // or inputData, so it takes that adapter's defaults for those two.
                    val adapter = OhmyBasicRowAdapter(
                        context = context,
                        metaCode = metaCode,
                        metaData = metaData,
                        list = floating,
                        parentItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        parentPosition = adapterPosition,
                        isRecyclable = false,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        preDocument = preDocument,
                        refMultiData = toMutableMapAny(item)
                    )
                    val mLayoutManager = LinearLayoutManager(this.context)
                    binding.rvFloating.layoutManager = mLayoutManager
                    binding.rvFloating.adapter = adapter

                    val style = toMapAny(floating[0]["style"])
                    style.forEach { (key, value) ->
                        when (key) {
                            "align" -> when (value) {
                                "leftTop" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.TOP
                                "leftCenter" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.CENTER
                                "leftBottom" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.BOTTOM
                                "centerTop" -> binding.lyFloating.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                "center" -> binding.lyFloating.gravity = Gravity.CENTER
                                "centerBottom" -> binding.lyFloating.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                "rightTop" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.TOP
                                "rightCenter" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.CENTER
                                "rightBottom" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.BOTTOM
                                else -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.TOP
                            }

                            "width" -> {
                                (binding.rvFloating.run {
                                    val layoutParam = layoutParams
                                    layoutParam.width = when (value) {
                                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                                    }
                                    layoutParams = layoutParam
                                })
                            }

                            "height" -> {
                                (binding.rvFloating.run {
                                    val layoutParam = layoutParams
                                    layoutParam.height = when (value) {
                                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                                    }
                                    layoutParams = layoutParam
                                })
                            }
                        }
                    }
                }
            } catch (e : Exception) {
                // Gravity or sizes applied before the failure stay in place, but the overlay is
                // hidden.
                binding.lyFloating.visibility = View.GONE
            }
            // When cardStyle is present in the same listMeta, setCardStyle applies it to the
            // card's root view using this row; without it, the background image view is hidden.
            val preMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            if(preMeta.containsKey("cardStyle")) setCardStyle(preMeta, this@SimpleRowCardViewHolder.view, "ViewSimpleCardRowBinding", context, item)
            else binding.ivBackground.visibility = View.GONE

        }
        /**
         * Partial-update bind. It rebuilds the inner adapter as bind(item) does, but without the
         * prefetch, detach-recycling or cache-size settings. It then recomputes the highlight from
         * the payloads and refMultiData before setting the click listener, overlay and cardStyle
         * again.
         */
        override fun bind(item: Map<*, *>, payloads: List<Any>) {
            val mLayoutManager = LinearLayoutManager(this.context)
            val appMeta = metaData["appMeta"] as Map<*, *>
            val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            val columnItems = listMeta["items"] as MutableList<MutableMap<String, Any?>>

            val adapter = when(isCategoryItem){
                false -> {
                    OhmyBasicRowAdapter(
                        context = context,
                        metaCode = metaCode,
                        metaData = metaData,
                        list = columnItems,
                        parentItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        parentPosition = adapterPosition,
                        isRecyclable = true,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        preDocument = preDocument,
                        isReply = isReply,
                        inputData = inputData,
                        refMultiData = toMutableMapAny(item)
                    )
                }
                else -> {
                    OhmyBasicRowCategoryAdapter(
                        context = context,
                        metaCode = metaCode,
                        metaData = metaData,
                        list = columnItems,
                        parentItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        parentPosition = adapterPosition,
                        isRecyclable = true,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        preDocument = preDocument,
                        isReply = isReply,
                        inputData = inputData,
                        refMultiData = toMutableMapAny(item)
                    )
                }
            }

            binding.rvCard.layoutManager = mLayoutManager
            binding.rvCard.adapter = adapter
            // When isRefMulti is set, any payload map whose refMultiChecked parses true turns the
            // card grey. A payload that is not a Map throws ClassCastException; the empty catch
            // swallows it and leaves the background unchanged.
            try {
                when {
                    isRefMulti -> {
                        if (payloads.find { parseBoolean((it as Map<*,*>)["refMultiChecked"]) } != null) { binding.lyConstraint.setBackgroundColor(Color.parseColor("#f6f6f7")) } else { binding.lyConstraint.setBackgroundColor(Color.TRANSPARENT) }
                    }
                }
            } catch (e : Exception) { }
            // This check runs after the payload check and sets the background again, so its result
            // is what remains: grey when refMultiData holds this row's _id, transparent otherwise.
            // Unlike bind(item), it runs whether or not isRefMulti is set.
            if (refMultiData.isNotEmpty()) {
                for (i in refMultiData) { if (item["_id"] == i["_id"]) { binding.lyConstraint.setBackgroundColor(Color.parseColor("#f6f6f7")); break } else { binding.lyConstraint.setBackgroundColor(Color.TRANSPARENT) } }
            } else {
                binding.lyConstraint.setBackgroundColor(Color.TRANSPARENT)
            }
            // Uses the same late-read adapterPosition as the full bind.
            view.setOnClickListener { interaction.onRowFeedItemClick(item, metaData, metaCode, adapterPosition) }
            // Builds the overlay exactly as bind(item) does, including hiding it on any exception.
            try {
                val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
                if (listMeta.containsKey("cardFloating") && toListOfMaps(listMeta["cardFloating"]).isNotEmpty()) {
                    binding.lyFloating.visibility = View.VISIBLE
                    val floating = listMeta["cardFloating"] as MutableList<MutableMap<String, Any?>>
                    val adapter = OhmyBasicRowAdapter(
                        context = context,
                        metaCode = metaCode,
                        metaData = metaData,
                        list = floating,
                        parentItem = item,
                        disposable = disposable,
                        interaction = interaction,
                        parentPosition = adapterPosition,
                        isRecyclable = false,
                        lifecycle = lifecycle,
                        postDocument = postDocument,
                        preDocument = preDocument,
                        refMultiData = toMutableMapAny(item)
                    )
                    val mLayoutManager = LinearLayoutManager(this.context)
                    binding.rvFloating.layoutManager = mLayoutManager
                    binding.rvFloating.adapter = adapter

                    val style = toMapAny(floating[0]["style"])
                    style.forEach { (key, value) ->
                        when (key) {
                            "align" -> when (value) {
                                "leftTop" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.TOP
                                "leftCenter" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.CENTER
                                "leftBottom" -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.BOTTOM
                                "centerTop" -> binding.lyFloating.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                "center" -> binding.lyFloating.gravity = Gravity.CENTER
                                "centerBottom" -> binding.lyFloating.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                "rightTop" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.TOP
                                "rightCenter" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.CENTER
                                "rightBottom" -> binding.lyFloating.gravity = Gravity.RIGHT or Gravity.BOTTOM
                                else -> binding.lyFloating.gravity = Gravity.LEFT or Gravity.TOP
                            }

                            "width" -> {
                                (binding.rvFloating.run {
                                    val layoutParam = layoutParams
                                    layoutParam.width = when (value) {
                                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                                    }
                                    layoutParams = layoutParam
                                })
                            }

                            "height" -> {
                                (binding.rvFloating.run {
                                    val layoutParam = layoutParams
                                    layoutParam.height = when (value) {
                                        "fill" -> FrameLayout.LayoutParams.MATCH_PARENT
                                        "fit" -> FrameLayout.LayoutParams.WRAP_CONTENT
                                        else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                                    }
                                    layoutParams = layoutParam
                                })
                            }
                        }
                    }
                }
            } catch (e : Exception) {
                binding.lyFloating.visibility = View.GONE
            }
            // Handles cardStyle the same way as bind(item).
            val preMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
            if(preMeta.containsKey("cardStyle")) setCardStyle(preMeta, this@SimpleRowCardViewHolder.view, "ViewSimpleCardRowBinding", context, item)
            else binding.ivBackground.visibility = View.GONE

        }

    }
    /**
     * A magazine cell that shows the first image of a row, centre-cropped into ivFeedGrid.
     */
    inner class MagazineViewHolder(private val context: Context, v: View) : OhmyBasicViewHolder<Map<*,*>>(v) {
        private var view: View = v
        val binding = ViewFeedGridBinding.bind(v)
        /**
         * Holds the row last passed to bind, which the click subscription reads. It is null until
         * the first bind, and taps are ignored until then.
         */
        private var boundItem: Map<*, *>? = null
        // RxView.clicks sets the view's click listener once per holder, and a tap reports the
        // item from the newest bind. The subscription stays in disposable until that is disposed.
        init {
            RxView.clicks(view)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { boundItem?.let { interaction.onRowFeedItemClick(it, metaData, metaCode, adapterPosition) } }
                .addTo(disposable)
        }
        override fun bind(item: Map<*, *>) {
            try {
                binding.ivFeedGrid.visibility = View.VISIBLE
                (if ((item["images"] as List<Map<*, *>>)[0]["path"].toString().contains("http")) Glide.with(view).load((item["images"] as List<Map<*, *>>)[0]["path"].toString())
                else Glide.with(view).load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "media-service.example/"}${(item["images"] as List<Map<*, *>>)[0]["path"]}"))
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivFeedGrid)
            } catch (e: Exception) {
                // A missing or empty images list, a null ohmyServiceUrl (where the !! throws) or a
                // failed cast hides the image view; the error is not logged.
                binding.ivFeedGrid.visibility = View.GONE
            }
            // Stored after the image attempt, so clicks still report this row when its image could
            // not be shown.
            boundItem = item
        }
    }

    companion object {
        /**
         * Log tag for errors caught in getItemViewType.
         */
        const val TAG = "BasicAdapter"
        /**
         * Rows count as the same entity when their _id values are equal; two rows that both lack
         * _id also match, since null == null.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Map<*, *>>() {
            override fun areItemsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                return oldItem["_id"] == newItem["_id"]
            }

            // Silences the lint check on equality inside DiffUtil callbacks; Map and List equals
            // compare by content.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Map<*, *>, newItem: Map<*, *>): Boolean {
                // Contents match only when both maps have the same size and every old key maps to
                // an equal value in the new map, using equals, so nested maps and lists compare by
                // content. Example: {_id: 1, like: 3} vs {_id: 1, like: 4} differ, so ListAdapter
                // dispatches a change for that row.
                if (oldItem.size != newItem.size) return false
                oldItem.forEach { if (newItem[it.key] != it.value) return false }
                return true
            }
        }
    }

}
