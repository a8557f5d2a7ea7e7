package com.fenriren.zyon.sports.adapter

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Async3Cache
import com.fenriren.zyon.R
import com.fenriren.zyon.sports.model.MatchItem

// Method bodies live in native code and are registered when the class is loaded
class MatchAdapter(
    private val matches: List<MatchItem>,
    private val onItemClick: (MatchItem) -> Unit
) : RecyclerView.Adapter<MatchAdapter.ViewHolder>() {

    companion object {
        init {
            // This runs while the class initializes, so it completes before any MatchAdapter is
            // constructed or any member below is called.
            Async3Cache.classes4Init0(1)
        }

        /**
         * This is the click handler. Being static, it takes the adapter and the clicked item as
         * arguments.
         */
        @JvmStatic
        external fun `onBindViewHolder$lambda$0`(adapter: MatchAdapter, item: MatchItem, view: View)

        /**
         * This is the key handler. Returning true consumes the event, and false lets the default
         * D-pad focus movement proceed.
         */
        @JvmStatic
        external fun `onBindViewHolder$lambda$1`(
            holder: ViewHolder,
            adapter: MatchAdapter,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean
    }

    private external fun bindStatus(holder: ViewHolder, item: MatchItem)

    private external fun bindTeamLogo(imageView: ImageView, logo: String)

    private external fun showScore(holder: ViewHolder, item: MatchItem, label: String, background: Int)

    external override fun getItemCount(): Int

    external override fun onBindViewHolder(holder: ViewHolder, position: Int)

    external override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder

    /**
     * Each ID must exist in the row layout, since a null from findViewById fails the non-null
     * property check and throws.
     */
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
