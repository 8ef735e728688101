package app.melvanex.backup.data.history

import androidx.room.Dao

/**
 * The database's history DAO: the app stores no history yet, so it has no queries.
 */
@Dao
interface HistoryDao
