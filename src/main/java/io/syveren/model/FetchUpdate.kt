/*
 * Sends an update only when a token is present. Otherwise it makes no network call and only clears
 * the loading flag on the main thread.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

suspend fun fetchUpdate(token: String,
                appInstance: RetrofitInterface,
                api: ApiModel,
                appOption: AppOptions,
                viewModel: ApiViewModel) {
    val res =
        if (token.isBlank()) Document()
        else appInstance.requestUpdateCoroutine(
            "Bearer $token", api.metaCode, api.collectionName, api.documentJson, appOption.sysLocale!!
        )
    withContext(Dispatchers.Main) {
        // An empty Document, from a blank token or an empty reply, leaves the previous getData
        // value untouched.
        if (!res.isEmpty()) {
            res.put("api", api)
            viewModel.getData.value = res
        }
        viewModel.loading.value = false
    }
}
