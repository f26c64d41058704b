/*
 * Saves the fragment's metaData as a JSON string under its metaCode, inserting a row when none
 * exists and updating the existing row otherwise.
 */
package io.syveren.ui.ohmyapp.list

import io.syveren.model.db.MetaDataEntities

import org.json.JSONObject

class SaveMetaCoroutine(private val fragment: OhmyBasicFragment) {

    suspend operator fun invoke() {

        //TODO update했을때 조회 연산이 들어가는게 리소스 아까울듯
        if (fragment.db.roomDao().selectMeta(fragment.metaCode) == null)
            fragment.db.roomDao().insertMeta(MetaDataEntities(null, fragment.metaCode, JSONObject(fragment.metaData).toString()))
        else fragment.db.roomDao().updateMeta(fragment.metaCode, JSONObject(fragment.metaData).toString())
    }

}
