/*
 * Reacts to a chain event by finding every configured element whose chain "receive" list has an
 * entry with the event's key, then redrawing that element. The screen metadata comes from
 * metaData's appMeta, under findByMeta when it is set and under listMeta otherwise. The
 * floatingItem, search and items lists from that metadata, plus the separately held headerList,
 * are scanned in a fixed order: floating, header, search, items. Each match pushes the shared
 * inputData into the owning adapter and asks it to redraw, and a list is skipped while its
 * RecyclerView is computing layout. One case differs: a timeJump action aimed at a floating
 * youtube element converts an h:mm:ss value to seconds and hands that to the floating adapter
 * instead of redrawing.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import android.view.View
import io.syveren.ui.BaseFragment
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.utils.dataReturn
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMutableListOfMutableMap
import org.bson.Document

/**
 * metaData and the adapters are lateinit, so chain must not run before they are assigned, or it
 * throws UninitializedPropertyAccessException.
 */
class OhmyBasicCategoryFeedFragment : BaseFragment() {

    private lateinit var floatingViewAdapter: OhmyBasicMultiAdapter
    /**
     * Declared as Any, but chain casts it to OhmyHeaderAdapter on every use, so any other object
     * assigned here fails with ClassCastException once a header element matches.
     */
    private lateinit var headerViewAdapter: Any
    lateinit var metaData: Document
    private lateinit var searchViewAdapter: OhmySearchAdapter
    lateinit var viewAdapter: OhmyBasicAdapter

    private var list: MutableList<Map<*, *>> = mutableListOf()
    /**
     * Handed to every adapter that chain refreshes and passed to dataReturn; chain reads it but
     * never reassigns it.
     */
    private var inputData: MutableMap<String, Any> = mutableMapOf()
    private var preDocument: MutableMap<String, Any> = mutableMapOf()
    private var postDocument: MutableMap<String, Any> = mutableMapOf()
    /**
     * Blank selects the listMeta entry; any other value names the appMeta entry to use instead.
     */
    private var findByMeta: String = ""
    /**
     * Scanned by chain on its own, independent of meta; when empty, no header refresh happens.
     */
    private var headerList: MutableList<Map<*, *>> = mutableListOf()

