/*
 * Runs the sports sync against the local API and reads the Room tables back. It checks the
 * mapping, that rows are kept on failure, that channels are replaced on conflict, and the date
 * list built from the server clock. Each test gets a fresh database singleton through tearDown.
 */
package com.fenriren.zyon.sports.service

import android.content.Context
import com.fenriren.zyon.offMain
import com.fenriren.zyon.resetSportsDatabase
import com.fenriren.zyon.sports.database.SportsDatabase
import com.fenriren.zyon.sports.model.BroadcastChannel
import com.fenriren.zyon.sports.util.SportsDateUtils
import com.fenriren.zyon.startSportsApi
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SportsApiServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access goes through getInstance and, after a reset, reaches a new
     * database.
     */
    private val database get() = SportsDatabase.getInstance(context)

    @After
    fun tearDown() = resetSportsDatabase()

    @Test
    fun syncStoresTheMappedMatchesChannelsAndCategories() {
        // Stats of 2, 3, 1 match the rows read below: two matches, three channels and one
        // category.
        val result = startSportsApi(PAYLOAD).use { runBlocking { SportsApiService.sync(context) } }

        assertEquals(SportsApiService.SyncStats(2, 3, 1), result.getOrThrow())
        offMain {
            // Matches are stored under the payload's reference date, and the start date joins that
            // date with the hour.
            val matches = database.matchDao().getByDate("2026-12-17").associateBy { it.homeTeam }
            val live = matches.getValue("Alfa")
            assertEquals(listOf("Beta", "LIVE", "1 x 0"), listOf(live.awayTeam, live.status, "${live.homeScore} x ${live.awayScore}"))
            assertEquals("2026-12-17 10:00", live.startDate)
            // A null away team is stored as an empty string.
            assertEquals("", matches.getValue("Gama").awayTeam)
            // The blank name in the live match's list is dropped, and the detailed list adds Canal
            // Dois with its logo. That gives these two rows plus Gama's one, three in all.
            val liveChannels = database.broadcastChannelDao().getByMatch(live.matchId).associate { it.init to it.big }
            assertEquals(mapOf("Canal Um" to "http://logos/um.png", "Canal Dois" to "http://logos/dois.png"), liveChannels)
            assertEquals(listOf("Canal Um"), database.broadcastChannelDao().getByMatch(matches.getValue("Gama").matchId).map { it.init })
            // Only the upcoming Liga B becomes a category; the live Liga A does not.
            val category = database.championshipDao().getAll().single()
            assertEquals("Liga B", category.categoryName)
            assertEquals(listOf("Gama"), database.matchDao().getByChampionship(category.category).map { it.homeTeam })
        }
    }

    @Test
    fun aFailedAnswerKeepsTheStoredRows() {
        startSportsApi(PAYLOAD).use { runBlocking { SportsApiService.sync(context) } }

        // A failure comes back as a failed Result whose message holds the status, and the counts
        // from the earlier sync stay.
        val result = startSportsApi("erro", status = 500).use { runBlocking { SportsApiService.sync(context) } }

        assertTrue(result.exceptionOrNull()!!.message!!.contains("500"))
        offMain {
            assertEquals(2, database.matchDao().count())
            assertEquals(3, database.broadcastChannelDao().count())
            assertEquals(1, database.championshipDao().count())
        }
    }

    @Test
    fun aChannelStoredAgainReplacesTheOldRow() {
        offMain {
            val channels = database.broadcastChannelDao()
            channels.insertAll(listOf(BroadcastChannel(id = 5, jogoId = 1, init = "Antigo")))
            // Id 5 is stored again under a new name, so it replaces the old row instead of failing
            // or adding a second one.
            channels.insertAll(listOf(BroadcastChannel(id = 5, jogoId = 1, init = "Novo"), BroadcastChannel(id = 6, jogoId = 1, init = "Outro")))
            assertEquals(setOf("Novo", "Outro"), channels.getByMatch(1).map { it.init }.toSet())
        }
    }

    @Test
    fun datesFollowTheServerClockOnceKnown() {
        // Before any server time is saved, the list is empty.
        assertEquals(emptyList<String>(), SportsDateUtils.generateDateList(context))

        val serverNow = Instant.parse("2030-06-15T12:00:00Z").toEpochMilli()
        // The Date header of this reply is taken as the server's current time.
        startSportsApi(PAYLOAD, dateMillis = serverNow).use { runBlocking { SportsDateUtils.saveNetworkTime(context) } }
        // With the server gone, the offset kept before stays.
        runBlocking { SportsDateUtils.saveNetworkTime(context) }

        val dates = SportsDateUtils.generateDateList(context)
        // Seven days from the server's day onward, the first two being that day and the next.
        assertEquals(7, dates.size)
        assertEquals(listOf("2030-06-15", "2030-06-16"), dates.take(2))
    }

    private companion object {
        const val PAYLOAD = """
        {"ok": true, "data_referencia": "2026-12-17", "total": 2,
         "ao_vivo": [{"liga": "Liga A", "hora": "10:00", "time_casa": "Alfa", "time_fora": "Beta",
                      "placar_casa": 1, "placar_fora": 0, "canais": ["Canal Um", " "],
                      "canais_detalhe": [{"nome": "Canal Um", "logo": "http://logos/um.png"},
                                         {"nome": "Canal Dois", "logo": "http://logos/dois.png"}]}],
         "proximos": [{"liga": "Liga B", "hora": "21:00", "time_casa": "Gama", "time_fora": null,
                       "canais": ["Canal Um"]}]}
        """
    }
}
