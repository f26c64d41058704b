/*
 * Runs a custom query through the Retrofit interface, then, on the main thread, tags the reply
 * with its ApiModel and publishes it to the view model. sysLocale must be non-null, or the !!
 * throws before any request.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchCustomQuery(
    token: String,
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
    viewModel: ApiViewModel
) {
    // A blank token means no "Bearer" argument.
    val res = if (token.isBlank()) {
        appInstance.requestCustomQueryCoroutine(
            api.metaCode,
            api.collectionName, api.documentJson, appOption.sysLocale!!
        )
    } else {
        appInstance.requestCustomQueryCoroutine(
            "Bearer $token",
            api.metaCode, api.collectionName, api.documentJson, appOption.sysLocale!!
        )
    }
    // The reply is tagged before it is set, so observers of getData always get it with its api
    // attached. Loading is cleared only after a successful call.
    withContext(Dispatchers.Main) {
        res.put("api", api)
        viewModel.getData.value = res
        viewModel.loading.value = false
    }
}
