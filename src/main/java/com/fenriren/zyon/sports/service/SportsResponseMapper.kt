/*
 * Turns a parsed sports response into the rows stored locally: matches, their broadcast channels
 * and championship categories. map reads the live, finished and upcoming lists in that order and
 * builds each match and its channels through a local helper. Ids are hashed from text fields by
 * stableId, so the same game always maps to the same id. After all lists are read, each match is
 * copied with the channel ids gathered for it. Categories are built separately, from the upcoming
 * list only.
 */
package com.fenriren.zyon.sports.service

import com.fenriren.zyon.sports.model.BroadcastChannel
import com.fenriren.zyon.sports.model.ChampionshipCategory
import com.fenriren.zyon.sports.model.MatchItem
import com.fenriren.zyon.sports.model.RemoteMatch
import com.fenriren.zyon.sports.model.SportsApiResponse

object SportsResponseMapper {

    data class MappedPayload(
        val matches: List<MatchItem>,
        val channels: List<BroadcastChannel>,
        val categories: List<ChampionshipCategory>
    )

    fun map(response: SportsApiResponse): MappedPayload {
        /**
         * Keyed by match id, so a repeated id replaces the stored match but keeps the position
         * where it first appeared.
         */
        val matchesById = linkedMapOf<Int, MatchItem>()
        val channelsById = linkedMapOf<Int, BroadcastChannel>()
        val channelIdsByMatch = linkedMapOf<Int, MutableSet<Int>>()

        fun addRemoteMatch(remote: RemoteMatch, group: MatchStatusGroup) {
            // The id ignores case and outer spaces, so a repeat of the same league, date, time and
            // teams overwrites the earlier match.
            val matchId = stableId(remote.liga, response.dataReferencia, remote.hora, remote.timeCasa, remote.timeFora)
            val description = mapDescription(remote, group, response.dataReferencia.orEmpty())
            // leagueId hashes only the league, which gives the same value that categories use as
            // their category id.
            matchesById[matchId] = MatchItem(
                matchId = matchId,
                homeTeam = remote.timeCasa.orEmpty().trim(),
                awayTeam = remote.timeFora.orEmpty().trim(),
                description = description,
                startDate = formatStart(response.dataReferencia.orEmpty(), remote.hora.orEmpty()),
                date = response.dataReferencia,
                homeLogo = remote.logoCasa,
                awayLogo = remote.logoFora,
                homeScore = remote.placarCasa,
                awayScore = remote.placarFora,
                leagueName = remote.liga,
                cover = remote.logoLiga,
                leagueId = stableId(remote.liga),
                isLive = when (group) {
                    // isLive is a code, not a flag: 1 for live, 2 for finished and 0 for upcoming.
                    MatchStatusGroup.LIVE -> 1
                    MatchStatusGroup.FINISHED -> 2
                    MatchStatusGroup.UPCOMING -> 0
                },
                favorite = 0,
                status = when (group) {
                    MatchStatusGroup.LIVE -> "LIVE"
                    MatchStatusGroup.FINISHED -> "FINISHED"
                    MatchStatusGroup.UPCOMING -> "NOTSTARTED"
                },
            )

            // Channel ids take the match id, so a channel shared by several matches is stored once
            // for each of them.
            mapChannels(remote, matchId).forEach { channel ->
                channelsById[channel.id] = channel
                // When two entries share a match id, their channel ids pile up in one set, while
                // the match row is the later one.
                channelIdsByMatch.getOrPut(matchId) { mutableSetOf() }.add(channel.id)
            }
        }

        /**
         * A match id found in more than one list keeps the status of the last list that has it.
         */
        response.aoVivo.orEmpty().forEach { remote ->
            addRemoteMatch(remote, MatchStatusGroup.LIVE)
        }
        response.encerrados.orEmpty().forEach { remote ->
            addRemoteMatch(remote, MatchStatusGroup.FINISHED)
        }
        response.proximos.orEmpty().forEach { remote ->
            addRemoteMatch(remote, MatchStatusGroup.UPCOMING)
        }

        /**
         * Categories come only from upcoming matches. They are deduplicated by trimmed name,
         * case-insensitively, keeping the first spelling, then sorted by lowercase name.
         */
        val categories = response.proximos.orEmpty().asSequence()
            .filter { !it.liga.isNullOrBlank() }
            .distinctBy { it.liga.orEmpty().trim().lowercase() }
            .map { remote ->
                ChampionshipCategory(
                    category = stableId(remote.liga),
                    categoryName = remote.liga.orEmpty().trim(),
                    logo = remote.logoLiga
                )
            }
            .sortedBy { it.categoryName.orEmpty().lowercase() }
            .toList()

        val matchesWithChannels = matchesById.values.map { item ->
            item.copy(channelIds = channelIdsByMatch[item.matchId].orEmpty().toList())
        }

        return MappedPayload(
            categories = categories,
            matches = matchesWithChannels,
            channels = channelsById.values.toList()
        )
    }

