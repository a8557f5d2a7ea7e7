package com.fenriren.zyon.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fenriren.zyon.models.LiveStream
import com.fenriren.zyon.network.ServiceClients
import com.fenriren.zyon.sports.util.SportsChannelMatcher

/**
 * The app's own database: the saved logins and, for each login, the live streams as the panel
 * gave them (one LiveStream JSON object a row).
 */
class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    data class Auth(val username: String)

    companion object {
        private const val DATABASE_NAME = "zyon.db"
        private const val DATABASE_VERSION = 1
        const val TABLE_AUTH = "auth"
        const val TABLE_LIVE_STREAMS = "live_streams"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_AUTH (username TEXT PRIMARY KEY, selected_at INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE $TABLE_LIVE_STREAMS (username TEXT NOT NULL, stream_json TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_AUTH")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_LIVE_STREAMS")
        onCreate(db)
    }

    /** The login selected last, or null when none is saved. */
    val lastSelectedAuth: Auth?
        get() = readableDatabase.rawQuery(
            "SELECT username FROM $TABLE_AUTH ORDER BY selected_at DESC LIMIT 1", null
        ).use { cursor -> if (cursor.moveToFirst()) Auth(cursor.getString(0)) else null }

    /**
     * The user's live stream that best matches the non-blank hints, else the matcher's smart
     * fallback, else null.
     */
    fun searchSportsLiveChannel(username: String, hints: Array<String>): LiveStream? {
        val streams = readableDatabase.rawQuery(
            "SELECT stream_json FROM $TABLE_LIVE_STREAMS WHERE username = ?", arrayOf(username)
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(ServiceClients.gson.fromJson(cursor.getString(0), LiveStream::class.java))
                }
            }
        }
        val searchHints = hints.filter { it.isNotBlank() }
        return SportsChannelMatcher.findBestMatch(searchHints, streams)
            ?: SportsChannelMatcher.findSmartFallback(searchHints, streams)
    }
}
