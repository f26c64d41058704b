package io.syveren.ui.ohmyapp.multi

import io.syveren.model.db.MetaDataEntities
import org.bson.Document
import org.json.JSONObject

/**
 * Keeps one cached row per metaCode. The first save inserts a row, and later saves overwrite its
 * JSON with the new result.
 */
internal fun OhmyMultiBasicFragment.saveMeta(result: Document) {
    if (db.roomDao().selectMeta(metaCode) == null) {
        /*"저장 안된 Meta Data Insert"*/
        db.roomDao().insertMeta(
            MetaDataEntities(
                null,
                metaCode,
                JSONObject(result).toString() //meta Data String
            )
        )
    } else {
        /*"저장된 Meta Data Update"*/
        db.roomDao().updateMeta(
            metaCode = metaCode,
            metaData = JSONObject(result).toString() //meta Data String
        )
    }
}
