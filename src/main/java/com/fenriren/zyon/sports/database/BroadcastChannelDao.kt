/*
 * Room access for broadcast channel rows: a bulk insert that overwrites rows with the same key, a
 * lookup by match, a row count and a full wipe, all as synchronous calls.
 */
package com.fenriren.zyon.sports.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenriren.zyon.sports.model.BroadcastChannel

@Dao
interface BroadcastChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(channels: List<BroadcastChannel>)

    @Query("SELECT * FROM broadcast_channel WHERE jogoId = :matchId")
    fun getByMatch(matchId: Int): List<BroadcastChannel>

    @Query("SELECT COUNT(*) FROM broadcast_channel")
    fun count(): Int

    @Query("DELETE FROM broadcast_channel")
    fun clear()
}
