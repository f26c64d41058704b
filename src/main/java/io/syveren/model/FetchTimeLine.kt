/*
 * Requests the timeline without any token and publishes the result to the view model once it
 * returns.
 */
package io.syveren.model

import io.syveren.AppOptions
import io.syveren.server.RetrofitInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bson.Document

suspend fun fetchTimeLine(appInstance: RetrofitInterface, api: ApiModel, appOption: AppOptions, viewModel: ApiViewModel) {
    val res: List<Document> = appInstance.requestTimeLineCoroutine(
        api.metaCode, api.collectionName,
        api.documentJson, appOption.sysLocale!!
    )
    withContext(Dispatchers.Main) {
        // The list is wrapped under "result" so getData still receives one Document carrying its
        // api.
        val data = Document("result", res)
        data.put("api", api)
        viewModel.getData.value = data
        viewModel.loading.value = false
    }
}
