/*
 * Contract for working out what to upload and streaming upload progress.
 */
package app.melvanex.backup.sync

import kotlinx.coroutines.flow.Flow

interface SyncService {
    fun diff(buckets: Set<String>): Diff

    fun sync(diff: Diff, debounce: Long = 0): Flow<SyncProgress>
}
