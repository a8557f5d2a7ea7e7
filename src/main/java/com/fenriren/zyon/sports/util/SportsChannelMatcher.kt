/*
 * Picks the LiveStream whose display name best fits a list of search hints, with a looser fallback
 * search. Each channel name and each hint term is normalized, meaning lowercased, accents folded
 * and punctuation turned into spaces. From that form the code derives a compact form, a base form
 * without quality words, tokens, a channel number, a canonical alias key and a quality tier.
 * findBestMatch scores every profile against every indexed channel through the strategy ladder in
 * scoreCandidate, where lower scores are better. shouldReplaceCandidate breaks ties, and any score
 * above 140 is rejected. findSmartFallback uses only the first hint with looser tests and prefers
 * HD channels. The object's only state is the alias map, built once when the object is
 * initialized.
 */
package com.fenriren.zyon.sports.util

import com.fenriren.zyon.models.LiveStream

/**
 * Matches sport channel names from IPTV providers using fuzzy matching.
 */
object SportsChannelMatcher {

    /**
     * Upper bound on an accepted score, since lower scores mean closer matches; findBestMatch
     * returns null above it and tokenOverlap refuses to produce a larger score.
     */
    private const val MAX_ACCEPTABLE_SCORE = 140
    private const val TAG = "SportsChannelMatcher"

    /**
     * The rank orders the tiers for sorting and for the distances in qualityMatchScore; callers
     * treat a missing tier as rank -1.
     */
    private enum class QualityTier(val rank: Int) {
        SD(0),
        HD(1),
        FHD(2),
        UHD_4K(3)
    }

    /**
     * Features of one channel, computed once by buildIndexedChannel so the nested scoring loops do
     * not normalize the same name again for each profile.
     */
    private data class IndexedChannel(
        val stream: LiveStream,
        val normalized: String,
        val compact: String,
        val baseCompact: String,
        val tokens: Set<String>,
        val number: Int?,
        val canonical: String?,
        val quality: QualityTier?
    )

    /**
     * The same features as IndexedChannel, computed for one hint term; raw is kept because
     * extractQuality also inspects the unnormalized text.
     */
    private data class SearchProfile(
        val raw: String,
        val normalized: String,
        val compact: String,
        val baseCompact: String,
        val tokens: Set<String>,
        val number: Int?,
        val canonical: String?,
        val quality: QualityTier?
    )

    // ===== Public API =====

    fun findBestMatch(searchHints: List<String>, channels: List<LiveStream>): LiveStream? {
        /**
         * Empty channel or hint lists give null at once rather than an empty search.
         */
        if (channels.isEmpty() || searchHints.isEmpty()) return null

        /**
         * Channels whose display names normalize to an empty string are dropped, so no strategy
         * ever compares against an empty name.
         */
        val index = channels
            .map { buildIndexedChannel(it, it.streamDisplayName()) }
            .filter { it.normalized.isNotEmpty() }

        if (index.isEmpty()) return null

        /**
         * Profiles follow hint order, and a compound hint yields the whole term first and then its
         * parts, so earlier terms get the first chance to end the search early.
         */
        val profiles = buildSearchProfiles(searchHints)
        if (profiles.isEmpty()) return null

        /**
         * best and bestChannel are always assigned together, which is what lets
         * shouldReplaceCandidate dereference bestChannel whenever best is non-null.
         */
        var best: MatchCandidate? = null
        var bestChannel: IndexedChannel? = null

        for (profile in profiles) {
            for (channel in index) {
                val candidate = scoreCandidate(profile, channel) ?: continue
                // A candidate from a later profile still has to beat the best score kept from
                // earlier profiles, so a profile never undoes a better match found before it.
                if (shouldReplaceCandidate(candidate, channel, best, bestChannel, profiles)) {
                    best = candidate
                    bestChannel = channel
                }
            }

            // Once a profile that names a quality has a strong match (score 25 or less), switch to
            // the best same-canonical variant by quality, leaving out 4K, and stop. A match without
            // a canonical has no variants. The forced score of 0 cannot be beaten.
            if (best != null && best.score <= 25 && profile.quality != null) {
                // The threshold test uses the best match over all profiles so far, while the
                // preferred tier comes from the current profile; the chosen variant may be the
                // matched channel itself.
                val qualityVariant = bestChannel?.let { q ->
                    val standardVariants = index.filter { c ->
                        q.canonical != null && c.canonical == q.canonical && c.quality != QualityTier.UHD_4K
                    }
                    pickByQualityPreference(standardVariants, profile.quality)
                }
                if (qualityVariant != null) {
                    // The strategy label is only descriptive here, because the break that follows
                    // ends the search.
                    best = MatchCandidate(qualityVariant.stream, 0, "quality-preference")
                    bestChannel = qualityVariant
                    break
                }
            }

            // A score of 6 or less can only come from the exact, compact-exact or alias strategies
            // (alias is 2 plus a quality penalty of at most 4), so the remaining profiles are not
            // tried.
            if (best != null && best.score <= 6) break
        }

        /**
         * For example, a best match from tokenOverlap at 122 is returned, while anything scoring
         * 141 or more yields null.
         */
        return if (best == null || best.score > MAX_ACCEPTABLE_SCORE) null else best.stream
    }

