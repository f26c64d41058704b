/*
 * Posts a non-empty delete-all response, tagged with its ApiModel, to the ViewModel and clears its
 * loading flag.
 */
package io.syveren.model

import org.bson.Document

internal fun deleteAllUpdate(
    response: Document,
    api: ApiModel,
    viewModel: ApiViewModel
) {
    // Must run on the main thread, because it sets LiveData values directly.
    if (response.isNotEmpty()) {
        response["api"] = api
        viewModel.getData.value = response
    }
    viewModel.loading.value = false
}
