// Stand-in for Realm's RealmResults, whose native library does not load on a plain JVM:
// a read-only list with the two members that the module calls.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> {
    private final List<E> items;

    public RealmResults(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    public int size() {
        return items.size();
    }

    public E get(int location) {
        return items.get(location);
    }
}