    /**
     * Looser related-channel search: only the first hint is used, any of several weak tests marks
     * a channel as related, and the result is picked by quality tier rather than by score.
     */
    fun findSmartFallback(searchHints: List<String>, channels: List<LiveStream>): LiveStream? {
        if (channels.isEmpty() || searchHints.isEmpty()) return null

        val index = channels
            .map { buildIndexedChannel(it, it.streamDisplayName()) }
            .filter { it.normalized.isNotEmpty() }

        if (index.isEmpty()) return null

        // Only the first hint matters here, and a term shorter than two characters after
        // normalization is treated as no match at all.
        val primaryTerm = searchHints.firstOrNull()?.let { normalizeText(it) } ?: return null
        if (primaryTerm.length < 2) return null

        val primaryCompact = toCompact(primaryTerm)

        val related = mutableListOf<IndexedChannel>()
        for (channel in index) {
            // Because && binds tighter than ||, the five-character minimum guards only the
            // shared-letter test; for example, term "espn" matches the word "espnhd" because it is
            // a subsequence of it.
            val matches = channel.canonical == primaryCompact ||
                channel.normalized.split(" ").any { word ->
                    word == primaryTerm || levenshtein(word, primaryTerm) <= 1 || isSubsequence(primaryTerm, word)
                } ||
                primaryCompact.length >= 5 && sharedLetterRatio(channel.baseCompact, primaryCompact) >= 0.8

            if (matches) related += channel
        }

        if (related.isEmpty()) return null

        // Sorting puts untiered channels (rank -1) first and then ranks upward, ordered by
        // canonical key inside each tier with no canonical sorted as an empty string.
        val sorted = related.sortedWith(compareBy(
            { it.quality?.rank ?: -1 },
            { it.canonical ?: "" }
        ))

        // The order of preference is HD, FHD, 4K and then SD. When no related channel has a tier,
        // the fifth step takes the first untiered channel in sorted order.
        return sorted.firstOrNull { it.quality == QualityTier.HD }?.stream
            ?: sorted.firstOrNull { it.quality == QualityTier.FHD }?.stream
            ?: sorted.firstOrNull { it.quality == QualityTier.UHD_4K }?.stream
            ?: sorted.firstOrNull { it.quality == QualityTier.SD }?.stream
            ?: sorted.firstOrNull { it.quality?.let { q -> q.rank >= 2 } != true }?.stream
            ?: sorted.first().stream
    }

    // ===== Scoring =====

    private data class MatchCandidate(
        val stream: LiveStream,
        val score: Int,
        val strategy: String
    )

    /**
     * The first strategy that returns a candidate wins, even if a later one would score lower.
     * Quality penalties are added only to the alias, contains, Levenshtein, Jaro, token and
     * sequence results, never to the exact or prefix ones.
     */
    private fun scoreCandidate(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        /**
         * Differing numbers rule a channel out completely, so "sportv 2" never matches "sportv 3";
         * when either side has no number, nothing is excluded.
         */
        if (hasConflictingNumber(profile.number, channel.number)) return null

        exactNormalized(profile, channel)?.let { return it }
        exactCompact(profile, channel)?.let { return it }

        canonicalExact(profile, channel)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        compactPrefix(profile, channel)?.let { return it }
        canonicalPrefix(profile, channel)?.let { return it }
        allTokensPresent(profile, channel)?.let { return it }
        compactContains(profile, channel)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        fuzzyLevenshtein(profile, channel)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        fuzzyJaro(profile, channel, 0.90, 25)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        tokenOverlap(profile, channel)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        letterSequenceMatch(profile, channel)?.let {
            return it.copy(score = it.score + computeQualityAdjustment(profile.quality, channel.quality))
        }

        return null
    }

    /**
     * Identical normalized names score 0, the best possible score, so nothing can replace such a
     * match.
     */
    private fun exactNormalized(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        return if (channel.normalized == profile.normalized)
            MatchCandidate(channel.stream, 0, "exact-normalized") else null
    }

    /**
     * Names that differ only in spacing, such as "sportv 2" and "sportv2", score 1.
     */
    private fun exactCompact(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        return if (channel.compact == profile.compact)
            MatchCandidate(channel.stream, 1, "exact") else null
    }

    /**
     * Both names resolve to the same alias key, for example "espn" and "espn hd" both becoming
     * "espnbr"; this requires the profile to have a key.
     */
    private fun canonicalExact(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        return if (profile.canonical != null && channel.canonical == profile.canonical)
            MatchCandidate(channel.stream, 2, "alias") else null
    }

    /**
     * The score adds the display name length, so among prefix hits the shorter name wins; profile
     * base "espn" against a channel shown as "ESPN 2 HD" gives 4 + 9 = 13.
     */
    private fun compactPrefix(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        if (profile.baseCompact.length < 3) return null
        if (!channel.compact.startsWith(profile.baseCompact)) return null
        return MatchCandidate(channel.stream, 4 + displayNameLength(channel.stream), "prefix")
    }

    /**
     * This catches channels whose compact name lacks the prefix but whose alias key has it. For
     * example, profile "globo" against channel "GNT" (key "globonews") gives 6 + 3 = 9. Equal keys
     * are excluded because canonicalExact has already handled them.
     */
    private fun canonicalPrefix(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        if (profile.canonical == null) return null
        if (channel.canonical == null) return null
        if (!channel.canonical.startsWith(profile.baseCompact) || channel.canonical == profile.baseCompact)
            return null
        return MatchCandidate(channel.stream, 6 + displayNameLength(channel.stream), "prefix-alias")
    }

