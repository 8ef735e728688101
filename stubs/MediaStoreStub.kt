/*
 * Stand-in for the device's MediaStore, which Robolectric lacks: a ContentProvider for the "media"
 * authority that serves the images and videos of a folder of real files (each subfolder is a
 * bucket; files at the root have none, as at a device's storage root) and opens their streams. Set root, then register it with
 * Robolectric.setupContentProvider(MediaStoreStub::class.java, "media").
 */
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.net.URLConnection

class MediaStoreStub : ContentProvider() {
    companion object {
        lateinit var root: File
    }

    /**
     * One row a file, so that the given selection, arguments and sort order run as SQL.
     */
    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE media (${MediaColumns._ID} INTEGER PRIMARY KEY, ${MediaColumns.DISPLAY_NAME} TEXT, " +
                "${MediaColumns.MIME_TYPE} TEXT, ${MediaColumns.DATE_MODIFIED} INTEGER, ${MediaColumns.DATE_TAKEN} INTEGER, " +
                "${MediaColumns.SIZE} INTEGER, ${MediaColumns.BUCKET_ID} INTEGER, ${MediaColumns.BUCKET_DISPLAY_NAME} TEXT, " +
                "kind TEXT, path TEXT)")
            for (file in root.walkTopDown().filter { it.isFile }.sorted()) {
                val mimeType = URLConnection.guessContentTypeFromName(file.name) ?: continue
                val bucket = file.parentFile!!
                insert("media", null, ContentValues().apply {
                    put(MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaColumns.MIME_TYPE, mimeType)
                    put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
                    put(MediaColumns.DATE_TAKEN, file.lastModified())
                    put(MediaColumns.SIZE, file.length())
                    put(MediaColumns.BUCKET_ID, bucket.path.hashCode())
                    put(MediaColumns.BUCKET_DISPLAY_NAME, bucket.name.takeIf { bucket != root })
                    put("kind", mimeType.substringBefore('/'))
                    put("path", file.path)
                })
            }
        }
    }

    override fun onCreate() = true

    /**
     * uri is content://media/<volume>/images/media or content://media/<volume>/video/media.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // The volume segment is ignored and every collection other than images is served as video,
        // whereas the real MediaStore keeps volumes apart and also serves audio and files.
        val kind = if (uri.pathSegments[1] == "images") "image" else "video"
        val where = "kind = ?" + (selection?.let { " AND ($it)" } ?: "")
        return db.query("media", projection, where, arrayOf(kind) + selectionArgs.orEmpty(), null, null, sortOrder)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = db.rawQuery("SELECT path FROM media WHERE ${MediaColumns._ID} = ?", arrayOf(ContentUris.parseId(uri).toString()))
            .use { if (it.moveToFirst()) it.getString(0) else throw java.io.FileNotFoundException("$uri") }
        // mode is ignored and files always open read-only; the real MediaStore also opens them for
        // writing.
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * getType gives null here, unlike the real MediaStore, which reports a type; inserts, deletes
     * and updates throw, where the real provider accepts them.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()
}
