/*
 * Sends a create request for an ApiModel when a token is present, then on the main thread stores
 * the returned Document, tagged with that model under "api", in getData and clears loading.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

internal suspend fun ApiViewModel.fetchCreate(
    token: String,
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
) {
    // A blank token gives an empty Document without calling the server, so getData keeps its
    // previous value.
    val data: Document = if (token.isBlank()) {
        Document()
    } else {
        appInstance.requestCreateCoroutine(
            token = ("Bearer $token"),
            metaCode = api.metaCode,
            collectionName = api.collectionName,
            data = api.documentJson,
            locale = appOption.sysLocale!!
        )
    }

    withContext(Dispatchers.Main) {
        if (data.isNotEmpty()) {
            data["api"] = api
            getData.value = data
        }
        loading.value = false
    }
}
