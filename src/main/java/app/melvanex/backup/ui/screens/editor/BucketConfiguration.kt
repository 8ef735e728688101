/*
 * Renders a card of five text fields for a storage target: a display name, an endpoint URL, a key
 * ID, a secret access key and a bucket name, each backed by a Field the caller passes in. Each
 * field reads its current text and error from the Field's state, sends every edit to update and
 * every focus change to focus. The stored value and its validation therefore live with the caller,
 * and this composable only mirrors them. The only state kept here is whether the secret is shown
 * in plain text.
 */
package app.melvanex.backup.ui.screens.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.melvanex.backup.R
import app.melvanex.backup.ui.theme.containerBackground

/**
 * Holds no copy of the entered text: each text field shows whatever the matching Field's state
 * holds, so an edit appears on screen only once update has changed that state.
 */
@Composable
fun BucketConfiguration(
    name: Field,
    url: Field,
    key: Field,
    secret: Field,
    bucket: Field,
) {
    // Starts false, meaning the secret is masked. Because it is remembered only while this
    // composable stays in the composition, the secret goes back to masked whenever the composable
    // leaves and later re-enters it.
    var passwordVisible by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = containerBackground())
    ) {
        // Card content stacks its children vertically, so this full-width Box forms its own row
        // above the Column. The Box only pins the icon to the top-right corner.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopEnd
        ) {
            Icon(
                imageVector = Icons.Outlined.CloudUpload,
                contentDescription = "Media",
                modifier = Modifier
                    .padding(top = 8.dp, end = 8.dp)
            )
        }
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // collectAsState with no initial value reads the current value of each state flow and
            // recomposes this Column whenever one of them emits a new value.
            val nameState = name.state.collectAsState()
            val urlState = url.state.collectAsState()
            val keyState = key.state.collectAsState()
            val secretState = secret.state.collectAsState()
            val bucketState = bucket.state.collectAsState()

            // The same pattern repeats for all five fields. supportingText and isError both depend
            // on the one error value, so a non-null error turns the outline to the error colour
            // and prints the message beneath it. A null error shows neither.
            OutlinedTextField(
                value = nameState.value.value,
                onValueChange = { name.update(it) },
                modifier = Modifier
                    .onFocusChanged { name.focus(it) }
                    .fillMaxWidth(),
                label = { Text(text = stringResource(id = R.string.backup_name)) },
                supportingText = {
                    nameState.value.error?.let {
                        // The error string is shown as given. An empty but non-null error still
                        // marks the field as in error, with blank supporting text.
                        Text(text = it)
                    }
                },
                isError = nameState.value.error != null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text
                )
            )
            // KeyboardType.Uri only changes the soft keyboard layout. It does not check the URL;
            // any checking is left to the Field.
            OutlinedTextField(
                value = urlState.value.value,
                onValueChange = { url.update(it) },
                modifier = Modifier
                    .onFocusChanged { url.focus(it) }
                    .fillMaxWidth(),
                label = { Text(text = stringResource(id = R.string.backup_environment_url)) },
                supportingText = {
                    urlState.value.error?.let {
                        Text(text = it)
                    }
                },
                isError = urlState.value.error != null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Uri
                )
            )
            // The key ID is shown in plain text with a normal text keyboard. Only the secret below
            // is masked.
            OutlinedTextField(
                value = keyState.value.value,
                onValueChange = { key.update(it) },
                modifier = Modifier
                    .onFocusChanged { key.focus(it) }
                    .fillMaxWidth(),
                label = { Text(text = stringResource(id = R.string.backup_key_id)) },
                supportingText = {
                    keyState.value.error?.let {
                        Text(text = it)
                    }
                },
                isError = keyState.value.error != null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text
                )
            )
            // The single passwordVisible flag chooses both the trailing icon and the visual
            // transformation, so the two always agree. Masking is visual only: update still
            // receives the plain characters.
            OutlinedTextField(
                value = secretState.value.value,
                onValueChange = { secret.update(it) },
                modifier = Modifier
                    .onFocusChanged { secret.focus(it) }
                    .fillMaxWidth(),
                label = { Text(text = stringResource(id = R.string.backup_access_key)) },
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The icon shows the action a tap will take. It shows VisibilityOff while
                        // the secret is visible and Visibility while it is masked.
                        Icon(
                            imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription =
                            if (passwordVisible) "Hide password"
                            else "Show password"
                        )
                    }
                },
                supportingText = {
                    secretState.value.error?.let {
                        Text(text = it)
                    }
                },
                isError = secretState.value.error != null,
                visualTransformation = if(passwordVisible) VisualTransformation.None
                else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                )
            )
            // Works like the name field: a plain text keyboard, with the value and error taken
            // from the bucket Field's state.
            OutlinedTextField(
                value = bucketState.value.value,
                onValueChange = { bucket.update(it) },
                modifier = Modifier
                    .onFocusChanged { bucket.focus(it) }
                    .fillMaxWidth(),
                label = { Text(text = stringResource(id = R.string.backup_bucket_name)) },
                supportingText = {
                    bucketState.value.error?.let {
                        Text(text = it)
                    }
                },
                isError = bucketState.value.error != null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text
                )
            )
        }
    }
}
