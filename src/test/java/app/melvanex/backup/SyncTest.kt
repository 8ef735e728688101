/*
 * Checks the path from device media to an S3 bucket. One test reads MediaStoreStub through
 * ResolverBasedRepository directly. The others store a remote that points at a fresh bucket, open
 * its Backup screen, press Calculate or Upload, and compare the status text and the bucket's
 * objects. mediaFolder writes the same four files into a new temporary folder for each test.
 */
package app.melvanex.backup

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.melvanex.backup.data.media.ResolverBasedRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Each test instance gets a new bucket, so objects uploaded by one test never count in
     * another's totals.
     */
    private val s3 = S3Server.bucket()
    /**
     * Three Camera files of 70,000, 5 and 3 bytes plus one in Screenshots; the remote's folder is
     * Camera, so only the first three belong to the backup.
     */
    private val files = mapOf(
        "Camera/a.jpg" to ByteArray(70_000) { it.toByte() },
        "Camera/b.mp4" to ByteArray(5) { 7 },
        "Camera/c.png" to ByteArray(3) { 9 },
        "Screenshots/d.png" to ByteArray(2),
    )

    @Test
    fun readsTheMediaOfTheChosenBuckets() {
        // e.jpg sits at the root with no bucket name, so getBuckets must leave it out and count 3
        // for Camera and 1 for Screenshots.
        mediaFolder(*files.toList().toTypedArray(), "e.jpg" to byteArrayOf(1))
        val media = ResolverBasedRepository(app.contentResolver)
        assertEquals(mapOf("Camera" to 3, "Screenshots" to 1), media.getBuckets())
        val camera = media.getMedia(setOf("Camera"))
        assertEquals(
            setOf("Camera/a.jpg image/jpeg 70000", "Camera/c.png image/png 3", "Camera/b.mp4 video/mp4 5"),
            camera.map { "${it.name} ${it.contentType} ${it.size}" }.toSet(),
        )
        // The video comes third, after both images, which shows that images are listed before
        // videos.
        assertEquals(listOf("video/mp4"), camera.drop(2).map { it.contentType })
        val a = camera.single { it.name == "Camera/a.jpg" }
        // The stream, opened by path, must give back exactly the 70,000 bytes written, each one
        // its index truncated to a byte.
        assertArrayEquals(files["Camera/a.jpg"], media.getStream(a.path).use { it.readBytes() })
    }

    /**
     * secret lets a test store a remote with bad credentials while the URL, key and bucket still
     * point at the real server.
     */
    private fun openSyncScreen(secret: String = S3Server.SECRET) {
        mediaFolder(*files.toList().toTypedArray())
        store(remote(s3).copy(secret = secret))
        launchApp()
        rule.waitForText("Backup")
        rule.onNodeWithText("Backup").performClick()
    }

    @Test
    fun calculateShowsWhatTheBucketLacks() {
        // a.jpg is already in the bucket, so Calculate should list only b.mp4 and c.png: 2 files,
        // 5 + 3 = 8 bytes.
        runBlocking { s3.put(files["Camera/a.jpg"]!!.inputStream(), "Camera/a.jpg", "image/jpeg", 70_000).collect() }
        openSyncScreen()
        rule.onNodeWithText("Calculate").performClick()
        rule.waitForText("To upload: 2 files, 8 bytes")
    }

    @Test
    fun uploadSendsTheWholeFolder() {
        openSyncScreen()
        rule.onNodeWithText("Upload").performClick()
        rule.waitForText("Uploaded: 100%", substring = true)
        // With an empty bucket all three Camera files go, 70,000 + 5 + 3 = 70,008 bytes, and the
        // final count of 3 objects confirms that Screenshots/d.png was not sent.
        rule.onNodeWithText("To upload: 3 files, 70008 bytes").assertExists()
        rule.onNodeWithText("Uploaded: 100%, 70008 bytes, 3 files").assertExists()
        for (name in listOf("Camera/a.jpg", "Camera/b.mp4", "Camera/c.png")) {
            assertArrayEquals(files[name], runBlocking { s3.get(name).use { it.readBytes() } })
        }
        assertEquals(3, s3.listObjects().size)
    }

    @Test
    fun aWrongSecretShowsTheError() {
        openSyncScreen(secret = "wrong")
        rule.onNodeWithText("Upload").performClick()
        // The server's error code must reach the screen as text.
        rule.waitForText("SignatureDoesNotMatch", substring = true)
    }
}
