package com.fenriren.zyon.sports.adapter

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenriren.zyon.R
import com.fenriren.zyon.sports.model.ChampionshipCategory
import com.bumptech.glide.Glide

class ChampionshipAdapter(
    private val categories: List<ChampionshipCategory>,
    private val onCategoryClick: (ChampionshipCategory) -> Unit,
    private val onRequestMatchFocus: () -> Unit
) : RecyclerView.Adapter<ChampionshipAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sports_championship, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val category = categories[position]

        holder.name.text = category.categoryName ?: ""

        Glide.with(holder.itemView.context)
            .load(category.logo)
            .placeholder(R.drawable.home_logo)
            .into(holder.logo)

        holder.container.setOnClickListener {
            onCategoryClick(category)
        }

        // Movimento DPAD
        holder.container.setOnKeyListener { view, keyCode, event ->

            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false

            // This is read when the key arrives rather than captured at bind time, so it reflects
            // the row the holder shows now.
            val pos = holder.bindingAdapterPosition

            when (keyCode) {

                // DPAD RIGHT → partidas
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    onRequestMatchFocus()
                    true
                }

                // DPAD UP → voltar para botão "Todos"
                KeyEvent.KEYCODE_DPAD_UP -> {

                    if (pos == 0) {

                        val activity = view.context as? Activity
                        activity?.findViewById<View>(R.id.todo_jogos)?.requestFocus()

                        true
                    } else false
                }

                // DPAD DOWN bloquear próximo
                KeyEvent.KEYCODE_DPAD_DOWN -> {

                    // With 5 categories, DOWN on row 4 returns true and is swallowed. On rows 0 to
                    // 3 it returns false, and default focus search moves down.
                    pos == itemCount - 1
                }

                else -> false
            }
        }
    }

    override fun getItemCount() = categories.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: LinearLayout = itemView.findViewById(R.id.linearcamp)
        val name: TextView = itemView.findViewById(R.id.CampName)
        val logo: ImageView = itemView.findViewById(R.id.CampLogo)
    }
}
