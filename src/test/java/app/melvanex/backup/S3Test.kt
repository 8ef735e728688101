/*
 * Exercises MinioRepository directly against the shared S3Server. One test walks a new bucket
 * through creation, upload, listing, download and removal; the other checks that a signing failure
 * surfaces as an exception. The repository is built with a bucket name, so verify answers for that
 * bucket: false before createBucket and true after.
 */
package app.melvanex.backup

import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.melvanex.backup.data.s3.MinioRepository
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class S3Test {
    @Test
    fun uploadsListsGetsAndRemovesObjects() = runBlocking {
        val s3 = MinioRepository(S3Server.url, S3Server.KEY, S3Server.SECRET, "fresh")
        assertFalse(s3.verify())
        s3.createBucket("fresh")
        assertTrue(s3.verify())

        // The fold sums readBytes over every progress value put emits, and that total must equal
        // the size sent, however many steps there are.
        val big = Random.nextBytes(300_000)
        for ((name, bytes) in listOf("Camera/big.jpg" to big, "Camera/small.jpg" to byteArrayOf(1, 2, 3))) {
            val sent = s3.put(bytes.inputStream(), name, "image/jpeg", bytes.size.toLong()).fold(0L) { sum, p -> sum + p.readBytes }
            assertEquals(bytes.size.toLong(), sent)
        }
        // Listing reports each object's full key with its size: 300,000 for the random file and 3
        // for the small one.
        assertEquals(mapOf("Camera/big.jpg" to 300_000L, "Camera/small.jpg" to 3L), s3.listObjects().associate { it.name to it.size })
        assertArrayEquals(big, s3.get("Camera/big.jpg").use { it.readBytes() })

        s3.remove("Camera/small.jpg")
        assertEquals(listOf("Camera/big.jpg"), s3.listObjects().map { it.name })
        s3.removeAll()
        // removeAll empties the bucket without removing it, so listing still succeeds and returns
        // nothing.
        assertEquals(listOf<String>(), s3.listObjects())
    }

    @Test
    fun aWrongSecretReachesTheCaller() {
        val s3 = MinioRepository(S3Server.url, S3Server.KEY, "wrong", S3Server.bucket().bucket)
        // runCatching around runBlocking captures what verify throws, and its text must carry the
        // server's SignatureDoesNotMatch code; a plain false result would leave error null and
        // fail.
        val error = runCatching { runBlocking { s3.verify() } }.exceptionOrNull()
        assertTrue("$error", error.toString().contains("SignatureDoesNotMatch"))
    }
}
