/*
 * Bundles BSON documents with a record total and metadata, both held as strings.
 */
package io.syveren.server

import org.bson.Document

data class ResultData(
    var data: List<Document>,
    var recordsTotal: String,
    var metaData: String
)
