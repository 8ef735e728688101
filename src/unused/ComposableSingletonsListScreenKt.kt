/*
 * Holds fixed composable lambdas for the list screen: icons for the back, copy, delete and add
 * actions, a one-line title, and a preview that renders ListCompose with sample data. Each lambda
 * is a val created once, so every caller shares the same instance.
 */
package app.melvanex.backup.ui.screens.list

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CopyAll
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow

object `ComposableSingletons$ListScreenKt` {
    internal val lambda_1: @Composable () -> Unit = {
        androidx.compose.material3.Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Go Back")
    }
    internal val lambda_2: @Composable () -> Unit = {
        androidx.compose.material3.Icon(imageVector = Icons.Filled.CopyAll, contentDescription = "Copy Selected Remotes")
    }
    internal val lambda_3: @Composable () -> Unit = {
        androidx.compose.material3.Icon(imageVector = Icons.Filled.Delete, contentDescription = "Copy Selected Remotes")
    }
    /**
     * The title is cut to one line, with an ellipsis when it is too wide.
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text(text = "Melvanex", overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
    internal val lambda_5: @Composable () -> Unit = {
        androidx.compose.material3.Icon(imageVector = Icons.Filled.Add, contentDescription = "Add Remote")
    }
    /**
     * The snackbar state and its text are remembered across recompositions, and the text starts as
     * null.
     */
    internal val lambda_6: @Composable () -> Unit = {
        val remoteViews = generateSequence(0) {
            (it + 1)
        }.take(10).map{
            // The sequence from 0, counting up by one and cut to ten items, gives indices 0 to 9;
            // index 3, for example, becomes a RemoteView with "test 3" and a URL ending in "/3".
            RemoteView(
                it,
                "test ${it}",
                "https://blob.example/${it}"
            )
        }.toList()
        val snackbarHostState = remember { SnackbarHostState() }
        val snackbarText = remember{ mutableStateOf<String?>(null) }

        // Preview content with no-op callbacks
        ListCompose(
            remoteViews,
            snackbarHostState,
            snackbarText.value,
            {},
            { _ -> },
            {},
            { _ -> },
            {},
            {},
            {},
            0,
        )
    }
}
