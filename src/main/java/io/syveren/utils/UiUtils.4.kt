package io.syveren.utils

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

// Evaluates each case condition against the given data. A condition with an unknown key, method or
// type, or an "in" condition whose value is not a list, gives no result.
fun getCaseResult(
    case: List<Map<*, *>>,
    data: Map<*, *>,
    preDocument: Map<String, Any> = mapOf<String, Any>(),
    inputData: Map<String, Any> = mapOf<String, Any>(),
    aggregateData: Map<String, Any> = mapOf<String, Any>(),
    postDocument: Map<String, Any> = mapOf<String, Any>(),
): List<Boolean> {
    fun isEmpty(value: Any?): Boolean {
        // Empty means null, "", or any empty list or map. List and map equality compare by
        // content, so the collection type does not matter.
        return value == null || value == "" || value == listOf<Any>() || value == mapOf<Any, Any>()
    }

    fun dateTime(value: Any?): LocalDateTime {
        // A null value fails here, and safeCompute turns that failure into false.
        return getDateTime(value!!)
    }

    fun time(value: Any?): LocalTime {
        return getTime(value!!)
    }

    fun date(value: Any?): LocalDate {
        return getDate(value!!)
    }

    // Equality of two values read as the given type; null for an unknown type.
    fun typedEquality(value: Any?, switchValue: Any?, valueType: String): Boolean? {
        return when (valueType) {
            "datetime" -> dateTime(value) == dateTime(switchValue)
            "time" -> time(value) == time(switchValue)
            "date" -> date(value) == date(switchValue)
            else -> null
        }
    }

    // Ordering of two values read as the given type; null for an unknown type.
    fun compareByType(value: Any?, switchValue: Any?, valueType: String): Int? {
        return when (valueType) {
            "datetime" -> dateTime(value).compareTo(dateTime(switchValue))
            "time" -> time(value).compareTo(time(switchValue))
            "date" -> date(value).compareTo(date(switchValue))
            else -> null
        }
    }

    fun neCompare(value: Any?, switchValue: Any?, valueType: String?): Boolean? {
        return when {
            // If the type is unknown, typedEquality returns null, and that null passes through
            // not() unchanged. The case is then dropped rather than negated.
            valueType != null -> typedEquality(value, switchValue, valueType)?.not()
            // This mirrors determineEquality: ne against null or "" is true only when the left
            // value is non-empty.
            switchValue == null || switchValue == "" -> !isEmpty(value)
            else -> value != switchValue
        }
    }

    fun determineEquality(value: Any?, switchValue: Any?, valueType: String?): Boolean? {
        return when {
            valueType != null -> typedEquality(value, switchValue, valueType)
            // An empty right value (null or "") turns eq into a test that the left value is empty.
            // For example, eq against "" matches both null and an empty list.
            switchValue == null || switchValue == "" -> isEmpty(value)
            else -> value == switchValue
        }
    }

    fun doesTypeExist(map: Map<*, *>): String? {
        // An explicit null under "type" becomes the string "null". That string is an unknown type,
        // so the typed compare gives no result.
        return if (map.containsKey("type")) map["type"].toString() else null
    }

    fun getEvaluateResult(value: Any?, switchValue: Any?, size: String, valueType: String?): Boolean? {
        return when {
            size == "ge" || size == "gte" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it >= 0 }
                    else -> value.toString().toDouble() >= switchValue.toString().toDouble()
                }
            }
            size == "gt" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it > 0 }
                    else -> value.toString().toDouble() > switchValue.toString().toDouble()
                }
            }
            size == "le" || size == "lte" -> {
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it <= 0 }
                    else -> value.toString().toDouble() <= switchValue.toString().toDouble()
                }
            }
            else -> {
                // This branch handles "lt" and also any size not matched above.
                when {
                    valueType != null -> compareByType(value, switchValue, valueType)?.let { it < 0 }
                    else -> value.toString().toDouble() < switchValue.toString().toDouble()
                }
            }
        }
    }

    // Any exception becomes false, not null. A null date, a non-numeric value for a numeric
    // compare or a null "in" list all yield false, even for "ne" and "nin".
    fun safeCompute(block: () -> Boolean?): Boolean? {
        return try {
            block()
        } catch (e: Exception) {
            false
        }
    }

    // Results come from mapNotNull, so a case with no result is dropped and the returned list can
    // be shorter than case. An index in the result therefore need not match the index of its case.
    return case.mapNotNull {
            singleCase ->
        // Condition given by a method id and a method name
        if (singleCase.containsKey("id") && singleCase.containsKey("method")) {
            val leftValue =
                getSwitchMethodId(singleCase, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            // The right value is resolved after the left, using the simple class name of the left
            // value. That name is "" when the left value is null.
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(singleCase, data, leftType, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val method = singleCase["method"]
            val caseArg = doesTypeExist(singleCase)
            when(method){
                "eq" -> {
                    safeCompute {
                        determineEquality(
                            leftValue, rightValue, caseArg
                        )
                    }
                }
                "ne" -> {
                    safeCompute {
                        neCompare(
                            leftValue, rightValue, caseArg
                        )
                    }
                }
                "ge","gte" ->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "gt"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "le","lte"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "lt"->
                    safeCompute {
                        getEvaluateResult(
                            leftValue, rightValue, method.toString(), caseArg
                        )
                    }

                "regex" -> safeCompute {
                    // This is a plain substring test, not a pattern match. A null right value
                    // tests contains(""), which is always true. A null left value is tested as the
                    // text "null".
                    if (rightValue == null) {
                        leftValue.toString().contains("")
                    } else leftValue.toString().contains(rightValue.toString())
                }

                "in" -> {
                    val isIncludingResult = safeCompute {
                        // The right value must be of a class whose simple name is ArrayList. Any
                        // other class gives null, which drops the case. A null right value throws
                        // and yields false.
                        if (rightValue!!.javaClass.simpleName == "ArrayList") {
                            if (rightValue.toListAny().isNotEmpty()) {
                                rightValue.toListAny().any { rightValueIterator ->
                                    if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                        // When the left value is a list, its elements are matched
                                        // by their "_code" against each right element.
                                        leftValue.toListOfMaps().any { leftValueIterator ->
                                            leftValueIterator.toMapAny()["_code"] == rightValueIterator
                                        }
                                    } else if (leftValue != null && rightValueIterator.toMapAny().containsKey("_code")) {
                                            // The right element's "_code" is turned into a String,
                                            // so this can only match when the left value is a
                                            // String with the same text.
                                            rightValueIterator.toMapAny()["_code"].toString() ==
                                                    leftValue
                                    } else {
                                        rightValueIterator == leftValue
                                    }
                                }
                            } else {
                                // An empty right list never matches.
                                false
                            }
                        } else {
                            null
                        }
                    }
                    isIncludingResult
                }
                "nin" -> {
                    val isIncludingResult = safeCompute {
                        var notIncluded = true
                        // Unlike "in", there is no ArrayList check here. An empty right list gives
                        // true, because nothing excludes the left value.
                        if (rightValue.toListAny().isNotEmpty()) {
                            for (rightValueIterator in rightValue.toListAny()) {
                                // Here "_code" is turned into a String before comparing. A left
                                // list is therefore excluded only by right elements that are
                                // Strings.
                                if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                    if (leftValue.toListOfMaps().any { leftValueIterator ->
                                            leftValueIterator["_code"].toString() == rightValueIterator
                                        }) {
                                        notIncluded = false
                                    }
                                } else if (rightValueIterator == leftValue) {
                                    notIncluded = false
                                }
                            }
                        }
                        notIncluded
                    }
                    isIncludingResult
                }
                else -> null
            }
        } else if (singleCase.containsKey("or")) {
            // The nested cases are evaluated with the same documents, and their dropped results
            // are ignored. An or with no results gives false.
            val orCase = getCaseResult(singleCase["or"].toListOfMaps(), data, preDocument, inputData, aggregateData, postDocument)
            orCase.any { it }
        } else if (singleCase.containsKey("eq")) {
            val leftValue =
                getSwitchKey(singleCase["eq"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["eq"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            val caseArg = doesTypeExist(singleCase["eq"] as Map<*, *>)
            safeCompute {
                determineEquality(
                    leftValue, rightValue, caseArg
                )
            }
        } else if (singleCase.containsKey("ne")) {
            val leftValue =
                getSwitchKey(singleCase["ne"] as Map<*, *>, data, preDocument, inputData, case = singleCase as Map<String, Any>, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["ne"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["ne"] as Map<*, *>)
            safeCompute {
                neCompare(
                    leftValue, rightValue, caseArg
                )
            }
        } else if (singleCase.containsKey("ge")) {
            val leftValue =
                getSwitchKey(singleCase["ge"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["ge"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["ge"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "ge",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("gte")) {
            val leftValue =
                getSwitchKey(singleCase["gte"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["gte"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["gte"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "gte",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("gt")) {
            val leftValue =
                getSwitchKey(singleCase["gt"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["gt"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["gt"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "gt",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("le")) {
            val leftValue =
                getSwitchKey(singleCase["le"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["le"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["le"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "le",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("lte")) {
            val leftValue =
                getSwitchKey(singleCase["lte"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["lte"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["lte"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "lte",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("lt")) {
            val leftValue =
                getSwitchKey(singleCase["lt"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue =
                getSwitchValue(
                    singleCase["lt"] as Map<*, *>,
                    data,
                    leftType,
                    preDocument,
                    inputData,
                    aggregateData = aggregateData,
                    postDocument = postDocument
                )
            val caseArg = doesTypeExist(singleCase["lt"] as Map<*, *>)
            safeCompute {
                getEvaluateResult(
                    leftValue,
                    rightValue,
                    "lt",
                    caseArg
                )
            }
        } else if (singleCase.containsKey("regex")) {
            val leftValue =
                getSwitchKey(singleCase["regex"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["regex"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                // This is a substring test, not a pattern match. A null right value tests
                // contains(""), which always holds.
                if (rightValue == null) {
                    leftValue.toString().contains("")
                } else {
                    leftValue.toString().contains(rightValue.toString())
                }
            }
        } else if (singleCase.containsKey("in")) {
            val leftValue =
                getSwitchKey(singleCase["in"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["in"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                // The same rules as the "in" method apply: the right value must be an ArrayList,
                // and a non-list gives null, which drops the case. A null right value throws and
                // yields false.
                if (rightValue!!.javaClass.simpleName == "ArrayList") {
                    if (rightValue.toListAny().isNotEmpty()) {
                        rightValue.toListAny().any { rightValueIterator ->
                            if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                                // When the left value is a list, a match means some element's
                                // "_code" equals a right element exactly, with no conversion to
                                // String.
                                leftValue.toListOfMaps().any { leftValueIterator ->
                                    leftValueIterator.toMapAny()["_code"] == rightValueIterator
                                }
                            } else if (leftValue != null && rightValueIterator.toMapAny().containsKey("_code")){
                                // The right element's "_code" is compared as a String, so only a
                                // String left value can match.
                                rightValueIterator.toMapAny()["_code"].toString() == leftValue
                            } else {
                                rightValueIterator == leftValue
                            }
                        }
                    } else {
                        // An empty right list never matches.
                        false
                    }
                } else {
                    null
                }
            }
        } else if (singleCase.containsKey("nin")) {
            val leftValue =
                getSwitchKey(singleCase["nin"] as Map<*, *>, data, preDocument, inputData, aggregateData = aggregateData, postDocument = postDocument)
            val leftType = leftValue?.javaClass?.simpleName ?: ""
            val rightValue = getSwitchValue(
                singleCase["nin"] as Map<*, *>,
                data,
                leftType,
                preDocument,
                inputData,
                aggregateData = aggregateData,
                postDocument = postDocument
            )
            safeCompute {
                var notIncluded = true
                // An empty right list gives true. There is no ArrayList check, unlike "in".
                if (rightValue.toListAny().isNotEmpty()) {
                    for (rightValueIterator in rightValue.toListAny()) {
                        if (leftValue != null && leftValue.javaClass.simpleName == "ArrayList") {
                            // Each left element's "_code" is turned into a String, so only String
                            // right elements can exclude a left list.
                            if (leftValue.toListOfMaps().any { leftValueIterator ->
                                    leftValueIterator["_code"].toString() == rightValueIterator
                                }) {
                                notIncluded = false
                            }
                        } else if (rightValueIterator == leftValue) {
                            notIncluded = false
                        }
                    }
                }
                notIncluded
            }
        } else {
            // A case with none of the known keys gives null and is dropped from the result.
            null
        }
    }
}
