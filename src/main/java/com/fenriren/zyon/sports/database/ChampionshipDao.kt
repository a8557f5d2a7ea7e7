/*
 * Room access to the championships table: a bulk insert that replaces rows on conflict, a full
 * read, a count and a delete-all, all synchronous, so callers run them off the main thread.
 */
package com.fenriren.zyon.sports.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenriren.zyon.sports.model.ChampionshipCategory

@Dao
interface ChampionshipDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<ChampionshipCategory>)

    @Query("SELECT * FROM championships")
    fun getAll(): List<ChampionshipCategory>

    @Query("SELECT COUNT(*) FROM championships")
    fun count(): Int

    @Query("DELETE FROM championships")
    fun clear()
}
