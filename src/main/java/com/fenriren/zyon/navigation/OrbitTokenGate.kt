/*
 * Asks native code to authorize a named operation. enforce reads the panel base URL from
 * HorizonRegistry, then passes it, the operation's signature string and its slot number to
 * nativeAuthorizeOperation. That call returns nothing, so the caller sees any outcome only through
 * what the native code does, such as throwing. Each enforce makes two native calls.
 */
package com.fenriren.zyon.navigation

import android.content.Context
import com.fenriren.zyon.security.NativeSecurityLoader

/**
 * Autorização de operações sensíveis delegada ao núcleo nativo.
 */
object OrbitTokenGate {

    init { NativeSecurityLoader.ensureLibraryLoaded() }

    private fun panelBase(context: Context) = HorizonRegistry.getPanelBaseUrl(context)

    fun enforce(context: Context, operation: Operation) {
        NativeSecurityLoader.ensureLibraryLoaded(context)
        nativeAuthorizeOperation(context, panelBase(context), operation.signature(), operation.slot)
    }

    private external fun nativeAuthorizeOperation(ctx: Context, baseUrl: String, operationValue: String, slotId: Int)

    // A assinatura é a junção das partes; o slot identifica a operação no núcleo nativo.
    enum class Operation(private vararg val parts: String, val slot: Int) {
        // Each signature is the concatenation of its parts, so PORTAL_FETCH gives "PORTAL" +
        // "_FETCH" = "PORTAL_FETCH", the same text as the constant's name. The slots run 15
        // through 22 in declaration order.
        PORTAL_FETCH(parts = arrayOf("PORTAL", "_FETCH"), slot = 15),
        PORTAL_SYNC(parts = arrayOf("PORTAL", "_SYNC"), slot = 16),
        CREDENTIALS_CHECK(parts = arrayOf("CREDENTIALS", "_CHECK"), slot = 17),
        LOGIN_EXEC(parts = arrayOf("LOGIN", "_EXEC"), slot = 18),
        CATALOG_ACCESS(parts = arrayOf("CATALOG", "_ACCESS"), slot = 19),
        LIVE_PLAY(parts = arrayOf("LIVE", "_PLAY"), slot = 20),
        VOD_PLAY(parts = arrayOf("VOD", "_PLAY"), slot = 21),
        SERIES_PLAY(parts = arrayOf("SERIES", "_PLAY"), slot = 22);

        // joinToString("") joins the parts with no separator between them.
        fun signature(): String = parts.joinToString("")
    }
}
