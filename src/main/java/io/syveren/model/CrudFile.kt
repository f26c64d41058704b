/*
 * Pairs an OkHttp multipart part with its Uri and an optional name and size.
 */
package io.syveren.model

import android.net.Uri
import java.io.Serializable
import okhttp3.MultipartBody

data class CrudFile(
    var file: MultipartBody.Part,
    var uri: Uri,
    var fileName: String?,
    var fileSize: String?,
): Serializable
