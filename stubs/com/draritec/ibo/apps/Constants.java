// Stand-in for the host IPTV player's constants: builds the visible live categories.
package com.draritec.ibo.apps;

import android.content.Context;

import com.draritec.ibo.helper.RealmController;
import com.draritec.ibo.models.CategoryModel;
import com.draritec.ibo.models.EPGChannel;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    /**
     * Fills LTVApp.live_categories_filter with the categories of the live channels, in the order
     * they first appear, less those whose id is in the invisible list.
     */
    public static void getLiveGroupModels(List<String> invisible, Context context) {
        RealmResults<EPGChannel> channels = RealmController.with().getLiveChannelsByKey("", false);
        Map<String, CategoryModel> categories = new LinkedHashMap<>();
        for (int i = 0; i < channels.size(); i++) {
            EPGChannel channel = channels.get(i);
            String id = channel.getCategory_id();
            if (!invisible.contains(id) && !categories.containsKey(id)) {
                categories.put(id, new CategoryModel(id, channel.getCategory_name()));
            }
        }
        LTVApp.live_categories_filter = new ArrayList<>(categories.values());
    }
}
