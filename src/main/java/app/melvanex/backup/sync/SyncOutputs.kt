/*
 * Keys for values the sync reports back: running upload progress, the size of the pending diff,
 * and an error message.
 */
package app.melvanex.backup.sync

object SyncOutputs {
    const val PROGRESS_PERCENTAGE = "progress_percentage"
    const val PROGRESS_BYTES = "progress_bytes"
    const val PROGRESS_BYTES_PER_SEC = "progress_bytes_per_sec"
    const val PROGRESS_COUNT = "progress_count"
    const val DIFF_COUNT = "diff_count"
    const val DIFF_BYTES = "diff_bytes"

    const val ERROR = "error"
}
