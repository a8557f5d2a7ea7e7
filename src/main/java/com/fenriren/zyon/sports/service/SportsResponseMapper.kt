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

    /**
     * Lists are processed as live, finished, then upcoming. A repeated match id replaces the
     * earlier entry but keeps its first position, so the last group wins.
     */
    fun map(response: SportsApiResponse): MappedPayload {
        val matchesById = linkedMapOf<Int, MatchItem>()
        val channelsById = linkedMapOf<Int, BroadcastChannel>()
        val channelIdsByMatch = linkedMapOf<Int, MutableSet<Int>>()

        fun addRemoteMatch(remote: RemoteMatch, group: MatchStatusGroup) {
            val matchId = stableId(remote.competicao, remote.data, remote.hora, remote.timeCasa, remote.timeFora)
            val description = mapDescription(remote, group)
            matchesById[matchId] = MatchItem(
                matchId = matchId,
                homeTeam = remote.timeCasa.trim(),
                awayTeam = remote.timeFora.trim(),
                description = description,
                startDate = formatStart(response.dataReferencia.orEmpty(), remote.hora),
                cover = "",
                leagueId = stableId(remote.competicao),
                isLive = when (group) {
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

            // Channels are keyed by name and links, not by match, so a channel shared by several
            // matches is stored once with the last matchId. Each match's id set still lists it.
            mapChannels(remote, matchId).forEach { channel ->
                channelsById[channel.channelId] = channel
                channelIdsByMatch.getOrPut(matchId) { mutableSetOf() }.add(channel.channelId)
            }
        }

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
         * Categories come only from upcoming matches. They are deduplicated case-insensitively,
         * keeping the first spelling, then sorted by lowercase name.
         */
        val categories = response.proximos.orEmpty().asSequence()
            .filter { it.competicao.isNotBlank() }
            .distinctBy { it.competicao.lowercase() }
            .map { remote ->
                ChampionshipCategory(
                    leagueId = stableId(remote.competicao),
                    leagueName = remote.competicao.trim(),
                    dayWeek = "",
                    image = "",
                    matches = emptyList()
                )
            }
            .sortedBy { it.leagueName.lowercase() }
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
        return remote.canais.mapNotNull { channel ->
            val channelName = channel.channel.trim()
            if (channelName.isBlank()) return@mapNotNull null

            val linksByFormat = channel.transmissions
                .groupBy { it.format.trim().uppercase() }

            // M3U comes before HLS, and only the first link of each format is taken. Blank links
            // are skipped, and a channel with neither format is dropped.
            val resolvedLinks = buildList {
                linksByFormat["M3U"]?.firstOrNull()?.link?.takeIf { it.isNotBlank() }?.let(::add)
                linksByFormat["HLS"]?.firstOrNull()?.link?.takeIf { it.isNotBlank() }?.let(::add)
            }.distinct()

            if (resolvedLinks.isEmpty()) return@mapNotNull null

            BroadcastChannel(
                matchId = matchId,
                channelId = stableId(channelName, resolvedLinks.joinToString("|")),
                channelName = channelName,
                channelLinks = resolvedLinks
            )
        }
    }

    /**
     * Example: an upcoming match at 20:00 in competition C gives "⏰ HOJE 20:00 | C", then a line
     * with dataIso, or data when dataIso is blank.
     */
    private fun mapDescription(remote: RemoteMatch, group: MatchStatusGroup): String {
        val prefix = when (group) {
            MatchStatusGroup.LIVE -> "🔴 AO VIVO"
            MatchStatusGroup.FINISHED -> "✅ ENCERRADO"
            MatchStatusGroup.UPCOMING -> "⏰ HOJE"
        }

        return buildString {
            append(prefix)
            if (group == MatchStatusGroup.UPCOMING && remote.hora.isNotBlank()) {
                append(" ${remote.hora}")
            }
            if (remote.competicao.isNotBlank()) {
                append(" | ${remote.competicao}")
            }
            append("\n")
            if (group == MatchStatusGroup.UPCOMING && remote.dataIso.isNotBlank()) {
                append(remote.dataIso)
            } else if (remote.data.isNotBlank()) {
                append(remote.data)
            }
        }
    }

    /**
     * A blank reference date returns the time alone. A blank hora becomes "00:00", so reference D
     * gives "D 00:00".
     */
    private fun formatStart(dataReferencia: String, hora: String): String {
        val date = dataReferencia.ifBlank { "" }
        val time = hora.ifBlank { "00:00" }
        return if (date.isBlank()) {
            time
        } else {
            "$date $time"
        }
    }

    /**
     * Parts are trimmed, lowercased and joined with "|", with null read as empty. The 31-based
     * hash wraps on Int overflow. Example: stableId("a") is 31*17+97 = 624.
     */
    private fun stableId(vararg parts: String?): Int {
        val source = parts.joinToString("|") { it?.trim().orEmpty().lowercase() }
        return source.fold(17) { acc, char -> 31 * acc + char.code }
    }

    private enum class MatchStatusGroup {
        LIVE,
        UPCOMING,
        FINISHED
    }
}
