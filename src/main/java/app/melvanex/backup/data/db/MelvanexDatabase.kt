package app.melvanex.backup.data.db

import N1.t_2
import backup.BackupDao
import history.HistoryDao

/**
 * Abstract, so a subclass must supply both DAO properties before use.
 */
abstract class MelvanexDatabase: t_2() {
    abstract val backupDao: BackupDao
    abstract val historyDao: HistoryDao
}
