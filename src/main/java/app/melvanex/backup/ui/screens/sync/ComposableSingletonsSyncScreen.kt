/*
 * Defines top-level composable lambdas for the sync screen's icons and button labels, created once
 * and passed as fixed content slots.
 */
package app.melvanex.backup.ui.screens.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The second argument is the content description that accessibility services announce.
 */
internal val goBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Go Back")
}

internal val editRemoteIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Edit, "Edit Remote")
}

/**
 * The RowScope receiver matches the content slot type of Material 3 buttons.
 */
internal val uploadButtonText: @Composable RowScope.() -> Unit = {
    Text("Upload")
}

internal val calculateButtonText: @Composable RowScope.() -> Unit = {
    Text("Calculate")
}
