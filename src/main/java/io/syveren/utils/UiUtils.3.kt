package io.syveren.utils

import android.util.Log
import android.webkit.URLUtil
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.regex.Pattern

fun filterMatch(filter: Map<*, *>, value: Any?): Map<*, *>? {
    try {
        val match = if (filter.containsKey("match")) filter["match"].toString() else ""
        // "id" takes precedence over "filterId"; if either the id or match is blank, no filter is
        // built.
        val filterId = if (filter.containsKey("id")) filter["id"].toString() else if (filter.containsKey("filterId")) filter["filterId"].toString() else ""
        if (match.isBlank() || filterId.isBlank()) {
            return null
        }
        return when (match) {
            "regex" -> {
                if (value == null) {
                    // A null value gives a pattern that matches anything; "mi" is multiline and
                    // case-insensitive.
                    mapOf(filterId to mapOf("\$regex" to "^.*" + ".*$", "\$options" to "mi"))
                }else{
                    // Example: value "ab" gives "^.*ab.*$".
                    mapOf(filterId to mapOf("\$regex" to "^.*" + value.toString() + ".*$", "\$options" to "mi"))
                }
            }

            "in", "nin" -> {
                if(value != null){
                    if(value is List<*>){
                        if(value.isNotEmpty()){
                            val valueList: MutableList<Any?> = mutableListOf()
                            for (item in value){
                                if (item is Map<*, *>) {
                                    if(item.containsKey("_code")){
                                        // Maps contribute their "_code"; a null "_code" throws and
                                        // the whole filter becomes null.
                                        valueList.add(item["_code"]!!)
                                    }else{
                                        valueList.add(item)
                                    }
                                } else {
                                    if (item != null) {
                                        valueList.add(item)
                                    }
                                }
                            }
                            // The key is "$" plus match, e.g. {"id": {"$in": [1, 2]}}.
                            mapOf(filterId to mapOf("$$match" to valueList))
                        }else{
                            if(match=="in" && (!filterId.contains("._code"))) {
                                // 空 value 不查资料
                                mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                            }else{
                                // isNullAppend defaults to true; false drops the filter entirely,
                                // while true keeps an empty list.
                                if (!parseBoolean(filter["isNullAppend"], true)) {
                                    null
                                } else {
                                    mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                                }
                            }
                        }
                    }else{
                        if(value.toString().isNotBlank()){
                            mapOf(filterId to mapOf("$$match" to listOf(value)))
                        }else{
                            if (!parseBoolean(filter["isNullAppend"], true)) {
                                null
                            } else {
                                mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                            }
                        }
                    }
                }else{
                    if (!parseBoolean(filter["isNullAppend"], true)) {
                        null
                    } else {
                        mapOf(filterId to mapOf("$$match" to listOf<Any>()))
                    }
                }
            }

            else -> {
                // Any other match name becomes the operator with the value unchanged, e.g. "eq"
                // gives {"$eq": value}.
                mapOf(filterId to mapOf("$$match" to value))
            }
        }
    } catch (e: Exception) {
        // Any failure yields null, the same as no filter.
        return null
    }
}

fun getDataReturn(itemData: Any?, item: Any?, preDocument: Map<String, Any> = mapOf(), inputData: Map<String, Any> = mapOf(), aggregateData: Map<String, Any> = mapOf(), postDocument: Map<String, Any> = mapOf(), rootData: Map<String, Any> = mapOf()): Any?{
    return try {
        when(item){
            is List<*> -> {
                // Nested elements resolve with empty aggregate and root data; only preDocument,
                // inputData and postDocument reach them.
                return toListAny(item).map { getDataReturn(itemData, it, preDocument, inputData, mapOf(), postDocument, mapOf()) }
            }
            is Map<*, *> -> {
                toMapAny(item).mapValues {
                    getDataReturn(itemData, it.value, preDocument, inputData, mapOf(), postDocument, mapOf())
                }
            }
            else -> {
                // A key present in itemData wins over every keyword below, so a document field
                // named "userId" shadows the login user id.
                if(itemData is Map<*, *> && toMapAny(itemData).containsKey(item.toString())){
                    toMapAny(itemData)[item.toString()]
                }else if(Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(item.toString()).matches() || URLUtil.isValidUrl(item.toString()) || (item.toString().toDoubleOrNull() != null)){
                    item
                }else if((item.toString().contains(".") &&
                            (item.toString().contains("userInfo") || item.toString().contains("preDocument") || item.toString().contains("postDocument") ||
                                    item.toString().contains("inputData") || item.toString().contains("rootData") || item.toString().contains("aggregate") || item.toString().contains("self") || item.toString().contains("device") ||
                                    item.toString().contains("document"))) || itemData is Map<*, *> && item.toString().split(".")[0] in toMapAny(itemData).keys){
                    dataReturn(itemData, item.toString(), preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument, rootData = rootData)

                }else if(item == "userId"){
                    getLoginUserId().getString("\$oid")

                }else if(item == "currentTime"){
                    // Formatted as a string without zone or fraction, e.g. "2024-01-02T03:04:05";
                    // "today" below returns the LocalDateTime object itself.
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

                }else if(item == "today"){
                    LocalDateTime.now()

                }else if(item == "userInfo"){
                    val userInfo = if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyUserInfo else App.appOptions.userInfo
                    toJsonObject(userInfo)

                }else if(item == "preDocument"){
                    preDocument

                }else if(item == "inputData"){
                    inputData

                }else if(item == "postDocument"){
                    postDocument

                }else if(item == "rootData"){
                    rootData

                }else if(item == "document"){
                    itemData

                }else if(item == "self"){
                    itemData

                }else{
                    item
                }
            }
        }
    } catch (e: Exception) {
        Log.e("getDataReturn", "getDataReturnFailed! $item")
        return null
    }
}

