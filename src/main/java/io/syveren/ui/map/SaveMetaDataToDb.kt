/*
 * Upserts the fragment's metaData into Room keyed by metaCode: it inserts a new MetaDataEntities
 * row when selectMeta finds none and otherwise updates the stored JSON string.
 */
package io.syveren.ui.map

import io.syveren.model.db.MetaDataEntities
import org.json.JSONObject

internal suspend fun NaverMapViewFragment.saveMetaDataToDb(){
    val selectMeta = db.roomDao().selectMeta(metaCode)
    if(selectMeta == null){
        db.roomDao().insertMeta(
            MetaDataEntities(
                null, metaCode, JSONObject(metaData).toString()
            )
        )
    }else{
        db.roomDao().updateMeta(metaCode, JSONObject(metaData).toString())
    }
}
