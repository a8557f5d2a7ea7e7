/*
 * Wraps seven JNI functions behind public methods: two that return nothing and five that return a
 * URL string built natively from a base URL and, for some, one extra argument. Every public method
 * first calls NativeSecurityLoader.ensureLibraryLoaded(context) and then forwards its arguments
 * unchanged to the matching external function, so the whole result, including any failure, comes
 * from native code. The init block makes the no-argument loader call once, when the object is
 * first used.
 */
package com.fenriren.zyon.navigation

import android.content.Context
import com.fenriren.zyon.security.NativeSecurityLoader

/**
 * Valida identidade do app e gera URLs resolvidas no núcleo nativo.
 */
object BeaconOverlay {

    init {
        NativeSecurityLoader.ensureLibraryLoaded()
    }

    /**
     * JNI binds these by package, class and method name, so renaming or moving any of them breaks
     * the link to the native symbol, which fails at call time.
     */
    private external fun nativeEnsureIntegrity(context: Context, baseUrl: String)
    private external fun nativeValidateActivity(context: Context, baseUrl: String, appLabel: String)
    private external fun nativeBuildIndexUrl(context: Context, baseUrl: String, encodedMac: String): String
    private external fun nativeBuildMhsoUrl(context: Context, baseUrl: String): String
    private external fun nativeBuildAddUrl(context: Context, baseUrl: String, encodedInfo: String): String
    private external fun nativeBuildQrManualUrl(context: Context, baseUrl: String): String
    private external fun nativeBuildQrUrl(context: Context, baseUrl: String, macAddress: String): String

    /**
     * Returns nothing, so the caller learns no result here; anything the native side signals must
     * arrive some other way, such as an exception.
     */
    fun ensureIntegrity(context: Context, baseUrl: String) {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        nativeEnsureIntegrity(context, baseUrl)
    }

    fun validateActivity(context: Context, baseUrl: String, appLabel: String) {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        nativeValidateActivity(context, baseUrl, appLabel)
    }

    /**
     * encodedMac goes to native code as given; nothing here encodes it, so the caller must pass it
     * already encoded.
     */
    fun buildIndexUrl(context: Context, baseUrl: String, encodedMac: String): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildIndexUrl(context, baseUrl, encodedMac)
    }

    fun buildMhsoUrl(context: Context, baseUrl: String): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildMhsoUrl(context, baseUrl)
    }

    fun buildAddUrl(context: Context, baseUrl: String, encodedInfo: String): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildAddUrl(context, baseUrl, encodedInfo)
    }

    fun buildQrManualUrl(context: Context, baseUrl: String): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildQrManualUrl(context, baseUrl)
    }

    /**
     * Unlike buildIndexUrl, this takes the raw macAddress and passes it on unchanged.
     */
    fun buildQrUrl(context: Context, baseUrl: String, macAddress: String): String {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        return nativeBuildQrUrl(context, baseUrl, macAddress)
    }
}
