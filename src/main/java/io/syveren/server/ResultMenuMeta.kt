/*
 * Wraps one mutable list of BSON documents as its only field.
 */
package io.syveren.server

import org.bson.Document

data class ResultMenuMeta(
    var data: List<Document>,
)
