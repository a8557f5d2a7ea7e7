/*
 * Shows a sports schedule screen: a splash covers the UI while network time is saved and match
 * data is synced, then the locally stored championships and matches are loaded into two vertical
 * lists. Database reads run on the IO dispatcher and their results are applied on the main thread.
 * Empty results are retried through a main-thread handler, and a tagged token lets a newer match
 * load cancel an older pending retry. Picking a match opens a channel picker, and the chosen
 * channel reference is handed to another activity. Pending retries and the open dialog are cleared
 * in onPause.
 */
package com.fenriren.zyon

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.HandlerCompat
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.draritec.ibo.activities.XplaySportsActivity
import com.fenriren.zyon.database.DatabaseHelper
import com.fenriren.zyon.models.LiveStream
import com.fenriren.zyon.sports.adapter.ChampionshipAdapter
import com.fenriren.zyon.sports.adapter.MatchAdapter
import com.fenriren.zyon.sports.database.SportsDatabase
import com.fenriren.zyon.sports.dialog.SportsChannelPickerDialog
import com.fenriren.zyon.sports.model.BroadcastChannel
import com.fenriren.zyon.sports.model.MatchItem
import com.fenriren.zyon.sports.service.SportsApiService
import com.fenriren.zyon.sports.util.SportsDateUtils
import com.fenriren.zyon.utils.SystemUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SportActivity : AppCompatActivity() {

    companion object {
        /**
         * Counts attempts in total, not retries: with 3, a load runs at most three times, one
         * second apart, before giving up.
         */
        private const val MAX_RETRIES = 3
        private const val RETRY_DELAY_MS = 1_000L
        /**
         * The splash stays at least this long even when sync finishes sooner.
         */
        private const val SPLASH_MIN_DURATION_MS = 2_500L
    }

    private lateinit var sportsDatabase: SportsDatabase
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var championshipList: VerticalGridView
    private lateinit var matchList: VerticalGridView
    private lateinit var emptyState: LinearLayout
    private lateinit var loadingState: LinearLayout
    private lateinit var splashState: LinearLayout
    private lateinit var contentRoot: View
    private lateinit var allMatchesButton: RelativeLayout

    /**
     * One counter shared by match and championship loads, so each entry-point load resets it for
     * both.
     */
    private var retryAttempts = 0
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Tags match retries so attemptLoadMatches can remove only its own pending posts, leaving
     * championship retries queued.
     */
    private val matchRetryToken = Any()

    /**
     * Holds the open picker so a second one never stacks on it and onPause can close it.
     */
    private var activeDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are looked up only after setContentView; configureLists and the click listener
        // need them.
        SystemUiUtils.enterImmersive(window)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_sport)

        sportsDatabase = SportsDatabase.getInstance(this)
        championshipList = findViewById(R.id.reciclecategoryjogo)
        matchList = findViewById(R.id.listview)
        emptyState = findViewById(R.id.lisvazia)
        loadingState = findViewById(R.id.loading)
        splashState = findViewById(R.id.splash)
        contentRoot = findViewById(R.id.content_root)
        allMatchesButton = findViewById(R.id.todo_jogos)

        configureLists()
        allMatchesButton.setOnClickListener { loadAllMatches() }
        showSplashAndLoad()
    }

    private fun showSplashAndLoad() {
        splashState.visibility = View.VISIBLE
        contentRoot.visibility = View.GONE

        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()

            SportsDateUtils.saveNetworkTime(this@SportActivity)

            // A failed sync only shows a toast; the screen still loads whatever the local database
            // holds.
            val syncResult = SportsApiService.sync(this@SportActivity)
            syncResult.exceptionOrNull()?.let { error ->
                Toast.makeText(
                    this@SportActivity,
                    error.message ?: "Falha ao carregar jogos",
                    Toast.LENGTH_LONG,
                ).show()
            }

            // Example: a sync taking 900 ms leaves 1600 ms of extra splash time; one over 2500 ms
            // adds no delay.
            val elapsed = System.currentTimeMillis() - startTime
            val remaining = SPLASH_MIN_DURATION_MS - elapsed
            if (remaining > 0) delay(remaining)

            splashState.visibility = View.GONE
            contentRoot.visibility = View.VISIBLE

            // These two loads run back to back and both reset retryAttempts, so their retries
            // count against the same counter.
            loadTodayMatches()
            loadChampionships()
            allMatchesButton.requestFocus()
        }
    }

    private fun configureLists() {
        championshipList.apply {
            setNumColumns(1)
            windowAlignment = VerticalGridView.WINDOW_ALIGN_BOTH_EDGE
            windowAlignmentOffsetPercent = 50f
            itemAnimator = null
            setHasFixedSize(true)
        }

        matchList.apply {
            setNumColumns(1)
            windowAlignment = VerticalGridView.WINDOW_ALIGN_BOTH_EDGE
            windowAlignmentOffsetPercent = 50f
            itemAnimator = null
            setHasFixedSize(true)
        }
    }

    private fun loadTodayMatches() {
        retryAttempts = 0
        val dates = SportsDateUtils.generateDateList(this)
        // Only the first generated date is shown at start; an empty date list falls back to every
        // match.
        dates.firstOrNull()?.let(::loadMatchesByDate) ?: loadAllMatches()
    }

    private fun loadMatchesByDate(date: String) {
        retryAttempts = 0
        attemptLoadMatches { sportsDatabase.matchDao().getByDate(date) }
    }

    private fun loadMatchesByChampionship(championshipId: Int) {
        retryAttempts = 0
        attemptLoadMatches { sportsDatabase.matchDao().getByChampionship(championshipId) }
    }

    private fun loadAllMatches() {
        retryAttempts = 0
        attemptLoadMatches { sportsDatabase.matchDao().getAll() }
    }

    /**
     * The loader lambda is kept and passed again on retry, so each retry repeats the same query.
     */
    private fun attemptLoadMatches(loader: () -> List<MatchItem>) {
        // A new load drops the pending retry of an earlier one, so that retry can't replace it.
        retryHandler.removeCallbacksAndMessages(matchRetryToken)
        loadingState.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val matches = loader()
            withContext(Dispatchers.Main) {
                loadingState.visibility = View.GONE
                when {
                    matches.isNotEmpty() -> showMatches(matches)
                    // The pre-increment makes attempts 1 and 2 schedule a retry; attempt 3 reaches
                    // 3 and falls through to the empty state.
                    ++retryAttempts < MAX_RETRIES -> HandlerCompat.postDelayed(
                        retryHandler,
                        { attemptLoadMatches(loader) },
                        matchRetryToken,
                        RETRY_DELAY_MS,
                    )
                    else -> showMatches(emptyList())
                }
            }
        }
    }

    private fun loadChampionships() {
        retryAttempts = 0
        attemptLoadChampionships()
    }

    /**
     * Unlike match loads, these retries carry no token, so only onPause removes them; if all
     * attempts come back empty, no empty state is shown and the list is left unchanged.
     */
    private fun attemptLoadChampionships() {
        lifecycleScope.launch(Dispatchers.IO) {
            val categories = sportsDatabase.championshipDao()
                .getAll()
                .sortedBy { it.categoryName ?: "" }

            withContext(Dispatchers.Main) {
                if (categories.isNotEmpty()) {
                    championshipList.adapter = ChampionshipAdapter(
                        categories,
                        { loadMatchesByChampionship(it.category) },
                        { focusFirstMatch() },
                    )
                } else if (++retryAttempts < MAX_RETRIES) {
                    retryHandler.postDelayed(::attemptLoadChampionships, RETRY_DELAY_MS)
                }
            }
        }
    }

    private fun showMatches(matches: List<MatchItem>) {
        if (matches.isEmpty()) {
            emptyState.visibility = View.VISIBLE
            // Clearing the adapter drops rows from an earlier query so they don't stay under the
            // empty message.
            matchList.adapter = null
        } else {
            emptyState.visibility = View.GONE
            matchList.adapter = MatchAdapter(
                matches,
                { openChannelPicker(it.matchId) },
            )
        }
    }

    private fun focusFirstMatch() {
        // Posting lets the list lay out first. If row 0 has no bound view holder yet, this tries
        // again every 100 ms until it does. A list without rows has nothing to focus.
        matchList.post {
            if ((matchList.adapter?.itemCount ?: 0) == 0) return@post
            matchList.scrollToPosition(0)
            matchList.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                ?: matchList.postDelayed(::focusFirstMatch, 100)
        }
    }

    private fun openChannelPicker(matchId: Int) {
        // Closes any earlier picker first so only one is ever shown.
        activeDialog?.dismiss()
        activeDialog = SportsChannelPickerDialog.show(
            this,
            matchId,
            lifecycleScope,
        ) { selectedChannel ->
            activeDialog?.dismiss()
            // The dialog is closed before leaving, so it does not outlive this screen's launch of
            // the next one.
            redirectToChannel(selectedChannel)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always closes this screen, whatever has focus.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun redirectToChannel(channel: BroadcastChannel) {
        // A non-empty init wins; null or empty init falls back to address, e.g. init "" with
        // address "x" gives "x".
        val channelRef = channel.init.takeIf { it.isNullOrEmpty().not() } ?: channel.address
        if (channelRef.isNullOrEmpty()) {
            Toast.makeText(this, "Canal não encontrado na sua playlist", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(
            Intent(this, XplaySportsActivity::class.java).apply {
                putExtra("ibo_direct_channel", channelRef)
            },
        )
    }

    /**
     * Needs a stored login; without one it toasts on the main thread and stops. Otherwise it
     * searches the user's live channels using both references, with nulls passed as empty strings.
     */
    private suspend fun resolveRedirect(channel: BroadcastChannel) {
        val auth = databaseHelper.lastSelectedAuth ?: run {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@SportActivity,
                    "Faça login para assistir ao canal",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            return
        }

        val liveChannel = databaseHelper.searchSportsLiveChannel(
            auth.username,
            arrayOf(channel.init.orEmpty(), channel.address.orEmpty()),
        )

        withContext(Dispatchers.Main) {
            openLiveChannel(liveChannel)
        }
    }

    private fun openLiveChannel(liveChannel: LiveStream?) {
        // A missing stream or a non-positive id is treated as not in the playlist.
        if (liveChannel == null || liveChannel.streamId <= 0L) {
            Toast.makeText(this, "Canal não encontrado na sua playlist", Toast.LENGTH_SHORT).show()
            return
        }

        startActivity(
            Intent(this, LiveActivity::class.java).apply {
                putExtra("extra_open_channel_id", liveChannel.streamId)
                // The category extra is added only when it has non-whitespace text.
                liveChannel.categoryId?.takeIf { it.isNotBlank() }?.let {
                    putExtra("extra_open_category_id", it)
                }
                putExtra("extra_start_fullscreen", true)
            },
        )
        // This screen closes after launching the player, so back from the player doesn't return
        // here.
        finish()
    }

    override fun onPause() {
        // A null token removes every pending post, including untagged championship retries; focus
        // retries posted on matchList are not on this handler.
        retryHandler.removeCallbacksAndMessages(null)
        activeDialog?.dismiss()
        activeDialog = null
        super.onPause()
    }
}
