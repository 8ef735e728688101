/*
 * Shows a Compose crash screen with the uncaught exception's message and stack trace, both read
 * from the launching intent's extras.
 */
package app.melvanex.backup

import android.os.Bundle
import activity.BaseActivity
import androidx.activity.compose.setContent
import crash.CrashContent

class CrashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either value stays null when the extras or that key are missing, and it is passed on as
        // null.
        val stackTrace = intent.extras?.getString("Z_UNCAUGHT_EXCEPTION_STACK")
        val exceptionMessage = intent.extras?.getString("Z_UNCAUGHT_EXCEPTION_MESSAGE")

        setContent {
            CrashContent(exceptionMessage, stackTrace)
        }
    }
}
