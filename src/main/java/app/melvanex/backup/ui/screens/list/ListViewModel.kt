package app.melvanex.backup.ui.screens.list

import androidx.lifecycle.ViewModel
import app.melvanex.backup.data.remote.RemoteDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

class ListViewModel(private val remoteDao: RemoteDao) : ViewModel() {
    private val selected = MutableStateFlow(setOf<Int>())
    private val notification = MutableStateFlow<String?>(null)

    val notificationState: StateFlow<String?> = notification

    /**
     * Emits again on every change of the stored remotes or of the selection.
     */
    val remotesState: Flow<List<RemoteView>> = remoteDao.getAll().combine(selected) { remotes, uids ->
        remotes.map { RemoteView(it.uid, it.name, it.url, it.uid in uids) }
    }

    fun numSelected() = selected.value.size

    /**
     * Toggles the remote's selection.
     */
    fun select(uid: Int) = selected.update { if (uid in it) it - uid else it + uid }

    fun resetSelect() {
        selected.value = emptySet()
    }

    fun clearMessage() {
        notification.value = null
    }

    suspend fun copy() {
        val remotes = remoteDao.getByIds(selected.value.toList())
        remoteDao.insert(remotes.map { it.copy(uid = 0) })
        resetSelect()
        notification.value = "Copied ${remotes.size} remote(s)"
    }

    suspend fun delete() {
        val uids = selected.value.toList()
        remoteDao.deleteByIds(uids)
        resetSelect()
        notification.value = "Deleted ${uids.size} remote(s)"
    }
}
