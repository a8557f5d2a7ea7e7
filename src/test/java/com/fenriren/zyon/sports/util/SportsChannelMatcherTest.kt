/*
 * Checks the name matcher that picks a live stream for a hinted channel name. Numbers must agree,
 * aliases map names, quality tags steer the pick, weak matches are dropped, and the fallback
 * favours HD.
 */
package com.fenriren.zyon.sports.util

import com.fenriren.zyon.models.LiveStream
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SportsChannelMatcherTest {

    /**
     * Each stream carries only a name, given as a JSON primitive.
     */
    private fun streams(vararg names: String) = names.map { LiveStream(nameElement = JsonPrimitive(it)) }

    /**
     * Returns the chosen stream's name, or null when no stream is picked.
     */
    private fun best(hint: String, vararg names: String) =
        SportsChannelMatcher.findBestMatch(listOf(hint), streams(*names))?.name

    @Test
    fun aNumberOnBothSidesMustAgree() {
        assertEquals("SporTV 2 HD", best("SporTV 2", "SporTV 3", "SporTV 2 HD"))
        assertNull(best("SporTV 2", "SporTV 3"))
    }

    @Test
    fun anAliasFindsTheChannelUnderItsOtherName() {
        assertEquals("ESPN HD", best("Disney+", "Discovery Kids", "ESPN HD"))
        assertEquals("BandSports", best("Band Sports", "Band", "BandSports"))
    }

    @Test
    fun anAskedQualityTakesTheNearestVersionButNever4K() {
        // An FHD hint settles on HD when only SD, 4K and HD exist.
        assertEquals("Premiere HD", best("Premiere FHD", "Premiere SD", "Premiere 4K", "Premiere HD"))
        assertEquals("Premiere SD", best("Premiere SD", "Premiere HD", "Premiere SD"))
    }

    @Test
    fun aQualitySwitchKeepsToTheMatchedChannelsOwnNetwork() {
        assertEquals("Canal Xyz HD", best("Canal Xyz HD", "Canal Xyz HD", "Abc HD"))
        // The quality tag alone does not win; the pick stays within the same channel family.
        assertEquals("Band News HD", best("Band News HD", "Band HD", "Band News HD"))
    }

    @Test
    fun aWeakMatchPastTheLimitIsDropped() {
        assertEquals("SporTV", best("sptv", "SporTV"))
        // The same abbreviation matches the short name but not a very long one.
        assertNull(best("sptv", "SporTV Canal Esportivo de Testes Muito Longo Oficial Extra"))
    }

    @Test
    fun theSmartFallbackPrefersHdAmongRelatedChannels() {
        val channels = streams("Globo", "Premiere SD", "Premiere FHD", "Premiere HD")
        assertEquals("Premiere HD", SportsChannelMatcher.findSmartFallback(listOf("Premiere"), channels)?.name)
        // With no related stream, the fallback gives null.
        assertNull(SportsChannelMatcher.findSmartFallback(listOf("Combate"), channels))
    }
}
