/*
 * Sends an event-flow request, passing the model's eventType as the event name, then on the main
 * thread stores any non-empty reply in getData and resets loading.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

internal suspend fun ApiViewModel.fetchEventFlow(
    token: String,
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
) {
    val data: Document = if (token.isBlank()) {
        Document()
    } else {
        // The `!!` on sysLocale throws before the request is sent if the locale is null.
        appInstance.requestEventFlowCoroutine(
            token = ("Bearer $token"),
            collectionName = api.collectionName,
            eventName = api.eventType,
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
