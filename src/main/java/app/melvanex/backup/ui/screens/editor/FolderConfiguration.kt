/*
 * Shows a card with a read-only dropdown for choosing which gallery to back up. The displayed
 * choice is collected from the field's state, and the options come from the editor's UI state
 * `galleries`. Picking an option hands the name to `folder.update` and closes the menu, so the new
 * text appears only once the field's state emits it. Focus changes on the text field are forwarded
 * to `folder.focus`.
 */
package app.melvanex.backup.ui.screens.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Photo
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp

import app.melvanex.backup.ui.theme.containerBackground

@Composable
fun FolderConfiguration(state: State<EditorViewModel.UiState>, folder: Field) {
    val colors = CardDefaults.cardColors(containerColor = containerBackground())
    Card(modifier = Modifier.fillMaxWidth(), colors = colors) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
            Icon(imageVector = Icons.Outlined.Photo, contentDescription = "Media", modifier = Modifier.padding(top = 8.dp, end = 8.dp))
        }
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The open/closed flag is local to this composition and starts closed again whenever
            // the card leaves and re-enters composition.
            var galleryExpanded by remember { mutableStateOf(false) }
            val galleryName by folder.state.collectAsState()
            // The callback flips the current flag instead of using the value it is given, so each
            // tap on the anchor toggles the menu.
            ExposedDropdownMenuBox(expanded = galleryExpanded, onExpandedChange = { galleryExpanded = !galleryExpanded }) {
                // The field is read-only with a no-op `onValueChange`, so typing cannot change it;
                // `menuAnchor` ties the menu's position and tap handling to this field.
                OutlinedTextField(
                    value = galleryName.value,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth()
                        .onFocusChanged { folder.focus(it) },
                    label = { Text("Files to backup") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = galleryExpanded) },
                )
                ExposedDropdownMenu(expanded = galleryExpanded, onDismissRequest = { galleryExpanded = false }) {
                    // Reading `state.value` here rebuilds the options when the galleries list
                    // changes; an empty list opens a menu with no items.
                    state.value.galleries.forEach {
                        // Each item shows the gallery name, and clicking it passes that same
                        // string to `folder.update` before collapsing the menu.
                        DropdownMenuItem(
                            text = { Text(it) },
                            onClick = {
                                folder.update(it)
                                galleryExpanded = false
                            },
                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        )
                    }
                }
            }
        }
    }
}
