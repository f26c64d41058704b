package unnamed

import io.syveren.server.ProgressCallback
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Sends the wrapped body unchanged and reports to the callback how many bytes have been written so
 * far, out of the body's whole length.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val callback: ProgressCallback
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                callback.onProgress(written, total)
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
