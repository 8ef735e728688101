package app.melvanex.backup.ui.screens.sync

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.melvanex.backup.data.media.ResolverBasedRepository
import app.melvanex.backup.data.remote.Remote
import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.data.s3.MinioRepository
import app.melvanex.backup.sync.SyncInputs
import app.melvanex.backup.sync.SyncOutputs
import app.melvanex.backup.sync.SyncServiceImpl
import app.melvanex.backup.sync.SyncWorker
import app.melvanex.backup.sync.getNullable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncViewModel(application: Application, remoteDao: RemoteDao, remoteId: Int) : AndroidViewModel(application) {

    /**
     * The diff's files and bytes to upload, then the upload's progress; null until known.
     */
    data class UiState(
        val diffCount: Int? = null,
        val diffBytes: Long? = null,
        val percentage: Float? = null,
        val bytes: Long? = null,
        val bytesPerSec: Long? = null,
        val files: Int? = null,
        val running: Boolean = false,
        val error: String = "",
    )

    val remote: Flow<Remote?> = remoteDao.getById(remoteId)

    private val mutableState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = mutableState

    fun clearError() = mutableState.update { it.copy(error = "") }

    suspend fun createDiff() {
        val remote = remote.first() ?: return
        try {
            val diff = withContext(Dispatchers.IO) {
                SyncServiceImpl(
                    MinioRepository(remote.url, remote.key, remote.secret, remote.bucket),
                    ResolverBasedRepository(getApplication<Application>().contentResolver)
                ).diff(setOf(remote.folder))
            }
            mutableState.update { it.copy(diffCount = diff.diff.size, diffBytes = diff.size) }
        } catch (e: Exception) {
            mutableState.update { it.copy(error = e.message ?: e.toString()) }
        }
    }

    fun upload() {
        viewModelScope.launch {
            val remote = remote.first() ?: return@launch
            val request = OneTimeWorkRequestBuilder<SyncWorker>().setInputData(
                workDataOf(
                    SyncInputs.S3_URL to remote.url,
                    SyncInputs.S3_KEY to remote.key,
                    SyncInputs.S3_SECRET to remote.secret,
                    SyncInputs.S3_BUCKET to remote.bucket,
                    SyncInputs.DEVICE_FOLDER to remote.folder,
                )
            ).build()
            val workManager = WorkManager.getInstance(getApplication())
            workManager.enqueue(request)
            mutableState.update { it.copy(running = true) }
            workManager.getWorkInfoByIdFlow(request.id).collect { info ->
                // A finished work keeps no progress: its last values are in its output.
                val data = if (info == null || !info.state.isFinished) info?.progress else info.outputData
                mutableState.update {
                    it.copy(
                        diffCount = data?.getNullable<Int>(SyncOutputs.DIFF_COUNT) ?: it.diffCount,
                        diffBytes = data?.getNullable<Long>(SyncOutputs.DIFF_BYTES) ?: it.diffBytes,
                        percentage = data?.getNullable<Float>(SyncOutputs.PROGRESS_PERCENTAGE) ?: it.percentage,
                        bytes = data?.getNullable<Long>(SyncOutputs.PROGRESS_BYTES) ?: it.bytes,
                        bytesPerSec = data?.getNullable<Long>(SyncOutputs.PROGRESS_BYTES_PER_SEC) ?: it.bytesPerSec,
                        files = data?.getNullable<Int>(SyncOutputs.PROGRESS_COUNT) ?: it.files,
                        running = info?.state?.isFinished == false,
                        error = if (info?.state == WorkInfo.State.FAILED) {
                            data?.getString(SyncOutputs.ERROR) ?: "Upload failed"
                        } else it.error,
                    )
                }
            }
        }
    }
}
