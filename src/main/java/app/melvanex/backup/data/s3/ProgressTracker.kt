package app.melvanex.backup.data.s3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.update

/**
 * Counts the bytes of one upload of size bytes. A slow collector gets the bytes it missed summed
 * into its next Progress, and the flow ends once size bytes are counted.
 */
class ProgressTracker(private val size: Long) {
    private val start = System.nanoTime()
    private val sent = MutableStateFlow(0L)

    /**
     * Bytes written again by a retried request count no further than size.
     */
    fun add(bytes: Long) = sent.update { minOf(size, it + bytes) }

    fun observe(): Flow<Progress> {
        var last = 0L
        return sent.transformWhile { total ->
            if (total > last) {
                val nanos = maxOf(1, System.nanoTime() - start)
                emit(Progress(total - last, total * 1_000_000_000 / nanos))
                last = total
            }
            total < size
        }
    }
}
