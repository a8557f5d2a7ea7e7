/*
 * Channel entity stored in the canais table and parsed by Gson. jogoId links a channel to its
 * match, and init holds the text that the picker dialog checks before it accepts a channel.
 */
package com.fenriren.zyon.sports.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "canais")
data class BroadcastChannel(

    @PrimaryKey
    var id: Int = 0,

    var jogoId: Int = 0,

    @SerializedName("chid")
    var chid: Int? = null,

    @SerializedName("epgSameAs")
    var epgSameAs: Int? = null,

    @SerializedName("address")
    var address: String? = null,

    @SerializedName("big")
    var big: String? = null,

    @SerializedName("init")
    var init: String? = null
)
