package com.fenriren.zyon.navigation

import android.content.Context
import android.util.Base64
import android.util.Log
import org.json.JSONObject

/**
 * Lê o campo "sports_api" (em base64) de language.json e o decodifica.
 */
object LanguageLoader {

    private var config: JSONObject? = null

    /**
     * Retorna a URL da API esportiva lida de language.json (sports_api).
     * Se a chave faltar ou a leitura falhar, retorna string vazia.
     */
    @JvmStatic
    fun getSportsApiUrl(context: Context?): String {
        // Cached after a successful parse. A failed load leaves config null, so the next call
        // tries again.
        if (config == null) loadConfig(context)
        return try {
            // A missing key makes getString throw, which the catch turns into "".
            val b64 = config?.getString("sports_api")?.trim() ?: ""
            if (b64.isEmpty()) "" else {
                // Invalid base64 throws and also ends as "". The decoded text is trimmed.
                String(Base64.decode(b64, Base64.DEFAULT), Charsets.UTF_8).trim()
            }
        } catch (e: Exception) {
            Log.e("LanguageLoader", "Falha ao ler sports_api de language.json", e)
            ""
        }
    }

    private fun loadConfig(context: Context?) {
        try {
            // A null context fails here and is only logged.
            val text = context!!.assets.open("language.json").bufferedReader().use { it.readText() }
            config = JSONObject(text)
        } catch (e: Exception) {
            Log.e("LanguageLoader", "Falha ao carregar language.json", e)
        }
    }
}
