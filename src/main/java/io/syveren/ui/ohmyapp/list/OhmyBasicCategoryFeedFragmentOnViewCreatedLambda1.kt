/*
 * Upserts the fragment's metadata. If selectMeta finds no row for metaCode, it inserts one;
 * otherwise it updates that row. Either way, metaData is stored serialized as a JSON string.
 */
package io.syveren.ui.ohmyapp.list

import io.syveren.model.db.MetaDataEntities
import org.json.JSONObject

internal class OhmyBasicCategoryFeedFragmentOnViewCreatedLambda1( private val fragment: OhmyBasicCategoryFeedFragment) {
    suspend operator fun invoke() {
        val entities = fragment.db.roomDao().selectMeta(fragment.metaCode)
        if (entities == null) {
            fragment.db.roomDao().insertMeta(MetaDataEntities(null, fragment.metaCode, JSONObject(fragment.metaData).toString()))
        } else {
            fragment.db.roomDao().updateMeta(metaCode = fragment.metaCode, metaData = JSONObject(fragment.metaData).toString())
        }
    }
}
