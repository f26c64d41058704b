/*
 * Wraps one suspend call that deletes search entries through the fragment's DAO, keyed by
 * actionDataReturn of the item's metaCode and itemData.
 */
package io.syveren.ui.ohmyapp.list

import io.syveren.utils.actionDataReturn

internal class OhmyBasicCategoryFeedFragmentAction43Lambda1( private val fragment: OhmyBasicCategoryFeedFragment,
    private val item: Map<*, *>, private val itemData: Map<*, *>) {
    suspend operator fun invoke() {
        fragment.db.roomDao().deleteSearchAll(actionDataReturn(item["metaCode"].toString(), itemData))
    }
}
