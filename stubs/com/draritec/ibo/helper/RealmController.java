// Stand-in for the host IPTV player's Realm store of live channels: the channels are held in
// memory, given by a test or a run through setLiveChannels.
package com.draritec.ibo.helper;

import com.draritec.ibo.models.CategoryModel;
import com.draritec.ibo.models.EPGChannel;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealmController {
    private static final RealmController INSTANCE = new RealmController();
    private static final List<EPGChannel> liveChannels = new ArrayList<>();

    public static RealmController with() {
        return INSTANCE;
    }

    public static synchronized void setLiveChannels(List<EPGChannel> channels) {
        liveChannels.clear();
        liveChannels.addAll(channels);
    }

    private static synchronized List<EPGChannel> liveChannels() {
        return new ArrayList<>(liveChannels);
    }

    /** The live channels whose name contains the key, ignoring case; all of them for "". */
    public RealmResults<EPGChannel> getLiveChannelsByKey(String key, boolean isM3U) {
        return new RealmResults<>(filter(null, key, isM3U));
    }

    /**
     * The live channels of the category (by its id, or by its name for an M3U list) whose name
     * contains the key, in stored order; the order setting is not applied here.
     */
    public RealmResults<EPGChannel> getLiveChannelsByCategory(CategoryModel category, String key,
            boolean isM3U, String order) {
        return new RealmResults<>(filter(category, key, isM3U));
    }

    private static List<EPGChannel> filter(CategoryModel category, String key, boolean isM3U) {
        String needle = key == null ? "" : key.toLowerCase(Locale.ROOT);
        List<EPGChannel> result = new ArrayList<>();
        for (EPGChannel channel : liveChannels()) {
            String name = channel.getName() == null ? "" : channel.getName().toLowerCase(Locale.ROOT);
            if (!name.contains(needle)) {
                continue;
            }
            if (category != null && !(isM3U
                    ? category.getName().equalsIgnoreCase(channel.getCategory_name())
                    : category.getId().equalsIgnoreCase(channel.getCategory_id()))) {
                continue;
            }
            result.add(channel);
        }
        return result;
    }
}
