/*
 * Defines the Room database for Remote rows, whose abstract DAO accessors Room implements at build
 * time.
 */
package app.melvanex.backup.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.melvanex.backup.data.remote.Remote
import app.melvanex.backup.data.remote.RemoteDao
import app.melvanex.backup.data.history.HistoryDao

/**
 * Changing the entities requires raising version and supplying a migration; exportSchema false
 * writes no schema file.
 */
@Database(entities = [Remote::class], version = 1, exportSchema = false)
abstract class MelvanexDatabase: RoomDatabase() {
    abstract val backupDao: RemoteDao
    abstract val historyDao: HistoryDao
}
