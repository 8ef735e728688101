/*
 * Defines access to device media: lists photos, videos or both filtered by bucket names, opens a
 * URI as a stream, and counts items per bucket.
 */
package app.melvanex.backup.data.media

import android.net.Uri

import java.io.InputStream

interface MediaRepository {
    fun getMedia(buckets: Set<String>): List<MediaObject>
    fun getPhotos(buckets: Set<String>): List<MediaObject>
    fun getVideos(buckets: Set<String>): List<MediaObject>
    fun getStream(uri: Uri): InputStream
    fun getBuckets(): Map<String, Number>
}
