package app.melvanex.backup.data.media

import android.net.Uri

/**
 * One media item: its object name, size in bytes, MIME type and content URI.
 */
data class MediaObject(
    var name: String,
    var size: Long,
    var contentType: String,
    val path: Uri
)
