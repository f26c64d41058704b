package io.syveren.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks a picture before upload: decoded at a size whose longer side is at most MAX_SIZE pixels
 * and written as a JPEG into the cache directory. The file Uri of that copy is returned.
 */
object CompressUtil {
    private const val MAX_SIZE = 1920
    private const val QUALITY = 80

    fun optimizeBitmap(context: Context, uri: Uri): Uri {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIZE) sampleSize *= 2

        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        var bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, options) }!!
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer > MAX_SIZE) {
            val scale = MAX_SIZE.toFloat() / longer
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }

        val file = File(context.cacheDir, "optimized_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return Uri.fromFile(file)
    }
}