    // Every search token (at least two) must appear among the channel tokens
    private fun allTokensPresent(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        // Tokens exclude stop words and one-character words, so "canal premiere fc" contributes
        // only {premiere, fc}.
        if (profile.tokens.size <= 1) return null
        if (!channel.tokens.containsAll(profile.tokens)) return null
        return MatchCandidate(channel.stream, 10 + displayNameLength(channel.stream), "all-tokens")
    }

    private fun compactContains(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        // Both ratios divide by the longer string, so the 0.85 subsequence test fails once the
        // channel base is about 18 percent longer. For example, profile "combate" (7) against
        // channel "ocombate" (8) gives 87 percent and 0.875, which passes.
        if (profile.baseCompact.length < 4) return null
        val substringRatio = longestCommonSubstringRatio(channel.baseCompact, profile.baseCompact)
        val subsequenceRatio = longestCommonSubsequenceRatio(channel.baseCompact, profile.baseCompact)
        val minSubstringPercent = if (profile.tokens.size <= 1) 55 else 70
        // The substring percentage is truncated to an integer before the comparison, so 0.549
        // counts as 54 and fails the 55 percent minimum.
        if ((substringRatio * 100).toInt() < minSubstringPercent || subsequenceRatio < 0.85) return null
        return MatchCandidate(channel.stream, 20 + displayNameLength(channel.stream), "contains")
    }

    private fun tokenOverlap(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        if (profile.tokens.isEmpty()) return null
        // Single token searches within compound names are too ambiguous.
        // Require multi-word profiles for token overlap.
        if (profile.tokens.size <= 1) return null
        // Overlap counts exact token matches only; misspelled tokens do not count here.
        val overlap = profile.tokens.count { it in channel.tokens }
        if (overlap == 0) return null
        // sharedLetterRatio is at most 1.0, so the added term is 0 or 1. Two shared tokens give
        // 140 - 36 = 104, and one gives 122.
        val score = 140 - overlap * 18 + sharedLetterRatio(profile.baseCompact, channel.baseCompact).toInt()
        if (score > MAX_ACCEPTABLE_SCORE) return null
        return MatchCandidate(channel.stream, score, "token")
    }

    /**
     * Reached only after the exact, prefix, all-tokens and contains strategies have failed.
     * Compact names whose lengths differ by more than four characters are skipped.
     */
    private fun fuzzyLevenshtein(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        if (profile.compact.isEmpty() || channel.compact.isEmpty()) return null
        if (kotlin.math.abs(profile.compact.length - channel.compact.length) > 4) return null

        // Multi-token profiles must first show enough per-token support. A token counts when it is
        // present, within the allowed edits of a channel token, or, for tokens of three characters
        // or fewer, a suffix of one.
        if (profile.tokens.size > 1) {
            var actual = 0
            for (token in profile.tokens) {
                // Tokens of up to three characters must match exactly or as a suffix, while longer
                // tokens may differ by up to two edits.
                var maxEdits = if (token.length <= 3) 0 else 2
                if (maxEdits > token.length) maxEdits = token.length
                if (token in channel.tokens) { actual++; continue }
                if (channel.tokens.any { levenshtein(it, token) <= maxEdits }) { actual++; continue }
                if (token.length <= 3 && channel.tokens.any { it.endsWith(token) }) { actual++ }
            }
            val pct = actual.toDouble() / profile.tokens.size
            // Two tokens need one hit (0.5) and three need one (1/3 is at least 0.3). Four tokens
            // need two, since 1/4 is below 0.3, and five or more need a quarter.
            if (pct < if (profile.tokens.size == 2) 0.5 else if (profile.tokens.size <= 4) 0.3 else 0.25)
                return null
        }

        // Distance is measured on the full compact forms, including any quality words, which is
        // why a tier suffix such as "hd" costs edits here.
        val distance = levenshtein(profile.compact, channel.compact)
        val lengthRatio = if (profile.compact.length.toDouble() <= channel.compact.length)
            profile.compact.length.toDouble() / channel.compact.length
        else channel.compact.length.toDouble() / profile.compact.length

        // qualPass is false only for FHD or 4K channels more than one tier above the profile, with
        // an untiered profile counted as rank 0.
        val qualPass = !(channel.quality?.takeIf { it.rank >= 2 } != null &&
            channel.quality.rank - (profile.quality?.rank ?: 0) > 1)
        // The limit rises from 6 to 8 edits only for an HD channel whose distance is at most half
        // the profile's compact length.
        val maxDistance = if (qualPass && channel.quality == QualityTier.HD &&
            distance <= profile.compact.length / 2) 8.0 else 6.0

        // An accepted distance of 2 on a channel shown as "ESPN Brasil" scores 40 + 8 + 11 = 59;
        // the relative test also accepts long names with many edits when they are under 22 percent
        // of the channel length.
        if (distance <= maxDistance || distance.toDouble() / channel.compact.length.toDouble() <= 0.22) {
            return MatchCandidate(channel.stream, 40 + distance * 4 + displayNameLength(channel.stream),
                "levenshtein")
        }

        // The substring fallback is stricter for short profiles (0.75 for six characters or fewer)
        // and slightly stricter for profiles with more than four tokens.
        var minSubstringRatio = 0.65
        if (profile.compact.length <= 6) minSubstringRatio += 0.10
        if (profile.tokens.size > 4) minSubstringRatio += 0.05
        if (lengthRatio >= 0.65 && distance <= 8 &&
            longestCommonSubstringRatio(channel.compact, profile.compact) >= minSubstringRatio) {
            return MatchCandidate(channel.stream, 100 + distance * 2 + displayNameLength(channel.stream),
                "substring")
        }
        return null
    }

