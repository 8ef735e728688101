package app.melvanex.backup.data.s3

import io.minio.GetObjectResponse
import kotlinx.coroutines.flow.Flow
import java.io.InputStream

/**
 * One bucket on an S3 server.
 */
interface S3Repository {
    suspend fun verify(): Boolean
    fun listObjects(): List<S3Object>
    suspend fun createBucket(bucket: String)
    suspend fun get(name: String): GetObjectResponse
    suspend fun remove(name: String)

    /**
     * Uploads size bytes of inputStream as name; the flow ends when the upload does.
     */
    suspend fun put(inputStream: InputStream, name: String, contentType: String, size: Long): Flow<Progress>
}
