package com.fenriren.zyon.navigation

import android.app.Activity

object SignalTelemetryGuard {

    private const val TAG = "SignalTelemetryGuard"

    /**
     * Unlike its neighbours, this object never loads the native library itself.
     */
    private external fun nativeVerifyActivity(activity: Activity, appLabel: String, fallbackBackendUrls: Array<String>): Int

    /** Sem efeito: a verificação nativa não é chamada. */
    fun verify(activity: Activity) {
    }
}
