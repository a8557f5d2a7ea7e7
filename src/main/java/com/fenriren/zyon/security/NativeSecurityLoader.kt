package com.fenriren.zyon.security

import android.content.Context

/**
 * Loads the app's native security library, which holds the hidden values and the integrity and
 * licence checks. Where the library is absent the load throws UnsatisfiedLinkError on every call,
 * so each native-backed call refuses.
 */
object NativeSecurityLoader {
    private const val LIBRARY = "zyonsecurity"

    @Volatile
    private var loaded = false

    fun ensureLibraryLoaded() {
        if (loaded) return
        synchronized(this) {
            if (!loaded) {
                System.loadLibrary(LIBRARY)
                loaded = true
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun ensureLibraryLoaded(context: Context) = ensureLibraryLoaded()
}
