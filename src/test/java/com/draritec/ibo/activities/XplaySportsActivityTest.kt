package com.draritec.ibo.activities

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import com.draritec.ibo.activities.mobile.LiveMobileActivity
import com.draritec.ibo.helper.PreferenceHelper
import com.draritec.ibo.helper.RealmController
import com.draritec.ibo.models.EPGChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class XplaySportsActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences get() = context.getSharedPreferences(PreferenceHelper.PREFS, Context.MODE_PRIVATE)

    /** The player's live channels: category "1" holds the given names, after two other channels. */
    private fun liveChannels(vararg sports: String) = RealmController.setLiveChannels(
        listOf(EPGChannel("Globo SP", "9", "Abertos"), EPGChannel("SBT", "9", "Abertos")) +
            sports.map { EPGChannel(it, "1", "Esportes") }
    )

    private fun launch(extra: String? = null): XplaySportsActivity {
        val intent = Intent(context, XplaySportsActivity::class.java)
        extra?.let { intent.putExtra("ibo_direct_channel", it) }
        return Robolectric.buildActivity(XplaySportsActivity::class.java, intent).create().get()
    }

    /** The channel of category "1" that the activity opened, from the positions it saved. */
    private fun opened(activity: XplaySportsActivity, vararg sports: String): String? {
        val started = shadowOf(activity).nextStartedActivity ?: return null
        assertTrue(started.getBooleanExtra("is_full", false))
        assertEquals(1, preferences.getInt(PreferenceHelper.KEY_CATEGORY_POS, -1))
        return sports[preferences.getInt(PreferenceHelper.KEY_CHANNEL_POS, -1)]
    }

    private fun openDirect(name: String, vararg sports: String): String? {
        liveChannels(*sports)
        val activity = launch(name)
        assertTrue(activity.isFinishing)
        return opened(activity, *sports)
    }

    @Test
    fun aDirectChannelOpensItsBestMatchOnTheScreenOfTheDevice() {
        liveChannels("Premiere FC", "SporTV 2", "SporTV")
        val onPhone = shadowOf(launch("SporTV")).nextStartedActivity
        assertEquals(LiveMobileActivity::class.java.name, onPhone.component!!.className)

        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val onTv = launch("SporTV")
        assertTrue(onTv.isFinishing)
        val started = shadowOf(onTv).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("is_full", false))
        assertEquals(1, preferences.getInt(PreferenceHelper.KEY_CATEGORY_POS, -1))
        assertEquals(2, preferences.getInt(PreferenceHelper.KEY_CHANNEL_POS, -1))
    }

    @Test
    fun aNameWithNoMatchSaysSoAndFinishes() {
        assertNull(openDirect("Canal Desconhecido", "SporTV", "Premiere FC"))
        assertEquals("Nenhum canal encontrado para este jogo.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openGameTriesTheListedChannelsThenTheTeams() {
        liveChannels("SporTV", "Flamengo x Vasco - Carioca")
        val activity = launch()

        activity.GameBridge().openGame("""{"canais": [{"nome": "Canal Desconhecido"}, {"name": "SporTV"}]}""")
        assertEquals("SporTV", opened(activity, "SporTV", "Flamengo x Vasco - Carioca"))

        activity.GameBridge().openGame(
            """{"competicao": "Carioca", "times": {"time1": {"nome": "Flamengo"}, "time2": {"nome": "Vasco"}}}"""
        )
        assertEquals("Flamengo x Vasco - Carioca", opened(activity, "SporTV", "Flamengo x Vasco - Carioca"))

        activity.GameBridge().openGame("{nao e json")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Nao foi possivel abrir este jogo.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun channelNumbersMustAgree() {
        assertEquals("SporTV 2", openDirect("SporTV 2", "SporTV 3", "SporTV 2", "SporTV"))
        assertEquals("SporTV", openDirect("SporTV 2", "SporTV 3", "SporTV"))
        assertNull(openDirect("SporTV 2", "SporTV 3"))
    }

    @Test
    fun qualityDecidesBetweenVersionsOfAChannel() {
        assertEquals("ESPN FHD", openDirect("ESPN", "ESPN SD", "ESPN HD", "ESPN FHD"))
        assertEquals("ESPN HD", openDirect("ESPN HD", "ESPN FHD", "ESPN HD", "ESPN SD"))
    }

    @Test
    fun excludedNamesAreNeverOpened() {
        assertNull(openDirect("Premiere", "Telecine Premium", "Premiere Kids"))
        assertEquals("Premiere", openDirect("Premiere", "Telecine Premium", "Premiere"))
    }

    @Test
    fun aMatchNeedsEveryWordOfTheName() {
        assertEquals("Premiere Clubes FC", openDirect("Premiere Clubes", "Premiere", "Premiere Clubes FC"))
        assertNull(openDirect("Flamengo Vasco Carioca", "Flamengo x Vasco", "Premiere Flamengo"))
    }
}
