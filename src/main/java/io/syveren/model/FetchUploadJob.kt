/*
 * Uploads api.files with api.documentJson and, on the main dispatcher, passes the response to
 * fetchUploadResult, which publishes it and clears loading.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

@JvmSynthetic
internal suspend fun fetchUploadJob(token: String,
                                    appInstance: RetrofitInterface,
                                    api: ApiModel,
                                    appOption: AppOptions,
                                    viewModel: ApiViewModel
) {
    // A blank token sends nothing, and the empty Document means only loading is cleared.
    val responseData = if (token.isBlank()) {
        Document()
    } else {
        appInstance.requestUploadFileWithMetaCoroutine("Bearer $token",
                fileArray = api.files,
                documentJson = api.documentJson, sysLocale = appOption.sysLocale!!)
    }

    withContext(Dispatchers.Main) { fetchUploadResult(responseData, api, viewModel) }
}
