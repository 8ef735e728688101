/*
 * Builds the app's navigation: it picks the start screen by checking media permissions, then maps
 * four routes to the permission, list, editor and sync screens. All four routes share one DAO
 * taken from the application's database. Screens never navigate directly: each gets callbacks that
 * build route strings and push or pop entries on the shared controller. The editor takes an
 * optional uid as a query parameter, while the sync screen requires one as a path segment.
 */
package app.melvanex.backup

import android.os.Bundle
import activity.BaseActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.melvanex.backup.ui.screens.editor.EditorScreen
import app.melvanex.backup.ui.screens.list.ListScreen
import app.melvanex.backup.ui.screens.permission.PermissionScreen
import app.melvanex.backup.ui.screens.permission.hasMediaPermissions
import app.melvanex.backup.ui.screens.sync.SyncScreen
import app.melvanex.backup.ui.theme.ZimzyncTheme

private const val GRANT_PERMISSION = "grant-permission"

private const val REMOTES_LIST = "remotes-list"

private const val EDITOR = "editor"

private const val SYNC = "sync"

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the running Application is a MelvanexApplication, and reading
        // backupDao triggers the database's lazy build.
        val remoteDao = (application as MelvanexApplication).database.backupDao
        setContent {
            ZimzyncTheme {
                val navController = rememberNavController()
                // Users who already hold media permissions skip the permission screen entirely.
                val start = if (hasMediaPermissions(this)) REMOTES_LIST else GRANT_PERMISSION
                NavHost(navController, startDestination = start) {
                    composable(GRANT_PERMISSION) {
                        PermissionScreen(granted = {
                            navController.navigate(REMOTES_LIST) { popUpTo(GRANT_PERMISSION) { inclusive = true } }
                        })
                    }
                    composable(REMOTES_LIST) {
                        ListScreen(
                            remoteDao,
                            syncRemote = { navController.navigate("$SYNC/$it") },
                            addRemote = { navController.navigate(EDITOR) },
                        )
                    }
                    // Because uid is a nullable query argument, plain "editor" opens this route
                    // with a null uid, while "editor?uid=3" passes "3".
                    composable(
                        "$EDITOR?uid={uid}",
                        arguments = listOf(navArgument("uid") { type = NavType.StringType; nullable = true }),
                    ) {
                        // The uid travels as a string and toInt throws NumberFormatException on
                        // non-numeric text; the sync screen's edit callback only ever sends an
                        // Int.
                        EditorScreen(application, remoteDao, it.arguments?.getString("uid")?.toInt(),
                            back = { navController.popBackStack() })
                    }
                    composable("$SYNC/{uid}", arguments = listOf(navArgument("uid") { type = NavType.IntType })) {
                        // The uid is a required path segment, so a matched route always carries
                        // arguments and the non-null assertion holds.
                        SyncScreen(application, remoteDao, it.arguments!!.getInt("uid"),
                            back = { navController.popBackStack() },
                            edit = { uid -> navController.navigate("$EDITOR?uid=$uid") })
                    }
                }
            }
        }
    }
}
