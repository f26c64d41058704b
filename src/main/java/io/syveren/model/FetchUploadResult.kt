/*
 * Applies the same publishing rule to plain uploads: empty responses are dropped, and loading is
 * cleared either way.
 */
package io.syveren.model

import org.bson.Document

@JvmSynthetic
internal fun fetchUploadResult(response: Document, api: ApiModel, viewModel: ApiViewModel) {
    if (!response.isEmpty()) {
        response["api"] = api
        viewModel.getData.value = response
    }
    viewModel.loading.value = false
}
