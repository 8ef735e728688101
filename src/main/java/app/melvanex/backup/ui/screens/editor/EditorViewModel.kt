package app.melvanex.backup.ui.screens.editor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.melvanex.backup.data.media.ResolverBasedRepository
import app.melvanex.backup.data.remote.Remote
import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.data.s3.MinioRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds a remote when remoteId is null, else edits the stored remote with that uid.
 */
class EditorViewModel(application: Application, private val remoteDao: RemoteDao, private val remoteId: Int?) :
    AndroidViewModel(application) {

    data class UiState(val title: String = "", val error: String = "", val galleries: List<String> = listOf())

    private val mutableState = MutableStateFlow(UiState(title = if (remoteId == null) "Add Remote" else "Edit Remote"))
    val state: StateFlow<UiState> = mutableState

    val name = Field()
    val url = Field()
    val key = Field()
    val secret = Field()
    val bucket = Field()
    val folder = Field()

    init {
        viewModelScope.launch {
            remoteId?.let { remoteDao.getById(it).first() }?.let {
                name.update(it.name)
                url.update(it.url)
                key.update(it.key)
                secret.update(it.secret)
                bucket.update(it.bucket)
                folder.update(it.folder)
            }
            val galleries = withContext(Dispatchers.IO) {
                ResolverBasedRepository(application.contentResolver).getBuckets().keys.sorted()
            }
            mutableState.update { it.copy(galleries = galleries) }
        }
    }

    fun clearError() = mutableState.update { it.copy(error = "") }

    /**
     * Stores the remote and calls back only when every field is filled and the bucket exists.
     */
    suspend fun save(back: () -> Unit) {
        if (!listOf(name, url, key, secret, bucket, folder).map { it.check() }.all { it }) return
        val error = try {
            if (MinioRepository(url.value, key.value, secret.value, bucket.value).verify()) null
            else "Bucket ${bucket.value} does not exist"
        } catch (e: Exception) {
            "Could not check the bucket: ${e.message}"
        }
        if (error != null) {
            mutableState.update { it.copy(error = error) }
            return
        }
        val remote = Remote(remoteId ?: 0, name.value, url.value, key.value, secret.value, bucket.value, folder.value)
        if (remoteId == null) remoteDao.insert(listOf(remote)) else remoteDao.update(remote)
        back()
    }
}
