/*
 * Running upload totals, where percentage is a 0–1 fraction of the diff size and EMPTY seeds the
 * fold.
 */
package app.melvanex.backup.sync

data class SyncProgress(val readBytes: Long, val uploadedFiles: Int, val percentage: Float, val bytesPerSecond: Long?) {
    companion object {
        val EMPTY = SyncProgress(
            readBytes = 0, uploadedFiles = 0, percentage = 0.0f, bytesPerSecond = null,
        )
    }
}
