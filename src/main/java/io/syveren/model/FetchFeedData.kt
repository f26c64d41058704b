/*
 * Fetches feed data, with or without a bearer token, then publishes the reply to the view model on
 * the main thread with its ApiModel attached. sysLocale must not be null.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchFeedData(
    token: String,
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
    viewModel: ApiViewModel
) {
    // A blank token uses the overload without a "Bearer" header.
    val res = if (token.isBlank()) {
        appInstance.requestFeedDataCoroutine(api.metaCode, api.collectionName, api.documentJson, appOption.sysLocale!!)
    } else {
        appInstance.requestFeedDataCoroutine(
            "Bearer $token",
            api.metaCode, api.collectionName, api.documentJson, appOption.sysLocale!!
        )
    }
    // The put must come before the value is set so observers see the api key. If the request
    // throws, loading stays true.
    withContext(Dispatchers.Main) {
        res.put("api", api)
        viewModel.getData.value = res
        viewModel.loading.value = false
    }
}
