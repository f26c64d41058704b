/*
 * Passes the item's metaCode and itemData through actionDataReturn and hands the result to
 * deleteSearchAll.
 */
package io.syveren.ui.ohmyapp.multi

import io.syveren.utils.actionDataReturn

internal fun OhmyMultiBasicFragment.deleteSearch(
    item: Map<*, *>,
    itemData: Map<String, Any>
) {
    db.roomDao().deleteSearchAll(
        actionDataReturn(
            item["metaCode"].toString(),
            itemData
        )
    )
}
