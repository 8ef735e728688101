package app.melvanex.backup.data.remote

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RemoteDao {
    @Query("SELECT * FROM remote ORDER BY uid")
    fun getAll(): Flow<List<Remote>>

    @Query("SELECT * FROM remote WHERE uid = :uid")
    fun getById(uid: Int): Flow<Remote?>

    @Query("SELECT * FROM remote WHERE uid IN (:uids)")
    suspend fun getByIds(uids: List<Int>): List<Remote>

    @Insert
    suspend fun insert(remotes: List<Remote>)

    @Update
    suspend fun update(remote: Remote)

    @Query("DELETE FROM remote WHERE uid IN (:uids)")
    suspend fun deleteByIds(uids: List<Int>)
}
