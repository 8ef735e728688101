package activity

import androidx.activity.ComponentActivity

/**
 * The base of the app's activities that set Compose content.
 */
open class BaseActivity : ComponentActivity()
