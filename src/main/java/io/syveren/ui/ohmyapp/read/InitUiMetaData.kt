/*
 * Chooses between fetching metadata and reusing the stored copy for metaCode, then starts the
 * matching load on the main dispatcher.
 */
package io.syveren.ui.ohmyapp.read

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.bson.Document

fun OhmyDetailActivity.initUiMeta(scope: CoroutineScope) {
    // Fetches metadata when nothing is cached or caching is off.
    if(db.roomDao().selectMeta(metaCode) == null || appOption.isMetaCache!!  == false) {
        scope.launch(Dispatchers.Main) {
            callMetaData()
        }
    } else {
        val entities = db.roomDao().selectMeta(metaCode)
        // metaData is filled from the cached JSON before getDataFromServer is launched.
        metaData = Document.parse(entities?.metaData)
        scope.launch(Dispatchers.Main) {
            getDataFromServer()
        }
    }
}
