package app.melvanex.backup.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.melvanex.backup.data.media.ResolverBasedRepository
import app.melvanex.backup.data.s3.MinioRepository

/**
 * Uploads what the remote's bucket lacks of its device folder, reporting the diff and then the
 * upload's progress; the last progress is also the output, and a failure's message is ERROR.
 */
class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = try {
        val s3 = MinioRepository(
            inputData.getString(SyncInputs.S3_URL)!!,
            inputData.getString(SyncInputs.S3_KEY)!!,
            inputData.getString(SyncInputs.S3_SECRET)!!,
            inputData.getString(SyncInputs.S3_BUCKET)!!,
        )
        val service = SyncServiceImpl(s3, ResolverBasedRepository(applicationContext.contentResolver))
        val diff = service.diff(setOf(inputData.getString(SyncInputs.DEVICE_FOLDER)!!))
        val diffData = workDataOf(SyncOutputs.DIFF_COUNT to diff.diff.size, SyncOutputs.DIFF_BYTES to diff.size)
        setProgress(diffData)
        var last = diffData
        service.sync(diff).collect {
            last = Data.Builder().putAll(diffData)
                .putFloat(SyncOutputs.PROGRESS_PERCENTAGE, it.percentage)
                .putLong(SyncOutputs.PROGRESS_BYTES, it.readBytes)
                .putIfNotNull(SyncOutputs.PROGRESS_BYTES_PER_SEC, it.bytesPerSecond)
                .putInt(SyncOutputs.PROGRESS_COUNT, it.uploadedFiles)
                .build()
            setProgress(last)
        }
        Result.success(last)
    } catch (e: Exception) {
        Result.failure(workDataOf(SyncOutputs.ERROR to (e.message ?: e.toString())))
    }
}
