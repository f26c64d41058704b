/*
 * Writes the activity's metaData to Room as JSON text, inserting a row for metaCode when
 * selectMeta finds none and updating that row otherwise.
 */
package io.syveren.ui.ohmyapp.edit

import io.syveren.model.db.MetaDataEntities

import org.json.JSONObject

fun saveMetaForm(activity: OhmyCrudActivity) {
    if (activity.db.roomDao().selectMeta(activity.metaCode) == null) {
        activity.db.roomDao().insertMeta(
            MetaDataEntities(
                null,
                activity.metaCode,
                JSONObject(activity.metaData as Map<*, *>).toString()
            )
        )
    } else {
        activity.db.roomDao().updateMeta(
            activity.metaCode,
            JSONObject(activity.metaData as Map<*, *>).toString()
        )
    }
}