    private fun fuzzyJaro(
        profile: SearchProfile, channel: IndexedChannel,
        threshold: Double, baseScore: Int
    ): MatchCandidate? {
        // Compact lengths may differ by at most three characters here, one less than the
        // Levenshtein step allows.
        if (profile.compact.isEmpty() || channel.compact.isEmpty()) return null
        if (kotlin.math.abs(profile.compact.length - channel.compact.length) > 3) return null
        val j = jaroWinkler(profile.compact, channel.compact)
        if (j < threshold) return null
        // The score falls from about 2 × baseScore at the threshold to near 0 at a perfect
        // similarity. With 0.90 and 25, j = 0.95 gives 50 × (1 − 0.05/0.101) ≈ 25 plus the name
        // length; the 0.001 keeps the divisor non-zero.
        return MatchCandidate(channel.stream,
            (baseScore * 2 * (1 - (j - threshold) / (1 - threshold + 0.001))).toInt() + displayNameLength(channel.stream),
            "jaro")
    }

    /**
     * This is the last and weakest strategy: the profile's letters only need to appear in order
     * inside the channel's compact name.
     */
    private fun letterSequenceMatch(profile: SearchProfile, channel: IndexedChannel): MatchCandidate? {
        if (profile.baseCompact.length < 2) return null
        if (profile.baseCompact.length > channel.compact.length + 2) return null

        if (!isSubsequence(profile.baseCompact, channel.compact)) return null

        val length = kotlin.math.max(profile.baseCompact.length, channel.compact.length)
        // Profile base "sptv" against a channel shown as "SporTV" scores 70 + 6/3 + 6 = 78, before
        // any quality penalty.
        return MatchCandidate(channel.stream,
            70 + length / 3 + displayNameLength(channel.stream), "sequence")
    }

    // ===== Tokens =====

    private fun extractTokens(normalized: String): Set<String> {
        // Splits a normalized name into distinct tokens, ignoring empty words, one-character words
        // and stop words; "sportv 2 hd" yields {sportv, hd} because the digit is too short.
        if (normalized.isEmpty()) return emptySet()
        val tokens = mutableSetOf<String>()
        for (word in normalized.split(TOKEN_SPLIT)) {
            if (word.isEmpty() || word.length <= 1 || word in STOP_TOKENS) continue
            for (alias in word.split('+').filter { it.isNotEmpty() }) {
                if (alias.length <= 1 || alias in STOP_TOKENS) continue
                tokens.add(alias)
            }
        }
        return tokens
    }

    /**
     * A number is only a conflict when both sides carry one and they differ; a missing number on
     * either side never excludes a channel.
     */
    private fun hasConflictingNumber(searchNumber: Int?, channelNumber: Int?): Boolean {
        return searchNumber != null && channelNumber != null && searchNumber != channelNumber
    }

    private fun shouldReplaceCandidate(
        candidate: MatchCandidate, channel: IndexedChannel,
        best: MatchCandidate?, bestChannel: IndexedChannel?,
        profiles: List<SearchProfile>
    ): Boolean {
        // Strictly lower scores replace the current best and strictly higher ones never do; equal
        // scores fall through to the quality tie-break below.
        if (best == null) return true
        if (candidate.score < best.score) {
            if (candidate.strategy == "quality-preference") {
                val qualityProfile = profiles.withIndex().filter { it.value.quality != null }.minByOrNull { it.index }
                if (qualityProfile?.value?.quality != null) {
                    val q = qualityProfile.value.quality
                    return qualityMatchScore(q, channel.quality) > qualityMatchScore(q, bestChannel?.quality)
                }
            }
            return true
        }
        if (candidate.score > best.score) return false

        // Ties are settled with the first profile that names a quality, not the profile now being
        // scored, and only when that profile and both channels share one alias key.
        val qualityProfileIndex = profiles.indexOfFirst { it.quality != null }
        if (qualityProfileIndex < 0) return false
        val qualityProfile = profiles[qualityProfileIndex]
        val canonical = qualityProfile.canonical
        if (canonical == null || channel.canonical != canonical || bestChannel?.canonical != canonical) return false
        val q = qualityProfile.quality
        val candidateFit = qualityMatchScore(q, channel.quality)
        val bestFit = qualityMatchScore(q, bestChannel?.quality)
        // The `!!` relies on bestChannel being set whenever best is, and equal quality fit then
        // prefers the shorter display name.
        return candidateFit > bestFit || candidateFit == bestFit && channel.stream.streamDisplayName().length < bestChannel?.stream?.streamDisplayName()!!.length
    }

