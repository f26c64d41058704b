/*
 * Mutable holder for one API request: only apiType is required, while the metadata code,
 * collection, event, file parts, JSON body, id and Activity default to null.
 */
package io.syveren.model

import android.app.Activity

import okhttp3.MultipartBody

import org.json.JSONObject

data class ApiModel(
    var apiType: ApiType,
    var metaCode: String? = null,
    var collectionName: String? = null,
    var eventType: String? = null,
    var file: MultipartBody.Part? = null,
    var files: ArrayList<MultipartBody.Part>? = null,
    var documentJson: JSONObject? = null,
    var id: String? = null,
    var context: Activity? = null)
