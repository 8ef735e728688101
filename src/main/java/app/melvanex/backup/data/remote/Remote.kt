package app.melvanex.backup.data.remote

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An S3 bucket and the device folder (MediaStore bucket) that is backed up to it.
 */
@Entity
data class Remote(
    @PrimaryKey(autoGenerate = true) val uid: Int = 0,
    val name: String,
    val url: String,
    val key: String,
    val secret: String,
    val bucket: String,
    val folder: String,
)
