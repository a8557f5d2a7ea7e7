/*
 * Feeds hand-built API responses to the mapper and checks the merged match list, status codes,
 * description text, league categories and per-match channel rows.
 */
package com.fenriren.zyon.sports.service

import com.fenriren.zyon.sports.model.RemoteMatch
import com.fenriren.zyon.sports.model.SportsApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class SportsResponseMapperTest {

    /**
     * Every match has away team Fora and, by default, the same hour and no channels.
     */
    private fun match(liga: String, casa: String, hora: String = "20:00", canais: List<String> = emptyList()) =
        RemoteMatch(liga = liga, hora = hora, timeCasa = casa, timeFora = "Fora", canais = canais)

    @Test
    fun aRepeatedMatchKeepsItsFirstPlaceAndTakesTheLastGroup() {
        val payload = SportsResponseMapper.map(
            SportsApiResponse(
                dataReferencia = "2026-12-17",
                aoVivo = listOf(match("Liga", "A"), match("Liga", "B")),
                encerrados = listOf(match("Liga", "C")),
                proximos = listOf(match("Liga", "A")),
            )
        )

        // A appears live and again upcoming: it keeps its first position but takes the upcoming
        // status. The groups map to isLive 0 for upcoming, 1 for live and 2 for finished.
        assertEquals(listOf("A", "B", "C"), payload.matches.map { it.homeTeam })
        assertEquals(listOf("NOTSTARTED", "LIVE", "FINISHED"), payload.matches.map { it.status })
        assertEquals(listOf(0, 1, 2), payload.matches.map { it.isLive })
        // Upcoming descriptions show HOJE with the hour, live ones AO VIVO, each followed by the
        // league and then the reference date on a second line.
        assertEquals("⏰ HOJE 20:00 | Liga\n2026-12-17", payload.matches[0].description)
        assertEquals("🔴 AO VIVO | Liga\n2026-12-17", payload.matches[1].description)
    }

    @Test
    fun categoriesComeOnlyFromUpcomingMatchesOncePerLeagueSortedByName() {
        val payload = SportsResponseMapper.map(
            SportsApiResponse(
                aoVivo = listOf(match("Copa Ao Vivo", "A")),
                proximos = listOf(match("liga z", "B"), match("Liga A", "C"), match("LIGA Z", "D"), match(" ", "E")),
            )
        )

        // Only upcoming leagues count. liga z and LIGA Z merge under the first spelling, and a
        // blank league is dropped.
        assertEquals(listOf("Liga A", "liga z"), payload.categories.map { it.categoryName })
        val ligaZ = payload.categories[1].category
        // B and D share the merged category's id.
        assertEquals(listOf("B", "D"), payload.matches.filter { it.leagueId == ligaZ }.map { it.homeTeam })
    }

    @Test
    fun aChannelSharedByTwoMatchesIsListedUnderEach() {
        val payload = SportsResponseMapper.map(
            SportsApiResponse(
                proximos = listOf(
                    match("Liga", "A", canais = listOf("Premiere", "Premiere", "SporTV")),
                    match("Liga", "B", canais = listOf("Premiere")),
                )
            )
        )

        val (first, second) = payload.matches
        // A name repeated within one match is stored once, but the same name on two matches gives
        // a row for each: two plus one makes three rows.
        assertEquals(3, payload.channels.size)
        assertEquals(listOf("Premiere", "SporTV"), payload.channels.filter { it.jogoId == first.matchId }.map { it.init })
        assertEquals(listOf("Premiere"), payload.channels.filter { it.jogoId == second.matchId }.map { it.init })
        // Each match's channelIds lists the ids of its own channel rows, in order.
        assertEquals(payload.channels.filter { it.jogoId == first.matchId }.map { it.id }, first.channelIds)
    }
}
