/*
 * Stores the current metaData as JSON text under metaCode, inserting a new row when none exists
 * and updating the existing one otherwise.
 */
package io.syveren.ui.ohmyapp.read

import io.syveren.model.db.MetaDataEntities

import org.json.JSONObject

fun OhmyDetailActivity.saveMetaData() {
    if(db.roomDao().selectMeta(metaCode) == null) {
        db.roomDao().insertMeta(
            MetaDataEntities(
                null,
                metaCode,
                JSONObject(metaData!!).toString()
            )
        )
    } else {
        db.roomDao().updateMeta(
            metaCode = metaCode, metaData = JSONObject(metaData!!).toString()
        )
    }
}
