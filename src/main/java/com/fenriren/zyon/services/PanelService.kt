package com.fenriren.zyon.services

import android.content.Context
import com.fenriren.zyon.navigation.HorizonRegistry

object PanelService {

    /**
     * The first panel URL that the registry gives (main, then fallback, then default), or "" when
     * there is none.
     */
    fun getActiveBaseUrl(context: Context): String =
        HorizonRegistry.getAllPanelUrls(context).firstOrNull().orEmpty()
}
