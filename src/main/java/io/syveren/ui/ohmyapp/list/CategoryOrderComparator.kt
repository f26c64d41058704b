/*
 * Orders category maps by the rank that categoryOrder gives their main category id value; maps
 * with no rank get Int.MAX_VALUE and sort last.
 */
package io.syveren.ui.ohmyapp.list

import kotlin.comparisons.compareValues

class CategoryOrderComparator(
    private val mainCategory: Map<*, *>,
    private val categoryOrder: Map<*, Int>,
) : Comparator<Map<*, *>> {
    override fun compare(first: Map<*, *>, second: Map<*, *>): Int {
        return compareValues(
            categoryOrder[first[mainCategory["id"]] ?: ""] ?: Int.MAX_VALUE,
            categoryOrder[second[mainCategory["id"]] ?: ""] ?: Int.MAX_VALUE
        )
    }
}
