/*
 * Parses stream JSON with the app's shared Gson and checks how loosely typed fields come out.
 */
package com.fenriren.zyon.models

import com.fenriren.zyon.network.ServiceClients
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LiveStreamTest {

    private fun read(json: String) = ServiceClients.gson.fromJson(json, LiveStream::class.java)

    @Test
    fun numbersAndNumericStringsReadAlike() {
        // A numeric string, a whole-valued double and a padded string all read as numbers. The
        // numeric added field keeps its text, with a Long view beside it.
        val stream = read("""{"num": "12", "stream_id": 345.0, "tv_archive": " 1 ", "added": 1700000000, "category_id": 7}""")
        assertEquals(12, stream.num)
        assertEquals(345L, stream.streamId)
        assertEquals(1, stream.tvArchive)
        assertEquals("1700000000", stream.added)
        assertEquals(1700000000L, stream.addedAsLong)
        assertEquals("7", stream.categoryId)
    }

    @Test
    fun arraysReadTheirNumbersOrTheirFirstValue() {
        // Array entries that are numbers or numeric strings are kept and the rest dropped. A name
        // array gives its first entry trimmed, an empty array gives null, and a lone string
        // becomes a one-item list.
        val stream = read("""{"category_ids": ["3", 4, "x", null], "name": [" SporTV ", "outro"], "num": []}""")
        assertEquals(listOf(3, 4), stream.categoryIds)
        assertEquals("SporTV", stream.streamDisplayName())
        assertNull(stream.num)
        assertEquals(listOf(5), read("""{"category_ids": "5"}""").categoryIds)
    }

    @Test
    fun blanksNullsAndUnreadableValuesReadAsNothing() {
        // Unreadable text, null, blanks and an object all give null. The exceptions are the stream
        // id, which falls back to 0, the category default "0", the stream type "live" and an empty
        // display name.
        val stream = read("""{"num": "doze", "stream_id": null, "tv_archive": "", "category_id": "  ", "epg_channel_id": {"a": 1}}""")
        assertNull(stream.num)
        assertEquals(0L, stream.streamId)
        assertNull(stream.tvArchive)
        assertEquals("0", stream.categoryIdOrDefault)
        assertNull(stream.epgChannelId)
        assertNull(stream.categoryIds)
        assertEquals("live", stream.streamType)
        assertEquals("", stream.streamDisplayName())
    }
}
