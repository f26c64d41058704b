/*
 * Mutable record of app metadata: BSON documents for list, read, module and order settings, plus a
 * limit and string lists.
 */
package io.syveren.model

import org.bson.Document

data class AppMeta(
    var detailType: String,
    var crud: List<String>,
    var listMeta: Document,
    var readMeta: Document,
    var order: List<Document>,
    var module: Document,
    var limit: Int,
    var sns: List<String>,
    var tempListMeta: List<Document>
)
