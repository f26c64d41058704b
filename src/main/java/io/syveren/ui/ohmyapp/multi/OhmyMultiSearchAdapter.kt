/*
 * Builds the rows of a search bar from configuration maps, where each map's name chooses either a
 * free-text search row or a horizontal single-category picker. getItemViewType turns the name into
 * a view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder then hands
 * the map to the holder's bind. Both row kinds report the query text or category code through the
 * shared Interaction, and click subscriptions are tied to the given AutoDisposable.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.list.OhmySingleCategoryAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.getList
import io.syveren.utils.getMap
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * list supplies one configuration map per row, and its size is the row count; originItem and
 * itemPosition are passed only to text rows.
 */
class OhmyMultiSearchAdapter(
    private val context: Activity,
    private val originItem: Map<*, *>,
    private val itemPosition: Int,
    private val list: List<Map<*, *>>,
    var interaction: Interaction,
    private val disposable: AutoDisposable
) : RecyclerView.Adapter<OhmyMultiSearchViewHolder<Map<*, *>>>() {
    private val appOption: AppOptions = App.appOptions

    override fun getItemCount(): Int = list.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyMultiSearchViewHolder<Map<*, *>> {
        return when (viewType) {
            0 -> TextSearchViewHolder(
                context,
                itemPosition,
                originItem,
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_text, parent, false)
            )

            1 -> SingleCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_category, parent, false)
            )
            2 -> SingleCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_category, parent, false)
            )

            else -> SingleCategoryViewHolder(
                context,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_category, parent, false)
            )
        }
    }

    /**
     * Only 0 or 1 comes out, and any name other than singleCategory, including a missing one,
     * gives the text row.
     */
    override fun getItemViewType(position: Int): Int = when (list[position]["name"]) {
        "textSearch" -> 0
        "singleCategory" -> 1
        else -> 0
    }


    /**
     * Dispatches by holder class rather than by view type, so any other holder subclass is left
     * unbound.
     */
    override fun onBindViewHolder(holder: OhmyMultiSearchViewHolder<Map<*, *>>, position: Int) {
        when (holder) {
            is TextSearchViewHolder -> holder.bind(list[position])
            is SingleCategoryViewHolder -> holder.bind(list[position])
            else -> {}
        }
    }

    /**
     * Free-text row whose search button and keyboard search action both send the typed text
     * together with the row's map.
     */
    inner class TextSearchViewHolder(
        private val context: Activity,
        private val itemPosition: Int,
        private val originItem: Map<*, *>,
        view: View
    ) : OhmyMultiSearchViewHolder<Map<*, *>>(view) {
        val binding = ViewSearchTextBinding.bind(itemView)
        private var view: View = view
        /**
         * Starts empty and is replaced on each bind, so a click before the first bind sends an
         * empty map.
         */
        private var boundItem: Map<*, *> = emptyMap<Any, Any>()

        /**
         * The click subscription is made once per holder, so it reads boundItem at click time
         * instead of capturing one map.
         */
        init {
            binding.ivSearch.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                binding.etTextSearch.clearFocus()
                interaction.onSearchItemClick(boundItem, binding.etTextSearch.text.toString())
            }.addTo(disposable)
        }

        /**
         * Hint and style are applied only when their keys exist, so a recycled holder keeps values
         * left by an earlier row that had them.
         */
        override fun bind(item: Map<*, *>) {
            boundItem = item

            if (item.containsKey("hint")) binding.etTextSearch.hint = item["hint"].toString()
            if (item.containsKey("style")) setRowStyle(
                item,
                binding.root,
                "ViewSearchTextBinding",
                context
            )

            // The listener is replaced on every bind and captures this item; it returns true only
            // for the search action, so other IME actions fall through.
            binding.etTextSearch.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        binding.etTextSearch.clearFocus()
                        interaction.onSearchItemClick(item, binding.etTextSearch.text.toString())
                        true
                    }
                    else -> false
                }
            }


        }
    }

    /**
     * Category row that fills a horizontal list from the dataCodes of the singleCategory map.
     */
    inner class SingleCategoryViewHolder(
        private val context: Activity,
        v: View,
    ) :
        OhmyMultiSearchViewHolder<Map<*, *>>(v) {
        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v
        override fun bind(item: Map<*, *>) {
            // Style stays an empty map when singleCategory has no style entry.
            var style: MutableMap<String, Any?> = mutableMapOf()
            if (item.containsKey("singleCategory") && (item["singleCategory"] as Map<*, *>).containsKey("style"))
                style = (item["singleCategory"] as Map<*, *>)["style"] as MutableMap<String, Any?>

            if (item.containsKey("singleCategory")) {
                binding.rvList.visibility = View.VISIBLE

                // The first data code is reported as the search value on every bind, so showing or
                // recycling this row starts a search by itself.
                val code = getList(getMap(item["singleCategory"])["dataCodes"])[0]["_code"].toString()
                interaction.onSearchItemClick(item, code)

                val adapter = OhmySingleCategoryAdapter(
                    context,
                    disposable,
                    item,
                    getList(getMap(item["singleCategory"])["dataCodes"]),
                    style,
                    interaction
                )
                // A new adapter and a horizontal layout manager are created on each bind.
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL

                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }


    companion object {
        const val TAG: String = "OhmySearchAdapter"
    }
}
