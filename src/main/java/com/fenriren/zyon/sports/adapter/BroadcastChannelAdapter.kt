/*
 * Shows a fixed list of broadcast channels as tiles, each with a logo loaded by Glide, a name and
 * a Lottie sound animation. RecyclerView calls onCreateViewHolder to inflate a tile and
 * onBindViewHolder to fill it. Binding also attaches a focus listener that grows the focused tile
 * by 5% over 150 ms and shows the animation, and a click listener that hands the channel to
 * onChannelClick. The list is given at construction, so getItemCount is simply its size.
 */
package com.fenriren.zyon.sports.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.fenriren.zyon.R
import com.fenriren.zyon.sports.model.BroadcastChannel
import com.bumptech.glide.Glide

class BroadcastChannelAdapter(
    private val channels: List<BroadcastChannel>,
    private val onChannelClick: (BroadcastChannel) -> Unit
) : RecyclerView.Adapter<BroadcastChannelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sports_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val channel = channels[position]

        holder.name.text = channel.init ?: ""

        Glide.with(holder.logo.context)
            .load(channel.big)
            .placeholder(R.drawable.home_logo)
            .into(holder.logo)

        holder.root.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.animate()
                    .scaleX(1.05f)
                    .scaleY(1.05f)
                    .setDuration(150)
                    .start()

                holder.sound.visibility = View.VISIBLE

            } else {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(150)
                    .start()

                // INVISIBLE rather than GONE keeps the animation's space, so the tile's layout
                // does not shift when focus leaves.
                holder.sound.visibility = View.INVISIBLE
            }
        }

        holder.itemView.setOnClickListener {
            onChannelClick(channel)
        }

        // Each time row 0 is bound, it takes focus, so the first channel is focused when the list
        // appears. Scrolling back so that row 0 is bound again takes focus again.
        if (position == 0) {
            holder.root.requestFocus()
        }
    }

    override fun getItemCount() = channels.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val root: RelativeLayout = itemView.findViewById(R.id.root)
        val logo: ImageView = itemView.findViewById(R.id.logoCanal)
        val name: TextView = itemView.findViewById(R.id.nomeCanal)
        val sound: LottieAnimationView = itemView.findViewById(R.id.loter_sound)
    }
}
