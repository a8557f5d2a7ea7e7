/*
 * Holds one channel entry read from JSON by Gson; each field defaults to null when its key is
 * missing.
 */
package com.fenriren.zyon.sports.model

import com.google.gson.annotations.SerializedName

data class RemoteChannelDetail(
    @SerializedName("nome") val nome: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("tipo") val tipo: String? = null
)
