/*
 * Shows a dialog that lists the broadcast channels stored for one match and reports the user's
 * pick through a callback. The layout is inflated and the dialog is shown at once. The DAO query
 * runs on the IO dispatcher in the caller's scope, and either the list or the empty state is
 * filled in when the query returns.
 */
package com.fenriren.zyon.sports.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriren.zyon.R
import com.fenriren.zyon.sports.adapter.BroadcastChannelAdapter
import com.fenriren.zyon.sports.database.SportsDatabase
import com.fenriren.zyon.sports.model.BroadcastChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SportsChannelPickerDialog {

    /**
     * Returns the dialog already shown. Nothing here dismisses it on selection, so the caller
     * closes it, for example from onChannelSelected.
     */
    fun show(
        activity: Activity,
        matchId: Int,
        scope: CoroutineScope,
        onChannelSelected: (BroadcastChannel) -> Unit
    ): AlertDialog {

        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_sports_channel_picker, null)

        val emptyLayout = view.findViewById<LinearLayout>(R.id.lisvazia)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerCanais)

        // ================= RECYCLER =================
        rv.layoutManager = LinearLayoutManager(activity)

        // ================= DADOS =================
        scope.launch {

            val channels = withContext(Dispatchers.IO) {
                SportsDatabase
                    .getInstance(activity)
                    .broadcastChannelDao()
                    .getByMatch(matchId)
            }

            // An empty result only reveals the empty layout, and the RecyclerView is left without
            // an adapter.
            if (channels.isEmpty()) {
                emptyLayout.visibility = View.VISIBLE
            } else {

                val adapter = BroadcastChannelAdapter(channels) { channel ->

                    // ================= VALIDAÇÃO =================
                    val url = channel.init?.trim().orEmpty()

                    if (url.isNotEmpty()) {
                        onChannelSelected(channel)
                    } else {
                        Toast
                            .makeText(activity, "Canal inválido", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                rv.adapter = adapter
            }
        }

        // ================= DIALOG =================
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create()

        dialog.show()

        // This runs after show() so that the wrap-content size and the transparent background
        // apply to the created window.
        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }
}
