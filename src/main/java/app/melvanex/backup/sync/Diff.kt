/*
 * Holds the result of comparing remote objects with local media: the files still to upload and
 * their total bytes.
 */
package app.melvanex.backup.sync

import app.melvanex.backup.data.media.MediaObject
import app.melvanex.backup.data.s3.S3Object

data class Diff(val remotes: List<S3Object>, val locals: List<MediaObject>, val diff: List<MediaObject>, val size: Long) {
    companion object {
        val EMPTY = Diff(emptyList(), emptyList(), emptyList(), 0)
    }
}
