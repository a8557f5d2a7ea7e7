// Stand-in for the host IPTV player's settings helper: the settings this module reads and writes,
// kept in SharedPreferences.
package com.draritec.ibo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceHelper {
    public static final String PREFS = "ibo_preferences";
    public static final String KEY_INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    public static final String KEY_IS_M3U = "is_m3u";
    public static final String KEY_LIVE_ORDER = "live_order";
    public static final String KEY_CATEGORY_POS = "category_pos";
    public static final String KEY_CHANNEL_POS = "channel_pos";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Ids of the live categories the user hid, kept comma-separated. */
    public List<String> getSharedPreferenceInvisibleLiveCategories() {
        String joined = preferences.getString(KEY_INVISIBLE_LIVE_CATEGORIES, "");
        return joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    public boolean getSharedPreferenceISM3U() {
        return preferences.getBoolean(KEY_IS_M3U, false);
    }

    public String getSharedPreferenceLiveOrder() {
        return preferences.getString(KEY_LIVE_ORDER, "");
    }

    public void setSharedPreferenceCategoryPos(int position) {
        preferences.edit().putInt(KEY_CATEGORY_POS, position).apply();
    }

    public void setSharedPreferenceChannelPos(int position) {
        preferences.edit().putInt(KEY_CHANNEL_POS, position).apply();
    }
}
