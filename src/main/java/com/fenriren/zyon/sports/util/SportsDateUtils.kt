package com.fenriren.zyon.sports.util

import android.content.Context
import android.util.Log
import com.fenriren.zyon.navigation.HorizonRegistry
import com.fenriren.zyon.network.ServiceClients
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Dates of the sports screen, taken from the sports API server's clock rather than the device's.
 */
object SportsDateUtils {
    private const val TAG = "SportsDateUtils"
    private const val PREFS = "sports_time"
    private const val KEY_OFFSET = "network_time_offset"
    private const val DAYS = 7

    /**
     * Reads the HTTP Date header of the sports API server and keeps its offset from the device
     * clock. On any failure the offset kept before stays.
     */
    suspend fun saveNetworkTime(context: Context) = withContext(Dispatchers.IO) {
        runCatching {
            val url = HorizonRegistry.getSportsApiBaseUrl(context).trim()
            val request = Request.Builder().url(url).head().build()
            val serverTime = ServiceClients.panelClient.newCall(request).execute().use { response ->
                response.headers.getDate("Date") ?: error("Resposta sem cabeçalho Date")
            }.time
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_OFFSET, serverTime - System.currentTimeMillis())
                .apply()
        }.onFailure { Log.w(TAG, "Hora da rede indisponível", it) }
        Unit
    }

    /**
     * Today and the six days after it as "yyyy-MM-dd", by the network time; empty while no
     * network time was ever kept.
     */
    fun generateDateList(context: Context): List<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY_OFFSET)) return emptyList()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis() + prefs.getLong(KEY_OFFSET, 0L)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return List(DAYS) {
            format.format(calendar.time).also { calendar.add(Calendar.DAY_OF_MONTH, 1) }
        }
    }
}
