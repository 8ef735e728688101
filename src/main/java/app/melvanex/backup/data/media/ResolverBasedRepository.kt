/*
 * Implements the media repository on top of ContentResolver queries against MediaStore's external
 * volume. getPhotos and getVideos each run one query limited to the given bucket display names,
 * newest taken first. Each row becomes a MediaObject named "bucket/file" with a content URI built
 * from the row id, and getMedia joins the two lists. getBuckets counts rows per bucket across both
 * collections with no filter, and getStream opens the URIs that the lists produce. Only image URIs
 * are marked as requiring the original file.
 */
package app.melvanex.backup.data.media

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import java.io.InputStream

/**
 * The class keeps no state besides the resolver, so every call runs fresh queries.
 */
class ResolverBasedRepository(private val contentResolver: ContentResolver): MediaRepository {

    companion object {
        private val TAG = ResolverBasedRepository::class.simpleName
    }

    override fun getPhotos(buckets: Set<String>): List<MediaObject> {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        val imagesQueryUri: Uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)

        Log.d(TAG, "Content URI path: ${imagesQueryUri.path ?: "null"}")

        val listImages: MutableList<MediaObject> = mutableListOf()

        // One placeholder per bucket, the names are passed as selection arguments
        val bucketsString = buckets.joinToString(",") { "?" }
        // Example: buckets {"Camera", "Screenshots"} give "bucket_display_name IN (?,?)" with both
        // names bound as arguments, so quotes or commas in a name stay data rather than SQL.
        val selectionClause = "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} IN (${bucketsString})"

        // A null cursor skips the block and yields an empty list; use closes the cursor even if
        // mapping throws.
        contentResolver.query(
            imagesQueryUri,
            projection,
            selectionClause,
            buckets.toTypedArray(),
            MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )?.use { cursor ->
            val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from
            // the projection.
            val displayNameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val mimeTypeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val bucketNameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            Log.d(TAG, "Number of images: ${cursor.count}")
            while (cursor.moveToNext()) {
                val name = cursor.getString(displayNameColumn)
                val mimeType = cursor.getString(mimeTypeColumn)
                val size: Long = cursor.getLong(sizeColumn)
                val bucketName: String? = cursor.getString(bucketNameColumn)

                val id = cursor.getLong(idColumn)
                var contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id)
                // Requiring the original keeps location metadata that the provider would otherwise
                // redact; opening such a URI needs the media location permission.
                val uri: Uri = MediaStore.setRequireOriginal(contentUri)

                // Example: bucket "Camera" and name "IMG_1.jpg" give "Camera/IMG_1.jpg"; a null or
                // empty bucket leaves the bare file name.
                val objectName = if (!bucketName.isNullOrEmpty()) {
                    "${bucketName}/${name}"
                } else {
                    name
                }

                val mediaObject = MediaObject(objectName, size, mimeType, uri)
                listImages.add(mediaObject)
            }
        }

        // toList returns a read-only copy, so callers cannot change the working list.
        return listImages.toList()
    }

    /**
     * Mirrors getPhotos for the video collection, except that the URI is not wrapped with
     * setRequireOriginal.
     */
    override fun getVideos(buckets: Set<String>): List<MediaObject> {

        val listVideo: MutableList<MediaObject> = mutableListOf()

        val collection: Uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        // One placeholder per bucket, the names are passed as selection arguments
        val bucketsString = buckets.joinToString(",") { "?" }
        // The Images constant names the same bucket column that the Video constant reads below.
        val selectionClause = "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} IN (${bucketsString})"

        contentResolver.query(
            collection,
            projection,
            selectionClause,
            buckets.toTypedArray(),
            MediaStore.Video.Media.DATE_TAKEN + " DESC"
        )?.use { cursor ->

            val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val displayNameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val mimeTypeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
            val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val bucketNameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)

            Log.d(TAG, "Number of videos: ${cursor.count}")

            while (cursor.moveToNext()) {

                val id = cursor.getLong(idColumn)
                val name = cursor.getString(displayNameColumn)
                val mimeType = cursor.getString(mimeTypeColumn)
                val size: Long = cursor.getLong(sizeColumn)
                val bucketName: String? = cursor.getString(bucketNameColumn)

                val uri: Uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)

                val objectName = if (!bucketName.isNullOrEmpty()) {
                    "${bucketName}/${name}"
                } else {
                    name
                }

                val mediaObject = MediaObject(objectName, size, mimeType, uri)

                listVideo.add(mediaObject)
            }

        }

        return listVideo.toList()
    }

    /**
     * Images come first, then videos, and each group is sorted by its own date-taken order, so the
     * joined list is not sorted by date overall.
     */
    override fun getMedia(buckets: Set<String>): List<MediaObject> {
        val images: List<MediaObject> = getPhotos(buckets)
        val videos: List<MediaObject> = getVideos(buckets)

        return listOf(images, videos).flatten()
    }

    override fun getStream(uri: Uri): InputStream  {
        // openInputStream can return null, which is turned into an exception here; the caller owns
        // the stream and must close it.
        return contentResolver.openInputStream(uri) ?: throw Exception("Could not open stream for $uri.")
    }

    /**
     * The values are Int row counts, exposed through the wider Number type.
     */
    override fun getBuckets(): Map<String, Number> {
        val buckets: MutableMap<String, Int> = mutableMapOf()

        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        val videoUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val imageUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)

        // Counts rows per bucket name across both queries. The first sighting stores 1, and each
        // later one adds 1. Rows with no bucket name, e.g. files at the storage root, are skipped.
        fun collect(cursor: Cursor) {
            // The Video constant names the same column as the Images one in the projection, so one
            // helper reads both cursors.
            val bucketNameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val bucketName: String = cursor.getString(bucketNameColumn) ?: continue
                buckets.compute(bucketName) { _, value -> value?.plus(1) ?: 1 }
            }
        }

        // Example: two videos and three images in "Camera" leave "Camera" mapped to 5 after both
        // queries; a null cursor adds nothing.
        contentResolver.query(
            videoUri, projection, null, null, null
        )?.use { cursor -> collect(cursor) }

        contentResolver.query(
            imageUri, projection, null, null, null
        )?.use { cursor -> collect(cursor) }

        for (entry in buckets) {
            Log.d(TAG, "Bucket: ${entry.key} count: ${entry.value}")
        }

        // The map itself is returned, typed as a read-only Map.
        return buckets
    }
}
