/*
 * Room database over the match, broadcast channel and championship entities, shared through one
 * lazily built instance; Room generates the three DAO accessors.
 */
package com.fenriren.zyon.sports.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenriren.zyon.sports.model.BroadcastChannel
import com.fenriren.zyon.sports.model.ChampionshipCategory
import com.fenriren.zyon.sports.model.MatchItem

@Database(
    entities = [MatchItem::class, BroadcastChannel::class, ChampionshipCategory::class],
    version = 3,
    exportSchema = false
)
abstract class SportsDatabase : RoomDatabase() {

    abstract fun matchDao(): MatchDao
    abstract fun broadcastChannelDao(): BroadcastChannelDao
    abstract fun championshipDao(): ChampionshipDao

    companion object {

        @Volatile
        private var INSTANCE: SportsDatabase? = null

        /**
         * Double-checked locking: the volatile field gives a lock-free fast path, and the second
         * check inside synchronized stops two threads from each building a database.
         */
        fun getInstance(context: Context): SportsDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an activity. After a
                // version change with no migration, Room rebuilds the tables empty.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SportsDatabase::class.java,
                    "jogos.db"
                )
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
            }
        }
    }
}
