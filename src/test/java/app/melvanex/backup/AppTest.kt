package app.melvanex.backup

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.melvanex.backup.ui.screens.permission.MEDIA_PERMISSIONS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun startsOnTheRemotesList() {
        launchApp()
        rule.onNodeWithText("Melvanex Backup").assertExists()
        rule.onNodeWithContentDescription("Add remote").assertExists()
    }

    @Test
    fun asksForMediaAccessThenShowsTheList() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            rule.onNodeWithText("Grant access").performClick()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(MEDIA_PERMISSIONS.toList(), request.requestedPermissions.toList())
            shadowOf(app).grantPermissions(*MEDIA_PERMISSIONS)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(MEDIA_PERMISSIONS.size))
        }
        rule.onNodeWithContentDescription("Add remote").assertExists()
    }

    @Test
    fun anUncaughtExceptionOpensTheCrashScreen() {
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, intent.component!!.className)
        assertEquals("boom", intent.getStringExtra("Z_UNCAUGHT_EXCEPTION_MESSAGE"))
        assertTrue(intent.getStringExtra("Z_UNCAUGHT_EXCEPTION_STACK")!!.contains("AppTest.anUncaughtException"))
    }

    @Test
    fun theCrashScreenShowsWhatItIsGiven() {
        val intent = Intent(app, CrashActivity::class.java)
        ActivityScenario.launch<CrashActivity>(intent.putExtra("Z_UNCAUGHT_EXCEPTION_MESSAGE", "boom")
            .putExtra("Z_UNCAUGHT_EXCEPTION_STACK", "at Somewhere.kt:1"))
        rule.onNodeWithText("boom").assertExists()
        rule.onNodeWithText("at Somewhere.kt:1").assertExists()
    }

    @Test
    fun theCrashScreenShowsWithoutExtras() {
        ActivityScenario.launch(CrashActivity::class.java)
        rule.onNodeWithText("Melvanex Backup stopped").assertExists()
        rule.onNodeWithText("No message").assertExists()
    }
}
