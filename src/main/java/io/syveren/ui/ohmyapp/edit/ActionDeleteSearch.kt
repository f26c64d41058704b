/*
 * Passes actionDataReturn of the item's metaCode and itemData to the DAO's deleteSearchAll.
 */
package io.syveren.ui.ohmyapp.edit

import io.syveren.utils.actionDataReturn

fun deleteSearchAction(activity: OhmyCrudActivity, item: Map<*, *>, itemData: Map<String, Any>) {
    activity.db.roomDao()
        .deleteSearchAll(actionDataReturn(item["metaCode"].toString(), itemData))
}
