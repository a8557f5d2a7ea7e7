// Stand-in for the host IPTV player's live category model.
package com.draritec.ibo.models;

public class CategoryModel {
    private final String id;
    private final String name;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