    // ===== Quality =====

    private fun extractQuality(raw: String, normalized: String, compact: String): QualityTier? {
        // Tiers are tested from highest to lowest, because "uhd" and "fhd" also contain "hd". The
        // tests are substring checks, so "hd" or "sd" inside a longer word also sets a tier, and
        // any "full" counts as FHD.
        val r = raw.lowercase()
        if (normalized.contains("4k") || normalized.contains("uhd") || normalized.contains("2160") ||
            compact.contains("ultrahd") || r.contains("ultra hd")) return QualityTier.UHD_4K
        if (normalized.contains("fhd") || normalized.contains("full") || compact.contains("fhd") ||
            r.contains("full hd")) return QualityTier.FHD
        if (normalized.contains("hd") || compact.contains("hd") || compact.contains("h265") ||
            compact.contains("hevc") || r.contains("hd")) return QualityTier.HD
        if (normalized.contains("sd") || compact.contains("sd")) return QualityTier.SD
        return null
    }

    /**
     * An exact tier scores 1000 minus its rank, far above any mismatch, and a mismatch scores its
     * rank minus the distance. With FHD preferred, FHD gives 998, 4K gives 2, HD gives 0, SD gives
     * -2 and no tier gives -4.
     */
    private fun qualityMatchScore(preferred: QualityTier?, actual: QualityTier?): Int {
        val actualRank = actual?.rank ?: -1
        val prefRank = preferred?.rank ?: return actualRank
        return if (actualRank == prefRank) 1000 - actualRank else actualRank - qualityDistance(preferred, actual)
    }

    /**
     * A missing tier counts as rank -1, so an untiered channel is one step below SD.
     */
    private fun qualityDistance(left: QualityTier?, right: QualityTier?): Int {
        return kotlin.math.abs((left?.rank ?: -1) - (right?.rank ?: -1))
    }

    private fun computeQualityAdjustment(
        searchQuality: QualityTier?, channelQuality: QualityTier?
    ): Int {
        // A profile without a tier adds no penalty, so the quality of a channel does not affect
        // untiered searches.
        if (searchQuality == null) return 0
        val expected = when (searchQuality) {
            QualityTier.UHD_4K -> QualityTier.FHD
            QualityTier.FHD -> QualityTier.HD
            else -> searchQuality
        }
        // Penalties are 0 on the expected tier, for an SD search on HD or an FHD search on 4K,
        // and 2 for an HD search on FHD. A 4K search on anything but FHD costs 6 and an HD
        // search on SD costs 8. Otherwise it is 2 for another tier and 1 for none.
        if (channelQuality == expected) return 0
        if (searchQuality == QualityTier.HD && channelQuality == QualityTier.FHD) return 2
        if (searchQuality == QualityTier.FHD && channelQuality == QualityTier.HD) return 3
        if (searchQuality == QualityTier.HD && channelQuality == QualityTier.SD) return 8
        if (searchQuality == QualityTier.SD && channelQuality == QualityTier.HD) return 0
        if (searchQuality == QualityTier.UHD_4K && channelQuality != QualityTier.FHD) return 6
        if (searchQuality == QualityTier.FHD && channelQuality == QualityTier.UHD_4K) return 0
        return if (channelQuality != null) 2 else 1
    }

    /**
     * Picks the variant that fits the preferred tier best. With HD preferred among SD and FHD
     * variants, SD gives -1 and FHD gives 1, so FHD is chosen.
     */
    private fun pickByQualityPreference(
        channels: List<IndexedChannel>, preferredQuality: QualityTier?
    ): IndexedChannel? {
        if (channels.isEmpty()) return null
        // Ties on quality score keep the lowest number, then the best quality, then the shortest name
        return channels
            .sortedWith(compareBy<IndexedChannel> { it.number ?: Int.MAX_VALUE }
                .thenByDescending { it.quality?.rank ?: -1 }
                .thenBy { it.normalized.length })
            .maxBy { qualityMatchScore(preferredQuality, it.quality) }
    }

    private fun resolveCanonical(normalized: String, compact: String, number: Int?): String? {
        // Returns the alias key for a name, or null when no step of the lookup hits the alias map.
        if (normalized.isEmpty()) return null
        // Lookup order is the name without quality tokens, then each word, '+' segments, the
        // channel number, the whole compact form and the compact form without a trailing number.
        // The first hit wins, e.g. "band news hd" resolves as "band news" rather than through its
        // first word "band".
        val withoutQuality = stripQualityTokens(normalized)
        ALIAS_TO_CANONICAL[withoutQuality]?.let { return it }
        for (word in normalized.split(TOKEN_SPLIT)) {
            if (word.isEmpty()) continue
            ALIAS_TO_CANONICAL[word]?.let { return it }
        }
        for (seg in normalized.split('+').filter { it.isNotEmpty() }) {
            ALIAS_TO_CANONICAL[seg]?.let { return it }
        }
        if (number != null) {
            ALIAS_TO_CANONICAL[number.toString()]?.let { return it }
        }
        ALIAS_TO_CANONICAL[compact]?.let { return it }
        // Handles numbered variants that are not registered themselves: "caze tv 2" misses every
        // earlier lookup, and "cazetv2" without its number becomes "cazetv".
        val withoutNumber = compact.replace(TRAILING_VARIANT_NUMBER, "")
        if (withoutNumber != compact) ALIAS_TO_CANONICAL[withoutNumber]?.let { return it }
        return null
    }

