package app.melvanex.backup.data.s3

import java.time.ZonedDateTime

data class S3Object(val name: String, val size: Long, val etag: String, val lastModified: ZonedDateTime?)
