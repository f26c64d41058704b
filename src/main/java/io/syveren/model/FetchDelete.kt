/*
 * Sends a delete request for an ApiModel, using its metaCode, collectionName and documentJson,
 * then on the main thread publishes any non-empty reply to getData.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

internal suspend fun ApiViewModel.fetchDelete(
    token: String,
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
) {
    val data: Document = if (token.isBlank()) {
        Document()
    } else {
        appInstance.requestDeleteCoroutine(
            token = ("Bearer $token"),
            metaCode = api.metaCode,
            collectionName = api.collectionName,
            data = api.documentJson,
            locale = appOption.sysLocale!!
        )
    }

    // Switching to Dispatchers.Main is needed because getData and loading are set here; loading is
    // cleared even when nothing is published.
    withContext(Dispatchers.Main) {
        if (data.isNotEmpty()) {
            data["api"] = api
            getData.value = data
        }
        loading.value = false
    }
}
