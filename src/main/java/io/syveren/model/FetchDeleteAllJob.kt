/*
 * Sends a delete-all request built from api and, on the main dispatcher, passes the response to
 * fetchDeleteAllResult, which publishes it to viewModel and clears loading.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

@JvmSynthetic
internal suspend fun fetchDeleteAllJob(
        token: String,
        appInstance: RetrofitInterface,
        api: ApiModel,
        appOption: AppOptions,
        viewModel: ApiViewModel
) {
    // A blank token skips the network call, and the empty Document makes the result step only
    // clear loading.
    val responseData = if (token.isBlank()) {
        Document()
    } else {
        appInstance.requestDeleteAllCoroutine("Bearer $token",
                metaCode = api.metaCode,
                collectionName = api.collectionName,
                documentJson = api.documentJson, sysLocale = appOption.sysLocale!!)
    }

    withContext(Dispatchers.Main) { fetchDeleteAllResult(responseData, api, viewModel) }
}
