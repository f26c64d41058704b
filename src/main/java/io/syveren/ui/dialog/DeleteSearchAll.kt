/*
 * Deletes search history through db.roomDao(), using actionDataReturn on the item's metaCode and
 * itemData.
 */
package io.syveren.ui.dialog

import io.syveren.utils.actionDataReturn

/**
 * 검색이력 삭제
 */
fun RowDialogActivity.deleteSearchAll(item: Map<*, *>, itemData: MutableMap<String, Any>) {
    db.roomDao().deleteSearchAll(actionDataReturn(item["metaCode"].toString(), itemData))
}