fun dataReturn(itemData: Any?, itemId: String, isReturn: Boolean = false, preDocument: Map<String, Any> = mapOf(), inputData: Map<String, Any> = mapOf(), aggregateData: Map<String, Any> = mapOf(), postDocument: Map<String, Any> = mapOf(), rootData: Map<String, Any> = mapOf()): Any?{
    try {
        var data: Any? = itemData
        val token = (if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyToken else App.appOptions.token)!!
        val userInfo = if (isOhmyapp() && App.appOptions.ohmyServiceUrl!!.isBlank()) App.appOptions.ohmyUserInfo else App.appOptions.userInfo
        val userInfoJson = toJsonObject(userInfo)
        // The first matching branch wins; it wraps data under the root segment so the lookup below
        // can index it by that name.
        data = when {
            itemId.contains("userInfo") -> {
                mapOf(
                    "userInfo" to ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                )
            }
            // This cast throws when itemData is not a map; the catch below rethrows it rather than
            // returning null.
            itemId.contains("preDocument") && !(data as Map<*, *>).containsKey("preDocument") && preDocument.isNotEmpty() -> {
                mapOf(
                    "preDocument" to preDocument
                )
            }
            itemId.contains("postDocument") && !(data as Map<*, *>).containsKey("postDocument") && postDocument.isNotEmpty() -> {
                mapOf(
                    "postDocument" to postDocument
                )
            }
            itemId.contains("inputData") && inputData.isNotEmpty() -> {
                mapOf(
                    "inputData" to inputData
                )
            }
            itemId.contains("rootData") && rootData.isNotEmpty() -> {
                mapOf(
                    "rootData" to rootData
                )
            }
            itemId.contains("aggregate") && !(data as Map<*, *>).containsKey("aggregate") && aggregateData.isNotEmpty() -> {
                mapOf(
                    "aggregate" to aggregateData
                )
            }
            itemId.contains("self") && !(data as Map<*, *>).containsKey("self") -> {
                mapOf(
                    "self" to data
                )
            }
            itemId.contains("device") && !(data as Map<*, *>).containsKey("device") -> {
                mapOf(
                    "device" to data
                )
            }
            itemId.split(".")[0] == "document" && !(data as Map<*, *>).containsKey("document") -> {
                mapOf(
                    "document" to data
                )
            }
            else -> {
                data
            }
        }

        try {
            if (!isReturn) {
                // With isReturn true, data is already the value of the first segment, so that
                // segment is skipped.
                data = (data as Map<*, *>)[itemId.split(".")[0]]!!
            }
            // Example: "document.a.b" reads data["document"]["a"], then recurses with "a.b" and
            // isReturn true to read ["b"]; "x.oid" reads the "$oid" key.
            var process = (data as Map<*, *>)[if (itemId.split(".")[1] == "oid") "\$oid" else itemId.split(".")[1]]!!
            val itemIdSplit = itemId.split(".", limit = 2)
            if (itemIdSplit[1].contains(".")) { // 多層路徑需要遞迴
                val newId = if (itemIdSplit[1] == "oid") "\$oid" else itemIdSplit[1]
                // The recursive call passes no context maps, so deeper segments see only process.
                return dataReturn(process, newId, true)
            }else{
                val processType = process.javaClass.simpleName
                if (processType.contains("Map") && toMapAny(process).containsKey("\$numberLong")) {
                    // Extended-JSON longs become Double, e.g. {"$numberLong":"42"} gives 42.0.
                    return toMapAny(process)["\$numberLong"].toString().toDouble()
                }
                return process
            }
        }catch (e: Exception){
            Log.e("dataReturn", "dataReturnFailed! $itemId\n$e")
            return null
        }
    }catch (e: Exception){
        throw e
    }
}

/**
 * 逐一檢查 case 條件，回傳第一個條件全部成立（或沒有 case）項目的 apply 配置
 *
 * @param item case 與 apply 配置列表
 * @return apply 配置，無符合項目時為 null
 */
fun switchCondition(item: List<Map<*, *>>, data: Map<*, *>, preDocument: Map<String, Any> = mapOf(), inputData: Map<String, Any> = mapOf(), aggregateData: Map<String, Any> = mapOf(), postDocument: Map<String, Any> = mapOf()): Any? {
    var caseOption: MutableMap<*, *>
    for (caseItem in item){
        caseOption = caseItem.toMutableMap()
        // A missing "case" converts to an empty list, which makes this entry apply
        // unconditionally.
        if(toListOfMaps(caseOption["case"]).isNotEmpty()){
            // An empty result list counts as not matching.
            if(getCaseResult(item = toListOfMaps(caseOption["case"]), data = data, preDocument = preDocument, inputData = inputData, aggregateData = aggregateData, postDocument = postDocument).run { isNotEmpty() && all { z -> z } }){
                return caseOption["apply"]
            }else{
                continue
            }
        }else{
            return caseOption["apply"]
        }
    }
    return null
}
