/*
 * Forwards a suspend call straight to the view model's clearError.
 */
package app.melvanex.backup.ui.screens.sync

internal suspend fun runClearError(viewModel: SyncViewModel) {
    viewModel.clearError()
}
