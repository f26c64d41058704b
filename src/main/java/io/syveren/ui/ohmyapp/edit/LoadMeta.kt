/*
 * Chooses the source of the form's meta definition: a cached Room row parsed into a BSON Document
 * followed by initData, or else loadLocationOrMetaForm.
 */
package io.syveren.ui.ohmyapp.edit

import android.os.Bundle

import io.syveren.model.db.MetaDataEntities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.bson.Document

fun loadMeta(activity: OhmyCrudActivity, bundle: Bundle, scope: CoroutineScope) {
    // Cached meta is used only when a row exists and isMetaCache is true.
    if (activity.db.roomDao().selectMeta(activity.metaCode) != null && activity.appOption.isMetaCache!!) {
        val meta: MetaDataEntities? = activity.db.roomDao().selectMeta(activity.metaCode)
        activity.metaData = Document.parse(meta?.metaData)
        // initData changes views, so it is launched on Dispatchers.Main.
        scope.launch(Dispatchers.Main) {
            initData(activity, bundle)
        }
    } else {
        scope.launch(Dispatchers.Main) {
            loadLocationOrMetaForm(activity)
        }
    }
}
