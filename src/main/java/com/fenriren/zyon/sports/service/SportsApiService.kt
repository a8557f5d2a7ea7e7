/*
 * Fetches the sports feed and replaces the local sports tables with its contents. sync reads the
 * base URL and an optional token from HorizonRegistry, sends a GET on the IO dispatcher through
 * the panel HTTP client, parses the body with Gson and passes it to SportsResponseMapper. The
 * mapped matches, channels and categories overwrite the three tables in one transaction, and the
 * row counts read back afterwards are returned. Any exception along the way becomes a failed
 * Result and is logged, not thrown.
 */
package com.fenriren.zyon.sports.service

import android.content.Context
import android.util.Log
import com.fenriren.zyon.navigation.HorizonRegistry
import com.fenriren.zyon.network.ServiceClients
import com.fenriren.zyon.sports.database.SportsDatabase
import com.fenriren.zyon.sports.model.SportsApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

object SportsApiService {
    private const val TAG = "SportsApiService"

    /**
     * The counts come from the tables after the write, not from the sizes of the mapped lists.
     */
    data class SyncStats(
        val totalMatches: Int,
        val totalChannels: Int,
        val totalCategories: Int
    )

    suspend fun sync(context: Context): Result<SyncStats> = withContext(Dispatchers.IO) {
        runCatching {
            val baseUrl = HorizonRegistry.getSportsApiBaseUrl(context).trim()
            val token = HorizonRegistry.getSportsApiToken(context).trim()
            // A blank URL stops before any request, while a blank token only drops the header
            // below.
            if (baseUrl.isBlank()) {
                throw IllegalStateException("URL da API de esportes indisponível")
            }

            val request = Request.Builder()
                .url(baseUrl)
                .get()
                .apply {
                    if (token.isNotBlank()) {
                        header("Authorization", "Bearer $token")
                    }
                }
                .build()

            // use closes the response on every path, including the exceptions thrown inside.
            ServiceClients.panelClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IllegalStateException("Erro na API de esportes: ${response.code}")
                }

                val body = response.body?.string().orEmpty()
                if (body.isBlank()) {
                    throw IllegalStateException("Resposta vazia da API de esportes")
                }

                val payload = ServiceClients.gson.fromJson(body, SportsApiResponse::class.java)
                val mapped = SportsResponseMapper.map(payload)
                val database = SportsDatabase.getInstance(context)

                // The clears and inserts share one transaction, so a failed insert also rolls back
                // the clears and the earlier rows remain.
                database.runInTransaction {
                    database.matchDao().clear()
                    database.broadcastChannelDao().clear()
                    database.championshipDao().clear()

                    database.matchDao().insertAll(mapped.matches)
                    database.broadcastChannelDao().insertAll(mapped.channels)
                    database.championshipDao().insertAll(mapped.categories)
                }

                SyncStats(
                    totalMatches = database.matchDao().count(),
                    totalChannels = database.broadcastChannelDao().count(),
                    totalCategories = database.championshipDao().count()
                ).also {
                    Log.d(TAG, "Sync concluído: $it (ref=${payload.dataReferencia})")
                }
            }
        }.onFailure {
            // The failure is only logged here; the caller still receives it inside the Result.
            Log.e(TAG, "Falha ao sincronizar esportes", it)
        }
    }
}
