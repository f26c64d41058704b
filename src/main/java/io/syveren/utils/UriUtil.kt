package io.syveren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

object UriUtil {

    /**
     * uri를 파일로 변환
     * @param context Context
     * @param uri Uri
     * @param fileName String
     */
    @Throws(IOException::class)
    fun toFile(context: Context, uri : Uri, fileName: String) : File{
        val tempFile = FileUtil.createTempFile(context, fileName)
        FileUtil.copyToFile(context, uri, tempFile)
        return File(tempFile.absolutePath)
    }

    /**
     * uri를 파일명으로 변환
     * @param context Context
     * @param uri Uri
     */
    @SuppressLint("Range")
    fun getFileName(context: Context, uri: Uri): String {
        // The name is the last segment of the uri string, and the extension is the MIME subtype.
        // For example, ".../media/42" with "image/jpeg" gives "42.jpeg".
        val name = uri.toString().split("/").last()
        // getType returns null when the provider reports no type, so the name is used as is.
        val ext = context.contentResolver.getType(uri)?.split("/")?.last()
            ?: return name

        return "$name.$ext"
    }

    /**
     * uri를 파일 확장자로 변환
     * @param context Context
     * @param uri Uri
     */
    @SuppressLint("Range")
    fun getFileExt(context: Context, uri: Uri): String {
        return context.contentResolver.getType(uri)?.split("/")?.last() ?: ""
    }
}
