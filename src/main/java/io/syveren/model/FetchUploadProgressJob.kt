/*
 * Uploads api.files in the same way as the plain upload job, but also reports progress to
 * api.context, which must implement ProgressCallback. The response goes to
 * fetchUploadProgressResult on the main dispatcher.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.ProgressCallback
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

@JvmSynthetic
internal suspend fun fetchUploadProgressJob(token: String,
                                            appInstance: RetrofitInterface,
                                            api: ApiModel,
                                            appOption: AppOptions,
                                            viewModel: ApiViewModel
) {
    // With a blank token, neither the cast nor the request runs, so api.context can be anything;
    // the empty Document makes the result step only clear loading.
    val responseData = if (token.isBlank()) {
        Document()
    } else {
        // The hosting activity receives the upload progress
        val fileUploadProgressCallback = api.context!! as ProgressCallback
        // The cast above throws if api.context is null or not a ProgressCallback.
        appInstance.requestUploadProgressFileWithMetaCoroutine(
                authorization = "Bearer $token",
                fileArray = api.files,
                documentJson = api.documentJson,
                fileUploadProgressCallback = fileUploadProgressCallback,
                sysLocale = appOption.sysLocale!!)
    }

    withContext(Dispatchers.Main) { fetchUploadProgressResult(responseData, api, viewModel) }
}
