/*
 * Holds the sports endpoint's JSON as Gson reads it by the serialized names: a success flag, a
 * reference date, an update time, a total and three nullable match lists for live, finished and
 * upcoming games.
 */
package com.fenriren.zyon.sports.model

import com.google.gson.annotations.SerializedName

data class SportsApiResponse(
    @SerializedName("ok")
    val ok: Boolean = false,
    @SerializedName("data_referencia")
    val dataReferencia: String? = null,
    @SerializedName("atualizado_em")
    val atualizadoEm: String? = null,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("ao_vivo")
    val aoVivo: List<RemoteMatch>? = null,
    @SerializedName("encerrados")
    val encerrados: List<RemoteMatch>? = null,
    @SerializedName("proximos")
    val proximos: List<RemoteMatch>? = null
)
