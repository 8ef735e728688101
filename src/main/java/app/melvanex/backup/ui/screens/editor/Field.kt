package app.melvanex.backup.ui.screens.editor

import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * One required input of the editor: its text and the error shown under it.
 */
class Field {
    data class State(val value: String = "", val error: String? = null)

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState
    val value: String get() = state.value.value

    private var focused = false

    /**
     * An edit clears the error until the field is checked again.
     */
    fun update(value: String) {
        mutableState.value = State(value)
    }

    /**
     * Compose also reports the unfocused state before any focus, so only leaving the field checks it.
     */
    fun focus(focusState: FocusState) {
        if (focusState.isFocused) focused = true
        else if (focused) check()
    }

    fun check(): Boolean {
        val error = if (value.isBlank()) "This field is required" else null
        mutableState.update { it.copy(error = error) }
        return error == null
    }
}
