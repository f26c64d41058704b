/*
 * Binds rows described by loosely typed maps as horizontal category lists inside a RecyclerView.
 * Both inner view holders bind the same category layout and read adapter state: isFlex decides
 * whether the outer container wraps its content, while disposable, interaction and metaCode are
 * passed on to nested adapters. SingleCategoryViewHolder reads a singleCategory or lego entry,
 * adds or removes an "all" entry according to options.isAll, reports an initial selection through
 * interaction.onSearchItemClick, then installs a nested single-category adapter.
 * SingleOhmyCategoryViewHolder applies dp-based margin, padding and item spacing from its style
 * map before installing a combine-category adapter.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.syveren.R
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.list.OhmySingleCategoryAdapter
import io.syveren.ui.ohmyapp.list.OhmySingleCombineCategoryAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.ItemSpaceDecorator
import io.syveren.utils.dpToPx
import io.syveren.utils.getList
import io.syveren.utils.getMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle

/**
 * The view holders are inner classes so they can read isFlex, metaCode, disposable and interaction
 * from this adapter instance.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    internal val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val isFlex: Boolean
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * A row holding neither singleCategory nor lego gets only the isFlex width change, so a
     * recycled view keeps the list and adapter from its previous bind.
     */
    inner class SingleCategoryViewHolder(private val context: Activity,
                                         v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            // Entries are recognised as the "all" entry only by a _name equal to this localized
            // string.
            val allNames = context.resources.getString(R.string.str_all)
            val dataList = mutableListOf<Map<*, *>>()
            var style = mutableMapOf<String, Any?>()
            // When isFlex is false the width is not reset, so lyLinear keeps whatever width its
            // layout params already had.
            if (isFlex) {
                val param = binding.lyLinear.layoutParams
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }
            // When a row holds both keys, singleCategory wins and lego is ignored.
            if (item.containsKey("singleCategory")) {
                val singleCategory = item["singleCategory"] as Map<*, *>
                val options = if (singleCategory.containsKey("options")) {
                    singleCategory["options"] as Map<*, *>
                } else mapOf<String, Any?>()
                if (singleCategory.containsKey("style")) {
                    // In this branch style and row styling come from the singleCategory map,
                    // whereas the lego branch reads them from the row map itself.
                    style = singleCategory["style"] as MutableMap<String, Any?>
                    setRowStyle(singleCategory, binding.root, "ViewSearchCategoryBinding", context)
                }
                binding.rvList.visibility = View.VISIBLE
                // dataList is a fresh list, so the insertions and removals below do not change the
                // dataCodes list stored in the row map.
                dataList.addAll(singleCategory["dataCodes"] as MutableList<Map<*, *>>)
                // Example: dataCodes [{_name: A, _code: 1}] with isAll "true" becomes [{_name:
                // all, _code: ""}, {_name: A, _code: 1}]; with isAll false or absent, any entry
                // named like the "all" string is dropped.
                if (options.isNotEmpty() && options.containsKey("isAll")) {
                    val isAll = parseBoolean(options["isAll"].toString())
                    if (isAll) {
                        // The existence check keeps a second "all" entry from being inserted when
                        // dataCodes already contains one.
                        if (dataList.none { it["_name"] == allNames })
                            dataList.add(0, mapOf("_name" to allNames, "_code" to ""))
                    } else {
                        dataList.removeIf { it["_name"].toString() == allNames }
                    }
                } else {
                    dataList.removeIf { it["_name"].toString() == allNames }
                }

                // When dataList is empty, no initial selection is reported. The first
                // entry's code is reported as the initial selection on every bind. With isAll
                // true, that is the empty code of the "all" entry.
                dataList.firstOrNull()?.let { interaction.onSearchItemClick(item, it["_code"].toString()) }

                // style is still the empty map created above when singleCategory has no style key.
                val adapter = OhmySingleCategoryAdapter(context, disposable, item, dataList, style, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            } else if (item.containsKey("lego")) {
                // In this branch style is read from the row map itself, not from the lego map.
                val lego = item["lego"] as Map<*, *>
                if (item.containsKey("style")) {
                    style = item["style"] as MutableMap<String, Any?>
                    setRowStyle(item, binding.root, "ViewSearchCategoryBinding", context)
                }

                dataList.addAll(lego["dataCodes"] as List<Map<*, *>>)
                // A missing options map is handled exactly like isAll being false: any "all" entry
                // is removed.
                if (lego.containsKey("options")) {
                    val options = lego["options"] as Map<*, *>
                    if (options.isNotEmpty() && options.containsKey("isAll")) {
                        val isAll = parseBoolean(options["isAll"].toString())
                        if (isAll) {
                            if (dataList.none { it["_name"] == allNames })
                                dataList.add(0, mapOf("_name" to allNames, "_code" to ""))
                        } else {
                            dataList.removeIf { it["_name"].toString() == allNames }
                        }
                    } else {
                        dataList.removeIf { it["_name"].toString() == allNames }
                    }
                } else dataList.removeIf { it["_name"].toString() == allNames }

                // Unlike the singleCategory branch, this reports dataList[0] directly, so the
                // initial selection is the "all" entry's empty code when isAll is true.
                interaction.onSearchItemClick(item, dataList[0]["_code"].toString())

                val adapter = OhmySingleCategoryAdapter(context, disposable, item, dataList, style, interaction)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }

    /**
     * Binds a row holding singleOhmyCategory; rows without that key get only the isFlex width
     * change.
     */
    inner class SingleOhmyCategoryViewHolder(private val context: Activity,
                                             v: View) : BaseMultiViewHolder<Map<*, *>>(v) {

        private val binding = ViewSearchCategoryBinding.bind(itemView)
        private var view: View = v

        override fun bind(item: Map<*, *>) {
            if (isFlex) {
                val param = binding.lyLinear.layoutParams
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyLinear.layoutParams = param
            }
            val style = LinkedHashMap<String, Any?>()
            if (item.containsKey("singleOhmyCategory")) {
                val category = getMap(item["singleOhmyCategory"])
                binding.rvList.visibility = View.VISIBLE
                //Style
                if (category.containsKey("style")) {
                    val styles = category["style"] as MutableMap<*, *>
                    if (styles.containsKey("margin")) {
                        val styleMargins = styles["margin"] as Map<*, *>
                        val top = if (styleMargins.containsKey("top")) styleMargins["top"].toString().toDouble().toInt() else 0
                        val bottom = if (styleMargins.containsKey("bottom")) styleMargins["bottom"].toString().toDouble().toInt() else 0
                        val start = if (styleMargins.containsKey("start")) styleMargins["start"].toString().toDouble().toInt() else 0
                        val end = if (styleMargins.containsKey("end")) styleMargins["end"].toString().toDouble().toInt() else 0

                        // The cast requires lyLinear's parent to supply margin-capable layout
                        // params.
                        val param = binding.lyLinear.layoutParams as ViewGroup.MarginLayoutParams
                        param.setMargins(dpToPx(start).toInt(), dpToPx(top).toInt(), dpToPx(end).toInt(), dpToPx(bottom).toInt())
                        binding.lyLinear.layoutParams = param
                    }
                    if (styles.containsKey("padding")) {
                        val stylePadding = styles["padding"] as Map<*, *>
                        // Padding is converted to pixels here and applied to the list itself, not
                        // to lyLinear.
                        val top = if (stylePadding.containsKey("top")) dpToPx(stylePadding["top"].toString().toDouble().toInt()).toInt() else 0
                        val bottom = if (stylePadding.containsKey("bottom")) dpToPx(stylePadding["bottom"].toString().toDouble().toInt()).toInt() else 0
                        val start = if (stylePadding.containsKey("start")) dpToPx(stylePadding["start"].toString().toDouble().toInt()).toInt() else 0
                        val end = if (stylePadding.containsKey("end")) dpToPx(stylePadding["end"].toString().toDouble().toInt()).toInt() else 0
                        binding.rvList.setPadding(start, top, end, bottom)
                        // With clipToPadding off, items scroll into the padding area instead of
                        // being cut at its edge.
                        binding.rvList.clipToPadding = false
                    }
                    if (styles.containsKey("contentSpacing")) {
                        val itemSpacing = styles["contentSpacing"].toString().toDouble().toInt()
                        // Removing every decoration first keeps a rebound holder from stacking one
                        // more spacing decoration on each bind.
                        while (binding.rvList.itemDecorationCount > 0) binding.rvList.removeItemDecorationAt(0)
                        // Only the fourth argument carries the configured spacing; the other three
                        // are zero.
                        binding.rvList.addItemDecoration(ItemSpaceDecorator(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(itemSpacing).toInt()))
                    }
                }

                // The row map is passed along with the list from dataCodes, and the last argument
                // is always an empty map here.
                val adapter = OhmySingleCombineCategoryAdapter(context, disposable, item, getList(category["dataCodes"]), interaction, metaCode, emptyMap())
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                binding.rvList.layoutManager = layoutManager
                binding.rvList.adapter = adapter
            }
        }
    }
}
