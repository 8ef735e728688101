package app.melvanex.backup

import android.app.Application
import android.os.StrictMode

class MelvanexApplication : Application() {
    /**
     * Runs at construction, so the policy covers the whole process. Unclosed cursors or streams
     * are only logged, never fatal.
     */
    init {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
            .detectLeakedClosableObjects()
            .penaltyLog()
            .build())
    }
}
