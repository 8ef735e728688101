/*
 * Keys for the sync's inputs: S3 connection settings and device folder.
 */
package app.melvanex.backup.sync

object SyncInputs {
    const val S3_URL = "url"
    const val S3_KEY = "key"
    const val S3_SECRET = "secret"
    const val S3_BUCKET = "bucket"
    const val DEVICE_FOLDER = "folder"
}
