// Stand-in for the host IPTV player's device helper: whether this is a TV.
package com.draritec.ibo.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class GetSharedInfo {
    public static boolean isTVDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
