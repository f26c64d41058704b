/*
 * Renders a vertical list of search rows for one section, and each row is either a single-choice
 * category strip or a free-text search box. Every row reads and writes the shared filter entries
 * kept under "filterList" in multiData, and each entry is keyed by the row's "id". A text row
 * writes its entry when a search is submitted and then calls interaction.onLoadData. A category
 * row seeds a default entry, hands the list to a horizontal OhmyBasicMultiSingleFilterAdapter, and
 * restores or tracks the strip's horizontal scroll offset.
 */
package io.syveren.ui.ohmyapp.multi

import android.content.Context
import android.os.Handler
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
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Each item is a map whose "name" picks the row kind. multiData carries the shared "filterList",
 * and parentPosition is passed on to every onLoadData call so the caller knows which section
 * changed.
 */
class OhmyBasicMultiSearchAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val items: List<Map<*,*>>,
    var interaction: Interaction,
    var parentPosition: Int = 0,
    val multiData: Map<*,*>
): RecyclerView.Adapter<OhmyBasicMultiSearchBaseViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions
    override fun getItemCount(): Int = items.count()

    /**
     * The holder's runtime class decides which bind runs. The item map itself is not checked here,
     * because getItemViewType already picked the matching holder for this position.
     */
    override fun onBindViewHolder(holder: OhmyBasicMultiSearchBaseViewHolder<Map<*, *>>, position: Int) {
        val item = items[position]
        when (holder) {
            is SingleCategoryViewHolder -> {
                holder.bind(item)
            }
            is TextSearchViewHolder -> {
                holder.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OhmyBasicMultiSearchBaseViewHolder<Map<*, *>> {
        // The view type 0 pairs the category layout with SingleCategoryViewHolder, and 1 pairs the
        // text layout with TextSearchViewHolder.
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                SingleCategoryViewHolder(context, view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
                TextSearchViewHolder(context, view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category, parent, false)
                TextSearchViewHolder(context, view)
            }
        }
    }

    /**
     * An item named "singleCategory" maps to 0 and "textSearch" maps to 1. Any other name, a
     * missing name, or an exception while reading the item falls back to 0, so such rows are built
     * as category rows.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            when {
                items[position]["name"] == "singleCategory" -> {
                    0
                }
                items[position]["name"] == "textSearch" -> {
                    1
                }
                else -> {
                    0
                }
            }
        }catch (e:Exception){
            Log.e(TAG,e.stackTraceToString())
            0
        }

    }

    /**
     * A text row whose entry in filterList is matched by the item's "id" through the "filterId"
     * key. The box shows the saved "filter" text, and submitting writes the new text back.
     */
    inner class TextSearchViewHolder(private val context: Context,private val v: View):OhmyBasicMultiSearchBaseViewHolder<Map<*,*>>(v){
        val binding = ViewSearchTextBinding.bind(itemView)
        private var clickDisposable: Disposable? = null
        override fun bind(item: Map<*, *>) {
            // A "hint" is only set when present, so a recycled row keeps the hint of the row it
            // last showed if the new item has none.
            if (item.containsKey("hint")){
                binding.etTextSearch.hint = item["hint"].toString()
            }
            var filter = ""
            val filterId = item["id"].toString()
            var filterList: MutableList<MutableMap<String,Any?>> = mutableListOf()
            // The cast keeps the reference to the list inside multiData, so the updates below
            // change the shared list. Without a "filterList" key, a new empty list is used and
            // passed on, but it is not stored in multiData.
            if (multiData.containsKey("filterList")) {
                filterList = multiData["filterList"] as MutableList<MutableMap<String, Any?>>
            }
            // Clearing the text when there is no entry stops a recycled view from showing another
            // row's query.
            if(filterList.any { it["filterId"] == filterId }){
                binding.etTextSearch.setText(filterList.first { it["filterId"] == filterId }["filter"].toString())
                filter = filterList.first{it["filterId"] == filterId}["filter"].toString()
            }else{
                binding.etTextSearch.setText("")
                filter = ""
            }
            binding.etTextSearch.setOnEditorActionListener(object :TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action is consumed. Returning false for any other
                    // action leaves the default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        filter = binding.etTextSearch.text.toString()
                        binding.etTextSearch.clearFocus()
                        // This updates the existing entry in place, or appends one entry, so each
                        // filterId appears at most once. For example, id "7" with text "shoe"
                        // becomes {"filterId":"7","filter":"shoe"}.
                        if (filterList.any { it["filterId"] == filterId }){

                            filterList.first { it["filterId"] == filterId }["filter"] = filter

                        }else{

                            filterList.add(mutableMapOf("filterId" to filterId,"filter" to filter))
                        }
                        // The whole filterList is sent on each submit, so the reload sees every
                        // row's current filter and not just this one.
                        interaction.onLoadData(multiData,parentPosition,0,filterList)
                        return true
                    }
                    return false                }

            })
            // The subscription is kept per row and disposed before the row binds again.
            clickDisposable?.dispose()
            // Tapping the search icon does the same update and reload as the keyboard action
            // above, so both paths leave the list in the same state.
            clickDisposable = binding.ivSearch.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                filter = binding.etTextSearch.text.toString()

                binding.etTextSearch.clearFocus()
                if (filterList.any { it["filterId"] == filterId }){
                    filterList.first { it["filterId"] == filterId }["filter"] = filter
                }else{
                    filterList.add(mutableMapOf("filterId" to filterId,"filter" to filter))
                }
                interaction.onLoadData(multiData,parentPosition,0,filterList)
            }
            // The row style is only applied when the item has a "style", and is left alone
            // otherwise.
            if (item.containsKey("style")){
                setRowStyle(item,v,"ViewSearchTextBinding",context,false)
            }
        }
    }

    /**
     * A category row reads its options from item["singleCategory"]["dataCodes"]. It shows them as
     * a horizontal list whose selection lives in the shared filterList under this row's "id".
     */
    inner class SingleCategoryViewHolder(private val context: Context,v: View):
        OhmyBasicMultiSearchBaseViewHolder<Map<*, *>>(v){
        val binding = ViewSearchCategoryBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            try {
                var scrolledX = 0
                // Any failed cast or number parse in this bind throws, and the catch at the end
                // only logs it. In that case the row stays partly bound.
                val singleCategory = item["singleCategory"] as Map<*, *>
                val filterId = item["id"].toString()
                var style: MutableMap<String, Any?> = mutableMapOf()
                if (singleCategory.containsKey("style")) {
                    style = singleCategory["style"] as MutableMap<String, Any?>
                    if (style.containsKey("margin")) {
                        val margin: Map<*, *> = style["margin"] as Map<*, *>
                        val top =
                            if (margin.containsKey("top")) margin["top"].toString()
                                .toDouble().toInt() else 0
                        val bottom =
                            if (margin.containsKey("bottom")) margin["bottom"].toString()
                                .toDouble().toInt() else 0
                        val start =
                            if (margin.containsKey("start")) margin["start"].toString()
                                .toDouble().toInt() else 0
                        val end =
                            if (margin.containsKey("end")) margin["end"].toString()
                                .toDouble().toInt() else 0
                        // The margin goes on lyLinear, the row's container, while the padding
                        // below goes on the list inside it.
                        binding.lyLinear.apply {
                            val params = layoutParams as ViewGroup.MarginLayoutParams
                            params.setMargins(
                                dpToPx(start).toInt(),
                                dpToPx(top).toInt(),
                                dpToPx(end).toInt(),
                                dpToPx(bottom).toInt()
                            )
                            layoutParams = params
                        }
                    }

                    // The padding values are truncated to whole numbers before conversion, in the
                    // same way as the margins. Setting clipToPadding to false lets items scroll
                    // through the padded edge instead of being cut off at it.
                    if (style.containsKey("padding")) {
                        val padding: Map<*, *> = style["padding"] as Map<*, *>


                        val top =
                            if (padding.containsKey("top")) dpToPx(
                                padding["top"].toString().toDouble()
                                    .toInt()
                            ).toInt() else 0
                        val bottom =
                            if (padding.containsKey("bottom")) dpToPx(
                                padding["bottom"].toString().toDouble()
                                    .toInt()
                            ).toInt() else 0
                        val start =
                            if (padding.containsKey("start")) dpToPx(
                                padding["start"].toString().toDouble()
                                    .toInt()
                            ).toInt() else 0
                        val end =
                            if (padding.containsKey("end")) dpToPx(
                                padding["end"].toString().toDouble()
                                    .toInt()
                            ).toInt() else 0
                        binding.rvList.apply {
                            setPadding(start, top, end, bottom)
                            clipToPadding = false
                        }
                    }
                }
                val dataCodes: List<Map<*, *>> = singleCategory["dataCodes"] as List<Map<*, *>>
                var filterList: MutableList<MutableMap<String, Any?>> = mutableListOf()
                if (multiData.containsKey("filterList")) {
                    filterList = multiData["filterList"] as MutableList<MutableMap<String, Any?>>
                }
                // When dataCodes is empty, the method adds no default entry and sets no adapter or
                // scroll listener.
                if (dataCodes.isNotEmpty()) {

                        // The first code becomes the default selection only if this filterId has
                        // no entry yet, so a choice made earlier survives a rebind. For example,
                        // if the first code is "A", the list gains {"filterId":id,"filter":"A"}.
                        if (!filterList.any { it["filterId"] == filterId }) {
                            filterList.add(
                                mutableMapOf(
                                    "filterId" to filterId,
                                    "filter" to dataCodes[0]["_code"].toString()
                                )
                            )
                        }



                    // The filter adapter gets the same filterList reference together with the
                    // section data and position. This lets it use the same shared filter state
                    // that onLoadData receives.
                    val filterViewAdapter = OhmyBasicMultiSingleFilterAdapter(
                        context,
                        disposable,
                        dataCodes,
                        style,
                        interaction,
                        mapOf(
                            "item" to multiData,
                            "position" to parentPosition,
                            "filterId" to filterId,
                            "selectedFilter" to "",
                            "filterList" to filterList
                        ),
                        emptyMap<Any, Any>()
                    )


                    // A new horizontal LinearLayoutManager and adapter are set on every bind,
                    // which resets the scroll to the start. This is why the offset is restored
                    // afterwards.
                    binding.rvList.apply {
                        layoutManager =
                            LinearLayoutManager(context).apply { orientation =
                                LinearLayoutManager.HORIZONTAL }
                        adapter = filterViewAdapter
                    }
                    // Restore the saved horizontal scroll position after the list is laid out
                    if (filterList.any { it["filterId"] == filterId }){
                        if(filterList.first { it["filterId"] ==filterId }.containsKey("categoryScrolledX")){
                            scrolledX = filterList.first {  it["filterId"] ==filterId}["categoryScrolledX"] as Int
                            // The 100 ms delay lets the new adapter lay out its items before
                            // scrolling. scrollBy moves relative to the current position, which is
                            // the start of the freshly set list, so the saved offset is reached.
                            Handler().postDelayed({
                                binding.rvList.scrollBy(filterList.first {  it["filterId"] ==filterId}["categoryScrolledX"] as Int,0)
                            },100)

                        }
                    }

                    // Only the View.OnScrollChangeListener side of this object is used by
                    // setOnScrollChangeListener.
                    binding.rvList.setOnScrollChangeListener(object :RecyclerView.OnScrollListener(),View.OnScrollChangeListener{
                        override fun onScrollChange(
                            v: View?,
                            scrollX: Int,
                            scrollY: Int,
                            oldScrollX: Int,
                            oldScrollY: Int,
                        ) {
                            // computeHorizontalScrollOffset gives the total horizontal offset of
                            // the list in pixels. The value is copied into the filter adapter's
                            // scrolledX.
                            scrolledX = binding.rvList.computeHorizontalScrollOffset()
                            filterViewAdapter.scrolledX.value = binding.rvList.computeHorizontalScrollOffset()

                        }

                    })

                }
            }catch (e:Exception){
                Log.e(TAG,e.stackTraceToString())
            }

        }
    }
    /**
     * TAG labels the error logs from the two catch blocks in this adapter.
     */
    companion object{
        const val TAG= "OhmyBasicMultiSearchAdapter"
    }
}
