/*
 * Handles the keyboard search action on the filter text box. The typed text goes into a shared
 * filter holder and becomes filter entries in a shared selector list, which is then handed to the
 * adapter's interaction to reload data. Three layouts of the search description are handled:
 * search items nested under "lego", search items at the top level, or a single id. The first two
 * build one "or" group covering every search item. Any "chainFilter" list on the item is first
 * pruned of entries for the same ids and then gets the selector list's new entries appended.
 */
package io.syveren.ui.ohmyapp.multi

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import io.syveren.databinding.ViewRecylerviewMultiBinding
import kotlin.jvm.internal.Ref

/**
 * The Ref.ObjectRef constructor arguments are read and written when the action fires, not copied
 * at construction, so values set by the creator after building the listener are seen here, and
 * changes made here are visible to the creator.
 */
class FilterEditorActionListener(
    private val filter: Ref.ObjectRef<String>,
    private val binding: ViewRecylerviewMultiBinding,
    private val selectorFilterList: Ref.ObjectRef<MutableList<MutableMap<String, Any>>>,
    private val searchMap: Map<*, *>,
    private val option: Ref.ObjectRef<MutableMap<String, Any>>,
    private val item: Map<*, *>,
    private val adapter: OhmyBasicMultiAdapter,
    private val holder: OhmyBasicMultiAdapter.MultiListViewHolder,
    private val filterId: Ref.ObjectRef<String>
): TextView.OnEditorActionListener {
    /**
     * Only IME_ACTION_SEARCH is handled and returns true to consume the event; every other action
     * returns false so the default handling runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {

                // The text is read before focus is cleared, and filter.element then supplies the
                // "filter" value of every entry built below.
                filter.element = binding.etTextSearch.text.toString()
                binding.etTextSearch.clearFocus()
                binding.etTextSearch.clearComposingText()

                // If an entry for the current filterId already exists, only its "filter" text is
                // replaced in place (the first match found) and none of the removal or group
                // building below runs.
                if (selectorFilterList.element!!.any{ it["filterId"] == filterId.element }) {
                    selectorFilterList.element!!.find { it["filterId"] == filterId.element }!!["filter"] = filter.element
                } else if (searchMap.containsKey("lego") && (searchMap["lego"] as Map<String, Any>).containsKey("searchItems")) {
                    (searchMap["lego"] as Map<String, Any>)["searchItems"].let {
                        val searchItems: List<Map<String, Any>> = it as List<Map<String, Any>>
                        // option.element is replaced by the "options" map under "lego", or by an
                        // empty map, and its "match" key, when present, is copied as a string into
                        // each new entry.
                        option.element  = if ((searchMap["lego"] as Map<String, Any>).containsKey("options")) {
                            ((searchMap["lego"] as Map<String, Any>)["options"].let {
                                it as MutableMap<String, Any>
                            })
                        } else mutableMapOf()


                        val newFilterList = mutableListOf<Any>()

                        // For each search item, every existing filter naming its id is removed,
                        // plain or inside an "or" group. Example: ids 1 and 2 with text "abc"
                        // yield {"or": [{filterId:"1", filter:"abc"}, {filterId:"2",
                        // filter:"abc"}]}, and older groups mentioning 1 or 2 are dropped.
                        for (searchItem in searchItems) {

                            item.let { itItem ->
                                if (itItem.containsKey("chainFilter")){
                                    ((itItem["chainFilter"]) as MutableList<Any>)
                                        .removeIf { item -> item as Map<String, Any>
                                            // Ids are compared as strings, so a numeric id 5
                                            // matches a stored filterId "5", and a missing id
                                            // becomes the text "null".
                                            item["filterId"] == searchItem["id"].toString()
                                        }
                                    ((itItem["chainFilter"]) as MutableList<Any>)
                                        .removeIf { item -> item as Map<String, Any>
                                            // An entry holding an "or" list is dropped when any
                                            // member names this search item's id. An empty "or"
                                            // list is kept, and the forEach returns out of the
                                            // predicate at the first match.
                                            if (item.containsKey("or")) {
                                                (item["or"] as List<Map<String, Any>>).let {
                                                    it.ifEmpty {
                                                        return@removeIf false
                                                    }
                                                    it.forEach { filter ->
                                                        if (filter["filterId"] == searchItem["id"].toString()) {
                                                            return@removeIf true
                                                        }
                                                    }
                                                }
                                            }
                                            return@removeIf false
                                        }
                                }
                            }
                            // Plain entries with this id are removed first, then any "or" groups
                            // that contain it, mirroring the chainFilter pruning above.
                            selectorFilterList.element!!.removeIf { it["filterId"] == searchItem["id"].toString()  }
                            selectorFilterList.element!!
                                .removeIf {
                                    if (it.containsKey("or")) {
                                        (it["or"] as List<Map<String, Any>>).let {
                                            it.ifEmpty {
                                                return@removeIf false
                                            }
                                            it.forEach { filter ->
                                                if (filter["filterId"] == searchItem["id"].toString()) {
                                                    return@removeIf true
                                                }
                                            }
                                        }
                                    }
                                    return@removeIf false
                                }

                            val filterData: MutableMap<String, Any> = mutableMapOf()
                            filterData["filterId"] = searchItem["id"].toString()
                            filterData["filter"] = filter.element
                            if (option.element!!.containsKey("match")) filterData["match"] = option.element!!["match"].toString()
                            newFilterList.add(filterData)
                        }
                        // The group is added once, after the loop, so an empty searchItems list
                        // still adds a group with an empty "or" list.
                        selectorFilterList.element!!.add(mutableMapOf(
                            "or" to newFilterList
                        ))
                    }
                }else if (searchMap.containsKey("searchItems")){
                    // Same steps as the "lego" branch, but searchItems and options are read from
                    // the top level of searchMap.
                    searchMap["searchItems"].let {
                        val searchItems: List<Map<String, Any>> = it as List<Map<String, Any>>
                        option.element  = if (searchMap.containsKey("options")) {
                            (searchMap["options"].let {
                                it as MutableMap<String, Any>
                            })
                        } else mutableMapOf()

                        val newFilterList = mutableListOf<Any>()
                        for (searchItem in searchItems) {

                            item.let { itItem ->
                                if (itItem.containsKey("chainFilter")){
                                    ((itItem["chainFilter"]) as MutableList<Any>)
                                        .removeIf { item -> item as Map<String, Any>
                                            item["filterId"] == searchItem["id"].toString()
                                        }
                                    ((itItem["chainFilter"]) as MutableList<Any>)
                                        .removeIf { item -> item as Map<String, Any>
                                            if (item.containsKey("or")) {
                                                (item["or"] as List<Map<String, Any>>).let {
                                                    it.ifEmpty {
                                                        return@removeIf false
                                                    }
                                                    it.forEach { filter ->
                                                        if (filter["filterId"] == searchItem["id"].toString()) {
                                                            return@removeIf true
                                                        }
                                                    }
                                                }
                                            }
                                            return@removeIf false
                                        }
                                }
                            }
                            selectorFilterList.element!!.removeIf { it["filterId"] == searchItem["id"].toString()  }
                            selectorFilterList.element!!
                                .removeIf {
                                    if (it.containsKey("or")) {
                                        (it["or"] as List<Map<String, Any>>).let {
                                            it.ifEmpty {
                                                return@removeIf false
                                            }
                                            it.forEach { filter ->
                                                if (filter["filterId"] == searchItem["id"].toString()) {
                                                    return@removeIf true
                                                }
                                            }
                                        }
                                    }
                                    return@removeIf false
                                }

                            val filterData: MutableMap<String, Any> = mutableMapOf()
                            filterData["filterId"] = searchItem["id"].toString()
                            filterData["filter"] = filter.element
                            if (option.element!!.containsKey("match")) filterData["match"] = option.element!!["match"].toString()
                            newFilterList.add(filterData)
                        }
                        selectorFilterList.element!!.add(mutableMapOf(
                            "or" to newFilterList
                        ))
                    }
                }else {
                    // Single-id case: only plain entries whose filterId equals searchMap's own id
                    // are removed, and "or" groups are left untouched.
                    item.let { itItem ->
                        if (itItem.containsKey("chainFilter"))
                            ((itItem["chainFilter"]) as MutableList<Any>)
                                .removeIf {
                                    it as Map<String, Any>
                                    it["filterId"] == searchMap["id"].toString()
                                }
                    }
                    selectorFilterList.element!!.removeIf { it["filterId"] == searchMap["id"].toString() }
                    val filterData: MutableMap<String, Any> = mutableMapOf()
                    filterData["filterId"] = searchMap["id"].toString()
                    filterData["filter"] = filter.element
                    // This branch never assigns option.element, so it must already hold a map from
                    // earlier, or the !! throws.
                    if (option.element!!.containsKey("match")) filterData["match"] = option.element!!["match"].toString()
                    selectorFilterList.element!!.add(filterData)
                }
                // chainFilter gets the selectorFilterList entries it does not already hold appended
                // after the cleanup above; its existing contents are not cleared first.
                item.let { itItem ->
                    if (itItem.containsKey("chainFilter")) {
                        (itItem["chainFilter"] as MutableList<Any>)
                            .addAll(selectorFilterList.element!!.filterNot { it in (itItem["chainFilter"] as MutableList<Any>) })
                    }
                }

                // The position passed is adapter.parentPosition when it is non-null, otherwise
                // this holder's own adapter position, together with the updated selector list.
                adapter.interaction.onLoadData(
                    item,
                    adapter.parentPosition ?: holder.adapterPosition,
                    0,
                    selectorFilterList.element!!,
                    true
                )
                return true
            }
            else -> false
        }
    }
}
