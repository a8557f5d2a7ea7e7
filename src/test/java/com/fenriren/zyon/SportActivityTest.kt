/*
 * Robolectric tests of the sports screen. Each test builds the activity while either a local
 * sports API answers with a fixed payload or a 500, or rows are put straight into the Room
 * database. It then runs the main looper until the lists bind and checks rows, focus, the channel
 * picker and the launched lookup. The server closes as soon as open() returns, so later sync
 * attempts find nothing listening, and tearDown drops the database singleton so every test starts
 * empty. rows() binds fresh detached views per adapter position, while the key tests need the
 * laid-out children.
 */
package com.fenriren.zyon

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.draritec.ibo.activities.XplaySportsActivity
import com.fenriren.zyon.sports.database.SportsDatabase
import com.fenriren.zyon.sports.model.BroadcastChannel
import com.fenriren.zyon.sports.model.ChampionshipCategory
import com.fenriren.zyon.sports.model.MatchItem
import java.time.Duration
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SportActivityTest {

    /**
     * Used as the payload's reference date so the synced matches belong to the current day, which
     * the match list is expected to show on opening.
     */
    private val today = LocalDate.now().toString()
    /**
     * One live match with a score and one channel, plus two upcoming ones in two leagues. Liga A
     * appears in both groups, so the championships expected are Liga A and Liga B.
     */
    private val payload = """
        {"ok": true, "data_referencia": "$today",
         "ao_vivo": [{"liga": "Liga A", "hora": "10:00", "time_casa": "Alfa", "time_fora": "Beta",
                      "placar_casa": 2, "placar_fora": 1, "canais": ["Premiere"]}],
         "proximos": [{"liga": "Liga B", "hora": "21:00", "time_casa": "Gama", "time_fora": "Delta"},
                      {"liga": "Liga A", "hora": "22:00", "time_casa": "Epsilon", "time_fora": "Zeta"}]}
    """

    private lateinit var activity: SportActivity
    /**
     * These getters look the views up on each access, since activity is only assigned in open().
     */
    private val matchList get() = activity.findViewById<VerticalGridView>(R.id.listview)
    private val championshipList get() = activity.findViewById<VerticalGridView>(R.id.reciclecategoryjogo)
    private val emptyState get() = activity.findViewById<View>(R.id.lisvazia)

    @After
    fun tearDown() = resetSportsDatabase()

    /**
     * Checks that the splash is up and the content hidden right after setup, then runs the looper
     * until the content is visible. Touch mode is switched off first so focus assertions hold as
     * they would on a D-pad device.
     */
    private fun open() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        activity = Robolectric.buildActivity(SportActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.content_root).visibility)
        settle { activity.findViewById<View>(R.id.content_root).visibility == View.VISIBLE }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Sorted so comparisons ignore the adapter's order.
     */
    private fun shownHomeTeams() = rows(matchList).map { text(it, R.id.tv_name1) }.sorted()

    /**
     * Filtering after a click lands later on the looper, so this waits until exactly these teams
     * are bound.
     */
    private fun waitForMatches(teams: List<String>) = settle { matchList.adapter != null && shownHomeTeams() == teams }

    @Test
    fun opensOnTodaysMatchesAndTheChampionships() {
        startSportsApi(payload).use { open() }
        settle { matchList.adapter != null && championshipList.adapter != null }

        // The live row shows time, away team, the score as home x away, and the league. An
        // upcoming row shows EM BREVE where the score goes, and focus starts on the all-matches
        // button.
        assertEquals(listOf("Alfa", "Epsilon", "Gama"), shownHomeTeams())
        val live = rows(matchList).first { text(it, R.id.tv_name1) == "Alfa" }
        assertEquals(listOf("10:00", "Beta", "2 x 1", "Liga A"),
            listOf(R.id.tv_time, R.id.tv_name2, R.id.txtPlacar, R.id.tv_nameCamp).map { text(live, it) })
        assertEquals("EM BREVE", text(rows(matchList).first { text(it, R.id.tv_name1) == "Gama" }, R.id.txtPlacar))
        assertEquals(listOf("Liga A", "Liga B"), rows(championshipList).map { text(it, R.id.CampName) })
        assertTrue(activity.findViewById<View>(R.id.todo_jogos).isFocused)
    }

    @Test
    fun aChampionshipListsItsOwnMatchesAndTheButtonListsAll() {
        startSportsApi(payload).use { open() }
        settle { championshipList.adapter != null }

        // Liga A holds the live Alfa and the upcoming Epsilon, so only those two stay listed.
        rows(championshipList).first { text(it, R.id.CampName) == "Liga A" }.performClick()
        waitForMatches(listOf("Alfa", "Epsilon"))
        assertEquals(listOf("Alfa", "Epsilon"), shownHomeTeams())

        activity.findViewById<View>(R.id.todo_jogos).performClick()
        waitForMatches(listOf("Alfa", "Epsilon", "Gama"))
        assertEquals(listOf("Alfa", "Epsilon", "Gama"), shownHomeTeams())
    }

    @Test
    fun dpadKeysMoveBetweenTheLists() {
        startSportsApi(payload).use { open() }
        // Key events go to real laid-out children, not the detached views rows() builds, so this
        // waits for 3 and 2 children.
        settle { matchList.childCount == 3 && championshipList.childCount == 2 }
        // Focus is requested first so the key starts from that row. The result is false if focus
        // fails or the row leaves the key unhandled.
        fun press(view: View, keyCode: Int) = view.requestFocus() && view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

        assertTrue(press(championshipList.getChildAt(1), KeyEvent.KEYCODE_DPAD_RIGHT))
        settle { matchList.getChildAt(0).isFocused }
        assertTrue(matchList.getChildAt(0).isFocused)
        // Expected behaviour: a match row consumes DOWN only when it is the last one, and a
        // championship row consumes UP only when it is the first, which moves focus to the
        // all-matches button.
        assertFalse(press(matchList.getChildAt(0), KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(press(matchList.getChildAt(2), KeyEvent.KEYCODE_DPAD_DOWN))

        assertFalse(press(championshipList.getChildAt(1), KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(press(championshipList.getChildAt(0), KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(activity.findViewById<View>(R.id.todo_jogos).isFocused)
    }

    @Test
    fun anEmptyDatabaseShowsTheEmptyStateAfterTheRetries() {
        // A reply with no match groups gives nothing to list. The empty state should stay hidden
        // at first and show only after the retries, with no adapter ever set.
        startSportsApi("""{"ok": true, "data_referencia": "$today"}""").use { open() }

        assertEquals(View.GONE, emptyState.visibility)
        settle { emptyState.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, emptyState.visibility)
        assertNull(matchList.adapter)
    }

    @Test
    fun aChampionshipPickedWhileTodayIsRetriedStaysShown() {
        // Yesterday's match is linked to the stored championship, while the 500 leaves nothing for
        // today.
        storeChampionship(LocalDate.now().minusDays(1).toString())
        startSportsApi("erro", status = 500).use { open() }
        settle { championshipList.adapter != null }

        rows(championshipList).single().performClick()
        waitForMatches(listOf("Ontem"))
        // settle() with its default condition idles only once, so each round sleeps 20 ms and
        // advances the looper 100 ms. Fifty rounds give about 1 s of wall time and 5 s of looper
        // time for today's retries to run without replacing the picked championship's list.
        repeat(50) { Thread.sleep(20); settle() }
        assertEquals(listOf("Ontem"), shownHomeTeams())
        assertEquals(View.GONE, emptyState.visibility)
    }

    @Test
    fun movingRightOntoAnEmptyMatchListLeavesNothingPending() {
        // A championship with no match, so the match list stays empty.
        storeChampionship(null)
        startSportsApi("erro", status = 500).use { open() }
        settle { emptyState.visibility == View.VISIBLE && championshipList.childCount == 1 }

        val row = championshipList.getChildAt(0)
        assertTrue(row.requestFocus() && row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)))
        val looper = shadowOf(Looper.getMainLooper())
        // After 10 s of looper time nothing may remain queued; a nextScheduledTaskTime of
        // Duration.ZERO means the main looper has no pending task.
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }

    @Test
    fun aFailedSyncStillListsWhatWasStored() {
        storeMatches()

        startSportsApi("erro", status = 500).use { open() }
        settle { matchList.adapter != null }

        // The toast carries the HTTP status, and the rows stored before the sync are still listed.
        assertEquals("Erro na API de esportes: 500", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Guardado", "Sem Canal"), shownHomeTeams())
    }

    @Test
    fun aMatchClickShowsItsChannelsAndAChoiceOpensTheLiveLookup() {
        startSportsApi(payload).use { open() }
        settle { matchList.adapter != null }

        // The picker dialog lists the live match's one channel. Choosing it is expected to start
        // XplaySportsActivity with that channel's name in ibo_direct_channel.
        rows(matchList).first { text(it, R.id.tv_name1) == "Alfa" }.performClick()
        val channels = pickerChannels()
        assertEquals(listOf("Premiere"), channels.map { text(it, R.id.nomeCanal) })
        channels.single().performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(XplaySportsActivity::class.java.name, started.component!!.className)
        assertEquals("Premiere", started.getStringExtra("ibo_direct_channel"))
    }

    @Test
    fun thePickerShowsItsEmptyLayoutAndRefusesABlankChannel() {
        storeMatches()
        // No server is started here, so the screen works only from the stored rows.
        open()
        settle { matchList.adapter != null }

        // Sem Canal has no channel rows, so the picker shows its empty layout.
        rows(matchList).first { text(it, R.id.tv_name1) == "Sem Canal" }.performClick()
        pickerChannels()
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.lisvazia).visibility)

        // Guardado's only channel has a blank name, so choosing it shows a toast and starts no
        // activity.
        rows(matchList).first { text(it, R.id.tv_name1) == "Guardado" }.performClick()
        pickerChannels().single().performClick()
        assertEquals("Canal inválido", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Two stored matches of today: one with a nameless channel, one with none. */
    private fun storeMatches() = offMain {
        val database = SportsDatabase.getInstance(RuntimeEnvironment.getApplication())
        // Match 1 is the one the channel row below points to through jogoId.
        database.matchDao().insertAll(listOf(
            MatchItem(matchId = 1, homeTeam = "Guardado", date = today, status = "FINISHED"),
            MatchItem(matchId = 2, homeTeam = "Sem Canal", date = today),
        ))
        // A single space as the channel name, to reach the blank-name check.
        database.broadcastChannelDao().insertAll(listOf(BroadcastChannel(id = 7, jogoId = 1, init = " ")))
    }

    /** A stored championship, with one match on the given date. */
    private fun storeChampionship(matchDate: String?) = offMain {
        val database = SportsDatabase.getInstance(RuntimeEnvironment.getApplication())
        // Category 9 is the leagueId given to the match below, which ties that match to Liga C.
        database.championshipDao().insertAll(listOf(ChampionshipCategory(category = 9, categoryName = "Liga C")))
        // A null date stores the championship alone.
        matchDate?.let { database.matchDao().insertAll(listOf(MatchItem(matchId = 3, homeTeam = "Ontem", date = it, leagueId = 9))) }
    }

    /**
     * Waits until the dialog's list has an adapter or its empty view shows, then returns the bound
     * rows; with no adapter the returned list is empty.
     */
    private fun pickerChannels(): List<View> {
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerCanais)
        val empty = dialog.findViewById<View>(R.id.lisvazia)
        settle { list.adapter != null || empty.visibility == View.VISIBLE }
        return rows(list)
    }
}