    // ===== Normalization =====

    private val COMPOUND_SPLIT = Regex("[/+&,|]|(?:\\s+e\\s+)|(?:\\s+ou\\s+)", RegexOption.IGNORE_CASE)

    /**
     * Splits a hint on "/", "+", "&", ",", "|" and the whitespace-surrounded words "e" and "ou".
     * "SporTV / Premiere" becomes ["SporTV / Premiere", "SporTV", "Premiere"], with the whole term
     * kept first.
     */
    private fun expandCompoundTerms(term: String): List<String> {
        val raw = term.split(COMPOUND_SPLIT).map { it.trim() }.filter { it.isNotEmpty() }
        return if (raw.size > 1) listOf(term) + raw else listOf(term)
    }

    private val QUALITY_TOKEN = Regex("\\b(hd|fhd|full\\s*hd|4k|uhd|sd|h265|h264|hevc|2160p)\\b", RegexOption.IGNORE_CASE)
    /**
     * Matches a trailing number that does not start with 0, with any spaces before it.
     */
    private val TRAILING_VARIANT_NUMBER = Regex("\\s*[1-9]\\d*$")
    /**
     * Applied after lowercasing, so only a–z and 0–9 survive; "+" and accented letters that
     * stripAccents does not fold become separators.
     */
    private val NON_ALPHANUMERIC = Regex("[^a-z0-9]+")
    private val TOKEN_SPLIT = Regex("[^a-z0-9]+")
    /**
     * Stop words are left out of tokens only; they remain in the normalized and compact forms used
     * by the other strategies.
     */
    private val STOP_TOKENS = setOf(
        "tv", "canal", "channel", "br", "brasil", "brazil", "ao", "vivo",
        "live", "stream", "iptv", "plus", "play", "video", "oficial", "oficialhd", "h265", "h264", "hevc",
        "2160p"
    )

    /**
     * Null or blank input gives an empty string; "SporTV 2 [HD]" becomes "sportv 2 hd".
     */
    private fun normalizeText(value: String?): String {
        if (value.isNullOrBlank()) return ""
        var result = stripAccents(value.lowercase())
        result = result.replace('|', ' ')
            .replace('(', ' ').replace(')', ' ').replace('[', ' ').replace(']', ' ')
            .replace('{', ' ').replace('}', ' ')
        result = result.replace(NON_ALPHANUMERIC, " ").trim()
        result = result.replace(Regex("\\s+"), " ")
        return result
    }

    private fun stripAccents(value: String): String {
        // Folds common Latin accented letters to their base letter; any other non-ASCII character
        // is left as is and later turned into a space by NON_ALPHANUMERIC.
        return value.map { c ->
            when (c) {
                'á', 'à', 'â', 'ã', 'ä', 'å' -> 'a'
                'é', 'è', 'ê', 'ë' -> 'e'
                'í', 'ì', 'î', 'ï' -> 'i'
                'ó', 'ò', 'ô', 'õ', 'ö' -> 'o'
                'ú', 'ù', 'û', 'ü' -> 'u'
                'ç' -> 'c'
                'ñ' -> 'n'
                'Á', 'À', 'Â', 'Ã', 'Ä', 'Å' -> 'A'
                'É', 'È', 'Ê', 'Ë' -> 'E'
                'Í', 'Ì', 'Î', 'Ï' -> 'I'
                'Ó', 'Ò', 'Ô', 'Õ', 'Ö' -> 'O'
                'Ú', 'Ù', 'Û', 'Ü' -> 'U'
                'Ç' -> 'C'
                'Ñ' -> 'N'
                else -> c
            }
        }.joinToString("")
    }

    /**
     * Removes spaces, so "sportv 2" becomes "sportv2".
     */
    private fun toCompact(normalized: String) = normalized.replace(" ", "")

    /**
     * Removes whole-word quality markers, so "espn hd" becomes "espn" and "premiere full hd"
     * becomes "premiere".
     */
    private fun stripQualityTokens(normalized: String): String {
        return normalized.replace(QUALITY_TOKEN, " ")
            .replace(Regex("\\s+"), " ").trim()
    }

    /**
     * Edit distance computed row by row with two arrays, so memory grows with the right-hand
     * string's length only.
     */
    private fun levenshtein(left: String, right: String): Int {
        if (left == right) return 0
        if (left.isEmpty()) return right.length
        if (right.isEmpty()) return left.length
        var prev = IntArray(right.length + 1) { it }
        var curr = IntArray(right.length + 1)
        for (i in 1..left.length) {
            curr[0] = i
            for (j in 1..right.length) {
                val cost = if (left[i - 1] == right[j - 1]) 0 else 1
                curr[j] = minOf(curr[j - 1] + 1, prev[j] + 1, prev[j - 1] + cost)
            }
            // The row must be copied because curr is overwritten on the next pass; sharing one
            // array would read values from the row being filled.
            prev = curr.clone()
        }
        return prev[right.length]
    }

