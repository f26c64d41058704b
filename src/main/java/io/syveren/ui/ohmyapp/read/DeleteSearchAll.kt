/*
 * Passes actionDataReturn's result, built from the item's metaCode and itemData, to
 * deleteSearchAll.
 */
package io.syveren.ui.ohmyapp.read

import io.syveren.utils.actionDataReturn

fun OhmyDetailActivity.deleteSearchAll(item: Map<*, *>, itemData: MutableMap<String, Any?>) {
    db.roomDao().deleteSearchAll(
        actionDataReturn("${item["metaCode"]}",
            itemData
        ))
}
