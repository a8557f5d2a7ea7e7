/*
 * Builds live, VOD and series playback URLs by passing the caller's server URL, credentials, item
 * id and extension, plus a panel base URL, to native functions. Each public method calls the
 * loader with the context, reads the panel base through HorizonRegistry.getPanelBaseUrl, which
 * reads slot 0, and forwards everything unchanged. The three paths differ only in which external
 * function they reach, and series passes an episode id where the other two pass a stream id.
 */
package com.fenriren.zyon.navigation

import android.content.Context
import com.fenriren.zyon.security.NativeSecurityLoader

/**
 * Monta URLs de stream (IPTV) no núcleo nativo.
 */
object DeltaStreamMux {

    init { NativeSecurityLoader.ensureLibraryLoaded() }

    /**
     * Nothing is cached, so every URL build makes a second native call to read slot 0.
     */
    private fun panelBase(context: Context) = HorizonRegistry.getPanelBaseUrl(context)

    /**
     * The parameter order must match the native signature exactly, because JNI passes arguments by
     * position, not by name.
     */
    private external fun nativeBuildLiveStreamUrl(
        ctx: Context, panelBaseUrl: String, serverUrl: String,
        username: String, password: String, streamId: String, extension: String
    ): String

    private external fun nativeBuildVodStreamUrl(
        ctx: Context, panelBaseUrl: String, serverUrl: String,
        username: String, password: String, streamId: String, extension: String
    ): String

    private external fun nativeBuildSeriesStreamUrl(
        ctx: Context, panelBaseUrl: String, serverUrl: String,
        username: String, password: String, episodeId: String, extension: String
    ): String

    fun buildLiveStreamUrl(
        context: Context, serverUrl: String, username: String, password: String,
        streamId: String, extension: String
    ): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        // The panel base is inserted second, between the context and the caller's server URL.
        return nativeBuildLiveStreamUrl(
            context, panelBase(context), serverUrl, username, password, streamId, extension
        )
    }

    fun buildVodStreamUrl(
        context: Context, serverUrl: String, username: String, password: String,
        streamId: String, extension: String
    ): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildVodStreamUrl(
            context, panelBase(context), serverUrl, username, password, streamId, extension
        )
    }

    fun buildSeriesStreamUrl(
        context: Context, serverUrl: String, username: String, password: String,
        episodeId: String, extension: String
    ): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildSeriesStreamUrl(
            context, panelBase(context), serverUrl, username, password, episodeId, extension
        )
    }
}
