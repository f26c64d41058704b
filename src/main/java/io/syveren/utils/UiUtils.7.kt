package io.syveren.utils

import java.math.BigDecimal
import java.math.BigInteger
import java.text.StringCharacterIterator
import kotlin.math.roundToInt

/**
 * Null becomes "null" and fails to parse, so the default is returned. Going through Double accepts
 * "3.7" and truncates it to 3.
 */
fun parseInt(data: Any?, defaultData: Int = 0): Int {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().toInt()
    } catch (e: Exception) { /* ERROR */ }
    return defaultData
}

fun parseLong(data: Any): Long {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().toLong()
    } catch (e: Exception) { /* ERROR */ }
    return 0
}

fun parseBoolean(data: Any?, defaultData: Boolean = false): Boolean {
    try {
        val strData = data.toString()
        // An empty string gives false without using defaultData.
        return if (strData.isNotEmpty()) strData.toBoolean() else false
    } catch (e: Exception) {
        return defaultData
    }
}

fun parseRoundInt(data: Any): Int {
    try {
        val strData = data.toString()
        if (strData.isNotEmpty()) return strData.toDouble().roundToInt() // 반올림
    } catch (e: Exception) { /* ERROR */ }
    return 0
}

fun parseBigDecimal(data: Any?): BigDecimal {
    try {
        return if (data.toString().isNotEmpty()) BigDecimal(data.toString()) else BigDecimal("0")
    } catch (e: Exception) { /* ERROR */ }
    return BigDecimal("0")
}

fun parseBigInteger(data: Any?): BigInteger {
    try {
        if (data.toString().isNotEmpty()) {
            return if (data.toString().contains(".")) {
                val strData = parseBigDecimal(data)
                // "%.0f" rounds half up, so "2.5" becomes 3. The integer branch below keeps full
                // precision.
                BigInteger(String.format("%.0f", strData))
            } else BigInteger(data.toString())
        } else return BigInteger("0")
    } catch (e: java.lang.Exception) { /* ERROR */ }
    return BigInteger("0")
}

fun renameByteByText(bytes: Long): String {
    if (-1024 < bytes && bytes < 1024) return "$bytes B"

    val ci = StringCharacterIterator("kMGTPE")
    var byte2 = bytes
    // Each pass divides by 1024 and moves one unit along "kMGTPE". For example, 1,500,000 passes
    // once to 1464 and prints "1.4 MB", while 2048 skips the loop and prints "2.0 kB".
    while (byte2 <= -999950 || byte2 >= 999950) {
        byte2 /= 1024
        ci.next()
    }

    return try {
        String.format("%.1f %cB", byte2 / 1024.0, ci.current())
    } catch (e: Exception) {
        ""
    }
}

// Replaces every "${...}" variable in the text with its value from the given data maps
fun actionDataReturn(
    text: String,
    itemData: Map<*, *>,
    preDocument: Map<String, Any> = LinkedHashMap(),
    inputData: Map<String, Any> = LinkedHashMap(),
    aggregateData: Map<String, Any> = LinkedHashMap<String, Any>(),
    postDocument: Map<String, Any> = emptyMap()
): String {
    try {
        if (text.contains("\${")) {
            var addData = text
            val varList = findBracketTextByPattern(text)
            // Each variable is replaced in the text produced by the previous replacement.
            for (index in varList) {
                addData = getVarText(
                    addData,
                    index,
                    itemData,
                    emptyMap(),
                    emptyMap(),
                    preDocument,
                    inputData,
                    aggregateData,
                    postDocument = postDocument
                )
            }
            return addData
        }
    } catch (e: Exception) { /* ERROR */ }
    // On any exception, the untouched input is returned and earlier replacements are discarded.
    return text
}
