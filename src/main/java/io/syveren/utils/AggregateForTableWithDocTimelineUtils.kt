/*
 * Turns app metadata maps into MongoDB aggregation pieces: sort specifications, lists of match
 * conditions, lookup stages and group specifications, all built as plain nested maps and lists
 * whose keys are the "$" operators. The sort helpers read an "order" list from different metadata
 * branches and map each id to 1 or -1. ohmyFilterUtil merges configured list filters, user search
 * entries and the logged-in user's block lists into one condition list, reading the login token
 * and user info from the shared App.appOptions. The two lookup helpers rewrite lookup descriptors,
 * resolving dotted references through dataReturn against preDocument, inputData and postDocument.
 */
package io.syveren.utils

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.bson.Document

/**
 * Builds a sort specification from metaData.feedMeta.order: an entry with method "asc" maps its id
 * to 1, "desc" maps it to -1, and other methods are skipped. For example [{id: "name", method:
 * "asc"}, {id: "score", method: "desc"}] yields {name: 1, score: -1}. A repeated id keeps its
 * first position in the insertion-ordered map but takes the last entry's value.
 */
fun sortUtil(metaData: Document): Map<*, *> {
    // Throws if feedMeta is absent or not a map; a missing "order" key is allowed and gives an
    // empty map.
    val feedMeta = metaData["feedMeta"] as Map<*, *>

    val result = mutableMapOf<String, Any>()

    if (feedMeta.containsKey("order")) {
        val orders = feedMeta["order"] as List<Map<*, *>>
        for (order in orders) {
            if(order["method"] == "asc"){
                result[order["id"].toString()] = 1 }
            else if (order["method"] == "desc"){
                result[order["id"].toString()] = -1
            }
            }
    }

    return result
}

/**
 * Same asc/desc mapping as sortUtil, but read from metaData.viewListMeta.order.
 */
fun ohmyRefSortUtil(metaData: Document): Map<*, *> {
    val viewListMeta = metaData["viewListMeta"] as Map<*, *>

    val result = mutableMapOf<String, Any>()

    if (viewListMeta.containsKey("order")) {
        val orders = viewListMeta["order"] as List<Map<*, *>>
        for (order in orders) {
            if(order["method"] == "asc")
            {result[order["id"].toString()] = 1 }
            else if (order["method"] == "desc"){
                result[order["id"].toString()] = -1
            }
        }
    }

    return result
}

/**
 * Reads the order list from metaData.appMeta[findByMeta], so the caller picks which app-level meta
 * block supplies the sort; both appMeta and that block must be present maps or the casts throw.
 */
fun ohmySortUtil(metaData: Document, findByMeta: String): Map<String, Any> {
    val docMeta = (metaData["appMeta"] as Map<*, *>)[findByMeta] as Map<*, *>

    val result = mutableMapOf<String, Any>()

    if (docMeta.containsKey("order")) {
        val orders = docMeta["order"] as List<Map<*, *>>
        for (order in orders) {
            if(order["method"] == "asc"){
                result[order["id"].toString()] = 1 }
            else if (order["method"] == "desc"){
                result[order["id"].toString()] = -1
            }
        }
    }
    return result
}

/**
 * Same as ohmySortUtil but accepts any map, not only a Document.
 */
fun ohmyMultiSortUtil(metaData: Map<*, *>, findByMeta: String): Map<*, *> {
    val docMeta = (metaData["appMeta"] as Map<*, *>)[findByMeta] as Map<*, *>

    val result = mutableMapOf<String, Any>()

    if (docMeta.containsKey("order")) {
        val orders = docMeta["order"] as List<Map<*, *>>
        for (order in orders) {
            if(order["method"] == "asc"){
                result[order["id"].toString()] = 1 }
            else if (order["method"] == "desc"){
                result[order["id"].toString()] = -1
            }
        }
    }
    return result
}

/**
 * Builds the list of match conditions for a query in three passes that share filterItem:
 * configured list filters, then search entries that may replace or extend them, then exclusions
 * for blocked users and items. Every parameter has a default, so callers pass only what applies.
 */
