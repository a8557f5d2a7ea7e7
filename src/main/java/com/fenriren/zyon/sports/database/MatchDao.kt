/*
 * Synchronous Room queries over the matches table: a bulk insert that replaces rows with the same
 * key, a full read, filters by date string and by championship id, a count and a clear.
 */
package com.fenriren.zyon.sports.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenriren.zyon.sports.model.MatchItem

@Dao
interface MatchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(matches: List<MatchItem>)

    @Query("SELECT * FROM matches")
    fun getAll(): List<MatchItem>

    /**
     * This is exact string equality, so the argument must match the stored date format character
     * for character.
     */
    @Query("SELECT * FROM matches WHERE data = :date")
    fun getByDate(date: String): List<MatchItem>

    @Query("SELECT * FROM matches WHERE campeonatoId = :championshipId")
    fun getByChampionship(championshipId: Int): List<MatchItem>

    @Query("SELECT COUNT(*) FROM matches")
    fun count(): Int

    @Query("DELETE FROM matches")
    fun clear()
}
