/*
 * Describes one match as read from JSON by Gson, with snake_case keys mapped onto camelCase
 * properties. Text fields default to null, but the two scores default to 0, so a missing score
 * reads as zero rather than null. Channels appear twice: as a plain name list and as detailed
 * RemoteChannelDetail entries.
 */
package com.fenriren.zyon.sports.model

import com.google.gson.annotations.SerializedName

data class RemoteMatch(
    @SerializedName("liga") val liga: String? = null,
    @SerializedName("hora") val hora: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("momento") val momento: String? = null,
    @SerializedName("time_casa") val timeCasa: String? = null,
    @SerializedName("logo_casa") val logoCasa: String? = null,
    @SerializedName("placar_casa") val placarCasa: Int = 0,
    @SerializedName("time_fora") val timeFora: String? = null,
    @SerializedName("logo_fora") val logoFora: String? = null,
    @SerializedName("placar_fora") val placarFora: Int = 0,
    @SerializedName("canais") val canais: List<String>? = null,
    @SerializedName("logo_liga") val logoLiga: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("canais_detalhe") val canaisDetalhe: List<RemoteChannelDetail>? = null,
    @SerializedName("fonte_extra") val fonteExtra: String? = null
)
