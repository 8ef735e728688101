/*
 * Wraps a MinIO async client as an S3Repository bound to one bucket, turning each future-based
 * call into a suspending one by resuming a coroutine from whenComplete. Every operation builds a
 * fresh client through mc(), which takes its HTTP settings from client(). Only uploads pass a
 * ProgressTracker, so only they get the progress interceptor. put returns a channelFlow that
 * relays tracker events while the upload runs. removeAll lists the whole bucket recursively and
 * deletes it in one batch request.
 */
package app.melvanex.backup.data.s3

import android.util.Log
import io.minio.BucketExistsArgs
import io.minio.GetObjectArgs
import io.minio.GetObjectResponse
import io.minio.ListObjectsArgs
import io.minio.MakeBucketArgs
import io.minio.MinioAsyncClient
import io.minio.PutObjectArgs
import io.minio.RemoveObjectArgs
import io.minio.RemoveObjectsArgs
import io.minio.messages.DeleteObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class MinioRepository(
    private val url: String,
    private val key: String,
    private val secret: String,
    internal val bucket: String,
) : S3Repository {

    /**
     * Builds a new client on every call with no caching; any builder failure is rethrown with a
     * message prefix, keeping the original as the cause.
     */
    internal fun mc(progressTracker: ProgressTracker? = null): MinioAsyncClient {
        try {
            return MinioAsyncClient.builder().httpClient(client(progressTracker))
                .endpoint(url)
                .credentials(key, secret)
                .build()
        } catch (e: Exception) {
            throw Exception("Failed to initialize S3 client: ${e.message}", e)
        }
    }

    /**
     * Resolves to true or false from the bucket-exists check; a network or credential error is
     * thrown from the suspending call rather than returned as false.
     */
    override suspend fun verify(): Boolean {
        return suspendCancellableCoroutine { cont ->
            val respFuture = mc().bucketExists(
                BucketExistsArgs.builder()
                    .bucket(bucket)
                    .build()
            )
            respFuture.whenComplete { r, e ->
                when (e) {
                    null -> cont.resume(r)
                    else -> cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Not suspending: iterating the results blocks, and each get() rethrows its item's error, so
     * one failed item aborts the whole listing; recursive(true) includes objects under every
     * prefix.
     */
    override fun listObjects(): List<S3Object> = mc().listObjects(
        ListObjectsArgs.builder()
            .bucket(bucket).recursive(true)
            .build()
    ).map { it.get() }.map { S3Object(it.objectName(), it.size(), it.etag(), it.lastModified()) }

    /**
     * Uses the parameter, which shadows the bucket field, so it can create a bucket other than the
     * one this repository works on.
     */
    override suspend fun createBucket(bucket: String) {
        return suspendCancellableCoroutine { cont ->
            val respFuture = mc().makeBucket(MakeBucketArgs.builder().bucket(bucket).build())
            respFuture.whenComplete { _, e ->
                when (e) {
                    null -> cont.resume(Unit)
                    else -> cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * The response carries the object body as a stream, so the caller reads and closes it.
     */
    override suspend fun get(name: String): GetObjectResponse {
        return suspendCancellableCoroutine { cont ->
            val respFuture = mc().getObject(
                GetObjectArgs.builder().bucket(bucket).`object`(name).build()
            )
            respFuture.whenComplete { r, e ->
                when (e) {
                    null -> cont.resume(r)
                    else -> cont.resumeWithException(e)
                }
            }
        }
    }

    override suspend fun remove(name: String) {
        return suspendCancellableCoroutine { cont ->
            val respFuture = mc().removeObject(
                RemoveObjectArgs.builder().bucket(bucket).`object`(name).build()
            )
            respFuture.whenComplete { _, e ->
                when (e) {
                    null -> cont.resume(Unit)
                    else -> cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * The bucket is listed first, so objects added after the listing are kept. The results are
     * lazy and iterating them is what runs the deletion; failures are only logged per object,
     * never thrown.
     */
    fun removeAll() {
        val resp = mc().removeObjects(
            RemoveObjectsArgs.builder()
                .bucket(bucket)
                .objects(listObjects().map { DeleteObject(it.name) }).build()
        )
        resp.forEach { res ->
            val rr = res.get()
            rr?.apply { Log.e(TAG, "Error deleting ${rr.objectName()}: ${rr.message()}") }
        }
    }

    override suspend fun put(
        stream: InputStream,
        name: String,
        contentType: String,
        size: Long,
    ): Flow<Progress> {
        return channelFlow {
            // The tracker is given the total byte count, so its reports can be measured against
            // size.
            val tracker = ProgressTracker(size)
            // Forward upload progress reported by the tracker into the returned flow
            launch { tracker.observe().collect { send(it) } }
            // suspendCoroutine is not cancellable, so cancelling the flow does not abort an upload
            // already started.
            suspendCoroutine<Unit> { cont ->
                val respFuture = mc(tracker).putObject(
                    PutObjectArgs.builder().bucket(bucket)
                        .`object`(name).contentType(contentType).stream(
                            stream, size, -1
                        ).build()
                )
                respFuture.whenComplete { _, e ->
                    stream.close()
                    when (e) {
                        null -> cont.resume(Unit)
                        else -> cont.resumeWithException(e)
                    }
                }
            }
        }
    }

    companion object {
        private val TAG = MinioRepository::class.simpleName
        fun client(progressTracker: ProgressTracker?): OkHttpClient {
            // The same five-minute limit applies to connecting, writing and reading.
            val ms = TimeUnit.MINUTES.toMillis(5)
            val client =
                OkHttpClient().newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS)
                    .writeTimeout(ms, TimeUnit.MILLISECONDS)
                    .readTimeout(ms, TimeUnit.MILLISECONDS)
                    .protocols(
                        listOf(Protocol.HTTP_1_1)
                    )
            // Without a tracker no interceptor is added, so plain calls report no progress.
            progressTracker?.let { client.addInterceptor(ProgressInterceptor(it)) }
            return client.build()
        }
    }
}
