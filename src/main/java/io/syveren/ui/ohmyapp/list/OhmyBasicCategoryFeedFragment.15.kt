/*
 * Keeps the feed's active search filters and sort order, and refetches from the first page
 * whenever the user changes either; it also handles like and unlike taps on feed items. Filter
 * picks are stored in searchItemList either as single {filterId, filter} maps or as {or: [...]}
 * groups, and each handler first removes older entries for the same ids, so one id never has two
 * values. Every filter or order handler ends the same way: startIdx goes to 0, isFilterChange goes
 * to true, then getListFromServer is called. The like handler needs a non-blank token; it sends
 * like or disLike and then updates the cached item's "_docTimelineLike" counts in place, and
 * without a token it offers a login dialog instead.
 */
package io.syveren.ui.ohmyapp.list

import android.util.Log
import io.syveren.R
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.utils.disLike
import io.syveren.utils.like
import io.syveren.utils.showConfirmDialog
import io.syveren.utils.toListOfMaps
import org.bson.Document

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Every search and order handler sets this to true just before refetching, together with
     * startIdx = 0.
     */
    private var isFilterChange = false
    /**
     * Set only when a chosen item's "name" is "textSearch"; no code here sets it back to false.
     */
    private var isTextSearch = false
    lateinit var metaData: Document
    /**
     * Paging offset; it is reset to 0 before each refetch so changed filters start from the first
     * page.
     */
    private var startIdx = 0
    /**
     * Cached feed items, read by adapter position in onFeedItemLikeClick; their "_docTimelineLike"
     * values are cast to MutableMap and changed in place.
     */
    private var list = mutableListOf<Map<*, *>>()
    var filter = ""
    /**
     * Each entry is either {filterId, filter} for one filter or {or: [{filterId, filter}, ...]}
     * when one value applies to several filter ids.
     */
    var searchItemList = mutableListOf<Map<*, *>>()
    /**
     * One position is added per textSearch pick, so choosing the same position twice stores it
     * twice.
     */
    private var textSearchPosition = mutableListOf<Int>()

    /**
     * Sort order from the latest order pick; it is replaced each time, not merged.
     */
    private var orderList = mutableListOf<Map<String, Any?>>()


    override fun onSearchOrderItemClick(item: Map<*, *>, selectedItem: Any) {
        super.onSearchItemClick(item, selectedItem)
        orderList.clear()
        // clear() runs before addAll(), so only the newly chosen order remains.
        orderList.addAll(selectedItem.toListOfMaps())
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    override fun onSearchItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {
        super.onSearchItemClick(item, selectedItem, position)

        // An item with "searchItems" applies the one selected value to several filter ids, joined
        // as an "or" group.
        if (item.containsKey("searchItems")) {
            // several search items are combined into one "or" filter
            val newSearchItem = item["searchItems"] as List<Map<*, *>>
            val temp = mutableListOf<Map<*, *>>()
            newSearchItem.forEach { search ->
                searchItemList.removeIf {
                    // Plain entries are matched by comparing stored filterId strings with the id
                    // turned into a string.
                    it["filterId"] == search["id"].toString()
                }
                // Also removes any whole "or" group that contains this id, so its other ids are
                // dropped with it.
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        or.any { it2 -> it2["filterId"] == search["id"].toString() }
                    } else false
                }
                // Every id in the group gets the same selected value as its string form.
                temp.add(
                    mapOf(
                        "filterId" to
                                search["id"].toString(),
                        "filter" to selectedItem.toString()
                    )
                )
            }
            // Example: searchItems [{id:"a"}, {id:"b"}] with selection "x" adds {or:
            // [{filterId:"a", filter:"x"}, {filterId:"b", filter:"x"}]}; an empty searchItems list
            // adds {or: []}.
            searchItemList.add(
                mapOf(
                    "or" to temp
                )
            )
        } else {
            searchItemList.removeIf {
                // Any earlier value for this id is removed first, so there is at most one plain
                // entry per id.
                it["filterId"] == item["id"].toString()
            }
            searchItemList.add(
                mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString())
            )
        }
        if (item.containsKey("name")) {
            // Only items named "textSearch" record their position and set isTextSearch.
            if (item["name"] == "textSearch") {
                textSearchPosition.add(position)
                isTextSearch = true
            }
        }

        // Paging is reset and a refetch starts only after searchItemList has been updated.
        startIdx = 0
        isFilterChange = true
        getListFromServer()
    }

    override fun onSearchTextItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {
        super.onSearchTextItemClick(item, selectedItem, position)

        // Order of precedence: "searchItems" inside the nested "lego" map comes first, then a
        // top-level "searchItems", then the single-filter path.
        if (item.containsKey("lego") && (item["lego"] as Map<*, *>).containsKey("searchItems")) {
            val newSearchItem = (item["lego"] as Map<*, *>)["searchItems"] as List<Map<*, *>>

            val temp = mutableListOf<Map<*, *>>()
            newSearchItem.forEach { search ->
                searchItemList.removeIf {
                    it["filterId"] == search["id"].toString()
                }
                searchItemList.removeIf {
                    if (it.containsKey("or")) {
                        val or = it["or"] as List<Map<*, *>>
                        or.any { it2 -> it2["filterId"] == search["id"].toString() }
                    } else false
                }
                temp.add(
                    mapOf(
                        "filterId" to
                                search["id"].toString(),
                        "filter" to selectedItem.toString()
                    )
                )
            }
            searchItemList.add(
                mapOf(
                    "or" to temp
                )
            )

        } else {
            // Same group handling as the lego branch, but it reads "searchItems" from the item
            // itself.
            if (item.containsKey("searchItems")) {
                val newSearchItem = item["searchItems"] as List<Map<*, *>>
                val temp = mutableListOf<Map<*, *>>()
                newSearchItem.forEach { search ->
                    searchItemList.removeIf {
                        it["filterId"] == search["id"].toString()
                    }
                    searchItemList.removeIf {
                        if (it.containsKey("or")) {
                            val or = it["or"] as List<Map<*, *>>
                            or.any { it2 -> it2["filterId"] == search["id"].toString() }
                        } else false
                    }
                    temp.add(
                        mapOf(
                            "filterId" to
                                    search["id"].toString(),
                            "filter" to selectedItem.toString()
                        )
                    )
                }
                searchItemList.add(
                    mapOf(
                        "or" to temp
                    )
                )
            } else {
                // Single filter: the new value replaces any earlier one for this id.
                searchItemList.removeIf {
                    it["filterId"] == item["id"].toString()
                }

                searchItemList.add(
                    mapOf("filterId" to item["id"].toString(), "filter" to selectedItem.toString())
                )
            }
        }

        if (item.containsKey("name")) {
            if (item["name"] == "textSearch") {
                textSearchPosition.add(position)
                isTextSearch = true
            }
        }

        // Same reset and refetch sequence as onSearchItemClick.
        startIdx = 0
        isFilterChange = true
        getListFromServer()

    }

    override fun onFeedItemLikeClick(
        item: Map<*, *>,
        itemData: Map<*, *>,
        metaCode: String,
        collectionName: String,
        like: Boolean,
        position: Int
    ) {
        super.onFeedItemLikeClick(item, itemData, metaCode, collectionName, like, position)
        // The !! throws if getToken() returns null; a blank token leads to the login dialog below.
        val token = getToken()!!
        if (token.isNotBlank()) {

            // itemData is converted to a BSON document so that "_id" can be read as an ObjectId.
            val jsonObj = org.json.JSONObject(itemData)
            val doc = org.bson.json.JsonObject(jsonObj.toString()).toBsonDocument()
            val oid = doc.getObjectId("_id").value
            // The id is wrapped as extended JSON {"$oid": "<hex>"} before it is passed to like and
            // disLike.
            val oidObj = org.json.JSONObject(mapOf("\$oid" to oid.toString()))
            when (like) {
                true -> {
                    // An empty metaCode falls back to the fragment's own metaCode, and an empty
                    // collectionName falls back to metaData's documentMeta "collection".
                    like(
                        metaCode.ifEmpty { this.metaCode },
                        collectionName.ifEmpty { (metaData["documentMeta"] as Map<*, *>)["collection"].toString() },
                        oidObj,
                        disposable,
                        context = this.requireActivity()
                    )
                    // Setting myCount to value 1 marks the item as liked by this user; if the like
                    // map is missing, the exception is logged instead of thrown.
                    try {

                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                            this["myCount"] = mapOf("value" to 1)
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                    if (list[position].containsKey("_docTimelineLike")) {

                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey(
                                "count"
                            )
                        ) {
                            // The current count is read as a Double, so after a like the stored
                            // value becomes a Double.
                            val count =
                                (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // Example: a count value of 3 becomes 4.0.
                                this["count"] =
                                    mapOf("value" to (count["value"].toString().toDouble() + 1))
                            }

                        } else {
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // When there is no count yet, the first like stores value 1.
                                this["count"] = mapOf("value" to 1)
                            }
                        }

                    } else {
                        list[position] = list[position] + ("_docTimelineLike" to mutableMapOf<String, Any?>(
                            "myCount" to mapOf("value" to 1),
                            "count" to mapOf("value" to 1)
                        ))
                    }
                }
                false -> {
                    // Same fallbacks for metaCode and collectionName as in the like branch.
                    disLike(
                        metaCode.ifEmpty { this.metaCode },
                        collectionName.ifEmpty { (metaData["documentMeta"] as Map<*, *>)["collection"].toString() },
                        oidObj,
                        disposable,
                        context = this.requireActivity()
                    )
                    try {

                        (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                            // Removing myCount clears this user's liked mark; a failure is only
                            // logged.
                            this.remove("myCount")
                        }
                    } catch (e: Exception) {
                        Log.e("BasicFragment", e.stackTraceToString())
                    }

                    if (list[position].containsKey("_docTimelineLike")) {

                        if ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>).containsKey(
                                "count"
                            )
                        ) {
                            val count =
                                (list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // The decrement never goes below zero. Example: 1 becomes 0.0,
                                // while 0 would give -1, so it stores 0 instead.
                                this["count"] =
                                    mapOf(
                                        "value" to
                                                if (count["value"].toString().toDouble() - 1 < 0) 0
                                                else
                                                    ((list[position]["_docTimelineLike"] as MutableMap<String, Any?>)["count"] as Map<*, *>)["value"].toString()
                                                        .toDouble() - 1
                                    )
                            }

                        } else {
                            (list[position]["_docTimelineLike"] as MutableMap<String, Any?>).apply {
                                // When there is no count, an unlike stores value 0.
                                this["count"] = mapOf("value" to 0)
                            }
                        }

                    } else {
                        list[position] = list[position] + ("_docTimelineLike" to mutableMapOf<String, Any?>(
                            "count" to mapOf("value" to 0)
                        ))
                    }


                }
            }
        } else {
            // Login prompt. filter { it } lets only a confirming answer reach moveToLogin, and
            // addTo puts the subscription in the fragment's disposable.
            showConfirmDialog(
                this.requireActivity(),
                resources.getString(R.string.msg_error_login_title),
                resources.getString(R.string.msg_error_login),
                resources.getString(R.string.str_login_button),
                resources.getString(R.string.str_cancel)
            ).filter { it }.subscribe {
                if (it) {
                    this.moveToLogin()
                }
            }.addTo(this.disposable)
        }


    }

}
