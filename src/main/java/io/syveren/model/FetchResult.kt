/*
 * Tags response with api, publishes it and clears loading, even when response is empty.
 */
package io.syveren.model

import org.bson.Document

internal fun fetchResult(response : Document, api: ApiModel, viewModel: ApiViewModel) {
    response["api"] = api
    viewModel.getData.value = response
    viewModel.loading.value = false
}
