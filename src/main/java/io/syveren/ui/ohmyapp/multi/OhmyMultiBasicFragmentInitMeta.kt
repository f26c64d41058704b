package io.syveren.ui.ohmyapp.multi

import android.view.View.GONE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.Document

/**
 * Fetches from the server when no row is cached or caching is off.
 * Otherwise the cached JSON is parsed.
 */
internal fun OhmyMultiBasicFragment.initMeta(scope: CoroutineScope) {
    /*Meta Data 가져오기*/
    if (db.roomDao().selectMeta(metaCode) == null || !appOption.isMetaCache!!) {
        /*"저장 안된 Meta Data 서버에서 가져오기"*/
        scope.launch(Dispatchers.Main) {
            getMetaFromServer()
        }
    } else {
        /*"저장된 Meta Data 가져오기"*/
        val entities =
            db.roomDao().selectMeta(metaCode = metaCode)
        val result = Document.parse(entities?.metaData)
        scope.launch(Dispatchers.Main) {
            showMeta(result)
        }
    }
}

/**
 * Clears both loading indicators before emptyMetaCheck handles the data.
 */
internal fun OhmyMultiBasicFragment.showMeta(metaData: Document) {
    binding.loading.loading.visibility = GONE
    binding.lyRefresh.isRefreshing = false
    emptyMetaCheck(metaData)
}
