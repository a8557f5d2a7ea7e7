/*
 * Reads configuration strings from native code by integer slot and assembles panel URLs from them.
 * Every getter goes through readSlot, which calls the loader and then nativeReadValue, so each
 * call crosses into native code again with no caching. getAllPanelUrls collects three of those
 * values into a deduplicated list with trailing slashes. buildPanelUrl instead joins an endpoint
 * onto the base chosen by PanelService, not onto slot 0.
 */
package com.fenriren.zyon.navigation

import android.content.Context
import android.util.Log
import com.fenriren.zyon.security.NativeSecurityLoader
import com.fenriren.zyon.services.PanelService

object HorizonRegistry {

    private const val TAG = "HorizonRegistry"

    /**
     * Exceptions from the loader or the native read are not caught here or in the getters, so they
     * reach the caller.
     */
    private fun readSlot(context: Context, slotId: Int): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeReadValue(context, slotId)
    }

    /**
     * The slot id is all that tells these getters apart; nothing on the Kotlin side checks it, so
     * a wrong id silently returns another slot's value.
     */
    fun getPanelBaseUrl(context: Context): String = readSlot(context, 0)

    fun getPanelFallbackUrl(context: Context): String = readSlot(context, 25)

    fun getDefaultPortalName(context: Context): String = readSlot(context, 26)

    fun getDefaultPortalBaseUrl(context: Context): String = readSlot(context, 27)

    fun getIndexEndpoint(context: Context): String = readSlot(context, 1)

    fun getMhsoEndpoint(context: Context): String = readSlot(context, 2)

    fun getAddEndpoint(context: Context): String = readSlot(context, 3)

    fun getLogoEndpoint(context: Context): String = readSlot(context, 4)

    fun getBackgroundEndpoint(context: Context): String = readSlot(context, 5)

    fun getQrManualEndpoint(context: Context): String = readSlot(context, 6)

    fun getQrEndpoint(context: Context): String = readSlot(context, 7)

    fun getAllAdsEndpoint(context: Context): String = readSlot(context, 8)

    fun getSportEndpoint(context: Context): String = readSlot(context, 9)

    fun buildPanelUrl(context: Context, endpoint: String): String {
        val base = PanelService.getActiveBaseUrl(context)
        val baseNorm = if (base.endsWith("/")) base else "$base/"
        return baseNorm + endpoint
    }

    fun getDecryptKey1(context: Context): String = readSlot(context, 23)

    fun getDecryptKey2(context: Context): String = readSlot(context, 24)

    fun getAllPanelUrls(context: Context): List<String> {
        val list = mutableListOf<String>()

        // Each supplier gets its own try, so one slot that throws is logged and skipped while the
        // others are still collected; blank results are dropped too.
        fun tryAdd(label: String, supplier: () -> String) {
            try {
                val url = supplier().normalizeBase()
                if (url.isNotBlank()) list.add(url)
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao obter URL $label", e)
            }
        }

        tryAdd("principal") { getPanelBaseUrl(context) }
        tryAdd("fallback") { getPanelFallbackUrl(context) }
        tryAdd("padrão") { getDefaultPortalBaseUrl(context) }

        return list.distinct()
    }

    /**
     * Verifica no núcleo nativo se a URL base é válida para o slot informado.
     */
    fun isValidBaseUrl(context: Context, baseUrl: String, slot: Int): Boolean {
        // Only Exception is caught; an UnsatisfiedLinkError is an Error and still propagates.
        return try {
            NativeSecurityLoader.ensureLibraryLoaded(context)
            nativeIsValidBaseUrl(context, baseUrl, slot)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao verificar validade da URL", e)
            false
        }
    }

    /**
     * Whitespace-only input becomes "". Other input is not trimmed and only gains a trailing slash
     * if it lacks one.
     */
    private fun String.normalizeBase(): String =
        if (isBlank()) "" else if (endsWith("/")) this else "$this/"

    private external fun nativeReadValue(context: Context, slotId: Int): String
    private external fun nativeIsValidBaseUrl(context: Context, baseUrl: String, slot: Int): Boolean

    /**
     * URL base da API de eventos esportivos, lida de language.json via LanguageLoader.
     * Vazia se não houver valor.
     */
    fun getSportsApiBaseUrl(context: Context?): String = LanguageLoader.getSportsApiUrl(context)

    /** Token da API esportiva; sempre vazio. */
    fun getSportsApiToken(context: Context?): String = ""
}
