package com.fenriren.zyon.sports.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One match of the day. date is the API's reference date ("yyyy-MM-dd"), which the date query
 * compares; channelIds lists the match's channels and is not stored.
 */
@Entity(tableName = "matches")
data class MatchItem(

    @PrimaryKey
    @ColumnInfo(name = "id")
    var matchId: Int = 0,

    var homeTeam: String? = null,

    var awayTeam: String? = null,

    var description: String? = null,

    var startDate: String? = null,

    @ColumnInfo(name = "data")
    var date: String? = null,

    var cover: String? = null,

    @ColumnInfo(name = "campeonatoId")
    var leagueId: Int = 0,

    var leagueName: String? = null,

    var homeLogo: String? = null,

    var awayLogo: String? = null,

    var homeScore: Int = 0,

    var awayScore: Int = 0,

    var isLive: Int = 0,

    var favorite: Int = 0,

    var status: String? = null,

    @Ignore
    var channelIds: List<Int> = emptyList()
)
