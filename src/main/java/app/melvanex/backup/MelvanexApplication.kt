/*
 * Holds process-wide setup for the app. It installs a StrictMode VM policy that logs unclosed
 * Closeable objects, and builds a single Room database named "melvanex" on first use. It also
 * installs a default handler that sends any uncaught exception's message and stack trace to
 * CrashActivity, then kills the process.
 */
package app.melvanex.backup

import android.app.Application
import android.content.Intent
import android.os.Process
import android.os.StrictMode
import androidx.room.Room
import app.melvanex.backup.data.db.MelvanexDatabase

class MelvanexApplication : Application() {
    /**
     * The initializer runs while the Application is constructed, before onCreate.
     */
    init {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
            .detectLeakedClosableObjects()
            .penaltyLog()
            .build())
    }

    /**
     * The app's one database.
     */
    val database: MelvanexDatabase by lazy {
        // The lazy delegate builds the database once per process, on first access, and by default
        // synchronizes that first access across threads.
        Room.databaseBuilder(this, MelvanexDatabase::class.java, "melvanex").build()
    }

    override fun onCreate() {
        super.onCreate()
        // An uncaught exception shows the crash screen in a new task, then ends the broken process.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            startActivity(Intent(this, CrashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("Z_UNCAUGHT_EXCEPTION_MESSAGE", e.message)
                .putExtra("Z_UNCAUGHT_EXCEPTION_STACK", e.stackTraceToString()))
            Process.killProcess(Process.myPid())
        }
    }
}
