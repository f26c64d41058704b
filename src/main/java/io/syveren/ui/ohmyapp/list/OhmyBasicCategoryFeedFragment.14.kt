/*
 * A fragment that responds to taps on feed rows and to filter and search selections. A row tap
 * does one of three things: it returns the item to the calling activity, toggles it in a
 * multi-pick set, or opens a detail screen or a navigation action chosen by the row's meta. Every
 * filter or search callback first rebuilds the entries of searchItemList. It then resets startIdx
 * to 0, sets isFilterChange, and calls getListFromServer, in that order. A main search tap scrolls
 * rvList to the first row whose _code matches, centers the tapped position in rvMainSearch, and
 * keeps isScrolling true until one second after the list scroll ends.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import io.syveren.model.DocumentObject
import io.syveren.ui.BaseFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.utils.CenterSmoothScroller
import io.syveren.utils.MySmoothScroller
import io.syveren.utils.toListString
import java.io.Serializable

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    /**
     * Set to true, together with startIdx being reset to 0, right before every reload that a
     * filter or search change triggers.
     */
    private var isFilterChange: Boolean = false
    /**
     * isRef and isRefMulti choose the tap mode in onRowFeedItemClick. isRef is tested first, so if
     * both are true the single-return branch wins.
     */
    private var isRef: Boolean = false
    private var isRefMulti: Boolean = false
    private var startIdx: Int = 0
    private var refDataId: String = ""
    /**
     * Rows picked in multi mode. contains and remove compare maps by content, so two rows with
     * equal content count as the same pick.
     */
    private var refMultiData: MutableList<MutableMap<String, Any>> = mutableListOf()

    // Initialized together with the constructor.
    val activityResult: ActivityResultLauncher<Intent>

    override fun onRowFeedItemClick(
        item: Map<*, *>,
        meta: Map<*, *>,
        metaCode: String,
        position: Int
    ) {
        super.onRowFeedItemClick(item, meta, metaCode, position)
        // Single pick: the refDataId and the tapped item are written into the activity's own
        // launching intent, which is returned with result code 7000 before the activity finishes.
        // The item must be Serializable for the cast to succeed.
        if (isRef) {
            requireActivity().intent.putExtra("refDataId", refDataId)
            requireActivity().intent.putExtra("item", item as Serializable)
            requireActivity().setResult(7000, requireActivity().intent)
            requireActivity().finish()
        } else if (isRefMulti) {
            // Toggles membership. The payload passed to notifyItemChanged lets the adapter rebind
            // only the refMultiChecked state of that row, not the whole row.
            val check: Boolean = refMultiData.contains(item)
            if (check.not()) {
                refMultiData.add(item as MutableMap<String, Any>)
                viewAdapter.notifyItemChanged(position, listOf(mapOf("refMultiChecked" to true)))
            } else {
                refMultiData.remove(item)
                viewAdapter.notifyItemChanged(position, listOf(mapOf("refMultiChecked" to false)))
            }
        } else {
            val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
            val appMeta = meta["appMeta"] as Map<*, *>
            // The definition key is findByMeta when it is set, otherwise "listMeta". For example,
            // findByMeta "" reads appMeta["listMeta"]. That entry must exist and be a map.
            val basicDef = appMeta.get(if (findByMeta.isEmpty()) "listMeta" else findByMeta) as Map<*, *>
            if (basicDef.containsKey("clickEvent")) {
                // A clickEvent of "push" goes to pushEvent. Any other value opens the detail
                // screen with the row's own metaCode and position.
                if (basicDef["clickEvent"] == "push") {
                    pushEvent(item, position)
                } else {
                    intent.putExtra("metaCode", metaCode)
                    intent.putExtra("position", position)
                    // DocumentObject.preDocument receives the tapped row just before the launch.
                    DocumentObject.preDocument = item as MutableMap<String, Any?>
                    val id = item.get("_id") as Map<*, *>
                    // The id comes from the "$oid" entry of _id. For example, {"_id": {"$oid":
                    // "abc"}} sends itemId "abc".
                    intent.putExtra("itemId", id["\$oid"].toString())
                    activityResult.launch(intent)
                }
            } else {
                val meta1 = meta.get("appMeta") as Map<*, *>
                // With no clickEvent, the detail screen opens only when appMeta has readMeta.
                // Otherwise the tap does nothing beyond the super call.
                if (meta1.containsKey("readMeta")) {
                    intent.putExtra("metaCode", metaCode)
                    intent.putExtra("position", position)
                    DocumentObject.preDocument = item as MutableMap<String, Any?>
                    val id = item.get("_id") as Map<*, *>
                    intent.putExtra("itemId", id["\$oid"].toString())
                    activityResult.launch(intent)
                }
            }
        }
    }

    private fun pushEvent(item: Map<*, *>, position: Int) {
        // Dispatches on item["type"]. Any type other than "my", "tab" or "detail" does nothing.
        // Only the "tab" and "detail" branches catch and log their exceptions.
        when (item["type"]) {
            "my" -> {
                val activity = activity as MainActivity
                activity.replaceFragmentMy()
            }
            "tab" -> {
                try {
                    val activity = getActivity() as MainActivity
                    activity.replaceFragment(item["index"].toString().toDouble().toInt())
                } catch (e: Exception) {
                    Log.e("BasicFragment", "${e.stackTraceToString()}")
                }
            }
            "detail" -> {
                try {
                    val intent = Intent(requireActivity(), OhmyDetailActivity::class.java)
                    // Unlike a normal row tap, this uses the item's own metaCode and its
                    // detailObjectId instead of the row's _id.
                    intent.putExtra("metaCode", item["metaCode"].toString())
                    intent.putExtra("position", position)

                    val detailObjectId = item.get("detailObjectId") as Map<*, *>
                    intent.putExtra("itemId", detailObjectId["\$oid"].toString())
                    activityResult.launch(intent)
                } catch (e: Exception) {
                    Log.e("BasicFragment", "${e.stackTraceToString()}")
                }
            }
        }
    }

    /**
     * The rows that onMainSearchItemClick scans for the first matching _code.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()

    lateinit var viewAdapter: OhmyBasicAdapter
    private var filter: String = ""

    /**
     * Active filters. Each entry is either a single {filterId, filter} map or {"or": [{filterId,
     * filter}, ...]}. Entries are replaced per filter id, never duplicated, by the callbacks
     * below.
     */
    private var searchItemList: MutableList<Map<*, *>> = mutableListOf()
    /**
     * The appMeta key that holds the list definition. An empty value means "listMeta".
     */
    private var findByMeta: String = ""

    /**
     * Stores the chosen main filter, then restarts from index 0 and reloads.
     */
    override fun onMainFilterItemClick(item: String) {
        super.onMainFilterItemClick(item)
        filter = item
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * For a lego with searchItems, every earlier single entry or OR group that references one of
     * its ids is removed. One OR group then applies the same selected value to all of those ids.
     * For example, ids a and b with "x" give {"or": [{a, x}, {b, x}]}.
     */
    override fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchLegoItemClick(item, selectedItem)
        val lego = item["lego"] as Map<*, *>
        if (lego.containsKey("searchItems")) {
            val searchItems = lego["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            // A plain lego replaces its own single entry, and filter keeps the raw selectedItem
            // rather than its string form.
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem
            searchItemList.add(itemMap)
        }
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Removes any OR group that contains this item's id, then adds one group with one entry per
     * selected value. For example, id c with ["x", "y"] gives {"or": [{c, x}, {c, y}]}. An empty
     * selection only clears the old group.
     */
    override fun onSearchMultiLegoItemClick(
        item: Map<*, *>,
        selectedItem: Any
    ) {
        super.onSearchMultiLegoItemClick(item, selectedItem)
        searchItemList.removeIf {
            if (it.containsKey("or")) {
                val or = it["or"] as List<Map<*, *>>
                if (or.isNotEmpty()) {
                    for (sor in or) {
                        if (sor["filterId"] == item["id"]) {
                            return@removeIf true
                        }
                    }
                }
                false
            } else {
                false
            }
        }
        val filterItems: List<String> = selectedItem.toListString()
        val itemOR: MutableList<Map<String, Any>> = mutableListOf()
        for (filterItem in filterItems) {
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = filterItem
            itemOR.add(itemMap)
        }
        // Skipping an empty group means that clearing every choice leaves no entry for this id.
        if (itemOR.isNotEmpty()) {
            searchItemList.add(
                mapOf("or" to itemOR)
            )
        }

        Log.e("BasicFragment", "sesesesese : $searchItemList");
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Set when a lego named "textSearch" is applied through the position overload. Each such tap
     * appends its position, so repeated taps on the same position are recorded again.
     */
    private var isTextSearch: Boolean = false
    private var textSearchPosition: MutableList<Int> = mutableListOf()

    /**
     * Rebuilds entries the same way as the two-argument overload, except that a plain entry stores
     * selectedItem as a string. It also records text-search positions before reloading.
     */
    override fun onSearchLegoItemClick(
        item: Map<*, *>,
        selectedItem: Any,
        position: Int
    ) {
        super.onSearchLegoItemClick(item, selectedItem, position)
        val lego = item["lego"] as Map<*, *>
        if (lego.containsKey("searchItems")) {
            val searchItems = lego["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem.toString()
            searchItemList.add(itemMap)
        }

        if (lego.containsKey("name") && lego["name"] == "textSearch") {
            textSearchPosition.add(position)
            isTextSearch = true
        }

        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * Same rebuild as the lego callbacks, but searchItems is read directly from item instead of
     * from item["lego"].
     */
    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        if (item.containsKey("searchItems")) {
            val searchItems = item["searchItems"] as List<Map<*, *>>

            val itemOR: MutableList<Map<String, Any>> = mutableListOf()
            for (searchItem in searchItems) {
                searchItemList.removeIf { it["filterId"] == searchItem["id"].toString() }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        if (or.isNotEmpty()) {
                            for (sor in or) {
                                if (sor["filterId"] == searchItem["id"]) {
                                    return@removeIf true
                                }
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                val or: MutableMap<String, Any> = mutableMapOf()
                or["filterId"] = searchItem["id"].toString()
                or["filter"] = selectedItem.toString()
                itemOR.add(or)
            }
            searchItemList.add(mapOf("or" to itemOR))
        } else {
            searchItemList.removeIf { it["filterId"] == item["id"].toString() }
            val itemMap: MutableMap<String, Any> = mutableMapOf()
            itemMap["filterId"] = item["id"].toString()
            itemMap["filter"] = selectedItem
            searchItemList.add(itemMap)
        }
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    /**
     * True from a main search tap until one second after the list's smooth scroll reports that it
     * finished.
     */
    private var isScrolling: Boolean = false

    /**
     * Starts a CenterSmoothScroller on rvMainSearch so the target position ends up centered.
     * Nothing happens when no layout manager is attached.
     */
    fun scrollToCenterPosition(position: Int) {
        val context = binding.rvMainSearch.context
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.setTargetPosition(position)
        binding.rvMainSearch.layoutManager?.startSmoothScroll(smoothScroller)
    }

    private var lastUpdatedCategoryCode = ""
    override fun onMainSearchItemClick(selectedItem: Any, position: Int) {
        super.onMainSearchItemClick(selectedItem, position)
        lastUpdatedCategoryCode = selectedItem.toString()
        val so = lastUpdatedCategoryCode
        isScrolling = true
        val handler = Handler()
        // The tapped value is matched against each row's _code by string. When no row matches,
        // neither list scrolls.
        val index = list.indexOfFirst { it["_code"] == so }
        if (index != -1) {
            // Position 0 expands the app bar. Any later position collapses it, with animation in
            // both cases.
            if (position > 0)
                binding.appBar.setExpanded(false, true)
            else
                binding.appBar.setExpanded(true, true)
            // The finish callback does not clear isScrolling right away. It posts the reset one
            // second later on this handler.
            val smoothScroller = MySmoothScroller(binding.rvList) {
                println("Scroll finished to position ")
                handler.postDelayed({
                    isScrolling = false
                }, 1000)
            }
            smoothScroller.targetPosition = index
            binding.rvList.layoutManager?.startSmoothScroll(smoothScroller)
            // The tab strip is centered on the tapped position at the same time as the list scroll
            // runs.
            scrollToCenterPosition(position)
        }
    }
}