    /**
     * Jaro-Winkler similarity in the range 0 to 1, with a bonus for a common prefix of up to four
     * characters at a scale of 0.1.
     */
    private fun jaroWinkler(left: String, right: String): Double {
        if (left == right) return 1.0
        if (left.isEmpty() || right.isEmpty()) return 0.0
        // Characters match only within this distance of each other; for lengths 8 and 6 the window
        // is 8/2 − 1 = 3.
        val matchWindow = maxOf(left.length, right.length) / 2 - 1
        val leftMatched = BooleanArray(left.length)
        val rightMatched = BooleanArray(right.length)
        for (li in left.indices) {
            val start = maxOf(0, li - matchWindow)
            val end = minOf(li + matchWindow + 1, right.length)
            for (ri in start until end) {
                if (!rightMatched[ri] && left[li] == right[ri]) { leftMatched[li] = true; rightMatched[ri] = true; break }
            }
        }
        val matchCount = leftMatched.count { it }
        if (matchCount == 0) return 0.0
        var k = 0
        var transpositions = 0
        for (li in left.indices) {
            if (!leftMatched[li]) continue
            // k walks the matched positions of right in order, so each matched pair is compared in
            // sequence and mismatches are counted; half of them count as transpositions.
            while (!rightMatched[k]) k++
            if (left[li] != right[k]) transpositions++
            k++
        }
        val jaro = (matchCount.toDouble() / left.length + matchCount.toDouble() / right.length +
            (matchCount - transpositions / 2.0) / matchCount) / 3
        var prefixLength = 0
        for (li in 0 until minOf(4, left.length, right.length)) {
            if (left[li] == right[li]) prefixLength++ else break
        }
        return jaro + prefixLength * 0.1 * (1 - jaro)
    }

    /**
     * Checks that the needle's characters appear in order within the haystack, with gaps allowed:
     * "sptv" is found in "sportv".
     */
    private fun isSubsequence(needle: String, haystack: String): Boolean {
        if (needle.isEmpty()) return true
        var idx = 0
        for (c in haystack) {
            if (c == needle[idx]) { idx++; if (idx == needle.length) return true }
        }
        return false
    }

    /**
     * Counts shared letters with multiplicity, ignoring order, and divides by the longer length;
     * "abc" against "cab" gives 1.0, and "ab" against "abcd" gives 0.5.
     */
    private fun sharedLetterRatio(left: String, right: String): Double {
        if (left.isEmpty() || right.isEmpty()) return 0.0
        val leftCounts = left.groupingBy { it }.eachCount()
        val rightCounts = right.groupingBy { it }.eachCount()
        var smaller = 0
        for ((ch, count) in leftCounts) {
            rightCounts[ch]?.let { smaller += if (count < it) count else it }
        }
        return smaller.toDouble() / maxOf(left.length, right.length)
    }

    /**
     * Length of the longest contiguous shared run over the longer length; "premiere" against
     * "tvpremiere" gives 8/10 = 0.8.
     */
    private fun longestCommonSubstringRatio(left: String, right: String): Double {
        if (left.isEmpty() || right.isEmpty()) return 0.0
        var longest = 0
        var prev = IntArray(right.length + 1)
        for (i in 1..left.length) {
            val curr = IntArray(right.length + 1)
            for (j in 1..right.length) {
                if (left[i - 1] == right[j - 1]) {
                    curr[j] = prev[j - 1] + 1
                    if (curr[j] > longest) longest = curr[j]
                }
            }
            prev = curr
        }
        return longest.toDouble() / maxOf(left.length, right.length)
    }

    /**
     * An empty side gives 0.0 rather than a division by zero.
     */
    private fun longestCommonSubsequenceRatio(left: String, right: String): Double {
        return if (left.isEmpty() || right.isEmpty()) 0.0
        else longestCommonSubsequenceLength(left, right).toDouble() / maxOf(left.length, right.length)
    }

    /**
     * Longest common subsequence length, computed with two rolling rows; the clone keeps the rows
     * separate for the same reason as in levenshtein.
     */
    private fun longestCommonSubsequenceLength(left: String, right: String): Int {
        if (left.isEmpty() || right.isEmpty()) return 0
        var prev = IntArray(right.length + 1)
        var curr = IntArray(right.length + 1)
        for (i in 1..left.length) {
            curr[0] = 0
            for (j in 1..right.length) {
                curr[j] = if (left[i - 1] == right[j - 1]) prev[j - 1] + 1 else maxOf(prev[j], curr[j - 1])
            }
            prev = curr.clone()
        }
        return prev[right.length]
    }

    /**
     * Added to most scores so that, within one strategy, shorter display names win.
     */
    private fun displayNameLength(stream: LiveStream) = stream.streamDisplayName().length

    /**
     * The map must stay declared after NON_ALPHANUMERIC, because buildAliasMap runs normalizeText
     * during object initialization and would otherwise meet an uninitialized regex.
     */
    private val ALIAS_TO_CANONICAL = buildAliasMap()

    private val QUALITY_TOKEN_VALUES = setOf("hd", "fhd", "4k", "uhd", "sd")

