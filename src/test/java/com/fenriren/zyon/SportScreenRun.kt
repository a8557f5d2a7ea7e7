/*
 * Starts a local sports API from a JSON file and finds the launcher activity through the package
 * manager. It runs that activity under Robolectric until the lists settle, then prints the title,
 * matches, championships and focused view as text.
 */
package com.fenriren.zyon

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sportsapi.SportsApiStub

/**
 * The program's start on these machines (README): runs the sports API stand-in on
 * stubs/sports-matches.json, launches the manifest's launcher activity under Robolectric, lets the
 * splash and the sync run, and prints what the screen then shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class SportScreenRun {

    @Test
    fun run() {
        // Served for the whole run and stopped in the finally block, so the port is freed even
        // when a step throws.
        val server = SportsApiStub.start(File("stubs/sports-matches.json"))
        try {
            val context = RuntimeEnvironment.getApplication()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.packageName)
            // The manifest's launcher activity; the !! throws if the package declares none.
            val activityName = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(activityName) as Class<SportActivity>
            // A TV has no touch mode, so D-pad focus shows.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
            val matches = activity.findViewById<VerticalGridView>(R.id.listview)
            val championships = activity.findViewById<VerticalGridView>(R.id.reciclecategoryjogo)
            val empty = activity.findViewById<View>(R.id.lisvazia)
            // Done once the match list is bound or the empty state shows, and the championship
            // list is bound. settle gives up after 30 s.
            settle {
                (matches.adapter != null || empty.visibility == View.VISIBLE) &&
                    championships.adapter != null
            }

            println("=== ${activity.title} ===")
            println("Jogos de hoje:")
            if (empty.visibility == View.VISIBLE) println("  (nenhum jogo encontrado)")
            // One line per match: time, home team, the score slot in brackets, away team and
            // league.
            rows(matches).forEach { row ->
                println("  ${text(row, R.id.tv_time)}  ${text(row, R.id.tv_name1)} " +
                    "[${text(row, R.id.txtPlacar)}] ${text(row, R.id.tv_name2)}  (${text(row, R.id.tv_nameCamp)})")
                // The description's line breaks become " / " to keep it on one printed line.
                println("      ${text(row, R.id.txtdescricao).replace("\n", " / ")}")
            }
            println("Campeonatos:")
            rows(championships).forEach { println("  ${text(it, R.id.CampName)}") }
            val focused = activity.window.decorView.findFocus()
            // Prints the focused view's id name, or null when nothing holds focus.
            println("Foco: ${focused?.let { activity.resources.getResourceEntryName(it.id) }}")
        } finally {
            server.stop(0)
        }
    }

    private fun text(row: View, id: Int): String = row.findViewById<TextView>(id).text.toString()
}
