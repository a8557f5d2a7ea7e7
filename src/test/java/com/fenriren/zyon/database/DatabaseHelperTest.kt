/*
 * Checks that the helper picks the most recently selected login and finds a sports channel only
 * among that user's stored live streams.
 */
package com.fenriren.zyon.database

import com.fenriren.zyon.database.DatabaseHelper.Companion.TABLE_AUTH
import com.fenriren.zyon.database.DatabaseHelper.Companion.TABLE_LIVE_STREAMS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    private val helper = DatabaseHelper(RuntimeEnvironment.getApplication())

    /**
     * Inserts one auth row, then one stream row per JSON string, all under the same username.
     */
    private fun save(username: String, selectedAt: Long, vararg streams: String) = helper.writableDatabase.run {
        execSQL("INSERT INTO $TABLE_AUTH (username, selected_at) VALUES (?, ?)", arrayOf(username, selectedAt))
        streams.forEach { execSQL("INSERT INTO $TABLE_LIVE_STREAMS (username, stream_json) VALUES (?, ?)", arrayOf(username, it)) }
    }

    @Test
    fun aMatchChannelIsFoundAmongTheUsersOwnStreams() {
        // Null while no login is stored.
        assertNull(helper.lastSelectedAuth)
        save("ana", 2, """{"name": "Globo SP", "stream_id": "100"}""",
            """{"name": "Premiere FC HD", "stream_id": "101", "category_id": 5}""")
        save("bia", 1, """{"name": "SporTV 2", "stream_id": 200}""")

        // ana's selected_at of 2 beats bia's 1.
        val auth = helper.lastSelectedAuth!!
        assertEquals("ana", auth.username)
        // The matching stream's string id "101" reads as 101, and its numeric category 5 reads as
        // "5".
        val found = helper.searchSportsLiveChannel(auth.username, arrayOf("Premiere", ""))!!
        assertEquals(101L, found.streamId)
        assertEquals("5", found.categoryId)
        // bia's only stream does not match, so the lookup stays within one user's streams.
        assertNull(helper.searchSportsLiveChannel("bia", arrayOf("Premiere", "")))
    }
}
