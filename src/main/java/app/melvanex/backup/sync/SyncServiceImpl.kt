/*
 * Compares the S3 listing with local media and uploads whatever is missing, reporting progress as
 * a flow. The Diff that diff returns feeds sync, and its total size is the base of the percentage.
 * Files upload one after another, and the progress items from each put are folded into running
 * totals.
 */
package app.melvanex.backup.sync

import android.util.Log
import app.melvanex.backup.data.media.MediaRepository
import app.melvanex.backup.data.s3.S3Repository
import io.minio.errors.ErrorResponseException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold

class SyncServiceImpl(private val s3Repository: S3Repository, val mediaRepository: MediaRepository) :
    SyncService {

    companion object {
        val TAG = SyncServiceImpl::class.simpleName
    }

    /**
     * Files are matched by name alone, so a remote object with the same name counts as backed up
     * whatever its size.
     */
    override fun diff(buckets: Set<String>): Diff {
        return try {
            val remotes = s3Repository.listObjects()
            val localMedia = mediaRepository.getMedia(buckets)
            // Local media whose name has no remote counterpart
            val diff = localMedia.filter { local -> remotes.none { it.name == local.name } }
            Diff(
                remotes = remotes,
                locals = localMedia,
                diff = diff,
                size = diff.sumOf { it.size }
            )
        } catch (e: Exception) {
            // MinIO errors add the HTTP status and the S3 error code to the message.
            val message = when (e) {
                is ErrorResponseException -> "status: ${e.response().code}, message: ${e.response().message}, errorCode: ${e.errorResponse().code()}"
                else -> e.message
            }
            Log.e(TAG, "Failed to create diff: $message")
            throw Exception("Failed to create diff: $message", e)
        }
    }

    /**
     * Debounce is in milliseconds: 0 emits every fold result, while larger values keep only the
     * latest result after a quiet gap.
     */
    override fun sync(diff: Diff, debounce: Long): Flow<SyncProgress> {
        // Incremented once a file's stream opens, before its upload begins, so uploadedFiles
        // counts started files.
        var count = 0
        return diff.diff.asFlow()
            .map { it to mediaRepository.getStream(it.path) }
            .onEach { count++ }
            .flatMapConcat { (media, inputStream) ->
                s3Repository.put(
                    name = media.name,
                    contentType = media.contentType,
                    size = media.size,
                    inputStream = inputStream
                )
            }.runningFold(SyncProgress.EMPTY) { total, p ->
                val readBytes = total.readBytes + p.readBytes
                // Example: reading 250 of 1000 diff bytes gives a percentage of 0.25.
                SyncProgress(
                    readBytes = readBytes,
                    uploadedFiles = count,
                    percentage = readBytes.toFloat() / diff.size,
                    bytesPerSecond = p.bytesPerSec
                )
            }.debounce(debounce)
    }
}