    private fun buildAliasMap(): Map<String, String> {
        fun register(m: MutableMap<String, String>, canonical: String, vararg aliases: String) {
            // Aliases are stored in normalized form, so "disney+" is stored as "disney";
            // registering an alias again overwrites it, so the last registration wins.
            for (alias in aliases) m[normalizeText(alias)] = canonical
        }

        val m = mutableMapOf<String, String>()
        register(m, "globo", "globo", "globo tv", "globotv")
        register(m, "sbt", "sbt", "sbt tv", "sbttv")
        register(m, "record", "record", "record tv", "record tv hd", "recordtv")
        register(m, "redebrasil", "rede brasil", "redebrasil", "tv brasil", "tvbrasil", "nbroficial", "nbrofficial")
        register(m, "cultura", "cultura", "tv cultura", "tvcultura")
        register(m, "redetv", "rede tv", "redetv", "rede tv plus", "redetvplus", "rede tv international")
        register(m, "cnn", "cnn", "cnn brasil", "cnnbrasil")
        register(m, "bandnews", "band news", "bandnews", "band news tv", "bandchannel")
        register(m, "globonews", "globo news", "globonews", "gnt")
        register(m, "sportv", "sportv 1", "sportv1", "sportv 2", "sportv2", "sportv 3", "sportv3",
            "sportv hd", "sportv plus")
        register(m, "espnbr", "espn", "espn hd", "espn plus", "espn 1", "espn 2", "espn 3", "disney+",
            "disney plus")
        register(m, "premiere", "premiere", "premiere fc", "premiere clubes", "premiere 1", "premiere 2")
        register(m, "combate", "combate")
        register(m, "ufcfightpass", "ufc fight pass", "ufc fight place", "ufc")
        register(m, "globoplay", "globo play", "globoplay")
        register(m, "hbo", "hbo", "hbo max", "hbomax")
        // "hbo max" is also registered under "hbo" above, and this later call leaves it mapped to
        // "max".
        register(m, "max", "max", "hbo max")
        register(m, "netflix", "netflix")
        register(m, "amazon", "amazon prime", "amazon", "prime video")
        register(m, "viu", "viu", "viu ao vivo", "viuaovivo")
        register(m, "caz233", "caz 233")
        register(m, "registrocategoriaa", "registro categoria a")
        register(m, "rc38", "rc 38")
        register(m, "fluradio", "flu rádio", "flu web rádio", "flu web radio", "fluminense fm rj")
        register(m, "nbr", "nbr")
        register(m, "nbr1333", "nbr | 1333", "nbr 1333")
        register(m, "correionacoes", "correio nações", "correio nacoes")
        register(m, "labradio", "lab rádio", "lab radio")
        register(m, "noketuradio", "noketu rádio", "noketu radio")
        register(m, "fightbox", "fight box")
        register(m, "pluto", "pluto", "pluto tv", "plutotv")
        register(m, "bandsports", "band sports", "bandsports")
        register(m, "band", "band", "band tv", "bandtv")
        register(m, "acme radio", "acme radio")
        register(m, "fs1", "fs1", "foxsports1", "fox sports1")
        register(m, "fs2", "fs2", "foxsports2", "fox sports2")
        register(m, "tudn", "tudn")
        register(m, "fightsports", "fight sports")
        register(m, "cazetv", "caze tv", "cazetv")
        register(m, "cazetvplus", "caze tv plus", "cazetvplus")
        register(m, "svrioplus", "svrio plus", "svrioplus")
        register(m, "nbaleaguepass", "nba league pass", "nba ao vivo")
        return m
    }

    // ===== Helpers =====

    private fun buildIndexedChannel(stream: LiveStream, name: String): IndexedChannel {
        // The tier is read from the raw display name as well as the normalized forms, while the
        // base compact drops quality words before removing spaces.
        val n = normalizeText(name)
        val c = toCompact(n)
        return IndexedChannel(stream, n, c, stripQualityTokens(n).replace(" ", ""),
            extractTokens(n), extractChannelNumber(n, c), resolveCanonical(n, c, extractChannelNumber(n, c)),
            extractQuality(name, n, c))
    }

    /**
     * Blank hints are skipped and each hint is expanded into compound parts in order; terms whose
     * compact form is empty are dropped.
     */
    private fun buildSearchProfiles(hints: List<String>): List<SearchProfile> {
        val profiles = mutableListOf<SearchProfile>()
        for (hint in hints) {
            if (hint.isNullOrBlank()) continue
            for (term in expandCompoundTerms(hint)) {
                buildSearchProfile(term)?.let { if (it.compact.isNotEmpty()) profiles.add(it) }
            }
        }
        return profiles
    }

    private fun buildSearchProfile(raw: String): SearchProfile? {
        val n = normalizeText(raw)
        val c = toCompact(n)
        return SearchProfile(raw, n, c, stripQualityTokens(n).replace(" ", ""),
            extractTokens(n), extractChannelNumber(n, c),
            resolveCanonical(n, c, extractChannelNumber(n, c)),
            extractQuality(raw, n, c))
    }

    /**
     * Takes the first standalone number of one to three digits. "sportv 2" gives 2, while
     * "sportv2", "fs1" and "4k" give none because no word boundary separates the digit. A compact
     * of up to three characters is used only if it is entirely numeric, as in "101".
     */
    private fun extractChannelNumber(normalized: String, compact: String) =
        Regex("\\b(\\d{1,3})\\b").find(normalized)?.groupValues?.get(1)?.toIntOrNull()
            ?: if (compact.length <= 3) compact.toIntOrNull() else null
}
