/*
 * Launches the app for a person to look at rather than asserting anything. It prints the S3
 * credentials and media folder needed to reach the app's data, starts MainActivity, draws the
 * window into a PNG and prints the Compose semantics tree. The media folder comes from the media
 * system property when set.
 */
package app.melvanex.backup

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README), not a test: MainActivity under Robolectric with the S3 server and the media
 * stand-in up; prints what the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = AppRule()

    @Test
    fun start() {
        println("S3 server: ${S3Server.url}, key ${S3Server.KEY}, secret ${S3Server.SECRET}")
        // Without the property the folder is target/media, created if absent; mediaFolder adds no
        // files here, so only what is already in it is served.
        val media = mediaFolder(root = System.getProperty("media")?.let { File(it) } ?: File("target/media").apply { mkdirs() })
        println("Device media: ${media.absolutePath}")
        launchApp().onActivity {
            val view = it.window.decorView
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode is what
            // lets draw paint real pixels into it.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println(rule.onRoot().printToString())
        println("Screen saved to target/start.png")
    }
}