fun ohmyFilterUtil(
        metaData: Map<String, Any?> = emptyMap(),
        itemData: Map<String, Any?> = emptyMap(),
        inputData: Map<String, Any?> = emptyMap(),
        preDocument: Map<String, Any?> = emptyMap(),
        postDocument: Map<String, Any?> = emptyMap(),
        aggregateData: Map<String, Any?> = emptyMap(),
        searchItem: List<Map<*, *>> = emptyList(),
        filter: List<Map<*, *>> = emptyList(),
        chainFilterList: List<Map<*, *>> = emptyList(),
        findByMeta: String = "",
        collection: String = "",
        selectedDate: LocalDate = LocalDate.now(),
): List<Map<*, *>> {
    val appOptions = App.appOptions
    // In ohmyapp mode with a blank ohmyServiceUrl the ohmy user info and token are used, otherwise
    // the regular ones; ohmyServiceUrl is only dereferenced when isOhmyapp() is true, and then
    // must not be null.
    val ohmyappMeta = when {
        isOhmyapp() && appOptions.ohmyServiceUrl!!.isBlank() -> appOptions.ohmyUserInfo
        else -> appOptions.userInfo
    }
    val useLoginInfo = toJsonObject(ohmyappMeta)

    // The !! makes a null token throw before any filter is built.
    val ohmyappToken = when {
        isOhmyapp() && appOptions.ohmyServiceUrl!!.isBlank() -> appOptions.ohmyToken
        else -> appOptions.token
    }!!
    // Picks appMeta[findByMeta], falling back to appMeta.listMeta when findByMeta is empty, and to
    // an empty map when metaData has no appMeta.
    val appMeta = when {
        metaData.containsKey("appMeta") -> {
            toMapAny(metaData["appMeta"]).let {
                toMapAny(
                    it[findByMeta.ifEmpty {
                        "listMeta"
                    }]
                )
            }
        }
        else -> emptyMap()
    }

    // Filters configured in the metadata take precedence; the filter parameter is used only when
    // that meta block has no "filter" key.
    val listFilters = when {
        appMeta.containsKey("filter") -> toListOfMaps(appMeta["filter"])
        else -> filter
    }

    val filterItem = mutableListOf<Map<*, *>>()

    if (listFilters.isNotEmpty()) {
        for (item in listFilters) {
            // Before each configured filter is processed, conditions already collected whose key
            // is a chain filter id are dropped, so for such keys only conditions added by the last
            // configured filter can remain.
            if (chainFilterList.isNotEmpty()) {
                for (chainFilter in chainFilterList) {
                    filterItem.removeIf {
                        it.containsKey(chainFilter["id"])
                    }
                }
            }

            // An "or" entry becomes a single {"$or": [...]} condition built from its sub-filters;
            // the group is left out entirely when filterMatch rejects every sub-filter.
            if (item.containsKey("or")) {
                val orItems = mutableListOf<Map<*, *>>()
                for (orFilter in (item["or"] as List<Map<*, *>>)) {
                    // Special value words: "userId" resolves to the logged-in user id, or to the
                    // literal "notLogin" when the token is blank so the condition compares against
                    // that string; "month" becomes selectedDate formatted with the yyyy-MM
                    // pattern; anything else is looked up by getDataReturn across item, pre,
                    // input, aggregate and post data.
                    val match = if (orFilter["value"].toString() == "userId") {
                        if (ohmyappToken.isNotBlank()) getLoginUserId() else "notLogin"
                    } else if (orFilter["value"].toString() == "month") {
                        selectedDate.format(DateTimeFormatter.ofPattern("yyyy-MM"))
                    } else {
                        getDataReturn(
                                itemData,
                                orFilter["value"],
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                        )
                    }
                    // filterMatch turns the filter and its resolved value into a condition map or
                    // null; null results are skipped.
                    val orItem = filterMatch(orFilter, match)
                    if (orItem != null) {
                        orItems.add(orItem)
                    }
                }
                if (orItems.isNotEmpty()) {
                    filterItem.add(mapOf("\$or" to orItems))
                }
            } else {
                // Same value resolution as the "or" branch, applied to a single filter.
                val match = if (item["value"].toString() == "userId") {
                    if (ohmyappToken.isNotBlank()) getLoginUserId() else "notLogin"
                } else {
                    if (item["value"].toString() == "month") {
                        selectedDate.format(DateTimeFormatter.ofPattern("yyyy-MM"))
                    } else
                        getDataReturn(
                                itemData,
                                item["value"],
                                preDocument,
                                inputData,
                                aggregateData,
                                postDocument
                        )
                }

                filterMatch(item, match)?.also {
                    filterItem.add(it)
                }
            }
        }
    }

    // Search entries are applied after list filters so they can replace conditions on the same
    // field. Inside this loop the name filter refers to the search entry, shadowing the filter
    // parameter.
    if (searchItem.isNotEmpty()) {
        //search fillter
        for (filter in searchItem) {
            if (filter.containsKey("or")) {
                val searchItems = mutableListOf<Map<*, *>>()
                val searchItemsChain = mutableListOf<Map<*, *>>()
                for (orFilter in (filter["or"] as List<Map<*, *>>)) {
                    // A null search value becomes a regex matching any text, so the field stays in
                    // the "$or" without narrowing it; entries with a "match" key go through
                    // filterMatch, and the rest become a case-insensitive, multiline "contains"
                    // regex, e.g. filter "ab" gives "^.*ab.*$".
                    if (orFilter["filter"] == null) {
                        searchItems.add(
                            mapOf(
                                orFilter["filterId"] to mapOf(
                                    "\$regex" to "^.*.*$",
                                    "\$options" to "mi"
                                )
                            )
                        )
                    } else if (orFilter.containsKey("match")) {
                        filterMatch(orFilter, orFilter["filter"])?.also {
                            searchItems.add(it)
                        }
                    } else {
                        searchItems.add(
                            mapOf(
                                orFilter["filterId"] to mapOf(
                                    "\$regex" to "^.*" + orFilter["filter"] + ".*$",
                                    "\$options" to "mi"
                                )
                            )
                        )
                    }
                    // Entries that carry a chainKey are collected a second time into
                    // searchItemsChain, built with the same three rules.
                    if (orFilter.containsKey("chainKey")) {
                        if (orFilter["filter"] == null) {
                            searchItemsChain.add(
                                mapOf(
                                    orFilter["filterId"] to mapOf(
                                        "\$regex" to "^.*.*$",
                                        "\$options" to "mi"
                                    )
                                )
                            )
                        } else if (orFilter.containsKey("match")) {
                            filterMatch(orFilter, orFilter["filter"])?.also {
                                searchItemsChain.add(it)
                            }
                        } else {
                            searchItemsChain.add(
                                mapOf(
                                    orFilter["filterId"] to mapOf(
                                        "\$regex" to "^.*" + orFilter["filter"] + ".*$",
                                        "\$options" to "mi"
                                    )
                                )
                            )
                        }
                    }
                }

                // These are the same map objects held in filterItem, so editing their "$or" lists
                // below changes filterItem in place.
                val filterForSearch = filterItem.filter { it.containsKey("\$or") }

                // Chain search conditions are merged into every existing "$or" group rather than
                // added as new conditions.
                if (filterForSearch.isNotEmpty() && searchItemsChain.isNotEmpty()) {
                    for (item in searchItemsChain) {
                        for (items in filterForSearch) {
                            if (items.containsKey("\$or") && items["\$or"] is List<*>) {
                                // The cast relies on the "$or" lists having been created as
                                // mutable lists, as the list filter and search passes create them
                                // with mutableListOf.
                                val orItems = items["\$or"] as MutableList<MutableMap<String, Any>>

                                val searchKeys = mutableSetOf<Any?>()

                                // An existing alternative counts as replaced when all of its keys
                                // appear in the chain item, and its keys are gathered in
                                // searchKeys. Example: alternatives [{status: "a"}, {type: "b"}]
                                // and chain item {status: regex} mark "status", so {status: "a"}
                                // is removed and the group becomes [{type: "b"}, {status: regex}].
                                orItems.forEach { orItem ->
                                    val cleanedItem = orItem.filterNot { (key, _) -> key in item.keys }
                                    if (cleanedItem.isEmpty()) {
                                        searchKeys.addAll(orItem.keys)
                                    }
                                }
                                // Removal also hits alternatives that merely share one of those
                                // keys alongside other keys.
                                orItems.removeIf { orItem ->
                                    // remove nếu tồn tại key giống với key trong searchKeys
                                    orItem.keys.any { it in searchKeys }
                                }
                                // Thêm item vào danh sách \$or
                                orItems.add(item as MutableMap<String, Any>)
                            }
                        }
                    }
                    Log.e("aggregate", "searchItem list after : " + filterItem)
                } else {
                    // Without an existing "$or" group to merge into, a new group is added; when
                    // any entry carried a chainKey only the chain list is used, otherwise all
                    // search conditions.
                    if (searchItemsChain.isNotEmpty()) {
                        filterItem.add(mapOf("\$or" to searchItemsChain))
                    } else {
                        filterItem.add(mapOf("\$or" to searchItems))
                    }
                }
            } else if (filter.containsKey("type")) {
                // A "type" entry adds a condition only for type "elem", wrapping the filter value
                // in "$elemMatch"; other types add nothing.
                if (filter["type"] == "elem") {
                    filterItem.add(
                        mapOf(
                            filter["filterId"] to mapOf(
                                "\$elemMatch" to filter["filter"]
                            )
                        )
                    )
                }
            } else {
                // A value whose class name contains "Map" is compared by exact equality; any
                // earlier condition on the same filterId is dropped first so the search value
                // replaces it.
                if (filter["filter"] != null && filter["filter"]!!.javaClass.simpleName.contains("Map")) {
                    filterItem.removeIf { items ->
                        items.containsKey(filter["filterId"])
                    }
                    filterItem.add(mapOf(filter["filterId"] to mapOf("\$eq" to filter["filter"])))
                } else {
                    // Conditions on this filterId are removed even when the new value is null or
                    // empty, so clearing a search field also drops a list filter on that field.
                    filterItem.removeIf { items ->
                        items.containsKey(filter["filterId"])
                    }
                    if (filter["filter"] != null && filter["filter"] != "") {
                        if (filter.containsKey("match")) {
                            filterMatch(filter, filter["filter"])?.also {
                                filterItem.add(it)
                            }
                        } else {
                            filterItem.add(
                                mapOf(
                                    filter["filterId"] to mapOf(
                                        "\$regex" to "^.*" + filter["filter"] + ".*$",
                                        "\$options" to "mi"
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    //filter block user or block item
    if (useLoginInfo.length() > 0) {
        // Block-list exclusions run last and only when the login info is non-empty; any exception
        // is logged and the conditions added before it are still returned.
        try {
            val mapper = ObjectMapper()
            // The login info is re-parsed with Jackson into a plain map so its lists and nested
            // maps can be read with ordinary casts.
            val objectMap: Map<*, *> = mapper.readValue(useLoginInfo.toString(), Map::class.java)
            // A block list counts only when its key is present, its value is non-null and it does
            // not print as "[]".
            if (objectMap.containsKey("blockedUsers") && objectMap["blockedUsers"] != null && objectMap["blockedUsers"].toString() != "[]"
                    || objectMap.containsKey("_blockedUsers") && objectMap["_blockedUsers"] != null && objectMap["_blockedUsers"].toString() != "[]"
            ) {
                if (objectMap.containsKey("blockedUsers")) {
                    val blockedUsers = objectMap["blockedUsers"] as List<*>
                    for (item in blockedUsers) {
                        // Each blocked user adds two separate "$ne" conditions, excluding both
                        // documents that user created and the user's own document; blockedUsers
                        // and _blockedUsers are handled the same way.
                        filterItem.add(mutableMapOf<String, Any>("_createUser._id" to mapOf("\$ne" to (item as Map<*, *>)["_id"].toMapAny())))
                        filterItem.add(mutableMapOf<String, Any>("_id" to mapOf("\$ne" to (item)["_id"].toMapAny())))
                    }
                }
                if (objectMap.containsKey("_blockedUsers")) {
                    val blockedUsers = objectMap["_blockedUsers"] as List<*>
                    for (item in blockedUsers) {
                        filterItem.add(mutableMapOf<String, Any>("_createUser._id" to mapOf("\$ne" to (item as Map<*, *>)["_id"].toMapAny())))
                        filterItem.add(mutableMapOf<String, Any>("_id" to mapOf("\$ne" to (item)["_id"].toMapAny())))
                    }
                }
            }

            if (objectMap.containsKey("blockedItems") && objectMap["blockedItems"] != null && objectMap["blockedItems"].toString() != "[]"
                    || objectMap.containsKey("_blockedItems") && objectMap["_blockedItems"] != null && objectMap["_blockedItems"].toString() != "[]"
            ) {
                // The collection name comes from metaData.documentMeta.collection when present,
                // otherwise from the collection parameter.
                val docCollection =
                    if (metaData.containsKey("documentMeta")) toMapAny(metaData["documentMeta"])["collection"] else collection
                // Both item lists are merged, with a missing or non-list value treated as empty.
                val blockedItems = (objectMap["blockedItems"] as? List<*>).orEmpty() + (objectMap["_blockedItems"] as? List<*>).orEmpty()
                for (item in blockedItems) {
                    // Only blocked items recorded for the same collection exclude an _id here;
                    // entries for other collections are ignored.
                    if (docCollection == (item as Map<*, *>)["collectionName"].toString()) {
                        filterItem.add(mutableMapOf<String, Any>("_id" to mapOf("\$ne" to (item as Map<*, *>)["_id"].toMapAny())))
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ohmyFilterUtil", e.stackTraceToString())
        }
    }
    return filterItem
}

/**
 * Converts each lookup descriptor into a lookup stage map, rewriting the "pipeline" and "let" keys
 * and copying all other keys unchanged. Any exception stops the conversion, is logged, and the
 * stages completed so far are returned.
 */
fun ohmyLookupUtil(
        lookup: List<Map<*, *>>,
        preDocument: Map<String, Any?>,
        inputData: Map<String, Any?>,
        postDocument: Map<String, Any?>
): List<Map<*, *>> {
    val lookUpItems = mutableListOf<Map<*, *>>()
    try {
        if (lookup.isNotEmpty()) {
            for (look in lookup) {
                // One output map is added per input descriptor; an empty descriptor still yields
                // an empty map.
                val initLook = mutableMapOf<Any?, Any?>()
                if (look.isNotEmpty()) {
                    for (key in look) {
                        if (key.key == "pipeline") {
                            val pipelineItems = mutableListOf<Any>()
                            // These accumulators are created once per pipeline, not per stage, so
                            // several match or sort stages in one pipeline share the same map
                            // objects and their collected entries.
                            val mAddField = mutableMapOf<Any?, Any?>()
                            var mAddfieldItems = mutableListOf<String>()
                            val allAddField = mutableListOf<Any>()
                            val mSort = mutableMapOf<Any?, Any?>()
                            for (pipeLine in (key.value as List<Map<*, *>>)) {
                                // Only match, limit, count and sort stages are rewritten; a stage
                                // with none of these keys is dropped.
                                if (pipeLine.containsKey("match")) {
                                    val matchData =
                                            (pipeLine["match"] as Map<*, *>)["expr"] as Map<*, *>
                                    if (matchData.containsKey("and")) {
                                        val andOptions = matchData["and"] as List<Map<*, *>>
                                        for (andKey in andOptions) {
                                            if (andKey.containsKey("eq")) {
                                                val andResult =
                                                        andKey["eq"] as List<String>
                                                for (i in andResult) {
                                                    // Operand strings containing "?" have it stripped
                                                    // and are used as written, others become field paths
                                                    // with a "$" prefix. Example: eq ["_id",
                                                    // "?$$postId"] becomes {"$eq": ["$_id",
                                                    // "$$postId"]}.
                                                    if (i.contains("?")) {
                                                        mAddfieldItems.add(i.replace("?", ""))
                                                    } else {
                                                        mAddfieldItems.add("\$$i")
                                                    }
                                                }
                                                allAddField.add(mapOf("\$eq" to mAddfieldItems))
                                                // A new list per eq entry keeps each comparison's
                                                // operands separate.
                                                mAddfieldItems = mutableListOf()
                                            }
                                        }
                                        // An and-match becomes {"$match": {"$expr": {"$and":
                                        // [...]}}}, while a plain eq below becomes {"$match":
                                        // {"$expr": {"$eq": [...]}}}.
                                        mAddField["\$match"] =
                                                mapOf("\$expr" to mapOf("\$and" to allAddField))
                                    } else if (matchData.containsKey("eq")) {
                                        val matchResult = matchData["eq"] as List<String>
                                        for (j in matchResult) {
                                            if (j.contains("?")) {
                                                mAddfieldItems.add(j.replace("?", ""))
                                            } else {
                                                mAddfieldItems.add("\$$j")
                                            }
                                        }
                                        mAddField["\$match"] =
                                                mapOf("\$expr" to mapOf("\$eq" to mAddfieldItems))
                                    }
                                    pipelineItems.add(mAddField)
                                } else if (pipeLine.containsKey("limit")) {
                                    pipelineItems.add(mapOf("\$limit" to pipeLine["limit"]))
                                } else if (pipeLine.containsKey("count")) {
                                    // The count output name also has "?" removed.
                                    pipelineItems.add(
                                            mapOf("\$count" to pipeLine["count"].toString().replace("?", ""))
                                    )
                                } else if (pipeLine.containsKey("sort")) {
                                    // Sort keys and directions are copied as given into the shared
                                    // mSort.
                                    val sortResult =
                                            pipeLine["sort"].toMapAny()
                                    for ((sortKey, value) in sortResult) {
                                        mSort[sortKey] = value
                                    }
                                    if (mSort.isNotEmpty()) {
                                        pipelineItems.add(
                                                mapOf("\$sort" to mSort)
                                        )
                                    }
                                }
                            }
                            initLook["pipeline"] = pipelineItems
                        } else if (key.key == "let") {
                            val letItems = mutableMapOf<Any?, Any>()
                            for (let in (key.value as Map<*, *>)) {
                                // The default let value is the raw value prefixed with "$", making
                                // it a field reference.
                                var value: Any? = "\$${let.value}"
                                if (let.key == "id") {
                                    // For the id key, a dotted reference to the pre, input, post
                                    // or user info _id is resolved through dataReturn and used
                                    // without a "$"; otherwise the result is "$" plus either the
                                    // resolved value, for other dotted references to those
                                    // sources, or the raw value.
                                    value = if ((let.value.toString().contains("preDocument._id") ||
                                                    let.value.toString()
                                                            .contains("inputData._id") ||
                                                    let.value.toString()
                                                            .contains("postDocument._id") ||
                                                    let.value.toString()
                                                            .contains("userInfo._id")) &&
                                            let.value.toString().contains(".")
                                    ) {
                                        dataReturn(
                                                emptyMap<String, Any?>(),
                                                let.value.toString(),
                                                postDocument = postDocument,
                                                inputData = inputData,
                                                preDocument = preDocument
                                        )
                                    } else {
                                        "\$${
                                            if ((let.value.toString().contains("preDocument") ||
                                                            let.value.toString()
                                                                    .contains("inputData") ||
                                                            let.value.toString()
                                                                    .contains("postDocument") ||
                                                            let.value.toString()
                                                                    .contains("userInfo")) &&
                                                    let.value.toString().contains(".")
                                            ) {
                                                dataReturn(
                                                        emptyMap<String, Any?>(),
                                                        let.value.toString(),
                                                        postDocument = postDocument,
                                                        inputData = inputData,
                                                        preDocument = preDocument
                                                )
                                            } else {
                                                let.value
                                            }
                                        }"
                                    }
                                } else {
                                    // For other keys only dotted values change: those naming a
                                    // data source are resolved through dataReturn, others are kept
                                    // raw without the "$". Example: {ref: "authorId", path:
                                    // "author.name"} gives {ref: "$authorId", path:
                                    // "author.name"}.
                                    if (let.value.toString().contains(".")) {
                                        value = if ((let.value.toString().contains("preDocument") ||
                                                        let.value.toString()
                                                                .contains("inputData") ||
                                                        let.value.toString()
                                                                .contains("postDocument") ||
                                                        let.value.toString()
                                                                .contains("userInfo")) &&
                                                let.value.toString().contains(".")
                                        ) {
                                            dataReturn(
                                                    emptyMap<String, Any?>(),
                                                    let.value.toString(),
                                                    postDocument = postDocument,
                                                    inputData = inputData,
                                                    preDocument = preDocument
                                            )
                                        } else {
                                            let.value
                                        }
                                    }
                                }
                                // A null resolved value throws here, which ends the whole
                                // conversion through the outer catch.
                                letItems[let.key] = value!!
                            }
                            initLook[key.key.toString()] = letItems
                        } else {
                            // Any other key is copied as is; a null value throws and ends the
                            // conversion.
                            initLook[key.key.toString()] = key.value!!
                        }
                    }
                }
                lookUpItems.add(initLook)
            }
        }
    } catch (e: Exception) {
        Log.e("ohmyLookupUtil", e.stackTraceToString())
    }

    // An empty result is replaced by a new empty mutable list.
    return lookUpItems.ifEmpty {
        mutableListOf()
    }
}

/**
 * Converts a single lookup descriptor with the same pipeline rewriting as ohmyLookupUtil but a
 * simpler let resolution; null values of other keys are kept rather than rejected.
 */
fun ohmyPreLookupUtil(
        lookup: MutableMap<String, Any?>,
        preDocument: Map<String, Any?>,
        inputData: Map<String, Any?>,
        postDocument: Map<String, Any?>
): Map<*, *> {
    val lookUpItems = mutableMapOf<Any?, Any?>()
    try {
        if (lookup.isNotEmpty()) {
            for (key in lookup) {
                // The pipeline is rewritten only when its value's class name contains "Array", as
                // with ArrayList; any other pipeline value is copied unchanged by the else branch.
                if (key.value != null && key.value!!.javaClass.simpleName.contains("Array") && key.key == "pipeline") {
                    val pipelineItems = mutableListOf<Any>()
                    val mAddField = mutableMapOf<Any?, Any?>()
                    var mAddfieldItems = mutableListOf<String>()
                    val allAddField = mutableListOf<Any>()
                    val mSort = mutableMapOf<Any?, Any?>()
                    for (pipeLine in (key.value as List<Map<*, *>>)) {
                        if (pipeLine.containsKey("match")) {
                            val matchData = (pipeLine["match"] as Map<*, *>)["expr"] as Map<*, *>
                            if (matchData.containsKey("and")) {
                                val andOptions = matchData["and"] as List<Map<*, *>>
                                for (andKey in andOptions) {
                                    if (andKey.containsKey("eq")) {
                                        val andResult =
                                                andKey["eq"] as List<String>
                                        for (i in andResult) {
                                            if (i.contains("?")) {
                                                mAddfieldItems.add(i.replace("?", ""))
                                            } else {
                                                mAddfieldItems.add("\$$i")
                                            }
                                        }
                                        allAddField.add(mapOf("\$eq" to mAddfieldItems))
                                        mAddfieldItems = mutableListOf()
                                    }
                                }
                                mAddField["\$match"] = mapOf("\$expr" to mapOf("\$and" to allAddField))
                            } else if (matchData.containsKey("eq")) {
                                val matchResult = matchData["eq"] as List<String>
                                for (j in matchResult) {
                                    if (j.contains("?")) {
                                        mAddfieldItems.add(j.replace("?", ""))
                                    } else {
                                        mAddfieldItems.add("\$$j")
                                    }
                                }
                                mAddField["\$match"] = mapOf("\$expr" to mapOf("\$eq" to mAddfieldItems))
                            }
                            pipelineItems.add(mAddField)
                        } else if (pipeLine.containsKey("limit")) {
                            pipelineItems.add(mapOf("\$limit" to pipeLine["limit"]))
                        } else if (pipeLine.containsKey("count")) {
                            pipelineItems.add(
                                    mapOf("\$count" to pipeLine["count"].toString().replace("?", ""))
                            )
                        } else if (pipeLine.containsKey("sort")) {
                            val sortResult =
                                    pipeLine["sort"].toMapAny()
                            for ((sortKey, value) in sortResult) {
                                mSort[sortKey] = value
                            }
                            if (mSort.isNotEmpty()) {
                                pipelineItems.add(
                                        mapOf("\$sort" to mSort)
                                )
                            }
                        }
                        // Assigned after each stage, so an empty pipeline list leaves no
                        // "pipeline" key in the result at all.
                        lookUpItems["pipeline"] = pipelineItems
                    }
                } else {
                    if (key.value != null && key.key == "let") {
                        val letItems = mutableMapOf<Any?, Any>()
                        for (let in (key.value as Map<*, *>)) {
                            var value: Any? = "\$${let.value}"
                            // For the id key the result is always "$" plus either the dataReturn
                            // resolution of a dotted value or the raw value.
                            if (let.key == "id") {
                                value =
                                        "\$${
                                            if (let.value.toString().contains(".")) {
                                                dataReturn(
                                                        emptyMap<String, Any?>(),
                                                        let.value.toString(),
                                                        postDocument = postDocument,
                                                        inputData = inputData,
                                                        preDocument = preDocument
                                                )
                                            } else {
                                                let.value
                                            }
                                        }"
                            } else {
                                // For other keys every dotted value is resolved through
                                // dataReturn, whatever source it names, and used without a "$";
                                // undotted values keep the "$" prefix, e.g. {ref: "authorId"}
                                // gives {ref: "$authorId"}.
                                if (let.value.toString().contains(".")) {
                                    value =
                                            if (let.value.toString().contains(".")
                                            ) {
                                                dataReturn(
                                                        emptyMap<String, Any?>(),
                                                        let.value.toString(),
                                                        postDocument = postDocument,
                                                        inputData = inputData,
                                                        preDocument = preDocument
                                                )
                                            } else {
                                                let.value
                                            }
                                }
                            }
                            // A null resolution throws; the outer catch logs it and the entries
                            // already written are returned.
                            letItems[let.key] = value!!
                        }
                        lookUpItems[key.key] = letItems
                    } else {
                        lookUpItems[key.key] = key.value
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ohmyPreLookupUtil", e.stackTraceToString())
    }

    return lookUpItems.ifEmpty {
        mutableMapOf()
    }
}

fun makeConvertJsonToListMap(data: Any): Any? {
    try {
        when {
            else -> {
                return null
            }
        }
    } catch (e: Exception) {
        Log.e("makeConvertJsonToListMap", e.stackTraceToString())
    }
    return null
}

/**
 * Builds a group specification from item. A value whose class name contains "TreeMap" is treated
 * as a key or accumulator expression and rewritten with "$" prefixes; any other value is copied
 * unchanged.
 */
fun ohmyGroupUtil(item: MutableMap<String, Any?>): Map<String, Any?> {
    val nameItems = mutableMapOf<String, Any?>()
    val group = mutableMapOf<Any?, Any?>()
    for (key in item) {
        val nameObjet = if (key.value != null && key.value!!.javaClass.simpleName.contains("TreeMap")) {
            key.value as MutableMap<String, Any?>
        } else {
            key.value
        }

        // TreeMap values become a single { field: "$value" } expression stored under the outer key
        val groupData =
            when {
                // Every inner entry writes to the same output key, so only the last one in the
                // TreeMap's sorted key order survives.
                key.value != null && key.value!!.javaClass.simpleName.contains("TreeMap") -> {
                    val data = nameObjet as MutableMap<String, Any?>

                    val groupItem = mutableMapOf<Any?, Any?>()
                    for (mKey in data) {
                        groupItem[
                            if (key.key == "_id") {
                                // Under "_id" inner keys stay as plain field names, e.g. {year:
                                // "date"} becomes {year: "$date"}; elsewhere the inner key becomes
                                // an operator, e.g. total {sum: "amount"} becomes {"$sum":
                                // "$amount"}.
                                nameItems.put(key.key, mapOf(mKey.key to "\$${mKey.value}"))
                            } else {
                                nameItems.put(key.key, mapOf("\$${mKey.key}" to "\$${mKey.value}"))
                            }
                        ] = mKey.value
                    }
                    groupItem
                }

                else -> {
                    nameItems.put(key.key, key.value)
                }
            }
        group[groupData] = key.value
    }
    return nameItems
}

/**
 * Same asc/desc mapping as the other sort helpers, applied directly to a given list; later
 * duplicates overwrite earlier values.
 */
fun ohmyCoustomSortUtil(sortList: List<Map<*, *>>): Map<*, *> {
    val sortItems = mutableMapOf<String, Any>()
    for (item in sortList) {
        if(item["method"] == "asc"){
            sortItems[item["id"].toString()] = 1
        } else if (item["method"] == "desc"){
            sortItems[item["id"].toString()] = -1
        }
    }
    return sortItems
}
