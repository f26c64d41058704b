package io.syveren.model

/**
 * A page of list documents as the server sends it. The counts come as numeric strings, so callers
 * parse recordsTotal and recordsFiltered before comparing them; metaVersion is null when the
 * server sends none.
 */
data class FeedDataList(
    var data: List<Map<String, Any>>,
    var recordsTotal: String,
    var recordsFiltered: String,
    var metaVersion: String?
)
