/*
 * Sends the login payload with no bearer token and, on the main thread, stores any non-empty
 * reply, tagged with its ApiModel under "api", in getData.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

internal suspend fun ApiViewModel.fetchLogin(
    appInstance: RetrofitInterface,
    api: ApiModel,
    appOption: AppOptions,
) {
    // There is no token check here, so login always calls the server.
    val data: Document = appInstance.requestLoginCoroutine(
        data = api.documentJson,
        locale = appOption.sysLocale!!
    )

    withContext(Dispatchers.Main) {
        // An empty reply leaves getData unchanged, but loading is still set to false.
        if (data.isNotEmpty()) {
            data["api"] = api
            getData.value = data
        }
        loading.value = false
    }
}