    private fun mapChannels(remote: RemoteMatch, matchId: Int): List<BroadcastChannel> {
        // Names from canais come first, then those only canais_detalhe lists; blank and repeated
        // names are skipped. The logo is the one canais_detalhe gives under the same name.
        val details = remote.canaisDetalhe.orEmpty()
        // distinct is case-sensitive, so "ESPN" and "espn" both remain, and each takes the logo of
        // the first detail matching its name case-insensitively, or null if none does.
        val names = (remote.canais.orEmpty() + details.map { it.nome.orEmpty() })
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
        return names.map { channelName ->
            BroadcastChannel(
                id = stableId(matchId.toString(), channelName),
                jogoId = matchId,
                big = details.firstOrNull { it.nome?.trim().equals(channelName, true) }?.logo,
                init = channelName
            )
        }
    }

    /**
     * Example: an upcoming match at 20:00 in league C gives "⏰ HOJE 20:00 | C", then a line with
     * the response's reference date.
     */
    private fun mapDescription(remote: RemoteMatch, group: MatchStatusGroup, date: String): String {
        val prefix = when (group) {
            MatchStatusGroup.LIVE -> "🔴 AO VIVO"
            MatchStatusGroup.FINISHED -> "✅ ENCERRADO"
            MatchStatusGroup.UPCOMING -> "⏰ HOJE"
        }

        return buildString {
            append(prefix)
            // Only upcoming matches show the hour; live and finished ones show just the prefix and
            // the league.
            if (group == MatchStatusGroup.UPCOMING && !remote.hora.isNullOrBlank()) {
                append(" ${remote.hora}")
            }
            if (!remote.liga.isNullOrBlank()) {
                append(" | ${remote.liga}")
            }
            append("\n")
            // With no reference date, the description ends in a bare newline.
            append(date)
        }
    }

    private fun formatStart(dataReferencia: String, hora: String): String {
        // A reference date D with a blank hour gives "D 00:00", and a blank date with "20:00"
        // gives just "20:00".
        val date = dataReferencia.ifBlank { "" }
        val time = hora.ifBlank { "00:00" }
        return if (date.isBlank()) {
            time
        } else {
            "$date $time"
        }
    }

    /**
     * Example: stableId("A") lowercases to "a" and folds to 31 * 17 + 97 = 624. Null, empty and
     * blank parts all count as "", so stableId(null) is 17. Long strings wrap the Int arithmetic,
     * so the result can be negative.
     */
    private fun stableId(vararg parts: String?): Int {
        val source = parts.joinToString("|") { it?.trim().orEmpty().lowercase() }
        return source.fold(17) { acc, char -> 31 * acc + char.code }
    }

    /**
     * Only selects the labels and codes above; its declaration order is not used.
     */
    private enum class MatchStatusGroup {
        LIVE,
        UPCOMING,
        FINISHED
    }
}
