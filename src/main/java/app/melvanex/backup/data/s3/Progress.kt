package app.melvanex.backup.data.s3

/**
 * readBytes counts the bytes sent since the previous Progress of the same upload; bytesPerSec is
 * the upload's average rate so far.
 */
data class Progress(val readBytes: Long, val bytesPerSec: Long)