    // Handles a chain event: walks the floating, header, search and item lists and refreshes the matching adapters.
    private fun chain(chain: Map<*, *>, position: Int, value: Any?) {
        // These are unchecked casts, so a missing appMeta or a missing chosen entry throws here
        // before any list is scanned.
        var meta: Map<*, *> = if (findByMeta.isNotBlank()) {
            (metaData["appMeta"] as Map<*, *>)[findByMeta] as Map<*, *>
        } else {
            (metaData["appMeta"] as Map<*, *>)["listMeta"] as Map<*, *>
        }

        if (meta.containsKey("floatingItem") && meta["floatingItem"].toListOfMaps().isNotEmpty()) {
            // The floating layout is made visible whenever floating items exist, even if none of
            // them match this event.
            getBinding().lyFloating.visibility = View.VISIBLE
            meta["floatingItem"].toMutableListOfMutableMap().forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // RecyclerView throws IllegalStateException if notified
                                // mid-layout, so the event is dropped for this element rather than
                                // deferred.
                                if (!getBinding().rvFloating.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        if ((chain["chainAction"] as Map<*, *>)["type"] == "timeJump") {
                                            if (i.containsKey("lego")) {
                                                if ((i["lego"] as Map<*, *>)["name"] == "youtube") {
                                                    try {
                                                        val timekey = (chain["chainAction"] as Map<*, *>)["value"]
                                                        // A key containing a dot is passed to dataReturn
                                                        // together with the three document maps; otherwise
                                                        // the key is looked up directly in value.
                                                        val mtime = if (timekey.toString().contains(".")) dataReturn(value as Map<*, *>, timekey.toString(), preDocument = preDocument, inputData = inputData, postDocument = postDocument).toString() else (value as Map<*, *>)[timekey].toString()
                                                        val matches = mtime.count { it == ':' }
                                                        // Only exactly two colons are accepted, so "05:30"
                                                        // is ignored, while "01:02:03" yields 1*3600 + 2*60
                                                        // + 3 = 3723 seconds.
                                                        if (matches == 2) {
                                                            val split = mtime.split(":")
                                                            // Non-numeric parts throw NumberFormatException,
                                                            // which the catch below handles.
                                                            val timelong = split[0].toInt() * 3600 + split[1].toInt() * 60 + split[2].toInt()
                                                            floatingViewAdapter.timeJump.set(timelong)
                                                        }
                                                    } catch (e: Exception) {
                                                        // Any cast or parse failure in the time jump is
                                                        // logged and swallowed, so the remaining lists are
                                                        // still processed.
                                                        Log.e("BasicFragment", e.stackTraceToString())
                                                    }
                                                }
                                            }
                                        } else {
                                            // Removes returnCount from the matched element's map
                                            // before the adapter redraws it.
                                            i.remove("returnCount")
                                            floatingViewAdapter.setInputData(inputData)
                                            // A caller position above -1 overrides the element's
                                            // own index. For example, with position -1 and a match
                                            // at index 2, item 2 is redrawn; with position 5, item
                                            // 5 is redrawn instead.
                                            floatingViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                        }
                                    } else {
                                        i.remove("returnCount")
                                        floatingViewAdapter.setInputData(inputData)
                                        floatingViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Header matches redraw the whole header adapter through notifyDataSetChanged, not a
        // single position.
        if (headerList.isNotEmpty()) {
            headerList.forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // This guard checks the floating list's layout state, not the
                                // header's.
                                if (!getBinding().rvFloating.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        // The action type is read but does not change the refresh here
                                        (chain["chainAction"] as Map<*, *>)["type"]
                                        (i as MutableMap<*, *>).remove("returnCount")
                                        (headerViewAdapter as OhmyHeaderAdapter).setInputData(inputData)
                                        (headerViewAdapter as OhmyHeaderAdapter).notifyDataSetChanged()
                                    } else {
                                        (i as MutableMap<*, *>).remove("returnCount")
                                        (headerViewAdapter as OhmyHeaderAdapter).setInputData(inputData)
                                        (headerViewAdapter as OhmyHeaderAdapter).notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The search list is optional, while the items list below is cast without a check, so a
        // missing items entry throws.
        if (meta.containsKey("search")) {
            (meta["search"] as List<MutableMap<*, *>>).forEachIndexed { index, i ->
                if (i.containsKey("chain")) {
                    if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                        ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                            if (r["key"] == chain["key"]) {
                                // A match on a search element redraws only the search list, which
                                // is skipped while rvSearch is computing layout.
                                if (!getBinding().rvSearch.isComputingLayout) {
                                    if (chain.containsKey("chainAction")) {
                                        (chain["chainAction"] as Map<*, *>)["type"]
                                        i.remove("returnCount")
                                        searchViewAdapter.setInputData(inputData)
                                        // Same position rule as the floating list: a position of
                                        // -1 falls back to the search element's index.
                                        searchViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    } else {
                                        i.remove("returnCount")
                                        searchViewAdapter.setInputData(inputData)
                                        searchViewAdapter.notifyItemChanged(if (position > -1) position else index)
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
        (meta["items"] as List<Map<*, *>>).forEachIndexed { index, i ->
            if (i.containsKey("chain")) {
                if ((i["chain"] as Map<*, *>).containsKey("receive")) {
                    ((i["chain"] as Map<*, *>)["receive"] as List<Map<*, *>>).forEach { r ->
                        if (r["key"] == chain["key"]) {
                            // Matched list items are redrawn without removing returnCount, unlike
                            // the floating, header and search elements.
                            if (!getBinding().rvList.isComputingLayout) {
                                if (chain.containsKey("chainAction")) {
                                    val movieJump = chain["chainAction"] as Map<*, *>
                                    movieJump["type"]
                                    viewAdapter.setInputData(inputData)
                                    // The list adapter receives inputData before the redraw, so
                                    // the rebound item sees the current values.
                                    viewAdapter.notifyItemChanged(if (position > -1) position else index)
                                } else {
                                    viewAdapter.setInputData(inputData)
                                    viewAdapter.notifyItemChanged(if (position > -1) position else index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
