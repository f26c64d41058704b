package io.syveren.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Temporary copies of content Uris (UriUtil.toFile). */
object FileUtil {

    /** An empty file named fileName in the cache directory, replacing an earlier one. */
    fun createTempFile(context: Context, fileName: String): File {
        val file = File(context.cacheDir, fileName)
        if (file.exists()) file.delete()
        file.createNewFile()
        return file
    }

    @Throws(IOException::class)
    fun copyToFile(context: Context, uri: Uri, file: File) {
        context.contentResolver.openInputStream(uri)!!.use { input ->
            FileOutputStream(file).use { output -> input.copyTo(output) }
        }
    }
}
