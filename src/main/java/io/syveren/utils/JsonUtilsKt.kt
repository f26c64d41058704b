/*
 * Builds query bodies shaped as {"pipeline": {"$skip": skip, "$limit": limit}}, with the second
 * overload also adding "$sort": {sortName: orderBy}.
 */
@file:JvmName("JsonUtilsKt")

package io.syveren.utils

import org.json.JSONObject

fun getList(skip: Int, limit: Int): JSONObject {
    val pipeline = mapOf(
        "\$skip" to skip,
        "\$limit" to limit
    )
    return JSONObject(mapOf("pipeline" to pipeline))
}

fun getList(skip: Int, limit: Int, sortName: String, orderBy: Int): JSONObject {
    val pipeline = mapOf(
        "\$skip" to skip,
        "\$limit" to limit,
        "\$sort" to mapOf(sortName to orderBy)
    )
    return JSONObject(mapOf("pipeline" to pipeline))
}

fun jsonUtil() {
}
