/*
 * Shows matches as rows with team names and logos, start time, league name and cover, a
 * description and a score badge. onBindViewHolder fills each row from its MatchItem and loads the
 * three images through bindTeamLogo. bindStatus then picks the badge text and background from the
 * status string. Clicks and key presses on the row's focusContainer go through the companion's
 * onMatchClick and onMatchKey. These take the adapter as a parameter, forward the item to
 * onItemClick and decide which keys to consume.
 */
package com.fenriren.zyon.sports.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenriren.zyon.R
import com.fenriren.zyon.sports.model.MatchItem

class MatchAdapter(
    private val matches: List<MatchItem>,
    private val onItemClick: (MatchItem) -> Unit
) : RecyclerView.Adapter<MatchAdapter.ViewHolder>() {

    companion object {
        /**
         * The view is not read; the item is only forwarded to the adapter's private onItemClick,
         * which a companion member may reach.
         */
        @JvmStatic
        fun onMatchClick(adapter: MatchAdapter, item: MatchItem, view: View) {
            adapter.onItemClick(item)
        }

        @JvmStatic
        fun onMatchKey(
            holder: ViewHolder,
            adapter: MatchAdapter,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Key-up events are never consumed, so only the key-down of a press decides the
            // result.
            if (event.action != KeyEvent.ACTION_DOWN) return false
            // As in ChampionshipAdapter, DOWN on the last row is consumed so focus stays in the
            // list.
            return keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                holder.bindingAdapterPosition == adapter.itemCount - 1
        }
    }

    /**
     * LIVE and FINISHED show the score, anything else is still to come.
     */
    private fun bindStatus(holder: ViewHolder, item: MatchItem) {
        val score = "${item.homeScore} x ${item.awayScore}"
        // Matching is exact and case-sensitive, so "live" gets the EM BREVE badge. For LIVE with
        // homeScore 2 and awayScore 1, the badge reads "2 x 1".
        when (item.status) {
            "LIVE" -> showScore(holder, item, score, R.drawable.bg_sports_aovivo)
            "FINISHED" -> showScore(holder, item, score, R.drawable.bg_sports_encerrado)
            else -> showScore(holder, item, "EM BREVE", R.drawable.bg_sports_breve)
        }
    }

    /**
     * This is used for both team badges and the league cover; home_logo shows until the image is
     * loaded.
     */
    private fun bindTeamLogo(imageView: ImageView, logo: String) {
        Glide.with(imageView.context)
            .load(logo)
            .placeholder(R.drawable.home_logo)
            .into(imageView)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showScore(holder: ViewHolder, item: MatchItem, label: String, background: Int) {
        holder.score.text = label
        holder.score.setBackgroundResource(background)
    }

    override fun getItemCount(): Int = matches.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = matches[position]

        holder.teamAName.text = item.homeTeam.orEmpty()
        holder.teamBName.text = item.awayTeam.orEmpty()
        bindTeamLogo(holder.teamA, item.homeLogo.orEmpty())
        bindTeamLogo(holder.teamB, item.awayLogo.orEmpty())
        // startDate is "date time", or the time alone when the API gave no date.
        holder.matchTime.text = item.startDate.orEmpty().substringAfterLast(' ')
        holder.championshipName.text = item.leagueName.orEmpty()
        bindTeamLogo(holder.championshipLogo, item.cover.orEmpty())
        holder.status.text = item.description.orEmpty()
        bindStatus(holder, item)

        // Passing this and holder lets the companion functions reach the adapter's callback and
        // its current item count.
        holder.focusContainer.setOnClickListener { view -> onMatchClick(this, item, view) }
        // onMatchKey reads bindingAdapterPosition at key time, so with 8 matches DOWN is swallowed
        // only on row 7.
        holder.focusContainer.setOnKeyListener { view, keyCode, event ->
            onMatchKey(holder, this, view, keyCode, event)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sports_match, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val focusContainer: LinearLayout = itemView.findViewById(R.id.focos)

        val teamA: ImageView = itemView.findViewById(R.id.iv_iconA)
        val teamB: ImageView = itemView.findViewById(R.id.iv_iconB)
        val championshipLogo: ImageView = itemView.findViewById(R.id.iv_iconCamp)

        val matchTime: TextView = itemView.findViewById(R.id.tv_time)
        val teamAName: TextView = itemView.findViewById(R.id.tv_name1)
        val teamBName: TextView = itemView.findViewById(R.id.tv_name2)

        val vsIcon: ImageView = itemView.findViewById(R.id.imgvs)

        val status: TextView = itemView.findViewById(R.id.txtdescricao)
        val score: TextView = itemView.findViewById(R.id.txtPlacar)

        val championshipName: TextView = itemView.findViewById(R.id.tv_nameCamp)
    }
}
