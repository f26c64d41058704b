package io.syveren.ui.ohmyapp.list

// 카테고리 순서 맵 기준으로 항목을 정렬하는 Comparator (순서가 없으면 맨 뒤로)
class OhmyBasicCategoryFeedFragmentBindDataComparator<T>(private val mainCategory: Map<Any?, Any?>, private val categoryOrder: Map<Any?, Any?>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Items without an order, or whose category field is missing (looked up as ""), get
        // Int.MAX_VALUE and sort last, e.g. orders 2, none, 0 give 0, 2, none.
        val orderA = (categoryOrder[(a as Map<Any?, Any?>)[mainCategory["id"]] ?: ""] as Int?) ?: Int.MAX_VALUE
        val orderB = (categoryOrder[(b as Map<Any?, Any?>)[mainCategory["id"]] ?: ""] as Int?) ?: Int.MAX_VALUE
        return orderA.compareTo(orderB)
    }
}
