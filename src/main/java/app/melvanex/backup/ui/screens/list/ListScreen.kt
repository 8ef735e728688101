/*
 * Shows the list of backup remotes, with taps to start a sync and long presses to pick remotes for
 * copy or delete. ListScreen builds a ListViewModel from the given RemoteDao, collects its state
 * and passes plain values and callbacks to ListCompose, which only draws what it is given. When
 * any remote is selected, the top bar switches to a selection bar, and a tap on a row picks that
 * row instead of syncing it. A notification string, when present, shows as a short snackbar and is
 * cleared once the snackbar ends.
 */
package app.melvanex.backup.ui.screens.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.melvanex.backup.R
import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.ui.theme.ZimzyncTheme
import app.melvanex.backup.ui.theme.containerBackground
import kotlinx.coroutines.launch

/**
 * Builds the stateful entry point. The remote list is collected with an empty list as its first
 * value, and numSelected is a plain call rather than a collected flow, so it is read again only
 * when this function recomposes.
 */
@Composable
fun ListScreen(
    remoteDao: RemoteDao,
    viewModel: ListViewModel = viewModel(
        factory = viewModelFactory {
            // viewModel() runs this initializer only when no ListViewModel is stored yet for the
            // current owner, so a later remoteDao argument does not replace the DAO of an existing
            // instance.
            initializer {
                ListViewModel(remoteDao)
            }
        }
    ),
    syncRemote: (uid: Int) -> Unit,
    addRemote: () -> Unit
) {
    // copy and delete are launched in viewModelScope rather than a composition scope, so they keep
    // running if this screen leaves composition mid-operation.
    ListCompose(
        remotes = viewModel.remotesState.collectAsState(listOf()).value,
        snackbarState = remember { SnackbarHostState() },
        notification = viewModel.notificationState.collectAsState().value,
        clearMessage = { viewModel.clearMessage() },
        syncRemote = syncRemote,
        addRemote = addRemote,
        select = { uid -> viewModel.select(uid) },
        back = { viewModel.resetSelect() },
        copy = { viewModel.viewModelScope.launch { viewModel.copy() } },
        delete = { viewModel.viewModelScope.launch { viewModel.delete() } },
        numSelected = viewModel.numSelected()
    )
}//fun

/**
 * Stateless, so it can be previewed with fixed data. All changes flow back out through the
 * callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
internal fun ListCompose(remotes: List<RemoteView>, snackbarState: SnackbarHostState, notification: String?, clearMessage: () -> Unit,
                syncRemote: (uid: Int) -> Unit, addRemote: () -> Unit,
                select: (uid: Int) -> Unit, back: () -> Unit, copy: () -> Unit, delete: () -> Unit, numSelected: Int,
){
    // The effect exists only while notification is non-null. Both snackbar results call
    // clearMessage, so the message is cleared whether the user dismisses it or it times out.
    notification?.also {
        LaunchedEffect(snackbarState) {
            when (snackbarState.showSnackbar(message = notification, duration = SnackbarDuration.Short)) {
                SnackbarResult.Dismissed -> clearMessage()
                SnackbarResult.ActionPerformed -> clearMessage()
            }
        }
    }
    
    // The top bar is chosen by numSelected. For example, 2 gives the title "2 selected" with back,
    // copy and delete buttons, while 0 gives the plain app title. The list below adds the
    // scaffold's top and bottom insets to its own 16dp padding.
    Scaffold(
        topBar = {
            if (numSelected>0) {
                TopAppBar(
                    title = {Text("$numSelected selected ", maxLines = 1, overflow = TextOverflow.Ellipsis)},
                    navigationIcon = {
                        IconButton(onClick = { back() }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
                                contentDescription = "back"
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = { copy() }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_content_copy_24),
                                contentDescription = "Copy"
                            )
                        }
                        IconButton(onClick = { delete() }) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_baseline_delete_24),
                                contentDescription = "Delete"
                            )
                        }
                    }
                )
        } else {
            TopAppBar(title = {Text("Melvanex Backup")})
        }},
        snackbarHost = {
            SnackbarHost(hostState = snackbarState)
        },
        floatingActionButtonPosition = FabPosition.End,
        floatingActionButton = { FloatingActionButton(
            onClick = { addRemote() },
            content = {
                Icon(painter = painterResource(id = R.drawable.ic_baseline_add_24),
                    contentDescription = stringResource(R.string.cd_add_remote))
            },
        )}
        ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(16.dp)
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding()
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ){
            // The rounded shape is clipped before the background is drawn, so the corners and
            // click ripple stay rounded. A selected remote also gets a 2dp border in the secondary
            // color. A long press always passes the uid to select. A short tap passes it to select
            // when numSelected is above 0, and to syncRemote when it is 0. The 16dp padding comes
            // after combinedClickable, so the padded area still responds to touch.
            items(remotes) { remote ->
                Box (modifier = Modifier
                    .clip(shape = RoundedCornerShape(12.dp))
                    .background(containerBackground())
                    .let { if (remote.selected) it.border(2.dp, MaterialTheme.colorScheme.secondary, RoundedCornerShape(12.dp)) else it }
                    .fillMaxWidth()
                    .combinedClickable (
                        onLongClick = { select(remote.uid) },
                        onClick = { if (numSelected>0) select(remote.uid) else syncRemote(remote.uid)},
                    )
                    .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Name and URL are stacked, with the URL in the weaker onSurfaceVariant
                        // color.
                        Text(remote.name, color = MaterialTheme.colorScheme.onSurface)
                        Text(remote.url, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }//column
                }//box
            }//for
        }//lazy column
    }//scaffold
}//composable

/**
 * Passes one selected and one unselected remote with numSelected 1, so the preview shows both the
 * border and the selection bar. All callbacks are no-ops and the notification is null.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    ZimzyncTheme {
        ListCompose(
            listOf(
                RemoteView(uid = 0,"name","url", selected = true),
                RemoteView(uid = 1,"name","url", selected = false)
            ), SnackbarHostState(),null, {}, {}, {}, {}, {}, {}, {}, 1
        )
    }
}
