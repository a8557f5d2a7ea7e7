// Stand-in for the host IPTV player's live channel model: the fields this module reads.
package com.draritec.ibo.models;

public class EPGChannel {
    private final String name;
    private final String category_id;
    private final String category_name;

    public EPGChannel(String name, String category_id, String category_name) {
        this.name = name;
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
