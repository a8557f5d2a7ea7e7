/*
 * Shares one Gson, which parses lenient JSON and leaves HTML characters unescaped, and one OkHttp
 * client that waits 15 s to connect and 35 s to read or write.
 */
package com.fenriren.zyon.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ServiceClients {
    val gson: Gson = GsonBuilder()
        .setLenient()
        .disableHtmlEscaping()
        .create()

    val panelClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS)
        .writeTimeout(35, TimeUnit.SECONDS)
        .build()

}
