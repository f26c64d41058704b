/*
 * Deletes all stored search entries under the key that actionDataReturn builds from the item's
 * metaCode and its data.
 */
package io.syveren.ui.ohmyapp.list

import io.syveren.utils.actionDataReturn

class ActionDeleteSearchCoroutine(
    private val fragment: OhmyBasicFragment,
    private val item: Map<*, *>,
    private val itemData: MutableMap<String, Any>
) {

    suspend operator fun invoke() {
        fragment.db.roomDao().deleteSearchAll(
            actionDataReturn(
                item["metaCode"].toString(),
                itemData
            )
        )
    }

}
