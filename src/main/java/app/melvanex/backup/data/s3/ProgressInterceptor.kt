package app.melvanex.backup.data.s3

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Counts the bytes of each PUT body (an object or one of its parts) as OkHttp writes them.
 */
class ProgressInterceptor(private val tracker: ProgressTracker) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (request.method != "PUT" || body == null) return chain.proceed(request)
        val counted = object : RequestBody() {
            override fun contentType() = body.contentType()
            override fun contentLength() = body.contentLength()
            override fun writeTo(sink: BufferedSink) {
                val counting = object : ForwardingSink(sink) {
                    override fun write(source: Buffer, byteCount: Long) {
                        super.write(source, byteCount)
                        tracker.add(byteCount)
                    }
                }.buffer()
                body.writeTo(counting)
                counting.flush()
            }
        }
        return chain.proceed(request.newBuilder().method(request.method, counted).build())
    }
}
