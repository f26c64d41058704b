/*
 * Sends an upsert request built from api's meta code, collection name and document JSON. The
 * response then goes to fetchUpsertResult on the main dispatcher to be published.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

@JvmSynthetic
internal suspend fun fetchUpsertJob(token: String,
                                    appInstance: RetrofitInterface,
                                    api: ApiModel,
                                    appOption: AppOptions,
                                    viewModel: ApiViewModel) {
    // With a blank token, no request is made and sysLocale is never read, so its !! cannot throw.
    val responseData = if (token.isBlank()) {
        Document()
    } else {
        appInstance.requestUpsertCoroutine("Bearer $token",
                metaCode = api.metaCode,
                collectionName = api.collectionName,
                documentJson = api.documentJson, sysLocale = appOption.sysLocale!!)
    }

    withContext(Dispatchers.Main) { fetchUpsertResult(responseData, api, viewModel) }
}
