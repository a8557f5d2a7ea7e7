/*
 * Room entity for the championships table, read from the same JSON keys as Championship but under
 * different property names.
 */
package com.fenriren.zyon.sports.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "championships")
data class ChampionshipCategory(

    @PrimaryKey
    @SerializedName("id")
    var category: Int = 0,

    @SerializedName("campName")
    var categoryName: String? = null,

    @SerializedName("logoCamp")
    var logo: String? = null
)
