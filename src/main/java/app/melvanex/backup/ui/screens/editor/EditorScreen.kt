/*
 * Renders a form for editing a stored entry made of six editable fields (name, url, key, secret,
 * bucket, folder), with back and save buttons in the top bar. EditorScreen gets an EditorViewModel
 * from a factory and hands its state flow, its fields and its callbacks to the stateless
 * EditorCompose. Pressing save starts model.save in the view model's coroutine scope and passes
 * back along with it. Any non-empty error in the UI state appears as an indefinite snackbar, and
 * dismissing it calls clearError. EditPreview draws the same layout with default state and no-op
 * callbacks.
 */
package app.melvanex.backup.ui.screens.editor

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.ui.theme.ZimzyncTheme

import kotlinx.coroutines.launch

/**
 * The factory runs only when no EditorViewModel is stored yet for the current owner, so later
 * calls with a different remoteDao or remoteId reuse the existing model instead of building a new
 * one.
 */
@Composable
fun EditorScreen(application: Application,
                 remoteDao: RemoteDao,
                 remoteId: Int?,
                 model: EditorViewModel = viewModel(factory = viewModelFactory {
                     initializer {
                         EditorViewModel(application, remoteDao, remoteId)
                     }
                 }),
                 back: () -> Unit) {
    EditorCompose(state = model.state.collectAsState(),
                  snackbarState = remember { SnackbarHostState() },
                  name = model.name,
                  url = model.url,
                  key = model.key,
                  secret = model.secret,
                  bucket = model.bucket,
                  folder = model.folder,
                  clearError = model::clearError,
                  save = {model.viewModelScope.launch {
                      // Launching in viewModelScope ties the save to the view model's lifetime
                      // rather than to this composition, so recomposing the screen does not cancel
                      // a save that is in progress.
                      model.save(back)
                  }},
                  back = back)
}

@Composable
private fun EditorCompose(state: State<EditorViewModel.UiState>,
                          snackbarState: SnackbarHostState,
                          name: Field,
                          url: Field,
                          key: Field,
                          secret: Field,
                          bucket: Field,
                          folder: Field,
                          clearError: () -> Unit,
                          save: () -> Unit,
                          back: () -> Unit) {
    // The snackbar effect exists only while the error is non-empty; once the error is cleared the
    // block leaves composition and its effect is cancelled, so a later error starts a fresh
    // effect.
    if (state.value.error.isNotEmpty()) {
        // The key is the remembered host state, which stays the same object, so a change in the
        // error text alone does not restart this effect.
        LaunchedEffect(snackbarState) {
            when(snackbarState.showSnackbar(state.value.error,
                                            withDismissAction = true,
                                            duration = SnackbarDuration.Indefinite)) {
                // Both outcomes clear the error, which empties state.value.error and lets the if
                // above drop the effect on the next recomposition.
                SnackbarResult.Dismissed -> clearError()
                SnackbarResult.ActionPerformed -> clearError()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(state.value.title,
                         overflow = TextOverflow.Ellipsis,
                         maxLines = 1)
                },
                navigationIcon = {
                    IconButton(onClick = { back() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { save() }) {
                        Icon(Icons.Filled.Check, contentDescription = "Save")
                    }
                })
        },
        snackbarHost = { SnackbarHost(snackbarState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(16.dp)
                .padding(top = innerPadding.calculateTopPadding(),
                         bottom = innerPadding.calculateBottomPadding())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The fields are passed in the order they appear on screen, and FolderConfiguration
            // also receives the UI state.
            BucketConfiguration(name,url,key,secret,bucket)
            FolderConfiguration(state,folder)
        }
    }
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
fun EditPreview() {
    ZimzyncTheme {
        // The preview uses a plain mutableStateOf holding a default UiState in place of a
        // collected flow, so it renders without a view model or a DAO.
        EditorCompose(state = remember { mutableStateOf(EditorViewModel.UiState()) },
                      snackbarState = remember { SnackbarHostState() },
                      name = Field(),
                      url = Field(),
                      key = Field(),
                      secret = Field(),
                      bucket = Field(),
                      folder = Field(),
                      clearError = {},
                      save = {},
                      back = {})
    }
}
