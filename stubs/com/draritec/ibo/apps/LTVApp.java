// Stand-in for the host IPTV player's application class: only the shared list of live categories.
package com.draritec.ibo.apps;

import com.draritec.ibo.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class LTVApp {
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
}
