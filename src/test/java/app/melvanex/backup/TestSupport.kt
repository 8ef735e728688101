/*
 * Shared test setup: one in-process S3 server, the MediaStoreStub registration, seeding and
 * reading Room, launching the app, and waiting. Tests prepare media and remotes before launchApp.
 * launchApp records every scenario in launched, and AppRule closes and clears them after each
 * test. waitFor pumps the main looper while it polls, so results posted back from other threads
 * are handled.
 */
package app.melvanex.backup

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.melvanex.backup.data.remote.Remote
import app.melvanex.backup.data.s3.MinioRepository
import app.melvanex.backup.ui.screens.permission.MEDIA_PERMISSIONS
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.gaul.s3proxy.BlobStores
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.gaul.s3proxy.S3Proxy
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.MediaStoreStub
import java.io.File
import java.nio.file.Files
import java.util.Properties
import java.util.UUID

/**
 * The served S3 server, org.gaul:s3proxy on 127.0.0.1 with its filesystem provider in a temporary
 * folder, started once for all tests.
 */
object S3Server {
    const val KEY = "melvanex-key"
    const val SECRET = "melvanex-secret"

    /**
     * The property is lazy, so the server starts on first use and then runs for the rest of the
     * JVM, and later reads just return the cached URL.
     */
    val url: String by lazy {
        val properties = Properties().apply {
            // Port 0 lets the system pick a free port, which is read back from proxy.port once the
            // server has started.
            setProperty("s3proxy.endpoint", "http://127.0.0.1:0")
            // Requests signed with either AWS signature version 2 or 4 are accepted.
            setProperty("s3proxy.authorization", "aws-v2-or-v4")
            setProperty("s3proxy.identity", KEY)
            setProperty("s3proxy.credential", SECRET)
            setProperty("jclouds.provider", "filesystem")
            // Objects are kept as files in a new temporary folder for each JVM, so nothing carries
            // over from an earlier run.
            setProperty("jclouds.filesystem.basedir", Files.createTempDirectory("s3").toString())
        }
        val proxy = S3Proxy.Builder.fromProperties(properties).blobStore(BlobStores.create("filesystem", properties)).build()
        proxy.start()
        // start can return before the server is serving, so this polls every 10 ms until the state
        // reads STARTED.
        while (proxy.state != "STARTED") Thread.sleep(10)
        "http://127.0.0.1:${proxy.port}"
    }

    /**
     * A new bucket, so that no test sees another's objects.
     */
    internal fun bucket(): MinioRepository {
        // The name is b plus the first 8 characters of a random UUID, such as b3f2a91c0, which is
        // lowercase and valid as a bucket name.
        val name = "b" + UUID.randomUUID().toString().take(8)
        // The bucket is created before the repository is returned, so callers can put and list at
        // once.
        return MinioRepository(url, KEY, SECRET, name).also { runBlocking { it.createBucket(name) } }
    }
}

val app: MelvanexApplication get() = ApplicationProvider.getApplicationContext()

/**
 * Serves the given files (path under the folder to bytes) through the media stand-in.
 */
fun mediaFolder(vararg files: Pair<String, ByteArray>, root: File = Files.createTempDirectory("media").toFile()): File {
    // Each path is relative to root, and its parent folders are created, so Camera/a.jpg lands in
    // a Camera folder that becomes its bucket.
    files.forEach { (path, bytes) -> File(root, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes) }
    // root must be set before registering, because each registration creates a new provider that
    // builds its table from root on its first query.
    MediaStoreStub.root = root
    Robolectric.setupContentProvider(MediaStoreStub::class.java, "media")
    return root
}

/**
 * Builds a remote for the repository's bucket on the shared server, with the correct key and
 * secret.
 */
internal fun remote(repository: MinioRepository, name: String = "Backup", folder: String = "Camera") =
    Remote(name = name, url = S3Server.url, key = S3Server.KEY, secret = S3Server.SECRET, bucket = repository.bucket, folder = folder)

/**
 * Blocks until Room has stored the rows, so a later launch reads them.
 */
fun store(vararg remotes: Remote) = runBlocking { app.database.backupDao.insert(remotes.toList()) }

/**
 * first takes the current list from the DAO's flow and then stops collecting.
 */
fun storedRemotes() = runBlocking { app.database.backupDao.getAll().first() }

/**
 * Holds every scenario that launchApp starts until AppRule closes them at the end of the test.
 */
private val launched = mutableListOf<ActivityScenario<*>>()

/**
 * A Compose test rule that also closes the activities the test launched, so that nothing of
 * theirs, such as a snackbar's timer, runs on into the next test.
 */
class AppRule(private val compose: ComposeTestRule = createEmptyComposeRule()) : ComposeTestRule by compose {
    // The test's statement is wrapped inside the Compose rule's own, so the scenarios close in
    // finally even when the test fails, and before the Compose rule tears down.
    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() = try {
            base.evaluate()
        } finally {
            launched.forEach { it.close() }
            launched.clear()
        }
    }, description)
}

/**
 * Starts the app as its launcher does, with the media permissions granted and WorkManager's
 * start-up provider created.
 */
fun launchApp(): ActivityScenario<MainActivity> {
    // Permissions are granted before launch, so the activity starts with media access already
    // held.
    shadowOf(app).grantPermissions(*MEDIA_PERMISSIONS)
    // Creating this provider runs the start-up initializers it finds, WorkManager's among them,
    // before the activity starts.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "app.melvanex.backup.androidx-startup")
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

/**
 * Waits for work on other threads (Room, S3, WorkManager) to meet the condition.
 */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(20_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/**
 * Matching is exact by default; use substring for texts whose other parts vary, such as the
 * selection count in a title.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
