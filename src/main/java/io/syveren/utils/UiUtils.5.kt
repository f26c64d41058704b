/*
 * Resolves the "key", "id" and "value" entries of a descriptor map into concrete values, looking
 * them up in a data map and the related documents. Each function first picks the session token and
 * user-info JSON from App.appOptions, then chooses one lookup. References containing "userInfo"
 * read the signed-in user's info, dotted paths go to dataReturn, and plain names are looked up
 * directly in data; values can also be dates relative to today. Results can then be turned into
 * ages in whole years or into a LocalDateTime from a "$date" map, and strings are trimmed. The
 * functions share no state beyond App.appOptions, so call order does not matter.
 */
package io.syveren.utils

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import io.syveren.App
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Resolves map["key"]. It is tried as a user-info reference, then as a dotted path through
 * dataReturn, then as a plain entry of data. If nothing matches, the raw key itself is returned,
 * unless the blanking step at the end applies.
 */
fun getSwitchKey(
    map: Map<*, *>,
    data: Map<*, *>,
    preDocument: Map<String, Any> = mapOf(),
    inputData: Map<String, Any> = mapOf(),
    type: String = "",
    case: Map<String, Any> = mapOf(),
    aggregateData: Map<String, Any> = mapOf(),
    postDocument: Map<String, Any> = mapOf()
): Any? {

    val appOptions = App.appOptions
    // When isOhmyapp() is true and ohmyServiceUrl is blank, the ohmy credentials are used;
    // otherwise the default token. The !! makes a null token, or a null ohmyServiceUrl in ohmy
    // mode, throw before any lookup.
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    // Chosen by the same rule as the token, so the user info always matches the selected token.
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)


    // Starts as the raw key, so a key that no branch resolves falls through unchanged.
    var result: Any? = map["key"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }


    // With a non-blank token, a dotted key such as "userInfo.name" goes through dataReturn over
    // the parsed user info, and a bare "userInfo" returns the whole parsed map. A blank token
    // yields "".
    if ("${map["key"]}".contains("userInfo")) {
        result = try {
            if (token.isNotBlank()) {
                if ("${map["key"]}".contains(".")) {
                    dataReturn(
                        ObjectMapper().readValue(
                            userInfoJson.toString(), Map::class.java
                        ), "${map["key"]}"
                    )
                } else {
                    ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                }

            } else {
                ""
            }

        } catch (ex: Exception) {
            // A parse or lookup failure in the user-info branch returns the raw key rather than
            // propagating the exception.
            map["key"]
        }
    } else {
        if ("${map["key"]}".contains(".")) {
            val _key: String = "${map["key"]}"
            // Dotted keys are resolved across data, preDocument, inputData (passed as pageData),
            // aggregateData and postDocument.
            result = dataReturn(
                data, _key, preDocument = preDocument, pageData = inputData,
                aggregateData = aggregateData, postDocument = postDocument
            )
        } else {
            // A plain key missing from data leaves result as the key itself.
            if (data.containsKey(map["key"])) {
                result = data[map["key"]]
            }
        }

    }
    if (map.containsKey("keyType")) {
        try {
            if (map["keyType"] == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    // Age in full years from a yyyy-MM-dd birth date
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    // Example: born 2000-06-15, today 2024-03-01. diff is 0024-03-01, so diff.year
                    // is 24. 2000-06-15 plus 24 years is 2024-06-15, which is after today, so the
                    // age is 23.
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            // Failures in the age conversion are only logged; result keeps its value from before
            // this step.
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    // Trimming happens after the age step, so a padded date string would not have been recognised
    // as a date there.
    if (result is String) {
        result = result.trim();
    }
    try {
        if (types.length > 0) {
            if (types == "date") {
                // Converts a {"$date": epochMillis} map into a LocalDateTime
                if (((result!!.javaClass.simpleName).contains("Map")) && (result as Map<*, *>).containsKey(
                        "\$date"
                    )
                ) {
                    // The $date value is read through its string form, so 1.7E12 and 1700000000000
                    // both become the same epoch milliseconds. They are then converted to local
                    // time in the device's default zone.
                    result = Date(
                        "${
                            (result as Map<*, *>).get("\$date")
                        }".toDouble().toLong()
                    ).toInstant()
                        .atZone(ZoneId.systemDefault()).toLocalDateTime()

                }
            }
        }

    } catch (ex: Exception) {
        Log.e("getSwitchValue", ex.stackTraceToString())
    }
    // For a plain String key with no dot, a "value" that prints as "" (a null value prints as
    // "null") means an unresolved key, still equal to itself, becomes "" instead of the key text.
    if ((!"${map["key"]}".contains("."))) {
        if ((map["key"]?.javaClass?.simpleName).toString() == "String") {
            if ("${map["key"]}".length > 0 && "${map["value"]}" == "" && result == map["key"]) {
                result = "";
            }
        }
    }
    return result
}

/**
 * Mirrors getSwitchKey but resolves map["id"]. In addition, it also converts to an age when "type"
 * is "age", not only when "keyType" is "age".
 */
fun getSwitchMethodId(
    map: Map<*, *>,
    data: Map<*, *>,
    preDocument: Map<String, Any> = mapOf(),
    inputData: Map<String, Any> = mapOf(),
    type: String = "",
    case: Map<String, Any> = mapOf(),
    aggregateData: Map<String, Any> = mapOf(),
    postDocument: Map<String, Any> = mapOf()
): Any? {
    val appOptions = App.appOptions
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)

    var result: Any? = map["id"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }
    // Same user-info rules as for keys: a dotted id uses dataReturn, a bare one returns the whole
    // parsed map, a blank token gives "", and an error gives back the raw id.
    if ("${map["id"]}".contains("userInfo")) {
        result = try {
            if (token.isNotBlank()) {
                if ("${map["id"]}".contains(".")) {
                    dataReturn(
                        ObjectMapper().readValue(
                            userInfoJson.toString(), Map::class.java
                        ), "${map["id"]}"
                    )
                } else {
                    ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                }

            } else {
                ""
            }

        } catch (ex: Exception) {
            map["id"]
        }

    } else {
        // Dotted ids are resolved across all the supplied documents; plain ids are looked up
        // directly in data.
        if ("${map["id"]}".contains(".")) {
            val _key: String = "${map["id"]}"
            result = dataReturn(
                data, _key, preDocument = preDocument, pageData = inputData,
                aggregateData = aggregateData, postDocument = postDocument
            )
        } else {
            if (data.containsKey(map["id"])) {
                result = data[map["id"]]
            }
        }


    }
    if (map.containsKey("keyType")) {
        try {
            if (map["keyType"] == "age") {
                // Same whole-years calculation as in getSwitchKey, applied when keyType is "age".
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    // Trimmed before the type conversions below, so "age" parsing sees the trimmed string.
    if (result is String) {
        result = result.trim();
    }

    try {
        if (types.length > 0) {
            if (types == "date") {
                if (((result!!.javaClass.simpleName).contains("Map")) && (result as Map<*, *>).containsKey(
                        "\$date"
                    )
                ) {
                    // Same conversion as in getSwitchKey: the $date value is read as epoch
                    // milliseconds and turned into a LocalDateTime in the device's default zone.
                    result = Date(
                        "${
                            (result as Map<*, *>).get("\$date")
                        }".toDouble().toLong()
                    ).toInstant()
                        .atZone(ZoneId.systemDefault()).toLocalDateTime()
                }
            }
            // This runs after the keyType "age" step, so it sees the output of that step.
            if (types == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        }

    } catch (ex: Exception) {
        Log.e("getSwitchValue", ex.stackTraceToString())
    }


    // Same blanking rule as for keys: an unresolved plain String id becomes "" when "value" prints
    // as "".
    if ((!"${map["id"]}".contains("."))) {
        if ((map["id"]?.javaClass?.simpleName).toString() == "String") {
            if ("${map["id"]}".length > 0 && "${map["value"]}" == "" && result == map["id"]) {
                result = "";
            }
        }


    }

    return result
}

/**
 * Resolves map["value"]. Branches are tried in a fixed order: a relative-date map, "today", "now",
 * a user-info reference, a dotted path, a reference to "document", then a plain lookup in data.
 * Unlike the key and id resolvers, there is no "$date" conversion and no blanking step.
 */
fun getSwitchValue(
    map: Map<*, *>,
    data: Map<*, *>,
    keyType: String = "",
    preDocument: Map<String, Any> = mapOf(),
    inputData: Map<String, Any> = mapOf(),
    type: String = "",
    aggregateData: Map<String, Any> = mapOf(),
    postDocument: Map<String, Any> = mapOf()
): Any? {
    val appOptions = App.appOptions
    val token: String = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyToken
    } else {
        appOptions.token
    } else {
        appOptions.token
    }!!
    val userInfo: String? = if (isOhmyapp()) if (appOptions.ohmyServiceUrl!!.isBlank()) {
        appOptions.ohmyUserInfo
    } else {
        appOptions.userInfo
    } else {
        appOptions.userInfo
    }
    val userInfoJson = toJsonObject(userInfo)
    var result: Any? = map["value"]
    val types: String =
        if (map.containsKey("type")) {
            "${map["type"]}"
        } else {
            ""
        }
    // Taken only when the value is a map and type is "date"; the result is a LocalDate, not a
    // LocalDateTime.
    if ((map["value"] != null) && ("${map["value"]?.javaClass?.simpleName}".contains("Map") && types == "date")) {
        // Relative date: today shifted by the given day/month/year offsets
        var dates = LocalDate.now()
        result = dates
        // Offsets apply in the map's iteration order. Example: {"month": 1, "day": -1} gives today
        // plus one month, then minus one day. Unknown keys are ignored, an empty map yields today,
        // and a non-numeric offset throws NumberFormatException, which is not caught here.
        for (entry in (map["value"]!! as Map<*, *>)) {
            val value = entry.value
            val key = entry.key!!
            if (key.toString() == "day") {
                dates = dates.plusDays("$value".toDouble().toLong());
                result = dates
            } else {
                if (key.toString() == "month") {
                    dates = dates.plusMonths("$value".toDouble().toLong());
                    result = dates
                } else {
                    if (key.toString() == "year") {
                        dates = dates.plusYears("$value".toDouble().toLong());
                        result = dates

                    }
                }
            }
        }
    } else {

        // "today" yields the current date and time for both the "date" and "datetime" types.
        if (
            (map["value"] != null) && (map["value"]!!.toString() == "today" && (types == "date" || types == "datetime"))
        ) {
            result = LocalDateTime.now()
        } else {

            // "now" is honoured only for type "time" and yields the current time of day.
            if (
                (map["value"] != null) && (map["value"]!!.toString() == "now" && types == "time")
            ) {
                result = LocalTime.now()
            } else {

                // Same user-info rules as in getSwitchKey; on any error the raw value is returned.
                if ((map["value"] != null) && "${map["value"]}".contains("userInfo")) {
                    result = try {
                        if (token.isNotBlank()) {
                            if ("${map["value"]}".contains(".")) {
                                dataReturn(
                                    ObjectMapper().readValue(
                                        userInfoJson.toString(), Map::class.java
                                    ), "${map["value"]}"
                                )
                            } else {
                                ObjectMapper().readValue(userInfoJson.toString(), Map::class.java)
                            }

                        } else {
                            ""
                        }

                    } catch (ex: Exception) {
                        map["value"]
                    }

                } else {

                    // The dot test is made on the string form, so a Double such as 3.0 also enters
                    // this branch.
                    if ((map["value"] != null) && ("${map["value"]}".contains("."))) {
                        // Example: keyType "Integer" with the Double 3.0 gives 3. The value is
                        // converted directly, with no path lookup.
                        result = if (keyType.contains("Integer") && map["value"] is Double) {
                            "${map["value"]}".toDouble().toInt()
                        } else if (keyType.contains("Double")) {
                            // A dotted String is resolved first and then parsed with parseDouble.
                            // A non-String value such as 2.5 is parsed directly.
                            if (map["value"] is String && "${map["value"]}".contains(".")) {
                                parseDouble(
                                    dataReturn(
                                        data,
                                        "${map["value"]}",
                                        preDocument = preDocument,
                                        pageData = inputData,
                                        aggregateData = aggregateData,
                                        postDocument = postDocument
                                    )
                                )
                            } else {
                                parseDouble(map["value"])
                            }
                        } else {
                            dataReturn(
                                data,
                                "${map["value"]}",
                                preDocument = preDocument,
                                pageData = inputData,
                                aggregateData = aggregateData,
                                postDocument = postDocument
                            )
                        }

                        // An empty or null lookup falls back to the literal text, e.g. "1.5" stays
                        // "1.5". Paths containing "document." are left empty or null instead.
                        if (result == "" || result == null) {

                            if (!"${map["value"]}".contains("document.")) {
                                result = "${map["value"]}";
                            }
                        }


                    } else {

                        // A bare "document" returns the whole data map; a dotted form is resolved
                        // through dataReturn.
                        if ((map["value"] != null) && ("${map["value"]}".contains("document"))) {
                            result = if (("${map["value"]}".contains("."))) {
                                dataReturn(
                                    data,
                                    "${map["value"]}",
                                    preDocument = preDocument,
                                    pageData = inputData,
                                    aggregateData = aggregateData,
                                    postDocument = postDocument
                                )
                            } else {
                                data
                            }
                        } else {
                            // A plain value missing from data stays as the literal value.
                            if (data.containsKey(map["value"])) {
                                result = data[map["value"]]
                            }
                        }
                    }
                }
            }
        }
    }

    // Same whole-years age calculation as in getSwitchKey, driven here by "valueType".
    if (map.containsKey("valueType")) {
        try {
            if (map["valueType"] == "age") {
                if (isConvertLocalDate("$result", "yyyy-MM-dd")) {
                    val date =
                        LocalDate.parse("$result", DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val now = LocalDate.now();
                    val diff = now.minusYears(date.year.toLong());
                    result =
                        if (date.plusYears(diff.year.toLong()).isAfter(LocalDate.now())) {
                            diff.year - 1
                        } else {
                            diff.year
                        }
                }
            }
        } catch (ex: Exception) {
            Log.e("getSwitchKey", ex.stackTraceToString())
        }


    }
    // Only String results are trimmed; dates, numbers and maps pass through as they are.
    if (result is String) {
        result = result.trim();
    }
    return result
}
