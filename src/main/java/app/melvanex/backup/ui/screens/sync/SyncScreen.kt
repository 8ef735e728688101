package app.melvanex.backup.ui.screens.sync

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.ui.theme.containerBackground
import kotlinx.coroutines.launch

@Composable
fun SyncScreen(
    application: Application,
    remoteDao: RemoteDao,
    remoteId: Int,
    viewModel: SyncViewModel = viewModel(factory = viewModelFactory {
        initializer { SyncViewModel(application, remoteDao, remoteId) }
    }),
    back: () -> Unit,
    edit: (uid: Int) -> Unit,
) {
    val remote by viewModel.remote.collectAsState(null)
    val state by viewModel.state.collectAsState()
    val snackbarState = remember { SnackbarHostState() }

    if (state.error.isNotEmpty()) {
        // Shown until dismissed; clearing the error lets the next one show again.
        LaunchedEffect(snackbarState) {
            snackbarState.showSnackbar(state.error, withDismissAction = true, duration = SnackbarDuration.Indefinite)
            runClearError(viewModel)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(remote?.name ?: "", overflow = TextOverflow.Ellipsis, maxLines = 1) },
                navigationIcon = { IconButton(onClick = back, content = goBackIcon) },
                actions = { IconButton(onClick = { edit(remoteId) }, content = editRemoteIcon) },
            )
        },
        snackbarHost = { SnackbarHost(snackbarState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(16.dp)
                .padding(top = innerPadding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = containerBackground())) {
                Column(Modifier.padding(16.dp)) {
                    Text(remote?.url ?: "")
                    Text("Bucket: ${remote?.bucket ?: ""}")
                    Text("Folder: ${remote?.folder ?: ""}")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = { viewModel.viewModelScope.launch { runCreateDiff(viewModel) } },
                    enabled = !state.running,
                    content = calculateButtonText,
                )
                Button(onClick = { viewModel.upload() }, enabled = !state.running, content = uploadButtonText)
            }
            state.diffCount?.let { Text("To upload: $it files, ${state.diffBytes} bytes") }
            state.percentage?.let {
                LinearProgressIndicator(progress = { it }, modifier = Modifier.fillMaxWidth())
                Text("Uploaded: ${(it * 100).toInt()}%, ${state.bytes} bytes, ${state.files} files")
                state.bytesPerSec?.let { speed -> Text("Speed: $speed bytes/s") }
            }
        }
    }
}
